/*
 * Shows one group member's profile from intent extras and lets the viewer open a one-to-one chat
 * with that member. initData fills the views and decides whether the send button stays visible.
 * That decision uses the stored role for this group, the member's role and the configured app
 * code. initData then asks the server for fresh member data, which updateGroupMember stores,
 * displays and broadcasts as an update event. onCreate must run initView before initData, because
 * initData writes into the views that initView looks up.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmember.grouperinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.event.GroupMsgAction;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupEventNotifier;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupMemberUpdateEvent;
import com.mivaro.mobile.yunxin.groupchat.groupmember.network.CheckGroupMemberUpdateProcessor;
import com.mivaro.mobile.yunxin.groupchat.grouputils.GroupMessageUtils;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.utils.imageloader.YXImageUtils;
import com.mivaro.mobile.yunxin.ui.view.common.image.ProRoundImageView;

public class YXGroupMemberInfoActivity extends SuningBaseActivity {

    private static final String TAG = "YXGroupMemberInfoActivity";

    private TextView mTitleView;

    private ProRoundImageView mHeadIV;

    private TextView mGroupNickTV;

    private TextView mNickTv;

    private TextView mGroupIdentity;

    private Button mSendBT;

    /**
     * These four fields are copied from the intent in initData. The update request, the database
     * writes and the chat launch reuse them.
     */
    private String mMemberUserId;
    private String mRole;
    private String mGroupId;
    private String mAppCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_member_info_layout, true);
        initView();
        initData();
    }

    public void initView() {
        mTitleView = (TextView) findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText("详细资料");
        View groupMemberBack = findViewById(R.id.btn_back);
        groupMemberBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mSendBT = (Button) findViewById(R.id.send_BT);
        mHeadIV = (ProRoundImageView) findViewById(R.id.head_IV);
        mGroupNickTV = (TextView) findViewById(R.id.group_nick_TV);
        mNickTv = (TextView) findViewById(R.id.nick_TV);
        mGroupIdentity = (TextView) findViewById(R.id.group_identity);
        mSendBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty member id, the click does nothing.
                if (!TextUtils.isEmpty(mMemberUserId)) {
                    goToPointChat(YXGroupMemberInfoActivity.this, mMemberUserId);
                }
            }
        });
    }

    /**
     * 检查群成员信息
     */
    private void checkGroupMemberUpdate() {
        CheckGroupMemberUpdateProcessor checkGroupMemberUpdateProcessor = new CheckGroupMemberUpdateProcessor(that);
        checkGroupMemberUpdateProcessor.addRequestCallback(new CheckGroupMemberUpdateProcessor.CheckGroupMemberUpdateCallback() {
            @Override
            public void onResult(String[] userInfo) {
                // The array is read as name, avatar and group nickname at indexes 0, 1 and 2. A
                // null result changes nothing.
                if (userInfo != null) {
                    final String userName = userInfo[0];
                    final String userAvatar = userInfo[1];
                    final String userNickname = userInfo[2];
                    updateGroupMember(userName, userAvatar, userNickname);
                }
            }
        });
        // This request relies on the fields set in initData, so it must run after them.
        checkGroupMemberUpdateProcessor.post(mGroupId, mMemberUserId, mAppCode);
    }

    /**
     * 更新本地成员信息
     *
     * @param userName
     * @param userAvatar
     * @param userNickname
     */
    private void updateGroupMember(String userName, String userAvatar, String userNickname) {
        // Each value is stored and shown only when non-empty, so an empty value keeps the
        // intent-supplied text. Name and avatar are keyed by member id alone, while the nickname
        // is keyed by group, member and app code.
        if (!TextUtils.isEmpty(userName)) {
            YXGroupChatDataBaseManager.updateMemberUserName(that, userName, mMemberUserId);
            mNickTv.setText(userName);
        }
        if (!TextUtils.isEmpty(userNickname)) {
            YXGroupChatDataBaseManager.updateGroupMemberNickname(that, userNickname, mGroupId, mMemberUserId, mAppCode);
            mGroupNickTV.setText(userNickname);
        }
        if (!TextUtils.isEmpty(userAvatar)) {
            YXGroupChatDataBaseManager.updateMemberAvatar(that, userAvatar, mMemberUserId);
            YXImageUtils.loadImageWithDefault(that, mHeadIV, userAvatar, R.drawable.couhe_h);
        }
        // The event is sent even when all three values are empty, and it carries them as received.
        YXGroupMemberUpdateEvent event = new YXGroupMemberUpdateEvent(GroupMsgAction.ACTION_GROUP_MEMBER_UPDATE, mMemberUserId);
        event.setUserName(userName);
        event.setAvatar(userAvatar);
        event.setNickName(userNickname);
        YXGroupEventNotifier.getInstance().notifyEvent(event);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // This role is looked up by group id alone and drives the send button rules below.
            String myRole = YXGroupChatDataBaseManager.queryGroupMemberRole(that,
                    intent.getStringExtra("groupId"));

            mMemberUserId = intent.getStringExtra("memberUserId");
            YXImageUtils.loadImage(that, mHeadIV, intent.getStringExtra("headUrl"), R.drawable.couhe_h);
            mGroupNickTV.setText(intent.getStringExtra("groupNick"));
            mNickTv.setText(intent.getStringExtra("nick"));
            mRole = intent.getStringExtra("role");
            mGroupId = intent.getStringExtra("groupId");
            mAppCode = intent.getStringExtra("appCode");

            // Only roles "1" and "2" get an identity label. Any other role leaves that view as the
            // layout defines it.
            if ("1".equals(mRole)) {
                ViewUtils.setViewsVisibility(View.VISIBLE, mGroupIdentity);
                mGroupIdentity.setText("团长");
            } else if ("2".equals(mRole)) {
                ViewUtils.setViewsVisibility(View.VISIBLE, mGroupIdentity);
                mGroupIdentity.setText("群主");
            }

            // The button is hidden when the member is the logged-in user.
            if(!TextUtils.isEmpty(mMemberUserId)&&mMemberUserId.equals(DataBaseManager.getLoginId(this))){
                ViewUtils.setViewsVisibility(View.GONE, mSendBT);
            }

            SuningLog.i(TAG, "mRole=" + mRole + ",YunXinConfig.getInstance().getAppCode()=" + YunXinConfig.getInstance().getAppCode());
            //当前是普通成员：对方不是团长，或当前应用为SNTZ时，隐藏发送按钮
            if (("0".equals(myRole) && !"1".equals(mRole))
                    || ("0".equals(myRole) && "SNTZ".equals(YunXinConfig.getInstance().getAppCode()))) {
                SuningLog.i(TAG, "SNTZ");
                ViewUtils.setViewsVisibility(View.GONE, mSendBT);
            }
            //当前是团长：对方是群主，或当前应用为SNXDGK时，隐藏发送按钮
            if (("1".equals(myRole) && "2".equals(mRole))
                    || ("1".equals(myRole) && "SNXDGK".equals(YunXinConfig.getInstance().getAppCode()))) {
                SuningLog.i(TAG, "SNXDGK");
                ViewUtils.setViewsVisibility(View.GONE, mSendBT);
            }

            // This request runs only when the intent is non-null, after every field is set.
            checkGroupMemberUpdate();
        }
    }

    /**
     * 跳转点对点聊天
     */
    private void goToPointChat(SuningBaseActivity activity, String storeCode) {
        if (activity != null && !TextUtils.isEmpty(storeCode)) {
            DLIntent intent = new DLIntent();
            // The app code SNTZ is sent as SNXDGK, and any other app code is passed unchanged.
            if ("SNTZ".equals(YunXinConfig.getInstance().getAppCode())){
                intent.putExtra("comeFrompage", "SNXDGK");
            }else{
                intent.putExtra("comeFrompage", YunXinConfig.getInstance().getAppCode());
            }
            // The member id becomes the chat page's contact id, and the member role becomes its
            // contact role.
            intent.putExtra("SNYX_ONLINESERVICE_CONTACT_ID", storeCode);
            intent.putExtra("SNYX_ONLINESERVICE_CONTACT_ROLE", mRole);
            intent.setPluginPackage("com.mivaro.mobile.yunxin");
            intent.setPluginClass("com.mivaro.mobile.yunxin.activity.PointChatActivity");
            activity.startPluginActivity(intent);
        } else {
            SuningLog.w(TAG, "goToPointChat invalid params");
        }
    }

    @Override
    public String getStatisticsTitle() {
        // The title is a fixed page path with the group id appended after it passes through
        // handleGroupId.
        return "云信消息中心/群聊会话页/群成员详细资料页" + GroupMessageUtils.handleGroupId(mGroupId);
    }
}
