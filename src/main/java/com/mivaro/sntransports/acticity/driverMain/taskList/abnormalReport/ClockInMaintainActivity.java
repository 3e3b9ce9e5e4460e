/*
 * Lets a driver take up to three watermarked photos and submit them as a clock-in point
 * maintenance record. On create it reads the intent extras and asks AMap to reverse-geocode the
 * application's stored latitude and longitude; the address that comes back is stamped onto each
 * photo. A photo goes from the camera activity to onActivityResult and then to savePhoto, which
 * fetches the server time, watermarks the file in saveDisplay and opens a preview whose result can
 * delete a photo or reopen the camera. mPhotoList holds each photo's file path under the key
 * "path", and that list decides which thumbnail slots show, whether the submit button is enabled
 * and what gets uploaded. Submitting uploads every photo, joins the returned values with commas
 * once all have succeeded, and then sends them with zexid and vtext through clockInMaintain.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bumptech.glide.Glide;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.PhotoActivity;
import com.mivaro.sntransports.acticity.driverMain.camera.WaterMarkCameraBLbsActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskDetailsBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.navigation.AmapNavigationUtils;
import com.mivaro.sntransports.bean.ResponseBaseBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.utils.FileUtil;
import com.mivaro.sntransports.utils.StringUtils;
import com.mivaro.sntransports.utils.logs.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also implements the Baidu geocoder listener; of its two callbacks only the reverse-geocode one
 * does any work, and it overwrites currentAddress.
 */
public class ClockInMaintainActivity extends BaseActivity implements View.OnClickListener,
        OnGetGeoCoderResultListener {

    /**
     * Request codes that onActivityResult uses to tell a camera result (2000) from a preview
     * result (2).
     */
    private static final int PHOTO_REQUEST_CODE = 2000;
    private static final int PHOTO_VIEW_CODE = 2;
    /**
     * Sent as applyType to clockInMaintain by reportAction; it is the only apply type passed in
     * the shown code.
     */
    private static final String APPLY_TYPE_NEW = "1";
    private static final String APPLY_TYPE_EDIT = "2";


    private ImageView photo_first_ll;
    private ImageView photo_second_ll;
    private ImageView photo_third_ll;
    private ImageView take_photo;
    private TextView take_describe;
    private LinearLayout subBackTitle;
    private Button maintain_report_btn;
    DialogConnectionNew dialogConnectionNew;
    private TextView titleText;
    private String mCurrentPath;

    /**
     * Holds one entry per photo, keyed "path". It is static, so every instance shares it, and
     * initView replaces it with a new empty list each time this activity is created.
     */
    private Map<String, Object> photoMap;
    public static List<Map<String, Object>> mPhotoList;

    private AmapNavigationUtils amapNavigationUtils;

    /**
     * Starts empty, so a watermark written before the geocode result arrives gets an empty address
     * line.
     */
    String currentAddress = "";
    private TextView tv_tips;

    private IDataSource mDataSource;

    private TaskDetailsBean taskDetails;

    private String plateNum = "";
    private String shippingCode = "";
    private String startStationCode = "";


    DialogCommon dialogCommon;
    private Bitmap waterMark;
    /**
     * Both are reset at the start of each reportAction; upload callbacks increment uploadedCount
     * and append to uploadImg.
     */
    private int uploadedCount;
    private String uploadImg;
    private String zexid = "";
    private String vtext = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_in_maintain);
        // plateNum is stamped into the watermark, and zexid and vtext are forwarded unchanged to
        // clockInMaintain on submit.
        plateNum = getIntent().getStringExtra("plate_num");
        zexid = getIntent().getStringExtra("zexid");
        vtext = getIntent().getStringExtra("vtext");
        shippingCode = getIntent().getStringExtra("SHIPPING_CODE");
        startStationCode = getIntent().getStringExtra("START_STATION");
        taskDetails = getIntent().getParcelableExtra("task_detail");
        // Created before initView runs, because initView registers the geocode listener on it and
        // starts the lookup.
        amapNavigationUtils = new AmapNavigationUtils(getApplicationContext());
        mDataSource = new DataSource();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化view
     */
    private void initView() {
        titleText = (TextView) findViewById(R.id.tv_sub_back_title);
        titleText.setText("打卡点维护");
        dialogConnectionNew = new DialogConnectionNew(ClockInMaintainActivity.this);
        dialogCommon = new DialogCommon(this);
        photo_first_ll = (ImageView) findViewById(R.id.photo_first_ll);
        photo_second_ll = (ImageView) findViewById(R.id.photo_second_ll);
        photo_third_ll = (ImageView) findViewById(R.id.photo_third_ll);
        take_photo = (ImageView) findViewById(R.id.take_photo_first);
        take_describe = (TextView) findViewById(R.id.take_describe);

        // A fresh list on each create; the thumbnail slots, button state and upload loop all read
        // from this instance.
        mPhotoList = new ArrayList<Map<String, Object>>();
        take_photo.setOnClickListener(this);

        tv_tips = findViewById(R.id.tv_tips);


        photo_first_ll.setOnClickListener(this);
        photo_second_ll.setOnClickListener(this);
        photo_third_ll.setOnClickListener(this);

        subBackTitle = (LinearLayout) findViewById(R.id.sub_back_title);
        subBackTitle.setOnClickListener(this);

        maintain_report_btn = (Button) findViewById(R.id.abnormal_report_btn);
        maintain_report_btn.setOnClickListener(this);

        // The listener is registered before getAddress is called below, so the reverse-geocode
        // result is delivered to it.
        amapNavigationUtils.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                // The address is used only when the result code is 1000 and a formatted address
                // exists; otherwise currentAddress keeps its previous value.
                if (i == 1000 && regeocodeResult != null) {
                    if (regeocodeResult.getRegeocodeAddress() != null
                            && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                        currentAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                        // Inserts a line break after the 15th character (index 14) to wrap the
                        // watermark text. A 20-character address becomes 15 characters, a newline
                        // and 5 characters. An address of exactly 15 characters gets a trailing
                        // newline.
                        if (currentAddress != null && currentAddress.length() > 14) {  //if 中控制加水印时的字符长度
                            char[] strs = currentAddress.toCharArray();
                            StringBuilder sb = new StringBuilder();
                            for (int i1 = 0; i1 < strs.length; i1++) {
                                sb.append(strs[i1]);
                                if (i1 == 14) {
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

        // Uses the coordinates last stored on the application object; the same values are printed
        // in the watermark's coordinate line.
        LatLonPoint latLonPoint = new LatLonPoint(SNTransportApplication.getInstance().getmLatitude(), SNTransportApplication.getInstance().getmLongitude());
        amapNavigationUtils.getAddress(latLonPoint);
    }

    @Override
    public void onClick(View v) {
        // Built before the switch, but only the three thumbnail cases use it; the other cases
        // ignore it.
        Intent intent = new Intent(ClockInMaintainActivity.this, PhotoActivity.class);
        intent.putExtra("type", "driver");
        intent.putExtra("PHOTO_OPERATION", "CONFIRM");
        switch (v.getId()) {
            // Sets RESULT_CANCELED first, then shows the confirm dialog through onBackPressed; the
            // activity closes only if the user confirms.
            case R.id.sub_back_title: //返回
                setResult(RESULT_CANCELED);
                onBackPressed();
                break;

            case R.id.abnormal_report_btn:
                reportAction();
                break;

            case R.id.photo_first_ll:
                // size() - size() always evaluates to 0, so this opens the first photo and passes
                // "0" as its index. The next two cases evaluate to 1 and 2 in the same way.
                intent.putExtra("pics", mPhotoList.get(mPhotoList.size() - mPhotoList.size()).get("path").toString());
                intent.putExtra("identification", String.valueOf(mPhotoList.size() - mPhotoList.size()));
                startActivityForResult(intent, PHOTO_VIEW_CODE);
                break;
            case R.id.photo_second_ll:
                intent.putExtra("pics", mPhotoList.get(mPhotoList.size() - mPhotoList.size() + 1).get("path").toString());
                intent.putExtra("identification", String.valueOf(mPhotoList.size() - mPhotoList.size() + 1));
                LogUtils.d("SPC", getLocalClassName() + " identification = " + (mPhotoList.size() - mPhotoList.size() + 1));
                startActivityForResult(intent, PHOTO_VIEW_CODE);
                break;
            case R.id.photo_third_ll:
                intent.putExtra("pics", mPhotoList.get(mPhotoList.size() - mPhotoList.size() + 2).get("path").toString());
                intent.putExtra("identification", String.valueOf(mPhotoList.size() - mPhotoList.size() + 2));
                startActivityForResult(intent, PHOTO_VIEW_CODE);
                break;
            case R.id.take_photo_second:
            case R.id.take_photo_first:
                openCamera();
                break;
            default:
                break;

        }
    }


    private void openCamera() {

        // A new target path is made on every camera launch; savePhoto and saveDisplay later read
        // mCurrentPath to find the file.
        mCurrentPath = FileUtil.getPhotopath();
        Intent intent = new Intent(this, WaterMarkCameraBLbsActivity.class);
        intent.putExtra("PATH", mCurrentPath);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Passed through to the watermark camera together with the path it should write to.
        intent.putExtra("IS_FROM_REPORT", true);
        startActivityForResult(intent, PHOTO_REQUEST_CODE);
    }

    /**
     * 点击返回按钮
     */
    @Override
    public void onBackPressed() {
        // Overrides the default back behaviour, so the system back key also goes through this
        // dialog and finish() runs only on "确认".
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

    /**
     * 接收从PhotoActivity活动返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //拍照活动返回
            case PHOTO_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // Caps the list at three photos, matching the three thumbnail slots; a fourth
                    // capture is not saved into the list.
                    if (mPhotoList.size() < 3) {
                        savePhoto(mCurrentPath);
                    }
                }
                break;
            case PHOTO_VIEW_CODE:
                //从预览界面返回
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    // delPic carries the list index of the photo to delete, as a string. When it
                    // is absent or not a number, deleteAndRefresh catches the parse error and
                    // changes nothing.
                    String delPhoto = bundle.getString("delPic");
                    deleteAndRefresh(delPhoto);
                    // The preview can ask to take another photo; the camera reopens after any
                    // deletion has been handled.
                    boolean toCamera = bundle.getBoolean("toCamera");
                    if (toCamera) {
                        openCamera();
                    }
                } else { //从Title返回
                    showImage();
                }
                break;

            default:
                break;
        }
    }

    private void deleteAndRefresh(String delPhoto) {
        try {
            // The index parsed here is the same "identification" value that was sent to
            // PhotoActivity.
            int delPhotoIndex = Integer.parseInt(delPhoto);
            String deletePath = (String) mPhotoList.get(delPhotoIndex).get("path");
            File deleteFile = new File(deletePath);
            FileUtil.recursionDeleteFile(deleteFile);
            // The file is deleted first, then the entry is removed, which shifts later photos down
            // one index. For example, deleting index 0 of three moves the old index 1 to 0.
            // checkPhotoList and showImage then refresh the UI.
            mPhotoList.remove(delPhotoIndex);
            checkPhotoList();
            showImage();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The parameter named photoIndex actually holds the photo's file path; it is used both as the
     * watermark target and as the stored "path".
     */
    private void savePhoto(final String photoIndex) {
        dialogConnectionNew.setMessage("正在加载图片");
        dialogConnectionNew.show();
        // The watermark bitmap is decoded once and reused for later photos in this activity.
        if (waterMark == null) {
            waterMark = BitmapFactory.decodeResource(getResources(), R.drawable.ic_app_water_mark);
        }
        new DataSource().getSystemCurrentDate(new IOKHttpCallBack<ResponseBaseBean<String>>() {

            @Override
            public void onSuccess(ResponseBaseBean<String> responseBaseBean) {
                // Only a return code of "S" supplies the server time string; any other reply, or a
                // failure, watermarks with empty date and time.
                if (responseBaseBean != null && "S".equals(responseBaseBean.getReturnCode())) {
                    saveDisplay(photoIndex, responseBaseBean.getData());
                } else {
                    saveDisplay(photoIndex, "");
                }
            }

            @Override
            public void onFailed(String msg) {
                saveDisplay(photoIndex, "");
            }
        });

        // The path is added to mPhotoList right after the time request starts, and the button
        // state is refreshed; saveDisplay then takes mPhotoList.size() - 1 as this photo's index.
        photoMap = new HashMap<>();
        photoMap.put("path", photoIndex);
        mPhotoList.add(photoMap);
        checkPhotoList();
    }

    private void saveDisplay(String photoIndex, String data) {
        if (!TextUtils.isEmpty(data)) {
            // The server string is split on spaces: for "D T", split[1] = T goes in as the first
            // text argument and split[0] = D as the second. Without a space, the time argument is
            // empty and the whole string is passed as the second argument.
            String[] split = data.split(" ");
            FileUtil.addWaterMark(photoIndex, split.length > 1 ? split[1] : "", split[0], currentAddress, "坐标："
                    + SNTransportApplication.getInstance().getmLatitude() + "," + SNTransportApplication.getInstance().getmLongitude(), plateNum, waterMark);
        } else {
            FileUtil.addWaterMark(photoIndex, "", "", currentAddress, "坐标："
                    + SNTransportApplication.getInstance().getmLatitude() + "," + SNTransportApplication.getInstance().getmLongitude(), plateNum, waterMark);
        }
        Intent intent = new Intent(ClockInMaintainActivity.this, PhotoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("type", "driver");
        intent.putExtra("pics", mCurrentPath);
        // The new photo's index, which the preview returns as delPic if the user deletes it.
        intent.putExtra("identification", String.valueOf(mPhotoList.size() - 1));
        intent.putExtra("PHOTO_OPERATION", "CONFIRM");
        intent.putExtra("abnormal_preview", true);
        startActivityForResult(intent, PHOTO_VIEW_CODE);
        // The loading dialog opened in savePhoto is closed here, once the preview has been
        // launched.
        dialogConnectionNew.dismiss();
    }

    private void showImage() {
        // Maps the list size to the visible slots: each stored path is loaded into its slot,
        // unused slots are hidden, and the take-photo button disappears at three. Sizes outside 0
        // to 3 change nothing.
        switch (mPhotoList.size()) {
            case 0:
                photo_first_ll.setVisibility(View.GONE);
                photo_second_ll.setVisibility(View.GONE);
                photo_third_ll.setVisibility(View.GONE);
                take_photo.setVisibility(View.VISIBLE);
                take_describe.setVisibility(View.VISIBLE);
                break;
            case 1:
                photo_first_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(0).get("path"))).asBitmap().into(photo_first_ll);
                photo_second_ll.setVisibility(View.GONE);
                photo_third_ll.setVisibility(View.GONE);
                take_photo.setVisibility(View.VISIBLE);
                take_describe.setVisibility(View.GONE);
                break;
            case 2:
                photo_first_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(0).get("path"))).asBitmap().into(photo_first_ll);


                photo_second_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(1).get("path"))).asBitmap().into(photo_second_ll);


                photo_third_ll.setVisibility(View.GONE);
                take_photo.setVisibility(View.VISIBLE);
                take_describe.setVisibility(View.GONE);
                break;
            case 3:
                photo_first_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(0).get("path"))).asBitmap().into(photo_first_ll);



                photo_second_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(1).get("path"))).asBitmap().into(photo_second_ll);

                photo_third_ll.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(2).get("path"))).asBitmap().into(photo_third_ll);
                take_photo.setVisibility(View.GONE);
                take_describe.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 维修打卡
     */
    private void reportAction() {
        // Stops an empty submission with a toast before any upload starts.
        if (mPhotoList.size() <= 0) {
            showToast(ClockInMaintainActivity.this, 0, "照片不能为空", true);
            return;
        }
        dialogConnectionNew.setMessage("提交中...");
        dialogConnectionNew.show();

        uploadImg = "";
        uploadedCount = 0;
        // Starts one upload per photo at the same time; each callback adds to the shared counter
        // and string, so the joined order follows the order in which callbacks arrive.
        for (int i = 0; i < mPhotoList.size(); i++) {
            mDataSource.transportUploadPic(mPhotoList.get(i).get("path").toString(), new IOKHttpCallBack<ResponseBean<String>>() {
                @Override
                public void onSuccess(ResponseBean<String> filePathBeanResponseBean) {
                    dialogConnectionNew.dismiss();
                    if (filePathBeanResponseBean != null) {
                        if ("S".equals(filePathBeanResponseBean.getReturnCode())) {
                            // The first value is taken as is and later ones are comma-prefixed;
                            // with returns "a" and then "b", uploadImg becomes "a,b".
                            if (StringUtils.isEmpty(uploadImg)) {
                                uploadImg = StringUtils.join(new String[]{uploadImg, filePathBeanResponseBean.getReturnData()});
                            } else {
                                uploadImg = StringUtils.join(new String[]{uploadImg, ",", filePathBeanResponseBean.getReturnData()});
                            }
                            uploadedCount++;
                            // Submission runs only once the number of successes equals the list
                            // size; any failed upload keeps the count short, so submit is never
                            // called for that attempt.
                            if (uploadedCount == mPhotoList.size()) {
                                submit(APPLY_TYPE_NEW, uploadImg);
                            }
                        } else {
                            showToast(getApplicationContext(), 0, filePathBeanResponseBean.getReturnMessage(), true);
                        }
                    } else {
                        showToast(getApplicationContext(), 0, "图片上传失败，请重试", true);
                    }

                }

                @Override
                public void onFailed(String msg) {
                    dialogConnectionNew.dismiss();
                    showToast(getApplicationContext(), 0, msg, true);
                }
            });
        }

    }

    /**
     * On an "S" return code it sets RESULT_OK and closes the activity; any other outcome shows a
     * toast and leaves the user on the screen to retry.
     */
    private void submit(String applyType, String uploadImg) {
        mDataSource.clockInMaintain(applyType, uploadImg, zexid, vtext, new IOKHttpCallBack<ResponseBean<String>>() {
            @Override
            public void onSuccess(ResponseBean<String> stringResponseBean) {
                if (stringResponseBean != null) {
                    if (StringUtils.equals("S", stringResponseBean.getReturnCode())) {
                        showToast(getApplicationContext(), 0, "提交成功", true);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToast(getApplicationContext(), 0, stringResponseBean.getReturnMessage(), true);
                    }
                } else {
                    showToast(getApplicationContext(), 0, "提交失败，请重试", true);
                }
            }

            @Override
            public void onFailed(String msg) {
                showToast(getApplicationContext(), 0, msg, true);
            }
        });
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A null result or any error code is only logged, so currentAddress keeps its previous
        // value.
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Log.d("ReverseGeoCodeResult", "当前逆向解析经纬返回结果为空");
        } else {
            // Addresses longer than 50 characters are cut to their first 49 characters, so a
            // 51-character address becomes 49 characters; an address of exactly 50 characters is
            // kept whole.
            if (reverseGeoCodeResult.getAddress().length() > 50) {
                currentAddress = reverseGeoCodeResult.getAddress().substring(0, 49);
            } else {
                currentAddress = reverseGeoCodeResult.getAddress();
            }
        }
    }

    /**
     * Enables the submit button only when at least one photo is in the list; it is called after
     * every add or delete.
     */
    private void checkPhotoList() {
        if (mPhotoList != null && mPhotoList.size() > 0) {
            maintain_report_btn.setEnabled(true);
        } else {
            maintain_report_btn.setEnabled(false);
        }
    }
}
