/*
 * Screen on which a driver files a handover exception: it collects up to five watermarked photos,
 * a free-text remark that can be built from server-supplied reason chips, and the current
 * location, then posts the report and hands the photo paths to a background upload service. A
 * photo travels from the watermark camera back through onActivityResult into savePhoto, which
 * fetches server time, stamps the file and opens a preview whose result can delete that photo or
 * reopen the camera. The static mPhotoList of path maps is the shared state read by the thumbnail
 * grid, the delete path, the report check and the upload intent. currentAddress is filled later by
 * a reverse-geocode callback and read whenever a photo is stamped or the report is sent. A
 * successful report sets RESULT_OK, starts the upload service and finishes the screen.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.abnormalReport;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.chip.Chip;
import android.support.design.chip.ChipGroup;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivaro.ltmc.publicmodule.widget.CountingEditText;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.PhotoActivity;
import com.mivaro.sntransports.acticity.driverMain.camera.WaterMarkCameraBLbsActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.abnormalReport.bean.ExceptionReason;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskDetailsBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.navigation.AmapNavigationUtils;
import com.mivaro.sntransports.bean.ResponseBaseBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.sntransports.service.UploadPhotoService;
import com.mivaro.sntransports.utils.CollectionUtils;
import com.mivaro.sntransports.utils.FileUtil;
import com.mivaro.sntransports.utils.StringUtils;
import com.mivaro.sntransports.utils.logs.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JoinAbnormalReportActivity extends AppCompatActivity
        implements View.OnClickListener, OnGetGeoCoderResultListener{
    private TextView titleText;
    private LinearLayout subBackTitle;
    private ImageView photo_first_ll;
    private ImageView photo_second_ll;
    private ImageView photo_third_ll;
    private ImageView photo_four_ll;
    private ImageView take_photo;
    private ImageView take_photo_second;
    private ImageView photo_five_ll;
    private Button abnormal_report_btn;
    private TextView take_describe;
    /**
     * Plate number from the launching intent; printed in every watermark and passed to the upload
     * service, which gets the user id instead when this is null or empty.
     */
    private String plateNum="";
    private LinearLayout photo_list_second;
    /**
     * Request code for the watermark camera; its result is saved only when it is RESULT_OK and the
     * list holds fewer than five photos.
     */
    private static final int PHOTO_REQUEST_CODE = 2000;
    DialogConnectionNew dialogConnectionNew;
    /**
     * Request code shared by thumbnail taps and the post-capture preview, so both results arrive
     * in one branch that handles deletion and the retake request.
     */
    private static final int PHOTO_VIEW_CODE = 2;
    /**
     * Photos taken here, each a map whose "path" key holds the file path; list order is the slot
     * order in the grid and the numbering of the upload extras. Being static and public, it
     * outlives the instance, and initView replaces it with a new empty list.
     */
    public static List<Map<String,Object>> mPhotoList;
    /**
     * Path given to the camera by openCamera and read back when the camera result arrives, so it
     * must not change between those two steps.
     */
    private String mCurrentPath;
    /**
     * A new map is created for every saved photo, so list entries never share a map.
     */
    private Map<String,Object> photoMap;
    private AmapNavigationUtils amapNavigationUtils;
    /**
     * Logo bitmap decoded on the first save and reused for every later watermark.
     */
    private Bitmap waterMark;
    DialogCommon dialogCommon;
    /**
     * Exception description and code from the intent; the code is sent twice in the report, as
     * routeExcpTypeCode and as exceptionTypeCode.
     */
    private String selExType = "";
    private String selExCode = "";
    /**
     * Written by whichever reverse-geocode callback answers and read when stamping photos and
     * building the report; it stays empty until a lookup succeeds.
     */
    String currentAddress = "";
    private IDataSource mIDataSource;
    private ChipGroup reflowGroup;
    private CountingEditText cetApplyReason;
    private String shippingCode = "";
    private String startStationCode = "";
    /**
     * Mirror of the remark field kept current by the text watcher; chip clicks append to it.
     */
    private String userInput = "";
    /**
     * When present, its fields take precedence over the application's current station task when
     * the report is built.
     */
    private TaskDetailsBean taskDetails;

    /**
     * Reasons from the server, one chip each; filled with addAll, so it would accumulate if loaded
     * more than once.
     */
    List<ExceptionReason> textArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_abnormal_report);
        //	取值传值
        plateNum = getIntent().getStringExtra("plate_num");
        shippingCode = getIntent().getStringExtra("SHIPPING_CODE");
        selExType = getIntent().getStringExtra("exType");
        selExCode = getIntent().getStringExtra("reExCode");
        startStationCode = getIntent().getStringExtra("START_STATION");
        taskDetails = getIntent().getParcelableExtra("task_detail");

        // Must exist before initView, which registers the geocode listener on it and then starts
        // the lookup.
        amapNavigationUtils = new AmapNavigationUtils(this.getApplicationContext());

        // Must be set before initView because initView ends by requesting the reason list through
        // it.
        mIDataSource = new DataSource();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        titleText = (TextView)findViewById(R.id.title_text);
        titleText.setText("交接异常提报");
        dialogConnectionNew = new DialogConnectionNew(this);
        dialogCommon = new DialogCommon(this);
        photo_first_ll  = (ImageView)findViewById(R.id.photo_first_ll);
        photo_second_ll  = (ImageView)findViewById(R.id.photo_second_ll);
        photo_third_ll  = (ImageView)findViewById(R.id.photo_third_ll);
        take_photo  = (ImageView)findViewById(R.id.take_photo);
        take_describe = (TextView)findViewById(R.id.take_describe);
        photo_list_second = (LinearLayout)findViewById(R.id.photo_list_second);
        photo_four_ll  = (ImageView)findViewById(R.id.photo_four_ll);
        photo_five_ll  = (ImageView)findViewById(R.id.photo_five_ll);
        take_photo_second  = (ImageView)findViewById(R.id.take_photo_second);
        // Each creation starts from an empty photo list, discarding whatever the static field
        // held.
        mPhotoList = new ArrayList<>();
        take_photo.setOnClickListener(this);
        take_photo_second.setOnClickListener(this);

        reflowGroup = findViewById(R.id.reflow_group);
        cetApplyReason = findViewById(R.id.cet);
        cetApplyReason.getEtInputText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps userInput in step with every edit, including the programmatic setText
                // calls made by chip clicks.
                userInput = s.toString();
                // Moves the cursor to the end, so text appended by a chip leaves the cursor after
                // the new reason.
                cetApplyReason.getEtInputText().setSelection(userInput.length());
            }
        });

        photo_first_ll.setOnClickListener(this);
        photo_second_ll.setOnClickListener(this);
        photo_third_ll.setOnClickListener(this);
        photo_four_ll.setOnClickListener(this);
        photo_five_ll.setOnClickListener(this);
        subBackTitle = findViewById(R.id.sub_back_title);
        subBackTitle.setOnClickListener(this);
        abnormal_report_btn  = (Button)findViewById(R.id.abnormal_report_btn);
        abnormal_report_btn.setOnClickListener(this);
        amapNavigationUtils.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                // Only result code 1000 is accepted; any other code leaves currentAddress
                // unchanged.
                if (i == 1000) {
                    if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                            && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                        currentAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                        //	地址过长时在第15个字符后插入换行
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
        // The reverse-geocode lookup starts once, at creation, from the coordinates held by the
        // application, if both are known. Photos taken before it answers are watermarked with an
        // empty address.
        if (SNTransportApplication.getInstance().getmLatitude() != null && SNTransportApplication.getInstance().getmLongitude() != null) {
            LatLng ptCenter = new LatLng(SNTransportApplication.getInstance().getmLatitude(), SNTransportApplication.getInstance().getmLongitude());
            amapNavigationUtils.getBAddress(ptCenter);
        }

        // Requested last; the chips appear only when the server answers.
        getReasons();
    }

    /**
     * 显示标签组
     */
    private void initChipGroup(ChipGroup chipGroup){
        // Clearing first means a rebuild never duplicates chips; with an empty textArray the group
        // is simply left empty, which is what the failure paths produce.
        chipGroup.removeAllViews();
        for (final ExceptionReason reason : textArray) {
            // Inflated without attaching so it can be styled first and then added explicitly at
            // the end of the loop.
            final Chip chip = (Chip) getLayoutInflater().inflate(R.layout.item_abnormal_reason,
                    chipGroup, false);
            chip.setText(reason.getValuenameone());
            chip.setChipBackgroundColor(getResources().getColorStateList(R.color.chip_state_list));
            chip.setClickable(true);
            chip.setTextColor(getResources().getColorStateList(R.color.chip_text_state_list));
            chip.setCheckedIconVisible(false);
            chip.setCloseIconVisible(false);
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = chip.getText().toString();
                    // Example: with "A" already typed, tapping chip "B" gives "A、B"; with an empty
                    // field the chip text alone is set.
                    if(StringUtils.isEmpty(userInput)){
                        cetApplyReason.getEtInputText().setText(text);
                    }else {
                        String newText = userInput + "、" + text;
                        // Each setText fires the watcher, so userInput briefly becomes empty and
                        // then ends as newText.
                        cetApplyReason.getEtInputText().setText("");
                        cetApplyReason.getEtInputText().setText(newText);
                    }
                }
            });
            chipGroup.addView(chip);
        }
    }

    /**
     * 查询差异原因列表
     */
    private void getReasons(){
        // Four outcomes: success with reasons fills textArray and builds chips; success with an
        // empty list only shows a toast; a non-"S" code, a null result or a failed request shows a
        // toast and rebuilds the group from whatever textArray holds, which is empty on the first
        // load.
        mIDataSource.getExceptionList("FHJJYC", new IOKHttpCallBack<ResponseBean<List<ExceptionReason>>>(){
            @Override
            public void onSuccess(ResponseBean<List<ExceptionReason>> result) {
                if(result != null){
                    if(StringUtils.equals("S",result.getReturnCode())){
                        if(!CollectionUtils.isEmpty(result.getReturnData())){
                            textArray.addAll(result.getReturnData());
                            initChipGroup(reflowGroup);
                        }else{
                            showToast(getApplicationContext(),0,"未获取到原因列表，请退出重试",false);
                        }
                    }else {
                        showToast(getApplicationContext(),0,result.getReturnMessage(),false);
                        initChipGroup(reflowGroup);
                    }
                }else {
                    showToast(getApplicationContext(),0,"数据异常请重试",false);
                    initChipGroup(reflowGroup);
                }
            }
            @Override
            public void onFailed(String result) {
                showToast(getApplicationContext(),0,result,false);
                initChipGroup(reflowGroup);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Built before the switch but used only by the thumbnail cases; the CONFIRM operation
        // opens the viewer that can hand back a deletion.
        Intent intent = new Intent(this, PhotoActivity.class);
        intent.putExtra("type","driver");
        intent.putExtra("PHOTO_OPERATION", "CONFIRM");
        switch (v.getId()) {
            case R.id.sub_back_title:
                // The cancel result is set first because onBackPressed may finish at once or only
                // after the confirm dialog.
                setResult(RESULT_CANCELED);
                onBackPressed();
                break;
            case R.id.take_photo:
            case R.id.take_photo_second:
                openCamera();
                break;
            case R.id.photo_first_ll:
                // The index expression evaluates to the fixed slot 0; identification is that index
                // as text, which the viewer returns as delPic for deleteAndRefresh. A slot is
                // visible only when it holds a photo, so get stays in range when it is tapped.
                intent.putExtra("pics",mPhotoList.get(mPhotoList.size() - mPhotoList.size()+0).get("path").toString());
                intent.putExtra("identification",String.valueOf(mPhotoList.size() - mPhotoList.size()+0));
                startActivityForResult(intent, PHOTO_VIEW_CODE);
                break;
            case R.id.photo_second_ll:
                // Same pattern for slot 1; the later cases use slots 2, 3 and 4.
                intent.putExtra("pics",mPhotoList.get(mPhotoList.size() - mPhotoList.size()+1).get("path").toString());
                intent.putExtra("identification",String.valueOf(mPhotoList.size() - mPhotoList.size()+1));
                LogUtils.d("SPC", getLocalClassName() + " identification = " + (mPhotoList.size() - mPhotoList.size()+1));
                startActivityForResult(intent, PHOTO_VIEW_CODE);
                break;
            case R.id.photo_third_ll:
                intent.putExtra("pics",mPhotoList.get(mPhotoList.size() - mPhotoList.size()+2).get("path").toString());
                intent.putExtra("identification",String.valueOf(mPhotoList.size() - mPhotoList.size()+2));
                startActivityForResult(intent, PHOTO_VIEW_CODE);
                break;
            case R.id.photo_four_ll:
                intent.putExtra("pics",mPhotoList.get(mPhotoList.size() - mPhotoList.size()+3).get("path").toString());
                intent.putExtra("identification",String.valueOf(mPhotoList.size() - mPhotoList.size()+3));
                startActivityForResult(intent, PHOTO_VIEW_CODE);
                break;
            case R.id.photo_five_ll:
                intent.putExtra("pics",mPhotoList.get(mPhotoList.size() - mPhotoList.size()+4).get("path").toString());
                intent.putExtra("identification",String.valueOf(mPhotoList.size() - mPhotoList.size()+4));
                startActivityForResult(intent, PHOTO_VIEW_CODE);
                break;
            case R.id.abnormal_report_btn:
                reportAction();
                break;
        }
    }

    private void openCamera() {
        // Every capture gets a fresh path, remembered so onActivityResult can save the same file.
        mCurrentPath = FileUtil.getPhotopath();
        Intent intent = new Intent(JoinAbnormalReportActivity.this, WaterMarkCameraBLbsActivity.class);
        intent.putExtra("PATH", mCurrentPath);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("IS_FROM_REPORT", true);
        startActivityForResult(intent, PHOTO_REQUEST_CODE);
    }

    @Override
    public void onBackPressed() {
        // Leaves at once when there is no remark and no photo; otherwise asks before discarding
        // the entered data.
        if(StringUtils.isEmpty(cetApplyReason.getEtInputText().getText().toString()) && mPhotoList.size() <= 0){
            finish();
            return;
        }
        dialogCommon.setTitle("提醒");
        dialogCommon.setMessage("返回将清除当前数据，是否确认返回？");
        dialogCommon.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialogCommon.setNegativeButton("取消", null);
        dialogCommon.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_VIEW_CODE:
                // The preview returns delPic to delete a photo and toCamera to retake; the
                // deletion runs before the camera opens, so a retake replaces rather than adds.
                if (data != null) {
                    Bundle delPhoto = data.getExtras();
                    String photoLink = delPhoto.getString("delPic");
                    // If delPic is absent or not a number, the parse inside deleteAndRefresh
                    // throws and is caught, so nothing is removed or refreshed on that path.
                    deleteAndRefresh(photoLink);
                    //是否调用相机直接拍照
                    boolean toCamera = delPhoto.getBoolean("toCamera");
                    if (toCamera) {
                        openCamera();
                    }
                }else {
                    // Returning without data refreshes the grid; this is how a newly saved photo
                    // first appears in its slot.
                    showImage();
                }
                break;
            case PHOTO_REQUEST_CODE:
                // The five-photo cap matches the five grid slots; a cancelled capture leaves the
                // list untouched.
                if (resultCode == RESULT_OK && mPhotoList.size() < 5){
                    savePhoto(mCurrentPath);
                }
                break;
        }
    }

    /*
     * @Description: 删除指定序号的照片并刷新显示
     * @Param: [delsign]
     * @return: void
     */
    private void deleteAndRefresh(String delsign) {
        try {
            // Unboxing to int makes the remove below the by-index overload, not the by-object one.
            int needDel = Integer.valueOf(delsign);
            // Example: with three photos and delsign "1", the second file is deleted and the list
            // becomes the old first and third, shown in the first two slots.
            String filePath = (String)mPhotoList.get(needDel).get("path");
            File deleteFile = new File(filePath);
            FileUtil.recursionDeleteFile(deleteFile);
            mPhotoList.remove(needDel);
            showImage();
        } catch (Exception e) {
            // Any failure, such as a bad number or an index out of range, is caught and leaves the
            // list and grid as they were when it occurs before the removal.
            e.printStackTrace();
        }
    }

    /*
     * @Description: 主要是获取图片的路径放到map集合里面 然后跳转到图片预览页面
     * @Param: [photoUrl]
     * @return: void
     */
    private void savePhoto(String photoUrl){
        // The loading dialog is dismissed by saveDisplay once the stamp is written.
        dialogConnectionNew.setMessage("正在加载图片");
        dialogConnectionNew.show();
        if(waterMark == null){
            waterMark =  BitmapFactory.decodeResource(getResources(), R.drawable.ic_app_water_mark);
        }
        //	获取系统当前时间
        new DataSource().getSystemCurrentDate(new IOKHttpCallBack<ResponseBaseBean<String>>() {
            @Override
            public void onSuccess(ResponseBaseBean<String> result) {
                if (result != null && "S".equals(result.getReturnCode())) {
                    saveDisplay(photoUrl, result.getData());
                } else {
                    saveDisplay(photoUrl, "");
                }
            }

            @Override
            public void onFailed(String result) {
                saveDisplay(photoUrl, "");
            }
        });
        // The path is appended after the time request is issued; saveDisplay reads
        // mPhotoList.size()-1 as the new photo's index, which relies on this add having run before
        // the callback.
        photoMap = new HashMap<>();
        photoMap.put("path",photoUrl);
        mPhotoList.add(photoMap);
    }

    private void saveDisplay(String photoUrl, String systemDate) {
        if (!TextUtils.isEmpty(systemDate)) {
            // Example: a value holding a date and a time separated by one space gives the date in
            // dates[0] and the time in dates[1]; with no space the time argument is empty.
            String[] dates = systemDate.split(" ");
            //	给图片添加水印
            FileUtil.addWaterMark(photoUrl,
                    //	从系统时间中切割出时分秒
                    dates.length > 1 ? dates[1]: "",
                    //	从系统时间中切割出年月日
                    dates[0],
                    currentAddress,
                    "坐标：" + SNTransportApplication.getInstance().getmLatitude() + "," + SNTransportApplication.getInstance().getmLongitude(),
                    plateNum,
                    waterMark);
        } else {
            //	给图片添加水印
            FileUtil.addWaterMark(photoUrl,"", "",
                    currentAddress,
                    "坐标：" + SNTransportApplication.getInstance().getmLatitude() + "," + SNTransportApplication.getInstance().getmLongitude(),
                    plateNum,
                    waterMark);
        }
        //	跳转到图片预览页面
        Intent intent = new Intent(JoinAbnormalReportActivity.this,PhotoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("type", "driver");
        // mCurrentPath is the same file as photoUrl here, because savePhoto is only called with
        // mCurrentPath.
        intent.putExtra("pics", mCurrentPath);
        // Index of the photo just appended, returned as delPic if the driver discards it in the
        // preview.
        intent.putExtra("identification", String.valueOf(mPhotoList.size()-1));
        intent.putExtra("PHOTO_OPERATION", "CONFIRM");
        intent.putExtra("abnormal_preview", true);
        // The preview reports back under PHOTO_VIEW_CODE, where deletion, retake and the grid
        // refresh are handled.
        startActivityForResult(intent, PHOTO_VIEW_CODE);

        dialogConnectionNew.dismiss();
    }

    /*
     * @Description: 主要用于显示图片
     * @Param: []
     * @return: void
     */
    private void showImage() {
        // The first row holds three slots and a camera button; the second row, with its own camera
        // button, appears once three photos exist. Every visible slot is reloaded each time,
        // because a deletion shifts later paths one slot left.
        int size = mPhotoList.size();
        switch (size) {
            // With no photos only the first camera button and its hint are shown.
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
            // The first row is full, so its camera button is hidden and the second row with its
            // camera button takes over.
            case 3:
                photo_first_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(0).get("path"))).asBitmap().into(photo_first_ll);
                photo_second_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(1).get("path"))).asBitmap().into(photo_second_ll);
                photo_third_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(2).get("path"))).asBitmap().into(photo_third_ll);
                take_photo.setVisibility(View.GONE);
                take_describe.setVisibility(View.GONE);
                photo_four_ll.setVisibility(View.GONE);
                photo_five_ll.setVisibility(View.GONE);
                photo_list_second.setVisibility(View.VISIBLE);
                take_photo_second.setVisibility(View.VISIBLE);
                break;
            case 4:
                photo_first_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(0).get("path"))).asBitmap().into(photo_first_ll);
                photo_second_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(1).get("path"))).asBitmap().into(photo_second_ll);
                photo_third_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(2).get("path"))).asBitmap().into(photo_third_ll);
                take_photo.setVisibility(View.GONE);
                take_describe.setVisibility(View.GONE);
                photo_four_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(3).get("path"))).asBitmap().into(photo_four_ll);
                photo_five_ll.setVisibility(View.GONE);
                photo_list_second.setVisibility(View.VISIBLE);
                take_photo_second.setVisibility(View.VISIBLE);
                break;
            // With five photos both camera buttons are hidden, so no further capture can start
            // from the grid.
            case 5:
                photo_first_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(0).get("path"))).asBitmap().into(photo_first_ll);
                photo_second_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(1).get("path"))).asBitmap().into(photo_second_ll);
                photo_third_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(2).get("path"))).asBitmap().into(photo_third_ll);
                take_photo.setVisibility(View.GONE);
                take_describe.setVisibility(View.GONE);
                photo_four_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(3).get("path"))).asBitmap().into(photo_four_ll);
                photo_five_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(4).get("path"))).asBitmap().into(photo_five_ll);
                photo_list_second.setVisibility(View.VISIBLE);
                take_photo_second.setVisibility(View.GONE);
                break;
            // Any other size leaves visibility unchanged.
            default: break;
        }
    }

    /**
     * 提报异常
     */
    private void reportAction(){
        // At least one photo is required before anything is sent.
        if(mPhotoList.size()<=0){
            CenterToast.showToast(JoinAbnormalReportActivity.this,0,"照片不能为空");
            return;
        }
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        params.put("userName", SNTransportApplication.getInstance().getmUser().getUserName());
        // From the passed task the taskId and dispatch order are sent empty; only the
        // application's station task supplies them.
        if(taskDetails != null){
            params.put("taskId", "");
            params.put("regCarSysId",taskDetails.getBusSysNo());
            params.put("startDate", taskDetails.getDepartureDate());
            params.put("plateNum", taskDetails.getCarNo());
            params.put("regCarDispatchOrder", "");
        }else{
            // A blank task id is sent as an empty string rather than null.
            if(SNTransportApplication.getInstance().getmCurrentStationTask() != null){
                if(!TextUtils.isEmpty(SNTransportApplication.getInstance().getmCurrentStationTask().getTaskId()))
                    params.put("taskId", SNTransportApplication.getInstance().getmCurrentStationTask().getTaskId());
                else
                    params.put("taskId", "");
                params.put("regCarSysId",SNTransportApplication.getInstance().getmCurrentStationTask().getRegCarSysId());
                params.put("startDate", SNTransportApplication.getInstance().getmCurrentStationTask().getStartDate());
                params.put("plateNum", SNTransportApplication.getInstance().getmCurrentStationTask().getPlateNum());
                params.put("regCarDispatchOrder", SNTransportApplication.getInstance().getmCurrentStationTask().getRegCarDispatchOrder());
            }else{
                // With no task at all every task field is sent empty.
                params.put("taskId", "");
                params.put("regCarSysId","");
                params.put("startDate", "");
                params.put("plateNum", "");
                params.put("regCarDispatchOrder", "");
            }
        }
        // Three cases: a missing coordinate sends both as empty; both positive sends both as text;
        // any other value, such as a longitude of 0, sends neither key.
        if (SNTransportApplication.getInstance().getmLongitude() == null || SNTransportApplication.getInstance().getmLatitude() == null) {
            params.put("lon", "");
            params.put("lat", "");
        } else if (SNTransportApplication.getInstance().getmLongitude() > 0 && SNTransportApplication.getInstance().getmLatitude() > 0) {
            params.put("lon", SNTransportApplication.getInstance().getmLongitude().toString());
            params.put("lat", SNTransportApplication.getInstance().getmLatitude().toString());
        }
        // Without a geocoded address the coordinates are sent as "longitude,latitude", the reverse
        // of the latitude-first order used in the watermark.
        if(currentAddress.length() == 0){
            if (SNTransportApplication.getInstance().getmLongitude() == null || SNTransportApplication.getInstance().getmLatitude() == null) {
                params.put("address", "");
            } else {
                params.put("address", SNTransportApplication.getInstance().getmLongitude().toString() + "," + SNTransportApplication.getInstance().getmLatitude().toString());
            }
        }else{
            params.put("address", currentAddress);
        }
        //	异常备注
        if (cetApplyReason.getEtInputText().getText().toString().trim().length() > 0) {
            params.put("exceptRemark",cetApplyReason.getEtInputText().getText().toString().trim());
        } else {
            params.put("exceptRemark", "");
        }

        params.put("routeExcpTypeCode",selExCode);
        params.put("routeExcpTypeDesc",selExType);
        // Always Y here, since the check above guarantees at least one photo.
        params.put("photoFlag","Y");
        // The dialog is shown only while the screen is not finishing, as are the dismissals in the
        // callbacks below.
        if(!isFinishing()){
            dialogConnectionNew.setMessage("正在提报异常");
            dialogConnectionNew.show();
        }
        params.put("shippingCode",shippingCode);
        params.put("startStationCode",startStationCode);
        params.put("pushFlag","0");
        params.put("lifnr",SNTransportApplication.getInstance().getmUser().getLifnr());
        params.put("lifnrName",SNTransportApplication.getInstance().getmUser().getLifnrName());
        params.put("exceptionTypeCode",selExCode);
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.URL_UPLOAD_ROUTE_EXCEPTION),
                params, new IOKHttp() {
                    @Override
                    public void onSuccess(String object) {
                        JsonParser jsonParser = new JsonParser();
                        JsonElement result = jsonParser.parse(object);

                        JsonObject baseResult = result.getAsJsonObject();
                        String returnCode = "";
                        String exceptionId = "";
                        String exceptionType = "";
                        // Each field is read only when its name appears in the raw response text;
                        // otherwise it stays empty.
                        if (object.contains("returnCode")) {
                            returnCode = baseResult.get("returnCode").getAsString();
                        }

                        if (object.contains("exceptionId")) {
                            exceptionId = baseResult.get("exceptionId").getAsString();
                        }

                        if (object.contains("exceptionType")) {
                            exceptionType = baseResult.get("exceptionType").getAsString();
                        }

                        if (returnCode.equals("S")) {
                            if(!isFinishing()){
                                dialogConnectionNew.dismiss();
                                setResult(RESULT_OK);
                                // The upload starts before finish, taking the exception id and
                                // type from the response and the paths from mPhotoList.
                                uploadPicByService(exceptionId, exceptionType);
                                finish();
                            }
                        } else {
                            if(!isFinishing()){
                                dialogConnectionNew.dismiss();
                                // Falls back to a fixed message when returnMessage is absent or
                                // JSON null.
                                String returnMessage = baseResult.has("returnMessage") && !baseResult.get("returnMessage").isJsonNull()
                                        ? baseResult.get("returnMessage").getAsString() : "提报失败";
                                CenterToast.showToast(getApplicationContext(),0, returnMessage);
                            }

                        }
                    }

                    @Override
                    public void onFailed(String object) {
                        if(!isFinishing()){
                            dialogConnectionNew.dismiss();
                            CenterToast.showToast(JoinAbnormalReportActivity.this,0,object);
                        }
                    }
                });
    }

    /*
     * @Description: 开启后台服务命令，把图片上传至服务器
     * @Param:
     * @return:
     */
    private void uploadPicByService(String exceptionId, String exceptionType) {
        Intent wsIntent = new Intent(this, UploadPhotoService.class);
        wsIntent.putExtra("exceptionId", exceptionId);
        wsIntent.putExtra("exceptionType", exceptionType);
        // The user id stands in for the plate when no plate number was passed.
        if (plateNum != null && plateNum.length() > 0) {
            wsIntent.putExtra("plateNum", plateNum);
        } else {
            wsIntent.putExtra("plateNum", SNTransportApplication.getInstance().getmUser().getUserId());
        }

        // Upload keys are one-based: three photos give pic1, pic2 and pic3 from list indices 0, 1
        // and 2.
        for (int i = 1; i <= mPhotoList.size(); i++) {
            String filePath = (String)mPhotoList.get(i-1).get("path");
            wsIntent.putExtra("pic" + i, filePath);
        }
        startService(wsIntent);
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A null result or any error code only logs and leaves currentAddress unchanged.
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Log.d("ReverseGeoCodeResult", "当前逆向解析经纬返回结果为空");
        } else {
            // Longer addresses keep their first 49 characters, so a 60-character address is cut to
            // 49 and one of exactly 50 is kept whole.
            if (reverseGeoCodeResult.getAddress().length() > 50) {
                currentAddress = reverseGeoCodeResult.getAddress().substring(0, 49);
            } else {
                currentAddress = reverseGeoCodeResult.getAddress();
            }
        }
    }

    /**
     * 统一短消息提示
     */
    private void showToast(Context context, int gravity, String message, boolean isClearTopToastEnbale) {
        // The flag cancels the current toast before showing the new one; every call in this class
        // passes false.
        if (isClearTopToastEnbale) {
            CenterToast.cancelToast();
        }
        CenterToast.showToast(context, gravity, message);
    }

}
