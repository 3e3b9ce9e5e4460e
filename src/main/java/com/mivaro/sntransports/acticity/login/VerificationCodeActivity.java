/*
 * Drives an SMS-code login step. On creation it reads the phone, password and user id from the
 * Intent, requests a code for the phone and locks the resend button for 60 seconds. Typing any
 * code enables the continue button, which posts the user id, device id, encrypted password and
 * code to the login endpoint. The decrypted verify result picks the outcome: a server message, a
 * password-change prompt, or saving the login to the "userInfo" preferences and routing by user
 * type to a home screen. Reaching a home screen also starts two polling services.
 */
package com.mivaro.sntransports.acticity.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.about.ModifyPasswordActivity;
import com.mivaro.sntransports.acticity.carriage.DealerMainActivity;
import com.mivaro.sntransports.acticity.dispatchMain.OperationSurveyActivity;
import com.mivaro.sntransports.acticity.driverMain.DriverSurveyActivity;
import com.mivaro.sntransports.bean.ResponseBaseBean;
import com.mivaro.sntransports.bean.UserInfo;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogChooseType;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.dialog.ModifyPasswordDialog;
import com.mivaro.sntransports.json.JsonUser;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.sntransports.service.LocationService;
import com.mivaro.sntransports.service.PullingService;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.CommonUtil;
import com.mivaro.sntransports.utils.Encrypt;
import com.mivaro.sntransports.utils.PollingUtils;
import com.mivaro.sntransports.utils.StringUtil;
import com.mivaro.sntransports.utils.StringUtils;
import com.mivaro.sntransports.utils.T;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;

import java.util.HashMap;
import java.util.Map;

/**
 * 验证码登录
 */
public class VerificationCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys. Callers must put the phone, password and user id under DATA_PHONE,
     * DATA_PWD and DATA_USER, because initData reads exactly these.
     */
    public static final String DATA_PHONE = "phone";
    public static final String DATA_FACE = "face";
    public static final String DATA_PWD = "pwd";
    public static final String DATA_USER = "user";
    private TextView tvTips;
    private EditText etCode;
    private Button tvCountdown;
    private Button btnGoon;
    private String phone;
    private String pwd;
    /**
     * User id from the Intent. goonLogin sends it as "userId"; it is never taken from anything
     * typed on this screen.
     */
    private String user;
    ModifyPasswordDialog modifyPasswordDialog;
    private TextView editBtn;
    private TextView subTitleIvLight;
    private TextView subTitleManual;
    private TextView subTitle;
    private Button btnCountdown;
    private ImageView subBack;
    private ImageView subDelete;
    private TextView tvError;
    private DialogConnectionNew dialogConnectionNew;
    private LinearLayout subBackTitle;
    private RelativeLayout subFrame;
    private DialogChooseType dialogChooseType;
    /**
     * Set only when a login result ends in "S". showDialog() reads its type, so it must be set
     * before the chooser opens.
     */
    private UserInfo mUser;
    private SharedPreferences sp;
    /**
     * Editor shared by both success branches of goonLogin. Each branch ends with commit(), which
     * writes synchronously.
     */
    private SharedPreferences.Editor editor;
    /**
     * Replaced on every getCode call and cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code);
        SNTransportApplication.getInstance().addActivity(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so the timer does not keep updating the button after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        SNTransportApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    private void initView() {
        tvTips = (TextView)findViewById(R.id.tv_tips);
        etCode = (EditText)findViewById(R.id.et_code);
        // Bound to the same id as btnCountdown below. The countdown and click handling only use
        // this field.
        tvCountdown = (Button)findViewById(R.id.btn_countdown);
        btnGoon = (Button)findViewById(R.id.btn_goon);
        subFrame = (RelativeLayout)findViewById(R.id.sub_frame);
        subBackTitle = (LinearLayout)findViewById(com.squareup.timessquare.R.id.sub_back_title);
        subBack = (ImageView)findViewById(R.id.sub_back);
        subTitle = (TextView)findViewById(R.id.sub_title);
        subDelete = (ImageView)findViewById(com.mivaro.sntransports.R.id.sub_delete);
        editBtn = (TextView)findViewById(com.mivaro.sntransports.R.id.edit_btn);
        subTitleManual = (TextView)findViewById(com.mivaro.sntransports.R.id.sub_title_manual);
        subTitleIvLight = (TextView)findViewById(com.mivaro.sntransports.R.id.sub_title_iv_light);
        btnCountdown = (Button)findViewById(com.mivaro.sntransports.R.id.btn_countdown);
        tvError = (TextView)findViewById(com.mivaro.sntransports.R.id.tv_error);
    }

    private void initData() {
        dialogConnectionNew = new DialogConnectionNew(this);
        modifyPasswordDialog = new ModifyPasswordDialog(this);
        dialogChooseType = new DialogChooseType(this);
        // Private preferences file. The success path writes the LoginActivity time keys into it as
        // well.
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        /** getSharedPreferences返回一个SharedPreferences对象 */
        editor = sp.edit();
        /** 取得Editor对象 */
        subTitle.setText(R.string.vierification_code_phone);
        subBack.setOnClickListener(this);
        Intent intent = getIntent();
        phone = intent.getStringExtra(DATA_PHONE);
        pwd = intent.getStringExtra(DATA_PWD);
        user = intent.getStringExtra(DATA_USER);
        // With no phone extra, the tip keeps the layout's text. The code request at the end of
        // this method still runs with a null phone.
        if (!TextUtils.isEmpty(phone)) {
            // Html.fromHtml renders the font tag, so the filtered phone number appears in blue
            // after the tip text.
            tvTips.setText(Html.fromHtml(getString(R.string.verification_code_tips)
                + "<font color='#004DFF'>" + StringUtil.filterPhone(phone) + "</font>"));
        }
        tvCountdown.setOnClickListener(this);
        btnGoon.setOnClickListener(this);
        etCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the continue button enabled only while the field holds at least one
                // character.
                if (TextUtils.isEmpty(s)) {
                    btnGoon.setEnabled(false);
                } else {
                    btnGoon.setEnabled(true);
                }
            }
        });
        // A code is requested as soon as the screen opens. getCode also starts the countdown, so
        // the resend button starts locked.
        getCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_countdown:
                getCode();
                break;
            case R.id.btn_goon:
                // Passes the password and user id received in the Intent. goonLogin adds only the
                // code typed here.
                goonLogin(pwd, user);
                break;
            case R.id.sub_back:
                finish();
                break;
        }
    }

    private void goonLogin(final String pwdEditStr, final String userEditStr) {
        Editable text = etCode.getText();
        // The button is already disabled when the field is empty, but the check still guards
        // direct calls.
        if (TextUtils.isEmpty(text)) {
            CenterToast.showToast(this, Toast.LENGTH_SHORT, "请输入验证码");
            return;
        }
        // Only the encrypted form is sent. The same Encrypt.encrypt call later produces the stored
        // "password_security" value.
        String password = Encrypt.encrypt(pwdEditStr);
        Map<String, Object> paramss = new HashMap<>();
        paramss.put("userId", userEditStr);
        paramss.put("encodeMessage", CommonUtil.getImei());
        paramss.put("password", password);
        paramss.put("smsCode", text.toString());
        // Every callback path hides this dialog again, except a non-empty result that fails after
        // parsing, where the dialog is hidden before parsing starts.
        showDialog(true);
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.URL_USER_LOGIN),
            paramss, new IOKHttp() {
                @Override
                public void onSuccess(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        showDialog(false);
                        Gson gson = new Gson();
                        try {
                            JsonUser jsonUser = gson.fromJson(result, JsonUser.class);
                            if (jsonUser != null) {
                                // The verify result is decrypted before its last character is
                                // checked. If it ends in "E" but the message is empty, the "S"
                                // test below also fails and the generic retry toast appears.
                                if (StringUtils.endsWith(Encrypt.decrypt(jsonUser.getVerifyResult()), "E") && !TextUtils.isEmpty(jsonUser.getReturnMessage())) {
                                    T.showShort(VerificationCodeActivity.this, jsonUser.getReturnMessage());
                                } else if (StringUtils.endsWith(Encrypt.decrypt(jsonUser.getVerifyResult()), "S")) {
                                    mUser = jsonUser.getUser();
                                    AppConstant.getInstance().setUserInfo(mUser);
                                    // When isUpdatePwd is "X", only userId is saved and no home
                                    // screen opens. The dialog sends the user to
                                    // ModifyPasswordActivity instead.
                                    if ("X".equals(mUser.getIsUpdatePwd())) {
                                        showModifyPwdDialog();
                                        editor.putString("userId", mUser.getUserId());
                                        editor.commit();
                                    } else {
                                        editor.putString("userId", mUser.getUserId());
                                        // The empty string overwrites any plain password saved
                                        // earlier under this key.
                                        editor.putString("password", "");//明文密码置为空
                                        // Re-encrypts the password from the Intent rather than
                                        // reusing the local variable. It yields the same call
                                        // result as the value sent in the request.
                                        editor.putString("password_security", Encrypt.encrypt(pwdEditStr));
                                        editor.putString("encodeMessage", CommonUtil.getImei());
                                        editor.putString("userName", mUser.getUserName());
                                        editor.putString("stationCode", mUser.getStationCode());
                                        editor.putString("userType", mUser.getUserType());
                                        editor.putString(LoginActivity.SP_INSERTTIME, mUser.getInsertTime());
                                        editor.putString(LoginActivity.SP_UPDATETIME, mUser.getUpdateTime());
                                        editor.commit();
                                        // The user is published to the application object only on
                                        // this full-login path, not on the password-change path.
                                        SNTransportApplication.getInstance().setmUser(mUser);
                                        gotoHomePage(mUser.getUserType());
                                    }
                                } else {
                                    T.showShort(VerificationCodeActivity.this, "数据异常，请重试");
                                }
                            }
                        } catch (Exception e) {
                            // Any exception in parsing or handling the response ends here, not
                            // only JSON errors, and shows the inline error label.
                            tvError.setVisibility(View.VISIBLE);
                            e.printStackTrace();
                        }
                    } else {
                        showDialog(false);
                        tvError.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailed(String result) {
                    showDialog(false);
                    tvError.setVisibility(View.VISIBLE);
                }
            });
    }
    private void getCode() {
        // The countdown starts before the request is sent, so the resend button stays locked for
        // 60 seconds even if sending fails.
        reGetCode();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", phone);
        map.put("type", "2");
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.URL_GET_CODE), map,
            new IOKHttp() {

                @Override
                public void onSuccess(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        Gson gson = new Gson();
                        ResponseBaseBean changeUserPwd = null;
                        try {
                            // The TypeToken keeps the generic ResponseBaseBean<String> type for
                            // Gson. A parse failure shows the failure toast and returns.
                            changeUserPwd = gson.fromJson(result, new TypeToken<ResponseBaseBean<String>>() {
                            }.getType());
                        } catch (Exception e) {
                            CenterToast.showToast(VerificationCodeActivity.this, Toast.LENGTH_SHORT, "发送验证码失败");
                            e.printStackTrace();
                            return;
                        }
                        // Only "S" and "E" return early. A null bean or any other code falls
                        // through to the failure toast, and an empty result shows nothing.
                        if (null != changeUserPwd) {
                            if ("S".equals(changeUserPwd.getReturnCode())) {
                                CenterToast.showToast(VerificationCodeActivity.this, Toast.LENGTH_SHORT,
                                    "发送验证码成功");
                                return;
                            } else if ("E".equals(changeUserPwd.getReturnCode())) {
                                CenterToast.showToast(VerificationCodeActivity.this, Toast.LENGTH_SHORT,
                                    changeUserPwd.getReturnMessage());
                                return;
                            }
                        }
                        CenterToast.showToast(VerificationCodeActivity.this, Toast.LENGTH_SHORT, "发送验证码失败");
                    }
                }

                @Override
                public void onFailed(String result) {
                    CenterToast.showToast(VerificationCodeActivity.this, Toast.LENGTH_SHORT, "发送验证码失败");
                }
            });

    }

    private void reGetCode() {
        if (tvCountdown == null) {
            return;
        }
        tvCountdown.setEnabled(false);
        // Counts down 60 seconds with a tick every second. The label uses integer division, so
        // 42,500 ms left shows "42s后重新获取".
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvCountdown.setText(millisUntilFinished / 1000 + "s后重新获取");
                tvCountdown.setTextColor(Color.parseColor("#999999"));
            }

            @Override
            public void onFinish() {
                // Re-enables the button and restores the blue label. Tapping it calls getCode,
                // which builds a new timer.
                tvCountdown.setEnabled(true);
                tvCountdown.setText("重新获取");
                tvCountdown.setTextColor(Color.parseColor("#004DFF"));
            }
        }.start();
    }

    /**
     * Does nothing while the activity is finishing. It only shows or dismisses when the current
     * state differs, so repeated calls are harmless.
     */
    private void showDialog(boolean isshow) {
        if (!isFinishing()) {
            if (isshow && !dialogConnectionNew.isShowing()) {
                dialogConnectionNew.setMessage(getResources().getString(
                    R.string.common_network_request_conneting));
                dialogConnectionNew.show();
            } else if (!isshow && dialogConnectionNew.isShowing()) {
                dialogConnectionNew.dismiss();
            }
        }
    }

    private void showModifyPwdDialog() {
        if (!isFinishing()) {
            // The listener is set before show(). It dismisses the dialog and opens
            // ModifyPasswordActivity without finishing this screen.
            modifyPasswordDialog.setModifyPwdEvent(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    modifyPasswordDialog.dismiss();
                    Intent needModifyPwd = new Intent(VerificationCodeActivity.this, ModifyPasswordActivity.class);
                    startActivity(needModifyPwd);
                }
            });
            modifyPasswordDialog.show();
        }
    }

    private void gotoHomePage(String type) {
        // User types "X" and "W" first choose a role in a dialog. Any other type goes straight to
        // deliverToActivity, which decides whether it is known.
        if ((type.equals("X")) || type.equals("W")) {
            showDialog();
        } else {
            deliverToActivity(type);
        }
    }

    /**
     * Overload with no arguments that shows the role chooser. The boolean overload above controls
     * the progress dialog.
     */
    private void showDialog() {
        if (!isFinishing()) {
            // The driver choice always routes as "D", whatever the user type.
            dialogChooseType.setDriverListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialogChooseType.dismiss();
                    deliverToActivity("D");
                }
            });
            // The dispatcher choice depends on the stored type: "X" routes as "A" (operation
            // dispatch) and "W" routes as "Y" (carrier dispatch).
            if ("X".equals(mUser.getUserType())) {
                dialogChooseType.setDispatcherListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialogChooseType.dismiss();
                        deliverToActivity("A");
                    }
                });
            } else if ("W".equals(mUser.getUserType())) {
                dialogChooseType.setDispatcherListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialogChooseType.dismiss();
                        deliverToActivity("Y");
                    }
                });
            }
            dialogChooseType.show();
            // For "W" users the dispatcher button is relabelled as carrier dispatch after the
            // dialog is shown.
            if ("W".equals(mUser.getUserType())) {
                dialogChooseType.getDispatcherBtn().setText("承运商调度");
            }
        }
    }

    private void deliverToActivity(String type) {
        // Reads the user id from AppConstant, which goonLogin filled before any routing.
        CloudytraceStatisticsProcessor.setUserId(AppConstant.getInstance().getUserInfo().getUserId());
        // "C" also opens the driver screen, so a type "C" user reaches it directly without the
        // chooser.
        if (type.equals("D") || type.equals("C")) {
            Intent driverIntent = new Intent(this, DriverSurveyActivity.class);
            startActivity(driverIntent);
        } else if (type.equals("A")) {
            // 运营调度
            Intent operateIntent = new Intent(this, OperationSurveyActivity.class);
            operateIntent.putExtra("isShowVersionDialog", true);
            startActivity(operateIntent);
        } else if (type.equals("Y")) {
            // 承运商调度
            Intent dealIntent = new Intent(this, DealerMainActivity.class);
            // Forwards any PUSH_MSG extra this activity received to the dealer screen.
            dealIntent.putExtra("PUSH_MSG", getIntent().getStringExtra("PUSH_MSG"));
            dealIntent.putExtra("isShowVersionDialog", true);
            startActivity(dealIntent);
        } else {
            // An unknown type shows a toast and returns before the polling services start.
            CenterToast.showToast(this, Toast.LENGTH_SHORT, getString(R.string.loging_unknown_account));
            return;
        }
        // The services start only after a home screen has been launched, with intervals 600 and 60
        // passed to PollingUtils.
        PollingUtils.startPollingService(this, 600, PullingService.class, null);
        PollingUtils.startPollingService(this, 60, LocationService.class, null);
    }

    private void getVerificationCode() {
        OKHttpUtils.getInstance().getVerificationCode("https://ltvm" + ServerConfig.getCurrentEnvironment()
            + ".transport.example/ltvm-web/gpsService/getRedis.action?key=ltvm:sendCode:2-" + phone,
            new IOKHttp() {
                @Override
                public void onSuccess(String result) {
                    try {
                        if (!TextUtils.isEmpty(result)) {
                            etCode.setText(result.replaceAll("\"", ""));
                        }
                    } catch (Exception e) {
                        CenterToast.showToast(VerificationCodeActivity.this, Toast.LENGTH_SHORT, result);
                    }
                }

                @Override
                public void onFailed(String result) {
                    CenterToast.showToast(VerificationCodeActivity.this, Toast.LENGTH_SHORT, result);
                }
            });
    }
}
