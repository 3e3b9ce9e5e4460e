/*
 * Wraps the third-party push SDK in a lazily created singleton. initPush configures and registers
 * the SDK with the Application. Its registration callbacks set isPushRegister, which both gather
 * methods check first, so device or user info is uploaded only after a successful registration.
 * Notifications with action 9101, 0713 or 0714 are routed by app state: when the app's task is
 * running, the user is logged in and the app is in the foreground, a local broadcast shows a float
 * window, spoken aloud only for 9101. Otherwise showWarningMsg launches InitialActivity with the
 * message's action parameter.
 */
package com.mivaro.sntransports.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.login.InitialActivity;
import com.mivaro.sntransports.utils.voice.TextToSpeechUtil;
import com.galvedor.lib.GalveDorManager;
import com.galvedor.lib.bean.YxAppInfo;
import com.galvedor.lib.bean.YxException;
import com.galvedor.lib.bean.YxMessage;
import com.galvedor.lib.bean.GalveDorConfig;
import com.galvedor.lib.inter.YxDeviceType;
import com.galvedor.lib.inter.YxExceptionCallback;
import com.galvedor.lib.inter.YxGatherInfoReceiver;
import com.galvedor.lib.inter.GalveDorReceiver;
import com.galvedor.lib.inter.GalveDorRegisterResultReceiver;
import com.galvedor.lib.utils.YxLogUtils;

import java.util.List;

/**
 * 推送封装类
 */
public class PushHelper {
    public static final String TAG = "PushHelper";
    /**
     * Volatile so that, under double-checked locking, another thread never sees a reference to a
     * partly constructed helper.
     */
    private volatile static PushHelper instance = null;//单例

    /**
     * Written only by the registration callbacks, so it stays false until the SDK reports success
     * and the gather methods do nothing before that.
     */
    private boolean isPushRegister = false; //推送是否注册成功
    /**
     * Compared with each running task's base-activity package to decide whether this app is
     * running.
     */
    private final String pName = "com.mivaro.sntransports";
    private String taskId = "";
    private String type = "";

    private PushHelper() {

    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads that both saw null from each creating
     * one.
     */
    public static PushHelper getInstance() {
        if (instance == null) {
            synchronized (PushHelper.class) {
                if (instance == null) {
                    instance = new PushHelper();
                }
            }

        }
        return instance;
    }

    private void log(String msg) {
        android.util.Log.d(TAG, msg);
    }

    /**
     * Call once with the Application before any gather method. The registration result arrives
     * later through the callbacks below, not on return.
     */
    public void initPush(Application application) {
        // 初始化SDK
        GalveDorManager.initPush(application, new GalveDorConfig.Builder("SNXX").setEnv("prd")
                .showLog(true) //是否显示日志
                .showUmengToast(true) //是否开启友盟通道的前台展示
                .syncMeizuSwitch(true) //是否同步魅族通知栏设置
                .supportOppoPush(true) //是否支持oppo推送
                .setExceptionCallback(callback)
                .setDeviceType(new YxDeviceType() {
                    @Override
                    public YxDevice miDevice() { //小米推送通道管理
                        return YxDevice.MI;
                    }

                    @Override
                    public YxDevice mzDevice() { //魅族推送通道管理
                        return YxDevice.MEIZU;
                    }

                    @Override
                    public YxDevice hwDevice() { //华为推送通道管理
                        return YxDevice.HUAWEI;
                    }

                    @Override
                    public YxDevice umDevice() { //友盟推送通道管理
                        return YxDevice.UMENG;
                    }

                    @Override
                    public YxDevice oppoDevice() { //oppo推送通道管理
                        return YxDevice.UMENG;
                    }

                    @Override
                    public YxDevice vivoDevice() { //vivo通道管理
                        return YxDevice.UMENG;
                    }
                }).build(), new GalveDorRegisterResultReceiver() {
            @Override
            public void onPushRegisterSuccess(String token) {
                // Gates appInfoYXGather and userInfoYXGather. A later failure callback sets it
                // back to false.
                isPushRegister = true;
                YxLogUtils.i(TAG, "[func#onPushRegisterSuccess] 推送注册成功，deviceToken = " + token);
                log("推送注册成功，deviceToken = " + token);
            }

            @Override
            public void onPushRegisterFailure(String s, String s1) {
                isPushRegister = false;
                YxLogUtils.i(TAG, "[func#onPushRegisterFailure] 推送注册失败，s = " + s + "，s1 = " + s1);
                log("推送注册失败，s = " + s + "，s1 = " + s1);
            }
        });

        // 推送消息接收器
        GalveDorManager.setPushReceiver(new GalveDorReceiver() {
            /**
             * 接收透传消息回调
             *
             * @param context  上下文
             * @param message  透传消息
             */
            @Override
            public void onMessageReceive(Context context, YxMessage message) {
                log("透传消息：" + message.toString());
            }

            /**
             * 通知栏消息点击回调。
             *
             * @param context  上下文
             * @param message  消息体
             */
            @Override
            public void onNotificationClicked(Context context, YxMessage message) {
                log("通知栏消息：" + message.toString());
                message.getTitle();
                message.getAlert();

                String action = message.getAction();
                // For these actions a click reaches showWarningMsg, which launches the app only
                // when it is not running or no user is logged in. Otherwise the click is only
                // logged.
                if ("9101".equals(action) ||
                        "0713".equals(action) || "0714".equals(action)) {
                    showWarningMsg(context, message);
                }
            }


            /**
             * 自定义通知消息回调，前台时显示悬浮窗，否则启动应用。
             *
             * @param context  上下文
             * @param message  消息体
             * @return 始终返回 null
             */
            @Override
            public Notification onNotification(Context context, YxMessage message) {
                log("自定义通知栏：" + message.toString());

                // Decision trace: action 0713 with the app running, logged in and in the
                // foreground shows the silent float window. The same action when running but
                // logged out launches InitialActivity. Running, logged in but in the background
                // does nothing. Other actions only log.
                String action = message.getAction();
                if ("9101".equals(action) || "0713".equals(action) || "0714".equals(action)) {
                    if (isAppRunning(context, pName)) {
                        if (SNTransportApplication.isLogin) {
                            if (CommonUtil.isApplicationForeground(context)) {
                                if ("9101".equals(message.getAction())) {
                                    showFloatWindow(context, message.getActionParam());
                                } else if ("0713".equals(message.getAction()) || "0714".equals(message.getAction())) {
                                    showFloatWindowNoSpeak(context, message.getActionParam());
                                }
                            }
                        } else {//未登录时启动应用并传递消息
                            showWarningMsg(context, message);
                        }
                    } else {
                        showWarningMsg(context, message);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Empty text returns before the speech helper is created. The broadcast carries the text under
     * CONTENT and a warning icon under IMAGE_ID for the show_float_window receiver.
     */
    private void showFloatWindow(Context context, String msgStr) {
        if (TextUtils.isEmpty(msgStr))
            return;
        TextToSpeechUtil speechUtils = new TextToSpeechUtil(context);

        Intent intent = new Intent();
        intent.putExtra("CONTENT", msgStr);
        intent.putExtra("IMAGE_ID", R.drawable.ic_warning);
        intent.setAction("show_float_window");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        // Speech starts after the broadcast, so the window is requested before the text is read
        // aloud.
        speechUtils.speakXunFei(msgStr);

        speechUtils.onDestroy();
    }

    /**
     * Same show_float_window broadcast as showFloatWindow but without speech. Used for actions
     * 0713 and 0714.
     */
    private void showFloatWindowNoSpeak(Context context, String msgStr) {
        if (TextUtils.isEmpty(msgStr))
            return;

        Intent intent = new Intent();
        intent.putExtra("CONTENT", msgStr);
        intent.putExtra("IMAGE_ID", R.drawable.ic_warning);
        intent.setAction("show_float_window");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 设备信息采集
     */
    public void appInfoYXGather(Context context) {
        // The context argument is not used. The SDK gets the application instance instead.
        if (isPushRegister) {
            log("上传设备信息");
            YxAppInfo yxAppInfo = new YxAppInfo.DeviceInfoBuilder("1").build();
            GalveDorManager.gatherDeviceInfo(SNTransportApplication.getInstance(), yxAppInfo, new YxGatherInfoReceiver() {
                @Override
                public void onGatherInfoSuccess(String suningToken) {
                    YxLogUtils.i(TAG, "上传设备采集信息成功， suningToken = " + suningToken);
                    log("上传设备采集信息成功， suningToken = " + suningToken);
                }

                @Override
                public void onGatherInfoFailure(String suningToken) {
                    YxLogUtils.i(TAG, "上传设备采集信息结果失败：" + suningToken);
                    log("上传设备采集信息结果：" + suningToken);
                }
            });
        }
    }

    /**
     * 用户信息采集
     */
    public void userInfoYXGather(Context context) {
        if (isPushRegister) {
            log("上传用户信息");
            // Reads the ID from the application's current user, so call this only after a user has
            // been set, typically after login.
            final String cusNo = SNTransportApplication.getInstance().getmUser().getUserId();
            YxAppInfo yxAppInfo = new YxAppInfo.UserInfoBuilder(cusNo).build();
            GalveDorManager.gatherUserInfo(SNTransportApplication.getInstance(), yxAppInfo, new YxGatherInfoReceiver() {
                /**
                 * 用户信息采集成功回调
                 */
                @Override
                public void onGatherInfoSuccess(String suningToken) {
                    YxLogUtils.i(TAG, "上传用户" + cusNo + "采集信息" + suningToken);
                    log("上传用户" + cusNo + "采集信息" + suningToken);
                }

                /**
                 * 用户信息采集失败回调
                 */
                @Override
                public void onGatherInfoFailure(String errorCode) {
                    YxLogUtils.i(TAG, "上传用户" + cusNo + "采集信息结果失败：" + errorCode);
                    log("上传用户" + cusNo + "采集信息结果失败：" + errorCode);
                }
            });
        }
    }

    /**
     * 判断app是否在运行
     */
    public static boolean isAppRunning(Context context, String PACKAGE_NAME) {
        // 获取Activity管理对象
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Checks at most 100 tasks. On Android 5.0 and later this call returns only the caller's
        // own tasks, which is enough for checking this app's own package.
        List<ActivityManager.RunningTaskInfo> list = mActivityManager.getRunningTasks(100);
        if (list.size() <= 0) {
            return false;
        }

        for (ActivityManager.RunningTaskInfo task : list) {
            // A task counts only if its base activity belongs to the package.
            if (task.baseActivity.getPackageName().equals(PACKAGE_NAME)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Launches the app only when none of its tasks is running. Otherwise it does nothing.
     */
    public void toActivity(Context context) {
        boolean isAppRunning = isAppRunning(context, pName);
        if (!isAppRunning) {
            startApp(context);
        }
    }

    public void startApp(Context context) {
        //启动App
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(context.getApplicationContext(), InitialActivity.class);
        // Non-Activity contexts need FLAG_ACTIVITY_NEW_TASK to start an activity. The flags are
        // added unless the SDK reports push category 3.
        if (GalveDorManager.getDevicePushCategory(context) != 3) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
        context.startActivity(intent);
    }

    public void showWarningMsg(Context context, YxMessage message) {
        boolean isAppRunning = isAppRunning(context, pName);
        // Launches when the app is not running or no user is logged in. A running, logged-in app
        // gets nothing here.
        if (!isAppRunning || !SNTransportApplication.isLogin) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // InitialActivity reads the push payload from PUSH_MSG.
            intent.putExtra("PUSH_MSG", message.getActionParam());//传递推送数据
            intent.setClass(context.getApplicationContext(), InitialActivity.class);
            if (GalveDorManager.getDevicePushCategory(context) != 3) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Built in the field initializer, so it is already non-null when initPush passes it to the
     * config builder. It logs the exception with the process ID.
     */
    YxExceptionCallback callback = new YxExceptionCallback() {
        @Override
        public void callback(YxException e) {
            log("崩溃回调日志 [\n" + e + "]");
            YxLogUtils.i(TAG, "[func#callback] " + android.os.Process.myPid() + "\n" + e);
        }
    };

    /**
     * For message 1001, whose obj must be a Context, it sends hide_float_window, the counterpart
     * of show_float_window. The no-argument Handler binds to the looper of the thread that creates
     * the singleton.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                Intent intent = new Intent();
                intent.setAction("hide_float_window");
                LocalBroadcastManager.getInstance((Context) msg.obj).sendBroadcast(intent);
            }
        }
    };

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
