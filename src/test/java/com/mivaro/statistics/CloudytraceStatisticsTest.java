package com.mivaro.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.mivaro.statistics.anr.SmEncryptUtils;
import com.mivaro.statistics.contentprovider.StatisticContentProvider;
import com.mivaro.statistics.tools.StatisticsService;
import com.mivaro.statistics.upload.StatisticsUploader;

import cn.lanriza.crypto.SM2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import standin.statistics.StatisticsServer;

@RunWith(RobolectricTestRunner.class)
public class CloudytraceStatisticsTest {

    private static final long WAIT = 30000;
    private static byte[] privateKey;
    private StatisticsServer server;
    private String appsServer;
    private Application app;

    @Before
    public void setUp() throws Exception {
        if (privateKey == null) {
            List<byte[]> keys = SM2.generate();
            privateKey = keys.get(1);
            StringBuilder hex = new StringBuilder();
            for (byte b : keys.get(0)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            System.setProperty(SmEncryptUtils.SM2_PUBLIC_KEY_PROPERTY, hex.toString());
        }
        app = RuntimeEnvironment.getApplication();
        appsServer = System.getProperty(StatisticsUploader.SERVER_PROPERTY);
        server = new StatisticsServer();
        System.setProperty(StatisticsUploader.SERVER_PROPERTY, server.baseUrl());
        // what earlier starts of the SDK queued (this application's among them) is sent before the test acts;
        // the tests take the uploads their own actions caused by their content
        awaitQueuedUploads();
        StatisticContentProvider.initAuthority(app);
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof com.mivaro.statistics.tools.CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(null); // the crash handler ends the chain here
        }
        // as the app starts the SDK; the login then sets the user
        CloudytraceStatisticsProcessor.setAppKey("sntransports").setChannel("test").start(app);
    }

    @After
    public void tearDown() throws Exception {
        awaitQueuedUploads();
        if (appsServer == null) {
            System.clearProperty(StatisticsUploader.SERVER_PROPERTY);
        } else {
            System.setProperty(StatisticsUploader.SERVER_PROPERTY, appsServer);
        }
        server.stop();
    }

    /** Waits until the SDK's worker has run what was queued so far (it uploads one payload after another). */
    private static void awaitQueuedUploads() throws Exception {
        java.lang.reflect.Field executor = StatisticsService.class.getDeclaredField("executor");
        executor.setAccessible(true);
        ((java.util.concurrent.ExecutorService) executor.get(StatisticsService.getInstance())).submit(() -> { })
                .get(WAIT, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Decrypts an uploaded field with the SM4 key the upload carried SM2-encrypted in "my". */
    private static String decrypt(StatisticsServer.Upload upload, String field) {
        String sm4Key = new String(SM2.decrypt(Base64.decode(upload.form.get("my"), Base64.NO_WRAP), privateKey));
        return SmEncryptUtils.sm4CbcDecrypt(upload.form.get(field), sm4Key);
    }

    /** Whether the upload's decrypted field holds the text (an upload sealed otherwise does not). */
    private static boolean carries(StatisticsServer.Upload upload, String field, String text) {
        try {
            return decrypt(upload, field).contains(text);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Waits for the condition, as long as an upload may take on a loaded machine. */
    private static boolean eventually(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + WAIT; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
        }
        return true;
    }

    /** Job 37: starting the SDK asks the server for its settings and applies them; the user goes with every upload. */
    @Test
    public void initialiseAppliesServerSettingsAndSetsUser() throws Exception {
        server.setSettings("{\"collectMode\":1,\"httpCollectMode\":2}");
        CloudytraceStatisticsProcessor.setAppKey("sntransports").start(app);
        StatisticsServer.Upload sampling = server.awaitUpload("/httpSampling.gif",
                upload -> "sntransports".equals(upload.form.get("ak")), WAIT);
        assertNotNull("no settings request with the app key", sampling);
        eventually(() -> StatisticsService.getInstance().getConfig().getHttpCollectMode() == 2);
        assertEquals(2, StatisticsService.getInstance().getConfig().getHttpCollectMode());

        CloudytraceStatisticsProcessor.setUserId("driver-01");
        CloudytraceStatisticsProcessor.setCustomData("info", "login", "ok");
        StatisticsServer.Upload custom = server.awaitUpload("/customSDK.gif",
                upload -> carries(upload, "custom_data", "\"eventCode\":\"login\""), WAIT);
        assertEquals("driver-01", new JSONObject(decrypt(custom, "sys_data")).getString("userId"));
    }

    /** Job 37: an app that starts the SDK with location turned off sends no location, even one set before. */
    @Test
    public void locationTurnedOffIsNotUploaded() throws Exception {
        CloudytraceStatisticsProcessor.setCustomLocation("中国", "江苏", "南京", "玄武", "118.8", "32.0");
        CloudytraceStatisticsProcessor.setAppKey("sntransports").enableLocation(false).start(app);
        CloudytraceStatisticsProcessor.setCustomData("info", "noLocation", "ok");
        StatisticsServer.Upload custom = server.awaitUpload("/customSDK.gif",
                upload -> carries(upload, "custom_data", "\"eventCode\":\"noLocation\""), WAIT);
        assertEquals("", new JSONObject(decrypt(custom, "sys_data")).optString("location"));
    }

    /** A framework screen: it names its page for the statistics. */
    public static class TaskListPage extends com.mivaro.service.ebuy.service.statistics.StatisticsActivity {
        @Override
        public String getPagerStatistics() {
            return "任务列表";
        }
    }

    /** Job 38: a framework screen's resume and pause are traced under its name and sent with the run data. */
    @Test
    public void tracePageResumeAndPause() throws Exception {
        Robolectric.buildActivity(TaskListPage.class).setup().pause();
        StatisticsService.getInstance().triggerUpload(1);

        StatisticsServer.Upload monitor = server.awaitUpload("/perfSDK.gif",
                upload -> carries(upload, "run_data", "\"action\":\"resume\",\"page\":\"任务列表\""), WAIT);
        String runData = decrypt(monitor, "run_data");
        assertTrue(runData, runData.contains("\"action\":\"resume\",\"page\":\"任务列表\""));
        assertTrue(runData, runData.contains("\"action\":\"pause\",\"page\":\"任务列表\""));
    }

    /** The decrypted field of the first count uploads to the path whose field holds the text, waiting for them. */
    private List<JSONObject> uploaded(String path, String field, String text, int count) throws Exception {
        List<JSONObject> found = new java.util.ArrayList<>();
        eventually(() -> {
            found.clear();
            for (StatisticsServer.Upload upload : server.uploads()) {
                if (upload.path.equals(path) && carries(upload, field, text)) {
                    try {
                        found.add(new JSONObject(decrypt(upload, field)));
                    } catch (org.json.JSONException e) {
                        throw new AssertionError(e);
                    }
                }
            }
            return found.size() >= count;
        });
        assertEquals(count, found.size());
        return found;
    }

    /** Job 39: custom events sent back to back are each uploaded with their type, code and data. */
    @Test
    public void recordAndUploadCustomEvent() throws Exception {
        CloudytraceStatisticsProcessor.setCustomData("click", "scanBox", "box-88");
        CloudytraceStatisticsProcessor.setCustomData("click", "signReceipt", "box-89");
        List<JSONObject> events = uploaded("/customSDK.gif", "custom_data", "box-8", 2);
        assertEquals("click", events.get(0).getString("eventType"));
        assertEquals("scanBox", events.get(0).getString("eventCode"));
        assertEquals("box-88", events.get(0).getString("data"));
        assertEquals("signReceipt", events.get(1).getString("eventCode"));
    }

    /** Job 40: business exceptions sent back to back each reach the server with their api and return code. */
    @Test
    public void recordBusinessException() throws Exception {
        CloudytraceStatisticsProcessor.setBusiExceptionData("task", "TaskList", "query", "/task/list", "page=1",
                "E500", "server busy", "t-1", "1");
        CloudytraceStatisticsProcessor.setBusiExceptionData("task", "TaskDetail", "query", "/task/detail", "id=7",
                "E404", "no task", "t-2", "1");
        List<JSONObject> errors = uploaded("/businessErrorSDK.gif", "businessError_data", "Task", 2);
        assertEquals("/task/list", errors.get(0).getString("api"));
        assertEquals("E500", errors.get(0).getString("retCode"));
        assertEquals("/task/detail", errors.get(1).getString("api"));
    }

    /** Job 41: an uncaught exception is caught, stored and uploaded as a crash. */
    @Test
    public void catchAndUploadCrash() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof com.mivaro.statistics.tools.CrashHandler);
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("box list empty"));

        // any thread's uncaught exception is uploaded as well: the test's is the one with its message
        StatisticsServer.Upload crash = server.awaitUpload("/crashSDK.gif",
                upload -> crashTrace(upload).contains("box list empty"), WAIT);
        assertNotNull(crash);
        assertTrue(crashTrace(crash).contains("IllegalStateException: box list empty"));
    }

    /** The stack trace a crash upload carries ("" for one sealed otherwise). */
    private static String crashTrace(StatisticsServer.Upload crash) {
        try {
            String record = decrypt(crash, "crash_data");
            String[] parts = new String(Base64.decode(record, Base64.DEFAULT)).split("\\|");
            return new String(Base64.decode(parts[1], Base64.DEFAULT));
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** A native crash dump left by an earlier run is uploaded when the app starts the SDK, then removed. */
    @Test
    public void leftoverNativeCrashDumpIsUploadedAtStart() throws Exception {
        File dumps = new File(com.mivaro.statistics.funtion.NativeCrashHandler.getNativeDirectoryName(app));
        dumps.mkdirs();
        File dump = new File(dumps, "crash-1.dmp");
        FileWriter writer = new FileWriter(dump);
        writer.write("MDMP SIGSEGV in libboxscan.so");
        writer.close();

        CloudytraceStatisticsProcessor.setAppKey("sntransports").start(app);
        StatisticsServer.Upload upload = server.awaitUpload("/uploadFiles.gif",
                file -> String.valueOf(file.form.get("multipart")).contains("MDMP SIGSEGV in libboxscan.so"), WAIT);
        assertNotNull(upload);
        eventually(() -> !dump.exists());
        assertTrue(!dump.exists());
    }

    /** The system's activity manager service reports this app's process as not responding. */
    @org.robolectric.annotation.Implements(android.app.ActivityManager.class)
    public static class ShadowNotRespondingActivityManager {
        @org.robolectric.annotation.Implementation
        protected static android.app.IActivityManager getService() {
            return org.robolectric.util.ReflectionHelpers.createDelegatingProxy(android.app.IActivityManager.class, new NotResponding());
        }

        public static class NotResponding {
            public List<android.app.ActivityManager.ProcessErrorStateInfo> getProcessesInErrorState() {
                android.app.ActivityManager.ProcessErrorStateInfo info = new android.app.ActivityManager.ProcessErrorStateInfo();
                info.condition = android.app.ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING;
                info.pid = android.os.Process.myPid();
                info.longMsg = "ANR in " + RuntimeEnvironment.getApplication().getPackageName() + "\nReason: Input dispatching timed out";
                return java.util.Collections.singletonList(info);
            }
        }
    }

    /** The ANR trace file: the monitor keeps the first context it was given, so the trace goes to that cache. */
    private File anrTraces() throws Exception {
        java.lang.reflect.Field monitorContext = com.mivaro.statistics.anr.AnrMonitor.class.getDeclaredField("context");
        monitorContext.setAccessible(true);
        android.content.Context context = (android.content.Context) monitorContext.get(com.mivaro.statistics.anr.AnrMonitor.getInstance());
        return new File((context == null ? app : context).getCacheDir(), "ct_anrtraces.txt");
    }

    /** Job 42: a main thread blocked for over 5 s is caught by the watchdog, and its trace is sent at the next start. */
    @Test
    @org.robolectric.annotation.Config(shadows = ShadowNotRespondingActivityManager.class)
    public void blockedMainThreadIsCaughtAsAnrAndUploaded() throws Exception {
        // the test runs on the main thread: what is posted to it waits until the trace is recorded
        File traces = anrTraces();
        for (long end = System.currentTimeMillis() + 5000 + WAIT; System.currentTimeMillis() < end
                && !(traces.exists() && new String(java.nio.file.Files.readAllBytes(traces.toPath())).contains("Reason:")); ) {
            Thread.sleep(20);
        }

        CloudytraceStatisticsProcessor.setAppKey("sntransports").start(app);
        StatisticsServer.Upload anr = server.awaitUpload("/anrSDK.gif",
                upload -> carries(upload, "anr_data", "Reason: Input dispatching timed out"), WAIT);
        assertNotNull(anr);
        String anrData = decrypt(anr, "anr_data");
        assertTrue(anrData, anrData.contains("Reason: Input dispatching timed out"));
    }

    /** Job 42: an ANR trace recorded by the check is sent at the next start, once. */
    @Test
    public void detectedAnrIsUploaded() throws Exception {
        File traces = anrTraces();
        FileWriter writer = new FileWriter(traces);
        writer.write("----- pid 4242 at 2026-12-17 01:02:03 -----\nCmd line: " + app.getPackageName()
                + "\nInput dispatching timed out\n----- end 4242 -----\n\n");
        writer.close();

        CloudytraceStatisticsProcessor.setAppKey("sntransports").start(app);
        StatisticsServer.Upload anr = server.awaitUpload("/anrSDK.gif",
                upload -> carries(upload, "anr_data", "20261217010203000"), WAIT);
        assertNotNull(anr);
        String anrData = decrypt(anr, "anr_data");
        assertTrue(anrData, anrData.contains("Input dispatching timed out"));
        assertTrue(anrData, anrData.contains("20261217010203000"));
    }

    /** Job 43: an OkHttp 3 call made through newCall3, as OKHttpUtils makes it, is timed and listed. */
    @Test
    public void timeHttpCall() throws Exception {
        okhttp3.OkHttpClient client = com.mivaro.statistics.tools.SNInstrumentation.newBuilder3().build();
        okhttp3.Request request = new okhttp3.Request.Builder().url(server.baseUrl() + "/waybill/list").build();
        okhttp3.Response response = com.mivaro.statistics.tools.SNInstrumentation.newCall3(client, request).execute();
        assertEquals(200, response.code());
        response.body().string();
        response.close();

        com.mivaro.statistics.beans.HttpInformationEntry entry = null;
        for (com.mivaro.statistics.beans.HttpInformationEntry e : com.mivaro.statistics.tools.SNInstrumentation.mHttpInfoList) {
            if (e.getRequestHostUrl().endsWith("/waybill/list")) {
                entry = e;
            }
        }
        assertNotNull(entry);
        assertEquals("200", entry.getStatusCode());
        assertTrue(entry.getEndTime() >= entry.getStartTime());
    }

    /** Job 43: a call made through newCall3 and run only after a garbage collection is still timed and listed. */
    @Test
    public void timeHttpCallRunAfterACollection() throws Exception {
        okhttp3.OkHttpClient client = com.mivaro.statistics.tools.SNInstrumentation.newBuilder3().build();
        okhttp3.Request request = new okhttp3.Request.Builder().url(server.baseUrl() + "/waybill/detail").build();
        okhttp3.Call call = com.mivaro.statistics.tools.SNInstrumentation.newCall3(client, request);
        java.lang.ref.WeakReference<Object> garbage = new java.lang.ref.WeakReference<>(new Object());
        assertTrue(eventually(() -> {
            System.gc();
            return garbage.get() == null;
        }));
        okhttp3.Response response = call.execute();
        response.body().string();

        boolean listed = false;
        synchronized (com.mivaro.statistics.tools.SNInstrumentation.mHttpInfoList) {
            for (com.mivaro.statistics.beans.HttpInformationEntry e : com.mivaro.statistics.tools.SNInstrumentation.mHttpInfoList) {
                listed |= e.getRequestHostUrl().endsWith("/waybill/detail");
            }
        }
        assertTrue(listed);
    }

    /** Job 43: a timed body closed on a thread of its own, as a stream or whole, leaves that thread untracked. */
    @Test
    public void timedBodyClosedOnAnotherThreadLeavesItUntracked() throws Exception {
        okhttp3.OkHttpClient client = com.mivaro.statistics.tools.SNInstrumentation.newBuilder3().build();
        okhttp3.Request request = new okhttp3.Request.Builder().url(server.baseUrl() + "/waybill/list").build();
        okhttp3.Response streamed = com.mivaro.statistics.tools.SNInstrumentation.newCall3(client, request).execute();
        okhttp3.Response whole = com.mivaro.statistics.tools.SNInstrumentation.newCall3(client, request).execute();
        assertTrue(closeLeavesThreadUntracked(streamed.body().byteStream()));
        assertTrue(closeLeavesThreadUntracked(whole.body()));
    }

    /** Closes on a new thread and tells whether that thread is then without a tracked request. */
    private static boolean closeLeavesThreadUntracked(java.io.Closeable body) throws Exception {
        java.util.concurrent.FutureTask<Boolean> close = new java.util.concurrent.FutureTask<>(() -> {
            body.close();
            return com.mivaro.statistics.tools.context.RequestTracker.isAbsent();
        });
        new Thread(close).start();
        return close.get(WAIT, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Job 43: a gathering write on a timed SocketChannel is recorded with the bytes it wrote. */
    @Test
    public void socketChannelGatheringWriteRecordsItsBytes() throws Exception {
        try (java.nio.channels.ServerSocketChannel listener = java.nio.channels.ServerSocketChannel.open()
                .bind(new java.net.InetSocketAddress("127.0.0.1", 0));
             java.nio.channels.SocketChannel channel = java.nio.channels.SocketChannel.open()) {
            com.mivaro.statistics.tools.SocketChannelInstrumentation.connect(channel, listener.getLocalAddress());
            java.nio.ByteBuffer[] parts = { java.nio.ByteBuffer.wrap("box ".getBytes()), java.nio.ByteBuffer.wrap("A1024".getBytes()) };
            assertEquals(9, com.mivaro.statistics.tools.SocketChannelInstrumentation.write(channel, parts, 0, 2));

            com.mivaro.statistics.beans.SocketIoBean write = null;
            synchronized (com.mivaro.statistics.tools.SNInstrumentation.mSocketList) {
                for (com.mivaro.statistics.beans.BaseData data : com.mivaro.statistics.tools.SNInstrumentation.mSocketList) {
                    if (data instanceof com.mivaro.statistics.beans.SocketIoBean) {
                        write = (com.mivaro.statistics.beans.SocketIoBean) data;
                    }
                }
            }
            assertNotNull(write);
            assertEquals(9, write.getBytes());
        }
    }

    /** Job 43: a read on a timed SocketChannel that was closed meanwhile fails as a closed channel. */
    @Test(expected = java.nio.channels.ClosedChannelException.class)
    public void socketChannelReadAfterCloseFailsAsClosed() throws Exception {
        try (java.nio.channels.ServerSocketChannel listener = java.nio.channels.ServerSocketChannel.open()
                .bind(new java.net.InetSocketAddress("127.0.0.1", 0))) {
            java.nio.channels.SocketChannel channel = java.nio.channels.SocketChannel.open();
            com.mivaro.statistics.tools.SocketChannelInstrumentation.connect(channel, listener.getLocalAddress());
            channel.close();
            com.mivaro.statistics.tools.SocketChannelInstrumentation.read(channel, java.nio.ByteBuffer.allocate(16));
        }
    }

    /** Job 43: a download through HttpURLConnection that the server answers 404 is listed with that status. */
    @Test
    public void timeHttpUrlConnectionAnsweredNotFound() throws Exception {
        standin.server.mobile.MobileEndpoints files = new standin.server.mobile.MobileEndpoints().start();
        try {
            String url = files.baseUrl() + "download/route-plan-missing.zip";
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                    com.mivaro.statistics.tools.SNInstrumentation.openConnection(new java.net.URL(url));
            try {
                connection.getInputStream();
                throw new AssertionError("a missing file was read");
            } catch (java.io.FileNotFoundException expected) {
                assertEquals(404, connection.getResponseCode());
            }
            com.mivaro.statistics.beans.HttpInformationEntry entry = null;
            synchronized (com.mivaro.statistics.tools.SNInstrumentation.mHttpInfoList) {
                for (com.mivaro.statistics.beans.HttpInformationEntry e : com.mivaro.statistics.tools.SNInstrumentation.mHttpInfoList) {
                    if (url.equals(e.getRequestHostUrl())) {
                        entry = e;
                    }
                }
            }
            assertNotNull(entry);
            assertEquals("404", entry.getStatusCode());
        } finally {
            files.stop();
        }
    }

    /** Job 44: a page load error in a monitored WebView is recorded with its mapped error code. */
    @Test
    public void webViewErrorIsRecorded() throws Exception {
        android.webkit.WebView webView = new android.webkit.WebView(app);
        com.mivaro.statistics.tools.SNInstrumentation.setWebViewListener(webView, "waybill", null, null);
        android.webkit.WebViewClient client = org.robolectric.Shadows.shadowOf(webView).getWebViewClient();
        client.onReceivedError(webView, android.webkit.WebViewClient.ERROR_HOST_LOOKUP, "host lookup failed",
                "http://127.0.0.1:1/waybill.html");

        List<JSONObject> errors = com.mivaro.statistics.tools.SNInstrumentation.mWebViewErrorInfoList;
        JSONObject error = errors.get(errors.size() - 1);
        assertEquals("101", error.getString("errorCode"));
        assertEquals("http://127.0.0.1:1/waybill.html", error.getString("url"));
    }

    /** Job 45: a network check the app asks for resolves and pings the host and reports the result. */
    @Test
    public void networkCheckReportsDnsAndPing() throws Exception {
        assertTrue(CloudytraceStatisticsProcessor.postNetcheck("127.0.0.1", 80, "http://127.0.0.1/api", true));
        StatisticsServer.Upload custom = server.awaitUpload("/customSDK.gif",
                upload -> carries(upload, "custom_data", "\"tracert\""), WAIT);
        JSONObject data = new JSONObject(decrypt(custom, "custom_data")).getJSONObject("data");
        assertTrue(data.getString("dns"), data.getString("dns").startsWith("127.0.0.1"));
        assertEquals("http://127.0.0.1/api", data.getString("url"));
        assertTrue(data.has("ping"));
    }

    /** Job 46: debug log lines are kept with level and tag for the log upload. */
    @Test
    public void debugLogIsKept() {
        CloudytraceLog.w("Dispatch", "car 12 late");
        List<String> lines = CloudytraceLog.getUserLog().snapshot();
        assertTrue(lines.get(lines.size() - 1).endsWith("W/Dispatch car 12 late"));
    }
}
