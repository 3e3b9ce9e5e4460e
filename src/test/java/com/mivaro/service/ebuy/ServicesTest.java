/*
 * Tests three services reached through the application object: SaleService's source and store
 * fields, page routing through PageRouterUtils to a router the test supplies, and custom HTTP log
 * collection and upload. The log test points the statistics uploader at a local StatisticsServer
 * through a system property and starts the statistics processor. It collects one request through
 * CustomLogManager and reads the CustomLogger file until the message appears. It then advances the
 * main looper so the upload runs, and waits for the server to receive it.
 */
package com.mivaro.service.ebuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.mivaro.service.ebuy.service.sale.SaleService;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;
import com.mivaro.statistics.upload.StatisticsUploader;
import com.mivaro.service.ebuy.utils.routerUtil.IPageRouter;
import com.mivaro.service.ebuy.utils.routerUtil.PageRouterListener;
import com.mivaro.service.ebuy.utils.routerUtil.PageRouterUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.statistics.StatisticsServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = SNApplication.class)
public class ServicesTest {

    /** Job 34: the sale source and trace id are kept; a new source clears the store. */
    @Test
    public void recordSaleSourceAndTraceId() throws Exception {
        // The service instance is the one the application holds, not a new object.
        SaleService sale = ((SNApplication) RuntimeEnvironment.getApplication()).getSaleService();
        sale.setOneLevelSource("push");
        sale.setStoreId("S001");
        sale.setTraceId("trace-9");
        assertEquals("S001", sale.getStoreId());

        // Switching to a different non-empty source empties the store id (checked next), but the
        // trace id set earlier survives.
        sale.setOneLevelSource("scan");
        assertEquals("scan", sale.getOneLevelSource());
        assertEquals("", sale.getStoreId());
        // getAlliancePromoJson returns a JSON array. The alliancePromotionFlag of its first object
        // holds the trace id "trace-9" that was set before the source changed.
        assertEquals("trace-9", new JSONArray(sale.getAlliancePromoJson()).getJSONObject(0).getString("alliancePromotionFlag"));

        sale.setOneLevelSource("");
        assertEquals("scan", sale.getOneLevelSource()); // an empty source is refused
    }

    /** Job 36: a page code is routed to the router the host app handed in. */
    @Test
    public void routePageByCode() {
        // One string per router call, in call order, so the assertions also check the order and
        // number of calls.
        final List<String> routed = new ArrayList<>();
        // Each route overload records its arguments joined by colons, and the bundle overloads
        // record only a "bundle:" tag. A call that reached the wrong overload would therefore give
        // a different string.
        PageRouterUtils.init(new IPageRouter() {
            public void setPageRouterListener(PageRouterListener listener) { }
            public void route(int channelCode, String adTypeCode, String adUrl) { routed.add(channelCode + ":" + adTypeCode + ":" + adUrl); }
            public void route(int channelCode, String adTypeCode, String adUrl, Bundle bundle) { routed.add("bundle:" + adTypeCode); }
            public void route(int channelCode, int adTypeCode, String adUrl) { routed.add(channelCode + ":" + adTypeCode + ":" + adUrl); }
            public void route(int channelCode, int adTypeCode, String adUrl, Bundle bundle) { routed.add("bundle:" + adTypeCode); }
            public void getDirectionActivity(int channelCode, String inmString) { routed.add("direction:" + channelCode + ":" + inmString); }
            public void homeBtnForward(String slot, String pageUrl) { routed.add("home:" + pageUrl); }
            public void homeBtnForward(String slot, String pageUrl, String statisticTitle) { routed.add("home:" + slot + ":" + pageUrl); }
        });
        // Expected to reach the (int, String, String) overload, which records
        // "1:1002:task/detail?id=7".
        PageRouterUtils.getInstance().route(1, "1002", "task/detail?id=7");
        // Called with only a name. The router receives channel code 7, so PageRouterUtils supplies
        // that code itself.
        PageRouterUtils.getDirectionActivity("order");
        assertEquals("1:1002:task/detail?id=7", routed.get(0));
        assertEquals("direction:7:order", routed.get(1));
        // Exactly two calls: routing added nothing beyond the two requests.
        assertTrue(routed.size() == 2);
    }

    /**
     * Job 35: once the server's rule asks for HTTP logs, a collected request is written to the module's log,
     * and at the rule's upload time the logs go zipped to the statistics server.
     */
    @Test
    public void collectAndUploadCustomHttpLog() throws Exception {
        SNApplication app = (SNApplication) RuntimeEnvironment.getApplication();
        StatisticsServer server = new StatisticsServer();
        // Keeps any value the property had before, so it can be restored after the upload check.
        String appsStatisticsServer = System.getProperty(StatisticsUploader.SERVER_PROPERTY);
        System.setProperty(StatisticsUploader.SERVER_PROPERTY, server.baseUrl());
        // Started after the property points at the local server, so the processor's uploads go
        // there.
        CloudytraceStatisticsProcessor.setAppKey("sntransports").start(app);
        com.mivaro.service.ebuy.service.statistics.custom.CustomLogManager manager =
                com.mivaro.service.ebuy.service.statistics.custom.CustomLogManager.get(app);
        manager.setEnable(true);
        // Applies a sampling rule as if it came from the server. Its logType 1 matches the log
        // type used for the file name read below and the "taskList_1_" name expected in the
        // upload.
        manager.getCustomSamplineRule(0, "{\"logType\":1,\"requestTime\":-1,\"uploadLevel\":1}", true, true);

        // A GET task to a local URL. Its body and response handlers return nothing, because the
        // test looks only at what the log records about the request.
        com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask task = new com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask() {
            public int getMethod() { return METHOD_GET; }
            public String getUrl() { return "http://127.0.0.1/task/list"; }
            public java.util.List<com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair> getRequestBody() { return null; }
            public com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult onNetResponse(org.json.JSONObject response) { return null; }
            public com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult onNetErrorResponse(com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError error) { return null; }
        };
        // A cookie for the task's host. The log is later expected to contain the cookie's name but
        // not its value.
        com.mivaro.mobile.ebuy.snsdk.net.SuningCaller.getInstance().addPublicCookie("custno", "cookie-secret-1", "127.0.0.1");
        task.execute();
        manager.collect(task, "taskList", "slow answer");
        com.mivaro.service.ebuy.service.statistics.custom.CustomLogger logger =
                com.mivaro.service.ebuy.service.statistics.custom.CustomLogger.get(app);
        // Pushes buffered lines toward the file. The loop below still polls, up to 30 seconds in
        // 20 ms steps, until the message appears in the file.
        logger.flushTempLog();

        java.io.File log = new java.io.File(logger.getLogFilePath(
                com.mivaro.service.ebuy.service.statistics.custom.CustomLogger.getCustomLogFileName("taskList", 1)));
        String content = "";
        for (long end = System.currentTimeMillis() + 30000; !content.contains("slow answer") && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            content = log.exists() ? new String(java.nio.file.Files.readAllBytes(log.toPath()), "UTF-8") : "";
        }
        assertTrue(content, content.contains("slow answer") && content.contains("custno"));
        // The cookie value must be left out even though its name is logged.
        assertFalse(content, content.contains("cookie-secret-1"));

        // Advances the main looper two minutes, so an upload scheduled for the rule's upload time
        // becomes due.
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        // Waits up to 30 seconds for a post to /uploadFiles.gif whose multipart form names a
        // "taskList_1_" file, which ties the upload to this tag and log type.
        StatisticsServer.Upload upload = server.awaitUpload("/uploadFiles.gif",
                file -> String.valueOf(file.form.get("multipart")).contains("taskList_1_"), 30000);
        // The server is stopped and the property restored before asserting, so a failure does not
        // leave the property pointing at a stopped server. If no value existed before, the
        // property keeps the test's URL.
        server.stop();
        if (appsStatisticsServer != null) {
            System.setProperty(StatisticsUploader.SERVER_PROPERTY, appsStatisticsServer);
        }
        assertNotNull(upload);
        assertTrue(upload.form.get("multipart").contains("taskList_1_"));
    }
}
