/*
 * Edits the group notice. It prefills the current content from the local database, wraps the
 * trimmed input as JSON and sends it with the session id through ModifyGroupNoteProcessor. Only
 * after the server reports success is the same JSON written to the database and the page closed
 * with RESULT_OK. The read-only notice page then decodes exactly what was stored.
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
import com.google.gson.JsonObject;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.network.ModifyGroupNoteProcessor;

/**
 * Writes the group notice (owner and managers). The notice is stored as JSON ({"noteContent"}), sent with ModifyGroupNoteProcessor and kept locally once the server took it.
 */
public class GroupNoticeEditActivity extends SuningBaseActivity {

    private String groupId;
    private EditText mInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_text_edit, true);
        ((TextView) findViewById(R.id.title)).setText("群公告");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mInput = (EditText) findViewById(R.id.group_text_et);
        groupId = getIntent().getStringExtra("groupId");
        com.mivaro.mobile.yunxin.groupchat.bean.GroupNoticeEntity notice =
                GroupMessageUtils.decodeGroupNotice(YXGroupChatDataBaseManager.queryGroupNotice(that, groupId));
        // A missing or undecodable notice starts the editor empty.
        mInput.setText(notice == null ? "" : notice.getNoteContent());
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
     * An empty notice is not sent.
     */
    void save(String content) {
        if (TextUtils.isEmpty(content)) {
            displayToast("请输入群公告");
            return;
        }
        JsonObject note = new JsonObject();
        note.addProperty("noteContent", content);
        // For example, the input "Hi" becomes {"noteContent":"Hi"}. Sending and storing the same
        // string keeps server and local copy alike.
        final String groupNote = note.toString();
        displayInnerLoadView();
        new ModifyGroupNoteProcessor(that, new ModifyGroupNoteProcessor.CallBackListener() {
            @Override
            public void onResult(boolean isSuccess) {
                // Hidden before the branch, so the loader clears on both success and failure.
                hideInnerLoadView();
                if (!isSuccess) {
                    displayToast("群公告发布失败");
                    return;
                }
                // Written only on success, so a failed send leaves the old notice in place
                // locally.
                YXGroupChatDataBaseManager.updateGroupNotice(that, groupId, groupNote);
                // No data rides on the result; the caller has to read the notice back from the
                // database.
                setPluginResult(RESULT_OK, new DLIntent());
                finish();
            }
        }).get(ConnectionManager.getInstance().getSessionId(), groupId, groupNote);
    }

    @Override
    public String getStatisticsTitle() {
        return "云信消息中心/群聊会话页/群公告编辑页" + GroupMessageUtils.handleGroupId(groupId);
    }
}
