/*
 * Shows a group's QR code and lets the user save it as an image or share it. On create, the group
 * id, name and avatar are read from the intent extras. The id is sent through
 * GroupQRCodeProcessor, and the returned text is rendered with ZXing into the QR image. Saving
 * first asks for storage write permission. It then snapshots the mQrCodeToImageArea layout into a
 * JPEG after a 100 ms delay and sends a message back through MyHandler, whose handleMessage picks
 * a toast by checking whether the file exists. Sharing uses mQrCodeInfo, which stays null until
 * the query succeeds, so share taps before then do nothing.
 */
package com.mivaro.mobile.yunxin.groupchat.groupqrcode;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.share.util.ShareUtil;
import com.mivaro.mobile.yunxin.common.utils.common.BitmapUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DimenUtils;
import com.mivaro.mobile.yunxin.common.utils.common.FilesUtils;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean.QRCodeEntity;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.network.GroupQRCodeProcessor;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.network.GroupResultListener;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.permission.SuningMultiPermission;
import com.mivaro.mobile.yunxin.ui.permission.YXPermissionHelperCreater;
import com.mivaro.mobile.yunxin.ui.utils.imageloader.YXImageUtils;
import com.mivaro.mobile.yunxin.ui.view.common.image.ProRoundImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.List;

public class GroupQRCodeActivity extends SuningBaseActivity {

    /**
     * Intent extra keys: the caller must supply the group id for the query, and the name and
     * avatar for the header.
     */
    public static final String GROUP_ID = "group_id";
    public static final String GROUP_NAME = "group_name";
    public static final String GROUP_AVATAR = "group_avatar";

    /**
     * Action codes. saveToAlbum sends its type back as Message.what, so only SAVE_PICTURE is
     * handled in handleMessage; the two share codes only pick a branch in shareToWx.
     */
    private static final int SAVE_PICTURE = 0;
    private static final int SHARE_TO_WX = 1;
    private static final int SHARE_TO_WX_CIRCLE = 2;

    /**
     * Set only when the query returns non-null data; shareToWx skips sharing while this is null.
     */
    private QRCodeEntity mQrCodeInfo;
    private ImageView mGroupAvatarImage;
    private TextView mGroupNameText;
    private ImageView mQrCodeImage;
    private TextView mQrCodeTipText;
    /**
     * 转为图片保存的二维码布局
     */
    private LinearLayout mQrCodeToImageArea;
    private String mGroupName;
    private String mGroupAvatar;
    /**
     * Path of the latest save attempt. It is reset at the start of each attempt, so an earlier
     * path cannot make a failed save look successful.
     */
    private String mSaveImagePath = "";

    /**
     * Delivers the save result message and also runs the delayed snapshot Runnable, both on the
     * main thread.
     */
    private Handler mHandler = new MyHandler(this);
    /**
     * Created on each save tap and kept here so onRequestPermissionsResult can route the system
     * result to it.
     */
    private SuningMultiPermission multiPermission;
    private String mWxPackageName = "com.tencent.mm";


    /**
     * Holds the activity only through a weak reference, so a message that arrives after the
     * activity is collected is dropped.
     */
    public static class MyHandler extends Handler {
        private final WeakReference mHandlerReference;

        public MyHandler(SuningBaseActivity activity) {
            mHandlerReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Despite the variable name, this is the activity, and its handleMessage receives the
            // message.
            SuningBaseActivity handler = (SuningBaseActivity) mHandlerReference.get();
            if (handler != null) {
                handler.handleMessage(msg);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        switch (what) {
            case SAVE_PICTURE:
                // Success is judged only by whether a file exists at mSaveImagePath.
                File imageFile = new File(mSaveImagePath);
                if (imageFile.exists()) {
                    displayToast("二维码图片已保存到手机");
                } else {
                    displayToast("图片保存失败，请重试");
                }
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_qrcode, true);

        // Runs first because the lines below and the query callbacks write into the views found in
        // initView.
        initView();
        queryGroupQRContent();
        mGroupName = getIntent().getStringExtra(GROUP_NAME);
        mGroupAvatar = getIntent().getStringExtra(GROUP_AVATAR);
        mGroupNameText.setText(mGroupName);
        YXImageUtils.loadImageWithDefault(that, mGroupAvatarImage, mGroupAvatar,
                R.drawable.icon_default_contact_head);
    }

    private void initView() {
        setPageTitle("群二维码");
        setBackBtnOnClickListener(null);
        mGroupAvatarImage = (ProRoundImageView) findViewById(R.id.groupAvatarImage);
        mGroupNameText = (TextView) findViewById(R.id.groupNameText);
        mQrCodeImage = (ImageView) findViewById(R.id.qrCodeImage);
        mQrCodeTipText = (TextView) findViewById(R.id.qrCodeTipText);
        mQrCodeToImageArea = (LinearLayout) findViewById(R.id.ll_qr_code_to_img);

        ShareUtil.getWXapi(that);

        findViewById(R.id.ll_save_to_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh helper per tap; request code 27 must match what
                // handleRequestPermissionsResult receives.
                multiPermission = YXPermissionHelperCreater.createMultiPermission(that);
                YXPermissionHelperCreater.getInstance().startCheckPermission(that, multiPermission, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 27, new YXPermissionHelperCreater.YunXinPermissionCallback() {
                    @Override
                    public void onGranted() {
                        // Saving runs only after permission is granted; the rejection and dialog
                        // callbacks are empty, so a denial shows nothing.
                        saveToAlbum(SAVE_PICTURE);
                    }

                    @Override
                    public void onRejected(List<String> deniedPermission) {

                    }

                    @Override
                    public void onDialogAgreeResult(boolean isAgree) {

                    }
                });
            }
        });
        findViewById(R.id.ll_share_to_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWx(SHARE_TO_WX);
            }
        });
        findViewById(R.id.ll_share_to_wx_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWx(SHARE_TO_WX_CIRCLE);
            }
        });
    }

    private void shareToWx(int type) {
        // The availability check is re-run for each branch: 1 shares, 0, 2 and 3 show their
        // toasts, and any other value does nothing.
        if (ShareUtil.isAppInstalled2(that, mWxPackageName) == 1) {
            if (mQrCodeInfo != null) {
                String desc = mQrCodeInfo.getShareWXContent();
                String linkUrl = mQrCodeInfo.getShareWXUrl();
                // The avatar view's drawing cache serves as the share thumbnail, so caching is
                // switched on just for the share call.
                mGroupAvatarImage.setDrawingCacheEnabled(true);
                Bitmap cachedBitmap = mGroupAvatarImage.getDrawingCache();
                // Both targets send the same title, text, thumbnail and link, and differ only in
                // the final argument, "1" or "".
                switch (type) {
                    case SHARE_TO_WX:
                        ShareUtil.shareToWeiXin(that, mGroupName, desc, cachedBitmap,
                                linkUrl, "1");
                        break;
                    case SHARE_TO_WX_CIRCLE:
                        ShareUtil.shareToWeiXin(that, mGroupName, desc, cachedBitmap,
                                linkUrl, "");
                        break;
                }
                mGroupAvatarImage.setDrawingCacheEnabled(false);
            }
        } else if (ShareUtil.isAppInstalled2(that, mWxPackageName) == 0) {
            displayToast("您未安装微信客户端，无法分享");
        } else if (ShareUtil.isAppInstalled2(that, mWxPackageName) == 2) {//无权限
            displayToast("分享因系统问题暂不可用，请您在“设置-应用管理-苏小团-权限-设置单项权限-读取已安装应用列表”设置为允许后再试");
        } else if (ShareUtil.isAppInstalled2(that, mWxPackageName) == 3) {//微信版本过低
            displayToast("您安装的微信版本过低，请升级后再试");
        }
    }

    private void saveToAlbum(final int type) {
        // The cache is built now and read 100 ms later on the main thread through mHandler.
        mQrCodeToImageArea.setDrawingCacheEnabled(true);
        mQrCodeToImageArea.buildDrawingCache();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSaveImagePath = "";
                Bitmap bitmap = mQrCodeToImageArea.getDrawingCache();
                // With no cache bitmap, nothing is written and the path stays empty, so the toast
                // reports failure.
                if (bitmap != null) {
                    // The name is the current time in milliseconds, so saves made in different
                    // milliseconds never overwrite each other.
                    String fileName = System.currentTimeMillis() + ".jpg";
                    String filePath = FilesUtils.savePicDirectory();
                    if (!TextUtils.isEmpty(filePath)) {
                        mSaveImagePath = filePath + "/" + fileName;
                        BitmapUtils.saveBitmap(bitmap, filePath, fileName);
                        // Asks the media scanner to index the new file so it shows in the gallery.
                        getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse("file://" + mSaveImagePath)));
                    }
                }
                // The cache is destroyed so the next save rebuilds it from the current layout.
                mQrCodeToImageArea.destroyDrawingCache();
                // The type becomes msg.what and reaches handleMessage through MyHandler.
                mHandler.sendEmptyMessage(type);
            }
        }, 100);
    }

    private void queryGroupQRContent() {
        String groupId = getIntent().getStringExtra(GROUP_ID);
        // The loader is hidden in both callbacks.
        displayInnerLoadView();
        new GroupQRCodeProcessor(that, new GroupResultListener<QRCodeEntity>() {
            @Override
            public void onSuccess(QRCodeEntity data) {
                // Null data leaves mQrCodeInfo unset and the QR image empty, and sharing stays
                // inert.
                if (data != null) {
                    mQrCodeInfo = data;
                    setGroupQRImage(data.getGroupQR());
                    mQrCodeTipText.setText(data.getGroupQRText());
                }
                hideInnerLoadView();
            }

            @Override
            public void onFail(String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    displayToast(errorMsg);
                } else {
                    displayToast("网络连接失败，请重试");
                }
                hideInnerLoadView();
            }
        }).post(groupId);
    }

    private void setGroupQRImage(String groupQR) {
        // The size is 240 dp in pixels, e.g. 720 px square at 3x density.
        Bitmap qrCodeBitmap = generateQRCode(groupQR, DimenUtils.dip2px(that, 240));
        if (qrCodeBitmap != null) {
            mQrCodeImage.setImageBitmap(qrCodeBitmap);
        }
    }

    private Bitmap generateQRCode(String content, int imageSize) {
        // Empty content yields null, and setGroupQRImage then leaves the image view unchanged.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            // Level H tolerates the most damage, UTF-8 covers non-ASCII content, and margin 0
            // removes the quiet zone so the code fills the bitmap.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE,
                    imageSize, imageSize, hints);
            // The matrix can be larger than imageSize when the code has more modules than pixels,
            // so the size is read back from it.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // The array starts at 0, which is transparent, and only set modules become opaque
            // black; it is indexed row-major as i * width + j.
            int[] pixels = new int[width * height];
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    if (matrix.get(j, i)) {
                        pixels[i * width + j] = 0xff000000;
                    }
                }
            }
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            result.setPixels(pixels, 0, width, 0, 0, width, height);
            return result;
        } catch (Exception e) {
            SuningLog.w(getClass().getSimpleName(), "createQRCode occurred exception");
        }
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded only if a save tap has already created a helper.
        if (multiPermission != null)
            multiPermission.handleRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
