/*
 * Gives the app two storage roots, a private data directory and a shared photo folder, and handles
 * photos in the order decode, stamp, save. Pictures are decoded with a power-of-two sample size
 * chosen from a first pass that reads only the bounds. Text lines and a watermark are drawn on a
 * mutable ARGB_8888 copy. The result is written as JPEG to a side file that is then renamed to the
 * target. An IOException while saving is logged, while read and write pass IOException to the
 * caller.
 */
package com.mivaro.sntransports.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;

import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.utils.logs.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Photo files of the app: where new photos go, scaled decoding, saving as JPEG, watermarks and text
 * stamped on photos, and small file reads, writes and deletes.
 */
public class FileUtil {
    /**
     * Folder under the external storage root where getPhotopath places new photos.
     */
    private static final String PHOTO_DIR = "transportImage";

    /** The directory for the app's own data files, ending with a separator. */
    public static String getExternalDataPath() {
        // getExternalFilesDir returns null when external storage is not available, so the internal
        // files directory is used instead.
        File dir = SNTransportApplication.getInstance().getExternalFilesDir(null);
        if (dir == null) {
            dir = SNTransportApplication.getInstance().getFilesDir();
        }
        // Creates the directory tree on first use.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The trailing separator lets callers append a file name directly, e.g. the result plus
        // "a.txt".
        return dir.getAbsolutePath() + File.separator;
    }

    /** A new, unused path for a photo (a JPEG named after the current time). */
    public static String getPhotopath() {
        File dir = new File(Environment.getExternalStorageDirectory(), PHOTO_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Names have 17 digits, from year down to milliseconds, so they sort in time order and two
        // photos in the same second still differ.
        String name = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date()) + ".jpg";
        return new File(dir, name).getAbsolutePath();
    }

    public static boolean isExist(String path) {
        // A null path counts as not existing instead of throwing.
        return path != null && new File(path).exists();
    }

    /**
     * Reads the whole file into memory as UTF-8 text, so it suits small files; the stream is
     * closed in finally even when a read fails.
     */
    public static String read(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    public static void write(String path, byte[] data) throws IOException {
        File file = new File(path);
        // Creates missing parent directories so that writing to a fresh path does not fail with
        // FileNotFoundException.
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // FileOutputStream truncates an existing file, so data replaces the old content entirely.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /** Deletes the file, or the directory with everything in it. */
    public static void recursionDeleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are deleted first because File.delete fails on a directory that is not empty.
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error or when access is denied; the delete of the
            // directory itself is still attempted.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    recursionDeleteFile(child);
                }
            }
        }
        file.delete();
    }

    /**
     * Doubles the sample size while halving once more would still leave the width or the height at
     * or above its limit, so the decoded picture ends up under twice the limits. E.g. 4000x3000
     * with limits 1536x1152: 4000/2 = 2000 ≥ 1536 gives 2; then 4000/4 = 1000 and 3000/4 = 750 are
     * both below, so it stops at 2 and decodes to 2000x1500.
     */
    private static int sampleSize(BitmapFactory.Options options, double maxWidth, double maxHeight) {
        int sampleSize = 1;
        int width = options.outWidth;
        int height = options.outHeight;
        while (width / (sampleSize * 2) >= maxWidth || height / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * Decodes the picture file scaled down (by powers of two) to about the given size; null when it is
     * no picture.
     */
    public static Bitmap getBitmapFromUrl(String path, double maxWidth, double maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and allocates no pixels; sampleSize
        // needs them.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, maxWidth, maxHeight);
        // Must be reset before the second pass, or decodeFile would again return only bounds and a
        // null bitmap.
        options.inJustDecodeBounds = false;
        // Returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Same two-pass scheme as getBitmapFromUrl, applied to a drawable resource.
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static void saveBitmapToPath(Bitmap bitmap, String path) {
        // 100 is the highest JPEG quality.
        saveBitmapToPathWithQuality(bitmap, path, 100);
    }

    public static void saveBitmapToPathWithQuality(Bitmap bitmap, String path, int quality) {
        // A null bitmap or path is ignored without logging.
        if (bitmap == null || path == null) {
            return;
        }
        File file = new File(path);
        // Writing to a side file first means that a failed or partial compress leaves any existing
        // photo at the path untouched.
        File tmp = new File(path + ".tmp");
        try {
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            OutputStream out = new FileOutputStream(tmp);
            boolean written;
            try {
                // compress returns false when encoding fails; this is checked only after the
                // stream is closed.
                written = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                out.flush();
            } finally {
                out.close();
            }
            // A failed encode or rename is turned into an IOException, so the catch below deletes
            // the side file and logs once.
            if (!written || !tmp.renameTo(file)) {
                throw new IOException("could not replace " + path);
            }
        } catch (IOException e) {
            // Removes the side file; the target keeps whatever content it had before.
            tmp.delete();
            LogUtils.w("FileUtil", "saveBitmapToPath failed: " + e.getMessage());
        }
    }

    /**
     * Stamps time, date, address, coordinates and plate number (each line that is not empty) and the
     * watermark picture onto a copy of the photo, and returns that copy.
     */
    public static Bitmap addWaterMark(Bitmap source, String time, String date, String address, String coordinate,
                                      String plateNum, Bitmap waterMark) {
        if (source == null) {
            return null;
        }
        // Draws on a mutable copy so the caller's bitmap is unchanged; this holds a second
        // full-size bitmap in memory.
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        // Text height is one thirtieth of the width but at least 16 px; e.g. a 1200 px wide photo
        // gets 40 px text.
        float textSize = Math.max(16f, result.getWidth() / 30f);
        paint.setTextSize(textSize);
        // The left margin and the bottom baseline are half a text height; x is reused as the
        // watermark margin.
        float x = textSize / 2;
        float y = result.getHeight() - textSize / 2;
        // Lines are drawn from the bottom up, so the plate number, listed first, is lowest and the
        // time is on top.
        String[] lines = {plateNum, coordinate, address, date, time};
        for (String line : lines) {
            if (line != null && line.length() > 0) {
                canvas.drawText(line, x, y, paint);
                // Moves up by 1.3 line heights only after a line was drawn, so skipped lines leave
                // no gap.
                y -= textSize * 1.3f;
            }
        }
        if (waterMark != null) {
            // Top right corner, inset from the right and top edges by the same margin as the text.
            canvas.drawBitmap(waterMark, result.getWidth() - waterMark.getWidth() - x, x, null);
        }
        return result;
    }

    /**
     * Stamps the watermark onto the photo file and writes it back in place.
     */
    public static void addWaterMark(String path, String time, String date, String address, String coordinate,
                                    String plateNum, Bitmap waterMark) {
        // Decodes at full size with no sampling, so stamping a large photo needs memory for two
        // full bitmaps.
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return;
        }
        // Overwrites the original path at quality 90, using the side-file scheme of
        // saveBitmapToPathWithQuality.
        saveBitmapToPathWithQuality(addWaterMark(source, time, date, address, coordinate, plateNum, waterMark), path, 90);
    }

    /**
     * Decodes the photo file and writes the text in its lower left corner.
     */
    public static Bitmap createPicWithText(String path, String text) {
        // With limits of 1536x1152, the decoded picture stays under twice those sizes, as worked
        // out in sampleSize.
        Bitmap source = getBitmapFromUrl(path, 1536, 1152);
        if (source == null) {
            return null;
        }
        // A decoded bitmap is immutable by default and Canvas needs a mutable one, hence the copy.
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        float textSize = Math.max(16f, result.getWidth() / 30f);
        paint.setTextSize(textSize);
        // A null text draws an empty string instead of throwing.
        canvas.drawText(text == null ? "" : text, textSize / 2, result.getHeight() - textSize / 2, paint);
        return result;
    }

}
