/*
 * Shows one transport's details passed in the intent as "DATA", and takes an expanded volume plus
 * a few photos, then submits both. Photos come from a watermark camera activity and are re-encoded
 * in place. They are kept in photoList under keys that only grow, and the same keys tag their
 * thumbnails in the ChipGroup, so PhotoActivity or a delete button can remove one by key. On
 * submit the volume is checked against a regex and against the range from the original volume to
 * the coefficient-raised maximum. Every photo is then uploaded, and only after all uploads succeed
 * are the joined URLs sent with the volume through addTruckVolume. Local photo files are deleted
 * when the activity is destroyed.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.addvolume;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.chip.ChipGroup;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.PhotoActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.addvolume.data.TruckVolumeInfoBean;
import com.mivaro.sntransports.acticity.driverMain.camera.WaterMarkCameraBLbsActivity;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.bean.UserInfo;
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
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TruckAddVolumeDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for the camera activity; the photo at mCurrentPath is saved only when this
     * request returns RESULT_OK.
     */
    private static final int PHOTO_REQUEST_CODE = 2000;
    /**
     * Request code for PhotoActivity, which may send back the key of a photo to delete under
     * "delPic".
     */
    private static final int PHOTO_VIEW_CODE = 2;
    /**
     * Progress dialog shown from the start of a submit until an upload fails or the final
     * submission answers.
     */
    DialogConnectionNew dialogConnectionNew;
    private IDataSource mDataSource;
    /**
     * Set by takePhoto before the camera starts and read again in onActivityResult; cleared when a
     * shot is cancelled or a photo is deleted, so a later addImageView call with it does nothing.
     */
    private String mCurrentPath;//拍照路径
    /**
     * Read from the intent in initData; the original volume and transport number used on submit
     * come from it.
     */
    private TruckVolumeInfoBean mTruckVolumeInfoBean;

    //addView
    private SparseArray<String> photoList = new SparseArray<>();
    /**
     * Next key for photoList, which maps each key to a local photo path; keys only grow, so a key
     * stored as a view tag keeps naming the same photo after others are deleted, and SparseArray's
     * sorted keys keep each entry's index equal to its thumbnail's position in the ChipGroup.
     */
    private int key = 0;
    /**
     * Child count of the ChipGroup at which the camera tile is hidden; the count includes every
     * child of the group, not only photo thumbnails.
     */
    private int MAX_ITEM_COUNT = 4;
    /**
     * Side in pixels of each square tile, set in initView from the screen width.
     */
    private int wh = 0;
    private ChipGroup.LayoutParams layoutParams;
    private ChipGroup mChipGroup;//展示拍照后的图片
    private ImageView takePhoto;//拍照
    private Button commit;//提交
    private ClearEditText mClearEditText;
    DialogCommon dialogCommon;

    //最大开展方数
    private double maxVolume = 0.00;
    /**
     * Count of successful uploads in the current submit; together with uploadUrls it is reset by
     * checkSubmit, and the final submit fires when it reaches photoList.size().
     */
    private int uploadedCount = 0;//已经上传的照片
    private StringBuffer uploadUrls;//上传的照片url

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_truck_add_volume_details);
        // Views are looked up before initData fills them with the transport's fields.
        initView();
        initData();
    }

    private void initView() {
        mDataSource = new DataSource();
        dialogConnectionNew = new DialogConnectionNew(this);
        TextView title = findViewById(R.id.sub_title);
        title.setText("详情");
        int max = ScreenUtils.getScreenWidth(this);
        // Each photo tile is a square 31% of the screen width; the same size is used for the
        // camera tile and every thumbnail added later.
        wh = (int) (max * 0.31);
        layoutParams = new ChipGroup.LayoutParams(wh, wh);
        mChipGroup = findViewById(R.id.id_cg_photo);
        View viewById = findViewById(R.id.cl_photo);
        viewById.setLayoutParams(layoutParams);
        takePhoto = findViewById(R.id.iv_camera);
        mClearEditText = findViewById(R.id.cedt_volume);
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This strips every leading zero while more than one character remains and no
                // decimal point follows it, so a lone "0" and "0.5" survive but "007" becomes "7".
                // The loop ends because each pass shortens the text.
                while (s.toString().length() > 1 && s.toString().startsWith("0") && s.charAt(1) != '.') {
                    s.replace(0, 1, ""); // 截取数字，去掉开头的0
                }
                // Re-evaluates the submit button on every edit, after the leading zeros are gone.
                checkStatus();
            }
        });
        commit = findViewById(R.id.btn_submit);

        findViewById(R.id.sub_back_title).setOnClickListener(this);
        takePhoto.setOnClickListener(this);
        commit.setOnClickListener(this);
    }

    /**
     * 为部分控件设置/显示数据
     */
    private void initData() {
        // Without the "DATA" extra nothing is filled in and maxVolume stays 0.
        mTruckVolumeInfoBean = getIntent().getParcelableExtra("DATA");
        if (mTruckVolumeInfoBean != null) {
            // FLOOR rounding truncates to two decimals instead of rounding, so the displayed
            // figures never exceed the true values; for example 12.345 shows as 12.34.
            DecimalFormat formater = new DecimalFormat("#.00");
            formater.setRoundingMode(RoundingMode.FLOOR);
            double factvolume = 0;
            if (!StringUtils.isEmpty(mTruckVolumeInfoBean.getVolum())) {
                factvolume = Double.parseDouble(mTruckVolumeInfoBean.getVolum());
            }
            String format = formater.format(factvolume);

            double factcoefficient = 1;
            if (!StringUtils.isEmpty(mTruckVolumeInfoBean.getCoefficient())) {
                factcoefficient = factcoefficient+Double.parseDouble(mTruckVolumeInfoBean.getCoefficient());
            }


            // The maximum is volume times (1 + coefficient), multiplied as BigDecimal; for volume
            // 10 and coefficient 0.15 it is 11.5, and for 12.345 with 0.1 it is 13.5795, floored
            // to 13.57. A missing coefficient leaves the maximum equal to the volume.
            BigDecimal bigDecimal2 = StringUtils.isEmpty(mTruckVolumeInfoBean.getCoefficient()) ? BigDecimal.ONE
                    : BigDecimal.ONE.add(BigDecimal.valueOf(Double.parseDouble(mTruckVolumeInfoBean.getCoefficient())));
            BigDecimal bigDecimal1 = BigDecimal.valueOf(factvolume);
            BigDecimal result = bigDecimal1.multiply(bigDecimal2);
            String format1 = formater.format(result);
            // maxVolume is the upper bound checkVolumeValue enforces; the notice below shows it
            // through plain double-to-string, so a floored 11.50 appears as 11.5.
            maxVolume = Double.parseDouble(format1);

            ((TextView) findViewById(R.id.tv_truck_no)).setText(mTruckVolumeInfoBean.getTransportNo());
            ((TextView) findViewById(R.id.tv_line_name)).setText(mTruckVolumeInfoBean.getRouteName());
            ((TextView) findViewById(R.id.tv_depart_time)).setText(mTruckVolumeInfoBean.getPlanOutTime());
            ((TextView) findViewById(R.id.tv_driver_name)).setText(mTruckVolumeInfoBean.getDriverName());
            ((TextView) findViewById(R.id.tv_driver_phone)).setText(Encrypt.decrypt(mTruckVolumeInfoBean.getPhoneNo()));
            ((TextView) findViewById(R.id.tv_truck_plate)).setText(mTruckVolumeInfoBean.getCarNo());
            ((TextView) findViewById(R.id.tv_truck_type)).setText(mTruckVolumeInfoBean.getZvedis());
            ((TextView) findViewById(R.id.tv_truck_volume)).setText(String.format(getString(R.string.add_volume_cubic_meter), format));
            // The notice takes the floored original volume and the maximum allowed volume.
            SpannableString val = new SpannableString(String.format(getString(R.string.add_volume_notice), format, "" + maxVolume));
            ((TextView) findViewById(R.id.tv_notice)).setText(val);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                checkSubmit();
                break;
            case R.id.sub_back_title:
                onBackPressed();
                break;
            case R.id.iv_camera:
                takePhoto();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //防止未知原因销毁本页面时，未删除的图片进行删除
        deleteAllPhoto();
    }

    @Override
    public void onBackPressed() {
        // Leaving needs confirmation only when photos exist, since onDestroy deletes their files.
        if (photoList.size() > 0) {
            if (dialogCommon == null) {
                dialogCommon = new DialogCommon(this);
            }
            dialogCommon.setTitle("提醒");
            dialogCommon.setMessage("返回将清除当前数据，是否确认返回？");
            dialogCommon.setPositiveButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogCommon.dismiss();
                    TruckAddVolumeDetailsActivity.this.finish();
                    dialogCommon.dismiss();
                }
            });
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
            case PHOTO_VIEW_CODE:
                //查看照片返回，可能带回要删除的照片
                if (null != data) {
                    Bundle extras = data.getExtras();
                    if (null != extras) {
                        String delPhoto = extras.getString("delPic");
                        deleteAndRefresh(delPhoto);
                    }
                } else {
                    //照相或许没操作，直接添加图片
                    addImageView(mCurrentPath);
                }
                checkStatus();
                break;

            case PHOTO_REQUEST_CODE:
                // -1 is Activity.RESULT_OK; any other result drops the pending path so it cannot
                // be added later.
                if (resultCode == -1) {
                    savePhoto(mCurrentPath);
                } else {
                    mCurrentPath = null;
                }
                checkStatus();
                break;
            default:
                break;
        }
    }

    /**
     * 提交检验：先校验拓展方数，再校验照片，然后逐张上传照片
     */
    private void checkSubmit() {
        // The format check runs first, so Double.parseDouble in checkVolumeValue only sees strings
        // the regex accepted.
        if (!checkVolumePattern(mClearEditText.getText().toString())) {
            showMsg("拓展方数 只支持小数点后两位");
            return;
        }
        if (!checkVolumeValue(mClearEditText.getText().toString())) {
            showMsg("拓展方数数据输入错误");
            return;
        }
        if (photoList.size() <= 0) {
            if (!isFinishing()) {
                showMsg("照片不能为空");
            }
            return;
        }
        if (dialogConnectionNew != null) {
            dialogConnectionNew.setMessage("提交中...");
            dialogConnectionNew.show();
        }
        //初始化没有上传图片
        uploadedCount = 0;
        uploadUrls = new StringBuffer();
        // All uploads start at once; URLs are appended in the order the callbacks complete, which
        // need not match the order of the photos.
        for (int photolist_i = 0; photolist_i < photoList.size(); photolist_i++) {
            mDataSource.uploadPicPermanent(photoList.get(photoList.keyAt(photolist_i)), new IOKHttpCallBack<ResponseBean<String>>() {
                @Override
                public void onSuccess(ResponseBean<String> result) {
                    //上传成功，全部上传后向服务器提交
                    if (null != result) {
                        if ("S".equals(result.getReturnCode())) {
                            //保存图片url
                            if (TextUtils.isEmpty(uploadUrls)) {
                                uploadUrls.append(result.getReturnData());
                            } else {
                                uploadUrls.append(",").append(result.getReturnData());
                            }
                            uploadedCount++;
                            // Only the callback that brings the count up to photoList.size()
                            // submits, so the record is sent once and only after every upload has
                            // succeeded.
                            if (uploadedCount == photoList.size()) {
                                //全部上传完成
                                UserInfo user = SNTransportApplication.getInstance().getmUser();
                                String transportNo = mTruckVolumeInfoBean.getTransportNo();
                                String werks = user.getStationCode();
                                String volumeExpandNo = mClearEditText.getText().toString();
                                //提交
                                submitVolume(transportNo, werks, volumeExpandNo, uploadUrls.toString(), user.getUserId());
                            }
                        } else {
                            // A rejected upload closes the progress dialog; the count then stays
                            // below the total, so nothing is submitted for this attempt.
                            if (dialogConnectionNew != null && dialogConnectionNew.isShowing()) {
                                dialogConnectionNew.dismiss();
                            }
                            showMsg(result.getReturnMessage());
                        }
                    } else {
                        if (dialogConnectionNew != null && dialogConnectionNew.isShowing()) {
                            dialogConnectionNew.dismiss();
                        }
                        showMsg(getString(R.string.request_response_error));
                    }
                }

                @Override
                public void onFailed(String result) {
                    if (dialogConnectionNew != null && dialogConnectionNew.isShowing()) {
                        dialogConnectionNew.dismiss();
                    }
                    showMsg(getString(R.string.ot_upload_pic_failed));
                }
            });
        }
    }

    /**
     * 提交
     *
     * @param transportNo     运单号
     * @param werks           站点code
     * @param volumeExpandNo  扩展方数
     * @param volumePic       照片url，逗号分隔
     * @param volumePerson    提交人
     */
    private void submitVolume(String transportNo, String werks, String volumeExpandNo, String volumePic, String volumePerson) {
        // The progress dialog from checkSubmit is closed on every outcome; only a return code of
        // "S" finishes the activity, which in turn deletes the local photos in onDestroy.
        mDataSource.addTruckVolume(transportNo, werks, volumeExpandNo, volumePic, volumePerson, new IOKHttpCallBack<ResponseBean<String>>() {
            @Override
            public void onSuccess(ResponseBean<String> result) {
                if (dialogConnectionNew != null && dialogConnectionNew.isShowing()) {
                    dialogConnectionNew.dismiss();
                }
                if (null != result) {
                    if (StringUtils.equals("S", result.getReturnCode())) {
                        //提交成功
                        showMsg(result.getReturnMessage());
                        TruckAddVolumeDetailsActivity.this.finish();
                    } else {
                        showMsg(result.getReturnMessage());
                    }
                } else {
                    showMsg("数据异常");
                }
            }

            @Override
            public void onFailed(String result) {
                if (dialogConnectionNew != null && dialogConnectionNew.isShowing()) {
                    dialogConnectionNew.dismiss();
                }
                showMsg(result);
            }
        });
    }

    //保存照片
    private void savePhoto(String path) {
        // The shot is reloaded through FileUtil with the bounds 1536 and 1152 and written back as
        // JPEG quality 90 over the same file, so the upload later reads the re-encoded image; when
        // no bitmap comes back, the photo is not listed.
        Bitmap save = FileUtil.getBitmapFromUrl(path, 1536, 1152);
        if (save != null) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(path);
                save.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // flush and close sit in finally, so the stream is released whatever happens
                // during compress; the thumbnail is added once a bitmap was decoded.
                try {
                    if (out != null) {
                        out.flush();
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            addImageView(path);
        }
    }


    private void deleteAndRefresh(String delSign) {
        try {
            // delSign is a photoList key as text; a non-number or unknown key throws and is caught
            // below, leaving the photos unchanged.
            final int index = Integer.parseInt(delSign);
            final String path = photoList.get(index);
            File file = new File(path);
            FileUtil.recursionDeleteFile(file);
            // The view is removed by the key's index before the entry is removed, because
            // indexOfKey needs the entry; that index matches the child position since keys are
            // added in ascending order.
            mChipGroup.removeViewAt(photoList.indexOfKey(index));
            photoList.remove(index);
            // Dropping below the limit shows the camera tile again.
            if (mChipGroup.getChildCount() < MAX_ITEM_COUNT) {
                takePhoto.setVisibility(View.VISIBLE);
                findViewById(R.id.cl_photo).setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // finally clears the pending path and refreshes the button even when deletion failed.
            mCurrentPath = null;
            checkStatus();
        }
    }

    private void addImageView(String path) {
        // Null, empty or already listed paths are ignored, which keeps repeated adds from
        // onActivityResult from duplicating a photo.
        if (StringUtils.isEmpty(path)) {
            return;
        }
        for (int i = 0; i < photoList.size(); i++) {
            if (StringUtils.equals(path, photoList.valueAt(i))) {
                return;
            }
        }
        View inflate = LayoutInflater.from(this).inflate(R.layout.item_photo_delete, null, false);
        ImageView img = inflate.findViewById(R.id.iv_photo);
        ImageView del = inflate.findViewById(R.id.iv_delete);
        layoutParams = new ChipGroup.LayoutParams(wh, wh);
        inflate.findViewById(R.id.item_photo).setLayoutParams(layoutParams);
        Glide.with(this)
                .load(Uri.fromFile(new File(path)))
                .into(img);

        // The same key tags the thumbnail, the delete button and the map entry, then key is
        // incremented, so both click handlers find their photo by key rather than by position.
        img.setTag(key);
        del.setTag(key);
        photoList.put(key++, path);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TruckAddVolumeDetailsActivity.this, PhotoActivity.class);
                intent.putExtra("type", "driver");
                // PhotoActivity receives the path and the key; the key comes back as "delPic" if
                // the user deletes the photo there.
                intent.putExtra("pics", photoList.get((int) v.getTag()));
                intent.putExtra("identification", String.valueOf(v.getTag()));
                startActivityForResult(intent, PHOTO_VIEW_CODE);
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAndRefresh((int) v.getTag() + "");
            }
        });
        // Inserting at childCount - 1 keeps the group's last child after every thumbnail.
        mChipGroup.addView(inflate, mChipGroup.getChildCount() - 1);
        // Reaching MAX_ITEM_COUNT children hides the camera tile; deleteAndRefresh shows it again.
        if (mChipGroup.getChildCount() == MAX_ITEM_COUNT) {
            takePhoto.setVisibility(View.GONE);
            findViewById(R.id.cl_photo).setVisibility(View.GONE);
        }
    }

    private void takePhoto() {
        // The path is chosen before the camera starts and passed as PATH; onActivityResult later
        // reads the same mCurrentPath.
        mCurrentPath = FileUtil.getPhotopath();
        Intent intent = new Intent(this, WaterMarkCameraBLbsActivity.class);
        intent.putExtra("PATH", mCurrentPath);
        intent.putExtra("SHARE", false);
        intent.putExtra("KEEP_MAP", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, PHOTO_REQUEST_CODE);
    }

    //删除所有已拍的照片
    private void deleteAllPhoto() {
        // Only files still listed are deleted here; photos removed earlier had their files deleted
        // in deleteAndRefresh.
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

    private void checkStatus() {
        // Submit is enabled only with some text and at least one photo; the value itself is
        // checked on click by checkSubmit.
        if (!StringUtils.isEmpty(mClearEditText.getText().toString()) && photoList.size() > 0) {
            commit.setEnabled(true);
        } else {
            commit.setEnabled(false);
        }
    }

    /**
     * 验证小数点后俩位正则表达式
     */
    private boolean checkVolumePattern(String volume) {
        // The pattern accepts 0, 12, 12.3 and 12.34 and rejects 012, 12., .5, 12.345 and
        // negatives; empty input shows a prompt and fails.
        if (StringUtils.isEmpty(volume)) {
            showMsg("请输入有效值");
            return false;
        }
        //0 或正数，最多小数点后俩位
        Pattern p = Pattern.compile("^(([1-9]{1}\\d*)|(0{1}))(\\.\\d{1,2})?$");
        Matcher m = p.matcher(volume.toString());
        return m.matches();
    }

    private boolean checkVolumeValue(String volume) {
        if (StringUtils.isEmpty(volume)) {
            showMsg("请输入有效值");
            return false;
        }
        // checkSubmit calls this only after checkVolumePattern passed, so the text is a plain
        // decimal.
        double valuenum = Double.parseDouble(volume);
        double vomulnum = 0;
        if (!StringUtils.isEmpty(mTruckVolumeInfoBean.getVolum())) {
            vomulnum = Double.parseDouble(mTruckVolumeInfoBean.getVolum());
        }
        // The value must be strictly above the original volume and at most maxVolume: with volume
        // 10 and maximum 11.5, 10 is rejected, 10.01 and 11.5 pass, and 11.51 is rejected.
        if (valuenum > vomulnum && valuenum <= maxVolume) {
            return true;
        }
        return false;
    }
}
