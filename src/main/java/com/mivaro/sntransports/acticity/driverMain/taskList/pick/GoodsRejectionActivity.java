/*
 * Lets a driver reject goods by choosing one rejection reason from a server-supplied list,
 * attaching up to three watermarked photos, and submitting them. Accepted photos live in photoList
 * under ever-increasing integer keys. The ChipGroup holds one thumbnail per entry in the same
 * order, followed by the add-photo tile. A new camera shot goes through PhotoActivity for
 * confirmation before its thumbnail is added. On submit every photo is uploaded and the returned
 * URLs are joined, and the rejection is sent only after all uploads succeed. Photo files are
 * deleted when the screen is destroyed.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.pick;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.design.chip.ChipGroup;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.PhotoActivity;
import com.mivaro.sntransports.acticity.driverMain.camera.WaterMarkCameraBLbsActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.bean.RejectReasonBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.bean.TaskGoods;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.navigation.AmapNavigationUtils;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.bean.ResponseReturnDataListBean;
import com.mivaro.sntransports.dialog.ActionSheetDialog;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.utils.DateUtils;
import com.mivaro.sntransports.utils.FileUtil;
import com.mivaro.sntransports.utils.ScreenUtils;
import com.mivaro.sntransports.utils.StringUtils;
import com.mivaro.sntransports.utils.photo.AlbumUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GoodsRejectionActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request codes route results in onActivityResult: 2000 for the camera, 2 for the
     * PhotoActivity preview and 12 for the album picker.
     */
    private static final int PHOTO_REQUEST_CODE = 2000;
    private static final int PHOTO_VIEW_CODE = 2;
    /**
     * Upper bound on ChipGroup children including the add-photo tile, so at most three thumbnails
     * fit before the tile is hidden.
     */
    private static final int MAX_ITEM_COUNT = 4;
    private static final int REQUEST_IMAGE_ALBUM = 12;
    private ActionSheetDialog actionSheetDialog;
    private ImageView takePhoto;
    private Button commit;
    /**
     * Path of the photo in progress: set before the camera runs or when an album copy is made,
     * cleared when the camera is cancelled or after any delete, and re-offered to addImageView
     * when a preview returns without data.
     */
    private String mCurrentPath;
    /**
     * Maps photo keys to file paths for accepted photos; keys come from key and are never reused,
     * so sorted key order equals the order the thumbnails were added.
     */
    private SparseArray<String> photoList = new SparseArray<>();
    private ChipGroup mChipGroup;
    /**
     * Next photo id, post-incremented in addImageView; before that, saveDisplay sends its current
     * value as the id of the photo being previewed.
     */
    private int key = 0;

    /**
     * Side in pixels of each square photo tile, computed once as 31% of the screen width.
     */
    private int wh = 0;

    private TaskGoods mTaskGoods;
    private IDataSource mDataSource;
    private ReasonAdapter mReasonAdapter;
    private RecyclerView recyclerView;
    private ChipGroup.LayoutParams layoutParams;
    private Bitmap waterMark;
    DialogCommon dialogCommon;
    DialogConnectionNew dialogConnectionNew;

    /**
     * Reverse-geocoded address for the watermark; stays empty until the geocode callback fills it.
     */
    String currentAddress = "";
    private AmapNavigationUtils amapNavigationUtils;
    private String transportId = "";
    private String siteName = "";
    private String siteCode = "";

    /**
     * Adapter position of the checked reason, or -1 before any choice; lets a click uncheck just
     * the previous row instead of scanning the list.
     */
    private int checkedPos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_rejection);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        mDataSource = new DataSource();
        amapNavigationUtils = new AmapNavigationUtils(getApplicationContext());
        mChipGroup = findViewById(R.id.id_chipgroup);
        wh = (int) (ScreenUtils.getScreenWidth(this) * 0.31);
        layoutParams = new ChipGroup.LayoutParams(wh, wh);
        // The add-photo tile gets the same square size as the thumbnails added later.
        findViewById(R.id.cl_photo).setLayoutParams(layoutParams);
        takePhoto = findViewById(R.id.iv_take_photo);
        commit = findViewById(R.id.btn_commit);
        // The adapter starts empty; getReasons fills it once the server responds.
        mReasonAdapter = new ReasonAdapter(new ArrayList<RejectReasonBean>());
        mReasonAdapter.setEnableLoadMore(false);
        recyclerView = findViewById(R.id.rl_reason);
        // Nested scrolling is turned off so the list does not scroll on its own inside the outer
        // scroll view.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mReasonAdapter);
        dialogCommon = new DialogCommon(this);
        dialogConnectionNew = new DialogConnectionNew(this);
        amapNavigationUtils.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int i) {
                // Only result code 1000 is taken as success; any other code leaves currentAddress
                // unchanged.
                if (i == 1000) {
                    if (result != null && result.getRegeocodeAddress() != null
                            && result.getRegeocodeAddress().getFormatAddress() != null) {
                        currentAddress = result.getRegeocodeAddress().getFormatAddress();
                        // Addresses longer than 14 characters get one line break after the 15th
                        // character (index 14). For example, a 20-character address becomes 15
                        // characters, a newline, then the last 5; shorter addresses are kept as
                        // they are.
                        if (currentAddress != null && currentAddress.length() > 14) {
                            char[] charSeuences = currentAddress.toCharArray();
                            StringBuilder stringBuilder = new StringBuilder();
                            for (int j = 0; j < charSeuences.length; j++) {
                                stringBuilder.append(charSeuences[j]);
                                if (j == 14) {
                                    stringBuilder.append("\n");
                                }
                            }
                            currentAddress = stringBuilder.toString();
                        }
                    }
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
        // The lookup uses the position the application last stored and completes asynchronously,
        // so a photo watermarked before the callback arrives carries an empty address.
        LatLng ptCenter = new LatLng(SNTransportApplication.getInstance().getmLatitude(), SNTransportApplication.getInstance().getmLongitude());
        amapNavigationUtils.getBAddress(ptCenter);
    }

    private void initEvent() {
        takePhoto.setOnClickListener(this);
        findViewById(R.id.sub_back_title).setOnClickListener(this);
        commit.setOnClickListener(this);

        // Row clicks and clicks on a row's child views apply the same single-choice logic: uncheck
        // the previous row, check the clicked one, redraw and re-evaluate the submit button.
        mReasonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<RejectReasonBean> items = mReasonAdapter.getData();
                // Skipped on the first choice, while checkedPos is still -1.
                if (checkedPos >= 0) {
                    items.get(checkedPos).setChecked(false);
                }
                checkedPos = position;
                items.get(position).setChecked(true);
                mReasonAdapter.notifyDataSetChanged();
                checkStatus();
            }
        });
        mReasonAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<RejectReasonBean> items = mReasonAdapter.getData();
                if (checkedPos >= 0) {
                    items.get(checkedPos).setChecked(false);
                }
                checkedPos = position;
                items.get(position).setChecked(true);
                mReasonAdapter.notifyDataSetChanged();
                checkStatus();
            }
        });
    }


    private void initData() {
        ((TextView) findViewById(R.id.sub_title)).setText("拒收");
        ((TextView) findViewById(R.id.tv_photo_title)).setText(Html.fromHtml("<font color='#333333'>上传图片</font>" +
                "<font color='#AAAAAA'>(最多上传3张)</font>："));
        // Extras from the caller: the goods being rejected, the site code and name, and the
        // transport id, all forwarded later to the reject request.
        mTaskGoods = getIntent().getParcelableExtra("DATA");
        siteCode = getIntent().getStringExtra("SITE_CODE");
        siteName = getIntent().getStringExtra("SITE_NAME");
        transportId = getIntent().getStringExtra("TSID");
        getReasons();
    }

    /**
     * Loads the reason list under config key QHJS behind a progress dialog. Nothing can be
     * submitted without a reason, so any failure shows the message and closes the screen.
     */
    private void getReasons() {
        dialogConnectionNew.setMessage("获取拒收原因中...");
        dialogConnectionNew.show();
        mDataSource.getCustomConfig("QHJS", new IOKHttpCallBack<ResponseReturnDataListBean<RejectReasonBean>>() {
            @Override
            public void onSuccess(ResponseReturnDataListBean<RejectReasonBean> result) {
                dialogConnectionNew.dismiss();
                if (result != null) {
                    // Only return code S counts as success; other codes show the server's message
                    // and quit.
                    if (StringUtils.equals("S", result.getReturnCode())) {
                        mReasonAdapter.setNewData(result.getData());
                        mReasonAdapter.notifyDataSetChanged();
                        // Below Android M, a one-shot idle handler requests a layout of the scroll
                        // view after the new rows are set; returning false removes the handler
                        // after its first run.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                                @Override
                                public boolean queueIdle() {
                                    findViewById(R.id.nScrollView).requestLayout();
                                    return false;
                                }
                            });
                        }
                    } else {
                        showAndQuit(result.getReturnMessage());
                    }
                } else {
                    showAndQuit("数据异常请重试");
                }
            }

            @Override
            public void onFailed(String result) {
                dialogConnectionNew.dismiss();
                showAndQuit(result);
            }
        });
    }

    /**
     * Used when the screen cannot continue and after a successful submission.
     */
    private void showAndQuit(String msg) {
        showMsg(msg);
        finish();
    }

    @Override
    public void onClick(View v) {
        // The add-photo tile goes straight to the camera; the back arrow takes the same
        // confirmation path as the system back button.
        switch (v.getId()) {
            case R.id.iv_take_photo:
                takePhoto();
                break;
            case R.id.btn_commit:
                uploadAction();
                break;
            case R.id.sub_back_title:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Preview result: data carrying delPic means the user deleted the photo with that id,
            // while no data means it was accepted, so the pending mCurrentPath is added. After a
            // thumbnail preview, mCurrentPath is null or already listed, so addImageView adds
            // nothing.
            case PHOTO_VIEW_CODE: {
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        String delPhoto = extras.getString("delPic");
                        deleteAndRefresh(delPhoto);
                    }
                } else {
                    addImageView(mCurrentPath);
                }
                checkStatus();
            }
            break;
            // Camera result: on success the shot at mCurrentPath is watermarked and sent to
            // preview; on cancel the reserved path is dropped.
            case PHOTO_REQUEST_CODE: {
                if (resultCode == RESULT_OK) {
                    saveDisplay(mCurrentPath, DateUtils.getSystemDate("yyyy-MM-dd HH:mm:ss"));
                } else {
                    mCurrentPath = null;
                }

                checkStatus();
            }
            break;
            // Album result: the picked image is copied into a new file and added directly, with no
            // preview step.
            case REQUEST_IMAGE_ALBUM: {
                if (resultCode == RESULT_OK) {
                    resaveLocalPic(data);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every accepted photo file, whether or not it was submitted.
        deleteAllPhoto();
    }

    @Override
    public void onBackPressed() {
        // Only asks for confirmation when photos would be lost; with none, the screen closes at
        // once.
        if (photoList.size() > 0) {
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

    /**
     * Stamps the shot at path with time, date, current address and coordinates, then opens
     * PhotoActivity in confirm mode. Its outcome returns under PHOTO_VIEW_CODE and decides whether
     * the photo is kept.
     */
    private void saveDisplay(String path, String time) {
        // The watermark logo is decoded once and reused for later photos.
        if (waterMark == null) {
            waterMark = BitmapFactory.decodeResource(getResources(), R.drawable.ic_app_water_mark);
        }
        if (!TextUtils.isEmpty(time)) {
            // The timestamp is split at the space: part 0 is the date and part 1 the clock time,
            // passed to addWaterMark time first. A value with no space leaves the time empty.
            String[] timeArray = time.split(" ");
            String targetTime = "";
            if (timeArray.length > 1) {
                targetTime = timeArray[1];
            }
            FileUtil.addWaterMark(path, targetTime, timeArray[0], currentAddress, "坐标：" + SNTransportApplication.getInstance().getmLatitude()
                    + "," + SNTransportApplication.getInstance().getmLongitude(), "", waterMark);
        } else {
            FileUtil.addWaterMark(path, "", "", currentAddress, "坐标：" + SNTransportApplication.getInstance().getmLatitude()
                    + "," + SNTransportApplication.getInstance().getmLongitude(), "", waterMark);
        }
        Intent intent = new Intent(this, PhotoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("type", "driver");
        intent.putExtra("pics", mCurrentPath);
        // The id sent is the key the photo will get if accepted. A delete from this preview
        // therefore finds no entry in photoList, and deleteAndRefresh removes the file at
        // mCurrentPath instead.
        intent.putExtra("identification", String.valueOf(key));
        intent.putExtra("PHOTO_OPERATION", "CONFIRM");
        intent.putExtra("abnormal_preview", true);

        startActivityForResult(intent, PHOTO_VIEW_CODE);
    }

    /**
     * Rewrites the image at path in place: reloads it via FileUtil.getBitmapFromUrl with 1536 and
     * 1152, re-encodes it as JPEG at quality 90 over the same file, then adds it as a thumbnail.
     * An unreadable image adds nothing.
     */
    private void savePhoto(String path) {
        Bitmap bitmap = FileUtil.getBitmapFromUrl(path, 1536, 1152);
        if (bitmap == null) {
            return;
        }
        FileOutputStream file = null;
        try {
            file = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The stream is flushed and closed whether or not the write succeeded, and the
            // thumbnail is still added afterwards.
            if (file != null) {
                try {
                    file.flush();
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        addImageView(path);
    }

    /**
     * Copies a picked album image into a new file from FileUtil.getPhotopath at JPEG quality 90,
     * so later deletes in this screen touch only that copy and not the album original.
     */
    private void resaveLocalPic(Intent data) {
        Uri image = data.getData();
        if (image == null) {
            showMsg("请重新选择");
            return;
        }
        // The path is first resolved through AlbumUtil.isContent and, if that yields nothing,
        // through AlbumUtil.getPath.
        String photoPath = AlbumUtil.isContent(this, image);
        if (TextUtils.isEmpty(photoPath)) {
            photoPath = AlbumUtil.getPath(this, image);
        }
        Bitmap bitmap = FileUtil.getBitmapFromUrl(photoPath, 1536, 1152);
        if (bitmap == null) {
            showMsg("请重新选择");
            return;
        }
        mCurrentPath = FileUtil.getPhotopath();
        FileUtil.saveBitmapToPathWithQuality(bitmap, mCurrentPath, 90);
        addImageView(mCurrentPath);
        // The bitmap is recycled once it has been written to free its pixel memory.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * 删除指定照片，并刷新
     *
     * @param path 照片标识字符串
     */
    private void deleteAndRefresh(String path) {
        // The id arrives as text from PhotoActivity or a delete button. A non-numeric value is
        // caught below, and the finally block clears mCurrentPath in every case.
        try {
            int key = Integer.parseInt(path);
            String pathRealy = photoList.get(key);
            // No entry occurs for a photo deleted in its confirm preview, which was never added,
            // so only its pending file is removed.
            if (pathRealy == null) {
                if (mCurrentPath != null) {
                    FileUtil.recursionDeleteFile(new File(mCurrentPath));
                }
                return;
            }
            File file = new File(pathRealy);
            FileUtil.recursionDeleteFile(file);
            // The photo's index in photoList equals its ChipGroup child index because keys only
            // grow and each thumbnail is inserted just before the add tile. For example, with keys
            // 0, 2 and 5, deleting key 2 removes child 1. The view must be removed before the map
            // entry, since indexOfKey needs the key.
            mChipGroup.removeViewAt(photoList.indexOfKey(key));
            photoList.remove(key);
            // Dropping below the limit brings the add tile back.
            if (mChipGroup.getChildCount() < MAX_ITEM_COUNT) {
                takePhoto.setVisibility(View.VISIBLE);
                findViewById(R.id.cl_photo).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mCurrentPath = null;
        }
    }

    /**
     * 添加图片
     *
     * @param path 图片路径
     */
    private void addImageView(String path) {
        // Empty paths, such as a cleared mCurrentPath, are ignored.
        if (StringUtils.isEmpty(path)) {
            return;
        }

        // A path already listed is not added again; this stops a preview that returns without data
        // from re-adding the last photo.
        for (int i = 0; i < photoList.size(); i++) {
            String oldPath = photoList.valueAt(i);
            if (StringUtils.equals(path, oldPath)) {
                return;
            }
        }
        View view = LayoutInflater.from(this).inflate(R.layout.item_photo_delete, null, false);
        ImageView img = view.findViewById(R.id.iv_photo);
        ImageView remove = view.findViewById(R.id.iv_delete);
        layoutParams = new ChipGroup.LayoutParams(wh, wh);
        view.findViewById(R.id.item_photo).setLayoutParams(layoutParams);
        Glide.with(this).load(Uri.fromFile(new File(path))).into(img);
        // Both views carry the key, so their listeners find the right photo even after other
        // photos are removed and indices shift.
        img.setTag(key);
        remove.setTag(key);
        photoList.put(key++, path);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a thumbnail previews it; a delete there returns under PHOTO_VIEW_CODE
                // with this key.
                Intent intent = new Intent(GoodsRejectionActivity.this, PhotoActivity.class);
                intent.putExtra("type", "driver");
                intent.putExtra("pics", photoList.get(((int) v.getTag())));
                intent.putExtra("identification", String.valueOf((int) v.getTag()));
                startActivityForResult(intent, PHOTO_VIEW_CODE);
            }
        });
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAndRefresh((int) v.getTag() + "");
            }
        });
        // Inserted before the last child, keeping the add tile at the end.
        mChipGroup.addView(view, mChipGroup.getChildCount() - 1);
        // Three thumbnails plus the tile reach the limit, so the tile is hidden. It stays a child,
        // so later counts still include it.
        if (mChipGroup.getChildCount() == MAX_ITEM_COUNT) {
            takePhoto.setVisibility(View.GONE);
            findViewById(R.id.cl_photo).setVisibility(View.GONE);
        }
    }

    /**
     * Per-submit upload state: the number of successful uploads and the comma-joined URLs they
     * returned; both are reset at the start of each submit.
     */
    private int uploadedCount = 0;
    private StringBuffer uploadUrls;

    /**
     * Checks that a reason is chosen and at least one photo exists, then starts one upload per
     * photo. The rejection is committed from whichever callback brings the success count up to the
     * photo count.
     */
    private void uploadAction() {
        try {
            boolean hasSelected = false;
            for (RejectReasonBean reason : mReasonAdapter.getData()) {
                if (reason.isChecked()) {
                    hasSelected = true;
                    break;
                }
            }
            if (!hasSelected) {
                if (!isFinishing()) {
                    showMsg("请选择原因");
                }
                return;
            }
            if (photoList.size() <= 0) {
                if (!isFinishing()) {
                    showMsg("照片不能为空");
                }
                return;
            }
            if (dialogConnectionNew != null) {
                dialogConnectionNew.setMessage("上传照片中...");
                dialogConnectionNew.show();
            }
            uploadedCount = 0;
            uploadUrls = new StringBuffer();
            // The uploads run concurrently, so URLs are joined in completion order rather than
            // thumbnail order.
            for (int i = 0; i < photoList.size(); i++) {
                mDataSource.transportUploadPic(photoList.get(photoList.keyAt(i)), new IOKHttpCallBack<ResponseBean<String>>() {
                    @Override
                    public void onSuccess(ResponseBean<String> result) {
                        // Closes the progress dialog on an error result, or when this success
                        // should be the last one. For example, with 3 photos the third success
                        // sees uploadedCount 2, and 2 + 1 >= 3 closes it before commitRejection
                        // shows it again.
                        if (dialogConnectionNew != null && dialogConnectionNew.isShowing()
                                && (result == null || !"S".equals(result.getReturnCode())
                                || uploadedCount + 1 >= photoList.size())) {
                            dialogConnectionNew.dismiss();
                        }
                        if (result != null) {
                            if ("S".equals(result.getReturnCode())) {
                                if (TextUtils.isEmpty(uploadUrls)) {
                                    uploadUrls.append(result.getReturnData());
                                } else {
                                    uploadUrls.append(",");
                                    uploadUrls.append(result.getReturnData());
                                }
                                uploadedCount++;
                                // A failed upload keeps the count below the photo count, so no
                                // rejection is sent for that submit.
                                if (uploadedCount != photoList.size()) {
                                    return;
                                } else {
                                    commitRejection(siteCode,
                                            siteName,
                                            SNTransportApplication.getInstance().getmUser().getUserId(),
                                            mTaskGoods.getLosOrderNo(), transportId,
                                            getSelectedReason().getValueCodeOne(),
                                            getSelectedReason().getValueNameOne(),
                                            uploadUrls.toString());
                                }
                            } else {
                                showMsg(result.getReturnMessage());
                            }
                        } else {
                            showMsg(getString(R.string.request_response_error));
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        // A transport failure only closes the dialog and shows a toast; the
                        // remaining uploads may still succeed but cannot complete the count.
                        if (dialogConnectionNew != null && dialogConnectionNew.isShowing()) {
                            dialogConnectionNew.dismiss();
                        }
                        showMsg(getString(R.string.ot_upload_pic_failed));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (dialogConnectionNew != null && dialogConnectionNew.isShowing()) {
                dialogConnectionNew.dismiss();
            }

        }

    }

    /**
     * Returns the checked reason, or an empty new bean when none is checked; uploadAction has
     * already required one.
     */
    private RejectReasonBean getSelectedReason() {
        RejectReasonBean reason = new RejectReasonBean();
        for (RejectReasonBean temp : mReasonAdapter.getData()) {
            if (temp.isChecked()) {
                return temp;
            }
        }
        return reason;
    }

    /**
     * Sends the rejection with site, handler user id, order and transport numbers, reason code and
     * name, and the photo URLs. On success the message is shown and the screen closes; otherwise
     * the screen stays open for another submit.
     */
    private void commitRejection(String site, String siteDesc, String handId, String loadOutNo,
                                 String transportNo, String rejectId,
                                 String reason, String urls) {
        dialogConnectionNew.setMessage("提交中...");
        dialogConnectionNew.show();
        mDataSource.reject(site,
                siteDesc, handId, loadOutNo, transportNo, rejectId,
                reason, urls,
                new IOKHttpCallBack<ResponseBean<String>>() {
                    @Override
                    public void onSuccess(ResponseBean<String> result) {
                        dialogConnectionNew.dismiss();
                        if (result != null) {
                            if (StringUtils.equals("S", result.getReturnCode())) {
                                showAndQuit(result.getReturnMessage());
                            } else {
                                showMsg(result.getReturnMessage());
                            }
                        } else {
                            showMsg("数据异常请重试");
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        dialogConnectionNew.dismiss();
                        showMsg(result);
                    }
                });

    }

    /**
     * Builds the camera-or-album sheet on first use and reuses it afterwards.
     */
    private void showDialog() {
        if (actionSheetDialog == null)
            actionSheetDialog = new ActionSheetDialog(this).builder()
                    .setCancelable(false).setCanceledOnTouchOutside(true)
                    .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            takePhoto();
                        }
                    })
                    .addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            openPhotoAlbum();
                        }
                    });
        actionSheetDialog.show();
    }

    /**
     * 打开相册
     */
    protected void openPhotoAlbum() {
        // Asks any app that can open images to supply one; the chosen URI comes back under
        // REQUEST_IMAGE_ALBUM.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_IMAGE_ALBUM);
    }

    private void takePhoto() {
        // A fresh target file is reserved before launching the camera, so the result handler knows
        // where the shot was written.
        mCurrentPath = FileUtil.getPhotopath();
        Intent intent = new Intent(this, WaterMarkCameraBLbsActivity.class);
        intent.putExtra("PATH", mCurrentPath);
        intent.putExtra("KEEP_MAP", false);
        intent.putExtra("IS_FROM_REPORT", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, PHOTO_REQUEST_CODE);
    }

    private void deleteAllPhoto() {
        // Only files still listed in photoList are removed; photos deleted earlier are no longer
        // in it.
        int size = photoList.size();
        for (int i = 0; i < size; i++) {
            String path = photoList.valueAt(i);
            File file = new File(path);
            FileUtil.recursionDeleteFile(file);
        }
    }

    private void showMsg(String msg) {
        CenterToast.showToast(getApplicationContext(), 0, msg);
    }

    /**
     * Enables submit only when a reason is checked and at least one photo is listed; called after
     * reason clicks and after camera and preview results.
     */
    private void checkStatus() {
        boolean hasSelected = false;
        for (RejectReasonBean reason : mReasonAdapter.getData()) {
            if (reason.isChecked()) {
                hasSelected = true;
                break;
            }
        }
        if (hasSelected && photoList.size() > 0) {
            commit.setEnabled(true);
        } else {
            commit.setEnabled(false);
        }
    }

}
