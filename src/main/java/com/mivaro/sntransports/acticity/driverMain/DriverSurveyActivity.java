package com.mivaro.sntransports.acticity.driverMain;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.announcement.AnnouncementActivity;
import com.mivaro.sntransports.acticity.announcement.bean.Announcement;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.upload.OfflineUploadService;
import com.mivaro.sntransports.acticity.driverMain.driverhome.DriverHomeActivity;
import com.mivaro.sntransports.acticity.driverMain.driveruser.DriverUserFragment;
import com.mivaro.sntransports.acticity.driverMain.driveruser.IDriverUserBridge;
import com.mivaro.sntransports.acticity.driverMain.taskList.CurrentTaskFragment;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.fragment.TaskListFragment;
import com.mivaro.sntransports.acticity.login.LoginActivity;
import com.mivaro.sntransports.bean.UserInfo;
import com.mivaro.sntransports.config.DBConfig;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.receiver.MessageReceiver;
import com.mivaro.sntransports.receiver.NetworkReceiver;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.voice.TextToSpeechUtil;

import java.util.List;

import net.tsz.afinal.FinalDb;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts three bottom tabs whose fragments share R.id.id_content. Fragments are hidden and shown
 * rather than replaced, so each keeps its state between switches.
 */
public class DriverSurveyActivity extends AppCompatActivity implements View.OnClickListener,
        IDriverUserBridge.IOutBack, DriverHomeActivity.CallBack {
    // fragment管理器
    private FragmentManager mFragmentManager;
    // 当前显示fragment
    public static int CURRENT_TAB = 0;
    DialogCommon dialog;
    // 底部三个选项的布局
    private LinearLayout current_task_frame;
    private ImageView current_task_frame_image;
    private TextView current_task_frame_text_view;
    private View feedback_on_route_frame;

    private ImageView feedback_on_route_image;
    private TextView feedback_on_route_text_view;
    private LinearLayout id_tab_bottom_bill_order;
    private ImageView bill_order_image;
    private TextView bill_order_text_view;

    public static final String ACTION_NEW_MESSAGE = "action.new.message";

    /**
     * The handler's "what" codes. They must stay distinct from each other and from 1001, which
     * MyHandler uses to hide the floating window.
     */
    public static final int MESSAGE_ACTION_NETWORK_OFF = 0X0;
    public static final int MESSAGE_ACTION_NETWORK_ON = 0X1;
    public static final int MESSAGE_ACTION_NEW_MESSAGE = 0X02;

    private DriverHomeActivity mTab01;

    private CurrentTaskFragment mTab02;
    private TaskListFragment mTab04;

    private DriverUserFragment mTab03;
    private SlidingMenu slidingMenu;
    private MessageReceiver mMessageReceiver;
    /**
     * Must be initialised before networkReceiver, whose field initializer passes this handler in.
     */
    private MyHandler myHandler = new MyHandler();
    private NetworkReceiver networkReceiver = new NetworkReceiver(myHandler);
    private LinearLayout mNetworkInfo;
    LinearLayout titleBack;
    TextView mTitle;
    TextView mMessageNumber;
    RelativeLayout titleNotice;
    ImageView mIVMessage;
    // 是否启用新版界面
    public boolean NEW_UI = false;
    private RelativeLayout rlToolBar;

    private int mHeaderViewHeight = 0;
    /**
     * Back closes only this screen. The notification icon opens the announcement list.
     */
    private View.OnClickListener titleClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_back:
                    finish();
                    break;
                case R.id.title_notification:
                    Intent noticeIntent = new Intent(DriverSurveyActivity.this, AnnouncementActivity.class);
                    startActivity(noticeIntent);
                    break;
            }
        }
    };

    /**
     * 公告数据库
     */
    private FinalDb mFinalDb;
    /**
     * Time of the last back press that showed the exit toast. Starting at 0 means the first press
     * always shows the toast.
     */
    long firstTime = 0;
    private TextToSpeechUtil speechUtil;
    private String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_survey);
        EventBus.getDefault().register(this);
        speechUtil = new TextToSpeechUtil(this);
        // NEW_UI is true only when taskSwitch is exactly "1". A null taskSwitch throws here.
        NEW_UI = AppConstant.getInstance().getUserInfo().getTaskSwitch().equals("1");
        mFragmentManager = getSupportFragmentManager();
        // 每次都展示workbench
        CURRENT_TAB = 0;
        // Both init calls must run before onStart and onResume, which register mMessageReceiver
        // and write to mTitle.
        initViews();
        initTitleBar();
        message = getIntent().getStringExtra("PUSH_MSG");
        // Waits 1000 ms so the toolbar has a chance to be measured. showFloatWindow retries on its
        // own if the height is still 0.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showFloatWindow(message);
            }
        }, 1000);
        OfflineUploadService.startService(this);
    }

    /**
     * Held until tab 1 is shown. It is passed to TaskListFragment only when non-empty and is never
     * cleared here.
     */
    private String taskListFlag = "";

    /**
     * 订阅更新标记
     *
     * @param flag
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setTaskListFlag(String flag) {
        // EventBus delivers every posted String to this method and also to changeRoleFinish.
        taskListFlag = flag;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the current tab on every resume, which also refreshes tab 0's task list.
        setTabSelection(CURRENT_TAB);
        setMessageNumber();
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter connectChangeFilter = new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE");
        // Registered in onStart and removed in onStop, so each receiver is registered at most once
        // while visible.
        this.registerReceiver(networkReceiver, connectChangeFilter);
        IntentFilter messageFilter = new IntentFilter(ACTION_NEW_MESSAGE);
        this.registerReceiver(mMessageReceiver, messageFilter);

    }

    @Override
    protected void onStop() {
        super.onStop();
        this.unregisterReceiver(mMessageReceiver);
        this.unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregister only after a successful register.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (speechUtil != null) {
            speechUtil.onDestroy();
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        mTitle = (TextView) findViewById(R.id.bar_title);
        titleBack = (LinearLayout) findViewById(R.id.title_back);
        titleNotice = (RelativeLayout) findViewById(R.id.title_notification);
        mMessageNumber = (TextView) titleNotice.findViewById(R.id.common_title_bar_message_number);
        mIVMessage = (ImageView) findViewById(R.id.iv_message);
        titleBack.setOnClickListener(titleClick);
        titleNotice.setOnClickListener(titleClick);
    }

    /**
     * 设置未读消息数目
     */
    public void setMessageNumber() {
        // Opened lazily and then reused on later calls.
        if (mFinalDb == null) {
            mFinalDb = DBConfig.create(this);
        }
        // 验证是否有未读标记
        String userId = AppConstant.getInstance().getUserInfo().getUserId();
        String stationCode = AppConstant.getInstance().getUserInfo().getStationCode();
        // 转义单引号,避免拼接SQL出错
        List<Announcement> list = mFinalDb.findAllByWhere(Announcement.class, " (userId='"
                + String.valueOf(userId).replace("'", "''")
                + "' OR receivePerson='" + String.valueOf(stationCode).replace("'", "''") + "') AND isRead=0");
        // For example, 150 unread shows "99+", 7 shows "7", and 0 hides the badge while INVISIBLE
        // keeps its layout space.
        int count = list.size();
        // 未读公告消息数,显示在标题栏
        if (count > 0) {
            mMessageNumber.setVisibility(View.VISIBLE);
            if (count > 99) {
                mMessageNumber.setText("99+");
            } else {
                mMessageNumber.setText(String.valueOf(count));
            }
        } else {
            mMessageNumber.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 初始化所有view
     */
    private void initViews() {
        rlToolBar = (RelativeLayout) findViewById(R.id.rl_toolbar);
        mMessageReceiver = new MessageReceiver(myHandler);
        current_task_frame = (LinearLayout) findViewById(R.id.current_task_frame);
        current_task_frame.setOnClickListener(this);
        current_task_frame_image = (ImageView) findViewById(R.id.current_task_frame_image);
        current_task_frame_text_view = (TextView) findViewById(R.id.current_task_frame_text_view);
        feedback_on_route_frame = findViewById(R.id.feedback_on_route_frame);
        feedback_on_route_frame.setOnClickListener(this);

        feedback_on_route_image = (ImageView) findViewById(R.id.feedback_on_route_image_btn);
        feedback_on_route_text_view = (TextView) findViewById(R.id.feedback_on_route_text_view);
        id_tab_bottom_bill_order = (LinearLayout) findViewById(R.id.id_tab_bottom_bill_order);
        id_tab_bottom_bill_order.setOnClickListener(this);
        bill_order_image = (ImageView) findViewById(R.id.bill_order_image);
        bill_order_text_view = (TextView) findViewById(R.id.bill_order_text_view);
        mNetworkInfo = (LinearLayout) findViewById(R.id.ll_driver_survey_network_info);
        dialog = new DialogCommon(DriverSurveyActivity.this);

    }


    /**
     * 重置按钮
     */
    private void resetBtn() {
        // All three tabs are greyed first, so exactly one ends up highlighted.
        current_task_frame_image.setImageResource(R.drawable.com_ic_workbench_noraml);
        current_task_frame_text_view.setTextColor(getResources().getColor(R.color.gray2));

        feedback_on_route_image.setImageResource(R.drawable.com_ic_list_normal);
        feedback_on_route_text_view.setTextColor(getResources().getColor(R.color.gray2));

        bill_order_image.setImageResource(R.drawable.com_ic_my_normal);
        bill_order_text_view.setTextColor(getResources().getColor(R.color.gray2));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 当前任务
            case R.id.current_task_frame:
                setTabSelection(0);
                break;
            // 按站配种
            case R.id.feedback_on_route_frame:
                setTabSelection(1);
                break;
            // 我的
            case R.id.id_tab_bottom_bill_order:
                setTabSelection(2);
                break;
            default:
                break;
        }
    }

    /**
     * 设置tab
     *
     * @param index
     */
    public void setTabSelection(int index) {
        // 去除高亮
        resetBtn();
        // 获取fragment事务管理器,使用v4包
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // 隐藏所有fragment
        hideFragments(transaction);
        // Stored before switching so onResume restores this same tab.
        CURRENT_TAB = index;
        switch (index) {
            case 0:
                // 更改按钮颜色
                current_task_frame_image.setImageResource(R.drawable.com_ic_workbench_focus);
                current_task_frame_text_view.setTextColor(getResources().getColor(
                        R.color.background));
                // The first visit adds the fragment. Later visits only show it, which relies on
                // the field keeping the same instance.
                if (mTab01 == null) {
                    mTab01 = new DriverHomeActivity();
                    mTab01.setCallBack(this);
                    transaction.add(R.id.id_content, mTab01);
                } else {
                    // 每次进入刷新列表
                    mTab01.refreshTaskInfo();
                    transaction.show(mTab01);
                }
                // 更改标题
                mTitle.setText(R.string.driver_surver_title);
                mTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
                rlToolBar.setBackground(ContextCompat.getDrawable(this,R.drawable.shape_gradient));
                mIVMessage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.topbar_ic_message));
                break;
            case 1:
                feedback_on_route_image.setImageResource(R.drawable.com_ic_list_focus);
                feedback_on_route_text_view.setTextColor(getResources().getColor(R.color.background));
                if (mTab04 == null) {
                    mTab04 = new TaskListFragment();
                    // An empty flag leaves the fragment's previous jump flag untouched.
                    if (!TextUtils.isEmpty(taskListFlag)) {
                        mTab04.setJumpFlag(taskListFlag);
                    }
                    transaction.add(R.id.id_content, mTab04);
                } else {
                    if (!TextUtils.isEmpty(taskListFlag)) {
                        mTab04.setJumpFlag(taskListFlag);
                    }
                    transaction.show(mTab04);
                }
                mTitle.setText(R.string.feedback_on_route);
                // 在index等于1时设置标题颜色和背景
                mTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
                rlToolBar.setBackground(ContextCompat.getDrawable(this,R.drawable.shape_gradient));
                mIVMessage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.topbar_ic_message));
                break;
            case 2:
                bill_order_image.setImageResource(R.drawable.com_ic_my_focus);
                bill_order_text_view.setTextColor(getResources().getColor(R.color.background));
                if (mTab03 == null) {
                    mTab03 = new DriverUserFragment();
                    transaction.add(R.id.id_content, mTab03);
                } else {
                    transaction.show(mTab03);
                }
                mTitle.setText("我的");
                mTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
                rlToolBar.setBackground(ContextCompat.getDrawable(this,R.drawable.shape_gradient));
                mIVMessage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.topbar_ic_message));
                break;
            default:
                break;
        }
        // Allows the commit even after the state was saved, for example when called from a
        // callback after onSaveInstanceState. The transaction may then be lost on recreation.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏其他的fragment
     *
     * @param transaction
     */
    @SuppressWarnings("deprecation")
    public void hideFragments(FragmentTransaction transaction) {
        // Tabs not yet visited are null and are skipped.
        if (mTab01 != null) {
            transaction.hide(mTab01);
        }
        if (mTab04 != null) {
            transaction.hide(mTab04);
        }
        if (mTab03 != null) {
            transaction.hide(mTab03);
        }
    }

    @SuppressWarnings("deprecation")
    public boolean KeyCode_BACK(Activity context) {
        // Presses at 10000 ms and 12500 ms exit the app. Presses at 10000 ms and 13500 ms show the
        // toast again and restart the 3 s window.
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstTime > 3000) {
            CenterToast.showToast(getApplicationContext(), 0, "再按一次退出");
            firstTime = secondTime;
            return true;
        } else {
            // Application-wide exit runs before this activity finishes.
            SNTransportApplication.getInstance().exit();
            finish();
            return true;
        }
    }

    // 3秒内连按两次返回键退出程序
    @Override
    public void onBackPressed() {
        KeyCode_BACK(this);
    }

    /**
     * 退出登入/切换岗位完成
     */
    @Override
    public void logOutFinished() {
        // 清除当前任务数据
        SNTransportApplication.getInstance().setmCurrentStationTask(null);
        // 清除用户数据
        SNTransportApplication.getInstance().setmUser(new UserInfo());
        // Stores an empty UserInfo, not null, in both places. This activity is not finished here.
        AppConstant.getInstance().setUserInfo(new UserInfo());
        Intent logoutIntent = new Intent(DriverSurveyActivity.this, LoginActivity.class);
        startActivity(logoutIntent);
    }

    @Override
    public void gotoTaskList(String flag) {
        // Set before switching so tab 1 picks up the new flag.
        taskListFlag = flag;
        setTabSelection(1);
    }

    /**
     * 保存状态
     *
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (rlToolBar != null) {
            // The toolbar height is only known after layout, so it stays 0 until the first focus
            // change.
            mHeaderViewHeight = rlToolBar.getMeasuredHeight();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeRoleFinish(String finish) {
        // Any posted String ending in "changeRoleFinish" closes this screen.
        if (finish.endsWith("changeRoleFinish")) {
            finish();
        }
    }

    // 处理网络状态、新消息及隐藏悬浮窗
    private final class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_ACTION_NETWORK_OFF:
                    // 网络已断开
                    mNetworkInfo.setVisibility(View.VISIBLE);
                    break;
                case MESSAGE_ACTION_NETWORK_ON:
                    // 网络已打开
                    mNetworkInfo.setVisibility(View.GONE);
                    break;
                /**
                 * 收到新消息的提醒
                 */
                case MESSAGE_ACTION_NEW_MESSAGE:
                    setMessageNumber();
                    break;
                // A local broadcast, so only receivers registered with LocalBroadcastManager in
                // this process receive it.
                case 1001: {
                    Intent intent = new Intent();
                    intent.setAction("hide_float_window");
                    LocalBroadcastManager.getInstance(DriverSurveyActivity.this).sendBroadcast(intent);
                }
                break;
                default:
                    break;
            }
        }

    }

    /**
     * Never reset, so at most 4 retries occur over this activity's lifetime.
     */
    private int repeatCount = 0;

    /**
     * Does nothing without a toolbar or with an empty message.
     */
    private void showFloatWindow(final String message) {
        if (rlToolBar == null) {
            return;
        }
        if(TextUtils.isEmpty(message)){
            return;
        }
        Intent intent = new Intent();
        // 标题栏高度未测量出时延迟重试,最多4次
        if(mHeaderViewHeight==0 && repeatCount<4){
            repeatCount++;
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showFloatWindow(message);
                }
            }, 1000);
            return;
        }
        intent.putExtra("CONTENT", message);
        intent.putExtra("IMAGE_ID", R.drawable.ic_warning);
        intent.setAction("show_float_window");
        // The vertical offset places the floating window below the toolbar.
        intent.putExtra("PADDING_Y", mHeaderViewHeight);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // Spoken only after the show broadcast has been sent.
        speechUtil.speakXunFei(message);
    }

    @Override
    public Resources getResources() {
        // Every call resets the configuration to defaults, so text ignores the system font size.
        // This applies to every getResources call, including the colour lookups in resetBtn.
        Resources res = super.getResources();
        //强制修改字体
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
