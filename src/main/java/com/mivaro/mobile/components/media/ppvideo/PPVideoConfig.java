/*
 * Holds the message codes for player events and starts or tears down the PP video SDK. It records
 * the SDK's state in a public static flag. initPPSDK builds a fixed parameter string, creates a
 * logs directory under the external cache and passes that path to the SDK. unintPPSDK clears the
 * flag before calling the SDK's teardown.
 */
package com.mivaro.mobile.components.media.ppvideo;

import android.content.Context;

import com.pplive.sdk.PPTVSdkMgr;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;

public class PPVideoConfig {

    // 更新进度条
    public static final int MSG_UPDATE_PROGRESS = 1001;

    public static final int MSG_PLAY_ERROR = 1002;
    // 开始缓冲
    public static final int MSG_PLAY_BUFFER_START = 1003;

    public static final int MSG_PLAY_BUFFER_END = 1004;

    public static final int MSG_PLAY_PREPARED = 1005;

    public static final int MSG_PLAY_COMPLETE = 1006;

    public static final int MSG_PLAY_START = 1007;

    public static final int MSG_PLAY_PAUSE = 1008;

    public static final int MSG_PLAY_STOP = 1009;

    /**
     * True after an initPPSDK call that did not throw; unintPPSDK sets it back to false. A failed
     * init leaves it unchanged.
     */
    public static boolean mIsInit = false;

    /**
     * 初始化PPSDK
     *
     * @param context
     */
    public static void initPPSDK(Context context) {
        if (context == null) {
            return;
        }
        // Yields the query-style string tunnel=3018&terminalCategory=19.
        String param = String.format("%s=%s&%s=%s", "tunnel", "3018", "terminalCategory", "19");
        String appCode = null;
        try {
            // getExternalCacheDir() is null when external storage is unavailable. The exception is
            // caught and logged, and the SDK is then left uninitialised, to be tried again.
            File logDir = new File(context.getExternalCacheDir().getAbsolutePath() + "/logs");
            if (!logDir.exists()) {
                // The result of mkdirs is not checked; the path is handed to the SDK either way.
                logDir.mkdirs();
            }
            PPTVSdkMgr.getInstance().init(context, null, param, appCode, logDir.getPath());
            mIsInit = true;
        } catch (Exception e) {
            SuningLog.e("pptv sdk init exception");
        }
    }

    /**
     * 销毁 PP 上下文
     */
    public static void unintPPSDK(Context context) {
        if (context == null) {
            return;
        }
        try {
            // Cleared before the SDK call, so the flag reads false even if teardown throws.
            mIsInit = false;
            PPTVSdkMgr.getInstance().unit(context);
        } catch (Exception e) {
            SuningLog.e("pptv sdk uninit exception");
        }
    }

}
