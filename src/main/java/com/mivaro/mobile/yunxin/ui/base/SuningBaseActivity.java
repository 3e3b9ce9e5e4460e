/*
 * Provides a shared base activity for the chat screens. It sets the content view, optionally
 * wrapped in a titled frame, and lays a hidden, touch-blocking loading overlay on top, which the
 * display and hide methods toggle. It listens for in-process local broadcasts that trigger login
 * or finish the activity. The login receiver is registered in onCreate, the finish receiver only
 * when registerBackReceiver is called, and onDestroy unregisters them. User info is resolved in
 * this order: the config cache, the host app's map, a remote query when logged in, then a local
 * SQLite row by customer number; each result is written to the config before the listener hears
 * it. It also builds statistics page data, shows dialogs and starts the chat plugin service.
 */
package com.mivaro.mobile.yunxin.ui.base;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginManager;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.base.listener.PluginUserInvokeListener;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseOpenHelper;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.activity.PopMessageActivity;
import com.mivaro.mobile.yunxin.ui.service.runnable.ChatTransferRunnable;
import com.mivaro.mobile.yunxin.ui.view.common.LoadingView;
import com.mivaro.mobile.yunxin.ui.view.dialog.AddNickNameDialog;
import com.mivaro.mobile.yunxin.ui.view.dialog.ChatMessageDialog;
import com.mivaro.mobile.yunxin.ui.view.dialog.ListItemsDialog;
import com.mivaro.service.ebuy.service.statistics.StatisticsData;

import java.util.HashMap;

/**
 * 云信基类
 */
public class SuningBaseActivity extends SuningDLBaseActivity {
    private static final String TAG = "SuningBaseActivity";

    /**
     * Action of the local broadcast that makes each instance with its login receiver registered
     * call the no-argument gotoLogin().
     */
    public static final String INTENT_ACTION_YUNXIN_LOGIN = "intent.action.suning.yunxin.login";
    /**
     * Copied from the inherited that reference in onCreate, so it is null before onCreate runs.
     */
    protected Activity mThat;
    // 标记是否已插入内部loadview
    private boolean isAddInnerLoadView = false;

    /**
     * Loading overlay inflated in onCreate from the innerloading layout; while visible it consumes
     * all touches, so the page underneath cannot be used.
     */
    private View mLoadView;
    /**
     * True between onResume and onPause, false after onDestroy; read through isMyResumed().
     */
    private boolean isMyResumed;
    /**
     * Set once the login receiver is registered in onCreate; onDestroy only unregisters it when
     * this is true.
     */
    private boolean isLoginRegisted = false;
    /**
     * Set only by registerBackReceiver; without that call onDestroy never unregisters the finish
     * receiver.
     */
    private boolean isDestoryRegisted = false;
    private TextView titleView;
    public View titleLayout;

    ChatTransferRunnable mr;

    /**
     * Created on the thread that constructs the activity, so runnables posted to it run on that
     * thread's queue.
     */
    Handler handler = new Handler();


    /**
     * Ignores null intents and intents with no action, then reacts only to
     * INTENT_ACTION_YUNXIN_LOGIN by calling gotoLogin().
     */
    private BroadcastReceiver mLoginReciver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }

            if (INTENT_ACTION_YUNXIN_LOGIN.equals(intent.getAction())) {
                gotoLogin();
            }
        }
    };

    /**
     * Finishes this activity on the destroy action, but receives nothing until
     * registerBackReceiver registers it.
     */
    private BroadcastReceiver mBackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            if ("intent.action.yunxin.activity.destory".equals(intent.getAction())) {
                finish();
            }
        }
    };

    /**
     * Hands login to the user service singleton, passing this activity and the caller's listener,
     * which gets the result.
     */
    public void gotoLogin(final YXUserService.LoginResultListener loginListener) {
        YXUserService.getInstance().goToLogin(this, loginListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SuningLog.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so it has no layout params until addInnerLoadView places it
        // inside a RelativeLayout.
        mLoadView = getLayoutInflater().inflate(R.layout.innerloading, null);
        // Returning true consumes every touch event that reaches the overlay, so taps do not fall
        // through to the content below.
        mLoadView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mThat = that;
        // Registered through LocalBroadcastManager, so only broadcasts sent through the same
        // in-process manager reach it.
        IntentFilter filter = new IntentFilter(INTENT_ACTION_YUNXIN_LOGIN);
        LocalBroadcastManager.getInstance(that).registerReceiver(mLoginReciver, filter);
        isLoginRegisted = true;
    }

    @Override
    public String getStatisticsTitle() {
        return null;
    }

    /**
     * When getStatisticsTitle() returns null, which is this class's default, the parent's data is
     * returned untouched. Otherwise the page name and fixed layer codes are set. Example: title
     * "云信消息-会话_详情" becomes "云信消息-会话/详情" after the first replace and "云信消息/会话/详情" after the second,
     * which goes into layer4.
     */
    @Override
    public StatisticsData getPageStatisticsData() {
        String pageName = getStatisticsTitle();
        if (pageName == null) {
            return super.getPageStatisticsData();
        }
        StatisticsData statisticsData = super.getPageStatisticsData();
        statisticsData.setPageName(pageName);
        statisticsData.setLayer1("10009");
        statisticsData.setLayer3("100044/null");
        // An empty title still sets page name and layers 1 and 3, but leaves layer4 as the parent
        // set it.
        if (!TextUtils.isEmpty(pageName)) {
            String layerString = pageName.replace("_", "/");
            layerString = layerString.replace("云信消息-", "云信消息/");
            statisticsData.setLayer4(layerString);
        }
        return statisticsData;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }


    @Override
    public void onResume() {
        super.onResume();
        SuningLog.i(TAG, "onResume");
        isMyResumed = true;
        Class clz = this.getClass();

        // Pop messages stay off while any of these activities is resumed; onPause turns them back
        // on.
        YunxinChatConfig.getInstance(this).setShowPopMessage(false);

    }

    @Override
    public void onPause() {
        super.onPause();
        SuningLog.i(TAG, "onPause");
        isMyResumed = false;
        Class clz = this.getClass();
        // Pausing PopMessageActivity leaves the flag off, so leaving that screen does not switch
        // pop messages back on.
        if (clz != PopMessageActivity.class) {
            //显示泡泡
            YunxinChatConfig.getInstance(this).setShowPopMessage(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isMyResumed = false;

        // Unregisters only when registration happened in onCreate and that is still non-null.
        if (mLoginReciver != null && that != null && isLoginRegisted) {
            LocalBroadcastManager.getInstance(that).unregisterReceiver(mLoginReciver);
        }

        // The receiver comes from getBackReceiver(), which a subclass may override; a null return
        // ends onDestroy here.
        BroadcastReceiver mReceiver = getBackReceiver();
        if (mReceiver == null) {
            return;
        }
        if (mBackReceiver != null && that != null && isDestoryRegisted) {
            LocalBroadcastManager.getInstance(that).unregisterReceiver(mReceiver);
        }
    }

    /**
     * Overridable hook that returns false in this base class.
     */
    public boolean isShowReadState() {
        return false;
    }

    public boolean isMyResumed() {
        return isMyResumed;
    }

    /**
     * 添加内部loadview
     */
    public void setContentView(int layoutResID, boolean isShowTitle) {
        // With a title, the layout is inflated into the content_container frame of
        // yx_activity_main; without one it is inflated alone. Either way the loading overlay is
        // then added on top.
        if (isShowTitle) {
            setContentView(generateContentView(layoutResID));
        } else {
            setContentView(getLayoutInflater().inflate(layoutResID, null));
        }
        addInnerLoadView();

    }


    /**
     * 设置内部loadview
     */
    protected synchronized void addInnerLoadView() {
        // The flag makes repeat calls do nothing; adding mLoadView again would give it a second
        // parent, which Android rejects with an IllegalStateException.
        if (!isAddInnerLoadView) {
            RelativeLayout layers = new RelativeLayout(that);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            layers.addView(mLoadView, lp);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layers.setLayoutParams(layoutParams);
            SuningLog.i(TAG, "addInnerLoadView");
            // addContentView adds the layer after the existing content, so when the overlay is
            // visible it covers the page.
            addContentView(layers, layoutParams);
            // The overlay starts hidden; displayInnerLoadView makes it visible again.
            mLoadView.setVisibility(View.GONE);
            isAddInnerLoadView = true;//是否已添加
        }
    }

    /**
     * 显示内部loadview
     */

    public synchronized void displayInnerLoadView() {
        // Null text makes the loading view use its no-text show().
        displayInnerLoadView(null);
    }

    /**
     * Shows the overlay first, then tags it with a non-empty tag. An empty tag keeps the previous
     * one, and the tag stays until hideInnerLoadView resets it to "".
     */
    public synchronized void displayInnerLoadView(final String text, String innerLoadViewTag) {
        if (mLoadView == null) {
            SuningLog.i(TAG, "_fun#displayInnerLoadView: is null");
            return;
        }
        displayInnerLoadView(text);
        if (!TextUtils.isEmpty(innerLoadViewTag)) {
            mLoadView.setTag(innerLoadViewTag);
        }
    }

    /**
     * Starts the plugin's chat service through the plugin manager, with extras isForceConnect as
     * the string "1" and isStartFlag as the int 1. It returns early when that is null or
     * finishing, and any exception is logged, not thrown.
     */
    public void startChatService() {
        if (that == null || that.isFinishing()) {
            return;
        }

        try {
            DLPluginManager pm = DLPluginManager.getInstance(that);
            DLIntent serviceIntent = new DLIntent();
            serviceIntent.setPluginPackage("com.mivaro.mobile.yunxin");
            serviceIntent.setPluginClass("com.mivaro.mobile.yunxin.service.ChatService");
            serviceIntent.putExtra("isForceConnect", "1");
            serviceIntent.putExtra("isStartFlag", 1);
            pm.startPluginService(that, serviceIntent);
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#startChatService: has exception");
        }
    }

    /**
     * Looks up the LoadingView by id inside the overlay on every call. Null or empty text calls
     * show(); any other text calls show(text).
     */
    public synchronized void displayInnerLoadView(String text) {
        if (mLoadView == null) {
            SuningLog.i(TAG, "_fun#displayInnerLoadView: is null");
            return;
        }
        LoadingView watingView = (LoadingView) mLoadView.findViewById(R.id.view_loading);
        SuningLog.i(TAG, "_fun#displayInnerLoadView: is loadingView = " + watingView);
        SuningLog.i(TAG, "_fun#displayInnerLoadView: is mLoadView.isShown() = " + mLoadView.isShown());
        if (!mLoadView.isShown()) {
            mLoadView.setVisibility(View.VISIBLE);//显示
        }
        if (TextUtils.isEmpty(text)) {
            watingView.show();
        } else {
            watingView.show(text);
        }

    }

    /**
     * Makes the overlay visible but never calls show on the loading view itself. With non-empty
     * text it builds a ChatTransferRunnable from the handler, loading view, text and what, keeps
     * it in mr and posts it, so it runs later on the handler's thread. With empty text only the
     * overlay becomes visible.
     */
    public synchronized void displayInnerLoadView(String text, int what) {
        if (mLoadView == null) {
            SuningLog.i(TAG, "_fun#displayInnerLoadView: is null");
            return;
        }
        LoadingView watingView = (LoadingView) mLoadView.findViewById(R.id.view_loading);

        if (!mLoadView.isShown()) {
            mLoadView.setVisibility(View.VISIBLE);//显示
        }
        if (!TextUtils.isEmpty(text)) {
            mr = new ChatTransferRunnable(handler, watingView, text, what);
            handler.post(mr);
        }
    }

    /**
     * 隐藏内部loadview
     */
    public synchronized void hideInnerLoadView() {
        // mLoadView is only null before onCreate, so early calls do nothing.
        if (mLoadView == null) {
            return;
        }
        // 隐藏
        mLoadView.setVisibility(View.GONE);

        // A set tag is reset to the empty string, not to null.
        if (mLoadView.getTag() != null) {
            mLoadView.setTag("");
        }
    }

    /**
     * Looks up R.id.title in the current layout on each call; if the layout has no such view,
     * nothing happens.
     */
    public void setPageTitle(CharSequence title) {

        titleView = (TextView) findViewById(R.id.title);

        if (titleView != null) {
            titleView.setText(title);
        }

    }

    /**
     * Makes the back button visible and wires it. A null listener installs a default that calls
     * backRecycle() and then finish(). Does nothing if the layout has no btn_back.
     */
    public void setBackBtnOnClickListener(View.OnClickListener onclickListener) {
        LinearLayout btnBack = (LinearLayout) findViewById(R.id.btn_back);
        if (btnBack != null) {
            btnBack.setVisibility(View.VISIBLE);
            if (onclickListener != null) {
                btnBack.setOnClickListener(onclickListener);
            } else {
                btnBack.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        backRecycle();
                        finish();
                    }
                });
            }
        }
    }


    /**
     * Same dialog with cancelable set to true.
     */
    public void displayChatAlertMessage(CharSequence msg, CharSequence leftBtnText,
                                        View.OnClickListener leftBtnListener,
                                        CharSequence rightBtnText, View.OnClickListener rightBtnListener) {
        displayChatAlertMessage(msg, leftBtnText, leftBtnListener, rightBtnText, rightBtnListener, true);
    }


    /**
     * 创建dialog内容
     *
     * @param msg
     */
    public void displayChatAlertMessage(CharSequence msg, CharSequence leftBtnText,
                                        View.OnClickListener leftBtnListener,
                                        CharSequence rightBtnText, View.OnClickListener rightBtnListener,
                                        boolean cancelable) {

        // The dialog is shown through the platform fragment manager.
        new ChatMessageDialog.Builder().setMessage(msg)
                .setLeftButton(leftBtnText, leftBtnListener)
                .setRightButton(rightBtnText, rightBtnListener)
                .setCancelable(cancelable)
                .show(getFragmentManager());
    }

    public AddNickNameDialog displayAddNickNameDialog(CharSequence msg, CharSequence leftBtnText,
                                                      AddNickNameDialog.OnAddNickNameClickListener leftBtnListener,
                                                      CharSequence rightBtnText, AddNickNameDialog.OnAddNickNameClickListener rightBtnListener) {
        return new AddNickNameDialog.Builder().setMessage(msg)
                .setLeftButton(leftBtnText, leftBtnListener)
                .setRightButton(rightBtnText, rightBtnListener)
                .show(getFragmentManager());

    }

    public ListItemsDialog displayListOpDialog(String[] params, AdapterView.OnItemClickListener listener) {
        return new ListItemsDialog.Builder()
                .setOnItemClickListener(listener)
                .setItems(params)
                .show(getFragmentManager());

    }

    /**
     * A null receiver from getBackReceiver() skips registration, so isDestoryRegisted stays false.
     * Otherwise the receiver is registered for the destroy action and onDestroy will unregister
     * it.
     */
    public void registerBackReceiver() {
        BroadcastReceiver mReceiver = getBackReceiver();
        if (mReceiver == null) {
            return;
        }
        IntentFilter filter = new IntentFilter("intent.action.yunxin.activity.destory");
        LocalBroadcastManager.getInstance(that).registerReceiver(mReceiver, filter);
        isDestoryRegisted = true;
    }

    public BroadcastReceiver getBackReceiver() {
        return mBackReceiver;
    }

    /**
     * 启动activity 并进行左滑右滑动画
     */
    public int startPluginActivityWithAnim(DLIntent intent) {
        // Starts with request code -1 and the flag true; the returned int is passed back
        // unchanged.
        int result = startPluginActivityForResult(intent, -1, true);
        return result;
    }

    /**
     * Type check that returns false in this base class; the two hooks after it do the same.
     */
    public boolean isChatFragment() {
        return false;
    }

    public boolean isGroupChatFragment() {
        return false;
    }

    public boolean isPointChatActivity() {
        return false;
    }

    /**
     * Inflates yx_activity_main with no parent, then inflates the caller's layout straight into
     * its content_container frame, because passing a parent attaches it, and returns the outer
     * view.
     */
    private View generateContentView(int layoutResID) {
        View contentView = getLayoutInflater().inflate(R.layout.yx_activity_main, null);
        FrameLayout container = (FrameLayout) contentView.findViewById(R.id.content_container);
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(layoutResID, container);
        return contentView;
    }

    /**
     * @param isCanceledOnTouchOutside true表示可以取消，false表示不可以取消
     */
    public void displayChatAlertMessage(CharSequence msg, CharSequence leftBtnText,
                                        View.OnClickListener leftBtnListener, boolean isCanceledOnTouchOutside) {
        // Single-button variant: leftBtnText and its listener become the dialog's right button,
        // and isCanceledOnTouchOutside is passed to setCancelable.
        new ChatMessageDialog.Builder().setMessage(msg)
                .setRightButton(leftBtnText, leftBtnListener)
                .setCancelable(isCanceledOnTouchOutside)
                .show(getFragmentManager());
    }

    public boolean isLogin() {
        return YXUserService.getInstance().isLogin();
    }

    /**
     * A null listener returns before any lookup. A cached entry is used only if it is effective
     * and not isLocal. So info restored from the local database does not end later lookups; they
     * try the host app and the remote query first.
     */
    public void getUserInfo(final PluginUserInvokeListener listener) {
        SuningLog.i(TAG, "_fun#getUserInfo");
        if (listener == null) {
            SuningLog.w(TAG, "_fun#getUserInfo : listener is empty");
            return;
        }
        //优先本地缓存的
        if (YunxinChatConfig.getInstance(that).getUserInfo() != null
                && YunxinChatConfig.getInstance(that).getUserInfo().isEffective()
                && !YunxinChatConfig.getInstance(that).getUserInfo().isLocal) {
            listener.sucess(YunxinChatConfig.getInstance(that).getUserInfo());
            return;
        }
        // When the host app returns a map, an empty user_id is filled from getUserId() before the
        // map is copied into a YXUserInfo. This path answers the listener at once, before the
        // method returns.
        HashMap<String, String> userInfoByApp = YXUserService.getInstance().getUserInfo();
        if (userInfoByApp != null) {
            String custNum = userInfoByApp.get("user_id");
            if (TextUtils.isEmpty(custNum)) {
                SuningLog.i(TAG, "_fun#queryUserInfo : get preferences cust num");
                custNum = YXUserService.getInstance().getUserId();
                userInfoByApp.put("user_id", custNum);
            }

            YXUserInfo result = new YXUserInfo();
            result.copyFromMapUserInfo(userInfoByApp);
            SuningLog.i(TAG, "_fun#getUserInfo : userInfo is " + userInfoByApp);
            SuningLog.i(TAG, "_fun#getUserInfo : yxUserInfo is " + result);

            YunxinChatConfig.getInstance(that).setUserInfo(result);
            listener.sucess(result);
            return;
        }


        // Reached only when the host app returns no map. If logged in, the answer comes later
        // through a callback; if not, the local database row is used or fail() is called.
        if (YXUserService.getInstance().isLogin()) {
            queryUserInfo(listener);
        } else {
            SuningLog.w(TAG, "_fun#getUserInfo : get user info failed with unLogin");
            //获取本地缓存的
            final YXUserInfo userInfo = getUserInfoFromLocalByCustNum();
            notifyUserInfoWhenQueryFailed(listener, userInfo);
        }

    }

    /**
     * On success with a map it follows the same steps as the host-app path. A null map logs a
     * statistics failure built from "appyxuser" and "2102", then falls back to the local database.
     * onFailed ignores errorCode and falls back the same way.
     */
    private void queryUserInfo(final PluginUserInvokeListener listener) {
        SuningLog.i(TAG, "_fun#queryUserInfo");
        YXUserService.getInstance().queryUserInfo(new YXUserService.GetUserInfoResultListener() {
            @Override
            public void onSuccess(HashMap<String, String> userInfo) {
                SuningLog.i(TAG, "_fun#queryUserInfo : success,user info = " + userInfo);
                if (userInfo != null) {
                    String custNum = userInfo.get("user_id");
                    if (TextUtils.isEmpty(custNum)) {
                        SuningLog.i(TAG, "_fun#queryUserInfo : get preferences cust num");
                        custNum = YXUserService.getInstance().getUserId();
                        userInfo.put("user_id", custNum);

                    }

                    YXUserInfo result = new YXUserInfo();
                    result.copyFromMapUserInfo(userInfo);


                    //记录用的信息
                    YunxinChatConfig.getInstance(that).setUserInfo(result);

                    listener.sucess(result);
                } else {
                    LogStatisticsUtils.getInstance(that).doLogStatisticsFail(that, "云信登录",
                            "", LogStatisticsUtils.getLogCode("appyxuser", "2102"),
                            "用户信息为空", getClass());
                    //获取本地缓存的
                    final YXUserInfo localUserInfo = getUserInfoFromLocalByCustNum();
                    notifyUserInfoWhenQueryFailed(listener, localUserInfo);
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                SuningLog.w(TAG, "_fun#queryUserInfo : failed , s = " + message);

                //获取本地缓存的
                final YXUserInfo userInfo = getUserInfoFromLocalByCustNum();
                notifyUserInfoWhenQueryFailed(listener, userInfo);
            }
        });
    }

    /**
     * Caches any non-null info in the config before notifying. That entry is isLocal, so the cache
     * check in getUserInfo skips it next time. The listener gets sucess with the info, or fail
     * when there is none; a null listener is tolerated.
     */
    private void notifyUserInfoWhenQueryFailed(final PluginUserInvokeListener listener, YXUserInfo userInfo) {
        if (userInfo != null) {
            YunxinChatConfig.getInstance(that).setUserInfo(userInfo);
        }
        if (listener != null) {

            if (userInfo != null) {
                listener.sucess(userInfo);
            } else {
                listener.fail();
            }

        }
    }

    /**
     * Returns null when getUserService() is null or its customer number is empty; otherwise reads
     * the matching database row.
     */
    private YXUserInfo getUserInfoFromLocalByCustNum() {
        SuningLog.w(TAG, "_fun#getUserInfoFromLocalByCustNum");
        if (getUserService() == null
                || (TextUtils.isEmpty(getUserService().getCustNum()))) {
            return null;
        }
        SuningLog.w(TAG, "_fun#getUserInfoFromLocalByCustNum cust num = " + getUserService().getCustNum());
        YXUserInfo userInfo = queryUserInfoByCustNum(that, getUserService().getCustNum());
        SuningLog.w(TAG, "_fun#getUserInfoFromLocalByCustNum : userInfo= " + userInfo);
        return userInfo;
    }

    /**
     * 根据custNum 查询个人信息
     */
    public static YXUserInfo queryUserInfoByCustNum(Context context, String custNum) {

        // The customer number is bound to the ? placeholder instead of being joined into the SQL
        // text.
        String sql = "select * from t_userInfo where user_id = ?";
        Cursor cursor = null;
        YXUserInfo userInfo;
        try {
            SQLiteDatabase db = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{custNum});

            // Only the first matching row is read, and isLocal marks it as coming from the
            // database. No rows, or any exception such as a missing column, gives null. The
            // finally block closes the cursor on every path, the early return included.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                userInfo = new YXUserInfo();
                userInfo.custNum = custNum;
                userInfo.yxNickName = cursor.getString(cursor.getColumnIndex("nickname"));
                userInfo.headImageUrl = cursor.getString(cursor.getColumnIndex("portrait_url"));
                userInfo.gender = cursor.getString(cursor.getColumnIndex("sex"));
                userInfo.isLocal = true;
                SuningLog.i(TAG, "_fun#queryUserInfoByCustNum:userInfo = " + userInfo);
                return userInfo;
            }


        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#queryUserInfoByCustNum:occurred exception" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Does nothing while the activity is finishing, for a null dialog, or when the dialog is
     * already added; the dialog's class name serves as the fragment tag.
     */
    public void showDialog(DialogFragment dialog) {
        if (!isFinishing() && dialog != null) {
            if (!dialog.isAdded()) {
                dialog.show(getFragmentManager(), dialog.getClass().getName());
            }
        }
    }


}
