/*
 * Lets an activity run either as an ordinary Android activity or as a page hosted by a proxy
 * activity. When mFrom is 0, each overridden lifecycle, view, resource and service call goes to
 * the framework superclass; otherwise it is forwarded to mProxyActivity or skipped. On top of that
 * it reads the launch source from the intent, opens plugin and host pages with slide animations
 * through that, and shows toasts. It also queues login callbacks until a UserEvent arrives and
 * builds page statistics titles and data. In standalone mode onCreate must run before the other
 * calls, because it points mProxyActivity and that at this activity; in both modes it creates
 * mHandler.
 */
package com.mivaro.mobile.yunxin.ui.base;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.dl.ebuy.dynamicload.utils.DLConfigs;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.service.base.event.BackstageEvent;
import com.mivaro.service.ebuy.service.base.event.EventBusSubscriber;
import com.mivaro.service.ebuy.service.base.event.ExitAppEvent;
import com.mivaro.service.ebuy.service.base.event.MessageEvent;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.sale.SaleService;
import com.mivaro.service.ebuy.service.statistics.StatisticsActivity;
import com.mivaro.service.ebuy.service.statistics.StatisticsData;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.service.user.LoginListener;
import com.mivaro.service.ebuy.service.user.UserService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class SuningDLBaseActivity extends StatisticsActivity implements EventBusSubscriber {

    private static final String TAG = "DLBasePluginActivity";

    /* 跳转入口 */
    public static final int SOURCE_DEFAULT = 0;
    /**
     * Values of the integer "source" extra read in onCreate; finish(boolean) sends WAP, DM, PUSH
     * and GO launches through startHomeActivity, and WAP also prefixes the statistics title.
     */
    public static final int SOURCE_DM = 1;
    public static final int SOURCE_PUSH = 2;
    public static final int SOURCE_WAP = 3;
    public static final int SOURCE_BARCODE = 4;
    public static final int SOURCE_DM_HOME = 5;
    public static final int SOURCE_WEBVIEW = 6;
    public static final int SOURCE_GO = 7;
    /**
     * 0 selects standalone mode, where calls go to the superclass; any other value routes them to
     * mProxyActivity and skips the framework lifecycle calls.
     */
    protected int mFrom = 0;
    protected int mSource;
    /**
     * Activity that owns the window in proxy mode; in standalone mode onCreate sets it to this
     * activity.
     */
    protected Activity mProxyActivity;
    /**
     * Activity used to start other pages, show toasts, register receivers and reach the
     * application; standalone onCreate points it at this activity as well.
     */
    public Activity that;
    /**
     * Set by onPause and cleared by onResume in both modes, unlike the framework callbacks, which
     * run only in standalone mode.
     */
    protected boolean mIsPaused;
    protected Handler mHandler;
    /**
     * Set true by each setContentView overload and not reset in this class.
     */
    protected boolean isSetContentView = false;
    /**
     * Extras of the launch intent, or the saved state when there is no intent; onSaveInstanceState
     * writes it back into outState so it is kept across recreation.
     */
    private Bundle mBundle;
    // 等待登录结果的回调列表
    private List<LoginListener> mLoginListenerList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // In standalone mode both mProxyActivity and that become this activity, so every later
        // forwarded call lands on this activity itself.
        if (mFrom == 0) {
            super.onCreate(savedInstanceState);
            mProxyActivity = this;
            that = mProxyActivity;
        }
        // The handler holds this activity weakly, so a message that arrives after the activity has
        // been collected is not handled.
        mHandler = new EBuyHandler(this);

        Bundle bundle = null;
        if (getIntent() != null) {
            bundle = getIntent().getExtras();
            mBundle = bundle;
        }

        // 来自DM/push/wap等被动情况
        if (bundle != null && bundle.containsKey("source")) {
            // Without the key, mSource keeps its default 0, which is SOURCE_DEFAULT.
            mSource = bundle.getInt("source");
        }

        // When there is no intent, the saved state stands in for it, so getIntent().getExtras()
        // returns the bundle that onSaveInstanceState stored.
        if (getIntent() == null && savedInstanceState != null) {
            mBundle = savedInstanceState;
            Intent intent = new Intent();
            intent.putExtras(savedInstanceState);
            setIntent(intent);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Each setContentView overload targets the framework window in standalone mode or the
        // proxy's window in proxy mode, then marks isSetContentView.
        if (mFrom == 0) {
            super.setContentView(view, params);
        } else {
            mProxyActivity.setContentView(view, params);
        }
        isSetContentView = true;
    }

    @Override
    public void setContentView(View view) {
        if (mFrom == 0) {
            super.setContentView(view);
        } else {
            mProxyActivity.setContentView(view);
        }
        isSetContentView = true;

    }

    @Override
    public void setContentView(int layoutResID) {
        if (mFrom == 0) {
            super.setContentView(layoutResID);
        } else {

            mProxyActivity.setContentView(layoutResID);
        }
        isSetContentView = true;
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        if (mFrom == 0) {
            super.addContentView(view, params);
        } else {
            mProxyActivity.addContentView(view, params);
        }
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // The lookups and accessors below use the same mode switch, so code in proxy mode sees the
        // proxy's views, intent, class loader, resources, window and services.
        return mFrom == 0 ? super.<T>findViewById(id) : mProxyActivity.<T>findViewById(id);
    }

    public Intent getIntent() {
        return mFrom == 0 ? super.getIntent() : mProxyActivity.getIntent();
    }

    public ClassLoader getClassLoader() {
        return mFrom == 0 ? super.getClassLoader() : mProxyActivity.getClassLoader();
    }

    public Resources getResources() {
        return mFrom == 0 ? super.getResources() : mProxyActivity.getResources();
    }

    /**
     * Raises is422ToastShow only while a toast is being shown on Android release 4.2.2; the
     * displayToast methods call this with true before the toast and with false after it.
     */
    private void onToast(boolean show) {
        String version = Build.VERSION.RELEASE;
        is422ToastShow = (show && "4.2.2".equals(version));
    }

    private boolean is422ToastShow;

    public String getPackageName() {
        if (mFrom == 0) {
            return super.getPackageName();
        }
        // In proxy mode, while that flag is up, a fixed package name is returned instead of the
        // proxy's. For example, on 4.2.2 any getPackageName call made during Toast.makeText and
        // show gets the fixed name, and onToast(false) then restores the proxy's name.
        return is422ToastShow ? "com.mivaro.mobile" : mProxyActivity.getPackageName();
    }

    public LayoutInflater getLayoutInflater() {
        return mFrom == 0 ? super.getLayoutInflater() : mProxyActivity.getLayoutInflater();
    }

    public MenuInflater getMenuInflater() {
        return mFrom == 0 ? super.getMenuInflater() : mProxyActivity.getMenuInflater();
    }

    public SharedPreferences getSharedPreferences(String name, int mode) {
        return mFrom == 0 ? super.getSharedPreferences(name, mode) : mProxyActivity.getSharedPreferences(name, mode);
    }

    public Context getApplicationContext() {
        return mFrom == 0 ? super.getApplicationContext() : mProxyActivity.getApplicationContext();
    }

    public WindowManager getWindowManager() {
        return mFrom == 0 ? super.getWindowManager() : mProxyActivity.getWindowManager();
    }

    public Window getWindow() {
        return mFrom == 0 ? super.getWindow() : mProxyActivity.getWindow();
    }

    public Object getSystemService(String name) {
        return mFrom == 0 ? super.getSystemService(name) : mProxyActivity.getSystemService(name);
    }

    /**
     * Slide animations: the Start pair is applied when opening another page, the End pair when
     * this page finishes.
     */
    private int enterAnimStart = R.anim.yunxin_activity_slide_right_ins;
    private int exitAnimStart = R.anim.yunxin_activity_slide_left_out;
    private int enterAnimEnd = R.anim.yunxin_activity_slide_left_ins;
    private int exitAnimEnd = R.anim.yunxin_activity_slide_right_outs;

    @Override
    public void finish() {
        // finish(true) does the actual finishing, and the end-pair transition is then applied on
        // the proxy; any Exception is logged at info level instead of escaping.
        try {
            finish(true);
            if (mProxyActivity != null)
                mProxyActivity.overridePendingTransition(enterAnimEnd, exitAnimEnd);
        } catch (Exception e) {
            SuningLog.i(TAG, "ex=" + e.getMessage());
        }

    }

    public void finish(boolean animFinish) {
        if (mFrom == 0) {
            super.finish();
        } else {
            SuningLog.d(this, "---sendBroadcast--1111--");
            // Pages opened from WAP, DM, PUSH or GO go through startHomeActivity first; DM_HOME,
            // BARCODE, WEBVIEW and default launches simply close.
            if (mSource == SOURCE_WAP || mSource == SOURCE_DM || mSource == SOURCE_PUSH || mSource == SOURCE_GO) {
                startHomeActivity();
                SuningLog.d(this, "---sendBroadcast--com.mivaro.mobile.ebuy.tabChanedHome--");
            }
            mProxyActivity.finish();
        }
    }

    /**
     * Hook called by finish(boolean) in proxy mode for those external sources; it does nothing
     * here, and an override can open a home page.
     */
    public void startHomeActivity() {

    }

    @Override
    public void onBackPressed() {
        // Back goes through finish(), so it gets the same mode routing and end-pair animation.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed to the framework only in standalone mode; in proxy mode they stop
        // here.
        if (mFrom == 0) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sets the result on whichever activity owns the window, so the result reaches the caller of
     * that activity.
     */
    public void setPluginResult(int resultCode, Intent data) {
        if (mFrom == 0) {
            super.setResult(resultCode, data);
        } else {
            mProxyActivity.setResult(resultCode, data);
        }
    }

    @Override
    public void onStart() {
        if (mFrom == 0) {
            super.onStart();
        }
    }

    @Override
    public void onRestart() {
        if (mFrom == 0) {
            super.onRestart();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (mFrom == 0) {
            super.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mFrom == 0) {
            // The bundle kept from the launch intent is copied into outState whenever one
            // exists.
            if (mBundle != null) {
                outState.putAll(mBundle);
            }
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (mFrom == 0) {
            super.onNewIntent(intent);
        }
    }

    @Override
    public void onResume() {

        // Proxy mode only logs here; mIsPaused is cleared in both modes.
        if (mFrom == 0) {
            super.onResume();
        } else {
            SuningLog.d("", "onResume()----dl base-------");
        }
        mIsPaused = false;
    }

    @Override
    public void onPause() {
        // The framework onPause is called only in standalone mode, like the other lifecycle callbacks.
        if (mFrom == 0) {
            super.onPause();
        }
        mIsPaused = true;
    }

    @Override
    public void onStop() {
        if (mFrom == 0) {
            super.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (mFrom == 0) {
            super.onDestroy();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In proxy mode, touch, key-up and options-item events are reported as not handled, while
        // onCreateOptionsMenu returns true, which lets the menu be shown.
        return mFrom == 0 ? super.onTouchEvent(event) : false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mFrom == 0 ? super.onKeyUp(keyCode, event) : false;
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        if (mFrom == 0) {
            super.onWindowAttributesChanged(params);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (mFrom == 0) {
            super.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return mFrom == 0 ? super.onCreateOptionsMenu(menu) : true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return mFrom == 0 ? super.onOptionsItemSelected(item) : false;
    }

    /**
     * 启动DL插件
     *
     * @param dintent
     * @return 启动的结果码
     */
    public int startPluginActivity(DLIntent dintent) {
        // Request code -1 makes startActivityForResult act like startActivity, so no result is
        // delivered.
        return startPluginActivityForResult(dintent, -1);
    }

    public int startPluginActivityForResult(DLIntent dintent, int requestCode) {
        // Always passes isAnim true and then applies the start-pair transition on that; calls that
        // go straight to the three-argument overload get no transition override.
        int anInt = startPluginActivityForResult(dintent, requestCode, true);
        that.overridePendingTransition(enterAnimStart, exitAnimStart);
        return anInt;
    }

    public int startPluginActivity(DLIntent dintent, boolean isAnim) {
        return startPluginActivityForResult(dintent, -1, isAnim);
    }

    public int startPluginActivityForResult(DLIntent dintent, int requestCode, boolean isAnim) {

        // The plugin class and package are copied into the extras under extra.class and
        // extra.package, and the component is set to the plugin class in that's package; the
        // method always returns 0.
        String pluginClass = dintent.getPluginClass();
        String pluginPackage = dintent.getPluginPackage();
        dintent.putExtra("extra.class", pluginClass);
        dintent.putExtra("extra.package", pluginPackage);
        dintent.setClassName(that, pluginClass);
        that.startActivityForResult(dintent, requestCode);
        return 0;
    }

    /**
     * 启动宿主activity
     *
     * @param intent
     */
    public void startHostActivity(Intent intent) {
        // Opens a page of the host app through that, followed by the start-pair slide; the
        // for-result variant below does the same with a request code.
        that.startActivity(intent);
        that.overridePendingTransition(enterAnimStart, exitAnimStart);
    }

    public void startHostActivityForResult(Intent intent, int tag) {
        that.startActivityForResult(intent, tag);
        that.overridePendingTransition(enterAnimStart, exitAnimStart);
    }

    public abstract String getStatisticsTitle();

    /**
     * synchronized on this activity, so the flag raised by onToast covers one toast at a time.
     */
    public synchronized void displayToast(int resId) {
        onToast(true);
        Toast.makeText(that, resId, Toast.LENGTH_SHORT).show();
        onToast(false);

    }

    public synchronized void displayToast(CharSequence content) {
        onToast(true);
        Toast.makeText(that, content, Toast.LENGTH_SHORT).show();
        onToast(false);
    }

    public synchronized void displayToastTwo(CharSequence content) {
        onToast(true);
        Toast.makeText(that, content, Toast.LENGTH_LONG).show();
        onToast(false);
    }

    /**
     * @return true 加入回收机制，false 表示正常退出
     */
    protected boolean backRecycle() {
        return false;
    }

    /**
     * 点击返回按钮，正常退出
     *
     * @return true 需要继续消费
     */
    public boolean back() {
        // Returns backRecycle() directly, which is false here and means a normal exit.
        return backRecycle();
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Receivers are registered and unregistered on that in proxy mode, so both calls must run
        // in the same mode for unregister to find the receiver.
        return mFrom == 0 ? super.registerReceiver(receiver, filter) : that.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {

        if (mFrom == 0) {
            super.unregisterReceiver(receiver);
        } else {
            that.unregisterReceiver(receiver);
        }
    }

    /**
     * Static nested class holding a weak reference, so queued messages do not keep the activity
     * alive; a message whose activity has been collected is dropped.
     */
    private static class EBuyHandler extends Handler {
        WeakReference<SuningDLBaseActivity> mmActivityReference;

        EBuyHandler(SuningDLBaseActivity activity) {
            mmActivityReference = new WeakReference<SuningDLBaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SuningDLBaseActivity activity = mmActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * 处理handler消息
     *
     * @param msg
     */
    public void handleMessage(Message msg) {
    }

    /**
     * 返回程序的Application的实例
     *
     * @return Application
     */
    public SNApplication getSNApplication() {
        // Each service getter casts that's application to SNApplication, which throws
        // ClassCastException if the application is of another type.
        return ((SNApplication) that.getApplication());
    }

    /**
     * 允许插件中的Activity访问主工程中的UserSevice的实现类实例
     *
     * @return 主工程中UserSevice的实现类实例
     */
    public UserService getUserService() {
        return ((SNApplication) that.getApplication()).getUserService();
    }

    /**
     * 允许插件中的Activity访问主工程中的LocationService的实现类实例
     *
     * @return 主工程中LocationService的实现类实例
     */
    public LocationService getLocationService() {
        return ((SNApplication) that.getApplication()).getLocationService();
    }

    /**
     * 允许插件中的Activity访问主工程中的SaleService的实现类实例
     *
     * @return 主工程中SaleService的实现类实例
     */
    public SaleService getSaleService() {
        return ((SNApplication) that.getApplication()).getSaleService();
    }

    /**
     * 允许插件中的Activity访问主工程中的DeviceInfoService的实现类实例
     *
     * @return 主工程中DeviceInfoService的实现类实例
     */
    public DeviceInfoService getDeviceInfoService() {
        return ((SNApplication) that.getApplication()).getDeviceInfoService();
    }

    @Override
    public final String getPagerStatistics() {
        String title = getStatisticsTitle();
        // Example: mSource 3 with title "list" gives "wap引流list"; a null title, a title that
        // already starts with the prefix, or any other source is returned unchanged.
        if (mSource == SuningDLBaseActivity.SOURCE_WAP && title != null && !title.startsWith("wap引流")) {
            title = "wap引流" + title;
        }
        return title;
    }

    private StatisticsData mStatisticsData;

    @Override
    public StatisticsData getPageStatisticsData() {
        // Created on the first request and reused afterwards; the page URL is the runtime subclass
        // name, not this base class.
        if (mStatisticsData == null) {
            mStatisticsData = new StatisticsData();
            mStatisticsData.setPageUrl(this.getClass().getName());
        }
        return mStatisticsData;
    }

    @Override
    public void onSuningEvent(UserEvent userEvent) {
        // Runs only while a login started by gotoLogin is pending. Each queued listener, skipping
        // null entries, gets 1 if the user is now logged in and 3 otherwise. The list is then
        // cleared, so the next gotoLogin opens the login page again.
        if (mLoginListenerList != null && !mLoginListenerList.isEmpty()) {
            // 3: 未登录，1: 登录成功
            int errorCode = 3;
            if (getUserService().isLogin()) {
                errorCode = 1;
            }

            for (LoginListener loginListener : mLoginListenerList) {
                if (loginListener != null) {
                    loginListener.onLoginResult(errorCode);
                }
            }
            mLoginListenerList.clear();
        }
    }

    @Override
    public void onSuningEvent(ExitAppEvent exitAppEvent) {
        // Closing through finish() gives the same routing, home-page handling and animation as a
        // back press.
        finish();
    }

    public void onSuningEvent(BackstageEvent backstageEvent) {
    }

    public void onSuningEvent(MessageEvent messageEvent) {
    }

    /**
     * 网络返回的处理回调方法
     *
     * @param task   具体请求任务
     * @param result 返回结果
     */
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
    }

    /**
     * 调用登录
     */
    public synchronized void gotoLogin() {
        // Queues a null listener, which still marks a login as pending until the next UserEvent.
        gotoLogin(null);
    }

    /**
     * 调用登录
     *
     * @param loginListener 登录成功的回调
     */
    public synchronized void gotoLogin(LoginListener loginListener) {
        // A non-empty list means a login page is already open: the listener is appended once,
        // because the contains check stops duplicates, and no second login page is started.
        if (mLoginListenerList == null) {
            mLoginListenerList = new ArrayList<>();
        } else if (!mLoginListenerList.isEmpty()) {
            if (!mLoginListenerList.contains(loginListener)) {
                mLoginListenerList.add(loginListener);
            }
            return;
        }

        // When logged out, the listener is queued and the login activity named in DLConfigs is
        // opened in that's package; when logged in, the listener gets 1 at once and nothing is
        // queued. Example: gotoLogin(a) while logged out gives [a], a later gotoLogin(b) gives [a,
        // b], and the next UserEvent calls both and empties the list.
        if (!getUserService().isLogin()) {
            mLoginListenerList.add(loginListener);
            Intent intent = new Intent();
            intent.setClassName(that.getPackageName(), DLConfigs.LOGIN_ACTIVITY_CLASS_NAME);
            startHostActivity(intent);
        } else if (loginListener != null) {
            loginListener.onLoginResult(1);
        }
    }

    /**
     * 通用展示商品
     *
     * @param bundle
     */
    public void startCargoDetailActivity(Bundle bundle) {
        Intent intent = new Intent();
        // The target class is resolved inside that's package, and the bundle's entries are copied
        // into the intent's extras; the three similar starters below follow the same steps.
        intent.setClassName(that.getPackageName(), DLConfigs.CARGO_DETAIL_ACTIVITY_CLASS_NAME);
        intent.putExtras(bundle);
        startHostActivity(intent);
    }

    /**
     * 打开WebView页面
     *
     * @param bundle
     */
    public void startWebViewActivity(Bundle bundle) {
        Intent intent = new Intent();
        intent.setClassName(that.getPackageName(), DLConfigs.WEBVIEW_ACTIVITY_CLASS_NAME);
        intent.putExtras(bundle);
        startHostActivity(intent);
    }

    /**
     * 搜索
     *
     * @param bundle
     */
    public void startSearchActivity(Bundle bundle) {
        Intent intent = new Intent();
        intent.setClassName(that.getPackageName(), DLConfigs.SEARCH_ACTIVITY_CLASS_NAME);
        intent.putExtras(bundle);
        startHostActivity(intent);
    }

    /**
     * 照相-截屏
     *
     * @param bundle
     */
    public void startCropImageActivityForResult(Bundle bundle) {
        Intent intent = new Intent();
        intent.setClassName(that.getPackageName(), DLConfigs.CROP_IMAGE_ACTIVITY_CLASS_NAME);
        intent.putExtras(bundle);
        // The crop result comes back to that's onActivityResult with request code 3.
        startHostActivityForResult(intent, 3);
    }

    @Override
    public FragmentManager getFragmentManager() {
        // The fragment and loader managers come from the proxy in proxy mode, so fragments attach
        // to the window that is actually shown.
        return mFrom == 0 ? super.getFragmentManager() : mProxyActivity.getFragmentManager();
    }

    @Override
    public LoaderManager getLoaderManager() {
        return mFrom == 0 ? super.getLoaderManager() : mProxyActivity.getLoaderManager();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mFrom == 0) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
