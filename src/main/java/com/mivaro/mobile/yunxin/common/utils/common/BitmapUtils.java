/*
 * Turns drawables into bitmaps, copies picture files, checks that a path exists and saves bitmaps
 * through PictureUtils. Copy failures are not reported, so callers learn of them by checking the
 * target with fileIsExists.
 */
package com.mivaro.mobile.yunxin.common.utils.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Bitmap file helpers for saving chat pictures. */
public class BitmapUtils {

    private BitmapUtils() {
    }

    public static Bitmap convertDrawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            // Returns the drawable's own bitmap, so the caller shares it with the drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, so the size is clamped to at least 1 by 1
        // pixel, which createBitmap requires.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw paints into the drawable's bounds, so they must match the bitmap first.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Copies the picture file to the new path. */
    public static void copyPicByPath(String fromPath, String toPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File target = new File(toPath);
            if (target.getParentFile() != null) {
                // Creates missing parent directories so opening the target does not fail in a new
                // folder.
                target.getParentFile().mkdirs();
            }
            in = new FileInputStream(fromPath);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // out is set only once the target is open, so a missing source leaves any existing
            // target untouched.
            if (out != null) {
                // Do not leave a partial copy behind; a missing target marks the failure.
                new File(toPath).delete();
            }
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    public static boolean fileIsExists(String path) {
        // A null path counts as missing instead of throwing.
        return path != null && new File(path).exists();
    }

    /** Saves the bitmap as JPEG file "name" in the directory. */
    public static void saveBitmap(Bitmap bitmap, String dir, String name) {
        PictureUtils.saveBitmap(bitmap, new File(dir, name).getPath());
    }
}
