/*
 * Keeps the chat module's small persistent state: draft and queued message text with line-up flags
 * per conversation, timestamps per channel, startup and push bookkeeping, a downgrade time window,
 * and user switches. Callers build conversation keys with getMsgKey, getContactKey or
 * getQueueMsgKey and must pass the same key to the save, get and clear methods. Timestamps come
 * from DataUtils.getStepMessageTime at save time and read back as 0 when never written or after a
 * clear. Some writers use commit, which writes synchronously, and others use apply, which returns
 * at once and writes in the background.
 */
package com.mivaro.mobile.yunxin.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;

/**
 * Static wrappers over the SharedPreferences files "yunxin_temp_msg", "yunxin_info",
 * "robot_first_load" and "pushedMsgs". Most methods do nothing on a null context and swallow
 * exceptions, returning the same default as a missing key.
 */
public class YunxinPreferenceUtil {
    private static final String TAG = "YunxinPreferenceUtil";

    /**
     * Writes to the same "yunxin_temp_msg" file as saveQueueMsg, so a draft and a queued message
     * saved under one key overwrite each other. commit finishes the write before returning.
     */
    public static void saveDraftMsg(Context that, String key, String params) {
        if (that == null)
            return;

        try {
            SharedPreferences draftsp = that.getSharedPreferences("yunxin_temp_msg", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = draftsp.edit();
            editor.putString(key, params);
            editor.commit();
        } catch (Exception ex) {

        }
    }

    /**
     * Returns "" for a null context, an absent key or a read failure, so callers cannot tell these
     * cases apart.
     */
    public static String getDraftText(Context that, String key) {
        if (that == null)
            return "";

        try {
            SharedPreferences draftap = that.getSharedPreferences("yunxin_temp_msg", Context.MODE_PRIVATE);
            String text = draftap.getString(key, "");
            return text;
        } catch (Exception ex) {

        }
        return "";
    }

    /**
     * Stores text exactly as saveDraftMsg does; only distinct keys keep queued text apart from
     * drafts.
     */
    public static void saveQueueMsg(Context that, String key, String params) {
        if (that == null)
            return;

        try {
            SharedPreferences draftsp = that.getSharedPreferences("yunxin_temp_msg", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = draftsp.edit();
            editor.putString(key, params);
            editor.commit();
        } catch (Exception ex) {

        }
    }

    public static String getQueueMsg(Context that, String key) {
        if (that == null)
            return "";

        try {
            SharedPreferences draftap = that.getSharedPreferences("yunxin_temp_msg", Context.MODE_PRIVATE);
            String text = draftap.getString(key, "");
            return text;
        } catch (Exception ex) {

        }
        return "";
    }

    /**
     * Removes the queued text and then sets the line-up flag under lineUpKey to true. If the
     * removal throws, the flag is left unchanged.
     */
    public static void clearQueueMsg(Context that, String key, String lineUpKey) {
        if (that == null)
            return;

        try {
            SharedPreferences draftsp = that.getSharedPreferences("yunxin_temp_msg", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = draftsp.edit();
            editor.remove(key);
            editor.commit();
            saveShowLineUp(that, lineUpKey, true);
        } catch (Exception ex) {

        }
    }

    /**
     * Removes only the given key and leaves any line-up flag as it was, unlike clearQueueMsg.
     */
    public static void clearMsg(Context that, String key) {
        if (that == null)
            return;

        try {
            SharedPreferences draftsp = that.getSharedPreferences("yunxin_temp_msg", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = draftsp.edit();
            editor.remove(key);
            editor.commit();
        } catch (Exception ex) {

        }
    }

    /**
     * Joins the three parts with underscores, e.g. ("u1", "c9", "draft") gives "u1_c9_draft".
     * Returns "" if any part is null or empty.
     */
    public static String getMsgKey(String userId, String channelNum, String key) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(channelNum) || TextUtils.isEmpty(key)) {
            return "";
        }

        StringBuffer sb = new StringBuffer(userId);
        sb.append("_").append(channelNum).append("_").append(key);
        return sb.toString();
    }

    /**
     * Uses the same format as getMsgKey with the customer number in the middle, so a custNum equal
     * to a channel number yields the same key.
     */
    public static String getContactKey(String userId, String custNum, String key) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(custNum) || TextUtils.isEmpty(key)) {
            return "";
        }

        StringBuffer sb = new StringBuffer(userId);
        sb.append("_").append(custNum).append("_").append(key);
        return sb.toString();
    }

    /**
     * Uses the same format as getMsgKey and getContactKey; only the arguments passed make the keys
     * differ.
     */
    public static String getQueueMsgKey(String userId, String channelId, String key) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(channelId) || TextUtils.isEmpty(key)) {
            return "";
        }

        StringBuffer sb = new StringBuffer(userId);
        sb.append("_").append(channelId).append("_").append(key);
        return sb.toString();
    }

    /**
     * Stores the current step-message time under channelId + "_lastupdate", e.g. channel "c9" uses
     * key "c9_lastupdate".
     */
    public static void saveLastupdate(Context that, String channelId) {
        if (that == null)
            return;

        try {
            SharedPreferences sharedPreferences = that.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(channelId + "_lastupdate", DataUtils.getStepMessageTime());
            editor.commit();
        } catch (Exception ex) {

        }
    }

    /**
     * Writes 0 instead of removing the key, which getLastupdate reads the same as never saved. The
     * log line runs before the null check, so it is written even for a null context.
     */
    public static void clearLastupdate(Context that, String channelId) {
        SuningLog.i(TAG, "clearLastupdate channelId = " + channelId +", current = "+ DataUtils.getStepMessageTime());
        if (that == null)
            return;

        try {
            SharedPreferences sharedPreferences = that.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(channelId + "_lastupdate", 0);
            editor.commit();
        } catch (Exception ex) {

        }
    }

    /**
     * Returns 0 when the key was never saved, was cleared, the context is null or the read fails.
     */
    public static long getLastupdate(Context that, String channelId) {
        if (that == null)
            return 0;

        try {
            SharedPreferences sharedPreferences = that.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
            return sharedPreferences.getLong(channelId + "_lastupdate", 0);
        } catch (Exception ex) {

        }
        return 0;
    }

    /**
     * There is no null check here. A null context throws inside the try block, so the error is
     * logged and "" is returned, as it is for a missing package.
     */
    public static String getVersion(Context that) {
        try {
            PackageManager manager = that.getPackageManager();
            PackageInfo info = manager.getPackageInfo(that.getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#getVersion:" + e);
            return "";
        }
    }

    public static boolean getTabContactMsgReadState(Context that, String custNum) {
        if (that == null || !TextUtils.isEmpty(custNum)) {
            return false;
        }

        return false;
    }

    /**
     * There is no try block, so an exception from the preferences call reaches the caller. The key
     * is "tab_contact_readstate_" followed by the customer number.
     */
    public static void setTabContactMsgReadState(Context that, String custNum, boolean isRead) {
        if (that == null || TextUtils.isEmpty(custNum)) {
            return;
        }

        SharedPreferences sharedPreferences = that.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("tab_contact_readstate_" + custNum, isRead);
        editor.commit();
    }

    /**
     * A null context returns true whatever def is; otherwise def is returned only when "isNomal"
     * was never saved.
     */
    public static boolean getVoiceMode(Context that, boolean def) {
        if (that == null)
            return true;

        SharedPreferences sharedPreferences = that.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isNomal", def);
    }

    public static void setVoiceMode(Context that, boolean isNomal) {
        if (that == null)
            return;

        SharedPreferences sharedPreferences = that.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isNomal", isNomal);
        editor.commit();
    }

    /**
     * This separate preferences file is read only by getPushNotifySwitch in this class.
     */
    private static final String SP_NAME = "pushedMsgs";

    /**
     * MODE_PRIVATE is 0, so the sum is just the multi-process flag, which makes the read check the
     * file for changes made by another process. Returns true when the key is unset, the context is
     * null or anything throws.
     */
    public static boolean getPushNotifySwitch(Context ctx) {
        boolean isNotify = true;
        try {
            if (ctx != null) {
                SharedPreferences sp = ctx.getSharedPreferences(SP_NAME,
                        Context.MODE_MULTI_PROCESS+Context.MODE_PRIVATE);
                isNotify = sp.getBoolean("push_msg_select_whole", true);
            }
        }catch (Exception e){}
        return isNotify;

    }

    /**
     * Returns true when the flag was never saved or the context is null. There is no try block
     * here, so preference errors propagate.
     */
    public static boolean getToolsNew(Context ctx) {
        if (ctx != null) {
            SharedPreferences sp = ctx.getSharedPreferences("yunxin_info",
                    Context.MODE_PRIVATE);
            return sp.getBoolean("chat_tool_new", true);
        }
        return true;
    }

    /**
     * commit writes synchronously. Nothing happens for a null context.
     */
    public static void saveToolsNew(Context ctx, boolean isNew) {
        if (ctx != null) {
            SharedPreferences sp = ctx.getSharedPreferences("yunxin_info",
                    Context.MODE_PRIVATE);
            if (sp != null) {
                sp.edit().putBoolean("chat_tool_new", isNew).commit();
            }
        }
    }

    /**
     * Line-up flags share "yunxin_temp_msg" with the message text. A missing key, a null context
     * or a failure all read as true.
     */
    public static boolean getShowLineUp(Context ctx,String key) {
        if (ctx == null)
            return true;

        try {
            SharedPreferences draftap = ctx.getSharedPreferences("yunxin_temp_msg", Context.MODE_PRIVATE);
            return draftap.getBoolean(key, true);
        } catch (Exception ex) {

        }
        return true;
    }

    /**
     * clearQueueMsg calls this with true after removing a queued message.
     */
    public static void saveShowLineUp(Context ctx, String key, boolean isShowLineUp) {
        if (ctx == null)
            return;

        try {
            SharedPreferences draftsp = ctx.getSharedPreferences("yunxin_temp_msg", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = draftsp.edit();
            editor.putBoolean(key, isShowLineUp);
            editor.commit();
        } catch (Exception ex) {

        }
    }

    /**
     * Returns 0 when the time was never saved or was reset by clearLastStartUpTime.
     */
    public static long getLastStartUpTime(Context that) {
        if (that == null)
            return 0;

        SharedPreferences sharedPreferences = that.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("last_start_up_time", 0);
    }

    /**
     * commit puts the time on disk before this returns.
     */
    public static void saveLastStartUpTime(Context that) {
        if (that == null)
            return;

        SharedPreferences sharedPreferences = that.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("last_start_up_time", DataUtils.getStepMessageTime());
        editor.commit();
    }

    /**
     * An absent key reads as -1, the same value clearLastStartUpLoginStatus writes. A null context
     * returns 0, so 0 comes only from a null context or a stored 0.
     */
    public static int getLastStartUpLoginStatus(Context that) {
        if (that == null)
            return 0;

        SharedPreferences sharedPreferences = that.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("last_start_up_login_status", -1);
    }

    public static void saveLastStartUpLoginStatus(Context that,int status) {
        if (that == null)
            return;

        SharedPreferences sharedPreferences = that.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("last_start_up_login_status", status);
        editor.commit();
    }

    public static void clearLastStartUpLoginStatus(Context that) {
        if (that == null)
            return;

        SharedPreferences sharedPreferences = that.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("last_start_up_login_status", -1);
        editor.commit();
    }

    /**
     * Writes 0 rather than removing the key; getLastStartUpTime reads both the same way.
     */
    public static void clearLastStartUpTime(Context that) {
        if (that == null)
            return;

        SharedPreferences sharedPreferences = that.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("last_start_up_time", 0);
        editor.commit();
    }

    /**
     * Uses its own "robot_first_load" file with the bare channelId as key, so these entries cannot
     * collide with the keys per channel in "yunxin_info".
     */
    public static long getLastRobotFirstUpdate(Context that, String channelId) {
        if (that == null)
            return 0;

        try {
            SharedPreferences sharedPreferences = that.getSharedPreferences("robot_first_load", Context.MODE_PRIVATE);
            return sharedPreferences.getLong(channelId, 0);
        } catch (Exception ex) {

        }
        return 0;
    }

    /**
     * apply updates the in-memory value at once, so a read right after sees it, but the disk write
     * may finish later.
     */
    public static void saveLastRobotFirstUpdate(Context that, String channelId) {
        if (that == null)
            return;

        try {
            SharedPreferences sharedPreferences = that.getSharedPreferences("robot_first_load", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(channelId, DataUtils.getStepMessageTime());
            editor.apply();
        } catch (Exception ex) {

        }
    }

    /**
     * Returns 0 until saveLastDevicePushInfoTime has run once.
     */
    public static long getLastDevicePushInfoTime(Context that) {
        if (that == null)
            return 0;

        try {
            SharedPreferences sharedPreferences = that.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
            return sharedPreferences.getLong("last_upload_push_time", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static void saveLastDevicePushInfoTime(Context that) {
        if (that == null)
            return;

        try {
            SharedPreferences sharedPreferences = that.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong("last_upload_push_time", DataUtils.getStepMessageTime());
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The key is the bare channelId in "yunxin_info", while getLastupdate uses channelId +
     * "_lastupdate" in the same file, so the two values for one channel stay separate.
     */
    public static long getLastPointChatContactInfoTime(Context that, String channelId) {
        if (that == null)
            return 0;

        try {
            SharedPreferences sharedPreferences = that.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
            return sharedPreferences.getLong(channelId, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static void saveLastPointChatContactInfoTime(Context that, String channelId) {
        if (that == null)
            return;

        try {
            SharedPreferences sharedPreferences = that.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(channelId, DataUtils.getStepMessageTime());
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false by default, so the guide flag reads as false until
     * saveShowSessionGuideView(true) is called.
     */
    public static boolean isShowSessionGuideView(Context that) {
        if (that == null)
            return false;

        try {
            SharedPreferences sharedPreferences = that.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
            return sharedPreferences.getBoolean("is_show_session_guide_view", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void saveShowSessionGuideView(Context that, boolean isShowSessionGuide) {
        if (that == null)
            return;

        try {
            SharedPreferences sharedPreferences = that.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("is_show_session_guide_view", isShowSessionGuide);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the floor-info time was never saved.
     */
    public static long getLastFloorInfoTime(Context that) {
        if (that == null)
            return 0;

        try {
            SharedPreferences sharedPreferences = that.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
            return sharedPreferences.getLong("last_floor_info_time", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static void saveLastFloorInfoTime(Context that) {
        if (that == null)
            return;

        try {
            SharedPreferences sharedPreferences = that.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong("last_floor_info_time", DataUtils.getStepMessageTime());
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the token last passed to saveLastPushToken, or "" when none is stored.
     */
    public static String getLastPushToken(Context that) {
        if (that == null)
            return "";

        try {
            SharedPreferences sharedPreferences = that.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
            return sharedPreferences.getString("last_upload_push_token", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Passing a null token to putString acts as removing the key, so getLastPushToken then returns
     * "".
     */
    public static void saveLastPushToken(Context that, String token) {
        if (that == null)
            return;

        try {
            SharedPreferences sharedPreferences = that.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("last_upload_push_token", token);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stamps the current step-message time; getDowngradeLastTime returns it, or 0 if it was never
     * stamped.
     */
    public static void saveDowngradeLastTime(Context that) {
        if (that == null)
            return;

        try {
            SharedPreferences sharedPreferences = that.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong("downgrade_http_last_time", DataUtils.getStepMessageTime());
            editor.apply();
        } catch (Exception ex) {

        }
    }

    /**
     * Stores the caller's time unchanged, unlike saveDowngradeLastTime, which takes the current
     * time. Start and end are written independently, so each call changes only its own bound.
     */
    public static void saveDowngradeStartTime(Context that, long time) {
        if (that == null)
            return;

        try {
            SharedPreferences sharedPreferences = that.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong("downgrade_start_time", time);
            editor.apply();
        } catch (Exception ex) {

        }
    }

    public static void saveDowngradeEndTime(Context that, long time) {
        if (that == null)
            return;

        try {
            SharedPreferences sharedPreferences = that.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong("downgrade_end_time", time);
            editor.apply();
        } catch (Exception ex) {

        }
    }

    public static long getDowngradeLastTime(Context that) {
        if (that == null)
            return 0;

        try {
            SharedPreferences sharedPreferences = that.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
            return sharedPreferences.getLong("downgrade_http_last_time", 0);
        } catch (Exception ex) {

        }

        return 0;
    }

    /**
     * Returns 0 when the bound was never saved. Together with getDowngradeEndTime it gives the
     * window set by saveDowngradeStartTime and saveDowngradeEndTime.
     */
    public static long getDowngradeStartTime(Context that) {
        if (that == null)
            return 0;

        try {
            SharedPreferences sharedPreferences = that.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
            return sharedPreferences.getLong("downgrade_start_time", 0);
        } catch (Exception ex) {

        }

        return 0;
    }

    public static long getDowngradeEndTime(Context that) {
        if (that == null)
            return 0;

        try {
            SharedPreferences sharedPreferences = that.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
            return sharedPreferences.getLong("downgrade_end_time", 0);
        } catch (Exception ex) {

        }

        return 0;
    }

    /**
     * Returns true when the key was never saved, but false for a null context or a failed read, so
     * "on" can only come from a working context.
     */
    public static boolean getVoiceSwitch(Context that) {
        if (that == null)
            return false;

        try {
            SharedPreferences sharedPreferences = that.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
            return sharedPreferences.getBoolean("last_voice_switch", true);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * apply makes the new value visible to getVoiceSwitch at once; the disk write follows in the
     * background.
     */
    public static void saveVoiceSwitch(Context that, boolean show) {
        if (that == null)
            return;

        try {
            SharedPreferences sharedPreferences = that.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("last_voice_switch", show);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same defaults as getVoiceSwitch: true when unset, false on a null context or an
     * error.
     */
    public static boolean getVibrateSwitch(Context that) {
        if (that == null)
            return false;

        try {
            SharedPreferences sharedPreferences = that.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
            return sharedPreferences.getBoolean("last_vibrate_switch", true);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    public static void saveVibrateSwitch(Context that, boolean show) {
        if (that == null)
            return;

        try {
            SharedPreferences sharedPreferences = that.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("last_vibrate_switch", show);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same defaults as getVoiceSwitch: true when unset, false on a null context or an
     * error.
     */
    public static boolean getServerMsgSwitch(Context that) {
        if (that == null)
            return false;

        try {
            SharedPreferences sharedPreferences = that.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
            return sharedPreferences.getBoolean("last_server_msg_switch", true);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    public static void saveServerMsgSwitch(Context that, boolean show) {
        if (that == null)
            return;

        try {
            SharedPreferences sharedPreferences = that.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("last_server_msg_switch", show);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same defaults as getVoiceSwitch: true when unset, false on a null context or an
     * error.
     */
    public static boolean getPushSwitch(Context that) {
        if (that == null)
            return false;

        try {
            SharedPreferences sharedPreferences = that.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
            return sharedPreferences.getBoolean("last_push_switch", true);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Writes with apply; a null context leaves the stored value untouched.
     */
    public static void savePushSwitch(Context that, boolean show) {
        if (that == null)
            return;

        try {
            SharedPreferences sharedPreferences = that.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("last_push_switch", show);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
