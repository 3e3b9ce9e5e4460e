package com.mivaro.mobile.yunxin.common.bean;

import static org.junit.Assert.assertEquals;

import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.ui.activity.adapter.ChatMsgViewAdapter;
import com.mivaro.mobile.yunxin.ui.activity.adapter.ChatMsgViewAdapter.IMsgViewType;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MsgEntityTest {

    private static MsgEntity received(String msgType, String content) {
        MsgEntity msg = new MsgEntity();
        msg.setMsgType(msgType);
        msg.setMsgContent(content);
        msg.setMsgDirect(1);
        return msg;
    }

    @Test
    public void chatRowsFollowTheTypeOfEachReceivedMessage() {
        List<MsgEntity> rows = new ArrayList<>(Arrays.asList(
                received("229", "货到了吗"),
                received("211", "售后客服"),
                received("302", "非工作时间立即预约"),
                received("142", "{\"templateCode\":\"1007\"}"),
                received("142", "{\"templateCode\":\"1001\"}"),
                MessageUtils.getEvaluateSuccessMsg(null, false)));
        ChatMsgViewAdapter adapter = new ChatMsgViewAdapter(new SuningBaseActivity(), rows, null, null);

        assertEquals(IMsgViewType.IMVT_TIP_WITH_TIME, adapter.getItemViewType(0));
        assertEquals(IMsgViewType.IMVT_TIP_WITH_TIME, adapter.getItemViewType(1));
        assertEquals(IMsgViewType.IMVT_TIP_WITHOUT_TIME, adapter.getItemViewType(2));
        assertEquals(IMsgViewType.IMVT_APPOINT_CARD, adapter.getItemViewType(3));
        assertEquals(IMsgViewType.IMVT_OTO_MSG, adapter.getItemViewType(4));
        assertEquals(IMsgViewType.IMVT_EVALUATE_SUCCESS, adapter.getItemViewType(5));
        assertEquals("感谢您的评价", rows.get(5).getMsgContent());
    }
}
