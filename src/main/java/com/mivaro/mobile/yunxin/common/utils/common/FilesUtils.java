/*
 * Builds and creates the chat app's storage folders for image cache, saved pictures, video and
 * voice. Paths come from getSDPath: the external storage root when it is mounted, otherwise the
 * chat service's internal files directory, or "/data/data/" when the service or its context is
 * absent. getSavePath adds the package-specific "Android/data/<package>/chat/" folder only when
 * external storage is mounted. Each directory getter creates its folder on demand and returns the
 * path string whether or not creation succeeded.
 */
package com.mivaro.mobile.yunxin.common.utils.common;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.service.YXBaseChatService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.io.File;

public class FilesUtils {

    public static String networkCacheDirectory() {
        // getSavePath always ends with a separator, so the result looks like <save
        // path>shop.app/image/cache.
        String cacheDirectoryPath = cacheDirectory() + "/cache";
        File cacheDirectory = new File(cacheDirectoryPath);
        if (!cacheDirectory.exists()) {
            try {
                cacheDirectory.mkdirs();
            } catch (Exception e) {
                SuningLog.e(TAG, "fun#networkCacheDirectory :" + e);
            }
        }
        return cacheDirectoryPath;
    }

    public static String cacheDirectory() {
        return getSavePath() + "shop.app" + File.separator + "image";
    }

    /**
     * 获取保存图片的文件
     *
     * @return
     */
    public static String savePicDirectory() {
        // The parent chat folder is made under getSavePath, while the picture folder below is
        // under getSDPath. When storage is mounted these are different trees.
        ensureSaveImgDirectoryExist();
        String cacheDirectoryPath = getSDPath() + "shop.app/chat/img";
        File cacheDirectory = new File(cacheDirectoryPath);
        if (!cacheDirectory.exists()) {
            try {
                cacheDirectory.mkdirs();
            } catch (Exception e) {
                SuningLog.e(TAG, "fun#networkCacheDirectory :" + e);
            }
        }
        return cacheDirectoryPath;
    }

    /**
     * 获取视频存储文件夹
     *
     * @return
     */
    public static String cacheVideoDirectory() {
        // The base save folder is created first, then video/ beneath it. mkdirs would also create
        // missing parents.
        ensureDataDirectoryExist();
        String videoDirectoryPath = getSavePath() + "video/";
        File videoDirectory = new File(videoDirectoryPath);
        if (!videoDirectory.exists()) {
            try {
                videoDirectory.mkdirs();
            } catch (Exception e) {
                SuningLog.e(TAG, "fun#cacheVideoDirectory :" + e);
            }
        }
        SuningLog.i(TAG, "videoDirectoryPath = " + videoDirectoryPath);
        return videoDirectoryPath;
    }

    /**
     * 获取语音存储文件夹
     *
     * @return
     */
    public static String cacheVoiceDirectory() {
        ensureDataDirectoryExist();
        String voiceDirectoryPath = getSavePath() + "voice/";
        File voiceDirectory = new File(voiceDirectoryPath);
        if (!voiceDirectory.exists()) {
            try {
                voiceDirectory.mkdirs();
            } catch (Exception e) {
                SuningLog.e(TAG, "fun#cacheVoiceDirectory :" + e);
            }
        }
        SuningLog.i(TAG, "voiceDirectoryPath = " + voiceDirectoryPath);
        return voiceDirectoryPath;
    }

    private static void ensureSaveImgDirectoryExist() {
        String dirPath = getSavePath() + "shop.app/" + "chat/";
        File cacheDirectory = new File(dirPath);
        if (!cacheDirectory.exists()) {
            try {
                cacheDirectory.mkdirs();
            } catch (Exception e) {
                SuningLog.e(TAG, "fun#cacheVoiceDirectory :" + e);
            }
        }
    }

    /**
     * 确保数据文件夹是存在的
     */
    private static void ensureDataDirectoryExist() {
        File dirFile = new File(getSavePath());
        if (!dirFile.exists()) {
            try {
                dirFile.mkdirs();
            } catch (Exception e) {
                SuningLog.e(TAG, "fun#ensureDataDirectoryExist :" + e);
            }
        }
    }

    /**
     * 转化URI 为绝对路径
     *
     * @param mUri 路径
     * @return 绝对路径
     */
    public static String getAbsolutePathFromNoStandardUri(Uri mUri) {
        String filePath = null;

        String mUriString = mUri.toString();
        // The URI is decoded before the prefix check, so an encoded space (%20) is matched as a
        // real space.
        mUriString = Uri.decode(mUriString);

        String pre1 = "file:///sdcard/";
        String pre2 = "file:///mnt/sdcard/";

        if (mUriString.startsWith(pre1)) {
            filePath = getSDPath() + mUriString.substring(pre1.length());
        } else if (mUriString.startsWith(pre2)) {
            filePath = getSDPath() + mUriString.substring(pre2.length());
        }
        return filePath;
    }

    /**
     * 存储路径
     *
     * @return
     */
    public static String getSavePath() {
        // When external storage is not mounted, the package and chat subfolders are skipped and
        // files go straight into the internal root.
        if (isSDCardMounted()) {
            return getSDPath() + "Android" + File.separator + "data" + File.separator +
                    YunXinConfig.getInstance().getConfigAppPackage() + File.separator + "chat" + File.separator;
        } else {
            return getSDPath();
        }
    }

    private static String getSDPath() {
        String rootDir = "/data/data/";
        if (isSDCardMounted()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator;
        } else {
            // The service singleton may not exist yet. In that case the fallback string is
            // returned, and it does not point at this app's own files folder.
            Context mContext = null;
            if (YXBaseChatService.getInstance() != null) {
                mContext = YXBaseChatService.getInstance().getThat();
            }
            if (mContext != null) {
                rootDir = mContext.getFilesDir().getPath() + File.separator;
            }
            return rootDir;
        }

    }

    public static boolean isSDCardMounted() {
        // Only the exact MEDIA_MOUNTED state counts; a read-only mount is treated as unmounted.
        return Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
    }

    private static final String TAG = "Paths";
}
