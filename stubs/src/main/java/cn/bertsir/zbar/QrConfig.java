// Stand-in for zBarLibary's cn.bertsir.zbar.QrConfig (jitpack only, not served): the settings of a
// scan screen, handed to it in the intent extra "extra_this_config".
package cn.bertsir.zbar;

import android.graphics.Color;

import java.io.Serializable;

public class QrConfig implements Serializable {
    public static final int TYPE_QRCODE = 1;
    public static final int TYPE_BARCODE = 2;
    public static final int TYPE_ALL = 3;
    public static final int TYPE_CUSTOM = 4;

    /** The raw sound played on a result; read by the screens through getDing_path(). */
    private static int ding_path;

    private boolean show_title = true;
    private boolean show_light = true;
    private boolean show_album = true;
    private boolean show_des = true;
    private boolean play_sound = true;
    private boolean only_center = false;
    private String title_text = "扫描二维码";
    private String des_text = "将二维码放入框内，即可自动扫描";
    private int CORNER_COLOR = Color.parseColor("#ff5f00");
    private int LINE_COLOR = Color.parseColor("#ff5f00");
    private int TITLE_BACKGROUND_COLOR = Color.parseColor("#ff5f00");
    private int TITLE_TEXT_COLOR = Color.WHITE;
    private int line_speed = 3000;
    private int scan_type = TYPE_ALL;
    private int scan_view_type = 1;
    private int custombarcodeformat = -1;

    public static int getDing_path() {
        return ding_path;
    }

    public boolean isShow_title() {
        return show_title;
    }

    public boolean isShow_light() {
        return show_light;
    }

    public boolean isShow_album() {
        return show_album;
    }

    public boolean isShow_des() {
        return show_des;
    }

    public boolean isPlay_sound() {
        return play_sound;
    }

    public boolean isOnly_center() {
        return only_center;
    }

    public String getTitle_text() {
        return title_text;
    }

    public String getDes_text() {
        return des_text;
    }

    public int getCORNER_COLOR() {
        return CORNER_COLOR;
    }

    public int getLINE_COLOR() {
        return LINE_COLOR;
    }

    public int getTITLE_BACKGROUND_COLOR() {
        return TITLE_BACKGROUND_COLOR;
    }

    public int getTITLE_TEXT_COLOR() {
        return TITLE_TEXT_COLOR;
    }

    public int getLine_speed() {
        return line_speed;
    }

    public int getScan_type() {
        return scan_type;
    }

    public int getScan_view_type() {
        return scan_view_type;
    }

    public int getCustombarcodeformat() {
        return custombarcodeformat;
    }

    public static class Builder {
        private final QrConfig watcher = new QrConfig();

        public Builder setShowTitle(boolean showTitle) {
            watcher.show_title = showTitle;
            return this;
        }

        public Builder setShowLight(boolean showLight) {
            watcher.show_light = showLight;
            return this;
        }

        public Builder setShowAlbum(boolean showAlbum) {
            watcher.show_album = showAlbum;
            return this;
        }

        public Builder setShowDes(boolean showDes) {
            watcher.show_des = showDes;
            return this;
        }

        public Builder setPlaySound(boolean playSound) {
            watcher.play_sound = playSound;
            return this;
        }

        public Builder setIsOnlyCenter(boolean onlyCenter) {
            watcher.only_center = onlyCenter;
            return this;
        }

        public Builder setTitleText(String titleText) {
            watcher.title_text = titleText;
            return this;
        }

        public Builder setDesText(String desText) {
            watcher.des_text = desText;
            return this;
        }

        public Builder setCornerColor(int color) {
            watcher.CORNER_COLOR = color;
            return this;
        }

        public Builder setLineColor(int color) {
            watcher.LINE_COLOR = color;
            return this;
        }

        public Builder setTitleBackgroudColor(int color) {
            watcher.TITLE_BACKGROUND_COLOR = color;
            return this;
        }

        public Builder setTitleTextColor(int color) {
            watcher.TITLE_TEXT_COLOR = color;
            return this;
        }

        public Builder setLineSpeed(int speed) {
            watcher.line_speed = speed;
            return this;
        }

        public Builder setScanType(int scanType) {
            watcher.scan_type = scanType;
            return this;
        }

        public Builder setScanViewType(int scanViewType) {
            watcher.scan_view_type = scanViewType;
            return this;
        }

        public Builder setCustombarcodeformat(int format) {
            watcher.custombarcodeformat = format;
            return this;
        }

        public Builder setDingPath(int dingPath) {
            ding_path = dingPath;
            return this;
        }

        public QrConfig create() {
            return watcher;
        }
    }
}
