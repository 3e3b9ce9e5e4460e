/*
 * Runs the same by-order channel request and reply handling as the business-info query. Each get
 * call builds a new task with the ten given values. The listener turns a successful
 * CommonNetResult into a ChannelBizInfoEntity, wrapping a bare ChannelInfoEntity when needed, and
 * posts the success or empty code on the handler.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.yunxin.common.bean.ChannelBizInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductsInfoEntity;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.ChannelInfoQueryByOrderNumTask;

/** Queries the channel for an order (after-sale chat): 458755 with the channel's business info, 458756 when there is none. */
public final class ChannelInfoQueryByOrderNumProcessor {
    private final Context mContext;
    private final Handler mHandler;
    private final ChannelBizInfoEntity mChannelBizInfo;

    public ChannelInfoQueryByOrderNumProcessor(Context context, Handler handler, ChannelBizInfoEntity channelBizInfo) {
        this.mContext = context;
        this.mHandler = handler;
        this.mChannelBizInfo = channelBizInfo;
    }

    public void get(String channelId, String custNo, String chatResource, ProductsInfoEntity productsInfo, String businessCode, String terminalType, String pageSource, String enterCode, String memberSwitch, String specialService) {
        ChannelInfoQueryByOrderNumTask task = new ChannelInfoQueryByOrderNumTask(mContext);
        task.setParams(channelId, custNo, chatResource, productsInfo, businessCode, terminalType, pageSource, enterCode, memberSwitch, specialService);
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult result) {
                // Data is read only when the result is a CommonNetResult reporting success;
                // otherwise bizInfo stays null and the empty code is sent.
                Object data = result instanceof CommonNetResult && result.isSuccess() ? ((CommonNetResult<?>) result).getData() : null;
                ChannelBizInfoEntity bizInfo = null;
                if (data instanceof ChannelBizInfoEntity) {
                    bizInfo = (ChannelBizInfoEntity) data;
                } else if (data instanceof ChannelInfoEntity) {
                    bizInfo = new ChannelBizInfoEntity();
                    bizInfo.setChannelInfoEntity((ChannelInfoEntity) data);
                }
                // A null handler discards the outcome; the message is sent without delay, so it is
                // handled in queue order on the handler's thread.
                if (mHandler != null) {
                    Message message = mHandler.obtainMessage(bizInfo != null ? 458755 : 458756);
                    message.obj = bizInfo;
                    mHandler.sendMessage(message);
                }
            }
        });
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }
}
