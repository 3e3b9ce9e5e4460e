/*
 * Tests how chat message rows are built under Robolectric: first which view type a row adapter
 * picks for each received message, then how the two robot product-list adapters page through
 * products from their footer. The paging tests start a local HTTP server on the loopback interface
 * and point the chat config's server system property at it. They log in, build a chat screen as
 * the host, and build each adapter from a first page parsed by Gson. Each adapter sits in a
 * horizontal RecyclerView one row wide, laid out by hand on its footer, where the footer is
 * tapped. Both adapter kinds run in turn against the same server, and each finally block clears
 * the property and stops the server.
 */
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
import java.util.Collections;
import java.util.List;

import standin.server.Answers;

@RunWith(RobolectricTestRunner.class)
public class MsgEntityTest {

    /**
     * Direction 1 is the value every row of the type test is built with. Only the type and the
     * content are set, so the adapter can choose a row from these two alone.
     */
    private static MsgEntity received(String msgType, String content) {
        MsgEntity msg = new MsgEntity();
        msg.setMsgType(msgType);
        msg.setMsgContent(content);
        msg.setMsgDirect(1);
        return msg;
    }

    @Test
    public void chatRowsFollowTheTypeOfEachReceivedMessage() {
        // Rows four and five share one type and differ only in the templateCode inside their JSON
        // content. The last row comes from MessageUtils rather than from received, so its content
        // is checked as well as its type.
        List<MsgEntity> rows = new ArrayList<>(Arrays.asList(
                received("229", "货到了吗"),
                received("211", "售后客服"),
                received("302", "非工作时间立即预约"),
                received("142", "{\"templateCode\":\"1007\"}"),
                received("142", "{\"templateCode\":\"1001\"}"),
                MessageUtils.getEvaluateSuccessMsg(null, false)));
        // getItemViewType is called directly on the adapter, so no RecyclerView or layout takes
        // part, and the activity is only constructed, not set up.
        ChatMsgViewAdapter adapter = new ChatMsgViewAdapter(new SuningBaseActivity(), rows, null, null);

        assertEquals(IMsgViewType.IMVT_TIP_WITH_TIME, adapter.getItemViewType(0));
        assertEquals(IMsgViewType.IMVT_TIP_WITH_TIME, adapter.getItemViewType(1));
        assertEquals(IMsgViewType.IMVT_TIP_WITHOUT_TIME, adapter.getItemViewType(2));
        // Same type as the next row: templateCode 1007 gives the appointment card while 1001 gives
        // the other row, so the type alone does not fix the view.
        assertEquals(IMsgViewType.IMVT_APPOINT_CARD, adapter.getItemViewType(3));
        assertEquals(IMsgViewType.IMVT_OTO_MSG, adapter.getItemViewType(4));
        assertEquals(IMsgViewType.IMVT_EVALUATE_SUCCESS, adapter.getItemViewType(5));
        assertEquals("感谢您的评价", rows.get(5).getMsgContent());
    }

    @Test
    public void robotProductListsShowTheNextPageLoadedFromTheirFooter() throws Exception {
        // With countPage 2, page 2 is the last one, and this test never reads the recorded page
        // list.
        HttpServer robot = startRobot("2", new ArrayList<>());
        try {
            SuningBaseActivity host = robotChat();
            // The list name must match the bean's JSON field, or Gson leaves that list empty.
            RobotMsgTemplate.SaleProductBean sale = firstPage(RobotMsgTemplate.SaleProductBean.class, "saleProductList", "2");
            // After loading there are six items: the first page's three products, the two loaded
            // products and the footer. Scrolling four 480 px rows from position 0 lands on
            // position 4, the second loaded product.
            assertEquals("三角木", rowAfterLoadingMore(host,
                    new SaleProductListAdapter(host, null, sale.getSaleProductList(), sale, robotMsg(), host)));
            RobotMsgTemplate.SxyProductBean sxy = firstPage(RobotMsgTemplate.SxyProductBean.class, "sxyProductList", "2");
            assertEquals("三角木", rowAfterLoadingMore(host,
                    new SxyProductListAdapter(host, null, sxy.getSxyProductList(), sxy, robotMsg(), host)));
        } finally {
            // Cleared in finally so that a failed assertion does not leave later tests pointed at
            // a stopped server.
            System.clearProperty(YunxinChatConfig.SERVER_PROPERTY);
            robot.stop(0);
        }
    }

    @Test
    public void aSecondTapOnARobotProductListsFooterWhileItsNextPageLoadsAsksForNoFurtherPage() throws Exception {
        // three pages in all: after page 2 one more remains
        List<String> pages = Collections.synchronizedList(new ArrayList<>());
        // The page list is written on the server's handler thread and read on the test thread,
        // which is why this one is synchronized.
        HttpServer robot = startRobot("3", pages);
        try {
            SuningBaseActivity host = robotChat();
            RobotMsgTemplate.SaleProductBean sale = firstPage(RobotMsgTemplate.SaleProductBean.class, "saleProductList", "3");
            assertEquals("查看更多", footerAfterTwoQuickTaps(host,
                    new SaleProductListAdapter(host, null, sale.getSaleProductList(), sale, robotMsg(), host)));
            // Exactly one request for page 2. A second tap that also asked for a page would have
            // added another entry here.
            assertEquals(Arrays.asList("2"), pages);
            // Both adapters use the same server and the same recorded list, so it is emptied
            // before the second adapter is tried.
            pages.clear();
            RobotMsgTemplate.SxyProductBean sxy = firstPage(RobotMsgTemplate.SxyProductBean.class, "sxyProductList", "3");
            assertEquals("查看更多", footerAfterTwoQuickTaps(host,
                    new SxyProductListAdapter(host, null, sxy.getSxyProductList(), sxy, robotMsg(), host)));
            assertEquals(Arrays.asList("2"), pages);
        } finally {
            System.clearProperty(YunxinChatConfig.SERVER_PROPERTY);
            robot.stop(0);
        }
    }

    /**
     * The robot service, answering every next page of either list with two more products of
     * countPage pages in all, and noting the page asked for.
     */
    private static HttpServer startRobot(String countPage, List<String> pages) throws Exception {
        // Every answer carries the same two products, whatever page was asked for.
        String more = "[{\"productName\":\"捆绑带\"},{\"productName\":\"三角木\"}]";
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        // The template is a JSON document held as a string inside the answer, and it holds both
        // beans, so one answer serves either adapter.
        answer.addProperty("template", "{\"dialog\":{\"saleProductBean\":{\"countPage\":\"" + countPage + "\",\"saleProductList\":" + more
                + "},\"sxyProductBean\":{\"countPage\":\"" + countPage + "\",\"sxyProductList\":" + more + "}}}");
        // Port 0 lets the system pick a free port, which is read back when the server property is
        // set.
        HttpServer robot = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // One path serves both list kinds. Each request's queryPage form field is recorded before
        // the reply is sent.
        robot.createContext("/yunxin/sxyProductListQuery.do", exchange -> {
            pages.add(Answers.form(exchange).get("queryPage"));
            Answers.reply(exchange, answer.toString());
        });
        robot.start();
        System.setProperty(YunxinChatConfig.SERVER_PROPERTY, "http://127.0.0.1:" + robot.getAddress().getPort() + "/");
        return robot;
    }

    private static SuningBaseActivity robotChat() {
        // The chat activity is built only after the login, so it starts as a logged-in user.
        YunxinTestSupport.logInToApp("D10001");
        return Robolectric.buildActivity(PointChatActivity.class).setup().get();
    }

    private static MsgEntity robotMsg() {
        MsgEntity msg = received("140", "");
        msg.setChatId("CHAT-ROBOT");
        return msg;
    }

    /** The first page of three products, as the robot message carries it. */
    private static <T> T firstPage(Class<T> type, String listName, String countPage) {
        // currentPage is 1 and countPage is the caller's, so the adapter knows how many pages
        // remain after this one.
        return new Gson().fromJson("{\"countPage\":\"" + countPage + "\",\"currentPage\":\"1\",\"queryCondition\":\"{}\",\""
                + listName + "\":[{\"productName\":\"篷布\"},{\"productName\":\"绳索\"},{\"productName\":\"雨布\"}]}", type);
    }

    /** The footer's text once the page asked for by two quick taps on the footer behind three products has come. */
    private static String footerAfterTwoQuickTaps(SuningBaseActivity host, RecyclerView.Adapter<?> adapter) throws Exception {
        // The list is scrolled to position 3 and only one 480 px row fits, so its only child is
        // the footer.
        View footer = listAtFooter(host, adapter).getChildAt(0);
        footer.performClick();
        // Both taps happen before any waiting, so the second falls while the first request is
        // still loading.
        footer.performClick();
        // The wait ends at six or more items and the next assert demands exactly six, so an extra
        // page appended by the second tap would fail it.
        YunxinTestSupport.await(() -> adapter.getItemCount() >= 6);
        assertEquals(6, adapter.getItemCount());
        return ((TextView) footer.findViewById(R.id.load_more_txt)).getText().toString();
    }

    /**
     * The product shown in a list one row wide after tapping the footer behind its three products,
     * swiping back to the start while the next page loads, and then swiping four rows on.
     */
    private static String rowAfterLoadingMore(SuningBaseActivity host, RecyclerView.Adapter<?> adapter) throws Exception {
        RecyclerView list = listAtFooter(host, adapter);
        // The footer is tapped and the list is scrolled back to the start before the page arrives,
        // so the new rows come in while the footer is off screen.
        list.getChildAt(0).performClick();
        list.scrollToPosition(0);
        layOut(list);
        YunxinTestSupport.await(() -> adapter.getItemCount() == 6);
        // 480 × 4 = 1920 px, four rows on from position 0.
        list.scrollBy(480 * 4, 0);
        return ((TextView) list.getChildAt(0).findViewById(R.id.product_name_tv)).getText().toString();
    }

    /** A list one row wide, laid out on the footer behind the three products of the first page. */
    private static RecyclerView listAtFooter(SuningBaseActivity host, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        // Positions 0 to 2 hold the three products of the first page, so position 3 is the footer.
        list.scrollToPosition(3);
        layOut(list);
        return list;
    }

    private static void layOut(RecyclerView list) {
        // The list belongs to no window, so it is measured and laid out by hand, 480 px wide and
        // exactly one row wide.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }
}
