/*
 * Posts chat and push messages to the Android status bar and decides whether each one sounds or
 * vibrates, based on user switches kept in preferences and on the ringer mode. The two list-based
 * methods turn each NoticeMsgEntity into one notification keyed by its channel id hash.
 * noticePushMsg posts one notification per push message, keyed by its message id hash, and hands
 * off to PushNotifyAsyncTask when an image must be downloaded first. Sound and vibration come from
 * setNotificationVoiceOrVibrate below Android O and from setNotificationVoiceOrVibrateWhileSDK26
 * on a shared notification channel from O on. The rest of the class reads and writes the remind
 * switches and a night quiet-hours window held in preference stores.
 */
package com.mivaro.mobile.yunxin.common.utils.biz;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;

import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginManager;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.util.ApkUtil;
import com.mivaro.mobile.yunxin.common.bean.NoticeMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.service.YXBaseChatService;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.common.BitmapUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.galvedor.lib.GalveDorManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Every member except the nested task class is static. Besides constants, the only field is the
 * isAdapterNotifyIcon flag; all switch values live in preference stores, not in fields.
 */
public class NoticeUtil {

    private static final String TAG = "NoticeUtil";
    /**
     * Length in milliseconds of the single pulse that vibratorNotice fires; vibrate(long) takes a
     * duration, not a pattern.
     */
    private static final long NOTICE_VIBRATOR_DEFAULT_TIME = 500;//500毫秒震动
    /**
     * A push message's sound field must equal this file name exactly, case included, for hasSound
     * to be true in noticePushMsg and PushNotifyAsyncTask.
     */
    public static final String DEFAULT_PUSH_SOUND = "snyxpush.wav"; // suning push sound
    /**
     * The same sound without its extension, because getRawResourcesId looks resources up by entry
     * name and raw resource entry names never carry the file suffix.
     */
    public static final String DEFAULT_PUSH_SOUND_NAME = "snyxpush"; // suning push sound
    /**
     * Only notifyicationGroupMessage reads this, to choose the transparent small icon. Nothing in
     * this class assigns it, so it stays false unless other code sets it.
     */
    public static boolean isAdapterNotifyIcon = false;
    /** 震动提醒 */
    public static void vibratorNotice(Context context) {
        if (context == null) {
            return;
        }
        // The null check covers getSystemService returning no vibrator; the pulse lasts
        // NOTICE_VIBRATOR_DEFAULT_TIME.
        Vibrator vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(NOTICE_VIBRATOR_DEFAULT_TIME);
        }
    }
    /** 声音提醒 */
    public static void voiceNotice(Context context) {
        if (context == null) {
            return;
        }
        // Declared outside the try so the catch block can release a player that was created before
        // a failure.
        MediaPlayer mMediaPlayer = null;
        try {
            // Plays the device's default notification tone rather than a bundled sound, so users
            // hear whatever they chose in system settings.
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(context, uri);
            final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // When the notification stream is muted, the player is released without preparing, so
            // nothing plays and no media resources stay held.
            if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                // The player is never stored anywhere, so this listener is what frees it once
                // playback ends; without it, each call would leave a MediaPlayer unreleased.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                // prepare() is synchronous and blocks the calling thread until the tone is loaded;
                // start() has to follow it, because MediaPlayer throws IllegalStateException on
                // start before prepare.
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            } else {
                mMediaPlayer.release();
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#voiceNotice: " + e);
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
        }
    }

    /**
     * Returns the device info service held by the running chat service. It returns null, with a
     * warning, when no YXBaseChatService instance exists. Callers in this class use the result
     * only as a presence check.
     */
    private static DeviceInfoService getDeviceInfoService() {
        YXBaseChatService instance = YXBaseChatService.getInstance();
        if (instance == null) {
            SuningLog.w(TAG, "_fun#getDeviceInfoService:not found YXBaseChatService");
            return null;
        }
        return instance.getDeviceInfoService();
    }

    /**
     * 根据系统设置确定是否声音或者震动
     *
     * @param context
     */
    public static void voiceOrVibrateNotice(Context context) {
        // The foreground branches of the notify methods call this instead of posting a
        // notification. It plays the default tone when the voice switch is on. It vibrates when
        // the vibrate switch is on and the ringer is in vibrate or normal mode, so silent mode
        // never vibrates. context must not be null, since getSystemService is called on it without
        // a check.
        boolean voiceNotice = getVoiceRemindSwitch();
        boolean vibrateNotice = getVibrateRemindSwitch();
        SuningLog.i(TAG,"_fun#voiceOrVibrateNotice:voiceNotice = " + voiceNotice + ",vibrateNotice=" + vibrateNotice);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (voiceNotice) {
            NoticeUtil.voiceNotice(context);
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE && vibrateNotice) {
                NoticeUtil.vibratorNotice(context);
            }
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL && vibrateNotice) {
                NoticeUtil.vibratorNotice(context);
            }
        } else if (!voiceNotice) {
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE && vibrateNotice) {
                NoticeUtil.vibratorNotice(context);
            }
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL && vibrateNotice) {
                NoticeUtil.vibratorNotice(context);
            }
        }
    }

    /**
     * Sets sound and vibration on a Notification built for Android below O. When isCustomer is
     * true, the user's voice and vibrate switches decide, and a null device info service makes the
     * method return without touching the notification. When isCustomer is false, both are treated
     * as on. A silent ringer sets nothing; a vibrate ringer sets only DEFAULT_VIBRATE, and only
     * when vibration is allowed; a normal ringer picks a sound and possibly vibration, as traced
     * below.
     */
    public static void setNotificationVoiceOrVibrate(Context context,
                                                     Notification notification, boolean hasSound,boolean isCustomer) {
        if (context == null || notification == null) {
            SuningLog.w(TAG,"_fun#setNotifycationVoiceOrVibrate:params is empty!");
            return;
        }
        boolean voiceNotice = true;
        boolean vibrateNotice = true;
        if(isCustomer) {
            DeviceInfoService infoService = getDeviceInfoService();
            if(infoService == null) {
                SuningLog.w(TAG, "_fun#setNotifycationVoiceOrVibrate:not found infoService");
                return;
            }
            voiceNotice = getVoiceRemindSwitch();
            vibrateNotice = getVibrateRemindSwitch();
        }
        // Without an AudioManager the ringer mode is unknown, so the notification is left as
        // built, with no sound or vibration defaults.
        AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if(mgr == null) {
            SuningLog.w(TAG, "_fun#setNotifycationVoiceOrVibrate:audio is null");
            return;
        }
        if(voiceNotice){
            try {
                // Vibrate ringer: only DEFAULT_VIBRATE is set, never a sound, because the device
                // has sounds silenced.
                if((mgr.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
                        && vibrateNotice){
                    notification.defaults = Notification.DEFAULT_VIBRATE;
                }
                if (mgr.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    if(vibrateNotice) {
                        // Custom sound path: when the bundled tone exists, its resource URI goes
                        // into notification.sound and defaults holds only DEFAULT_VIBRATE, because
                        // DEFAULT_SOUND in defaults would make the system ignore the sound field.
                        // Example: resId 0 (tone not found) falls back to DEFAULT_ALL, which is
                        // the system tone plus vibration and lights.
                        if (hasSound) {
                            int resId = getRawResourcesId(context, DEFAULT_PUSH_SOUND_NAME);
                            SuningLog.i(TAG, "raw resource id = " + resId);
                            if (resId > 0) {
                                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
                                notification.defaults = Notification.DEFAULT_VIBRATE;
                            } else {
                                notification.defaults = Notification.DEFAULT_ALL;
                            }
                        } else {
                            notification.defaults = Notification.DEFAULT_ALL;
                        }
                    }else{
                        // Vibration off: the bundled tone is set alone with defaults untouched;
                        // when no tone is requested or found, the system tone is used via
                        // DEFAULT_SOUND.
                        if (hasSound) {
                            int resId = getRawResourcesId(context, DEFAULT_PUSH_SOUND_NAME);
                            SuningLog.i(TAG, "raw resource id = " + resId);
                            if (resId > 0) {
                                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
                            } else {
                                notification.defaults = Notification.DEFAULT_SOUND;
                            }
                        }else{
                            notification.defaults = Notification.DEFAULT_SOUND;
                        }
                    }
                }
            } catch (Exception e) {
                SuningLog.w(TAG,"_fun#setNotifycationVoiceOrVibrate:occurred exception");
            }
        }else{
            // Voice switch off: vibration only, in vibrate or normal ringer mode, when the vibrate
            // switch allows it; otherwise nothing is set and the notification is silent.
            if((mgr.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE||mgr.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
                && vibrateNotice){
                notification.defaults = Notification.DEFAULT_VIBRATE;
            }
        }
    }

    /**
     * get resource id of raw
     *
     */
    private static int getRawResourcesId(Context context,String resName) {
        // Resolves a raw resource id by name in the package that YunXinConfig gives as the
        // configured app package. A result of 0 means bad input or not found, which matches
        // getIdentifier's own not-found value; callers treat only values above 0 as usable.
        if (context == null || TextUtils.isEmpty(resName)) {
            return 0;
        }
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            return 0;
        }
        if (appContext.getResources() != null) {
            try {
                return appContext.getResources().getIdentifier(resName, "raw",
                        YunXinConfig.getInstance().getConfigAppPackage());
            } catch (Exception e) {
                SuningLog.e(TAG, "_fun#getRawResourcesId: occurred exception");
            }
        }
        return 0;
    }

    /**
     * Posts one notification per NoticeMsgEntity that has a channel id, using the hash of the
     * entity's channel id as the notification id, so a newer batch for the same channel replaces
     * the older entry. The channelId parameter only feeds the foreground test: in the foreground,
     * with PushUtils saying it is not a push channel, the call just sounds or vibrates via
     * voiceOrVibrateNotice, before any remind switch is checked. Otherwise both the chat and
     * new-message switches must be on. Sound and vibration settings are applied only at the last
     * index.
     */
    public static void notifyicationMessage(Context context, List<NoticeMsgEntity> noticeMsgEntityList, String channelId) {
        SuningLog.i(TAG,"_fun#notifyicationMessage:outter app channelId = " + channelId);
        SuningLog.i(TAG,"_fun#notifyicationMessage:outter app channelId = " + channelId);
        if (context == null || noticeMsgEntityList == null || noticeMsgEntityList.isEmpty()) {
            return;
        }
        try {
            boolean isInner = isInnerApp(context);
            if(isInner && !PushUtils.isPushChannel(channelId)){
                voiceOrVibrateNotice(context);
                return;
            }
            boolean isNotify = NoticeUtil.getChatMessageRemindSwitch() && NoticeUtil.getNewMessageRemindSwitch(context);

            SuningLog.i(TAG,"_fun#notifyicationMessage:outter app isNotify = " + isNotify);

            if (!isNotify) {
                return;
            }
            // A resId of 0 or less makes getNoticeLargeIcon return null, and setLargeIcon(null)
            // simply posts without a large icon.
            Bitmap bm = getNoticeLargeIcon(context, DLPluginManager.getLargeNotifDrawableId());
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm == null) {
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,"云信通知栏","",LogStatisticsUtils.getLogCode("appyxnotification", "2100019"),"通知栏消息管理器生成异常");
                return;
            }
            int size = noticeMsgEntityList.size();
            if(size==0){
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,"云信通知栏","",LogStatisticsUtils.getLogCode("appyxnotification", "2100019"),"通知栏消息数为零");
                return;
            }
            int operateType = 0;
            for (int i=0;i<size;i++) {
                NoticeMsgEntity entity = noticeMsgEntityList.get(i);
                // Entries without a channel id cannot get a notification id or a target
                // conversation, so they are logged as failures and skipped; the rest of the list
                // still posts.
                if(entity==null|| TextUtils.isEmpty(entity.getChannelId())){
                    LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,"云信通知栏","",LogStatisticsUtils.getLogCode("appyxnotification", "2100019"),"通知栏消息没有通道Id");
                    continue;
                }
                // Explicit intent to the configured initial activity. The pushChannelId and
                // pushLastMsgId extras say which conversation to open, and CLEAR_TOP clears
                // activities above an existing instance of that activity in its task.
                Intent notificationIntent = new Intent();
                notificationIntent.putExtra("isMsgFromYunxin", true);
                notificationIntent.putExtra("isGeneralPushMessage", operateType != 0);
                notificationIntent.putExtra("messageType", String.valueOf(operateType));
                notificationIntent.putExtra("type", "1");
                notificationIntent.setClassName(YunXinConfig.getInstance().getConfigAppPackage(),
                        YunXinConfig.getInstance().getConfigAppInitialActivity());
                notificationIntent.putExtra("pushChannelId", entity.getChannelId());
                notificationIntent.putExtra("pushLastMsgId", entity.getLastMsgId());
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The request code is the channel id hash, so each channel keeps its own
                // PendingIntent. When one for that channel already exists, FLAG_UPDATE_CURRENT
                // swaps in the newest extras, such as the latest pushLastMsgId.
                PendingIntent contentIntent = PendingIntent.getActivity(context, entity.getChannelId().hashCode(),
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // The text shows the bracketed message count, then the channel name and last
                // message; for example, a count of 3 gives "[3条]name: hello". The title is the
                // configured app name.
                Notification.Builder notificationBuilder = new Notification.Builder(context)
                        .setContentTitle(YunXinConfig.getInstance().getConfigAppName())
                        .setContentText("[" + entity.getMsgCount() + "条]" + entity.getChannelName() +": " + entity.getLastMsgContent())
                        .setContentIntent(contentIntent).setAutoCancel(true)
                        .setTicker(entity.getChannelName()+": "+entity.getLastMsgContent())
                        .setLargeIcon(bm)
                        .setWhen(System.currentTimeMillis());
                    notificationBuilder.setSmallIcon(YunXinConfig.getInstance().getNotifySmallIcon());
                Notification notification = notificationBuilder.build();
                // Below Android O, sound and vibration live on the Notification itself, so only
                // the last entry gets them and earlier entries post quietly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && i == size - 1) {
                    SuningLog.i(TAG, "_fun#notifyicationMessage:outter app, not slient time and is last notice");
                    setNotificationVoiceOrVibrate(context, notification, false, true);
                }
                // Any earlier notification for this channel is removed before the new one is
                // posted under the same id.
                nm.cancel(entity.getChannelId().hashCode());
                // From O on, sound and vibration come from a notification channel. Every entry
                // uses the same channel id, its sound settings are filled in only at the last
                // index, and the builder is rebuilt because the first build had no channel id.
                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){
                    NotificationChannel notificationChannel = new NotificationChannel("com.mivaro.mobile.yunxin", "消息通知", NotificationManager.IMPORTANCE_DEFAULT);
                    if(i==size -1) {
                        setNotificationVoiceOrVibrateWhileSDK26(context, notificationChannel, false, true);
                    }
                    nm.createNotificationChannel(notificationChannel);
                    notificationBuilder.setChannelId("com.mivaro.mobile.yunxin");
                    notification = notificationBuilder.build();

                }
                nm.notify(entity.getChannelId().hashCode(), notification);
            }

        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#notifyicationMessage:" + e);
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,"云信通知栏","",LogStatisticsUtils.getLogCode("appyxnotification", "2100019"),"通知栏消息生成异常"+e.getMessage());
        }
    }

    /**
     * Same flow as notifyicationMessage, with three differences. The remind switches are checked
     * before the foreground test, so a foreground app with the switches off stays silent. The
     * title comes from each entity. The small icon may be the transparent drawable from
     * DLPluginManager.
     */
    public static void notifyicationGroupMessage(Context context, List<NoticeMsgEntity> noticeMsgEntityList, String channelId) {
        if (context == null || noticeMsgEntityList == null || noticeMsgEntityList.isEmpty()) {
            return;
        }
        try {
            boolean isNotify = NoticeUtil.getChatMessageRemindSwitch() && NoticeUtil.getNewMessageRemindSwitch(context);

            SuningLog.i(TAG,"_fun#notifyicationMessage:outter app isNotify = " + isNotify);

            if (!isNotify) {
                return;
            }
            boolean isInner = isInnerApp(context);
            if(isInner && !PushUtils.isPushChannel(channelId)){
                voiceOrVibrateNotice(context);
                return;
            }
            Bitmap bm = getNoticeLargeIcon(context, DLPluginManager.getLargeNotifDrawableId());
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm == null) {
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,"云信通知栏","",LogStatisticsUtils.getLogCode("appyxnotification", "2100019"),"通知栏消息管理器生成异常");
                return;
            }
            int size = noticeMsgEntityList.size();
            if(size==0){
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,"云信通知栏","",LogStatisticsUtils.getLogCode("appyxnotification", "2100019"),"通知栏消息数为零");
                return;
            }
            int operateType = 0;
            for (int i=0;i<size;i++) {
                NoticeMsgEntity entity = noticeMsgEntityList.get(i);
                if(entity==null|| TextUtils.isEmpty(entity.getChannelId())){
                    LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,"云信通知栏","",LogStatisticsUtils.getLogCode("appyxnotification", "2100019"),"通知栏消息没有通道Id");
                    continue;
                }
                Intent notificationIntent = new Intent();
                notificationIntent.putExtra("isMsgFromYunxin", true);
                notificationIntent.putExtra("isGeneralPushMessage", operateType != 0);
                notificationIntent.putExtra("messageType", String.valueOf(operateType));
                notificationIntent.putExtra("type", "1");
                notificationIntent.setClassName(YunXinConfig.getInstance().getConfigAppPackage(),
                        YunXinConfig.getInstance().getConfigAppInitialActivity());
                notificationIntent.putExtra("pushChannelId", entity.getChannelId());
                notificationIntent.putExtra("pushLastMsgId", entity.getLastMsgId());
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent contentIntent = PendingIntent.getActivity(context, entity.getChannelId().hashCode(),
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                Notification.Builder notificationBuilder = new Notification.Builder(context)
                        .setContentTitle(entity.getTitle())
                        .setContentText("[" + entity.getMsgCount() + "条]" + entity.getChannelName() +": " + entity.getLastMsgContent())
                        .setContentIntent(contentIntent).setAutoCancel(true)
                        .setTicker(entity.getChannelName()+": "+entity.getLastMsgContent())
                        .setLargeIcon(bm)
                        .setWhen(System.currentTimeMillis());
                // The transparent icon is used only when isAdapterNotifyIcon is set and
                // DLPluginManager reports a positive id; otherwise the regular small drawable id
                // is used.
                if (isAdapterNotifyIcon && DLPluginManager.getSmallNotifDrawableTrId() > 0) {
                    notificationBuilder.setSmallIcon(DLPluginManager.getSmallNotifDrawableTrId());

                } else {
                    notificationBuilder.setSmallIcon(DLPluginManager.getSmallNotifDrawableId());
                }

                Notification notification = notificationBuilder.build();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && i == size - 1) {
                    SuningLog.i(TAG, "_fun#notifyicationMessage:outter app, not slient time and is last notice");
                    setNotificationVoiceOrVibrate(context, notification, false, true);
                }
                nm.cancel(entity.getChannelId().hashCode());
                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){
                    NotificationChannel notificationChannel = new NotificationChannel("com.mivaro.mobile.yunxin", "消息通知", NotificationManager.IMPORTANCE_DEFAULT);
                    if(i==size -1) {
                        setNotificationVoiceOrVibrateWhileSDK26(context, notificationChannel, false, true);
                    }
                    nm.createNotificationChannel(notificationChannel);
                    notificationBuilder.setChannelId("com.mivaro.mobile.yunxin");
                    notification = notificationBuilder.build();

                }
                nm.notify(entity.getChannelId().hashCode(), notification);
            }

        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#notifyicationMessage:" + e);
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,"云信通知栏","",LogStatisticsUtils.getLogCode("appyxnotification", "2100019"),"通知栏消息生成异常"+e.getMessage());
        }
    }

    /**
     * Converts the drawable with that id into a Bitmap for the large icon. An id at or below 0, or
     * any lookup or conversion failure, gives null.
     */
    public static Bitmap getNoticeLargeIcon(Context context, int resId) {
        if (resId <= 0) {
            return null;
        }
        try {
            return BitmapUtils.convertDrawableToBitmap(context.getResources().getDrawable(resId));
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#getNoticeLargeIcon:" + e);
        }
        return null;
    }

    /**
     * Removes the notification posted for a channel by either list method, since both use
     * channelId.hashCode() as the id. Every Exception or Throwable is swallowed, including one
     * from a null NotificationManager.
     */
    public static void cancelNotice(Context context, String channelId) {
        if (context == null || TextUtils.isEmpty(channelId)) {
            return;
        }
        try {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(channelId.hashCode());
        } catch (Exception e) {
        } catch (Throwable e) {
        }
    }

    /**
     * "Inside the app" means the app is in the foreground, as ApkUtil.isAppOnForeground tells.
     * A null context gives false.
     */
    public static boolean isInnerApp(Context context) {
        if (context == null) {
            return false;
        }
        return ApkUtil.isAppOnForeground(context);
    }



    /**
     * Posts a single push message. Unlike the chat paths, it checks only the new-message switch
     * and has no foreground test. The notification id and the PendingIntent request code are the
     * message id hash, so each distinct message gets its own entry and a repeated id replaces it.
     * Without an image it posts at once; with one, PushNotifyAsyncTask downloads the picture off
     * the main thread and posts there.
     */
    public static void noticePushMsg(Context context, PushMsgEntity pushMsgEntity, int operateType, int categoryType) {
        // Both ids are required, because they feed the intent extras and the message id becomes
        // the notification id.
        if (context == null || pushMsgEntity == null || TextUtils.isEmpty(pushMsgEntity.getChannelId()) || TextUtils.isEmpty(pushMsgEntity.getMsgId())) {
            SuningLog.w(TAG,"_fun#noticePushMsg:invalid push msg");
            return;
        }
        try {
            boolean isNotify = NoticeUtil.getNewMessageRemindSwitch(context);
            SuningLog.i(TAG,"_fun#noticePushMsg:outter app isNotify = " + isNotify);
            if (!isNotify) {
                return;
            }
            Bitmap bm = getNoticeLargeIcon(context, YunXinConfig.getInstance().getNotifyLargeIcon());
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent notificationIntent = new Intent();
            notificationIntent.putExtra("isMsgFromYunxin", true);
            notificationIntent.putExtra("isGeneralPushMessage", false);
            notificationIntent.putExtra("type", "1");
            notificationIntent.setClassName(YunXinConfig.getInstance().getConfigAppPackage(),
                    YunXinConfig.getInstance().getConfigAppInitialActivity());
            // operateType and categoryType go into the intent as decimal strings, so 2 becomes
            // "2", not int extras.
            notificationIntent.putExtra("messageType", String.valueOf(operateType));
            notificationIntent.putExtra("categoryType", String.valueOf(categoryType));
            SuningLog.i(TAG,"messageType = " + operateType + ",categoryType=" + categoryType);
            notificationIntent.putExtra("pushChannelId", pushMsgEntity.getChannelId());
            notificationIntent.putExtra("pushLastMsgId", pushMsgEntity.getMsgId());
            notificationIntent.putExtra("href", PushUtils.getHrefFromPushMsg(pushMsgEntity));


            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // userData is added only when PushUtils.isNoDisplay reports true for the message's
            // display flag or its push contact type equals 1.
            if(PushUtils.isNoDisplay(pushMsgEntity.getIsDisplay())||1==pushMsgEntity.getPushContactType()){
                notificationIntent.putExtra("userData",PushUtils.getNoDisplayPushMsgUserData(pushMsgEntity));
            }
            // The body text falls back to the message title when push content is empty, and the
            // same string serves as the ticker. The title falls back to the configured app name
            // when the push title is empty.
            String content = TextUtils.isEmpty(pushMsgEntity.getPushContent())?pushMsgEntity.getMsgTitle():pushMsgEntity.getPushContent();
            PendingIntent contentIntent = PendingIntent.getActivity(context, pushMsgEntity.getMsgId().hashCode(),
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder notificationBuilder = new Notification.Builder(context)
                    .setContentTitle(TextUtils.isEmpty(pushMsgEntity.getPushTitle())?YunXinConfig.getInstance().getConfigAppName():pushMsgEntity.getPushTitle())
                    .setContentText(content).setTicker(content)
                    .setContentIntent(contentIntent).setAutoCancel(true)
                    .setLargeIcon(bm)
                    .setWhen(System.currentTimeMillis());
                notificationBuilder.setSmallIcon(YunXinConfig.getInstance().getNotifySmallIcon());

            if (TextUtils.isEmpty(pushMsgEntity.getPushImage())) {
                Notification notification = notificationBuilder.build();
                // The sound counts as custom only when the message names exactly
                // DEFAULT_PUSH_SOUND; any other value, or none, gives false and the system default
                // tone path.
                boolean hasSound = TextUtils.isEmpty(pushMsgEntity.getMsgSound()) ? false : pushMsgEntity.getMsgSound().equals(DEFAULT_PUSH_SOUND);
                // 需要区分8.0
                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){
                    NotificationChannel notificationChannel = new NotificationChannel("com.mivaro.mobile.yunxin", "消息通知", NotificationManager.IMPORTANCE_DEFAULT);
                    NoticeUtil.setNotificationVoiceOrVibrateWhileSDK26(context,notificationChannel,hasSound,true);
                    nm.createNotificationChannel(notificationChannel);
                    notificationBuilder.setChannelId("com.mivaro.mobile.yunxin");
                    notification = notificationBuilder.build();

                }else{
                    NoticeUtil.setNotificationVoiceOrVibrate(context, notification, hasSound,false);
                }
                nm.notify(pushMsgEntity.getMsgId().hashCode(), notification);
            } else {
                // doInBackground never reads the argument given to execute. The task owns the
                // builder from here, and this method posts nothing itself on this path.
                new PushNotifyAsyncTask(context, notificationBuilder, pushMsgEntity).execute(1);
            }

        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#noticePushMsg:" + e);
        }
    }
    /**
     * Preference keys read by isShowTrSmallIcon: one holds a "1" or "0" switch, the other a
     * comma-separated list of brand prefixes or "*".
     */
    public static final String YX_NOTIFY_ICON_SWITCH = "yx_notify_icon_switch";
    public static final String YX_NOTIFY_ICON_VALUE = "yx_notify_icon_value";

    /**
     * 判断是否显示透明的small icon
     */
    public static boolean isShowTrSmallIcon(Context context) {
        // Returns true only on Lollipop or newer, when the switch value is "1" and either the list
        // is "*" or the device brand starts with a listed prefix, both compared in lower case.
        // Example: list "Abc,xyz" and brand "ABCD" become "abc,xyz" and "abcd", and "abcd" starts
        // with "abc", so the result is true. Entries are not trimmed, so "abc, xyz" would compare
        // the brand against " xyz", leading space included.
        if (context == null) return false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                SuningSP suningSP = SuningSP.getInstance();
                String showSwitch = suningSP.getPreferencesVal(YX_NOTIFY_ICON_SWITCH, "0");
                SuningLog.i(TAG, "isShowTrSmallIcon showSwitch = " + showSwitch);
                if (!"1".equals(showSwitch)) return false;
                String showList = suningSP.getPreferencesVal(YX_NOTIFY_ICON_VALUE, "");
                SuningLog.i(TAG, "isShowTrSmallIcon showList = " + showList);
                if (!TextUtils.isEmpty(showList)) {
                    // "*" is matched after trimming and before lowercasing, and turns the icon on
                    // for every brand.
                    if ("*".equals(showList.trim())) return true;
                    showList = showList.toLowerCase();
                    String phone = Build.BRAND;//获取手机商牌
                    if (phone != null) {
                        phone = phone.toLowerCase();
                        // A list without commas is treated as a single prefix.
                        if (showList.contains(",")) {
                            String[] split = showList.split(",");
                            if (split != null && split.length > 0) {
                                for (String str : split) {
                                    if (phone.startsWith(str)) {
                                        return true;
                                    }
                                }
                            }
                        } else if (phone.startsWith(showList)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "isShowTrSmallIcon occurred exception ");
        }
        return false;
    }

    /**
     * Downloads an image with a blocking GET and decodes it. It has to run off the main thread,
     * where Android throws NetworkOnMainThreadException, and PushNotifyAsyncTask calls it from
     * doInBackground. An empty URL, a non-200 status, a read failure, or bytes BitmapFactory
     * cannot decode all give null.
     */
    public static Bitmap getNotificationImage(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            SuningLog.w(TAG, "getNotificationImage: empty image url");
            return null;
        }
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        InputStream inStream = null;
        ByteArrayOutputStream bos = null;

        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(false);
            connection.setRequestMethod("GET");
            // Only the connect step is bounded, at 3000 ms; no read timeout is set, so a stalled
            // transfer waits until the stream ends or fails.
            connection.setConnectTimeout(3000);
            connection.setUseCaches(true);
            connection.connect();
            // Any status other than 200 leaves bitmap null.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inStream = connection.getInputStream();

                bos = new ByteArrayOutputStream();

                // The whole body is buffered in memory in 1024-byte reads before decoding, so
                // memory use grows with the image size; decodeByteArray returns null when the
                // bytes are not an image.
                byte[] data = new byte[1024];
                int temp = 0;
                while ((temp = inStream.read(data)) != -1) {
                    bos.write(data, 0, temp);
                }
                bos.flush();

                byte[] byteData = bos.toByteArray();

                bitmap = BitmapFactory.decodeByteArray(byteData, 0, byteData.length);
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "getNotificationImage: Exception = " + e);
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * Background task for push messages that carry an image. It downloads the picture and adds a
     * big-picture style when the image decodes. It then applies the same sound, vibration and
     * channel handling as the image-less path in noticePushMsg and posts under the message id
     * hash. A failed download still posts the notification, just without the picture.
     */
    public static class PushNotifyAsyncTask extends AsyncTask {
        private Context context;
        private Notification.Builder builder;
        private PushMsgEntity pushMsgEntity;

        public PushNotifyAsyncTask(Context context, Notification.Builder builder, PushMsgEntity entity) {
            this.context = context;
            this.pushMsgEntity = entity;
            this.builder = builder;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Returns without posting if any of the three inputs is missing.
            if (context == null || pushMsgEntity == null || builder == null) {
                return null;
            }
            if (builder != null) {
                SuningLog.i(TAG, "image = " + pushMsgEntity.getPushImage());
                //多媒体消息
                Bitmap image = NoticeUtil.getNotificationImage(pushMsgEntity.getPushImage());
                SuningLog.i(TAG, "image1 = " + image);
                // The expanded view reuses the fallbacks of noticePushMsg: push title or app name,
                // and push content or message title.
                if (image != null) {
                    Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle();
                    bigPictureStyle.setBigContentTitle(TextUtils.isEmpty(pushMsgEntity.getPushTitle()) ? YunXinConfig.getInstance().getConfigAppName() : pushMsgEntity.getPushTitle());
                    bigPictureStyle.setSummaryText(TextUtils.isEmpty(pushMsgEntity.getPushContent()) ? pushMsgEntity.getMsgTitle() : pushMsgEntity.getPushContent());
                    bigPictureStyle.bigPicture(image);
                    builder.setStyle(bigPictureStyle);
                }
            }
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Built once for the pre-O path, then rebuilt on O and above after the channel id is
            // set, as in noticePushMsg.
            Notification notification = builder.build();
            boolean hasSound = TextUtils.isEmpty(pushMsgEntity.getMsgSound()) ? false : pushMsgEntity.getMsgSound().equals(DEFAULT_PUSH_SOUND);
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){
                NotificationChannel notificationChannel = new NotificationChannel("com.mivaro.mobile.yunxin", "消息通知", NotificationManager.IMPORTANCE_DEFAULT);
                NoticeUtil.setNotificationVoiceOrVibrateWhileSDK26(context,notificationChannel,hasSound,true);
                nm.createNotificationChannel(notificationChannel);
                builder.setChannelId("com.mivaro.mobile.yunxin");
                notification = builder.build();

            }else{
                NoticeUtil.setNotificationVoiceOrVibrate(context, notification, hasSound,false);
            }
            // Posting from this worker thread works, because NotificationManager.notify is not
            // bound to the main thread.
            nm.notify(pushMsgEntity.getMsgId().hashCode(), notification);
            return null;
        }
    }

    /**
     * 开关
     */
    public static final String SP_NAME = "pushedMsgs";

    /**
     * Channel counterpart of setNotificationVoiceOrVibrate for Android O and above, with the same
     * ringer-mode decisions but written to a NotificationChannel. These settings only count if set
     * before createNotificationChannel, because once a channel id exists the system keeps the
     * sound and vibration it was first created with. When no case matches, the channel keeps the
     * default sound a new IMPORTANCE_DEFAULT channel has.
     */
    public static void setNotificationVoiceOrVibrateWhileSDK26(Context context,
                                                               NotificationChannel notificationChannel, boolean hasSound, boolean isCustomer) {
        if (context == null || notificationChannel == null) {
            SuningLog.w(TAG,"_fun#setNotifycationVoiceOrVibrate:params is empty!");
            return;
        }
        boolean voiceNotice = true;
        boolean vibrateNotice = true;
        if(isCustomer) {
            DeviceInfoService infoService = getDeviceInfoService();
            if(infoService == null) {
                SuningLog.w(TAG, "_fun#setNotifycationVoiceOrVibrate:not found infoService");
                return;
            }
            voiceNotice = getVoiceRemindSwitch();
            vibrateNotice = getVibrateRemindSwitch();
        }
        AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if(mgr == null) {
            SuningLog.w(TAG, "_fun#setNotifycationVoiceOrVibrate:audio is null");
            return;
        }
        if(voiceNotice){
            try {
                if((mgr.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
                        && vibrateNotice){
                    notificationChannel.enableVibration(true);
                    // The pattern alternates off and on durations in milliseconds: wait 100,
                    // vibrate 100, wait 200.
                    notificationChannel.setVibrationPattern(new long[]{100,100,200});
                }
                if (mgr.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    if(vibrateNotice) {
                        if (hasSound) {
                            int resId = getRawResourcesId(context, DEFAULT_PUSH_SOUND_NAME);
                            SuningLog.i(TAG, "raw resource id = " + resId);
                            if (resId > 0) {
                                // The bundled tone replaces the channel's default sound, with no
                                // audio attributes given.
                                notificationChannel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + resId),null);
                                notificationChannel.enableVibration(true);
                                notificationChannel.setVibrationPattern(new long[]{100,100,200});
                            } else {
                                notificationChannel.enableVibration(true);
                                notificationChannel.getAudioAttributes();
                                notificationChannel.setVibrationPattern(new long[]{100,100,200});
                            }
                        } else {
                            notificationChannel.enableVibration(true);
                            notificationChannel.setVibrationPattern(new long[]{100,100,200});
                            notificationChannel.getAudioAttributes();
                        }
                    }else{
                        if (hasSound) {
                            int resId = getRawResourcesId(context, DEFAULT_PUSH_SOUND_NAME);
                            SuningLog.i(TAG, "raw resource id = " + resId);
                            if (resId > 0) {
                                notificationChannel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + resId),null);
                                notificationChannel.enableVibration(true);
                            } else {
                                notificationChannel.getAudioAttributes();
                            }
                        }else{
                            notificationChannel.getAudioAttributes();
                        }
                    }
                }
            } catch (Exception e) {
                SuningLog.w(TAG,"_fun#setNotifycationVoiceOrVibrate:occurred exception");
            }
        }else{
            if((mgr.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE||mgr.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
                    && vibrateNotice){
                // Voice switch off: in vibrate or normal ringer mode, when the vibrate switch
                // allows it, the channel's default sound is cleared and vibration enabled;
                // otherwise the channel keeps its default sound.
                notificationChannel.setSound(null, null);
                notificationChannel.enableVibration(true);
            }
        }
    }
    /**
     * 获取新消息提醒总开关，决定是否在通知栏显示消息提醒
     *
     * @param context
     * @return true:开启,false:关闭
     */
    public static boolean getNewMessageRemindSwitch(Context context) {
        // Reads the master switch for status-bar notices from the private SP_NAME preference file,
        // a different store from the other switches here. A null context or a missing key both
        // count as on.
        boolean on = true;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            on = sp == null ? true : sp.getBoolean("push_msg_select_whole", true);
        }
        return on;
    }

    /**
     * 设置新消息提醒总开关，决定是否在通知栏显示消息提醒
     *
     * @param context
     * @param isOpen  true:开启，false:关闭
     */
    public static void setNewMessageRemindSwitch(Context context, boolean isOpen) {
        // apply() writes asynchronously but updates the in-memory preferences at once, so a
        // following getNewMessageRemindSwitch already sees the new value; a null context changes
        // nothing.
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("push_msg_select_whole", isOpen);
            editor.apply();
        }
    }

    /**
     * IM 提醒开关
     *
     */
    /** 获取聊天消息提醒总开关，决定是否接收IM消息 */
    public static boolean getChatMessageRemindSwitch() {
        // Chat switch, on by default. Both list methods need it and the new-message switch on,
        // while noticePushMsg reads only the latter.
        return SuningSP.getInstance().getPreferencesVal(
                "is_service_message_enabled", true);
    }

    /** 设置聊天消息提醒总开关，决定是否接收IM消息 */
    public static void setChatMessageRemindSwitch(boolean isOpen) {
        SuningSP.getInstance().putPreferencesVal(
                "is_service_message_enabled", isOpen);
    }

    /** 获取聊天消息弹屏提醒开关 */
    public static boolean getPopRemindSwitch() {
        // Pop-up switch, on by default; no method in this class reads it.
        return SuningSP.getInstance().getPreferencesVal(
                "is_pop_enabled", true);
    }

    /** 设置聊天消息弹屏提醒开关 */
    public static void setPopRemindSwitch(boolean isOpen) {
        SuningSP.getInstance().putPreferencesVal(
                "is_pop_enabled", isOpen);
    }

    /** 获取声音提醒开关 */
    public static boolean getVoiceRemindSwitch() {
        // On by default. voiceOrVibrateNotice reads it, and so do both sound setup methods when
        // isCustomer is true.
        return SuningSP.getInstance().getPreferencesVal(
                "is_voice_enabled", true);
    }

    /** 设置声音提醒开关 */
    public static void setVoiceRemindSwitch(boolean isOpen) {
        SuningSP.getInstance().putPreferencesVal(
                "is_voice_enabled", isOpen);
        // The value is also handed to GalveDorManager so the push library's sound setting matches
        // this switch.
        GalveDorManager.setYXMessagePlaySound(isOpen);
    }

    /** 获取震动提醒开关 */
    public static boolean getVibrateRemindSwitch() {
        // On by default; read at the same places as the voice switch.
        return SuningSP.getInstance().getPreferencesVal(
                "is_vibrate_enabled", true);
    }

    /** 设置震动提醒开关 */
    public static void setVibrateRemindSwitch(boolean isOpen) {
        SuningSP.getInstance().putPreferencesVal(
                "is_vibrate_enabled", isOpen);
        // The value is also handed to GalveDorManager so the push library's vibrate setting matches
        // this switch.
        GalveDorManager.setYXMessagePlayVibrate(isOpen);
    }
    // =============================== night disturb =========================================

    /** night disturb token */
    public static String getNightDisturbToken() {
        // Stored as given, with an empty default.
        return SuningSP.getInstance().getPreferencesVal(
                "yx_night_disturb_token", "");
    }
    public static void setNightDisturbToken(String token) {
        SuningSP.getInstance().putPreferencesVal(
                "yx_night_disturb_token", token);
    }
    /** night disturb main switch */
    public static boolean getNightDisturbMainSwitch() {
        // Master switch, off by default; isNightDisturb requires both this and
        // getNightDisturbSwitch to be on.
        return SuningSP.getInstance().getPreferencesVal(
                "yx_night_disturb_main_switch", false);
    }
    public static void setNightDisturbMainSwitch(boolean isOpen) {
        SuningSP.getInstance().putPreferencesVal(
                "yx_night_disturb_main_switch", isOpen);
    }

    /** night disturb switch */
    public static boolean getNightDisturbSwitch() {
        return SuningSP.getInstance().getPreferencesVal(
                "yx_night_disturb_switch", false);
    }
    public static void setNightDisturbSwitch(boolean isOpen) {
        SuningSP.getInstance().putPreferencesVal(
                "yx_night_disturb_switch", isOpen);
    }
    /** night disturb start time */
    public static String getNightDisturbStartTime() {
        // Times are "HH:mm" strings parsed by getMinutes; the defaults give a 23:00 to 07:00
        // window that crosses midnight.
        return SuningSP.getInstance().getPreferencesVal(
                "yx_night_disturb_start_time", "23:00");
    }
    public static void setNightDisturbStartTime(String startTime) {
        SuningSP.getInstance().putPreferencesVal(
                "yx_night_disturb_start_time", startTime);
    }
    /** night disturb end time */
    public static String getNightDisturbEndTime() {
        return SuningSP.getInstance().getPreferencesVal(
                "yx_night_disturb_end_time", "07:00");
    }
    public static void setNightDisturbEndTime(String endTime) {
        SuningSP.getInstance().putPreferencesVal(
                "yx_night_disturb_end_time", endTime);
    }
    /**
     * True only when both night switches are on and the current time falls inside the stored
     * window.
     */
    public static boolean isNightDisturb() {
        return (getNightDisturbMainSwitch() && getNightDisturbSwitch()
                && isBtStartAndEnd());
    }
    /**
     * Checks whether the clock time of DataUtils.getStepMessageTime(), read in the default time
     * zone, lies within the start to end window, both ends inclusive, at minute precision. A time
     * that cannot be parsed gives false.
     */
    private static boolean isBtStartAndEnd() {
        String beginTime = getNightDisturbStartTime();
        String endTime = getNightDisturbEndTime();
        if (TextUtils.isEmpty(beginTime) && TextUtils.isEmpty(endTime) && beginTime.equals(endTime)) {
            return false;
        }
        // Both ends become minutes after midnight; a negative value from getMinutes means the
        // string was empty or had no colon.
        int begin = getMinutes(beginTime);
        int end = getMinutes(endTime);
        if (begin < 0 || end < 0) {
            return false;
        }
        Calendar ca = Calendar.getInstance();
        ca.setTime(new Date(DataUtils.getStepMessageTime()));
        int hour = ca.get(Calendar.HOUR_OF_DAY);
        int minutes = ca.get(Calendar.MINUTE);
        int s = hour * 60 + minutes;
        //如果开始时间比结束时间大 例如23:00到07:00
        if (begin > end) {
            if (s >= begin || s <= end) {
                return true;
            } else {
                return false;
            }
        } else {
            if (s >= begin && s <= end) {
                return true;
            } else {
                return false;
            }
        }
    }
    /**
     * Turns "HH:mm" into h * 60 + m; for example, "07:30" gives 450. An empty string or one
     * without a colon gives -1, and any part after a second colon is ignored.
     */
    private static int getMinutes(String startTime) {
        if (!TextUtils.isEmpty(startTime)) {
            String[] t1 = startTime.split(":");
            if (t1.length > 1) {
                int h = StringUtils.parseIntValue(t1[0]);
                int m = StringUtils.parseIntValue(t1[1]);
                return h * 60 + m;
            }
        }
        return -1;
    }
}
