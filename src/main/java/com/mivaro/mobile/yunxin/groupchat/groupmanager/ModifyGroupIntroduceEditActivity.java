/*
 * Lets a user edit a group's introduction text and save it to the server. onCreate reads the group
 * id and the original text from the launching intent, and initView fills the editor, wires the
 * listeners and opens the keyboard. The text watcher keeps the live character counter and the Save
 * button's state in step with whether the text differs from the original. Save asks for
 * confirmation, posts the trimmed text through YXModifyGroupIntroduceProcessor, and on success
 * writes it to the local group database and returns a plugin result. Back asks for confirmation
 * only when isChange is set.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginManager;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.network.YXModifyGroupIntroduceProcessor;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

/**
 * 注释说明：群介绍修改
 */
public class ModifyGroupIntroduceEditActivity extends SuningBaseActivity implements OnClickListener {

    private InputMethodManager mInputMethodManager;
    private SuningBaseActivity mActivity;
    private EditText mGroupIntroduce;
    public static final String GROUP_ID = "groupId";
    /**
     * Replaced in onCreate by the GROUP_ID extra, which is null when the launching intent has no
     * such extra.
     */
    private String groupId = "";
    /**
     * Original introduction from the launching intent. It is the baseline that isChange compares
     * against, and doBack checks whether it is empty.
     */
    private String mIntroduce;

    private TextView titleOk;
    private TextView mWordNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_group_introduce, true);
        mActivity = this;
        groupId = getIntent().getStringExtra(GROUP_ID);
        initView();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.title);
        titleOk = (TextView) findViewById(R.id.tx_title_calcel);
        mGroupIntroduce = (EditText) findViewById(R.id.group_introduce_et);
        View back = findViewById(R.id.btn_back);
        mWordNum = (TextView) findViewById(R.id.word_num_tv);

        ViewUtils.setViewVisibility(titleOk, View.VISIBLE);
        mIntroduce = getIntent().getStringExtra("group_introduce");
        if (!TextUtils.isEmpty(mIntroduce)) {
            // toCharArray counts UTF-16 chars, so a character outside the Basic Multilingual Plane
            // adds 2 to the count.
            int groupNum = mIntroduce.toCharArray().length;
            mWordNum.setText("" + groupNum);
            // The starting counter turns red at 100 or more, while the watcher reddens it only at
            // exactly 100.
            if (groupNum >= 100) {
                mWordNum.setTextColor(ContextCompat.getColor(that, R.color.color_FF0000));
            }
        }

        titleOk.setText("保存");
        // The text is set before the watcher is attached, so filling in the original introduction
        // does not mark it as changed.
        mGroupIntroduce.setText(mIntroduce);
        titleOk.setTextSize(14);
        titleOk.setTextColor(Color.parseColor("#CCCCCC"));

        title.setText("群介绍");
        titleOk.setOnClickListener(this);
        // This must come after setOnClickListener, because setting a listener makes a view
        // clickable again. Save stays inert and grey until the watcher enables it.
        titleOk.setClickable(false);
        back.setOnClickListener(this);
        mGroupIntroduce.addTextChangedListener(customeTextWatcher);
        openSoftKey();
    }

    public void openSoftKey() {
        mGroupIntroduce.requestFocus();
        this.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Cached for hideKeyboard, which returns early while this field is still null.
        mInputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        if (null != mInputMethodManager) {
            mInputMethodManager.showSoftInput(mGroupIntroduce, 1);
        }
        // 设置触摸事件，点击软键盘以外的地方，隐藏手机键盘
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {

            // 隐藏键盘
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Returning false leaves the touch unconsumed, so normal dispatch continues after
                // the keyboard is hidden.
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tx_title_calcel) {
            // Save always goes through a confirmation dialog before any request is sent.
            judgeSaveDialog();
        } else if (v.getId() == R.id.btn_back) {
            onBackPressed();
        }
    }

    private void judgeEditDialog() {
        OnClickListener okListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        };

        // Only the 退出 button gets a listener, and that listener finishes the activity without
        // saving.
        displayChatAlertMessage("退出后本次编辑内容将不会保存，是否退出编辑?", "继续编辑"
                , null, "退出", okListener, false);
    }

    /**
     * Set by the watcher and read by onBackPressed. When mIntroduce is null, any edit leaves it
     * true, even text typed and then deleted back to empty, because "".equals(null) is false.
     */
    boolean isChange = false;
    private TextWatcher customeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String mNewIntroduce = mGroupIntroduce.getText().toString();

            int groupNum = mNewIntroduce.toCharArray().length;
            if (groupNum == 100) {
                mWordNum.setTextColor(ContextCompat.getColor(that, R.color.color_FF0000));
            } else {
                mWordNum.setTextColor(ContextCompat.getColor(that, R.color.color_222222));
            }
            mWordNum.setText("" + groupNum);
            if (titleOk != null) {
                // Example: with original "abc", typing "abcd" makes it true and turns Save orange,
                // and deleting back to "abc" resets it to false and grey.
                isChange = !mNewIntroduce.equals(mIntroduce);
                titleOk.setClickable(isChange);
                titleOk.setTextColor(Color.parseColor(isChange ? "#FF5500" : "#CCCCCC"));
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void judgeSaveDialog() {
        // Returns without showing a dialog when the base-class context that is null.
        if (that == null) {
            return;
        }
        OnClickListener okListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                requestModifyGroupIntroduce();
            }
        };
        displayChatAlertMessage("本次编辑内容将会在群资料区域和加入群聊页面展示，是否保存?"
                , "取消", null, "保存", okListener, false);
    }

    /*
     * 修改群介绍
     */
    public void requestModifyGroupIntroduce() {
        if(NetworkUtil.isNetworkAvailable(that)){
            YXModifyGroupIntroduceProcessor xModifyGroupIntroduceProcessor = new YXModifyGroupIntroduceProcessor(that, new YXModifyGroupIntroduceProcessor.OnModifyGroupIntroduceListener() {
                @Override
                public void succeed(boolean result) {
                    // The editor is read again at callback time, so the saved value is whatever
                    // the field holds when the server answers.
                    if (result) {
                        String groupIntroduce = mGroupIntroduce.getText().toString().trim();

                        // The local copy is updated only after the server reports true, which
                        // keeps the database in step with the server.
                        YXGroupChatDataBaseManager.updateGroupIntroduce(that, groupId, groupIntroduce);
                        displayToast("保存成功");
                        doBack();
                    } else {
                        mActivity.displayToast("保存失败");
                    }
                }
                @Override
                public void failed(String returnMsg) {
                    if (returnMsg != null && mActivity != null) {
                        mActivity.displayToast(returnMsg);
                    }
                }
            });
            // The posted text is trimmed, so "  hello " is sent as "hello".
            xModifyGroupIntroduceProcessor.post(groupId, mGroupIntroduce.getText().toString().trim());
        }else{
            if(mActivity != null){
                mActivity.displayToast("网络连接异常，群介绍保存失败");
            }
            // The keyboard is hidden only on the offline branch, and the activity stays open for
            // another try.
            hideKeyboard();
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // The hidden-state mode is set before the null checks, so it applies even when the manager
        // or the window token is missing.
        this.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (null == mInputMethodManager) {
            return;
        }
        if (null == mGroupIntroduce) {
            return;
        }
        IBinder mBinder = mGroupIntroduce.getWindowToken();
        if (null == mBinder) {
            return;
        }
        mInputMethodManager.hideSoftInputFromWindow(mBinder, 0);
    }

    @Override
    public void onBackPressed() {
        // The flag is set on every back press, before either branch runs.
        DLPluginManager.getInstance(that).shieldBackPressed = true;
        if (isChange) {
            judgeEditDialog();
        } else {
            finish();
        }
    }

    private void doBack() {

        DLIntent intentFinish = new DLIntent();
        intentFinish.setPluginPackage("com.mivaro.mobile.yunxin");
        // The return target depends on the original text. When it is empty (null or ""),
        // GroupManagerActivity is named; otherwise this activity's own class is named.
        if (TextUtils.isEmpty(mIntroduce)) {
            intentFinish.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.GroupManagerActivity");
        } else {
            intentFinish.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.ModifyGroupIntroduceEditActivity");
        }

        // -1 equals Activity.RESULT_OK.
        setPluginResult(-1, intentFinish);
        finish();
    }

}
