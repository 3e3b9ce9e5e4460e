/*
 * Lets a driver collect up to five receipt photos from the camera or the gallery, preview them in
 * five slots, remove one through a viewer screen, and upload them all in one request. Camera and
 * gallery results both arrive in onActivityResult, which hands a file path to savePhoto. savePhoto
 * recompresses that file, appends an entry to the shared mPhotoList and calls showImage to redraw
 * the slots. uploadAction stamps each file with the current time and posts the files with the user
 * id; on a success code it finishes through the handler with result code 1 and the launching page
 * name. onDestroy then deletes every listed file and recycles its bitmap, so photos last only as
 * long as this screen.
 */
package com.mivaro.sntransports.acticity.driverMain.billUpload;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.PhotoActivity;
import com.mivaro.sntransports.acticity.driverMain.billUpload.bean.BillUploadEntity;
import com.mivaro.sntransports.acticity.driverMain.billUpload.bean.ReBillUploadEntity;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.dialog.ActionSheetDialog;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.FileUtil;
import com.mivaro.sntransports.utils.logs.LogUtils;
import com.mivaro.sntransports.utils.photo.AlbumUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;

/**
 * 回单拍照
 */
@Deprecated
public class BillUploadCaptureActivity extends BaseActivity implements View.OnClickListener {
    FinalHttp mFinalHttp;
    private ImageView take_photo, photo_first_ll, photo_second_ll, photo_third_ll, take_photo_second, photo_four_ll, photo_five_ll;
    private LinearLayout photo_list_second;
    /**
     * Last entry built by savePhoto; each call assigns a fresh map, so no two entries in
     * mPhotoList share a map.
     */
    private Map<String, Object> photoMap;
    private TextView take_describe;
    private TextView titleText;
    private Button bill_upload_btn;
    private static final int BILL_TAKE_PHOTO = 1;
    /**
     * PHOTO_VIEW_CODE marks the viewer opened from a preview slot and PHOTO_REQUEST_CODE the
     * camera; onActivityResult switches on these and on REQUEST_IMAGE_ALBUM.
     */
    private static final int PHOTO_VIEW_CODE = 2;
    private static final int PHOTO_REQUEST_CODE = 2000;
    /**
     * Built on the first tap of either add button and reused for every later tap.
     */
    private ActionSheetDialog actionSheetDialog;
    private ImageView sub_back;
    /**
     * Value of the "page" extra, sent back unchanged as "currentPage" whenever this screen
     * finishes with result code 1.
     */
    private String currentPage;
    DialogCommon dialogCommon;
    DialogConnectionNew dialogConnectionNew;
    /**
     * Shared list of picked photos, rebuilt empty in initView. Each entry holds "path" (String)
     * and "bitmap" (Bitmap), plus "stamped" once its file carries the time stamp. It holds at most five entries, matching the five preview slots in
     * showImage.
     */
    public static List<Map<String, Object>> mPhotoList;
    /**
     * Target file for the next camera shot or gallery copy. takePhoto sets it before launching the
     * camera and onActivityResult reads it back, because the camera result carries no path.
     */
    private String mCurrentPath;
    private BillUploadEntity mBillUploadEntity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_upload_capture);
        initView();
    }

    /**
     * Reads the launch extras, binds every view and routes all taps to onClick.
     */
    private void initView() {
        Intent intent = getIntent();
        mBillUploadEntity = (BillUploadEntity) intent.getSerializableExtra("bill");
        currentPage = intent.getStringExtra("page");
        titleText = (TextView) findViewById(R.id.txt_title);
        titleText.setText("回单上传");
        photo_first_ll = (ImageView) findViewById(R.id.photo_first_ll);
        photo_second_ll = (ImageView) findViewById(R.id.photo_second_ll);
        photo_third_ll = (ImageView) findViewById(R.id.photo_third_ll);
        take_photo = (ImageView) findViewById(R.id.take_photo);
        take_describe = (TextView) findViewById(R.id.take_describe);
        photo_list_second = (LinearLayout) findViewById(R.id.photo_list_second);
        photo_four_ll = (ImageView) findViewById(R.id.photo_four_ll);
        photo_five_ll = (ImageView) findViewById(R.id.photo_five_ll);
        take_photo_second = (ImageView) findViewById(R.id.take_photo_second);
        // The list is static but replaced with an empty one on each creation, so each new screen
        // starts with no photos.
        mPhotoList = new ArrayList<>();
        take_photo.setOnClickListener(this);
        take_photo_second.setOnClickListener(this);
        photo_first_ll.setOnClickListener(this);
        photo_second_ll.setOnClickListener(this);
        photo_third_ll.setOnClickListener(this);
        photo_four_ll.setOnClickListener(this);
        photo_five_ll.setOnClickListener(this);
        sub_back = (ImageView) findViewById(R.id.sub_back);
        sub_back.setOnClickListener(this);
        bill_upload_btn = (Button) findViewById(R.id.bill_upload_btn);
        bill_upload_btn.setOnClickListener(this);
        mFinalHttp = new FinalHttp();
        dialogConnectionNew = new DialogConnectionNew(this);
        dialogCommon = new DialogCommon(this);
    }

    /**
     * Handles every tap on this screen. The viewer intent is built on every tap, even for the add,
     * back and upload buttons, and always carries type "driver".
     */
    public void onClick(View view) {
        Intent photo = new Intent(BillUploadCaptureActivity.this, PhotoActivity.class);
        photo.putExtra("type","driver");
        switch (view.getId()) {
            case R.id.take_photo:
            case R.id.take_photo_second:
                // The two-item sheet lets the user choose the camera (takePhoto) or the gallery
                // (openPhotoAlbum).
                if(actionSheetDialog == null){
                    actionSheetDialog = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(true)
                            .addSheetItem("拍照",ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener(){
                                public void onClick(int which) {
                                    takePhoto();
                                }
                            }).addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener(){
                                        public void onClick(int which) {
                                            openPhotoAlbum();
                                        }
                                    });
                }
                actionSheetDialog.show();
                break;
            // mPhotoList.size()-mPhotoList.size() is 0, so the first slot opens entry 0, and the
            // slots below add 1 to 4 for entries 1 to 4. The index also goes out as the string
            // "identification", which the viewer can return as "delPic" to have that entry
            // removed.
            case R.id.photo_first_ll:
                photo.putExtra("pics", mPhotoList.get(mPhotoList.size()-mPhotoList.size()).get("path").toString());
                photo.putExtra("identification", String.valueOf(mPhotoList.size()-mPhotoList.size()));
                startActivityForResult(photo, PHOTO_VIEW_CODE);
                break;
            case R.id.photo_second_ll:
                photo.putExtra("pics", mPhotoList.get(mPhotoList.size()-mPhotoList.size()+1).get("path").toString());
                photo.putExtra("identification", String.valueOf(mPhotoList.size()-mPhotoList.size()+1));
                startActivityForResult(photo, PHOTO_VIEW_CODE);
                break;
            case R.id.photo_third_ll:
                photo.putExtra("pics", mPhotoList.get(mPhotoList.size()-mPhotoList.size()+2).get("path").toString());
                photo.putExtra("identification", String.valueOf(mPhotoList.size()-mPhotoList.size()+2));
                startActivityForResult(photo, PHOTO_VIEW_CODE);
                break;
            case R.id.photo_four_ll:
                photo.putExtra("pics", mPhotoList.get(mPhotoList.size()-mPhotoList.size()+3).get("path").toString());
                photo.putExtra("identification", String.valueOf(mPhotoList.size()-mPhotoList.size()+3));
                startActivityForResult(photo, PHOTO_VIEW_CODE);
                break;
            case R.id.photo_five_ll:
                photo.putExtra("pics", mPhotoList.get(mPhotoList.size()-mPhotoList.size()+4).get("path").toString());
                photo.putExtra("identification", String.valueOf(mPhotoList.size()-mPhotoList.size()+4));
                startActivityForResult(photo, PHOTO_VIEW_CODE);
                break;
            case R.id.sub_back:
                finish();
                break;
            // Stamping and posting happen only on this tap, not when photos are added.
            case R.id.bill_upload_btn:
                uploadAction();
                break;
        }
    }

    /**
     * Asks any app that serves openable content for a JPEG. Both SDK branches send the same intent
     * under REQUEST_IMAGE_ALBUM (12), which the album branch of onActivityResult handles.
     */
    protected void openPhotoAlbum() {
        Intent intent;
        if(Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/jpeg");
            startActivityForResult(intent, REQUEST_IMAGE_ALBUM);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/jpeg");
            startActivityForResult(intent, REQUEST_IMAGE_ALBUM);
        }
    }

    private static final int REQUEST_IMAGE_ALBUM = 12;
    private static final int UPLOAD_PHOTO_SUCCESS = 3;
    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper and
     * its messages run there.
     */
    private Handler myHandler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only UPLOAD_PHOTO_SUCCESS (3) is acted on. Result code 1 with "currentPage" is the
            // same result that the confirmed back button returns.
            if(msg.what==UPLOAD_PHOTO_SUCCESS){
                Intent reIntent = new Intent();
                reIntent.putExtra("currentPage",currentPage);
                setResult(1,reIntent);
                finish();
            }
        }
    };

    /**
     * Asks the system camera to write the shot straight to a new file from FileUtil.getPhotopath.
     * PHOTO_REQUEST_CODE then makes onActivityResult load that file through savePhoto.
     */
    private void takePhoto() {
        Intent intentPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调用系统照相机
        intentPhoto.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); // 相机图片质量
        mCurrentPath = FileUtil.getPhotopath();
        File out = new File(mCurrentPath); // 保存地址保存图片
        Uri uri = Uri.fromFile(out);
        intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intentPhoto.putExtra("orientation", 180);
        startActivityForResult(intentPhoto, PHOTO_REQUEST_CODE); // 启动拍照界面，返回photo
    }

    /**
     * Posts every listed photo and the user id in one request. A null list does nothing and an
     * empty list shows a toast. Any exception outside the per-photo loop is only logged, so the
     * user sees no message for it.
     */
    private void uploadAction() {
        try {
            if (mPhotoList != null) {
                if (mPhotoList.size() > 0) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    StringBuilder stringBuilder = new StringBuilder();
                    // The stamp text is a leading space followed by the time in yyyy-MM-dd
                    // HH:mm:ss form. It is computed once, so every photo in one request gets the
                    // same time. Because of the space the builder is never empty, so the length
                    // check below always passes and only the stamped flag decides.
                    stringBuilder.append(" ");
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
                    String currentTime = df.format(new Date()).toString();
                    stringBuilder.append(currentTime);
                    // The loop counts from 1 so the form keys are 1-based while the list is read
                    // at i-1. With three photos, entries 0, 1 and 2 go out as pic1, pic2 and pic3.
                    for(int i=1; i<=mPhotoList.size(); i++) {
                        try {
                            String filePath = (String) mPhotoList.get(i-1).get("path");
                            LogUtils.d("SPC", "BillUploadCaptureActivity:uploadAction->" + filePath);
                            Map<String, Object> entry = mPhotoList.get(i-1);
                            if (stringBuilder.length() > 0 && entry.get("stamped") == null) {
                                // The stamped bitmap overwrites the original file, so the uploaded
                                // file and the list's path both point to the stamped image, which
                                // is stamped only once. If one photo throws, only its key is left
                                // out; the other photos are still sent.
                                Bitmap bitmap = FileUtil.createPicWithText(filePath, stringBuilder.toString());
                                FileUtil.saveBitmapToPath(bitmap, filePath);
                                entry.put("stamped", Boolean.TRUE);
                            }
                            params.put("pic" + i, new File(filePath));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The progress dialog is skipped if the activity is already finishing; the
                    // callbacks below dismiss it.
                    if(!isFinishing()){
                        dialogConnectionNew.setMessage("上传图片中...");
                        dialogConnectionNew.show();
                    }
                    params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
                    OKHttpUtils.getInstance().post(ServerConfig.getLTMSUrl(ServerConfig.BILL_PHOTO_UPLOAD), params, new IOKHttp() {
                        @Override
                        public void onSuccess(String result) {
                            // The reply is parsed as ReBillUploadEntity. Return code "S" counts as
                            // success; any other code shows the server's return message and keeps
                            // the photos for another try.
                            if (result != null) {
                                Gson gson = new Gson();
                                ReBillUploadEntity reBillUploadEntity = gson.fromJson(result, new TypeToken<ReBillUploadEntity>() {}.getType());
                                if (reBillUploadEntity.getReturnCode().equals("S")) {
                                    dialogConnectionNew.dismiss();
                                    // Finishing goes through myHandler instead of directly, so
                                    // setResult and finish run on the main thread whatever thread
                                    // delivered this callback.
                                    myHandler.sendEmptyMessage(UPLOAD_PHOTO_SUCCESS);
                                } else {
                                    dialogConnectionNew.dismiss();
                                    CenterToast.showToast(getApplicationContext() , Toast.LENGTH_SHORT , reBillUploadEntity.getReturnMessage());
                                }
                            }
                        }

                        @Override
                        public void onFailed(String result) {
                            // A failed request leaves the list and files untouched, so the user
                            // can tap upload again. The dialog and toast are skipped once the
                            // activity is finishing.
                            if(!isFinishing()) {
                                dialogConnectionNew.dismiss();
                                CenterToast.showToast(BillUploadCaptureActivity.this , Toast.LENGTH_SHORT , "图片上传失败");
                            }
                        }
                    });
                } else {
                    CenterToast.showToast(this , Toast.LENGTH_SHORT ,  "照片不能为空");
                }
            }
        } catch (Exception e) {
            Log.d("picUpload" , "upload pic error");
        }
    }

    /**
     * Back does not close at once. A confirm dialog warns that the current data will be cleared.
     * Only the confirm button sets result 1 with "currentPage" and finishes, after which onDestroy
     * deletes the photo files.
     */
    public void onBackPressed() {
        dialogCommon.setTitle("提醒");
        dialogCommon.setMessage("返回将清除当前数据，是否确认返回？");
        dialogCommon.setPositiveButton("确认" , new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogCommon.dismiss();
                Intent reIntent = new Intent();
                reIntent.putExtra("currentPage",currentPage);
                setResult(1,reIntent);
                finish();
                dialogCommon.dismiss();
            }
        });
        dialogCommon.setNegativeButton("取消" , null);
        dialogCommon.show();
    }

    /**
     * Deletes the file behind each entry and recycles its stored bitmap. Gallery picks were copied
     * to new paths in onActivityResult and only those copies are listed, so the originals in the
     * gallery are not touched.
     */
    private void deleteAllPhoto(){
        for(int i=0; i<mPhotoList.size(); i++) {
            String filePath = (String) mPhotoList.get(i).get("path");
            File deletefile = new File(filePath);
            FileUtil.recursionDeleteFile(deletefile);
            Bitmap bitmap = (Bitmap) mPhotoList.get(i).get("bitmap");
            bitmap.recycle();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_VIEW_CODE:
                // The viewer result is used whenever data is present, whatever the result code.
                // "delPic" carries back the index string that was sent as "identification".
                if(data!=null) {
                    Bundle delPhoto = data.getExtras();
                    String photoLink = delPhoto.getString("delPic");
                    String picFrame = delPhoto.getString("picFrame");
                    deleteAndRefresh(photoLink, picFrame);
                }
                break;
            case PHOTO_REQUEST_CODE:
                if (resultCode==-1 && mPhotoList.size()<5) {
                    savePhoto(mCurrentPath);
                }
                break;
            case REQUEST_IMAGE_ALBUM:
                if(resultCode==-1 && mPhotoList.size()<5) {
                    // AlbumUtil.isContent is tried first. If it yields an empty path,
                    // AlbumUtil.getPath resolves the Uri instead. If decoding returns null,
                    // nothing is added.
                    Uri originalUri = data.getData();        //获得图片的uri
                    // 处理有些手机获取原相片路径为空
                    String photoPath = null;
                    String contentPhotoPath = AlbumUtil.isContent(this,originalUri);
                    Bitmap photoBitmap = null;
                    if (!TextUtils.isEmpty(contentPhotoPath)) {
                        photoBitmap = BitmapFactory.decodeFile(contentPhotoPath);
                    } else {
                        photoPath = AlbumUtil.getPath(this, originalUri);
                        photoBitmap = BitmapFactory.decodeFile(photoPath);
                    }
                    if (photoBitmap != null) {
                        // The decoded image is written to a fresh path, so later stamping and
                        // deletion act on this copy. The decoded bitmap is recycled after
                        // savePhoto, which loads its own bitmap from the copy.
                        mCurrentPath = FileUtil.getPhotopath();
                        FileUtil.saveBitmapToPath(photoBitmap, mCurrentPath);
                        savePhoto(mCurrentPath);
                        photoBitmap.recycle();
                    }
                }
                break;
        }
    }

    //删除一张照片并刷新显示
    private void deleteAndRefresh(String delPic, String picFrame) {
        try {
            int needDel = Integer.valueOf(delPic);
            String filePath = (String) mPhotoList.get(needDel).get("path");
            File deletefile = new File(filePath);
            FileUtil.recursionDeleteFile(deletefile);
            mPhotoList.remove(needDel);
            showImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one photo entry unless its path is already listed. The file is loaded through
     * FileUtil.getBitmapFromUrl with 1536 and 1152; a null result adds nothing. The bitmap is then
     * re-encoded as JPEG at quality 90 over the same file, so the file on disk matches the bitmap
     * held in the entry.
     */
    private void savePhoto(String picName) {
        LogUtils.d("SPC", "BillUploadCaptureActivity:savePhoto->" + picName);
        for (Map<String, Object> entity : mPhotoList) {
            if (entity.get("path").equals(picName))
                return;
        }
        FileOutputStream fos = null;
        Bitmap bitmap = FileUtil.getBitmapFromUrl(picName, 1536, 1152);
        if (bitmap == null)
            return;
        try {
            // If the file cannot be opened for writing, the exception is printed and the entry is
            // still added with the file as it was.
            fos = new FileOutputStream(picName);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // flush and close run in finally, so the stream is closed whether or not compress
            // succeeded; an IOException there is only printed.
            try {
                if(fos != null){
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // An entry starts with only "path" and "bitmap"; uploadAction adds "stamped" later.
        photoMap = new HashMap<String, Object>();
        photoMap.put("path", picName);
        photoMap.put("bitmap", bitmap);
        mPhotoList.add(photoMap);
        showImage();
    }

    /**
     * Maps the list size onto two rows. The first row holds slots 1 to 3 and take_photo;
     * photo_list_second holds slots 4 and 5 and take_photo_second. With 0 photos only the first
     * add button and its hint show. With 1 or 2, adding stays in the first row; with 3 or 4 the
     * first row is full and adding moves to the second row; with 5 no add button shows. A size
     * outside 0 to 5 changes nothing.
     */
    private void showImage(){
        switch (mPhotoList.size()) {
            case 0:
                photo_first_ll.setVisibility(View.GONE);
                photo_second_ll.setVisibility(View.GONE);
                photo_third_ll.setVisibility(View.GONE);
                take_photo.setVisibility(View.VISIBLE);
                take_describe.setVisibility(View.VISIBLE);
                photo_four_ll.setVisibility(View.GONE);
                photo_five_ll.setVisibility(View.GONE);
                photo_list_second.setVisibility(View.GONE);
                take_photo_second.setVisibility(View.GONE);
                break;
            case 1:
                photo_first_ll.setVisibility(View.VISIBLE);
                // Previews are loaded by Glide from the file path, not from the bitmap stored in
                // the entry.
                Glide.with(this).load(new File((String) mPhotoList.get(0).get("path"))).asBitmap().into(photo_first_ll);
                photo_second_ll.setVisibility(View.GONE);
                photo_third_ll.setVisibility(View.GONE);
                take_photo.setVisibility(View.VISIBLE);
                take_describe.setVisibility(View.GONE);
                photo_four_ll.setVisibility(View.GONE);
                photo_five_ll.setVisibility(View.GONE);
                photo_list_second.setVisibility(View.GONE);
                take_photo_second.setVisibility(View.GONE);
                break;
            case 2:
                photo_first_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(0).get("path"))).asBitmap().into(photo_first_ll);
                photo_second_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(1).get("path"))).asBitmap().into(photo_second_ll);
                photo_third_ll.setVisibility(View.GONE);
                take_photo.setVisibility(View.VISIBLE);
                take_describe.setVisibility(View.GONE);
                photo_four_ll.setVisibility(View.GONE);
                photo_five_ll.setVisibility(View.GONE);
                photo_list_second.setVisibility(View.GONE);
                take_photo_second.setVisibility(View.GONE);
                break;
            case 3:
                photo_first_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(0).get("path"))).asBitmap().into(photo_first_ll);
                photo_second_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String)mPhotoList.get(1).get("path"))).asBitmap().into(photo_second_ll);
                photo_third_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String)mPhotoList.get(2).get("path"))).asBitmap().into(photo_third_ll);
                take_photo.setVisibility(View.GONE);
                take_describe.setVisibility(View.GONE);
                photo_four_ll.setVisibility(View.GONE);
                photo_five_ll.setVisibility(View.GONE);
                photo_list_second.setVisibility(View.VISIBLE);
                take_photo_second.setVisibility(View.VISIBLE);
                break;
            case 4:
                photo_first_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String)mPhotoList.get(0).get("path"))).asBitmap().into(photo_first_ll);
                photo_second_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String)mPhotoList.get(1).get("path"))).asBitmap().into(photo_second_ll);
                photo_third_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String)mPhotoList.get(2).get("path"))).asBitmap().into(photo_third_ll);
                take_photo.setVisibility(View.GONE);
                take_describe.setVisibility(View.GONE);
                photo_four_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String)mPhotoList.get(3).get("path"))).asBitmap().into(photo_four_ll);
                photo_five_ll.setVisibility(View.GONE);
                photo_list_second.setVisibility(View.VISIBLE);
                take_photo_second.setVisibility(View.VISIBLE);
                break;
            case 5:
                photo_first_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String)mPhotoList.get(0).get("path"))).asBitmap().into(photo_first_ll);
                photo_second_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String)mPhotoList.get(1).get("path"))).asBitmap().into(photo_second_ll);
                photo_third_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String)mPhotoList.get(2).get("path"))).asBitmap().into(photo_third_ll);
                take_photo.setVisibility(View.GONE);
                take_describe.setVisibility(View.GONE);
                photo_four_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String)mPhotoList.get(3).get("path"))).asBitmap().into(photo_four_ll);
                photo_five_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String)mPhotoList.get(4).get("path"))).asBitmap().into(photo_five_ll);
                photo_list_second.setVisibility(View.VISIBLE);
                take_photo_second.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Deletion happens here and not in the finish paths, so it covers upload success, confirmed
     * back and any other way the activity is destroyed.
     */
    protected void onDestroy() {
        super.onDestroy();
        deleteAllPhoto();
    }
}
