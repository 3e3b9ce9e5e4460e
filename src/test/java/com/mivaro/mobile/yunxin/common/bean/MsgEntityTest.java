package com.mivaro.mobile.yunxin.common.bean;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mivaro.mobile.yunxin.YunxinTestSupport;
import com.mivaro.mobile.yunxin.activity.PointChatActivity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.activity.adapter.ChatMsgViewAdapter;
import com.mivaro.mobile.yunxin.ui.activity.adapter.ChatMsgViewAdapter.IMsgViewType;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.view.message.robot.SaleProductListAdapter;
import com.mivaro.mobile.yunxin.ui.view.message.robot.SxyProductListAdapter;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.Answers;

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

    @Test
    public void robotProductListsShowTheNextPageLoadedFromTheirFooter() throws Exception {
        // the robot service answers the next page with two more products, for either list
        String more = "[{\"productName\":\"捆绑带\"},{\"productName\":\"三角木\"}]";
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("template", "{\"dialog\":{\"saleProductBean\":{\"countPage\":\"2\",\"saleProductList\":" + more
                + "},\"sxyProductBean\":{\"countPage\":\"2\",\"sxyProductList\":" + more + "}}}");
        HttpServer robot = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        robot.createContext("/yunxin/sxyProductListQuery.do", exchange -> Answers.reply(exchange, answer.toString()));
        robot.start();
        System.setProperty(YunxinChatConfig.SERVER_PROPERTY, "http://127.0.0.1:" + robot.getAddress().getPort() + "/");
        try {
            YunxinTestSupport.logInToApp("D10001");
            SuningBaseActivity host = Robolectric.buildActivity(PointChatActivity.class).setup().get();
            MsgEntity msg = received("140", "");
            msg.setChatId("CHAT-ROBOT");
            String firstPage = "{\"countPage\":\"2\",\"currentPage\":\"1\",\"queryCondition\":\"{}\",\"%s\":"
                    + "[{\"productName\":\"篷布\"},{\"productName\":\"绳索\"},{\"productName\":\"雨布\"}]}";
            RobotMsgTemplate.SaleProductBean sale = new Gson().fromJson(String.format(firstPage, "saleProductList"),
                    RobotMsgTemplate.SaleProductBean.class);
            assertEquals("三角木", rowAfterLoadingMore(host,
                    new SaleProductListAdapter(host, null, sale.getSaleProductList(), sale, msg, host)));
            RobotMsgTemplate.SxyProductBean sxy = new Gson().fromJson(String.format(firstPage, "sxyProductList"),
                    RobotMsgTemplate.SxyProductBean.class);
            assertEquals("三角木", rowAfterLoadingMore(host,
                    new SxyProductListAdapter(host, null, sxy.getSxyProductList(), sxy, msg, host)));
        } finally {
            System.clearProperty(YunxinChatConfig.SERVER_PROPERTY);
            robot.stop(0);
        }
    }

    /**
     * The product shown in a list one row wide after tapping the footer behind its three products,
     * swiping back to the start while the next page loads, and then swiping four rows on.
     */
    private static String rowAfterLoadingMore(SuningBaseActivity host, RecyclerView.Adapter<?> adapter) throws Exception {
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        list.scrollToPosition(3);
        layOut(list);
        list.getChildAt(0).performClick();
        list.scrollToPosition(0);
        layOut(list);
        YunxinTestSupport.await(() -> adapter.getItemCount() == 6);
        list.scrollBy(480 * 4, 0);
        return ((TextView) list.getChildAt(0).findViewById(R.id.product_name_tv)).getText().toString();
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }
}
