/*
 * Shows one recognition record passed in the intent and lets the auditor reject or pass it. Text
 * views are filled from the record. When the image URL is non-empty, Glide loads it into a
 * thumbnail and into a full-screen PhotoView, and showPhoto toggles between that view and the
 * content panel. Back presses and taps on the enlarged photo close it before leaving the screen.
 * Submitting reads a reason code from the radio group and sends the decision through
 * CarNumVerifyDetailViewModel. A true submitResult sets RESULT_OK and finishes the activity.
 */
package com.mivaro.sntransports.acticity.dispatchMain.verify;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.verify.data.CarIdentifyInfo;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.DensityUtils;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class CarNumVerifyDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mSubBack;
    private TextView mSubTitle;

    private TextView mTvNo;
    private TextView mTvReason;
    private TextView mTvLine;
    private TextView mTvTime;
    private TextView mTvRecNum;
    private TextView mTvEditNum;
    private TextView mTvSite;
    private ImageView mIvCar;
    private RadioGroup mRadioSuggestion;
    private Button mBtnReject;
    private Button mBtnPass;
    private LinearLayout mContent;
    private PhotoView mPhoneView;

    /**
     * Record parcelled by the caller under the "DATA" extra; every field below is read from it, so
     * the intent must carry it.
     */
    private CarIdentifyInfo carIdentifyInfo;
    CarNumVerifyDetailViewModel viewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_num_verify_detail_activity);
        carIdentifyInfo = getIntent().getParcelableExtra("DATA");
        mSubBack = findViewById(R.id.sub_back);
        mSubTitle = findViewById(R.id.sub_title);
        mSubTitle.setText("审核详情");
        mSubBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTvNo = findViewById(R.id.tv_no);
        mTvReason = (TextView) findViewById(R.id.tv_reason);
        mTvLine = (TextView) findViewById(R.id.tv_line);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvRecNum = (TextView) findViewById(R.id.tv_rec_num);
        mTvEditNum = (TextView) findViewById(R.id.tv_edit_num);
        mTvSite = (TextView) findViewById(R.id.tv_site);
        mIvCar = (ImageView) findViewById(R.id.iv_car);
        mIvCar.setOnClickListener(this);
        mRadioSuggestion = (RadioGroup) findViewById(R.id.rg_apply_suggestion);
        mBtnReject = (Button) findViewById(R.id.btn_reject);
        mBtnPass = (Button) findViewById(R.id.btn_pass);
        mBtnPass.setOnClickListener(this);
        mBtnReject.setOnClickListener(this);
        mContent = findViewById(R.id.content);
        mPhoneView = findViewById(R.id.phone_view);
        // A tap on the enlarged photo goes through onBackPressed, which hides the photo while it
        // is visible instead of leaving the screen.
        mPhoneView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                onBackPressed();
            }
        });
        mTvNo.setText(carIdentifyInfo.getShipmentNo());
        mTvReason.setText(carIdentifyInfo.getErrorTypeDesc());
        mTvLine.setText(carIdentifyInfo.getRouteName());
        mTvTime.setText(carIdentifyInfo.getCreateTime());
        mTvRecNum.setText(carIdentifyInfo.getCarNoSysIdf());
        mTvEditNum.setText(carIdentifyInfo.getCarNoCorrected());
        mTvSite.setText(carIdentifyInfo.getOrgInfo());
        // The image label and thumbnail are made visible only when a URL exists; otherwise they
        // keep their layout visibility.
        if (!TextUtils.isEmpty(carIdentifyInfo.getImgUrl())) {
            Glide.with(this).load(carIdentifyInfo.getImgUrl()).into(mIvCar);
            // The same URL is loaded into the full-screen view up front, so it is ready when the
            // thumbnail is tapped.
            Glide.with(this).load(carIdentifyInfo.getImgUrl()).into(mPhoneView);
            findViewById(R.id.tv_lb8).setVisibility(View.VISIBLE);
            mIvCar.setVisibility(View.VISIBLE);
        }
        // String.valueOf turns a null URL into the text "null" for the log.
        Log.d("CarNumPIC", String.valueOf(carIdentifyInfo.getImgUrl()));
        viewModel = ViewModelProviders.of(this).get(CarNumVerifyDetailViewModel.class);
        viewModel.getShowMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                showMessage(msg);
            }
        });
        viewModel.getSubmitResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                // Only true closes the screen; false leaves it open so the auditor can try again.
                if (result) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_car:
                // Tapping the thumbnail hides the details and shows the zoomable photo.
                showPhoto(true);
                break;
            case R.id.btn_reject:
                // Reject sends audit status "1".
                submitVerify("1");

                break;
            case R.id.btn_pass:
                // Pass sends audit status "2".
                submitVerify("2");
                break;
        }
    }


    /**
     * result is the audit status. The checked radio button becomes the reason code: rb_sys_error
     * gives "1", rb_opera_reason gives "2". If neither is checked, a toast is shown and nothing is
     * sent. Status "1" is submitted at once, while any other status needs confirmation first.
     */
    private void submitVerify(final String result) {
        final String s;
        if (mRadioSuggestion.getCheckedRadioButtonId() == R.id.rb_sys_error) {
            s = "1";
        } else if (mRadioSuggestion.getCheckedRadioButtonId() == R.id.rb_opera_reason) {
            s = "2";
        } else {
            // No reason is selected, so the method returns before any request.
            CenterToast.toast("请选择审核意见");
            return;
        }
        // Reject path: the request is sent with no confirmation.
        if ("1".equals(result)) {
            viewModel.submitCarVerifyInfo(carIdentifyInfo.getAuditId(), result, s, AppConstant.getInstance().getUserInfo().getUserId(), carIdentifyInfo.getErrorType());
        } else {
            // Pass path: the view model is called only from the positive button of this warning
            // dialog.
            DialogCommon dialogCommon = new DialogCommon(this);
            SpannableString spannableString = new SpannableString("请您仔细审核~\n注意：若审核信息车牌不一致，将会被系统自动记录，稽查部将严控检查，您将面临考核和重额罚款！");
            // Characters 0 to 7 cover the opening line at 16sp. The rest, starting at the newline,
            // is drawn at 14sp in red.
            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(this, 16)), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(this, 14)), 7, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 7, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            dialogCommon.setMessage(spannableString);
            dialogCommon.setPositiveButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewModel.submitCarVerifyInfo(carIdentifyInfo.getAuditId(), result, s, AppConstant.getInstance().getUserInfo().getUserId(), carIdentifyInfo.getErrorType());
                }
            });
            // Empty listener: cancelling sends nothing.
            dialogCommon.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            dialogCommon.show();
            // The buttons are restyled after show(), and each getter is checked for null before
            // use.
            if (dialogCommon.getPositiveBtn() != null) {
                dialogCommon.getPositiveBtn().setTextColor(Color.parseColor("#0076FF"));
                TextPaint paint = dialogCommon.getPositiveBtn().getPaint();
                if (paint != null) {
                    paint.setFakeBoldText(true);
                }

            }
            if (dialogCommon.getNegativeBtn() != null) {
                dialogCommon.getNegativeBtn().setTextColor(Color.parseColor("#0076FF"));
            }

        }
    }


    /**
     * The content panel and the full-screen photo are shown one at a time: true shows the photo,
     * false restores the details.
     */
    private void showPhoto(boolean show) {
        if (show) {
            mContent.setVisibility(View.GONE);
            mPhoneView.setVisibility(View.VISIBLE);
        } else {
            mContent.setVisibility(View.VISIBLE);
            mPhoneView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // While the photo is enlarged, back only shrinks it; the activity closes on the next back.
        if (mPhoneView.getVisibility() == View.VISIBLE) {
            showPhoto(false);
        } else {
            super.onBackPressed();
        }
    }

    private void showMessage(String msg) {
        CenterToast.showToast(this, 0, msg);
    }

}
