/*
 * Drives a screen where a driver reports a route exception by choosing an event type, taking up to
 * five watermarked photos and submitting the report. Each photo comes from a camera screen and is
 * stamped with the server time, the geocoded address, the coordinates and the plate number. It
 * then opens in a preview screen that can delete it or ask for another shot. The static list
 * mPhotoList holds the photo paths, and showImage redraws the five thumbnails from it. A reverse
 * geocode started in initView fills currentAddress, which both the watermark and the report use.
 * Submitting checks the input and posts the form; on return code "S" it hands the exception id and
 * photo paths to UploadPhotoService and closes.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.abnormalReport;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.PhotoActivity;
import com.mivaro.sntransports.acticity.driverMain.camera.WaterMarkCameraBLbsActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskDetailsBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.navigation.AmapNavigationUtils;
import com.mivaro.sntransports.bean.ResponseBaseBean;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.sntransports.service.UploadPhotoService;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.FileUtil;
import com.mivaro.sntransports.utils.logs.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 画面名称：异常提报
 */
public class AbnormalReportActivity extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener {


    /**
     * Request code for the watermark camera screen; onActivityResult saves a photo for it only on
     * RESULT_OK.
     */
    private static final int PHOTO_REQUEST_CODE = 2000;//调用相机

    /**
     * Request code for PhotoActivity previews, used both for thumbnail taps and for the preview
     * opened right after a new photo is stamped.
     */
    private static final int PHOTO_VIEW_CODE = 2;//预览回调

    public static final int EXCEPTION_REPORT=5;//启动异常上报窗体

    private TextView titleText;

    /**
     * Loading dialog shared by photo saving and report submission; dialogCommon below backs the
     * leave confirmation in onBackPressed.
     */
    DialogConnectionNew dialogConnectionNew;
    DialogCommon dialogCommon;

    /**
     * Request code for AbnormalExTypeActivity, whose result extras exType and reExCode replace the
     * selected event.
     */
    private static final int EX_EVENT_SELECT = 1;
    private RelativeLayout select_event;
    private TextView select_event_info;
    /**
     * Display text and code of the chosen event; both start from the launching intent's extras and
     * must be non-empty before reportAction will submit.
     */
    private String selExType = "";
    private String selExCode = "";
    private TextView tv_tips;//提示文字

    private ImageView take_photo;

    private TextView take_describe;
    private ImageView photo_first_ll,photo_second_ll,photo_third_ll;
    /**
     * Second row of the photo grid, holding thumbnails four and five and the second camera button.
     */
    private LinearLayout photo_list_second;
    private ImageView photo_four_ll,photo_five_ll,take_photo_second;

    /**
     * Entry built by the latest savePhoto call; each call replaces it with a new map.
     */
    private Map<String, Object> photoMap;
    /**
     * Ordered photo entries, each a map whose "path" key holds the file path; a position in this
     * list is the index sent to and returned from previews. It is static, so every instance shares
     * it, and initView replaces it with an empty list.
     */
    public static List<Map<String, Object>> mPhotoList;

    private LinearLayout edit_ex_type_frame;
    private EditText edit_ex_type;//其他事件文本框
    private Button abnormal_report_btn;
    private AmapNavigationUtils amapNavigationUtils;
    /**
     * 拍照保存路径
     */
    private String mCurrentPath;
    /**
     * Address text from the reverse geocode callbacks; it stays empty until one succeeds, and
     * reportAction then falls back to coordinates.
     */
    String currentAddress = "";
    private LinearLayout subBackTitle;
    private TaskDetailsBean taskDetails;
    private String plateNum="";
    private boolean NEW_UI = false;//新任务相关

    /**
     * Sent unchanged as shippingCode and startStationCode in the report; null when the intent
     * lacks the extra.
     */
    private String shippingCode = "";//配送单号
    private String startStationCode = "";//起始场站

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_abnormal_report);
        // Intent extras supply the plate number for the watermark and upload, a preselected event
        // type and code, and an optional task detail that reportAction prefers over the
        // application's current station task.
        plateNum = getIntent().getStringExtra("plate_num");
        shippingCode = getIntent().getStringExtra("SHIPPING_CODE");
        selExType =  getIntent().getStringExtra("exType");
        selExCode =  getIntent().getStringExtra("reExCode");
        startStationCode = getIntent().getStringExtra("START_STATION");
        // True only when the logged-in user's task switch is the string "1".
        NEW_UI =  "1".equals(AppConstant.getInstance().getUserInfo().getTaskSwitch());
        taskDetails = (TaskDetailsBean) getIntent().getParcelableExtra("task_detail");
        amapNavigationUtils = new AmapNavigationUtils(getApplicationContext());
        // initView uses amapNavigationUtils, so the helper must be created before this call.
        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        titleText = (TextView) findViewById(R.id.page_title);

        titleText.setText("异常提报");

        dialogConnectionNew = new DialogConnectionNew(this);
        dialogCommon = new DialogCommon(this);

        photo_first_ll = (ImageView)findViewById(R.id.photo_first_ll);
        photo_second_ll = (ImageView) findViewById(R.id.photo_second_ll);
        photo_third_ll = (ImageView) findViewById(R.id.photo_third_ll);
        take_photo = (ImageView) findViewById(R.id.take_photo);
        take_describe = (TextView)findViewById(R.id.take_describe);
        photo_list_second = (LinearLayout)findViewById(R.id.photo_list_second);

        photo_four_ll = (ImageView)findViewById(R.id.photo_four_ll);
        photo_five_ll = (ImageView) findViewById(R.id.photo_five_ll);

        take_photo_second = (ImageView) findViewById(R.id.take_photo_second);

        select_event = (RelativeLayout) findViewById(R.id.select_event);
        // A fresh list for each onCreate, so photos from an earlier instance of this screen are
        // not carried over.
        mPhotoList = new ArrayList<>();

        take_photo.setOnClickListener(this);

        take_photo_second.setOnClickListener(this);

        select_event.setOnClickListener(this);

        edit_ex_type = (EditText) findViewById(R.id.edit_ex_type);
        edit_ex_type_frame = (LinearLayout)findViewById(R.id.edit_ex_type_frame);

        select_event_info = (TextView) findViewById(R.id.select_event_info);

        tv_tips = (TextView)findViewById(R.id.tv_tips);

        photo_first_ll.setOnClickListener(this);
        photo_second_ll.setOnClickListener(this);
        photo_third_ll.setOnClickListener(this);
        photo_four_ll.setOnClickListener(this);
        photo_five_ll.setOnClickListener(this);

        subBackTitle = (LinearLayout)findViewById(R.id.sub_back_title);
        subBackTitle.setOnClickListener(this);

        abnormal_report_btn = (Button) findViewById(R.id.abnormal_report_btn);
        abnormal_report_btn.setOnClickListener(this);

        // Only result code 1000 with a non-null formatted address replaces currentAddress; any
        // other result leaves the previous value.
        amapNavigationUtils.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            //逆向地理编码回调
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                if (i == 1000) {
                    if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                            && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                        currentAddress =  regeocodeResult.getRegeocodeAddress().getFormatAddress();
                        // Inserts a newline after the character at index 14, so a 20-character
                        // address becomes 15 characters, a break and the remaining 5, and one of
                        // exactly 15 ends with the break; the same text is later sent as the
                        // report's address.
                        if (currentAddress != null && currentAddress.length() > 14) {
                            // 第15个字符后换行
                            char[] strs = currentAddress.toCharArray();
                            StringBuilder sb = new StringBuilder();
                            for (int index = 0; index < strs.length; index++) {
                                sb.append(strs[index]);
                                if (index == 14) {
                                    sb.append("\n");
                                }
                            }
                            currentAddress =  sb.toString();
                        }

                    }
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });

        // Reverse geocodes the position stored in the application object; until a callback fills
        // it, currentAddress stays empty.
        LatLng ptCenter = new LatLng(SNTransportApplication.getInstance().getmLatitude(),
                SNTransportApplication.getInstance().getmLongitude());
        // 反Geo搜索
        amapNavigationUtils.getBAddress(ptCenter);

        // Shows the event type passed in the intent, if any.
        setView();
    }


    /**
     * Syncs the event row, remark box and hint to selExType. The remark box appears only for "其他",
     * for which reportAction then requires a remark. The two event types that show a hint are the
     * same two that get pushFlag "1" on submit.
     */
    private void setView(){
        if("其他".equals(selExType)){
            edit_ex_type_frame.setVisibility(View.VISIBLE);
        }else{
            edit_ex_type_frame.setVisibility(View.GONE);
        }
        select_event_info.setText(selExType);

        select_event_info.setTextColor(this.getResources().getColor(R.color.textColorNormal));

        if("绕行报备".equals(selExType)){
            tv_tips.setVisibility(View.VISIBLE);
            tv_tips.setText("提示：正常线路由于天气等、修路等客观条件无法正常行驶时，可进行该项提报");
        }else if("车辆事故".equals(selExType)){
            tv_tips.setVisibility(View.VISIBLE);
            tv_tips.setText("提示：行驶途中车辆或驾驶人员发生车辆事故，可进行该项提报。");
        }else{
            tv_tips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {

        // Built on every click but used only by the five thumbnail cases, which open a confirm
        // preview of one photo.
        Intent intent = new Intent(AbnormalReportActivity.this, PhotoActivity.class);
        intent.putExtra("type", "driver");
        intent.putExtra("PHOTO_OPERATION", "CONFIRM");
        switch (view.getId()) {
            case R.id.take_photo_second:
            case R.id.take_photo:
                openCamera();
                break;
            // mPhotoList.size() - mPhotoList.size() evaluates to 0, so the first thumbnail
            // previews index 0 and the following cases use 1 to 4. deleteAndRefresh later reads
            // delPic as the same kind of index.
            case R.id.photo_first_ll:
                intent.putExtra("pics", mPhotoList.get(mPhotoList.size() - mPhotoList.size()).get("path").toString());
                intent.putExtra("identification", String.valueOf(mPhotoList.size() - mPhotoList.size()));
                startActivityForResult(intent, PHOTO_VIEW_CODE);
                break;
            case R.id.photo_second_ll:
                intent.putExtra("pics", mPhotoList.get(mPhotoList.size() - mPhotoList.size()+1).get("path").toString());
                intent.putExtra("identification", String.valueOf(mPhotoList.size() - mPhotoList.size()+1));
                LogUtils.d("SPC", getLocalClassName()+ " identification = " +(mPhotoList.size() - mPhotoList.size()+1));
                startActivityForResult(intent, PHOTO_VIEW_CODE);
                break;
            case R.id.photo_third_ll:
                intent.putExtra("pics", mPhotoList.get(mPhotoList.size() - mPhotoList.size()+2).get("path").toString());
                intent.putExtra("identification", String.valueOf(mPhotoList.size() - mPhotoList.size()+2));
                startActivityForResult(intent, PHOTO_VIEW_CODE);
                break;
            case R.id.photo_four_ll:
                intent.putExtra("pics", mPhotoList.get(mPhotoList.size() - mPhotoList.size()+3).get("path").toString());
                intent.putExtra("identification", String.valueOf(mPhotoList.size() - mPhotoList.size()+3));
                startActivityForResult(intent, PHOTO_VIEW_CODE);
                break;
            case R.id.photo_five_ll:
                intent.putExtra("pics", mPhotoList.get(mPhotoList.size() - mPhotoList.size()+4).get("path").toString());
                intent.putExtra("identification", String.valueOf(mPhotoList.size() - mPhotoList.size()+4));
                startActivityForResult(intent, PHOTO_VIEW_CODE);
                break;
            case R.id.abnormal_report_btn:
                reportAction();
                break;
            case R.id.select_event:
                Intent exTypeSelectActivity = new Intent(AbnormalReportActivity.this,AbnormalExTypeActivity.class);
                startActivityForResult(exTypeSelectActivity,EX_EVENT_SELECT);
                break;
            // RESULT_CANCELED is set before the confirm dialog; the caller only receives it if the
            // user confirms and the screen finishes.
            case R.id.sub_back_title:
                setResult(RESULT_CANCELED);
                onBackPressed();
                break;
        }
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // A new target path is chosen for each shot and kept in mCurrentPath, which the camera
        // result passes to savePhoto.
        mCurrentPath = FileUtil.getPhotopath();
        Intent intent = new Intent(this, WaterMarkCameraBLbsActivity.class);
        intent.putExtra("PATH", mCurrentPath);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("IS_FROM_REPORT", true);
        startActivityForResult(intent, PHOTO_REQUEST_CODE);
    }

    /**
     * Both the hardware back key and the title's back row come here and ask for confirmation,
     * because leaving discards the photos and input; only the positive button finishes.
     */
    @Override
    public void onBackPressed() {
        dialogCommon.setTitle("提醒");
        dialogCommon.setMessage("返回将清除当前数据，是否确认返回？");
        dialogCommon.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbnormalReportActivity.this.finish();
            }
        });
        dialogCommon.setNegativeButton("取消", null);
        dialogCommon.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case EX_EVENT_SELECT:
                // With no data or no extras the current event selection is kept.
                if(null != data){
                    Bundle bundle = data.getExtras();
                    if(null != bundle){
                        selExType = bundle.getString("exType");
                        selExCode = bundle.getString("reExCode");
                        setView();
                    }
                }
                break;
            case PHOTO_VIEW_CODE://预览回调
                // With data, delPic names a photo index to delete and toCamera asks for another
                // shot; without data the thumbnails are just redrawn.
                if (null != data) {
                    Bundle bundle = data.getExtras();
                    String delIdx = bundle.getString("delPic");
                    deleteAndRefresh(delIdx);
                    boolean toCamera = bundle.getBoolean("toCamera");
                    if (toCamera) {
                        openCamera();
                    }
                }else{
                    showImage();
                }
                break;
            case PHOTO_REQUEST_CODE://相机回调
                // Saves only on RESULT_OK and while fewer than five photos exist, matching the
                // five thumbnail slots.
                if (resultCode == RESULT_OK) {
                    if (mPhotoList.size() < 5) {
                        savePhoto(mCurrentPath);
                    }
                }
                break;
        }
    }


    /**
     * Removes the photo at deletedIdx, counted from 0, from disk and from the list, then redraws.
     * A null, non-numeric or out-of-range index throws inside the try and is only printed, leaving
     * the list and thumbnails unchanged.
     */
    private void deleteAndRefresh(String deletedIdx) {
        try {
            int idx = Integer.valueOf(deletedIdx);  //第几张，从0开始
            String delDir = (String) mPhotoList.get(idx).get("path");
            File dir = new File(delDir);

            // The file is deleted first; if that call throws, the list entry stays.
            FileUtil.recursionDeleteFile(dir);
            mPhotoList.remove(idx);
            showImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Watermark logo bitmap, decoded on the first save and reused afterwards.
     */
    private Bitmap waterMark;

    /**
     * Shows a loading dialog and asks the server for its current date and time. Both callbacks
     * continue in saveDisplay, passing the returned text or an empty string. A return code other
     * than "S" or a failed call means the watermark gets no date.
     */
    private void savePhoto(final String path) {
        dialogConnectionNew.setMessage("正在加载图片");
        dialogConnectionNew.show();
        if (waterMark == null)
            waterMark = BitmapFactory.decodeResource(getResources(), R.drawable.ic_app_water_mark);

        new DataSource().getSystemCurrentDate(new IOKHttpCallBack<ResponseBaseBean<String>>() {
            @Override
            public void onSuccess(ResponseBaseBean<String> result) {
                if (result!= null && "S".equals(result.getReturnCode())) {
                    saveDisplay(path,result.getData());
                }else{
                    saveDisplay(path,"");
                }

            }

            @Override
            public void onFailed(String errorInfo) {
                saveDisplay(path,"");
            }
        });


        // The entry is added right after the request is issued; saveDisplay takes the new photo's
        // index as mPhotoList.size() - 1, so with two earlier photos this one is index 2.
        photoMap = new HashMap<String, Object>();
        photoMap.put("path", path);
        mPhotoList.add(photoMap);
    }

    /**
     * Stamps the photo file, opens it in a confirm preview and hides the loading dialog.
     */
    private void saveDisplay(String path,String dateTime){

        // Server text is split on spaces: the second part fills the time slot and the first the
        // date slot, and text without a space gives a date with an empty time. Coordinates are
        // written latitude first, then longitude.
        if(!TextUtils.isEmpty(dateTime)){
            String[] dtList = dateTime.split(" ");
            FileUtil.addWaterMark(path
                    ,dtList.length>1?dtList[1]:""
                    ,dtList[0]
                    ,currentAddress
                    ,"坐标：" + SNTransportApplication.getInstance().getmLatitude() + "," + SNTransportApplication.getInstance().getmLongitude()
                    ,plateNum
                    ,waterMark);
        }else{
            // Without server time both date and time slots are empty; address, coordinates and
            // plate are still stamped.
            FileUtil.addWaterMark(path
                    ,""
                    ,""
                    ,currentAddress
                    ,"坐标：" + SNTransportApplication.getInstance().getmLatitude() + "," + SNTransportApplication.getInstance().getmLongitude()
                    ,plateNum
                    ,waterMark);
        }
        Intent intent = new Intent(AbnormalReportActivity.this, PhotoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("type", "driver");
        // mCurrentPath is the same file that savePhoto received from the camera result.
        intent.putExtra("pics", mCurrentPath);
        intent.putExtra("identification", String.valueOf(mPhotoList.size()-1));
        intent.putExtra("PHOTO_OPERATION", "CONFIRM");
        // Only this preview sets abnormal_preview; the thumbnail taps in onClick leave it out.
        intent.putExtra("abnormal_preview",true);
        startActivityForResult(intent, PHOTO_VIEW_CODE);
        dialogConnectionNew.dismiss();

    }

    /**
     * Redraws the grid from mPhotoList.size(). The first row holds thumbnails one to three and the
     * first camera button, shown until three photos exist, and the hint text appears only when
     * there are no photos. From three photos on, the second row shows thumbnails four and five and
     * its own camera button, which hides again at five. Each visible thumbnail is loaded from its
     * file by Glide as a bitmap. Sizes outside 0 to 5 leave every view as it was.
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
                Glide.with(this)
                        .load(new File((String) mPhotoList.get(0).get("path")))
                        .asBitmap()
                        .into(photo_first_ll);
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
                Glide.with(this)
                        .load(new File((String) mPhotoList.get(0).get("path")))
                        .asBitmap()
                        .into(photo_first_ll);
                photo_second_ll.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(new File((String) mPhotoList.get(1).get("path")))
                        .asBitmap()
                        .into(photo_second_ll);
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
                Glide.with(this)
                        .load(new File((String) mPhotoList.get(0).get("path")))
                        .asBitmap()
                        .into(photo_first_ll);
                photo_second_ll.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(new File((String) mPhotoList.get(1).get("path")))
                        .asBitmap()
                        .into(photo_second_ll);
                photo_third_ll.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(new File((String) mPhotoList.get(2).get("path")))
                        .asBitmap()
                        .into(photo_third_ll);
                take_photo.setVisibility(View.GONE);
                take_describe.setVisibility(View.GONE);
                photo_four_ll.setVisibility(View.GONE);
                photo_five_ll.setVisibility(View.GONE);
                photo_list_second.setVisibility(View.VISIBLE);
                take_photo_second.setVisibility(View.VISIBLE);
                break;
            case 4:
                photo_first_ll.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(new File((String) mPhotoList.get(0).get("path")))
                        .asBitmap()
                        .into(photo_first_ll);
                photo_second_ll.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(new File((String) mPhotoList.get(1).get("path")))
                        .asBitmap()
                        .into(photo_second_ll);
                photo_third_ll.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(new File((String) mPhotoList.get(2).get("path")))
                        .asBitmap()
                        .into(photo_third_ll);
                take_photo.setVisibility(View.GONE);
                take_describe.setVisibility(View.GONE);
                photo_four_ll.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(new File((String) mPhotoList.get(3).get("path")))
                        .asBitmap()
                        .into(photo_four_ll);
                photo_five_ll.setVisibility(View.GONE);
                photo_list_second.setVisibility(View.VISIBLE);
                take_photo_second.setVisibility(View.VISIBLE);
                break;
            case 5:
                photo_first_ll.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(new File((String) mPhotoList.get(0).get("path")))
                        .asBitmap()
                        .into(photo_first_ll);
                photo_second_ll.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(new File((String) mPhotoList.get(1).get("path")))
                        .asBitmap()
                        .into(photo_second_ll);
                photo_third_ll.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(new File((String) mPhotoList.get(2).get("path")))
                        .asBitmap()
                        .into(photo_third_ll);
                take_photo.setVisibility(View.GONE);
                take_describe.setVisibility(View.GONE);
                photo_four_ll.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(new File((String) mPhotoList.get(3).get("path")))
                        .asBitmap()
                        .into(photo_four_ll);
                photo_five_ll.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(new File((String) mPhotoList.get(4).get("path")))
                        .asBitmap()
                        .into(photo_five_ll);
                photo_list_second.setVisibility(View.VISIBLE);
                take_photo_second.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * 发起提报
     */
    private void reportAction() {
        // Checks run in order: at least one photo, then a selected event, then a non-empty remark
        // for "其他". The first failure shows a toast and nothing is sent.
        if (mPhotoList.size() <= 0) {
            CenterToast.showToast(this, 0, "照片不能为空");
            return;
        }
        if(TextUtils.isEmpty(selExCode) || TextUtils.isEmpty(selExType)){
            CenterToast.showToast(this, 0, "请选择异常事件");
            return;
        }

        // selExType is non-empty here because of the check above, so equals is not called on null.
        if (selExType.equals("其他")) {
            if(edit_ex_type.getText().toString() != null && edit_ex_type.getText().toString().length() >0){
            }else{
                CenterToast.showToast(this, 0, "请填写备注信息");
                return;
            }
        }

        Map<String, Object> params = new HashMap<>();

        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        params.put("userName", SNTransportApplication.getInstance().getmUser().getUserName());
        // Task fields come from the intent's task detail when it was given; that branch always
        // sends empty taskId and regCarDispatchOrder and takes the plate from getCarNo. Otherwise
        // they come from the application's current station task, and failing that every task field
        // is an empty string.
        if(taskDetails != null){
            params.put("taskId", "");
            params.put("regCarSysId", taskDetails.getBusSysNo());
            params.put("startDate", taskDetails.getDepartureDate());
            params.put("plateNum", taskDetails.getCarNo());
            params.put("regCarDispatchOrder", "");
        }else if(SNTransportApplication.getInstance().getmCurrentStationTask() != null) {
            if(!TextUtils.isEmpty(SNTransportApplication.getInstance().getmCurrentStationTask().getTaskId())){
                params.put("taskId", SNTransportApplication.getInstance().getmCurrentStationTask().getTaskId());
            }else{
                params.put("taskId", "");
            }
            params.put("regCarSysId",  SNTransportApplication.getInstance().getmCurrentStationTask().getRegCarSysId());
            params.put("startDate",  SNTransportApplication.getInstance().getmCurrentStationTask().getStartDate());
            params.put("plateNum",  SNTransportApplication.getInstance().getmCurrentStationTask().getPlateNum());
            params.put("regCarDispatchOrder",  SNTransportApplication.getInstance().getmCurrentStationTask().getRegCarDispatchOrder());
        }else {
            params.put("taskId", "");
            params.put("regCarSysId",  "");
            params.put("startDate",  "");
            params.put("plateNum",  "");
            params.put("regCarDispatchOrder", "");
        }
        // lon and lat are sent only when both are non-null and positive. If both exist but either
        // is zero or negative, neither key is added; if either is null, both are sent as empty
        // strings.
        if(SNTransportApplication.getInstance().getmLongitude() != null && SNTransportApplication.getInstance().getmLatitude() != null) {
            if (SNTransportApplication.getInstance().getmLongitude() > 0 && SNTransportApplication.getInstance().getmLatitude() > 0) {
                params.put("lon", SNTransportApplication.getInstance().getmLongitude().toString());
                params.put("lat", SNTransportApplication.getInstance().getmLatitude().toString());
            }
        }else{
            params.put("lon", "");
            params.put("lat", "");
        }

        // Without a geocoded address the address field becomes longitude, comma, latitude, the
        // reverse of the watermark order; it is empty when either value is null.
        if (currentAddress.length() == 0) {
            if (SNTransportApplication.getInstance().getmLongitude() != null && SNTransportApplication.getInstance().getmLatitude() != null) {
                params.put("address", SNTransportApplication.getInstance().getmLongitude().toString() + "," + SNTransportApplication.getInstance().getmLatitude().toString());
            } else {
                params.put("address", "");
            }
        } else {
            params.put("address", currentAddress);
        }

        // The remark is trimmed and the text field is cleared once the server accepts the
        // report.
        if (edit_ex_type.getText().toString().trim().length() > 0) {
            params.put("exceptRemark", edit_ex_type.getText().toString().trim());
        } else {
            params.put("exceptRemark", "");
        }
        params.put("routeExcpTypeCode", selExCode);
        params.put("routeExcpTypeDesc", selExType);
        params.put("photoFlag", "Y");

        params.put("routeExcpTypeCode", selExCode);
        params.put("routeExcpTypeDesc", selExType);
        params.put("photoFlag", "Y");

        // The dialog is shown only while the screen is not finishing, and each callback below
        // checks the same before touching views.
        if (!isFinishing()) {
            dialogConnectionNew.setMessage("正在提报异常");
            dialogConnectionNew.show();
        }

        params.put("shippingCode", shippingCode);
        params.put("startStationCode", startStationCode);
        // pushFlag is "1" exactly for the two event types that show a hint in setView, and "0" for
        // all others.
        if("绕行报备".equals(selExType)||"车辆事故".equals(selExType)){
            params.put("pushFlag", "1");
        }else{
            params.put("pushFlag", "0");
        }
        params.put("lifnr", SNTransportApplication.getInstance().getmUser().getLifnr());
        params.put("lifnrName", SNTransportApplication.getInstance().getmUser().getLifnrName());

        // Posts the form fields to the route exception URL. The photos are not in this request;
        // they go out later through UploadPhotoService with the exceptionId from the reply.
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.URL_UPLOAD_ROUTE_EXCEPTION), params, new IOKHttp() {
            @Override
            public void onSuccess(String responseInfo) {
                JsonParser parser = new JsonParser();
                JsonElement el = parser.parse(responseInfo);
                JsonObject obj = el.getAsJsonObject();
                String returnCode = "";
                String exceptionId = "";
                String exceptionType = "";
                // Each key is read only if its name occurs anywhere in the raw response text; a
                // missing returnCode stays empty and falls into the failure branch.
                if (responseInfo.contains("returnCode")) {
                    returnCode = obj.get("returnCode").getAsString();
                }
                if (responseInfo.contains("exceptionId")) {
                    exceptionId = obj.get("exceptionId").getAsString();
                }
                if (responseInfo.contains("exceptionType")) {
                    exceptionType = obj.get("exceptionType").getAsString();
                }
                // On "S" the result becomes RESULT_OK, the photo upload is handed to the service
                // with the returned id and type, and the screen finishes; nothing happens if it is
                // already finishing.
                if (returnCode.equals("S")) {
                    if (!isFinishing()) {

                        dialogConnectionNew.dismiss();
                        edit_ex_type.setText("");
                        setResult(RESULT_OK);
// 上传异常提报照片
                         uploadPicByService(exceptionId,exceptionType);
                        finish();
                    }

                } else {
                    if (!isFinishing()) {
                        dialogConnectionNew.dismiss();
                        // Shows the server's returnMessage when it is present and not JSON null,
                        // and a fixed failure text otherwise.
                        if (obj.has("returnMessage") && !obj.get("returnMessage").isJsonNull()) {
                            CenterToast.showToast(getApplicationContext(), 0, obj.get("returnMessage").getAsString());
                        } else {
                            CenterToast.showToast(getApplicationContext(), 0, "提报失败");
                        }
                    }

                }
            }

            @Override
            public void onFailed(String error) {
                // A network failure shows the error text from the HTTP layer and keeps the form
                // filled, so the user can submit again.
                if (!isFinishing()) {
                    dialogConnectionNew.dismiss();
                    CenterToast.showToast(AbnormalReportActivity.this, 0, error);
                }

            }
        });
    }

    /**
     * Passes the exception id and type plus the photo paths as extras pic1, pic2 and so on,
     * numbered from 1 while mPhotoList counts from 0; three photos give pic1 to pic3 from indexes
     * 0 to 2. plateNum falls back to the user id when the intent carried no plate.
     */
    private void uploadPicByService(String exceptionId,String exceptionType){
        Intent intent = new Intent(this, UploadPhotoService.class);
        intent.putExtra("exceptionId", exceptionId);
        intent.putExtra("exceptionType", exceptionType);
        if(plateNum != null && plateNum.length() > 0){
            intent.putExtra("plateNum", plateNum);
        }else{
            intent.putExtra("plateNum", SNTransportApplication.getInstance().getmUser().getUserId());
        }
        for (int i = 1; i <= mPhotoList.size(); i++) {
            String localPath = (String) mPhotoList.get(i-1).get("path");
            intent.putExtra("pic" + i, localPath);
        }
        startService(intent);
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    /**
     * On success, replaces currentAddress; an address longer than 50 characters is cut to its
     * first 49, so a 60-character address keeps 49. Unlike the Amap callback, no line break is
     * inserted. On failure currentAddress is left as it was and a line is logged.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            if(result.getAddress().length() > 50){
                currentAddress = result.getAddress().substring(0,49);
            }else{
                currentAddress = result.getAddress();
            }
        } else {
            Log.d("ReverseGeoCodeResult", "当前逆向解析经纬返回结果为空");
        }
    }
}
