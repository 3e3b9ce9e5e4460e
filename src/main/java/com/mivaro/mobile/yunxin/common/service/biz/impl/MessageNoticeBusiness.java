/*
 * Reacts to a message-notice packet whose msgNotice value is "1". It builds a biz "0002" packet
 * from the locally stored user message version and the current user id. The packet is sent through
 * the ChatManager singleton.
 */
package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.service.biz.AbstractBusiness;
import com.mivaro.mobile.yunxin.common.service.im.body.PullMsgBody;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.utils.RuntimeUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;

import java.util.Map;
import java.util.UUID;

/**
 * 消息通知业务逻辑
 */

public class MessageNoticeBusiness extends AbstractBusiness {
    private static final String TAG = "MessageNoticeBusiness";

    @Override
    public String getBizType() {
        return "0005";
    }

    public MessageNoticeBusiness(Context context) {
        super(context);
    }

    @Override
    protected void request(Packet<Map<String, ?>> packet) {
        if (packet == null) {
            SuningLog.w(TAG, "_fun#request: packet is null!");
            return;
        }
        Map<String, ?> body = packet.getBody();
        if (body == null) {
            SuningLog.w(TAG, "_fun#request: body is null!");
            return;
        }
        String msgNotice = (String) body.get("msgNotice");
        SuningLog.i(TAG, "_fun#request: msg notice code = " + msgNotice);
        // Any value other than "1", including a missing key, does nothing.
        if ("1".equals(msgNotice)) {
            pullMessage();
        }
    }

    public void pullMessage() {
        // The raw version string is what gets sent. Its parsed long value is used only to choose
        // the sync mode.
        String msgUsrVersion = DataBaseManager.queryUserMsgVersion(context);
        long version = StringUtils.parseLongValue(msgUsrVersion);
        SuningLog.i(TAG, "_fun#pullMessage:msgVersion = " + msgUsrVersion + ",version = " + version);
        String userId = getUserId();
        Header header = new Header();
        header.setAppVer(RuntimeUtils.getAppVersion());
        header.setBiz("0002");
        header.setId(UUID.randomUUID().toString());
        header.setType("1");
        header.setFrom(userId);
        // The header date comes from the step message time. Each pull gets a fresh random UUID as
        // its id.
        header.setDate(DataUtils.getMessageHeaderDate(DataUtils.getStepMessageTime()));

        PullMsgBody body = new PullMsgBody();
        body.setTo(userId);
        body.setMsgVersion(msgUsrVersion);
        // A version that parses to 0 requests sync mode "2", and any other value requests "1". For
        // example, "0" gives "2" and "57" gives "1".
        body.setSyncMsg(version == 0 ? "2" : "1");
        SuningLog.i(TAG, "_fun#pullMessage:body = " + body);
        // The packet is built with the raw Packet type and sent with a null second argument.
        ChatManager.getInstance().sendPacket(new Packet(header, body), null);
    }
}
