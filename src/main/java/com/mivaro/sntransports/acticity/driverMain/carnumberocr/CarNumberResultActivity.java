/*
 * Shows a plate photo and a recognized plate number taken from the launching intent, lets the user
 * correct the number with an on-screen key panel, and uploads the corrected number. onCreate runs
 * initView before initData, because initData writes into views that initView looks up. The plate
 * is split into a leading Chinese-character header shown in tvCarNumHeader and the remainder in
 * etCarNum. onClick toggles one of two key panels (clCarHeader for the header, clCarNum for the
 * rest), and clickKey edits whichever part matches the visible panel. Submission sends both the
 * recognized and the edited number and reports the outcome to the caller through the activity
 * result.
 */
package com.mivaro.sntransports.acticity.driverMain.carnumberocr;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.driverMain.carnumberocr.bean.CarNum;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.StringUtils;
import com.mivaro.sntransports.view.ClearEditText;

import java.io.File;

/**
 * 车牌号结果
 */
public class CarNumberResultActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Result code set for the caller only when the server answers returnCode "S" with returnData
     * "0"; any other successful answer sets result 0 before finishing.
     */
    public static final int UPDATE_SUCCESS = 123;
    /**
     * Intent extra holding the local image file path; it is shown in ivCarNum and also sent with
     * the upload.
     */
    public static final String INTENT_FILE = "file";
    /**
     * Intent extra holding the CarNum parcelable; without it the screen cannot run and closes at
     * once.
     */
    public static final String INTENT_SERVER = "serverRes";
    public static final String TRANSPORT_NO = "transportNo";
    /**
     * Intent extra read as a string and passed to uploadCarNum unchanged.
     */
    public static final String NEW_ISAUDIT = "newIsAudit";
    private RelativeLayout subFrame;
    private ImageView ivBack;
    private TextView subTitle;
    private TextView tvTips;
    private Button btnSubmit;
    private String mOutputImgPath;
    private ImageView ivCarNum;
    private ClearEditText etCarNum;
    private TextView tvCarNumHeader;
    private ConstraintLayout clCarNum;
    private ConstraintLayout clCarHeader;
    private CarNum carNum;
    private ProgressDialog progressDialog;
    private String transportNo;
    private String newIsAudit;
    private IDataSource dataSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_number_result);
        // initView must come first, since initData sets text and images on views that would still
        // be null otherwise.
        initView();
        initData();
    }

    private void initData() {
        dataSource = new DataSource();
        mOutputImgPath = getIntent().getStringExtra(INTENT_FILE);
        carNum = getIntent().getParcelableExtra(INTENT_SERVER);
        transportNo = getIntent().getStringExtra(TRANSPORT_NO);
        newIsAudit = getIntent().getStringExtra(NEW_ISAUDIT);
        // finish() does not stop this method, so the return is needed to skip view setup that
        // would dereference the null carNum.
        if (carNum == null) {
            Toast.makeText(getApplication(), "数据错误", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        if (!TextUtils.isEmpty(mOutputImgPath)) {
            Glide.with(this).load(new File(mOutputImgPath)).into(ivCarNum);
        }
        String carNo = carNum.getCarNo();
        if (!TextUtils.isEmpty(carNo)) {
            // The first character moves to the header only if it is a Chinese character; for
            // example "京A12345" yields header "京" and field "A12345", while "A12345" stays whole
            // in the field and the header keeps its layout text.
            String header = StringUtils.substring(carNo, 0, 1);
            if (!StringUtils.isEmpty(header) && StringUtils.isChineseChar(header)) {
                tvCarNumHeader.setText(header);
                carNo = StringUtils.substring(carNo, 1);
            }
            if (!StringUtils.isEmpty(carNo)) {
                etCarNum.setText(carNo);
            }
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("请稍后...");
        // Not cancelable, so the user cannot dismiss the dialog mid-upload; each callback path
        // dismisses it.
        progressDialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit://提交
                String header = tvCarNumHeader.getText().toString();
                String number = etCarNum.getText().toString();
                // A plate is accepted only with a non-empty header and at least 5 characters after
                // it: "京"+"A1234" passes, while "京"+"A123" fails, shows the hint, and clears both
                // parts.
                if (!StringUtils.isEmpty(header) && StringUtils.length(number) >= 5) {
                    String carNum = header + number;
                    // Resubmitting the recognized number unchanged is rejected here, before any
                    // network call.
                    if (carNum.equals(this.carNum.getCarNo())) {
                        Toast.makeText(getApplication(), "车牌号未修改", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (TextUtils.isEmpty(carNum)) {
                        Toast.makeText(getApplication(), "请填写车牌号", Toast.LENGTH_LONG).show();
                        return;
                    }
                    String userId = AppConstant.getInstance().getUserInfo().getUserId();
                    progressDialog.show();
                    // The call carries the original recognized number and the point and imgId from
                    // the recognition result alongside the edited number, the image path, and the
                    // transport number.
                    dataSource.uploadCarNum(userId, transportNo, this.carNum.getPoint(), this.carNum.getImgId(), this.carNum.getCarNo(), carNum, mOutputImgPath, newIsAudit,
                            new IOKHttpCallBack<ResponseBean<String>>() {
                                @Override
                                public void onSuccess(ResponseBean<String> result) {
                                    progressDialog.dismiss();
                                    if (result != null && "S".equals(result.getReturnCode())) {
                                        // Within an "S" answer, returnData "0" is the only case
                                        // reported as a match; any other value shows the server
                                        // message, and the screen still closes.
                                        if ("0".equals(result.getReturnData())) {
                                            Toast.makeText(getApplication(), "车牌号校验一致", Toast.LENGTH_LONG).show();
                                            setResult(UPDATE_SUCCESS);
                                            finish();
                                        } else {
                                            Toast.makeText(getApplication(), result.getReturnMessage(), Toast.LENGTH_LONG).show();
                                            setResult(0);
                                            finish();
                                        }
                                    } else {
                                        // On a non-"S" or null answer the screen stays open, so
                                        // the user can edit and submit again.
                                        if (result != null)
                                            Toast.makeText(getApplication(), result.getReturnMessage(), Toast.LENGTH_LONG).show();
                                        else
                                            Toast.makeText(getApplication(), "提交失败", Toast.LENGTH_LONG).show();
                                    }

                                }

                                @Override
                                public void onFailed(String result) {
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplication(), "提交失败", Toast.LENGTH_LONG).show();
                                }
                            });
                } else {
                    Toast.makeText(getApplication(), "修改后的车牌至少一个汉字和5位数字或字母", Toast.LENGTH_LONG).show();
                    tvCarNumHeader.setText("");
                    etCarNum.setText("");
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_car_num_header:
                // Tapping the header opens only the header panel and hides the number panel, so at
                // most one panel is visible; a second tap hides both.
                if (clCarHeader.isShown()) {
                    clCarNum.setVisibility(View.GONE);
                    clCarHeader.setVisibility(View.GONE);
                } else {
                    clCarNum.setVisibility(View.GONE);
                    clCarHeader.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.et_car_num://显示/隐藏车牌号键盘
                // Tapping the number field opens only the number panel and hides the header panel;
                // a second tap closes both.
                if (clCarNum.isShown()) {
                    clCarNum.setVisibility(View.GONE);
                    clCarHeader.setVisibility(View.GONE);
                } else {
                    clCarNum.setVisibility(View.VISIBLE);
                    clCarHeader.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles a key from either panel, choosing its behavior by which panel is currently shown.
     */
    public void clickKey(View view) {
        if (clCarHeader.isShown()) {
            if (view instanceof TextView) {
                // In header mode any text key replaces the whole header, not appends to it, then
                // both panels close.
                tvCarNumHeader.setText(((TextView) view).getText());
                clCarNum.setVisibility(View.GONE);
                clCarHeader.setVisibility(View.GONE);
            }
        } else {
            if (view instanceof TextView) {
                String txt = ((TextView) view).getText().toString();
                // Keys "I" and "O" are ignored, so these letters can never be typed into the
                // number part.
                if ("I".equals(txt) || "O".equals(txt)) {
                    return;
                } else if ("确定".equals(txt)) {
                    clCarNum.setVisibility(View.GONE);
                    clCarHeader.setVisibility(View.GONE);
                } else {
                    String edit = etCarNum.getText().toString();
                    etCarNum.setText(edit + ((TextView) view).getText());
                }
            } else if (view instanceof ImageView) {
                String edit = etCarNum.getText().toString();
                etCarNum.setText(StringUtils.substring(edit, 0, StringUtils.length(edit) - 1));
            }
        }
    }

    /**
     * Looks up all views and registers this activity as click listener for the field, submit
     * button, back button, and header; panel keys are not registered here.
     */
    private void initView() {
        subFrame = (RelativeLayout) findViewById(R.id.sub_frame);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        subTitle = (TextView) findViewById(R.id.sub_title);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        ivCarNum = (ImageView) findViewById(R.id.iv_car_num);
        etCarNum = (ClearEditText) findViewById(R.id.et_car_num);
        etCarNum.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvCarNumHeader = (TextView) findViewById(R.id.tv_car_num_header);
        tvCarNumHeader.setOnClickListener(this);
        clCarHeader = (ConstraintLayout) findViewById(R.id.cl_car_header);
        clCarNum = (ConstraintLayout) findViewById(R.id.cl_car_num);
    }
}
