/*
 * Collects a weight and up to a few photos for one transport, uploads each photo, then submits the
 * weight with the comma-joined upload results. Photos come from WaterMarkCameraBLbsActivity. Each
 * is rewritten in place as JPEG and kept in photoList under an increasing integer key, with one
 * tile per photo in mChipGroup in the same order. checkStatus enables the submit button only while
 * a weight is typed and at least one photo exists. checkSubmit validates, disables the button and
 * starts every upload; the last successful upload calls commitWeight. Photo files are deleted on
 * destroy or when the user confirms leaving.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.weigh;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.chip.ChipGroup;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.PhotoActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.weigh.data.WeighPoundsInfoBean;
import com.mivaro.sntransports.acticity.driverMain.camera.WaterMarkCameraBLbsActivity;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.utils.Encrypt;
import com.mivaro.sntransports.utils.FileUtil;
import com.mivaro.sntransports.utils.ScreenUtils;
import com.mivaro.sntransports.utils.StringUtils;
import com.mivaro.sntransports.view.ClearEditText;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles clicks for the back title, the take-photo tile and the submit button through one onClick
 * switch.
 */
public class CommitWeightActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Extra keys written by launchActivityForResult and read back in initData.
     */
    public static final String KEY_OPERATION_TYPE = "KEY_OPERATION_TYPE";
    public static final String KEY_BASIC_INFO = "KEY_BASIC_INFO";
    private ChipGroup mChipGroup;
    private ClearEditText mClearEditText;
    private Button commit;
    /**
     * Request codes that onActivityResult switches on: one for the camera return, one for the
     * full-size photo viewer return.
     */
    private static final int PHOTO_REQUEST_CODE = 2000;
    private static final int PHOTO_VIEW_CODE = 2;
    /**
     * Path handed to the camera for the pending photo. It is cleared after every camera return and
     * by deleteAndRefresh, so it is only non-empty while a capture is outstanding.
     */
    private String mCurrentPath;
    private ChipGroup.LayoutParams layoutParams;
    /**
     * Photo file paths by tile key. Keys only grow, so iteration order matches the order in which
     * tiles sit in mChipGroup.
     */
    private SparseArray<String> photoList = new SparseArray<>();
    /**
     * Next tile key. It is never reset, so a deleted photo's key is not reused and key order stays
     * equal to view order.
     */
    private int key = 0;
    private ImageView takePhoto;
    private IDataSource mDataSource;
    /**
     * Compared with mChipGroup.getChildCount(), which also counts the child that addView keeps
     * last, so fewer photos than this value fit before the camera tile is hidden.
     */
    private int MAX_ITEM_COUNT = 4;
    /**
     * Side length in pixels of each square photo tile, set from the screen width in initView.
     */
    private int wh = 0;
    private WeighPoundsInfoBean mWeighPoundsInfoBean;
    /**
     * "1" selects the first title and icon in initData; any other value selects the second. It is
     * also sent unchanged to setPoundsInfo.
     */
    private String opertionType = "1";
    /**
     * Completed-upload counter and joined upload results for the current submit attempt; both are
     * reset at the start of checkSubmit.
     */
    private int uploadedCount = 0;
    private StringBuffer uploadUrls;


    /**
     * The caller receives RESULT_OK only after setPoundsInfo answers with return code "S"; every
     * other exit finishes without setting a result.
     */
    public static void launchActivityForResult(Activity activity, int requestCode, String operationType, WeighPoundsInfoBean basicInfo) {
        Intent intent = new Intent(activity, CommitWeightActivity.class);
        intent.putExtra(KEY_OPERATION_TYPE, operationType);
        intent.putExtra(KEY_BASIC_INFO, basicInfo);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit_weight);
        initView();
        initData();
    }

    private void initView() {
        mDataSource = new DataSource();
        int width = ScreenUtils.getScreenWidth(this);
        // Tiles take 31% of the screen width, truncated: a 1080 px wide screen gives (int) 334.8 =
        // 334.
        wh = (int) (width * 0.31);
        layoutParams = new ChipGroup.LayoutParams(wh, wh);
        mChipGroup = findViewById(R.id.id_cg_photo);
        findViewById(R.id.cl_photo).setLayoutParams(layoutParams);
        takePhoto = findViewById(R.id.iv_take_photo);
        mClearEditText = findViewById(R.id.cedt_weight);
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Strips leading zeros while more than one character remains and no decimal point
                // follows, e.g. "007" becomes "7" while a lone "0" and "0.5" stay; the edit
                // re-enters this watcher, and the loop ends once the text no longer starts with "0".
                while (s.toString().length() > 1 && s.toString().startsWith("0") && s.charAt(1) != '.') {
                    s.replace(0, 1, "");
                }
                // Re-evaluated on every edit so that clearing the weight disables submit
                // immediately.
                checkStatus();
            }
        });
        commit = findViewById(R.id.btn_submit);
        findViewById(R.id.sub_back_title).setOnClickListener(this);
        takePhoto.setOnClickListener(this);
        commit.setOnClickListener(this);
    }

    private void initData() {
        // Overwrites the "1" default with whatever the caller passed.
        opertionType = getIntent().getStringExtra(KEY_OPERATION_TYPE);
        TextView titile = findViewById(R.id.tv_title);
        titile.setText(StringUtils.equals("1", opertionType) ? "到车过磅" : "发车过磅");
        ((ImageView)findViewById(R.id.iv_type)).setImageResource(StringUtils.equals("1", opertionType)?R.drawable.ic_daoche:R.drawable.ic_fache_t);
        mWeighPoundsInfoBean = getIntent().getParcelableExtra(KEY_BASIC_INFO);
        if (mWeighPoundsInfoBean != null) {
            DecimalFormat df = new DecimalFormat("#.00");
            df.setRoundingMode(RoundingMode.FLOOR);
            ((TextView) findViewById(R.id.tv_transport_no)).setText(mWeighPoundsInfoBean.getTransportNo());
            ((TextView) findViewById(R.id.tv_site)).setText(StringUtils.join(new String[]{mWeighPoundsInfoBean.getWerks(), " ", mWeighPoundsInfoBean.getWerksName()}));
            ((TextView) findViewById(R.id.tv_line_name)).setText(mWeighPoundsInfoBean.getRouteName());
            ((TextView) findViewById(R.id.tv_truck_plate)).setText(mWeighPoundsInfoBean.getCarNo());
            ((TextView) findViewById(R.id.tv_trail)).setText(mWeighPoundsInfoBean.getTrailerNo());
            ((TextView) findViewById(R.id.tv_driver_name)).setText(StringUtils.join(new String[]{mWeighPoundsInfoBean.getDriverName(), " ", Encrypt.decrypt(mWeighPoundsInfoBean.getPhoneNo())}));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_back_title://点击返回
                onBackPressed();
                break;
            case R.id.iv_take_photo:
                //拍照
                takePhoto();
                break;
            case R.id.btn_submit://点击提交
                checkSubmit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        deleteAllPhoto();
    }

    @Override
    public void onBackPressed() {
        // Leaving with photos taken asks for confirmation first; the positive button deletes the
        // photo files before finishing, and "取消" simply closes the dialog.
        if (photoList.size() > 0) {
            if (dialogCommon == null) {
                dialogCommon = new DialogCommon(CommitWeightActivity.this);
            }
            dialogCommon.setTitle("提醒");
            dialogCommon.setMessage("返回将清除当前数据，是否确认返回？");
            dialogCommon.setPositiveButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogCommon.dismiss();
                    CommitWeightActivity.this.deleteAllPhoto();
                    finish();
                    dialogCommon.dismiss();
                }
            });
            // 启用取消按钮
            dialogCommon.setNegativeButton("取消", null);
            dialogCommon.show();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_REQUEST_CODE://如果是拍照返回，那么需要将照片展示在viewgroup里面
                if (resultCode == Activity.RESULT_OK) {
                    // Only a confirmed capture is rescaled and shown. mCurrentPath is cleared on
                    // every result, including a cancelled one, so a later viewer return cannot
                    // re-add it.
                    savePhoto(mCurrentPath);
                }
                mCurrentPath = null;
                checkStatus();
                break;
            case PHOTO_VIEW_CODE://点击查看大图，返回时，如果data不为空，那么应该删除此照片。
                // The viewer returns "delPic" holding the tile key it was opened with. With no
                // data, addImageView is tried with mCurrentPath, and it returns early for an empty
                // path or one already listed.
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String delSign = bundle.getString("delPic");
                        deleteAndRefresh(delSign);
                    }
                } else {
                    addImageView(mCurrentPath);
                }
                checkStatus();
                break;

            default:
                break;
        }

    }

    private void checkSubmit() {
        // Validation failures show their own message inside checkWeightPattern, so this only needs
        // to stop.
        if (!checkWeightPattern(mClearEditText.getText().toString())) {
            return;
        }
        if (photoList.size() <= 0) {
            if (!isFinishing()) {
                showMsg("照片不能为空");
            }
            return;
        }
        //提交数据
        if (dialogConnectionNew != null) {
            dialogConnectionNew.setMessage("提交中...");
            dialogConnectionNew.show();
        }
        // The button is disabled for the whole upload-then-commit chain; each failure path calls
        // checkStatus to enable it again.
        commit.setEnabled(false);
        uploadedCount = 0;
        uploadUrls = new StringBuffer();
        for (int i = 0; i < photoList.size(); i++) {
            // All uploads start at once, so results are joined in completion order, not key order.
            mDataSource.uploadPicPermanent(photoList.get((photoList.keyAt(i))), new IOKHttpCallBack<ResponseBean<String>>() {
                @Override
                public void onSuccess(ResponseBean<String> stringResponseBean) {
                    if (stringResponseBean != null) {
                        if ("S".equals(stringResponseBean.getReturnCode())) {
                            // The first result is appended without a separator, giving for example
                            // "a,b,c" for three photos.
                            if (TextUtils.isEmpty(uploadUrls)) {
                                uploadUrls.append(stringResponseBean.getReturnData());
                            } else {
                                uploadUrls.append(",");
                                uploadUrls.append(stringResponseBean.getReturnData());
                            }
                            uploadedCount++;
                            // Submitting happens only when every photo in photoList has returned
                            // "S"; one failed upload leaves the count short, so commitWeight is
                            // never reached for that attempt.
                            if (uploadedCount == photoList.size()) {
                                commitWeight(mWeighPoundsInfoBean.getTransportNo(), mClearEditText.getText().toString(), uploadUrls.toString());
                            }
                        } else {
                            // A non-"S" return code shows the server message and re-checks the
                            // button instead of submitting.
                            if (dialogConnectionNew != null && dialogConnectionNew.isShowing()) {
                                dialogConnectionNew.dismiss();
                            }
                            showMsg(stringResponseBean.getReturnMessage());
                            checkStatus();
                        }
                    } else {
                        if (dialogConnectionNew != null && dialogConnectionNew.isShowing()) {
                            dialogConnectionNew.dismiss();
                        }
                        showMsg(getString(R.string.request_response_error));
                        checkStatus();
                    }
                }

                @Override
                public void onFailed(String message) {
                    if (dialogConnectionNew != null && dialogConnectionNew.isShowing()) {
                        dialogConnectionNew.dismiss();
                    }
                    showMsg(getString(R.string.ot_upload_pic_failed));
                    checkStatus();
                }
            });
        }

    }

    /**
     * Created lazily in onBackPressed and reused for later back presses.
     */
    DialogCommon dialogCommon;

    /**
     * The progress dialog is only shown or dismissed after a null check, so submitting works
     * whether or not it exists.
     */
    DialogConnectionNew dialogConnectionNew;

    private void commitWeight(String transportNo, String poundsWeight, String volumePic) {

        // Sends the transport number, the logged-in user's id and station code, the typed weight,
        // the joined photo results and opertionType.
        mDataSource.setPoundsInfo(transportNo,
                SNTransportApplication.getInstance().getmUser().getUserId()
                , SNTransportApplication.getInstance().getmUser().getStationCode()
                , poundsWeight, volumePic, opertionType, new IOKHttpCallBack<ResponseBean<String>>() {
                    @Override
                    public void onSuccess(ResponseBean<String> stringResponseBean) {

                        if (dialogConnectionNew != null && dialogConnectionNew.isShowing()) {
                            dialogConnectionNew.dismiss();
                        }
                        if (stringResponseBean != null) {
                            if (StringUtils.equals("S", stringResponseBean.getReturnCode())) {
                                showMsg(stringResponseBean.getReturnMessage());
                                // Success returns RESULT_OK to the launcher; onDestroy then
                                // deletes the local photo files.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                showMsg(stringResponseBean.getReturnMessage());
                                checkStatus();
                            }
                        } else {
                            showMsg("数据异常");
                            checkStatus();
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        if (dialogConnectionNew != null && dialogConnectionNew.isShowing()) {
                            dialogConnectionNew.dismiss();
                        }
                        showMsg(message);
                        checkStatus();
                    }
                });
    }

    /**
     * 照片保存到本地后，获取缩放的图片
     *
     * @param path 照片路径
     */
    private void savePhoto(String path) {
        // Loads the photo scaled against 1536 by 1152 bounds. If that yields no bitmap, the photo
        // is never added to photoList or the tiles.
        Bitmap bitmap = FileUtil.getBitmapFromUrl(path, 1536.0, 1152.0);
        FileOutputStream fos = null;
        if (bitmap == null) {
            return;
        }
        try {
            fos = new FileOutputStream(path);
            // Overwrites the captured file in place with a JPEG at quality 90. The tile is still
            // added if opening the stream fails.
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
        addImageView(path);
    }

    /**
     * 删除单张照片并更新UI信息
     *
     * @param deletPicSign 页面图片标志
     */
    private void deleteAndRefresh(String deletPicSign) {
        try {
            // A key that does not parse, or any other exception, is swallowed; the finally block
            // still clears mCurrentPath and re-checks the button.
            int identify = Integer.parseInt(deletPicSign);
            String path = photoList.get(identify);
            File deleteFile = new File(path);
            FileUtil.recursionDeleteFile(deleteFile);
            // The view index equals the key's index in photoList because tiles are inserted in key
            // order. This must run before photoList.remove, while indexOfKey can still find the
            // key.
            mChipGroup.removeViewAt(photoList.indexOfKey(identify));
            photoList.remove(identify);
            // Dropping below the limit shows the camera tile again, undoing what addImageView hid.
            if (mChipGroup.getChildCount() < MAX_ITEM_COUNT) {
                takePhoto.setVisibility(View.VISIBLE);
                this.findViewById(R.id.cl_photo).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Clearing here stops a following viewer return with no data from re-adding a path.
            mCurrentPath = null;
            checkStatus();
        }
    }

    /**
     * 添加照片
     *
     * @param path 照片路径
     */
    private void addImageView(String path) {
        // Empty paths come from a cancelled or already handled capture and are ignored.
        if (StringUtils.isEmpty(path)) {
            return;
        }
//        如果此照片已经存在于集合中，不再添加
        for (int i = 0; i < photoList.size(); i++) {
            if (StringUtils.equals(path, photoList.valueAt(i))) {
                return;
            }
        }
        View view = LayoutInflater.from(this).inflate(R.layout.item_photo_delete, null, false);
        ImageView ivPic = view.findViewById(R.id.iv_photo);
        ImageView ivDelete = view.findViewById(R.id.iv_delete);
        // Fresh params per tile give each view its own wh by wh size.
        layoutParams = new ChipGroup.LayoutParams(wh, wh);
        view.findViewById(R.id.item_photo).setLayoutParams(layoutParams);
        Glide.with(this)
                .load(Uri.fromFile(new File(path)))
                .into(ivPic);
        // Both views carry the same key, so the viewer and the delete icon find the same photoList
        // entry.
        ivPic.setTag(key);
        ivDelete.setTag(key);
        // Stores under the current key, then advances it, e.g. the first three photos get keys 0,
        // 1 and 2.
        photoList.put(key++, path);
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommitWeightActivity.this, PhotoActivity.class);
                intent.putExtra("type", "driver");
                // Sends the path and the key as a string; the viewer returns that key as "delPic"
                // when the photo should be removed.
                intent.putExtra("pics", photoList.get(Integer.parseInt(v.getTag().toString())));
                intent.putExtra("identification", ((Integer) v.getTag()).intValue() + "");
                startActivityForResult(intent, PHOTO_VIEW_CODE);
            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAndRefresh("" + v.getTag());
            }
        });
        // Inserts before the last child so that child stays at the end of the group.
        mChipGroup.addView(view, mChipGroup.getChildCount() - 1);
        // Reaching the limit hides the camera tile so no further photo can be taken until one is
        // deleted.
        if (mChipGroup.getChildCount() == MAX_ITEM_COUNT) {
            takePhoto.setVisibility(View.GONE);
            this.findViewById(R.id.cl_photo).setVisibility(View.GONE);
        }
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // A new target path per capture; onActivityResult uses it for the JPEG rewrite and the
        // tile.
        mCurrentPath = FileUtil.getPhotopath();
        Intent intent = new Intent(this, WaterMarkCameraBLbsActivity.class);
        intent.putExtra("PATH", mCurrentPath);
        intent.putExtra("SHARE", false);
        intent.putExtra("KEEP_MAP", true);
        intent.addFlags(0x00010000);
        startActivityForResult(intent, PHOTO_REQUEST_CODE);

    }

    /**
     * 退出界面时，清除所有已拍照片
     */
    private void deleteAllPhoto() {
        // Deletes the files only; photoList keeps its entries, which is enough because every
        // caller is finishing the screen.
        int size = photoList.size();
        for (int i = 0; i < size; i++) {
            String path = photoList.valueAt(i);
            File deleteFile = new File(path);
            FileUtil.recursionDeleteFile(deleteFile);
        }
    }

    /**
     * 显示提示信息
     *
     * @param result 提示信息
     */
    private void showMsg(String result) {
        CenterToast.showToast(getApplicationContext(), Toast.LENGTH_SHORT, result);
    }

    private void checkStatus() {
        // Submit needs both a non-empty weight and at least one photo; the regex check runs only
        // when the button is pressed.
        if (!StringUtils.isEmpty(mClearEditText.getText().toString()) && photoList.size() > 0) {
            commit.setEnabled(true);
        } else {
            commit.setEnabled(false);
        }
    }

    /**
     * 检测重量是否合理
     *
     * @param weight 重量
     * @return true or false
     */
    private boolean checkWeightPattern(String weight) {
        boolean isValid = false;
        if (StringUtils.isEmpty(weight)) {
            showMsg("请输入有效值");
            return isValid;
        }
        // Loose check: an integer part of 1 to 8 digits not starting with 0, or a single "0", then
        // an optional point with any number of digits. "123456789" and ".5" both fail it.
        String expression = "^(([1-9]{1}\\d{0,7})|(0{1}))(\\.\\d*)?$";
        // Strict check: the same integer part, with 1 or 2 decimals when a point is present.
        // "12.5" and "12.50" pass; "12.345" and "12." fail.
        String expression_2 = "^(([1-9]{1}\\d{0,7})|(0{1}))(\\.\\d{1,2})?$";
        Pattern pattern_interger = Pattern.compile(expression);
        Matcher matcher_interger = pattern_interger.matcher(weight.toString());
        if (matcher_interger.matches()) {
            Pattern pattern_dec = Pattern.compile(expression_2);
            Matcher matcher_dec = pattern_dec.matcher(weight.toString());
            // Input that passes the loose pattern but fails the strict one, e.g. "3.141" or "7.",
            // has too many or no decimals.
            if (!matcher_dec.matches()) {
                showMsg("重量只支持小数点后两位");
            }
            return matcher_dec.matches();
        } else {
            // Anything failing the loose pattern gets the eight-digit message, including inputs
            // whose real problem is a leading point.
            showMsg("重量只支持小数点前八位");
        }
        return isValid;
    }


}
