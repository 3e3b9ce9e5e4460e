/*
 * Collects a carrier dispatcher's registration data. The carrier and logistics center are picked
 * through a search screen. Name and ID number are typed in or filled by OCR. Three photos (ID
 * front, ID back, authorization) come from the camera or the album. Photos are kept in picsArray
 * keyed by their request code, with local paths in picsPath and server URLs in savedUrl.
 * Submitting uploads the local photos one at a time, then sends everything through commitInfo.
 * Each text change or new photo reruns checkInfo, which gates the submit button.
 */
package com.mivaro.sntransports.acticity.register.dispatcher;

import android.app.Activity;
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
import android.widget.Toast;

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
 * Acts as its own click listener and text watcher, so one onClick switch and one afterTextChanged
 * serve every registered view.
 */
public class RegistCarrierDispatcherActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private LinearLayout subBackTitle;
    private TextView subTitle;
    private RelativeLayout rlCarrierName, rlLogisticsCenter, rlIdFront, rlIdBack, rlWorkLicenseFront;
    private TextView tvCarrierName, tvLogisticsCenter, tvIdFrontText, tvIdBackText, tvWorkLicenseFrontText;
    private ImageView ivIdFront, ivIdBack, ivWorkLicenseFront;
    private ClearEditText etIdName, etIdNumber;
    private RadioButton rbAuthNow;
    private Button btnCreateTransportId;
    // 头像照片编码
    public static final int PIC_ID_FRONT = 0xFF01;
    //国徽照片编码
    public static final int PIC_ID_BACK = 0XFF02;
    //授权书照片编码
    public static final int PIC_WORK_LICENSE = 0XFF05;
    /**
     * Wraps camera, album, decoding and temp-file work; created in initData and asked to delete
     * its temp files in onDestroy.
     */
    private PicOperator mPicOperator;
    /**
     * Set by the action sheet before a photo is requested and read in updateImage to choose album
     * or camera handling; one flag covers all three photo slots, so each result is read by the
     * most recent choice.
     */
    private boolean localPic = false;
    /**
     * Server URL per photo slot. Seeded from the prefill data and overwritten after each
     * successful upload; commitInfo sends an empty string for any slot with no URL.
     */
    private SparseArray<String> savedUrl;
    /**
     * SparseArray keeps its keys sorted, so valueAt walks ID front (0xFF01), ID back (0xFF02),
     * then authorization (0xFF05); uploadPics relies on this positional order.
     */
    private SparseArray<PhotoBitmapBean> picsArray;
    /**
     * Local file path per slot: the camera target chosen before launch, or the path resolved from
     * an album URI.
     */
    private SparseArray<String> picsPath;
    private IDataSource dataSource;
    /**
     * Upload cursor shared by the recursive uploadPics calls and their callbacks; reset to 0 on
     * each submit.
     */
    private int index = 0;
    private DialogConnectionNew dialogConnectionNew;
    private CarrierBean mCarrierBean;
    private LogisticsCenterBean mLogisticsCenterBean;
    private ActionSheetDialog actionSheetDialog;
    private LoginInfoBean userInfo;
    /**
     * Switched to "M" only at the end of setDefaultData, once both intent extras are present; sent
     * as the last argument of registDriverInfo.
     */
    private String operationType = "N";//M ：修改过 N:未修改过
    /**
     * Filled from getZtmdNo of the prefill data and otherwise left empty; passed as the first
     * argument of registDriverInfo.
     */
    private String pqrybh = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must exist before listeners are attached, and initData comes
        // last because setDefaultData writes into those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_carrier_dispatcher_info);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        subBackTitle = (LinearLayout) findViewById(R.id.sub_back_title);
        subTitle = (TextView) findViewById(R.id.tv_sub_top_title);
        rlCarrierName = (RelativeLayout) findViewById(R.id.rl_carrier_name);
        rlLogisticsCenter = (RelativeLayout) findViewById(R.id.rl_logistics_center);
        rlIdFront = (RelativeLayout) findViewById(R.id.rl_id_front);
        rlIdBack = (RelativeLayout) findViewById(R.id.rl_id_back);
        rlWorkLicenseFront = (RelativeLayout) findViewById(R.id.rl_work_license_front);
        tvCarrierName = (TextView) findViewById(R.id.tv_carrier_name);
        tvLogisticsCenter = (TextView) findViewById(R.id.et_logistics_center);
        tvIdFrontText = (TextView) findViewById(R.id.tv_id_front_text);
        tvIdBackText = (TextView) findViewById(R.id.tv_id_back_text);
        tvWorkLicenseFrontText = (TextView) findViewById(R.id.tv_work_license_front_text);
        ivIdFront = (ImageView) findViewById(R.id.iv_id_front);
        ivIdBack = (ImageView) findViewById(R.id.iv_id_back);
        ivWorkLicenseFront = (ImageView) findViewById(R.id.iv_work_license_front);
        etIdName = (ClearEditText) findViewById(R.id.et_id_name);
        etIdNumber = (ClearEditText) findViewById(R.id.et_id_number);
        rbAuthNow = (RadioButton) findViewById(R.id.rb_auth_now);
        btnCreateTransportId = (Button) findViewById(R.id.btn_create_transport_id);
        // A single progress dialog is reused for every stage, with its message swapped per step.
        dialogConnectionNew = new DialogConnectionNew(this);
    }

    private void initEvent() {
        subBackTitle.setOnClickListener(this);
        rlCarrierName.setOnClickListener(this);
        rlLogisticsCenter.setOnClickListener(this);
        rlIdFront.setOnClickListener(this);
        rlIdBack.setOnClickListener(this);
        rlWorkLicenseFront.setOnClickListener(this);
        btnCreateTransportId.setOnClickListener(this);
        tvCarrierName.addTextChangedListener(this);
        tvLogisticsCenter.addTextChangedListener(this);
        etIdName.addTextChangedListener(this);
        etIdNumber.addTextChangedListener(this);
    }

    /**
     * The three SparseArrays and PicOperator must be created before setDefaultData, because the
     * prefill code and its Glide callbacks write into them.
     */
    private void initData() {
        subTitle.setText("承运商调度认证");
        btnCreateTransportId.setText("提交");
        picsArray = new SparseArray<PhotoBitmapBean>();
        picsPath = new SparseArray<String>();
        savedUrl = new SparseArray<String>();
        mPicOperator = new PicOperator(this);
        // Supplies the phone and password used in commitInfo; if it is absent, setDefaultData
        // skips all prefill.
        userInfo = getIntent().getParcelableExtra("REGISTER_INFO");
        dataSource = new DataSource();
        UserInfo registInfo = getIntent().getParcelableExtra("REGIST_USER_INFO");
        setDefaultData(registInfo);
    }

    /**
     * Created as a field of the activity on the main thread, so handleMessage runs there and can
     * touch views; it carries only the delayed validation message.
     */
    private Handler mHander = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_WHAT_CHECK) {
                checkInfo();
            }
        }
    };

    private static final int MSG_WHAT_CHECK = 1001;

    @Override
    public void onClick(View v) {
        // The carrier and logistics rows share request code 1002; dealSearchResult tells them
        // apart by the "searchOption" extra that comes back in the result.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.sub_back_title:
                finish();
                break;
            case R.id.rl_carrier_name:
                intent.setClass(this, RegistSearchActivity.class);
                intent.putExtra("searchOption", "DRIVER_SEARCH_CARRIER");
                startActivityForResult(intent, 1002);
                break;
            case R.id.rl_logistics_center:
                intent.setClass(this, RegistSearchActivity.class);
                intent.putExtra("searchOption", "DRIVER_SEARCH_LOGISTICS");
                startActivityForResult(intent, 1002);
                break;
            case R.id.rl_id_front:
                showPicDialog(PIC_ID_FRONT);
                break;
            case R.id.rl_id_back:
                showPicDialog(PIC_ID_BACK);
                break;
            case R.id.rl_work_license_front:
                showPicDialog(PIC_WORK_LICENSE);
                break;
            case R.id.btn_create_transport_id:
                // Each submit restarts at slot position 0. The dialog stays up until an upload
                // fails or commitInfo finishes.
                index = 0;
                dialogConnectionNew.setMessage("上传图片中...");
                dialogConnectionNew.show();
                uploadPics(index);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a display-only preview with the watermark drawable drawn over the photo, inset 30 px
     * on the left and right and 70 px on the top and bottom. The uploaded file gets a separate
     * text watermark in uploadPics.
     */
    private LayerDrawable getLayerDrawable(Bitmap bitmap) {
        Drawable[] layer = new Drawable[2];
        layer[1] = getResources().getDrawable(R.drawable.ic_shuiying00);
        layer[0] = new BitmapDrawable(getResources(), bitmap);
        LayerDrawable lay = new LayerDrawable(layer);
        // Layer 1 is drawn after layer 0, so the watermark sits on top; only that layer is inset.
        lay.setLayerInset(1, 30, 70, 30, 70);
        return lay;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo requests are launched with the PIC_ constants as request codes, so the code alone
        // tells which slot the result belongs to.
        switch (requestCode) {
            case 1002:
                dealSearchResult(resultCode, data);
                break;
            case PIC_ID_FRONT:
            case PIC_ID_BACK:
            case PIC_WORK_LICENSE:
                updateImage(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any pending validation so checkInfo cannot run after teardown; bitmaps are
        // recycled only after the superclass call.
        mHander.removeMessages(MSG_WHAT_CHECK);
        super.onDestroy();
        clearBitMap();
        mPicOperator.deleTempFiles();
    }

    private void setDefaultData(UserInfo result) {
        // Prefill needs both the login extra and the previous registration data; without either,
        // the screen starts empty and operationType stays "N".
        if (result == null || userInfo == null) return;
        // 设置pqrybh
        pqrybh = result.getZtmdNo();
        // The beans are set even when id or name is empty, but the label is shown only when both
        // are present. Example: id "100" and name "X" are shown as "100X".
        mCarrierBean = new CarrierBean();
        mCarrierBean.setCysId(result.getLifnr());
        mCarrierBean.setCysName(result.getLifnrName());
        if (!TextUtils.isEmpty(mCarrierBean.getCysId()) && !TextUtils.isEmpty(mCarrierBean.getCysName())) {
            tvCarrierName.setText(mCarrierBean.getCysId() + mCarrierBean.getCysName());
        }
        mLogisticsCenterBean = new LogisticsCenterBean();
        mLogisticsCenterBean.setNodeId(result.getLogisticsCenter());
        mLogisticsCenterBean.setNodeName(result.getLogisticsCenterName());
        if (!TextUtils.isEmpty(mLogisticsCenterBean.getNodeId()) && !TextUtils.isEmpty(mLogisticsCenterBean.getNodeName())) {
            tvLogisticsCenter.setText(mLogisticsCenterBean.getNodeId() + mLogisticsCenterBean.getNodeName());
        }
        etIdName.setText(result.getUserName());
        etIdNumber.setText(result.getIdNumber());
        // Keeping the stored URLs lets commitInfo resend them for photos the user does not
        // replace, because uploadPics skips server-loaded photos.
        savedUrl.put(PIC_ID_FRONT, result.getIdentityPhotoUrl1());
        savedUrl.put(PIC_ID_BACK, result.getIdentityPhotoUrl2());
        savedUrl.put(PIC_WORK_LICENSE, result.getAuthorPhotoUrl());
        // Each of the three loads is asynchronous, decoded at 200x100 and kept out of the memory
        // cache. When it arrives it fills the preview and stores a bean marked fromServer, then
        // revalidates.
        Glide.with(this).load(result.getIdentityPhotoUrl1()).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).skipMemoryCache(true).override(200, 100).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                tvIdFrontText.setVisibility(View.GONE);
                ivIdFront.setImageDrawable(getLayerDrawable(resource));
                PhotoBitmapBean bitmapBean = new PhotoBitmapBean();
                bitmapBean.setPicture(resource);
                bitmapBean.setFromServer(true);
                picsArray.put(PIC_ID_FRONT, bitmapBean);
                checkInfo();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                showToast(getApplicationContext(), Toast.LENGTH_SHORT, "身份证头像面加载失败", false);
            }
        });
        Glide.with(this).load(result.getIdentityPhotoUrl2()).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).skipMemoryCache(true).override(200, 100).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                tvIdBackText.setVisibility(View.GONE);
                ivIdBack.setImageDrawable(getLayerDrawable(resource));
                PhotoBitmapBean bitmapBean = new PhotoBitmapBean();
                bitmapBean.setPicture(resource);
                bitmapBean.setFromServer(true);
                picsArray.put(PIC_ID_BACK, bitmapBean);
                checkInfo();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                showToast(getApplicationContext(), Toast.LENGTH_SHORT, "身份证国徽面加载失败", false);
            }
        });
        Glide.with(this).load(result.getAuthorPhotoUrl()).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).skipMemoryCache(true).override(200, 100).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                tvWorkLicenseFrontText.setVisibility(View.GONE);
                ivWorkLicenseFront.setImageDrawable(getLayerDrawable(resource));
                PhotoBitmapBean bitmapBean = new PhotoBitmapBean();
                bitmapBean.setPicture(resource);
                bitmapBean.setFromServer(true);
                picsArray.put(PIC_WORK_LICENSE, bitmapBean);
                checkInfo();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                showToast(getApplicationContext(), Toast.LENGTH_SHORT, "授权书加载失败", false);
            }
        });
        // Runs before any image has arrived, so the button stays disabled until all three loads
        // succeed.
        checkInfo();
        operationType = "M";
    }

    /**
     * Uploads one slot per call and starts the next call from the previous upload's success
     * callback, so only one request is in flight. Example: front from server, back and license
     * local: position 0 is skipped, position 1 uploads and stores its URL under key 0xFF02,
     * position 2 uploads, and position 3 is past the end, which calls commitInfo.
     */
    private void uploadPics(final int position) {
        if (position < picsArray.size()) {
            PhotoBitmapBean bitmapBean = picsArray.valueAt(position);
            if (bitmapBean != null) {
                // Server photos already have a URL in savedUrl, so they are skipped without a
                // request.
                if (bitmapBean.isFromServer()) {
                    uploadPics(++index);
                    return;
                }
                // The bitmap is stamped with the watermark text, written to a file by PicOperator,
                // and that file path is uploaded.
                dataSource.uploadPicPermanent(mPicOperator.getPhotoAsFile(AddWatermarkUtil.createWaterMaskText(this, bitmapBean.getPicture(),
                        getString(R.string.pic_water_mark_text))).getAbsolutePath(), new IOKHttpCallBack<ResponseBean<String>>() {
                    @Override
                    public void onSuccess(ResponseBean<String> result) {
                        if (result != null) {
                            // Return code "S" marks success; the returned URL is stored under this
                            // slot's key before moving on.
                            if (TextUtils.equals("S", result.getReturnCode())) {
                                savedUrl.put(picsArray.keyAt(position), result.getReturnData());
                                uploadPics(++index);
                            } else {
                                // Any failure ends the chain: the dialog closes and no commit is
                                // sent.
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
                // An empty slot is passed over; if it is the last position, the chain commits
                // directly.
                if (position == picsArray.size() - 1) {
                    commitInfo();
                } else {
                    uploadPics(++index);
                }
            }
        } else {
            // Reached once the cursor passes the last slot.
            commitInfo();
        }
    }

    private void commitInfo() {
        // Dismissing and reshowing the dialog swaps the upload message for the submit message.
        dialogConnectionNew.dismiss();
        dialogConnectionNew.setMessage("提交中...");
        dialogConnectionNew.show();
        // The ID number is uppercased, so a trailing "x" is sent as "X". A missing URL becomes "".
        // The phone number fills two argument positions.
        dataSource.registDriverInfo(pqrybh, etIdName.getText().toString(), mLogisticsCenterBean.getNodeId(), mCarrierBean.getCysId(),
                etIdNumber.getText().toString().toUpperCase(), userInfo.getPhone(),
                TextUtils.isEmpty(savedUrl.get(PIC_ID_FRONT)) ? "" : savedUrl.get(PIC_ID_FRONT),
                TextUtils.isEmpty(savedUrl.get(PIC_ID_BACK)) ? "" : savedUrl.get(PIC_ID_BACK), "",
                "", "", TextUtils.isEmpty(savedUrl.get(PIC_WORK_LICENSE)) ? "" : savedUrl.get(PIC_WORK_LICENSE), userInfo.getPhone(), "", "",
                userInfo.getPwd(), "Y", "", "", "", operationType,
                new IOKHttpCallBack<JsonBase>() {
                    @Override
                    public void onSuccess(JsonBase result) {
                        dialogConnectionNew.dismiss();
                        if (result != null) {
                            // Only return code "S" leads to the login screen; any other code shows
                            // the server message and keeps the form.
                            if (TextUtils.equals("S", result.getReturnCode())) {
                                showToast(getApplicationContext(), Toast.LENGTH_SHORT, "提交成功");
                                gotoLogin();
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
     * The button is enabled only when the carrier, center, name and number texts are non-empty and
     * all three photo slots hold a bean. Server-loaded and local photos count the same.
     */
    private void checkInfo() {
        if (TextUtils.isEmpty(tvCarrierName.getText().toString())
                || TextUtils.isEmpty(tvLogisticsCenter.getText().toString())
                || TextUtils.isEmpty(etIdName.getText().toString())
                || TextUtils.isEmpty(etIdNumber.getText().toString())
                || picsArray.get(PIC_ID_FRONT) == null
                || picsArray.get(PIC_ID_BACK) == null
                || picsArray.get(PIC_WORK_LICENSE) == null) {
            btnCreateTransportId.setEnabled(false);
        } else {
            btnCreateTransportId.setEnabled(true);
        }
    }

    /**
     * 处理搜索返回数据
     */
    private void dealSearchResult(int resultCode, Intent data) {
        // Cancelled results or results without data leave the current selection unchanged.
        if(resultCode == RESULT_OK){
            if(data != null){
                Intent intent = data;
                switch (intent.getStringExtra("searchOption")) {
                    case "DRIVER_SEARCH_CARRIER":// 承运商查询
                        mCarrierBean = intent.getParcelableExtra("selectData");
                        if (mCarrierBean != null) {
                            // Setting the label fires afterTextChanged, which schedules a fresh
                            // checkInfo.
                            tvCarrierName.setText(mCarrierBean.getCysId() + mCarrierBean.getCysName());
                        }
                        break;
                    case "DRIVER_SEARCH_LOGISTICS":// 物流中心查询
                        mLogisticsCenterBean = intent.getParcelableExtra("selectData");
                        if (mLogisticsCenterBean != null) {
                            tvLogisticsCenter.setText(mLogisticsCenterBean.getNodeId() + mLogisticsCenterBean.getNodeName());
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * A cancelled camera or album request leaves the slot as it was.
     */
    private void updateImage(final int flag, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (localPic) {
                    dealPickedPhoto(flag, data);
                } else {
                    dealTakenPhoto(flag);
                }
                break;
            case Activity.RESULT_CANCELED:
                break;
            default:
                break;
        }
    }

    // 处理照相
    private void dealTakenPhoto(final int flag) {
        // Decodes the file written to the path that showPicDialog stored before the camera
        // launched, off the main thread, then handles it on the main thread.
        dialogConnectionNew.setMessage(getString(R.string.rg_loading_photo));
        dialogConnectionNew.show();
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                emitter.onNext(mPicOperator.getPhoto(picsPath.get(flag)));
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) throws Exception {
                PhotoBitmapBean bitmapBean = new PhotoBitmapBean();
                bitmapBean.setFromServer(false);
                bitmapBean.setPicture(bitmap);
                // Marked as local so uploadPics will upload it and clearBitMap may recycle it.
                picsArray.put(flag, bitmapBean);
                // 刷新图库
                mPicOperator.refreshAlbum(picsPath.get(flag));
                refreshImage(flag);
                dialogConnectionNew.dismiss();
                // A new ID front photo triggers OCR, which may overwrite the typed name and
                // number.
                if (flag == PIC_ID_FRONT) {
                    pickUpPersonalInfo();
                }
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

    // 处理相册选择
    private void dealPickedPhoto(final int flag, final Intent data) {
        // Path resolution and decoding happen on a background thread inside saveLocalPic. The
        // emitted empty string only signals completion.
        dialogConnectionNew.setMessage(getString(R.string.rg_loading_photo));
        dialogConnectionNew.show();
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                saveLocalPic(flag, data);
                emitter.onNext("");
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // By now saveLocalPic has filled picsArray; refreshImage shows a toast if decoding
                // left the slot empty.
                refreshImage(flag);
                dialogConnectionNew.dismiss();
                if (flag == PIC_ID_FRONT) {
                    pickUpPersonalInfo();
                }
                checkInfo();
            }
        });
    }

    private void refreshImage(int flag) {
        // Guards against an empty slot, so the switch below can dereference the bean.
        if (picsArray.get(flag) == null) {
            showToast(getApplicationContext(), Toast.LENGTH_SHORT, "照片不存在");
            return;
        }
        switch (flag) {
            case PIC_ID_FRONT:
                tvIdFrontText.setVisibility(View.GONE);
                ivIdFront.setImageDrawable(getLayerDrawable(picsArray.get(flag).getPicture()));
                break;
            case PIC_ID_BACK:
                tvIdBackText.setVisibility(View.GONE);
                ivIdBack.setImageDrawable(getLayerDrawable(picsArray.get(flag).getPicture()));
                break;
            case PIC_WORK_LICENSE:
                tvWorkLicenseFrontText.setVisibility(View.GONE);
                ivWorkLicenseFront.setImageDrawable(getLayerDrawable(picsArray.get(flag).getPicture()));
                break;
            default:
                break;
        }
    }

    private void showPicDialog(final int flag) {
        // Each photo choice records the slot for the result. A fresh camera path is created per
        // attempt; the ID front and back go through CameraCropActivity with their crop type, and
        // the authorization uses the plain camera.
        actionSheetDialog = new ActionSheetDialog(this).builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                localPic = false;
                                picsPath.put(flag, FileUtil.getPhotopath());
                                if (flag == PIC_ID_FRONT){
                                    CameraCropActivity.launcherActivity(RegistCarrierDispatcherActivity.this,flag,CameraCropActivity.TYPE_ID_FRONT,picsPath.get(flag));
                                } else if(flag == PIC_ID_BACK) {
                                    CameraCropActivity.launcherActivity(RegistCarrierDispatcherActivity.this,flag,CameraCropActivity.TYPE_ID_BACK,picsPath.get(flag));
                                } else {
                                    mPicOperator.takePhoto(picsPath.get(flag), flag);
                                }
                            }
                        })
                .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Album results carry no preset path; saveLocalPic resolves one
                                // from the returned URI.
                                localPic = true;
                                mPicOperator.openPhotoAlbum(flag);
                            }
                        });
        actionSheetDialog.show();
    }

    private void saveLocalPic(int flag, Intent data) {
        // Runs on the background thread started by dealPickedPhoto, before the UI is updated.
        Uri originalUri = data.getData();

        // 先按 content 方式获取图片路径
        String picPath = AlbumUtil.isContent(this, originalUri);
        if (!TextUtils.isEmpty(picPath)) {
            picsPath.put(flag, picPath);
        } else {
            // 获取失败时改用另一种方式获取路径
            String filePath = AlbumUtil.getPath(this, originalUri);
            picsPath.put(flag, filePath);
        }

        PhotoBitmapBean bitmapBean = new PhotoBitmapBean();
        // Decodes from the resolved path and stores the result as a local photo for this slot.
        bitmapBean.setPicture(mPicOperator.getPhoto(picsPath.get(flag)));
        bitmapBean.setFromServer(false);
        picsArray.put(flag, bitmapBean);
    }

    /**
     * Sends the ID front photo to OCR and fills the name and number from the response. The failure
     * callback builds an "E" response, so the subscriber handles success and failure in one place.
     */
    private void pickUpPersonalInfo() {
        dialogConnectionNew.dismiss();
        dialogConnectionNew.setMessage("获取身份信息中...");
        dialogConnectionNew.show();
        Observable.create(new ObservableOnSubscribe<ResponseBean<IdInfoBean>>() {
            @Override
            public void subscribe(final ObservableEmitter<ResponseBean<IdInfoBean>> emitter) throws Exception {
                // Runs on an io thread; it reads the front bitmap that the caller has just stored.
                String base64Pic = Base64.encodeToString(PicOperator.Bitmap2Bytes(picsArray.get(PIC_ID_FRONT).getPicture()), Base64.DEFAULT);
                IOKHttpCallBack<ResponseBean<IdInfoBean>> callback = new IOKHttpCallBack<ResponseBean<IdInfoBean>>() {
                    @Override
                    public void onSuccess(ResponseBean<IdInfoBean> result) {
                        dialogConnectionNew.dismiss();
                        emitter.onNext(result);
                    }

                    @Override
                    public void onFailed(String result) {
                        dialogConnectionNew.dismiss();
                        ResponseBean<IdInfoBean> responseBean = new ResponseBean<>();
                        responseBean.setReturnCode("E");
                        responseBean.setReturnMessage(result);
                        emitter.onNext(responseBean);
                    }
                };
                // The callback pushes exactly one item, which the main-thread consumer below
                // receives.
                dataSource.getIdCardByOcr(1, base64Pic, "", callback);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBean<IdInfoBean>>() {
            @Override
            public void accept(ResponseBean<IdInfoBean> result) throws Exception {
                if (result != null) {
                    if (TextUtils.equals("S", result.getReturnCode())) {
                        // Filling these fields fires the text watcher, so validation reruns after
                        // the 500 ms delay.
                        etIdNumber.setText(result.getReturnData().getIdNumber());
                        etIdName.setText(result.getReturnData().getName());
                    } else {
                        showToast(getApplicationContext(), Toast.LENGTH_SHORT, result.getReturnMessage());
                    }
                } else {
                    showToast(getApplicationContext(), Toast.LENGTH_SHORT, getString(R.string.request_response_error));
                }
            }
        });
    }

    // 过滤器
    InputFilter typeFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            Pattern p = Pattern.compile("[\u4e00-\u9fa5]+");
            Matcher m = p.matcher(source.toString());
            if (!m.matches()) {
                return "";
            }
            return null;
        }
    };

    /**
     * Takes the text after the last dot and lowercases it. Example: "a/b.JPG" gives "jpg", which
     * returns true. A string with no dot is compared whole.
     */
    private boolean isSupportedPicType(String url) {
        String fileTyle = url.substring(url.lastIndexOf(".") + 1, url.length());
        if (fileTyle != null) {
            fileTyle = fileTyle.toLowerCase();
        }
        if ("jpg".equals(fileTyle) || "png".equals(fileTyle)
                || "jpeg".equals(fileTyle) || "bmp".equals(fileTyle)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Recycles the local bitmaps held in picsArray when the screen is destroyed. Server-loaded
     * ones belong to Glide, which takes them back into its pool, and null entries are skipped.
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
        // Debounces validation: any pending check is removed and a new one is sent 500 ms later,
        // so a burst of typing causes one checkInfo after the last change.
        Message msg = mHander.obtainMessage();
        mHander.removeMessages(MSG_WHAT_CHECK);
        msg.what = MSG_WHAT_CHECK;
        mHander.sendMessageDelayed(msg,500);
    }

    /**
     * Opens the login screen with CLEAR_TOP, which removes activities above an existing login
     * instance in the task, and closes this screen.
     */
    private void gotoLogin(){
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
