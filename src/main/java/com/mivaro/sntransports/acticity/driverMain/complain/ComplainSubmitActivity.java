/*
 * Lets a driver write an appeal against a fine as text plus up to three photos, then hands the
 * upload to SubmitComplainService. Each photo comes from the camera or a gallery pick. savePhoto
 * re-encodes it as a JPEG of at most 1 MiB under presenter.getFileUrl and adds it to the static
 * mPhotoList, which showImage mirrors into three thumbnail slots. The service reports back through
 * a broadcast that the receiver turns into myHandler messages. On success the handler returns
 * RESULT_OK and deletes the path presenter.getFileUrl("") gives, which onCreate also clears before
 * any photo is written. isUploading and the progress overlay lock the screen from submit until
 * that broadcast arrives.
 */
package com.mivaro.sntransports.acticity.driverMain.complain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.PhotoActivity;
import com.mivaro.sntransports.acticity.driverMain.complain.data.ComplainPresenter;
import com.mivaro.sntransports.acticity.driverMain.complain.data.IComplainBridge;
import com.mivaro.sntransports.acticity.driverMain.complain.data.bean.FineDetailBean;
import com.mivaro.sntransports.dialog.ActionSheetDialog;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.service.SubmitComplainService;
import com.mivaro.sntransports.utils.FileUtil;
import com.mivaro.sntransports.utils.photo.AlbumUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：司机-申诉提交页面
 */
public class ComplainSubmitActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * The submit button, whose view id is startsearch; updateSubmitBtnStatus enables it only while
     * there is at least one photo or some text.
     */
    private Button complain_submit_btn;

    /**
     * The three thumbnail slots show the bitmaps of mPhotoList entries 0, 1 and 2 in that order;
     * showImage decides which are visible.
     */
    private ImageView photo_first_ll;
    private ImageView photo_second_ll;
    private ImageView photo_third_ll;
    private ImageView take_photo;

    /**
     * Request code for the PhotoActivity preview; its result may carry a "delPic" index that
     * removes a photo.
     */
    private static final int PHOTO_VIEW_CODE = 2;
    /**
     * Camera output path chosen in takePhoto and read back in onActivityResult for
     * PHOTO_REQUEST_CODE, so it must hold between those two calls.
     */
    private String mCurrentPath;
    private EditText etComplainContent;// 申诉原因
    private TextView tvTextCount;

    private ActionSheetDialog actionSheetDialog;

    private RelativeLayout rlProgress;

    DialogCommon dialogCommon;

    private static final int PHOTO_REQUEST_CODE = 2000;

    /**
     * Static list rebuilt in initView; each entry maps "path" to the compressed copy and "bitmap"
     * to the decoded image, and list order is slot order, capped at three by the checks in
     * onActivityResult.
     */
    public static List<Map<String, Object>> mPhotoList;

    DialogConnectionNew dialogConnectionNew;// 网络状态提示对话框

    // 请求打开相册
    private static final int REQUEST_IMAGE_ALBUM = 12;

    /**
     * Read from the "punish_detail" extra; when it is null, uploadAction sends no fineID.
     */
    private FineDetailBean mFineDetailBean;// 罚款详情

    /**
     * True from uploadAction until the service broadcast arrives; while set, onBackPressed does
     * nothing.
     */
    private boolean isUploading = false;

    private IComplainBridge.IComplainPresenter presenter;
    /**
     * Message codes posted by the broadcast receiver to myHandler.
     */
    private static final int SERVICE_UPLOAD_SUCCESS = 3;
    private static final int SERVICE_UPLOAD_FAILED = 4;
    /**
     * Runs the UI side of the service result: success returns RESULT_OK with "resultKey" set to
     * the result string, which is always "S" here because only that value produces this code.
     */
    private Handler myHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case SERVICE_UPLOAD_SUCCESS:
                    Intent reIntent = new Intent();
                    reIntent.putExtra("resultKey", (String) msg.obj);
                    ComplainSubmitActivity.this.setResult(RESULT_OK, reIntent);
                    // Clears the working files written by savePhoto before leaving, the same
                    // cleanup onCreate does on entry.
                    presenter.deleteFile(new File(presenter.getFileUrl("")));
                    finish();
                    break;
                case SERVICE_UPLOAD_FAILED:
                    // Failure only removes the overlay and restores touch, so the text and photos
                    // stay in place for another submit.
                    showProgressView(false);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain_submit);
        initView();
        initReceiver();
        // The presenter is a shared instance; it supplies the base path for compressed photo
        // copies.
        presenter = ComplainPresenter.getInstance();
        // Removes leftovers from an earlier session before savePhoto writes anything under the
        // same base.
        presenter.deleteFile(new File(presenter.getFileUrl("")));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registerReceiver in initReceiver so the receiver does not outlive the
        // activity.
        releaseReceiver();
    }

    /**
     * While shown, the overlay is visible and FLAG_NOT_TOUCHABLE makes the whole window ignore
     * touches; passing false reverses both. Nothing happens if the layout lacks the overlay view.
     */
    private void showProgressView(boolean isShow)
    {
        if (rlProgress != null)
        {
            if (isShow)
            {
                rlProgress.setVisibility(View.VISIBLE);
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            else
            {
                rlProgress.setVisibility(View.GONE);
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }
    }

    private BroadcastReceiver receiver;

    /**
     * Converts the service broadcast into a handler message. A "resultKey" of "S" means success;
     * any other value, including null, means failure. removeMessages drops any still-queued
     * message of the same kind, so only the newest result is handled.
     */
    private void initReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mivaro.sntransport.complain.submit");
        receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                if ("com.mivaro.sntransport.complain.submit".equals(intent.getAction()))
                {
                    String result = intent.getStringExtra("resultKey");
                    Message msg = myHandler.obtainMessage();
                    if ("S".equals(result))
                    {
                        myHandler.removeMessages(SERVICE_UPLOAD_SUCCESS);
                        msg.what = SERVICE_UPLOAD_SUCCESS;
                        msg.obj = result;
                    }
                    else
                    {
                        myHandler.removeMessages(SERVICE_UPLOAD_FAILED);
                        msg.what = SERVICE_UPLOAD_FAILED;
                    }
                    // Cleared here, before the handler runs, so back navigation works again as
                    // soon as a result arrives.
                    isUploading = false;
                    myHandler.sendMessage(msg);
                }
            }
        };
        // Registered in onCreate and released in onDestroy, so results arriving outside that span
        // are not seen by this screen.
        registerReceiver(receiver, filter);
    }

    private void releaseReceiver()
    {
        if (receiver != null)
        {
            unregisterReceiver(receiver);
        }
    }


    /**
     * 初始化UI控件
     */
    private void initView()
    {
        // The extra may be absent, leaving mFineDetailBean null.
        mFineDetailBean = getIntent().getParcelableExtra("punish_detail");
        ((TextView) findViewById(R.id.topbar_text)).setText(getString(R.string.complain));// 标题

        photo_first_ll = (ImageView) findViewById(R.id.iv_complain_photo_first);
        photo_second_ll = (ImageView) findViewById(R.id.iv_complain_photo_second);
        photo_third_ll = (ImageView) findViewById(R.id.iv_complain_photo_third);
        take_photo = (ImageView) findViewById(R.id.iv_complain_take_photo);

        etComplainContent = (EditText) findViewById(R.id.complain_content);
        tvTextCount = (TextView) findViewById(R.id.complain_text_count);
        // The counter string takes the character count as a string argument, starting at "0".
        tvTextCount.setText(String.format(getString(R.string.complain_reason_text_count), "0"));
        etComplainContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluated on every edit so the button follows the text as it is typed or
                // cleared.
                updateSubmitBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // Shows the current length, e.g. typing "abc" passes "3" into the format
                    // string.
                    tvTextCount.setText(String.format(getString(R.string.complain_reason_text_count), s.toString().length() + ""));
                } else {
                    tvTextCount.setText(String.format(getString(R.string.complain_reason_text_count), 0 + ""));
                }
            }
        });

        // A new list on each creation, so entries left in the static field by an earlier instance
        // are dropped.
        mPhotoList = new ArrayList<>();

        take_photo.setOnClickListener(this);
        photo_first_ll.setOnClickListener(this);
        photo_second_ll.setOnClickListener(this);
        photo_third_ll.setOnClickListener(this);

        ImageView sub_back = (ImageView) findViewById(R.id.topbar_back);
        sub_back.setOnClickListener(this);
        complain_submit_btn = (Button) findViewById(R.id.startsearch);
        complain_submit_btn.setOnClickListener(this);

        dialogConnectionNew = new DialogConnectionNew(this);

        dialogCommon = new DialogCommon(this);

        rlProgress = (RelativeLayout) findViewById(R.id.rl_complain_submit);
    }

    /**
     * For example, with no photos and empty text the button is disabled; adding one photo enables
     * it even with no text. It is not called from initView, so the first state comes from the
     * layout.
     */
    private void updateSubmitBtnStatus() {
        if (mPhotoList.size() > 0 || !TextUtils.isEmpty(etComplainContent.getText())) {
            complain_submit_btn.setEnabled(true);
        } else {
            complain_submit_btn.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Built for every click but only used by the three thumbnail cases, which open the preview
        // with "type" set to "driver".
        Intent intent = new Intent(ComplainSubmitActivity.this, PhotoActivity.class);
        intent.putExtra("type", "driver");
        Object path;
        switch (v.getId())
        {
            case R.id.topbar_back:
                onBackPressed();
                break;
            case R.id.startsearch:
                uploadAction();
                break;
            case R.id.iv_complain_photo_first:
                // size minus size is 0, so this previews entry 0; the same index goes out as
                // "identification", and deleteAndRefresh later parses the returned "delPic" as an
                // index into mPhotoList.
                path = mPhotoList.get(mPhotoList.size() - mPhotoList.size()).get("path");
                if(path == null) {
                    showToast(ComplainSubmitActivity.this, Toast.LENGTH_SHORT, "数据异常，请重新选择", false);
                    break;
                }
                intent.putExtra("pics", path.toString());

                intent.putExtra("identification", String.valueOf(mPhotoList.size() - mPhotoList.size()));
                startActivityForResult(intent, PHOTO_VIEW_CODE);
                break;
            case R.id.iv_complain_photo_second:
                // Evaluates to index 1, the second entry.
                path = mPhotoList.get(mPhotoList.size() - mPhotoList.size() + 1).get("path");
                if(path == null) {
                    showToast(ComplainSubmitActivity.this, Toast.LENGTH_SHORT, "数据异常，请重新选择", false);
                    break;
                }
                intent.putExtra("pics", path.toString());

                intent.putExtra("identification", String.valueOf(mPhotoList.size() - mPhotoList.size() + 1));
                startActivityForResult(intent, PHOTO_VIEW_CODE);
                break;
            case R.id.iv_complain_photo_third:
                // Evaluates to index 2, the third entry.
                path = mPhotoList.get(mPhotoList.size() - mPhotoList.size() + 2).get("path");
                if(path == null) {
                    showToast(ComplainSubmitActivity.this, Toast.LENGTH_SHORT, "数据异常，请重新选择", false);
                    break;
                }
                intent.putExtra("pics", path.toString());

                intent.putExtra("identification", String.valueOf(mPhotoList.size() - mPhotoList.size() + 2));
                startActivityForResult(intent, PHOTO_VIEW_CODE);
                break;
            case R.id.iv_complain_take_photo:
                // The action sheet is built once and reused on later taps.
                if (actionSheetDialog == null)
                {
                    actionSheetDialog = new ActionSheetDialog(this).builder()
                                                                   .setCancelable(false)
                                                                   .setCanceledOnTouchOutside(true)
                                                                   .addSheetItem("拍照",
                                                                           ActionSheetDialog.SheetItemColor.Blue,
                                                                           new ActionSheetDialog.OnSheetItemClickListener()
                                                                           {
                                                                               @Override
                                                                               public void onClick(int which)
                                                                               {
                                                                                   // 拍照
                                                                                   takePhoto();
                                                                               }
                                                                           })
                                                                   .addSheetItem("从手机相册选择",
                                                                           ActionSheetDialog.SheetItemColor.Blue,
                                                                           new ActionSheetDialog.OnSheetItemClickListener()
                                                                           {
                                                                               @Override
                                                                               public void onClick(int which)
                                                                               {
                                                                                   // 打开相册
                                                                                   openPhotoAlbum();
                                                                               }
                                                                           });
                }
                actionSheetDialog.show();
                break;
            default:
                break;
        }
    }

    protected void openPhotoAlbum()
    {
        // Asks for an openable JPEG through the system picker; the result comes back as
        // REQUEST_IMAGE_ALBUM.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/jpeg");
        if (Build.VERSION.SDK_INT >= 19)
        {
            startActivityForResult(intent, REQUEST_IMAGE_ALBUM);
        }
        else
        {
            startActivityForResult(intent, REQUEST_IMAGE_ALBUM);
        }
    }

    // 调用摄像头拍照
    private void takePhoto()
    {

        // The camera writes the full image to the file Uri in EXTRA_OUTPUT; savePhoto later reads
        // it from mCurrentPath.
        Intent intentPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentPhoto.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // 该照片的绝对路径
        mCurrentPath = FileUtil.getPhotopath();
        File out = new File(mCurrentPath);
        Uri uri = Uri.fromFile(out);
        intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intentPhoto.putExtra("orientation", 180);
        startActivityForResult(intentPhoto, PHOTO_REQUEST_CODE);
    }

    /**
     * 确认上传按钮操作
     */
    private void uploadAction()
    {
        // The service does the upload and reports back through the
        // "com.mivaro.sntransport.complain.submit" broadcast registered in initReceiver.
        Intent intent = new Intent(ComplainSubmitActivity.this, SubmitComplainService.class);
        // The fine ID is only sent when a fine was passed in.
        if (mFineDetailBean != null)
            intent.putExtra("fineID", mFineDetailBean.getFineId());// 罚款ID
        intent.putExtra("userId", SNTransportApplication.getInstance().getmUser().getUserId());// 用户ID
        intent.putExtra("appealReason", etComplainContent.getText().toString());// 申诉原因
        // Holds the compressed copy paths in slot order; with no photos an empty list is sent.
        ArrayList<String> filePath = new ArrayList<>();
        for (int i = 0; i < mPhotoList.size(); i++)
        {
            filePath.add((String) mPhotoList.get(i).get("path"));
        }

        intent.putStringArrayListExtra("picList", filePath);// 图片地址
        startService(intent);
        // The overlay and isUploading are both reset only through the broadcast path in
        // initReceiver and myHandler.
        showProgressView(true);
        isUploading = true;
    }

    @Override
    public void onBackPressed()
    {
        // While an upload runs, both the system back key and the top bar back button, which calls
        // this method, are ignored.
        if(isUploading) {
            return;
        }
        // Leaving with unsaved text or photos first asks for confirmation; the cancel button has
        // no listener, so it only closes the dialog.
        if(mPhotoList.size() > 0 ||  etComplainContent.getText().length() > 0) {
            dialogCommon.setTitle("提醒");
            dialogCommon.setMessage("返回将清除当前数据，是否确认返回？");
            dialogCommon.setPositiveButton("确认", new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialogCommon.dismiss();
                    finish();
                    dialogCommon.dismiss();
                }
            });
            dialogCommon.setNegativeButton("取消",null);
            dialogCommon.show();
        } else {
            finish();
        }
    }

    // 清理图片
    private void deleteAllPhoto()
    {
        // Deletes each compressed copy and recycles its bitmap, after which those bitmaps can no
        // longer be drawn in the slots.
        for (int i = 0; i < mPhotoList.size(); i++)
        {
            String filePath = (String) mPhotoList.get(i).get("path");
            File deleteFile = new File(filePath);
            FileUtil.recursionDeleteFile(deleteFile);
            // 清除缓存
            Bitmap bitmap = (Bitmap) mPhotoList.get(i).get("bitmap");
            if (bitmap != null)
            {
                bitmap.recycle();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case PHOTO_VIEW_CODE:
                // The preview returns "delPic" as the index to remove; nothing changes when there
                // is no data or no extras.
                if (data != null)
                {
                    Bundle b = data.getExtras();
                    String delSign = "";
                    String imageFrame = "";
                    if (b != null)
                    {
                        delSign = b.getString("delPic");
                        imageFrame = b.getString("picFrame");
                        deleteAndRefresh(delSign, imageFrame);
                    }
                }
                break;
            case REQUEST_IMAGE_ALBUM:
                // A picked image is accepted only on RESULT_OK and while fewer than three photos
                // exist. The path from AlbumUtil.isContent is preferred, and AlbumUtil.getPath is
                // used when that is empty.
                if (resultCode == RESULT_OK && mPhotoList.size() < 3)
                {
                    Uri originalUri = data.getData();
                    String photoContentPath = AlbumUtil.isContent(this,
                            originalUri);
                    if (!TextUtils.isEmpty(photoContentPath))
                    {
                        savePhoto(photoContentPath);
                    }
                    else
                    {
                        String photoPath = AlbumUtil.getPath(
                                ComplainSubmitActivity.this, originalUri);
                        savePhoto(photoPath);
                    }
                }
                break;
            case PHOTO_REQUEST_CODE:
                // The camera has already written to mCurrentPath, so only that path is passed on.
                if (resultCode == RESULT_OK && mPhotoList.size() < 3)
                {
                    savePhoto(mCurrentPath);
                }
                break;
            default:
                break;
        }
        // Runs after every result, since the photo count may have changed.
        updateSubmitBtnStatus();
    }

    /**
     * 功能描述：删除照片并刷新界面
     */
    private void deleteAndRefresh(String delSign, String imageFrame)
    {
        try
        {
            // For example "1" removes the second entry and its file, and showImage then moves the
            // former third photo into the second slot. A null, non-numeric or out-of-range value
            // throws, is caught below, and leaves the list unchanged.
            int needDel = Integer.parseInt(delSign);
            // 删除该照片
            String filePath = (String) mPhotoList.get(needDel).get("path");
            File deleteFile = new File(filePath);
            FileUtil.recursionDeleteFile(deleteFile);
            // 刷新界面
            mPhotoList.remove(needDel);
            showImage();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能描述：保存相片到本地，并添加到mPhotoList数据集合中
     *
     * @param photoUrl 照片的URl
     */
    private void savePhoto(String photoUrl)
    {
        // Skips a photo whose file name already appears in a stored path, e.g. picking
        // "/DCIM/a.jpg" twice adds it only once.
        for (Map<String, Object> entity : mPhotoList) {
            Object path = entity.get("path");
            if(path != null && ((String)path).contains(getFileName(photoUrl))) {
                return;
            }
        }
        FileOutputStream fos = null;
        // Decoded with the 1024 by 768 bounds passed to FileUtil; if decoding yields null, no
        // entry is added.
        Bitmap bitmap = FileUtil.getBitmapFromUrl(photoUrl, 1024.0,
                768.0);
        if (bitmap == null)
        {
            return;
        }
        try
        {
            // Starts at quality 100 and drops by 10 each pass, rewriting the same file until it is
            // at most 1 MiB (1048576 bytes). For example, 1.4 MB at 100 and 0.9 MB at 90 stops
            // after two passes. If even quality 0 is too large, the next pass uses -10, which
            // Bitmap.compress rejects with an IllegalArgumentException, and no entry is added.
            int option = 100;
            while (true)
            {
                // Closes the previous pass's stream before the file is reopened and truncated, so
                // the size check sees only the latest encoding.
                if (fos != null)
                {
                    fos.flush();
                    fos.close();
                }
                fos = new FileOutputStream(presenter.getFileUrl(getFileName(photoUrl)));
                bitmap.compress(Bitmap.CompressFormat.JPEG, option, fos);// 逐步降低质量，把图片压缩到1M以下
                option -= 10;
                if (fos.getChannel().size() <= 1024 * 1024)
                {   // 文件大小小于1M
                    break;
                }
            }
        }
        catch (Exception e1)
        {
            // On any failure the photo is not added to the list.
            e1.printStackTrace();
            return;
        }
        finally
        {
            // Closes whichever stream is still open, whether the loop ended by break or by
            // exception.
            if (fos != null)
            {
                try
                {
                    fos.flush();
                    fos.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        // The stored path is the compressed copy under the presenter's base, not photoUrl; the
        // decoded bitmap is kept in memory for the thumbnails.
        Map<String, Object> map = new HashMap<>();
        map.put("path", presenter.getFileUrl(getFileName(photoUrl)));
        map.put("bitmap", bitmap);
        mPhotoList.add(map);
        showImage();
    }

    /**
     * Returns the last "/" segment, e.g. "/sdcard/DCIM/a.jpg" gives "a.jpg"; null gives "", and a
     * trailing slash is ignored because split drops trailing empty parts.
     */
    private String getFileName(String photoUrl) {
        String fileName = "";
        if (photoUrl != null) {
            String[] temp = photoUrl.split("/");
            if (temp.length > 0) {
                fileName = temp[temp.length - 1];
            }
        }
        return fileName;
    }

    /**
     * 功能描述：显示图片到界面
     */
    private void showImage()
    {
        // Shows one slot per entry and hides the add button once there are three, matching the cap
        // in onActivityResult; any other size leaves the views as they are.
        switch (mPhotoList.size())
        {
            case 0:
                photo_first_ll.setVisibility(View.GONE);
                photo_second_ll.setVisibility(View.GONE);
                photo_third_ll.setVisibility(View.GONE);
                take_photo.setVisibility(View.VISIBLE);
                break;
            case 1:
                photo_first_ll.setVisibility(View.VISIBLE);
                photo_first_ll.setImageBitmap((Bitmap) (mPhotoList.get(0).get(
                        "bitmap")));
                photo_second_ll.setVisibility(View.GONE);
                photo_third_ll.setVisibility(View.GONE);
                take_photo.setVisibility(View.VISIBLE);
                break;
            case 2:
                photo_first_ll.setVisibility(View.VISIBLE);
                photo_first_ll.setImageBitmap((Bitmap) (mPhotoList.get(0).get(
                        "bitmap")));
                photo_second_ll.setVisibility(View.VISIBLE);
                photo_second_ll.setImageBitmap((Bitmap) (mPhotoList.get(1).get(
                        "bitmap")));
                photo_third_ll.setVisibility(View.GONE);
                take_photo.setVisibility(View.VISIBLE);
                break;
            case 3:
                photo_first_ll.setVisibility(View.VISIBLE);
                photo_first_ll.setImageBitmap((Bitmap) (mPhotoList.get(0).get(
                        "bitmap")));
                photo_second_ll.setVisibility(View.VISIBLE);
                photo_second_ll.setImageBitmap((Bitmap) (mPhotoList.get(1).get(
                        "bitmap")));
                photo_third_ll.setVisibility(View.VISIBLE);
                photo_third_ll.setImageBitmap((Bitmap) (mPhotoList.get(2).get(
                        "bitmap")));
                take_photo.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
