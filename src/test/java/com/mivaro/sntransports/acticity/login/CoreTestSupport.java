package com.mivaro.sntransports.acticity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.dialog.DialogVersionUpdate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import standin.server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test side of the core jobs: the server stand-in on 127.0.0.1 with the app pointed at it, the login
 * screen as the launcher leaves it, and waiting for answers on the main looper.
 */
public final class CoreTestSupport {
    public final AppServer server;

    public CoreTestSupport() throws Exception {
        server = AppServer.startForApp();
    }

    public void stop() {
        System.clearProperty(ServerConfig.SERVER_PROPERTY);
        server.stop();
    }

    /** The login screen with the privacy agreement and the location consent ticked and GPS on. */
    public static LoginActivity openLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf((LocationManager) login.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ((CheckBox) login.findViewById(R.id.check)).setChecked(true);
        ((CheckBox) login.findViewById(R.id.user_location)).setChecked(true);
        ShadowLooper.idleMainLooper();
        return login;
    }

    /** Types the user and password and taps the login button. */
    public static void submit(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.login_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_pwd)).setText(password);
        login.findViewById(R.id.login).performClick();
    }

    /** Logs the user in on the login screen and opens the main screen the login starts. */
    public static <T extends Activity> T logIn(String user) throws InterruptedException {
        LoginActivity login = openLogin();
        submit(login, user, "Abc12345");
        return open(nextStarted(login));
    }

    /** Opens the screen the intent names, as the system does for the activity that started it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen the activity starts, waiting for the server's answer. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The intent the app starts the service with, once it does (services started before it are passed over). */
    public static Intent startedService(Class<?> service) throws InterruptedException {
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            started[0] = next != null && service.getName().equals(next.getComponent().getClassName()) ? next : started[0];
            return started[0] != null;
        });
        return started[0];
    }

    /** Runs the main looper until the condition holds (answers come back on OkHttp's threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Waits for the notice the driver's or dispatcher's main screen shows after the login, and closes it as a user does. */
    public static void closeNotice() throws InterruptedException {
        Dialog[] notice = new Dialog[1];
        waitFor(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                notice[0] = shown instanceof DialogVersionUpdate && shown.isShowing() ? shown : notice[0];
            }
            return notice[0] != null;
        });
        notice[0].findViewById(R.id.bt_confirm).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The dialog on top: the latest one still showing, or null. */
    private static Dialog topDialog() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Whether the dialog on top (the latest one still showing) shows the text. */
    public static boolean latestDialogShows(String text) {
        Dialog dialog = topDialog();
        return dialog != null && find(dialog.getWindow().getDecorView(), text) != null;
    }

    /** Taps the view showing the text inside the dialog on top (the latest one still showing). */
    public static void tapInLatestDialog(String text) {
        Dialog dialog = topDialog();
        View target = dialog == null ? null : find(dialog.getWindow().getDecorView(), text);
        if (target == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog");
        }
        target.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The text view (depth first) below view that shows exactly text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
