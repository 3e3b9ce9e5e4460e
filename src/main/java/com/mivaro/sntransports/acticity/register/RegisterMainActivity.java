/*
 * Runs phone-number registration: the user enters a phone number, requests an SMS code, types a
 * password twice and submits. afterTextChanged enables the code and submit buttons only when the
 * inputs are complete. getVerifyCode asks the data source whether the phone exists; if the reply
 * asks for a check, it shows the ID field and sets reregistration. commitPwd validates the input
 * locally, then checkCode verifies the code with the server. On success it puts phone, password
 * and code in a LoginInfoBean, plus a UserInfo from the server's record when reregistration is
 * set, and starts RoleSelectActivity. A 60-second timer, tracked by the countdown flag, blocks
 * repeated code requests and is cancelled in onDestroy.
 */
package com.mivaro.sntransports.acticity.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.register.data.LoginInfoBean;
import com.mivaro.sntransports.acticity.register.data.PhoneExistResponse;
import com.mivaro.sntransports.acticity.register.data.SmsCodeResponse;
import com.mivaro.sntransports.bean.UserInfo;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.utils.PasswordUtils;
import com.mivaro.sntransports.view.AgreementLayout;

/**
 * 手机号注册页面：获取验证码、设置密码，校验通过后进入选角色页面
 */
public class RegisterMainActivity extends BaseActivity implements View.OnClickListener, TextWatcher {


    /**
     * Intent extra key for the LoginInfoBean; RoleSelectActivity reads it and passes it on under
     * the same key.
     */
    public final static String KEY_REGISTER_INFO = "REGISTER_INFO";

    private RelativeLayout subFrame;
    private ImageView subBack;
    private LinearLayout subBackTitle;
    private Button btnCountdown, btnSubmit;
    private ImageButton btnPwdHideShow, btnPwdConfirmHideShow;
    private EditText etPhone, etCode, etId,
            etPwd, etPwdConfirm;
    private ImageView ivPhoneStatus;
    private TextView tvRegistedNotice;
    private ConstraintLayout clId;
    private AgreementLayout mAgreementLayout;

    private IDataSource mDataSource;

    /**
     * Toggle state for each password field, flipped on every tap of its eye button and passed to
     * showHidePwd.
     */
    private boolean showPwd = false;
    private boolean showPwdConfirm = false;
    /**
     * Set only by showIdEdit; while true, the ID field must be filled before submit is enabled,
     * and checkCode builds a UserInfo from the response.
     */
    private boolean reregistration = false;
    /**
     * True while the resend timer runs, so typing an 11-character phone number does not re-enable
     * the code button before the countdown ends.
     */
    private boolean countdown = false;
    /**
     * Holds the latest timer so that onDestroy can cancel it.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_main);
        // initView must run before initEvent because the listeners attach to the views it finds;
        // initData creates the data source that the click handlers use.
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from updating the button after the activity is
        // destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        super.onDestroy();
    }

    private void initView() {
        subFrame = ((RelativeLayout) findViewById(R.id.sub_frame));
        subFrame.setBackgroundColor(getResources().getColor(R.color.white));
        subBack = (ImageView) findViewById(R.id.sub_back);
        subBack.setImageDrawable(getResources().getDrawable(R.drawable.topbar_ic_back_black));
        subBackTitle = (LinearLayout) findViewById(R.id.sub_back_title);
        etPhone = (EditText) findViewById(R.id.et_phone);
        ivPhoneStatus = (ImageView) findViewById(R.id.iv_phone_status);
        etCode = (EditText) findViewById(R.id.et_code);
        btnCountdown = (Button) findViewById(R.id.btn_countdown);
        clId = (ConstraintLayout) findViewById(R.id.cl_id);
        etId = (EditText) findViewById(R.id.et_id);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        btnPwdHideShow = (ImageButton) findViewById(R.id.btn_pwd_hide_show);
        etPwdConfirm = (EditText) findViewById(R.id.et_pwd_confirm);
        btnPwdConfirmHideShow = (ImageButton) findViewById(R.id.btn_pwd_confirm_hide_show);
        tvRegistedNotice = (TextView) findViewById(R.id.tv_registed_phone);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        mAgreementLayout = findViewById(R.id.agree);
    }

    private void initEvent() {
        subBackTitle.setOnClickListener(this);
        btnCountdown.setOnClickListener(this);
        btnPwdHideShow.setOnClickListener(this);
        btnPwdConfirmHideShow.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        // One watcher serves all five fields, so afterTextChanged tells them apart by focus, not
        // by its Editable argument.
        etPhone.addTextChangedListener(this);
        etCode.addTextChangedListener(this);
        etId.addTextChangedListener(this);
        etPwd.addTextChangedListener(this);
        etPwdConfirm.addTextChangedListener(this);
    }

    private void initData() {
        mDataSource = new DataSource();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_back_title://返回
                finish();
                break;
            case R.id.btn_submit://提交注册
                // Submission goes ahead only with the agreement box checked; otherwise a toast
                // with the agreement notice is shown.
                if (mAgreementLayout.isChecked()) {
                    commitPwd();
                } else {
                    showToast(getApplicationContext(), Toast.LENGTH_SHORT, getString(R.string.agreement_notice), false);
                }
                break;

            case R.id.btn_countdown://获取验证码
                etCode.requestFocus();
                hideKeyBoard();
                getVerifyCode();
                break;

            case R.id.btn_pwd_confirm_hide_show://显隐密码
                // Each eye button flips only its own flag and changes only its own field.
                showPwdConfirm = !showPwdConfirm;
                showHidePwd(etPwdConfirm.getId(), v.getId(), showPwdConfirm);
                break;
            case R.id.btn_pwd_hide_show://显隐密码
                showPwd = !showPwd;
                showHidePwd(etPwd.getId(), v.getId(), showPwd);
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
        if (etPhone.isFocused()) {
            Editable phone = etPhone.getText();
            String phoneNo = etPhone.getText().toString().replaceAll("[^0-9]", "");
            // Length is counted on the raw text, spaces included. Below 11 characters the form is
            // reset: status icon hidden, ID field hidden and reregistration cleared, code emptied,
            // notice cleared, code button disabled. For example, deleting one digit from an
            // 11-digit number clears any code already typed.
            if (phone.toString().length() < 11) {
                ivPhoneStatus.setVisibility(View.GONE);
                showIdEdit(false);
                if (!TextUtils.isEmpty(etCode.getText().toString())) {
                    etCode.setText("");
                }
                showNotice("");
                btnCountdown.setEnabled(false);
            } else if (phone.toString().length() == 11) {
                if (!countdown)
                    btnCountdown.setEnabled(true);
            }
        }

        // Typing in the password field clears an old notice, such as a mismatch message.
        if (etPwd.isFocused()) {
            showNotice("");
        }

        // Runs on every edit of any watched field: submit is enabled only when phone, code,
        // password and confirmation are all non-empty, plus the ID when reregistration is true.
        if (TextUtils.isEmpty(etPhone.getText().toString()) ||
                TextUtils.isEmpty(etCode.getText().toString()) ||
                TextUtils.isEmpty(etPwd.getText().toString()) ||
                TextUtils.isEmpty(etPwdConfirm.getText().toString()) ||
                (reregistration && TextUtils.isEmpty(etId.getText().toString()))) {
            btnSubmit.setEnabled(false);
        } else {
            btnSubmit.setEnabled(true);
        }
    }

    /**
     * 判断手机号是否已注册并发送验证码，已注册则需要校验身份证
     */
    private void getVerifyCode() {
        // Spaces are removed here. Only a string starting with "1" that is exactly 11 characters
        // long passes.
        final String phone = etPhone.getText().toString().trim().replace(" ", "");
        // For example, "13800000000" passes and triggers the request, while "23800000000" only
        // shows the notice and makes no network call.
        if (!TextUtils.isEmpty(phone) && phone.startsWith("1") && phone.length() == 11) {
            // The phone number is passed for two parameters, along with the literal "4"; checkCode
            // passes the same "4".
            mDataSource.isPhoneExist(phone, phone, "4", new IOKHttpCallBack<PhoneExistResponse>() {
                @Override
                public void onSuccess(PhoneExistResponse baseResposne) {
                    if (baseResposne != null) {
                        // "S" means success. Only on this path does the countdown start, so a
                        // rejected request leaves the code button usable.
                        if (TextUtils.equals("S", baseResposne.getReturnCode())) {
                            //成功处理
                            showToast(getApplicationContext(), Toast.LENGTH_SHORT, "发送验证码成功", false);
                            showNotice("");
                            // The notice is cleared first because showIdEdit(true) writes its own
                            // ID prompt, which the reverse order would erase.
                            showIdEdit(baseResposne.isNeedCheck());
                            reGetCode();
                        } else {
                            showNotice(baseResposne.getReturnMessage());
                        }
                    } else {
                        showToast(getApplicationContext(), Toast.LENGTH_SHORT, getString(R.string.request_response_error));
                    }
                }

                @Override
                public void onFailed(String e) {
                    showToast(getApplicationContext(), Toast.LENGTH_SHORT, e);
                }
            });
        } else {
            showNotice("请输入合法手机号码");
        }
    }

    /**
     * 显示 提醒
     */
    private void showNotice(String msg) {
        // A null or empty message uses INVISIBLE, which keeps the view's layout space. Any other
        // text is formatted into the rg_error_notice_title template.
        if (TextUtils.isEmpty(msg)) {
            tvRegistedNotice.setVisibility(View.INVISIBLE);
        } else {
            tvRegistedNotice.setVisibility(View.VISIBLE);
            tvRegistedNotice.setText(String.format(getString(R.string.rg_error_notice_title), msg));
        }
    }

    /**
     * 显示或隐藏 证件控件
     */
    private void showIdEdit(boolean show) {
        // reregistration always follows the ID field's visibility; hiding the field also clears
        // the notice.
        reregistration = show;
        if (show) {
            clId.setVisibility(View.VISIBLE);
            showNotice("当前手机号已被注册，请输入身份证号进行校验");
        } else {
            clId.setVisibility(View.GONE);
            showNotice("");
        }
    }

    /**
     * 重新获取验证码
     */
    private void reGetCode() {
        if (btnCountdown == null) {
            return;
        }
        btnCountdown.setEnabled(false);
        countdown = true;
        // 60000 ms in total, ticking every 1000 ms; onTick shows whole seconds left, so about
        // 59999 ms remaining displays "59s后重新获取".
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                btnCountdown.setText(l / 1000 + "s后重新获取");
                // Disabling again on each tick keeps the button off for the whole countdown.
                btnCountdown.setEnabled(false);
            }

            @Override
            public void onFinish() {
                btnCountdown.setEnabled(true);
                btnCountdown.setText("重新获取验证码");
                btnCountdown.setEnabled(true);
                // Clearing the flag lets afterTextChanged enable the button again once the phone
                // field holds 11 characters.
                countdown = false;
            }
        }.start();
    }

    /**
     * 显示或隐藏密码
     */
    private void showHidePwd(int editId, int btnId, boolean show) {
        // true gives the visible-password input type and the ic_eye02 icon; false masks the text
        // and shows ic_eye01.
        if (show) {
            ((ImageButton) (findViewById(btnId))).setImageDrawable(getResources().getDrawable(R.drawable.ic_eye02));
            ((EditText) findViewById(editId)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            ((ImageButton) (findViewById(btnId))).setImageDrawable(getResources().getDrawable(R.drawable.ic_eye01));
            ((EditText) findViewById(editId)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        ((EditText) findViewById(editId)).setSelection(((EditText) findViewById(editId)).getText().toString().length());
    }

    /**
     * 校验输入信息，通过后校验验证码
     */
    private void commitPwd() {
        // Only trimmed here, unlike getVerifyCode, which also strips inner spaces; a number
        // containing a space fails the length check on submit.
        final String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        final String id = etId.getText().toString().trim();
        final String pwd = etPwd.getText().toString().trim();
        String pwdConfirm = etPwdConfirm.getText().toString().trim();

        // Checks run in order: phone format, then a non-empty password of only digits or letters
        // as judged by PasswordUtils, then equality with the confirmation. The first failure sets
        // the notice; the code is not checked locally.
        if (!TextUtils.isEmpty(phone) && phone.startsWith("1") && phone.length() == 11) {
            if (!TextUtils.isEmpty(pwd) && PasswordUtils.isOnlyDigitOrLetter(pwd)) {
                if (!TextUtils.equals(pwd, pwdConfirm)) {
                    showNotice(getString(R.string.rg_pwd_not_same));
                } else {
                    // id is sent as typed, even when the ID field is hidden.
                    checkCode(phone, code, id, pwd);
                }
            } else {
                showNotice(getString(R.string.rg_pwd_too_simple));
            }
        } else {
            showNotice("请输入合法手机号码");
        }
    }

    /**
     * 校验验证码是否正确，成功则进入选角色页面
     */
    private void checkCode(final String phone, final String code, String id, final String pwd) {
        mDataSource.checkSmsCode(phone, "4", code, id, new IOKHttpCallBack<SmsCodeResponse>() {
            @Override
            public void onSuccess(SmsCodeResponse smsCodeResponse) {
                if (smsCodeResponse != null) {
                    if (TextUtils.equals("S", smsCodeResponse.getReturnCode())) {
                        showNotice("");
                        // Carries phone, password and verification code to the following screens.
                        final LoginInfoBean loginInfoBean = new LoginInfoBean();
                        loginInfoBean.setPhone(phone);
                        loginInfoBean.setPwd(pwd);
                        loginInfoBean.setVerifyCode(code);
                        // Stays null unless reregistration is set and the response has return
                        // data; the null still goes into the extra.
                        UserInfo userInfo = null;
                        if (reregistration) {
                            // Copies the server's stored registration record for this phone into a
                            // UserInfo.
                            SmsCodeResponse.RegistInfo registInfo = smsCodeResponse.getReturnData();
                            if (registInfo != null) {
                                userInfo = new UserInfo();
                                userInfo.setAuthorPhotoUrl(registInfo.getEmpowerPicture());
                                userInfo.setCreateUser(registInfo.getCreatePerson());//创建人
                                userInfo.setDriverLicensesUrl1(registInfo.getDriverLicense1());//驾驶证图片1
                                userInfo.setDriverLicensesUrl2(registInfo.getDriverLicense2());//驾驶证图片2
                                userInfo.setIdentityPhotoUrl1(registInfo.getIdCardPicture1());//身份证图片1
                                userInfo.setIdentityPhotoUrl2(registInfo.getIdCardPicture2());//身份证图片2
                                userInfo.setIdNumber(registInfo.getZtmdid());//证件号
                                userInfo.setLifnr(registInfo.getLifnr());
                                userInfo.setLifnrName(registInfo.getLifnrName());
                                userInfo.setLogisticsCenter(registInfo.getWerks());
                                userInfo.setLogisticsCenterName(registInfo.getWerksName());
                                userInfo.setQualiCertifUrl1(registInfo.getJobQualifications1());//从业资格证图片1
                                userInfo.setQualicertifurl2(registInfo.getJobQualifications2());
                                userInfo.setQualiCertifUrl3(registInfo.getJobQualifications3());
                                userInfo.setReviewStatus(registInfo.getExamineStatus());
                                userInfo.setUserName(registInfo.getZtmdname());
                                userInfo.setZtmdNo(registInfo.getZtmdno());

                            }
                        }

                        // This activity is not finished, so going back from role selection returns
                        // here.
                        startActivity(new Intent().setClass(RegisterMainActivity.this, RoleSelectActivity.class)
                                .putExtra(KEY_REGISTER_INFO, loginInfoBean)
                                .putExtra("REGIST_USER_INFO", userInfo));

                    } else {
                        // Any other return code shows the server's message and does not navigate.
                        showNotice(smsCodeResponse.getReturnMessage());
                    }

                } else {
                    showToast(getApplicationContext(), Toast.LENGTH_SHORT, getString(R.string.request_response_error));
                }


            }

            @Override
            public void onFailed(String e) {
                // Network or parse failures arrive as a string and are shown as a toast.
                showToast(getApplicationContext(), Toast.LENGTH_SHORT, e);
            }
        });

    }
}
