/*
 * Read-only page for the welcome text. It shows the "groupWelcome" extra passed in by the caller,
 * falling back to the group_welcome_no string when it is empty. The database is not read, so the
 * caller must pass the current text.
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

/**
 * Shows the welcome text of the group to members who may not change it.
 */
public class GroupWelcomeViewActivity extends SuningBaseActivity {

    private String groupId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_text_view, true);
        ((TextView) findViewById(R.id.title)).setText("入群欢迎语");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView text = (TextView) findViewById(R.id.group_text_tv);
        groupId = getIntent().getStringExtra("groupId");
        String welcome = getIntent().getStringExtra("groupWelcome");
        // Null and empty extras both show the fallback string.
        text.setText(TextUtils.isEmpty(welcome) ? getString(R.string.group_welcome_no) : welcome);
    }

    @Override
    public String getStatisticsTitle() {
        // The group id joins the statistics title, as on the other group pages.
        return "云信消息中心/群聊会话页/入群欢迎语页" + GroupMessageUtils.handleGroupId(groupId);
    }
}
