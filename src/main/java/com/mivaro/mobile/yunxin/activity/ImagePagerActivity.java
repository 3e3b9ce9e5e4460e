/*
 * Shows a full-screen, swipeable pager of zoomable images whose paths or URLs come from the
 * intent, with one page per entry. A tap on a photo closes the viewer. A long press opens a bottom
 * menu that can save the image and that scans the displayed bitmap for a QR code on a background
 * thread, revealing an entry that opens the decoded URL. Saving starts from the menu or the
 * download button, in both cases behind a storage permission check. ImageSaveRunnable then writes
 * the file on a worker thread and reports to mHandler, which clears isSaving and shows a toast.
 * isSaving blocks overlapping saves, and multiPermission holds the latest permission request so
 * onRequestPermissionsResult can route results to it.
 */
package com.mivaro.mobile.yunxin.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.activity.adapter.ImagePagerAdapter;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.utils.common.BitmapUtils;
import com.mivaro.mobile.yunxin.common.utils.common.FilesUtils;
import com.mivaro.mobile.yunxin.common.utils.common.PictureUtils;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.permission.SuningMultiPermission;
import com.mivaro.mobile.yunxin.ui.permission.YXPermissionHelperCreater;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.view.zoom.PhotoView;
import com.mivaro.mobile.yunxin.view.zoom.PhotoViewAttacher;
import com.mivaro.mobile.yunxin.view.zoom.ViewPagerFixed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePagerActivity extends SuningBaseActivity implements View.OnClickListener{
    private static final String TAG = "ImagePagerActivity";
    /**
     * Intent extra holding an ArrayList<String> of image paths or URLs; each entry becomes one
     * page, and its string is stored as that page's PhotoView tag.
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    /**
     * Intent extra with the page to open first; it defaults to 0 and is overridden by
     * STATE_POSITION after recreation.
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String INTENT_KEY_FROM = "from";
    public static final String INTENT_VALUE_FROM_GROUP = "group";
    public static final String INTENT_VALUE_FROM_OS = "os";


    /**
     * Bundle key for the current pager item, written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    private ViewPagerFixed mPager;
    private String mComeFrom = "";
    /**
     * Holds one inflated page per URL, in URL order, so a pager position indexes straight into
     * this list.
     */
    private ArrayList<View> mViewList = new ArrayList<>();
    /**
     * Set just before finishing after a QR URL has been opened.
     */
    boolean isFinish = false;
    /**
     * Holds the last bitmap produced by drawableToBitmap, which returns this field.
     */
    private Bitmap gifBitmap;
	private static final int MSG_SAVE_IMAGE_FAILED = 1;  //图片保存失败
    private static final int MSG_SAVE_IMAGE_SUCCESS = 2; //图片保存成功
    private SuningBaseActivity mActivity;
    /**
     * True from the moment a save thread starts until mHandler receives its result; both save
     * entry points return early while it is set.
     */
    private boolean isSaving;
    /**
     * The permission request created most recently; onRequestPermissionsResult forwards results
     * only to this one.
     */
    private SuningMultiPermission multiPermission;
    /**
     * Number of extra QR decode attempts after the first, each on a smaller bitmap, so at most 16
     * tries in all.
     */
    private static final int RESIZE_MAX_COUNT = 15;
    /**
     * Pixels removed from each side on every QR resize step; it is also the size a side must
     * exceed for another step to happen.
     */
    private static final int RESIZE_BITMAP_OFFSET = 100;

    /**
     * Created with the no-argument constructor on the activity's thread, so the save worker can
     * post results here and the toasts run on the UI thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            //保存图片结果的判断
            int savePicMsg = msg.what;
            int successState = MSG_SAVE_IMAGE_SUCCESS;
            if(successState == savePicMsg){
                isSaving = false;
                // The flag is cleared before this check, so saving works again even when the
                // activity is closing and the toast is skipped.
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }
                mActivity.displayToast("图片保存在: "+FilesUtils.savePicDirectory());
            }else{
                // A message whose what value matches neither constant is ignored.
                successState = MSG_SAVE_IMAGE_FAILED;
                if(successState == savePicMsg){
                    isSaving = false;
                    if (mActivity == null || mActivity.isFinishing()) {
                        return;
                    }
                    mActivity.displayToast("图片保存失败");
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SuningLog.i(TAG, "_fun#onCreate");
        setContentView(R.layout.image_detail_pager);
        mActivity = this;
        // Saved state wins over the intent index, so the user stays on the same page after
        // recreation.
        int pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION, pagerPosition);
        }
        mComeFrom = getIntent().getStringExtra(INTENT_KEY_FROM);
        SuningLog.i(TAG, "pagerPosition = "+pagerPosition);
        // A null list yields no pages; see initImageViewList.
        ArrayList<String> urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        mPager = (ViewPagerFixed) findViewById(R.id.pager);
        mViewList = initImageViewList(urls);
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(that,mViewList);

        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(pagerPosition);
        ImageView mBackView = (ImageView) findViewById(R.id.image_back);
        mBackView.setOnClickListener(this);
        Button downloadPic = (Button) findViewById(R.id.btn_download);
        downloadPic.setOnClickListener(this);
    }

    /**
     * 初始化界面吧
     * @param urls
     * @return
     */
    private ArrayList<View> initImageViewList(ArrayList<String> urls){
        ArrayList<View> viewList = new ArrayList<>();
        int len;
        // A null urls list is treated as empty, so the pager gets no pages instead of failing.
        if(urls == null){
            len = 0;
        }else{
            len = urls.size();
        }

        for (int i = 0; i < len; i++) {
            // Inflated with no parent; each page gets its own PhotoView and loading ProgressBar.
            View itemView = LayoutInflater.from(that).inflate(R.layout.image_detail,null);

            final PhotoView imageView  = (PhotoView)itemView.findViewById(R.id.image);
            final ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.loading);
            // The tag keeps the page's URL; the long-press and download paths read it back to name
            // and save the file.
            imageView.setTag(urls.get(i));

           //img long click
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // While the loading bar is not GONE, the press is consumed but no menu opens.
                    if(progressBar.getVisibility() != View.GONE)
                    {
                        return true;
                    }
                    ImageView clickView = (ImageView) view;
                    String mImageUrl = (String) clickView.getTag();
                    savePicPopWindow(mImageUrl, imageView);
                    return true;
                }
            });

            // A single tap on the photo closes the viewer through the overridden finish().
            imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener(){
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    //点击图片 返回按钮
                    finish();
                }
            });

            viewList.add(itemView);

        }
        return viewList;
    }

    /**
     * Decodes on a new thread. It tries the displayed bitmap at full size, then shrinks it with
     * compressQRCode up to RESIZE_MAX_COUNT times, stopping when a decode succeeds or the bitmap
     * becomes too small. It then posts the outcome to the UI thread, which shows or hides the scan
     * entry in the menu.
     */
    private void identityQRCode(final ImageView imageView, final TextView tvIdentityQRCode, final PopupWindow menuWindow) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                Drawable drawable = imageView.getDrawable();
                // Only BitmapDrawable content is scanned; any other drawable leaves bitmap null,
                // so the loop never runs and the entry is hidden.
                Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
                // The null check also ends the loop when compressQRCode returns null for a bitmap
                // whose sides are not both above 100 px.
                for (int i = 0; bitmap != null && i <= RESIZE_MAX_COUNT; i++) {
                    if (i > 0) {
                        bitmap = compressQRCode(bitmap);
                    }
                    result = handleQRCode(bitmap);
                    if (result != null) {
                        break;
                    }
                }

                final Result re = result;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (re != null) {
                            final String qrCodeUrl = re.getText();
                            // Empty decoded text hides the entry, but the click listener is still
                            // attached below.
                            if (!TextUtils.isEmpty(qrCodeUrl)) {
                                ViewUtils.setViewVisibility(tvIdentityQRCode, View.VISIBLE);
                            } else {
                                ViewUtils.setViewVisibility(tvIdentityQRCode, View.GONE);
                            }
                            tvIdentityQRCode.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only text matching Patterns.WEB_URL is opened; any other
                                    // text shows a failure toast and keeps the viewer open.
                                    if (!Patterns.WEB_URL.matcher(qrCodeUrl).matches()) {
                                        ImagePagerActivity.this.displayToast("加载失败，请重试");
                                    } else {
                                        ActivityJumpUtils.jumpPageRouter(mActivity.that,qrCodeUrl);
                                        // isFinish is set before finish(), so the flag is already
                                        // true when the close follows a QR jump.
                                        isFinish = true;
                                        finish();
                                    }
                                    // The menu is dismissed in both branches.
                                    if (menuWindow != null) {
                                        menuWindow.dismiss();
                                    }
                                }
                            });
                        } else {
                            ViewUtils.setViewVisibility(tvIdentityQRCode, View.GONE);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns null for a null bitmap or on any exception, including the decoder's
     * NotFoundException when no code is present, so callers only test for null.
     */
    private Result handleQRCode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Holds one ARGB int per pixel, row by row, as RGBLuminanceSource expects; each
            // attempt allocates width*height ints.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            RGBLuminanceSource rgbLuminanceSource = new RGBLuminanceSource(width, height, pixels);

            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(rgbLuminanceSource));

            // A fresh reader with no hints is used for each attempt, so every format it supports
            // is tried.
            MultiFormatReader multiFormatReader = new MultiFormatReader();
            return multiFormatReader.decode(binaryBitmap);
        } catch (Exception e) {
        }
        return null;
    }

    // 按原比例缩小二维码图像，较短边缩小100px；过小时返回null
    private Bitmap compressQRCode(Bitmap bitmap) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        if (bitmapWidth > RESIZE_BITMAP_OFFSET && bitmapHeight > RESIZE_BITMAP_OFFSET) {
            int destWidth = bitmapWidth - RESIZE_BITMAP_OFFSET;
            int destHeight = bitmapHeight - RESIZE_BITMAP_OFFSET;
            // Keeps the aspect ratio by recomputing the longer side from the shorter side's new
            // length.
            if (bitmapWidth > bitmapHeight) {
                destWidth = (int) (destHeight * ((double) bitmapWidth / bitmapHeight));
            } else {
                destHeight = (int) (destWidth * ((double) bitmapHeight / bitmapWidth));
            }
            Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, destWidth, destHeight, true);
            return scaleBitmap;
        }
        return null;
    }

    /**
     * 保存图片的提示框
     */
    @SuppressLint("InflateParams")
    private void savePicPopWindow(String imageUrl,final ImageView photoView){
        SuningLog.i(TAG, "_fun#savePicPopWindow:isSaving = "+isSaving +" ,imageUrl="+imageUrl);
        // While a save is running, a long press opens no menu at all.
        if(isSaving){
            return;
        }
        final String mImageUrl = imageUrl;
        LayoutInflater inflater = (LayoutInflater)that.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_pic_menu, null);
        //创建并显示popWindow
        final PopupWindow menuWindow= initPopup(view);

        menuWindow.showAtLocation((View) view.findViewById(R.id.llPopup), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        TextView tvSavePic = (TextView) view.findViewById(R.id.tvSavePic);
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        TextView tvForward = (TextView) view.findViewById(R.id.tvForward);

        TextView tvIndentifyQRCode = (TextView) view.findViewById(R.id.tv_identify_QRCode);

        // The forward entry is always hidden in this viewer.
        tvForward.setVisibility(View.GONE);

        // The scan starts as the menu appears, and the entry's visibility is set when the thread
        // finishes, so it can change while the menu is already open.
        identityQRCode(photoView, tvIndentifyQRCode, menuWindow);

        //保存图片
        tvSavePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SuningLog.i(TAG,"_fun#savePicPopWindow:onClick = "+view);
                multiPermission = YXPermissionHelperCreater.createMultiPermission(that);
                // Storage permission is checked on each tap with request code 27; the save happens
                // only in onGranted, and a rejection does nothing.
                YXPermissionHelperCreater.getInstance().startCheckPermission(that, multiPermission , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 27, new YXPermissionHelperCreater.YunXinPermissionCallback() {
                    @Override
                    public void onGranted() {
                        // The file name comes from the URL; if a file of that name already exists
                        // in the save directory it is not overwritten, and a toast says so
                        // instead.
                        String saveName = PictureUtils.getPicNameByUrl(mImageUrl);
                        if(TextUtils.isEmpty(saveName) && mActivity != null || menuWindow == null) {
                            mActivity.displayToast("图片保存失败");
                            if(menuWindow != null) {
                                menuWindow.dismiss();
                            }
                        }else{
                            File photoFile = new File(FilesUtils.savePicDirectory(), saveName);
                            if (photoFile.exists()) {
                                if (mActivity != null) {
                                    mActivity.displayToast(that.getResources().getString(R.string.chat_pic_existed));
                                }
                                if(menuWindow != null) {
                                    menuWindow.dismiss();
                                }
                            } else {
                                // Set before the thread starts, so another tap or the download
                                // button cannot start a parallel save.
                                isSaving = true;
                                new Thread(new ImageSaveRunnable(that, mImageUrl, FilesUtils.savePicDirectory(), saveName,photoView)).start();
                                if(menuWindow != null) {
                                    menuWindow.dismiss();
                                }
                            }
                        }
                    }

                    @Override
                    public void onRejected(List<String> rejectedPermissions) {

                    }

                    @Override
                    public void onDialogAgreeResult(boolean agreed) {

                    }
                });

            }

        });
        //取消操作
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(menuWindow != null) {
                    menuWindow.dismiss();
                }

            }
        });
    }

    /**
     * 保存图片的线程
     */
    private class ImageSaveRunnable implements Runnable {
        private String imageUrl;
        private Context context;
        private String saveDirectory;
        private String saveName;
        private ImageView savePhotoView;

        public ImageSaveRunnable(Context context, String imageUrl,String saveDirectory,String saveName,ImageView photoView) {
            this.context = context;
            this.imageUrl = imageUrl;
            this.saveDirectory = saveDirectory;
            this.saveName = saveName;
            this.savePhotoView = photoView;
        }

        /**
         * Runs on the worker thread: it checks the inputs, writes the file, asks the media scanner
         * to index the path, and then reports success only if the file exists, otherwise failure.
         */
        @Override
        public void run() {
            SuningLog.i(TAG, "_fun#ImageSaveRunnable:saveDirectory = "+saveDirectory+" ,imageUrl="+imageUrl+",saveName = "+saveName);
            // Any empty input reports failure at once, which clears isSaving in the handler.
            if(TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(saveDirectory) || TextUtils.isEmpty(saveName)){
                mHandler.sendEmptyMessage(MSG_SAVE_IMAGE_FAILED);
                return;
            }
            // With no view there are no pixels to save; the method returns here without sending
            // any message.
            if(savePhotoView == null){
                SuningLog.i(TAG, "_fun#ImageSaveRunnable:savePhotoView is null ");
                return;
            }
            String saveImagePath = saveDirectory+"/"+saveName;
            SuningLog.i(TAG, "_fun#ImageSaveRunnable:saveImagePath = "+saveImagePath);
            // Remote images are not downloaded again; the bitmap already shown in the PhotoView is
            // written out.
            if(imageUrl.startsWith("http:") || imageUrl.startsWith("https:")){
                Bitmap saveBitmap=null;
                try {
                    //判断是否gif图
                    int docPos=imageUrl.lastIndexOf('.');
                    if(docPos >= 0){
                        String suffixName = imageUrl.substring(docPos+1);
                        SuningLog.i(TAG, "_fun#ImageSaveRunnable:suffixName="+suffixName);
                        if("gif".equals(suffixName)){
                            // GIF content is drawn into a new bitmap; in the else branch a
                            // drawable that is not a BitmapDrawable throws ClassCastException,
                            // which the catch logs.
                            saveBitmap = drawableToBitmap(savePhotoView.getDrawable());
                        }else{
                            saveBitmap = ((BitmapDrawable) savePhotoView.getDrawable()).getBitmap();
                        }
                    }
                    if(saveBitmap != null){
                        BitmapUtils.saveBitmap(saveBitmap,saveDirectory,saveName);
                    }
                }catch(Exception e){
                    SuningLog.e(TAG, "fun#ImageSaveRunnable :"+e);
                }
            }else{
                //本地图片，直接进行复制
                BitmapUtils.copyPicByPath(imageUrl, saveImagePath);
            }
            // Sent before the existence check, so the broadcast goes out whether or not the write
            // succeeded.
            context.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + saveImagePath)));
            // Success is judged only by the file being present at the path.
            if(new File(saveImagePath).exists()) {
                mHandler.sendEmptyMessage(MSG_SAVE_IMAGE_SUCCESS);
                return;
            }
            mHandler.sendEmptyMessage(MSG_SAVE_IMAGE_FAILED);

        }
    }

    /**
     * 创建PopupWindow
     * @param view
     */
    public PopupWindow initPopup(View view){
        // Full width and content height; focusable and outside-touchable with a transparent
        // background, so a tap outside or the back key closes it.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setAnimationStyle(R.style.bottomPopupAnimation);
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mPager != null) {
            outState.putInt(STATE_POSITION, mPager.getCurrentItem());
            SuningLog.i(TAG, "_fun#onSaveInstanceState: currentItem = "+mPager.getCurrentItem());
        }
    }

    @Override
    public void finish() {
        // With the switch on, the base class's finish(true) is called; otherwise the platform
        // finish().
        if (YxSwitchManager.getInstance().getNeedActivityAnimSwitch(that)) {
            if(isFinish) {
                super.finish(true);
            } else {
                super.finish(true);
            }

        } else {
            super.finish();
        }
    }

    @Override
    public void onDestroy() {
        SuningLog.i(TAG, "_fun#onDestroy");
        super.onDestroy();

    }

    @Override
    public String getStatisticsTitle() {
        // Fixed page title returned to the base activity.
        return "云信消息-图片浏览";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        SuningLog.i(TAG, "onKeyDown keyCode----" + keyCode);
        return super.onKeyDown(keyCode, event);
    }


    /**
     * drawable转化bitmap
     * @param drawable
     * @return
     */
    public Bitmap drawableToBitmap(Drawable drawable){
        // Draws the drawable at its intrinsic size onto a new bitmap: ARGB_8888 keeps transparency
        // for non-opaque drawables, and RGB_565 uses half the memory when the drawable is opaque.
        // The result is also stored in gifBitmap, and a null drawable returns whatever that field
        // already holds.
        Bitmap.Config config;
        if(drawable != null){
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            if(drawable.getOpacity() != PixelFormat.OPAQUE){
                config = Bitmap.Config.ARGB_8888;
            }else{
                config = Bitmap.Config.RGB_565;
            }
            // An intrinsic size of 0 or -1 makes createBitmap throw; when called from
            // ImageSaveRunnable, that exception lands in its catch.
            gifBitmap = Bitmap.createBitmap(intrinsicWidth,intrinsicHeight,config);
            if(gifBitmap !=null && !gifBitmap.isRecycled()) {
                Canvas canvas = new Canvas(gifBitmap);
                // Bounds must be set here, or the drawable draws into an empty rectangle.
                drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
                drawable.draw(canvas);
            }
        }

        return gifBitmap;
    }

    @Override
    public void onClick(View v) {
        // The back button and the download button share this listener.
        if(v.getId() == R.id.image_back){
            finish();
        }
        if(v.getId() == R.id.btn_download) {
            // Ignored while a save is running or before the pager exists.
            if(isSaving || mPager == null){
                return;
            }
            multiPermission = YXPermissionHelperCreater.createMultiPermission(that);
            YXPermissionHelperCreater.getInstance().startCheckPermission(that, multiPermission , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 27, new YXPermissionHelperCreater.YunXinPermissionCallback() {
                @Override
                public void onGranted() {
                    // The position is read when permission is granted, so the page shown at that
                    // moment is the one saved.
                    int imagePosition = mPager.getCurrentItem();
                    // Guards against a position past the page list, for example when no URLs were
                    // passed and the list is empty.
                    if(mViewList != null && mViewList.size() > imagePosition){
                        View mView = mViewList.get(imagePosition);
                        if(mView != null){
                            ImageView imageView = (ImageView) mView.findViewById(R.id.image);
                            if(imageView == null){
                                return;
                            }
                            String picURL = (String)imageView.getTag();
                            String saveName = PictureUtils.getPicNameByUrl(picURL);
                            if(TextUtils.isEmpty(saveName) && mActivity != null){
                                mActivity.displayToast("图片保存失败");
                                return;
                            }
                            File photoFile = new File(FilesUtils.savePicDirectory(), saveName);

                            // Same rule as the popup: an existing file is reported with a toast,
                            // not overwritten.
                            if (photoFile.exists()) {
                                if (mActivity != null) {
                                    mActivity.displayToast(that.getResources().getString(R.string.chat_pic_existed));
                                }

                            }else{
                                isSaving = true;
                                new Thread(new ImageSaveRunnable(that, picURL, FilesUtils.savePicDirectory(), saveName,imageView)).start();
                            }
                        }
                    }
                }

                @Override
                public void onRejected(List<String> rejectedPermissions) {

                }

                @Override
                public void onDialogAgreeResult(boolean agreed) {

                }
            });

        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to the latest multiPermission, created by whichever save path ran last.
        if (multiPermission != null) {
            multiPermission.handleRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
