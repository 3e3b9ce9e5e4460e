/*
 * Lets a logged-in user replace their identity-card number. The screen shows the name from the
 * IdentityInfo passed under "ID_INFO" and ties the clear and save buttons to whether the field has
 * text. On save, the number's length and pattern are checked, then it is encrypted to a hex string
 * and sent with the current user id through DataSource.updateIdentity. A reply with return code
 * "S" closes the screen; other replies and failures appear as toasts.
 */
package com.mivaro.sntransports.acticity.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.BaseActivity;
import com.mivaro.sntransports.bean.IdentityInfo;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.Encrypt;

/**
 * 修改身份证号界面
 */
public class IdEditActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout subBackTitle;
    private TextView subTitle;
    private TextView tvName;
    private EditText edtIdNum;
    private ImageButton ibtnIdClear;
    private Button btnSaveIdInfo;
    /**
     * Created in initData and used only by updateIdInfo.
     */
    private IDataSource mDataSource;

    private final String regularExpression = "(^[1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)" +
            "|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)";
    /**
     * Either 17 digits followed by a digit, X or x, or exactly 15 digits; matches() needs the
     * whole string to fit, so "12345678901234567X" passes and a letter anywhere else fails.
     */
    private final String sbRegular = "(\\d{17}[0-9Xx]$)|(\\d{15})";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_id_info);
        initView();
        initEvents();
        initData();
    }

    private void initView() {
        subBackTitle = (LinearLayout) findViewById(R.id.sub_back_title);
        subTitle = (TextView) findViewById(R.id.sub_title);
        tvName = (TextView)findViewById(R.id.tv_name);
        edtIdNum = (EditText) findViewById(R.id.edt_id_num);
        ibtnIdClear = (ImageButton) findViewById(R.id.ibtn_id_clear);
        btnSaveIdInfo = (Button) findViewById(R.id.btn_save_id_info);
    }

    private void initEvents() {
        subBackTitle.setOnClickListener(this);
        ibtnIdClear.setOnClickListener(this);
        btnSaveIdInfo.setOnClickListener(this);
        edtIdNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible and save is enabled only while the field holds at
                // least one character.
                if (s != null && s.toString().length() > 0) {
                    ibtnIdClear.setVisibility(View.VISIBLE);
                    btnSaveIdInfo.setEnabled(true);
                } else {
                    ibtnIdClear.setVisibility(View.GONE);
                    btnSaveIdInfo.setEnabled(false);
                }
            }
        });
    }

    private void initData() {
        subTitle.setText("修改身份证号");
        mDataSource = new DataSource();
        // The caller must put an IdentityInfo under "ID_INFO"; without it this returns null and
        // the next line cannot read a name.
        IdentityInfo idInfo = getIntent().getParcelableExtra("ID_INFO");
        tvName.setText(idInfo.getName());
        // setText fires the watcher, so the clear button starts hidden and save starts disabled
        // until the user types.
        edtIdNum.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_id_info: //确定，保存修改后的身份证号
                updateIdInfo();
                break;
            case R.id.ibtn_id_clear: //清空
                edtIdNum.setText("");
                break;
            case R.id.sub_back_title: //返回
                finish();
                break;
        }
    }

    //向服务器发送修改后的身份证号
    private void updateIdInfo() {
        //验证输入的身份证号是否正确
        if (isIdRightful(edtIdNum.getText().toString())) {
            //对身份证号进行加密
            String text = null;
            try {
                // The number's bytes are encrypted with Encrypt.encrypt and hex-encoded by
                // byte2hex; any exception shows a toast and returns before anything is sent.
                text = new String(Encrypt.byte2hex(Encrypt.encrypt(edtIdNum.getText().toString().getBytes(), "YOUR_KEY".getBytes())));
            } catch (Exception e) {
                e.printStackTrace();
                showToast(getApplicationContext(), Toast.LENGTH_SHORT, "加密失败");
                return;
            }

            // The user id comes from the logged-in user info held by AppConstant.
            String userId = AppConstant.getInstance().getUserInfo().getUserId();
            mDataSource.updateIdentity(userId, text, new IOKHttpCallBack<JsonBase>() {
                @Override
                public void onSuccess(JsonBase jsonBase) {
                    if(jsonBase!=null){
                        // On "S" the server message is shown, or "修改成功" if it is empty, and the
                        // screen closes; any other code shows the server message and keeps the
                        // screen open.
                        if(TextUtils.equals("S", jsonBase.getReturnCode())) {
                            showToast(getApplicationContext(), Toast.LENGTH_SHORT, TextUtils.isEmpty(jsonBase.getReturnMessage())?"修改成功":jsonBase.getReturnMessage());
                            finish();
                        }else{
                            showToast(getApplicationContext(), Toast.LENGTH_SHORT, jsonBase.getReturnMessage());
                        }
                    }else{
                        showToast(getApplicationContext(), Toast.LENGTH_SHORT, "数据异常");
                    }
                }

                @Override
                public void onFailed(String errorMsg) {
                    showToast(getApplicationContext(), Toast.LENGTH_SHORT,errorMsg);
                }
            });
        } else {
            showToast(IdEditActivity.this, Toast.LENGTH_SHORT, getResources().getString(R.string.please_input_right_id));
        }
    }

    //验证身份证号是否正确
    private boolean isIdRightful(String num) {
        // The length gate comes first, so a 16-character input is rejected without running the
        // pattern; 15 or 18 characters then must match sbRegular.
        if (num.length() == 18 || num.length() == 15) {
            return num.matches(sbRegular);
        }
        return false;
    }
}
