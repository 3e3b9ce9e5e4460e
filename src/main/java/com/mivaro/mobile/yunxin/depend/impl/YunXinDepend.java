/*
 * Links chat push events to host features through a singleton. init(context) must run before login
 * or any push handling, because both use the stored context. yunxinNewPushMessage reads the
 * action, title and text from an incoming push map. When the app is in the foreground, it
 * broadcasts an in-app floating window, which for one action is also spoken aloud after a delay.
 * Otherwise it posts a system notification that opens the host's wake-up screen. The routing,
 * statistics and logout hooks have empty bodies.
 */
package com.mivaro.mobile.yunxin.depend.impl;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.mobile.yunxin.depend.YunXinUtils;
import com.mivaro.service.ebuy.service.statistics.StatisticsData;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.utils.CommonUtil;
import com.mivaro.sntransports.utils.voice.TextToSpeechUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class YunXinDepend {

    private static YunXinDepend instance;
    private Context mContext;

    private YunXinDepend() {
    }

    public static synchronized YunXinDepend getInstance() {
        if (instance == null) {
            instance = new YunXinDepend();
        }
        return instance;
    }

    public void init(Context context) {
        // Stores the application context rather than the one passed in, so the singleton does not
        // hold on to an Activity.
        this.mContext = context.getApplicationContext();
    }

    public void login() {
        YunXinUtils.login(mContext);
    }

    public void logout() {

    }

    public void thirdTokenInvalid() {


    }

    public void route(int source, String adTypeCode, String adId, Bundle params) {

    }


    public void statisticsErrorLog(Context context, String module, String url, String errorCode, String errorMsg) {


    }


    public void statisticsErrorLog(Context context, String module, String url, String urlParams, String errorCode, String errorMsg) {

    }


    public void setClickEvent(String eventLabel) {

    }

    public void setCustomEvent(String mediaID, String adIDs, String eventType) {

    }


    public void setPageHidePoint(Context context, StatisticsData strretail) {

    }

    public void setPageHidePoint(Context context, final String pageName) {

    }


    public boolean yunxinNewPushMessage(Map<String, ?> message) {
        Log.e("PushHelper", "yunxinNewPushMessage  " + message);
        // Expects message to hold a "content" map whose "pushContent" map supplies action,
        // actionParam and title. A missing content or pushContent entry throws
        // NullPointerException, and a value of another type throws ClassCastException.
        Map<String, ?> messageMap = (Map<String, ?>) message.get("content");
        Map<String, String> msgMap = (Map<String, String>) messageMap.get("msgContent");
        Map<String, ?> pushContentMap = (Map<String, ?>) messageMap.get("pushContent");
        String action = (String) pushContentMap.get("action");
        String ctnTxt = (String) pushContentMap.get("actionParam");
        String title = (String) pushContentMap.get("title");
        // Action "9101" shows the spoken floating window in the foreground, while "0713" and
        // "0714" below use the silent one. Any other action shows nothing.
        if ("9101".equals(action)) {
            //悬浮窗展示
            boolean isApplicationForeground = CommonUtil.isApplicationForeground(mContext);
            if (isApplicationForeground) {
                showFloatWindow(mContext, ctnTxt);
            } else {
                showNotification(title, ctnTxt);
            }
        }
        if ("0713".equals(action) || "0714".equals(action)) {
            //不语音
            boolean isApplicationForeground = CommonUtil.isApplicationForeground(mContext);
            if (isApplicationForeground) {
                showFloatWindowNoSpeak(mContext, ctnTxt);
            } else {
                showNotification(title, ctnTxt);
            }
        }

        // Returns false for every message, whether or not anything was shown.
        return false;
    }

    private void showNotification(String title, String content) {

        //1.获取一个通知管理类NotificationManager
        NotificationManager  mNotificationManager = (NotificationManager) mContext.getSystemService(android.content.Context.NOTIFICATION_SERVICE);

        Notification.Builder mBuilder = null;
        // API 26 and later require a channel. Creating a channel with the existing id "static" on
        // repeat calls does not add a second channel.
        if (Build.VERSION.SDK_INT >= 26){
            String CHANNEL_ID = "static";
             mBuilder = new Notification.Builder(mContext, CHANNEL_ID);
            NotificationChannel chan1 = new NotificationChannel(CHANNEL_ID,
                    "Primary Channel", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(chan1);
        }else{
            mBuilder = new Notification.Builder(mContext);
        }

        mBuilder.setSmallIcon(R.drawable.appicon);
        mBuilder.setTicker(content);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(content);
        mBuilder.setAutoCancel(true);

        Intent intent = new Intent();
        ComponentName cn = new ComponentName("com.mivaro.sntransports", "com.mivaro.sntransports.acticity.WakeUpActivity");
        intent.setComponent(cn);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent, which is updated
        // in place on each call.
        PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pIntent);
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        Notification notification;
        // build() exists from API 16 on; older devices use the deprecated getNotification().
        if (Build.VERSION.SDK_INT >= 16) {
            notification = mBuilder.build();
        } else {
            notification = mBuilder.getNotification();
        }
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        //3.通过通知管理器来发起通知。如果id不同，则每click，在状态栏都会增加一条通知
        int id = 1;

        // The fixed id 1 makes each new notification replace the previous one in the status bar
        // instead of stacking.
        mNotificationManager.notify(id, notification);

    }

    public boolean getAppIsBackground() {
        // A fixed answer, unlike the real foreground check in yunxinNewPushMessage.
        return true;
    }

    private void showFloatWindow(Context context, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        TextToSpeechUtil toSpeechUtil = new TextToSpeechUtil(context);
        Intent i = new Intent();
        i.putExtra("CONTENT", content);
        i.putExtra("IMAGE_ID", R.drawable.ic_warning);
        i.setAction("show_float_window");
        // Reaches only receivers registered with LocalBroadcastManager in this process for the
        // action "show_float_window".
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                toSpeechUtil.speakXunFei(content);
                toSpeechUtil.onDestroy();
            }
        };
        Timer timer = new Timer();
        // Each call starts a new Timer thread. After 1000 ms that thread speaks the text and then
        // destroys the speech helper, so each helper is used once.
        timer.schedule(task, 1000);

    }

    private void showFloatWindowNoSpeak(Context context, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        Intent i = new Intent();
        i.putExtra("CONTENT", content);
        i.putExtra("IMAGE_ID", R.drawable.ic_warning);
        i.setAction("show_float_window");
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);

    }

}
