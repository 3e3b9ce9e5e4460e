/*
 * Robolectric tests for the download path. DownloadManager.startDownloadComFile queues a service
 * start, and the test hands that intent to a SuningDownloadService it builds itself. The service
 * fetches the file from the local test server into a temporary directory and records progress in
 * the download database. Each test polls that database for the finished status through
 * MobileServer.await, then compares the bytes on disk with the server's copy. setUp gives every
 * test a new server, directory and database helper; tearDown destroys any service a test built and
 * stops the server.
 */
package com.mivaro.mobile.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mivaro.mobile.download.bean.ComDownloadInfo;
import com.mivaro.mobile.download.core.DownloadInfo;
import com.mivaro.mobile.download.core.SuningDownloadService;
import com.mivaro.mobile.download.utils.DownloadUtil;
import com.mivaro.mobile.testing.FreshDatabase;
import com.mivaro.mobile.testing.MobileServer;
import com.mivaro.service.ebuy.SNApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import standin.server.mobile.MobileEndpoints;

@RunWith(RobolectricTestRunner.class)
@Config(application = SNApplication.class)
public class DownloadManagerTest {

    /**
     * Broadcast action passed with each start; the first test checks that the app sent a broadcast
     * with it by the time the download finished.
     */
    private static final String ACTION = "com.mivaro.sntransports.DOWNLOAD_ROUTE_PLAN";
    private MobileEndpoints server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built from the first started intent and reused for later ones, so the cancel start reaches
     * the same service instance; tearDown destroys it only if a test built one.
     */
    private ServiceController<SuningDownloadService> service;
    private File dir;

    @Before
    public void setUp() throws Exception {
        server = MobileServer.start();
        dir = Files.createTempDirectory("downloads").toFile();
        // Reopens the database helper so download records left by an earlier test's application do
        // not leak into this one.
        FreshDatabase.open(app);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        MobileServer.stop();
    }

    /**
     * Download request shared by the tests: id 11, the server's route-plan.zip, saved into the
     * temporary directory, with non-Wi-Fi downloading allowed and the in-progress notice turned
     * off.
     */
    private ComDownloadInfo routePlan() {
        ComDownloadInfo info = new ComDownloadInfo();
        info.setPrivateFileId(11);
        info.setDownloadURL(MobileServer.baseUrl() + "download/route-plan.zip");
        info.setFileName("route-plan.zip");
        info.setDownloadFileDir(dir.getAbsolutePath());
        info.setNonWifiDownload(true);
        info.setNoticeDownloading(false);
        return info;
    }

    /** Hands the service the intents the app started it with. */
    private void deliverStartedIntents() {
        Intent intent;
        // Drains every queued start in order, so a call with nothing queued does nothing. The
        // first intent decides which service is built.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(SuningDownloadService.class, intent).create();
            }
            // startCommand(0, 1) delivers the intent to onStartCommand with flags 0 and start id
            // 1.
            service.withIntent(intent).startCommand(0, 1);
        }
    }

    private void awaitFinished() throws Exception {
        // Id 11 matches the id set in routePlan; the await pumps the main looper until the record
        // shows the finished status.
        MobileServer.await(() -> SuningDownloadService.getDownloadSql().getStatus(11) == DownloadInfo.STATUS_FINISH);
    }

    @Test
    public void fileIsDownloadedInTheBackgroundAndTheAppIsTold() throws Exception {
        DownloadManager.startDownloadComFile(app, routePlan(), ACTION);
        deliverStartedIntents();
        awaitFinished();

        assertArrayEquals(server.file("route-plan.zip"), Files.readAllBytes(new File(dir, "route-plan.zip").toPath()));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> ACTION.equals(i.getAction())));

        DownloadInfo info = SuningDownloadService.getDownloadSql().getDownloadData(11);
        // The stored record is read back rather than built anew, so the cancel request carries the
        // entry the service itself saved.
        DownloadManager.cancelDownload(app, info);
        deliverStartedIntents();
        // the service deletes the file, then the record
        MobileServer.await(() -> !new File(dir, "route-plan.zip").exists() && !SuningDownloadService.getDownloadSql().isExist(11));
    }

    /** A plug-in's file, its id given the plug-in prefix as a host does, downloads under that id. */
    @Test
    public void pluginFileWithASixDigitIdIsDownloaded() throws Exception {
        // The stored id is derived from the six-digit plug-in id and the plug-in prefix type. The
        // test then waits on this computed id instead of 11, because the record is keyed by it.
        int id = DownloadUtil.computePrivateFileId(123456, DownloadUtil.FILE_ID_PREFIX_TYPE_APP_PLUGIN);
        ComDownloadInfo plugin = routePlan();
        plugin.setPrivateFileId(id);
        DownloadManager.startDownloadComFile(app, plugin, ACTION);
        deliverStartedIntents();
        MobileServer.await(() -> SuningDownloadService.getDownloadSql().getStatus(id) == DownloadInfo.STATUS_FINISH);

        assertArrayEquals(server.file("route-plan.zip"), Files.readAllBytes(new File(dir, "route-plan.zip").toPath()));
    }

    @Test
    public void anInterruptedDownloadResumesFromWhereItStopped() throws Exception {
        byte[] whole = server.file("route-plan.zip");
        // Writes the first 20000 bytes of the server's file to disk, matching the partial record
        // inserted below.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "route-plan.zip"))) {
            out.write(Arrays.copyOf(whole, 20000));
        }
        DownloadManager.startDownloadComFile(app, routePlan(), ACTION);
        // The start intent is taken by hand instead of through deliverStartedIntents. That way the
        // partial record can be inserted after the service is created but before its start command
        // runs.
        Intent start = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(SuningDownloadService.class, start).create();
        // the record an earlier run left: 20000 bytes written
        DownloadInfo partial = start.getParcelableExtra(DownloadManager.DOWNLOAD_DATA);
        partial.setFiledir(dir.getAbsolutePath());
        partial.setDownlength(20000);
        SuningDownloadService.getDownloadSql().insert(partial);
        service.withIntent(start).startCommand(0, 1);
        awaitFinished();

        // The last Range header the server received must ask for bytes from 20000 onward, showing
        // the service resumed instead of restarting. The whole-file comparison then shows the new
        // bytes joined the old ones correctly.
        assertEquals("bytes=20000-", server.rangeRequests().get(server.rangeRequests().size() - 1));
        assertArrayEquals(whole, Files.readAllBytes(new File(dir, "route-plan.zip").toPath()));
    }
}
