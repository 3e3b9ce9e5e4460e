package com.mivaro.mobile.yunxin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseOpenHelper;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.depend.YunXinUtils;
import com.mivaro.mobile.yunxin.service.ChatService;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.bean.UserInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.im.ImServer;

/**
 * Test side of the IM plug-in: the IM stand-in with the client pointed at it, a user logged in to
 * the app and to IM the way the host does it (YunXinUtils.login), the screens the plug-in starts,
 * and the reset of what the IM core keeps for the process.
 */
public final class YunxinTestSupport {
    public final ImServer server;
    private ServiceController<ChatService> service;

    public YunxinTestSupport() throws Exception {
        this(new File(System.getProperty("standin.data.dir", "stubs/data"), "im.json"));
    }

    /** The IM stand-in seeded from the file, with im_groups.json beside it. */
    public YunxinTestSupport(File imData) throws Exception {
        // an earlier test's IM threads may still have set these up again with its application after its stop
        forgetProcessState();
        server = new ImServer(imData);
        System.setProperty(YunxinChatConfig.SERVER_PROPERTY, server.baseUrl());
        System.setProperty(YunxinChatConfig.IM_ADDRESS_PROPERTY, server.imAddress());
    }

    /** The user as the app's login leaves it (D10001 张师傅, Y10001 李调度). */
    public static void logInToApp(String userId) {
        UserInfo user = new UserInfo();
        user.setUserId(userId);
        user.setUserName("Y10001".equals(userId) ? "李调度" : "张师傅");
        user.setToken("token-" + userId);
        SNTransportApplication.getInstance().setmUser(user);
    }

    /** Logs the user in to the app, then YunXinUtils.login starts the chat service, which connects. */
    public void login(String userId) throws Exception {
        logInToApp(userId);
        YunXinUtils.login(RuntimeEnvironment.getApplication());
        service = Robolectric.buildService(ChatService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        await(() -> server.isOnline(userId));
    }

    public void stop() throws Exception {
        if (service != null) {
            service.destroy();
        }
        server.stop();
        System.clearProperty(YunxinChatConfig.SERVER_PROPERTY);
        System.clearProperty(YunxinChatConfig.IM_ADDRESS_PROPERTY);
        forgetProcessState();
    }

    /** Drops what the IM keeps for the process: each test has its own application. */
    private static void forgetProcessState() throws Exception {
        // the chats of earlier tests stay registered with the process-wide broadcast manager and event notifier
        Field listeners = EventNotifier.class.getDeclaredField("messageListeners");
        listeners.setAccessible(true);
        ((java.util.Map<?, ?>) listeners.get(EventNotifier.getInstance())).clear();
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // the IM core keeps these for the process; each test has its own application
        for (Class<?> type : new Class<?>[]{DataBaseOpenHelper.class, YunxinChatConfig.class,
                ConnectionManager.class, ChatManager.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Runs the main looper (and its clock) until the condition holds; answers come on other threads. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** The screen the activity (or, for a plug-in start, the application) started last, as the manifest declares it. */
    public static Intent nextStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("no screen started", intent);
        // a screen the manifest does not declare cannot be started on a device
        assertNotNull(intent.getComponent() + " not declared",
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        return intent;
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
