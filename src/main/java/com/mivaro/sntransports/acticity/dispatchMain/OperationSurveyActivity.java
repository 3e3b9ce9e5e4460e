/*
 * Runs the dispatcher's main screen: a TabHost with three activity tabs (OperatePlatformActivity,
 * DispatchManagerActivity, DispatcherPersonalActivity) and a separate bottom bar that mirrors the
 * selected tab. onCreate builds the bottom bar first, then the tabs, because setTabSelection
 * inside initTab touches the bottom-bar views. It may then fetch and show the latest manual
 * message. A push message from the intent is shown as a float window through a local broadcast and
 * spoken aloud once the toolbar height is known. mCurrentTab is written by onTabChanged and read
 * back by onResume, and MyHandler both backs MessageReceiver and runs the delayed float-window
 * retries.
 */
package com.mivaro.sntransports.acticity.dispatchMain;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.dispatcher.DispatchManagerActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.OperatePlatformActivity;
import com.mivaro.sntransports.acticity.dispatchMain.personal.DispatcherPersonalActivity;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.dialog.DialogVersionUpdate;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.sntransports.receiver.MessageReceiver;
import com.mivaro.sntransports.utils.logs.LogUtils;
import com.mivaro.sntransports.utils.voice.TextToSpeechUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/***
 * 调度主页
 */
public class OperationSurveyActivity extends TabHostActivity implements TabHost.OnTabChangeListener {
    /**
     * Shared by MessageReceiver and the delayed float-window runnables; onDestroy clears all its
     * pending work.
     */
    protected MyHandler mHandler = new MyHandler();
    /**
     * Position in TabHost order (0 OperatePlatform, 1 DispatchManager, 2 personal), set by
     * onTabChanged and reapplied in onResume.
     */
    public int mCurrentTab;
    ImageView mIVMessage;
    /**
     * Read from the "isShowVersionDialog" extra; when true, the latest manual message is queried
     * once in onCreate.
     */
    boolean showVersionDialog = false;
    /*底部导航信息*/
    /**
     * 选择器
     */
    private TabHost mTabHost;
    /**
     * Filled by composeLayout in tab-add order, so index 0 belongs to the first added tab
     * ("tab3"), not to "tab1"; mImageList follows the same order.
     */
    private List<TextView> mTitleViews = new ArrayList<>();
    private List<ImageView> mImageList = new ArrayList<>();
    /**
     * Indexed by position in mTitleNames, not by TabHost position: entry 2 is the first tab's
     * icon, entry 0 the second, entry 3 the third, and entry 1 is never shown.
     */
    private int[] mNormalImages = {R.drawable.tabbar_ic_diaodu_normal, R.drawable.tabbar_ic_yunshu_normal,
            R.drawable.tabbar_ic_gongzuotai_normal, R.drawable.tabbar_ic_wode_normal};

    private int[] mPressedImages = {R.drawable.tabbar_ic_diaodu_focus, R.drawable.tabbar_ic_yunshu_focus,
            R.drawable.tabbar_ic_gongzuotai_focus, R.drawable.tabbar_ic_wode_focus};

    /**
     * Created in initTab during onCreate, so it is non-null by the time onStart registers it.
     */
    private MessageReceiver mMessageReceiver;
    private String[] mTitleNames;
    private RelativeLayout rlToolBar;

    private LinearLayout current_task_frame; //当前任务
    private ImageView current_task_frame_image; //当前任务图标
    private TextView current_task_frame_text_view; //当前任务
    private View feedback_on_route_frame; //调度管理
    private ImageView feedback_on_route_image; //调度管理图标
    private TextView feedback_on_route_text_view; //调度管理
    private ImageView bill_order_image; //我的  图标
    private TextView bill_order_text_view; //我的
    private LinearLayout id_tab_bottom_bill_order; //我的 -   容器
    private TextToSpeechUtil speechUtil;
    private String message;


    /**
     * Order matters: initBottomBar must run before initTab, whose setTabSelection(0) writes into
     * the bottom-bar views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_operate_survey);
        initBottomBar();
        speechUtil = new TextToSpeechUtil(this);
        rlToolBar = findViewById(R.id.rl_toolbar);
        mIVMessage = findViewById(R.id.iv_message);
        mCurrentTab = 0;
        initTab();

        Intent intent = getIntent();
        if (null != intent && null != intent.getExtras()) {
            showVersionDialog = intent.getExtras().getBoolean("isShowVersionDialog");
        }
        if (showVersionDialog) {
            queryLatestHandMessage();
            showVersionDialog = false;
        }
        // The runnable captures the message field, so the float window shows whatever push text
        // started this activity, one second after creation.
        message = getIntent().getStringExtra("PUSH_MSG");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showFloatWindow(message);
            }
        }, 1000);


        // Lets changeRoleFinish receive String events; onDestroy unregisters it.
        EventBus.getDefault().register(this);//注册EventBus
    }


    /**
     * Reapplies the last tab recorded by onTabChanged, then refreshes the unread message count
     * through the inherited setMessageNumber.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setTabSelection(mCurrentTab);
        setMessageNumber();
    }

    /**
     * Registered here and unregistered in onStop, so "action.new.message" broadcasts reach the
     * handler only while the activity is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter("action.new.message");
        registerReceiver(mMessageReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(mMessageReceiver);
    }

    /**
     * Stays 0 until the toolbar has been measured; showFloatWindow uses 0 as the signal to wait
     * and retry.
     */
    private int mHeaderViewHeight = 0;

    /**
     * Window focus arrives after layout, so the toolbar's measured height is normally available
     * here and is cached for the float window's vertical offset.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (rlToolBar != null) {
            mHeaderViewHeight = rlToolBar.getMeasuredHeight();
            LogUtils.w("SPC", "mHeaderViewHeight=" + mHeaderViewHeight);
        }
    }


    /**
     * 初始化tab
     */
    private void initTab() {
        super.setActivity(this);
        super.initTabHost();
        super.setBack(false);
        /**
         * 注册消息接收器
         */
        mMessageReceiver = new MessageReceiver(mHandler);
        //操作台不同标题
        mTitleNames = getResources().getStringArray(R.array.operation_tabs_names);
        // Tabs are added in the order tab3, tab1, tab4, giving TabHost positions 0, 1 and 2;
        // onTabChanged and setTabSelection rely on this order.
        mTabHost = getTabHost();
        addTabForIntent("tab3", mNormalImages[2], mTitleNames[2], R.color.textColorNormal, new Intent(this, OperatePlatformActivity.class));
        addTabForIntent("tab1", mPressedImages[0], mTitleNames[0], R.color.textColorNormal, new Intent(this, DispatchManagerActivity.class));

        addTabForIntent("tab4", mNormalImages[3], mTitleNames[3], R.color.textColorNormal, new Intent(this, DispatcherPersonalActivity.class));

        // Set after the tabs are added, so adding them does not trigger onTabChanged.
        mTabHost.setOnTabChangedListener(this);
        setTabSelection(0);
        setTitleText("首页");
        // Index 0 is the first added tab ("tab3"), which is highlighted as the starting tab.
        mTitleViews.get(0).setTextColor(getResources().getColor(R.color.background));

        mTitleViews.get(1).setTextColor(getResources().getColor(R.color.textColorNormal));
        mTitleViews.get(2).setTextColor(getResources().getColor(R.color.textColorNormal));
    }

    /**
     * 添加tab
     */
    public void addTabForIntent(String tag, int imageId, String title, int textColor, Intent intent) {
        // Adds nothing when the tag or intent is null, or when an icon is given without a title;
        // imageId -1 allows a null title.
        if (tag == null || intent == null || ((imageId != -1) && (title == null))) {
            return;
        }

        View tab = composeLayout(title, imageId, textColor);

        // Falls back to getTabHost() so this method also works when called before initTab has
        // assigned mTabHost.
        if (mTabHost == null) {
            mTabHost = getTabHost();
        }

        mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(tab).setContent(intent));
    }

    /**
     * Resets all three indicator icons and titles to the normal gray state, then records the new
     * position and toolbar title from the tag; "tab2" is never added, so that branch leaves
     * mCurrentTab unchanged.
     */
    @Override
    public void onTabChanged(String tag) {
        // Index i here is TabHost position i, so each normal icon must match the one used for that
        // tab in initTab.
        mImageList.get(0).setImageResource(mNormalImages[2]);
        mImageList.get(1).setImageResource(mNormalImages[0]);
        mImageList.get(2).setImageResource(mNormalImages[3]);
        mTitleViews.get(0).setTextColor(getResources().getColor(R.color.gray2));
        mTitleViews.get(1).setTextColor(getResources().getColor(R.color.gray2));
        mTitleViews.get(2).setTextColor(getResources().getColor(R.color.gray2));

        if (tag.equalsIgnoreCase("tab1")) {
            mCurrentTab = 1;
            setTitleText(mTitleNames[0]);
        } else if (tag.equalsIgnoreCase("tab2")) {
            setTitleText(mTitleNames[1]);
        } else if (tag.equalsIgnoreCase("tab3")) {
            mCurrentTab = 0;
            setTitleText(mTitleNames[2]);
        } else if (tag.equalsIgnoreCase("tab4")) {
            mCurrentTab = 2;
            setTitleText("我的 ");
        }
    }

    /**
     * 包装 tab 控件
     *
     * @param title 标题
     * @param resId 标识图片资源
     * @return View
     */
    public View composeLayout(String title, int resId, int textColor) {

        // Builds the indicator view and appends its ImageView and TextView to mImageList and
        // mTitleViews, which is how onTabChanged can later restyle each tab by position.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        ImageView iv = new ImageView(this);
        mImageList.add(iv);
        iv.setImageResource(resId);
        // Size is in pixels, so the icon's physical size varies with screen density.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(50, 50);
        lp.setMargins(0, 0, 0, 0);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        layout.addView(iv, lp);

        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        tv.setText(title);
        tv.setTextColor(textColor);
        // Unit is sp by default, but getResources resets the font scale, so system text-size
        // settings do not enlarge it.
        tv.setTextSize(10);
        this.mTitleViews.add(tv);
        layout.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    /**
     * Only the back key's down event is consumed and sent to the inherited KeyCode_BACK; its up
     * event and all other keys follow normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            KeyCode_BACK(this);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending showFloatWindow retries and handler messages so none run against a
        // destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);//反注册EventBus
        }
        if (null != speechUtil) {
            speechUtil.onDestroy();
        }
    }


    /**
     * Counts showFloatWindow retries; it is never reset, so the limit applies once per activity
     * instance.
     */
    private int repeatCount = 0;

    /**
     * 查询调度最新的一条手工消息内容
     */
    private void queryLatestHandMessage() {
        // Posts with an empty parameter map; the server picks the latest message without any query
        // values.
        Map<String, Object> params = new HashMap<>();
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("message/profile/queryLatestHandMessage.action"), params,
                new IOKHttp() {
                    @Override
                    public void onSuccess(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            String content = null;
                            String title = null;
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String returnCode = jsonObject.getString("returnCode");
                                // A dialog appears only for returnCode "S". Any missing key or
                                // unparseable JSON goes to the empty catch, and a failed request
                                // goes to the empty onFailed, so in those cases nothing is shown.
                                if ("S".equals(returnCode)) {
                                    // The "data" field is read as a string and parsed again as its
                                    // own JSON object before content and title are extracted.
                                    JSONObject jsonObjectData = new JSONObject(jsonObject.getString("data"));
                                    content = jsonObjectData.getString("content");
                                    title = jsonObjectData.getString("title");
                                    DialogVersionUpdate dialogVersionUpdate = new DialogVersionUpdate(OperationSurveyActivity.this, content, title);
                                    dialogVersionUpdate.show();
                                }
                            } catch (Exception e) {

                            }
                        }
                    }

                    @Override
                    public void onFailed(String result) {

                    }
                });
    }

    private void showFloatWindow(String message) {
        LogUtils.w("SPC", "showFloatWindow");
        // Returns without retrying if the toolbar is missing or there is no message.
        if (rlToolBar == null) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            return;
        }

        Intent intent = new Intent();
        // 标题栏高度尚未测量时稍后重试，最多4次
        if (mHeaderViewHeight == 0) {
            // With the height still 0, this reposts itself one second later up to four times. If
            // focus never comes, calls run at about 1, 2, 3, 4 and 5 seconds after onCreate, and
            // the fifth sends the broadcast with PADDING_Y 0.
            if (repeatCount < 4) {
                repeatCount++;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFloatWindow(message);
                    }
                }, 1000);
                return;
            }
        }
        // The float window receives its text, warning icon and vertical offset (the toolbar
        // height) through this local broadcast; MyHandler case 1001 sends the matching hide
        // action.
        intent.putExtra("CONTENT", message);
        intent.putExtra("IMAGE_ID", R.drawable.ic_warning);
        intent.setAction("show_float_window");
        intent.putExtra("PADDING_Y", mHeaderViewHeight);

        LocalBroadcastManager.getInstance(OperationSurveyActivity.this).sendBroadcast(intent);
        // The message is spoken at the same time the show broadcast goes out.
        speechUtil.speakXunFei(message);
    }

    /*底部导航栏*/
    private void initBottomBar() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks map to TabHost positions 0 to 2 through setTabSelection; the middle frame
                // is hidden just below, so position 1 cannot be picked from this bar.
                switch (v.getId()) {
                    case R.id.current_task_frame://当前任务
                        setTabSelection(0);
                        break;
                    case R.id.feedback_on_route_frame://在途反馈
                        setTabSelection(1);
                        break;
                    case R.id.id_tab_bottom_bill_order://我的
                        setTabSelection(2);
                        break;
                    default:
                        break;
                }
            }
        };

        current_task_frame = findViewById(R.id.current_task_frame);
        current_task_frame.setOnClickListener(onClickListener);

        current_task_frame_image = findViewById(R.id.current_task_frame_image);
        current_task_frame_text_view = findViewById(R.id.current_task_frame_text_view);


        feedback_on_route_frame = findViewById(R.id.feedback_on_route_frame);
        feedback_on_route_frame.setOnClickListener(onClickListener);
        feedback_on_route_image = findViewById(R.id.feedback_on_route_image_btn);
        feedback_on_route_text_view = findViewById(R.id.feedback_on_route_text_view);
        feedback_on_route_text_view.setText("调度管理");
        /*调度管理不显示*/
        feedback_on_route_frame.setVisibility(View.GONE);
        // Clears the bottom container's background.
        findViewById(R.id.rl_main_tab_bottom).setBackground(null);


        id_tab_bottom_bill_order = findViewById(R.id.id_tab_bottom_bill_order);
        id_tab_bottom_bill_order.setOnClickListener(onClickListener);
        bill_order_image = findViewById(R.id.bill_order_image);
        bill_order_text_view = findViewById(R.id.bill_order_text_view);
    }

    /**
     * Puts all three bottom-bar entries in their unselected icon and gray text, so setTabSelection
     * only needs to highlight one entry.
     */
    private void resetBtn() {//设置默认字体色
        current_task_frame_image.setImageResource(R.drawable.com_ic_workbench_noraml);
        current_task_frame_text_view.setTextColor(getResources().getColor(R.color.gray2));
        feedback_on_route_image.setImageResource(R.drawable.com_ic_dispatch_normal);
        feedback_on_route_text_view.setTextColor(getResources().getColor(R.color.gray2));
        bill_order_image.setImageResource(R.drawable.com_ic_my_normal);
        bill_order_text_view.setTextColor(getResources().getColor(R.color.gray2));
    }

    /**
     * @param viewPosition 选择那个
     */
    public void setTabSelection(int viewPosition) {
        // Switches TabHost to the given position and highlights the matching bottom-bar entry.
        // Values outside 0 to 2 leave everything reset and the tab unchanged. All three branches
        // apply the same white title, gradient toolbar and message icon.
        resetBtn();
        switch (viewPosition) {
            case 0://当前任务
                current_task_frame_image.setImageResource(R.drawable.com_ic_workbench_focus);
                current_task_frame_text_view.setTextColor(getResources().getColor(R.color.background));
                // Calling setCurrentTab also fires onTabChanged, which updates mCurrentTab and the
                // toolbar title.
                mTabHost.setCurrentTab(0);
                mTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
                rlToolBar.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_gradient));
                mIVMessage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.topbar_ic_message));
                break;
            case 1://在途反馈
                feedback_on_route_image.setImageResource(R.drawable.com_ic_dispatch_focus);
                feedback_on_route_text_view.setTextColor(getResources().getColor(R.color.background));
                mTabHost.setCurrentTab(1);
                mTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
                rlToolBar.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_gradient));
                mIVMessage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.topbar_ic_message));
                break;
            case 2: // 我的
                bill_order_image.setImageResource(R.drawable.com_ic_my_focus);
                bill_order_text_view.setTextColor(getResources().getColor(R.color.background));
                mTabHost.setCurrentTab(2);
                mTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
                rlToolBar.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_gradient));
                mIVMessage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.topbar_ic_message));
                break;
        }
    }

    /**
     * Runs on the main thread for any posted String; only messages ending with "changeRoleFinish"
     * close this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeRoleFinish(String message) {
        if (message.endsWith("changeRoleFinish")) {
            finish();
        }
    }


    /**
     * Each call resets the shared Resources configuration to defaults, including a font scale of
     * 1, so every lookup through this method sees unscaled text sizes.
     */
    @Override
    public Resources getResources() {//还原字体大小
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }


    /**
     * Declared as an inner class, so it holds a reference to the activity; onDestroy removes its
     * queued work.
     */
    private final class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 2 refreshes the unread-message badge.
                case 2:
                    //更新未读消息
                    setMessageNumber();
                    break;
                // Message 1001 broadcasts "hide_float_window", the counterpart of the show
                // broadcast sent by showFloatWindow.
                case 1001:
                    Intent intent = new Intent();
                    intent.setAction("hide_float_window");
                    LocalBroadcastManager.getInstance(OperationSurveyActivity.this).sendBroadcast(intent);
                    break;
            }
        }
    }


}
