package com.mivaro.mobile.yunxin.groupchat.business;

import android.content.Context;

import com.mivaro.mobile.yunxin.common.service.biz.AbstractBusiness;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;

import java.util.Map;

/**
 * A group business registered for one biz type. Requests from the server go to its IRequest,
 * answers to its IResponse; a business without a pair handles the answer body itself.
 */
public abstract class BaseYXGroupBusiness extends AbstractBusiness {

    private IRequest mRequest;
    private IResponse mResponse;

    public BaseYXGroupBusiness(Context context) {
        super(context);
    }

    protected void addRequestAndResponse(IRequest request, IResponse response) {
        this.mRequest = request;
        this.mResponse = response;
    }

    @Override
    protected void request(Packet<Map<String, ?>> packet) {
        if (mRequest != null) {
            mRequest.request(packet.getHead(), packet.getBody());
        } else {
            request(packet.getBody());
        }
    }

    @Override
    protected void response(Packet<Map<String, ?>> packet) {
        if (mResponse != null) {
            mResponse.response(packet.getHead(), packet.getBody());
        } else {
            response(packet.getBody());
        }
    }

    public void request(Map<String, ?> body) {
    }

    public void response(Map<String, ?> body) {
    }
}
