/*
 * Lets a signed-in user change their password. Every click goes through onClick, which first
 * copies the three input fields into string fields. changePassword checks them in order: current
 * empty, new empty, confirmation empty, then changeCheck's format and equality rules. Only if all
 * of these pass does it post the user id with the old and new passwords to the modify-password
 * endpoint. A reply with return code "S" and an empty message counts as success, flags the change
 * in CommonUtil and opens LoginActivity. Any other reply shows its message, and a failed request
 * shows a no-network or request-error toast depending on connectivity.
 */
package com.mivaro.sntransports.acticity.about;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.acticity.login.LoginActivity;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.json.SimpleMessage;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.sntransports.utils.CommonUtil;
import com.mivaro.sntransports.utils.PasswordUtils;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Last parsed server reply; set to null when parsing throws, so the result handling below is
     * skipped.
     */
    private SimpleMessage changeUserPwd;
    private LinearLayout title_back;

    private TextView mTitle;
    private RelativeLayout mTitleNotification;
    private ImageView mMenu;

    private LinearLayout title_menu;
    private Button sureBtn;
    private Button cancelBtn;

    /**
     * Snapshots of the three inputs, refreshed at the top of every onClick so changePassword and
     * changeCheck read the text as it was at click time.
     */
    private String newPwdStr;
    private String newAgainPwdStr;
    private String beforePwdStr;

    private EditText newPwd;
    private EditText newAgainPwd;
    private EditText beforePwd;
    private FinalHttp finalHttp;
    /**
     * Progress dialog shown just before the request and dismissed first thing in both callbacks,
     * so it never outlives the request.
     */
    private DialogConnectionNew dialogConnectionNew;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_psw);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        dialogConnectionNew = new DialogConnectionNew(this);
        mTitle = findViewById(R.id.bar_title);
        mTitle.setText(R.string.modify_password_title_name);

        mTitleNotification = findViewById(R.id.title_notification);
        // The notification area in the shared title bar is not used on this screen.
        mTitleNotification.setVisibility(View.GONE);

        finalHttp = new FinalHttp();

        beforePwd = findViewById(R.id.before_pwd);

        newPwd = findViewById(R.id.new_pwd);

        newAgainPwd = findViewById(R.id.new_again_pwd);

        sureBtn = findViewById(R.id.sure_pwd);

        cancelBtn = findViewById(R.id.cancel_pwd);

        sureBtn.setOnClickListener(this);

        cancelBtn.setOnClickListener(this);

        title_back = findViewById(R.id.title_back);

        title_back.setVisibility(View.VISIBLE);
        title_back.setOnClickListener(this);

        title_menu = findViewById(R.id.title_menu);
        title_menu.setVisibility(View.GONE);//修改成隐藏

    }

    @Override
    public void onClick(View v) {
        // Read before the switch so every branch, including changePassword, sees the current text;
        // the cancel branch then clears the fields but keeps the screen open.
        beforePwdStr = beforePwd.getText().toString();
        newPwdStr = newPwd.getText().toString();
        newAgainPwdStr = newAgainPwd.getText().toString();

        switch (v.getId()) {

            case R.id.title_back:
                finish();
                break;
            case R.id.sure_pwd:
                changePassword();
                break;
            case R.id.cancel_pwd:
                beforePwd.setText("");
                newPwd.setText("");
                newAgainPwd.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 请求修改密码
     */
    private void changePassword() {
        // One shake animation is shared by all checks; because the checks form an else-if chain,
        // only the first failing field shakes and shows a toast.
        final Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        if (TextUtils.isEmpty(beforePwdStr)) {
            beforePwd.startAnimation(shake);
            CenterToast.showToast(this, 0, getResources().getString(R.string.modify_password_current_empty));
        } else if (TextUtils.isEmpty(newPwdStr)) {
            newPwd.startAnimation(shake);
            CenterToast.showToast(this, 0, getResources().getString(R.string.modify_password_new_empty));
        } else if (TextUtils.isEmpty(newAgainPwdStr)) {
            newAgainPwd.startAnimation(shake);
            CenterToast.showToast(this, 0, getResources().getString(R.string.modify_password_new_confirm_empty));
        } else {
            // changeCheck shows its own shake and toast; when it returns false no request is made.
            if (changeCheck(shake)) {

                dialogConnectionNew.setMessage(getString(R.string.common_network_request_conneting));
                dialogConnectionNew.show();
                //提交账号，提交密码
                Map<String, Object> params = new HashMap<>();
                params.put("userId", CommonUtil.getUserInfo(ModifyPasswordActivity.this, 0));//userid
                params.put("password", beforePwdStr);
                params.put("newPassword", newPwdStr);
                // Full endpoint URL built from the server config's base address and the
                // modify-password path.
                String url = ServerConfig.getLTMSUrl(ServerConfig.URL_MODIFY_PASSWORD);

                OKHttpUtils.getInstance().normalPost(url, params, new IOKHttp() {
                    @Override
                    public void onSuccess(String successBack) {
                        dialogConnectionNew.dismiss();
                        // An empty body dismisses the dialog and shows nothing, leaving the user
                        // on this screen.
                        if (!TextUtils.isEmpty(successBack)) {

                            Gson changePwdGson = new Gson();
                            try {

                                changeUserPwd = changePwdGson.fromJson(successBack,
                                        new TypeToken<SimpleMessage>() {
                                        }.getType());
                            } catch (Exception e) {
                                changeUserPwd = null;
                                // Parse failure shows a conversion-error toast; the null check
                                // below then skips the result handling.
                                CenterToast.showToast(ModifyPasswordActivity.this, 0, getResources().getString(R.string.modify_password_exception_json_convert));
                                e.printStackTrace();
                            }

                            if (changeUserPwd != null) {
                                String returnCode = changeUserPwd.getReturnCode();
                                String returnMessage = changeUserPwd.getReturnMessage();
                                // Success needs both parts: a reply with code "S" and message
                                // "expired" fails this test and shows "expired" as a toast
                                // instead.
                                if ("S".equals(returnCode) && TextUtils.isEmpty(returnMessage)) {
                                    CommonUtil.setChangePwd(true);
                                    CenterToast.showToast(ModifyPasswordActivity.this, 0, getResources().getString(R.string.modify_password_success));

                                    //密码修改成功，跳转到登录界面
                                    Intent intent = new Intent(ModifyPasswordActivity.this,LoginActivity.class);
                                    // LoginActivity receives "Y" under "modify_password"; finish
                                    // removes this screen so back does not return to it.
                                    intent.putExtra("modify_password","Y");
                                    startActivity(intent);
                                    finish();
                                } else {
                                    CenterToast.showToast(ModifyPasswordActivity.this, 0, returnMessage);
                                }
                            }
                        }

                    }

                    @Override
                    public void onFailed(String failedBack) {
                        dialogConnectionNew.dismiss();

                        // Connectivity is checked when the failure arrives to choose between the
                        // two toasts; isFinishing stops a toast from appearing after the screen
                        // has begun closing.
                        if (!CommonUtil.hasNetwork(ModifyPasswordActivity.this)) {
                            if (!isFinishing()) {
                                CenterToast.showToast(ModifyPasswordActivity.this, 0, getResources().getString(R.string.common_no_network));
                            }
                        } else {
                            if (!isFinishing()) {
                                CenterToast.showToast(ModifyPasswordActivity.this, 0, getResources().getString(R.string.common_network_request_error));
                            }
                        }

                    }
                });
            }
        }
    }

    /**
     * 密码修改校验合法性
     *
     * @param shake 进行一个抖动提示
     * @return 布尔值
     */
    private boolean changeCheck(Animation shake) {
        //8-20位，必须包含数字、字母
        if (!PasswordUtils.validPwd(newPwdStr)) {
            // Both entries must pass PasswordUtils.validPwd before equality is tested, so a
            // well-formed but different confirmation reaches the next check.
            newAgainPwd.startAnimation(shake);
            CenterToast.showToast(this, 0, "8-20位，必须包含数字、字母");
            return false;
        } else if (!PasswordUtils.validPwd(newAgainPwdStr)) {
            newAgainPwd.startAnimation(shake);
            CenterToast.showToast(this, 0, "8-20位，必须包含数字、字母");
            return false;
        }

        // For example, "abc12345" and "abc12346" are both valid but differ, so this shows the
        // mismatch toast and returns false; only two identical valid strings return true.
        if (!newPwdStr.equals(newAgainPwdStr)) {
            newAgainPwd.startAnimation(shake);
            CenterToast.showToast(this, 0, getResources().getString(R.string.modify_password_again_error));
            return false;
        } else {
            return true;
        }

    }


}
