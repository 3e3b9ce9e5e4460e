/*
 * Dialog-style notice shown when the user is sent offline. Only the message and the positive
 * button stay visible. The message is the "LOG_OUT" extra, or the relogin_notice string when that
 * is empty. Back is swallowed, so the button is the only way out. Pressing it clears the
 * application's current station task, starts LoginActivity with FLAG_ACTIVITY_NEW_TASK and
 * finishes this screen.
 */
package com.mivaro.sntransports.acticity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.BaseActivity;

/**
 * 下线提示页面
 */
public class LogoutNoticeActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvMessage;
    private Button btnNegative;
    private View viewLine;
    private Button btnPositive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout_dialog);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        btnNegative = (Button) findViewById(R.id.btn_negative);
        viewLine = findViewById(R.id.view_line);

        // The layout's negative button, divider and title are hidden, leaving one message and one
        // button.
        btnNegative.setVisibility(View.GONE);
        viewLine.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);

        btnPositive = (Button) findViewById(R.id.btn_positive);
    }

    private void initEvent() {
        btnPositive.setOnClickListener(this);
    }

    private void initData() {
        String logOutContent = getIntent().getStringExtra("LOG_OUT");
        // A missing or empty extra falls back to the relogin_notice resource.
        if (TextUtils.isEmpty(logOutContent)) {
            tvMessage.setText(R.string.relogin_notice);
        } else {
            tvMessage.setText(logOutContent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_positive:
                // The application's current station task is cleared before the login screen is
                // started.
                SNTransportApplication.getInstance().setmCurrentStationTask(null);
                Intent logoutIntent = new Intent(SNTransportApplication.getInstance(), LoginActivity.class);
                // The intent is built from the application context and carries the new-task flag
                // for the launch.
                logoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(logoutIntent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key on press; onKeyUp does the same on release, so
        // neither default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
