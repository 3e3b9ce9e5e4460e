/*
 * Queries channel info by channel id with NewChannelInfoQueryByIDTask and posts it to a Handler,
 * wrapped in a ChannelBizInfoEntity. The constructor may pass in an existing ChannelBizInfoEntity,
 * and each success writes the new ChannelInfoEntity into that same object. One is created only if
 * none exists, so the caller's object is updated in place and reused across calls.
 * setChannelNavigationFlag returns this for chaining and chooses which pair of message codes is
 * sent. It must be set before the result arrives.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ChannelBizInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductsInfoEntity;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.NewChannelInfoQueryByIDTask;

/**
 * 通过通道id 获取通道信息
 */

public class NewChannelInfoQueryByIDProcessor {

    private static final String TAG = "NewChannelInfoQueryByIDProcessor";

    private Handler handler;
    private Context context;
    /**
     * Shared by every result of this processor. Once the first success has run, this field is
     * never null again, and later successes overwrite only its channel info.
     */
    private ChannelBizInfoEntity mChannelBizInfoEntity;
    private boolean mChannelNavigationFlag = false;

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (result != null && result.isSuccess()) {
                CommonNetResult<ChannelInfoEntity> rResult = (CommonNetResult<ChannelInfoEntity>) result;
                ChannelInfoEntity channelInfo = rResult.getData();
                SuningLog.i(TAG, "_fun#onResult:result success , channelInfo " + channelInfo);
                if (mChannelBizInfoEntity == null) {
                    mChannelBizInfoEntity = new ChannelBizInfoEntity();
                }
                mChannelBizInfoEntity.setChannelInfoEntity(channelInfo);
                // With the flag true, success sends 589859 and failure sends 589860. With the flag
                // false, success sends 458755 and failure sends 458756. Failure messages carry no
                // obj.
                if (mChannelNavigationFlag) {
                    notifyResult(589859, mChannelBizInfoEntity);
                } else {
                    notifyResult(458755, mChannelBizInfoEntity);
                }
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                if (mChannelNavigationFlag) {
                    notifyResult(589860, null);
                } else {
                    notifyResult(458756, null);
                }
            }
        }
    };

    public NewChannelInfoQueryByIDProcessor(Context context, Handler handler, ChannelBizInfoEntity channelBizInfoEntity) {
        this.context = context;
        this.handler = handler;
        this.mChannelBizInfoEntity = channelBizInfoEntity;
    }

    public NewChannelInfoQueryByIDProcessor setChannelNavigationFlag(boolean channelNavigationFlag) {
        this.mChannelNavigationFlag = channelNavigationFlag;
        return this;
    }

    /**
     * The argument order here is custNo then channelId, while the full form takes channelId first.
     * This form passes empty strings for the other text parameters and null for the product
     * entity.
     */
    public void post(String custNo, String channelId) {
        post(channelId, custNo, "", null, "", "", "", "", "", "");
    }

    public void post(String channelId, String custNo, String chatResource, ProductsInfoEntity entity, String businessCode,
                     String terminalType, String pageSource, String enterCode, String memberSwitch, String specialService) {
        NewChannelInfoQueryByIDTask task = new NewChannelInfoQueryByIDTask(context);
        task.setParams(channelId, custNo, chatResource, entity, businessCode, terminalType, pageSource, enterCode, memberSwitch, specialService);
        // The listener is attached before execute so that every result reaches onResultListener.
        task.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#post task = " + task);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }

    private void notifyResult(int what, ChannelBizInfoEntity entity) {
        if (handler != null) {
            // Success always passes the non-null shared entity and failure always passes null.
            // This branch therefore carries every success, and the empty-message branch carries
            // every failure.
            if (null != entity) {
                Message message = handler.obtainMessage();
                message.what = what;
                message.obj = entity;
                handler.sendMessage(message);
            } else {
                handler.sendEmptyMessage(what);
            }
        }
    }


}
