/*
 * Loads, downsizes, rotates and saves pictures with BitmapFactory, Matrix and EXIF data.
 * bitmapToString is the main path: it reads the bounds, picks a power-of-two sample size, decodes,
 * turns the picture upright with readPictureDegree and rotaingImageView, then encodes JPEG. The
 * static isCompress flag is shared by every caller; when it is off, file2byte returns the raw file
 * bytes instead. Failures mostly end in null, 0 or the input unchanged rather than an exception.
 */
package com.mivaro.mobile.yunxin.common.utils.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Picture file helpers: reading, scaling for upload, rotating and saving. */
public class PictureUtils {

    /** Whether pictures are scaled and re-encoded before upload; off sends the file as it is. */
    private static boolean isCompress = true;

    private PictureUtils() {
    }

    public static void setIsCompress(boolean compress) {
        // Changes the flag for all later calls in the process, not just for this caller.
        isCompress = compress;
    }

    public static byte[] file2byte(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at end of file.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (IOException e) {
            // A missing or unreadable file also lands here, since FileNotFoundException is an
            // IOException.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The picture scaled down to fit the screen size, as JPEG bytes (quality 80), unless compression is off. */
    public static byte[] bitmapToString(int width, int height, String path) {
        if (!isCompress) {
            return file2byte(path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass only fills outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while halving again still leaves either side at least the target: a
        // 4000x3000 picture for 1080x1920 stops at 2, decoding 2000x1500.
        while (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Rotation happens after sampling, so the smaller bitmap is the one turned.
        bitmap = rotaingImageView(readPictureDegree(path), bitmap);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    /** The picture scaled to the given size. */
    public static Bitmap createBitmapByMatrix(Bitmap bitmap, int width, int height) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // Scales each axis separately, so the aspect ratio can change: 200x100 to 100x100 uses 0.5
        // and 1.0.
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The file name at the end of the URL. */
    public static String getPicNameByUrl(String url) {
        if (url == null) {
            return null;
        }
        int slash = url.lastIndexOf('/');
        // Text after the last slash: "a/b/c.jpg" gives "c.jpg", a trailing slash gives an empty
        // string, and no slash returns the whole input.
        return slash >= 0 ? url.substring(slash + 1) : url;
    }

    public static Bitmap getVideoThumbnail(String videoPath) {
        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    public static boolean isExsitPic(String path) {
        return path != null && new File(path).exists();
    }

    /** The rotation (0, 90, 180 or 270) recorded in the picture's EXIF data. */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Flipped and transposed orientations fall to the default and report 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file is treated as unrotated.
            return 0;
        }
    }

    public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The new bitmap's size follows the rotation, so 90 or 270 swaps width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Saves the picture as JPEG at the path. */
    public static void saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            // Creates missing folders first so the stream can open; the result of mkdirs is not
            // checked.
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 90 here versus 80 in bitmapToString; write errors are swallowed and give the
            // caller no signal.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException ignored) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
