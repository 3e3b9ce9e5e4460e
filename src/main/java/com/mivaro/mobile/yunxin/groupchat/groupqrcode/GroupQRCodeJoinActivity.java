/*
 * Handles a scanned group QR code. It verifies the content through GroupQRCodeVerifyProcessor,
 * which reports a failure, an invalid code or an in-effect code. An in-effect code fills in the
 * group details and a join condition. If the user is already a member, the conversation is handled
 * and the chat opens after one second. The join button posts the group id and verification channel
 * through GroupJoinProcessor. On success, local join and welcome messages are created and the chat
 * opens after 500 ms; on failure, the returned code picks the view. Every path into the chat
 * depends on mGroupInfo, set in showInEffectView.
 */
package com.mivaro.mobile.yunxin.groupchat.groupqrcode;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.yunxin.common.bean.group.GroupConversationInfoEntity;
import com.mivaro.mobile.yunxin.common.utils.common.DimenUtils;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.business.YXGroupChatMsgHelper;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean.AddConditionEntity;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean.QRCodeVerifyEntity;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.network.GroupJoinProcessor;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.network.GroupQRCodeVerifyProcessor;
import com.mivaro.mobile.yunxin.groupchat.grouputils.GroupMessageUtils;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.imageloader.YXImageUtils;

import java.util.List;

public class GroupQRCodeJoinActivity extends SuningBaseActivity {

    /**
     * Intent extra carrying the raw scanned QR content; it is sent unchanged for verification.
     */
    private static final String GROUP_QR_CONTENT = "group_qr_content";

    /**
     * Kept so requestJoinGroup can send its channel; when null, an empty channel is sent.
     */
    private QRCodeVerifyEntity mQrCodeVerifyEntity;
    /**
     * Set by showInEffectView; the join button and gotoGroupChatPage do nothing while it is null.
     */
    private QRCodeVerifyEntity.GroupInfo mGroupInfo;
    private View mQrInvalidLayout;
    private View mQrInEffectLayout;
    private TextView mQrInvalidText;
    /**
     * 群头像
     */
    private ImageView mGroupAvatarImage;
    /**
     * 群名称
     */
    private TextView mGroupNameText;
    /**
     * 群人数
     */
    private TextView mGroupNumText;
    /**
     * 群介绍
     */
    private TextView mGroupIntroText;
    /**
     * 入群条件布局
     */
    private View mConditionLayout;
    /**
     * "确认加入该群聊"
     */
    private TextView mTipText;
    /**
     * 加入群聊按钮
     */
    private Button mJoinGroupButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_qrcode_join, true);
        // Views must be bound before verification starts, because the callbacks write into them.
        initView();
        verifyGroupQRContent();
    }

    @Override
    public String getStatisticsTitle() {
        return "加入群聊页";
    }

    private void initView() {
        setPageTitle("加入群聊");
        setBackBtnOnClickListener(null);
        mQrInEffectLayout = findViewById(R.id.qrInEffectLayout);
        mGroupAvatarImage = (ImageView) findViewById(R.id.groupAvatarImage);
        mGroupNameText = (TextView) findViewById(R.id.groupNameText);
        mGroupNumText = (TextView) findViewById(R.id.groupNumText);
        mGroupIntroText = (TextView) findViewById(R.id.groupIntroText);
        mConditionLayout = findViewById(R.id.conditionLayout);
        mTipText = (TextView) findViewById(R.id.tipText);
        mJoinGroupButton = (Button) findViewById(R.id.joinGroupButton);

        mQrInvalidLayout = findViewById(R.id.qrInvalidLayout);
        mQrInvalidText = (TextView) findViewById(R.id.qrInvalidText);

        mJoinGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a successful verification are ignored.
                if (mGroupInfo != null) {
                    requestJoinGroup(mGroupInfo.getGroupId());
                }
            }
        });
    }

    private void verifyGroupQRContent() {
        String groupContent = getIntent().getStringExtra(GROUP_QR_CONTENT);
        // Each of the three callbacks hides this loader.
        displayInnerLoadView();
        new GroupQRCodeVerifyProcessor(that, new GroupQRCodeVerifyProcessor.OnQRCodeVerifyListener() {
            @Override
            public void onFail(String message) {
                hideInnerLoadView();
                if (!TextUtils.isEmpty(message)) {
                    displayToast(message);
                } else {
                    displayToast("网络连接失败，请重试");
                }
            }

            @Override
            public void onQRCodeInvalid(String message) {
                hideInnerLoadView();
                showInvalidView(message);
            }

            @Override
            public void onQRCodeInEffect(QRCodeVerifyEntity response) {
                hideInnerLoadView();
                // A null response only hides the loader and leaves the layouts untouched.
                if (response != null) {
                    mQrCodeVerifyEntity = response;
                    // The condition is evaluated first because its result picks the tip text in
                    // showInEffectView.
                    boolean isShowCondition = showJoinGroupCondition(response.getAddConditions());
                    showInEffectView(response.getGroup(), response.isInGroup(), response.getConversation(), isShowCondition);
                }
            }
        }).post(groupContent);
    }

    private boolean showJoinGroupCondition(List<AddConditionEntity> addConditions) {
        boolean isShowCondition = false;
        // Only the first entry counts. The layout shows only when its id is "1"; a null or empty
        // list, a null entry or any other id hides it. For example, ids ["2","1"] hide it.
        if (addConditions != null && addConditions.size() != 0) {
            AddConditionEntity condition = addConditions.get(0);
            if (condition != null && "1".equals(condition.getConditionId())) {
                isShowCondition = true;
                mConditionLayout.setVisibility(View.VISIBLE);
            } else {
                mConditionLayout.setVisibility(View.GONE);
            }
        } else {
            mConditionLayout.setVisibility(View.GONE);
        }
        return isShowCondition;
    }

    private void showInEffectView(QRCodeVerifyEntity.GroupInfo groupInfo, boolean isInGroup,
                                  GroupConversationInfoEntity groupInfoEntity, boolean isShowCondition) {
        mQrInEffectLayout.setVisibility(View.VISIBLE);
        mQrInvalidLayout.setVisibility(View.GONE);
        // Stored even when null, which keeps later join and navigation calls inert.
        mGroupInfo = groupInfo;
        if (groupInfo != null) {
            YXImageUtils.loadImageWithDefault(that, mGroupAvatarImage, groupInfo.getGroupImage(),
                    R.drawable.icon_default_contact_head);
            mGroupNameText.setText(groupInfo.getGroupName());
            // E.g. a member count of 25 gives "（共25人）".
            String mGroupNumStr = "（共" + groupInfo.getGroupMemberNum() + "人）";
            mGroupNumText.setText(mGroupNumStr);
            if (isShowCondition) {
                mTipText.setText("确认自动关注店铺并加入该群聊");
            } else {
                mTipText.setText("确认加入该群聊");
            }
            String groupIntro = groupInfo.getGroupIntro();
            if (TextUtils.isEmpty(groupIntro)) {
                mGroupIntroText.setVisibility(View.GONE);
            } else {
                mGroupIntroText.setVisibility(View.VISIBLE);
                mGroupIntroText.setText(groupIntro);
            }
        }
        // 已在群中时，处理该群会话
        if (isInGroup) {
            YXGroupChatMsgHelper.handleGroupConversation(that, groupInfoEntity, false);
            //没有引导条件时，调整提示文字
            if (!isShowCondition) {
                // The tip's parent must supply MarginLayoutParams, or this cast throws.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTipText
                        .getLayoutParams();
                if (params != null) {
                    params.topMargin = DimenUtils.dip2px(this, 36);
                    params.bottomMargin = DimenUtils.dip2px(this, 56);
                    mTipText.setLayoutParams(params);
                }
            }
            showInGroupView();
        }
    }

    private void requestJoinGroup(String groupId) {
        displayInnerLoadView();
        // Stays "" when verification produced no result.
        String channel = "";
        if (mQrCodeVerifyEntity != null) {
            channel = mQrCodeVerifyEntity.getChannel();
        }
        new GroupJoinProcessor(that, new GroupJoinProcessor.GroupResultListener() {
            @Override
            public void onSuccess(GroupConversationInfoEntity data) {
                // The conversation is handled before the local join and welcome messages are
                // created for it.
                YXGroupChatMsgHelper.handleGroupConversation(that, data, false);
                GroupMessageUtils.createJoinGroupMsg(that, data);
                if (!TextUtils.isEmpty(data.getGroupWelcome())) {
                    GroupMessageUtils.createGroupWelcomeMsg(that, data);
                }
                // Waits 500 ms before hiding the loader and opening the chat.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideInnerLoadView();
                        gotoGroupChatPage();
                    }
                }, 500);
            }

            @Override
            public void onFail(String code, String message) {
                hideInnerLoadView();
                // "104" shows the message and keeps the button enabled, "107" disables joining,
                // "105" opens the chat directly, and any other code shows a toast.
                if ("104".equals(code)) {
                    showGroupFullView(message);
                } else if ("107".equals(code)) {
                    showGroupNotExistView(message);
                } else if ("105".equals(code)) {
                    gotoGroupChatPage();
                } else {
                    if (!TextUtils.isEmpty(message)) {
                        displayToast(message);
                    } else {
                        displayToast("网络连接失败，请重试");
                    }
                }
            }
        }).post(groupId, channel);
    }

    private void showInGroupView() {
        mTipText.setText("您已在该群中");
        mTipText.setTextColor(0xffff5500);
        mJoinGroupButton.setEnabled(false);
        // Posted on the button so it runs after 1000 ms; gotoGroupChatPage then finishes this
        // page.
        mJoinGroupButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoGroupChatPage();
            }
        }, 1000);
    }

    private void showGroupNotExistView(String message) {
        mConditionLayout.setVisibility(View.GONE);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTipText
                .getLayoutParams();
        if (params != null) {
            // These margins are 25/46 dp, compared with 36/56 dp in the in-group case without a
            // condition.
            params.topMargin = DimenUtils.dip2px(this, 25);
            params.bottomMargin = DimenUtils.dip2px(this, 46);
            mTipText.setLayoutParams(params);
        }
        mTipText.setText(message);
        mTipText.setTextColor(0xffff5500);
        mJoinGroupButton.setEnabled(false);
    }

    private void showGroupFullView(String message) {
        mTipText.setText(message);
        mTipText.setTextColor(0xffff5500);
        // The button stays enabled so the user can try joining again.
        mJoinGroupButton.setEnabled(true);
    }

    private void gotoGroupChatPage() {
        // Without group info nothing happens and the page stays open.
        if (mGroupInfo != null) {
            DLIntent intent = new DLIntent();
            intent.setPluginPackage("com.mivaro.mobile.yunxin");
            intent.putExtra("groupId", mGroupInfo.getGroupId());
            intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupchatview.chatview.GroupChatActivity");
            startPluginActivity(intent);
            // Finishing here keeps back navigation from the chat from returning to this page.
            finish(true);
        }
    }

    private void showInvalidView(String message) {
        // The invalid view replaces the group details entirely.
        mQrInEffectLayout.setVisibility(View.GONE);
        mQrInvalidLayout.setVisibility(View.VISIBLE);
        mQrInvalidText.setText(message);
    }
}
