/*
 * Fetches contact info for a contact and session with GetYWQContactInfoTask, stores a returned
 * ContactEntity in the database, and reports to a listener attached with setResultListener. No
 * Handler is involved, and the constructor takes only a Context. If setResultListener is never
 * called, the contact is still stored but nothing is notified. post starts the task, and
 * onResultListener drives both the insert and the callback.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ContactEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.task.GetYWQContactInfoTask;

/**
 * 获取会话联系人信息并存入数据库
 */

public class GetYWQContactInfoProcessor {

    private static final String TAG = "GetYWQContactInfoProcessor";

    private Context context;
    private OnGetYWQContactInfoParListener resultListener;

    /**
     * A non-null entity in a success result is inserted and then passed to onSuccess. A null
     * entity or a failed result leads to no insert and to onFailed.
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
                    notifyListener(true, contactEntity);
                } else {
                    notifyListener(false, null);
                }
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                notifyListener(false, null);
            }
        }
    };


    public GetYWQContactInfoProcessor(Context context) {
        this.context = context;
    }

    public void post(String contactId, String sessionId) {
        GetYWQContactInfoTask task = new GetYWQContactInfoTask(context);
        task.setParams(contactId, sessionId);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.setOnResultListener(listener);
        // No page name is set on this task before execute.
        task.execute();
    }

    /**
     * 监听联系人信息回调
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
     * The listener may be attached after post, as long as this happens before the result arrives.
     * A later call replaces the earlier listener.
     */
    public void setResultListener(OnGetYWQContactInfoParListener resultListener) {
        this.resultListener = resultListener;
    }

    public interface OnGetYWQContactInfoParListener {
        void onSuccess(ContactEntity contact);

        void onFailed();
    }
}
