/*
 * Sends this client's push token to the server as a device registration packet. registerDevice
 * builds a header with a random UUID id and the current user as sender. It puts the token both
 * into the field matching the configured token type and into the generic token field. It then
 * sends the packet through the ChatManager singleton with no callback. Incoming packets of this
 * type are ignored.
 */
package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.yunxin.common.service.biz.AbstractBusiness;
import com.mivaro.mobile.yunxin.common.service.im.body.RegisterDeviceBody;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.utils.RuntimeUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.Map;
import java.util.UUID;

public class RegisterDeviceBusiness extends AbstractBusiness {
    public RegisterDeviceBusiness(Context context) {
        super(context);
    }

    @Override
    public String getBizType() {
        return "0070";
    }

    /**
     * Incoming requests and responses of this type get no handling.
     */
    @Override
    protected void request(Packet<Map<String, ?>> packet) {

    }

    @Override
    protected void response(Packet<Map<String, ?>> packet) {

    }

    /**
     * Returns nothing to the caller; when no push token is configured, nothing is sent.
     */
    public void registerDevice(){
        String userId = getUserId();
        Header header = new Header();
        header.setAppVer(RuntimeUtils.getAppVersion());
        header.setBiz(getBizType());
        header.setId(UUID.randomUUID().toString());
        header.setType("1");
        header.setFrom(userId);
        header.setDate(DataUtils.getMessageHeaderDate(DataUtils.getStepMessageTime()));

        RegisterDeviceBody body = new RegisterDeviceBody();
        body.setIdentity(userId);
        String pushToken = YunXinConfig.getInstance().getPushToken();
        // The header is already built at this point, but returning here discards it, so an empty
        // token means no packet is sent.
        if(TextUtils.isEmpty(pushToken)){
            return;
        }
        // 2-小米,3-华为,4-魅族,6-oppo,其他-友盟
        int pushTokenType = YunXinConfig.getInstance().getPushTokenType();
        // Types 2, 3, 4 and 6 each have their own setter. Every other value, including 0, goes to
        // the default setter; for example, type 5 ends up in the umToken field.
        switch (pushTokenType) {
            case 2:
                body.setMiToken(pushToken);
                break;
            case 3:
                body.setHwToken(pushToken);
                break;
            case 4:
                body.setMzToken(pushToken);
                break;
            case 6:
                body.setOppoToken(pushToken);
                break;
            default:
                body.setUmToken(pushToken);
                break;
        }
        // The generic token field is set for every type, so the body always holds the token in two
        // fields.
        body.setToken(pushToken);

        ChatManager.getInstance().sendPacket(new Packet(header,body),null);
    }
}
