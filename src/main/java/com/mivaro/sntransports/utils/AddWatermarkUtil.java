package com.mivaro.sntransports.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Stamps a text watermark on certificate photos before they are uploaded.
 */
public class AddWatermarkUtil {

    private AddWatermarkUtil() {
    }

    /**
     * Returns a copy of the picture with the text drawn across its middle, rotated by -30 degrees
     * and half transparent. The text size follows the picture width. A null picture gives null.
     */
    public static Bitmap createWaterMaskText(Context context, Bitmap picture, String text) {
        if (picture == null) {
            return null;
        }
        Bitmap.Config config = picture.getConfig() == null ? Bitmap.Config.ARGB_8888 : picture.getConfig();
        Bitmap result = picture.copy(config, true);
        if (text == null || text.length() == 0) {
            return result;
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(128, 255, 255, 255));
        paint.setTextSize(Math.max(12f, result.getWidth() / (float) (text.length() + 2)));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        canvas.save();
        canvas.rotate(-30, result.getWidth() / 2f, result.getHeight() / 2f);
        canvas.drawText(text, (result.getWidth() - bounds.width()) / 2f, (result.getHeight() + bounds.height()) / 2f, paint);
        canvas.restore();
        return result;
    }
}
