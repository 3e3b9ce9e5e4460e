/*
 * Checks whether external storage is mounted, tests whether an image file exists with content, and
 * writes a Bitmap to a file path. isExsitPic deletes zero-length files and reports them as absent,
 * so a caller that writes only when the file is absent will write it again. saveMyBitmap uses
 * isExistSdCard as a gate when createDir is set, and it replaces any file already at the path
 * before compressing the Bitmap into it.
 */
package com.mivaro.mobile.share.util;

import android.graphics.Bitmap;
import android.os.Environment;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件管理工具类
 *
 */
public class FilesUtils {

    /**
     * 判断SDCard是否存在 [当没有外挂SD卡时，内置ROM也被识别为存在sd卡]
     *
     * @return
     */
    public static boolean isExistSdCard() {
        // True only when the state equals MEDIA_MOUNTED, so read-only, removed or unmounted media
        // all give false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 判断文件是否存在，并检测文件大小，为健壮性考虑，对文件大小为0的文件删除处理
     *
     * @path 文件路径（含文件名）
     * @return 文件是否存在
     */
    public static boolean isExsitPic(String path) {
        File file = new File(path);
        if (file.exists()) {
            // A zero-length file is deleted and reported as missing; the result is false even when
            // the delete fails, which is only logged.
            if (file.length() == 0) {
                boolean delete = file.delete();
                if (!delete) {
                    SuningLog.e("isExists", "文件删除失败");
                }
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 将Bitmap 图片保存到本地路径
     *
     * @param filePath
     * @param bitmap
     * @throws IOException
     */
    public static void saveMyBitmap(String filePath, Bitmap bitmap, boolean createDir, Bitmap.CompressFormat bitmapFormat)
            throws IOException {
        if (bitmap == null) {
            return;
        }
        // With createDir set, an unmounted storage makes the method return silently without
        // writing; with it clear, the mount state is not checked.
        if (createDir && !FilesUtils.isExistSdCard()) {
            return;
        }
        File file = new File(filePath.trim());
        // An existing file is removed first because createNewFile below returns false when the
        // file is already there.
        if (file.exists()) {
            boolean delete = file.delete();
            if (!delete) {
                throw new IOException("delete dir fail.");
            }
        }
        if (!file.getParentFile().exists()) {
            boolean make = file.getParentFile().mkdirs();
            if (!make) {
                throw new IOException("make parent dir fail.");
            }
        }

        boolean create = file.createNewFile();
        if (!create) {
            throw new IOException("make new dir fail.");
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            // 不用处理Exception
            SuningLog.e("", e);
        }
        try {
            // Quality 75 applies to lossy formats such as JPEG. Errors from compress, flush and
            // close are only logged, so the caller sees an IOException only from the delete,
            // mkdirs and createNewFile steps above.
            bitmap.compress(bitmapFormat, 75, fOut);
            if (fOut != null) {
                fOut.flush();
            }
        } catch (IOException e) {
            // 不用处理Exception
            SuningLog.e("", e);
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    // 不用处理Exception
                    SuningLog.e("", e);
                }
            }
        }
    }
}
