/*
 * Runs the library's IM screens under Robolectric and checks what each screen shows and what the
 * in-process ImServer recorded. Every test starts from setUp: a logged-in USER, a plain host
 * activity that launchers are called on, and an empty shared photo selection. Launchers only
 * record the Intent they start, so a test reads it with nextStarted and builds the target activity
 * itself with start. Results between activities are handed back by hand with receiveResult. Tests
 * that need the chat service create a YunxinTestSupport through startImServer, and tearDown stops
 * it. FakeMediaProvider serves JPEGs written by photos() as the device's media store.
 */
package com.mivaro.mobile.yunxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mivaro.mobile.base.chat.model.AfterSaleInfo;
import com.mivaro.mobile.base.chat.model.PreSaleInfo;
import com.mivaro.mobile.base.chat.utils.CustomServiceUtility;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.YunxinTestSupport;
import com.mivaro.mobile.yunxin.activity.adapter.SubscriptionListAdapter;
import com.mivaro.mobile.yunxin.activity.fragment.ChatFragment;
import com.mivaro.mobile.yunxin.activity.fragment.NoticeMessageFragment;
import com.mivaro.mobile.yunxin.activity.fragment.ServiceCategoryFragment;
import com.mivaro.mobile.yunxin.common.bean.ContactEntity;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.PushCategoryInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.SubscriptionEntity;
import com.mivaro.mobile.yunxin.common.bean.SubscriptionListEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.utils.biz.ConversationUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.NoticeUtil;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.ui.activity.PopMessageActivity;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YXBaseChatFragment;
import com.mivaro.mobile.yunxin.ui.helper.imagepicker.Bimp;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;
import com.mivaro.mobile.yunxin.ui.view.message.evaluate.EvaluateDetailDialogFragment;
import com.mivaro.mobile.yunxin.ui.view.message.evaluate.EvaluateLeftMessageView;
import com.mivaro.mobile.yunxin.view.ShadowRecordingMediaRecorder;
import com.mivaro.mobile.yunxin.view.pullrefresh.PullToRefreshSwipeListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.im.ImServer;

import static com.mivaro.mobile.yunxin.YunxinTestSupport.await;
import static com.mivaro.mobile.yunxin.YunxinTestSupport.nextStarted;
import static com.mivaro.mobile.yunxin.YunxinTestSupport.start;
import static com.mivaro.sntransports.acticity.login.CoreTestSupport.tapInLatestDialog;

/**
 * The IM screens reached through the library's own launchers and the incoming-message pop-up, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class YunxinScreensTest {
    /**
     * Account id used for the app login in setUp and for im.login; the server's per-user lookups
     * (chatMessages, agentOf, follows, categorySwitch, nightTime) are keyed by it.
     */
    private static final String USER = "D10001";
    /**
     * Plain activity built fresh for each test; it is the Context and caller handed to the
     * launchers, and nextStarted(host) returns whatever they started from it.
     */
    private Activity host;
    /**
     * Set by startImServer or by the paging test; it stays null in tests that need no chat
     * service, which is why tearDown checks it before stopping.
     */
    private YunxinTestSupport im;
    /**
     * Same object as im.server, kept in a field so the tests read less; it is only valid after im
     * has been created.
     */
    private ImServer server;

    /**
     * The app login must come before any screen is built, because the screens read the signed-in
     * user as they start.
     */
    @Before
    public void setUp() {
        YunxinTestSupport.logInToApp(USER);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Bimp.tempSelectBitmap is static and outlives a test; a leftover selection would break
        // counts such as the five-photo limit or the two-photo hand-off.
        Bimp.tempSelectBitmap.clear();
    }

    /**
     * Runs even when a test fails, so the next test starts without a selection or a running IM
     * service.
     */
    @After
    public void tearDown() throws Exception {
        Bimp.tempSelectBitmap.clear();
        // Per the comment in job8_aPushChannelWithSubChannelsListsThem, stopping also drops the
        // channels the test stored.
        if (im != null) {
            im.stop();
        }
    }

    /** Points the IM client at the stand-in; with login, the chat service connects as after the app's login. */
    private void startImServer(boolean login) throws Exception {
        // A new support object per call; the paging test builds its own instead, from a changed
        // seed file.
        im = new YunxinTestSupport();
        server = im.server;
        // With login false the server is reachable but the chat service is not logged in;
        // job6_aLongEnoughVideo only needs uploads, and the no-agent test relies on the chat
        // failing to get one.
        if (login) {
            im.login(USER);
        }
    }

    /** Types the text into the chat and taps send, once the chat has loaded (its loading cover takes every touch till then). */
    private static void send(ChatActivity chat, String text) throws Exception {
        // Without this wait the click on send lands on the loading cover and nothing is sent, so a
        // later wait for the server side would time out.
        await(() -> !chat.findViewById(R.id.view_loading).isShown());
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
        chat.findViewById(R.id.send_btn).performClick();
    }

    /** The message of the chat list showing the text (as content or second content), or null. */
    private static MsgEntity shown(ChatActivity chat, String text) {
        // Reads the adapter rather than the laid-out children, so a message that has scrolled off
        // screen is still found.
        ListView list = (ListView) chat.findViewById(R.id.xlistview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Items that are not MsgEntity are skipped; either content field may match, and the
            // first matching item in adapter order is returned.
            if (item instanceof MsgEntity && (text.equals(((MsgEntity) item).getMsgContent())
                    || text.equals(((MsgEntity) item).getMsgContent1()))) {
                return (MsgEntity) item;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void job2_preSaleShopChatGetsAnAgentWhoReceivesTheTypedMessages() throws Exception {
        // The chat connects only after im.login, which is why this test asks for it.
        startImServer(true);
        PreSaleInfo info = new PreSaleInfo();
        // The server keys this chat by the channel YX_SHOP_ followed by the shop code, as the
        // lookups below show.
        info.shopCode = "0070001234";
        info.shopName = "苏宁物流旗舰店";
        info.productId = "P100";
        CustomServiceUtility.launchChatForPreSale(host, info);
        // The launcher only records the start on host; the test checks its target and then builds
        // ChatActivity from that same Intent.
        Intent intent = nextStarted(host);
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        final ChatActivity chat = start(ChatActivity.class, intent);
        assertTrue(chat.getCurrentFragment() instanceof ChatFragment);

        // the first message is held by the server until the queue request gets an agent assigned
        send(chat, "这款还有货吗？");
        // The agent's greeting shows only once the queue request has assigned an agent, so after
        // it the held first message has gone out.
        await(() -> shown(chat, "我是小安，很高兴为您服务") != null);
        // agentOf reports the agent assigned to USER on this channel; the second message must be
        // addressed to the same id.
        assertEquals("KF2001", server.agentOf(USER, "YX_SHOP_0070001234"));
        send(chat, "今天能发货吗？");
        final List<JsonObject> received = server.chatMessages(USER, "YX_SHOP_0070001234");
        // The wait covers both sides: the server holding two messages, and the chat's own row for
        // the second one reaching status 3.
        await(() -> received.size() == 2 && shown(chat, "今天能发货吗？").getMsgStatus() == 3);
        // The recorded messages carry their text under the key msgCentent, spelled as here; the
        // order of received matches the order sent.
        assertEquals("这款还有货吗？", received.get(0).get("msgCentent").getAsString());
        assertEquals("今天能发货吗？", received.get(1).get("msgCentent").getAsString());
        assertEquals("KF2001", received.get(1).get("to").getAsString());
    }

    @Test
    public void job3_afterSaleChatForAnOrderReachesTheAfterSaleAgent() throws Exception {
        startImServer(true);
        AfterSaleInfo info = new AfterSaleInfo();
        info.orderCode = "ORD-20240101-1";
        info.orderStatus = "已签收";
        info.groupmember = "SN_AFTER_SALE";
        CustomServiceUtility.launchChatForAfterSale(host, info);
        // After-sale chats land on the channel YX_AFTER_SALE, whichever order code is given.
        final ChatActivity chat = start(ChatActivity.class, nextStarted(host));
        // The order code reaches the chat as the string extra orderCode.
        assertEquals("ORD-20240101-1", chat.getIntent().getStringExtra("orderCode"));
        send(chat, "货少了一件");
        await(() -> server.chatMessages(USER, "YX_AFTER_SALE").size() == 1 && shown(chat, "货少了一件").getMsgStatus() == 3);
        // The after-sale agent KF3001 differs from the pre-sale one, which shows the launcher
        // chose the after-sale route.
        assertEquals("KF3001", server.chatMessages(USER, "YX_AFTER_SALE").get(0).get("to").getAsString());

        // an order picked in the order picker reaches the agent as a card with its order ids
        chat.startActivityForResult(new Intent(chat, ChatOrderListActivity.class), YXBaseChatFragment.REQUEST_CODE_ORDER_SELECT);
        Intent pickerIntent = nextStarted(chat);
        // getListView reaches the inner ListView of the pull-to-refresh wrapper, where the order
        // rows live.
        ChatOrderListActivity picker = start(ChatOrderListActivity.class, pickerIntent);
        ListView orders = ((com.mivaro.mobile.yunxin.view.orderview.PullUploadListViewOrder)
                picker.findViewById(R.id.order_listview)).getListView();
        // Two orders is what the server holds for USER, as job19 also shows.
        await(() -> orderIds(orders).size() == 2);
        // Non-order items in the adapter are skipped; the loop needs no bound because the wait
        // above proved two orders are present.
        int row = 0;
        while (!(orders.getAdapter().getItem(row) instanceof com.mivaro.mobile.yunxin.common.bean.OrderInfoEntity)) {
            row++;
        }
        // The row is built straight from the adapter, so no layout pass is needed before clicking
        // its check box.
        orders.getAdapter().getView(row, null, orders).findViewById(R.id.select_order_check_box1).performClick();
        // Lets the work posted by the click run before the confirm button reads the selection.
        ShadowLooper.idleMainLooper();
        picker.findViewById(R.id.btn_confirm_chat_order).performClick();
        // Robolectric does not carry results between activities, so the picker's result Intent is
        // delivered to the chat by hand.
        shadowOf(chat).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        await(() -> server.chatMessages(USER, "YX_AFTER_SALE").size() == 2);
        // The order card's msgCentent is itself a JSON string and is parsed a second time to read
        // its fields.
        JsonObject card = new JsonParser().parse(server.chatMessages(USER, "YX_AFTER_SALE").get(1)
                .get("msgCentent").getAsString()).getAsJsonObject();
        assertEquals("ORD-20261101-7", card.get("orderNo").getAsString());
        // get returns null for a missing key, so these checks also fail when the card lacks
        // omsOrderId or vendorCode.
        assertEquals(new JsonPrimitive("OMS-7"), card.get("omsOrderId"));
        assertEquals(new JsonPrimitive("0070001234"), card.get("vendorCode"));
    }

    @Test
    public void job18_theAgentsEvaluationRequestIsRatedWithAReasonAndARemark() throws Exception {
        startImServer(true);
        AfterSaleInfo info = new AfterSaleInfo();
        info.orderCode = "ORD-20240101-1";
        info.groupmember = "SN_AFTER_SALE";
        CustomServiceUtility.launchChatForAfterSale(host, info);
        final ChatActivity chat = start(ChatActivity.class, nextStarted(host));
        send(chat, "货少了一件");
        // The first message must reach the server before its chatID can be read.
        await(() -> server.chatMessages(USER, "YX_AFTER_SALE").size() == 1);
        // The chat id carried by the first message is the key the server files the evaluation
        // under.
        String chatId = server.chatMessages(USER, "YX_AFTER_SALE").get(0).get("chatID").getAsString();
        // The server pushes a message of type 102 with empty content from the agent assigned on
        // this channel; the chat shows it as an EvaluateLeftMessageView row.
        server.deliverMessage(USER, server.agentOf(USER, "YX_AFTER_SALE"), "YX_AFTER_SALE", "102", "");
        ListView list = (ListView) chat.findViewById(R.id.xlistview);
        // One-element array so the lambda below can hand the found row out.
        View[] row = new View[1];
        await(() -> {
            // Only laid-out children are checked, since the evaluation row must be on screen to be
            // tapped; the loop stops at the first match.
            for (int i = 0; i < list.getChildCount() && !(row[0] instanceof EvaluateLeftMessageView); i++) {
                row[0] = list.getChildAt(i);
            }
            return row[0] instanceof EvaluateLeftMessageView;
        });

        // two stars show the three reasons with their words, and the remark entry
        row[0].findViewById(R.id.evaluate_star_two).performClick();
        TextView[] reasons = {row[0].findViewById(R.id.evaluate_fmanmi_one), row[0].findViewById(R.id.evaluate_fmanmi_two),
                row[0].findViewById(R.id.evaluate_fmanmi_three)};
        View more = row[0].findViewById(R.id.evaluate_more);
        // Widths and heights stay zero until a layout pass, so the check below would fail without
        // this wait.
        await(() -> reasons[2].isShown() && reasons[2].getWidth() > 0 && more.getHeight() > 0);
        for (TextView reason : reasons) {
            assertTrue(reason.getText().length() > 0 && reason.getWidth() > 0 && reason.getHeight() > 0);
        }
        assertTrue(more.getWidth() > 0);
        // Five stars hide the reasons again; the state follows the last star tapped.
        row[0].findViewById(R.id.evaluate_star_five).performClick();
        assertFalse(reasons[0].isShown());
        // Back to two stars, then the second reason; the server records opinion 2 and unsatisfy 2
        // from these taps.
        row[0].findViewById(R.id.evaluate_star_two).performClick();
        reasons[1].performClick();
        more.performClick();
        ShadowLooper.idleMainLooper();
        // The remark editor is a dialog fragment found by the tag evaluate once the looper has run
        // the transaction.
        EvaluateDetailDialogFragment editor = (EvaluateDetailDialogFragment) chat.getFragmentManager().findFragmentByTag("evaluate");
        ((EditText) editor.getDialog().findViewById(R.id.evaluate_edit)).setText(" 等了很久 ");
        // The counter counts the trimmed remark: " 等了很久 " has six characters, the two outer spaces
        // are dropped, giving 4 of 500, and desp below is also stored trimmed.
        assertEquals("4/500", ((TextView) editor.getDialog().findViewById(R.id.evaluate_num)).getText().toString());
        editor.getDialog().findViewById(R.id.evaluate_send_btn).performClick();
        // The remark is kept by the editor's send button; the evaluation only goes to the server
        // on submit.
        row[0].findViewById(R.id.submit_btn).performClick();
        await(() -> server.evaluation(chatId) != null);
        assertEquals("2", server.evaluation(chatId).get("opinion"));
        assertEquals("2", server.evaluation(chatId).get("unsatisfy"));
        assertEquals("等了很久", server.evaluation(chatId).get("desp"));

        // the evaluation label turned off while it is hidden is still off when it shows again
        ChatFragment fragment = (ChatFragment) chat.getCurrentFragment();
        fragment.onUpdateCommentLabelVisibility(false);
        fragment.onUpdateCommentLabelEnable(false);
        fragment.onUpdateCommentLabelVisibility(true);
        assertTrue(chat.findViewById(R.id.comment_label_view).isShown());
        assertFalse(chat.findViewById(R.id.comment_label_view).isEnabled());
    }

    @Test
    public void job5_aPhotoPickedInTheChatIsUploadedAndReachesTheAgent() throws Exception {
        startImServer(true);
        // The provider serves whatever photos holds when it is queried, so this is set before the
        // album opens.
        FakeMediaProvider.photos = photos(1);
        // Registers the provider under the MediaStore authority, so the album's media queries
        // reach it.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        // Granting the storage and camera permissions up front means no system request interrupts
        // the album.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        PreSaleInfo info = new PreSaleInfo();
        info.shopCode = "0070001234";
        CustomServiceUtility.launchChatForPreSale(host, info);
        final ChatActivity chat = start(ChatActivity.class, nextStarted(host));
        // A first text message makes sure the chat is connected and has an agent before the photo
        // is sent.
        send(chat, "发张图给您看");
        await(() -> server.chatMessages(USER, "YX_SHOP_0070001234").size() == 1);

        // "+" and then 图片 open the album; the picked photo comes back to the chat
        chat.findViewById(R.id.quick_ask_image).performClick();
        GridView items = (GridView) chat.findViewById(R.id.gv_items);
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        ShadowLooper.idleMainLooper();
        // Even with the permissions granted, the app shows its own dialog, which must be accepted
        // before the album starts.
        tapInLatestDialog("同意");
        Intent albumIntent = nextStarted(chat);
        AlbumActivity album = start(AlbumActivity.class, albumIntent);
        GridView grid = (GridView) album.findViewById(R.id.myGrid);
        // Selecting the single photo and confirming leaves it in Bimp.tempSelectBitmap and gives
        // the album a result Intent.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.toggle_button).performClick();
        album.findViewById(R.id.ok_button).performClick();
        shadowOf(chat).receiveResult(albumIntent, Activity.RESULT_OK, shadowOf(album).getResultIntent());

        final List<JsonObject> received = server.chatMessages(USER, "YX_SHOP_0070001234");
        await(() -> received.size() == 2);
        // Message type 101 is what the chat sends for a picture here.
        assertEquals("101", received.get(1).get("msgType").getAsString());
        String url = received.get(1).get("msgCentent").getAsString();
        // The content is the uploaded file's URL, and its last path segment names the upload the
        // server holds; a non-empty byte array shows the image was uploaded.
        assertTrue(server.upload(url.substring(url.lastIndexOf('/') + 1)).length > 0);
    }

    @Test
    public void job8_aChatBegunByTheAgentIsNamedInTheMessageCentreAndOpensWithItsMessage() throws Exception {
        startImServer(true);
        // The server delivers a type-100 message from KF0001 on YX_CHANNEL_ORDER and returns its
        // message id.
        final String msgId = server.deliverMessage(USER, "KF0001", "YX_CHANNEL_ORDER", "100", "您的货物已发出");
        // Both the message and its conversation must be in the local database before the message
        // centre opens, or its list would be empty.
        await(() -> DataBaseManager.existMessageByMsgId(host, msgId)
                && DataBaseManager.queryConversationByChannelId(host, "YX_CHANNEL_ORDER") != null);
        CustomServiceUtility.launcherNewsList(host);
        NewsListActivity centre = start(NewsListActivity.class, nextStarted(host));
        ListView list = (ListView) centre.findViewById(R.id.sessions_list);
        View row = list.getAdapter().getView(0, null, list);
        // The row shows the channel's name rather than the sender id KF0001.
        assertEquals("订单咨询", ((TextView) row.findViewById(R.id.session_name)).getText().toString());
        assertEquals("您的货物已发出", ((TextView) row.findViewById(R.id.session_content)).getText().toString());
        // the row holds the newest message; tapping it opens the chat with that message
        list.performItemClick(row, 0, 0);
        ChatActivity chat = start(ChatActivity.class, nextStarted(centre));
        await(() -> shown(chat, "您的货物已发出") != null);
    }

    @Test
    public void job16_aFollowedAccountIsListedShowsItsMessagesAndIsUnfollowed() throws Exception {
        startImServer(true);
        // the user follows the account elsewhere; the IM service stores it with its newest message
        assertTrue(server.follow(USER, "SUB-DISPATCH"));
        // Category type 2 is the type this account is stored with, as also set by hand in
        // job16_aSubscriptionAccountOpensItsMessagesUnderItsName.
        await(() -> DataBaseManager.querySubscriptionItem(host, "SUB-DISPATCH", 2) != null);
        SubscriptionListActivity list = start(SubscriptionListActivity.class, new Intent(host, SubscriptionListActivity.class));
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.act_subscription_recycler_view);
        await(() -> rows.getAdapter().getItemCount() == 1);
        // A RecyclerView creates no children until it is measured and laid out; without these two
        // calls getChildAt(0) would be null.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        assertEquals("运力公告", ((TextView) rows.getChildAt(0).findViewById(R.id.subscription_name)).getText().toString());
        rows.getChildAt(0).performClick();
        SubscribeMsgActivity messages = start(SubscribeMsgActivity.class, nextStarted(list));
        // The account screen loads the pushes on its own; the newest one must appear.
        await(() -> shownPush(messages).contains("本周华北有雨雪，请注意行车安全"));

        // navi_yi opens the account's info page from the messages screen.
        messages.findViewById(R.id.navi_yi).performClick();
        SubscribeInfoActivity info = start(SubscribeInfoActivity.class, nextStarted(messages));
        info.findViewById(R.id.subscription_history_layout).performClick();
        SubscribeMsgActivity history = start(SubscribeMsgActivity.class, nextStarted(info));
        // The history lists both pushes the server holds for this account.
        await(() -> shownPush(history).size() == 2);
        assertTrue(shownPush(history).contains("十一月起华东干线每日加开两班"));

        // On the info page navi_yi raises a dialog; choosing the unfollow entry removes the follow
        // on the server.
        info.findViewById(R.id.navi_yi).performClick();
        ShadowLooper.idleMainLooper();
        tapInLatestDialog("不再订阅");
        await(() -> !server.follows(USER, "SUB-DISPATCH"));
    }

    @Test
    public void job16_aPageOfFollowedAccountsThatFailedToLoadIsLoadedByTheNextScroll() throws Exception {
        // sixteen followed accounts: a page of fifteen and a page of one
        File dataDir = new File(System.getProperty("standin.data.dir", "stubs/data"));
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(new File(dataDir, "im.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray accounts = seed.getAsJsonArray("subscriptions");
        // Each copy of the first seed account gets its own categoryCode SUB-1 to SUB-16 and USER
        // added to its followers.
        for (int i = 1; i <= 16; i++) {
            JsonObject account = accounts.get(0).getAsJsonObject().deepCopy();
            account.addProperty("categoryCode", "SUB-" + i);
            account.getAsJsonArray("followers").add(USER);
            accounts.add(account);
        }
        // The changed seed goes to a scratch copy in the cache directory; the groups file is
        // copied beside it, since the support object is pointed at that directory's im.json.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "im");
        dir.mkdirs();
        Files.write(new File(dir, "im.json").toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        Files.copy(new File(dataDir, "im_groups.json").toPath(), new File(dir, "im_groups.json").toPath());
        // This support object is never logged in; the subscription list only uses HTTP.
        im = new YunxinTestSupport(new File(dir, "im.json"));
        server = im.server;

        SubscriptionListActivity list = start(SubscriptionListActivity.class, new Intent(host, SubscriptionListActivity.class));
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.act_subscription_recycler_view);
        // Fifteen items is one full first page, so sixteen accounts leave one item for a second
        // page.
        await(() -> rows.getAdapter().getItemCount() == 15);
        // the scroll to the end asks for the second page while the server cannot be reached
        ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        gone.close();
        // While the property points at the closed port, the request for the second page fails.
        System.setProperty(YunxinChatConfig.SERVER_PROPERTY, "http://127.0.0.1:" + gone.getLocalPort() + "/");
        // A large scroll reaches the end of the list at once, which asks for the next page.
        rows.scrollBy(0, 100000);
        // The property is restored right after the failed request, so the later attempts reach the
        // server again.
        System.setProperty(YunxinChatConfig.SERVER_PROPERTY, server.baseUrl());
        // once it answers again, the next scroll to the end brings that page
        await(() -> {
            rows.scrollBy(0, -100);
            rows.scrollBy(0, 100000);
            return rows.getAdapter().getItemCount() == 16;
        });
    }

    /** The texts of the push messages a subscription screen lists. */
    private static List<String> shownPush(SubscribeMsgActivity screen) {
        // Only PushMsgEntity items are collected, in adapter order; other items in the list are
        // skipped.
        List<String> texts = new ArrayList<>();
        ListView list = (ListView) screen.findViewById(R.id.xlistview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof PushMsgEntity) {
                texts.add(((PushMsgEntity) list.getAdapter().getItem(i)).getMsgContent());
            }
        }
        return texts;
    }

    @Test
    public void job17_pushCategoriesNightDisturbAndThePushSwitchAreStoredByTheServer() throws Exception {
        startImServer(true);
        // The new-message reminder starts switched on, so the category list is shown and the last
        // step can switch it off.
        NoticeUtil.setNewMessageRemindSwitch(host, true);
        CustomServiceUtility.launcherYunXinSetting(host);
        MessageSettingsActivity settings = start(MessageSettingsActivity.class, nextStarted(host));
        ListView categories = (ListView) settings.findViewById(R.id.categoryListView);
        // The list fills once the server has answered with the user's three push categories.
        await(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 3);
        View dispatch = categories.getAdapter().getView(0, null, categories);
        assertEquals("调度通知", ((TextView) dispatch.findViewById(R.id.category_switch_name)).getText().toString());
        dispatch.findViewById(R.id.category_switch_button).performClick();
        // Switching off the first category stores the value 2 for C-DISPATCH on the server.
        await(() -> "2".equals(server.categorySwitch(USER, "C-DISPATCH")));

        // night disturb on, then its times confirmed in the picker
        settings.findViewById(R.id.night_disturb_switch).performClick();
        // The night-disturb switch is stored like a category, under FC0001 with the value 2, and
        // it reveals the time row.
        await(() -> "2".equals(server.categorySwitch(USER, "FC0001"))
                && View.VISIBLE == settings.findViewById(R.id.night_disturb_time_setting_layout).getVisibility());
        settings.findViewById(R.id.night_disturb_time_setting_layout).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming the picker without changes stores 23:00 to 07:00.
        ShadowDialog.getLatestDialog().findViewById(R.id.okTV).performClick();
        await(() -> server.nightTime(USER) != null);
        assertEquals("23:00", server.nightTime(USER).get("startTime").getAsString());
        assertEquals("07:00", server.nightTime(USER).get("endTime").getAsString());

        // all new-message reminders off for the device
        settings.findViewById(R.id.new_message_switch).performClick();
        // Switching reminders off hides the category list.
        await(() -> View.GONE == categories.getVisibility());
        // The push switch is stored per device, keyed by the push token, with the value 0.
        assertEquals("0", server.pushSwitch(String.valueOf(YunXinConfig.getInstance().getPushToken())));
    }

    @Test
    public void job5_pickingTwoPhotosInTheAlbumHandsThemToTheChat() throws Exception {
        // Two photos in one folder, so the grid has exactly two cells.
        FakeMediaProvider.photos = photos(2);
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        // Any activity of this base type can call the album launcher; a chat screen is used here.
        SuningBaseActivity chatHost = Robolectric.buildActivity(PointChatActivity.class).setup().get();
        // The launcher records the album start with request code 7 on chatHost.
        ActivityJumpUtils.goToAlbumActivityForResult(chatHost, 7);
        AlbumActivity album = start(AlbumActivity.class, nextStarted(chatHost));
        GridView grid = (GridView) album.findViewById(R.id.myGrid);
        assertEquals(2, grid.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            // Cells are built from the adapter, so each toggle button can be clicked without a
            // layout pass.
            View cell = grid.getAdapter().getView(i, null, grid);
            cell.findViewById(R.id.toggle_button).performClick();
        }
        Button ok = (Button) album.findViewById(R.id.ok_button);
        // Confirming is possible once at least one photo is selected.
        assertTrue(ok.isEnabled());
        ok.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        // The picked photos reach the chat through the static Bimp.tempSelectBitmap list, not
        // through the result Intent.
        assertEquals(2, Bimp.tempSelectBitmap.size());
    }

    /** The device: one back camera with a 480p profile. */
    public static void backCamera() {
        // Registers one back-facing camera under id 0 and a 480p recording profile for it.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // Profile fields in order: duration 10, quality 480p, file format 2, video codec 2, video
        // bit rate 2000000, 30 frames per second, 640 by 480 frames, audio codec 3, audio bit rate
        // 96000, sample rate 44100 and one channel.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(
                10, CamcorderProfile.QUALITY_480P, 2, 2, 2000000, 30, 640, 480, 3, 96000, 44100, 1));
    }

    @Test
    @Config(shadows = ShadowRecordingMediaRecorder.class)
    public void job6_aTooShortVideoKeepsTheRecorderOpen() {
        // The camera and profile must be registered before the recorder screen opens, since it
        // looks them up as it starts.
        backCamera();
        SuningBaseActivity chatHost = Robolectric.buildActivity(PointChatActivity.class).setup().get();
        ActivityJumpUtils.goToVideoRecord(chatHost);
        Intent intent = nextStarted(chatHost);
        // The launcher names the calling screen in the extra from.
        assertEquals("PointChatActivity", intent.getStringExtra("from"));
        SmallVideoRecordActivity recorder = start(SmallVideoRecordActivity.class, intent);
        View button = recorder.findViewById(R.id.video_record_button);
        // Down at 0 ms and up at 10 ms makes a press far shorter than a usable take.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper();
        // A take that is too short keeps the recorder open with its back button showing, ready for
        // another try.
        assertFalse(recorder.isFinishing());
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.back).getVisibility());
    }

    @Test
    @Config(shadows = ShadowRecordingMediaRecorder.class)
    public void job6_aLongEnoughVideoIsUploadedSentAndPlays() throws Exception {
        // The chat service is not logged in; this test needs the server only to receive the
        // upload.
        startImServer(false);
        backCamera();
        ContactEntity contact = new ContactEntity();
        contact.setContactId("C20001");
        Intent chatIntent = new Intent(host, PointChatActivity.class);
        // These two extras open a one-to-one chat with the contact C20001, as the contact page
        // does in job9.
        chatIntent.putExtra("comeFrompage", "contactPage");
        chatIntent.putExtra(ContactDetailInfoActivity.INTENT_KEY_VALUE, contact);
        PointChatActivity chat = start(PointChatActivity.class, chatIntent);
        ActivityJumpUtils.goToVideoRecord(chat);
        SmallVideoRecordActivity recorder = start(SmallVideoRecordActivity.class, nextStarted(chat));
        View button = recorder.findViewById(R.id.video_record_button);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Running three seconds of main-looper time lets the recorder's timing advance before the
        // finger lifts at 3000 ms.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper();
        // A three-second take is long enough, so the recorder closes and hands the video to the
        // chat.
        assertTrue(recorder.isFinishing());

        // the chat sends the take as a video message and its row plays it full screen
        ListView list = (ListView) chat.findViewById(R.id.xlistview);
        // Walks back from the last item to the newest message; at row 0 it stops whatever the item
        // is.
        int row = list.getAdapter().getCount() - 1;
        while (row > 0 && !(list.getAdapter().getItem(row) instanceof MsgEntity)) {
            row--;
        }
        MsgEntity sent = (MsgEntity) list.getAdapter().getItem(row);
        // Type 122 is the video message type the chat uses here.
        assertEquals("122", sent.getMsgType());
        // The content is JSON whose url is the local path of the recorded file.
        String path = new JsonParser().parse(sent.getMsgContent()).getAsJsonObject().get("url").getAsString();
        assertTrue(new File(path).length() > 0);
        // The second content field is filled only once the upload has finished, with the uploaded
        // file's URL.
        await(() -> sent.getMsgContent1() != null);
        byte[] uploaded = server.upload(sent.getMsgContent1().substring(sent.getMsgContent1().lastIndexOf('/') + 1));
        // The upload's last path segment names the stored bytes, whose length must equal the local
        // file's.
        assertEquals(new File(path).length(), uploaded.length);
        list.getAdapter().getView(row, null, list).findViewById(R.id.chat_video_img).performClick();
        Intent playIntent = nextStarted(chat);
        // The player is given the local path, not the uploaded URL.
        assertEquals(path, playIntent.getStringExtra("fileUrl"));
        // the host's player knows only this file
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        VideoPlayActivity player = start(VideoPlayActivity.class, playIntent);
        // The latest toast is the assertion message, so a failure shows the text the player
        // reported.
        assertFalse(ShadowToast.getTextOfLatestToast(), player.isFinishing());
    }

    @Test
    public void job8_messageCentreListsStoredConversationsAndOpensTheChosenOne() {
        // The newer conversation is stored last; the list must still order by last message time,
        // newest first.
        ConversationEntity older = conversation("CH-OLD", "订单客服", 1000L);
        ConversationEntity newer = conversation("CH-NEW", "运费客服", 2000L);
        DataBaseManager.addConversation(host, older, false);
        DataBaseManager.addConversation(host, newer, false);
        CustomServiceUtility.launcherNewsList(host);
        NewsListActivity centre = start(NewsListActivity.class, nextStarted(host));
        ListView list = (ListView) centre.findViewById(R.id.sessions_list);
        assertNotNull(list);
        assertEquals(2, list.getAdapter().getCount());
        // 2000 is later than 1000, so CH-NEW is item 0.
        assertEquals("CH-NEW", ((ConversationEntity) list.getAdapter().getItem(0)).getChannelId());
        // A null view is enough here, since the item is chosen by position.
        list.performItemClick(null, 0, 0);
        Intent opened = nextStarted(centre);
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void job8_afterARotationTheMessageCentreStillOpensTheChosenConversation() {
        DataBaseManager.addConversation(host, conversation("CH-NEW", "运费客服", 2000L), false);
        CustomServiceUtility.launcherNewsList(host);
        // recreate rebuilds the activity the way a rotation does, keeping the launching Intent.
        NewsListActivity centre = Robolectric.buildActivity(NewsListActivity.class, nextStarted(host))
                .setup().recreate().get();
        // Lets any reload posted during the re-creation finish before the list is read.
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) centre.findViewById(R.id.sessions_list);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals(ChatActivity.class.getName(), nextStarted(centre).getComponent().getClassName());
    }

    @Test
    public void job8_aPushChannelOpensItsNoticesInThePushMessageScreen() {
        ConversationEntity channel = new ConversationEntity();
        channel.setChannelId("PUSH-DISPATCH");
        channel.setContactName("调度通知");
        Intent intent = new Intent(host, PushMessageActivity.class);
        // The extra map holds the conversation in the form produced by
        // getIntentDataFromConversation; the screen rebuilds the conversation from it.
        intent.putExtra("map", ConversationUtils.getIntentDataFromConversation(channel));
        PushMessageActivity screen = start(PushMessageActivity.class, intent);
        assertEquals("PUSH-DISPATCH", screen.getConversation().getChannelId());
        // A channel without sub-channels shows its notices in a NoticeMessageFragment.
        assertTrue(screen.getFragmentManager().findFragmentById(R.id.fragment_id) instanceof NoticeMessageFragment);
        assertEquals("调度通知", ((TextView) screen.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void job8_aPushChannelWithSubChannelsListsThem() throws Exception {
        startImServer(false); // its stop drops this test's stored channels
        PushCategoryInfoEntity parent = new PushCategoryInfoEntity();
        parent.setCategoryCode("PUSH-ALL");
        parent.setName("调度消息");
        PushCategoryInfoEntity child = new PushCategoryInfoEntity();
        child.setCategoryCode("PUSH-DISPATCH");
        child.setName("调度通知");
        child.setParent(parent);
        // stored as the push business stores a new channel's category and its parent
        for (ConversationEntity stored : ConversationUtils.getConversationListFromPushCategoryInfo(new ArrayList<>(), child)) {
            DataBaseManager.addConversation(host, stored, false);
        }
        // One push on the child channel, stamped now.
        PushMsgEntity push = new PushMsgEntity();
        push.setMsgId("P-SUB-1");
        push.setChannelId("PUSH-DISPATCH");
        push.setMsgTime(System.currentTimeMillis());
        DataBaseManager.insertPushMsg(host, push, false);
        Intent intent = new Intent(host, PushMessageActivity.class);
        // The screen is opened on the parent channel PUSH-ALL, not on the child.
        intent.putExtra("map", ConversationUtils.getIntentDataFromConversation(
                DataBaseManager.queryConversationByChannelId(host, "PUSH-ALL")));
        PushMessageActivity screen = start(PushMessageActivity.class, intent);
        // A channel with sub-channels shows a ServiceCategoryFragment instead of the notice list.
        assertTrue(screen.getFragmentManager().findFragmentById(R.id.fragment_id) instanceof ServiceCategoryFragment);
        ListView list = ((PullToRefreshSwipeListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The pull-to-refresh view wraps the ListView; the list has two items, and the child
        // channel is item 1.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("PUSH-DISPATCH", ((ConversationEntity) list.getAdapter().getItem(1)).getChannelId());
    }

    @Test
    public void job9_contactDetailsSendOpensTheOneToOneChat() {
        ContactEntity contact = new ContactEntity();
        contact.setContactId("C20001");
        contact.setContactName("李调度");
        Intent intent = new Intent(host, ContactDetailInfoActivity.class);
        intent.putExtra(ContactDetailInfoActivity.INTENT_KEY_VALUE, contact);
        // The details screen shows the contact handed in under INTENT_KEY_VALUE.
        ContactDetailInfoActivity details = start(ContactDetailInfoActivity.class, intent);
        assertEquals("李调度", ((TextView) details.findViewById(R.id.name)).getText().toString());
        details.findViewById(R.id.btn_send).performClick();
        // Send starts the one-to-one chat tagged as coming from the contact page.
        Intent chat = nextStarted(details);
        assertEquals(PointChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("contactPage", chat.getStringExtra("comeFrompage"));
        PointChatActivity pointChat = start(PointChatActivity.class, chat);
        // Started from that Intent, the chat stays open and titles itself with the contact's name.
        assertFalse(pointChat.isFinishing());
        assertEquals("李调度", ((TextView) pointChat.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void job16_aSubscriptionAccountOpensItsMessagesUnderItsName() {
        SubscriptionEntity account = new SubscriptionEntity();
        account.setSubscriptionCode("SUB-DISPATCH");
        account.setCategoryType(2);
        account.setSubscriptionName("运力公告");
        // The account must be stored locally for the messages screen to find it by its code.
        DataBaseManager.insertSubscriptionInfo(host, account);
        SuningBaseActivity listHost = Robolectric.buildActivity(PointChatActivity.class).setup().get();
        ArrayList<SubscriptionListEntity> rows = new ArrayList<>();
        // Gson builds the list row from JSON, the same way as a server answer would.
        rows.add(new Gson().fromJson("{\"subscriptionCode\":\"SUB-DISPATCH\",\"categoryType\":2,"
                + "\"subscriptionName\":\"运力公告\"}", SubscriptionListEntity.class));
        SubscriptionListAdapter adapter = new SubscriptionListAdapter(listHost, rows);
        RecyclerView list = new RecyclerView(listHost);
        list.setLayoutManager(new LinearLayoutManager(listHost));
        // createViewHolder and bindViewHolder are called directly with view type 0, so no layout
        // pass is needed to get a bound row.
        SubscriptionListAdapter.SubscriptionHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 0);
        assertEquals("运力公告", ((TextView) row.itemView.findViewById(R.id.subscription_name)).getText().toString());
        // Tapping a bound row starts the messages screen from the adapter's context, listHost.
        row.itemView.performClick();
        SubscribeMsgActivity messages = start(SubscribeMsgActivity.class, nextStarted(listHost));
        assertEquals("运力公告", ((TextView) messages.findViewById(R.id.title)).getText().toString());
        // the account's page gets the subscription handed on as an extra
        messages.findViewById(R.id.navi_yi).performClick();
        SubscribeInfoActivity info = start(SubscribeInfoActivity.class, nextStarted(messages));
        assertEquals("运力公告", ((TextView) info.findViewById(R.id.subscription_name)).getText().toString());
    }

    @Test
    public void job17_switchingOffVoiceInMessageSettingsIsStored() {
        // The voice reminder starts on, so the first tap turns it off.
        NoticeUtil.setVoiceRemindSwitch(true);
        CustomServiceUtility.launcherYunXinSetting(host);
        MessageSettingsActivity settings = start(MessageSettingsActivity.class, nextStarted(host));
        // Each tap flips the stored value at once, without leaving the screen.
        settings.findViewById(R.id.voice_switch).performClick();
        assertFalse(NoticeUtil.getVoiceRemindSwitch());
        settings.findViewById(R.id.voice_switch).performClick();
        assertTrue(NoticeUtil.getVoiceRemindSwitch());
    }

    @Test
    public void job19_theOrderPickerListsTheSignedInUsersOrders() throws Exception {
        // Logged in, so the picker can load USER's orders from the server.
        startImServer(true);
        ChatOrderListActivity picker = start(ChatOrderListActivity.class, new Intent(host, ChatOrderListActivity.class));
        TextView confirm = (TextView) picker.findViewById(R.id.btn_confirm_chat_order);
        // The confirm button is disabled until an order is chosen.
        assertFalse(confirm.isEnabled());
        ListView orders = ((com.mivaro.mobile.yunxin.view.orderview.PullUploadListViewOrder)
                picker.findViewById(R.id.order_listview)).getListView();
        await(() -> orderIds(orders).size() == 2);
        // Orders are listed in the server's order; ORD-20261101-7 comes first.
        assertEquals("ORD-20261101-7", orderIds(orders).get(0));
        // Clicking while nothing is chosen leaves the picker open.
        confirm.performClick();
        assertFalse(picker.isFinishing());
    }

    /**
     * Collects the order ids of the OrderInfoEntity items in adapter order, skipping any other
     * items.
     */
    private static List<String> orderIds(ListView orders) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < orders.getAdapter().getCount(); i++) {
            if (orders.getAdapter().getItem(i) instanceof com.mivaro.mobile.yunxin.common.bean.OrderInfoEntity) {
                ids.add(((com.mivaro.mobile.yunxin.common.bean.OrderInfoEntity) orders.getAdapter().getItem(i)).getOrderId());
            }
        }
        return ids;
    }

    @Test
    public void job20_chatImagesOpenFullScreenAtTheTappedImage() throws Exception {
        ArrayList<String> urls = new ArrayList<>();
        // Local file paths stand as the image URLs; only three entries are needed.
        for (File photo : photos(3)) {
            urls.add(photo.getAbsolutePath());
        }
        Intent intent = new Intent(host, ImagePagerActivity.class);
        intent.putStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, urls);
        // Index 2 is the third image, the one tapped.
        intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, 2);
        ImagePagerActivity viewer = start(ImagePagerActivity.class, intent);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) viewer.findViewById(R.id.pager);
        // One page per URL, opened at the given index.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        viewer.findViewById(R.id.image_back).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void popUp_anIncomingTextShowsSenderAndText() {
        HashMap<String, Object> channel = new HashMap<>();
        // The avatar points at loopback so no remote host is contacted.
        channel.put("contactUrl", "http://127.0.0.1/avatar.png");
        channel.put("contactName", "订单客服");
        Intent intent = new Intent(host, PopMessageActivity.class);
        intent.putExtra("channelInfoMap", channel);
        // Type 100 shows the content as text.
        intent.putExtra("msgType", "100");
        intent.putExtra("msgContent", "您的运单已派车");
        PopMessageActivity popUp = start(PopMessageActivity.class, intent);
        assertEquals("订单客服", ((TextView) popUp.findViewById(R.id.pop_message_title)).getText().toString());
        assertEquals("您的运单已派车", ((TextView) popUp.findViewById(R.id.pop_message_content)).getText().toString());
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void chat_aDraftWithACommaIsTheWholeDraftWhenTheChatIsReopened() throws Exception {
        startImServer(true);
        PreSaleInfo info = new PreSaleInfo();
        info.shopCode = "0070001234";
        CustomServiceUtility.launchChatForPreSale(host, info);
        // The controller is kept so the first chat can be taken through pause, stop and destroy,
        // where the draft is kept.
        ActivityController<ChatActivity> first = Robolectric.buildActivity(ChatActivity.class, nextStarted(host)).setup();
        await(() -> !first.get().findViewById(R.id.view_loading).isShown());
        ((EditText) first.get().findViewById(R.id.et_sendmessage)).setText("明天八点到,请等我");
        first.pause().stop().destroy();

        // Same shop code, so the second chat opens on the same channel and finds the draft.
        CustomServiceUtility.launchChatForPreSale(host, info);
        ActivityController<ChatActivity> second = Robolectric.buildActivity(ChatActivity.class, nextStarted(host)).setup();
        ChatActivity chat = second.get();
        EditText field = (EditText) chat.findViewById(R.id.et_sendmessage);
        // The draft is filled in after start-up, so the test waits for the field to have text.
        await(() -> field.length() > 0);
        assertEquals("明天八点到,请等我", field.getText().toString());

        // the chat started again while it is shown keeps the draft typed since
        field.setText("改到九点到");
        CustomServiceUtility.launchChatForPreSale(host, info);
        // newIntent delivers the new start to the chat already on screen, which must keep what was
        // typed since rather than restore the older draft.
        second.newIntent(nextStarted(host));
        await(() -> field.length() > 0);
        assertEquals("改到九点到", field.getText().toString());
    }

    @Test
    public void chat_whenNoAgentCanBeAssignedTheChatSaysSoAndCloses() throws Exception {
        startImServer(false);
        PreSaleInfo info = new PreSaleInfo();
        // A shop code for which the server assigns no agent.
        info.shopCode = "0070009999";
        CustomServiceUtility.launchChatForPreSale(host, info);
        final ChatActivity chat = start(ChatActivity.class, nextStarted(host));
        // The chat closes by itself after showing the toast below.
        await(chat::isFinishing);
        assertEquals("没有安排客服，暂无法发送消息", ShadowToast.getTextOfLatestToast());
        assertTrue(chat.isFinishing());
    }

    @Test
    public void chat_theNicknameDialogLeftBehindByARotationDoesNotKeepTheChatBlocked() throws Exception {
        startImServer(true);
        PreSaleInfo info = new PreSaleInfo();
        info.shopCode = "0070001234";
        CustomServiceUtility.launchChatForPreSale(host, info);
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, nextStarted(host)).setup();
        ((YXBaseChatFragment) chat.get().getCurrentFragment()).showAddNickNameDialog();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // the dialog brought back by the rotation has lost its buttons' texts and listeners
        chat.recreate();
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void album_aSixthPhotoIsRefusedWithTheLimitToast() throws Exception {
        // Six photos, one more than the album lets the user pick.
        FakeMediaProvider.photos = photos(6);
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        AlbumActivity album = start(AlbumActivity.class, new Intent(host, AlbumActivity.class));
        GridView grid = (GridView) album.findViewById(R.id.myGrid);
        // Every cell is toggled; the sixth is refused.
        for (int i = 0; i < 6; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            cell.findViewById(R.id.toggle_button).performClick();
        }
        // Five stay selected and the refusal shows the only_choose_num text.
        assertEquals(5, Bimp.tempSelectBitmap.size());
        assertEquals(album.getString(R.string.only_choose_num), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void album_cancelClearsTheSelectionAndCloses() throws Exception {
        // One photo is enough to show that cancel empties the selection.
        FakeMediaProvider.photos = photos(1);
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        AlbumActivity album = start(AlbumActivity.class, new Intent(host, AlbumActivity.class));
        GridView grid = (GridView) album.findViewById(R.id.myGrid);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.toggle_button).performClick();
        assertEquals(1, Bimp.tempSelectBitmap.size());
        // Cancel clears the shared selection as well as closing the album.
        album.findViewById(R.id.tx_title_calcel).performClick();
        assertTrue(Bimp.tempSelectBitmap.isEmpty());
        assertTrue(album.isFinishing());
    }

    @Test
    public void album_aSelectionClearedInTheFolderListStaysClearedWhenAPhotoIsPicked() throws Exception {
        FakeMediaProvider.photos = photos(3);
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        AlbumActivity album = start(AlbumActivity.class, new Intent(host, AlbumActivity.class));
        GridView grid = (GridView) album.findViewById(R.id.myGrid);
        // The first two photos are selected before the folder list is opened.
        for (int i = 0; i < 2; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.toggle_button).performClick();
        }
        // the title opens the folder list, whose back clears the selection
        album.findViewById(R.id.tx_photo).performClick();
        Intent foldersIntent = nextStarted(album);
        ImageFileActivity folders = start(ImageFileActivity.class, foldersIntent);
        // Back in the folder list clears the selection; its result is then handed back to the
        // album by hand.
        folders.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(album).receiveResult(foldersIntent, Activity.RESULT_OK, shadowOf(folders).getResultIntent());
        // After the result, the album must start from the cleared selection, so picking the third
        // photo leaves exactly one.
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.toggle_button).performClick();
        album.findViewById(R.id.ok_button).performClick();
        assertEquals(1, Bimp.tempSelectBitmap.size());
    }

    @Test
    public void pushScreen_withoutAChannelClosesAtOnce() {
        // With no extras the screen has no channel and closes as it starts.
        PushMessageActivity screen = start(PushMessageActivity.class, new Intent(host, PushMessageActivity.class));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void popUp_withAnEmptyMessageClosesWithoutShowing() {
        HashMap<String, Object> channel = new HashMap<>();
        channel.put("contactUrl", "http://127.0.0.1/avatar.png");
        channel.put("contactName", "订单客服");
        Intent intent = new Intent(host, PopMessageActivity.class);
        intent.putExtra("channelInfoMap", channel);
        intent.putExtra("msgType", "100");
        PopMessageActivity popUp = start(PopMessageActivity.class, intent);
        assertTrue(popUp.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    private static ConversationEntity conversation(String channelId, String name, long time) {
        // Builds a conversation with chat id CHAT- followed by the channel id; time is its last
        // message time, used for ordering.
        ConversationEntity conversation = new ConversationEntity();
        conversation.setChannelId(channelId);
        conversation.setChatId("CHAT-" + channelId);
        conversation.setContactName(name);
        conversation.setLastMsgTime(time);
        return conversation;
    }

    /**
     * Writes count small JPEGs named photo0.jpg, photo1.jpg and so on into cache/album; later
     * calls overwrite files with the same names.
     */
    public static File[] photos(int count) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album");
        dir.mkdirs();
        File[] files = new File[count];
        for (int i = 0; i < count; i++) {
            files[i] = new File(dir, "photo" + i + ".jpg");
            // Each file is an 8 by 8 bitmap compressed as JPEG at quality 80, and the stream is
            // closed even if compressing fails.
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
            }
        }
        return files;
    }

    /** The device's media store, holding the given photos in one folder. */
    public static class FakeMediaProvider extends ContentProvider {
        /**
         * Set by a test before the provider is queried; static because Robolectric creates the
         * provider instance itself.
         */
        public static File[] photos = new File[0];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor takes the caller's projection, and each row has three values: id i plus
            // 1, the file path and the folder name Camera. MatrixCursor rejects a row whose length
            // differs from the projection, so a query must ask for exactly three columns; any
            // selection and sort order are ignored.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < photos.length; i++) {
                cursor.addRow(new Object[]{String.valueOf(i + 1), photos[i].getAbsolutePath(), "Camera"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a JPEG.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
