// Stand-in for zBarLibary's cn.bertsir.zbar.view.ScanView (jitpack only, not served): the frame drawn
// over the camera preview, with its notice text and torch button. Drawn as a plain frame; the
// moving scan line is not animated.
package cn.bertsir.zbar.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ScanView extends FrameLayout {
    private final TextView notice;
    private final TextView light;
    private FlashClickListener flashClickListener;
    private int type = 1;
    private int cornerColor = Color.GREEN;
    private int lineColor = Color.GREEN;
    private int lineSpeed = 3000;
    private boolean scanning;
    private boolean lightOn;

    public ScanView(Context context) {
        this(context, null);
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        notice = new TextView(context);
        notice.setTextColor(Color.WHITE);
        notice.setGravity(Gravity.CENTER);
        addView(notice, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        light = new TextView(context);
        light.setTextColor(Color.WHITE);
        light.setText("轻触照亮");
        light.setVisibility(View.GONE);
        light.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flashClickListener != null) {
                    flashClickListener.onFlashClick();
                }
            }
        });
        addView(light, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /** 1 = square frame for QR codes, other values = wide frame for bar codes. */
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setShowScanNotice(boolean show) {
        notice.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setScanNoticeText(String text) {
        notice.setText(text);
    }

    public void setShowLight(boolean show) {
        light.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setLightState(boolean on) {
        lightOn = on;
        light.setText(on ? "轻触关闭" : "轻触照亮");
    }

    public boolean isLightOn() {
        return lightOn;
    }

    public void setOnFlashClickLisenter(FlashClickListener listener) {
        flashClickListener = listener;
    }

    /**
     * This setter and the two below only store their values, and nothing in this view reads them;
     * the library's view paints its frame corners and scan line with them.
     */
    public void setCornerColor(int color) {
        cornerColor = color;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    public void setLineSpeed(int speed) {
        lineSpeed = speed;
    }

    public void startScan() {
        scanning = true;
    }

    public void onResume() {
        scanning = true;
    }

    public void onPause() {
        scanning = false;
    }

    public boolean isScanning() {
        return scanning;
    }

    public interface FlashClickListener {
        void onFlashClick();
    }
}
