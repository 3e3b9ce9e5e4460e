/*
 * Lets a driver gather receipt photos from the camera or the photo album, show them as thumbnails
 * in a chip group and post them in one request with the shipment number and user id. Each photo is
 * first rewritten as a smaller JPEG in an app file. Its path is stored in photoList under a rising
 * key, and that key is set as the tag on its thumbnail. A viewer screen can return a key to
 * delete. On upload, each file is stamped once with the plate number and the time. On a successful
 * reply the screen finishes with result code BILL_TAKE_PHOTO, and onDestroy deletes every file
 * still listed.
 */
package com.mivaro.sntransports.acticity.driverMain.billUpload;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.chip.ChipGroup;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivaro.sntransports.R;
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
import com.mivaro.sntransports.utils.DateTimeUtils;
import com.mivaro.sntransports.utils.FileUtil;
import com.mivaro.sntransports.utils.photo.AlbumUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BillUploadCaptureNewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The three request codes let onActivityResult tell the album picker, the photo viewer and the
     * camera apart.
     */
    private static final int REQUEST_IMAGE_ALBUM = 12;
    /**
     * This is the result code handed back to the caller when the upload succeeds, not a request
     * code.
     */
    private static final int BILL_TAKE_PHOTO = 1;
    private static final int PHOTO_VIEW_CODE = 2;
    private static final int PHOTO_REQUEST_CODE = 2000;


    /**
     * This limit is compared with the chip group's child count, which counts every child view in
     * the group and not only the photo thumbnails.
     */
    private static final int MAX_ITEM_COUNT = 10;//最大图片数量
    private ChipGroup mChipGroup;
    private ImageView takePhoto;
    private ActionSheetDialog actionSheetDialog;
    private BillUploadEntity mBillUploadEntity;
    DialogCommon dialogCommon;
    DialogConnectionNew dialogConnectionNew;

    /**
     * Keys come from the counter below and are never reused, so gaps appear after deletions.
     * SparseArray keeps keys sorted, so index order matches the order in which photos were added.
     */
    private SparseArray<String> photoList = new SparseArray<>();
    private int key = 0;

    /**
     * The stamp overwrites the file, so a retried upload skips paths listed here instead of
     * stamping them twice.
     */
    private Set<String> stampedPaths = new HashSet<>();//已加水印的图片路径

    /**
     * The camera writes to this path. It is saved and restored across instance state because the
     * activity may be recreated while the camera app is open, and the PHOTO_REQUEST_CODE result
     * needs it.
     */
    private String mCurrentPath;//拍照图片的路径

    /**
     * This is the caller's "tab" extra, returned unchanged as "currentTab" on success.
     */
    private String currentTab;//当前Tab的事件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_upload_capture_new);
        // The path is restored before anything else, so a camera result delivered after recreation
        // still finds its file.
        if (savedInstanceState != null) {
            mCurrentPath = savedInstanceState.getString("currentPath");
        }
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        mChipGroup = findViewById(R.id.id_chipgroup);
        takePhoto = findViewById(R.id.take_photo);

        dialogCommon = new DialogCommon(this);
        dialogConnectionNew = new DialogConnectionNew(this);
    }

    private void initEvent() {
        takePhoto.setOnClickListener(this);
        findViewById(R.id.sub_back_title).setOnClickListener(this);
        findViewById(R.id.bill_upload_btn).setOnClickListener(this);
    }

    private void initData() {
        TextView title = findViewById(R.id.ml_title_txt);
        title.setText("回单上传");
        currentTab=getIntent().getStringExtra("tab");
        // uploadAction reads the shipment number and plate number from this entity.
        mBillUploadEntity = getIntent().getParcelableExtra("bill");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_photo:
                showDialog();
                break;
            case R.id.bill_upload_btn:
                uploadAction();
                break;
            case R.id.sub_back_title:
                this.finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and album results are handled only with RESULT_OK. The viewer result is handled
        // whenever it carries data, whatever its result code.
        switch (requestCode) {
            case PHOTO_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    savePhoto(mCurrentPath);
                }
                break;
            case PHOTO_VIEW_CODE:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (null != bundle) {
                        // "delPic" is parsed by deleteAndRefresh as a photoList key.
                        String photoLink = bundle.getString("delPic");
                        deleteAndRefresh(photoLink);
                    }
                }
                break;
            case REQUEST_IMAGE_ALBUM:
                if (resultCode == RESULT_OK) {
                    resaveLocalPic(data);
                }
                break;
            default:
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentPath", mCurrentPath);
    }

    @Override

    protected void onDestroy() {
        super.onDestroy();
        deleteAllPhoto();
    }

    @Override
    public void onBackPressed() {
        // Confirming calls finish, which leads to onDestroy deleting every listed photo file.
        dialogCommon.setTitle("提醒");
        dialogCommon.setMessage("返回将清除当前数据，是否确认返回？");
        dialogCommon.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCommon.dismiss();
                finish();
                dialogCommon.dismiss();
            }
        });
        dialogCommon.setNegativeButton("取消", null);
        dialogCommon.show();
    }

    /**
     * 保存照片
     *
     * @param photoUrl
     */
    private void savePhoto(String photoUrl) {
        FileOutputStream fos = null;
        // The camera's full-size file is decoded with the 1536 and 1152 limits. It is then
        // rewritten over the same path as a quality-90 JPEG. If decoding returns null, no
        // thumbnail is added.
        Bitmap bitmap = FileUtil.getBitmapFromUrl(photoUrl,1536,1152);
        if (null != bitmap) {
            try {
                fos = new FileOutputStream(photoUrl);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            return;
        }
        //刷新UI
        addImageView(photoUrl);
    }

    /*
    * 获取本地图片
    * */
    private void resaveLocalPic(Intent data) {
        // The picked image is located through AlbumUtil, and a second lookup is tried when the
        // first gives an empty path.
        Uri originalUri = data.getData();        //获得图片的uri
        if (originalUri == null) {
            CenterToast.showToast(this, 0, "请重新选择");
        } else {
            String photoContentPath = AlbumUtil.isContent(this, originalUri);
            if (TextUtils.isEmpty(photoContentPath)) {
                photoContentPath = AlbumUtil.getPath(this, originalUri);
            }
            Bitmap bitmap = FileUtil.getBitmapFromUrl(photoContentPath, 1536, 1152);
            if (null == bitmap) {
                CenterToast.showToast(this, 0, "请重新选择");
                return;
            }
            // The decoded bitmap is copied to a new app path. Later deletes then remove only this
            // copy and never the album's own file.
            mCurrentPath = FileUtil.getPhotopath();
            FileUtil.saveBitmapToPathWithQuality(bitmap, mCurrentPath, 90);
            //刷新UI
            addImageView(mCurrentPath);

            if (null != bitmap) {
                bitmap.recycle();
            }
        }

    }

    /**
     * 删除图片并刷新
     *
     * @param delSign 删除所需关键字
     */
    private void deleteAndRefresh(String delSign) {
        try {
            // Any failure here is logged and leaves the list and the chips unchanged. That
            // includes a key that is not a number and a key that is absent, which gives a null
            // path. Example: with keys 0, 1 and 2, deleting "1" removes chip index 1 and leaves
            // keys 0 and 2.
            int key = Integer.valueOf(delSign);
            String filePath = photoList.get(key);
            File deleteFile = new File(filePath);
            FileUtil.recursionDeleteFile(deleteFile);
            // The chip index is looked up before the key is removed from the list. This relies on
            // the thumbnails sitting at chip indexes 0..n-1 in key order.
            mChipGroup.removeViewAt(photoList.indexOfKey(key));
            photoList.remove(key);
            // After a removal the child count drops below the limit, so the hidden add button is
            // shown again.
            if (mChipGroup.getChildCount() < MAX_ITEM_COUNT) {
                takePhoto.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void addImageView(String url) {
        ImageView imageView = new ImageView(this);
        // Each thumbnail takes its width and height from the add button.
        ChipGroup.LayoutParams ll = new ChipGroup.LayoutParams(takePhoto.getWidth(), takePhoto.getHeight());
        imageView.setLayoutParams(ll);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        //设置图片
        Glide.with(this)
                .load(Uri.fromFile(new File(url)))
                .into(imageView);
        //设置图片的tag用于删除
        imageView.setTag(key);

        photoList.put(key++, url);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent photo = new Intent(BillUploadCaptureNewActivity.this, PhotoActivity.class);
                photo.putExtra("type", "driver");
                photo.putExtra("pics", photoList.get((Integer) v.getTag()));
                // The key goes to the viewer as a string and comes back as "delPic" under
                // PHOTO_VIEW_CODE.
                photo.putExtra("identification", String.valueOf(((Integer) v.getTag())));
                startActivityForResult(photo, PHOTO_VIEW_CODE);
            }
        });

        // The thumbnail is inserted before the last child, so that last view stays at the end.
        mChipGroup.addView(imageView, mChipGroup.getChildCount() - 1);
        // Reaching MAX_ITEM_COUNT children hides the add button, which blocks further photos until
        // one is deleted.
        if (mChipGroup.getChildCount() == MAX_ITEM_COUNT) {
            takePhoto.setVisibility(View.GONE);
        }

    }

    /**
     * 回单上传
     */
    private void uploadAction() {
        try {
            // With no photos, a toast is shown and nothing is sent. The finishing check avoids a
            // toast from a closing screen.
            if (photoList.size() <= 0) {
                if (!isFinishing()) {
                    CenterToast.showToast(this, 0, "照片不能为空");
                }
                return;
            }
            Map<String, Object> params = new HashMap<>();
            params.put("shippingCode", mBillUploadEntity.getShipmentNo());
            // The stamp text "plate datetime" is built once, so every photo in one attempt carries
            // the same time.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(mBillUploadEntity.getNumberPlate());
            stringBuilder.append(" ");
            stringBuilder.append(DateTimeUtils.currentDatetime());
            // keyAt walks keys in ascending order, and part names follow position. Example: with
            // keys 0 and 2 left, the request carries pic1 for key 0 and pic2 for key 2.
            for (int i = 0, count = photoList.size(); i < count; i++) {
                try {
                    String filePath = photoList.get(photoList.keyAt(i));
                    if (stringBuilder.length() > 0) {
                        if (!stampedPaths.contains(filePath)) {
                            // The stamped bitmap is saved at quality 100 over the original path,
                            // and the path is recorded only after that save.
                            Bitmap picWithText = FileUtil.createPicWithText(filePath, stringBuilder.toString());
                            // The stamped image overwrites the file in place, so each file is
                            // stamped only once across upload attempts.
                            FileUtil.saveBitmapToPathWithQuality(picWithText, filePath, 100);
                            stampedPaths.add(filePath);
                            if (null != picWithText) {
                                picWithText.recycle();
                            }
                        }
                        // Part names run pic1..picN by position, not by key. If stamping one photo
                        // throws, the upload stops and the user is told.
                        params.put("pic" + (i + 1), new File(filePath));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    CenterToast.showToast(this, 0, "图片处理失败，请重试");
                    return;
                }
            }
            // The progress dialog is shown only after every file has been prepared, so a stamping
            // failure returns before any dialog appears.
            if (null != dialogConnectionNew) {
                dialogConnectionNew.setMessage("上传图片中...");
                dialogConnectionNew.show();
            }
            // userId comes from the shared AppConstant user info and is added last, beside the
            // file parts.
            params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
            OKHttpUtils.getInstance().post(ServerConfig.getLTMSUrl(ServerConfig.BILL_PHOTO_UPLOAD), params, new IOKHttp() {
                @Override
                public void onSuccess(String result) {
                    if (null != dialogConnectionNew) {
                        dialogConnectionNew.dismiss();
                    }
                    // The reply is parsed as ReBillUploadEntity. Return code "S" finishes with
                    // BILL_TAKE_PHOTO and the tab. Any other code shows the server's message and
                    // keeps the photos for another try.
                    if (null != result) {
                        Gson gson = new Gson();
                        ReBillUploadEntity reBillUploadEntity = gson.fromJson(result, new TypeToken<ReBillUploadEntity>() {
                        }.getType());
                        if (reBillUploadEntity.getReturnCode().equals("S")) {
                            Intent reIntent=new Intent();
                            reIntent.putExtra("currentTab",currentTab);
                            setResult(BILL_TAKE_PHOTO,reIntent);
                            finish();
                        } else {
                            CenterToast.showToast(getApplicationContext(), 0, reBillUploadEntity.getReturnMessage());
                        }
                    }
                }

                @Override
                public void onFailed(String result) {
                    if (null != dialogConnectionNew) {
                        dialogConnectionNew.dismiss();
                        CenterToast.showToast(BillUploadCaptureNewActivity.this, 0, "图片上传失败");
                    }

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            if (dialogConnectionNew != null && dialogConnectionNew.isShowing()) {
                dialogConnectionNew.dismiss();
            }
        }
    }

    /**
     * 弹出框图片选择
     */
    private void showDialog() {
        // The action sheet is built on first use and reused after that.
        if (actionSheetDialog == null) {
            actionSheetDialog = new ActionSheetDialog(this).builder().setCancelable(false)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    takePhoto();
                                }
                            })
                    .addSheetItem("从手机相册选择",
                            ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    openPhotoAlbum();
                                }
                            });
        }
        actionSheetDialog.show();
    }

    /**
     * 打开相册的方法
     */
    protected void openPhotoAlbum() {
        // Only openable image content is offered, and the result arrives under
        // REQUEST_IMAGE_ALBUM.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            startActivityForResult(intent, REQUEST_IMAGE_ALBUM);
        } else {
            startActivityForResult(intent, REQUEST_IMAGE_ALBUM);
        }
    }

    /**
     * 拍照方法
     */
    private void takePhoto() {
        Intent intentPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentPhoto.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // Each capture gets a fresh path, and mCurrentPath is overwritten before the camera
        // starts.
        mCurrentPath = FileUtil.getPhotopath();
        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(new File(mCurrentPath));
        } else {
            uri = FileProvider.getUriForFile(this, "com.mivaro.sntransports.fileprovider", new File(mCurrentPath));
        }
        intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intentPhoto.putExtra("orientation", 180);
        startActivityForResult(intentPhoto, PHOTO_REQUEST_CODE);
    }

    /*
     * 清除外部拍照图片
     * */
    private void deleteAllPhoto() {

        // This deletes the file for every path in photoList but leaves the list itself unchanged.
        for (int i = 0, count = photoList.size(); i < count; i++) {
            String filePath = photoList.valueAt(i);
            File deleteFile = new File(filePath);
            FileUtil.recursionDeleteFile(deleteFile);
        }
    }

}
