/*
 * Lets a driver report a hand-over exception with a chosen reason, a free-text explanation and
 * photos, or shows a report that already exists in read-only form. onCreate runs initView,
 * initEvent and initData in that order, and each of them branches on isEmptyInfo(abnormalInfo).
 * With no existing info it shows the entry form, reverse-geocodes the current position into
 * currentAddress, fetches the reason list into chips, and collects local photo files in photoList
 * under increasing integer keys. Submitting uploads every photo, joins the returned URLs with
 * commas and calls commitAbnormal only after all uploads succeed; local files are deleted in
 * onDestroy.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.abnormalReport;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.Group;
import android.support.design.chip.Chip;
import android.support.design.chip.ChipGroup;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mivaro.ltmc.publicmodule.widget.CountingEditText;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.PhotoActivity;
import com.mivaro.sntransports.acticity.driverMain.camera.WaterMarkCameraBLbsActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.abnormalReport.bean.ExceptionReason;
import com.mivaro.sntransports.acticity.driverMain.taskList.abnormalReport.bean.HandOverAbnormalInfo;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.navigation.AmapNavigationUtils;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.ActionSheetDialog;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.utils.CollectionUtils;
import com.mivaro.sntransports.utils.FileUtil;
import com.mivaro.sntransports.utils.ScreenUtils;
import com.mivaro.sntransports.utils.StringUtils;
import com.mivaro.sntransports.utils.photo.AlbumUtil;
import com.mivaro.sntransports.view.PhotoDisplayActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the back title, the add-photo tile and the commit button; the
 * last two exist only in form mode.
 */
public class HandOverAbnormalActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for PhotoActivity previews; the returned "delPic" extra holds the photoList key
     * of a photo to remove.
     */
    private static final int PHOTO_VIEW_CODE = 2;
    private static final int REQUEST_IMAGE_ALBUM = 12;
    private static final int PHOTO_REQUEST_CODE = 2000;

    /**
     * Path of the photo file being captured or just re-saved; onActivityResult reads it back, and
     * deleteAndRefresh sets it to null.
     */
    private String mCurrentPath;
    private IDataSource mDataSource;
    private ChipGroup mChipGroup;
    private Button commit;
    DialogCommon dialogCommon;
    DialogConnectionNew dialogConnectionNew;
    private CountingEditText cetApplyReason;
    private ChipGroup.LayoutParams layoutParams;
    private ImageView takePhoto;
    /**
     * Local file paths keyed by the value of key at insertion, and the same key is set as the tag
     * on each thumbnail and delete view. Keys only grow, so index order here matches the order of
     * the photo tiles in mChipGroup, which deleteAndRefresh relies on.
     */
    private SparseArray<String> photoList = new SparseArray<>();
    /**
     * Next key to hand out; addImageView increments it and keys are never reused, so a deleted
     * photo's key cannot match a later photo.
     */
    private int key = 0;
    /**
     * Limit on mChipGroup's child count, and that count includes the add-photo tile. With 4, three
     * photos plus the tile make 4 and the tile is hidden; with 6, five photos fit.
     */
    private int MAX_ITEM_COUNT = 4;
    private ActionSheetDialog actionSheetDialog;
    /**
     * Set asynchronously by the reverse-geocode callback, so it stays empty if a watermark is
     * drawn before that callback arrives.
     */
    String currentAddress = "";
    /**
     * Decoded from resources on first use in saveDisplay and reused after that.
     */
    private Bitmap waterMark;
    private String transportId = "";
    private String siteName = "";
    private String siteCode = "";
    private String handOverType = "";
    //控件显示相关
    private ChipGroup idCgShow;
    private TextView tvReasonShow;
    private HandOverAbnormalInfo abnormalInfo = null;
    private ChipGroup reflowGroup;
    private String userInput = "";
    /**
     * Side length of the square photo tiles, 31% of the screen width; for example, a width of 1080
     * gives (int) 334.8 = 334.
     */
    private int wh = 0;

    /**
     * Reasons returned by the server; getReasons appends to it and initChipGroup builds one chip
     * per entry.
     */
    List<ExceptionReason> textArray = new ArrayList<>();
    /**
     * Reason from the chip the user tapped last; null until then, and checkStatus and uploadAction
     * both require it.
     */
    private ExceptionReason reason;

    private void setReason(ExceptionReason reason) {
        this.reason = reason;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand_over_abnormal);
        initView();
        initEvent();
        initData();
    }

    /**
     * Reads the intent extras first because the photo limit and the choice between form and
     * display mode depend on them. Only handOverType "0" raises the limit to 6.
     */
    private void initView() {
        mDataSource = new DataSource();
        handOverType = getIntent().getStringExtra("HAND_OVER_TYPE ");
        MAX_ITEM_COUNT = StringUtils.equals("0", handOverType) ? 6 : 4;
        abnormalInfo = getIntent().getParcelableExtra("ABNORMAL_INFO");
        dialogConnectionNew = new DialogConnectionNew(this);
        wh = (int) (ScreenUtils.getScreenWidth(this) * 0.31);
        layoutParams = new ChipGroup.LayoutParams(wh, wh);
        Group groupCmt = findViewById(R.id.group_cmt);
        NestedScrollView nScrollViewShow = findViewById(R.id.nScrollView_show);
        // Form-mode views are looked up only in this branch, so the form fields stay null when an
        // existing report is shown.
        if (isEmptyInfo(abnormalInfo)) {
            groupCmt.setVisibility(View.VISIBLE);
            nScrollViewShow.setVisibility(View.GONE);
            AmapNavigationUtils amapNavigationUtils = new AmapNavigationUtils(getApplicationContext());

            mChipGroup = findViewById(R.id.id_chipgroup);
            findViewById(R.id.cl_photo).setLayoutParams(layoutParams);
            takePhoto = findViewById(R.id.tv_photo);
            commit = findViewById(R.id.btn_commit);
            dialogCommon = new DialogCommon(this);
            reflowGroup = findViewById(R.id.reflow_group);
            cetApplyReason = findViewById(R.id.cet);
            cetApplyReason.getEtInputText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    userInput = s.toString();
                    cetApplyReason.getEtInputText().setSelection(userInput.length());
                }
            });
            cetApplyReason.getEtInputText().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // While the text field's content can scroll, asks the parent scroll container
                    // not to take the touch stream and releases that on ACTION_UP; returning false
                    // still lets the EditText handle the event itself.
                    if (v.getId() == R.id.et_input_text) {
                        //允许该EditText进行上下滚动
                        if (canVerticalScroll(cetApplyReason.getEtInputText())) {
                            //进行的是垂直滑动
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            //进行的是手指松开的动作
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                v.getParent().requestDisallowInterceptTouchEvent(false);

                            }
                        }
                    }
                    return false;
                }
            });

            amapNavigationUtils.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                    // Only a result code of 1000 with a non-null result and formatted address
                    // updates currentAddress; any other callback leaves the previous value.
                    if (i == 1000 && regeocodeResult != null) {
                        if (regeocodeResult.getRegeocodeAddress() != null
                                && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                            currentAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                            // Inserts a line break after the character at index 14 for addresses
                            // longer than 14 characters; a 20-character address becomes 15
                            // characters, a newline and the last 5.
                            if (currentAddress != null && currentAddress.length() > 14) {
                                char[] strs = currentAddress.toCharArray();
                                StringBuilder sb = new StringBuilder();
                                for (int j = 0; j < strs.length; j++) {
                                    sb.append(strs[j]);
                                    if (j == 14) {
                                        sb.append("\n");
                                    }
                                }
                                currentAddress = sb.toString();
                            }
                        }
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                }
            });
            // Takes the position last stored on the application singleton; the address lookup is
            // asynchronous and its result arrives in onRegeocodeSearched.
            LatLng ptCenter = new LatLng(
                    SNTransportApplication.getInstance().getmLatitude(),
                    SNTransportApplication.getInstance().getmLongitude()
            );
            amapNavigationUtils.getBAddress(ptCenter);
        } else {
            groupCmt.setVisibility(View.GONE);
            nScrollViewShow.setVisibility(View.VISIBLE);
            idCgShow = findViewById(R.id.id_cg_show);
            tvReasonShow = findViewById(R.id.tv_reason_show);
        }
    }

    /**
     * Compares the content height with the visible height after compound padding. For a content
     * height of 500 and a visible height of 300 the difference is 200, and the method returns true
     * both at scrollY 0 (0 < 199) and at scrollY 200 (200 > 0). Equal heights return false, and
     * shorter content gives a negative difference that also yields false at scrollY 0.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;
        if (scrollDifference == 0) {
            return false;
        }
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * Builds a fixed HandOverAbnormalInfo with three identical image URLs, a reason label and a
     * reason text.
     */
    private HandOverAbnormalInfo getTestData() {
        HandOverAbnormalInfo handOverAbnormalInfo = new HandOverAbnormalInfo();
        List<String> urls = new ArrayList<>();
        urls.add("https://oss.example/nsafs/store/2218496709/S01.png");
        urls.add("https://oss.example/nsafs/store/2218496709/S01.png");
        urls.add("https://oss.example/nsafs/store/2218496709/S01.png");
        handOverAbnormalInfo.setHandImageUrl(urls);
        handOverAbnormalInfo.setValueNameOne("已关店闭站，无法送达");
        handOverAbnormalInfo.setErrorReason("非本人原因未送达实属无奈。非本人原因未送达实属无奈。非本人原因未送达实属无奈。非本人原因未送达实属无奈。");
        return handOverAbnormalInfo;
    }

    /**
     * The back title always gets the listener; the photo tile and commit button get it only in
     * form mode, where they were looked up.
     */
    private void initEvent() {
        findViewById(R.id.sub_back_title).setOnClickListener(this);
        if (isEmptyInfo(abnormalInfo)) {
            takePhoto.setOnClickListener(this);
            commit.setOnClickListener(this);
        }
    }

    /**
     * The reason request is posted 100 ms later on the input view's handler, so it runs after
     * onCreate has returned rather than while it is still running.
     */
    private void initData() {
        siteCode = getIntent().getStringExtra("SITE_CODE");
        transportId = getIntent().getStringExtra("TSID");
        ((TextView) findViewById(R.id.book_center_tv)).setText("交接异常提报");
        if (isEmptyInfo(abnormalInfo)) {
            ((TextView) findViewById(R.id.tv_photo_title)).setText(Html.fromHtml("<font color='#333333'>上传图片</font><font color='#AAAAAA'>(最多上传3张)</font>："));
            cetApplyReason.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getReasons();
                }
            },100);

        } else {
            setInfo();
        }
    }

    /**
     * && binds tighter than ||, so this is true for null or when all four fields are empty; any
     * single non-empty field switches the screen to display mode.
     */
    private boolean isEmptyInfo(HandOverAbnormalInfo info) {
        return info == null ||
                StringUtils.isEmpty(info.getErrorReason()) &&
                        StringUtils.isEmpty(info.getErrorType()) &&
                        StringUtils.isEmpty(info.getValueNameOne()) &&
                        CollectionUtils.isEmpty(info.getHandImageUrl());
    }

    /**
     * Adds one tile per non-empty remote image URL, with the delete icon hidden, and loads each
     * one with both disk and memory caching turned off, showing the placeholder and error
     * drawables through the custom target. Tapping a tile opens PhotoDisplayActivity for that URL.
     * The reason label and text then fill the format string, with a null or empty reason text
     * replaced by "".
     */
    private void setInfo() {
        List<String> urls = abnormalInfo.getHandImageUrl();
        if (!CollectionUtils.isEmpty(urls)) {
            for (int i = 0; i < urls.size(); i++) {
                final String url = urls.get(i);
                if (!StringUtils.isEmpty(url)) {
                    View view = LayoutInflater.from(this).inflate(R.layout.item_photo_delete, null, false);
                    final ImageView imageView = view.findViewById(R.id.iv_photo);
                    ImageView delete = view.findViewById(R.id.iv_delete);
                    delete.setVisibility(View.GONE);
                    // A fresh LayoutParams object for each tile, because one params instance is
                    // not shared across several views.
                    layoutParams = new ChipGroup.LayoutParams(wh, wh);
                    view.findViewById(R.id.item_photo).setLayoutParams(layoutParams);
                    Glide.with(this)
                            .load(url)
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .placeholder(R.drawable.ic_moren01)
                            .error(R.drawable.ic_close)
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
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoPhotoDisplay(url);
                        }
                    });
                    idCgShow.addView(view, idCgShow.getChildCount());
                }
            }
        }
        tvReasonShow.setText(String.format(getString(R.string.hand_over_abnormal_reason_model),
                abnormalInfo.getValueNameOne(),
                StringUtils.isEmpty(abnormalInfo.getErrorReason()) ? "" : abnormalInfo.getErrorReason()
        ));
    }

    private void gotoPhotoDisplay(String url) {
        Intent intent = new Intent();
        intent.setClass(this, PhotoDisplayActivity.class);
        intent.putExtra("photo_url", url);
        startActivity(intent);
    }

    /**
     * Maps a reason config code to a screen title; "DHJJYC" gives the arrival hand-over title,
     * "FHJJYC" the pickup title, and anything else the generic title.
     */
    private String getTitle(String cfg) {
        switch (cfg) {
            case "DHJJYC":
                return "到货交接异常提报";
            case "FHJJYC":
                return "领货交接异常提报";
            default:
                return "交接异常提报";
        }
    }

    /**
     * Maps handOverType to the config code sent with the reason request: "1" to DHJJYC, "0" to
     * FHJJYC, and any other value to "".
     */
    private String getReasonConfig(String type) {
        switch (type) {
            case "1":
                return "DHJJYC";
            case "0":
                return "FHJJYC";
            default:
                return "";
        }
    }

    /**
     * On return code "S" with a non-empty list, the reasons are appended and rendered as chips; an
     * empty list only shows a message. A non-"S" code or a null body calls showAndQuit with quit
     * false, so the screen stays open in every case.
     */
    private void getReasons() {
        dialogConnectionNew.setMessage("获取交接异常原因中...");
        dialogConnectionNew.show();
        mDataSource.getExceptionList(getReasonConfig(handOverType), new IOKHttpCallBack<ResponseBean<List<ExceptionReason>>>() {
            @Override
            public void onSuccess(ResponseBean<List<ExceptionReason>> result) {
                dialogConnectionNew.dismiss();
                if (result != null) {
                    if (StringUtils.equals("S", result.getReturnCode())) {
                        if (!CollectionUtils.isEmpty(result.getReturnData())) {
                            textArray.addAll(result.getReturnData());
                            initChipGroup(reflowGroup);
                        } else {
                            showMsg("未获取到原因列表，请退出重试");
                        }
                    } else {
                        showAndQuit(result.getReturnMessage(), false);
                    }
                } else {
                    showAndQuit("数据异常请重试", false);
                }
            }

            @Override
            public void onFailed(String result) {
                dialogConnectionNew.dismiss();
                showAndQuit(result, false);
            }


        });
    }


    /**
     * Clears the group first so that rebuilding it does not duplicate chips. Each chip carries its
     * ExceptionReason as its tag, and a tap checks it, stores it as the current reason and
     * re-evaluates the commit button. The scroll view is asked to lay out again so it measures the
     * new chips.
     */
    private void initChipGroup(final ChipGroup chipGroup) {
        chipGroup.removeAllViews();
        for (final ExceptionReason reason : textArray) {
            final Chip chip = (Chip) getLayoutInflater().inflate(R.layout.item_abnormal_reason, chipGroup, false);
            chip.setText(reason.getValuenameone());
            chip.setTag(reason);
            chip.setChipBackgroundColor(getResources().getColorStateList(R.color.chip_state_list));
            chip.setClickable(true);
            chip.setTextColor(getResources().getColorStateList(R.color.chip_text_state_list));
            chip.setCheckedIconVisible(false);
            chip.setCloseIconVisible(false);
            chip.setCheckable(true);
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chip.setChecked(true);
                    setReason((ExceptionReason) chip.getTag());
                    checkStatus();
                }
            });
            chipGroup.addView(chip);
        }
        findViewById(R.id.nScrollView).requestLayout();
    }

    /**
     * Always shows the message; the activity closes only when quit is true.
     */
    private void showAndQuit(String msg, boolean quit) {
        showMsg(msg);
        if (quit) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_photo:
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

    /**
     * After the camera returns OK, the captured file is re-encoded and added, and checkStatus runs
     * even on cancel. After the album returns OK, the picked image is copied. From a preview, a
     * "delPic" key removes that photo; a result with no data adds mCurrentPath instead, which
     * addImageView ignores when it is null or already listed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_REQUEST_CODE://相机回来
                if (resultCode == RESULT_OK) {
                    savePhoto(mCurrentPath);
                }
                checkStatus();
                break;
            case REQUEST_IMAGE_ALBUM://相册回来
                if (resultCode == RESULT_OK) {
                    resaveLocalPic(data);
                }
                break;
            case PHOTO_VIEW_CODE:// 照片回来后
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String result = bundle.getString("delPic");
                        deleteAndRefresh(result);
                    }
                } else {
                    addImageView(mCurrentPath);
                }
                checkStatus();
                break;
        }
    }

    /**
     * Deletes the local photo files when the activity is destroyed, whether it finished after a
     * submit or after a confirmed back press.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        deleteAllPhoto();
    }

    /**
     * Asks for confirmation only when photos exist. dialogCommon is created only in form mode, and
     * photoList stays empty in display mode, so the dialog branch is never reached there.
     */
    @Override
    public void onBackPressed() {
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
     * Draws the watermark with date, time, currentAddress and the stored coordinates into the
     * photo file. A date value such as "D T" splits on the space into date D and time T, and a
     * value without a space leaves the time empty. It then opens PhotoActivity in confirm mode,
     * passing the next unassigned key as the identification.
     */
    private void saveDisplay(String photoUrl, String date) {
        //添加水印
        if (waterMark == null) {
            waterMark = BitmapFactory.decodeResource(getResources(), R.drawable.ic_app_water_mark);
        }
        if (!TextUtils.isEmpty(date)) {
            String[] times = date.split(" ");
            String time = times.length > 1 ? times[1] : "";
            String data = times[0];
            FileUtil.addWaterMark(photoUrl, time, data, currentAddress, "坐标：" + SNTransportApplication.getInstance().getmLatitude() + "," + SNTransportApplication.getInstance().getmLongitude(), "", waterMark);
        } else {
            FileUtil.addWaterMark(photoUrl, "", "", currentAddress, "坐标：" + SNTransportApplication.getInstance().getmLatitude() + "," + SNTransportApplication.getInstance().getmLongitude(), "", waterMark);
        }

        Intent intent = new Intent(this, PhotoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("type", "driver");
        intent.putExtra("pics", mCurrentPath);
        intent.putExtra("identification", String.valueOf(key));
        intent.putExtra("PHOTO_OPERATION", "CONFIRM");
        intent.putExtra("abnormal_preview", true);
        startActivityForResult(intent, PHOTO_VIEW_CODE);
    }

    /**
     * Decodes the captured file with 1536 and 1152 passed as the size arguments, then overwrites
     * the same path as JPEG at quality 90. If decoding returns null, the photo is not added; if
     * opening the output stream fails, the path is still added.
     */
    private void savePhoto(String path) {
        Bitmap bitmap = FileUtil.getBitmapFromUrl(path, 1536, 1152);
        if (bitmap == null) {
            return;
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        addImageView(path);
    }

    /**
     * Resolves the picked URI to a file path, trying AlbumUtil.isContent first and
     * AlbumUtil.getPath second, then writes a new copy at quality 90. Because photoList holds the
     * copy, later deletions and onDestroy remove only the copy and never the album file.
     */
    private void resaveLocalPic(final Intent data) {
        Uri originalUri = data.getData();
        if (null == originalUri) {
            showMsg("请重新选择");
            return;
        }
        String path = AlbumUtil.isContent(this, originalUri);
        if (TextUtils.isEmpty(path)) {
            path = AlbumUtil.getPath(this, originalUri);
        }
        Bitmap bitmap = FileUtil.getBitmapFromUrl(path, 1536, 1152);
        if (bitmap == null) {
            showMsg("请重新选择");
            return;
        }
        mCurrentPath = FileUtil.getPhotopath();
        FileUtil.saveBitmapToPathWithQuality(bitmap, mCurrentPath, 90);
        addImageView(mCurrentPath);
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * The view is removed at photoList.indexOfKey(delKey) before the key is removed, because that
     * index is only valid while the entry still exists; it matches the tile position because keys
     * grow in insertion order. A non-numeric or unknown key throws and is caught. The finally
     * block always clears mCurrentPath and refreshes the commit button.
     */
    private void deleteAndRefresh(String key) {
        try {
            int delKey = Integer.parseInt(key);
            String path = photoList.get(delKey);
            File file = new File(path);
            FileUtil.recursionDeleteFile(file);
            mChipGroup.removeViewAt(photoList.indexOfKey(delKey));
            photoList.remove(delKey);
            // A count below the limit means the tile now has room, so it is shown again.
            if (mChipGroup.getChildCount() < MAX_ITEM_COUNT) {
                takePhoto.setVisibility(View.VISIBLE);
                findViewById(R.id.cl_photo).setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            mCurrentPath = null;
            checkStatus();
        }
    }

    /**
     * Skips empty paths and paths already listed, so a repeated result for the same file adds only
     * one tile. Each new tile goes in just before the last child, which keeps the add-photo tile
     * at the end. When the child count reaches MAX_ITEM_COUNT, the tile is hidden but stays a
     * child, so it is still counted.
     */
    private void addImageView(String path) {
        if (StringUtils.isEmpty(path)) {
            return;
        }
        //防止重复添加的可能性
        for (int i = 0; i < photoList.size(); i++) {
            if (StringUtils.equals(path, photoList.valueAt(i))) {
                return;
            }
        }
        final View view = LayoutInflater.from(this).inflate(R.layout.item_photo_delete, null, false);
        ImageView imageView = view.findViewById(R.id.iv_photo);
        ImageView delete = view.findViewById(R.id.iv_delete);
        layoutParams = new ChipGroup.LayoutParams(wh, wh);
        view.findViewById(R.id.item_photo).setLayoutParams(layoutParams);
        Glide.with(this)
                .load(Uri.fromFile(new File(path)))
                .into(imageView);
        imageView.setTag(key);
        delete.setTag(key);
        // Stores the path under the current key and then advances key; the tags set just above
        // hold the same value.
        photoList.put(key++, path);
        //点击查看大图
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HandOverAbnormalActivity.this, PhotoActivity.class);
                intent.putExtra("type", "driver");
                // Looks up the path by the view's tag at click time, so it follows the photoList
                // entry.
                intent.putExtra("pics", photoList.get((Integer) v.getTag()));
                intent.putExtra("identification", String.valueOf(v.getTag()));
                startActivityForResult(intent, PHOTO_VIEW_CODE);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAndRefresh(String.valueOf(v.getTag()));
            }
        });
        mChipGroup.addView(view, mChipGroup.getChildCount() - 1);
        if (mChipGroup.getChildCount() == MAX_ITEM_COUNT) {
            takePhoto.setVisibility(View.GONE);
            findViewById(R.id.cl_photo).setVisibility(View.GONE);
        }
    }

    /**
     * Checks the reason first and the photos second, then starts one upload per photo in key
     * order. The URLs are appended in the order the callbacks arrive. The first callback dismisses
     * the progress dialog, and a failed or non-"S" upload never raises the count to
     * photoList.size, so nothing is committed for that attempt.
     */
    private void uploadAction() {
        try {
            if (reason == null) {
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
            //上传多张照片任务字符串
            uploadedCount = 0;
            uploadUrls = new StringBuffer();
            for (int i = 0; i < photoList.size(); i++) {
                String photoUrl = photoList.get(photoList.keyAt(i));
                mDataSource.uploadPicPermanent(photoUrl, new IOKHttpCallBack<ResponseBean<String>>() {
                    @Override
                    public void onSuccess(ResponseBean<String> result) {
                        if (dialogConnectionNew != null && dialogConnectionNew.isShowing()) {
                            dialogConnectionNew.dismiss();
                        }
                        if (result != null) {
                            if ("S".equals(result.getReturnCode())) {
                                if (TextUtils.isEmpty(uploadUrls)) {
                                    uploadUrls.append(result.getReturnData());
                                } else {
                                    uploadUrls.append(",").append(result.getReturnData());
                                }
                                uploadedCount++;
                                // With three photos, the third successful callback makes the count
                                // 3 and commits "url1,url2,url3" together with the selected reason
                                // code and the typed text.
                                if (uploadedCount == photoList.size()) {
                                    commitAbnormal(siteCode, transportId, handOverType, reason.getValuecodeone(),
                                            cetApplyReason.getEtInputText().getText().toString(), uploadUrls.toString());
                                }
                            } else {
                                showMsg(result.getReturnMessage());
                            }
                        } else {
                            showMsg(getString(R.string.request_response_error));
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        if (dialogConnectionNew != null && dialogConnectionNew.isShowing()) {
                            dialogConnectionNew.dismiss();
                        }
                        showMsg(getString(R.string.ot_upload_pic_failed));
                    }
                });
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            if (dialogConnectionNew != null && dialogConnectionNew.isShowing()) {
                dialogConnectionNew.dismiss();
            }
        }
    }

    /**
     * Return code "S" shows the success message and finishes the activity, and onDestroy then
     * deletes the local files. Any other result only shows a message, so the user can tap commit
     * again, which uploads every photo again.
     */
    private void commitAbnormal(
            String site,
            String transportNo,
            String handType,
            String errorType,
            String errorReason,
            String handImageUrl
    ) {
        dialogConnectionNew.setMessage("提交中...");
        dialogConnectionNew.show();
        mDataSource.commitHandOverAbnormal(
                site,
                transportNo,
                handType,
                errorType,
                errorReason,
                handImageUrl,
                new IOKHttpCallBack<ResponseBean<String>>() {
                    @Override
                    public void onSuccess(ResponseBean<String> result) {
                        dialogConnectionNew.dismiss();
                        if (result != null) {
                            if (StringUtils.equals("S", result.getReturnCode())) {
                                showAndQuit("提报成功", true);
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
                }
        );
    }


    /**
     * Builds the camera/album action sheet on the first call only and shows the same instance on
     * later calls.
     */
    private void showDialog() {
        if (actionSheetDialog == null) {
            actionSheetDialog = new ActionSheetDialog(this)
                    .builder()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(true)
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
        }
        actionSheetDialog.show();
    }


    /**
     * Asks for any openable image; the result arrives under REQUEST_IMAGE_ALBUM and goes to
     * resaveLocalPic.
     */
    protected void openPhotoAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_IMAGE_ALBUM);
    }

    /**
     * Creates the target path before launching the watermark camera, because onActivityResult
     * passes mCurrentPath to savePhoto. That field must not change while the camera is open.
     */
    private void takePhoto() {
        //用于保存调用相机拍照后所生成的文件
        mCurrentPath = FileUtil.getPhotopath();
        Intent intent = new Intent(this, WaterMarkCameraBLbsActivity.class);
        intent.putExtra("PATH", mCurrentPath);
        //分享
        intent.putExtra("SHARE", false);
        //保留地图层
        intent.putExtra("KEEP_MAP", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, PHOTO_REQUEST_CODE);
    }

    /**
     * Deletes each listed file but leaves the entries in photoList.
     */
    private void deleteAllPhoto() {
        int size = photoList.size();
        for (int i = 0; i < size; i++) {
            String path = photoList.valueAt(i);
            File file = new File(path);
            FileUtil.recursionDeleteFile(file);
        }
    }

    /**
     * Uses the application context, so the toast does not depend on this activity still being
     * alive.
     */
    private void showMsg(String msg) {
        CenterToast.showToast(getApplicationContext(), 0, msg);
    }

    /**
     * Commit is enabled only while a reason is selected and at least one photo is listed.
     */
    private void checkStatus() {
        if (reason != null && photoList.size() > 0) {
            commit.setEnabled(true);
        } else {
            commit.setEnabled(false);
        }
    }

    /**
     * Counter and buffer shared by all upload callbacks of one attempt; uploadAction resets both.
     */
    private int uploadedCount = 0;
    private StringBuffer uploadUrls;

}
