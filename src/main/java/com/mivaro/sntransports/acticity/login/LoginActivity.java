/*
 * Runs the sign-in screen. It restores saved credentials from the "userInfo" preferences, checks
 * the agreement box, user name, password length and GPS, and then posts the user ID, device IMEI
 * and encrypted password to the login URL. The decrypted verifyResult suffix chooses the outcome:
 * an error dialog, a rejected-registration dialog, a password-age dialog, or the success path. On
 * success the profile is saved, a new device may be sent to code verification, and the user is
 * routed by type to a home screen while the polling and location services start. Network callbacks
 * hand UI work to MyHandler through message codes. The fields userEditStr, pwdEditStr and mUser
 * carry state from the click through to those callbacks.
 */
package com.mivaro.sntransports.acticity.login;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.speech.SpeechUtility;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.about.ModifyPasswordActivity;
import com.mivaro.sntransports.acticity.carriage.DealerMainActivity;
import com.mivaro.sntransports.acticity.common.WebViewActivity;
import com.mivaro.sntransports.acticity.dispatchMain.OperationSurveyActivity;
import com.mivaro.sntransports.acticity.driverMain.DriverSurveyActivity;
import com.mivaro.sntransports.acticity.register.RegisterMainActivity;
import com.mivaro.sntransports.acticity.register.data.LoginInfoBean;
import com.mivaro.sntransports.acticity.register.dispatcher.RegistCarrierDispatcherActivity;
import com.mivaro.sntransports.acticity.register.driver.RegistDriverActivity;
import com.mivaro.sntransports.acticity.secure.AppsCheckDialogFragment;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.bean.UserInfo;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.constants.UserConstants;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogChooseType;
import com.mivaro.sntransports.dialog.DialogCommon;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.dialog.ModifyPasswordDialog;
import com.mivaro.sntransports.json.JsonUser;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.service.FloatService;
import com.mivaro.sntransports.service.LocationService;
import com.mivaro.sntransports.service.PullingService;
import com.mivaro.sntransports.service.amap.AmapLocService;
import com.mivaro.sntransports.update.CheckUpgrade;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.CommonUtil;
import com.mivaro.sntransports.utils.DensityUtils;
import com.mivaro.sntransports.utils.Encrypt;
import com.mivaro.sntransports.utils.PollingUtils;
import com.mivaro.sntransports.utils.PushHelper;
import com.mivaro.sntransports.utils.RegularUtils;
import com.mivaro.sntransports.utils.ScreenUtils;
import com.mivaro.sntransports.utils.StringUtils;
import com.mivaro.sntransports.utils.gpsChecker.CheckGPSStatus;
import com.mivaro.sntransports.utils.sound.Player;
import com.mivaro.sntransports.view.AgreementLayout;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * 登录类
 *
 */
public class LoginActivity extends BaseActivity implements OnClickListener, OnCheckedChangeListener, AppsCheckDialogFragment.OnFragmentInteractionListener {

    private static final int MESSAGE_SHOW_CONNECTING_DIALOG = 1;
    private static final int MESSAGE_DISMISS_CONNECTING_DIALOG = 2;
    private static final int MESSAGE_SHOW_CHOOSING_DIALOG = 4;
    /**
     * These three are public because mHandler is handed to CheckUpgrade.checkVersionNew. They
     * share one `what` space with the private codes (1, 2, 4) and the NEED_* codes (3, 5, 6), so a
     * new code must not reuse any of these values.
     */
    public static final int UPDATE_SERVICE = 0;
    public static final int UPDATE_NET_ERROR = -1;
    public static final int CHECK_UPDATE_FINISHED = 10;

    /**
     * Keys into the "userInfo" preferences written by gotoHome. SP_IMEI's key matches the
     * "encodeMessage" request parameter that login sends.
     */
    public static final String SP_IMEI = "encodeMessage";
    public static final String SP_USERTYPE = "userType";
    public static final String SP_NAME = "userName";
    public static final String SP_USERID = "userId";
    public static final String SP_STATIONCODE = "stationCode";
    public static final String SP_LOGONPASSWORD = "password";
    public static final String SP_INSERTTIME = UserConstants.INSERT_TIME;
    public static final String SP_UPDATETIME = UserConstants.UPDATE_TIME;
    public static final String SP_FACE_COLLECTED = "isFaceCollected";// 是否已采脸
    public static final String REGIST_USER_INFO = "REGIST_USER_INFO";
    private SharedPreferences sp;
    /**
     * One editor is shared by every write in this class. Values put without a commit (as in
     * onCheckedChanged) are stored only when a later commit runs here.
     */
    private SharedPreferences.Editor editor;
    private EditText userEdit;
    /**
     * Set from the text fields only in the login branch of onClick. login, gotoHome, checkValid
     * and gotoRegistEdit read these copies, not the live fields, so they must follow that
     * validation.
     */
    private String userEditStr;
    private EditText pwdEdit;
    private String pwdEditStr;
    private CheckBox pwdCheckBox;
    private Button loginBtn;
    private Button btnRegister;
    private TextView tvRegister;
    private AmapLocService amapLocService;
    private IDataSource dataSource;
    /**
     * Handler codes sent from the login callback. Each value is checked against the other codes in
     * MyHandler's switch.
     */
    private final int NEED_CHANGE_PWD = 3;
    private final int NEED_UPDATE_PWD = 5;
    private final int NEED_WARNING_PWD = 6;
    private DialogConnectionNew dialogConnectionNew;
    DialogChooseType dialogChooseType;
    ModifyPasswordDialog modifyPasswordDialog;
    DialogCommon dialogCommon;
    private MyHandler mHandler;
    private boolean isLogin = false;
    private CheckBox user_location;
    private boolean showPwd = false;
    private ImageButton showHide;
    private LinearLayout llLogin;
    private FinalDb mFinalDb;
    private boolean firstCreate = false;
    private DialogCommon agreementDialog;
    private AgreementLayout mAgreementLayout;
    /**
     * Makes onEnterAnimationComplete set the agreement margin only once, even if the callback
     * fires again.
     */
    private boolean marginSet = false;


    //用户登录后返回对象
    private UserInfo mUser;
    /**
     * Keeps repeated register taps from sending several switch requests. Both callbacks in
     * gotoRegist reset it.
     */
    private boolean isCheckingSwitch = false;
    private boolean authenticationOk = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view by id.
        setContentView(R.layout.activity_login);
        SNTransportApplication.getInstance().addActivity(this);
        // Created before the first onResume, whose initUrl call needs it.
        dataSource = new DataSource();
        init();

        //检查讯飞语音引擎是否可用
        if (SpeechUtility.getUtility(this).queryAvailableEngines() == null
                || SpeechUtility.getUtility(this).queryAvailableEngines().length <= 0) {
            CenterToast.showToast(this, 0, getString(R.string.xun_fei_toast));
        }

        firstCreate = true;
    }

    /**
     * Runs on every onResume. A result of "S" with non-null data stores that flag, "S" with null
     * data stores true, and a failed request stores true. Any other return code leaves the current
     * ServerConfig value unchanged.
     */
    private void initUrl() {
        dataSource.getUrlSwitch(new IOKHttpCallBack<ResponseBean<Boolean>>() {
            @Override
            public void onSuccess(ResponseBean<Boolean> result) {
                if (result != null && TextUtils.equals("S", result.getReturnCode())) {
                    Boolean returnData = result.getReturnData();
                    if (returnData != null) {
                        ServerConfig.setCurrentNewSystem(returnData);
                    } else {
                        ServerConfig.setCurrentNewSystem(true);
                    }
                }
            }

            @Override
            public void onFailed(String result) {
                ServerConfig.setCurrentNewSystem(true);
            }
        });
    }

    /**
     * All setup runs in one try block. If any step throws, every later step in the block is
     * skipped and the exception is only printed.
     */
    private void init() {
        try {
            llLogin = (LinearLayout) findViewById(R.id.ll_login);
            userEdit = (EditText) findViewById(R.id.login_username);
            pwdEdit = (EditText) findViewById(R.id.login_pwd);
            pwdCheckBox = (CheckBox) findViewById(R.id.user_checkbox);
            loginBtn = (Button) findViewById(R.id.login);
            showHide = (ImageButton) findViewById(R.id.ibtn_loging_pwd_hide_show);
            mAgreementLayout = (AgreementLayout) findViewById(R.id.agree);
            // showPwd starts false, so this sets the closed-eye icon and masked password input
            // before any text is restored.
            showHidePwd();
            loginBtn.setOnClickListener(this);
            pwdCheckBox.setOnCheckedChangeListener(this);
            showHide.setOnClickListener(this);

            // The two watchers mirror each other: each checks its own text and the other field's,
            // so the login button is enabled only while both are non-empty. They also fire on the
            // setText calls below, so restored credentials enable the button.
            userEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (TextUtils.isEmpty(editable) || TextUtils.isEmpty(pwdEdit.getText())) {
                        loginBtn.setEnabled(false);
                    } else {
                        loginBtn.setEnabled(true);
                    }
                }
            });
            pwdEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (TextUtils.isEmpty(editable) || TextUtils.isEmpty(userEdit.getText())) {
                        loginBtn.setEnabled(false);
                    } else {
                        loginBtn.setEnabled(true);
                    }
                }
            });

            tvRegister = (TextView) findViewById(R.id.tv_register);
            btnRegister = (Button) findViewById(R.id.btn_register);

            tvRegister.setOnClickListener(this);
            btnRegister.setOnClickListener(this);


            mHandler = new MyHandler();
            sp = getSharedPreferences("userInfo", MODE_PRIVATE);
            editor = sp.edit();
            // The user ID is restored even when saving the password is off. gotoHome and the
            // password-change paths keep this key current.
            userEdit.setText(sp.getString(SP_USERID, ""));
            boolean savePwd = sp.getBoolean(UserConstants.IS_SAVE_PWD, false);
            if (savePwd) {
                pwdCheckBox.setChecked(true);
                userEdit.setText(sp.getString("userId", ""));

                // Prefers the encrypted "password_security" value and decrypts it. It falls back
                // to the plain SP_LOGONPASSWORD entry, which gotoHome blanks on each successful
                // login.
                if (!TextUtils.isEmpty(sp.getString("userId", ""))) {
                    String password = sp.getString("password_security", "");
                    if (StringUtils.isEmpty(password)) {
                        pwdEdit.setText(sp.getString(SP_LOGONPASSWORD, ""));
                    } else {
                        pwdEdit.setText(Encrypt.decrypt(password));
                    }
                } else {
                    pwdEdit.setText("");
                }
            }
            // The dialogs are built before the upgrade check, because the UPDATE_* messages it
            // sends to mHandler show and dismiss dialogConnectionNew.
            dialogConnectionNew = new DialogConnectionNew(this);
            dialogChooseType = new DialogChooseType(this);
            modifyPasswordDialog = new ModifyPasswordDialog(this);
            // Reports progress through mHandler. UPDATE_NET_ERROR (after its OK button) and
            // CHECK_UPDATE_FINISHED both go on to open AppsCheckDialogFragment.
            CheckUpgrade.checkVersionNew(this, mHandler);
            user_location = (CheckBox) findViewById(R.id.user_location);
            // Starts checked. The login branch of onClick refuses to continue while it is
            // unchecked.
            user_location.setChecked(true);

            // Creates the player singleton early. onDestroy releases its sound pool.
            Player.getInstance();

            findViewById(R.id.tv_forgot_pwd).setOnClickListener(this);
            // Paired with stopFloatService in onDestroy.
            startFloatService();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The margin is applied after the enter animation, so getLocationOnScreen on the register
     * button returns its final position.
     */
    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        if (!marginSet) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mAgreementLayout.getLayoutParams();
            layoutParams.setMargins(DensityUtils.dp2px(this, 30f), getMarginTop(), 0, 0);
            mAgreementLayout.requestLayout();
            marginSet = true;
        }
    }


    /**
     * Puts the agreement block in the space left below the register button. For example, with a
     * screen height of 1920, the button top at 1500, a button height of 100 and an agreement
     * height of 60, surplus is 260. That is at least 120, so the margin is (260/4)*3 = 195. Since
     * 195+100+1500 = 1795 ≤ 1920, 195 is kept. With a surplus of 100 the margin is 60, and below
     * 60 it is 10dp. Any result that would pass the screen bottom is replaced by 40dp.
     */
    private int getMarginTop() {
        int marginTop = 0;
        int screenHeight = ScreenUtils.getScreenHeight(this);
        int[] location = new int[2];
        // UNSPECIFIED specs let each view report its natural height regardless of its parent.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        btnRegister.measure(w, h);
        btnRegister.getLocationOnScreen(location);

        int registHeight = btnRegister.getMeasuredHeight();
        mAgreementLayout.measure(w, h);
        int agreementHeight = mAgreementLayout.getMeasuredHeight();
        int surplusHeight = screenHeight - registHeight - location[1] - agreementHeight;

        if (surplusHeight < agreementHeight) {
            marginTop = DensityUtils.dp2px(this, 10);
        } else if (surplusHeight < agreementHeight * 2) {
            marginTop = agreementHeight;

        } else {
            // The division happens before the multiplication, so the remainder of surplus/4 is
            // dropped first.
            marginTop = ((screenHeight - registHeight - location[1] - agreementHeight) / 4) * 3;
        }
        if (marginTop + registHeight + location[1] > screenHeight) {
            marginTop = DensityUtils.dp2px(this, 40);
        }
        return marginTop;
    }

    /**
     * 开启悬浮服务
     */
    private void startFloatService() {
        Intent service = new Intent(LoginActivity.this, FloatService.class);
        startService(service);
    }


    private void stopFloatService() {
        Intent service = new Intent(LoginActivity.this, FloatService.class);
        stopService(service);
    }

    /**
     * Swaps the eye icon and the input type together, so the icon always matches whether the
     * password is shown.
     */
    private void showHidePwd() {
        if (showPwd) {
            showHide.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye02));
            pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            showHide.setImageDrawable(getResources().getDrawable(R.drawable.ic_eye01));
            pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
            case R.id.tv_register:
                gotoRegist();
                break;
            case R.id.ibtn_loging_pwd_hide_show:
                showPwd = !showPwd;
                showHidePwd();
                break;
            case R.id.login:
                // The agreement box is checked before any field, so nothing is read or validated
                // until it is ticked.
                if (!mAgreementLayout.isChecked()) {
                    showToast(getApplicationContext(), 0, getString(R.string.agreement_notice), false);
                    return;
                }
                try {
                    Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                    // All spaces are removed from the user name, while the password is taken
                    // exactly as typed, spaces included.
                    userEditStr = userEdit.getText().toString().trim().replace(" ", "");
                    pwdEditStr = pwdEdit.getText().toString();
                    // The name format check runs first, and the empty, password and location
                    // checks follow in that order. Each failure shakes the offending field or
                    // shows a toast and stops.
                    if (RegularUtils.checkUserName(userEditStr)) {
                        if (TextUtils.isEmpty(userEditStr)) {
                            findViewById(R.id.login_username).startAnimation(shake);
                            CenterToast.showToast(this, 0, getString(R.string.login_user_name_empty));
                        } else if (TextUtils.isEmpty(pwdEditStr)) {
                            findViewById(R.id.login_pwd).startAnimation(shake);
                            CenterToast.showToast(this, 0, getString(R.string.login_user_password_empty));
                        } else if (pwdEditStr.length() < 6) {
                            findViewById(R.id.login_pwd).startAnimation(shake);
                            CenterToast.showToast(this, 0, getString(R.string.login_user_password_length));

                        } else if (user_location.isChecked()) {
                            // With the box ticked, GPS must also be on. Only then does the flow
                            // reach chooseEnvironment and so login.
                            if (CheckGPSStatus.isOPen(this)) {
                                chooseEnvironment();
                            } else {
                                CenterToast.showToast(this, 0, "获取定位信息失败，请开启GPS");
                            }

                        } else {
                            CenterToast.showToast(this, 0, "请勾选同意工作期间对本机进行位置监控");
                        }
                    } else {
                        findViewById(R.id.login_username).startAnimation(shake);
                        CenterToast.showToast(this, 0, getString(R.string.login_user_name_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_forgot_pwd:
                startActivity(new Intent(this, ForgetPwdActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * A return code of "S" opens registration. Any other code shows the server's message, or
     * rg_can_not_use when that message is empty.
     */
    private void gotoRegist() {
        if (isCheckingSwitch) {
            return;
        }
        isCheckingSwitch = true;
        dataSource.getRegistSwitch(new IOKHttpCallBack<JsonBase>() {
            @Override
            public void onSuccess(JsonBase result) {
                isCheckingSwitch = false;
                if (result != null) {
                    if (TextUtils.equals("S", result.getReturnCode())) {
                        startActivity(new Intent().setClass(LoginActivity.this, RegisterMainActivity.class));
                    } else {
                        CenterToast.showToast(getApplicationContext(), 0, TextUtils.isEmpty(result.getReturnMessage()) ? getString(R.string.rg_can_not_use) : result.getReturnMessage());
                    }
                } else {
                    CenterToast.showToast(getApplicationContext(), 0, "数据异常");
                }
            }

            @Override
            public void onFailed(String result) {
                isCheckingSwitch = false;
                CenterToast.showToast(getApplicationContext(), 0, result);
            }
        });
    }

    /**
     * Calls login directly, so the request goes to whichever environment ServerConfig already
     * holds.
     */
    protected void chooseEnvironment() {
        login();
    }

    /**
     * Package-visible so EnvironmentChoiceListener can call it. It sends the copies userEditStr
     * and pwdEditStr saved by onClick, with the password encrypted by Encrypt.encrypt and the
     * device IMEI under "encodeMessage".
     */
    final void login() {
        String password = Encrypt.encrypt(pwdEditStr);
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("userId", userEditStr);
        param.put("encodeMessage", CommonUtil.getImei());
        param.put("password", password);
        // Shown through the handler so that the later dismiss message, posted from the callback,
        // is queued after it.
        mHandler.sendEmptyMessage(MESSAGE_SHOW_CONNECTING_DIALOG);
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.URL_USER_LOGIN), param, new IOKHttp() {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    // Every path in both callbacks sends MESSAGE_DISMISS_CONNECTING_DIALOG, so the
                    // dialog opened before the request is always closed.
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_CONNECTING_DIALOG);
                    Gson gson = new Gson();
                    try {
                        JsonUser jsonUser = gson.fromJson(response, JsonUser.class);
                        if (jsonUser != null) {
                            // Only the decrypted suffix of verifyResult matters. If it ends in "E"
                            // with a non-empty message, an error dialog follows. If it ends in
                            // "S", the user is logged in. Anything else, including "E" with an
                            // empty message, gets the generic retry dialog.
                            if (StringUtils.endsWith(Encrypt.decrypt(jsonUser.getVerifyResult()), "E") && !TextUtils.isEmpty(jsonUser.getReturnMessage())) {
                                // Both branches leave a built dialog in dialogCommon:
                                // gotoRegistEdit builds the rejected-review dialog, so the shared
                                // show call below displays whichever one was made.
                                if (jsonUser.getUser() != null && "1".equals(jsonUser.getUser().getReviewStatus())) {
                                    gotoRegistEdit(jsonUser);
                                } else {
                                    dialogCommon = new DialogCommon(LoginActivity.this);
                                    dialogCommon.setTitle("");
                                    dialogCommon.setmMessageSubStr("");
                                    dialogCommon.setMessage(jsonUser.getReturnMessage());
                                    dialogCommon.setNegativeButton("确 定", null);
                                    dialogCommon.setPositiveButton("", null);
                                }
                                dialogCommon.show();
                            } else if (StringUtils.endsWith(Encrypt.decrypt(jsonUser.getVerifyResult()), "S")) {
                                //登录返回
                                mUser = jsonUser.getUser();
                                // The password age decides the path. With isUpdatePwd not "X": day
                                // 85 warns with arg1 = 90-85 = 5 and then logs in, while day 40
                                // logs straight in. Day 95 forces an update. Day 40 with
                                // isUpdatePwd "X" forces a change. In both forced cases only the
                                // user ID is saved, and the user does not reach home.
                                if (!"X".equals(mUser.getIsUpdatePwd()) && mUser.getPasswordUpdateDay() < 90) {
                                    if (mUser.getPasswordUpdateDay() >= 80 && mUser.getPasswordUpdateDay() < 90) {
                                        Message msg = new Message();
                                        msg.arg1 = 90 - mUser.getPasswordUpdateDay();
                                        msg.what = NEED_WARNING_PWD;
                                        mHandler.sendMessage(msg);
                                    } else {
                                        gotoHome();
                                    }
                                } else {
                                    if (mUser.getPasswordUpdateDay() >= 90) {
                                        mHandler.sendEmptyMessage(NEED_UPDATE_PWD);
                                    } else {
                                        mHandler.sendEmptyMessage(NEED_CHANGE_PWD);
                                    }

                                    editor.putString(SP_USERID, mUser.getUserId());
                                    editor.commit();
                                }
                            } else {
                                dialogCommon = new DialogCommon(LoginActivity.this);
                                dialogCommon.setTitle("");
                                dialogCommon.setmMessageSubStr("");
                                dialogCommon.setMessage("数据异常，请重试");
                                dialogCommon.setNegativeButton("确 定", null);
                                dialogCommon.setPositiveButton("", null);
                                dialogCommon.show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_CONNECTING_DIALOG);
                }
            }

            @Override
            public void onFailed(String result) {
                mHandler.sendEmptyMessage(MESSAGE_DISMISS_CONNECTING_DIALOG);
                // A finishing activity cannot show a new dialog, so failures are silent in that
                // state.
                if (!isFinishing()) {
                    dialogCommon = new DialogCommon(LoginActivity.this);
                    // The message depends on the device's connection at callback time: no network
                    // at all, or a network that cannot reach the server.
                    if (!CommonUtil.hasNetwork(LoginActivity.this)) {
                        dialogCommon.setMessage("没有网络连接");
                        dialogCommon.setNegativeButton("确 定", null);
                        dialogCommon.show();
                    } else {
                        dialogCommon.setMessage("连接不上服务器");
                        dialogCommon.setNegativeButton("确 定", null);
                        dialogCommon.show();
                    }
                }
            }
        });
    }

    /**
     * Stores the profile and replaces the plain password with its encrypted form under
     * "password_security", the key init restores from. The commit is synchronous, so the values
     * are saved before any navigation below.
     */
    private void gotoHome() {
        editor.putString(SP_USERID, mUser.getUserId());
        editor.putString(SP_LOGONPASSWORD, "");//明文密码置为空
        editor.putString("password_security", Encrypt.encrypt(pwdEditStr));
        editor.putString(SP_IMEI, CommonUtil.getImei());
        editor.putString(SP_NAME, mUser.getUserName());
        editor.putString(SP_STATIONCODE, mUser.getStationCode());
        editor.putString(SP_USERTYPE, mUser.getUserType());
        editor.putString(SP_INSERTTIME, mUser.getInsertTime());
        editor.putString(SP_UPDATETIME, mUser.getUpdateTime());
        // The authentication flag is stored under the isFaceCollected key, and the same flag
        // decides below whether the device must be checked.
        editor.putString(SP_FACE_COLLECTED, mUser.getAuthenticationFlag());
        //最后面就是提交数据的操作
        editor.commit();
        //认证标志为1时先校验设备
        if ("1".equals(mUser.getAuthenticationFlag())) {
            if (checkValid()) {
                gotoHomePage();
            }
        } else {
            gotoHomePage();
        }


    }

    /**
     * 判断是否需要对新设备进行验证，需要时跳转验证码页面
     *
     * @return 设备无需验证时返回true
     */
    private boolean checkValid() {
        // Only "0" triggers verification: it opens VerificationCodeActivity with the typed name as
        // both phone and user plus the typed password. Returning false stops gotoHome before
        // gotoHomePage.
        if ("0".equals(mUser.getIsValidDevice())) {
            Intent intent = new Intent(LoginActivity.this, VerificationCodeActivity.class);
            intent.putExtra("phone", userEditStr);
            intent.putExtra("user", userEditStr);
            intent.putExtra("pwd", pwdEditStr);
            startActivity(intent);
            return false;
        }
        return true;
    }

    /**
     * Builds the dialog without showing it. The caller in login shows it. userInfo is captured by
     * both button listeners.
     */
    private void gotoRegistEdit(JsonUser jsonUser) {
        UserInfo userInfo = jsonUser.getUser();
        dialogCommon = new DialogCommon(this);
        dialogCommon.setTitle("资料审核未通过");
        dialogCommon.setTitleColor(getResources().getColor(R.color.red));
        dialogCommon.setMessage("请修改资料后重新提交！");
        dialogCommon.setmMessageSubStr(String.format("【驳回理由】%1$s", jsonUser.getReturnMessage()));
        dialogCommon.setPositiveButton("去修改", new OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginInfoBean loginInfoBean = new LoginInfoBean();
                loginInfoBean.setPhone(userInfo.getUserId());
                loginInfoBean.setPwd(pwdEditStr);
                // Type "D" reopens driver registration and "Y" reopens carrier-dispatcher
                // registration. Any other type makes the button do nothing.
                if ("D".equals(userInfo.getUserType())) {
                    startActivity(new Intent().setClass(LoginActivity.this, RegistDriverActivity.class).putExtra("REGISTER_INFO", loginInfoBean).putExtra(REGIST_USER_INFO, userInfo));
                } else if ("Y".equals(userInfo.getUserType())) {
                    startActivity(new Intent().setClass(LoginActivity.this, RegistCarrierDispatcherActivity.class).putExtra("REGISTER_INFO", loginInfoBean).putExtra(REGIST_USER_INFO, userInfo));
                }
            }
        });

        dialogCommon.setNegativeButton("取消注册", new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogConnectionNew.setMessage("提交中...");
                dialogConnectionNew.show();

                // Sends the cancel request with status "X" for this user. The progress dialog is
                // dismissed in both callbacks before the toast.
                dataSource.canclRegister(userInfo.getUserId(), "X", new IOKHttpCallBack<JsonBase>() {
                    @Override
                    public void onSuccess(JsonBase result) {
                        dialogConnectionNew.dismiss();
                        if (result != null) {
                            if ("S".equals(result.getReturnCode())) {
                                showToast(getApplicationContext(), 0, TextUtils.isEmpty(result.getReturnMessage()) ? "取消注册成功！" : result.getReturnMessage());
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
        });
    }

    /**
     * Only the save-password box is handled. The flag is put but not committed here, so it is
     * stored only by a later commit in gotoHome, the password-change path or the agreement
     * buttons.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.user_checkbox) {
            if (pwdCheckBox.isChecked()) {
                editor.putBoolean(UserConstants.IS_SAVE_PWD, true);
            } else {
                editor.putBoolean(UserConstants.IS_SAVE_PWD, false);
            }

        }

    }

    /**
     * Created in init on the UI thread, so the default constructor binds it to the main looper.
     * Callbacks can therefore post UI work here from any thread.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    // Both show cases check isFinishing first, so a late message cannot show a
                    // dialog on a closing screen.
                    case MESSAGE_SHOW_CONNECTING_DIALOG:
                        if (!isFinishing()) {
                            dialogConnectionNew.setMessage(getResources().getString(R.string.common_network_request_conneting));
                            dialogConnectionNew.show();
                        }
                        break;
                    case MESSAGE_DISMISS_CONNECTING_DIALOG: {
                        if (dialogConnectionNew.isShowing()) {
                            dialogConnectionNew.dismiss();
                        }
                        break;
                    }
                    case MESSAGE_SHOW_CHOOSING_DIALOG:
                        showDialog();
                        break;
                    case NEED_CHANGE_PWD:
                        showModifyPwdDialog(false);
                        break;
                    case NEED_UPDATE_PWD:
                        showModifyPwdDialog(true);
                        break;
                    // The dismiss listener calls gotoHome, so closing the warning in any way (the
                    // button or otherwise) continues the login.
                    case NEED_WARNING_PWD:
                        dialogConnectionNew.dismiss();
                        dialogCommon = new DialogCommon(LoginActivity.this);
                        dialogCommon.setMessage("您的密码需在" + msg.arg1 + "天内进行更换，否则将不能再继续使用该密码登录系统。为了不影响您的作业，请尽快进行更换");
                        dialogCommon.setNegativeButton("确 定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogConnectionNew.dismiss();
                            }
                        });
                        dialogCommon.setOnDismissListener(new OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                gotoHome();
                            }
                        });
                        dialogCommon.show();
                        break;
                    case UPDATE_SERVICE:
                        if (!isFinishing()) {
                            dialogConnectionNew.setMessage("正在检查版本...");
                            dialogConnectionNew.show();
                        }
                        break;
                    // After a failed update check the user confirms, and then the same apps check
                    // as CHECK_UPDATE_FINISHED runs.
                    case UPDATE_NET_ERROR:
                        dialogConnectionNew.dismiss();
                        dialogCommon = new DialogCommon(LoginActivity.this);
                        dialogCommon.setMessage("更新失败");
                        dialogCommon.setNegativeButton("确 定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogConnectionNew.dismiss();
                                AppsCheckDialogFragment.newInstance("").show(getSupportFragmentManager(), "AppsCheckDialogFragment");
                            }
                        });
                        dialogCommon.show();
                        break;
                    case CHECK_UPDATE_FINISHED:
                        dialogConnectionNew.dismiss();
                        AppsCheckDialogFragment.newInstance("").show(getSupportFragmentManager(), "AppsCheckDialogFragment");
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Serves the two-role user types. The driver button always routes as "D", while the dispatcher
     * button routes as "A" for "X" and "Y" for "W". No dispatcher listener is set for other types.
     */
    private void showDialog() {
        if (!isFinishing()) {
            dialogChooseType.setDriverListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogChooseType.dismiss();
                    deliverToActivity("D");
                }
            });
            if ("X".equals(mUser.getUserType())) {
                dialogChooseType.setDispatcherListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogChooseType.dismiss();
                        deliverToActivity("A");
                    }
                });
            } else if ("W".equals(mUser.getUserType())) {
                dialogChooseType.setDispatcherListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogChooseType.dismiss();
                        deliverToActivity("Y");
                    }
                });
            }

            dialogChooseType.show();
            // For "W" the dispatcher button text is replaced after show.
            if ("W".equals(mUser.getUserType())) {
                dialogChooseType.getDispatcherBtn().setText("承运商调度");
            }
        }

    }

    /**
     * true is passed for passwords 90 or more days old. The same flag sets the button visibility
     * through showCBtnVisibility and chooses update_pwd_90 over update_pwd for the title.
     */
    private void showModifyPwdDialog(boolean isUpdatePwd) {
        if (!isFinishing()) {
            modifyPasswordDialog.setModifyPwdEvent(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    modifyPasswordDialog.dismiss();
                    Intent needModifyPwd = new Intent(LoginActivity.this, ModifyPasswordActivity.class);
                    startActivity(needModifyPwd);
                }
            });
            modifyPasswordDialog.show();
            modifyPasswordDialog.showCBtnVisibility(isUpdatePwd);
            modifyPasswordDialog.setTitleTX(getString(isUpdatePwd ? R.string.update_pwd_90 : R.string.update_pwd));
        }

    }

    private void deliverToActivity(String userType) {
        // Reads the user from AppConstant, so gotoHomePage must store mUser there before calling
        // this, which it does.
        CloudytraceStatisticsProcessor.setUserId(AppConstant.getInstance().getUserInfo().getUserId());// 设置用户id
        // "C" users go to the driver screen too. An unknown type only shows a toast.
        if (userType.equals("D") || userType.equals("C")) {
            Intent intent = new Intent(LoginActivity.this, DriverSurveyActivity.class);
            // Forwards any PUSH_MSG extra that started this screen to the chosen home screen.
            intent.putExtra("PUSH_MSG", getIntent().getStringExtra("PUSH_MSG"));
            intent.putExtra("isShowVersionDialog", true);
            startActivity(intent);
        } else if (userType.equals("A")) {
            Intent intent = new Intent(LoginActivity.this, OperationSurveyActivity.class);
            intent.putExtra("PUSH_MSG", getIntent().getStringExtra("PUSH_MSG"));
            intent.putExtra("isShowVersionDialog", true);
            startActivity(intent);
        } else if (userType.equals("Y")) {
            Intent intent = new Intent(LoginActivity.this, DealerMainActivity.class);
            intent.putExtra("PUSH_MSG", getIntent().getStringExtra("PUSH_MSG"));
            intent.putExtra("isShowVersionDialog", true);
            startActivity(intent);
        } else {
            CenterToast.showToast(this, 0, getString(R.string.loging_unknown_account));
            return;
        }

        // Both services start for every known type. The numbers are the intervals handed to
        // PollingUtils.
        PollingUtils.startPollingService(LoginActivity.this, 600, PullingService.class, null);
        //开启定位服务
        PollingUtils.startPollingService(LoginActivity.this, 60, LocationService.class, null);
    }

    /**
     * Publishes the user to AppConstant and the application before routing, because
     * deliverToActivity reads it back. Types "X" and "W" get the role chooser through the handler,
     * and all other types route directly.
     */
    private void gotoHomePage() {
        AppConstant.getInstance().setUserInfo(mUser);
        SNTransportApplication.getInstance().setmUser(mUser);
        SNTransportApplication.isLogin = true;
        PushHelper.getInstance().appInfoYXGather(getApplicationContext());
        PushHelper.getInstance().userInfoYXGather(getApplicationContext());


        if (mUser.getUserType().equals("X") || "W".equals(mUser.getUserType())) {
            mHandler.sendEmptyMessage(MESSAGE_SHOW_CHOOSING_DIALOG);
        } else {
            deliverToActivity(mUser.getUserType());
        }
    }

    /**
     * An empty param means nothing was found and the screen stays. Otherwise the dialog's OK
     * button closes the progress dialog and finishes this activity.
     */
    @Override
    public void onFragmentInteraction(String param) {
        if (!StringUtils.isEmpty(param)) {

            dialogCommon = new DialogCommon(LoginActivity.this);
            dialogCommon.setMessage("发现虚拟定位软件，请卸载虚拟定位软件后，重新登录。");
            dialogCommon.setNegativeButton("确 定", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialogConnectionNew.dismiss();
                    finish();
                }
            });
            dialogCommon.show();
        }
    }

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    long firstTime = 0;

    @Override
    public void onBackPressed() {
        KeyCode_BACK();
    }
    /**
     * For example, a press at 10000 ms gives 10000 > 3000, so the toast shows and firstTime
     * becomes 10000. A press at 12000 gives 2000, which finishes and exits the app. At 14000 the
     * gap of 4000 would show the toast again. Both branches return true.
     */
    public boolean KeyCode_BACK() {
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstTime > 3000) {
            CenterToast.showToast(this, 0, "再按一次退出");
            firstTime = secondTime;
            return true;
        } else {
            finish();
            SNTransportApplication.getInstance().exit();
            return true;

        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A "modify_password" extra equal to "Y" clears the password field, so the restored
        // password is not reused. The null check skips a missing extra.
        String flag = intent.getStringExtra("modify_password");
        if (flag != null && flag.equals("Y")) {
            if (pwdEdit != null) pwdEdit.setText("");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any connecting dialog left open when the user returns from another screen.
        if (null != dialogConnectionNew && dialogConnectionNew.isShowing()) {
            dialogConnectionNew.dismiss();
        }

        initUrl();

        if (firstCreate) {
            firstCreate = false;
        }

        // The agreement dialog reappears on each resume until either button is pressed, since both
        // set the flag to false. Only "同意" also ticks the agreement box.
        if (sp.getBoolean("isShowAgreementDialog", true)) {
            if (null == agreementDialog) {
                agreementDialog = new DialogCommon(this);
                String text = getString(R.string.agreement_secret_summary);
                SpannableString spannableString = new SpannableString(text);
                // The two numbers are character codes searched for by StringUtils. The colour span
                // runs from the first match to just after the last closing match, and the
                // clickable span covers only the last pair.
                int start1 = StringUtils.indexOf(text, 12298);
                int end1 = StringUtils.indexOf(text, 12299) + 1;
                int start2 = StringUtils.lastIndexOf(text, 12298);
                int end2 = StringUtils.lastIndexOf(text, 12299) + 1;
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#004DFF")), start1, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        WebViewActivity.runActivity(LoginActivity.this, getString(R.string.privacy_policy), "https://policy.example/message/privacy.html");
                        agreementDialog.dismiss();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#004DFF"));
                        ds.setUnderlineText(false);
                    }
                }, start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                agreementDialog.setTitle(getString(R.string.agreement_secret_summary_title));
                agreementDialog.setMessage(spannableString);
                agreementDialog.setMessageGravity(Gravity.NO_GRAVITY);
                agreementDialog.setPositiveButton("同意", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editor.putBoolean("isShowAgreementDialog", false);
                        editor.commit();

                        mAgreementLayout.setChecked(true);
                    }
                });
                agreementDialog.setNegativeButton("稍后再说", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editor.putBoolean("isShowAgreementDialog", false);
                        editor.commit();
                    }
                });
            }

            if (!agreementDialog.isShowing()) {
                agreementDialog.show();
            }
        }

        // Runs on every resume, after any change the agreement dialog may have made.
        mAgreementLayout.refreshState();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Destroying this screen stops the float service, releases sounds, exits all tracked
     * activities and then kills the whole process.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopFloatService();
        try {
            Player.getInstance().releaseSoundPool();
            SNTransportApplication.getInstance().exit();
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
