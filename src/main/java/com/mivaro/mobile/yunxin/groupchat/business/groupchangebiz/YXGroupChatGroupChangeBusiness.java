/*
 * Handles the server's answer to a change pull. When retCode is "10000" it walks "list" and passes
 * each entry to one YXGroupInfoChangeNoticeBusiness as if the server had pushed it, so a pulled
 * change goes through the same code as a live notice.
 */
package com.mivaro.mobile.yunxin.groupchat.business.groupchangebiz;

import android.content.Context;

import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.groupchat.business.BaseYXGroupBusiness;

import java.util.List;
import java.util.Map;

/**
 * The pulled group changes ("0405"): each entry of "list" is a group-info notice and is handled
 * as one.
 */
public class YXGroupChatGroupChangeBusiness extends BaseYXGroupBusiness {

    /**
     * Created once with the business and reused for every entry of every answer.
     */
    private final YXGroupInfoChangeNoticeBusiness noticeBusiness;

    public YXGroupChatGroupChangeBusiness(Context context) {
        super(context);
        noticeBusiness = new YXGroupInfoChangeNoticeBusiness(context);
    }

    @Override
    public String getBizType() {
        return "0405";
    }

    @Override
    public void response(Map<String, ?> body) {
        // Any other code, or a missing body, drops the whole answer without applying anything.
        if (body == null || !"10000".equals(body.get("retCode"))) {
            return;
        }
        List<Map<String, ?>> list = getValue(body, "list");
        if (list == null) {
            return;
        }
        for (Map<String, ?> item : list) {
            // The entries carry no header of their own, so each gets a new empty Header.
            noticeBusiness.request(new Header(), item);
        }
    }
}
