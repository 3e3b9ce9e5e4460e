package com.mivaro.mobile.yunxin.groupchat.business.groupchangebiz;

import android.content.Context;

import com.mivaro.mobile.yunxin.groupchat.business.BaseYXGroupBusiness;

/**
 * Group information changes ("0402"): the server's notices go to YXGroupInfoChangeNoticeBusiness,
 * the receipts of the recall and forced-delete packets this client sent go to
 * YXGroupInfoChangeReceiptBusiness.
 */
public class YXGroupChatGroupInfoChangeBusiness extends BaseYXGroupBusiness {

    public YXGroupChatGroupInfoChangeBusiness(Context context) {
        super(context);
        addRequestAndResponse(new YXGroupInfoChangeNoticeBusiness(context), new YXGroupInfoChangeReceiptBusiness(context));
    }

    @Override
    public String getBizType() {
        return "0402";
    }
}
