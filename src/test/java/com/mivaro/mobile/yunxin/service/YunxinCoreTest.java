/*
 * Runs the chat layer end to end under Robolectric against the ImServer held by YunxinTestSupport.
 * setUp logs USER into the app and starts collecting connection events; the login helper then
 * starts ChatService by hand and waits for a successful connection. Tests send, receive and store
 * messages through ChatManager and DataBaseManager, and check what the server recorded. They also
 * show a push notification while the app is in the background and round-trip a packet through the
 * Netty codec. tearDown undoes listener registration, the service and the server in that order.
 */
package com.mivaro.mobile.yunxin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.mivaro.mobile.yunxin.YunxinTestSupport;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.service.im.event.ConnectAction;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.listener.ConnectEventListener;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.PacketDecoder;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.PacketEncoder;
import com.mivaro.mobile.yunxin.depend.YunXinUtils;
import com.mivaro.sntransports.acticity.login.InitialActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.DataOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import io.netty.buffer.ByteBuf;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import standin.im.ImServer;

import static com.mivaro.mobile.yunxin.YunxinTestSupport.await;
import static com.mivaro.mobile.yunxin.YunxinTestSupport.logInToApp;

/**
 * The IM core against the IM server stand-in: the chat service connects, sends, receives and
 * shows IM-delivered dispatch pushes, whose tap opens the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class YunxinCoreTest {
    /**
     * App login and IM user for every test except the two that switch users; the server expects
     * this ID, and textMessage uses it as the sender.
     */
    private static final String USER = "D10001";
    /**
     * Channel shared by textMessage, conversation() and the DataBaseManager queries, so rows
     * written by one are found by the others.
     */
    private static final String CHANNEL = "YX_CHANNEL_ORDER";

    private YunxinTestSupport im;
    private ImServer server;
    private Application app;
    private ServiceController<ChatService> service;
    /**
     * Synchronized because connection events may arrive off the test thread while await polls this
     * list from the test thread.
     */
    private final List<ConnectAction> connectEvents = Collections.synchronizedList(new ArrayList<ConnectAction>());
    /**
     * Records only the action; the message text is ignored because tests wait for a specific
     * ConnectAction.
     */
    private final ConnectEventListener connectListener = new ConnectEventListener() {
        @Override
        public void onEvent(ConnectAction action, String msg) {
            connectEvents.add(action);
        }
    };

    @Before
    public void setUp() throws Exception {
        im = new YunxinTestSupport();
        server = im.server;
        app = RuntimeEnvironment.getApplication();
        // Done before the listener is registered, so no connect event is raised yet; connection
        // begins only when a test calls YunXinUtils.login.
        logInToApp(USER);
        // EventNotifier is reached through getInstance, so the listener outlives this test object
        // unless tearDown removes it.
        EventNotifier.getInstance().registerConnectEventListener(connectListener);
    }

    @After
    public void tearDown() throws Exception {
        // Unregistering first stops events from the service shutdown below from landing in this
        // test's list.
        EventNotifier.getInstance().unregisterConnectEventListener(connectListener);
        // The codec and storage tests never build a service, so the field stays null for them.
        if (service != null) {
            service.destroy();
        }
        im.stop();
    }

    /** YunXinUtils.login starts the chat service, which connects to the IM server. */
    private void login() throws Exception {
        // Under Robolectric this only queues the start request; the service does not run until it
        // is built below.
        YunXinUtils.login(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ChatService.class.getName(), started.getComponent().getClassName());
        // Builds the queued intent's service by hand and runs onCreate then onStartCommand with
        // flags 0 and startId 1, which is what actually opens the connection.
        service = Robolectric.buildService(ChatService.class, started).create().startCommand(0, 1);
        // Every later step assumes a live connection, so the helper blocks until the success event
        // has been seen.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return connectEvents.contains(ConnectAction.ACTION_CONN_SUCCESS);
            }
        });
    }

    private MsgEntity textMessage(String content) {
        MsgEntity msg = new MsgEntity();
        // A random ID keeps each message distinct in the database and on the server.
        msg.setMsgId(UUID.randomUUID().toString());
        msg.setMsgType("100");
        msg.setMsgContent(content);
        msg.setChatType("1");
        // Gives "CHAT-YX_CHANNEL_ORDER", the same chatId conversation() uses, so the message and
        // its conversation agree.
        msg.setChatId("CHAT-" + CHANNEL);
        msg.setChannelId(CHANNEL);
        msg.setFrom(USER);
        msg.setTo("KF0001");
        msg.setAppCode("SNXX");
        msg.setSendMsgBizType("0001");
        msg.setMsgStatus(1);
        msg.setMsgTime(System.currentTimeMillis());
        return msg;
    }

    private ConversationEntity conversation() {
        ConversationEntity conversation = new ConversationEntity();
        conversation.setChannelId(CHANNEL);
        conversation.setChatId("CHAT-" + CHANNEL);
        return conversation;
    }

    @Test
    public void job1_loginConnectsAuthenticatesAndRegistersTheDevice() throws Exception {
        login();
        assertTrue(server.isOnline(USER));
        assertTrue(ConnectionManager.getInstance().isConnected());
        // The first packet the server recorded under biz 0006 must carry this user and the session
        // ID the client holds.
        JsonObject connect = server.received("0006").get(0).getAsJsonObject("body");
        assertEquals(USER, connect.get("userID").getAsString());
        assertEquals(ConnectionManager.getInstance().getSessionId(), connect.get("sessionID").getAsString());
        // The 0002 packet can arrive after the success event, so it is awaited rather than
        // asserted at once.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !server.received("0002").isEmpty();
            }
        });
    }

    @Test
    public void job1_sameUserConnectingElsewhereIsAConflict() throws Exception {
        login();
        // another device opens the same session
        JsonObject head = new JsonObject();
        head.addProperty("id", "other-device");
        head.addProperty("biz", "0006");
        head.addProperty("type", "1");
        JsonObject body = new JsonObject();
        body.addProperty("userID", USER);
        body.addProperty("sessionID", ConnectionManager.getInstance().getSessionId());
        JsonObject packet = new JsonObject();
        packet.add("head", head);
        packet.add("body", body);
        // Encoded by hand in the same frame layout the codec test checks: a 4-byte big-endian
        // length from writeInt, then the JSON bytes.
        byte[] bytes = packet.toString().getBytes("UTF-8");
        // imAddress is "host:port"; the two parts feed the raw socket.
        String[] address = server.imAddress().split(":");
        try (Socket other = new Socket(address[0], Integer.parseInt(address[1]))) {
            DataOutputStream out = new DataOutputStream(other.getOutputStream());
            out.writeInt(bytes.length);
            out.write(bytes);
            out.flush();
            // The socket stays open inside the try block until the client reports the conflict; it
            // is closed only after that.
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return connectEvents.contains(ConnectAction.ACTION_CONN_CONFLICT);
                }
            });
        }
    }

    @Test
    public void job4_sendTextMessageIsStoredByTheServerAndMarkedSent() throws Exception {
        login();
        final MsgEntity msg = textMessage("货什么时候到？");
        ChatManager.getInstance().sendTextMessage(conversation(), msg);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Reads the first stored row of the channel and waits until its status moves from
                // the 1 set in textMessage to 3.
                List<MsgEntity> stored = DataBaseManager.queryMessage(app, CHANNEL, 0, 10);
                return !stored.isEmpty() && stored.get(0).getMsgStatus() == 3;
            }
        });
        // The server stores the message body with the msgCentent key, which is what these
        // assertions read.
        JsonObject sent = server.sentMessages().get(0);
        assertEquals("货什么时候到？", sent.get("msgCentent").getAsString());
        assertEquals(USER, sent.get("from").getAsString());
    }

    @Test
    public void job4_messageSentWhileOfflineIsResentAfterReconnect() throws Exception {
        login();
        // Cuts the client off on the server side; waiting on isConnected makes sure the send below
        // happens while offline.
        server.drop(USER);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !ConnectionManager.getInstance().isConnected();
            }
        });
        ChatManager.getInstance().sendTextMessage(conversation(), textMessage("在吗"));
        // A count of exactly one shows the queued message reached the server once after the client
        // came back.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return server.sentMessages().size() == 1;
            }
        });
        assertEquals("在吗", server.sentMessages().get(0).get("msgCentent").getAsString());
    }

    @Test
    public void job10_receivedMessageIsStoredUnreadAndThenMarkedRead() throws Exception {
        login();
        // The returned ID is what the client stores, so the wait below can look it up.
        final String msgId = server.deliverMessage(USER, "KF0001", CHANNEL, "100", "您的货物已发出");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return DataBaseManager.existMessageByMsgId(app, msgId);
            }
        });
        // A delivered message counts as unread until the read state is updated; setting it to 1
        // brings the count from 1 to 0.
        assertEquals(1, DataBaseManager.queryMessageUnReadNum(app, CHANNEL));
        DataBaseManager.updateMessageReadState(app, CHANNEL, 1);
        assertEquals(0, DataBaseManager.queryMessageUnReadNum(app, CHANNEL));
    }

    @Test
    public void job11_dispatchPushInBackgroundPostsANotification() throws Exception {
        login();
        // in the background the app's own task is still listed, but its process is not in front
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, InitialActivity.class);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), new String[]{app.getPackageName()});
        // A service-level importance rather than a foreground one is what makes the process count
        // as not in front.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
        shadowOf(am).setProcesses(Collections.singletonList(process));
        // deliverPush returns whether the server handed the push to an online user, so false would
        // mean it never reached the client.
        assertTrue(server.deliverPush(USER, "新调度任务", "9101", "请于18:00前到南京仓装货"));
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !shadowOf(manager).getAllNotifications().isEmpty();
            }
        });
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("新调度任务", shadowOf(notification).getContentTitle().toString());
        assertEquals("请于18:00前到南京仓装货", shadowOf(notification).getContentText().toString());
        // a tap opens the app's start
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // targetActivity is set when the intent resolves to an activity alias, so the tap lands on
        // an alias whose target is InitialActivity.
        assertEquals(InitialActivity.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.targetActivity);
    }

    @Test
    public void userUnknownToTheImServerFailsToConnect() throws Exception {
        // Replaces the USER login from setUp with an ID the server does not know; login() is not
        // used because it waits for success.
        logInToApp("X99999");
        YunXinUtils.login(app);
        service = Robolectric.buildService(ChatService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return connectEvents.contains(ConnectAction.ACTION_CONN_FAILED);
            }
        });
        assertFalse(server.isOnline("X99999"));
        // No 0006 packet means the connection failed before that packet was sent.
        assertTrue(server.received("0006").isEmpty());
    }

    @Test
    public void packetsAreLengthFramedJsonWithHeadAndBody() {
        // Encoder and decoder share this configuration, so only fields marked with Expose are
        // written and read back.
        GsonBuilder gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
        // Mirrors a client pipeline: the frame decoder reads a 4-byte length and strips it, and
        // the prepender adds that length on the way out.
        EmbeddedChannel client = new EmbeddedChannel(new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE, 0, 4, 0, 4),
                new LengthFieldPrepender(4), new PacketEncoder(gson.create()), new PacketDecoder(gson.create()));
        Header header = new Header();
        header.setId("id-1");
        header.setBiz("0030");
        header.setType("1");
        Map<String, String> body = new HashMap<>();
        body.put("heartType", "1");
        client.writeOutbound(new Packet<>(header, body));
        ByteBuf frame = client.alloc().buffer();
        // The prepender may emit the length and the payload as separate buffers, so all parts are
        // joined into one frame and each part is released once copied.
        for (ByteBuf part; (part = client.readOutbound()) != null; ) {
            frame.writeBytes(part);
            part.release();
        }
        // For a JSON payload of N bytes the frame holds N + 4 bytes and its first int is N.
        assertEquals(frame.readableBytes() - 4, frame.getInt(0));
        client.writeInbound(frame);
        Packet<Map<String, ?>> decoded = client.readInbound();
        assertEquals("0030", decoded.getHead().getBiz());
        assertEquals("1", decoded.getBody().get("heartType"));
        // a frame that is not a packet is dropped
        client.writeInbound(client.alloc().buffer().writeInt(3).writeBytes("abc".getBytes()));
        assertNull(client.readInbound());
    }

    @Test
    public void storedDataBelongsToTheLoggedInUserAndExpiredPushesAreDeleted() {
        // Runs without a service; storage works for the user logged in by setUp.
        DataBaseManager.insertMessage(app, textMessage("mine"));
        assertEquals(1, DataBaseManager.queryMessage(app, CHANNEL, 0, 10).size());
        PushMsgEntity push = new PushMsgEntity();
        push.setMsgId("P1");
        push.setChannelId("push");
        // The push is 10000 ms old with a time-to-live of "5", which the test expects
        // deletePushMessageWhenTimeToLive to treat as expired.
        push.setMsgTime(System.currentTimeMillis() - 10000);
        push.setMsgTimeToLive("5");
        DataBaseManager.insertPushMsg(app, push, false);
        assertNotNull(DataBaseManager.queryPushMessageByMsgId(app, "P1"));
        DataBaseManager.deletePushMessageWhenTimeToLive(app);
        assertNull(DataBaseManager.queryPushMessageByMsgId(app, "P1"));

        // After switching the app login to another user and nulling the config's user info, the
        // same channel query finds nothing, so stored messages are read per logged-in user.
        logInToApp("Y10001");
        YunxinChatConfig.getInstance(app).setUserInfo(null);
        assertTrue(DataBaseManager.queryMessage(app, CHANNEL, 0, 10).isEmpty());
    }
}
