/*
 * Binds business type "0400" to a YXGroupReceiveMessageBusiness, registered as its request, and a
 * YXGroupSendMessageBusiness, registered as its response. Both are built with the same context and
 * user service and registered together through addRequestAndResponse.
 */
package com.mivaro.mobile.yunxin.groupchat.business.msgbiz;

import android.content.Context;

import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.groupchat.business.BaseYXGroupBusiness;
import com.mivaro.mobile.yunxin.groupchat.business.IRequest;
import com.mivaro.mobile.yunxin.groupchat.business.IResponse;

public class YXGroupBusiness extends BaseYXGroupBusiness {
    private static final String TAG = "YXGroupNewMessageBusine";

    public YXGroupBusiness(Context context, YXUserService userService) {
        super(context);

        IResponse response = new YXGroupSendMessageBusiness(context,userService);
        IRequest request = new YXGroupReceiveMessageBusiness(context,userService);


        addRequestAndResponse(request, response);
    }

    @Override
    public String getBizType() {
        return "0400";
    }

}
