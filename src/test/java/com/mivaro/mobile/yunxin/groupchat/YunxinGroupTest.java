/*
 * Runs the group chat end to end under Robolectric against an IM server run in the test process by
 * the support object. Most tests log a user in, wait until the group list lands in the local group
 * database, and open screens through the message centre or by intent. They act on views and then
 * wait for what the server recorded (group messages, nicknames, membership, group fields) or what
 * the database and chat list show. Results of started activities are handed back by hand with
 * receiveResult, including those passed along a chain of screens. Two tests read the group event
 * notifier's private listener map by reflection to count listeners before and after a screen
 * closes.
 */
package com.mivaro.mobile.yunxin.groupchat;

import static com.mivaro.mobile.yunxin.YunxinTestSupport.await;
import static com.mivaro.mobile.yunxin.YunxinTestSupport.nextStarted;
import static com.mivaro.mobile.yunxin.YunxinTestSupport.start;
import static com.mivaro.sntransports.acticity.login.CoreTestSupport.tapInLatestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivaro.mobile.base.chat.utils.CustomServiceUtility;
import com.mivaro.mobile.yunxin.YunxinTestSupport;
import com.mivaro.mobile.yunxin.activity.AlbumActivity;
import com.mivaro.mobile.yunxin.activity.GroupContactActivity;
import com.mivaro.mobile.yunxin.activity.NewsListActivity;
import com.mivaro.mobile.yunxin.activity.PointChatActivity;
import com.mivaro.mobile.yunxin.activity.SmallVideoRecordActivity;
import com.mivaro.mobile.yunxin.activity.YunxinScreensTest;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.event.GroupMsgAction;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupEventNotifier;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.chatview.GroupChatActivity;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.chatview.GroupChatMsgViewAdapter;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.grouptext.GroupTextLeftMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.GroupManagerActivity;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.GroupNameChangeActivity;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.ModifyGroupNickActivity;
import com.mivaro.mobile.yunxin.groupchat.groupmember.GroupMemberActivity;
import com.mivaro.mobile.yunxin.groupchat.groupmember.PinYinComparator;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.GroupQRCodeJoinActivity;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.GroupCouponDetailActivity;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp.ui.GroupCouponListActivity;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.view.ShadowRecordingMediaRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import standin.im.ImServer;

/**
 * The group chat against the IM server stand-in (its group part, standin.im.GroupStandIn), from
 * the host's login and message centre: send and receive group messages (typed text on its side of
 * the chat, a picked picture, a recorded video), a group's first message, my nickname in the
 * group, the group settings (name, members, rename, mute all), join by QR code and the group
 * coupons, the received group text row, then the rules those rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class YunxinGroupTest {
    /**
     * Logs in for most tests. Its login waits for GROUP's conversation, so the server must list it
     * as a member there.
     */
    private static final String USER = "D10001";
    /**
     * Sends into the groups in the delivery tests and logs in for the owner-only screens.
     */
    private static final String OWNER = "Y10001";
    private static final String GROUP = "20001";
    /**
     * USER is not a member of this group at first. The tests add USER on the server side or
     * through the QR join.
     */
    private static final String OPEN_GROUP = "20002";

    private YunxinTestSupport im;
    private ImServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // A new support object and server for every test, so recorded messages, nicknames and
        // group fields never carry over between tests.
        im = new YunxinTestSupport();
        server = im.server;
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        im.stop();
    }

    /** Logs the user in and waits until the group list the IM service asks for is stored. */
    private void login(String userId) throws Exception {
        im.login(userId);
        // The wait is always on GROUP, whoever logs in, so login never returns for a user outside
        // that group.
        await(() -> YXGroupChatDataBaseManager.queryGroupConversationByGroupId(app, GROUP) != null);
    }

    /** The message centre opened by the host, and the chat of the group row with the name tapped there. */
    private GroupChatActivity openGroupChat(Activity host, String groupName) {
        // The message centre is started from the host, and nextStarted takes the intent it started
        // so the screen can be built from it.
        CustomServiceUtility.launcherNewsList(host);
        NewsListActivity centre = start(NewsListActivity.class, nextStarted(host));
        ListView list = (ListView) centre.findViewById(com.mivaro.mobile.yunxin.R.id.sessions_list);
        // The first row whose contact name matches wins, so two groups with one name would open
        // the first.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (groupName.equals(((ConversationEntity) list.getAdapter().getItem(i)).getContactName())) {
                // A null view is passed, and the position doubles as the row id.
                list.performItemClick(null, i, i);
                return start(GroupChatActivity.class, nextStarted(centre));
            }
        }
        // Reached when the centre has no such row yet, for instance when the group's conversation
        // has not been stored.
        throw new AssertionError("no row " + groupName);
    }

    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The message of the chat list with the content, or null. */
    private static MsgEntity shown(Activity chat, String content) {
        ListView list = (ListView) chat.findViewById(com.mivaro.mobile.yunxin.ui.R.id.xlistview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // List items of other types are skipped, and only an exact content match counts.
            if (item instanceof MsgEntity && content.equals(((MsgEntity) item).getMsgContent())) {
                return (MsgEntity) item;
            }
        }
        // Null lets the callers poll with await until the row appears.
        return null;
    }

    /** A group text as the group chat builds it, stored and sent the way it sends it. */
    private MsgEntity sendGroupText(String content) {
        MsgEntity msg = new MsgEntity();
        msg.setMsgId(UUID.randomUUID().toString());
        msg.setMsgType("100");
        msg.setMsgContent(content);
        msg.setChatType("2");
        msg.setGroupId(GROUP);
        msg.setFrom(USER);
        msg.setTo(GROUP);
        msg.setAppCode("SNTZ");
        msg.setSendMsgBizType("0400");
        msg.setMsgStatus(1);
        msg.setMsgTime(System.currentTimeMillis());
        // Stored before sending, so the receipt can update this row: the first test reads its
        // status and sequence back by message id.
        YXGroupChatDataBaseManager.insertGroupMessage(app, msg);
        // The header and body are built from the same entity, so both carry the message id the
        // receipt is matched on.
        ChatManager.getInstance().sendGroupPacket(new Packet<>(ChatManager.buildGenerateMsgHeader(msg),
                ChatManager.buildGenerateMsgBody(msg)), null);
        return msg;
    }

    @Test
    public void job12_aGroupTextReachesTheGroupAndIsMarkedSent() throws Exception {
        login(USER);
        final MsgEntity msg = sendGroupText("明早七点装车");
        // the receipt marks the message sent and then stores its sequence
        await(() -> YXGroupChatDataBaseManager.queryGroupMessageByMsgId(app, msg.getMsgId()).getMsgStatus() == 3
                && YXGroupChatDataBaseManager.queryMsgVersionById(app, msg.getMsgId()) == 1L);
        // The server's first recorded group message. Its sequence 1 is the version the test waited
        // for.
        JsonObject sent = server.groups().groupMessages().get(0);
        assertEquals("明早七点装车", sent.get("msgCentent").getAsString());
        assertEquals("1", sent.get("msgSeq").getAsString());
    }

    @Test
    public void job12_aMemberMessageShowsAtTheRowStartInTheGroupChatAndMyTypedReplyAtItsEnd() throws Exception {
        login(OWNER);
        // host() builds a plain activity that only starts the message centre.
        GroupChatActivity chat = openGroupChat(host(), "华东干线司机群");
        server.groups().deliverGroupText(USER, GROUP, "收到，七点到");
        // the member is not stored yet: the chat shows the text once the member's info came
        await(() -> shown(chat, "收到，七点到") != null
                && "张师傅".equals(YXGroupChatDataBaseManager.queryMsgNickName(app, USER, GROUP, "SNTZ")));
        // The shown row keeps the member's id as sender, not the nickname.
        assertEquals(USER, shown(chat, "收到，七点到").getFrom());

        // the owner's typed reply is sent; it stands at the row's end, the member's text at its start
        ((EditText) chat.findViewById(com.mivaro.mobile.yunxin.ui.R.id.et_sendmessage)).setText("好的，路上注意安全");
        chat.findViewById(com.mivaro.mobile.yunxin.ui.R.id.send_btn).performClick();
        // Two messages: the delivered member text counts as the first one the server records, and
        // the typed reply as the second.
        await(() -> server.groups().groupMessages().size() == 2);
        assertEquals("好的，路上注意安全", server.groups().groupMessages().get(1).get("msgCentent").getAsString());
        TextView sent = rowText(chat, "好的，路上注意安全");
        TextView received = rowText(chat, "收到，七点到");
        // The sent text ends at its parent's right edge, the received text starts at 0, and
        // neither overlaps the other.
        assertEquals(((View) sent.getParent()).getWidth(), sent.getRight());
        assertEquals(0, received.getLeft());
        assertTrue(sent.getLeft() > received.getRight());
    }

    /** The text of the chat row showing it, as laid out on a screen 480 px wide. */
    private static TextView rowText(Activity chat, String text) {
        // Nothing draws the window here, so the decor view is measured and laid out by hand before
        // its rows exist as child views.
        View screen = chat.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        ListView list = (ListView) chat.findViewById(com.mivaro.mobile.yunxin.ui.R.id.xlistview);
        // Only rows laid out on the 800 px screen are children, so a row scrolled off screen is
        // not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without this id give null, which the instanceof check skips.
            View row = list.getChildAt(i).findViewById(com.mivaro.mobile.yunxin.ui.R.id.item_text);
            if (row instanceof TextView && text.contentEquals(((TextView) row).getText())) {
                return (TextView) row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void job12_theFirstMessageOfAGroupJoinedElsewhereBringsItsRowToTheMessageCentre() throws Exception {
        login(USER);
        // The member is added straight into the server's group, so the client first hears of the
        // group through the message.
        server.groups().group(OPEN_GROUP).getAsJsonArray("members").add(USER);
        server.groups().deliverGroupText(OWNER, OPEN_GROUP, "今晚十点卸货");
        // Waits for both the conversation row and the message, the latter stored under the id the
        // server gave it.
        await(() -> YXGroupChatDataBaseManager.queryGroupConversationByGroupId(app, OPEN_GROUP) != null
                && YXGroupChatDataBaseManager.existGroupMsgByMsgId(app, server.groups().groupMessages().get(0).get("msgID").getAsString()));
        GroupChatActivity chat = openGroupChat(host(), "南京仓装卸群");
        assertTrue(shown(chat, "今晚十点卸货") != null);
    }

    @Test
    public void job12_aGroupTextSentWhileIWasAwayShowsInTheGroupChat() throws Exception {
        // Delivered before the login, so the text must be fetched once the user comes online.
        server.groups().deliverGroupText(OWNER, GROUP, "明早七点装车");
        login(USER);
        GroupChatActivity chat = openGroupChat(host(), "华东干线司机群");
        await(() -> shown(chat, "明早七点装车") != null);
    }

    @Test
    public void job12_aTypedAtSignStaysWhenTheMemberPickerIsLeftWithoutAPick() throws Exception {
        login(USER);
        GroupChatActivity chat = openGroupChat(host(), "华东干线司机群");
        EditText input = (EditText) chat.findViewById(com.mivaro.mobile.yunxin.ui.R.id.et_sendmessage);
        input.setText("发票寄到仓库");
        // Appending the @ is what opens the member picker.
        input.append("@");
        Intent picker = nextStarted(chat);
        assertEquals(GroupMemberActivity.class.getName(), picker.getComponent().getClassName());
        // Cancelled with no data, and the typed @ must stay in place.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals("发票寄到仓库@", input.getText().toString());
    }

    @Test
    public void job12_aPicturePickedInTheGroupChatIsUploadedAndReachesTheGroup() throws Exception {
        login(USER);
        File photo = YunxinScreensTest.photos(1)[0];
        YunxinScreensTest.FakeMediaProvider.photos = new File[]{photo};
        // Registered under the media store authority so that the album reads the one photo from
        // this provider.
        Robolectric.setupContentProvider(YunxinScreensTest.FakeMediaProvider.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        GroupChatActivity chat = openGroupChat(host(), "华东干线司机群");
        // "+" and then 图片 open the album; the picked photo comes back to the chat
        chat.findViewById(com.mivaro.mobile.yunxin.ui.R.id.quick_ask_image).performClick();
        GridView items = (GridView) chat.findViewById(com.mivaro.mobile.yunxin.ui.R.id.gv_items);
        // Item 0 of the more panel opens the album, and a fresh item view is built to pass along
        // with the click.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        // Lets the main looper run so that the consent dialog is showing before it is tapped.
        ShadowLooper.idleMainLooper();
        tapInLatestDialog("同意");
        Intent albumIntent = nextStarted(chat);
        AlbumActivity album = start(AlbumActivity.class, albumIntent);
        GridView grid = (GridView) album.findViewById(com.mivaro.mobile.yunxin.ui.R.id.myGrid);
        // Toggles the first photo in the album grid, which the ok button then returns.
        grid.getAdapter().getView(0, null, grid).findViewById(com.mivaro.mobile.yunxin.ui.R.id.toggle_button).performClick();
        album.findViewById(com.mivaro.mobile.yunxin.ui.R.id.ok_button).performClick();
        shadowOf(chat).receiveResult(albumIntent, Activity.RESULT_OK, shadowOf(album).getResultIntent());

        // the row shows at once; the uploaded picture's address reaches the group, and the receipt marks it sent
        assertTrue(shown(chat, photo.getAbsolutePath()) != null);
        // The row is still found by the local path after sending, so the shown message keeps the
        // path while the server receives an address.
        await(() -> !server.groups().groupMessages().isEmpty() && shown(chat, photo.getAbsolutePath()).getMsgStatus() == 3);
        JsonObject sent = server.groups().groupMessages().get(0);
        assertEquals("101", sent.get("msgType").getAsString());
        String url = sent.get("msgCentent").getAsString();
        // The last segment of the sent address names the uploaded file, which must not be empty.
        assertTrue(server.upload(url.substring(url.lastIndexOf('/') + 1)).length > 0);
    }

    @Test
    public void job12_anAtTypedInTheGroupChatMentionsTheManagerTappedInThePicker() throws Exception {
        // USER is made a manager before OWNER logs in, so the picker's list shows that one member.
        server.groups().group(GROUP).getAsJsonArray("managers").add(USER);
        login(OWNER);
        GroupChatActivity chat = openGroupChat(host(), "华东干线司机群");
        // "@" opens the member picker, which lists the group's manager from the member list;
        // the manager tapped there replaces the "@"
        EditText input = (EditText) chat.findViewById(com.mivaro.mobile.yunxin.ui.R.id.et_sendmessage);
        input.setText("@");
        Intent pickerIntent = nextStarted(chat);
        GroupMemberActivity picker = start(GroupMemberActivity.class, pickerIntent);
        ListView members = (ListView) picker.findViewById(R.id.lv_group_member);
        // The member list fills after the picker opens, hence the wait.
        await(() -> members.getAdapter().getCount() == 1);
        members.performItemClick(null, 0, 0);
        shadowOf(chat).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The name is followed by a space after the @.
        assertEquals("@张师傅 ", input.getText().toString());
    }

    @Test
    @Config(shadows = ShadowRecordingMediaRecorder.class)
    public void job12_aVideoRecordedInTheGroupChatIsUploadedAndReachesTheGroup() throws Exception {
        login(USER);
        // Sets up a back camera, and the next lines declare the camera feature and grant camera
        // and audio permissions.
        YunxinScreensTest.backCamera();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        GroupChatActivity chat = openGroupChat(host(), "华东干线司机群");
        // "+" and then 小视频 open the recorder; a take of three seconds comes back to the chat
        chat.findViewById(com.mivaro.mobile.yunxin.ui.R.id.quick_ask_image).performClick();
        GridView items = (GridView) chat.findViewById(com.mivaro.mobile.yunxin.ui.R.id.gv_items);
        // Item 2 of the more panel opens the recorder.
        items.performItemClick(items.getAdapter().getView(2, null, items), 2, 2);
        ShadowLooper.idleMainLooper();
        tapInLatestDialog("同意");
        SmallVideoRecordActivity recorder = start(SmallVideoRecordActivity.class, nextStarted(chat));
        View button = recorder.findViewById(com.mivaro.mobile.yunxin.ui.R.id.video_record_button);
        // Pressed at time 0, three seconds of main looper time pass, then released at 3000 ms: a
        // take of three seconds, after which the recorder closes.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(recorder.isFinishing());

        // the take is uploaded whole and its address reaches the group
        await(() -> !server.groups().groupMessages().isEmpty());
        JsonObject sent = server.groups().groupMessages().get(0);
        assertEquals("122", sent.get("msgType").getAsString());
        String url = sent.get("msgCentent").getAsString();
        // The stored copy of the sent message, found by the server's message id, whose JSON
        // content holds the local file path under url.
        MsgEntity shownVideo = YXGroupChatDataBaseManager.queryGroupMessageByMsgId(app, sent.get("msgID").getAsString());
        String path = new JsonParser().parse(shownVideo.getMsgContent()).getAsJsonObject().get("url").getAsString();
        // The upload's length equals the local file's, so the whole take was sent.
        assertEquals(new File(path).length(), server.upload(url.substring(url.lastIndexOf('/') + 1)).length);
    }

    @Test
    public void job13_myGroupNicknameIsSavedButANumberOnlyNameIsRefused() throws Exception {
        login(USER);
        Intent intent = new Intent(app, ModifyGroupNickActivity.class);
        // Opens the nickname screen by intent with the group id and the current nickname.
        intent.putExtra(ModifyGroupNickActivity.GROUP_ID, GROUP);
        intent.putExtra(ModifyGroupNickActivity.GROUP_MEMBER_NICKNAME, "张师傅");
        ModifyGroupNickActivity activity = Robolectric.buildActivity(ModifyGroupNickActivity.class, intent).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.group_nick_et);
        // A digits-only name is refused: a toast shows and the server records no nickname.
        input.setText("12345");
        // The title-bar control with this id submits the name.
        activity.findViewById(R.id.tx_title_calcel).performClick();
        assertEquals("群昵称格式有误，请重输", ShadowToast.getTextOfLatestToast());
        assertNull(server.groups().nickName(GROUP, USER));

        // Letters, an underscore and digits together are accepted and reach the server.
        input.setText("张师傅_沪A");
        activity.findViewById(R.id.tx_title_calcel).performClick();
        await(() -> "张师傅_沪A".equals(server.groups().nickName(GROUP, USER)));
    }

    @Test
    public void job14_aScannedGroupQrShowsTheGroupAndJoinsIt() throws Exception {
        login(USER);
        assertFalse(server.groups().isMember(OPEN_GROUP, USER));
        Intent intent = new Intent(app, GroupQRCodeJoinActivity.class);
        // The scanned content carries the group id as a query parameter.
        intent.putExtra("group_qr_content", "yxgroup://join?groupId=" + OPEN_GROUP);
        GroupQRCodeJoinActivity join = start(GroupQRCodeJoinActivity.class, intent);
        TextView name = (TextView) join.findViewById(R.id.groupNameText);
        // The group's name is loaded after the screen opens, so the test waits for it.
        await(() -> "南京仓装卸群".contentEquals(name.getText()));
        join.findViewById(R.id.joinGroupButton).performClick();
        await(() -> server.groups().isMember(OPEN_GROUP, USER) && join.isFinishing());
        Intent chat = nextStarted(join);
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(OPEN_GROUP, chat.getStringExtra("groupId"));
    }

    @Test
    public void job14_anUnknownQrCodeIsReportedInvalid() throws Exception {
        login(USER);
        Intent intent = new Intent(app, GroupQRCodeJoinActivity.class);
        // No group with this id exists on the server, so the screen shows its invalid notice.
        intent.putExtra("group_qr_content", "yxgroup://join?groupId=99999");
        GroupQRCodeJoinActivity join = start(GroupQRCodeJoinActivity.class, intent);
        TextView invalid = (TextView) join.findViewById(R.id.qrInvalidText);
        await(() -> "该二维码已失效".contentEquals(invalid.getText()));
    }

    @Test
    public void job15_theOwnerSendsAGroupCouponFromTheChatsMorePanel() throws Exception {
        login(OWNER);
        GroupChatActivity chat = openGroupChat(host(), "华东干线司机群");
        chat.findViewById(com.mivaro.mobile.yunxin.ui.R.id.quick_ask_image).performClick();
        GridView items = (GridView) chat.findViewById(com.mivaro.mobile.yunxin.ui.R.id.gv_items);
        // The coupon entry is the last item of the more panel.
        int coupon = items.getAdapter().getCount() - 1;
        items.performItemClick(items.getAdapter().getView(coupon, null, items), coupon, coupon);
        Intent listIntent = nextStarted(chat);
        assertEquals(GROUP, listIntent.getStringExtra(GroupCouponListActivity.GROUP_ID));
        GroupCouponListActivity list = start(GroupCouponListActivity.class, listIntent);
        RecyclerView coupons = (RecyclerView) list.findViewById(R.id.voucherListView);
        await(() -> coupons.getAdapter().getItemCount() == 1);
        // Zero specs mean unspecified size. The list is laid out by hand so that its first row
        // exists as a child that can be clicked.
        coupons.measure(0, 0);
        coupons.layout(0, 0, 480, 800);
        coupons.getChildAt(0).performClick();
        Intent detailIntent = nextStarted(list);
        GroupCouponDetailActivity detail = start(GroupCouponDetailActivity.class, detailIntent);
        TextView remaining = (TextView) detail.findViewById(R.id.couponTotal).findViewById(R.id.columnValue);
        // The detail's remaining count of 2 and the enabled send button both show its data has
        // loaded.
        await(() -> "2".contentEquals(remaining.getText()) && detail.findViewById(R.id.sendButton).isEnabled());
        detail.findViewById(R.id.sendButton).performClick();

        // the coupon goes back through the list to the chat, which sends it to the group
        Intent picked = shadowOf(detail).getResultIntent();
        // The detail's result goes to the list, and the list's own result then goes to the chat.
        shadowOf(list).receiveResult(detailIntent, Activity.RESULT_OK, picked);
        shadowOf(chat).receiveResult(listIntent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        await(() -> !server.groups().groupMessages().isEmpty());
        JsonObject sent = server.groups().groupMessages().get(0);
        assertEquals("401", sent.get("msgType").getAsString());
        // The sent content carries the coupon's activity id.
        assertTrue(sent.get("msgCentent").getAsString().contains("\"activityId\":\"ACT001\""));
    }

    @Test
    public void groupSettings_theOwnerSeesNameAndMembersRenamesAndMutesTheGroup() throws Exception {
        login(OWNER);
        GroupChatActivity chat = openGroupChat(host(), "华东干线司机群");
        // The title bar's right button opens the group settings.
        chat.findViewById(com.mivaro.mobile.yunxin.ui.R.id.btn_right).performClick();
        GroupManagerActivity settings = start(GroupManagerActivity.class, nextStarted(chat));
        RecyclerView members = (RecyclerView) settings.findViewById(R.id.group_member_rv);
        // The adapter may not be set until the members have loaded, so the null check comes first.
        await(() -> members.getAdapter() != null && members.getAdapter().getItemCount() == 2);
        assertEquals("华东干线司机群", ((TextView) settings.findViewById(R.id.group_chat_name_tv)).getText().toString());
        assertEquals("2人", ((TextView) settings.findViewById(R.id.group_member_num_tv)).getText().toString());
        // no nickname of mine in the group yet: the row is empty
        assertEquals("", ((TextView) settings.findViewById(R.id.my_group_nick_tv)).getText().toString());

        settings.findViewById(R.id.group_chat_name_ll).performClick();
        GroupNameChangeActivity rename = start(GroupNameChangeActivity.class, nextStarted(settings));
        ((EditText) rename.findViewById(R.id.group_text_et)).setText("华东干线一队");
        rename.findViewById(R.id.tx_title_calcel).performClick();
        // The rename screen closes once the change is through, and only then is the server's group
        // name checked.
        await(rename::isFinishing);
        assertEquals("华东干线一队", server.groups().group(GROUP).get("groupName").getAsString());

        settings.findViewById(R.id.item_group_banned).performClick();
        // The main looper must run before the confirmation dialog can be tapped.
        ShadowLooper.idleMainLooper();
        tapInLatestDialog("确认");
        // The server's mute field is set to 1.
        await(() -> "1".equals(server.groups().group(GROUP).get("isForbiddenTalk").getAsString()));
    }

    @Test
    public void groupSettings_theMuteQuestionLeftBehindByARotationDoesNotKeepTheScreenBlocked() throws Exception {
        login(OWNER);
        GroupChatActivity chat = openGroupChat(host(), "华东干线司机群");
        chat.findViewById(com.mivaro.mobile.yunxin.ui.R.id.btn_right).performClick();
        // The controller is kept so that the screen can be recreated as a rotation would.
        ActivityController<GroupManagerActivity> settings =
                Robolectric.buildActivity(GroupManagerActivity.class, nextStarted(chat)).setup();
        settings.get().findViewById(R.id.item_group_banned).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // the question can't be cancelled, and the copy brought back by the rotation has lost its buttons
        settings.recreate();
        ShadowLooper.idleMainLooper();
        // After the recreation the latest dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void groupSettings_closedByItsBackButtonStopsListeningForGroupChanges() throws Exception {
        login(OWNER);
        GroupChatActivity chat = openGroupChat(host(), "华东干线司机群");
        // Counted with the chat already open, so listeners the chat holds are part of the
        // baseline.
        int listening = groupListeners(GroupMsgAction.ACTION_GROUP_MANAGER_CHANGE);
        chat.findViewById(com.mivaro.mobile.yunxin.ui.R.id.btn_right).performClick();
        ActivityController<GroupManagerActivity> settings =
                Robolectric.buildActivity(GroupManagerActivity.class, nextStarted(chat)).setup();
        settings.get().findViewById(R.id.btn_back).performClick();
        assertTrue(settings.get().isFinishing());
        // Finishing does not run the rest of the lifecycle here, so the controller drives the
        // screen to destroy.
        settings.pause().stop().destroy();
        // Back to the count from before the screen opened, so the screen removed what it added.
        assertEquals(listening, groupListeners(GroupMsgAction.ACTION_GROUP_MANAGER_CHANGE));
    }

    @Test
    public void myGroups_closedByItsBackButtonStopsListeningForQuitGroups() throws Exception {
        login(USER);
        Activity host = host();
        CustomServiceUtility.launcherNewsList(host);
        NewsListActivity centre = start(NewsListActivity.class, nextStarted(host));
        // Counted before the group list opens, with the message centre already started.
        int listening = groupListeners(GroupMsgAction.ACTION_GROUP_QUIT);
        centre.findViewById(com.mivaro.mobile.yunxin.R.id.group_contact_iv).performClick();
        ActivityController<GroupContactActivity> groups =
                Robolectric.buildActivity(GroupContactActivity.class, nextStarted(centre)).setup();
        groups.get().findViewById(com.mivaro.mobile.yunxin.R.id.btn_back).performClick();
        assertTrue(groups.get().isFinishing());
        // Driven to destroy by hand as above before the listeners are counted again.
        groups.pause().stop().destroy();
        assertEquals(listening, groupListeners(GroupMsgAction.ACTION_GROUP_QUIT));
    }

    /** How many listeners the process-wide group event notifier keeps for the action. */
    @SuppressWarnings("unchecked")
    private static int groupListeners(GroupMsgAction action) throws Exception {
        // Read by reflection from the notifier's private map of listeners by action.
        Field field = YXGroupEventNotifier.class.getDeclaredField("messageListeners");
        field.setAccessible(true);
        List<?> listeners = ((Map<GroupMsgAction, List<?>>) field.get(YXGroupEventNotifier.getInstance())).get(action);
        // An action with no entry counts as zero listeners.
        return listeners == null ? 0 : listeners.size();
    }

    @Test
    public void rows_aMemberTextShowsOnTheLeftWithItsTextSenderAndRole() {
        MsgEntity received = new MsgEntity();
        received.setMsgType("100");
        received.setMsgDirect(1);
        received.setFrom(OWNER);
        received.setMsgContent("收到，七点到");
        GroupMemberEntity owner = new GroupMemberEntity();
        owner.setName("李调度");
        owner.setGroupMemberRole("2");
        // A set-up chat activity serves only as the host context for the adapter.
        SuningBaseActivity host = Robolectric.buildActivity(PointChatActivity.class).setup().get();
        GroupChatMsgViewAdapter adapter = new GroupChatMsgViewAdapter(host, Collections.singletonList(received), null, null);
        // Maps the sender's id to the member entity from which the row takes the shown name and
        // role label.
        adapter.putExtraInfo(Collections.singletonMap(OWNER, owner));
        // Built with no view to reuse and no parent.
        View row = adapter.getView(0, null, null);
        assertTrue(row instanceof GroupTextLeftMessageView);
        assertEquals("收到，七点到", ((TextView) row.findViewById(com.mivaro.mobile.yunxin.ui.R.id.item_text)).getText().toString());
        assertEquals("李调度", ((TextView) row.findViewById(com.mivaro.mobile.yunxin.ui.R.id.item_name)).getText().toString());
        // Role 2 is shown with the owner's label.
        assertEquals("群主", ((TextView) row.findViewById(com.mivaro.mobile.yunxin.ui.R.id.item_role)).getText().toString());
    }

    @Test
    public void membersWhoseNameIsNoLetterAreListedLast() {
        GroupMemberEntity digit = member("#");
        GroupMemberEntity li = member("li");
        GroupMemberEntity an = member("An");
        List<GroupMemberEntity> members = new ArrayList<>(Arrays.asList(digit, li, an));
        // Letters sort before the #, although the # (code 35) comes before A (65) in plain string
        // order, so a simple comparison would put it first.
        Collections.sort(members, new PinYinComparator());
        assertEquals(Arrays.asList(an, li, digit), members);
    }

    /**
     * Only the pinyin is set, since the comparator is checked on that field alone.
     */
    private static GroupMemberEntity member(String pinyin) {
        GroupMemberEntity entity = new GroupMemberEntity();
        entity.setHumpPinYin(pinyin);
        return entity;
    }
}
