/*
 * Decodes a GIF held in a byte array into a looping CompatGifDrawable and puts it on a view as its
 * image or its background. Both setter pairs null-check their inputs and hand off to
 * getGifDrawable. That method walks the decoder frame by frame, sizes the drawable from the first
 * frame that decodes, and adds each frame that passes isValidBitmap with that frame's own delay.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.drawable.CompatGifDrawable;
import com.mivaro.mobile.ebuy.snsdk.cache.drawable.gif.GifDecoder;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

public class ImageLoaderUtil {

    private static final String TAG = "ImageLoaderUtil";

    /**
     * Passes an empty url, which only ends up in log lines and in the drawable's image url.
     */
    public static void setGifImageDrawable(final ImageView targetImageView, byte[] gifByteArray) {
        setGifImageDrawable(targetImageView, gifByteArray, "");
    }

    public static void setGifImageDrawable(final ImageView targetImageView, byte[] gifByteArray, String url) {
        if (targetImageView == null || gifByteArray == null) {
            return;
        }
        // The view's own Resources give each frame's BitmapDrawable its density; a null result
        // from decoding clears the image.
        final Drawable drawable = getGifDrawable(targetImageView.getResources(), gifByteArray, url);
        targetImageView.setImageDrawable(drawable);
    }

    public static void setGifBackgroundDrawable(final View targetImageView, byte[] gifByteArray) {
        setGifBackgroundDrawable(targetImageView, gifByteArray, "");
    }

    public static void setGifBackgroundDrawable(final View targetImageView, byte[] gifByteArray, String url) {
        if (targetImageView == null || gifByteArray == null) {
            return;
        }
        final Drawable drawable = getGifDrawable(targetImageView.getResources(), gifByteArray, url);
        targetImageView.setBackgroundDrawable(drawable);
    }

    /**
     * get CompatGifDrawable from byte array.
     */
    public static CompatGifDrawable getGifDrawable(Resources res, byte[] rawGifByteArray) {
        return getGifDrawable(res, rawGifByteArray, "");
    }

    /**
     * get CompatGifDrawable from byte array.
     *
     * @param srcUrl          image url, debug
     */
    public static CompatGifDrawable getGifDrawable(Resources res, byte[] rawGifByteArray, String srcUrl) {
        if (rawGifByteArray == null) return null;
        final GifDecoder decoder = new GifDecoder();
        decoder.read(rawGifByteArray);

        final int frameCount = decoder.getFrameCount();
        CompatGifDrawable drawable = null;
        Bitmap frameImage = null;
        for (int i = 0; i < frameCount; i++) {
            final int curFrame = i;
            final int showFrame = i + 1;

            // Selecting the index right before getNextFrame makes each pass decode frame i.
            decoder.setFrameIndex(curFrame);
            frameImage = null;
            try {
                frameImage = decoder.getNextFrame();
                // The drawable is built from the first frame that decodes, sized to it and set to
                // loop; if no frame decodes, null is returned.
                if (drawable == null) {
                    drawable = new CompatGifDrawable(frameImage.getWidth(), frameImage.getHeight());
                    drawable.setOneShot(false);
                    drawable.setImageUrl(srcUrl);
                }
            } catch (Exception e) {// array index of bounds exception
                SuningLog.e("gif array index of bounds exception");
            }
            // A frame that is null or fails the pixel check is dropped together with its delay, so
            // the animation keeps only the good frames.
            if (isValidBitmap(frameImage)) {
                drawable.addFrame(new BitmapDrawable(res, frameImage), decoder.getDelay(curFrame));
            } else { // check data correct
                // showFrame is 1-based for the log, so index 0 is reported as frame 1.
                SuningLog.e(TAG, "Invalid bitmap : " + showFrame + ", " + srcUrl);
            }
        }
        return drawable;
    }

    /**
     * Samples 16 random pixels and returns true at the first nonzero one. A zero pixel is fully
     * transparent black, so a mostly transparent frame can be rejected by chance: a 100x100 frame
     * with one nonzero pixel almost always fails.
     */
    private static boolean isValidBitmap(Bitmap bitmap) {
        if (bitmap == null) return false;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        final int TEST_TIMES = 16;
        boolean succ = false;
        for (int i = 0; i < TEST_TIMES; i++) {
            int pX = (int) (Math.random() * width);
            int pY = (int) (Math.random() * height);
            if (bitmap.getPixel(pX, pY) != 0) {
                succ = true;
                break;
            }
        }
        return succ;
    }

}
