/*
 * Runs the device-fingerprint collector against a fingerprint server object that each test creates
 * and stops. The first test initialises the collector and decodes the Base64 JSON that collect
 * returns. It then asks for a token and checks that the server stored the same features under that
 * token. The second test shows that init with an unusable URL makes getToken fail. The token
 * helper turns the asynchronous callback into one string the tests can assert on.
 */
package com.mivaro.fpinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.devicefp.DeviceFpServer;

@RunWith(RobolectricTestRunner.class)
public class SimpleDeviceFpInterTest {

    private DeviceFpServer server;

    @Before
    public void startServer() throws Exception {
        // A new server per test, so tokens and stored collections from one test are never seen by
        // the other.
        server = new DeviceFpServer();
    }

    @After
    public void stopServer() {
        // Runs after every test, whether it passed or failed, so the server never outlives its
        // test.
        server.stop();
    }

    /** Waits for getToken's answer: "token:..." or "fail:...". */
    private static String token(DeviceFpInter deviceFp) throws InterruptedException {
        // A one-element array lets the anonymous callback write the answer that this thread reads.
        // The latch's countDown before await makes that write visible here.
        String[] answer = new String[1];
        CountDownLatch done = new CountDownLatch(1);
        deviceFp.getToken(new FpTokenCallback() {
            @Override
            public void onSuccess(String token) {
                answer[0] = "token:" + token;
                done.countDown();
            }

            @Override
            public void onFail(String message) {
                answer[0] = "fail:" + message;
                done.countDown();
            }
        });
        // Fails the test if neither callback fires within 15 seconds, instead of blocking forever.
        // The "token:" and "fail:" prefixes let callers tell the two outcomes apart.
        assertTrue(done.await(15, TimeUnit.SECONDS));
        return answer[0];
    }

    @Test
    public void initCollectAndGetTokenFromTheFingerprintServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Both tests take the collector through getInstance(1). The assertSame below checks that
        // init hands back this same object.
        SimpleDeviceFpInter deviceFp = SimpleDeviceFpInter.getInstance(1);
        DeviceFpInter[] ready = new DeviceFpInter[1];
        // the host hands in the full-collection URL; the simple collector posts to its sibling
        deviceFp.init(context, initialised -> ready[0] = initialised, "SNTRANSPORT", null,
                server.url().replace("android-simple-porto.json", "android-porto.json"));
        // ready[0] is read straight after init returns, so this passes only if init calls its
        // callback before returning.
        assertSame(deviceFp, ready[0]);

        // collect returns Base64 text, which is decoded with flags 0 and parsed as JSON. An
        // "excep" key counts as a failed collection, and the whole JSON becomes the failure
        // message.
        JSONObject features = new JSONObject(new String(Base64.decode(deviceFp.collect("SNTRANSPORT", 0), 0)));
        assertFalse(features.toString(), features.has("excep"));
        assertEquals("SNTRANSPORT", features.getString("appCode"));
        assertEquals(context.getPackageName(), features.getString("packageName"));
        assertEquals("SN Transports", features.getString("appName"));

        String answer = token(deviceFp);
        assertTrue(answer, answer.startsWith("token:"));
        // The text after the "token:" prefix is the key the server stored the upload under. Index
        // 0 holds the app code and index 1 the Base64 features.
        String[] stored = server.collected(answer.substring("token:".length()));
        assertEquals("SNTRANSPORT", stored[0]);
        JSONObject sent = new JSONObject(new String(Base64.decode(stored[1], 0)));
        // Matching uuid2 ties the uploaded payload to the features returned by the earlier collect
        // call.
        assertEquals(features.getString("uuid2"), sent.getString("uuid2"));
    }

    @Test
    public void tokenFailsWithoutAnEnvironmentOrServerUrl() throws Exception {
        SimpleDeviceFpInter deviceFp = SimpleDeviceFpInter.getInstance(1);
        // "not a url" gives no usable server address. getToken then answers through onFail with
        // "unknown mode" rather than throwing.
        deviceFp.init(RuntimeEnvironment.getApplication(), initialised -> { }, "SNTRANSPORT", null, "not a url");
        assertEquals("fail:unknown mode", token(deviceFp));
    }
}
