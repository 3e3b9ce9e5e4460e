package com.mivaro.mobile.yunxin.groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.group.GroupConversationInfoEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseOpenHelper;
import com.mivaro.mobile.yunxin.common.service.im.event.ConnectAction;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MessageEvent;
import com.mivaro.mobile.yunxin.common.service.im.listener.ConnectEventListener;
import com.mivaro.mobile.yunxin.common.service.im.listener.MessageEventListener;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.activity.PointChatActivity;
import com.mivaro.mobile.yunxin.depend.YunXinUtils;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.event.GroupChatUpdateEvent;
import com.mivaro.mobile.yunxin.groupchat.event.GroupMsgAction;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupEventNotifier;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.chatview.GroupChatMsgViewAdapter;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.grouptext.GroupTextLeftMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.ModifyGroupNickActivity;
import com.mivaro.mobile.yunxin.groupchat.groupmember.PinYinComparator;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean.QRCodeVerifyEntity;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.network.GroupJoinProcessor;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.network.GroupQRCodeVerifyProcessor;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean.CouponListEntity;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp.contract.CouponListPageContract;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp.present.CouponListPagePresentImp;
import com.mivaro.mobile.yunxin.service.ChatService;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.bean.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.im.ImServer;

/**
 * The group chat against the IM server stand-in (its group part, standin.im.GroupStandIn): send
 * and receive group messages, my nickname in the group, join by QR code and the group coupons
 * (libs jobs 12-15), the received group text row, then the rules those rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class YunxinGroupTest {
    private static final String USER = "D10001";
    private static final String OTHER = "Y10001";
    private static final String GROUP = "20001";

    private ImServer server;
    private Application app;
    private ServiceController<ChatService> service;
    private final List<ConnectAction> connectEvents = Collections.synchronizedList(new ArrayList<ConnectAction>());
    private final ConnectEventListener connectListener = new ConnectEventListener() {
        @Override
        public void onEvent(ConnectAction action, String msg) {
            connectEvents.add(action);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new ImServer();
        System.setProperty(YunxinChatConfig.SERVER_PROPERTY, server.baseUrl());
        System.setProperty(YunxinChatConfig.IM_ADDRESS_PROPERTY, server.imAddress());
        app = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.setUserId(USER);
        user.setUserName("张师傅");
        user.setToken("token-" + USER);
        SNTransportApplication.getInstance().setmUser(user);
        EventNotifier.getInstance().registerConnectEventListener(connectListener);
        YunXinUtils.login(app);
        Intent started = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(ChatService.class, started).create().startCommand(0, 1);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return connectEvents.contains(ConnectAction.ACTION_CONN_SUCCESS);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        EventNotifier.getInstance().unregisterConnectEventListener(connectListener);
        if (service != null) {
            service.destroy();
        }
        server.stop();
        System.clearProperty(YunxinChatConfig.SERVER_PROPERTY);
        System.clearProperty(YunxinChatConfig.IM_ADDRESS_PROPERTY);
        for (Class<?> type : new Class<?>[]{DataBaseOpenHelper.class, YunxinChatConfig.class,
                ConnectionManager.class, ChatManager.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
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
        YXGroupChatDataBaseManager.insertGroupMessage(app, msg);
        ChatManager.getInstance().sendGroupPacket(new Packet<>(ChatManager.buildGenerateMsgHeader(msg),
                ChatManager.buildGenerateMsgBody(msg)), null);
        return msg;
    }

    @Test
    public void job12_aGroupTextReachesTheGroupAndIsMarkedSent() throws Exception {
        final MsgEntity msg = sendGroupText("明早七点装车");
        await(new Callable<Boolean>() {
            public Boolean call() {
                MsgEntity stored = YXGroupChatDataBaseManager.queryGroupMessageByMsgId(app, msg.getMsgId());
                // the receipt marks the message sent and then stores its sequence
                return stored != null && stored.getMsgStatus() == 3
                        && YXGroupChatDataBaseManager.queryMsgVersionById(app, msg.getMsgId()) == 1L;
            }
        });
        JsonObject sent = server.groups().groupMessages().get(0);
        assertEquals("明早七点装车", sent.get("msgCentent").getAsString());
        assertEquals("1", sent.get("msgSeq").getAsString());
        assertEquals(1L, YXGroupChatDataBaseManager.queryMsgVersionById(app, msg.getMsgId()));
    }

    @Test
    public void job12_aMemberMessageIsStoredAndReachesTheOpenChat() throws Exception {
        final List<MessageEvent> events = Collections.synchronizedList(new ArrayList<MessageEvent>());
        MessageEventListener chat = new MessageEventListener() {
            @Override
            public void onEvent(MessageEvent event) {
                events.add(event);
            }
        };
        // the group and its member as the group list has stored them
        GroupConversationInfoEntity group = new GroupConversationInfoEntity();
        group.setConversationId("G" + GROUP);
        group.setSessionName("华东干线司机群");
        group.setCurrentMessageSeq("0");
        GroupConversationInfoEntity.SessionProperty property = new GroupConversationInfoEntity.SessionProperty();
        property.setIsDismiss("0");
        property.setIsQuit("0");
        group.setSessionProperty(property);
        com.mivaro.mobile.yunxin.groupchat.business.YXGroupChatMsgHelper.handleGroupConversation(app, group, false);
        GroupMemberEntity other = new GroupMemberEntity();
        other.setGroupId(GROUP);
        other.setFriendId(OTHER);
        other.setName("李调度");
        other.setGroupMemberRole("2");
        YXGroupChatDataBaseManager.insertGroupMember(app, other);
        YXGroupEventNotifier.getInstance().registerMessageEventListener(GroupMsgAction.ACTION_GROUP_CHAT_NEW_MSG, chat);
        try {
            final String msgId = server.groups().deliverGroupText(OTHER, GROUP, "收到，七点到");
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return YXGroupChatDataBaseManager.existGroupMsgByMsgId(app, msgId);
                }
            });
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return !events.isEmpty();
                }
            });
            GroupChatUpdateEvent event = (GroupChatUpdateEvent) events.get(0);
            assertEquals("6", event.getType());
            assertEquals("收到，七点到", event.getMessage().getMsgContent());
            assertEquals(OTHER, event.getMessage().getFrom());
        } finally {
            YXGroupEventNotifier.getInstance().unregisterMessageEventListener(chat);
        }
    }

    @Test
    public void job13_myGroupNicknameIsSavedButANumberOnlyNameIsRefused() throws Exception {
        Intent intent = new Intent(app, ModifyGroupNickActivity.class);
        intent.putExtra(ModifyGroupNickActivity.GROUP_ID, GROUP);
        intent.putExtra(ModifyGroupNickActivity.GROUP_MEMBER_NICKNAME, "张师傅");
        ModifyGroupNickActivity activity = Robolectric.buildActivity(ModifyGroupNickActivity.class, intent).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.group_nick_et);
        input.setText("12345");
        activity.findViewById(R.id.tx_title_calcel).performClick();
        assertEquals("群昵称格式有误，请重输", ShadowToast.getTextOfLatestToast());
        assertNull(server.groups().nickName(GROUP, USER));

        input.setText("张师傅_沪A");
        activity.findViewById(R.id.tx_title_calcel).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "张师傅_沪A".equals(server.groups().nickName(GROUP, USER));
            }
        });
    }

    @Test
    public void job14_aScannedGroupQrIsCheckedAndJoined() throws Exception {
        final List<Object> results = Collections.synchronizedList(new ArrayList<Object>());
        new GroupQRCodeVerifyProcessor(app, new GroupQRCodeVerifyProcessor.OnQRCodeVerifyListener() {
            public void onQRCodeInEffect(QRCodeVerifyEntity entity) {
                results.add(entity);
            }

            public void onQRCodeInvalid(String msg) {
                results.add("invalid:" + msg);
            }

            public void onFail(String errorMsg) {
                results.add("fail:" + errorMsg);
            }
        }).post("yxgroup://join?groupId=" + GROUP);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !results.isEmpty();
            }
        });
        QRCodeVerifyEntity verified = (QRCodeVerifyEntity) results.get(0);
        assertEquals("华东干线司机群", verified.getGroup().getGroupName());

        results.clear();
        new GroupJoinProcessor(app, new GroupJoinProcessor.GroupResultListener() {
            public void onSuccess(GroupConversationInfoEntity data) {
                results.add(data);
            }

            public void onFail(String errorCode, String errorMsg) {
                results.add("fail:" + errorMsg);
            }
        }).post(verified.getGroup().getGroupId(), verified.getChannel());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !results.isEmpty();
            }
        });
        assertEquals("G" + GROUP, ((GroupConversationInfoEntity) results.get(0)).getConversationId());
        assertTrue(server.groups().isMember(GROUP, USER));
    }

    @Test
    public void job14_anUnknownQrCodeIsReportedInvalid() throws Exception {
        final List<String> results = Collections.synchronizedList(new ArrayList<String>());
        new GroupQRCodeVerifyProcessor(app, new GroupQRCodeVerifyProcessor.OnQRCodeVerifyListener() {
            public void onQRCodeInEffect(QRCodeVerifyEntity entity) {
                results.add("joined");
            }

            public void onQRCodeInvalid(String msg) {
                results.add(msg);
            }

            public void onFail(String errorMsg) {
                results.add("fail");
            }
        }).post("yxgroup://join?groupId=99999");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !results.isEmpty();
            }
        });
        assertEquals("该二维码已失效", results.get(0));
    }

    @Test
    public void job15_theGroupCouponsAreListed() throws Exception {
        final List<CouponListEntity> pages = Collections.synchronizedList(new ArrayList<CouponListEntity>());
        CouponListPageContract.ICouponListPageView view = new CouponListPageContract.ICouponListPageView() {
            public void showLoadView() {
            }

            public void closeLoadView() {
            }

            public void netWorkError() {
                pages.add(null);
            }

            public void refreshCouponListPage(CouponListEntity couponListEntity) {
                pages.add(couponListEntity);
            }
        };
        new CouponListPagePresentImp(view).requestData(app, GROUP);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !pages.isEmpty();
            }
        });
        CouponListEntity page = pages.get(0);
        assertEquals(1, page.getActInfoList().size());
        assertEquals("ACT001", page.getActInfoList().get(0).getActivityId());
        assertEquals("20", page.getActInfoList().get(0).getCouponValue());
    }

    @Test
    public void rows_aMemberTextShowsOnTheLeftWithItsTextSenderAndRole() {
        MsgEntity received = new MsgEntity();
        received.setMsgType("100");
        received.setMsgDirect(1);
        received.setFrom(OTHER);
        received.setMsgContent("收到，七点到");
        GroupMemberEntity owner = new GroupMemberEntity();
        owner.setName("李调度");
        owner.setGroupMemberRole("2");
        SuningBaseActivity host = Robolectric.buildActivity(PointChatActivity.class).setup().get();
        GroupChatMsgViewAdapter adapter = new GroupChatMsgViewAdapter(host, Collections.singletonList(received), null, null);
        adapter.putExtraInfo(Collections.singletonMap(OTHER, owner));
        View row = adapter.getView(0, null, null);
        assertTrue(row instanceof GroupTextLeftMessageView);
        assertEquals("收到，七点到", ((TextView) row.findViewById(com.mivaro.mobile.yunxin.ui.R.id.item_text)).getText().toString());
        assertEquals("李调度", ((TextView) row.findViewById(com.mivaro.mobile.yunxin.ui.R.id.item_name)).getText().toString());
        assertEquals("群主", ((TextView) row.findViewById(com.mivaro.mobile.yunxin.ui.R.id.item_role)).getText().toString());
    }

    @Test
    public void membersWhoseNameIsNoLetterAreListedLast() {
        GroupMemberEntity digit = member("#");
        GroupMemberEntity li = member("li");
        GroupMemberEntity an = member("An");
        List<GroupMemberEntity> members = new ArrayList<>(Arrays.asList(digit, li, an));
        Collections.sort(members, new PinYinComparator());
        assertEquals(Arrays.asList(an, li, digit), members);
    }

    private static GroupMemberEntity member(String pinyin) {
        GroupMemberEntity entity = new GroupMemberEntity();
        entity.setHumpPinYin(pinyin);
        return entity;
    }
}
