/*
 * Shows a share dialog for a link and encodes the url extra as a QR code bitmap. For
 * product-detail shares it also lets the user send a snapshot of the whole card through WX or QQ.
 * onCreate picks one of two layouts from the shareFrom extra, then initPublicData fills the views
 * both layouts share, so the layout must be set first. QQ sharing writes the snapshot to a file
 * and so goes through a storage-permission check first. Results from the Tencent SDK come back
 * through QQUiListener and are posted to mQQHandler, which shows a toast and closes the activity.
 */
package com.mivaro.mobile.share.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.components.toast.SuningToaster;
import com.mivaro.mobile.share.R;
import com.mivaro.mobile.share.util.ShareUtil;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

public class BarCodeShareActivity extends Activity {

    /**
     * Value of the shareFrom extra that selects the product-detail layout with its share buttons;
     * any other value selects the plain QR layout.
     */
    public static final int BARCODE_SHARE_FROM_PRODUCT_DETAIL = 101;
    /**
     * Default used when the extra is missing. Only this exact value makes initPublicData resize
     * the QR image, so any other value except 101 gets the plain layout but keeps the QR view at
     * its layout size.
     */
    public static final int BARCODE_SHARE_FROM_OTHER = 102;

    public static final String BARCODE_SHARE_FROM = "shareFrom";

    private String mProductNameTitle;
    private String mProductNameDesc;
    private TextView mProductName;
    private Tencent mTencent;
    /**
     * Used only as Message.what codes for mQQHandler; they just need to differ from each other.
     */
    private static final int QQ_SHARE_SUCCESS = 65537;
    private static final int QQ_SHARE_FAIL = 65538;
    /**
     * Dialog window width in pixels, set only by initNormalShare to 80% of the display width. It
     * stays 0 on the product-detail path, which never reads it.
     */
    private int mWidth;
    /**
     * Preference key that holds 1 once the user has denied the storage permission. checkPermission
     * reads it to tell a first request from an earlier denial.
     */
    private static final String SDCARD_PERMISSION_COUNT = "sdcard_permission_count";
    private static final int REQUEST_READ_SD = 12;
    private int mSDCardPermissionCount = 0;
    /**
     * Copy of the SDCARD_PERMISSION_COUNT preference: 0 when no denial has been stored.
     */
    private int mIsFirstEnter = 0;
    private int shareFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareFrom = getIntent().getIntExtra(BARCODE_SHARE_FROM,BARCODE_SHARE_FROM_OTHER);

        // Both layouts must contain product_share_name, share_close and share_barcode, because
        // initPublicData looks them up right after this choice.
        if (shareFrom== BARCODE_SHARE_FROM_PRODUCT_DETAIL){
            initGoodsDetailShare();
        }else{
            initNormalShare();
        }

        initPublicData();
        // mTencent is needed by the QQ share in saveImage and is checked for null in
        // onActivityResult.
        mTencent = Tencent.createInstance(ShareUtil.TECENT_APP_ID, this.getApplicationContext());
    }

    //通用初始化
    private void initPublicData(){
        mProductName = (TextView) findViewById(R.id.product_share_name);
        mProductNameTitle = getIntent().getStringExtra("title");
        // The title extra overrides any text set earlier in this view: a non-empty title replaces
        // it, and an empty or missing title hides the view.
        if (!TextUtils.isEmpty(mProductNameTitle)){
            mProductName.setText(mProductNameTitle);
            mProductName.setVisibility(View.VISIBLE);
        }else{
            mProductName.setVisibility(View.GONE);
        }
        Log.i("mProductNameDesc======", String.valueOf(mProductNameTitle));
        ImageView share_close = (ImageView) findViewById(R.id.share_close);
        ImageView share_barcode = (ImageView) findViewById(R.id.share_barcode);
        share_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String mBarCodeUrl = getIntent().getStringExtra("url");
        Log.i("mBarCodeUrl======", String.valueOf(mBarCodeUrl));
        // createQRCode returns null for a null or empty url or when encoding fails; the image view
        // then keeps whatever its layout gives it.
        Bitmap map =  createQRCode(mBarCodeUrl);
        if (map!=null){
            share_barcode.setImageBitmap(map);
            if (shareFrom == BARCODE_SHARE_FROM_OTHER){
                // On the plain path the QR view becomes a square at 80% of mWidth. For example, a
                // 1080 px display gives mWidth 864 and a 691 x 691 view, and FIT_XY then stretches
                // the bitmap to fill it.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(mWidth*0.8),(int)(mWidth*0.8));
                share_barcode.setLayoutParams(params);
            }
            share_barcode.setScaleType(ImageView.ScaleType.FIT_XY);
        }

    }

    private void initNormalShare(){
        setContentView(R.layout.bar_code_share_layout);
        int windowW = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        // The window is narrowed to 80% of the display width in pixels, with its height wrapping
        // the content.
        mWidth = (int)(windowW*0.8);
        getWindow().setLayout(mWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        mProductName = (TextView) findViewById(R.id.product_share_name);
        mProductNameDesc = getIntent().getStringExtra("desc");
        mProductName.setText(mProductNameDesc);
    }

    private void initGoodsDetailShare(){
        setContentView(R.layout.barcode_share_dialog);
        //商品缩略图
        String productImgUrl = getIntent().getStringExtra("productUrl");
        if (!TextUtils.isEmpty(productImgUrl)){
            ImageView imageView = (ImageView)this.findViewById(R.id.share_img);
            // The thumbnail is loaded only when productUrl is non-empty; otherwise share_img keeps
            // its layout default.
            Meteor.with(this).loadImage(productImgUrl, imageView);
        }
        mProductNameDesc = getIntent().getStringExtra("desc");
        if (!TextUtils.isEmpty(mProductNameDesc)){
            ((TextView)(findViewById(R.id.product_sub_title))).setText(mProductNameDesc);
            findViewById(R.id.product_sub_title).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.product_sub_title).setVisibility(View.GONE);
        }
        // Both WX buttons snapshot share_root and pass the button id so saveImage knows which
        // share to run. Unlike the QQ button, they do not check the storage permission.
        findViewById(R.id.barcode_weixin_shareBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RelativeLayout shareImage = (RelativeLayout) findViewById(R.id.share_root);
                Bitmap bmp = createViewBitmap(shareImage);
                saveImage(bmp, R.id.barcode_weixin_shareBtn);
            }
        });
        findViewById(R.id.barcode_weixin_friend_shareBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RelativeLayout shareImage = (RelativeLayout) findViewById(R.id.share_root);
                Bitmap bmp = createViewBitmap(shareImage);
                saveImage(bmp, R.id.barcode_weixin_friend_shareBtn);
            }
        });
        findViewById(R.id.barcode_qq_shareBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAppInstalled2 is called up to three times with the same package. A result of 1
                // lets the share go ahead, 0 shows the no-client toast, 2 shows another toast, and
                // any other result does nothing.
                if (ShareUtil.isAppInstalled2(BarCodeShareActivity.this, "com.tencent.mobileqq") == 1) {
                    // The QQ share saves the snapshot to a file, so it needs write access. Without
                    // it, checkPermission shows a dialog, and share2QQ runs later from
                    // onRequestPermissionsResult once access is granted.
                    if (ActivityCompat.checkSelfPermission(BarCodeShareActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        checkPermission();
                    }else {
                        share2QQ();
                    }
                }else if (ShareUtil.isAppInstalled2(BarCodeShareActivity.this, "com.tencent.mobileqq") == 0) {
                    displayToast(R.string.app_share_no_qq_client);
                }else if (ShareUtil.isAppInstalled2(BarCodeShareActivity.this, "com.tencent.mobileqq") == 2){
                    displayToast(R.string.app_share_huawei);
                }

            }
        });

    }

    /**
     * Must run on the UI thread with share_root already laid out, because createViewBitmap draws
     * the view at its current size.
     */
    private void share2QQ() {
        RelativeLayout shareImage = (RelativeLayout) findViewById(R.id.share_root);
        Bitmap bmp = createViewBitmap(shareImage);
        saveImage(bmp, R.id.barcode_qq_shareBtn);
    }

    /**
     * The share runs on a new thread to keep it off the UI thread. The WX shares close the
     * activity as soon as sharePicToWX returns. The QQ share stays open until QQUiListener reports
     * a result through mQQHandler.
     */
    private void saveImage(final Bitmap bmp, final int btnId) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (btnId == R.id.barcode_weixin_shareBtn) {
                    ShareUtil.sharePicToWX(BarCodeShareActivity.this, bmp, "1");
                    finish();
                } else if (btnId == R.id.barcode_weixin_friend_shareBtn) {
                    ShareUtil.sharePicToWX(BarCodeShareActivity.this, bmp, "");
                    finish();
                }else if (btnId == R.id.barcode_qq_shareBtn) {
                    // The current time in milliseconds names the file, so each QQ share writes a
                    // new jpg rather than reusing one.
                    long tmpId = System.currentTimeMillis();
                    String fileName = tmpId + ".jpg";
                    String filepath = ShareUtil.saveBitmap(bmp, fileName);
                    ShareUtil.sharePicToQQ(BarCodeShareActivity.this, mTencent, filepath, new QQUiListener());
                }
            }
        }).start();
    }

    /**
     * Built in a field initializer, so it binds to the looper of the thread creating the activity,
     * the main thread. SDK callbacks post here so that the toast and finish run on that thread.
     */
    private Handler mQQHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
            case QQ_SHARE_SUCCESS:

                displayToast(R.string.act_share_send_success);
                finish();

        		break;
            case QQ_SHARE_FAIL:
                displayToast(R.string.act_share_send_reject);
                finish();
                break;
            }
        }

    };

    /**
     * Cancel and error are both reported as failure, so the user sees the rejected toast and the
     * activity closes either way.
     */
    public class QQUiListener implements IUiListener {

        @Override
        public void onCancel() {
            sendResult(QQ_SHARE_FAIL);
        }

        @Override
        public void onComplete(Object response) {
            sendResult(QQ_SHARE_SUCCESS);
        }

        @Override
        public void onError(UiError e) {
            sendResult(QQ_SHARE_FAIL);
        }

        private void sendResult(int what) {
            // The field is read once into a local so the null check and the send use the same
            // value. After onDestroy clears the field, results are dropped.
            Handler handler = mQQHandler;
            if (handler != null) {
                handler.sendEmptyMessage(what);
            }
        }

    }

    /**
     * Needs a laid-out view, because a zero width or height makes createBitmap throw
     * IllegalArgumentException. The result is an ARGB_8888 bitmap at the view's pixel size, 4
     * bytes per pixel.
     */
    private Bitmap createViewBitmap(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * Overload that makes the dialog not cancelable.
     */
    public void displayDialog(CharSequence title, CharSequence msg, CharSequence leftStr, View.OnClickListener leftListener, CharSequence rightStr, View.OnClickListener rightListener) {
        displayDialog(title, msg, false, leftStr, leftListener, rightStr, rightListener);
    }

    public void displayDialog(CharSequence title, CharSequence msg, boolean cancel, CharSequence leftStr, View.OnClickListener leftListener, CharSequence rightStr, View.OnClickListener rightListener) {
        ShareCustomDialog shareCustomDialog = new ShareCustomDialog.Builder().setTitle(title).setMessage(msg)
                .setLeftButton(leftStr, leftListener)
                .setRightButton(rightStr, rightListener).setCancelable(cancel).create();
        shareCustomDialog.show(getFragmentManager(), shareCustomDialog.getName());
    }

    public void displayToast(int resId) {
        SuningToaster.showMessage(this, resId);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_READ_SD:
                // 判断权限是否已经授予
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    share2QQ();
                } else {
                    mSDCardPermissionCount++;
                    // Stores 1 rather than the counter, so the preference acts as a
                    // has-been-denied flag for checkPermission.
                    SuningSP.getInstance().putPreferencesVal(SDCARD_PERMISSION_COUNT, 1);
                    displayDialog("", getString(R.string.permission_no_sdcard_to_setting), null, null, getString(R.string.to_setting), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toNotification();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Shows an app dialog before any system prompt. On a first request the flag is 0 and the
     * dialog's button asks the system for the permission. After a stored denial, if the system no
     * longer offers a rationale, the button opens settings instead, since the system would then
     * deny the request without showing anything.
     */
    private void checkPermission() {
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            return;
        } else {
            mIsFirstEnter = SuningSP.getInstance().getPreferencesVal(SDCARD_PERMISSION_COUNT,0);

            CharSequence msg = getString(R.string.permission_no_sdcard);
            CharSequence rightStr = getString(R.string.product_dialog_dismiss);
            View.OnClickListener rightListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestSDPermission();
                }
            };

            // shouldShowRequestPermissionRationale is also false before the very first request, so
            // the stored flag is what separates that case from a permanent denial.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && mIsFirstEnter!=0) {
                msg = getString(R.string.permission_no_sdcard_to_setting);
                rightStr = getString(R.string.to_setting);
                rightListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toNotification();
                    }
                };
            } else if((ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)){
                return;
            }
            // The left button text and listener are null, so the dialog offers only the right
            // button.
            displayDialog("", msg, null, null, rightStr, rightListener);
        }
    }

    private void requestSDPermission() {
        String[] reqPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ActivityCompat.requestPermissions(this, reqPermissions, REQUEST_READ_SD);
    }

    private void toNotification(){
        // Opens the system settings screen through the android.settings.SETTINGS action, with
        // NEW_TASK so it starts in its own task.
        Intent intent = new Intent();
        intent.setAction("android.settings.SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        mSDCardPermissionCount = 0;
    }

    public Bitmap createQRCode(String content) {
        Bitmap bitmap = null;
        // Both sides are widthPixels * 500 / 960 in integer math; for example, a 1080 px display
        // gives 540000 / 960 = 562 px.
        int QR_WIDTH = getResources().getDisplayMetrics().widthPixels * 500 /960;
        int QR_HEIGHT = getResources().getDisplayMetrics().widthPixels * 500 / 960;
        if(content != null && !"".equals(content) && content.length() >= 1) {
            try {
                HashMap<EncodeHintType, String> hints = new HashMap<>();
                // UTF-8 makes any non-ASCII characters in the url enter the code as UTF-8 bytes.
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                BitMatrix bitMatrix = (new QRCodeWriter()).encode(content, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
                int[] pixels = new int[QR_WIDTH * QR_HEIGHT];

                // Fills the ARGB array row by row at index y * QR_WIDTH + x. Set modules get
                // opaque black, and the rest get 16777215, which is 0x00FFFFFF, white with zero
                // alpha, so whatever is behind the image shows through the light areas.
                for(int y = 0; y < QR_HEIGHT; ++y) {
                    for(int x = 0; x < QR_WIDTH; ++x) {
                        if(bitMatrix.get(x, y)) {
                            pixels[y * QR_WIDTH + x] = -16777216;
                        } else {
                            pixels[y * QR_WIDTH + x] = 16777215;
                        }
                    }
                }

                bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
                // The stride is QR_WIDTH because the array's rows are packed with no padding.
                bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            } catch (WriterException e) {
                Log.e("BarcodeShare", e.getMessage());
            }
        }

        return bitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Tencent SDK returns the share result through this activity result. Forwarding it
        // with a new QQUiListener is what leads to the toast and finish.
        if(requestCode == Constants.REQUEST_QQ_SHARE || requestCode == Constants.REQUEST_QZONE_SHARE ){
            if (mTencent != null) {
                Tencent.onActivityResultData(requestCode, resultCode, data,  new QQUiListener() );
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending result messages and clears the field, so a late SDK callback cannot
        // toast or finish a destroyed activity.
        if (mQQHandler!=null){
            mQQHandler.removeMessages(QQ_SHARE_SUCCESS);
            mQQHandler.removeMessages(QQ_SHARE_FAIL);
            mQQHandler = null;
        }
    }
}
