/*
 * Edits the welcome text that new members receive. The current text comes in as the "groupWelcome"
 * extra and goes out under the same key. Save posts the trimmed text with the session id through
 * ModifyGroupWelcomeProcessor. On success it stores the text locally and returns it as the plugin
 * result. On failure it shows the server's message, or a fallback when that is empty.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.grouputils.GroupMessageUtils;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.network.ModifyGroupWelcomeProcessor;

/**
 * Writes the welcome text new members get, sent with ModifyGroupWelcomeProcessor and handed back as "groupWelcome".
 */
public class GroupWelcomeEditActivity extends SuningBaseActivity {

    private String groupId;
    private EditText mInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_text_edit, true);
        ((TextView) findViewById(R.id.title)).setText("入群欢迎语");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mInput = (EditText) findViewById(R.id.group_text_et);
        groupId = getIntent().getStringExtra("groupId");
        // Prefilled from the caller, not from the database.
        mInput.setText(getIntent().getStringExtra("groupWelcome"));
        TextView save = (TextView) findViewById(R.id.tx_title_calcel);
        save.setVisibility(View.VISIBLE);
        save.setText("保存");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(mInput.getText().toString().trim());
            }
        });
    }

    /**
     * Unlike the name and notice editors, an empty welcome is sent too, which clears the text.
     */
    void save(final String welcome) {
        displayInnerLoadView();
        ModifyGroupWelcomeProcessor processor = new ModifyGroupWelcomeProcessor(that);
        // The listener is set before post so that no answer arrives without a receiver.
        processor.setListener(new ModifyGroupWelcomeProcessor.OnModifyGroupWelcomeListener() {
            @Override
            public void succeed(boolean isChecked) {
                hideInnerLoadView();
                // The local copy and the returned extra both use the trimmed text that was sent.
                YXGroupChatDataBaseManager.updateGroupWelcome(that, groupId, welcome);
                DLIntent intent = new DLIntent();
                intent.putExtra("groupWelcome", welcome);
                setPluginResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void failed(String error) {
                hideInnerLoadView();
                // A blank server error falls back to the generic failure text, so the toast is
                // never empty.
                displayToast(TextUtils.isEmpty(error) ? "设置失败" : error);
            }
        });
        processor.post(ConnectionManager.getInstance().getSessionId(), groupId, welcome);
    }

    @Override
    public String getStatisticsTitle() {
        return "云信消息中心/群聊会话页/入群欢迎语编辑页" + GroupMessageUtils.handleGroupId(groupId);
    }
}
