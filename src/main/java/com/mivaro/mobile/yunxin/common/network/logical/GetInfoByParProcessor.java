/*
 * Looks up a contact from a search key, key type and session id, stores it in the local database
 * on a background thread, then reports it to a Handler and to an optional listener. A successful
 * network result starts a new thread running SyncContactInfoRunable. That runnable inserts an
 * unknown contact or refreshes the stored copy's profile fields, updates the conversation's
 * contact info, and reports 458801 with the contact. Failures report 458802 with null. On paths
 * that go through the runnable, the listener is called on that background thread.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ContactEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.task.GetInfoByParTask;

public class GetInfoByParProcessor {
    private final static String TAG = "GetInfoByParProcessor";

    private Handler handler;
    /**
     * Optional and set through setResultlistener; it must be set before the result arrives to
     * receive it.
     */
    private OnGetInfoParListener resultlistener;

    private Context context;

    public GetInfoByParProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }


    public void post(String searchKey, String keyType, String sessionId) {
        GetInfoByParTask task = new GetInfoByParTask(context);
        task.setPamars(searchKey, keyType, sessionId);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.setOnResultListener(listener);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }

    private SuningNetTask.OnResultListener listener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (null != result && result.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result success , result = " + result.getData());
                ContactEntity contact = (ContactEntity) result.getData();
                // The cast may yield null, and the runnable then reports failure. The database
                // work runs on the new thread, away from the thread that delivered the result.
                new Thread(new SyncContactInfoRunable(contact)).start();
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                // A failed or null network result is reported directly on the callback thread,
                // without starting the runnable.
                notifyResult(458802, null);
                notifyListener(false, null);
            }

        }
    };

    /**
     * Unlike the other processors here, this always sends a message with obj set, even when the
     * contact is null.
     */
    private void notifyResult(int code, ContactEntity contact) {
        if (handler != null) {
            Message msg = new Message();
            msg.what = code;
            msg.obj = contact;
            handler.sendMessage(msg);
        }
    }

    /**
     * Carries one response's contact from the network callback into the background thread.
     */
    public class SyncContactInfoRunable implements Runnable {
        private ContactEntity mContact;

        public SyncContactInfoRunable(ContactEntity contact) {
            mContact = contact;
        }

        public void run() {
            if (mContact != null) {
                // Without user info the runnable reports a failure on both channels and returns.
                YXUserInfo yxUserInfo = YunxinChatConfig.getInstance(context).getUserInfo();
                if (yxUserInfo == null) {
                    notifyResult(458802, null);
                    notifyListener(false, null);
                    return;
                }

                // Looks up the local record using both id fields of the response contact.
                ContactEntity contactInfo = DataBaseManager.queryContactById(context, mContact.getContactId(), mContact.getEnContactId());
                SuningLog.i(TAG, "localContact ============= " + contactInfo);
                if (contactInfo == null) {
                    // For a new contact, the response object itself is inserted and becomes the
                    // record used below.
                    contactInfo = mContact;
                    DataBaseManager.insertContact(context, mContact);
                } else {
                    // For an existing contact, only these five profile fields are copied from the
                    // response; other locally stored fields keep their values.
                    contactInfo.setNickName(mContact.getNickName());
                    contactInfo.setPinyinName(mContact.getPinyinName());
                    contactInfo.setPortraitUrl(mContact.getPortraitUrl());
                    contactInfo.setPhoneNumber(mContact.getPhoneNumber());
                    contactInfo.setSex(mContact.getSex());
                }

                // Stores the merged local contact, while the notifications below carry mContact,
                // the object built from the response.
                DataBaseManager.updatePointConversationContactInfo(context, contactInfo);//会话-联系人入库
                notifyResult(458801, mContact);
                notifyListener(true, mContact);
            } else {
                notifyResult(458802, null);
                notifyListener(false, null);
            }
        }
    }

    public interface OnGetInfoParListener {
        void onSuccess(ContactEntity contact);

        void onFailed();
    }

    /**
     * With no listener set, results reach only the Handler, if any.
     */
    private void notifyListener(boolean result, ContactEntity contact) {
        if (null != resultlistener) {
            if (result) {
                resultlistener.onSuccess(contact);
            } else {
                resultlistener.onFailed();
            }
        }
    }

    public void setResultlistener(OnGetInfoParListener resultlistener) {
        this.resultlistener = resultlistener;
    }
}
