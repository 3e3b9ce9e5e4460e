/*
 * Requests navigation channel data for an order number and a member number and posts the resulting
 * ChannelNavEntity to a Handler. On success the processor's tip text is set on the entity before
 * it is sent as message 458835, and on failure an empty 458836 is sent. The tip comes from the
 * constructor, either a fixed default prompt or a string supplied by the caller.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ChannelNavEntity;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.GetNewNavChannelTask;

/**
 * 获取新导航业务类型逻辑类
 */

public class GetNewNavChannelProcessor {
    private final static String TAG = "GetNewNavChannelProcessor";

    private Handler handler;

    private Context context;

    /**
     * Set once per instance and stamped onto every successful response.
     */
    private String tip;

    public GetNewNavChannelProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.tip = "请选择您要咨询的业务，您也可以直接输入内容发起咨询";
    }

    /**
     * A null tip is accepted and is then set on the entity as null.
     */
    public GetNewNavChannelProcessor(Context context, Handler handler, String tip) {
        this.context = context;
        this.handler = handler;
        this.tip = tip;
    }

    /**
     * 开始请求
     * @param orderNo 订单号
     * @param custNo 会员号
     */
    public void get(String orderNo,String custNo) {
        GetNewNavChannelTask task = new GetNewNavChannelTask(context);
        task.setParams(orderNo,custNo);
        task.setOnResultListener(onResultListener);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        SuningLog.i(TAG, "_fun#get task = " + task);
        task.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (null != result && result.isSuccess()) {
                CommonNetResult<ChannelNavEntity> navResult = (CommonNetResult<ChannelNavEntity>) result;
                SuningLog.i(TAG, "_fun#onResult:result success , channelInfo " + navResult.getData());
                ChannelNavEntity channelNavEntity = navResult.getData();
                // Success with null data skips the tip and, through notifyResult's null branch,
                // sends an empty 458835.
                if (channelNavEntity != null){
                    channelNavEntity.setTip(tip);
                }
                notifyResult(458835, channelNavEntity);
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                notifyResult(458836, null);
            }
        }
    };

    /**
     * A non-null entity travels in a pooled message from obtainMessage; null sends an empty
     * message with the same code.
     */
    private void notifyResult(int code, ChannelNavEntity results) {
        if (handler != null) {
            if (results != null) {
                Message msg = handler.obtainMessage();
                msg.what = code;
                msg.obj = results;
                handler.sendMessage(msg);
            } else
                handler.sendEmptyMessage(code);
        }
    }
}
