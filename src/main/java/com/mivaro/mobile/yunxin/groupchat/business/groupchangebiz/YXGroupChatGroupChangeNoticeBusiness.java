/*
 * Turns the server's "0404" push into a "0405" pull. request ignores the push body and calls
 * sendPullGroupChangeMsg. That method builds a header and body for the logged-in user and hands
 * the packet to ChatManager, and the answer comes back to the business registered for "0405".
 * Because the method is public and static, a pull can also be started without a push.
 */
package com.mivaro.mobile.yunxin.groupchat.business.groupchangebiz;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.RuntimeUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.business.BaseYXGroupBusiness;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The server's notice that group changes are waiting ("0404"): the client answers by pulling them
 * ("0405", handled by YXGroupChatGroupChangeBusiness).
 */
public class YXGroupChatGroupChangeNoticeBusiness extends BaseYXGroupBusiness {

    private static final String TAG = "YXGroupChatGroupChangeNoticeBusiness";

    public YXGroupChatGroupChangeNoticeBusiness(Context context) {
        super(context);
    }

    @Override
    public String getBizType() {
        return "0404";
    }

    @Override
    public void request(Map<String, ?> body) {
        // The push body is not read; any "0404" push leads to a full pull.
        sendPullGroupChangeMsg(context);
    }

    /**
     * Asks the server for the group changes of the logged-in user. Nothing is sent without a user.
     */
    public static void sendPullGroupChangeMsg(Context context) {
        // Only YXUserService is asked for the user here, with none of the fallbacks of
        // BaseYXGroupPlusBusiness.getUserId.
        String userId = YXUserService.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            SuningLog.w(TAG, "_fun#sendPullGroupChangeMsg:user id is empty");
            return;
        }
        // The same UUID goes in the header id and in the body's msgID.
        String uuId = UUID.randomUUID().toString();
        Header header = new Header();
        header.setAppVer(RuntimeUtils.getAppVersion());
        header.setBiz("0405");
        header.setId(uuId);
        // Type "1" marks the packet as a request; the server's answer comes back as type "2".
        header.setType("1");
        header.setFrom(userId);
        header.setDate(DataUtils.getMessageHeaderDate(DataUtils.getStepMessageTime()));
        header.setFappCode(YunXinConfig.getInstance().getAppCode());
        Map<String, String> body = new HashMap<>();
        body.put("msgID", uuId);
        body.put("userId", userId);
        body.put("userAppCode", YunXinConfig.getInstance().getAppCode());
        // No listener is passed; the answer is taken up by the business registered for "0405".
        ChatManager.getInstance().sendPacket(new Packet<Map<String, ?>>(header, body), null);
    }
}
