package com.mivaro.mobile.yunxin.groupchat.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.mobile.yunxin.common.service.YXBaseChatService;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;

import java.util.Map;

/**
 * Shared state of the request and response halves of a group business: the context, the user
 * service and the body and user id helpers.
 */
public abstract class BaseYXGroupPlusBusiness {

    protected Context context;
    protected YXUserService userService;

    /**
     * Delayed work of the businesses, on the main thread: 1003 refreshes the unread counts of the
     * message centre once a burst of new messages has settled.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1003 && context != null) {
                MessageUtils.notifyUpdateUnreadMsg(YXUserService.getInstance(), MessageUtils.getNotifyUnreadMsgEntity(context));
            }
        }
    };

    public BaseYXGroupPlusBusiness(Context context, YXUserService userService) {
        this.context = context;
        this.userService = userService;
    }

    /**
     * A null body or a missing key gives null.
     */
    @SuppressWarnings("unchecked")
    protected <T> T getValue(Map<String, ?> body, String key) {
        if (body != null && body.containsKey(key)) {
            return (T) body.get(key);
        }
        return null;
    }

    /**
     * Cuts at the first "@": "12345@abc" becomes "12345". Without "@" (or with it first) the
     * input comes back unchanged.
     */
    protected String getCustomerUserId(String eOrderUserId) {
        if (TextUtils.isEmpty(eOrderUserId)) {
            return eOrderUserId;
        }
        int lastAt = eOrderUserId.indexOf("@");
        return lastAt > 0 ? eOrderUserId.substring(0, lastAt) : eOrderUserId;
    }

    /**
     * The logged-in user: from the chat service first, then the user service, then the
     * "yunxin_info" preferences.
     */
    protected String getUserId() {
        String uid = "";
        if (YXBaseChatService.getInstance() != null && YXBaseChatService.getInstance().getUserInfo() != null) {
            uid = YXBaseChatService.getInstance().getUserInfo().custNum;
        }
        if (TextUtils.isEmpty(uid) && userService != null) {
            uid = userService.getUserId();
        }
        if (TextUtils.isEmpty(uid) && context != null) {
            SharedPreferences sp = context.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
            uid = sp.getString("user_id", "");
        }
        return uid;
    }
}
