/*
 * Stores downloaded images on disk in one DiskLruCache, keyed by an MD5 of each URL's path and
 * query, and reads them back as Bitmaps or raw bytes. One process-wide instance is built lazily,
 * and its constructor picks the directory and opens the cache. If opening fails, mDiskLruCache
 * stays null and each cache method returns null, zero or does nothing. Writes go through an Editor
 * on value index 0 and reads through a Snapshot stream; the sized readers decode twice, first for
 * bounds and then with a sample size. The getDiskImage methods read plain file paths and never
 * touch the cache.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import com.jakewharton.disklrucache.DiskLruCache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.Md5Utils;
import com.mivaro.mobile.ebuy.snsdk.util.SuningImageUtil;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class SuningDiskCache {

    private static final String CACHE_DIR_NAME = "suning_ebuy";
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; past this DiskLruCache evicts its least recently used
     * entries.
     */
    private static final long MAX_CAHCE_SIZE = 10 * 1024 * 1024;
    private static final String TAG = "SuningDiskCache";
    // 图片文件数,一般不会超过值,故用一个即可满足
    private static final int FILE_NUMS_PER_IMAGE = 1;

    private DiskLruCache mDiskLruCache;

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile SuningDiskCache sInstance;

    /**
     * Only the first caller's Context is used, and later contexts are ignored. A null context
     * makes getDiskCacheDir return null, which leaves the cache disabled for the life of the
     * process.
     */
    public static SuningDiskCache getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SuningDiskCache.class) {
                if (sInstance == null) {
                    sInstance = new SuningDiskCache(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Kept after opening so deleteCacheFile() can reopen the wiped cache under the same version.
     */
    private int appVersion;

    private SuningDiskCache(Context context) {
        File cacheDir = getDiskCacheDir(context, CACHE_DIR_NAME);
        if (cacheDir != null) {
            if (!cacheDir.exists()) {
                // A failed mkdirs only logs; open is still attempted and decides whether the cache
                // works.
                boolean ret = cacheDir.mkdirs();
                if (!ret) {
                    SuningLog.e(TAG, "[NO DISK CACHE] create cache dir fail.");
                }
            }

            try {
                //参数说明：directory –要放置文件的磁盘上的缓存目录
                //appVersion –应用程序的版本号。  如果版本更改,缓存目录将被清除。
                //valueCount –每个密钥应该有数据值的数量。
                //maxSize –缓存应该使用的最大字节数。
                appVersion = getAppVersion(context);
                // On IOException the field is set to null below, and that null is the switch every
                // other method checks.
                mDiskLruCache = DiskLruCache.open(cacheDir, appVersion, FILE_NUMS_PER_IMAGE, MAX_CAHCE_SIZE);
            } catch (IOException e) {
                SuningLog.e(TAG, "[NO DISK CACHE]");
                SuningLog.e(TAG, e);
                mDiskLruCache = null;
            }
            SuningLog.i(TAG, "create disk cache success");
        } else {
            SuningLog.e(TAG, "[NO DISK CACHE] get system cache dir fail.");
        }

    }

    /**
     * Stores the bytes unchanged, which is how GIF data stays readable through getGifImageData.
     */
    public void saveImage(byte[] bitmapData, String imageUrl) {
        if (mDiskLruCache == null) {
            SuningLog.e(TAG, "[NO DISK CACHE] save image fail : " + imageUrl);
        } else if (bitmapData == null) {
            SuningLog.e(TAG, "[data is null] save image fail : " + imageUrl);
        } else {
            DiskLruCache.Editor editor = null;
            OutputStream out = null;
            try {
                String key = getImageName(imageUrl);
                // edit returns null while another edit of the same key is open, and then nothing
                // is written.
                editor = mDiskLruCache.edit(key);
                if (editor != null) {
                    out = editor.newOutputStream(0);
                    out.write(bitmapData);
                    // The entry becomes readable only on commit; the stream is closed afterwards
                    // in finally.
                    editor.commit();
                }
            } catch (FileNotFoundException e) {
                SuningLog.e(TAG, e);
            } catch (IllegalStateException e) {
                SuningLog.e(TAG, e);
            } catch (IOException e) {
                SuningLog.e(TAG, e);
            } catch (OutOfMemoryError error) {
                SuningLog.e(TAG, error);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        SuningLog.w(TAG, e);
                    }
                }
            }
        }
    }


    /**
     * Re-encodes the Bitmap with the given format and quality instead of keeping its source bytes,
     * so a later read returns the re-encoded image.
     */
    public void saveImage(Bitmap bitmap, String imageUrl, Bitmap.CompressFormat compressFormat, int quality) {
        if (mDiskLruCache == null) {
            SuningLog.e(TAG, "[NO DISK CACHE] save image fail : " + imageUrl);
        } else if (bitmap == null) {
            SuningLog.e(TAG, "[Bitmap is null] save image fail : " + imageUrl);
        } else {
            DiskLruCache.Editor editor = null;
            OutputStream out = null;
            try {
                String key = getImageName(imageUrl);
                editor = mDiskLruCache.edit(key);
                if (editor != null) {
                    out = editor.newOutputStream(0);
                    // A failed compress aborts the edit, so no partial file is published under the
                    // key.
                    if (bitmap.compress(compressFormat, quality, out)) {
                        editor.commit();
                    } else {
                        editor.abort();
                    }
                }
            } catch (FileNotFoundException e) {
                SuningLog.e(TAG, e);
            } catch (IllegalStateException e) {
                SuningLog.e(TAG, e);
            } catch (IOException e) {
                SuningLog.e(TAG, e);
            } catch (OutOfMemoryError error) {
                SuningLog.e(TAG, error);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        SuningLog.w(TAG, e);
                    }
                }
            }
        }
    }


    /**
     * Decodes at full size, and returns null when the URL has no entry, when decoding fails, or on
     * out-of-memory.
     */
    public Bitmap getImage(String imageUrl) {
        if (mDiskLruCache == null) {
            SuningLog.e(TAG, "[NO DISK CACHE] get image fail : " + imageUrl);
            return null;
        }
        FileInputStream inputStream = null;
        DiskLruCache.Snapshot snapShot = null;
        Bitmap bitmap = null;
        try {
            String key = getImageName(imageUrl);
            snapShot = mDiskLruCache.get(key);
            if (snapShot != null) {
                // The cast relies on the snapshot stream being a file stream, which lets the
                // decode go through its file descriptor.
                inputStream = (FileInputStream) snapShot.getInputStream(0);
                FileDescriptor fd = inputStream.getFD();
                if (fd != null) {
                    bitmap = BitmapFactory.decodeFileDescriptor(fd);
                } else {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                }
            }
        } catch (IOException e) {
            SuningLog.e(TAG, e);
        } catch (OutOfMemoryError e) {
            SuningLog.e(TAG, e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    SuningLog.w(TAG, e);
                }
            }
        }
        return bitmap;
    }

    /**
     * Scales the decode using width * height as the pixel budget; for example, 200 and 300 pass
     * 60000 to computeSampleSize.
     */
    public Bitmap getImage(String imageUrl, int width, int height) {
        if (mDiskLruCache == null) {
            SuningLog.e(TAG, "[NO DISK CACHE] get size image fail : " + imageUrl);
            return null;
        }
        FileInputStream inputStream = null;
        DiskLruCache.Snapshot snapShot = null;
        Bitmap bitmap = null;
        try {
            String key = getImageName(imageUrl);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only reads the stored image's dimensions into options and allocates
            // no pixels.
            options.inJustDecodeBounds = true;
            FileDescriptor fd = null;
            snapShot = mDiskLruCache.get(key);
            if (snapShot != null) {
                inputStream = (FileInputStream) snapShot.getInputStream(0);
                fd = inputStream.getFD();
                if (fd != null) {
                    BitmapFactory.decodeFileDescriptor(fd, null, options);
                } else {
                    BitmapFactory.decodeStream(inputStream, null, options);
                }
                if (inputStream != null) {
                    // The first stream has been consumed, so it is closed and a fresh snapshot is
                    // taken for the real decode.
                    inputStream.close();
                }
                inputStream = null;
            }
            // Passes -1 for the side limit, unlike getDiskImage, which passes the shorter
            // requested side.
            options.inSampleSize = SuningImageUtil.computeSampleSize(options, -1, width * height);
            options.inJustDecodeBounds = false;
            // If the entry is gone by this second lookup, no decode happens and null is returned.
            snapShot = mDiskLruCache.get(key);
            if (snapShot != null) {
                inputStream = (FileInputStream) snapShot.getInputStream(0);
                fd = inputStream.getFD();
                if (fd != null) {
                    bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
                } else {
                    bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                }
            }
        } catch (IOException e) {
            SuningLog.e(TAG, e);
        } catch (OutOfMemoryError e) {
            SuningLog.e(TAG, e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    SuningLog.w(TAG, e);
                }
            }
        }
        return bitmap;
    }

    /**
     * Reads any image file by path, bypassing the cache, and returns null on an empty path, a
     * missing file or a failed decode.
     */
    public Bitmap getDiskImage(String path) {
        if (TextUtils.isEmpty(path)) {
            SuningLog.e(TAG, "[load disk image] file path is empty. ");
            return null;
        }

        File file = new File(path);
        if (!file.exists()) {
            SuningLog.e(TAG, "[load disk image] file not exists. ");
            return null;
        }

        FileInputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = new FileInputStream(file);
            FileDescriptor fd = inputStream.getFD();
            if (fd != null) {
                bitmap = BitmapFactory.decodeFileDescriptor(fd);
            } else {
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
        } catch (IOException e) {
            SuningLog.e(TAG, e);
        } catch (OutOfMemoryError e) {
            SuningLog.e(TAG, e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    SuningLog.w(TAG, e);
                }
            }
        }

        return bitmap;
    }

    /**
     * Uses the same two-pass decode as the sized getImage, but on a plain file, which is opened
     * afresh for each pass.
     */
    public Bitmap getDiskImage(String path, int width, int height) {
        if (TextUtils.isEmpty(path)) {
            SuningLog.e(TAG, "[load disk image] file path is empty. ");
            return null;
        }

        File file = new File(path);
        if (!file.exists()) {
            SuningLog.e(TAG, "[load disk image] file not exists. ");
            return null;
        }

        FileInputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            inputStream = new FileInputStream(file);
            FileDescriptor fd = inputStream.getFD();
            if (fd != null) {
                BitmapFactory.decodeFileDescriptor(fd, null, options);
            } else {
                BitmapFactory.decodeStream(inputStream, null, options);
            }
            inputStream.close();
            inputStream = null;

            // Passes the shorter requested side and the pixel product; for 200 by 300 that is 200
            // and 60000.
            options.inSampleSize = SuningImageUtil.computeSampleSize(options, width < height ? width : height, width * height);
            options.inJustDecodeBounds = false;

            inputStream = new FileInputStream(file);
            fd = inputStream.getFD();
            if (fd != null) {
                bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
            } else {
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            }
        } catch (IOException e) {
            SuningLog.e(TAG, e);
        } catch (OutOfMemoryError e) {
            SuningLog.e(TAG, e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    SuningLog.w(TAG, e);
                }
            }
        }

        return bitmap;
    }

    private static String getImageName(String url) {
        String name;

        try {
            URL diskUrl = new URL(url.trim());
            name = Md5Utils.md5String(diskUrl.getFile());
        } catch (MalformedURLException e) {
            // Strings that URL cannot parse, such as names with no scheme, are hashed whole after
            // trimming.
            name = Md5Utils.md5String(url.trim());
            SuningLog.e(TAG, e);
        }

        return name;
    }

    private static File getDiskCacheDir(Context context, String uniqueName) {
        // 外部存储未挂载且可移除时使用内部缓存目录，否则使用外部缓存目录
        File cacheDir = null;
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable()) {
            if (context != null) {
                cacheDir = context.getCacheDir();
            }
        } else {
            if (context != null) {
                cacheDir = context.getExternalCacheDir();
            }
        }

        // Returns null when the context is null or the chosen directory is unavailable; otherwise
        // it returns a subdirectory that may not exist yet.
        if (cacheDir == null) {
            SuningLog.e("getDiskCacheDir", "get disk cache dir fail.");
            return null;
        } else {
            return new File(cacheDir, uniqueName);
        }
    }

    /**
     * The versionCode becomes the cache version, and 1 is used when the package lookup fails.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            SuningLog.e(TAG, e);
        }
        return 1;
    }

    /**
     * Takes the same URL used when saving, maps it to its key and drops that one entry; a key that
     * is not present is ignored.
     */
    public final void deleteCacheFile(String fileName) {
        if (mDiskLruCache != null) {
            try {
                String key = getImageName(fileName);
                mDiskLruCache.remove(key);
            } catch (IOException e) {
                SuningLog.e("deleteCacheFile", e);
            }
        }
    }

    public final void deleteCacheFile() {
        if (mDiskLruCache != null) {
            try {
                // The served DiskLruCache has no deleteContents: delete() wipes and closes it, so
                // it is opened again with the same version and size.
                File directory = mDiskLruCache.getDirectory();
                mDiskLruCache.delete();
                mDiskLruCache = DiskLruCache.open(directory, appVersion, FILE_NUMS_PER_IMAGE, MAX_CAHCE_SIZE);
            } catch (IOException e) {
                SuningLog.e("deleteCacheFile", e);
            }
        }
    }

    /**
     * Measures the directory on disk rather than the cache's own size count, so bookkeeping files
     * there are included; returns 0 when the cache is disabled.
     */
    public final long getCacheSize() {
        long cacheSize = 0L;
        if (mDiskLruCache != null) {
            //get size
            File file = mDiskLruCache.getDirectory();
            if (file != null && file.exists()) {
                cacheSize = sizeOf(file);
            }
        }
        return cacheSize;
    }

    /**
     * Sums file lengths recursively, and a directory that cannot be listed counts as 0.
     */
    private static long sizeOf(File path) {
        if (path.isDirectory()) {
            File[] files = path.listFiles();
            if (files == null) {
                return 0;
            }
            long total = 0;
            for (File file : files) {
                total += sizeOf(file);
            }
            return total;
        } else {
            return path.length();
        }
    }

    /**
     * Returns the stored bytes exactly as saved, or null when the cache is disabled, the entry is
     * missing, reading fails, or memory runs out.
     */
    public byte[] getGifImageData(final String gifUrl) {
        if (mDiskLruCache == null) {
            SuningLog.e(TAG, "[NO DISK CACHE] get image fail : " + gifUrl);
            return null;
        }
        FileInputStream inputStream = null;
        DiskLruCache.Snapshot snapShot = null;
        byte[] data = null;
        try {
            String key = getImageName(gifUrl);
            snapShot = mDiskLruCache.get(key);
            if (snapShot != null) {
                inputStream = (FileInputStream) snapShot.getInputStream(0);
                data = getByteArray(inputStream);
            }
        } catch (IOException e) {
            SuningLog.e(TAG, e);
        } catch (OutOfMemoryError e) {
            SuningLog.e(TAG, e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    SuningLog.w(TAG, e);
                }
            }
        }
        return data;
    }

    /**
     * Copies the stream into memory in 8196-byte chunks until read returns -1; closing the input
     * is left to the caller.
     */
    private byte[] getByteArray(InputStream inputStream) throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] byteData = new byte[8196];
        int len;

        while ((len = inputStream.read(byteData)) != -1) {
            baos.write(byteData, 0, len);
        }
        baos.flush();
        baos.close();

        return baos.toByteArray();
    }
}
