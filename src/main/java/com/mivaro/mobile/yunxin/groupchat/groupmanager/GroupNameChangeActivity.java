/*
 * Edits the group's name. The current name arrives as the "group_name" extra and the id as
 * "group_id" (not the "groupId" key the other group pages use). Save sends the trimmed text
 * through YXGroupNameChangeProcessor. On success the local group record is updated first, then the
 * new name goes back to the caller as the plugin result and the page closes. On failure a toast is
 * shown and the page stays open for another try.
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
import com.mivaro.mobile.yunxin.groupchat.groupmanager.network.YXGroupNameChangeProcessor;

/**
 * Renames the group with YXGroupNameChangeProcessor and hands the new name back as "group_name".
 */
public class GroupNameChangeActivity extends SuningBaseActivity {

    private String groupId;
    private EditText mInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set right after the layout exists, because findViewById needs the inflated
        // views.
        setContentView(R.layout.group_text_edit, true);
        ((TextView) findViewById(R.id.title)).setText("群聊名称");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mInput = (EditText) findViewById(R.id.group_text_et);
        groupId = getIntent().getStringExtra("group_id");
        mInput.setText(getIntent().getStringExtra("group_name"));
        TextView save = (TextView) findViewById(R.id.tx_title_calcel);
        save.setVisibility(View.VISIBLE);
        save.setText("保存");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed, so a name of only spaces becomes empty and is
                // rejected by save.
                save(mInput.getText().toString().trim());
            }
        });
    }

    /**
     * An empty name is not sent.
     */
    void save(final String name) {
        if (TextUtils.isEmpty(name)) {
            displayToast("群名称不能为空");
            return;
        }
        // The loader stays up until the processor calls onComplete.
        displayInnerLoadView();
        new YXGroupNameChangeProcessor(that, new YXGroupNameChangeProcessor.GroupNameChangeListener() {
            @Override
            public void onComplete() {
                hideInnerLoadView();
            }

            @Override
            public void onChangeSucess() {
                // The local record is updated before the result is returned, so the caller reading
                // the database already sees the new name.
                YXGroupChatDataBaseManager.updateGroupName(that, groupId, name);
                DLIntent intent = new DLIntent();
                intent.putExtra("group_name", name);
                setPluginResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onChangeFail() {
                // The page is not finished, so the typed name stays for a retry.
                displayToast("群名称修改失败");
            }
        }).post(groupId, name);
    }

    @Override
    public String getStatisticsTitle() {
        // The handled group id is appended to tell pages of different groups apart in the
        // statistics.
        return "云信消息中心/群聊会话页/群名称修改页" + GroupMessageUtils.handleGroupId(groupId);
    }
}
