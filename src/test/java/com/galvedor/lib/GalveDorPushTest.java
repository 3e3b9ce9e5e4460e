/*
 * Drives the push library against a local PushServer under Robolectric. setUp points the library
 * at the server, initialises push with a fixed app code and device mapping, and installs a
 * receiver that collects messages. Tests fake channel callbacks through the Mi and MZ receiver
 * classes and then check what the server stored or what the app received. Registration outcomes go
 * to events and delivered messages to received. gather turns the asynchronous gather callbacks
 * into a blocking call.
 */
package com.galvedor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.content.Context;

import com.galvedor.lib.bean.GalveDorConfig;
import com.galvedor.lib.bean.YxAppInfo;
import com.galvedor.lib.bean.YxMessage;
import com.galvedor.lib.inter.GalveDorReceiver;
import com.galvedor.lib.inter.GalveDorRegisterResultReceiver;
import com.galvedor.lib.inter.YxDeviceType;
import com.galvedor.lib.inter.YxGatherInfoReceiver;
import com.galvedor.lib.meizu.GalveDorMZReceiver;
import com.galvedor.lib.utils.YxUrlUtils;
import com.galvedor.lib.xiaomi.GalveDorMiReceiver;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.push.PushServer;

@RunWith(RobolectricTestRunner.class)
public class GalveDorPushTest {

    private PushServer server;
    private Application app;
    /**
     * Synchronized, so additions from a callback thread and the test thread's reads don't race.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private final List<YxMessage> received = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new PushServer();
        // Set before initPush so the library's requests reach this server; tearDown clears it
        // again.
        System.setProperty(YxUrlUtils.SERVER_PROPERTY, server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        initPush();
        // Both delivery callbacks add to the same list, so each test reads the first entry.
        GalveDorManager.setPushReceiver(new GalveDorReceiver() {
            public void onMessageReceive(Context context, YxMessage message) { received.add(message); }
            public void onNotificationClicked(Context context, YxMessage message) { received.add(message); }
            public Notification onNotification(Context context, YxMessage message) { return null; }
        });
    }

    /** As utils.PushHelper sets it up; this phone's maker maps to the Xiaomi channel. */
    private void initPush() {
        // Called again by tests that change ShadowBuild's manufacturer, so the channel is chosen
        // for that phone.
        GalveDorManager.initPush(app, new GalveDorConfig.Builder("SNXX").setEnv("prd")
                .setDeviceType(new YxDeviceType() {
                    public YxDevice miDevice() { return YxDevice.MI; }
                    public YxDevice mzDevice() { return YxDevice.MEIZU; }
                    public YxDevice hwDevice() { return YxDevice.HUAWEI; }
                    public YxDevice umDevice() { return YxDevice.MI; }
                    public YxDevice oppoDevice() { return YxDevice.UMENG; }
                    public YxDevice vivoDevice() { return YxDevice.UMENG; }
                }).build(), new GalveDorRegisterResultReceiver() {
            // Records success as registered plus the token and failure as failed plus the code,
            // which tests compare with events.get(0).
            public void onPushRegisterSuccess(String token) { events.add("registered:" + token); }
            public void onPushRegisterFailure(String code, String message) { events.add("failed:" + code); }
        });
    }

    @After
    public void tearDown() {
        System.clearProperty(YxUrlUtils.SERVER_PROPERTY);
        // Stopping the server and clearing the property lets the next test start from a fresh
        // server.
        server.stop();
    }

    private void register(String regId) {
        List<String> arguments = new ArrayList<>();
        arguments.add(regId);
        // Fakes the Mi channel's register command result, with regId as its only argument.
        new GalveDorMiReceiver().onReceiveRegisterResult(app, new MiPushCommandMessage("register", 0L, null, arguments));
    }

    private String gather(boolean device, YxAppInfo info) throws InterruptedException {
        // The callback fills a one-element array and releases the latch; the 30-second wait below
        // fails the test if neither callback arrives.
        final String[] answer = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        YxGatherInfoReceiver receiver = new YxGatherInfoReceiver() {
            public void onGatherInfoSuccess(String token) { answer[0] = "ok:" + token; done.countDown(); }
            public void onGatherInfoFailure(String error) { answer[0] = "fail:" + error; done.countDown(); }
        };
        if (device) {
            GalveDorManager.gatherDeviceInfo(app, info, receiver);
        } else {
            GalveDorManager.gatherUserInfo(app, info, receiver);
        }
        assertTrue(done.await(30, TimeUnit.SECONDS));
        return answer[0];
    }

    /** Job 48: after the channel registers, device and user info reach the push server. */
    @Test
    public void reportDeviceAndUserInfoToPushServer() throws Exception {
        // Registration comes first because device info needs a push token; the refusal test shows
        // what happens without one.
        register("mi-reg-1");
        assertEquals("registered:mi-reg-1", events.get(0));

        String deviceAnswer = gather(true, new YxAppInfo.DeviceInfoBuilder("1").build());
        assertTrue(deviceAnswer, deviceAnswer.startsWith("ok:"));
        // The server files the device record under the registration id, so it is looked up by
        // mi-reg-1.
        JSONObject device = server.device("mi-reg-1");
        assertNotNull(device);
        assertEquals("SNXX", device.getString("appCode"));
        assertEquals(2, device.getInt("devicePushType"));

        String userAnswer = gather(false, new YxAppInfo.UserInfoBuilder("user-7").build());
        assertTrue(userAnswer, userAnswer.startsWith("ok:"));
        // The user info is filed under the same registration id as the device.
        assertEquals("user-7", server.user("mi-reg-1"));
    }

    /** On a Umeng phone the user info also carries the token as youMengToken, form-encoded. */
    @Test
    public void umengUserInfoCarriesItsTokenIntact() throws Exception {
        // initPush runs again after the maker changes, so the library picks a channel for that
        // maker.
        ShadowBuild.setManufacturer("OPPO");
        initPush();
        // Feeds the token straight into the registration receiver instead of going through a
        // channel callback.
        GalveDorManager.mMiPushRegisterResultReceiver.onPushRegisterSuccess("um/a+b=c&d");

        String answer = gather(false, new YxAppInfo.UserInfoBuilder("user-8").build());
        assertTrue(answer, answer.startsWith("ok:"));
        // The token holds '/', '+', '=' and '&', which form encoding must escape; unescaped, '+'
        // would read back as a space, and '&' and '=' would split it into extra fields.
        assertEquals("um/a+b=c&d", server.youMengToken("um/a+b=c&d"));
    }

    /** Without a registered token the device info is incomplete and is refused before any request. */
    @Test
    public void deviceInfoWithoutPushTokenIsRefused() throws Exception {
        // No register call runs here, so no push token exists when gather runs.
        String answer = gather(true, new YxAppInfo.DeviceInfoBuilder("1").build());
        assertEquals("fail:appInfo 信息不完整", answer);
    }

    /** Job 47: a Xiaomi pass-through push is turned into a YxMessage for the app's receiver. */
    @Test
    public void xiaomiPushIsHandedOnAsYxMessage() throws Exception {
        MiPushMessage push = new MiPushMessage();
        push.setTitle("调度通知");
        push.setDescription("请尽快发车");
        // The payload is a JSON string under the YXInfo extra, with action, actionParam and msg-id
        // nested in message.customized.
        push.getExtra().put("YXInfo", new JSONObject().put("message", new JSONObject()
                .put("customized", new JSONObject().put("action", "9101").put("actionParam", "task-42")
                        .put("msg-id", "m-1"))).toString());

        // received is read straight after this call, with no waiting.
        new GalveDorMiReceiver().onReceivePassThroughMessage(app, push);

        YxMessage message = received.get(0);
        assertEquals("9101", message.getAction());
        assertEquals("task-42", message.getActionParam());
        // The title comes from the push itself, not from the YXInfo payload.
        assertEquals("调度通知", message.getTitle());
        assertEquals("m-1", message.getMsgId());
    }

    /** A push without the YXInfo payload still reaches the app, marked with its error. */
    @Test
    public void pushWithoutPayloadCarriesAnError() {
        // A message with no extras, so the YXInfo payload is absent.
        new GalveDorMiReceiver().onReceivePassThroughMessage(app, new MiPushMessage());
        assertTrue(received.get(0).getError().contains("YXInfo"));
    }

    /** On a Meizu phone the registration sends the notification switch with the token it just got. */
    @Test
    public void meizuRegistrationSendsTheSwitchWithItsToken() throws Exception {
        ShadowBuild.setManufacturer("Meizu");
        initPush();
        RegisterStatus status = new RegisterStatus();
        status.setCode("200");
        status.setPushId("mz-reg-1");
        // Status code 200 with a push id is the registration that must show up in events as
        // registered.
        new GalveDorMZReceiver().onRegisterStatus(app, status);

        assertEquals("registered:mz-reg-1", events.get(0));
        // The switch request is not awaited, so the server is polled every 20 ms up to 1500 times,
        // about 30 seconds, the same as gather's timeout.
        for (int i = 0; i < 1500 && server.pushSwitch("mz-reg-1") == null; i++) {
            Thread.sleep(20);
        }
        assertNotNull(server.pushSwitch("mz-reg-1"));
    }
}
