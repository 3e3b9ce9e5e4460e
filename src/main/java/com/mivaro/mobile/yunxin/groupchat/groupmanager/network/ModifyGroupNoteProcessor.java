/*
 * Sends a group announcement update and reports the outcome either to a Handler or to a callback
 * interface. Each constructor sets one of the two and leaves the other null, and notifyResult
 * checks both. Each call to get builds a fresh ModifyGroupNoteTask with its own parameters and the
 * shared result listener. The listener turns a null or unsuccessful result into the failure code
 * and a successful one into the success code.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * 描述：修改群公告
 */
public class ModifyGroupNoteProcessor {

    private static final String TAG = ModifyGroupNoteProcessor.class.getSimpleName();
    
    private Context context;
    private CallBackListener listener;
    /**
     * Only one of listener and handler is non-null, depending on which constructor was used.
     */
    private Handler handler;

    public ModifyGroupNoteProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.listener = null;
    }

    public ModifyGroupNoteProcessor(Context context, CallBackListener listener) {
        this.context = context;
        this.listener = listener;
        this.handler = null;
    }

    /**
     * Nothing is validated here. Null or empty values reach the server as "" through the task's
     * setParams.
     */
    public void get(String sessionId, String groupId, String groupNote) {
        ModifyGroupNoteTask task = new ModifyGroupNoteTask(context);
        task.setParams(sessionId, groupId, groupNote);
        task.setOnResultListener(onResultListener);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        SuningLog.i(TAG, "_fun#get task = " + task);
        task.execute();
    }

    /**
     * ModifyGroupNoteTask yields a successful result only when returnCode is "Y" and null
     * otherwise, so every failure reaches this listener as a null result.
     */
    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            // handler message codes: 589877 = update failed, 589876 = update succeeded
            if (suningNetResult == null || !suningNetResult.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                notifyResult(589877, false);
                return;
            }

            notifyResult(589876, true);
        }
    };

    private void notifyResult(int what, boolean isSuccess) {
        if (handler != null) {
            // A success message carries Boolean true in obj. A failure is an empty message with
            // only its what code.
            if (isSuccess) {
                Message message = handler.obtainMessage();
                message.what = what;
                message.obj = isSuccess;
                handler.sendMessage(message);
            } else {
                handler.sendEmptyMessage(what);
            }
        }
        if (listener != null) {
            listener.onResult(isSuccess);
        }
    }

    public interface CallBackListener {
        void onResult(boolean isSuccess);
    }
}
