package com.mivaro.mobile.yunxin.groupchat.groupchatview.chatview;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.business.BaseYXGroupBusiness;
import com.mivaro.mobile.yunxin.groupchat.business.YXGroupChatMsgHelper;

import java.util.Map;

/**
 * Group read state ("0403"): the server's answer to the read packet of this client, and the read
 * state another device of the user reports. Either way the group counts as read up to msgSeq.
 */
public class YXGroupChatMsgReadBusiness extends BaseYXGroupBusiness {

    private static final String TAG = "YXGroupChatMsgReadBusiness";

    public YXGroupChatMsgReadBusiness(Context context) {
        super(context);
    }

    @Override
    public String getBizType() {
        return "0403";
    }

    @Override
    public void request(Map<String, ?> body) {
        markRead(body);
    }

    @Override
    public void response(Map<String, ?> body) {
        SuningLog.i(TAG, "_fun#response:retCode = " + getValue(body, "retCode"));
        markRead(body);
    }

    private void markRead(Map<String, ?> body) {
        String groupId = getValue(body, "groupId");
        String msgSeq = getValue(body, "msgSeq");
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(msgSeq)) {
            return;
        }
        YXGroupChatDataBaseManager.updateGroupMsgReadVersion(context, groupId, msgSeq);
        YXGroupChatDataBaseManager.updateGroupConversationUnreadMsgCount(context, groupId);
        YXGroupChatMsgHelper.notifyNewsListRefresh();
    }
}
