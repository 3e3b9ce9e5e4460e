/*
 * A driver fills in this screen to register a new truck or to edit an existing one. The fields are
 * carrier, logistics center, plate, rated load, model, class, production date, plate type, and up
 * to four document photos. Choices come back from RegistSearchActivity through onActivityResult
 * into the bean fields. Photos come from the camera or the album through PicOperator and are
 * stored in picsArray under the PIC_* keys. Text changes post a delayed checkInfo, which enables
 * the submit button only when the required data is present. Submitting uploads each locally taken
 * photo in key order, stores the returned URLs in savedUrl, and then commitTruckInfo sends
 * everything in one registCarInfo call.
 */
package com.mivaro.sntransports.acticity.register.driver;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.squareup.utils.DateTimeUtils;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.register.PicOperator;
import com.mivaro.sntransports.acticity.register.RegistSearchActivity;
import com.mivaro.sntransports.acticity.register.data.CarModelBean;
import com.mivaro.sntransports.acticity.register.data.CarrierBean;
import com.mivaro.sntransports.acticity.register.data.LogisticsCenterBean;
import com.mivaro.sntransports.acticity.register.data.PhotoBitmapBean;
import com.mivaro.sntransports.acticity.register.data.TruckClassBean;
import com.mivaro.sntransports.acticity.register.data.TruckClassData;
import com.mivaro.sntransports.acticity.register.data.TruckInfoShortCut;
import com.mivaro.sntransports.acticity.register.data.TruckPlateTypeBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.ActionSheetDialog;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.utils.AddWatermarkUtil;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.CollectionUtils;
import com.mivaro.sntransports.utils.FileUtil;
import com.mivaro.sntransports.utils.KeyboardStateObserver;
import com.mivaro.sntransports.utils.StringUtils;
import com.mivaro.sntransports.utils.photo.AlbumUtil;
import com.mivaro.sntransports.view.ClearEditText;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 车辆信息登记
 */
public class AddTruckActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    /**
     * Message code for the delayed validation. afterTextChanged removes any pending message with
     * this code before posting a new one, so only the latest change triggers checkInfo.
     */
    private static final int MSG_WHAT_CHECK = 0x3e9;
    /**
     * These four photo slot keys do two jobs. They key picsArray, picsPath and savedUrl, and they
     * are passed to PicOperator as the activity request codes, which lets onActivityResult send a
     * camera or album result back to the right slot.
     */
    private static final int PIC_TRUCK_LICENSE_FRONT = 0xff01;
    private static final int PIC_TRUCK_LICENSE_BACK = 0xff02;
    private static final int PIC_TRUCK_INSURANCE = 0xff03;
    private static final int PIC_TRUCK_TRANSPORT_LICENSE = 0xff04;
    /**
     * One request code covers every RegistSearchActivity launch. The "searchOption" extra echoed
     * in the result tells dealSearchResult which picker answered.
     */
    private static final int REQUEST_CODE_SEARCH = 1002;

    private ActionSheetDialog actionSheetDialog;
    private DialogConnectionNew dialogConnectionNew;
    private PicOperator mPicOperator;
    private IDataSource mDataSource;
    private RelativeLayout rlCarrierName;
    private TextView tvCarrierName;
    private RelativeLayout rlLogisticsCenter;
    private TextView tvLogisticsCenter;
    private RelativeLayout rlTruckLicenseFront;
    private ImageView ivTruckLicenseFront;
    private TextView tvTruckLicenseFrontText;
    private RelativeLayout rlTruckLicenseBack;
    private ImageView ivTruckLicenseBack;
    private TextView tvTruckLicenseBackText;
    private LinearLayout llTruckPlate;
    private LinearLayout llTruckPlate2;
    private TextView tvCarNumHeader;
    private TextView tvCarNumHeader2;
    private ClearEditText etCarNum;
    private RelativeLayout rlTruckLoad;
    private ClearEditText etTruckLoad;
    private RelativeLayout rlTruckType;
    private TextView etTruckType;
    private RelativeLayout rlProductionDate;
    private TextView etProductionDate;
    private RelativeLayout rlTruckPlateType;
    private TextView etTruckPlateType;
    private RelativeLayout rlTruckInsurance;
    private ImageView ivTruckInsurance;
    private TextView tvTruckInsuranceText;
    private RelativeLayout rlTransportLicenseFront;
    private ImageView ivTransportLicenseFront;
    private TextView tvTransportLicenseFrontText;
    private Button btnCreateTransportId;
    private RelativeLayout rlTruckClass;
    private TextView etTruckClass;

    private LinearLayout subBackTitle;
    private TextView subTitle;

    /**
     * Holds the photo for each slot key. SparseArray keeps its keys sorted, so valueAt order in
     * uploadPics is license front, license back, insurance, transport license.
     */
    private SparseArray<PhotoBitmapBean> picsArray;
    /**
     * Local file path per slot. For the camera it is set before launch; for the album it is
     * resolved from the returned Uri in saveLocalPic.
     */
    private SparseArray<String> picsPath;
    /**
     * Server URL per slot. In edit mode it is seeded from the existing truck info, each successful
     * upload overwrites its slot, and commitTruckInfo reads all four.
     */
    private SparseArray<String> savedUrl;
    /**
     * Records whether the last photo dialog chose the album (true) or the camera (false). One flag
     * is shared by all slots, so updateImage trusts the choice made just before the result
     * arrived.
     */
    private boolean localPic = false;
    /**
     * Set only in edit mode, when a photo result comes back OK. While it stays false, uploadPics
     * skips all uploads and submits the saved URLs.
     */
    private boolean picHasChanged = false;
    /**
     * Starts as "N" for a new truck and becomes "M" once setDefaultData has loaded an existing
     * one. The value is sent to the server and also makes onBackPressed ask for confirmation.
     */
    private String operationType = "N";

    private CarrierBean mCarrierBean;
    private LogisticsCenterBean mLogisticsCenterBean;
    private CarModelBean mCarModelBean;
    private TruckClassBean mTruckClassBean;
    private TruckPlateTypeBean mTruckPlateTypeBean;

    private ConstraintLayout clCarHeader;//车牌前缀输入
    private ConstraintLayout clCarNum;//车牌数字输入
    private ConstraintLayout clDimension;//尺寸
    private ImageView ivClearAllCars;
    /**
     * The plate character cells used in add mode, in display order. The prefix lives separately in
     * tvCarNumHeader2. For class "3" cell 5 shows a fixed "挂" and cell 6 is hidden, leaving five
     * typed characters.
     */
    private TextView[] cars;
    /**
     * truckId, carDoors, volum and cl_clzk are copied from the incoming truck info and passed back
     * unchanged in commitTruckInfo. They stay empty for a new truck.
     */
    private String truckId = "";
    private String carDoors = "";
    private String volum = "";
    private boolean isEdit = false;
    private String cl_clzk = "";

    /**
     * Counts finished Glide loads of restored photos. checkInfo runs once the count reaches 4, so
     * the button state accounts for every image that came back.
     */
    private int loadFlag = 0;

    @SuppressLint("HandlerLeak")
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT_CHECK:
                    checkInfo();
                    break;
            }
        }
    };
    /**
     * Position in picsArray for the upload chain. It is reset to 0 when submit is tapped and
     * advanced with ++index before each recursive uploadPics call.
     */
    private int index = 0;
    private LinearLayout llAllCars;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_truck_info);

        initView();
        initEvent();
        initData();
    }

    private void initView() {
        subBackTitle = findViewById(R.id.sub_back_title);
        subTitle = findViewById(R.id.sub_title);
        rlCarrierName = findViewById(R.id.rl_carrier_name);
        tvCarrierName = findViewById(R.id.tv_carrier_name);
        rlLogisticsCenter = findViewById(R.id.rl_logistics_center);
        tvLogisticsCenter = findViewById(R.id.et_logistics_center);
        rlTruckLicenseFront = findViewById(R.id.rl_truck_license_front);
        ivTruckLicenseFront = findViewById(R.id.iv_truck_license_front);
        tvTruckLicenseFrontText = findViewById(R.id.tv_truck_license_front_text);
        rlTruckLicenseBack = findViewById(R.id.rl_truck_license_back);
        ivTruckLicenseBack = findViewById(R.id.iv_truck_license_back);
        tvTruckLicenseBackText = findViewById(R.id.tv_truck_license_back_text);
        llTruckPlate = findViewById(R.id.ll_truck_plate);
        llTruckPlate2 = findViewById(R.id.ll_truck_plate2);
        tvCarNumHeader = findViewById(R.id.tv_car_num_header);
        tvCarNumHeader2 = findViewById(R.id.tv_car_num_header2);
        etCarNum = findViewById(R.id.et_car_num);
        rlTruckLoad = findViewById(R.id.rl_truck_load);
        etTruckLoad = findViewById(R.id.et_truck_load);

        rlTruckClass = findViewById(R.id.rl_truck_class);
        etTruckClass = findViewById(R.id.et_truck_class);

        rlTruckType = findViewById(R.id.rl_truck_type);
        etTruckType = findViewById(R.id.et_truck_type);
        rlProductionDate = findViewById(R.id.rl_production_date);
        etProductionDate = findViewById(R.id.et_production_date);
        rlTruckPlateType = findViewById(R.id.rl_truck_plate_type);
        etTruckPlateType = findViewById(R.id.et_truck_plate_type);
        rlTruckInsurance = findViewById(R.id.rl_truck_insurance);
        ivTruckInsurance = findViewById(R.id.iv_truck_insurance_front);
        tvTruckInsuranceText = findViewById(R.id.tv_truck_insurance_front_text);
        rlTransportLicenseFront = findViewById(R.id.rl_transport_license_front);
        ivTransportLicenseFront = findViewById(R.id.iv_transport_license_front);
        tvTransportLicenseFrontText = findViewById(R.id.tv_transport_license_front_text);
        btnCreateTransportId = findViewById(R.id.btn_create_transport_id);

        clCarHeader = findViewById(R.id.cl_car_header);
        clCarNum = findViewById(R.id.cl_car_num);
        clDimension = findViewById(R.id.cl_dimension);
        ivClearAllCars = findViewById(R.id.iv_clear_all_car);
        TextView car0 = findViewById(R.id.car_no_0);
        TextView car1 = findViewById(R.id.car_no_1);
        TextView car2 = findViewById(R.id.car_no_2);
        TextView car3 = findViewById(R.id.car_no_3);
        TextView car4 = findViewById(R.id.car_no_4);
        TextView car5 = findViewById(R.id.car_no_5);
        TextView car6 = findViewById(R.id.car_no_6);
        llAllCars = findViewById(R.id.ll_all_cars);

        // The array order fixes each cell's index, which setCarNos, setCarSelect and getCarNos
        // rely on when placing or reading characters.
        cars = new TextView[]{car0, car1, car2, car3, car4, car5, car6};
    }

    private void initEvent() {
        subBackTitle.setOnClickListener(AddTruckActivity.this);
        tvCarNumHeader.setOnClickListener(AddTruckActivity.this);
        tvCarNumHeader2.setOnClickListener(AddTruckActivity.this);
        etCarNum.setOnClickListener(AddTruckActivity.this);
        llAllCars.setOnClickListener(AddTruckActivity.this);

        rlCarrierName.setOnClickListener(AddTruckActivity.this);
        rlLogisticsCenter.setOnClickListener(AddTruckActivity.this);
        rlTruckLicenseFront.setOnClickListener(AddTruckActivity.this);
        rlTruckLicenseBack.setOnClickListener(AddTruckActivity.this);
        rlTruckType.setOnClickListener(AddTruckActivity.this);
        rlTruckClass.setOnClickListener(AddTruckActivity.this);
        rlProductionDate.setOnClickListener(AddTruckActivity.this);
        rlTruckPlateType.setOnClickListener(AddTruckActivity.this);
        rlTruckInsurance.setOnClickListener(AddTruckActivity.this);
        rlTransportLicenseFront.setOnClickListener(AddTruckActivity.this);
        btnCreateTransportId.setOnClickListener(AddTruckActivity.this);
        ivClearAllCars.setOnClickListener(AddTruckActivity.this);
        // The custom plate keyboards (clCarHeader for the prefix, clCarNum for the characters) are
        // dismissed when the system keyboard appears, so the two never overlap. Closing clCarNum
        // this way also runs the plate length check in hideCarNumKeyboard.
        KeyboardStateObserver.getKeyboardStateObserver(AddTruckActivity.this).setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShow() {
                if (clCarHeader.isShown()) {
                    clCarHeader.setVisibility(View.GONE);
                }
                if (clCarNum.isShown()) {
                    hideCarNumKeyboard();
                }
            }

            @Override
            public void onKeyboardHide() {

            }
        });

        // Every watcher routes into afterTextChanged. etTruckClass and the plate cells have no
        // watcher. For those, the photo handlers, clearAllCars and setCarNos call checkInfo
        // directly.
        tvCarrierName.addTextChangedListener(AddTruckActivity.this);
        tvLogisticsCenter.addTextChangedListener(AddTruckActivity.this);
        tvCarNumHeader.addTextChangedListener(AddTruckActivity.this);
        tvCarNumHeader2.addTextChangedListener(AddTruckActivity.this);
        etCarNum.addTextChangedListener(AddTruckActivity.this);
        etTruckLoad.addTextChangedListener(AddTruckActivity.this);
        etTruckType.addTextChangedListener(AddTruckActivity.this);
        etProductionDate.addTextChangedListener(AddTruckActivity.this);
        etTruckPlateType.addTextChangedListener(AddTruckActivity.this);
    }

    private void initData() {
        // Whether the title extra is present decides the mode. With no extra, the title defaults
        // to "新增车辆", isEdit is false, and the seven-cell plate row (llTruckPlate2) is shown. With
        // a title, the single plate text field is shown.
        String title = getIntent().getStringExtra("TITLE");
        subTitle.setText(TextUtils.isEmpty(title) ? "新增车辆" : title);

        isEdit = !StringUtils.isEmpty(title);
        if (isEdit) {
            llTruckPlate.setVisibility(View.VISIBLE);
            llTruckPlate2.setVisibility(View.GONE);
        } else {
            llTruckPlate.setVisibility(View.GONE);
            llTruckPlate2.setVisibility(View.VISIBLE);
        }

        // The arrays must exist before setDefaultData, which writes into savedUrl and, from the
        // Glide callbacks, into picsArray.
        picsArray = new SparseArray<>();
        picsPath = new SparseArray<>();
        // 服务端返回的URL
        savedUrl = new SparseArray<>();

        mPicOperator = new PicOperator(AddTruckActivity.this);
        mDataSource = new DataSource();
        dialogConnectionNew = new DialogConnectionNew(this);

        // A missing "TRUCK_INFO" extra makes setDefaultData return at once, leaving the add-mode
        // defaults and operationType "N".
        setDefaultData(getIntent().getParcelableExtra("TRUCK_INFO"));
    }

    /**
     * Rebuilds each selection bean from the flat fields of the existing truck. commitTruckInfo
     * then reads the same bean getters it would use after a fresh pick from the search screen.
     */
    private void setDefaultData(final TruckInfoShortCut truckInfo) {
        if (truckInfo == null) {
            return;
        }
        // Resets the counter before the four asynchronous image loads below start incrementing it.
        loadFlag = 0;
        cl_clzk = truckInfo.getZvehstat();
        carDoors = truckInfo.getCarDoors();
        volum = truckInfo.getVolum();
        truckId = truckInfo.getZvehid();

        mCarrierBean = new CarrierBean();
        mCarrierBean.setCysId(truckInfo.getLifnr());
        mCarrierBean.setCysName(truckInfo.getLfa1name1());
        // The carrier text is shown only when both id and name are present, but the bean is kept
        // either way. commitTruckInfo sends the id only when this text is non-empty.
        if (!TextUtils.isEmpty(mCarrierBean.getCysId()) && !TextUtils.isEmpty(mCarrierBean.getCysName())) {
            tvCarrierName.setText(mCarrierBean.getCysId() + mCarrierBean.getCysName());
        }
        mLogisticsCenterBean = new LogisticsCenterBean();
        mLogisticsCenterBean.setNodeId(truckInfo.getWerks());
        mLogisticsCenterBean.setNodeName(truckInfo.getOrgname());
        if (!TextUtils.isEmpty(mLogisticsCenterBean.getNodeId()) && !TextUtils.isEmpty(mLogisticsCenterBean.getNodeName())) {
            tvLogisticsCenter.setText(mLogisticsCenterBean.getNodeId() + mLogisticsCenterBean.getNodeName());
        }
        mCarModelBean = new CarModelBean();
        mCarModelBean.setZvech(truckInfo.getZvech());
        mCarModelBean.setZvedis(truckInfo.getZvedis());
        etTruckType.setText(mCarModelBean.getZvedis());
        etProductionDate.setText(truckInfo.getManufactureDate());
        etTruckLoad.setText(truckInfo.getMaxLoad());
        mTruckPlateTypeBean = new TruckPlateTypeBean();
        mTruckPlateTypeBean.setCode(truckInfo.getLicensePlateType());
        // The server sends only the plate type code, so the label is looked up in the resource
        // arrays. An unknown code gives an empty label, which then fails the plate type check in
        // checkInfo.
        mTruckPlateTypeBean.setDescription(getTruckPlateInfo(truckInfo.getLicensePlateType()));
        etTruckPlateType.setText(mTruckPlateTypeBean.getDescription());
        mTruckClassBean = new TruckClassBean();
        mTruckClassBean.setDescription(TruckClassData.getTruckClassName(truckInfo.getCarType()));
        mTruckClassBean.setCode(truckInfo.getCarType());

        // Class "3" (挂车, per the inline note) needs no carrier, so the picker is disabled. Class
        // "2" needs no model, so the model picker is disabled and the dimension block is hidden.
        if (StringUtils.equals("3", mTruckClassBean.getCode())) {  // 挂车无需选择客商
            rlCarrierName.setEnabled(false);
            tvCarrierName.setHint("无需选择");
        } else {
            rlCarrierName.setEnabled(true);
            tvCarrierName.setHint("请选择");
        }

        if (StringUtils.equals("2", mTruckClassBean.getCode())) {
            rlTruckType.setEnabled(false);
            etTruckType.setHint("无需选择");
            clDimension.setVisibility(View.GONE);
        } else {
            rlTruckType.setEnabled(true);
            etTruckType.setHint("请选择");
            clDimension.setVisibility(View.VISIBLE);
        }
        etTruckClass.setText(mTruckClassBean.getDescription());

        // A class "3" truck also cannot change its class here, which matches the rejection in
        // dealSearchResult for edit mode.
        if (StringUtils.equals("3", mTruckClassBean.getCode())) {
            rlTruckClass.setEnabled(false);
        } else {
            rlTruckClass.setEnabled(true);
        }


        // The plate of an existing truck is shown but cannot be edited.
        tvCarNumHeader.setEnabled(false);
        tvCarNumHeader2.setEnabled(false);
        etCarNum.setEnabled(false);

        // The stored plate is split into a one-character prefix and the rest. For example
        // "粤B12345" gives the prefix "粤" and the number "B12345".
        if (truckInfo.getZvehtab().length() > 0) {
            setCarHeader(truckInfo.getZvehtab().substring(0, 1));
        }

        if (truckInfo.getZvehtab().length() > 1) {
            setCarNos(truckInfo.getZvehtab().substring(1, truckInfo.getZvehtab().length()));
        }

        // Seeding savedUrl means that an unchanged photo is resubmitted as its existing URL
        // without a new upload.
        savedUrl.put(PIC_TRUCK_LICENSE_FRONT, truckInfo.getDrivingLicensesUrl1());//行驶证正页 url
        savedUrl.put(PIC_TRUCK_LICENSE_BACK, truckInfo.getDrivingLicensesUrl2());
        savedUrl.put(PIC_TRUCK_INSURANCE, truckInfo.getPolicyPhotoUrl());//保险单 url
        savedUrl.put(PIC_TRUCK_TRANSPORT_LICENSE, truckInfo.getRoadPermitPhotoUrl());//道路运输证 url

        // Loads a 200x100 thumbnail, skipping the memory cache. On success the bitmap is stored
        // with fromServer=true, so uploadPics skips it and clearBitMap does not recycle it.
        Glide.with(this)
                .load(truckInfo.getDrivingLicensesUrl1())//行驶证正页 url
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .skipMemoryCache(true)
                .override(200, 100)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        tvTruckLicenseFrontText.setVisibility(View.GONE);
                        ivTruckLicenseFront.setImageDrawable(getLayerDrawable(resource));

                        PhotoBitmapBean bitmapBean = new PhotoBitmapBean();
                        bitmapBean.setPicture(resource);
                        bitmapBean.setFromServer(true);
                        picsArray.put(AddTruckActivity.PIC_TRUCK_LICENSE_FRONT, bitmapBean);
                        loadFlag++;
                        if (loadFlag == 4) {
                            checkInfo();
                        }
                    }

                    // A failed front-license load still counts toward loadFlag. The toast appears
                    // only when a URL existed; an empty URL just means no photo was ever saved.
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        loadFlag++;
                        super.onLoadFailed(e, errorDrawable);
                        if (!TextUtils.isEmpty(truckInfo.getDrivingLicensesUrl1())) {
                            showToast(getApplicationContext(), Toast.LENGTH_SHORT, "行驶证正页加载失败", false);
                        }
                    }
                });

        // Same flow for the back page of the license, stored under PIC_TRUCK_LICENSE_BACK.
        Glide.with(this)
                .load(truckInfo.getDrivingLicensesUrl2())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .skipMemoryCache(true)
                .override(200, 100)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        tvTruckLicenseBackText.setVisibility(View.GONE);
                        ivTruckLicenseBack.setImageDrawable(getLayerDrawable(resource));

                        PhotoBitmapBean bitmapBean = new PhotoBitmapBean();
                        bitmapBean.setPicture(resource);
                        bitmapBean.setFromServer(true);
                        picsArray.put(AddTruckActivity.PIC_TRUCK_LICENSE_BACK, bitmapBean);
                        loadFlag++;
                        if (loadFlag == 4) {
                            checkInfo();
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        if (!TextUtils.isEmpty(truckInfo.getDrivingLicensesUrl2())) {
                            showToast(getApplicationContext(), Toast.LENGTH_SHORT, "实测长宽高加载失败", false);
                        }
                    }
                });


        // Same flow for the insurance policy photo. This is one of the two photos checkInfo
        // requires.
        Glide.with(this)
                .load(truckInfo.getPolicyPhotoUrl())//保险单 url
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .skipMemoryCache(true)
                .override(200, 100)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        tvTruckInsuranceText.setVisibility(View.GONE);
                        ivTruckInsurance.setImageDrawable(getLayerDrawable(resource));

                        PhotoBitmapBean bitmapBean = new PhotoBitmapBean();
                        bitmapBean.setPicture(resource);
                        bitmapBean.setFromServer(true);
                        picsArray.put(AddTruckActivity.PIC_TRUCK_INSURANCE, bitmapBean);
                        loadFlag++;
                        if (loadFlag == 4) {
                            checkInfo();
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        if (!TextUtils.isEmpty(truckInfo.getPolicyPhotoUrl())) {
                            showToast(getApplicationContext(), Toast.LENGTH_SHORT, "车辆保单加载失败", false);
                        }
                    }
                });


        // Same flow for the road transport license. checkInfo requires this photo when the plate
        // type is "黄牌".
        Glide.with(this)
                .load(truckInfo.getRoadPermitPhotoUrl())//道路运输证 url
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .skipMemoryCache(true)
                .override(200, 100)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        tvTransportLicenseFrontText.setVisibility(View.GONE);
                        ivTransportLicenseFront.setImageDrawable(getLayerDrawable(resource));

                        PhotoBitmapBean bitmapBean = new PhotoBitmapBean();
                        bitmapBean.setPicture(resource);
                        bitmapBean.setFromServer(true);
                        picsArray.put(AddTruckActivity.PIC_TRUCK_TRANSPORT_LICENSE, bitmapBean);
                        loadFlag++;
                        if (loadFlag == 4) {
                            checkInfo();
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        if (!TextUtils.isEmpty(truckInfo.getRoadPermitPhotoUrl())) {
                            showToast(getApplicationContext(), Toast.LENGTH_SHORT, "道路运输许可证加载失败", false);
                        }
                    }
                });
        // Set synchronously once the loads are started, before any of them finish. From here on
        // the screen counts as modifying an existing truck.
        operationType = "M";
    }

    /**
     * The two string arrays are parallel: the code at index i in truck_plate_type_code maps to the
     * label at index i in truck_plate_type. The method returns the label for the first matching
     * code, or "" if none matches. Both arrays are recycled in finally, so they are released on
     * either return path.
     */
    private String getTruckPlateInfo(String licensePlateType) {
        TypedArray drivingPermitTypedArray = getResources().obtainTypedArray(R.array.truck_plate_type);
        TypedArray exGenderTypedArray = getResources().obtainTypedArray(R.array.truck_plate_type_code);
        int length;
        if (drivingPermitTypedArray.length() == exGenderTypedArray.length()) {
            length = drivingPermitTypedArray.length();
        } else {
            length = Math.max(drivingPermitTypedArray.length(), exGenderTypedArray.length());
        }
        try {
            for (int i = 0; i < length; i++) {
                if (TextUtils.equals(licensePlateType, exGenderTypedArray.getString(i))) {
                    return drivingPermitTypedArray.getString(i);
                }
            }
            return "";
        } finally {
            drivingPermitTypedArray.recycle();
            exGenderTypedArray.recycle();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.sub_back_title:
                onBackPressed();
                break;
            case R.id.rl_carrier_name://客商名称
                intent.setClass(AddTruckActivity.this, RegistSearchActivity.class);
                intent.putExtra("searchOption", "DRIVER_SEARCH_CARRIER");
                startActivityForResult(intent, REQUEST_CODE_SEARCH);
                break;
            case R.id.rl_logistics_center://物流园区
                intent.setClass(AddTruckActivity.this, RegistSearchActivity.class);
                intent.putExtra("searchOption", "DRIVER_SEARCH_LOGISTICS");
                startActivityForResult(intent, REQUEST_CODE_SEARCH);
                break;
            case R.id.rl_truck_license_front://行驶证正页
                showPicDialog(PIC_TRUCK_LICENSE_FRONT);
                break;
            case R.id.rl_truck_license_back:
                showPicDialog(PIC_TRUCK_LICENSE_BACK);
                break;
            case R.id.rl_truck_type://车辆型号
                intent.setClass(AddTruckActivity.this, RegistSearchActivity.class);
                intent.putExtra("searchOption", "DRIVER_SEARCH_TRUCK_TYPE");
                // The search screen receives "1" when the current class text is "单车" and an empty
                // string for any other class.
                intent.putExtra("truck_type", "单车".equals(etTruckClass.getText().toString()) ? "1" : "");
                startActivityForResult(intent, REQUEST_CODE_SEARCH);
                break;
            case R.id.rl_production_date://出厂日期
                showTimeSelector();
                break;
            case R.id.rl_truck_plate_type://车牌类型
                intent.setClass(AddTruckActivity.this, RegistSearchActivity.class);
                intent.putExtra("searchOption", "DRIVER_SEARCH_TRUCK_PLATE_TYPE");
                startActivityForResult(intent, REQUEST_CODE_SEARCH);
                break;
            case R.id.rl_truck_class://车辆类别
                intent.setClass(AddTruckActivity.this, RegistSearchActivity.class);
                intent.putExtra("searchOption", "DRIVER_SEARCH_TRUCK_CLASS");
                startActivityForResult(intent, REQUEST_CODE_SEARCH);
                break;
            case R.id.rl_truck_insurance://保险单
                showPicDialog(PIC_TRUCK_INSURANCE);
                break;
            case R.id.rl_transport_license_front://道路运输证
                showPicDialog(PIC_TRUCK_TRANSPORT_LICENSE);
                break;
            // Submitting resets the upload position and shows progress before the chain starts.
            // uploadPics or commitTruckInfo will dismiss or replace this dialog.
            case R.id.btn_create_transport_id:
                index = 0;
                dialogConnectionNew.setMessage("上传图片中...");
                dialogConnectionNew.show();
                uploadPics(index);
                break;
            // The plate keyboards open only after a class is chosen, because the cell layout and
            // checkTruckPlate both depend on mTruckClassBean. Tapping the prefix toggles its panel
            // and always closes the character keyboard first.
            case R.id.tv_car_num_header: //修改车牌前缀
            case R.id.tv_car_num_header2: //修改车牌前缀
                if (mTruckClassBean == null) {
                    showToast(this, Toast.LENGTH_SHORT, "请先选择车辆类别", false);
                    return;
                }
                if (clCarHeader.isShown()) {
                    hideCarNumKeyboard();
                    clCarHeader.setVisibility(View.GONE);
                } else {
                    hideCarNumKeyboard();
                    clCarHeader.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.et_car_num: //修改车牌
            case R.id.ll_all_cars:
                if (mTruckClassBean == null) {
                    showToast(this, Toast.LENGTH_SHORT, "请先选择车辆类别", false);
                    return;
                }
                // Tapping the plate area toggles the character keyboard. Opening it hides the
                // prefix panel and highlights the next cell to fill.
                if (clCarNum.isShown()) {//键盘已弹出，收起键盘
                    hideCarNumKeyboard();
                    clCarHeader.setVisibility(View.GONE);
                } else {
                    clCarNum.setVisibility(View.VISIBLE);
                    clCarHeader.setVisibility(View.GONE);
                    setCarSelect();
                }
                break;
            // After the cells are cleared, setCarSelect highlights cell 0 again if the keyboard is
            // open.
            case R.id.iv_clear_all_car:
                clearAllCars();
                setCarSelect();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SEARCH:
                dealSearchResult(resultCode, data);
                break;
            case PIC_TRUCK_LICENSE_FRONT:
            case PIC_TRUCK_LICENSE_BACK:
            case PIC_TRUCK_INSURANCE:
            case PIC_TRUCK_TRANSPORT_LICENSE:
                updateImage(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if ("M".equals(operationType)) {
            DialogCommon dialogCommon = new DialogCommon(AddTruckActivity.this);
            dialogCommon.setMessage("资料尚未提交，确认退出？");
            dialogCommon.setPositiveButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
            dialogCommon.setNegativeButton("取消", null);
            dialogCommon.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mHander.removeMessages(MSG_WHAT_CHECK);
        super.onDestroy();
        // The picked bitmaps are released (restored ones belong to Glide's pool), and
        // PicOperator's temporary files are deleted when the screen closes.
        clearBitMap();
        mPicOperator.deleTempFiles();
    }

    /**
     * A cancelled camera or album result is ignored. Otherwise localPic, set when the option was
     * chosen, decides how the result is decoded.
     */
    private void updateImage(int flag, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }

        if (isEdit) {
            picHasChanged = true;
        }

        if (localPic) {
            dealPickedPhoto(flag, data);
        } else {
            dealTakenPhoto(flag);
        }
    }


    /**
     * 相机拍照
     */
    private void dealTakenPhoto(final int flag) {
        dialogConnectionNew.setMessage(getString(R.string.rg_loading_photo));
        dialogConnectionNew.show();
        Observable.create(new ObservableOnSubscribe<Bitmap>() {

            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                emitter.onNext(mPicOperator.getPhoto(picsPath.get(flag)));
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        // The bitmap is marked local so uploadPics will upload it and clearBitMap
                        // will recycle it. The album is refreshed so the new file shows up there.
                        PhotoBitmapBean bitmapBean = new PhotoBitmapBean();
                        bitmapBean.setPicture(bitmap);
                        bitmapBean.setFromServer(false);
                        picsArray.put(flag, bitmapBean);
                        mPicOperator.refreshAlbum(picsPath.get(flag));
                        refreshImage(flag);
                        dialogConnectionNew.dismiss();
                        checkInfo();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An undecodable photo arrives as an error (null is no valid item).
                        dialogConnectionNew.dismiss();
                        showToast(getApplicationContext(), Toast.LENGTH_SHORT, "照片不存在");
                    }
                });
    }


    /**
     * 从相册中选择照片，需要进行图片的存储
     */
    private void dealPickedPhoto(final int flag, final Intent data) {
        dialogConnectionNew.setMessage(getString(R.string.rg_loading_photo));
        dialogConnectionNew.show();
        Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                saveLocalPic(flag, data);
                emitter.onNext("");
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        refreshImage(flag);
                        dialogConnectionNew.dismiss();
                        checkInfo();
                    }
                });
    }

    /**
     * Shows the stored bitmap for the slot under the watermark overlay and hides the slot's
     * placeholder text. If the slot holds nothing, a toast is shown and the image is left
     * unchanged.
     */
    private void refreshImage(int flag) {
        if (picsArray.get(flag) == null) {
            showToast(getApplicationContext(), Toast.LENGTH_SHORT, "照片不存在");
            return;
        }
        switch (flag) {
            case PIC_TRUCK_LICENSE_FRONT:
                tvTruckLicenseFrontText.setVisibility(View.GONE);
                ivTruckLicenseFront.setImageDrawable(getLayerDrawable(picsArray.get(flag).getPicture()));
                break;
            case PIC_TRUCK_LICENSE_BACK:
                tvTruckLicenseBackText.setVisibility(View.GONE);
                ivTruckLicenseBack.setImageDrawable(getLayerDrawable(picsArray.get(flag).getPicture()));
                break;
            case PIC_TRUCK_INSURANCE:
                tvTruckInsuranceText.setVisibility(View.GONE);
                ivTruckInsurance.setImageDrawable(getLayerDrawable(picsArray.get(flag).getPicture()));
                break;
            case PIC_TRUCK_TRANSPORT_LICENSE:
                tvTransportLicenseFrontText.setVisibility(View.GONE);
                ivTransportLicenseFront.setImageDrawable(getLayerDrawable(picsArray.get(flag).getPicture()));
                break;
        }
    }

    /**
     * Handles keys from both custom keyboards. While the prefix panel is open, a key sets the
     * prefix and closes it. Otherwise a key is appended to the plate number, "I" and "O" are
     * ignored, "确定" closes the keyboard, and an ImageView key deletes the last character.
     */
    public void clickKey(View who) {
        if (clCarHeader.isShown()) {//更改车牌前缀
            if (who instanceof TextView) {
                TextView key = (TextView) who;
                setCarHeader(key.getText().toString());
                hideCarNumKeyboard();
                clCarHeader.setVisibility(View.GONE);
            }
        } else {//更改车牌号
            if (who instanceof TextView) {
                TextView key = (TextView) who;
                String text = key.getText().toString();
                if ("I".equals(text) || "O".equals(text)) {//过滤I O字符
                    return;
                }

                if ("确定".equals(text)) {
                    hideCarNumKeyboard();
                    clCarHeader.setVisibility(View.GONE);
                    return;
                }

                // getCarNos(false) leaves out the fixed "挂" cell, so the new character lands in
                // the next free cell. For example, cells "B","1","2" plus key "3" becomes "B123",
                // which setCarNos redraws.
                String carNoStr = getCarNos(false);
                setCarNos(carNoStr + key.getText());

            } else if (who instanceof ImageView) {//删除键
                String carNos = getCarNos(false);
                // Deleting drops the last typed character, so "B123" becomes "B12".
                setCarNos(StringUtils.substring(carNos, 0, StringUtils.length(carNos) - 1));
            }
        }

    }


    /**
     * A recursive chain over picsArray positions, and each upload callback continues it.
     * Server-loaded photos and empty slots are skipped; each local photo is watermarked, written
     * to a file and uploaded, and its URL is stored under the slot key. A failure dismisses the
     * dialog and stops the chain. For example, with local front and insurance photos: position 0
     * uploads the front, position 1 uploads the insurance, and then position 2 is past the size of
     * 2, so commitTruckInfo runs.
     */
    private void uploadPics(final int position) {
        if (isEdit && !picHasChanged) {
            commitTruckInfo();
            return;
        }
        if (position < picsArray.size()) {
            PhotoBitmapBean bitmapBean = picsArray.valueAt(position);
            if (bitmapBean != null) {
                if (bitmapBean.isFromServer()) {
                    uploadPics(++index);
                    return;
                }
                mDataSource.uploadPicPermanent(mPicOperator.getPhotoAsFile(AddWatermarkUtil.createWaterMaskText(this, bitmapBean.getPicture(),
                        getString(R.string.pic_water_mark_text))).getAbsolutePath(), new IOKHttpCallBack<ResponseBean<String>>() {
                    @Override
                    public void onSuccess(ResponseBean<String> result) {
                        if (result != null) {
                            if (TextUtils.equals("S", result.getReturnCode())) {
                                savedUrl.put(picsArray.keyAt(position), result.getReturnData());
                                uploadPics(++index);
                            } else {
                                dialogConnectionNew.dismiss();
                                showToast(getApplicationContext(), Toast.LENGTH_SHORT, result.getReturnMessage());
                            }
                        } else {
                            dialogConnectionNew.dismiss();
                            showToast(getApplicationContext(), Toast.LENGTH_SHORT, getString(R.string.request_response_error));
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        dialogConnectionNew.dismiss();
                        showToast(getApplicationContext(), Toast.LENGTH_SHORT, result);
                    }
                });
            } else {
                // An empty slot at the last position submits directly instead of recursing one
                // step further.
                if (position == picsArray.size() - 1) {
                    commitTruckInfo();
                } else {
                    uploadPics(++index);
                }
            }

        } else {
            commitTruckInfo();
        }
    }


    /**
     * Dismissing and showing the dialog again switches its message to "提交中...". The plate sent is
     * the prefix plus getCarNos(true), so a trailer's "挂" cell is included. Missing photo URLs go
     * as empty strings. Only a "S" return code ends the screen with RESULT_OK; any other outcome
     * keeps the form open for a retry.
     */
    private void commitTruckInfo() {
        dialogConnectionNew.dismiss();
        dialogConnectionNew.setMessage("提交中...");
        dialogConnectionNew.show();
        mDataSource.registCarInfo(AppConstant.getInstance().getUserInfo().getUserId(),
                StringUtils.isEmpty(tvCarrierName.getText()) ? "" : mCarrierBean.getCysId(),
                mLogisticsCenterBean.getNodeId(),
                TextUtils.isEmpty(savedUrl.get(PIC_TRUCK_LICENSE_FRONT)) ? "" : savedUrl.get(PIC_TRUCK_LICENSE_FRONT),
                TextUtils.isEmpty(savedUrl.get(PIC_TRUCK_LICENSE_BACK)) ? "" : savedUrl.get(PIC_TRUCK_LICENSE_BACK),
                getCarHeader() + getCarNos(true),
                mCarModelBean == null ? "" : mCarModelBean.getZvedis(),
                mCarModelBean == null ? "" : mCarModelBean.getZvech(),
                etTruckLoad.getText().toString(),
                etProductionDate.getText().toString(),
                TextUtils.isEmpty(savedUrl.get(PIC_TRUCK_INSURANCE)) ? "" : savedUrl.get(PIC_TRUCK_INSURANCE),
                mTruckPlateTypeBean.getCode(),
                TextUtils.isEmpty(savedUrl.get(PIC_TRUCK_TRANSPORT_LICENSE)) ? "" : savedUrl.get(PIC_TRUCK_TRANSPORT_LICENSE),
                operationType, truckId, mTruckClassBean.getCode(),
                carDoors, volum, cl_clzk, new IOKHttpCallBack<JsonBase>() {
                    @Override
                    public void onSuccess(JsonBase result) {
                        dialogConnectionNew.dismiss();
                        if (result != null) {
                            if (TextUtils.equals("S", result.getReturnCode())) {
                                if (isEdit) {
                                    picHasChanged = false;
                                }
                                showToast(getApplicationContext(), Toast.LENGTH_SHORT, "提交成功");
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                showToast(getApplicationContext(), Toast.LENGTH_SHORT, result.getReturnMessage());
                            }

                        } else {
                            showToast(getApplicationContext(), Toast.LENGTH_SHORT, getString(R.string.request_response_error));
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        dialogConnectionNew.dismiss();
                        showToast(getApplicationContext(), Toast.LENGTH_SHORT, result);
                    }
                });
    }

    /**
     * Enables submit when every required field is filled. Class "3" skips the carrier and class
     * "2" skips the model. The plate needs a prefix, characters and a valid length, and the
     * license front and insurance photos must be present. For the "黄牌" plate type the transport
     * license photo is also required, and a toast asks for it when it is missing.
     */
    private void checkInfo() {
        if ((StringUtils.equals("3", mTruckClassBean == null ? "" : mTruckClassBean.getCode()) || !TextUtils.isEmpty(tvCarrierName.getText().toString())) //客商名称
                && !TextUtils.isEmpty(tvLogisticsCenter.getText().toString()) //物流园区
                && !TextUtils.isEmpty(getCarHeader()) && !TextUtils.isEmpty(getCarNos(true))//车牌号
                && checkTruckPlate()
                && !TextUtils.isEmpty(etTruckLoad.getText().toString()) //额定载重
                && (StringUtils.equals("2", mTruckClassBean == null ? "" : mTruckClassBean.getCode()) || !TextUtils.isEmpty(etTruckType.getText().toString()))//车辆型号
                && !TextUtils.isEmpty(etTruckClass.getText().toString()) //车辆类别
                && !TextUtils.isEmpty(etProductionDate.getText().toString())//出厂日期
                && !TextUtils.isEmpty(etTruckPlateType.getText().toString())//车牌类型
                && picsArray.get(PIC_TRUCK_LICENSE_FRONT) != null//行驶证正页
                && picsArray.get(PIC_TRUCK_INSURANCE) != null) {//保险单
            if (TextUtils.equals(etTruckPlateType.getText(), "黄牌")) {
                if (picsArray.get(PIC_TRUCK_TRANSPORT_LICENSE) != null) {
                    btnCreateTransportId.setEnabled(true);
                } else {
                    btnCreateTransportId.setEnabled(false);
                    showToast(this, Toast.LENGTH_SHORT, "请上传道路运输许可证");
                }
            } else {
                btnCreateTransportId.setEnabled(true);
            }
        } else {
            btnCreateTransportId.setEnabled(false);
        }
    }

    /**
     * The echoed searchOption picks which bean to replace. A null "selectData" sets the bean to
     * null but leaves the old text on screen.
     */
    private void dealSearchResult(int resultCode, Intent data) {
        if (resultCode != RESULT_OK || data == null)
            return;
        String searchOption = data.getStringExtra("searchOption");
        switch (searchOption) {
            case "DRIVER_SEARCH_CARRIER":
                mCarrierBean = data.getParcelableExtra("selectData");
                if (mCarrierBean != null) {
                    tvCarrierName.setText(mCarrierBean.getCysId() + mCarrierBean.getCysName());
                }
                break;
            case "DRIVER_SEARCH_LOGISTICS":
                mLogisticsCenterBean = data.getParcelableExtra("selectData");
                if (mLogisticsCenterBean != null) {
                    tvLogisticsCenter.setText(mLogisticsCenterBean.getNodeId() + mLogisticsCenterBean.getNodeName());
                }
                break;
            case "DRIVER_SEARCH_TRUCK_TYPE":
                mCarModelBean = data.getParcelableExtra("selectData");
                if (mCarModelBean != null) {
                    etTruckType.setText(mCarModelBean.getZvedis());
                }
                break;
            case "DRIVER_SEARCH_TRUCK_PLATE_TYPE":
                mTruckPlateTypeBean = data.getParcelableExtra("selectData");
                if (mTruckPlateTypeBean != null) {
                    etTruckPlateType.setText(mTruckPlateTypeBean.getDescription());
                }
                break;
            case "DRIVER_SEARCH_TRUCK_CLASS":
                TruckClassBean temp = data.getParcelableExtra("selectData");
                if (temp != null) {
                    // In edit mode, switching to class "3" is refused and the current class is
                    // kept.
                    if (isEdit && StringUtils.equals("3", temp.getCode())) {
                        showToast(this, Toast.LENGTH_SHORT, "挂车车牌不允许变更车辆类别", false);
                        return;
                    }
                    mTruckClassBean = temp;
                    // In add mode, a class change clears the plate, because the cell count and
                    // length rule depend on the class. Passing false to hideCarNumKeyboard avoids
                    // a length warning for the now-empty plate.
                    if (!isEdit) {
                        setCarHeader("");
                        setCarNos("");
                        clearAllCars();
                        hideCarNumKeyboard(false);
                    }

                    etTruckClass.setText(mTruckClassBean.getDescription());
                    if (StringUtils.equals("3", mTruckClassBean.getCode())) {
                        rlCarrierName.setEnabled(false);
                        tvCarrierName.setHint("无需选择");
                        tvCarrierName.setText("");
                    } else {
                        rlCarrierName.setEnabled(true);
                        tvCarrierName.setHint("请选择");
                        if (mCarrierBean != null) {
                            tvCarrierName.setText(mCarrierBean.getCysId() + mCarrierBean.getCysName());
                        }
                    }

                    // The model text is cleared in both branches, so the user must pick the model
                    // again before checkInfo passes. Class "2" also drops the model bean, so empty
                    // values are submitted.
                    if (StringUtils.equals("2", mTruckClassBean.getCode())) {
                        mCarModelBean = null;
                        rlTruckType.setEnabled(false);
                        etTruckType.setHint("无需选择");
                        etTruckType.setText("");
                        clDimension.setVisibility(View.GONE);
                    } else {
                        rlTruckType.setEnabled(true);
                        etTruckType.setHint("请选择");
                        etTruckType.setText("");
                        clDimension.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    /**
     * Blanks and deselects every cell, hides the clear icon, and revalidates so the submit button
     * turns off for the empty plate.
     */
    private void clearAllCars() {
        if (CollectionUtils.isEmpty(cars)) {
            return;
        }
        for (TextView car : cars) {
            car.setText("");
            car.setSelected(false);
        }
        ivClearAllCars.setVisibility(View.GONE);
        checkInfo(); // 车牌为空
    }

    /**
     * 设置车牌前缀
     */
    private void setCarHeader(String s) {
        if (isEdit) {
            tvCarNumHeader.setText(s);
        } else {
            tvCarNumHeader2.setText(s);
        }
    }

    private String getCarHeader() {
        if (isEdit) {
            return tvCarNumHeader.getText().toString();
        } else {
            return tvCarNumHeader2.getText().toString();
        }
    }

    /**
     * 设置车牌后续
     */
    private void setCarNos(String s) {
        if (isEdit) {
            etCarNum.setText(s);

        } else {//清空车牌 、 车牌后续/更新 -- 车牌后续
            if (CollectionUtils.isEmpty(cars)) {
                return;
            }
            s = StringUtils.replaceAll(s, "挂", "");
            boolean isGua = mTruckClassBean != null && StringUtils.equals("3", mTruckClassBean.getCode());
            int length;
            if (isGua) {
                // The cell styling is reapplied on each call because the class can change between
                // calls.
                cars[6].setVisibility(View.GONE);
                cars[5].setText("挂");
                cars[5].setBackgroundColor(Color.TRANSPARENT);
                length = 5;
            } else {
                cars[6].setVisibility(View.VISIBLE);
                cars[5].setBackgroundResource(R.drawable.bg_car_no);
                length = 7;
            }
            if (StringUtils.isEmpty(s)) {
                clearAllCars();
                setCarSelect();
                return;
            }
            ivClearAllCars.setVisibility(View.VISIBLE);
            int newLength = s.length();
            if (newLength > length) {
                return;
            } else {
                for (TextView car : cars) {
                    car.setText("");
                }
                for (int i = 0; i < newLength; i++) {
                    cars[i].setText("" + s.charAt(i));
                }

                // The blanking loop above also cleared cell 5, so the trailer marker is put back
                // before the highlight and validation run.
                if (isGua) {
                    cars[5].setText("挂");
                    cars[5].setBackgroundColor(Color.TRANSPARENT);
                }
                setCarSelect();

                checkInfo();
            }
        }
    }

    /**
     * Deselects every cell and, while the character keyboard is open, highlights the next cell to
     * fill. For a non-trailer, "B12" (length 3) highlights cell 3, and a full seven characters
     * keeps cell 6 highlighted. With the keyboard hidden, no cell stays selected.
     */
    private void setCarSelect() {
        if (CollectionUtils.isEmpty(cars) || isEdit) {
            return;
        }
        boolean isGua = mTruckClassBean != null && StringUtils.equals("3", mTruckClassBean.getCode());
        int length;
        if (isGua) {
            cars[6].setVisibility(View.GONE);
            cars[5].setText("挂");
            cars[5].setBackgroundColor(Color.TRANSPARENT);
            length = 5;
        } else {
            cars[6].setVisibility(View.VISIBLE);
            cars[5].setBackgroundResource(R.drawable.bg_car_no);

            length = 7;
        }

        for (TextView car : cars) {
            car.setSelected(false);
        }

        if (!clCarNum.isShown()) {
            return;
        }

        String str = getCarNos(false);
        if (StringUtils.isEmpty(str)) {
            if (clCarNum.isShown()) {//键盘已弹出
                cars[0].setSelected(true);
            }
        } else {
            int newLength = str.length();
            if (newLength < length) {
                cars[newLength].setSelected(true);
            } else if (clCarNum.isShown()) {
                cars[length - 1].setSelected(true);
            }
        }
    }

    /**
     * With isCheck true the "挂" cell is included, giving the full plate for submission and length
     * checks. With false it is left out, for editing. For example, trailer cells "A1234挂" give
     * "A1234挂" (length 6) or "A1234".
     */
    private String getCarNos(boolean isCheck) {
        if (isEdit) {
            return etCarNum.getText().toString();
        } else {
            if (CollectionUtils.isEmpty(cars)) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (TextView car : cars) {
                CharSequence carText = car.getText();
                if (isCheck) {
                    sb.append(carText);
                } else {
                    if (!"挂".equals(carText)) {
                        sb.append(carText);
                    }
                }
            }
            return sb.toString();
        }
    }

    /**
     * Opens a year-month-day picker that starts on today and ranges from 1970-01-01 to today. The
     * chosen date is formatted into the production date field, whose watcher then schedules
     * checkInfo.
     */
    private void showTimeSelector() {
        Calendar selectedDate = Calendar.getInstance();//系统当前时间

        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();

        // Calendar months are zero-based, so 0 here means January.
        startDate.set(1970, 0, 1);
        endDate.set(Calendar.getInstance(Locale.CHINA).get(Calendar.YEAR)
                , Calendar.getInstance(Locale.CHINA).get(Calendar.MONTH)
                , Calendar.getInstance(Locale.CHINA).get(Calendar.DATE));

        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                etProductionDate.setText(DateTimeUtils.formatDate(date));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTitleSize(20)
                .setTitleText("")
                .setOutSideCancelable(false)
                .isCyclic(false)// 设置是否循环滚动
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(0xff007AFF)//确定按钮文字颜色
                .setCancelColor(0xff007AFF)//取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)//标题背景颜色
                .setBgColor(0xffffffff)//滚轮背景颜色
                .setDate(selectedDate)// 选中当前时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "秒")//年月日时分秒单位
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build();
        pvTime.show();
    }

    /**
     * 上传照片方式选择
     */
    private void showPicDialog(final int flag) {
        actionSheetDialog = new ActionSheetDialog(this).builder().setCancelable(false)
                .setCanceledOnTouchOutside(true).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {

                                localPic = false;
                                picsPath.put(flag, FileUtil.getPhotopath());
                                mPicOperator.takePhoto(picsPath.get(flag), flag);
                            }
                        }).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        localPic = true;
                        mPicOperator.openPhotoAlbum(flag);
                    }
                });
        actionSheetDialog.show();
    }

    /**
     * 保存从相册选择的照片
     */
    private void saveLocalPic(int flag, Intent data) {

        Uri originalUri = data.getData();        //获得图片的uri

        String photoContentPath = AlbumUtil.isContent(this, originalUri);
        if (!TextUtils.isEmpty(photoContentPath)) {
            picsPath.put(flag, photoContentPath);
        } else {
            String photoPath = AlbumUtil.getPath(this, originalUri);
            picsPath.put(flag, photoPath);
        }
        PhotoBitmapBean bitmapBean = new PhotoBitmapBean();
        bitmapBean.setFromServer(false);
        bitmapBean.setPicture(mPicOperator.getPhoto(picsPath.get(flag)));
        picsArray.put(flag, bitmapBean);
    }

    /**
     * Draws the photo as layer 0 with the watermark drawable layer on top. The watermark is inset
     * 30 px on the left and right and 70 px on the top and bottom inside the drawable's bounds.
     */
    private LayerDrawable getLayerDrawable(Bitmap rawBitmap) {
        Drawable[] layers = new Drawable[2];
        layers[1] = getResources().getDrawable(R.drawable.ic_shuiying00);
        layers[0] = new BitmapDrawable(getResources(), rawBitmap);

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setLayerInset(1, 30, 70, 30, 70);
        return layerDrawable;
    }

    /**
     * activity destroy 时清空bitmap，主动释放PhotoBitmapBean持有Bitmap的内存
     */
    private void clearBitMap() {
        for (int i = 0; i < picsArray.size(); i++) {
            if (picsArray.valueAt(i) != null && !picsArray.valueAt(i).isFromServer()) {
                picsArray.valueAt(i).getPicture().recycle();
            }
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
        Message msg = mHander.obtainMessage();
        mHander.removeMessages(MSG_WHAT_CHECK);
        msg.what = MSG_WHAT_CHECK;
        mHander.sendMessageDelayed(msg, 500);
    }

    private void hideCarNumKeyboard() {
        hideCarNumKeyboard(true);
    }

    /**
     * Hiding the panel before setCarSelect means every cell ends up deselected. For an existing
     * trailer in edit mode, a missing "挂" suffix is appended. If the plate is non-empty but fails
     * checkTruckPlate, a length warning appears unless showErrorTips is false.
     */
    private void hideCarNumKeyboard(boolean showErrorTips) {
        clCarNum.setVisibility(View.GONE);
        setCarSelect();

        String carNo = getCarNos(true);
        if (mTruckClassBean != null && StringUtils.equals("3", mTruckClassBean.getCode()) && isEdit) {//挂车车牌

            if (!StringUtils.isEmpty(carNo) && !StringUtils.endsWith(carNo, "挂")) {
                setCarNos(StringUtils.join(new String[]{carNo, "挂"}));
            }
        }

        if (carNo.length() > 0 && !checkTruckPlate() && showErrorTips) {
            showToast(this, Toast.LENGTH_SHORT, "请检查车牌号长度", true);
        }
    }

    /**
     * Checks only the characters after the prefix, counting the "挂" cell. Classes "1" and "2"
     * accept 6 or 7 characters; class "3" accepts exactly 6 (five typed plus "挂"). Any other code
     * fails.
     */
    private boolean checkTruckPlate() {
        String carNo = getCarNos(true);
        int carLength = StringUtils.length(carNo);

        switch (mTruckClassBean.getCode()) {
            case "1":
            case "2"://6位或7位
                return carLength == 6 || carLength == 7;
            case "3"://挂车是6位
                return carLength == 6;
        }
        return false;
    }

}
