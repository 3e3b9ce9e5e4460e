package com.mivaro.mobile.yunxin.common.service.runnable;

import android.content.Context;

import com.google.gson.Gson;
import com.mivaro.mobile.yunxin.common.bean.GoodsShadowResultEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.logical.GetCommodityProjectionProcessor;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.ReceiveMsgEvent;

import java.util.List;

/**
 * Fetches the product projection (picture, name, price) of the first goods link in a text
 * message. The projection goes into the message's msgContent1, is stored, and the open chat is
 * told through ACTION_COMMODITY_PROJECTION_MSG.
 */
public class GetGoodsShadowMsgRunnable implements Runnable {
    private final Context context;
    private final List<GoodsShadowResultEntity> goods;
    private final MsgEntity msgEntity;

    public GetGoodsShadowMsgRunnable(Context context, List<GoodsShadowResultEntity> goods, MsgEntity msgEntity) {
        this.context = context;
        this.goods = goods;
        this.msgEntity = msgEntity;
    }

    @Override
    public void run() {
        if (goods == null || goods.isEmpty() || msgEntity == null) {
            return;
        }
        new GetCommodityProjectionProcessor(context, new GetCommodityProjectionProcessor.OnGetCommodityProjectionListener() {
            @Override
            public void onSuccess(GoodsShadowResultEntity bean) {
                msgEntity.setMsgContent1(new Gson().toJson(bean));
                if ("3".equals(msgEntity.getChatType())) {
                    DataBaseManager.updatePointMessageContent(context, msgEntity.getMsgContent(),
                            msgEntity.getMsgContent1(), msgEntity.getMsgId());
                } else {
                    DataBaseManager.updateMessageContent(context, msgEntity.getMsgContent(),
                            msgEntity.getMsgContent1(), msgEntity.getMsgId());
                }
                ReceiveMsgEvent event = new ReceiveMsgEvent(MsgAction.ACTION_COMMODITY_PROJECTION_MSG, msgEntity.getMsgId());
                event.setMsgEntity(msgEntity);
                EventNotifier.getInstance().notifyEvent(event);
            }

            @Override
            public void onFailed(GoodsShadowResultEntity bean) {
            }
        }).post(goods.get(0), null);
    }
}
