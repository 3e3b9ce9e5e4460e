/*
 * Lets a driver attach receipt photos for one transport and site and submit them, or, when the
 * intent marks them as already uploaded, view the existing photo URLs read-only. New photos come
 * from the camera or the system picker, are re-encoded as JPEG files and tracked in photoList
 * under an increasing key that is also stored as the tag of their thumbnail views, so clicks and
 * deletions can find the entry. Submitting uploads each tracked file separately, joins the
 * returned strings with commas, and when every upload of that attempt has succeeded sends the list
 * with transportNo and siteCode in a second request. The files named in photoList are deleted when
 * the activity is destroyed.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.citydetails;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.chip.ChipGroup;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.PhotoActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.PhotoInfo;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.ActionSheetDialog;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.utils.FileUtil;
import com.mivaro.sntransports.utils.ScreenUtils;
import com.mivaro.sntransports.utils.StringUtils;
import com.mivaro.sntransports.utils.photo.AlbumUtil;
import com.mivaro.sntransports.view.PhotoDisplayActivity;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.Arrays;

/**
 * Acts as the click listener for its own back button, upload button and add-photo tile, and
 * dispatches on view id in onClick.
 */
public class BillUploadForStoreActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Keyed by the running counter key, not by position, so deletions leave gaps in the keys;
     * positions are looked up with indexOfKey. Each value holds the source path and the saved data
     * path.
     */
    private SparseArray<PhotoInfo> photoList = new SparseArray<>();
    /**
     * Next key to hand out. It is incremented after every put and never reset, so a key is not
     * reused after a delete within one activity instance.
     */
    private int key = 0;
    private Button upload;
    DialogConnectionNew dialogConnectionNew;
    private ImageView takePhoto;
    private String transportNo, siteCode;
    /**
     * True when the "isUpload" extra equals "1"; any other value gives the editable upload mode.
     */
    private boolean isUpload = false;
    DialogCommon dialogCommon;
    private ActionSheetDialog actionSheetDialog;
    private IDataSource mDataSource;
    private ChipGroup mChipGroup, mChipGroupShow;
    private ChipGroup.LayoutParams layoutParams;
    /**
     * Side length of each square thumbnail in pixels, 31% of screen width; a 1080 px screen gives
     * (int) 334.8 = 334.
     */
    private int wh = 0;
    private final static int MAX_ITEM_COUNT = 11;
    private static final int BILL_TAKE_PHOTO = 1;
    private static final int PHOTO_VIEW_CODE = 2;
    private static final int REQUEST_IMAGE_ALBUM = 12;
    private static final int PHOTO_REQUEST_CODE = 2000;
    /**
     * Path of the newest image file to be written. takePhoto sets it before launching the camera
     * and onActivityResult reads it back, so nothing may change it in between.
     */
    private String mCurrentPath;
    /**
     * Comma-joined values returned by the successful picture uploads of the current attempt.
     */
    private StringBuffer uploadUrls;
    private int albumCount = 10;
    /**
     * Successful picture uploads in the current attempt; reaching photoList.size() triggers the
     * bill request.
     */
    private int uploadedCount = 0;
    /**
     * Incremented by each uploadAction; callbacks compare their captured value against it and
     * ignore results from earlier attempts.
     */
    private int uploadAttempt = 0;
    /**
     * Album files already picked through the Album library, used as the checked list and to filter
     * repeats in addNewSelected.
     */
    private ArrayList<AlbumFile> mAlbumFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_upload_store);
        // initView must run first because initData reads isUpload and mChipGroupShow, which it
        // sets.
        initView();
        initData();
    }

    private void initView() {
        mDataSource = new DataSource();
        int ww = ScreenUtils.getScreenWidth(this);
        wh = (int) (0.31 * ww);
        layoutParams = new ChipGroup.LayoutParams(wh, wh);
        ((TextView) findViewById(2131297858)).setText("回单上传");
        isUpload = StringUtils.equals(getIntent().getStringExtra("isUpload"), "1");
        // View mode hides the upload area and button and shows the display group; the add-photo
        // tile and upload button are wired up only in the else branch.
        if (isUpload) {
            findViewById(R.id.nscv_upload).setVisibility(View.GONE);
            findViewById(R.id.nscv_show).setVisibility(View.VISIBLE);
            findViewById(R.id.bill_upload_btn).setVisibility(View.GONE);
            mChipGroupShow = findViewById(R.id.id_chipgroup_show);
        } else {
            findViewById(R.id.nscv_upload).setVisibility(View.VISIBLE);
            findViewById(R.id.nscv_show).setVisibility(View.GONE);
            upload = findViewById(R.id.bill_upload_btn);
            upload.setVisibility(View.VISIBLE);
            mChipGroup = findViewById(R.id.id_chipgroup);
            takePhoto = findViewById(R.id.id_takephoto);
            takePhoto.setOnClickListener(this);
            upload.setOnClickListener(this);
        }
        findViewById(R.id.sub_back_title).setOnClickListener(this);
        dialogCommon = new DialogCommon(this);
        dialogConnectionNew = new DialogConnectionNew(this);

    }

    private void initData() {
        transportNo = getIntent().getStringExtra("transportNo");
        siteCode = getIntent().getStringExtra("siteCode");
        if (isUpload) {
            // Loading the uploaded pictures is deferred by 100 ms through the chip group's message
            // queue instead of running inside onCreate.
            mChipGroupShow.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getUploadedInfo();
                }
            }, 100);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_back_title:
                onBackPressed();
                break;
            case R.id.bill_upload_btn:
                uploadAction();
                break;
            case R.id.id_takephoto:
                showDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The "delPic" extra is handed to deleteAndRefresh, which reads it as a photoList key;
            // resultCode is not checked here, and a null intent or extras skips deletion.
            case PHOTO_VIEW_CODE:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        String photoLink = extras.getString("delPic");
                        deleteAndRefresh(photoLink);
                    }
                }
                break;
            case PHOTO_REQUEST_CODE:
                // The camera wrote into mCurrentPath through EXTRA_OUTPUT; savePhoto re-encodes
                // that same file.
                if (resultCode == RESULT_OK) {
                    savePhoto(mCurrentPath);
                }
                break;
            case REQUEST_IMAGE_ALBUM:
                if (resultCode == RESULT_OK) {
                    resaveLocalPic(data);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the files at every data path in photoList, including after a successful
        // submission.
        deleteAllPhoto();
    }

    @Override
    public void onBackPressed() {
        // The confirmation only appears in edit mode with at least one photo; otherwise the
        // activity finishes at once.
        if (photoList.size() > 0 && !isUpload) {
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
        } else {
            finish();
        }
    }

    private void getUploadedInfo() {
        // The "pics" extra is a comma-separated URL list, so "a.jpg,b.jpg" yields two tiles; an
        // empty entry such as the middle of "a,,b" is skipped by setPics.
        String urlString = getIntent().getStringExtra("pics");
        if (StringUtils.isEmpty(urlString)) {
            showMsg("未获取到图片信息，请退出重试");
            return;
        }
        String[] pics = urlString.split(",");
        List<String> urls = Arrays.asList(pics);
        for (
                String url : urls) {
            setPics(url);
        }
    }

    private void savePhoto(String photoUrl) {
        // A null bitmap returns early, leaving the file untouched and adding no tile.
        Bitmap bitmap = FileUtil.getBitmapFromUrl(photoUrl, 1536.0, 1152.0);
        if (bitmap == null) {
            return;
        }
        FileOutputStream fos = null;
        try {
            // Overwrites the captured file in place as JPEG at quality 90, so source and data path
            // are the same string for camera shots, which getSelectableCount relies on.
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
        // The tile is added even if the write above failed, as long as the bitmap was decoded.
        addImageView(photoUrl, photoUrl);
    }

    private void resaveLocalPic(Intent data) {
        // A single pick arrives in getData and a multiple pick in getClipData; when both are
        // present both branches run, with addImageView dropping any repeated data path.
        Uri originalUri = data.getData();
        ClipData uris = data.getClipData();
        if (originalUri == null && uris == null) {
            showMsg("请重新选择");
            return;
        }
        String photoContentPath;

        if (originalUri != null) {
            // The content lookup is tried first and getPath is the fallback when it returns an
            // empty path.
            photoContentPath = AlbumUtil.isContent(this, originalUri);
            if (TextUtils.isEmpty(photoContentPath)) {
                photoContentPath = AlbumUtil.getPath(this, originalUri);
            }
            Bitmap bitmap = FileUtil.getBitmapFromUrl(photoContentPath, 1536.0, 1152.0);
            if (bitmap != null) {
                // Each picked image is saved to a fresh path, so the original in the gallery is
                // not modified.
                mCurrentPath = FileUtil.getPhotopath();
                FileUtil.saveBitmapToPathWithQuality(bitmap, mCurrentPath, 90);
                addImageView(photoContentPath, mCurrentPath);
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
        }

        if (uris != null) {
            for (int i = 0; i < uris.getItemCount(); i++) {
                // Further clip items are skipped once photoList holds 10 entries; undecodable
                // items are skipped without creating a file.
                if (photoList.size() == 10) {
                    break;
                }
                Uri uri = uris.getItemAt(i).getUri();
                photoContentPath = AlbumUtil.isContent(this, uri);
                if (TextUtils.isEmpty(photoContentPath)) {
                    photoContentPath = AlbumUtil.getPath(this, uri);
                }

                Bitmap bitmap = FileUtil.getBitmapFromUrl(photoContentPath, 1536.0, 1152.0);
                if (bitmap == null) {
                    continue;
                }
                mCurrentPath = FileUtil.getPhotopath();
                FileUtil.saveBitmapToPathWithQuality(bitmap, mCurrentPath, 90);
                addImageView(photoContentPath, mCurrentPath);
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
    }

    private void deleteAndRefresh(String delSign) {
        try {
            // delSign is a photoList key, not a position. A non-numeric string or an unknown key
            // (get returns null) throws into the catch block, and checkPics still runs from
            // finally.
            int p = Integer.valueOf(delSign);
            String filePath = photoList.get(p).getDataPath();
            File photo = new File(filePath);
            FileUtil.recursionDeleteFile(photo);
            // Tiles are inserted in increasing key order just before the add tile, so the key's
            // index in the sparse array equals its child position; the view must be removed before
            // photoList.remove, since indexOfKey needs the key present.
            mChipGroup.removeViewAt(photoList.indexOfKey(p));
            photoList.remove(p);
            // Eleven children means ten photos plus the add tile, so dropping below that makes
            // room to add again.
            if (mChipGroup.getChildCount() < 11) {
                takePhoto.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            checkPics();
        }
    }

    private void addImageView(String originUrl, final String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // A data path already tracked is ignored, which keeps a file from getting two tiles.
        for (int i = 0; i < photoList.size(); i++) {
            if (StringUtils.equals(url, photoList.valueAt(i).getDataPath())) {
                return;
            }
        }
        View childView = LayoutInflater.from(this).inflate(R.layout.item_photo_delete, null, false);
        ImageView imageView = childView.findViewById(R.id.iv_photo);
        ImageView delete = childView.findViewById(R.id.iv_delete);
        // Every tile gets its own LayoutParams object sized wh by wh.
        layoutParams = new ChipGroup.LayoutParams(wh, wh);
        childView.findViewById(R.id.item_photo).setLayoutParams(layoutParams);
        Glide.with(BillUploadForStoreActivity.this).load(Uri.fromFile(new File(url))).into(imageView);

        // Both views carry the key as a boxed Integer; the click handlers cast it back with (int)
        // to reach the entry.
        imageView.setTag(key);
        delete.setTag(key);
        PhotoInfo photoInfo = new PhotoInfo();
        photoInfo.setSourcePath(originUrl);
        photoInfo.setDataPath(url);
        // The key is used and then incremented, so the first photo gets key 0.
        photoList.put(key++, photoInfo);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BillUploadForStoreActivity.this, PhotoActivity.class);
                intent.putExtra("type", "driver");
                // The viewer receives the data path and the key as the "identification" string.
                intent.putExtra("pics", photoList.get((int) v.getTag()).getDataPath());
                intent.putExtra("identification", String.valueOf((
                        int) v.getTag()));
                startActivityForResult(intent, PHOTO_VIEW_CODE);
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAndRefresh(String.valueOf((int) v.getTag()));
            }
        });
        // Inserting at childCount - 1 keeps the add tile last; with only the add tile present
        // (count 1) the new photo goes to index 0.
        mChipGroup.addView(childView, mChipGroup.getChildCount() - 1);
        // At ten photos the add tile is hidden.
        if (mChipGroup.getChildCount() == 11) {
            takePhoto.setVisibility(View.GONE);
        }
        checkPics();
    }

    private void setPics(final String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // Builds a read-only tile for an already uploaded URL, with the delete badge hidden.
        View childView = LayoutInflater.from(this).inflate(R.layout.item_photo_delete, null, false);
        final ImageView imageView = childView.findViewById(R.id.iv_photo);
        ImageView delete = childView.findViewById(R.id.iv_delete);
        delete.setVisibility(View.GONE);
        layoutParams = new ChipGroup.LayoutParams(wh, wh);
        childView.findViewById(R.id.item_photo).setLayoutParams(layoutParams);
        // The bitmap is loaded without disk or memory caching, so every opening fetches it again;
        // the SimpleTarget callbacks put the placeholder, result or error drawable on the view.
        Glide.with(this).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .placeholder(R.drawable.ic_moren01).error(R.drawable.ic_close)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        imageView.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        imageView.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        imageView.setImageDrawable(errorDrawable);
                    }
                });
        imageView.setTag(key);
        PhotoInfo photoInfo = new PhotoInfo();
        photoInfo.setSourcePath(url);
        photoInfo.setDataPath(url);
        // View-mode entries are tracked too, with both paths set to the URL.
        photoList.put(key++, photoInfo);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPhotoDisplay(url);
            }
        });
        // Inserted before the last child of the display group, keeping that last child at the end.
        mChipGroupShow.addView(childView, mChipGroupShow.getChildCount() - 1);

    }

    private void gotoPhotoDisplay(String url) {
        final Intent intent = new Intent();
        intent.setClass(BillUploadForStoreActivity.this, PhotoDisplayActivity.class);
        intent.putExtra("photo_url", url);
        startActivity(intent);
    }

    private void uploadAction() {
        // Nothing is sent with an empty list; the message is skipped if the activity is already
        // finishing.
        if (photoList.size() <= 0) {
            if (!isFinishing()) {
                showMsg("照片不能为空");
            }
            return;
        }
        if (dialogConnectionNew != null) {
            dialogConnectionNew.setMessage("上传中...");
            dialogConnectionNew.show();
        }
        // Counters and the joined string are reset per attempt so a retry starts from zero.
        uploadedCount = 0;
        uploadUrls = new StringBuffer();
        // Each callback captures this attempt number; a later tap makes older callbacks stale.
        final int attempt = ++uploadAttempt;
        for (int i = 0; i < photoList.size(); i++) {
            // One request per tracked entry is started in this loop without waiting for the
            // earlier ones, and the entry is reached through keyAt because the keys have gaps.
            mDataSource.uploadPicPermanent(photoList.get(photoList.keyAt(i)).getDataPath(), new IOKHttpCallBack<ResponseBean<String>>() {
                @Override
                public void onSuccess(ResponseBean<String> result) {
                    // Results of a superseded attempt are dropped so they cannot touch the new
                    // counters.
                    if (attempt != uploadAttempt) {
                        return;
                    }
                    if (result != null) {
                        if ("S".equals(result.getReturnCode())) {
                            // The comma goes before every value except the first; values are
                            // appended in the order the success callbacks arrive.
                            if (TextUtils.isEmpty(uploadUrls)) {
                                uploadUrls.append(result.getReturnData());
                            } else {
                                uploadUrls.append(",");
                                uploadUrls.append(result.getReturnData());
                            }
                            uploadedCount++;
                            // With three photos the third success sends the bill. After any
                            // failure in an attempt the count cannot reach the size, so no bill is
                            // sent until the user taps upload again.
                            if (uploadedCount == photoList.size()) {
                                doBillUpload(transportNo, siteCode, uploadUrls.toString());
                            }
                        } else {
                            // A non-"S" return code closes the progress dialog and shows the
                            // server message.
                            if (dialogConnectionNew != null && dialogConnectionNew.isShowing()) {
                                dialogConnectionNew.dismiss();
                            }
                            showMsg(result.getReturnMessage());
                        }
                    } else {
                        if (dialogConnectionNew != null && dialogConnectionNew.isShowing()) {
                            dialogConnectionNew.dismiss();
                        }
                        showMsg(getString(R.string.request_response_error));
                    }
                }

                @Override
                public void onFailed(String result) {
                    if (attempt != uploadAttempt) {
                        return;
                    }
                    if (dialogConnectionNew != null && dialogConnectionNew.isShowing()) {
                        dialogConnectionNew.dismiss();
                    }
                    showMsg(getString(R.string.ot_upload_pic_failed));
                }
            });
        }
    }

    private void doBillUpload(String transportNo, String site, String urls) {
        // Second step: sends the joined picture values together with transport number and site.
        mDataSource.uploadBillTask(transportNo, site, urls, new IOKHttpCallBack<ResponseBean<String>>() {
            @Override
            public void onSuccess(ResponseBean<String> result) {
                if (dialogConnectionNew != null && dialogConnectionNew.isShowing()) {
                    dialogConnectionNew.dismiss();
                }
                if (result != null) {
                    // On "S" the activity finishes, and onDestroy then deletes the local copies.
                    if (StringUtils.equals("S", result.getReturnCode())) {
                        showMsg("上传成功");
                        finish();
                    } else {
                        showMsg(result.getReturnMessage());
                    }
                } else {
                    showMsg("数据异常请重试");
                }
            }

            @Override
            public void onFailed(String result) {
                if (dialogConnectionNew != null && dialogConnectionNew.isShowing()) {
                    dialogConnectionNew.dismiss();
                }
                // Transport failures show the callback's string as it is.
                showMsg(result);
            }
        });
    }

    /***
     * 打开底部弹出菜单，启动拍照和选择相册
     */
    private void showDialog() {
        // The sheet is built once on first use and reused afterwards.
        if (actionSheetDialog == null) {
            actionSheetDialog = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(true)
                    .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {

                                @Override
                                public void onClick(int which) {

                                    takePhoto();

                                }
                            })
                    .addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Blue,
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
     * Opens the Album library picker in multi-select mode, limited to getSelectableCount items,
     * with previously picked files pre-checked.
     */
    private void selectImage() {
        Album.image(this)
                .multipleChoice()  // Multi-Mode.
                .camera(false)  // Hide camera.
                .columnCount(2)  // The number of columns in the page list.
                .selectCount(getSelectableCount())  // The maximum number of selections.
                .checkedList(mAlbumFiles)  // Has selected images.
                .widget(Widget.newDarkBuilder(this)
                        .title("手机相册")
                        .toolBarColor(Color.parseColor("#55C8AB"))
                        .statusBarColor(Color.parseColor("#55C8AB"))
                        .build())
                .onResult(new Action<ArrayList<AlbumFile>>() { // Action.
                    @Override
                    public void onAction(ArrayList<AlbumFile> result) {
                        // Only files not picked before are processed, and the loop stops once
                        // photoList holds 10 entries.
                        ArrayList<AlbumFile> newResult = addNewSelected(result);
                        for (int i = 0; i < newResult.size(); i++) {
                            if (photoList.size() == 10) {
                                break;
                            }
                            String photoContentPath = newResult.get(i).getPath();
                            Bitmap bitmap = FileUtil.getBitmapFromUrl(photoContentPath, 1536.0, 1152.0);
                            if (bitmap == null) {
                                continue;
                            }
                            mCurrentPath = FileUtil.getPhotopath();
                            FileUtil.saveBitmapToPathWithQuality(bitmap, mCurrentPath, 90);
                            addImageView(photoContentPath, mCurrentPath);
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                        }
                    }
                })
                .start();
    }

    /**
     * Adds unseen files to mAlbumFiles and returns just those; membership uses indexOf, so it
     * depends on AlbumFile equality.
     */
    private ArrayList<AlbumFile> addNewSelected(ArrayList<AlbumFile> result) {
        ArrayList<AlbumFile> newResult = new ArrayList<>();
        if (mAlbumFiles == null) {
            mAlbumFiles = new ArrayList<>();
        }
        for (AlbumFile temp : result) {
            if (mAlbumFiles.indexOf(temp) < 0) {
                mAlbumFiles.add(temp);
                newResult.add(temp);
            }
        }
        return newResult;
    }

    /**
     * Starts at 10 and subtracts each entry whose data path equals its source path, such as camera
     * shots; three camera photos and two picker photos give 7.
     */
    private int getSelectableCount() {
        int count = 10;
        for (int i = 0; i < photoList.size(); i++) {
            int p = photoList.keyAt(i);
            PhotoInfo photoInfo = photoList.get(p);
            if (StringUtils.equals(photoInfo.getDataPath(), photoInfo.getSourcePath())) {
                count--;
            }
        }
        return count;
    }

    /**
     * 打开相册
     */
    protected void openPhotoAlbum() {
        // Opens the system chooser for openable images; multiple selection is requested from API
        // 18 on, and results come back under REQUEST_IMAGE_ALBUM.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        if (Build.VERSION.SDK_INT >= 18) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            startActivityForResult(intent, REQUEST_IMAGE_ALBUM);
        } else {
            startActivityForResult(intent, REQUEST_IMAGE_ALBUM);
        }
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // The target file path is stored in mCurrentPath before launch so the result handler can
        // find the photo.
        Intent intentPhoto = new Intent("android.media.action.IMAGE_CAPTURE");
        intentPhoto.putExtra("android.intent.extra.videoQuality", 1);
        mCurrentPath = FileUtil.getPhotopath();
        File out = new File(mCurrentPath);
        Uri uri;
        // Below Android N a file URI is passed; from N on a FileProvider content URI is used, and
        // its authority must match a provider declared for the app.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // 从文件中创建uri
            uri = Uri.fromFile(out);
        } else {
            //兼容android7.0 使用共享文件的形式
            uri = FileProvider.getUriForFile(this, "com.mivaro.sntransports.fileprovider", out);
        }
        intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intentPhoto.putExtra("orientation", 180);
        startActivityForResult(intentPhoto, PHOTO_REQUEST_CODE);
    }

    //清除所有图片
    private void deleteAllPhoto() {
        // Deletes the file at each tracked data path; the entries themselves stay in photoList.
        int count = photoList.size();
        for (int i = 0; i < count; i++) {
            String filePath = photoList.valueAt(i).getDataPath();
            File photo = new File(filePath);
            FileUtil.recursionDeleteFile(photo);
        }
    }

    private void showMsg(String msg) {
        // Uses the application context, so the toast does not hold on to the activity.
        CenterToast.showToast(getApplicationContext(), Toast.LENGTH_SHORT, msg);
    }

    private void checkPics() {
        // The upload button is enabled exactly when at least one photo is tracked.
        upload.setEnabled(photoList.size() > 0);
    }


}
