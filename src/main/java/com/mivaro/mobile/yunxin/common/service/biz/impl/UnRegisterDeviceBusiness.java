/*
 * Sends the "0072" request that unregisters this device for the signed-in user. unRegisterDevice
 * reads the user id once and uses it both as the header sender and as the body's "identity". The
 * packet is then sent through ChatManager without waiting for an answer.
 */
package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;

import com.mivaro.mobile.yunxin.common.service.biz.AbstractBusiness;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.utils.RuntimeUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Biz type "0072": removes this device from the user's push targets (on log out). */
public class UnRegisterDeviceBusiness extends AbstractBusiness {

    public UnRegisterDeviceBusiness(Context context) {
        super(context);
    }

    @Override
    public String getBizType() {
        return "0072";
    }

    public void unRegisterDevice() {
        String userId = getUserId();
        Header header = new Header();
        header.setAppVer(RuntimeUtils.getAppVersion());
        header.setBiz(getBizType());
        // A fresh random UUID on each call, so repeated calls never share an id.
        header.setId(UUID.randomUUID().toString());
        header.setType("1");
        header.setFrom(userId);
        header.setDate(DataUtils.getMessageHeaderDate(DataUtils.getStepMessageTime()));
        Map<String, String> body = new HashMap<>();
        body.put("identity", userId);
        // With a null listener, no progress, success or time-out is reported for this packet.
        ChatManager.getInstance().sendPacket(new Packet<>(header, body), null);
    }
}
