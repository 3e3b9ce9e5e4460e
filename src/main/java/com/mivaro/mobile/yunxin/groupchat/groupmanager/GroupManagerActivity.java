/*
 * Shows and edits the settings of one group chat, whose id comes from the "groupId" intent extra.
 * On create it fills the page from the local database (role, group info, member preview) and then,
 * unless the group id is empty or the request helper's isConnectSucessed check fails, asks the
 * server for fresh info, redraws the views and writes the result back, computing member pinyin on
 * a background thread that signals the handler when done. The mute and ban switches post a toggle
 * to the server and, on success, store the new state locally and flip the switch drawable.
 * Sub-screens start as plugin activities with request codes, and onActivityResult refreshes the
 * matching field; any other code goes to the camera helper, which calls showPiture, which uploads
 * the image, encrypts its URL and posts the change. A listener registered in onCreate and removed
 * in onDestroy reloads the page through the handler when a manager-change event arrives.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.group.GroupInfoEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.logical.NewUploadFileProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.UploadFileProcessor;
import com.mivaro.mobile.yunxin.common.service.im.event.MessageEvent;
import com.mivaro.mobile.yunxin.common.service.im.listener.MessageEventListener;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.utils.common.AESOperator;
import com.mivaro.mobile.yunxin.common.utils.common.DimenUtils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.common.utils.common.PinYinUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupManagerInfoEntity;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupNoticeEntity;
import com.mivaro.mobile.yunxin.groupchat.business.YXGroupChatMsgHelper;
import com.mivaro.mobile.yunxin.groupchat.event.GroupMsgAction;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupEventNotifier;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupMessageEvent;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupNewNoticeEvent;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.network.YXForbiddenTalkGroupProcessor;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.network.YXGroupImageChangeProcessor;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.network.YXModifyGroupDisturbProcessor;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.network.YXQueryGroupInfoProcessor;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.network.YXQuitGroupProcessor;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.utils.NotRepeatRequestHelper;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.utils.OpenCameraUtils;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.utils.PermissionUtils;
import com.mivaro.mobile.yunxin.groupchat.groupmember.YXNumComparator;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean.BaseGroupEntity;
import com.mivaro.mobile.yunxin.groupchat.grouputils.GroupMessageUtils;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.utils.YXSystemUIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 群聊消息管理界面
 */
public class GroupManagerActivity extends SuningBaseActivity implements View.OnClickListener, IPitureResultContract.PitureResultListener {
    /**
     * Log tag for every log call in this activity that passes a tag.
     */
    private static final String TAG = "GroupManagerActivity";
    /**
     * Request codes for the plugin screens; onActivityResult matches each one, while nickname
     * editing uses the literal code 1.
     */
    private static final int REQUEST_START_GROUP_NOTICE_EDIT = 10000;
    private static final int REQUEST_START_GROUP_INFO_CHANGE = 10001;
    private static final int REQUEST_START_GROUP_INTRODUCE = 10002;
    private static final int REQUEST_START_GROUP_WELCOME_EDIT = 10003;
    /**
     * Request code matched in onRequestPermissionsResult before the camera is opened.
     */
    private static final int REQUEST_PERMISSION = 10009;
    private View mClearMsgRecord;
    private ImageView mMsgNotDisturb;
    private ImageView mGroupBanned;
    private View mGroupBannedLL;
    private TextView mGroupMemberNum;
    private TextView mExitGroup;
    private GroupManagerAdapter mGroupManagerAdapter;
    private View mGroupManagerBack;
    /**
     * Role string read from the database. "0" hides the management controls and shows the exit
     * button, "1" alone shows the welcome row, and "1" or "2" may open the notice editor while the
     * notice is empty.
     */
    private String mGroupMemberRole;
    private ImageView mGroupChatIcon;
    private TextView mGroupChatName;
    private TextView mMyGroupNick;
    private View mGroupMemberNickname;
    private View mGroupChatQRCode;
    private RecyclerView mGroupMemberRV;
    /**
     * Members merged from three role queries in the order "2", "1", "0"; only the first mIconNum
     * of them go to the adapter.
     */
    private List<GroupMemberEntity> mMemberEntityList;
    private RelativeLayout mGroupNoticeRL;
    /**
     * Same object as this; used for toasts inside network callbacks.
     */
    private SuningBaseActivity mActivity;
    private TextView mGroupNoticeContentTV;
    private TextView mGroupIntroduce;
    /**
     * Current introduction text; empty opens the intro editor, otherwise the intro viewer.
     */
    private String mIntroduce;
    /**
     * Last group info loaded from the database or the server; stays null when neither returned
     * one, so readers check it first.
     */
    private GroupInfoEntity mGroupInfo;
    private OpenCameraUtils mOpenCameraUtils;
    private LinearLayout mGroupChatNameLL;
    /**
     * Number of avatars in the preview row, derived from screen width and capped at the member
     * count.
     */
    private int mIconNum;
    private ImageView mGroupNameEditIV;
    private RelativeLayout mGroupWelcomeRL;
    private TextView mGroupWelcomeContentTV;

    /**
     * Result extra set to true when the user leaves the group.
     */
    public static final String QUIT_GROUP = "quit_group";
    /* 保存新群头像 */
    private String newGroupIconUrl;
    /**
     * Key and IV strings passed to AESOperator.Encrypt when the uploaded icon URL is encrypted for
     * the change request.
     */
    public static final String KEY_CHANGE_GROUP_ICON = "YOUR_16_BYTE_KEY";
    public static final String IVP_CHANGE_GROUP_ICON = "YOUR_16_BYTE_IV_";

    private String oldGroupNameStr = "";
    /**
     * Current group name; sent to the name-change screen and replaced by the name it returns.
     */
    private String groupName = "";
    /**
     * Group id keying every database query and request; getIntentData replaces this empty default
     * with the extra, which is null if absent.
     */
    private String groupId = "";
    /**
     * Result extra carrying isClearRecord back on back press; the flag turns true only after the
     * clear-records dialog is confirmed.
     */
    public static final String IS_CLEAR_RECORD = "isClearRecord";
    private boolean isClearRecord = false;

    /**
     * Request code for the group name screen, whose result carries the new name under
     * GROUP_NAME_KEY.
     */
    private static final int ACTIVITY_REQUEST_ID = 10011;
    /**
     * Extra keys shared with the group name screen for its input and result.
     */
    private static final String GROUP_ID_KEY = "group_id";
    private static final String GROUP_NAME_KEY = "group_name";
    private static final String GROUP_IMAGE_RUL_KEY = "group_image_url";
    /**
     * A new window is built on every showPopWindow call, while popWindowLayout is inflated once
     * and reused.
     */
    private PopupWindow popupWindowm;
    private View popWindowLayout = null;
    /**
     * Portrait URL from the latest group info, loaded into the header icon.
     */
    private String groupImageUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SuningLog.i(TAG,"onCreate start");
        setContentView(R.layout.group_manager_layout,true);
        mActivity = GroupManagerActivity.this;
        getIntentData();
        initView();
        initData();
        // Listens only for ACTION_GROUP_MANAGER_CHANGE; onDestroy removes the same listener
        // instance.
        YXGroupEventNotifier.getInstance().registerMessageEventListener(
                new GroupMsgAction[] { GroupMsgAction.ACTION_GROUP_MANAGER_CHANGE }, listener);
    }


    private void getIntentData() {
        // getStringExtra returns null when the extra is missing; updatePageFromUrl bails out on
        // that through TextUtils.isEmpty.
        groupId = getIntent().getStringExtra("groupId");
    }

    /**
     * Binds the views and routes their clicks to onClick; the icon, intro and name row get
     * listeners later, and only for roles other than "0".
     */
    private void initView() {
        mGroupManagerBack = findViewById(R.id.btn_back);
        mGroupChatIcon = (ImageView) findViewById(R.id.group_chat_icon_im);
        mGroupChatName = (TextView) findViewById(R.id.group_chat_name_tv);
        mGroupNameEditIV = (ImageView) findViewById(R.id.group_name_edit_iv);
        mGroupMemberNum = (TextView) findViewById(R.id.group_member_num_tv);
        mGroupMemberRV = (RecyclerView) findViewById(R.id.group_member_rv);
        mGroupMemberNickname = findViewById(R.id.group_member_nickname_ll);
        mMyGroupNick = (TextView) findViewById(R.id.my_group_nick_tv);
        mGroupChatQRCode = findViewById(R.id.group_chat_qrcode_ll);
        mMsgNotDisturb = (ImageView) findViewById(R.id.item_msg_not_disturb_Switch);
        mClearMsgRecord = findViewById(R.id.clear_msg_record_ll);
        mGroupBanned = (ImageView) findViewById(R.id.item_group_banned);
        mGroupBannedLL = findViewById(R.id.group_banned_ll);
        mExitGroup = (TextView) findViewById(R.id.exit_group_tv);
        mGroupNoticeRL = (RelativeLayout) findViewById(R.id.group_notice_rl);
        mGroupNoticeContentTV = (TextView) findViewById(R.id.group_notice_content_tv);
        mGroupIntroduce = (TextView) findViewById(R.id.group_introduce);
        mGroupChatNameLL = (LinearLayout) findViewById(R.id.group_chat_name_ll);

        mGroupWelcomeRL = (RelativeLayout) findViewById(R.id.group_welcome_rl);
        mGroupWelcomeRL.setOnClickListener(this);
        mGroupWelcomeContentTV = (TextView) findViewById(R.id.group_welcome_content_tv);
        // Local only, since the member row is needed just to attach the click listener.
        View mGroupMemberRL = findViewById(R.id.group_member_rl);
        mGroupWelcomeRL = (RelativeLayout) findViewById(R.id.group_welcome_rl);
        mGroupWelcomeRL.setOnClickListener(this);

        mGroupWelcomeContentTV = (TextView) findViewById(R.id.group_welcome_content_tv);

        mGroupMemberRL.setOnClickListener(this);
        mGroupMemberNickname.setOnClickListener(this);
        mGroupManagerBack.setOnClickListener(this);
        mGroupChatQRCode.setOnClickListener(this);
        mClearMsgRecord.setOnClickListener(this);
        mMsgNotDisturb.setOnClickListener(this);
        mGroupBanned.setOnClickListener(this);
        mExitGroup.setOnClickListener(this);
        mGroupNoticeRL.setOnClickListener(this);
    }

    private void initData() {
        // Role is read first because updateGroupManagerView uses mGroupMemberRole to decide
        // whether an empty intro is hidden or shown as a prompt.
        getGroupMemberRoleFromDatabase();
        getGroupInfoFromDatabase();
        getGroupMemberFromDatabase();
        // The database has already filled the page by this point, so the server query only
        // refreshes what is shown.
        updatePageFromUrl();
        mOpenCameraUtils = new OpenCameraUtils(that);
        // This activity receives the picked image through showPiture or the failure through
        // onPitureFail.
        mOpenCameraUtils.setPitureResultListener(this);
    }

    private void getGroupMemberRoleFromDatabase() {
        // Each role outcome sets visibility in both directions, so a later call with another role
        // repaints the controls correctly.
        mGroupMemberRole = YXGroupChatDataBaseManager.queryGroupMemberRole(that, groupId);

        if ("0".equals(mGroupMemberRole)) {
            ViewUtils.setViewVisibility(mGroupBannedLL, View.GONE);
            ViewUtils.setViewVisibility(mExitGroup, View.VISIBLE);
            ViewUtils.setViewVisibility(mGroupChatQRCode, View.GONE);
            ViewUtils.setViewVisibility(mGroupNameEditIV, View.GONE);
        } else {
            ViewUtils.setViewVisibility(mGroupBannedLL, View.VISIBLE);
            ViewUtils.setViewVisibility(mExitGroup, View.GONE);
            ViewUtils.setViewVisibility(mGroupChatQRCode, View.VISIBLE);
            ViewUtils.setViewVisibility(mGroupNameEditIV, View.VISIBLE);
            // These listeners are added only here, so the icon, intro and name row stay inert for
            // role "0".
            mGroupChatIcon.setOnClickListener(this);
            mGroupIntroduce.setOnClickListener(this);
            mGroupChatNameLL.setOnClickListener(this);
        }
        // The welcome row is visible only for role "1"; roles "0" and "2" hide it.
        if ("1".equals(mGroupMemberRole)) {
            ViewUtils.setViewVisibility(mGroupWelcomeRL, View.VISIBLE);
        } else {
            ViewUtils.setViewVisibility(mGroupWelcomeRL, View.GONE);
        }
        if ("1".equals(mGroupMemberRole)) {
            ViewUtils.setViewVisibility(mGroupWelcomeRL, View.VISIBLE);
        } else {
            ViewUtils.setViewVisibility(mGroupWelcomeRL, View.GONE);
        }
    }

    private void getGroupInfoFromDatabase() {
        // When the database has no row, the header views keep their layout defaults until the
        // server answers.
        mGroupInfo = YXGroupChatDataBaseManager.queryGroupInfoForGroupManager(that, groupId);
        if (mGroupInfo != null) {
            updateGroupManagerView(mGroupInfo);
        }
    }

    /**
     * Fills the header, intro, switches, member count, notice and welcome from one info entity;
     * called from both the database load and the server success path.
     */
    private void updateGroupManagerView(GroupInfoEntity groupInfoEntity) {
        groupImageUrl = groupInfoEntity.getGroupPortraitUrl();
        // The default contact head is shown while the portrait loads or if it cannot load.
        Meteor.with(that).loadImage(groupImageUrl, mGroupChatIcon, R.drawable.icon_default_contact_head);
        groupName = groupInfoEntity.getGroupNickName();
        mGroupChatName.setText(groupName);
        mMyGroupNick.setText(groupInfoEntity.getGroupMyNickName());

        mIntroduce = groupInfoEntity.getGroupIntro();
        // An empty intro is hidden for role "0" and shown as a tap-to-set prompt for any other
        // role.
        if (TextUtils.isEmpty(mIntroduce)) {
            if ("0".equals(mGroupMemberRole)) {
                ViewUtils.setViewVisibility(mGroupIntroduce, View.GONE);
            } else {
                ViewUtils.setViewVisibility(mGroupIntroduce, View.VISIBLE);
                mGroupIntroduce.setText("暂无群介绍,点击设置");
            }
        } else {
            ViewUtils.setViewVisibility(mGroupIntroduce, View.VISIBLE);
            mGroupIntroduce.setText(mIntroduce);
        }

        // The mute switch is open only when getGroupMute() is 1 and the ban switch only when
        // getIsForbiddenTalk() is "1"; every other value shows the off drawable.
        mMsgNotDisturb.setBackgroundResource(groupInfoEntity.getGroupMute() == 1
                ? R.drawable.yunxin_switch_open : R.drawable.yunxin_switch_off);
        mGroupBanned.setBackgroundResource("1".equals(groupInfoEntity.getIsForbiddenTalk())
                ? R.drawable.yunxin_switch_open : R.drawable.yunxin_switch_off);
        // A null count clears the text; a count of 25 shows "25人".
        if (groupInfoEntity.getGroupUserNum() == null) {
            mGroupMemberNum.setText("");
        } else {
            mGroupMemberNum.setText(groupInfoEntity.getGroupUserNum() + "人");
        }
        if(groupInfoEntity != null){
            showGroupNotice(groupInfoEntity.getGroupNotice());
            showGroupWelcome(groupInfoEntity.getGroupWelcome());
        }
    }

    /**
     * The stored notice is encoded, so it is decoded first; an empty notice, a failed decode or
     * blank content all fall back to the no-notice text.
     */
    private void showGroupNotice(String groupNotice) {
        String content ;
        if (TextUtils.isEmpty(groupNotice)) {
            content = "暂无公告";
        } else {
            GroupNoticeEntity noticeEntity = GroupMessageUtils.decodeGroupNotice(groupNotice);
            content = noticeEntity != null
                    && !TextUtils.isEmpty(noticeEntity.getNoteContent()) ? noticeEntity.getNoteContent() : "暂无公告";
        }
        ViewUtils.setViewText(mGroupNoticeContentTV, content);
    }

    private void showGroupWelcome(String groupWelcome) {
        // An empty or null welcome shows the group_welcome_no string resource.
        String content = groupWelcome;
        if(TextUtils.isEmpty(groupWelcome)){
            content = getString(R.string.group_welcome_no);
        }
        ViewUtils.setViewText(mGroupWelcomeContentTV, content);
    }

    private void getGroupMemberFromDatabase() {
        // Starts a fresh list on every call, so reloads from the handler never append duplicates.
        mMemberEntityList = new ArrayList<GroupMemberEntity>();

        List<GroupMemberEntity> hostList = YXGroupChatDataBaseManager.queryGroupMemberNumForGroupManager(that, groupId,
                "2", true, false);
        // Null or empty query results are skipped, so a role with no members adds nothing.
        if (null != hostList && hostList.size() > 0) {
            mMemberEntityList.addAll(hostList);
        }
        List<GroupMemberEntity> adminList = YXGroupChatDataBaseManager.queryGroupMemberNumForGroupManager(that, groupId,
                "1", true, false);
        if (null != adminList && adminList.size() > 0) {
            mMemberEntityList.addAll(adminList);
        }
        List<GroupMemberEntity> memberList = YXGroupChatDataBaseManager.queryGroupMemberNumForGroupManager(that, groupId,
                "0", true, false);
        if (null != memberList && memberList.size() > 0) {
            mMemberEntityList.addAll(memberList);
        }
        // Width in dp: a 1080 px screen at density 3 gives 360, and (360 - 12) / 58 = 348 / 58 = 6
        // avatars with integer division.
        int screen = DimenUtils.px2dip(this, YXSystemUIUtils.getRealWidth(this));
        mIconNum = (screen - 12) / 58;
        if (null != mMemberEntityList && mMemberEntityList.size() > 0) {
            // With 4 members and room for 6, mIconNum becomes 4, so subList(0, 4) stays inside the
            // list.
            if (mMemberEntityList.size() < mIconNum) {
                mIconNum = mMemberEntityList.size();
            }
            // subList returns a view backed by mMemberEntityList, not a copy; with no members the
            // adapter is neither created nor updated.
            updateGroupMemberView(mMemberEntityList.subList(0, mIconNum));
        }
    }

    /**
     * The first call creates the adapter and a horizontal layout manager; later calls swap the
     * data on the existing adapter. The server path passes its whole sorted list, while the
     * database path passes only the first mIconNum members.
     */
    private void updateGroupMemberView(final List<GroupMemberEntity> groupMemberEntityList) {

        if (null == mGroupManagerAdapter) {
            mGroupManagerAdapter = new GroupManagerAdapter(that, groupMemberEntityList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(that,
                    LinearLayoutManager.HORIZONTAL, false) {
                @Override
                public boolean canScrollHorizontally() {
                    // Returning false keeps the preview row from scrolling horizontally.
                    return false;
                }
            };
            mGroupMemberRV.setLayoutManager(layoutManager);
            mGroupMemberRV.setAdapter(mGroupManagerAdapter);
        } else {
            mGroupManagerAdapter.setData(groupMemberEntityList);
            mGroupManagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Built during field initialisation on the main thread, so the no-arg Handler uses the main
     * looper and handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 524368 comes from the manager-change listener and reloads members and info from the
            // database; any other code, including the 0 sent by the pinyin thread, hides the
            // loading view.
            if (msg.what == 524368) {
                getGroupMemberFromDatabase();
                getGroupInfoFromDatabase();
            }else {
                hideInnerLoadView();
            }
        }
    };

    private void updatePageFromUrl() {
        SuningLog.i(TAG,"updatePageFromUrl start");
        // Neither branch here shows a loading view, so returning early leaves nothing to hide.
        if (TextUtils.isEmpty(groupId) || !NotRepeatRequestHelper.getInstance().isConnectSucessed(groupId)) {
            return;
        }

        if (NetworkUtil.isNetworkAvailable(that)) {
            // The loading view shown here is hidden by a null result, an empty member list, a
            // failure, or the handler after the pinyin thread finishes.
            displayInnerLoadView();
            YXQueryGroupInfoProcessor yxQueryGroupInfoProcessor = new YXQueryGroupInfoProcessor(that);
            yxQueryGroupInfoProcessor.setListener(new YXQueryGroupInfoProcessor.OnXYQueryGroupInfoListener() {
                @Override
                public void succeed(GroupManagerInfoEntity result) {
                    // The helper records this group before the result is checked, so even a null
                    // result counts.
                    NotRepeatRequestHelper.getInstance().setGroupManagerMap(groupId);
                    if (result == null) {
                        hideInnerLoadView();
                        return;
                    }

                    // 更新群信息
                    mGroupInfo = result.getGroupInfoEntity();
                    if (mGroupInfo != null) {
                        updateGroupManagerView(mGroupInfo);
                        String notice = mGroupInfo.getGroupNotice();
                        String localNotice = YXGroupChatDataBaseManager.queryGroupNotice(that, mGroupInfo.getGroupId());

                        // A notice counts as new only when it is non-empty, differs from the
                        // stored copy and is shorter than 5000 characters; its state is set to 0
                        // and ACTION_GROUP_NEW_NOTICE is broadcast. The comparison runs before the
                        // info is saved, because after the save the stored copy would already
                        // match.
                        if (!TextUtils.isEmpty(notice) && !notice.equals(localNotice) && notice.length() < 5000) {
                            //群公告有更新
                            YXGroupChatDataBaseManager.updateGroupNoticeState(that, mGroupInfo.getGroupId(), 0);
                            YXGroupEventNotifier.getInstance().notifyEvent(
                                    new YXGroupNewNoticeEvent(GroupMsgAction.ACTION_GROUP_NEW_NOTICE, groupId));
                        }

                        // 更新信息到数据库
                        YXGroupChatDataBaseManager.addOrUpdateGroupInfoInGroupManager(that, mGroupInfo);
                    }

                    // 更新群成员
                    final List<GroupMemberEntity> groupMemberEntityList = result.getGroupMemberEntities();
                    if (null != groupMemberEntityList && groupMemberEntityList.size() > 0) {
                        // Sorted with YXNumComparator before display, so the adapter and the saved
                        // rows share that order.
                        Collections.sort(groupMemberEntityList, new YXNumComparator());
                        updateGroupMemberView(groupMemberEntityList);

                        // Pinyin is computed off the main thread for every member and the list is
                        // saved; the empty message 0 then makes the handler hide the loading view
                        // on the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The entities changed here are the same objects just handed to
                                // the adapter, so their pinyin field also updates in the shown
                                // data.
                                for (int i = 0; i < groupMemberEntityList.size(); i++) {
                                    groupMemberEntityList.get(i).setHumpPinYin(
                                            PinYinUtils.getHumpPinyin(groupMemberEntityList.get(i).getName()));
                                }
                                YXGroupChatDataBaseManager.addOrUpdateGroupMember(that, groupMemberEntityList);
                                handler.sendEmptyMessage(0);
                            }
                        }).start();
                    } else {
                        // With no members there is no background save, so the loading view is
                        // hidden at once.
                        hideInnerLoadView();
                    }
                }

                @Override
                public void failed(String returnMsg) {
                    // A null server message hides the loading view without a toast.
                    if (null != returnMsg && null != mActivity) {
                        mActivity.displayToast(returnMsg);
                    }
                    hideInnerLoadView();
                }
            });
            // The request carries the connection's session id and the group id; the callbacks
            // above run once the processor reports back.
            yxQueryGroupInfoProcessor.post(ConnectionManager.getInstance().getSessionId(), groupId);
        } else {
            hideInnerLoadView();
            if (null != mActivity) {
                mActivity.displayToast("网络连接失败，请检查网络设置");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.group_member_rl) {
            // Analytics click event sent before opening the member list.
            YunXinDepend.getInstance().setCustomEvent("comClick", "pageid$@$modid$@$eleid", "14312$@$1431201$@$143120102");
            DLIntent intent = new DLIntent();
            intent.setPluginPackage("com.mivaro.mobile.yunxin");
            intent.putExtra("groupId", groupId);
            intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmember.GroupMemberActivity");
            startPluginActivity(intent);
        } else if (v.getId() == R.id.group_member_nickname_ll) {
            YunXinDepend.getInstance().setCustomEvent("comClick", "pageid$@$modid$@$eleid", "14312$@$1431201$@$143120105");
            DLIntent intent = new DLIntent();
            intent.setPluginPackage("com.mivaro.mobile.yunxin");
            intent.putExtra("groupMemberNickname", mMyGroupNick.getText());
            intent.putExtra("groupId", groupId);
            intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.ModifyGroupNickActivity");
            // Request code 1 is matched in onActivityResult, which reads "groupMemberNickname"
            // from the result.
            startPluginActivityForResult(intent, 1);
        } else if (v.getId() == R.id.btn_back) {
            onBackPressed();
        } else if (v.getId() == R.id.group_chat_qrcode_ll) {
            gotoGroupQRPage();
        } else if (v.getId() == R.id.clear_msg_record_ll) {
            showClearMsgRecordDialog();
        } else if (v.getId() == R.id.item_msg_not_disturb_Switch) {
            requestModifyGroupDisturb();
        } else if (v.getId() == R.id.item_group_banned) {
            showGroupBannedDialog();
        } else if (v.getId() == R.id.exit_group_tv) {
            showExitGroupDialog();
        } else if (v.getId() == R.id.group_notice_rl) {
            DLIntent intent = new DLIntent();
            intent.setPluginPackage("com.mivaro.mobile.yunxin");
            intent.putExtra("groupId", groupId);
            String notice = YXGroupChatDataBaseManager.queryGroupNotice(that, groupId);
            SuningLog.d(TAG, "_fun#onClick：notice = " + notice + ", role = " + mGroupMemberRole);
            // The editor opens only when the stored notice is empty and the role is "1" or "2";
            // every other case opens the read-only notice page.
            if (GroupMessageUtils.isGroupNoticeEmpty(that, groupId) && ("1"
                    .equals(mGroupMemberRole) || "2".equals(mGroupMemberRole))) {
                intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.GroupNoticeEditActivity");
            } else {
                intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.GroupNoticeActivity");
            }
            // Both notice screens return REQUEST_START_GROUP_NOTICE_EDIT, after which the notice
            // is re-read from the database.
            startPluginActivityForResult(intent, REQUEST_START_GROUP_NOTICE_EDIT);

        } else if (v.getId() == R.id.group_introduce) {
            modifyGroupIntroduce();
        } else if (v.getId() == R.id.group_chat_name_ll) {
            jumpToGroupNameActivity();
        } else if (v.getId() == R.id.group_chat_icon_im) {
            showPopWindow();
        } else if(v.getId() == R.id.pop_group_info_change_open_camera){
            // The popup closes right after the request, whether the camera opens now or after the
            // permission result.
            checkCameraPermission();
            closePopWindow();
        } else if(v.getId() == R.id.pop_group_info_change_open_album){
            // The chosen picture comes back through onActivityResult, which forwards it to the
            // camera helper.
            mOpenCameraUtils.openSystemPhotoAlbum();
            closePopWindow();
        }else if(v.getId() == R.id.pop_group_info_change_cancel){
            closePopWindow();
        } else if (v.getId() == R.id.group_welcome_rl) {
            YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14317$@$1431701$@$143170104");
            DLIntent intent = new DLIntent();
            intent.setPluginPackage("com.mivaro.mobile.yunxin");
            intent.putExtra("groupId", groupId);
            // Null-safe when no group info has loaded; an empty welcome opens the editor,
            // otherwise the viewer, and both receive the current text under "groupWelcome".
            String welcome = mGroupInfo != null ? mGroupInfo.getGroupWelcome() : null;
            intent.putExtra("groupWelcome", welcome);
            if(TextUtils.isEmpty(welcome)){
                intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.GroupWelcomeEditActivity");
            } else {
                intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.GroupWelcomeViewActivity");
            }

            startPluginActivityForResult(intent, REQUEST_START_GROUP_WELCOME_EDIT);
        }else if (v.getId() == R.id.group_welcome_rl) {
                DLIntent intent = new DLIntent();
                intent.setPluginPackage("com.mivaro.mobile.yunxin");
                intent.putExtra("groupId", groupId);
                intent.putExtra("groupWelcome", mGroupInfo.getGroupWelcome());
                if (TextUtils.isEmpty(mGroupInfo.getGroupWelcome())) {
                    intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.GroupWelcomeEditActivity");
                } else {
                    intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.GroupWelcomeViewActivity");
                }

                startPluginActivityForResult(intent, REQUEST_START_GROUP_WELCOME_EDIT);
        }else if(v.getId() == R.id.ll_popwindow_group_info_change_layout) {
            // Clicking a view with this id closes the popup without any other action.
            closePopWindow();
        }
    }


    /**
     * Opens the rename screen with the current id and name; ACTIVITY_REQUEST_ID brings the new
     * name back.
     */
    private void jumpToGroupNameActivity() {
        DLIntent dlIntent = new DLIntent();
        dlIntent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupmanager.GroupNameChangeActivity");
        dlIntent.putExtra(GROUP_ID_KEY, groupId);
        dlIntent.putExtra(GROUP_NAME_KEY, groupName);
        startPluginActivityForResult(dlIntent, ACTIVITY_REQUEST_ID);
    }
    /* 显示popwindow */
    private void showPopWindow() {
        // The layout is inflated once and its listeners survive, since the same view is reused by
        // every new PopupWindow.
        if(popWindowLayout ==  null) {
            popWindowLayout = LayoutInflater.from(this).inflate(R.layout.popwindow_group_info_change, null, false);
            TextView openCamera = (TextView) popWindowLayout.findViewById(R.id.pop_group_info_change_open_camera);
            openCamera.setOnClickListener(this);
            TextView openAlbum = (TextView) popWindowLayout.findViewById(R.id.pop_group_info_change_open_album);
            openAlbum.setOnClickListener(this);
            TextView canle = (TextView) popWindowLayout.findViewById(R.id.pop_group_info_change_cancel);
            canle.setOnClickListener(this);
            popWindowLayout.setOnClickListener(this);
        }
        // Full-screen and focusable, so the popup takes touches and key events until one of its
        // views closes it; it is placed at the window origin of the header icon's window.
        popupWindowm = new PopupWindow(popWindowLayout,FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        popupWindowm.setOutsideTouchable(false);
        popupWindowm.setBackgroundDrawable(null);
        popupWindowm.setFocusable(true);
        popupWindowm.showAtLocation(mGroupChatIcon, Gravity.NO_GRAVITY, 0, 0);


    }
    private void closePopWindow(){
        // popupWindowm is null until showPopWindow has run, so this relies on being reached from
        // views that exist only inside the popup.
        if(popupWindowm.isShowing()){
            popupWindowm.dismiss();
        }

    }

    private void checkCameraPermission() {
        // The returned list is treated as the permissions still to request: a non-empty list
        // triggers the system dialog, and an empty or null list opens the camera directly.
        List<String> permissios = PermissionUtils.checkPermission(that);
        if(permissios!=null && permissios.size()> 0){
            ActivityCompat.requestPermissions(that, permissios.toArray(new String[permissios.size()]), REQUEST_PERMISSION);
        }else {
            mOpenCameraUtils.doCamera();
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == REQUEST_PERMISSION){
            boolean isOk = grantResults.length > 0;
            // Android gives permissions and grantResults the same length, so indexing grantResults
            // by permissions.length stays in range.
            for(int i=0;i<permissions.length;i++){
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                    isOk = false;
                }
            }
            if(isOk){
                displayToast("相机授权成功！");
                mOpenCameraUtils.doCamera();
            }else {
                displayToast("打开相机或者读写内存卡授权失败！");
            }
        }
    }

    /**
     * 群管理页设置群简介
     */
    private void modifyGroupIntroduce() {
        // An empty intro opens the editor with no text; otherwise the viewer gets it under
        // "group_introduce". Both return REQUEST_START_GROUP_INTRODUCE, after which the intro is
        // re-read from the database.
        DLIntent intent = new DLIntent();
        intent.setPluginPackage("com.mivaro.mobile.yunxin");
        intent.putExtra("groupId", groupId);
        if (TextUtils.isEmpty(mIntroduce)) {
            intent.setPluginClass(
                    "com.mivaro.mobile.yunxin.groupchat.groupmanager.ModifyGroupIntroduceEditActivity");
        } else {
            intent.putExtra("group_introduce", mIntroduce);
            intent.setPluginClass(
                    "com.mivaro.mobile.yunxin.groupchat.groupmanager.ModifyGroupIntroduceActivity");
        }
        startPluginActivityForResult(intent, REQUEST_START_GROUP_INTRODUCE);

    }

    private void showClearMsgRecordDialog() {
        // Returns without a dialog when the base activity's reference is null.
        if (that == null) {
            return;
        }
        // Cancel does nothing beyond closing the dialog.
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };

        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                YunXinDepend.getInstance().setCustomEvent("comClick", "pageid$@$modid$@$eleid", "14312$@$1431201$@$143120107");
                // Sends a read packet up to the highest message version and moves the group's min
                // version before the local messages and the conversation's last message are
                // deleted.
                long maxVersion = GroupMessageUtils.calculateMaxMsgVersion(that, null, groupId);
                YXGroupChatMsgHelper.getInstance().sendMsgReadPacket(DataBaseManager.getLoginId(that), maxVersion,
                        groupId);
                GroupMessageUtils.updateGroupMinVersion(that, groupId);
                /**
                 * 清空当前群聊的所有聊天记录
                 */
                YXGroupChatDataBaseManager.deleteGroupMsgByGroupId(that, groupId);
                YXGroupChatDataBaseManager.updateGroupConversationLastMsg(that, null, groupId);
                // Reported back to the chat screen by onBackPressed through IS_CLEAR_RECORD.
                isClearRecord = true;
            }
        };
        displayChatAlertMessage("是否清空该群的聊天记录?", "取消", cancelListener,"确认",
                okListener, false);
    }

    /**
     * The new value comes from the stored mute state, not from the switch: a stored 1 sends 0, and
     * any other value sends 1.
     */
    public void requestModifyGroupDisturb() {
        YunXinDepend.getInstance().setCustomEvent("comClick", "pageid$@$modid$@$eleid", "14312$@$1431201$@$143120106");
        if (NetworkUtil.isNetworkAvailable(that)) {
            displayInnerLoadView();
            int muteState = YXGroupChatDataBaseManager.queryGroupMuteState(that, groupId);
            SuningLog.d(TAG, "_fun#requestModifyGroupDisturb:muteState = " + muteState);
            boolean isGroupMutOpen = muteState == 1;
            int isMute = isGroupMutOpen ? 0 : 1;
            YXModifyGroupDisturbProcessor yxModifyGroupDisturbProcessor = new YXModifyGroupDisturbProcessor(that);
            // Captured as finals for the callback; with a stored 1, success writes 0 to both the
            // group and conversation tables and shows the off drawable.
            final int muteStateToSet = isMute;
            final boolean wasMuteOpen = isGroupMutOpen;
            yxModifyGroupDisturbProcessor
                    .setListener(new YXModifyGroupDisturbProcessor.OnXYModifyGroupDisturbListener() {
                        @Override
                        public void succeed(boolean result) {
                            hideInnerLoadView();
                            if (result) {
                                YXGroupChatDataBaseManager.updateGroupMuteState(that, muteStateToSet, groupId);
                                YXGroupChatDataBaseManager.updateGroupMuteStateInPointConversation(that, muteStateToSet,
                                        groupId);
                                mMsgNotDisturb.setBackgroundResource(
                                        !wasMuteOpen ? R.drawable.yunxin_switch_open : R.drawable.yunxin_switch_off);
                            } else {
                                // A false result leaves the database and the switch unchanged.
                                mActivity.displayToast("操作失败，请稍后再试");
                            }
                        }

                        @Override
                        public void failed(String returnMsg) {
                            if (null != returnMsg && null != mActivity) {
                                mActivity.displayToast(returnMsg);
                            }
                            hideInnerLoadView();
                        }
                    });
            // The mute value goes to the server as the string "0" or "1".
            yxModifyGroupDisturbProcessor.post(ConnectionManager.getInstance().getSessionId(), groupId, isMute + "");
        } else {
            // Without a network no loading view was shown, so only the toast is needed.
            if (null != mActivity) {
                mActivity.displayToast("网络连接失败，请检查网络设置");
            }
        }
    }

    private void showGroupBannedDialog() {
        // A stored "0" asks to mute all members; any other value, null included, asks to lift the
        // ban, and only that branch sends the analytics event.
        final String isForbidden = YXGroupChatDataBaseManager.queryGroupForbiddenTalk(that, groupId);
        SuningLog.d(TAG, "_fun#showGroupBannedDialog:isForbidden = " + isForbidden);
        if ("0".equals(isForbidden)) {
            View.OnClickListener cancelListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            };
            View.OnClickListener okListener = new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The network is checked when the user confirms, not when the dialog opens.
                    if (NetworkUtil.isNetworkAvailable(that)) {
                        requstForbiddenTalkGroup(isForbidden);
                    } else {
                        if (null != mActivity) {
                            mActivity.displayToast("网络连接失败，请检查网络设置");
                        }
                    }
                }
            };
            displayChatAlertMessage("确认将全体成员禁言吗?", "取消", cancelListener,"确认", okListener, false);
        } else {
            View.OnClickListener cancelListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            };
            View.OnClickListener okListener = new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    YunXinDepend.getInstance()
                            .setCustomEvent("comClick", "pageid$@$modid$@$eleid", "14312$@$1431201$@$143120108");
                    if (NetworkUtil.isNetworkAvailable(that)) {
                        requstForbiddenTalkGroup(isForbidden);
                    } else {
                        if (null != mActivity) {
                            mActivity.displayToast("网络连接失败，请检查网络设置");
                        }
                    }
                }
            };
            displayChatAlertMessage("确认解除全体成员禁言吗?", "取消", cancelListener,
                   "确认", okListener, false);
        }
    }

    private void showExitGroupDialog() {
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
        // Confirming sends the analytics event, then quits only when a network is available.
        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                YunXinDepend.getInstance().setCustomEvent("comClick", "pageid$@$modid$@$eleid", "14312$@$1431201$@$143120109");
                if (NetworkUtil.isNetworkAvailable(that)) {
                    requstExitGroup();
                } else {
                    if (null != mActivity) {
                        mActivity.displayToast("网络连接失败，请检查网络设置");
                    }
                }
            }
        };
        displayChatAlertMessage("退出群后不会通知其他成员，并不再接收此群的任何消息。",
                "取消", cancelListener,"确认", okListener, false);
    }

    /**
     * On a true result it clears the group's messages, members, info and conversation, sets the
     * min version to -1, broadcasts ACTION_GROUP_QUIT, returns QUIT_GROUP = true and finishes. A
     * false result does nothing visible.
     */
    public void requstExitGroup() {
        YXQuitGroupProcessor yxQuitGroupProcessor = new YXQuitGroupProcessor(that);
        yxQuitGroupProcessor.setListener(new YXQuitGroupProcessor.OnYXQuitGroupListener() {
            @Override
            public void succeed(boolean result) {
                if (result) {
                    NotRepeatRequestHelper.getInstance().removeGroupId(groupId);
                    YXGroupChatDataBaseManager.deleteGroupMsgByGroupId(that, groupId);
                    YXGroupChatDataBaseManager.deleteGroupMembersByGroupId(that, groupId);
                    YXGroupChatDataBaseManager.deleteGroupInfoByGroupId(that, groupId);
                    YXGroupChatDataBaseManager.deleteGroupConversitionByGroupId(that, groupId);
                    YXGroupChatMsgHelper.setGroupMinVersion(that, groupId, -1L);
                    YXGroupEventNotifier.getInstance().notifyEvent(
                            new YXGroupMessageEvent(GroupMsgAction.ACTION_GROUP_QUIT, groupId));
                    DLIntent intent = new DLIntent();
                    intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupchatview.GroupChatActivity");
                    intent.putExtra(QUIT_GROUP, true);
                    setPluginResult(RESULT_OK, intent);
                    GroupManagerActivity.this.finish();
                }
            }

            @Override
            public void failed(String returnMsg) {
                if (null != returnMsg && null != mActivity) {
                    mActivity.displayToast(returnMsg);
                }
            }
        });
        yxQuitGroupProcessor.post(ConnectionManager.getInstance().getSessionId(), groupId);
    }

    private void gotoGroupQRPage() {
        DLIntent intent = new DLIntent();
        // The name is taken from the header text, so a name changed on this page is passed on; the
        // avatar is sent only when group info is loaded.
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_name", mGroupChatName.getText().toString());
        if (mGroupInfo != null){
            intent.putExtra("group_avatar", mGroupInfo.getGroupPortraitUrl());
        }
        intent.setPluginPackage("com.mivaro.mobile.yunxin");
        intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupqrcode.GroupQRCodeActivity");
        startPluginActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Puts isClearRecord into the plugin result before finishing, so the chat screen receives
        // it whenever the user leaves with back.
        DLIntent intent = new DLIntent();
        intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupchatview.GroupChatActivity");
        intent.putExtra(IS_CLEAR_RECORD, isClearRecord);
        setPluginResult(RESULT_OK, intent);
        this.finish();
        super.onBackPressed();
    }

    public void requstForbiddenTalkGroup(final String isForbidden) {
        // A null flag sends nothing.
        if (isForbidden == null) {
            return;
        }
        // "1" sends "0" and any other value sends "1"; on success the same string is stored and
        // the switch shows the new state. No loading view is shown for this request.
        final boolean isGroupBannedOpen = "1".equals(isForbidden);
        String isForbiddenTalk = isGroupBannedOpen ? "0" : "1";
        YXForbiddenTalkGroupProcessor yxForbiddenTalkGroupProcessor = new YXForbiddenTalkGroupProcessor(that);
        final String s = isForbiddenTalk;
        yxForbiddenTalkGroupProcessor
                .setListener(new YXForbiddenTalkGroupProcessor.OnYXForbiddenTalkGroupListener() {
                    @Override
                    public void succeed(boolean result) {
                        if (result) {
                            YXGroupChatDataBaseManager.updateGroupForbiddenTalk(that, groupId, s);
                            mGroupBanned.setBackgroundResource(
                                    !isGroupBannedOpen ? R.drawable.yunxin_switch_open : R.drawable.yunxin_switch_off);
                        } else {
                            mActivity.displayToast("操作失败，请稍后再试");
                        }
                    }

                    @Override
                    public void failed(String returnMsg) {
                        if (null != returnMsg && null != mActivity) {
                            mActivity.displayToast(returnMsg);
                        }
                    }
                });
        yxForbiddenTalkGroupProcessor.post(ConnectionManager.getInstance().getSessionId(), groupId, s);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SuningLog.i(TAG,"resultCode="+resultCode+",requestCode="+requestCode);
        // Cancelled results stop here, including camera and album results, which are then never
        // forwarded to the helper.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 1) {
            if (data == null) {
                return;
            }
            String nickName = data.getStringExtra("groupMemberNickname");
            if (null != nickName) {
                mMyGroupNick.setText(nickName);
            }
            // Updates the first preview entry whose friend id equals the login id, so the new
            // nickname shows without a reload.
            List<GroupMemberEntity> groupMemberEntities = mGroupManagerAdapter.getData();
            if (null==groupMemberEntities ||groupMemberEntities.size()<=0){
                return;
            }
            int length = groupMemberEntities.size();
            for (int i = 0; i < length; i++) {
                if (DataBaseManager.getLoginId(that).equals(groupMemberEntities.get(i).getFriendId())) {
                    groupMemberEntities.get(i).setName(nickName);
                    mGroupManagerAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } else if (requestCode == REQUEST_START_GROUP_NOTICE_EDIT) {
            // Reads the notice back from the database rather than from the result intent.
            String notice = YXGroupChatDataBaseManager.queryGroupNotice(that, groupId);
            showGroupNotice(notice);
        } else if (requestCode == REQUEST_START_GROUP_INTRODUCE) {
            // The intro comes from the database as well; an empty value shows the tap-to-set
            // prompt.
            mIntroduce = YXGroupChatDataBaseManager.queryGroupIntroduce(that, groupId);
            if (TextUtils.isEmpty(mIntroduce)) {
                mGroupIntroduce.setText("暂无群介绍，点击设置");
            } else {
                mGroupIntroduce.setText(mIntroduce);
            }
        }else if (requestCode == REQUEST_START_GROUP_WELCOME_EDIT){
            if(data == null ){return;}
            // The welcome is copied into mGroupInfo so the next tap on the row chooses editor or
            // viewer from the new text.
            String groupWelcome = data.getStringExtra("groupWelcome");
            if (mGroupInfo != null) {
                mGroupInfo.setGroupWelcome(groupWelcome);
            }
            showGroupWelcome(groupWelcome);
        }else if (requestCode == ACTIVITY_REQUEST_ID) {
            if (data == null) {
                return;
            }
            groupName = data.getStringExtra(GROUP_NAME_KEY);
            // An empty returned name keeps both groupName's new value and the old header text.
            if (!TextUtils.isEmpty(groupName)) {
                setGroupNameView(groupName);
            }
        } else {
            // Every unmatched request code goes to the camera helper, which answers through
            // showPiture or onPitureFail.
            mOpenCameraUtils.onPitureResultForActivityResult(requestCode, resultCode, data);
        }

    }

    private void setGroupNameView(String groupName) {
        if (TextUtils.isEmpty(groupName)) {
            return;
        }
        mGroupChatName.setText(groupName);

    }

    @Override
    public void onPitureFail() {

    }

    @Override
    public void showPiture(Bitmap bitmap, String imagePaht) {
        if (bitmap != null) {
            mGroupChatIcon.setImageBitmap(bitmap);
            SuningLog.d(TAG,"imagePaht:"+imagePaht);
            uploadGroupImage(imagePaht);
        } else {
            displayToast("图片操作异常");
        }
    }

    /**
     * Hides the loading view, then returns silently only when the result succeeds and carries a
     * BaseGroupEntity reporting success; any other outcome clears newGroupIconUrl and shows a
     * save-failed toast. The preview keeps the picked image in every case.
     */
    private final SuningNetTask.OnResultListener resultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            hideInnerLoadView();
            if (result != null && result.isSuccess()) {
                Object data = result.getData();
                if(data != null && data instanceof BaseGroupEntity){
                    BaseGroupEntity entity = (BaseGroupEntity)data;
                    if(entity.isSuccess()){
                        return;
                    }
                }

            }
            newGroupIconUrl = "";
            displayToast("网络连接异常，群头像保存失败");
        }
    };

    private void uploadGroupImage(String filePath) {
        // An empty path or no network only shows a toast, and no loading view appears.
        if (!TextUtils.isEmpty(filePath)) {
            if (NetworkUtil.isNetworkAvailable(that)) {
                // Hidden again by resultListener after the change request, or by onFailed if the
                // upload fails.
                displayInnerLoadView();
                NewUploadFileProcessor thumbnailUploadProcessor = new NewUploadFileProcessor(that,
                        new UploadFileProcessor.UploadFileListener() {
                            @Override
                            public void onSuccess(String onlineUrl) {
                                // The returned URL is kept in newGroupIconUrl, then encrypted and
                                // sent with the group id in the change request.
                                if (!TextUtils.isEmpty(onlineUrl)) {
                                    newGroupIconUrl = onlineUrl;

                                    String encryptUrl = "";
                                    // If encryption throws, encryptUrl keeps its empty value and
                                    // the change request is still posted with it.
                                    try {
                                        encryptUrl = AESOperator.Encrypt(onlineUrl, KEY_CHANGE_GROUP_ICON, IVP_CHANGE_GROUP_ICON);
                                        SuningLog.d("encryptUrl:" + encryptUrl);
                                    } catch (Exception e) {
                                            SuningLog.d("encryptUrl:"+ e.getMessage());
                                    }
                                    YXGroupImageChangeProcessor processor = new YXGroupImageChangeProcessor(that, resultListener);
                                    processor.post(groupId, encryptUrl);
                                }else {

                                    SuningLog.d(TAG,"uploadGroupImage  onlineUrl is null");
                                    // An empty URL takes the same path as a failed upload.
                                    onFailed();
                                }

                            }

                            @Override
                            public void onProgress(int progress) {

                            }

                            @Override
                            public void onFailed() {
                               SuningLog.w("uploadGroupImage  is Failed");
                               // The upload reports on its worker thread; the view and the toast
                               // need the main one.
                               runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                       hideInnerLoadView();
                                       displayToast("修改群头像失败！");
                                   }
                               });
                            }
                        }, YunxinChatConfig.getInstance(that.getApplicationContext()).getChatTimelyOnLineUploadImgUrl());
                // The upload target URL comes from the chat config; the listener above receives
                // the outcome.
                thumbnailUploadProcessor.upload(filePath);
            } else {
                displayToast("网络链接失败！");
            }



        } else {
            SuningLog.d(TAG,"群图标图片地址为 空 ");
            displayToast("修改群头像失败！");
        }
    }

    @Override
    public void onDestroy() {
        // Removes the listener registered in onCreate so the notifier stops delivering events to
        // this activity.
        super.onDestroy();
        YXGroupEventNotifier.getInstance().unregisterMessageEventListener(listener);
    }

    /**
     * Every event is cast to YXGroupMessageEvent; registration covers only
     * ACTION_GROUP_MANAGER_CHANGE, and the reload is sent to the handler so database reads and
     * view updates run on the main thread.
     */
    private MessageEventListener listener = new MessageEventListener() {
        @Override
        public void onEvent(MessageEvent event) {
            Message msg = new Message();
            YXGroupMessageEvent groupEvent = (YXGroupMessageEvent) event;
            if (groupEvent.getGroupMsgAction() == GroupMsgAction.ACTION_GROUP_MANAGER_CHANGE) {
                msg.what = 524368;
                handler.sendMessage(msg);
            }
        }
    };
    @Override
    public String getStatisticsTitle() {
        // Page title for statistics, with the group id passed through
        // GroupMessageUtils.handleGroupId appended.
        return "云信消息中心/群聊会话页/群聊管理页" + GroupMessageUtils.handleGroupId(groupId);
    }




}
