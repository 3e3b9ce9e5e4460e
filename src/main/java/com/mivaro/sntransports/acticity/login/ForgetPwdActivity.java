/*
 * Lets a user reset their password by phone number. The countdown button checks the number, locks
 * itself for 60 seconds and posts a verification-code request. The finish button checks phone,
 * code and new password, then posts all three to the reset endpoint. Both replies are parsed as
 * ResponseBaseBean<String>: return code "S" means success, "E" carries a message to show, and
 * anything else falls back to a generic failure text. A blocking dialog is shown only around the
 * reset request, and the timer field is cancelled in onDestroy.
 */
package com.mivaro.sntransports.acticity.login;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.bean.ResponseBaseBean;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.sntransports.utils.PasswordUtils;
import com.mivaro.sntransports.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private ClearEditText mEtPhone; //手机号码
    private ImageView mSubBack;
    private TextView mSubTitle;
    private ClearEditText mEtCode; //验证码
    private Button mBtnCountdown; //倒计时提示按钮
    private ClearEditText mEtPwd; //密码
    private ImageButton mBtnPwdHideShow; //是否显示密码
    private TextView mTvErrorTip; //错误提示
    private Button mBtnFinish; //完成
    /**
     * Toggled by the eye button and starts false, so the showHidePwd call in initData masks the
     * field at first.
     */
    private boolean showPwd = false; //是否显示密码

    private DialogConnectionNew dialogConnectionNew;
    /**
     * Holds only the timer from the latest reGetCode call; onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Null when the code button was never pressed; cancelling stops onTick and onFinish from
        // writing to mBtnCountdown once the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        mContext = ForgetPwdActivity.this;
        mSubBack = (ImageView) findViewById(R.id.sub_back);
        mSubTitle = (TextView) findViewById(R.id.sub_title);
        mEtPhone = (ClearEditText) findViewById(R.id.et_phone);
        mEtCode = (ClearEditText) findViewById(R.id.et_code);
        mBtnCountdown = (Button) findViewById(R.id.btn_countdown);
        mEtPwd = (ClearEditText) findViewById(R.id.et_pwd);
        mBtnPwdHideShow = (ImageButton) findViewById(R.id.btn_pwd_hide_show);
        mTvErrorTip = (TextView) findViewById(R.id.tv_error_tip);
        mBtnFinish = (Button) findViewById(R.id.btn_finish);
        // The finish button's enabled state follows the password field, but only after the first
        // edit; before that it keeps whatever the layout sets.
        mEtPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int before, int count) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // The text is not trimmed here, so "  " enables the button, yet commitPwd trims it
                // to "" and rejects it.
                mBtnFinish.setEnabled(!TextUtils.isEmpty(text));
            }
        });

    }

    private void initData() {
        dialogConnectionNew = new DialogConnectionNew(ForgetPwdActivity.this);

        mSubTitle.setText("忘记密码");
        mSubBack.setOnClickListener(this);
        mBtnCountdown.setOnClickListener(this);
        mBtnPwdHideShow.setOnClickListener(this);
        mBtnFinish.setOnClickListener(this);

        // Applies the initial hidden state: icon ic_eye01 and a masked input type.
        showHidePwd();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_back: //返回
                finish();
                break;
            case R.id.btn_countdown: //倒计时提示按钮
                getCode();
                break;
            case R.id.btn_pwd_hide_show: //显示隐藏密码
                // Flip first, then re-apply, so the icon and the input type always agree with
                // showPwd.
                showPwd = !showPwd;
                showHidePwd();
                break;
            case R.id.btn_finish: //完成
                commitPwd();
                break;
            default:
                break;
        }
    }

    private void commitPwd() {
        String phone = mEtPhone.getText().toString().trim();
        String pCode = mEtCode.getText().toString().trim();
        String pwd = mEtPwd.getText().toString().trim();
        // After trimming, the number must be non-empty, start with "1" and have at least 11
        // characters; a 10-character "1380013800" is rejected here while a longer string passes
        // this check.
        if (TextUtils.isEmpty(phone) || !phone.startsWith("1") || phone.length() < 11) {
            CenterToast.showToast(mContext, Toast.LENGTH_SHORT, "手机号不正确");
        } else {
            if (TextUtils.isEmpty(pCode)) {
                CenterToast.showToast(mContext, Toast.LENGTH_SHORT, "验证码不正确");
            } else {
                // The format rule lives in PasswordUtils.validPwd; the toast text only describes
                // it to the user.
                if (TextUtils.isEmpty(pwd) || !PasswordUtils.validPwd(pwd)) {
                    CenterToast.showToast(mContext, Toast.LENGTH_SHORT, "新密码必须为8-20位数字和字母组合");
                } else {
                    // The dialog opens before the post, and every callback path below dismisses it
                    // before doing anything else.
                    showDialog(true, "正在重置密码...");
                    Map<String, Object> map = new HashMap<String, Object>();
                    // The phone number goes as userId, the same key the code request uses.
                    map.put("userId", phone);
                    map.put("code", pCode);
                    map.put("password", pwd);
                    OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("shortMessage/resetPwd.action"), map, new IOKHttp() {
                        @Override
                        public void onSuccess(String body) {
                            // Dismissed before parsing, so the early return on a parse error does
                            // not leave the dialog on screen.
                            showDialog(false);
                            Gson gson = new Gson();
                            ResponseBaseBean<String> bean;
                            // Malformed JSON makes Gson throw; the exception is caught and
                            // reported in the error line instead of crashing the callback.
                            try {
                                bean = gson.fromJson(body, new TypeToken<ResponseBaseBean<String>>() {
                                }.getType());
                            } catch (Exception e) {
                                mTvErrorTip.setText("重置密码失败");
                                e.printStackTrace();
                                return;
                            }
                            if (bean != null) {
                                // "S" toasts the server message, clears the error line and closes
                                // the screen; "E" puts the server message in the error line and
                                // keeps the screen open.
                                if ("S".equals(bean.getReturnCode())) {
                                    CenterToast.showToast(mContext, Toast.LENGTH_SHORT, bean.getReturnMessage());
                                    mTvErrorTip.setText("");
                                    finish();
                                    return;
                                } else if ("E".equals(bean.getReturnCode())) {
                                    mTvErrorTip.setText(bean.getReturnMessage());
                                    return;
                                }
                            }
                            // Reached when bean is null (Gson returns null for an empty body) or
                            // when the return code is neither "S" nor "E".
                            mTvErrorTip.setText("重置密码失败");
                        }

                        @Override
                        public void onFailed(String errorMsg) {
                            showDialog(false);
                            // Falls back to the generic text when the failure message is null or
                            // empty.
                            mTvErrorTip.setText(TextUtils.isEmpty(errorMsg) ? "重置密码失败" : errorMsg);
                        }
                    });

                }
            }
        }
    }

    //显示隐藏密码
    private void showHidePwd() {
        // ic_eye02 with VISIBLE_PASSWORD shows the text in plain form; ic_eye01 with
        // VARIATION_PASSWORD masks it.
        if (showPwd) {
            mBtnPwdHideShow.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye02));
            mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//密码可见
        } else {
            mBtnPwdHideShow.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye01));
            mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//密码不可见
        }
        // Puts the cursor after the last character once the input type has changed, so typing
        // continues at the end.
        mEtPwd.setSelection(mEtPwd.getText().toString().length());
    }

    //获取验证码
    private void getCode() {
        // Inner spaces are removed as well, so "138 0013 8000" becomes the 11 characters
        // "13800138000".
        String mobile = mEtPhone.getText().toString().trim().replace(" ", "");
        // Unlike commitPwd, this check needs exactly 11 characters.
        if (TextUtils.isEmpty(mobile) || !mobile.startsWith("1") || mobile.length() != 11) {
            CenterToast.showToast(mContext, Toast.LENGTH_SHORT, "手机号不正确");
            return;
        }
        //获取验证码
        reGetCode();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", mobile);
        map.put("type", "1");
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.URL_GET_CODE), map, new IOKHttp() {
            @Override
            public void onSuccess(String body) {
                // An empty body is ignored without any toast.
                if (!TextUtils.isEmpty(body)) {
                    Gson gson = new Gson();
                    ResponseBaseBean<String> bean;
                    try {
                        bean = gson.fromJson(body, new TypeToken<ResponseBaseBean<String>>() {
                        }.getType());
                    } catch (Exception e) {
                        CenterToast.showToast(mContext, Toast.LENGTH_SHORT, "发送验证码失败");
                        e.printStackTrace();
                        return;
                    }
                    if (bean != null) {
                        // "S" shows a fixed success text, "E" shows the server message, and any
                        // other code or a null bean falls through to the generic failure toast.
                        if ("S".equals(bean.getReturnCode())) {
                            CenterToast.showToast(mContext, Toast.LENGTH_SHORT, "发送验证码成功");
                            return;
                        } else if ("E".equals(bean.getReturnCode())) {
                            CenterToast.showToast(mContext, Toast.LENGTH_SHORT, bean.getReturnMessage());
                            return;
                        }
                    }
                    CenterToast.showToast(mContext, Toast.LENGTH_SHORT, "发送验证码失败");
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                CenterToast.showToast(mContext, Toast.LENGTH_SHORT, "发送验证码失败");
            }
        });
    }

    // 更新获取验证码按钮
    private void reGetCode() {
        // The guard keeps the timer from starting if the view lookup found no button.
        if (mBtnCountdown == null) {
            return;
        }
        mBtnCountdown.setEnabled(false);
        // Runs 60000 ms with a tick every 1000 ms; the label shows whole seconds left, e.g. 45300
        // ms left reads "45s后重新获取", and onFinish re-enables the button with the retry text and
        // another colour.
        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                mBtnCountdown.setText((millisUntilFinished / 1000) + "s后重新获取");
                mBtnCountdown.setTextColor(Color.parseColor("#999999"));
            }

            @Override
            public void onFinish() {
                mBtnCountdown.setEnabled(true);
                mBtnCountdown.setText("重新获取");
                mBtnCountdown.setTextColor(Color.parseColor("#004DFF"));
            }
        }.start();
    }

    private void showDialog(boolean isShow) {
        showDialog(isShow, "");
    }

    private void showDialog(boolean isShow, String message) {
        // Once finish() has been called, the dialog is neither shown nor dismissed, so a late
        // network callback does nothing to a closing window.
        if (isFinishing()) {
            return;
        }
        // The isShowing checks turn a repeated show or dismiss into a no-op; an empty message
        // falls back to the common_network_request_conneting string.
        if (isShow && !dialogConnectionNew.isShowing()) {
            dialogConnectionNew.setMessage(TextUtils.isEmpty(message) ? getResources().getString(R.string.common_network_request_conneting) : message);
            dialogConnectionNew.show();
        } else if (!isShow && dialogConnectionNew.isShowing()) {
            dialogConnectionNew.dismiss();
        }

    }

}
