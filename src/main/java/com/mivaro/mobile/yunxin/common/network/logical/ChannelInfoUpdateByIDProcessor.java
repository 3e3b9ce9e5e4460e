/*
 * Requests fresh information for one channel and hands a successful reply's data to the handler on
 * its thread.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.ChannelInfoUpdateByIDTask;

/** Refreshes a channel's information: 458789 with the ChannelInfoEntity. */
public final class ChannelInfoUpdateByIDProcessor {
    private final Context mContext;
    private final Handler mHandler;

    public ChannelInfoUpdateByIDProcessor(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    /**
     * Each call runs its own task for the given channel id.
     */
    public void post(String channelId) {
        ChannelInfoUpdateByIDTask task = new ChannelInfoUpdateByIDTask(mContext);
        task.setParams(channelId);
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult result) {
                // Only a non-null, successful result produces a message; on failure, or with no
                // handler, nothing is sent, so callers get no reply to wait for.
                if (mHandler != null && result != null && result.isSuccess()) {
                    Message message = mHandler.obtainMessage(458789);
                    // A CommonNetResult yields its typed data; any other result falls back to its
                    // own getData.
                    message.obj = result instanceof CommonNetResult ? ((CommonNetResult<?>) result).getData() : result.getData();
                    mHandler.sendMessage(message);
                }
            }
        });
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }
}
