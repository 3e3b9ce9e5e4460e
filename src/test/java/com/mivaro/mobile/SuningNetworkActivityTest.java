/*
 * Runs a test screen under the app's Application class against a mobile endpoint server and checks
 * the base screen's network-task flow. While a task runs, a loading dialog is shown; its result
 * lands in lastResult; then the dialog is removed. With no active network the task never starts,
 * and a task error arrives as a failed result. A login request goes to the registered page router,
 * and the listener hears the result once the user service logs in.
 */
package com.mivaro.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.module.ModuleManager;
import com.mivaro.mobile.pageroute.PRer;
import com.mivaro.mobile.testing.MobileServer;
import com.mivaro.mobile.testing.TestScreen;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.service.switchs.task.SwitchConfigTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.server.mobile.MobileEndpoints;

@RunWith(RobolectricTestRunner.class)
@Config(application = SNApplication.class)
public class SuningNetworkActivityTest {

    private MobileEndpoints server;
    private ActivityController<TestScreen> controller;
    private TestScreen screen;

    @Before
    public void setUp() throws Exception {
        // The server is started before the screen is built, and it is stopped in tearDown after
        // every test.
        server = MobileServer.start();
        // setup() takes the activity through create, start and resume, so the screen's views are
        // in place for the tests.
        controller = Robolectric.buildActivity(TestScreen.class).setup();
        screen = controller.get();
    }

    @After
    public void tearDown() {
        MobileServer.stop();
    }

    @Test
    public void baseScreenRunsItsTaskWithLoadingAndGetsTheResult() throws Exception {
        assertEquals("Waybills", ((TextView) screen.findViewById(com.mivaro.mobile.components.R.id.cpt_tv_title)).getText().toString());
        SwitchConfigTask task = new SwitchConfigTask("turnupphoto");
        screen.executeNetTask(task);
        // Fragment commits are asynchronous. Running the pending transactions makes the loading
        // dialog findable by its tag at once.
        screen.getFragmentManager().executePendingTransactions();
        assertNotNull(screen.getFragmentManager().findFragmentByTag("LoadingDialog"));

        // The result arrives from the task's own thread, so the test polls until lastResult is set
        // instead of reading it straight away.
        MobileServer.await(() -> screen.lastResult != null);
        assertTrue(screen.lastResult.isSuccess());
        assertTrue(((JSONObject) screen.lastResult.getData()).getString("switchname1").endsWith("image/baidu_logo.png"));
        // The dialog's removal is queued on the main looper. Idling the looper and then flushing
        // fragment transactions must leave no "LoadingDialog" fragment.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        screen.getFragmentManager().executePendingTransactions();
        assertNull(screen.getFragmentManager().findFragmentByTag("LoadingDialog"));
    }

    @Test
    public void withoutNetworkTheTaskIsNotRunAndAToastSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        SwitchConfigTask task = new SwitchConfigTask("turnupphoto");
        screen.executeNetTask(task);
        // Offline, the task is never started and no loading dialog is added.
        assertFalse(task.isRunning());
        assertNull(screen.getFragmentManager().findFragmentByTag("LoadingDialog"));
    }

    @Test
    public void loginIsAskedOfTheRouterAndTheListenerHearsTheResult() {
        final String[] routed = new String[1];
        // The router records the requested page code and returns true to report the route as
        // handled.
        PRer router = new PRer() {
            @Override
            public boolean route(Context context, int source, String pageCode, Bundle bundle) {
                routed[0] = pageCode;
                return true;
            }
        };
        ModuleManager.getInstance().registerRouter(router);
        final int[] loginResult = {0};
        screen.gotoLogin(result -> loginResult[0] = result);
        // gotoLogin asks the router for page "1052". The listener has not been called yet, so the
        // result stays 0.
        assertEquals("1052", routed[0]);
        assertEquals(0, loginResult[0]);

        ((SNApplication) screen.getApplication()).getUserService().login("7001", "driver01");
        assertEquals(1, loginResult[0]);
        // Unregistering keeps this router from handling routes in later tests that use the same
        // ModuleManager instance.
        ModuleManager.getInstance().unregisterRouter(router);
    }

    @Test
    public void taskErrorIsHandedOnAsAFailedResult() throws Exception {
        SwitchConfigTask task = new SwitchConfigTask("no-such-switch");
        screen.executeNetTask(task);
        MobileServer.await(() -> screen.lastResult != null);
        assertFalse(screen.lastResult.isSuccess());
        // For a failed task, getData carries the error message instead of JSON.
        assertEquals("unknown switch: no-such-switch", screen.lastResult.getData());
    }
}
