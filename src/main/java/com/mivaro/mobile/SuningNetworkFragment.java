/*
 * Base fragment for screens that run network tasks, show loading views, dialogs and toasts through
 * their host activity, and look up shared services by name. executeNetTask attaches two shared
 * listeners to a task before running it. The lifecycle callbacks show or hide the host's loading
 * view according to the task's loading type. The result listener forwards results to the
 * onNetResult overloads, which subclasses override. The fragment joins the event bus in onCreate
 * and leaves it in onDestroy, and it routes message events to onMessageUpdate.
 */
package com.mivaro.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonArrayTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.module.BaseModule;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.service.ebuy.service.base.event.EventBusSubscriber;
import com.mivaro.service.ebuy.service.base.event.ExitAppEvent;
import com.mivaro.service.ebuy.service.base.event.MessageEvent;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.sale.SaleService;
import com.mivaro.service.ebuy.service.statistics.StatisticsFragment;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.service.system.NetConnectService;
import com.mivaro.service.ebuy.service.user.LoginListener;
import com.mivaro.service.ebuy.service.user.UserService;

public abstract class SuningNetworkFragment extends StatisticsFragment implements EventBusSubscriber {

    /**
     * Shared by every task this fragment runs. Loading type 0 never touches the loading view. Type
     * 2 shows it on start and hides it on cancel, but not on finish.
     */
    private SuningNetTask.LifecycleCallbacks mTaskLifecycleCallbacks = new SuningNetTask.LifecycleCallbacks() {
        @Override
        public <T> void onStart(SuningNetTask<T> task) {
            // loading type 0: no loading view
            if (task.getLoadingType() == 0) {
                return;
            }

            // showLoadingView does nothing unless the fragment is resumed, so a task started in
            // the background shows no loading view.
            showLoadingView(task.isLoadingCancelable());
        }

        @Override
        public <T> void onCanceled(SuningNetTask<T> task) {
            if (task.getLoadingType() == 0) {
                return;
            }
            hideLoadingView();
        }

        // The empty branch leaves a type 2 loading view on screen after a normal finish; some
        // later hideLoadingView call has to remove it.
        @Override
        public <T> void onFinished(SuningNetTask<T> task) {
            // loading types 0 and 2 leave the loading view untouched
            if (task.getLoadingType() == 0
                    || task.getLoadingType() == 2) {

            } else {
                hideLoadingView();
            }
        }
    };
    /**
     * Only SuningJsonTask and SuningJsonArrayTask results reach the onNetResult overloads; a
     * result from any other task type is dropped here.
     */
    private SuningNetTask.OnResultListener mNetResultLitener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            // Results can arrive after the fragment has left its activity, and subclass handlers
            // that touch views or the activity would fail then.
            if (!isAdded() || isDetached()) {
                // ignore the Fragment has not been properly attached to an Activity
                // or the fragment has been detached from activity
                return;
            }

            if (task instanceof SuningJsonTask) {
                onNetResult((SuningJsonTask) task, result);
            } else if (task instanceof SuningJsonArrayTask) {
                onNetResult((SuningJsonArrayTask) task, result);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy, so the fragment gets events only between
        // creation and destruction.
        EventBusProvider.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        SuningBaseActivity baseActivity = getSuningBaseActivity();
        if (baseActivity != null) {
            // Runs on every resume, so returning to the screen repeats the host's auto-login
            // check.
            baseActivity.checkIsAutoLoginFail();
        }
    }

    @Override
    public void onDestroy() {
        EventBusProvider.unregister(this);
        super.onDestroy();
    }

    @Deprecated
    public void setSatelliteMenuVisible(boolean visible) {
    }

    /**
     * Sets the click event.
     *
     * @param clickno the new click event
     */
    public void setClickEvent(String clickno) {
        // A null or empty click number is skipped, so callers may pass one unconditionally.
        if (!TextUtils.isEmpty(clickno)) {
            StatisticsTools.setClickEvent(clickno);
        }
    }

    /**
     * Gets the pager statistics.
     *
     * @return the pager statistics
     */
    @Override
    public String getPagerStatistics() {
        return "";
    }


    @Override
    public void onSuningEvent(UserEvent event) {
    }

    @Override
    public void onSuningEvent(ExitAppEvent event) {
    }


    /**
     * When the network is down and the error toast is enabled, only the toast is shown and the
     * task never runs. If a subclass turns the toast off, the task runs even offline. A null task
     * is ignored in either case.
     */
    public final <T> void executeNetTask(SuningNetTask<T> task) {
        if (!isNetworkAvailable() && isNetErrorToastEnabled()) {
            showNetworkErrorToast();
        } else {
            if (task != null) {
                task.setOnResultListener(mNetResultLitener);
                // Goes through the getter rather than the field, so a subclass's replacement
                // callbacks are used.
                task.setLifecycleCallbacks(getTaskLifecycleCallbacks());
                task.execute();
            }
        }
    }




    /**
     * Override to supply different loading-view behaviour for all tasks run through
     * executeNetTask.
     */
    protected SuningNetTask.LifecycleCallbacks getTaskLifecycleCallbacks() {
        return mTaskLifecycleCallbacks;
    }


    /**
     * Checks if is network error toast enabled.
     *
     * @return true, if is network error toast enabled
     */
    protected boolean isNetErrorToastEnabled() {
        // Returning false both suppresses the toast and lets executeNetTask run tasks while the
        // network is unavailable.
        return true;
    }

    /**
     * Show network error toast.
     */
    public void showNetworkErrorToast() {
        SuningBaseActivity activity = getSuningBaseActivity();
        if (activity != null) {
            activity.showNetworkErrorToast();
        }
    }


    /**
     * On net result.
     *
     * @param task   the task
     * @param result the result
     */
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
    }

    /**
     * On net result.
     *
     * @param task   the task
     * @param result the result
     */
    public void onNetResult(SuningJsonArrayTask task, SuningNetResult result) {
    }

    /**
     * Show loading view.
     */
    public void showLoadingView() {
        showLoadingView(true);
    }

    /**
     * Show loading view.
     *
     * @param cancelable if set to false then you can not press back to close the view
     */
    public void showLoadingView(boolean cancelable) {
        // Only showing is gated on the resumed state; hideLoadingView always forwards, so a view
        // shown earlier can still be hidden.
        if (!isResumed()) {
            return;
        }
        SuningBaseActivity activity = getSuningBaseActivity();
        if (activity != null) {
            activity.showLoadingView(cancelable);
        }
    }

    /**
     * Hide loading view.
     */
    public void hideLoadingView() {
        SuningBaseActivity activity = getSuningBaseActivity();
        if (activity != null) {
            activity.hideLoadingView();
        }
    }

    public void gotoLogin() {
        gotoLogin(null);
    }

    public void gotoLogin(LoginListener loginListener) {
        SuningBaseActivity activity = getSuningBaseActivity();
        if (activity != null) {
            activity.gotoLogin(loginListener);
        } else {
            if (loginListener != null) {
                // With no host base activity the login flow cannot start, so the listener is
                // answered at once with result 2 instead of never being called.
                loginListener.onLoginResult(2);
            }
        }
    }


    /**
     * Returns null when the fragment is detached or its host is another activity type; every
     * forwarding method here checks for that null and then does nothing.
     */
    public final SuningBaseActivity getSuningBaseActivity() {
        Activity activity = getActivity();
        if (activity instanceof SuningBaseActivity) {
            return (SuningBaseActivity) activity;
        } else {
            return null;
        }
    }

    /**
     * With no user service registered, the user counts as not logged in.
     */
    public boolean isLogin() {
        UserService userService = getUserService();
        if (userService != null) {
            return userService.isLogin();
        } else {
            return false;
        }
    }

    /**
     * Gets the service.
     *
     * @param serviceName the service name
     * @return the service
     */
    public SuningService getService(String serviceName) {
        // Services come from a shared registry keyed by strings such as "user", "device_info",
        // "location", "SALE" and "net_connect", and each typed getter casts the result.
        return BaseModule.getService(serviceName);
    }


    public UserService getUserService() {
        return (UserService) getService("user");
    }

    public DeviceInfoService getDeviceInfoService() {
        return (DeviceInfoService) getService("device_info");
    }

    public LocationService getLocationService() {
        return (LocationService) getService("location");
    }

    public SaleService getSaleService() {
        return (SaleService) getService("SALE");
    }

    public int getScreenWidth() {
        return getDeviceInfoService().getScreenWidth(getActivity());
    }

    public int getScreenHeight() {
        return getDeviceInfoService().getScreenHeight(getActivity());
    }

    public String getCityId() {
        return getLocationService().getCityB2CCode();
    }

    public boolean isNetworkAvailable() {
        NetConnectService netService = (NetConnectService) getService("net_connect");
        return netService.isNetworkAvailable();
    }

    public void displayAlertMessag(int msgId) {
        SuningBaseActivity activity = getSuningBaseActivity();
        if (activity != null) {
            activity.displayAlertMessag(msgId);
        }
    }

    public void displayAlertMessag(CharSequence msg) {
        SuningBaseActivity activity = getSuningBaseActivity();
        if (activity != null) {
            activity.displayAlertMessag(msg);
        }
    }

    public void displayAlertMessag(CharSequence msg, CharSequence btnText) {
        SuningBaseActivity activity = getSuningBaseActivity();
        if (activity != null) {
            activity.displayAlertMessag(msg, btnText);
        }
    }

    public void displayAlertMessag(CharSequence msg, CharSequence btnText, View.OnClickListener btnClickListener) {
        SuningBaseActivity activity = getSuningBaseActivity();
        if (activity != null) {
            activity.displayAlertMessag(msg, btnText, btnClickListener);
        }
    }

    public void displayDialog(CharSequence title, CharSequence msg, CharSequence leftBtnText,
                              View.OnClickListener leftClickListener, CharSequence rightBtnText, View.OnClickListener rightClickListener) {
        SuningBaseActivity activity = getSuningBaseActivity();
        if (activity != null) {
            activity.displayDialog(title, msg, leftBtnText, leftClickListener, rightBtnText, rightClickListener);
        }
    }

    public void displayToast(int msgId) {
        SuningBaseActivity activity = getSuningBaseActivity();
        if (activity != null) {
            activity.displayToast(msgId);
        }
    }

    public void displayToast(CharSequence msg) {
        SuningBaseActivity activity = getSuningBaseActivity();
        if (activity != null) {
            activity.displayToast(msg);
        }
    }

    /**
     * 接受到任意消息的时候调用
     *
     * @param msgEvent
     */
    public void onSuningEvent(MessageEvent msgEvent) {
        // Subclasses react to any message event by overriding onMessageUpdate rather than this
        // subscriber method.
        onMessageUpdate(msgEvent);
    }

    protected void onMessageUpdate(MessageEvent messageEvent) {

    }

}
