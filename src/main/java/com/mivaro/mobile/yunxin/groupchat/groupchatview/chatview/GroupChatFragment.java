/*
 * Drives one group's chat screen. onCreateView reads the group id from the intent, registers for
 * group events and outgoing-message status, and builds the view. The members, the more panel and
 * the stored messages wait for onSuccessUserInfo. Events from both notifiers are posted to
 * mHandler, and handleMessage applies them to mMsgList, the list the adapter shows. Text,
 * pictures, videos and coupons are built by createTextMessage, shown at once, stored and sent as
 * group packets; recall and forced delete send control messages whose results come back as events.
 * The listeners are removed in onDestroy.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.chatview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.network.logical.NewUploadFileProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.UploadFileProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.UploadVideoProcessor;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MessageEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.SendMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.listener.MessageEventListener;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.business.YXGroupChatMsgHelper;
import com.mivaro.mobile.yunxin.groupchat.event.GroupChatUpdateEvent;
import com.mivaro.mobile.yunxin.groupchat.event.GroupMsgAction;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupChatForbiddenEvent;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupChatGroupInfoEvent;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupChatHistoryMsgEvent;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupEventNotifier;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupMessageEvent;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupMsgDeleteAndCancelEvent;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.IBaseGroupChatView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.YXGroupChatPresenter;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.GroupManagerActivity;
import com.mivaro.mobile.yunxin.groupchat.groupmember.GroupMemberActivity;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp.ui.GroupCouponListActivity;
import com.mivaro.mobile.yunxin.groupchat.grouputils.GroupMessageUtils;
import com.mivaro.mobile.yunxin.ui.activity.adapter.BaseChatMsgAdapter;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YXChatPresenter;
import com.mivaro.mobile.yunxin.ui.base.YunxinBaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The group chat: the group's stored messages and those arriving from the IM service, a text
 * input and the more panel's pictures and videos sent to the group, @ of a member, recall and
 * forced delete, and the way to the group's settings. Opened by GroupChatActivity with the extra
 * "groupId".
 */
public class GroupChatFragment extends com.mivaro.mobile.yunxin.ui.base.YXBaseChatFragment implements IBaseGroupChatView {

    private static final String TAG = "GroupChatFragment";

    /** Request codes of the screens this chat opens. */
    public static final int REQUEST_CODE_GROUP_MANAGER = 20;
    /**
     * onActivityResult branches on these request codes, so they must stay distinct.
     */
    public static final int REQUEST_CODE_AT_MEMBER = 21;
    public static final int REQUEST_CODE_COUPON = 22;

    /** Biz type of a group message packet. */
    static final String GROUP_MSG_BIZ = "0400";

    /**
     * The two kinds of handler message; handleMessage also checks the object's type for each.
     */
    private static final int WHAT_GROUP_EVENT = 1;
    private static final int WHAT_MSG_STATUS = 2;

    /**
     * Set only by readGroup; when the intent has none, the activity is finished.
     */
    private String mGroupId;
    /**
     * All members, including those who quit, keyed by friend id; loadMembers rebuilds it as a
     * whole.
     */
    private final Map<String, GroupMemberEntity> mGroupMembers = new HashMap<>();
    /**
     * The logged-in user's own member entry, or null when there is no user info or no entry for
     * it.
     */
    private GroupMemberEntity mCurrentMember;
    /** The members @-ed in the text being typed, by user id. */
    private final List<String> mAtUsers = new ArrayList<>();
    /** Where the "@" that opened the member picker was typed, or -1. */
    private int mAtPosition = -1;

    /**
     * Both event listeners post to this handler instead of touching the views from inside the
     * notifier's call.
     */
    private final Handler mHandler = new YunxinBaseFragment.MyHandler(this);

    /**
     * Only forwards; all the work happens in handleMessage.
     */
    private final MessageEventListener mGroupEventListener = new MessageEventListener() {
        @Override
        public void onEvent(MessageEvent event) {
            sendToHandler(WHAT_GROUP_EVENT, event);
        }
    };

    /**
     * Receives status changes of outgoing messages from the shared EventNotifier, for all
     * conversations.
     */
    private final MessageEventListener mMsgStatusListener = new MessageEventListener() {
        @Override
        public void onEvent(MessageEvent event) {
            sendToHandler(WHAT_MSG_STATUS, event);
        }
    };

    public GroupChatFragment() {
    }

    /**
     * Hands the hosting activity to the base fragment.
     */
    public GroupChatFragment(SuningBaseActivity activity) {
        super(activity);
    }

    @Override
    public YXChatPresenter createPresenter() {
        // The group presenter; onSuccessUserInfo casts back to it for uploadOpenGroup.
        return new YXGroupChatPresenter(this);
    }

    @Override
    protected BaseChatMsgAdapter createMsgAdapter() {
        // The adapter is built over the shared mMsgList and the current conversation.
        return new GroupChatMsgViewAdapter(mActivity, mMsgList, mConversation, mPresenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.mivaro.mobile.yunxin.ui.R.layout.activity_chat, container, false);
        // Only the actions listed here reach handleGroupEvent, so an action added to its switch
        // must also be added here.
        YXGroupEventNotifier.getInstance().registerMessageEventListener(new GroupMsgAction[]{
                GroupMsgAction.ACTION_GROUP_CHAT_NEW_MSG, GroupMsgAction.ACTION_GROUP_HISTOURY_MSG,
                GroupMsgAction.ACTION_GROUP_MSG_CANCEL, GroupMsgAction.ACTION_GROUP_MSG_FROCE_DELETE,
                GroupMsgAction.ACTION_GROUP_FORBIDDEN_NOTICE, GroupMsgAction.ACTION_GROUP_INFO,
                GroupMsgAction.ACTION_GROUP_QUIT, GroupMsgAction.ACTION_GROUP_MEMBER_CHANGE,
                GroupMsgAction.ACTION_GROUP_MEMBER_UPDATE, GroupMsgAction.ACTION_GROUP_MEMBER_NICKNAME,
                GroupMsgAction.ACTION_GROUP_MEMBER_ROLE_CHANGE}, mGroupEventListener);
        // Only ACTION_OUT_MSG_STATUS_CHANGED is taken from the shared notifier.
        EventNotifier.getInstance().registerMessageEventListener(
                new MsgAction[]{MsgAction.ACTION_OUT_MSG_STATUS_CHANGED}, mMsgStatusListener);
        // readGroup runs first so that mGroupId and mConversation are set before the view and the
        // title use them.
        readGroup();
        initView(view);
        initGroupTitle();
        // Must follow initView, since it needs mBottomView's input field and does nothing without
        // it.
        watchForAt();
        // When no login is required, the user info is fetched; members and messages load later, in
        // onSuccessUserInfo.
        if (!checkNeedLogin()) {
            getLoginInfo();
        }
        return view;
    }

    /**
     * The group of the intent and its stored conversation; without a group id the chat closes.
     */
    private void readGroup() {
        // With no host (that is null) or no intent the group id is null, and the chat closes
        // below.
        Intent intent = that == null ? null : that.getIntent();
        mGroupId = intent == null ? null : intent.getStringExtra("groupId");
        // The chat finishes and nothing more is read; mConversation stays unset.
        if (TextUtils.isEmpty(mGroupId)) {
            SuningLog.w(TAG, "_fun#readGroup:no group id");
            if (mActivity != null) {
                mActivity.finish();
            }
            return;
        }
        // A group with no stored conversation gets a new one with just its id and chat type, so
        // the title and the adapter have something to use.
        mConversation = YXGroupChatDataBaseManager.queryGroupConversationByGroupId(that, mGroupId);
        if (mConversation == null) {
            mConversation = new ConversationEntity();
            mConversation.setContactId(mGroupId);
            // "2" is the group chat type, the same value createTextMessage gives every message it
            // builds.
            mConversation.setChartType("2");
        }
    }

    /**
     * Typing "@" opens the member picker; the picked member is added to the text.
     */
    private void watchForAt() {
        // Without the input field there is nothing to watch, so typing "@" opens no picker.
        if (mBottomView == null || mBottomView.getContentEditText() == null) {
            return;
        }
        mBottomView.getContentEditText().addTextChangedListener(new TextWatcher() {
            // Passes the position of the typed "@" from onTextChanged to afterTextChanged.
            private int atPosition = -1;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing a single "@" at index 5 gives count 1 and charAt(5) == '@', so
                // atPosition is 5. Pasting "@bob" (count 4) or deleting (count 0) gives -1, so
                // only a lone typed "@" opens the picker.
                atPosition = count == 1 && s.charAt(start) == '@' ? start : -1;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The bounds check makes sure the index still lies inside the text.
                if (atPosition >= 0 && atPosition < s.length()) {
                    // the picked member comes back as "@name ", in place of the typed "@"
                    int position = atPosition;
                    // Reset before opening the picker. The mention that at() inserts later is
                    // longer than one character, so it does not open the picker again.
                    atPosition = -1;
                    // Saved in the fragment so that at() can replace exactly this "@" when the
                    // picked member comes back.
                    mAtPosition = position;
                    openAtMemberPicker();
                }
            }
        });
    }

    private void initGroupTitle() {
        if (mTitleView != null && mConversation != null) {
            // A conversation with no name gets a fixed default title.
            mTitleView.setText(TextUtils.isEmpty(mConversation.getContactName()) ? "群聊" : mConversation.getContactName());
        }
        // The activity's right-hand title button becomes the settings button; if the layout has no
        // such button, no settings entry is shown.
        Button settings = mActivity == null ? null : (Button) mActivity.findViewById(com.mivaro.mobile.yunxin.ui.R.id.btn_right);
        if (settings != null) {
            settings.setVisibility(View.VISIBLE);
            settings.setText(R.string.group_chat_settings);
            settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGroupManager();
                }
            });
        }
    }

    @Override
    protected void onSuccessUserInfo() {
        // The base handling runs first; the group steps below then use mUserInfo.
        super.onSuccessUserInfo();
        loadMembers();
        // the more panel of a group ("8"); its owner and managers also get the group coupons
        String role = YXGroupChatDataBaseManager.queryGroupMemberRole(that, mGroupId);
        mBottomView.getMoreChatItemMgr().initData(that, "8", role != null && !"0".equals(role));
        loadLocalMessages();
        // Opening the chat updates the group's stored unread count.
        YXGroupChatDataBaseManager.updateGroupConversationUnreadMsgCount(that, mGroupId);
        // The stored current sequence, parsed to a long, is handed to the helper that fetches the
        // newest messages.
        long currentSeq = StringUtils.parseLongValue(YXGroupChatDataBaseManager.queryCurrentMessageSeq(that, mGroupId));
        YXGroupChatMsgHelper.getInstance().handleNewestMsg(that, mGroupId, currentSeq);
        // uploadOpenGroup exists only on the group presenter, hence the check and the cast.
        if (mPresenter instanceof YXGroupChatPresenter) {
            ((YXGroupChatPresenter) mPresenter).uploadOpenGroup(that, mGroupId);
        }
    }

    /**
     * The members of the group by user id, and the logged-in user's own entry, handed to the rows.
     */
    private void loadMembers() {
        // Cleared first so that members no longer stored do not linger in the map.
        mGroupMembers.clear();
        List<GroupMemberEntity> members = YXGroupChatDataBaseManager.queryAllGroupMembersContainQuit(that, mGroupId);
        if (members != null) {
            for (GroupMemberEntity member : members) {
                // Keyed by friend id; when two rows share an id, the later one wins.
                mGroupMembers.put(member.getFriendId(), member);
            }
        }
        // The user's own entry is looked up among the members by custNum.
        mCurrentMember = mUserInfo == null ? null : mGroupMembers.get(mUserInfo.custNum);
        if (mAdapter != null) {
            // The adapter receives the member map, and also the user's own entry when one was
            // found.
            mAdapter.putExtraInfo(mGroupMembers);
            if (mCurrentMember != null) {
                mAdapter.putExtraInfo(mCurrentMember);
            }
        }
    }

    private void loadLocalMessages() {
        // Replaces whatever was shown with the latest stored messages, in the order the store
        // returns them.
        mMsgList.clear();
        List<MsgEntity> messages = YXGroupChatDataBaseManager.queryLastTenMsgList(that, 1, mGroupId);
        if (messages != null) {
            mMsgList.addAll(messages);
        }
        // Scrolls to the bottom so the newest message is visible.
        refreshList(true);
    }

    private void refreshList(boolean toBottom) {
        // Before the adapter exists nothing is redrawn, though mMsgList may already have changed.
        if (mAdapter == null) {
            return;
        }
        // The adapter is handed the list again on every refresh.
        mAdapter.setMsgList(mMsgList);
        mAdapter.notifyDataSetChanged();
        if (toBottom) {
            notifyToBottom();
        }
    }

    /**
     * Text (0) from the group input, and the more panel's picture (1: album or camera) and video
     * (6), which are uploaded first and then go through the same packet; voice is not sent here. A
     * coupon picked for the group (onActivityResult) goes as a coupon message ("401").
     */
    @Override
    public void sendMessage(int msgType, String content, File file, String code) {
        // Nothing can be sent without user info, since every message needs custNum.
        if (mUserInfo == null) {
            displayToast(getString(com.mivaro.mobile.yunxin.ui.R.string.get_user_info_failed));
            return;
        }
        // Example: msgType 1 with a file is media; msgType 1 without a file, or any other type
        // such as voice, returns at the next check; msgType 0 with empty text also returns.
        boolean media = (msgType == 1 || msgType == 6) && file != null;
        if (!media && (msgType != 0 || TextUtils.isEmpty(content))) {
            return;
        }
        // The mute check runs before anything is shown or uploaded, so a muted member's message
        // never appears.
        if (YXGroupChatDataBaseManager.querySelfIsForbidden(that, mGroupId)) {
            displayToast(getString(R.string.group_chat_forbidden));
            return;
        }
        if (media) {
            sendMediaMessage(msgType, file);
            return;
        }
        // Text is shown first, then stored and sent.
        MsgEntity message = createTextMessage(content);
        mMsgList.add(message);
        refreshList(true);
        sendGroupMessage(message);
        // The @ list is cleared only after a text message, so the next message does not carry
        // these @s.
        mAtUsers.clear();
    }

    /**
     * Builds the outgoing text, media and coupon messages alike; it reads mUserInfo, so callers
     * check that it is not null first.
     */
    MsgEntity createTextMessage(String content) {
        MsgEntity message = new MsgEntity();
        message.setMsgId(UUID.randomUUID().toString());
        message.setMsgDirect(0);
        message.setMsgTime(DataUtils.getStepMessageTime());
        message.setChatType("2");
        message.setGroupId(mGroupId);
        message.setFrom(mUserInfo.custNum);
        message.setTo(mGroupId);
        message.setAppCode(YunXinConfig.getInstance().getAppCode());
        message.setMsgHeaderUrl(mUserInfo.headImageUrl);
        message.setMsgType("100");
        message.setMsgContent(content);
        // Status 1 is set while sending; a failed upload sets 2, and onResendMessage sets 1 again.
        message.setMsgStatus(1);
        message.setReadState(1);
        message.setSendMsgBizType(GROUP_MSG_BIZ);
        // The group's highest version; onRefresh uses these versions to find the oldest shown
        // message.
        message.setMsgVersion(GroupMessageUtils.calculateMaxMsgVersion(that, null, mGroupId));
        if (!mAtUsers.isEmpty()) {
            // With pending @s the type becomes "123" and the ids are joined, for example "a" and
            // "b" give "a,b".
            message.setMsgType("123");
            message.setAtTo(TextUtils.join(",", mAtUsers));
        }
        return message;
    }

    /**
     * A picture ("101", the file's path) or video ("122", its media content) shows at once; its
     * file is uploaded as the one-to-one chat's are, and then it goes to the group with the
     * uploaded address.
     */
    private void sendMediaMessage(int msgType, File file) {
        // The content starts as the file path, which the picture upload reads back through
        // getMsgContent.
        MsgEntity message = createTextMessage(file.getAbsolutePath());
        // msgType 1 gives "101" and 6 gives "122".
        message.setMsgType(msgType == 1 ? "101" : "122");
        if (msgType == 6) {
            message.setMsgContent(MessageUtils.getMediaMsgContentByMsgType(that, "122", file));
        }
        mMsgList.add(message);
        refreshList(true);
        uploadAndSend(message);
    }

    private void uploadAndSend(final MsgEntity message) {
        // One listener serves both upload paths; the video processor's callbacks are forwarded to
        // it.
        final UploadFileProcessor.UploadFileListener listener = new UploadFileProcessor.UploadFileListener() {
            @Override
            public void onSuccess(String url) {
                // The uploaded address goes in content1, and only now is the message stored and
                // sent. A failed upload therefore leaves nothing stored, which onResendMessage
                // relies on.
                message.setMsgContent1(url);
                message.setProgress(100);
                sendGroupMessage(message);
                refreshList(false);
            }

            @Override
            public void onProgress(int progress) {
                // The progress is only recorded here; it shows at the next refresh.
                message.setProgress(progress);
            }

            @Override
            public void onFailed() {
                // Status 2 marks the message as failed. Its empty content1 makes a resend upload
                // the file again.
                message.setMsgStatus(2);
                refreshList(false);
            }
        };
        // This upload address is used for pictures only; the video processor is not given it.
        String url = YunxinChatConfig.getInstance(that).getChatTimelyOnLineUploadImgUrl();
        if ("122".equals(message.getMsgType())) {
            // The video upload runs on its own new thread.
            new Thread(new UploadVideoProcessor(that, message, new UploadVideoProcessor.UploadVideoListener() {
                @Override
                public void onSuccess(MsgEntity msg, String fileUrl) {
                    listener.onSuccess(fileUrl);
                }

                @Override
                public void onProgress(MsgEntity msg, int progress) {
                    listener.onProgress(progress);
                }

                @Override
                public void onFailed(MsgEntity msg) {
                    listener.onFailed();
                }
            })).start();
        } else if (YxSwitchManager.getInstance().getNeedUseNewUploaderSwitch(that)) {
            // A switch chooses the new or the old uploader for pictures. Both get the same
            // listener and address and upload the path held in msgContent.
            new NewUploadFileProcessor(that, listener, url).upload(message.getMsgContent());
        } else {
            new UploadFileProcessor(that, listener, url).upload(message.getMsgContent());
        }
    }

    /**
     * Stores the message as the group's last one and sends it; the server's answer ("0400" type
     * 2) sets its state through YXGroupSendMessageBusiness.
     */
    private void sendGroupMessage(MsgEntity message) {
        // The message is stored, and made the conversation's last message, before the packet is
        // sent.
        YXGroupChatDataBaseManager.insertGroupMessage(that, message);
        YXGroupChatDataBaseManager.updateGroupConversationLastMsg(that, message, mGroupId);
        Packet<?> packet = new Packet<>(ChatManager.buildGenerateMsgHeader(message), ChatManager.buildGenerateMsgBody(message));
        // No listener is passed; the sent state arrives later as a status event or through the
        // "0400" answer.
        ChatManager.getInstance().sendGroupPacket(packet, null);
    }

    @Override
    public void onResendMessage(int position, MsgEntity message) {
        // Only a message that is currently shown can be resent.
        if (message == null || !mMsgList.contains(message)) {
            return;
        }
        // It goes back to sending, takes the current time and moves to the end of the list as the
        // newest message.
        message.setMsgStatus(1);
        message.setMsgTime(DataUtils.getStepMessageTime());
        mMsgList.remove(message);
        mMsgList.add(message);
        refreshList(true);
        // Example: a "101" picture with empty content1 was never uploaded, so it is uploaded and
        // sent afresh. One with content1 set only has its stored row updated and its packet sent
        // again.
        if (("101".equals(message.getMsgType()) || "122".equals(message.getMsgType()))
                && TextUtils.isEmpty(message.getMsgContent1())) {
            uploadAndSend(message); // its upload failed: it was neither stored nor sent
            return;
        }
        // The row was stored at the first send, so it is updated rather than inserted.
        YXGroupChatDataBaseManager.updateGroupMessage(that, message);
        Packet<?> packet = new Packet<>(ChatManager.buildGenerateMsgHeader(message), ChatManager.buildGenerateMsgBody(message));
        ChatManager.getInstance().sendGroupPacket(packet, null);
    }

    @Override
    public void deleteMessage(int index, MsgEntity msgEntity) {
        // Removes the message from the screen only; nothing in the store is changed here.
        mMsgList.remove(msgEntity);
        refreshList(false);
    }

    private void sendToHandler(int what, Object object) {
        // obtainMessage takes a message from Android's pool instead of allocating one.
        Message message = mHandler.obtainMessage(what, object);
        mHandler.sendMessage(message);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Events that arrive once the activity is closing are dropped.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // Both the kind and the object's type must match; anything else is ignored.
        if (msg.what == WHAT_MSG_STATUS && msg.obj instanceof SendMsgEvent) {
            handleMsgStatus((SendMsgEvent) msg.obj);
        } else if (msg.what == WHAT_GROUP_EVENT && msg.obj instanceof YXGroupMessageEvent) {
            handleGroupEvent((YXGroupMessageEvent) msg.obj);
        }
    }

    private void handleMsgStatus(SendMsgEvent event) {
        // Status events for other conversations are ignored.
        if (!mGroupId.equals(event.getContactId())) {
            return;
        }
        // Only a message still shown is updated; an unknown id is ignored.
        MsgEntity message = MessageUtils.getMessageById(mMsgList, event.getMsgId());
        if (message != null) {
            message.setMsgStatus(event.getMsgStatus());
            refreshList(false);
        }
    }

    void handleGroupEvent(YXGroupMessageEvent event) {
        // Events of another group are dropped, except recall and forced delete, which pass
        // whatever their group. An event with no group id always passes. Example: open group "g1",
        // an INFO event for "g2" returns here, while a cancel event for "g2" goes on.
        if (event.getGroupId() != null && !event.getGroupId().equals(mGroupId)
                && event.getGroupMsgAction() != GroupMsgAction.ACTION_GROUP_MSG_CANCEL
                && event.getGroupMsgAction() != GroupMsgAction.ACTION_GROUP_MSG_FROCE_DELETE) {
            return;
        }
        switch (event.getGroupMsgAction()) {
            case ACTION_GROUP_CHAT_NEW_MSG:
                // Each action must arrive with its matching event class, or the cast throws.
                handleNewMessage((GroupChatUpdateEvent) event);
                break;
            case ACTION_GROUP_HISTOURY_MSG:
                handleHistory((YXGroupChatHistoryMsgEvent) event);
                break;
            case ACTION_GROUP_MSG_CANCEL:
            case ACTION_GROUP_MSG_FROCE_DELETE:
                handleDeleteOrCancel((YXGroupMsgDeleteAndCancelEvent) event);
                break;
            case ACTION_GROUP_INFO:
                if (mTitleView != null && !TextUtils.isEmpty(((YXGroupChatGroupInfoEvent) event).getGroupName())) {
                    mTitleView.setText(((YXGroupChatGroupInfoEvent) event).getGroupName());
                }
                break;
            case ACTION_GROUP_FORBIDDEN_NOTICE:
                // Only muting shows a toast; unmuting changes nothing on screen.
                if (((YXGroupChatForbiddenEvent) event).isForbidden()) {
                    displayToast(getString(R.string.group_chat_forbidden));
                }
                break;
            case ACTION_GROUP_QUIT:
                // Quitting the group closes the chat.
                mActivity.finish();
                break;
            default:
                // Member change, update, nickname and role events reload the members and redraw
                // the rows.
                loadMembers();
                refreshList(false);
                break;
        }
    }

    private void handleNewMessage(GroupChatUpdateEvent event) {
        // Type "6": the message is added unless its id is already shown. An unknown sender, such
        // as a new member, reloads the members. The list scrolls down and the unread count is
        // updated.
        if ("6".equals(event.getType()) && event.getMessage() != null) {
            if (MessageUtils.getMessageById(mMsgList, event.getMessage().getMsgId()) == null) {
                mMsgList.add(event.getMessage());
            }
            if (!mGroupMembers.containsKey(event.getMessage().getFrom())) {
                loadMembers();
            }
            refreshList(true);
            YXGroupChatDataBaseManager.updateGroupConversationUnreadMsgCount(that, mGroupId);
        } else if ("7".equals(event.getType())) {
            List<MsgEntity> pulled = YXGroupChatDataBaseManager.queryGroupChatMessagesBySection(that,
                    event.getStartMsgVersion(), event.getEndMsgVersion() + 1, mGroupId);
            mergeMessages(pulled);
            refreshList(true);
        }
    }

    private void handleHistory(YXGroupChatHistoryMsgEvent event) {
        if (xListView != null) {
            // The pull-to-refresh spinner stops for every history answer, including type 2.
            xListView.stopRefresh();
        }
        // Type 2 means there is nothing older, so nothing is merged.
        if (event.getType() == 2) {
            return;
        }
        List<MsgEntity> older = YXGroupChatDataBaseManager.queryGroupChatMessagesBySection(that,
                event.getStartMsgVersion(), event.getEndMsgVersion(), mGroupId);
        mergeMessages(older);
        // No scroll here, so the user stays where they were reading.
        refreshList(false);
    }

    /**
     * Adds the messages not shown yet and keeps the list in time order.
     */
    private void mergeMessages(List<MsgEntity> messages) {
        if (messages == null) {
            return;
        }
        for (MsgEntity message : messages) {
            // Duplicates are found by message id, and the copy already shown is kept.
            if (MessageUtils.getMessageById(mMsgList, message.getMsgId()) == null) {
                mMsgList.add(message);
            }
        }
        // Sorted by msgTime, oldest first. Collections.sort is stable, so messages with equal
        // times keep their current order.
        java.util.Collections.sort(mMsgList, new java.util.Comparator<MsgEntity>() {
            @Override
            public int compare(MsgEntity a, MsgEntity b) {
                return Long.compare(a.getMsgTime(), b.getMsgTime());
            }
        });
    }

    private void handleDeleteOrCancel(YXGroupMsgDeleteAndCancelEvent event) {
        // The loading view that forceDelete showed is hidden whether the result is a success or a
        // failure.
        hideInnerLoadView();
        if (!event.isSuccess()) {
            // The error text is shown when there is one; otherwise getMessage(), the value given
            // as the event's message.
            displayToast(TextUtils.isEmpty(event.getError()) ? event.getMessage() : event.getError());
            return;
        }
        // The stored row already reflects the recall or delete, so it replaces the shown copy at
        // the same position. If either copy is missing, the list is only redrawn.
        MsgEntity stored = YXGroupChatDataBaseManager.queryGroupMessageByMsgId(that, event.getMessage());
        MsgEntity shown = MessageUtils.getMessageById(mMsgList, event.getMessage());
        if (shown != null && stored != null) {
            mMsgList.set(mMsgList.indexOf(shown), stored);
        }
        refreshList(false);
    }

    /**
     * Older messages: the helper pulls or reads them and answers with a history event.
     */
    @Override
    public void onRefresh() {
        // Finds the lowest positive version among the shown messages; versions of 0 or less are
        // skipped. Example: 0, 12 and 9 give 9.
        long oldest = Long.MAX_VALUE;
        for (MsgEntity message : mMsgList) {
            if (message.getMsgVersion() > 0 && message.getMsgVersion() < oldest) {
                oldest = message.getMsgVersion();
            }
        }
        // With nothing shown, or no message with a version, the group's highest version is the
        // starting point.
        if (oldest == Long.MAX_VALUE) {
            oldest = GroupMessageUtils.calculateMaxMsgVersion(that, null, mGroupId);
        }
        YXGroupChatMsgHelper.getInstance().handleHistoryMsg(that, mGroupId, oldest, 0);
    }

    @Override
    public void sendCancelMessage(MsgEntity msgEntity) {
        if (msgEntity == null) {
            return;
        }
        // The stored copy of the message to recall is preferred over the shown object.
        MsgEntity cancelMsg = YXGroupChatDataBaseManager.queryGroupMessageByMsgId(that, msgEntity.getMsgId());
        if (cancelMsg == null) {
            cancelMsg = msgEntity;
        }
        // The control message names the target by its msgId in its content.
        MsgEntity request = createControlMessage(msgEntity, "10009");
        com.mivaro.mobile.yunxin.groupchat.business.groupchangebiz.groupinfobizhelper.GroupMsgCancelHelper
                .sendCancelPacket(request, cancelMsg);
    }

    /**
     * A control packet about a message of this group: recall ("10009") or forced delete
     * ("10008"), sent on the group-info biz and answered by a receipt.
     */
    private MsgEntity createControlMessage(MsgEntity target, String msgType) {
        MsgEntity control = new MsgEntity();
        control.setMsgId(UUID.randomUUID().toString());
        control.setGroupId(mGroupId);
        control.setTo(mGroupId);
        // The sender is the user's custNum, or the target's sender when user info is missing.
        control.setFrom(mUserInfo == null ? target.getFrom() : mUserInfo.custNum);
        control.setAppCode(YunXinConfig.getInstance().getAppCode());
        control.setChatType("2");
        control.setMsgType(msgType);
        control.setMsgContent(target.getMsgId());
        // Sent on "0402", whose receipts YXGroupChatGroupInfoChangeBusiness passes to its receipt
        // handler.
        control.setSendMsgBizType("0402");
        return control;
    }

    @Override
    public void forceDelete(MsgEntity msgEntity) {
        if (msgEntity == null) {
            return;
        }
        // Shown until handleDeleteOrCancel hides it; a recall shows no loading view.
        displayInnerLoadView();
        MsgEntity request = createControlMessage(msgEntity, "10008");
        com.mivaro.mobile.yunxin.groupchat.business.groupchangebiz.groupinfobizhelper.GroupMsgForceDeleteHelper
                .sendForceDeletePacket(request, msgEntity);
    }

    @Override
    public void at(GroupMemberEntity entity) {
        if (entity == null || mBottomView == null || mBottomView.getContentEditText() == null) {
            return;
        }
        // Each user id is kept once, even when the same member is @-ed twice.
        if (!mAtUsers.contains(entity.getFriendId())) {
            mAtUsers.add(entity.getFriendId());
        }
        // The group nickname is preferred over the user name; when both are null the mention is "@
        // ".
        String name = TextUtils.isEmpty(entity.getName()) ? entity.getUserName() : entity.getName();
        Editable text = mBottomView.getContentEditText().getEditableText();
        String mention = "@" + (name == null ? "" : name) + " ";
        int position = mAtPosition;
        // Reset so that a later pick with no typed "@" appends instead of replacing.
        mAtPosition = -1;
        // Example: text "hi @" with position 3 holding '@' becomes "hi @Li ". If index 3 no longer
        // holds '@', the mention is appended at the end.
        if (text != null && position >= 0 && position < text.length() && text.charAt(position) == '@') {
            text.replace(position, position + 1, mention);
        } else {
            mBottomView.getContentEditText().append(mention);
        }
    }

    @Override
    public void jumpGroupMemberDetailView(GroupMemberEntity entity) {
        if (entity == null || mActivity == null) {
            return;
        }
        // The member detail screen is opened as a plugin activity by package and class name, with
        // the member's details as extras.
        DLIntent intent = new DLIntent();
        intent.setPluginPackage("com.mivaro.mobile.yunxin");
        intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmember.grouperinfo.YXGroupMemberInfoActivity");
        intent.putExtra("groupId", mGroupId);
        intent.putExtra("memberUserId", entity.getFriendId());
        intent.putExtra("headUrl", entity.getGroupMemberPortraitUrl());
        intent.putExtra("groupNick", entity.getName());
        intent.putExtra("nick", entity.getUserName());
        intent.putExtra("role", entity.getGroupMemberRole());
        intent.putExtra("appCode", entity.getAppCode());
        mActivity.startPluginActivity(intent);
    }

    @Override
    public void gotoCouponListPage() {
        if (mActivity == null) {
            return;
        }
        DLIntent intent = new DLIntent();
        intent.setPluginPackage("com.mivaro.mobile.yunxin");
        intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp.ui.GroupCouponListActivity");
        intent.putExtra(GroupCouponListActivity.GROUP_ID, mGroupId);
        // The picked coupon comes back in onActivityResult under REQUEST_CODE_COUPON.
        mActivity.startPluginActivityForResult(intent, REQUEST_CODE_COUPON);
    }

    private void openGroupManager() {
        if (mActivity == null) {
            return;
        }
        DLIntent intent = new DLIntent();
        intent.setPluginPackage("com.mivaro.mobile.yunxin");
        intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.GroupManagerActivity");
        intent.putExtra("groupId", mGroupId);
        mActivity.startPluginActivityForResult(intent, REQUEST_CODE_GROUP_MANAGER);
    }

    /**
     * The member picker for an @, opened when "@" is typed.
     */
    public void openAtMemberPicker() {
        if (mActivity == null) {
            return;
        }
        DLIntent intent = new DLIntent();
        intent.setPluginPackage("com.mivaro.mobile.yunxin");
        intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmember.GroupMemberActivity");
        intent.putExtra("groupId", mGroupId);
        intent.putExtra(GroupMemberActivity.FROM, GroupMemberActivity.FROM_GROUP_CHAT_FRAGMENT);
        // The picked member comes back in onActivityResult under REQUEST_CODE_AT_MEMBER.
        mActivity.startPluginActivityForResult(intent, REQUEST_CODE_AT_MEMBER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result also drops the pending "@" position, so a later at()
        // appends.
        if (resultCode != Activity.RESULT_OK || data == null) {
            mAtPosition = -1;
            return;
        }
        if (requestCode == REQUEST_CODE_GROUP_MANAGER) {
            // Quitting closes the chat. A cleared record empties the list shown here.
            if (data.getBooleanExtra(GroupManagerActivity.QUIT_GROUP, false)) {
                mActivity.finish();
            } else if (data.getBooleanExtra(GroupManagerActivity.IS_CLEAR_RECORD, false)) {
                mMsgList.clear();
                refreshList(false);
            }
        } else if (requestCode == REQUEST_CODE_AT_MEMBER) {
            // at() ignores a null entity.
            GroupMemberEntity entity = data.getParcelableExtra(GroupMemberActivity.GROUP_ENTITY);
            at(entity);
        } else if (requestCode == REQUEST_CODE_COUPON && mUserInfo != null
                && !TextUtils.isEmpty(data.getStringExtra(GroupCouponListActivity.ACT_INFO))) {
            // The coupon's info string becomes the content of a message with type "401", which is
            // shown, stored and sent like text.
            MsgEntity coupon = createTextMessage(data.getStringExtra(GroupCouponListActivity.ACT_INFO));
            coupon.setMsgType("401");
            mMsgList.add(coupon);
            refreshList(true);
            sendGroupMessage(coupon);
        }
    }

    /**
     * Service channels do not exist in a group chat.
     */
    @Override
    public void changeToSelectChannel() {
    }

    /**
     * A group shows no "typing" state, so nothing is sent while the user types.
     */
    @Override
    public void sendInputingMsg(String msgContent) {
    }

    @Override
    public boolean onBackPressed() {
        // Hides the keyboard and returns false, leaving the back press to the caller.
        hideKeyboard();
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // No key is handled here.
        return false;
    }

    @Override
    public ConversationEntity getCurConversation() {
        return mConversation;
    }

    @Override
    public String getStatisticsTitle() {
        // The statistics page title is fixed text followed by GroupMessageUtils.handleGroupId of
        // the group.
        return "云信消息中心/群聊会话页" + GroupMessageUtils.handleGroupId(mGroupId);
    }

    @Override
    public void onDestroy() {
        // Both listeners are removed, so the notifiers no longer call into this fragment.
        super.onDestroy();
        YXGroupEventNotifier.getInstance().unregisterMessageEventListener(mGroupEventListener);
        EventNotifier.getInstance().unregisterMessageEventListener(mMsgStatusListener);
    }
}
