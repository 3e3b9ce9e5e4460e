package com.mivaro.sntransports.acticity.driverMain;

import static com.mivaro.sntransports.acticity.login.CoreTestSupport.find;
import static com.mivaro.sntransports.acticity.login.CoreTestSupport.logIn;
import static com.mivaro.sntransports.acticity.login.CoreTestSupport.nextStarted;
import static com.mivaro.sntransports.acticity.login.CoreTestSupport.open;
import static com.mivaro.sntransports.acticity.login.CoreTestSupport.tapInLatestDialog;
import static com.mivaro.sntransports.acticity.login.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.about.ModifyPasswordActivity;
import com.mivaro.sntransports.acticity.login.CoreTestSupport;
import com.mivaro.sntransports.acticity.login.LoginActivity;
import com.mivaro.sntransports.acticity.register.AccountTestSupport;
import com.mivaro.sntransports.acticity.register.driver.AddTruckActivity;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The notice after the driver's login, the driver's jobs on the Mine tab (settings, logout, trucks and truck
 * groups) and the workbench's fine appeal, from the login against the stand-ins as AppServer.startForApp() mounts them.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverFromLoginTest {
    /**
     * Replaced before every test and stopped after it.
     */
    private CoreTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new CoreTestSupport();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /** The driver's main screen on its Mine tab, as the login leaves it. */
    private static Activity mine() throws Exception {
        Activity main = logIn("D10001");
        // The home's start-up requests end with the version notice. A request still pending at a
        // logout would be sent without a user and open the logout notice instead of the login.
        waitFor(() -> CoreTestSupport.latestDialogShows("新版本说明"));
        tapInLatestDialog("确定");
        // The tab is switched only after the notice is closed.
        main.findViewById(R.id.id_tab_bottom_bill_order).performClick();
        // Runs pending main-thread work so the Mine tab is shown before the screen is returned.
        ShadowLooper.idleMainLooper();
        return main;
    }

    private boolean loggedIn(String token) {
        // True only while token is D10001's current session on the server, so a completed logout
        // makes it false.
        return support.server.core().isCurrentSession("D10001", token);
    }

    @Test
    public void theNewestNoticeShowsAfterTheLoginAndCloses() throws Exception {
        logIn("D10001");
        waitFor(() -> CoreTestSupport.latestDialogShows("新版本说明"));
        // The same notice must carry the newest release text.
        assertTrue(CoreTestSupport.latestDialogShows("任务列表新增站点到达提醒，卸货扫码更快。"));
        tapInLatestDialog("确定");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void settingsRowsOpenThePasswordChangeAndLogOut() throws Exception {
        Activity main = mine();
        // The token is read before logging out, while the user still holds it.
        String token = SNTransportApplication.getInstance().getmUser().getToken();
        main.findViewById(R.id.tv_setting).performClick();
        Activity settings = open(nextStarted(main));
        // Rows are found by the text they show, anywhere in the settings window.
        find(settings.getWindow().getDecorView(), "修改密码").performClick();
        assertEquals(ModifyPasswordActivity.class.getName(), nextStarted(settings).getComponent().getClassName());

        find(settings.getWindow().getDecorView(), "退出登录").performClick();
        tapInLatestDialog("确定");
        // Confirming the logout must start the login screen and end the session on the server.
        assertEquals(LoginActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        assertFalse(loggedIn(token));
    }

    @Test
    public void theMineTabLogsOut() throws Exception {
        Activity main = mine();
        String token = SNTransportApplication.getInstance().getmUser().getToken();
        // The same logout as in settings, reached from the Mine tab's own button.
        main.findViewById(R.id.bt_menu_quit).performClick();
        tapInLatestDialog("确定");
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertFalse(loggedIn(token));
    }

    @Test
    public void aNewTrucksModelIsPickedAndAnEmptyFormCanNotBeSent() throws Exception {
        Activity main = mine();
        main.findViewById(R.id.tv_add_truck).performClick();
        Activity trucks = open(nextStarted(main));
        trucks.findViewById(R.id.app_ll_add_truck).performClick();
        AddTruckActivity add = open(nextStarted(trucks));
        // Sending stays disabled while the form is empty.
        assertFalse(add.findViewById(R.id.btn_create_transport_id).isEnabled());

        // Picking the "9.6" model must fill the type field with its full name.
        AccountTestSupport.pick(add, R.id.rl_truck_type, "9.6");
        assertEquals("9.6米厢车", ((TextView) add.findViewById(R.id.et_truck_type)).getText().toString());
    }

    @Test
    public void aTruckGroupCanNotBeSentBeforeATruckAndTypeArePicked() throws Exception {
        Activity main = mine();
        main.findViewById(R.id.tv_bind_truck).performClick();
        Activity groups = open(nextStarted(main));
        groups.findViewById(R.id.app_ll_add_truck).performClick();
        Activity bind = open(nextStarted(groups));
        // Binding stays disabled before a truck and type are picked.
        assertFalse(bind.findViewById(R.id.btn_bind).isEnabled());
    }

    @Test
    public void anAppealOfAFineCanNotBeSentEmpty() throws Exception {
        Activity main = logIn("D10001");
        main.findViewById(R.id.tv_fkss).performClick();
        Activity fines = open(nextStarted(main));
        ListView list = ((PullToRefreshListView) fines.findViewById(R.id.pr_complain_list)).getRefreshableView();
        // Waits until at least one fine is listed, headers and footers not counted.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Activity details = open(nextStarted(fines));
        details.findViewById(R.id.btn_complain).performClick();
        Activity submit = open(nextStarted(details));
        assertEquals("提交申诉", ((TextView) submit.findViewById(R.id.startsearch)).getText().toString());
        assertFalse(submit.findViewById(R.id.startsearch).isEnabled());

        ((EditText) submit.findViewById(R.id.complain_content)).setText("高速事故封路");
        // Typing a reason alone enables sending.
        assertTrue(submit.findViewById(R.id.startsearch).isEnabled());
    }
}
