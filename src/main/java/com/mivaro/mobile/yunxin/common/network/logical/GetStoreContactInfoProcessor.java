/*
 * Fetches a store contact's details by contact id and session id with GetStoreContactInfoTask. A
 * returned ContactEntity is saved to the database, and the outcome is then reported to both a
 * Handler and an optional listener. The constructor sets the Handler, and setResultListener
 * attaches the listener, which is called only if it is set by the time the result arrives. For
 * each result, notifyResult runs before notifyListener, so the handler message is queued before
 * the listener callback.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ContactEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.task.GetStoreContactInfoTask;

/**
 * 获取供应商会话联系人信息
 */

public class GetStoreContactInfoProcessor {

    private static final String TAG = "GetStoreContactInfoProcessor";

    private Handler handler;
    private Context context;
    private OnGetStoreContactInfoParListener resultListener;

    /**
     * A success result with a null ContactEntity is handled the same as a failed one: nothing is
     * stored, what 458800 is sent with obj null, and onFailed is called. Only a non-null entity is
     * passed to DataBaseManager.insertContact, and that call is made before either notification.
     */
    private SuningNetTask.OnResultListener listener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            //处理结果
            if (result != null && result.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result success , result = " + result.getData());
                ContactEntity contactEntity = (ContactEntity) result.getData();
                if (contactEntity != null) {
                    DataBaseManager.insertContact(context, contactEntity);
                    notifyResult(458793, contactEntity);
                    notifyListener(true, contactEntity);
                } else {
                    notifyResult(458800, null);
                    notifyListener(false, null);
                }
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                notifyResult(458800, null);
                notifyListener(false, null);
            }
        }
    };

    public GetStoreContactInfoProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void post(String contactId, String sessionId) {
        GetStoreContactInfoTask task = new GetStoreContactInfoTask(context);
        task.setPamars(contactId, sessionId);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.setOnResultListener(listener);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }

    /**
     * A full Message is built even when contactEntity is null, so the failure code 458800 arrives
     * with obj set to null rather than as an empty message.
     */
    private void notifyResult(int what, ContactEntity contactEntity) {
        if (handler != null) {
            Message message = new Message();
            message.what = what;
            message.obj = contactEntity;
            handler.sendMessage(message);
        }
    }

    /**
     * 监听联系人信息回调，主要是考虑到从别处调用接口，以免回调无法收到
     */
    private void notifyListener(boolean result, ContactEntity entity) {
        if (resultListener != null) {
            if (result) {
                resultListener.onSuccess(entity);
            } else {
                resultListener.onFailed();
            }
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops the listener callbacks, while handler
     * messages continue.
     */
    public void setResultListener(OnGetStoreContactInfoParListener resultlistener) {
        this.resultListener = resultlistener;
    }

    public interface OnGetStoreContactInfoParListener {
        void onSuccess(ContactEntity contact);

        void onFailed();
    }
}
