/*
 * Reads a code wrapped in '$' signs from the first clipboard item. It can also empty the
 * clipboard. getMsgSecret chains the clipboard read into the '$' extraction and returns an
 * 11-character code, or an empty string.
 */
package com.mivaro.mobile.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.mivaro.mobile.SuningBaseActivity;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

public class MsgCodeUtil {

    public static String getMsgSecret(SuningBaseActivity activity){
        String code = getClipboardContent(activity);
        String flag = "$";
        String secret = MsgCodeUtil.containMsgSecret(code, flag);
        return secret;
    }

    public static void clearClipBoard(SuningBaseActivity activity) {
        ClipboardManager mClipboard = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
        // Replaces the primary clip with an empty plain-text clip, which clears the clipboard.
        mClipboard.setPrimaryClip(ClipData.newPlainText(null, null));
    }

    private static final String TAG = "MsgCodeUtil";

    // 暗号的格式为："$11位验证码$"，只判断头尾有$符号
    private static String containMsgSecret(String code, String flag) {
        int firstIndex = code.indexOf(flag); // 第一次出现的位置
        int lastIndex = code.lastIndexOf(flag); // 最后一次出现的位置
        String result = null;
        // Takes the text between the first and the last '$'. For "ab$12345678901$cd", the indexes
        // are 2 and 14, so substring(3, 14) gives the 11 digits. With a single '$' the two indexes
        // are equal, and the result is "".
        if (firstIndex > -1 && lastIndex > firstIndex) {
            result = code.substring(firstIndex + 1, lastIndex);
        }
        // Only an exact length of 11 is accepted, so a longer or shorter span also gives "".
        if (result != null && result.length() == 11) {
            return result;
        } else {
            return "";
        }
    }

    private static String getClipboardContent(Context activity) {
        ClipboardManager mClipboard = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
        // Each path that finds no clip, or whose first item has no text, returns "" rather than
        // null. A failed getPrimaryClip is logged and treated the same way.
        if (mClipboard != null && mClipboard.hasPrimaryClip()) {
            ClipData clipData = null;
            try {
                clipData = mClipboard.getPrimaryClip();
            } catch (Exception e) {
                SuningLog.e(TAG,e);
            }
            if (null != clipData && (clipData.getItemCount() > 0) && (clipData.getItemAt(0).getText() != null)) {
                ClipData.Item item = clipData.getItemAt(0);
                CharSequence str = item.coerceToText(activity);
                return str.toString();
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

}
