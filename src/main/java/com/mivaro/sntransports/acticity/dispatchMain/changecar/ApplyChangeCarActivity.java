/*
 * Runs a change-vehicle request for one transport order. It loads the current order named by the
 * transportNo extra. The user picks a replacement truck, an optional trailer, a driver and a
 * reason through search screens, attaches up to three photos, and submits. Each pick comes back
 * through onActivityResult, which fills the form and sets truckIdBean, trailId and driverInfoBean;
 * createApplication reads those fields later. Every watched text edit reruns afterTextChanged to
 * enable or disable the submit button, while savePhoto, deleteAndRefresh and showImage keep
 * mPhotoList, the photo files and the three thumbnails in step.
 */
package com.mivaro.sntransports.acticity.dispatchMain.changecar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivaro.ltmc.publicmodule.widget.CountingEditText;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.PhotoActivity;
import com.mivaro.sntransports.acticity.dispatchMain.changecar.data.ChangeCarBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.TransportSearchActivity;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.DriverInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.LineNameBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.TruckIdBeanNew;
import com.mivaro.sntransports.bean.ResponseBaseListBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.ActionSheetDialog;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.FileUtil;
import com.mivaro.sntransports.utils.StringUtils;
import com.mivaro.sntransports.utils.logs.LogUtils;
import com.mivaro.sntransports.utils.photo.AlbumUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  换车申请
 */
public class ApplyChangeCarActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    /**
     * Request code for the camera capture, which writes its image to mCurrentPath; it must differ
     * from 1002, 12 and PHOTO_VIEW_CODE so onActivityResult can route each result.
     */
    private static final int PHOTO_REQUEST_CODE = 2000;
    /**
     * Request code for the gallery picker; the result is copied into a new app file before it
     * joins the photo list.
     */
    private static final int REQUEST_IMAGE_ALBUM = 12;
    protected EditText etReasonsApplication;
    /**
     * Target file of the latest camera capture or gallery copy. It must not change between
     * takePhoto and the PHOTO_REQUEST_CODE result, because savePhoto reads the image back from
     * this path.
     */
    private String mCurrentPath;
    /**
     * Static, so every instance of this screen shares one list and other classes can reach it;
     * initData replaces it with an empty list on each create. Each entry holds "path" (String) and
     * "bitmap" (Bitmap), and the code keeps at most three entries.
     */
    public static List<Map<String, Object>> mPhotoList;//照片列表
    /**
     * Request code for the full-size viewer; its result may carry the index of a photo to delete.
     */
    private static final int PHOTO_VIEW_CODE = 2;//照片Code
    /**
     * Created in initViews before any network call; getData, queryDriverName and createApplication
     * all go through it.
     */
    protected ChangeCarDataBridge.IFunctions presenter;
    /**
     * Read only in setCarrier; while false, a carrier flagged "0" as virtual is marked in red.
     */
    private boolean doubleAuthority = false;//双权限
    private EditText etNewidTruckTrailId;
    private LineNameBean lineNameBean;
    /**
     * Chosen trailer, or null when none is chosen; a new truck pick resets it to null, and
     * createApplication then sends an empty trailer number.
     */
    private TruckIdBeanNew trailId;
    /**
     * Reassigned on every savePhoto call; the list keeps each map, so this field only points at
     * the newest one.
     */
    private Map<String, Object> photoMap;
    /**
     * Set by setCarrier from the chosen truck's virtual flag; it records the same state that turns
     * the carrier label red.
     */
    private boolean virtualCarrier = false;
    /**
     * Set only by a truck_id search result; the driver search and createApplication both read it.
     */
    private TruckIdBeanNew truckIdBean;
    /**
     * 公共titlebar少返回 共用布局抽取
     */
    protected LinearLayout subBackTitle;
    protected TextView subTitle;
    protected TextView tvYsdh;
    protected TextView tvXlmc;
    protected TextView tvJhfcsj;
    protected TextView tvJhdcsj;
    protected TextView tvYcCph;
    protected TextView tvYcGch;
    protected TextView tvYcCys;
    protected TextView tvYcCllx;
    protected TextView tvYcSjxm;
    protected TextView tvYcSjlxfs;
    protected RelativeLayout rlTruckId;
    protected EditText etNewidTruckId;
    private RelativeLayout rlTruckTrailId;
    protected RelativeLayout rlDriverName;
    protected EditText etNewidDriverName;
    protected EditText etNewidDriverPhone;
    protected Button btnCreateTransportId;
    protected TextView tvNewidCarrier;
    protected TextView tvCarManagementTruckType;
    protected RelativeLayout rlReasonsApplication;
    protected LinearLayout llApplyReason;
    protected CountingEditText cetApplyReason;
    protected ImageView photoFirstLl;
    protected ImageView photoSecondLl;
    protected ImageView photoThirdLl;
    protected ImageView takePhoto;
    /**
     * Order number taken from the launching intent in initViews and sent back with the submission.
     */
    private String transportNo = "";
    private ActionSheetDialog actionSheetDialog;
    /**
     * Filled either by a driver search result or by queryDriverName when exactly one driver
     * matches; its fields supply the driver data for the submission.
     */
    private DriverInfoBean driverInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_change_car);
        // Order matters: initViews binds the views and creates the presenter, initEvents attaches
        // listeners to those views, and initData last starts the order query that writes into
        // them.
        initViews();
        initEvents();
        initData();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        // Read before any other setup so that initData can query the order right away.
        transportNo = this.getIntent().getStringExtra("transportNo");

        presenter = new ChangeCarDataPresenter(this);

        subBackTitle = (LinearLayout) this.findViewById(R.id.sub_back_title);
        subTitle = (TextView) this.findViewById(R.id.sub_title);
        tvYsdh = (TextView) this.findViewById(R.id.tv_ysdh);
        tvXlmc = (TextView) this.findViewById(R.id.tv_xlmc);
        tvJhfcsj = (TextView) this.findViewById(R.id.tv_jhfcsj);
        tvJhdcsj = (TextView) this.findViewById(R.id.tv_jhdcsj);
        tvYcCph = (TextView) this.findViewById(R.id.tv_yc_cph);
        tvYcGch = (TextView) this.findViewById(R.id.tv_yc_gch);
        tvYcCys = (TextView) this.findViewById(R.id.tv_yc_cys);
        tvYcCllx = (TextView) this.findViewById(R.id.tv_yc_cllx);
        tvYcSjxm = (TextView) this.findViewById(R.id.tv_yc_sjxm);
        tvYcSjlxfs = (TextView) this.findViewById(R.id.tv_yc_sjlxfs);
        takePhoto = (ImageView) this.findViewById(R.id.take_photo);
        rlTruckId = (RelativeLayout) this.findViewById(R.id.rl_truck_id);
        etNewidTruckId = (EditText) this.findViewById(R.id.et_newid_truck_id);
        rlTruckTrailId = (RelativeLayout) this.findViewById(R.id.rl_truck_trail_id);
        etNewidTruckTrailId = (EditText) this.findViewById(R.id.et_newid_truck_trail_id);
        rlDriverName = (RelativeLayout) this.findViewById(R.id.rl_driver_name);
        etNewidDriverName = (EditText) this.findViewById(R.id.et_newid_driver_name);
        etNewidDriverPhone = (EditText) this.findViewById(R.id.et_newid_driver_phone);
        btnCreateTransportId = (Button) this.findViewById(R.id.btn_create_transport_id);
        tvNewidCarrier = (TextView) this.findViewById(R.id.tv_newid_carrier);
        tvCarManagementTruckType = (TextView) this.findViewById(R.id.tv_car_management_truck_type);
        rlReasonsApplication = (RelativeLayout) this.findViewById(R.id.rl_reasons_application);
        etReasonsApplication = (EditText) this.findViewById(R.id.et_reasons_application);
        llApplyReason = (LinearLayout) this.findViewById(R.id.ll_apply_reason);
        cetApplyReason = (CountingEditText) this.findViewById(R.id.cet_apply_reason);
        photoFirstLl = (ImageView) this.findViewById(R.id.photo_first_ll);
        photoSecondLl = (ImageView) this.findViewById(R.id.photo_second_ll);
        photoThirdLl = (ImageView) this.findViewById(R.id.photo_third_ll);


    }

    /**
     * 初始化listenner
     */
    private void initEvents() {
        subBackTitle.setOnClickListener(this);
        rlTruckId.setOnClickListener(this);
        rlDriverName.setOnClickListener(this);
        etNewidTruckId.setOnClickListener(this);
        etNewidTruckTrailId.setOnClickListener(this);
        rlTruckTrailId.setOnClickListener(this);
        etNewidDriverName.setOnClickListener(this);
        rlReasonsApplication.setOnClickListener(this);
        etReasonsApplication.setOnClickListener(this);
        btnCreateTransportId.setOnClickListener(this);
        etNewidTruckId.addTextChangedListener(this);
        etNewidTruckTrailId.addTextChangedListener(this);
        etNewidDriverName.addTextChangedListener(this);
        etReasonsApplication.addTextChangedListener(this);
        // Text in the free-form reason box is watched as well, so it also reruns the submit-button
        // check.
        cetApplyReason.getEtInputText().addTextChangedListener(this);
        photoFirstLl.setOnClickListener(this);
        photoSecondLl.setOnClickListener(this);
        photoThirdLl.setOnClickListener(this);
        takePhoto.setOnClickListener(this);
        cetApplyReason.getEtInputText().addTextChangedListener(this);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        subTitle.setText(getString(R.string.change_car_apply));
        // A fresh list per create discards photos left in the static list by an earlier instance.
        mPhotoList = new ArrayList<Map<String, Object>>();
        // Asynchronous; the original-vehicle fields stay empty until the presenter calls back into
        // SetUI.
        getData(transportNo);
    }


    @Override
    public void onClick(View v) {
        // One intent is prepared for every click, but only the search cases use it. The search
        // screen returns every pick under request code 1002 and echoes back the searchOption
        // extra, which onActivityResult switches on.
        Intent intent = new Intent();
        intent.setClass(this, TransportSearchActivity.class);
        intent.putExtra("CALL_FROM", "2");
        switch (v.getId()) {
            case R.id.et_newid_truck_id:
            case R.id.rl_truck_id:
                intent.putExtra("searchOption", "truck_id");
                // The planned departure time shown from the loaded order is passed on to the
                // search screen, so it is empty if the order has not loaded yet.
                intent.putExtra("planOutDate", tvJhfcsj.getText().toString());
                startActivityForResult(intent, 1002);
                break;
            case R.id.et_newid_truck_trail_id:
            case R.id.rl_truck_trail_id:
                // The trailer search is sent the currently typed truck number together with the
                // departure time.
                intent.putExtra("searchOption", "truck_trail_id");
                intent.putExtra("truckId", etNewidTruckId.getText().toString());
                intent.putExtra("planOutDate", tvJhfcsj.getText().toString());
                startActivityForResult(intent, 1002);
                break;
            case R.id.et_newid_driver_name:
            case R.id.rl_driver_name:
                // The driver search needs a truck first. It also relies on truckIdBean, which is
                // set by the same truck_id result that fills this field, to supply the carrier
                // code.
                String truckId = etNewidTruckId.getText().toString();
                if (!TextUtils.isEmpty(truckId)) {
                    // Opens the search only while the name is empty, so a filled driver stays
                    // fixed until a new truck pick clears it.
                    if (TextUtils.isEmpty(etNewidDriverName.getText().toString())) {
                        intent.putExtra("searchOption", "driver_name");
                        intent.putExtra("truckId", truckId);
                        intent.putExtra("carrier", truckIdBean.getLifnr());
                        startActivityForResult(intent, 1002);
                    }
                } else {
                    CenterToast.showToast(this, 0, getString(R.string.transport_please_select_carNo_first));
                }
                break;
            case R.id.et_reasons_application:
            case R.id.rl_reasons_application:
                // The reason picker is a different screen but uses the same 1002 code; its result
                // carries searchOption "change_car_reason" so the result switch can tell it apart.
                Intent intent11 = new Intent();
                intent11.setClass(this, ChangeCarReasonActivity.class);
                intent11.putExtra("searchOption", "change_car_reason");
                startActivityForResult(intent11, 1002);
                break;
            case R.id.sub_back_title:
                finish();
                break;
            case R.id.btn_create_transport_id:
                // When the chosen reason is the "other" item, the free-form text becomes required,
                // and submission stops with a toast until it is filled.
                if ("其他".equals(etReasonsApplication.getText().toString()) && TextUtils.isEmpty(cetApplyReason.getEtInputText().getText().toString())) {
                    showToast(this, 0, "选择其他，申请原因必填");
                    return;
                }
                createApplication();
                break;
            case R.id.take_photo:
                    // The action sheet is built once and reused on later clicks; its two items
                    // start the camera or the gallery.
                    if (actionSheetDialog == null) {
                        actionSheetDialog = new ActionSheetDialog(this)
                                .builder()
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(true)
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
                    break;
            case R.id.photo_first_ll://图片1查看
                // size minus size is always 0, so the three tiles open fixed indices 0, 1 and 2
                // and pass that index as a string. For example, the second tile with two photos
                // opens entry 1 as "1". A tile is visible only when showImage has shown it, which
                // happens only when its entry exists.
                gotoPhotoDisplay((mPhotoList.get(mPhotoList.size() - mPhotoList.size()).get("path")).toString(), String.valueOf((mPhotoList.size() - mPhotoList.size())));
                break;
            case R.id.photo_second_ll://图片2查看
                gotoPhotoDisplay((mPhotoList.get(mPhotoList.size() - mPhotoList.size() + 1)).get("path").toString(), String.valueOf(mPhotoList.size() - mPhotoList.size() + 1));
                break;
            case R.id.photo_third_ll://图片3查看
                gotoPhotoDisplay((mPhotoList.get(mPhotoList.size() - mPhotoList.size() + 2)).get("path").toString(), String.valueOf(mPhotoList.size() - mPhotoList.size() + 2));
                break;
            default:
                break;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Enables submit only when truck, driver, reason and carrier are all non-empty, and the
        // trailer is also non-empty whenever its row is visible. The carrier label is a TextView
        // that is read here but not watched, so a change to it counts only at the next watched
        // edit.
        if (!TextUtils.isEmpty(etNewidTruckId.getText().toString())
                && !(rlTruckTrailId.getVisibility() == View.VISIBLE && TextUtils.isEmpty(etNewidTruckTrailId.getText().toString()))
                && !TextUtils.isEmpty(etNewidDriverName.getText().toString())
                && !TextUtils.isEmpty(etReasonsApplication.getText().toString())
                && !TextUtils.isEmpty(tvNewidCarrier.getText().toString())

                ) {
            btnCreateTransportId.setEnabled(true);
        } else {
            btnCreateTransportId.setEnabled(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Every search and reason pick arrives here, and the echoed searchOption extra
                // decides which fields to fill.
                case 1002:
                    if (data != null) {
                        switch (data.getStringExtra("searchOption")) {

                            case "driver_name":
                                driverInfoBean = data.getParcelableExtra("selectData");
                                if (driverInfoBean != null) {
                                    etNewidDriverName.setText(driverInfoBean.getZtmdnameDr());
                                    etNewidDriverPhone.setText(driverInfoBean.getPhoneNo());
                                }
                                break;
                            case "truck_id":
                                // A new truck invalidates the earlier driver, phone and trailer
                                // picks, so they are cleared before the carrier is set and a
                                // driver lookup starts for the new plate.
                                truckIdBean = data.getParcelableExtra("selectData");
                                if (truckIdBean != null) {
                                    etNewidTruckId.setText(truckIdBean.getZvehtab());
                                    etNewidDriverName.setText("");
                                    etNewidDriverPhone.setText("");
                                    etNewidTruckTrailId.setText("");
                                    trailId = null;
                                    setCarrier(truckIdBean);
                                    queryDriverName(truckIdBean.getZvehtab());
                                    String truckClass = truckIdBean.getCarType();
                                    // Truck class "2" needs a trailer and shows the trailer row,
                                    // which afterTextChanged then treats as required; any other
                                    // class hides it.
                                    if (StringUtils.equals("2", truckClass)) {
                                        rlTruckTrailId.setVisibility(View.VISIBLE);
                                    } else {
                                        rlTruckTrailId.setVisibility(View.GONE);
                                    }
                                }
                                break;
                            case "truck_trail_id":
                                trailId = data.getParcelableExtra("selectData");
                                if (trailId != null) {
                                    etNewidTruckTrailId.setText(trailId.getZvehtab());
                                    // For a trailer pick, the vehicle-model label shows the
                                    // trailer's model, replacing the blank that setCarrier left
                                    // for non-"1" trucks.
                                    tvCarManagementTruckType.setText(trailId.getZvedis());
                                }
                                break;

                            case "change_car_reason":
                                String reason = data.getStringExtra("selectData");
                                etReasonsApplication.setText(reason);
                                // Only the "other" reason shows the free-form reason box; any
                                // other reason hides it, although text already typed there stays
                                // in the box.
                                if ("其他".equals(reason)) {
                                    llApplyReason.setVisibility(View.VISIBLE);
                                } else {
                                    llApplyReason.setVisibility(View.GONE);
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    break;
                case PHOTO_REQUEST_CODE:
                    if (resultCode == RESULT_OK) {
                        // The cap of three is checked again here because a capture can finish
                        // after the list has filled.
                        if (mPhotoList.size() < 3) {
                            // The camera has written its image to mCurrentPath, which takePhoto
                            // set before starting the capture.
                            savePhoto(mCurrentPath);
                        }
                    }
                    break;
                case REQUEST_IMAGE_ALBUM:
                    if (resultCode == RESULT_OK) {
                        if (mPhotoList.size() < 3) {
                            Uri originalUri = data.getData();
                            // The path is resolved first through AlbumUtil.isContent, with
                            // AlbumUtil.getPath as the fallback when that returns null.
                            String photoPath = AlbumUtil.isContent(this, originalUri);
                            if (photoPath == null) {
                                photoPath = AlbumUtil.getPath(this, originalUri);
                            }
                            // Only jpg, png, jpeg and bmp extensions are accepted, checked
                            // case-insensitively by isSupportedPicType; an empty path is rejected
                            // here too.
                            if (TextUtils.isEmpty(photoPath) || !isSupportedPicType(photoPath)) {
                                CenterToast.showToast(this, 0, "仅支持JPG/PNG/JPEG/bmp四种类型图片");
                                return;
                            }
                            Bitmap b = null;
                            if (!TextUtils.isEmpty(photoPath)) {
                                b = BitmapFactory.decodeFile(photoPath);
                            } else {
                                String urlpath = AlbumUtil.getPath(this, originalUri);
                                b = BitmapFactory.decodeFile(urlpath);
                            }
                            if (b == null) {
                                return;
                            }
                            // The picked image is re-saved to a new app file, so later compression
                            // and deletion act on that copy and not on the gallery original.
                            mCurrentPath = FileUtil.getPhotopath();
                            FileUtil.saveBitmapToPath(b, mCurrentPath);
                            savePhoto(mCurrentPath);
                            // Safe to recycle here because savePhoto loads its own bitmap from the
                            // saved file.
                            b.recycle();              //注意回收bitmap
                        }
                    }
                    break;

                case PHOTO_VIEW_CODE://删除相关图片
                    if (data != null) {
                        // The viewer returns the photo index under "delPic"; deleteAndRefresh
                        // parses it.
                        Bundle delPhoto = data.getExtras();
                        String delSign = delPhoto.getString("delPic");
                        String imageFrame = delPhoto.getString("picFrame");
                        deleteAndRefresh(delSign, imageFrame);
                    }
                    break;

            }
        }
    }

    /**
     * @description 承运商、车管车型
     */

    private void setCarrier(TruckIdBeanNew truckIdBean) {
        // Fills the carrier and vehicle-model labels from the chosen truck and records whether the
        // carrier is virtual.
        tvNewidCarrier.setText(truckIdBean.getLifnrName());//承运商名称
        // Only truck class "1" shows its own model here; other classes leave it blank until a
        // trailer pick sets it.
        if (StringUtils.equals("1", truckIdBean.getCarType())) {
            tvCarManagementTruckType.setText(truckIdBean.getZvedis());//车管车型名称
        } else {
            tvCarManagementTruckType.setText("");
        }
        // Flag value "0" with doubleAuthority false marks the carrier virtual and colours it red;
        // any other case restores the normal colour.
        if (!doubleAuthority && "0".equals(truckIdBean.getIsVirtual())) {
            virtualCarrier = true;
            tvNewidCarrier.setTextColor(Color.RED);
        } else {
            virtualCarrier = false;
            tvNewidCarrier.setTextColor(getResources().getColor(R.color.textColorNormal));
        }

    }

    /**
     * @param license 车牌号
     * @description 按车牌号查询司机姓名
     */

    private void queryDriverName(String license) {
        final DialogConnectionNew dialogConnectionNew = new DialogConnectionNew(this);
        dialogConnectionNew.setMessage("查询司机姓名");
        dialogConnectionNew.show();
        // The progress dialog is dismissed in both callbacks. On "S", the driver is filled only
        // when exactly one record comes back, so zero or several matches leave the name blank for
        // a manual pick through the driver search.
        presenter.queryDriverName(license, new ChangeCarDataBridge.IViewCallBack<ResponseBaseListBean<DriverInfoBean>>() {

            @Override
            public void refreshUI(ResponseBaseListBean<DriverInfoBean> data) {
                dialogConnectionNew.dismiss();
                if (data != null) {
                    if ("S".equals(data.getReturnCode())) {
                        if (data.getData().size() == 1) {
                            driverInfoBean = data.getData().get(0);
                            etNewidDriverName.setText(data.getData().get(0).getZtmdnameDr());
                            etNewidDriverPhone.setText(data.getData().get(0).getPhoneNo());
                        }
                    } else {
                        // A non-"S" reply shows the server's return message; a null reply shows a
                        // generic retry message.
                        CenterToast.showToast(getApplicationContext(), 0, data.getReturnMessage());
                    }
                } else {
                    CenterToast.showToast(getApplicationContext(), 0, "请退出重试");
                }
            }

            @Override
            public void requestFailed(String msg) {
                dialogConnectionNew.dismiss();
                CenterToast.showToast(getApplicationContext(), 0, msg);
            }
        });
    }

    /**
     * @param transportNo 运输单号
     * @description 查询运输单信息
     */

    private void getData(String transportNo) {
        // Success goes straight to SetUI, and failure shows only a toast, so the original-vehicle
        // fields stay empty.
        presenter.getTransport(transportNo, new ChangeCarDataBridge.IViewCallBack<ResponseBean<ChangeCarBean>>() {
            @Override
            public void refreshUI(ResponseBean<ChangeCarBean> data) {
                SetUI(data);
            }

            @Override
            public void requestFailed(String msg) {
                showToast(ApplyChangeCarActivity.this, 0, msg);
            }
        });
    }

    /**
     * Fills the read-only original-vehicle section from the order reply; it reads getReturnData on
     * every line, so that data must be present.
     */
    private void SetUI(ResponseBean<ChangeCarBean> data) {
        tvYsdh.setText(data.getReturnData().getTransportNo());//运输单号
        tvXlmc.setText(data.getReturnData().getRouteName());//线路名称
        tvJhfcsj.setText(data.getReturnData().getPlanOutTime());//计划发车时间
        tvJhdcsj.setText(data.getReturnData().getPlanInTime());//计划到车时间
        tvYcCph.setText(data.getReturnData().getCarNo());//车牌号
        String trailId = data.getReturnData().getTrailerNo();//挂车号
        // The trailer row is made visible only when the order has a trailer number; otherwise it
        // keeps the visibility set in the layout.
        if (!StringUtils.isEmpty(trailId)) {
            findViewById(R.id.ll_trail_id).setVisibility(View.VISIBLE);
            tvYcGch.setText(trailId);
        }

        tvYcCys.setText(data.getReturnData().getLifnrName());//承运商
        tvYcCllx.setText(data.getReturnData().getCarType());//车辆类型
        tvYcSjxm.setText(data.getReturnData().getDriverName());//司机姓名
        tvYcSjlxfs.setText(data.getReturnData().getPhoneNo());//司机联系方式

    }

    /***
     * 展示图片
     */
    private void showImage() {
        // Shows one thumbnail per stored photo in list order and hides the rest. The take-photo
        // tile disappears at three photos, which keeps the count from going past three through the
        // UI.
        switch (mPhotoList.size()) {
            case 0:
                photoFirstLl.setVisibility(View.GONE);
                photoSecondLl.setVisibility(View.GONE);
                photoThirdLl.setVisibility(View.GONE);
                takePhoto.setVisibility(View.VISIBLE);
                break;
            case 1:
                photoFirstLl.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(0).get("path"))).asBitmap().into(photoFirstLl);
                photoSecondLl.setVisibility(View.GONE);
                photoThirdLl.setVisibility(View.GONE);
                takePhoto.setVisibility(View.VISIBLE);
                break;
            case 2:
                photoFirstLl.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(0).get("path"))).asBitmap().into(photoFirstLl);
                photoSecondLl.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(1).get("path"))).asBitmap().into(photoSecondLl);
                photoThirdLl.setVisibility(View.GONE);
                takePhoto.setVisibility(View.VISIBLE);
                break;
            case 3:
                photoFirstLl.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(0).get("path"))).asBitmap().into(photoFirstLl);
                photoSecondLl.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(1).get("path"))).asBitmap().into(photoSecondLl);
                photoThirdLl.setVisibility(View.VISIBLE);
                Glide.with(this).load(new File((String) mPhotoList.get(2).get("path"))).asBitmap().into(photoThirdLl);
                takePhoto.setVisibility(View.GONE);
                break;

        }
    }


    /**
     * 拍照
     */
    private void takePhoto() {
        // The output file path is chosen before the camera starts and kept in mCurrentPath,
        // because the camera writes to that file and the result handler reads it from there.
        Intent intentPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentPhoto.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        mCurrentPath = FileUtil.getPhotopath();
        File out = new File(mCurrentPath);
        Uri uri = Uri.fromFile(out);

        intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intentPhoto.putExtra("orientation", 180);
        startActivityForResult(intentPhoto, PHOTO_REQUEST_CODE);
    }
    /**
     * 打开手机相册
     */
    protected void openPhotoAlbum() {
        // Asks any openable content provider for a JPEG image; the result returns under
        // REQUEST_IMAGE_ALBUM.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/jpeg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            startActivityForResult(intent, REQUEST_IMAGE_ALBUM);
        } else {
            startActivityForResult(intent, REQUEST_IMAGE_ALBUM);
        }
    }


    /**
     * 大图查看
     */
    private void gotoPhotoDisplay(String mPhotoCurrentPath, String mPhotoIdentification) {
        // Opens the viewer with the path and list index as strings; if the user deletes the photo,
        // the index comes back under PHOTO_VIEW_CODE for deleteAndRefresh.
        Intent mIntent = new Intent(this, PhotoActivity.class);
        mIntent.putExtra("type", "driver");//照片类型
        mIntent.putExtra("pics", mPhotoCurrentPath);//照片路径
        mIntent.putExtra("identification", mPhotoIdentification);//查看照片的角标
        startActivityForResult(mIntent, PHOTO_VIEW_CODE);
    }

    /**
     * Adds a photo by path. It returns early if the path is already in the list or no bitmap can
     * be loaded, and otherwise overwrites the file in place as a quality-90 JPEG, records the path
     * and bitmap, and redraws the thumbnails.
     */
    private void savePhoto(String photoUrl) {
        LogUtils.d("SPC", "BillUploadCaptureActivity:" + "savePhoto->" + photoUrl);
        // Duplicate check by exact path string, so saving the same file twice adds only one entry.
        for (Map<String, Object> entity : mPhotoList) {
            String path = (String) entity.get("path");
            if (path.equals(photoUrl)) {
                return;
            }
        }

        // FileUtil builds the bitmap from the file with the 1536 and 1152 arguments; a null result
        // adds nothing.
        Bitmap bmpUrl = FileUtil.getBitmapFromUrl(photoUrl, 1536.0, 1152.0);
        if (bmpUrl == null) {
            return;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(photoUrl);
            bmpUrl.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // flush and close run in finally, so the stream is closed even when the JPEG write
            // threw. The entry is still added below if opening the file failed.
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        photoMap = new HashMap<>();
        photoMap.put("path", photoUrl);
        photoMap.put("bitmap", bmpUrl);
        mPhotoList.add(photoMap);
        showImage();
    }

    /**
     * 是否是支持的类型
     */
    private boolean isSupportedPicType(String path) {
        // Takes the text after the last dot. With no dot, lastIndexOf gives -1, so the whole path
        // is compared, and a name like "/dir/photo" is rejected. For example, "/dir/IMG.JPG"
        // yields "JPG", then "jpg", which passes.
        String fileTyle = path.substring(path.lastIndexOf(".") + 1, path.length());
        if (null != fileTyle) {
            fileTyle = fileTyle.toLowerCase();
        }
        return "jpg".equals(fileTyle) || "png".equals(fileTyle) || "jpeg".equals(fileTyle)
                || "bmp".equals(fileTyle);
    }

    /**
     * 删除图片
     */
    private void deleteAndRefresh(String delSign, String imageFrame) {
        try {
            // A non-numeric or null index, or one outside the list, throws before any file is
            // deleted; the catch below only logs it, and the list stays unchanged.
            int position = Integer.valueOf(delSign);
            //删除图片
            String picPath = (String) mPhotoList.get(position).get("path");
            File file = new File(picPath);
            FileUtil.recursionDeleteFile(file);
            // The entry is removed only after the file is deleted, and showImage then shifts the
            // later photos down one tile.
            mPhotoList.remove(position);  //删除列表中删除图片的信息
            //重新加载
            showImage();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * @description  提交申请
     */
    private void createApplication() {
        // Sends the photo list, the logged-in station's code and name, the order number, and the
        // picked truck, trailer and driver data. It reads truckIdBean and driverInfoBean, which
        // are set only by the truck and driver picks or by the single-driver lookup.
        final DialogConnectionNew dialogConnectionNew = new DialogConnectionNew(this);
        dialogConnectionNew.setMessage("提交申请中");
        dialogConnectionNew.show();
        presenter.submitapplication(mPhotoList,
                AppConstant.getInstance().getUserInfo().getStationCode(),
                AppConstant.getInstance().getUserInfo().getStationName(),//登录账号所属网点编码、名称
                transportNo,//运输单号
                truckIdBean.getRouteAttr(),//线路属性
                truckIdBean.getCarAttributes(),//车辆属性
                driverInfoBean.getZteno(),
                "1",//是否换车
                etReasonsApplication.getText().toString() + "  " + cetApplyReason.getEtInputText().getText().toString(),//换车原因
                truckIdBean.getZvehtab(),//变更车牌号
                trailId == null ? "" : trailId.getZvehtab(),//变更挂车号
                driverInfoBean.getZtmdno(),//变更司机工号
                driverInfoBean.getZtmdnameDr(),//变更司机名称
                driverInfoBean.getPhoneNo(),//变更电话号码
                new ChangeCarDataBridge.IViewCallBack<JsonBase>() {
                    @Override
                    public void refreshUI(JsonBase data) {
                        // On success, the screen shows a toast and closes. On failure, it stays
                        // open so the user can submit again.
                        dialogConnectionNew.dismiss();
                        CenterToast.showToast(ApplyChangeCarActivity.this, 0, getResources().getString(R.string.common_submit_succeed));
                        finish();
                    }

                    @Override
                    public void requestFailed(String msg) {
                        dialogConnectionNew.dismiss();
                        CenterToast.showToast(ApplyChangeCarActivity.this, 0, msg);
                    }
                });
    }


}
