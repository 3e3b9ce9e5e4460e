/*
 * Sets up push delivery for an Android app. initPush stores the config and context in static
 * fields, chooses a channel from the phone maker and the app's YxDeviceType, and records that
 * channel's code in registerPushType. Every registration result goes through one wrapper receiver,
 * which saves the token before passing it on. Only Umeng is registered here; the other channels'
 * receivers are left in public static fields for other code to call. Until initPush runs,
 * registerPushType stays 0 and sContext stays null, so tokens are read from the Umeng preference
 * and the sound and vibrate setters do nothing.
 */
package com.galvedor.lib;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.galvedor.lib.bean.GalveDorConfig;
import com.galvedor.lib.bean.GalveDorInfo;
import com.galvedor.lib.bean.YxAppInfo;
import com.galvedor.lib.bean.YxException;
import com.galvedor.lib.bean.YxMessage;
import com.galvedor.lib.inter.GalveDorReceiver;
import com.galvedor.lib.inter.GalveDorRegisterResultReceiver;
import com.galvedor.lib.inter.GalveDorSwitchResult;
import com.galvedor.lib.inter.YxDeviceType;
import com.galvedor.lib.inter.YxExceptionCallback;
import com.galvedor.lib.inter.YxGatherInfoReceiver;
import com.galvedor.lib.utils.YxDeviceUtils;
import com.galvedor.lib.utils.YxLogUtils;
import com.galvedor.lib.utils.YxMessageUtils;
import com.galvedor.lib.utils.YxNetworkUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * Entry of the push library: picks the channel for this phone, holds the receivers the vendor
 * receivers hand their messages and tokens to, and reports device, user and switch data to the
 * push server.
 */
public class GalveDorManager {

    private static final String TAG = "GalveDorManager";
    private static final String VERSION = "1.0.0";
    /**
     * Name of the app-private preference file that holds the saved token and the sound and vibrate
     * flags; the KEY_ constants are its keys.
     */
    private static final String PREF_NAME = "galvedor_manager";
    private static final String KEY_TOKEN = "push_token";
    private static final String KEY_SOUND = "yx_play_sound";
    private static final String KEY_VIBRATE = "yx_play_vibrate";

    /**
     * Taken from the config in initPush and sent by syncMzPushSwitch; it stays empty until
     * initPush runs.
     */
    public static String appCode = "";
    /**
     * The devicePushType of the registered channel (YxDeviceType.YxDevice codes, 0 is Umeng).
     */
    public static int registerPushType = 0;
    /**
     * May be null; registerUmeng reports a failure here only when this is set.
     */
    public static YxExceptionCallback exceptionCallback;

    /**
     * Message receivers for each channel, all set together by setPushReceiver. The Umeng handlers
     * read their field each time a message arrives, so a replacement applies from the next
     * message.
     */
    public static GalveDorReceiver mMiPushMessageReceiver;
    public static GalveDorReceiver mMZPushMessageReceiver;
    public static GalveDorReceiver mVivoPushMessageReceiver;
    public static GalveDorReceiver mUmengPushMessageReceiver;

    /**
     * Register-result receivers for the Xiaomi, Meizu and Huawei channels; initPush sets all three
     * to the same token-saving wrapper.
     */
    public static GalveDorRegisterResultReceiver mMiPushRegisterResultReceiver;
    public static GalveDorRegisterResultReceiver mMZPushRegisterResultReceiver;
    public static GalveDorRegisterResultReceiver mHWPushRegisterResultReceiver;

    /**
     * Both stay null until initPush, and the getters below fall back to defaults while they are.
     */
    private static GalveDorConfig sConfig;
    private static Context sContext;

    public static String getVersion() {
        return VERSION;
    }

    public static String getEnvConfig() {
        // Gives "prd" before initPush has stored a config.
        return sConfig == null ? "prd" : sConfig.getEnvConfig();
    }

    public static boolean supportEncrypt() {
        return sConfig != null && sConfig.isSupportEncrypt();
    }

    public static boolean syncMeizuSwitch() {
        return sConfig != null && sConfig.isSyncMeizuSwitch();
    }

    /**
     * Registers with the channel chosen for this phone. The result reaches registerReceiver once
     * the channel answers; the token is kept for getCurrentToken.
     */
    public static void initPush(Application application, GalveDorConfig config,
                                final GalveDorRegisterResultReceiver registerReceiver) {
        // Returns before changing any static field, so a call with a missing argument leaves the
        // earlier setup in place.
        if (application == null || config == null) {
            YxLogUtils.w(TAG, "[initPush] application 为空 或者 config 为空");
            return;
        }
        sConfig = config;
        sContext = application.getApplicationContext();
        appCode = config.getAppCode();
        exceptionCallback = config.getCallback();
        YxLogUtils.setShowLog(config.isShowLog());

        // A null device type in the config gives Umeng.
        YxDeviceType.YxDevice device = chooseDevice(config.getDeviceType());
        registerPushType = device.getCode();
        YxLogUtils.i(TAG, "[initPush] appCode = " + appCode + " channel = " + device);

        // Wraps the caller's receiver so the token is saved before it is passed on.
        // registerReceiver may be null, and then the token is only saved. Failures are passed on
        // and nothing is saved.
        GalveDorRegisterResultReceiver tokenKeeper = new GalveDorRegisterResultReceiver() {
            @Override
            public void onPushRegisterSuccess(String token) {
                saveToken(sContext, token);
                if (registerReceiver != null) {
                    registerReceiver.onPushRegisterSuccess(token);
                }
            }

            @Override
            public void onPushRegisterFailure(String code, String message) {
                if (registerReceiver != null) {
                    registerReceiver.onPushRegisterFailure(code, message);
                }
            }
        };
        // The vendor channels report through these fields, so they get the same wrapper and the
        // same token saving as Umeng.
        mMiPushRegisterResultReceiver = tokenKeeper;
        mMZPushRegisterResultReceiver = tokenKeeper;
        mHWPushRegisterResultReceiver = tokenKeeper;
        // For any other channel, initPush only records the channel code and the receivers.
        if (device == YxDeviceType.YxDevice.UMENG) {
            registerUmeng(application, tokenKeeper);
        }
    }

    private static YxDeviceType.YxDevice chooseDevice(YxDeviceType deviceType) {
        if (deviceType == null) {
            return YxDeviceType.YxDevice.UMENG;
        }
        // The maker name is lower-cased and matched by substring, in this order. For example
        // "HUAWEI" becomes "huawei" and gives hwDevice, and a maker that matches none of these
        // names gets umDevice.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        YxDeviceType.YxDevice device;
        if (maker.contains("xiaomi")) {
            device = deviceType.miDevice();
        } else if (maker.contains("meizu")) {
            device = deviceType.mzDevice();
        } else if (maker.contains("huawei") || maker.contains("honor")) {
            device = deviceType.hwDevice();
        } else if (maker.contains("oppo")) {
            device = deviceType.oppoDevice();
        } else if (maker.contains("vivo")) {
            device = deviceType.vivoDevice();
        } else {
            device = deviceType.umDevice();
        }
        // A null answer from the config's YxDeviceType falls back to Umeng.
        return device == null ? YxDeviceType.YxDevice.UMENG : device;
    }

    private static void registerUmeng(Application application, final GalveDorRegisterResultReceiver receiver) {
        // Throwable is caught, errors included, so a missing or failing Umeng library ends in a
        // failure result with code "-1" instead of breaking initPush.
        try {
            PushAgent pushAgent = PushAgent.getInstance(application);
            // The handlers read mUmengPushMessageReceiver when each message arrives, so a receiver
            // set by setPushReceiver after initPush still gets messages.
            pushAgent.setMessageHandler(new UmengMessageHandler() {
                @Override
                public void dealWithCustomMessage(Context context, UMessage uMessage) {
                    if (mUmengPushMessageReceiver != null) {
                        mUmengPushMessageReceiver.onMessageReceive(context, YxMessageUtils.initYxMessageFromUmeng(uMessage));
                    }
                }

                @Override
                public Notification getNotification(Context context, UMessage uMessage) {
                    if (mUmengPushMessageReceiver != null) {
                        return mUmengPushMessageReceiver.onNotification(context, YxMessageUtils.initYxMessageFromUmeng(uMessage));
                    }
                    // With no receiver set, Umeng builds its own default notification.
                    return super.getNotification(context, uMessage);
                }
            });
            pushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
                @Override
                public void dealWithCustomAction(Context context, UMessage uMessage) {
                    if (mUmengPushMessageReceiver != null) {
                        mUmengPushMessageReceiver.onNotificationClicked(context, YxMessageUtils.initYxMessageFromUmeng(uMessage));
                    }
                }
            });
            // The result goes to the token-saving wrapper built in initPush.
            pushAgent.register(new IUmengRegisterCallback() {
                @Override
                public void onSuccess(String token) {
                    receiver.onPushRegisterSuccess(token);
                }

                @Override
                public void onFailure(String code, String message) {
                    receiver.onPushRegisterFailure(code, message);
                }
            });
        } catch (Throwable throwable) {
            YxLogUtils.e(TAG, "[registerUmeng] 友盟注册失败：" + throwable);
            receiver.onPushRegisterFailure(String.valueOf(-1), throwable.toString());
            if (exceptionCallback != null) {
                exceptionCallback.callback(new YxException("GalveDorManager.registerUmeng", throwable.toString()));
            }
        }
    }

    /**
     * One receiver for every channel's messages.
     */
    public static void setPushReceiver(GalveDorReceiver receiver) {
        // Overwrites all four message fields at once. Passing null clears them; after that, Umeng
        // custom messages are dropped and notifications use Umeng's default.
        mMiPushMessageReceiver = receiver;
        mMZPushMessageReceiver = receiver;
        mVivoPushMessageReceiver = receiver;
        mUmengPushMessageReceiver = receiver;
    }

    /**
     * 0 Umeng, 1 OPPO, 2 Xiaomi, 3 Huawei, 4 Meizu, 5 vivo: the channel registered in initPush.
     */
    public static int getDevicePushCategory(Context context) {
        // The context is not used; the result is whatever initPush stored, or 0 before it runs.
        return registerPushType;
    }

    /**
     * Huawei and OPPO tokens come from YxDeviceUtils' own preferences. Every other channel,
     * including Umeng before initPush, reads the token saved by saveToken, or "" if none has been
     * saved.
     */
    public static String getCurrentToken(Context context) {
        if (context == null) {
            return "";
        }
        if (registerPushType == YxDeviceType.YxDevice.HUAWEI.getCode()) {
            return YxDeviceUtils.getHuaWeiTokenFromPref(context);
        }
        if (registerPushType == YxDeviceType.YxDevice.OPPO.getCode()) {
            return YxDeviceUtils.getOPPOTokenFromPref(context);
        }
        return getPref(context).getString(KEY_TOKEN, "");
    }

    private static void saveToken(Context context, String token) {
        // A null or empty token is ignored, so a saved token is never replaced by a blank one.
        if (context != null && !TextUtils.isEmpty(token)) {
            getPref(context).edit().putString(KEY_TOKEN, token).apply();
        }
    }

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Fills the token, device ids and switches the server needs, then sends the device info.
     */
    public static void gatherDeviceInfo(Context context, YxAppInfo appInfo, YxGatherInfoReceiver receiver) {
        // With a null context or appInfo the fields are not filled, but the nulls are still passed
        // on to YxNetworkUtils.
        if (context != null && appInfo != null) {
            appInfo.devicePushToken = getCurrentToken(context);
            appInfo.deviceImei = YxDeviceUtils.getDeviceIMEI(context);
            appInfo.deviceMac = YxDeviceUtils.getMacAddr();
            appInfo.suningToken = YxDeviceUtils.getSuningTokenFromPref(context);
            // The system notification switch is sent as "1" for on or "0" for off.
            appInfo.deviceSystemPushSwitch = YxDeviceUtils.getSystemNotificationSwitch(context) ? "1" : "0";
        }
        YxNetworkUtils.gatherDeviceInfo(context, appInfo, receiver);
    }

    /**
     * Fills the token, remembers the user and sends the user info.
     */
    public static void gatherUserInfo(Context context, YxAppInfo appInfo, YxGatherInfoReceiver receiver) {
        if (context != null && appInfo != null) {
            appInfo.devicePushToken = getCurrentToken(context);
            // custNo is saved here so that collectPushInfo can later attach it as the member
            // number.
            YxDeviceUtils.saveUserIdToPref(context, appInfo.custNo);
        }
        YxNetworkUtils.gatherUserInfo(context, appInfo, receiver);
    }

    /**
     * Reports what became of a push message, with this device's token, user and channel.
     */
    public static void collectPushInfo(Context context, GalveDorInfo pushInfo) {
        if (context != null && pushInfo != null) {
            pushInfo.setToken(getCurrentToken(context));
            pushInfo.setMemberNo(YxDeviceUtils.getUserIdFromPref(context));
            // The channel is the numeric code as text, for example "3" for Huawei.
            pushInfo.setChannel(String.valueOf(registerPushType));
        }
        YxNetworkUtils.collectPushInfo(context, pushInfo);
    }

    /**
     * Sends the phone's notification switch for Meizu, whose channel follows the system setting.
     */
    public static void syncMzPushSwitch(Context context) {
        if (context == null) {
            return;
        }
        String pushSwitch = YxDeviceUtils.getSystemNotificationSwitch(context) ? "1" : "0";
        // The result is only logged; no caller is told of it.
        YxNetworkUtils.postSwitch(appCode, getCurrentToken(context), pushSwitch, new GalveDorSwitchResult() {
            @Override
            public void onSwitchSuccess(String result) {
                YxLogUtils.i(TAG, "[syncMzPushSwitch] " + result);
            }

            @Override
            public void onSwitchFailure(String errorMessage) {
                YxLogUtils.w(TAG, "[syncMzPushSwitch] " + errorMessage);
            }
        });
    }

    /**
     * Stored only once initPush has set sContext; calls made before that are dropped without
     * notice.
     */
    public static void setYXMessagePlaySound(boolean playSound) {
        if (sContext != null) {
            getPref(sContext).edit().putBoolean(KEY_SOUND, playSound).apply();
        }
    }

    public static void setYXMessagePlayVibrate(boolean playVibrate) {
        if (sContext != null) {
            getPref(sContext).edit().putBoolean(KEY_VIBRATE, playVibrate).apply();
        }
    }
}
