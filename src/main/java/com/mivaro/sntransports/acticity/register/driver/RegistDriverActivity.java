/*
 * Driver certification screen: it collects carrier, logistics centre, ID name and number and up to
 * five document photos, uploads the photos, then submits everything and returns to login. When the
 * intent carries an existing user record, setDefaultData fills in the form and loads the photos
 * from the server. Those photos are marked as server photos so they are not uploaded again, and
 * the submission switches to modify mode. Photos come from the system camera, a crop camera for
 * the two ID sides, or the album; each result is decoded off the main thread, stored in picsArray
 * under its type constant and shown with a watermark layer. A text or photo change reruns
 * checkInfo, which gates the submit button, and submitting walks picsArray in key order, uploading
 * local photos into savedUrl before commitInfo sends the form.
 */
package com.mivaro.sntransports.acticity.register.driver;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.login.LoginActivity;
import com.mivaro.sntransports.acticity.register.CameraCropActivity;
import com.mivaro.sntransports.acticity.register.PicOperator;
import com.mivaro.sntransports.acticity.register.RegistSearchActivity;
import com.mivaro.sntransports.acticity.register.data.CarrierBean;
import com.mivaro.sntransports.acticity.register.data.IdInfoBean;
import com.mivaro.sntransports.acticity.register.data.LoginInfoBean;
import com.mivaro.sntransports.acticity.register.data.LogisticsCenterBean;
import com.mivaro.sntransports.acticity.register.data.PhotoBitmapBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.bean.UserInfo;
import com.mivaro.sntransports.dialog.ActionSheetDialog;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.utils.AddWatermarkUtil;
import com.mivaro.sntransports.utils.FileUtil;
import com.mivaro.sntransports.utils.logs.LogUtils;
import com.mivaro.sntransports.utils.photo.AlbumUtil;
import com.mivaro.sntransports.view.ClearEditText;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 司机注册信息界面
 */
public class RegistDriverActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    //身份证头像面
    public static final int PIC_ID_FRONT = 0xff01;
    //身份证国徽面
    public static final int PIC_ID_BACK = 0xff02;
    //驾驶证正页
    public static final int PIC_DRIVER_LICENSE_FRONT = 0xff03;
    //驾驶证副页
    public static final int PIC_DRIVER_LICENSE_BACK = 0xff04;
    //从业资格证
    public static final int PIC_WORK_LICENSE = 0xff05;
    //从业资格证2
    public static final int PIC_WORK_LICENSE2 = 0xff06;
    //从业资格证3
    public static final int PIC_WORK_LICENSE3 = 0xff07;
    //返回按钮布局
    private LinearLayout subBackTitle;
    //承运商名称
    private RelativeLayout rlCarrierName;
    //承运商名称
    private TextView tvCarrierName;
    //物流中心
    private RelativeLayout rlLogisticsCenter;
    //物流中心
    private TextView tvLogisticsCenter;
    //身份证头像面
    private RelativeLayout rlIdFront;
    //身份证头像面
    private ImageView ivIdFront;
    //身份证头像面文字
    private TextView tvIdFrontText;
    //身份证国徽面
    private RelativeLayout rlIdBack;
    //身份证国徽面
    private ImageView ivIdBack;
    //身份证国徽面文字
    private TextView tvIdBackText;
    //身份证姓名
    private ClearEditText etIdName;
    //身份证号码
    private ClearEditText etIdNumber;
    //驾驶证正页
    private RelativeLayout rlDriverLicenseFront;
    //驾驶证正页
    private ImageView ivDriverLicenseFront;
    //驾驶证正页文字
    private TextView tvDriverLicenseFrontText;
    //驾驶证副页
    private RelativeLayout rlDriverLicenseBack;
    //驾驶证副页
    private ImageView ivDriverLicenseBack;
    //驾驶证副页文字
    private TextView tvDriverLicenseBackText;
    //从业资格证
    private RelativeLayout rlWorkLicenseFront;
    //从业资格证
    private ImageView ivWorkLicenseFront;
    //从业资格证文字
    private TextView tvWorkLicenseFrontText;
    //立即认证账号与创建ID账号
    private RadioButton rbAuthNow;
    //创建司机ID/提交认证按钮
    private Button btnCreateTransportId;
    /**
     * Camera-or-album sheet; showPicDialog builds a new one on every tap and keeps the latest
     * here.
     */
    private ActionSheetDialog actionSheetDialog;
    //是否来源于本地相册
    private boolean localPic = false;
    /**
     * One progress dialog shared by photo decoding, OCR, upload and submit; callers change its
     * message and show it again, which is why several steps dismiss it before setting new text.
     */
    private DialogConnectionNew dialogConnectionNew;
    //当前上传的图片下标
    private int index = 0;
    //保存图片的path
    private SparseArray<String> picsPath;
    //按图片类型保存的照片
    private SparseArray<PhotoBitmapBean> picsArray;
    /**
     * Server URL per photo type. Prefill puts the stored URLs here and each successful upload
     * overwrites its entry; commitInfo reads photo URLs only from this map.
     */
    private SparseArray<String> savedUrl;
    /**
     * Network facade for upload, OCR and registration calls, created in initData.
     */
    private IDataSource dataSource;

    /**
     * Message code for the debounced completeness check that afterTextChanged posts.
     */
    private static final int MSG_WHAT_CHECK = 1001;
    /**
     * Selected carrier; set by prefill or by the carrier search result, and its cysId is sent on
     * submit.
     */
    private CarrierBean mCarrierBean;
    /**
     * Selected logistics centre; set by prefill or by the logistics search result, and its nodeId
     * is sent on submit.
     */
    private LogisticsCenterBean mLogisticsCenterBean;
    /**
     * Camera and album helper; the temp files it creates are deleted in onDestroy.
     */
    private PicOperator mPicOperator;
    /**
     * Account data from the REGISTER_INFO extra; commitInfo takes phone and pwd from it, and
     * setDefaultData does nothing while it is null.
     */
    private LoginInfoBean userInfo;
    /**
     * Empty for a new registration; setDefaultData replaces it with the record's getZtmdNo value.
     */
    private String pqrybh = "";//人员标识（注册时不传）
    /**
     * Created on the main thread while the activity is constructed, so it delivers on the main
     * looper and checkInfo can touch views directly.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the debounce message is handled; any other code is ignored.
            if (msg.what == MSG_WHAT_CHECK) {
                checkInfo();
            }
        }
    };
    /**
     * Submission mode sent to registDriverInfo: it starts as N and becomes M once setDefaultData
     * has filled the form from an existing record.
     */
    private String operationType = "N";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_driver_info);

        // initView must run first, because initEvent and initData both use the views it looks up.
        initView();
        initEvent();
        // initData may call setDefaultData, whose setText calls hit the watchers initEvent has
        // just added, so prefilling also posts the debounced check.
        initData();
    }

    /**
     * Looks up every view field in activity_regist_driver_info and creates the progress dialog;
     * listeners are attached later in initEvent.
     */
    private void initView() {
        subBackTitle = (LinearLayout) findViewById(R.id.sub_back_title);
        rlCarrierName = (RelativeLayout) findViewById(R.id.rl_carrier_name);
        tvCarrierName = (TextView) findViewById(R.id.tv_carrier_name);
        rlLogisticsCenter = (RelativeLayout) findViewById(R.id.rl_logistics_center);
        tvLogisticsCenter = (TextView) findViewById(R.id.et_logistics_center);
        rlIdFront = (RelativeLayout) findViewById(R.id.rl_id_front);
        ivIdFront = (ImageView) findViewById(R.id.iv_id_front);
        tvIdFrontText = (TextView) findViewById(R.id.tv_id_front_text);
        rlIdBack = (RelativeLayout) findViewById(R.id.rl_id_back);
        ivIdBack = (ImageView) findViewById(R.id.iv_id_back);
        tvIdBackText = (TextView) findViewById(R.id.tv_id_back_text);
        etIdName = (ClearEditText) findViewById(R.id.et_id_name);
        etIdNumber = (ClearEditText) findViewById(R.id.et_id_number);
        rlDriverLicenseFront = (RelativeLayout) findViewById(R.id.rl_driver_license_front);
        ivDriverLicenseFront = (ImageView) findViewById(R.id.iv_driver_license_front);
        tvDriverLicenseFrontText = (TextView) findViewById(R.id.tv_driver_license_front_text);
        rlDriverLicenseBack = (RelativeLayout) findViewById(R.id.rl_driver_license_back);
        ivDriverLicenseBack = (ImageView) findViewById(R.id.iv_driver_license_back);
        tvDriverLicenseBackText = (TextView) findViewById(R.id.tv_driver_license_back_text);
        rlWorkLicenseFront = (RelativeLayout) findViewById(R.id.rl_work_license_front);
        ivWorkLicenseFront = (ImageView) findViewById(R.id.iv_work_license_front);
        tvWorkLicenseFrontText = (TextView) findViewById(R.id.tv_work_license_front_text);
        rbAuthNow = (RadioButton) findViewById(R.id.rb_auth_now);
        btnCreateTransportId = (Button) findViewById(R.id.btn_create_transport_id);

        // Created once and reused by every progress step.
        dialogConnectionNew = new DialogConnectionNew(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent is created for every click, but only the two search branches fill it in and
        // use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            // Submit resets index and starts the upload walk at position 0; commitInfo runs only
            // when the walk finishes, and any upload error stops it with the dialog dismissed.
            case R.id.btn_create_transport_id:
                //提交用户信息
                index = 0;
                dialogConnectionNew.setMessage("上传图片中...");
                dialogConnectionNew.show();
                uploadPics(index);
                break;
            case R.id.sub_back_title:
                finish();
                break;
            case R.id.rl_logistics_center:
                intent.setClass(this, RegistSearchActivity.class);
                intent.putExtra("searchOption", "DRIVER_SEARCH_LOGISTICS");
                // Both search screens share request code 1002; dealSearchResult tells them apart
                // by the searchOption extra that comes back.
                startActivityForResult(intent, 1002);
                break;
            case R.id.rl_carrier_name:
                intent.setClass(this, RegistSearchActivity.class);
                intent.putExtra("searchOption", "DRIVER_SEARCH_CARRIER");
                startActivityForResult(intent, 1002);
                break;
            // Each tile passes its type constant, which goes to the camera or album launch as the
            // request code and comes back to onActivityResult; work licence pages 2 and 3 have no
            // tile.
            case R.id.rl_id_front:
                showPicDialog(PIC_ID_FRONT);
                break;
            case R.id.rl_id_back:
                showPicDialog(PIC_ID_BACK);
                break;
            case R.id.rl_driver_license_front:
                showPicDialog(PIC_DRIVER_LICENSE_FRONT);
                break;
            case R.id.rl_driver_license_back:
                showPicDialog(PIC_DRIVER_LICENSE_BACK);
                break;
            case R.id.rl_work_license_front:
                showPicDialog(PIC_WORK_LICENSE);
                break;
            default:
                break;
        }
    }

    /**
     * Sends every clickable area to onClick and lets the four text inputs trigger the debounced
     * check in afterTextChanged.
     */
    private void initEvent() {
        subBackTitle.setOnClickListener(this);
        rlCarrierName.setOnClickListener(this);
        rlLogisticsCenter.setOnClickListener(this);
        rlIdFront.setOnClickListener(this);
        rlIdBack.setOnClickListener(this);
        rlDriverLicenseFront.setOnClickListener(this);
        rlDriverLicenseBack.setOnClickListener(this);
        rlWorkLicenseFront.setOnClickListener(this);
        btnCreateTransportId.setOnClickListener(this);

        // Carrier and logistics texts change only through setText, but the watcher still fires
        // then, which is how a search result re-evaluates the button.
        tvCarrierName.addTextChangedListener(this);
        tvLogisticsCenter.addTextChangedListener(this);
        etIdName.addTextChangedListener(this);
        etIdNumber.addTextChangedListener(this);
    }

    /**
     * Sets the title and button label, creates the three photo maps and reads the two intent
     * extras; the maps must exist before setDefaultData fills savedUrl and, through Glide
     * callbacks, picsArray.
     */
    private void initData() {
        ((TextView) findViewById(R.id.center_title)).setText("司机认证");
        btnCreateTransportId.setText("提交");
        picsArray = new SparseArray<>();
        picsPath = new SparseArray<>();
        savedUrl = new SparseArray<>();

        mPicOperator = new PicOperator(this);
        // Read before setDefaultData, which returns early when it is null.
        userInfo = getIntent().getParcelableExtra("REGISTER_INFO");
        dataSource = new DataSource();
        // When REGIST_USER_INFO is absent, setDefaultData returns at once and operationType stays
        // N.
        setDefaultData((UserInfo) getIntent().getParcelableExtra("REGIST_USER_INFO"));
    }

    InputFilter typeFilter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            Pattern p = Pattern.compile("[\u4e00-\u9fa5]+");
            Matcher m = p.matcher(source.toString());
            if (!m.matches()) {
                return "";
            }
            return  null;
        }
    };

    /**
     * 装载水印图层
     * @param bitmap
     * @return
     */
    private LayerDrawable getLayerDrawable(Bitmap bitmap) {
        // Layer 0 is the photo and layer 1 is the watermark drawable drawn over it.
        Drawable[] arrayDrawable = new Drawable[]{new BitmapDrawable(getResources(), bitmap), getResources().getDrawable(R.drawable.ic_shuiying00)};
        LayerDrawable layerDrawable = new LayerDrawable(arrayDrawable);
        // Insets are pixels from each edge of the drawable's bounds; in a 300x200 view the
        // watermark fills the middle 240x60 (300-30-30 by 200-70-70).
        layerDrawable.setLayerInset(1, 30, 70, 30, 70);
        return layerDrawable;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Photo request codes are the type constants passed on by showPicDialog; 1002 is shared by
        // both search screens.
        switch (requestCode) {
            case PIC_ID_FRONT:
            case PIC_ID_BACK:
            case PIC_DRIVER_LICENSE_FRONT:
            case PIC_DRIVER_LICENSE_BACK:
            case PIC_WORK_LICENSE:
                //处理拍照或相册返回的图片
                updateImage(requestCode, resultCode, data);
                break;
            case 1002:
                //搜索页返回
                dealSearchResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dropping a pending check first keeps checkInfo from running against a destroyed
        // activity's views.
        mHander.removeMessages(MSG_WHAT_CHECK);
        super.onDestroy();
        // Recycles only bitmaps decoded on the device; the prefilled ones were delivered by Glide
        // and are left alone.
        clearBitMap();
        //清除本地缓存
        mPicOperator.deleTempFiles();
    }

    /**
     * 注册接口默认填充数据
     * @param registInfo
     */
    private void setDefaultData(UserInfo registInfo) {
        // Both the record and the account info are required; if either is missing, nothing is
        // filled in and operationType stays N.
        if (registInfo == null || userInfo == null) {
            return;
        }

        //人员标识
        pqrybh = registInfo.getZtmdNo();

        //承运商ID
        mCarrierBean = new CarrierBean();
        mCarrierBean.setCysId(registInfo.getLifnr());
        mCarrierBean.setCysName(registInfo.getLifnrName());
        // The id and name are shown joined without a separator, so id 100 and name Foo display as
        // 100Foo, and only when both are non-empty; the bean is kept either way.
        if (!TextUtils.isEmpty(mCarrierBean.getCysId()) && !TextUtils.isEmpty(mCarrierBean.getCysName())) {
            tvCarrierName.setText(mCarrierBean.getCysId() + mCarrierBean.getCysName());
        }
        //物流中心ID
        mLogisticsCenterBean = new LogisticsCenterBean();
        // Same rule as the carrier: the text is shown only when both nodeId and nodeName are
        // non-empty.
        mLogisticsCenterBean.setNodeId(registInfo.getLogisticsCenter());
        mLogisticsCenterBean.setNodeName(registInfo.getLogisticsCenterName());
        if (!TextUtils.isEmpty(mLogisticsCenterBean.getNodeId()) && !TextUtils.isEmpty(mLogisticsCenterBean.getNodeName())) {
            tvLogisticsCenter.setText(mLogisticsCenterBean.getNodeId() + mLogisticsCenterBean.getNodeName());
        }

        //身份证信息
        etIdName.setText(registInfo.getUserName());
        // These setText calls fire the watchers, which queues a debounced check.
        etIdNumber.setText(registInfo.getIdNumber());

        // Stored URLs go straight into savedUrl, so a prefilled photo that is never replaced is
        // submitted with its existing URL and not uploaded again.
        savedUrl.put(PIC_ID_FRONT, registInfo.getIdentityPhotoUrl1());
        savedUrl.put(PIC_ID_BACK, registInfo.getIdentityPhotoUrl2());
        //驾照信息
        savedUrl.put(PIC_DRIVER_LICENSE_FRONT, registInfo.getDriverLicensesUrl1());
        savedUrl.put(PIC_DRIVER_LICENSE_BACK, registInfo.getDriverLicensesUrl2());
        savedUrl.put(PIC_WORK_LICENSE, registInfo.getQualiCertifUrl1());
        // Work licence pages 2 and 3 have no tile here; their URLs come only from the record and
        // reach commitInfo unchanged.
        savedUrl.put(PIC_WORK_LICENSE2, registInfo.getQualicertifurl2());
        savedUrl.put(PIC_WORK_LICENSE3, registInfo.getQualiCertifUrl3());

        //加载身份证头像面图片
        Glide.with(this).load(registInfo.getIdentityPhotoUrl1()).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT)
                .skipMemoryCache(true).override(200, 100).into(new SimpleTarget<Bitmap>() {
            // Glide decodes at the 200x100 override size, skips the memory cache and keeps the
            // resized result on disk, then calls back on success or failure.
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                tvIdFrontText.setVisibility(View.GONE);
                ivIdFront.setImageDrawable(getLayerDrawable(resource));

                PhotoBitmapBean bean = new PhotoBitmapBean();
                bean.setPicture(resource);
                // fromServer true makes uploadPics skip this photo and clearBitMap leave its
                // bitmap alone.
                bean.setFromServer(true);
                picsArray.put(PIC_ID_FRONT, bean);
                // A photo that arrives later can complete the form, so the button state is checked
                // again here.
                checkInfo();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                showToast(getApplicationContext(), 0, "身份证头像面加载失败", false);
            }
        });

        //加载身份证国徽面图片
        Glide.with(this).load(registInfo.getIdentityPhotoUrl2()).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT)
                .skipMemoryCache(true).override(200, 100).into(new SimpleTarget<Bitmap>() {
            // Same handling as the ID front, for the emblem side stored under PIC_ID_BACK.
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                tvIdBackText.setVisibility(View.GONE);
                ivIdBack.setImageDrawable(getLayerDrawable(resource));

                PhotoBitmapBean bean = new PhotoBitmapBean();
                bean.setPicture(resource);
                bean.setFromServer(true);
                picsArray.put(PIC_ID_BACK, bean);
                checkInfo();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                showToast(getApplicationContext(), 0, "身份证国徽面加载失败", false);
            }
        });

        //加载驾驶证头像页图片
        Glide.with(this).load(registInfo.getDriverLicensesUrl1()).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT)
                .skipMemoryCache(true).override(200, 100).into(new SimpleTarget<Bitmap>() {
            // Same handling for the driver licence front page, stored under
            // PIC_DRIVER_LICENSE_FRONT.
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                tvDriverLicenseFrontText.setVisibility(View.GONE);
                ivDriverLicenseFront.setImageDrawable(getLayerDrawable(resource));

                PhotoBitmapBean bean = new PhotoBitmapBean();
                bean.setPicture(resource);
                bean.setFromServer(true);
                picsArray.put(PIC_DRIVER_LICENSE_FRONT, bean);
                checkInfo();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                showToast(getApplicationContext(), 0, "驾驶证头像页加载失败", false);
            }
        });

        //加载驾驶证副页图片
        Glide.with(this).load(registInfo.getDriverLicensesUrl2()).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT)
                .skipMemoryCache(true).override(200, 100)
                .into(new SimpleTarget<Bitmap>() {
                    // Same handling for the driver licence second page, stored under
                    // PIC_DRIVER_LICENSE_BACK.
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        tvDriverLicenseBackText.setVisibility(View.GONE);
                        ivDriverLicenseBack.setImageDrawable(getLayerDrawable(resource));

                        PhotoBitmapBean bean = new PhotoBitmapBean();
                        bean.setPicture(resource);
                        bean.setFromServer(true);
                        picsArray.put(PIC_DRIVER_LICENSE_BACK, bean);
                        checkInfo();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        showToast(getApplicationContext(), 0, "驾驶证副页加载失败", false);
                    }
                });

        //加载从业资格证图片
        Glide.with(this).load(registInfo.getQualiCertifUrl1()).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT)
                .skipMemoryCache(true).override(200, 100)
                .into(new SimpleTarget<Bitmap>() {
                    // Same handling for the first work licence page; checkInfo does not require
                    // this photo.
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        tvWorkLicenseFrontText.setVisibility(View.GONE);
                        ivWorkLicenseFront.setImageDrawable(getLayerDrawable(resource));

                        PhotoBitmapBean bean = new PhotoBitmapBean();
                        bean.setPicture(resource);
                        bean.setFromServer(true);
                        picsArray.put(PIC_WORK_LICENSE, bean);
                        checkInfo();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // The work licence is optional, so a failure is reported only when the
                        // record actually had a URL for it.
                        if (!TextUtils.isEmpty(registInfo.getQualiCertifUrl1())) {
                            showToast(getApplicationContext(), 0, "从业资格证加载失败", false);
                        }
                    }
                });

        // Glide delivers the photos later, so this first check sees only the texts, and each photo
        // callback checks again when it arrives.
        checkInfo();
        //已有注册信息，按修改提交
        operationType = "M";
    }

    /**
     * 上传一次照片，index参数设为0就代表第一次上传。
     * @param position
     */
    private void uploadPics(final int position) {
        // Walks picsArray by position, which SparseArray orders by key: ID front, ID back, licence
        // front, licence back, work licence, leaving out types with no photo. index mirrors
        // position, since each step increments it and recurses. For example, with four prefilled
        // photos and a new licence back at position 3, positions 0 to 2 are skipped, 3 is
        // uploaded, and its callback calls uploadPics(4), which submits.
        if (position < picsArray.size()) {
            PhotoBitmapBean bean = picsArray.valueAt(position);

            // A null entry is skipped; when it is the last one the walk ends here in commitInfo.
            if (bean == null) {
                if (position == picsArray.size() - 1) {//最后一张图片关键字段为空
                    commitInfo();
                } else {
                    uploadPics(++index);
                }
            } else if (!bean.isFromServer()) {
                // Only photos taken or picked on the device are uploaded: the bitmap gets a text
                // watermark, PicOperator writes it to a file, and that file path is uploaded.
                dataSource.uploadPicPermanent(mPicOperator.getPhotoAsFile(
                        AddWatermarkUtil.createWaterMaskText(this, bean.getPicture(),
                                getString(R.string.pic_water_mark_text))).getAbsolutePath(),
                        new IOKHttpCallBack<ResponseBean<String>>() {
                    @Override
                    public void onSuccess(ResponseBean<String> result) {
                        if (result != null){
                            if (TextUtils.equals("S", result.getReturnCode())) {
                                // keyAt(position) maps the upload back to its photo type, so the
                                // returned URL replaces that type's prefilled URL before the walk
                                // continues.
                                savedUrl.put(picsArray.keyAt(position), result.getReturnData());
                                uploadPics(++index);
                            } else {
                                // A non-S code or a null result stops the walk with the dialog
                                // dismissed and without calling commitInfo; the next submit starts
                                // again at position 0.
                                dialogConnectionNew.dismiss();
                                showToast(getApplicationContext(), 0, result.getReturnMessage());
                            }
                        } else {
                            dialogConnectionNew.dismiss();
                            showToast(getApplicationContext(), 0,
                                    getString(R.string.request_response_error));
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        dialogConnectionNew.dismiss();
                        showToast(getApplicationContext(), 0, result);
                    }
                });
            } else if (position == picsArray.size() - 1) {
                commitInfo();
            } else {
                uploadPics(++index);
            }
        } else {
            // Reached once position has passed the last entry, for example right after the final
            // upload succeeds.
            commitInfo();
        }
    }

    /**
     * 提交数据到服务器并打开登录页面
     */
    private void commitInfo() {
        // Switches the shared dialog from the upload message to the submit message.
        dialogConnectionNew.dismiss();
        dialogConnectionNew.setMessage("提交中...");
        dialogConnectionNew.show();

        // Empty or missing URLs are sent as empty strings, the ID number is upper-cased (so a
        // typed x becomes X), and phone and pwd come from userInfo. mCarrierBean and
        // mLogisticsCenterBean must be non-null at this point.
        dataSource.registDriverInfo(pqrybh, etIdName.getText().toString(), mLogisticsCenterBean.getNodeId(), mCarrierBean.getCysId(),
                etIdNumber.getText().toString().toUpperCase(), userInfo.getPhone(), TextUtils.isEmpty(savedUrl.get(PIC_ID_FRONT))
                        ? "" : savedUrl.get(PIC_ID_FRONT), TextUtils.isEmpty(savedUrl.get(PIC_ID_BACK))
                        ? "" : savedUrl.get(PIC_ID_BACK), TextUtils.isEmpty(savedUrl.get(PIC_WORK_LICENSE))
                        ? "" : savedUrl.get(PIC_WORK_LICENSE), TextUtils.isEmpty(savedUrl.get(PIC_WORK_LICENSE2))
                        ? "" : savedUrl.get(PIC_WORK_LICENSE2), TextUtils.isEmpty(savedUrl.get(PIC_WORK_LICENSE3))
                        ? "" : savedUrl.get(PIC_WORK_LICENSE3), TextUtils.isEmpty(savedUrl.get(PIC_WORK_LICENSE2))
                        ? "" : savedUrl.get(PIC_WORK_LICENSE2), userInfo.getPhone(), "", "", userInfo.getPwd(),
                "D", "", TextUtils.isEmpty(savedUrl.get(PIC_DRIVER_LICENSE_FRONT)) ? "" : savedUrl.get(PIC_DRIVER_LICENSE_FRONT),
                TextUtils.isEmpty(savedUrl.get(PIC_DRIVER_LICENSE_BACK)) ? "" : savedUrl.get(PIC_DRIVER_LICENSE_BACK),
                operationType, new IOKHttpCallBack<JsonBase>() {
            @Override
            public void onSuccess(JsonBase result) {
                dialogConnectionNew.dismiss();
                if (result != null) {
                    // Only S counts as success, and only then does the user go back to login; any
                    // other code just shows the returned message.
                    if (TextUtils.equals("S", result.getReturnCode())) {
                        showToast(getApplicationContext(), 0, "提交成功");
                        gotoLogin();
                    } else {
                        showToast(getApplicationContext(), 0, result.getReturnMessage());
                    }
                } else {
                    showToast(getApplicationContext(), 0, getString(R.string.request_response_error));
                }
            }

            @Override
            public void onFailed(String result) {
                dialogConnectionNew.dismiss();
                showToast(getApplicationContext(), 0, result);
            }
        });
    }

    /**
     * 检查注册信息是否填写完整
     */
    private void checkInfo() {
        // Requires the four text fields to be non-empty and the ID and driver licence photos to be
        // present; the work licence photo is optional. It is called on the main thread from the
        // debounce handler, Glide callbacks and photo results.
        if (TextUtils.isEmpty(tvCarrierName.getText().toString())
                || TextUtils.isEmpty(tvLogisticsCenter.getText().toString())
                || TextUtils.isEmpty(etIdName.getText().toString())
                || TextUtils.isEmpty(etIdNumber.getText().toString())
                || picsArray.get(PIC_ID_FRONT) == null
                || picsArray.get(PIC_ID_BACK) == null
                || picsArray.get(PIC_DRIVER_LICENSE_FRONT) == null
                || picsArray.get(PIC_DRIVER_LICENSE_BACK) == null) {
            btnCreateTransportId.setEnabled(false);
        } else {
            btnCreateTransportId.setEnabled(true);
        }
    }

    /**
     * 处理搜索条选中结果
     * @param resultCode
     * @param data
     */
    private void dealSearchResult(int resultCode, Intent data) {
        // A cancelled or empty result changes nothing.
        if (resultCode == RESULT_OK && data != null) {
            String opt = data.getStringExtra("searchOption");
            // The returned searchOption, not the request code, decides which selection this is.
            switch (opt) {
            case "DRIVER_SEARCH_CARRIER":
                //来自承运商名称搜索
                mCarrierBean = data.getParcelableExtra("selectData");
                if (mCarrierBean != null) {
                    tvCarrierName.setText(mCarrierBean.getCysId() + mCarrierBean.getCysName());
                }
                break;
            case "DRIVER_SEARCH_LOGISTICS":
                //来自物流中心搜索
                mLogisticsCenterBean = data.getParcelableExtra("selectData");
                if (mLogisticsCenterBean != null) {
                    tvLogisticsCenter.setText(mLogisticsCenterBean.getNodeId() + mLogisticsCenterBean.getNodeName());
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * 更新图片
     * @param flag
     * @param resultCode
     * @param data
     */
    private void updateImage(int flag, int resultCode, Intent data) {
        // A cancelled camera or album leaves the photo already in picsArray in place.
        if (resultCode != RESULT_OK) {
            return;
        }

        // localPic holds the source chosen last in showPicDialog; both sources return under the
        // same type code, so this flag is what tells them apart.
        if (localPic) {
            //处理从相册获取的照片
            dealPickedPhoto(flag, data);
        } else {
            //处理从相机拍摄的照片
            dealTakenPhoto(flag);
        }
    }

    /**
     * Decodes the photo saved at picsPath for this type on a new thread, then on the main thread
     * stores it as a local photo, adds it to the gallery, shows it and, for the ID front, starts
     * OCR.
     */
    private void dealTakenPhoto(final int flag) {
        // Uses the shared dialog while the photo file is decoded.
        dialogConnectionNew.setMessage(getString(R.string.rg_loading_photo));
        dialogConnectionNew.show();
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                // The picsPath entry was set in showPicDialog before the camera was launched.
                e.onNext(mPicOperator.getPhoto(picsPath.get(flag)));
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        PhotoBitmapBean bean = new PhotoBitmapBean();
                        bean.setPicture(bitmap);
                        bean.setFromServer(false);
                        picsArray.put(flag, bean);

                        mPicOperator.refreshAlbum(picsPath.get(flag));
                        refreshImage(flag);
                        dialogConnectionNew.dismiss();

                        // OCR starts after the dialog is dismissed and shows it again with its own
                        // message.
                        if (flag == PIC_ID_FRONT) {
                            pickUpPersonalInfo();
                        }
                        // The new photo may complete the form.
                        checkInfo();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An undecodable photo arrives as an error (null is no valid item).
                        dialogConnectionNew.dismiss();
                        showToast(getApplicationContext(), 0, "照片不存在");
                    }
                });
    }

    /**
     * Resolves and decodes an album pick on a new thread through saveLocalPic, then updates the
     * tile on the main thread, running OCR for the ID front and checking the form again.
     */
    private void dealPickedPhoto(final int flag, final Intent data) {
        dialogConnectionNew.setMessage(getString(R.string.rg_loading_photo));
        dialogConnectionNew.show();
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                saveLocalPic(flag, data);
                // The emitted string carries no data; saveLocalPic has already stored the photo in
                // picsArray.
                e.onNext("");
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        LogUtils.d("SPC", "accept_" + System.currentTimeMillis());
                        refreshImage(flag);
                        dialogConnectionNew.dismiss();

                        if (flag == PIC_ID_FRONT) {
                            pickUpPersonalInfo();
                        }
                        LogUtils.d("SPC", "sendMessageDelayed_" + System.currentTimeMillis());
                        checkInfo();
                    }
                });
    }

    /**
     * 更新布局图片
     * @param flag
     */
    private void refreshImage(int flag) {
        if (picsArray.get(flag) == null) {
            showToast(getApplicationContext(), 0, "照片不存在");
            return;
        }

        // Hides the tile's placeholder text and shows the stored bitmap under the watermark layer;
        // types without a tile, such as work licence pages 2 and 3, fall through to default.
        switch (flag) {
        case PIC_ID_FRONT:
            tvIdFrontText.setVisibility(View.GONE);
            ivIdFront.setImageDrawable(getLayerDrawable(picsArray.get(flag).getPicture()));
            LogUtils.d("SPC", "setImageDrawable_" + System.currentTimeMillis());
            break;
        case PIC_ID_BACK:
            tvIdBackText.setVisibility(View.GONE);
            ivIdBack.setImageDrawable(getLayerDrawable(picsArray.get(flag).getPicture()));
            break;
        case PIC_DRIVER_LICENSE_FRONT:
            tvDriverLicenseFrontText.setVisibility(View.GONE);
            ivDriverLicenseFront.setImageDrawable(getLayerDrawable(picsArray.get(flag).getPicture()));
            break;
        case PIC_DRIVER_LICENSE_BACK:
            tvDriverLicenseBackText.setVisibility(View.GONE);
            ivDriverLicenseBack.setImageDrawable(getLayerDrawable(picsArray.get(flag).getPicture()));
            break;
        case PIC_WORK_LICENSE:
            tvWorkLicenseFrontText.setVisibility(View.GONE);
            ivWorkLicenseFront.setImageDrawable(getLayerDrawable(picsArray.get(flag).getPicture()));
            break;
        default:
            break;
        }
    }

    /**
     * 显示图片对话框
     * @param flag
     */
    private void showPicDialog(final int flag) {
        // Built new on every tap and can be closed by touching outside; each item sets localPic
        // before launching, because updateImage relies on it.
        actionSheetDialog = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(true)
                                    .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                            new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                localPic = false;
                // Each shot gets a new target path from FileUtil, stored before launching so
                // dealTakenPhoto can read it back.
                picsPath.put(flag, FileUtil.getPhotopath());
                // The two ID sides go to the in-app crop camera with the matching type; the other
                // documents use the system camera through PicOperator.
                if (flag == PIC_ID_FRONT) {
                    CameraCropActivity.launcherActivity(RegistDriverActivity.this, flag, CameraCropActivity.TYPE_ID_FRONT, picsPath.get(flag));
                } else if (flag == PIC_ID_BACK) {
                    CameraCropActivity.launcherActivity(RegistDriverActivity.this, flag, CameraCropActivity.TYPE_ID_BACK, picsPath.get(flag));
                } else {
                    //调用系统相机拍照
                    mPicOperator.takePhoto(picsPath.get(flag), flag);
                }
            }
        }).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                localPic = true;
                //调用系统相册
                mPicOperator.openPhotoAlbum(flag);
            }
        });

        actionSheetDialog.show();
    }

    /**
     * 保存从相册获取的图片
     * @param flag
     * @param data
     */
    private void saveLocalPic(int flag, Intent data) {
        // Runs on a background thread. AlbumUtil.isContent is tried first, and when it gives no
        // path, AlbumUtil.getPath resolves the uri instead.
        Uri uri = data.getData();
        String localPath = AlbumUtil.isContent(this, uri);
        if (!TextUtils.isEmpty(localPath)) {
            picsPath.put(flag, localPath);
        } else {
            picsPath.put(flag, AlbumUtil.getPath(this, uri));
        }

        // Stored as a local photo, so uploadPics will upload it and clearBitMap may recycle it.
        PhotoBitmapBean bean = new PhotoBitmapBean();
        bean.setFromServer(false);
        bean.setPicture(mPicOperator.getPhoto(picsPath.get(flag)));
        picsArray.put(flag, bean);
    }

    /**
     * 身份信息识别
     */
    private void pickUpPersonalInfo() {
        // Replaces the dialog's current message with the OCR message.
        dialogConnectionNew.dismiss();
        dialogConnectionNew.setMessage("获取身份信息中...");
        dialogConnectionNew.show();
        Observable.create(new ObservableOnSubscribe<ResponseBean<IdInfoBean>>() {
            @Override
            public void subscribe(final ObservableEmitter<ResponseBean<IdInfoBean>> emitter) throws Exception {
                // Needs the ID front photo in picsArray; PicOperator turns its bitmap into bytes,
                // which are Base64 encoded on an io thread.
                String base64ImageStr = Base64.encodeToString(
                        PicOperator.Bitmap2Bytes(picsArray.get(PIC_ID_FRONT).getPicture()), Base64.DEFAULT);
                IOKHttpCallBack<ResponseBean<IdInfoBean>> callBack = new IOKHttpCallBack<ResponseBean<IdInfoBean>>() {
                    @Override
                    public void onSuccess(ResponseBean<IdInfoBean> result) {
                        dialogConnectionNew.dismiss();
                        emitter.onNext(result);
                    }

                    @Override
                    public void onFailed(String result) {
                        dialogConnectionNew.dismiss();
                        // A failure becomes a response with code E and the error text, so the
                        // subscriber handles both outcomes on one path.
                        ResponseBean<IdInfoBean> bean = new ResponseBean<IdInfoBean>();
                        bean.setReturnCode("E");
                        bean.setReturnMessage(result);
                        emitter.onNext(bean);
                    }
                };
                dataSource.getIdCardByOcr(1, base64ImageStr, "", callBack);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBean<IdInfoBean>>() {
            @Override
            public void accept(ResponseBean<IdInfoBean> result) throws Exception {
                if (result != null) {
                    if (TextUtils.equals("S", result.getReturnCode())) {
                        // Overwriting name and number fires their watchers, so the form is checked
                        // again after the debounce.
                        etIdNumber.setText(result.getReturnData().getIdNumber());
                        etIdName.setText(result.getReturnData().getName());
                    } else {
                        showToast(getApplicationContext(), 0, result.getReturnMessage());
                    }
                } else {
                    showToast(getApplicationContext(), 0, getString(R.string.request_response_error));
                }
            }
        });
    }


    private boolean isSupportedPicType(String imgUrl) {
        // 文件扩展名
        String extname = imgUrl.substring(imgUrl.lastIndexOf(".") + 1, imgUrl.length());
        if (extname != null) {
            extname = extname.toLowerCase(); // 所有字母改成小写
        }
        return ("jpg".equals(extname) || "png".equals(extname) || "jpeg".equals(extname) || "bmp".equals(extname));
    }

    /**
     * 防止OOM
     */
    private void clearBitMap() {
        // Goes through every stored photo type by position.
        for (int i = 0; i < picsArray.size(); i++) {
            if (picsArray.valueAt(i) != null && !picsArray.valueAt(i).isFromServer()) {
                picsArray.valueAt(i).getPicture().recycle();
            }
        }
    }

    /**
     * Only afterTextChanged is needed for the check, so the other two watcher hooks stay empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Debounce: the new message is obtained before pending ones are removed, which does not
        // affect it because it is not queued yet, so only the last change of a burst survives. For
        // example, three keystrokes 100 ms apart run checkInfo once, 500 ms after the third.
        Message message = mHander.obtainMessage();
        mHander.removeMessages(MSG_WHAT_CHECK);
        message.what = MSG_WHAT_CHECK;
        mHander.sendMessageDelayed(message, 500);
    }

    private void gotoLogin() {
        // CLEAR_TOP brings an existing LoginActivity in this task to the front and removes the
        // activities above it; this screen then finishes.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
