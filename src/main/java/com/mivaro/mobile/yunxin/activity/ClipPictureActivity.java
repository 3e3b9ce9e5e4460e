/*
 * Shows the first picked album picture and sends a square crop of it back to the calling plugin
 * screen as a result intent. onCreate decodes the picture at a bounded size into mSource and
 * displays it. The confirm tap passes mSource to clip and sends a result carrying the bytes. The
 * back key sends a result with no bytes. When nothing was picked or the file can't be decoded,
 * mSource stays null, clip returns null and "isClip" comes back false.
 */
package com.mivaro.mobile.yunxin.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.helper.imagepicker.Bimp;

import java.io.ByteArrayOutputStream;

/**
 * Crops the photo picked in the album (the first of Bimp.tempSelectBitmap) to a square head
 * picture. "Confirm" returns the centre square, scaled to {@link #CLIP_SIZE} pixels, as JPEG bytes
 * under "bitmap" with "isClip" true; back returns "isClip" false.
 */
public class ClipPictureActivity extends SuningBaseActivity {
    /**
     * Side length in pixels of the returned square; clip scales both width and height to it.
     */
    static final int CLIP_SIZE = 300;

    /**
     * Decoded picture shown on screen; null when nothing was selected or decoding failed, and clip
     * turns that null into a null result.
     */
    private Bitmap mSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_picture, true);
        setPageTitle(getString(R.string.clip_picture_title));
        ImageView imageView = (ImageView) findViewById(R.id.clip_picture_image);
        TextView confirm = (TextView) findViewById(R.id.clip_picture_confirm);
        if (!Bimp.tempSelectBitmap.isEmpty()) {
            // Only the first selected item is used, even when more are in the list.
            mSource = decode(Bimp.tempSelectBitmap.get(0).getImagePath());
        }
        if (mSource != null) {
            imageView.setImageBitmap(mSource);
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no picture, clipped is null, so "isClip" is false and the "bitmap" extra is
                // null.
                byte[] clipped = clip(mSource);
                DLIntent intent = new DLIntent();
                intent.putExtra("isClip", clipped != null);
                intent.putExtra("bitmap", clipped);
                setPluginResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Decodes in two passes: the bounds alone first, then the pixels at the smallest power-of-two
     * sample size that keeps both sides at most 1024. For example, 4000x3000 tries 2 (2000x1500)
     * and then 4 (1000x750), and stops at 4.
     */
    private static Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > 1024 || options.outHeight / sample > 1024) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The centre square of the picture, scaled to CLIP_SIZE, as JPEG bytes; null without a picture. */
    static byte[] clip(Bitmap source) {
        if (source == null) {
            return null;
        }
        int side = Math.min(source.getWidth(), source.getHeight());
        // Offsets centre the square on the longer side; 800x600 gives side 600 at x 100, y 0.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        // Filtering smooths the result; pictures smaller than CLIP_SIZE are scaled up.
        Bitmap scaled = Bitmap.createScaledBitmap(square, CLIP_SIZE, CLIP_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back still reports RESULT_OK, so the caller tells a cancel from a crop by "isClip", not
        // by the result code.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DLIntent intent = new DLIntent();
            intent.putExtra("isClip", false);
            setPluginResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getStatisticsTitle() {
        // Fixed page name reported to statistics.
        return "云信消息-裁剪图片";
    }
}
