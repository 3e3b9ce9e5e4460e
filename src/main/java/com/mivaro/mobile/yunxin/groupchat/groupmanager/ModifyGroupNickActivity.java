/*
 * Lets a user change their own nickname within one group. onCreate reads the group id, and
 * initView shows the current nickname from the GROUP_MEMBER_NICKNAME extra and attaches a watcher.
 * The watcher enables the confirm button and shows the clear button based on the trimmed text.
 * Confirm runs judgeNickName, whose checks must all pass before requestModifyNickName posts the
 * name together with the connection session id. On success the name is written to three local
 * records, and backToGroupManagerPage returns it as a plugin result.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.common.utils.common.PinYinUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.network.YXModifyNickNameInGroupProcessor;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.utils.JudgeCharUtils;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

/**
 * 注释说明：群昵称修改
 */
public class ModifyGroupNickActivity extends SuningBaseActivity implements OnClickListener {
    private SuningBaseActivity mActivity;
    private EditText mGroupNickModify;
    private TextView titleOk;

    public static final String GROUP_ID = "groupId";
    /**
     * Replaced by the GROUP_ID extra in onCreate, and null if that extra is absent.
     */
    private String groupId = "";

    public static final String GROUP_MEMBER_NICKNAME = "groupMemberNickname";
    /**
     * Baseline the watcher compares against. It is null when the launching intent gave no
     * nickname.
     */
    private String originalNickName;

    private View clearWord;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_group_nick_view, true);
        mActivity = this;
        groupId = getIntent().getStringExtra(GROUP_ID);
        initView();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.title);
        titleOk = (TextView) findViewById(R.id.tx_title_calcel);
        mGroupNickModify = (EditText) findViewById(R.id.group_nick_et);
        View back = findViewById(R.id.btn_back);
        clearWord = findViewById(R.id.clear_ll);

        ViewUtils.setViewVisibility(titleOk, View.VISIBLE);
        originalNickName = getIntent().getStringExtra(GROUP_MEMBER_NICKNAME);
        // The text is filled in before the watcher is added, so the confirm button stays disabled
        // for the unchanged name.
        mGroupNickModify.setText(originalNickName);
        titleOk.setText("确定");
        titleOk.setTextSize(14);
        titleOk.setTextColor(Color.parseColor("#FFCCCCCC"));
        // setEnabled(false) is used here instead of setClickable, so the listener set later does
        // not undo it. A disabled view delivers no click events.
        titleOk.setEnabled(false);

        title.setText("我在本群的昵称");
        titleOk.setOnClickListener(this);
        back.setOnClickListener(this);
        clearWord.setOnClickListener(this);
        mGroupNickModify.addTextChangedListener(customeTextWatcher);
        openSoftKey();
    }

    public void openSoftKey() {
        mGroupNickModify.requestFocus();
        ModifyGroupNickActivity.this.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        InputMethodManager inputManager = (InputMethodManager) ModifyGroupNickActivity.this.getSystemService(INPUT_METHOD_SERVICE);
        if (null != inputManager) {
            inputManager.showSoftInput(mGroupNickModify, 1);
        }
        // 设置触摸事件，点击软键盘以外的地方，隐藏手机键盘
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {

            // 隐藏键盘
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                return false;
            }
        });

    }

    private TextWatcher customeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Uses the trimmed length, so text made only of spaces counts as 0.
            int groupNum = mGroupNickModify.getText().toString().trim().toCharArray().length;
            // Confirm is enabled only when the trimmed text is non-empty and either differs from
            // the original or no original exists. Example: with original "Tom", the text "Tom "
            // trims to "Tom" and keeps the button disabled, while "Tommy" enables it.
            if((groupNum >=1) && ((originalNickName != null && !originalNickName.equals(mGroupNickModify.getText().toString().trim())) || (originalNickName == null))){
                titleOk.setEnabled(true);
                titleOk.setTextColor(Color.parseColor("#FF222222"));
            }else {
                titleOk.setEnabled(false);
                titleOk.setTextColor(Color.parseColor("#FFCCCCCC"));
            }

            // The clear button follows the same trimmed count, so "   " hides it even though the
            // field is not empty.
            if (groupNum > 0) {
                ViewUtils.setViewVisibility(clearWord, View.VISIBLE);
            }else {
                ViewUtils.setViewVisibility(clearWord, View.GONE);
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tx_title_calcel) {
            judgeNickName();
        } else if (v.getId() == R.id.btn_back) {
            // Back leaves at once, with no result and no unsaved-changes prompt.
            finish();
        } else if (v.getId() == R.id.clear_ll) {
            // Setting "" triggers the watcher, which disables confirm and hides the clear button.
            mGroupNickModify.setText("");
        }
    }

    /**
     * 判断昵称是否有非法字符
     */
    public void judgeNickName() {
        String nickName = mGroupNickModify.getText().toString().trim();
        char[] nichNames = nickName.toCharArray();
        // Index 0 is read without a length check, relying on confirm being enabled only when the
        // trimmed text has at least one character. The checks run in order and only the first
        // failure is shown: "_ab" fails here, and "a" fails the length check below.
        if (('_' == nichNames[0]) || ('-' == nichNames[0])) {
            mActivity.displayToast("昵称不得以“-”或“_”开头，请重输");
        } else if (nickName.toCharArray().length < 2) {
            mActivity.displayToast("群昵称长度不能少于2个字");
        } else if (JudgeCharUtils.isOther(nickName) || JudgeCharUtils.isNumeric(nickName)) {
            mActivity.displayToast("群昵称格式有误，请重输");

        } else {
            requestModifyNickName();
        }
    }

    /**
     * 返回群管理页面
     */
    public void backToGroupManagerPage() {
        DLIntent intent = new DLIntent();
        intent.setPluginPackage("com.mivaro.mobile.yunxin");
        intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.GroupManagerActivity");
        // The caller receives the new trimmed nickname under GROUP_MEMBER_NICKNAME, together with
        // RESULT_OK.
        intent.putExtra(GROUP_MEMBER_NICKNAME, mGroupNickModify.getText().toString().trim());
        setPluginResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 修改群昵称
     */
    public void requestModifyNickName() {
        if(NetworkUtil.isNetworkAvailable(that)) {
            YXModifyNickNameInGroupProcessor xModifyNickNameInGroupProcessor = new YXModifyNickNameInGroupProcessor(that);
            xModifyNickNameInGroupProcessor.setListener(new YXModifyNickNameInGroupProcessor.OnXYModifyNickNameInGroupListener() {
                @Override
                public void succeed(boolean result) {
                    if (result) {
                        // The editor is read again at callback time, and this one trimmed value
                        // feeds all three local updates.
                        String name = mGroupNickModify.getText().toString().trim();
                        YXGroupChatDataBaseManager.updateGroupMyNickname(that, groupId, name);
                        // The member record is keyed by group id, the logged-in user's id and the
                        // app code.
                        YXGroupChatDataBaseManager.updateGroupMemberNickname(that, name, groupId, DataBaseManager.getLoginId(that), YunXinConfig.getInstance().getAppCode());
                        // The pinyin form is stored under the same keys as the member nickname.
                        String humpName = PinYinUtils.getHumpPinyin(name);
                        YXGroupChatDataBaseManager.updateGroupMemberHumpNickname(that, humpName, groupId, DataBaseManager.getLoginId(that), YunXinConfig.getInstance().getAppCode());
                        backToGroupManagerPage();
                    } else {
                        mActivity.displayToast("修改失败，请稍后再试");
                    }
                }

                @Override
                public void failed(String returnMsg) {
                    if (returnMsg != null && mActivity != null) {
                        mActivity.displayToast(returnMsg);
                    }
                }
            });
            // The trimmed name is sent along with the current connection session id and the group
            // id.
            xModifyNickNameInGroupProcessor.post(ConnectionManager.getInstance().getSessionId(), groupId, mGroupNickModify.getText().toString().trim());
        }else{
            if(mActivity != null){
                // Without a network connection only this toast appears, and the activity stays
                // open with the edited text.
                mActivity.displayToast("网络连接异常，群昵称保存失败");
            }
        }
    }
}
