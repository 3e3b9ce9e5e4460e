/*
 * Runs the one-to-one chat screen (chat type "3") for a single contact. It resolves mContact and
 * mConversation from the launching intent, loads stored messages from the local database 30 at a
 * time, and sends text, media, template and robot messages through ChatManager. Events from
 * EventNotifier are turned into numbered Message objects on mHandler, and handleMessage dispatches
 * on those same codes; the network processors built here are handed mHandler too. onCreateView
 * runs getIntentData before initViewInfo, because that method and the send paths read the fields
 * it fills. onPause marks the contact's messages read in the database, and onDestroy unregisters
 * the event listener.
 */
package com.mivaro.mobile.yunxin.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginManager;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.common.base.listener.PluginUserInvokeListener;
import com.mivaro.mobile.yunxin.activity.ContactDetailInfoActivity;
import com.mivaro.mobile.yunxin.common.bean.ContactEntity;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.TemplateMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotSendText;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.logical.BindCustomerManagerProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.ExistsCustomerManagerProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.GetInfoByParProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.QueryStoreTipProcessor;
import com.mivaro.mobile.yunxin.common.service.helper.TemplateMsgHelper;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.ImageMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.MessageEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.ReceiveMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.SendMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.listener.MessageEventListener;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.service.runnable.ReadedMsgVersionRunnable;
import com.mivaro.mobile.yunxin.common.service.runnable.TaskManager;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.ContactUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.NoticeUtil;
import com.mivaro.mobile.yunxin.common.utils.common.AESOperator;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.common.utils.common.PinYinUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.depend.impl.YunXinSwitch;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YXBaseChatFragment;
import com.mivaro.mobile.yunxin.ui.base.YXChatPresenter;
import com.mivaro.mobile.yunxin.ui.base.YunxinBaseFragment;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;
import com.mivaro.mobile.yunxin.ui.utils.ChatUtils;
import com.mivaro.mobile.yunxin.ui.view.xlist.XListView;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 点聊的聊天页面
 */
public class PointChatFragment extends YXBaseChatFragment implements XListView.IXListViewListener {

    private static final String TAG = "PointChatFragment";

    /*****BEGIN 广告预约******/
    private static final String APPOINT_SUCCESS_TYPE = "12";//预约成功
    /**
     * Together with APPOINT_SUCCESS_TYPE, this is matched against the "type" extra returned by the
     * appointment page. The success value builds an appointment message from a split value. This
     * value sends a cancellation robot message.
     */
    private static final String APPOINT_CANCEL_TYPE = "13"; //预约取消
    /*****END 广告预约*******/

    private ContactEntity mContact;

    /**
     * Reset to false at the start of getIntentData. It is then set from the entry path, or from
     * the conversation's appcode when the map extra is used. requestGreeting does nothing unless
     * it is true, and initViewInfo passes it to the more-items manager.
     */
    private boolean isFromSNMD = false;
    /**
     * Set by getIntentData when the launch value equals the configured app code, or when a
     * map-launched conversation has appcode "SNYG".
     */
    private boolean isFromSNFC = false;

    private boolean haveDraft;
    /**
     * Maps each of the five registered MsgAction values to a handler code and posts the event, so
     * list and adapter changes are made from handleMessage. Any other action is dropped. The
     * listener is registered in onCreateView and unregistered in onDestroy.
     */
    private MessageEventListener mEventListener = new MessageEventListener() {
        @Override
        public void onEvent(MessageEvent event) {
            if (event.getAction() == MsgAction.ACTION_IN_NEW_MSG) {
                    sendMsgToHandler(524288, event);
            } else if (event.getAction() == MsgAction.ACTION_OUT_MSG_STATUS_CHANGED) {
                sendMsgToHandler(524291, event);
            } else if (event.getAction() == MsgAction.ACTION_OUT_IMAGE_PROGRESS) {
                sendMsgToHandler(524293, event);
            } else if (event.getAction() == MsgAction.ACTION_DOWNLOAD_PROGRESS) {// 下载新的语音文件进度变化事件;
                // These codes must match the branches in handleMessage. If a code is changed on
                // only one side, the event is silently dropped.
                sendMsgToHandler(589861, event);
            } else if (event.getAction() == MsgAction.ACTION_DOWNLOAD_COMPLETE) {// 下载新的语音文件完成事件;
                sendMsgToHandler(589862, event);
            }
        }
    };

    /**
     * One handler shared by the event listener, the GetInfoByParProcessor,
     * ExistsCustomerManagerProcessor and BindCustomerManagerProcessor calls, updateTemplateInfo
     * and the delayed load in onRefresh.
     */
    private Handler mHandler = new YunxinBaseFragment.MyHandler(this);

    public PointChatFragment() {
    }

    public PointChatFragment(SuningBaseActivity activity) {
        super(activity);
    }

    /**
     * Dispatches on msg.what once the base class has seen the message. The listener codes carry a
     * MessageEvent. 589845 and 589846 carry a string posted by updateTemplateInfo. The remaining
     * codes carry a string, a map or a ContactEntity, and each is checked with instanceof before
     * the cast. Codes that match no branch are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Stops late events and processor replies from touching views or starting sends after
        // either host activity is gone or finishing.
        if (mActivity == null || that == null||mActivity.isFinishing() || that.isFinishing()) {
            SuningLog.w(TAG, "_fun#handleMessage:current activity is finish!");
            return;
        }
        if(msg.what == 524288){
            handleNewMessageEvent((ReceiveMsgEvent) msg.obj);
        } else if (msg.what == 524291) {
            handleMsgStatusEvent((MessageEvent) msg.obj);
        } else if (msg.what == 524293) {
            handleImageProgressEvent((MessageEvent) msg.obj);
        } else if(msg.what == 589845){
            if (msg.obj != null && msg.obj instanceof String) {
                String content = (String) msg.obj;
                if(!TextUtils.isEmpty(content)) {
                    // Posted by updateTemplateInfo for type "0". loadDataType 10 sends a "143"
                    // message without adding it to mMsgList or moving startIndex.
                    sendMessage(10, content, null, "");
                }
            }
        } else if(msg.what == 589846){
            if (msg.obj != null && msg.obj instanceof String) {
                String content = (String) msg.obj;
                if(!TextUtils.isEmpty(content)) {
                    // Posted by updateTemplateInfo for type "1". loadDataType 9 sends a "142"
                    // message and shows it in the list.
                    sendMessage(9, content, null, "");
                }
            }
        } else if(msg.what == 589856){
            if (msg.obj != null && msg.obj instanceof String) {
                String content = (String) msg.obj;
                // The text gets "点击设置" appended, and the second argument "click" marks the robot
                // text as clickable. The 589857 branch later re-encodes the stored "2303" message
                // with "clicked".
                String welcome = MessageUtils.createRobotSentTextJson(content + "点击设置", "click");
                // Stores a "2303" message locally and appends it to the list; nothing is sent to
                // the server.
                addBindCustomerManagerMsg(welcome);
            }
        } else if(msg.what == 589857) {
            //特殊机器人消息(可点击的文本)
            MsgEntity robotMessage = MessageUtils.getMsgByMsgType(mMsgList, "2303");
            // If a "2303" message is in the list, its text is re-encoded with "clicked" and
            // written back to the database, so the reloaded message keeps that state.
            // jumpToBottom(true) refreshes the adapter.
            if (robotMessage != null) {
                RobotSendText robotSendText = MessageUtils.decodeRobotSendTextFromJson(robotMessage.getMsgContent());
                if (robotSendText != null) {
                    String content = MessageUtils.createRobotSentTextJson(robotSendText.getText(), "clicked");
                    robotMessage.setMsgContent(content);
                    DataBaseManager.updatePointMessage(that, robotMessage);
                    jumpToBottom(true);
                }
            }
            // The map supplies the "template" text and the "sawpTemplate" button text. Both must
            // be non-empty before loadDataType 12 sends a "2304" message that is shown in the
            // list.
            if (msg.obj != null && msg.obj instanceof Map) {
                Map<String, String> map = (Map<String, String>) msg.obj;
                String json = map.get("template");
                String buttonText = map.get("sawpTemplate");
                if(!TextUtils.isEmpty(json) && !TextUtils.isEmpty(buttonText)) {
                    String content = MessageUtils.createRobotSentTextJson(json, buttonText);
                    if (!TextUtils.isEmpty(content)) {
                        sendMessage(12, content, null, null);
                    }
                }
            }
        } else if(msg.what == 589858) {
            // Shows the "template" value as a toast. If that value is missing, or obj is not a
            // map, a fixed failure toast is shown instead.
            if (msg.obj != null && msg.obj instanceof Map) {
                Map<String, String> map = (Map<String, String>) msg.obj;
                String json = map.get("template");
                if(!TextUtils.isEmpty(json)) {
                    displayToast(json);
                } else {
                    displayToast("设置客户经理失败");
                }
            } else {
                displayToast("设置客户经理失败");
            }
        } else if(msg.what == 458801) {
            // Contact lookup result. Anything that is not a ContactEntity, null included, is
            // treated as "not found": a toast is shown and the host activity closes.
            if(msg.obj == null || !(msg.obj instanceof ContactEntity)) {
                displayToast("没有查询到联系人信息");
                mActivity.finish();
                return;
            }
            ContactEntity contact = (ContactEntity) msg.obj;
            if(contact == null) {
                displayToast("没有查询到联系人信息");
                mActivity.finish();
                return;
            }

            //更新最后查询时间
            String keyString = YunxinPreferenceUtil.getContactKey(mUserInfo.custNum, contact.getContactId(), "last_get_contact_time");
            YunxinPreferenceUtil.saveLastPointChatContactInfoTime(that, keyString);

            // Only the display fields are copied into mContact, so the id and app code chosen in
            // getIntentData stay in memory. The complete fetched entity is written to the
            // database, and updateConversationInfo then refreshes mConversation and the title.
            mContact.setNickName(contact.getNickName());
            mContact.setPinyinName(contact.getPinyinName());
            mContact.setPortraitUrl(contact.getPortraitUrl());
            mContact.setPhoneNumber(contact.getPhoneNumber());
            mContact.setSex(contact.getSex());

            DataBaseManager.updateContact(that, contact);
            updateConversationInfo(contact);
        }else if(msg.what == 458802){
            // Treated the same as an empty lookup result: a toast is shown and the screen closes.
            displayToast("没有查询到联系人信息");
            mActivity.finish();
        } else if (msg.what == 589861) {
            handleMsgDownloadProgress((MessageEvent) msg.obj);
        }else if (msg.what == 589862) {
            handleMsgDownloadComplete((MessageEvent) msg.obj);
        }
    }

    /**
     * Re-sends the message at position, not the passed entity. For "122" and "121" it first checks
     * the video/voice switch and shows a toast when the switch is off. It re-stamps the message
     * and moves it to the end of the list, then marks its status 1. Types "100", "120", "2304" and
     * "142" go to resendTextMessage, and "101", "121" and "122" go to resendImageMessage. Any
     * other type is moved and marked but not re-sent.
     */
    @Override
    public void onResendMessage(int position, MsgEntity temp) {
        // Rejects -1 and any index at or past size. On an empty list size-1 is -1, so every
        // position returns here.
        if (position < 0 || position > mMsgList.size() - 1) {
            return;
        }

        MsgEntity msgEntity = mMsgList.get(position);
        if ("122".equals(msgEntity.getMsgType()) && !YunXinSwitch.getConfigVideoVoiceSwitch(that)) {
            SuningLog.i(TAG, "_fun#resendMessage:is need video disable");
            if (null != mActivity) {
                mActivity.displayToast("小视频业务暂时关闭,无法发送");
            }
            return;
        }

        if ("121".equals(msgEntity.getMsgType()) && !YunXinSwitch.getConfigVideoVoiceSwitch(that)) {
            SuningLog.i(TAG, "_fun#resendMessage:is need voice disable");
            if (null != mActivity) {
                mActivity.displayToast("语音业务暂时关闭,无法发送");
            }
            return;
        }

        // A fresh time makes the re-sent message the newest one, which matches moving it to the
        // end of the list below.
        msgEntity.setMsgTime(DataUtils.getStepMessageTime());
        msgEntity.setChatType("3");
        msgEntity.setTo(mContact.getContactId());
        msgEntity.setAppCode(mContact.getAppCode());
        msgEntity.setContactNo(mContact.getContactId());
        msgEntity.setProgress(0);

        // Remove then add moves the entity to the tail. The row count does not change, so
        // startIndex is left alone.
        mMsgList.remove(msgEntity);
        mMsgList.add(msgEntity);
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }

        // Status 1 is the value sendMessage gives new outgoing messages before a SendMsgEvent
        // reports the result. The time argument is 0.
        MessageUtils.setMsgStatus(mMsgList, msgEntity.getMsgId(), 1, 0L);
        mAdapter.notifyDataSetChanged();
        if ("100".equals(msgEntity.getMsgType())
                || "120".equals(msgEntity.getMsgType())
                || "2304".equals(msgEntity.getMsgType())
                || "142".equals(msgEntity.getMsgType())) {
            ChatManager.getInstance().resendTextMessage(mConversation, mContact, msgEntity);
        } else if ("101".equals(msgEntity.getMsgType())
                || "121".equals(msgEntity.getMsgType())
                || "122".equals(msgEntity.getMsgType())) {
            ChatManager.getInstance().resendImageMessage(mConversation, mContact, msgEntity);
        }
    }

    @Override
    public void calculationUnReadMessage(int position) {
        SuningLog.e(TAG, "_fun#calculationUnReadMessage:unReadMsgNum = " + mCurrentUnreadMsgNum);
        if (position < 0 || position > mMsgList.size() - 1) {
            return;
        }

        int statusMsg = mMsgList.get(position).getReadState();
        mMsgList.get(position).setReadState(1);
        if(0 == statusMsg) {
            mCurrentUnreadMsgNum --;
            if (mCurrentUnreadMsgNum < 0) {
                mCurrentUnreadMsgNum = 0;
            }
            changeUnReadMessageNum(mCurrentUnreadMsgNum);
        }
    }


    @Override
    public void changeToSelectChannel() {
    }

    /**
     * Failures in reporting or in starting the chat service are logged and swallowed, so fragment
     * creation continues.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // Keys and values are parallel lists joined by "$@$". The other click handlers in this
            // class use the same three-part form.
            YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14300$@$1430002$@$143000203");
            startChatService();
        }catch (Exception e){
            SuningLog.e(TAG,"onCreate start chat service has exception");
        }
    }

    /**
     * Builds the view, registers the event listener, then reads the intent before initViewInfo,
     * because that method needs mConversation. Messages are not loaded here; onSuccessUserInfo
     * loads the first page.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_chat, container, false);
        // The host is asked to finish, but a view is still built and returned.
        if (null == mActivity) {
            SuningLog.i(TAG, "mActivity is null");
            if (null != getActivity()) {
                getActivity().finish();
            }
        }

        // 注册消息监听者;
        EventNotifier.getInstance().registerMessageEventListener(
                new MsgAction[]{MsgAction.ACTION_IN_NEW_MSG, MsgAction.ACTION_OUT_MSG_STATUS_CHANGED,
                        MsgAction.ACTION_OUT_IMAGE_PROGRESS, MsgAction.ACTION_DOWNLOAD_PROGRESS,
                        MsgAction.ACTION_DOWNLOAD_COMPLETE}, mEventListener);

        // initView must come first, because initViewInfo uses mBottomView and mTitleView, and
        // getIntentData fills mConversation before it is read.
        initView(view);
        getIntentData();
        initViewInfo();
        initReceiver();
        // getLoginInfo is called only when checkNeedLogin returns false.
        if (!checkNeedLogin()) {
            getLoginInfo();
        }
        return view;
    }

    @Override
    public YXChatPresenter createPresenter() {
        return new YXChatPresenter(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        SuningLog.i(TAG, "onPause11");
        // Runs on each pause with the mContact current at that moment. It clears the stored unread
        // count and read states for that contact.
        TaskManager.execute(new UpdatePointMsgReadedRunnable(that, mContact));
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mConversation != null && !TextUtils.isEmpty(mConversation.getContactId())) {
            // Clears any notification posted for this contact, keyed by its contact id.
            NoticeUtil.cancelNotice(that, mConversation.getContactId());
        }
        SuningLog.i(TAG, "onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SuningLog.i(TAG, "onDestroy");
        // After this call, events stop reaching mHandler, even though the notifier instance
        // outlives the fragment.
        EventNotifier.getInstance().unregisterMessageEventListener(mEventListener);
    }



    @Override
    public void initView(View view) {
        // Clears the input hint that the shared chat layout provides.
        super.initView(view);
        if(null != mBottomView.getContentEditText()){
            mBottomView.getContentEditText().setHint("");
        }
    }


    /**
     * 发送本地广播，关闭特定的页面
     */
    private void initReceiver() {

        // Only sends the local broadcast with this action. Any receiver registered for it
        // elsewhere reacts to it; nothing is registered here.
        if (null != that) {
            LocalBroadcastManager.getInstance(that).sendBroadcast(new Intent("intent.action.yunxin.activity.destory"));
        }
    }

    /**
     * 处理上一页传入参数
     */
    private void getIntentData() {
        // There are four entry paths: comeFrompage "SNMD", comeFrompage equal to the configured
        // app code, comeFrompage "contactPage" with the contact, or a serialized "map" extra.
        Intent intent = that.getIntent();
        // With no intent, both fields keep whatever they already held and the method returns
        // before setCurrentConversation.
        if (null == intent) {
            SuningLog.w(TAG, "_fun#getIntentData:intent data is null!");
            return;
        }

        /***BEGIN 广告处理**/
        isFromSNMD = false;
        isFromSNFC = false;
        String from = that.getIntent().getStringExtra("comeFrompage");
        SuningLog.i(TAG, "_fun#getIntentData:from = " + from);
        // Launched from the "SNMD" path. The contact is described by the
        // SNYX_ONLINESERVICE_CONTACT_* extras.
        if ("SNMD".equals(from)) {
            isFromSNMD = true;
            String contactId = intent.getStringExtra("SNYX_ONLINESERVICE_CONTACT_ID");
            String contactName = intent.getStringExtra("SNYX_ONLINESERVICE_CONTACT_NAME");
            String soliderPersonImageUrl = intent.getStringExtra("SNYX_ONLINESERVICE_CONTACT_AVATAR");
            String storeName = intent.getStringExtra("SNYX_ONLINESERVICE_CONTACT_STORE_NAME");
            String finalName;
            // Without a contact id, neither the database nor the network can be queried, so the
            // screen closes.
            if (TextUtils.isEmpty(contactId)) {
                displayToast("没有查询到联系人信息");
                mActivity.finish();
                return;
            }

            // The conversation and the contact are looked up separately. Either one may exist
            // without the other.
            mConversation = DataBaseManager.queryPointConversationByContactId(that, contactId);
            mContact = DataBaseManager.queryContactById(that, contactId);
            if (null == mContact) {
                mContact = new ContactEntity();
                mContact.setContactId(contactId);
                mContact.setEnContactId(contactId);
                // Builds the display name. For example, store "S" and name "C" give "S C". Store
                // "S" with no name gives "S". No store with name "C" gives "C". Both empty give
                // "".
                if (TextUtils.isEmpty(storeName)) {
                    finalName = TextUtils.isEmpty(contactName) ? "" : contactName;
                } else {
                    finalName = TextUtils.isEmpty(contactName) ? storeName : (storeName + " " + contactName);
                }
                mContact.setNickName(finalName);
                mContact.setContactName(contactName);
                mContact.setContactFrom(storeName);
                mContact.setRelationShip(0);
                // The app code becomes the launch value "SNMD", which later decides sending and
                // conversation app codes for this contact.
                mContact.setAppCode(from);
                mContact.setPortraitUrl(soliderPersonImageUrl);
                mContact.setIsMute(0);
                DataBaseManager.insertContact(that, mContact);
            }

            // The conversation is only built in memory here. saveDraftText inserts it on back if
            // the database still has no row for this contact id.
            if (null == mConversation) {
                mConversation = new ConversationEntity();
                mConversation.setContactName(ContactUtils.getDisplayName(mContact));
                mConversation.setContactId(mContact.getContactId());
                mConversation.setAppcode(mContact.getAppCode());
                mConversation.setContactUrl(mContact.getPortraitUrl());
                mConversation.setContactNo(mContact.getContactId());
                mConversation.setChartType("3");
                mConversation.setAppcode(mContact.getAppCode());
                mConversation.setContactNo(mContact.getContactId());
            }
        } else if (YunXinConfig.getInstance().getAppCode().equals(from)) {
            isFromSNFC = true;
            String contactId = intent.getStringExtra("SNYX_ONLINESERVICE_CONTACT_ID");
            String role = "";
            if (intent.hasExtra("SNYX_ONLINESERVICE_CONTACT_ROLE")) {
                role = intent.getStringExtra("SNYX_ONLINESERVICE_CONTACT_ROLE");
            }

            if (TextUtils.isEmpty(contactId)) {
                displayToast("没有查询到联系人信息");
                mActivity.finish();
                return;
            }

            mConversation = DataBaseManager.queryPointConversationByContactId(that, contactId);
            mContact = DataBaseManager.queryContactById(that, contactId);
            // A newly inserted contact has no names, so the lookup is forced. An existing contact
            // is refreshed only when its last lookup is missing or stale.
            if (null == mContact) {
                mContact = new ContactEntity();
                mContact.setContactId(contactId);
                mContact.setEnContactId(contactId);
                mContact.setAppCode(from);
                mContact.setRelationShip(0);
                mContact.setIsMute(0);
                DataBaseManager.insertContact(that, mContact);
                updateContactInfo(contactId, true);      //更新联系人信息
            } else {
                updateContactInfo(contactId, false);      //更新联系人信息
            }

            //主动服务
            String activeFlag = "1";
            // Role "1" switches the in-memory app code to "SNTZ" after the insert, so the stored
            // row keeps the launch value. A newly built conversation below takes "SNTZ", while an
            // existing stored conversation keeps its own appcode.
            if (activeFlag.equals(role)) {
                mContact.setAppCode("SNTZ");
            }

            if (null == mConversation) {
                mConversation = new ConversationEntity();
                mConversation.setContactName(ContactUtils.getDisplayName(mContact));
                mConversation.setContactId(mContact.getContactId());
                mConversation.setAppcode(mContact.getAppCode());
                mConversation.setContactUrl(mContact.getPortraitUrl());
                mConversation.setContactNo(mContact.getContactId());
                mConversation.setChartType("3");
                mConversation.setAppcode(mContact.getAppCode());
                mConversation.setContactNo(mContact.getContactId());
            }
        } else if ("contactPage".equals(from)) {
            // ContactDetailInfoActivity hands on the contact itself.
            mContact = intent.getParcelableExtra(ContactDetailInfoActivity.INTENT_KEY_VALUE);
            // The contact comes from a parcel. If it is missing, neither field is set by this
            // branch, and the finish check below decides whether to close.
            if (null != mContact) {
                mConversation = DataBaseManager.queryPointConversationByContactId(that, mContact.getContactId());
                if (null == mConversation) {
                    mConversation = new ConversationEntity();
                    mConversation.setContactName(ContactUtils.getDisplayName(mContact));
                    mConversation.setContactId(mContact.getContactId());
                    mConversation.setAppcode(mContact.getAppCode());
                    mConversation.setContactUrl(mContact.getPortraitUrl());
                    mConversation.setContactNo(mContact.getContactId());
                    mConversation.setChartType("3");
                }
            }
        } else {
            /***END 广告处理**/
            HashMap<String, Object> conversationMap = (HashMap<String, Object>) intent
                    .getSerializableExtra("map");
            // Each map value is stringified, and a missing key becomes "".
            if (null != conversationMap) {
                mConversation = new ConversationEntity();
                mConversation.setContactName(conversationMap.get("contactName") == null ? "" : conversationMap
                        .get("contactName").toString());
                mConversation.setContactNikeName(conversationMap.get("contactNikeName") == null ? "" : conversationMap
                        .get("contactNikeName").toString());
                mConversation.setContactType(conversationMap.get("contactType") == null ? "" : conversationMap.get(
                        "contactType").toString());
                mConversation.setContactUrl(conversationMap.get("contactUrl") == null ? "" : conversationMap.get(
                        "contactUrl").toString());
                mConversation.setContactNo(conversationMap.get("contactNo") == null ? "" : conversationMap.get(
                        "contactNo").toString());
                mConversation.setChartType(conversationMap.get("chartType") == null ? "" : conversationMap.get(
                        "chartType").toString());
                mConversation.setContactId(conversationMap.get("contactId") == null ? "" : conversationMap.get(
                        "contactId").toString());
                mConversation.setDraftContent(conversationMap.get("draft") == null ? "" : conversationMap
                        .get("draft").toString());
                mConversation.setAppcode(conversationMap.get("appcode") == null ? ""
                        : conversationMap.get("appcode").toString());
                mConversation.setChartType(conversationMap.get("chatType") == null ? ""
                        : conversationMap.get("chatType").toString());
                // "top" must be an integer string; any other value makes Integer.parseInt throw a
                // NumberFormatException.
                mConversation.setIsTop(conversationMap.get("top") == null ? 0 : Integer.parseInt(conversationMap.get(
                        "top").toString()));

                // A contact missing from the database is built in memory only and not inserted,
                // unlike the other paths. A stored contact's app code replaces the one from the
                // map.
                mContact = DataBaseManager.queryContactById(that, mConversation.getContactId());
                if (null == mContact) {
                    mContact = new ContactEntity();
                    mContact.setContactId(mConversation.getContactId());
                    mContact.setNickName(mConversation.getContactName());
                    mContact.setRelationShip(0);
                    mContact.setAppCode(mConversation.getAppcode());
                    mContact.setPortraitUrl(mConversation.getContactUrl());
                } else {
                    mConversation.setAppcode(mContact.getAppCode());
                }

                //从服务大厅过来的
                if ("SNMD".equals(mConversation.getAppcode())) {
                    isFromSNMD = true;
                } else if ("SNYG".equals(mConversation.getAppcode())) {
                    isFromSNFC = true;
                    updateContactInfo(mContact.getContactId(), false);
                }
            }
        }
        SuningLog.i(TAG, "_fun#getIntentData: contact :" + mContact);
        SuningLog.i(TAG, "_fun#getIntentData: conversation :" + mConversation);

        // Reached by every branch, even with mConversation null; after that call, the host is
        // closed when no conversation could be built.
        setCurrentConversation();
        if (null == mConversation && null != mActivity) {
            mActivity.finish();
        }
    }

    /**
     * 初始化界面控件上的信息
     */
    private void initViewInfo() {
        // Runs once after getIntentData, and again from updateConversationInfo after a contact
        // lookup. The title falls back to "未知" when the name is empty.
        if(null != mConversation){
            mBottomView.getMoreChatItemMgr().setFromSNMD(isFromSNMD);
            mBottomView.getMoreChatItemMgr().initData(that, "4");
            mTitleView.setText(TextUtils.isEmpty(mConversation.getContactName()) ? "未知" : mConversation.getContactName());
            // A stored draft is restored into the input with focus, and the send button is shown
            // and enabled so the draft can be sent at once.
            if (!TextUtils.isEmpty(mConversation.getDraftContent())) {
                mBottomView.getContentEditText().setText(mConversation.getDraftContent());
                mBottomView.getContentEditText().setFocusable(true);
                mBottomView.getContentEditText().setFocusableInTouchMode(true);
                mBottomView.getContentEditText().requestFocus();
                mBottomView.getBtnSend().setEnabled(true);
                mBottomView.getBtnSend().setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onSuccessUserInfo() {
        hideInnerLoadView();
        /*给回调填充数据*/
        if(mUserInfo != null && mContact != null && !TextUtils.isEmpty(mUserInfo.custNum) && mUserInfo.custNum.equals(mContact.getContactId())) {
            mContact.setPortraitUrl(mUserInfo.headImageUrl);
            mContact.setNickName(mUserInfo.nickName);
            mContact.setPinyinName(PinYinUtils.getPingYin(mUserInfo.nickName));
            mContact.setEbuyNumber(mUserInfo.logonId);
            mContact.setRelationShip(0);

            mContact.setSex(ContactUtils.getSexFromGender(mUserInfo.gender));
        }

        getMsgDataList(false);
    }

    /**
     * 处理图片消息发送的进度状态
     * @param event
     */
    private void handleImageProgressEvent(MessageEvent event){
        // Only ImageMsgEvent carries progress. Other event types and null are ignored.
        if(event == null || !(event instanceof ImageMsgEvent)){
            return ;
        }

        final String msgID =  event.getMsgId();
        ImageMsgEvent imagePro = (ImageMsgEvent) event;
        SuningLog.i(TAG, "_fun#handleImageProgressEvent:image Progress = " + imagePro.getProgress());
        // The progress is applied to the list row with the event's message id, found by getMsgId.
        // The adapter is then redrawn.
        MessageUtils.setMsgProgress(mMsgList, msgID, imagePro.getProgress());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 处理发出消息的状态变化事件;
     *
     * @param event
     */
    private void handleMsgStatusEvent(MessageEvent event) {
        // Only SendMsgEvent carries a status and a server time. Both are written to the row with
        // the matching message id.
        if (event == null || !(event instanceof SendMsgEvent)) {
            return;
        }

        final SendMsgEvent msgEvent = (SendMsgEvent) event;
        MessageUtils.setMsgStatus(mMsgList, event.getMsgId(), msgEvent.getMsgStatus(), msgEvent.getMsgTime());
        mAdapter.notifyDataSetChanged();
    }



    /**
     * 处理接收到的新消息事件;
     *
     * @param receive
     */
    private void handleNewMessageEvent(ReceiveMsgEvent receive) {
        // Ignores events without an entity or type, and messages whose contactNo is not this
        // contact's id. Only the eleven listed types are handled. A "143" message replaces content
        // in existing rows. Every other listed type is appended and acknowledged with a
        // read-version confirmation.
        if (receive == null) {
            return;
        }
        MsgEntity msgEntity = receive.getMsgEntity();
        SuningLog.i(TAG, "fun#handleNewMessageEvent:receive new msg = " + msgEntity);
        if (msgEntity == null || TextUtils.isEmpty(msgEntity.getMsgType())) {
            return;
        }

        MsgEntity msg = receive.getMsgEntity();
        if (mContact != null && mContact.getContactId().equals(msg.getContactNo())) {
            if ("100".equals(msgEntity.getMsgType())
                    || "110".equals(msgEntity.getMsgType())
                    || "105".equals(msgEntity.getMsgType())
                    || "120".equals(msgEntity.getMsgType())
                    || "101".equals(msgEntity.getMsgType())
                    || "121".equals(msgEntity.getMsgType())
                    || "122".equals(msgEntity.getMsgType())
                    || "142".equals(msgEntity.getMsgType())
                    || "143".equals(msgEntity.getMsgType())
                    || "2304".equals(msgEntity.getMsgType())
                    || "302".equals(msgEntity.getMsgType())) {
                if("143".equals(msgEntity.getMsgType())){
                    /*特殊处理数据更新消息 发到页面显示的是一直显示最新的消息*/
                    updateLocalTemplateMsg(msgEntity);
                } else {
                    /*新增消息 发送已读回执*/
                    addServerMsg(msgEntity);
                    ChatManager.getInstance().sendReadedMsgVersionConfirm(mUserInfo, msgEntity);
                }
            }
        }
    }

    /**
     * Incrementing startIndex keeps the database offset in step with rows already shown. For
     * example, after a first page of 30, startIndex is 30; one arrival makes it 31, so the next
     * history page starts at offset 31. If lastMsgIsShow reports false, the list stays in place
     * and the unread banner counts the new message.
     */
    private void addServerMsg(MsgEntity msgEntity) {
        ++startIndex;
        mMsgList.add(msgEntity);
        boolean isJumpLastMsg = lastMsgIsShow();
        jumpToBottom(isJumpLastMsg);
    }

    /**
     * 查询点聊的消息列表
     */
    public List<MsgEntity> queryPointMsgList() {
        List<MsgEntity> msgList;
        if (null == mContact) {
            SuningLog.w(TAG, "_fun#queryPointMsgList:mContact is null!");
            return null;
        }

        SuningLog.i(TAG, "_fun#queryPointMsgList:startIndex = " + startIndex);

        SuningLog.i(TAG, "_fun#queryPointMsgList:new startIndex = " + startIndex);
        msgList = DataBaseManager.queryPointMessage(that, mContact.getContactId(), startIndex, 30);
        if (null != msgList) {
            Collections.reverse(msgList);
        }
        return msgList;
    }

    /**
     * 从数据库加载一页消息
     * @param isAddHisMsg 是否为下拉加载的历史消息
     * @return 加载的条数，查询失败时为-1
     */
    private int getMsgDataList(boolean isAddHisMsg) {
        SuningLog.i(TAG, "getMsgDataList isAddHisMsg = " + isAddHisMsg);

        List<MsgEntity> msgList = queryPointMsgList();
        if (null != mMsgList && null != msgList) {
            SuningLog.i(TAG, "getMsgDataList startIndex=" + startIndex);

            // startIndex grows by the rows actually returned, so a short final page stops further
            // offsets from running past the stored messages.
            startIndex = startIndex + msgList.size();
            if (msgList.size() > 0) {
                if (isAddHisMsg) {
                    mMsgList.addAll(0, msgList);
                    mAdapter.notifyDataSetChanged();
                    int chatType = msgList.size();
                    if (chatType - 30 >= 0) {
                        chatType = 30;
                    }
                    xListView.setSelection(chatType);
                    xListView.setSelected(true);
                } else {
                    //显示最后一条
                    mMsgList.addAll(msgList);

                    boolean isJumpLastMsg = true;
                    jumpToBottom(isJumpLastMsg);

                    // 从服务大厅的商品详情页,咨询商品，查找对应商品信息
                    requestGreeting();

                    // 检测本地保存的消息是否已读 （在页面还没有完成初始化的时候存在已读时间大于最后一条消息时间的数据
                    new Thread(new ReadedMsgVersionRunnable(that, mConversation, 0, YunxinChatConfig.getInstance(that).getUserInfo())).start();
                }
                return msgList.size();
            } else {
                if (isAddHisMsg) {
                    // An empty history page shows the "no more messages" tip instead of changing
                    // the list.
                    listViewAddNoMsgTip();
                } else {
                    // 从服务大厅的商品详情页,咨询商品，查找对应商品信息
                    requestGreeting();
                }
                mAdapter.notifyDataSetChanged();
                return 0;
            }
        } else {
            // 从服务大厅的商品详情页,咨询商品，查找对应商品信息
            requestGreeting();
            return -1;
        }
    }

    /**
     * Applies only to the "SNMD" path with a known contact. A greeting is requested only when the
     * list is empty or its last message is not from today, so it asks at most once a day per
     * conversation view. The store name and contact name stored by getIntentData are the query
     * keys.
     */
    private void requestGreeting() {
        // 从服务大厅的商品详情页,咨询商品，查找对应商品信息
        if (!isFromSNMD || mContact == null) {
            return;
        }
        //今天收到过消息就不再请求问候语
        if (mMsgList.size() == 0 || !MessageUtils.isTodayMsg(mMsgList.get(mMsgList.size() - 1))) {
            new QueryStoreTipProcessor(that, new QueryStoreTipProcessor.OnStoreTipListener() {
                @Override
                public void onResult(String tips) {
                    addGreeting(tips);
                }
            }).get(mContact.getContactFrom(), mContact.getContactName());
        }
    }

    /**
     * An empty tip adds nothing. Otherwise the tip is saved as an incoming "100" message and
     * announced through EventNotifier. That event reaches this fragment's own listener, so
     * handleNewMessageEvent appends the message and sends the read confirmation. If the network is
     * up, it then checks whether a customer manager is bound, and the reply arrives through
     * mHandler.
     */
    private void addGreeting(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        MsgEntity msgEntity = new MsgEntity();
        msgEntity.setMsgType("100");
        msgEntity.setMsgDirect(1);
        msgEntity.setChatType("3");
        msgEntity.setMsgContent(content);
        if (mContact != null) {
            msgEntity.setContactNo(mContact.getContactId());
        }
        msgEntity.setMsgTime(DataUtils.getStepMessageTime());

        DataBaseManager.insertPointMessage(that, msgEntity);
        DataBaseManager.updatePointConversationLastMsg(that, msgEntity);
        ReceiveMsgEvent event = new ReceiveMsgEvent(MsgAction.ACTION_IN_NEW_MSG, msgEntity.getMsgId());
        event.setMsgEntity(msgEntity);
        event.setChatType(msgEntity.getChatType());
        EventNotifier.getInstance().notifyEvent(event);

        // 存储完成后校验是否已绑定专属客户经理
        if (mContact != null && NetworkUtil.isNetworkAvailable(that)) {
            new ExistsCustomerManagerProcessor(that, mHandler).post(getUserInfo().custNum, mContact.getContactId());
        }
    }

    /**
     * Unlike addGreeting, this message is appended directly through addServerMsg rather than
     * through EventNotifier. It gets a random UUID so it has a message id before being stored.
     */
    private void addBindCustomerManagerMsg(String json) {
        MsgEntity msgEntity = new MsgEntity();
        msgEntity.setMsgType("2303");
        msgEntity.setMsgDirect(1);
        msgEntity.setChatType("3");
        msgEntity.setMsgId(UUID.randomUUID().toString());
        msgEntity.setMsgContent(json);
        if (mContact != null) {
            msgEntity.setContactNo(mContact.getContactId());
        }
        msgEntity.setMsgTime(DataUtils.getStepMessageTime());

        DataBaseManager.insertPointMessage(that, msgEntity);
        DataBaseManager.updatePointConversationLastMsg(that, msgEntity);

        addServerMsg(msgEntity);
    }

    /**
     * With isUpdate true, the last row is marked read, the list scrolls to the bottom and
     * listSelection is reset. With false, the unread banner count goes up, and the last visible
     * position is recorded only if none is held yet (listSelection is 0).
     */
    private void jumpToBottom(boolean isUpdate) {
        SuningLog.e(TAG,"fun#jumpToBottom: is Jump To Bottom : " + isUpdate);
        if(isUpdate){
            if(null != mPresenter){
                mPresenter.setJudgeMsgIsRead(false);
            }

            if(mMsgList.size() > 0){
                mMsgList.get(mMsgList.size() - 1).setReadState(1);
            }
            mAdapter.notifyDataSetChanged();
            notifyToBottom();
            xListView.setSelected(true);
            xListView.invalidate();
            listSelection = 0;
        }else{
            mCurrentUnreadMsgNum ++;
            changeUnReadMessageNum(mCurrentUnreadMsgNum);
            if(listSelection == 0){
                listSelection = xListView.getLastVisiblePosition();
            }
            mAdapter.notifyDataSetChanged();
            xListView.invalidate();
        }
    }

    /**
     * Saves the trimmed input only when it differs from the conversation's draft, for example "hi
     * " against a stored "hi" writes nothing. If no conversation row exists, the in-memory
     * conversation is inserted; its last-message time is 0 for an empty draft and now otherwise.
     * If a row exists, only its draft is updated.
     */
    public void saveDraftText() {
        String drafMsg = "";
        if(null != mBottomView.getContentEditText().getText()){
            drafMsg = mBottomView.getContentEditText().getText().toString().trim();
        }
        if (mContact != null && !drafMsg.equals(mConversation.getDraftContent())) {
            SuningLog.i(TAG, "_fun#saveDraftText:drafMsg = " + drafMsg);
            ConversationEntity tmpConv = DataBaseManager.queryPointConversationByContactId(that,
                    mConversation.getContactId());
            if (tmpConv == null) {
                mConversation.setDraftContent(drafMsg);
                mConversation.setLastMsgTime(TextUtils.isEmpty(drafMsg) ? 0 : DataUtils.getStepMessageTime());
                DataBaseManager.insertPointConversation(that, mConversation);
            } else {
                DataBaseManager.updatePointConversationDraftMsg(that, mContact.getContactId(),
                        mContact.getAppCode(), drafMsg);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        SuningLog.i(TAG, "onBackPressed");
        // The back key in onKeyDown also routes here, so the draft is saved on both paths.
        saveDraftText();
        hideKeyboard();
        return false;
    }

    /**
     * 未读消息数变化时更新新消息提示
     * @param num
     */
    private void changeUnReadMessageNum(int num){
        SuningLog.i(TAG,"fun#changeUnReadMessageNum:num = "+ num);
        if(num <= 0){
            if(null != mPresenter){
                mPresenter.setJudgeMsgIsRead(false);
            }
            listSelection = 0;
            hideNewMsgView();
            mAdapter.notifyDataSetChanged();
        }else{
            if(null != mPresenter){
                mPresenter.setJudgeMsgIsRead(true);
            }
            showNewMsgView(num);
        }
    }

    @Override
    public void sendMessage(int loadDataType, String editContent, File imgResult, String sendText) {
        // Sending needs the user's customer number as sender, so without user info a toast is
        // shown and nothing is sent.
        if(mUserInfo == null){
            mActivity.displayToast(getString(R.string.get_user_info_failed));
            return ;
        }
        if (1 == loadDataType && null == imgResult) {
            return;
        }

        if (6 == loadDataType && null == imgResult) {
            return;
        }

        if (5 == loadDataType && null == imgResult) {
            return;
        }

        MsgEntity localMessage = new MsgEntity();
        localMessage.setMsgDirect(0);
        localMessage.setMsgTime(DataUtils.getStepMessageTime());
        localMessage.setChatType("3");
        localMessage.setFrom(mUserInfo.custNum);
        localMessage.setTo(mConversation.getContactId());
        localMessage.setContactNo(mConversation.getContactId());
        localMessage.setMsgHeaderUrl(mUserInfo.headImageUrl);
        localMessage.setAppCode("SNTZ");
        localMessage.setMsgStatus(1);

        // 生成消息 存入数据库 更新最后一条消息数据
        if (0 == loadDataType) {
            localMessage.setMsgType("100");
            localMessage.setMsgContent(editContent);
            // Every message shown locally increments startIndex, as addServerMsg does, so history
            // offsets skip rows already in the list.
            ++startIndex;
            mMsgList.add(localMessage);

            jumpToBottom(true);
            mConversation.setDraftContent("");
            // 消息入库，更新联系人列表以及消息列表
            ChatManager.getInstance().sendTextMessage(mConversation, mContact, localMessage);
        } else if (1 == loadDataType || 5 == loadDataType || 6 == loadDataType) {
            // "101" carries the file path itself. For "121" and "122", the content comes from
            // getMediaMsgContentByMsgType, and an empty result aborts the send before the list is
            // touched.
            String fileMsg = imgResult.getAbsolutePath();
            if (1 == loadDataType) {
                localMessage.setMsgType("101");
                localMessage.setMsgContent(fileMsg);
            } else if (5 == loadDataType) {
                localMessage.setMsgType("121");
                String voiceMsgContent = MessageUtils.getMediaMsgContentByMsgType(that, "121", imgResult);
                SuningLog.i(TAG, "voiceMsgContent = " + voiceMsgContent);
                if (TextUtils.isEmpty(voiceMsgContent)) {
                    return;
                }
                localMessage.setMsgContent(voiceMsgContent);
                SuningLog.i(TAG, "==voiceMsgContent==" + voiceMsgContent);
            } else if (6 == loadDataType) {
                localMessage.setMsgType("122");
                String videoMsgContent = MessageUtils.getMediaMsgContentByMsgType(that, "122", imgResult);
                if (TextUtils.isEmpty(videoMsgContent)) {
                    return;
                }
                localMessage.setMsgContent(videoMsgContent);
            }
            ++startIndex;
            mMsgList.add(localMessage);
            jumpToBottom(true);

            mConversation.setDraftContent("");
            ChatManager.getInstance().sendImageMessage(mConversation, mContact, localMessage);
        } else if(9 == loadDataType) {
            localMessage.setMsgType("142");
            localMessage.setMsgContent(editContent);
            ++startIndex;
            mMsgList.add(localMessage);

            jumpToBottom(true);
            mConversation.setDraftContent("");
            // 消息入库，更新联系人列表以及消息列表
            ChatManager.getInstance().sendTextMessage(mConversation, mContact, localMessage);
        } else if(10 == loadDataType) {
            // This update message is sent with the extra false argument and never added to the
            // list; the receiving side applies it through updateLocalTemplateMsg.
            localMessage.setMsgType("143");
            localMessage.setMsgContent(editContent);
            mConversation.setDraftContent("");

            // 消息入库，更新联系人列表以及消息列表
            ChatManager.getInstance().sendTextMessage(mConversation, mContact, localMessage, false);
        } else if(12 == loadDataType){
            // msgContent keeps the robot JSON, and msgContent1 holds the decoded text.
            localMessage.setMsgType("2304");
            localMessage.setMsgContent(editContent);
            localMessage.setMsgContent1(MessageUtils.decodeRobotSentTextJson(editContent));
            ++startIndex;
            mMsgList.add(localMessage);

            jumpToBottom(true);
            // 消息入库，更新联系人列表以及消息列表
            ChatManager.getInstance().sendTextMessage(mConversation, mContact, localMessage);
        }

        SuningLog.w(TAG, "sendMessage : " + localMessage.toString());

        if (haveDraft) {
            haveDraft = false;
        }
    }

    @Override
    public void onRefresh() {
        // Waits 1000 ms, loads the next older page, then stops the refresh indicator whatever the
        // load returned.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getMsgDataList(true);
                xListView.stopRefresh();

            }
        }, 1 * 1000);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onTouchDown() {
        super.onTouchDown();
    }

    /**
     * A null object is sent as an empty message with the same code, so handleMessage sees msg.obj
     * as null.
     */
    private void sendMsgToHandler(int msgId, Object object) {
        Message msg = new Message();
        msg.what = msgId;
        if (object != null) {
            msg.obj = object;
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(msgId);
        }
    }

    @Override
    public void doSelectProduct() {
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430603$@$143060305");
        // The store plugin ships as a .so file that is turned into an apk name and loaded before
        // its MyGoodActivity is started for REQUEST_CODE_PRODUCT_SELECTED.
        String apkName = DLPluginManager.getInstance(that).soToApk(that, "libcom_suning_ebuy_store.apk");
        DLPluginManager.getInstance(that).loadApk(apkName);
        DLIntent intent = new DLIntent();
        intent.setPluginPackage("com.mivaro.mobile.ebuy.store");
        intent.setPluginClass("com.mivaro.mobile.ebuy.store.ui.MyGoodActivity");
        mActivity.startPluginActivityForResult(intent, REQUEST_CODE_PRODUCT_SELECTED);
    }

    @Override
    public void sendInputingMsg(String msgContent) {

    }

    /**
     * 请求更新模版消息
     */
    private void updateTemplateInfo(String msgId, String type, String jsonInfo) {
        String staffId = mContact != null ? mContact.getContactId() : "";
        staffId = TextUtils.isEmpty(staffId) ? "" : staffId;
        if (TextUtils.isEmpty(staffId)) {
            return;
        }

        String content = TemplateMsgHelper.createUpdateTemplateInfo(staffId, msgId, type, jsonInfo, that, mMsgList);
        if (!TextUtils.isEmpty(content)) {
            Message msg = mHandler.obtainMessage();
            msg.obj = content;
            if("1".equals(type)) {
                msg.what = 589846;
                mHandler.sendMessage(msg);
            } else if("0".equals(type)){
                msg.what = 589845;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 处理收到的更新消息 数据更新为最新的 如果用户点击的广告位或预约 就默认用户已点击看过信息了
     */
    private void updateLocalTemplateMsg(MsgEntity updateMsgEntity){
        // Only a non-empty "143" message with a template id is applied. Every "142" row whose
        // decoded template id matches gets its content replaced by the update's JSON. For example,
        // an update for template id "a" rewrites every "a" row and leaves a "b" row unchanged.
        if(updateMsgEntity == null || TextUtils.isEmpty(updateMsgEntity.getMsgContent()) || !"143".equals(updateMsgEntity.getMsgType())) {
            return;
        }
        TemplateMsgEntity updateTemplateMsgEntity = TemplateMsgHelper.decodeTemplateFromMsgEntity(updateMsgEntity);
        if(updateTemplateMsgEntity != null) {
            String updateId = updateTemplateMsgEntity.getId();                                    //获取更新消息id
            String updateContent = updateMsgEntity.getMsgContent();                                //获取更新的JSON串

            if(TextUtils.isEmpty(updateId)){
                return;
            }

            if(mMsgList != null && mMsgList.size() > 0) {
                for(MsgEntity entity : mMsgList) {
                    //更新模板数据信息（不需要添加最新点击数据）
                    if(entity != null && "142".equals(entity.getMsgType())){
                        TemplateMsgEntity otherTemplateMsgEntity = TemplateMsgHelper.decodeTemplateFromMsgEntity(entity);
                        if(otherTemplateMsgEntity != null) {
                            if(updateId.equals(otherTemplateMsgEntity.getId())){
                                entity.setMsgContent(updateContent);
                            }
                        }
                    }
                }

                if(mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 商品返回处理
     */
    @Override
    protected void onActivityForResultForO2OProductSelect(Intent dataIntent) {
        // type 0, the default when the extra is absent, means the selection was abandoned. A
        // product needs both partnumber and productName; otherwise a failure toast is shown.
        if (null == dataIntent) {
            return;
        }

        String partnumber = dataIntent.getStringExtra("partnumber");
        String shopId = dataIntent.getStringExtra("shopId");
        String productName = dataIntent.getStringExtra("productName");
        String favoritePrice = dataIntent.getStringExtra("favoritePrice");
        String imgUrl = dataIntent.getStringExtra("imgUrl");
        int type = dataIntent.getIntExtra("type", 0);

        String staffId = mContact == null ? "" : mContact.getContactId();
        staffId = TextUtils.isEmpty(staffId) ? "" : staffId;
        if (type == 0) {
            //放弃操作
            return;
        }

        //选择了商品
        if (!TextUtils.isEmpty(partnumber) && !TextUtils.isEmpty(productName)) {
            SuningLog.i(TAG, "_fun#onActivityResult select product : " + partnumber + ", " + productName + ", " + favoritePrice + ", " + imgUrl);
            // custNum stays "" without user info, but sendMessage would then show its own toast
            // and not send.
            String custNum = "";
            if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.custNum)) {
                custNum = mUserInfo.custNum;
            } else {
                SuningLog.i(TAG, "_fun#onActivityResult mUserInfo.customerNum : " + custNum);
            }
            // The product content is sent as loadDataType 9, so it appears in the list as a "142"
            // message.
            String content = TemplateMsgHelper.createProductMsgContent(partnumber, shopId, custNum, staffId, imgUrl, productName, favoritePrice, "0");
            SuningLog.i(TAG, "_fun#onActivityResult createProductMsgContent : " + content);
            if (!TextUtils.isEmpty(content)) {
                sendMessage(9, content, null, "");
            }
        } else {
            displayToast("获取商品信息失败");
        }
    }

    /**
     * 模板h5页面返回处理
     */
    @Override
    protected void onActivityForResultForO2OTemplateH5BackSelect(Intent dataIntent) {
        // A type "0" result goes on only when value is "0". For example, type "1" with any value
        // goes on, type "0" with "0" goes on, and type "0" with "2" stops here. The template
        // update is built on a TaskManager task because it reads mMsgList and returns through
        // mHandler.
        if(dataIntent == null) {
            return;
        }
        final String id = dataIntent.getStringExtra("id");
        final String type = dataIntent.getStringExtra("type");
        final String value = dataIntent.getStringExtra("value");
        if("0".equals(type) && !"0".equals(value)){//点击广告位的时候 看value是否为 "办理"按钮（value为0的时候是办理 办理过程不走这小面的流程）
            return;
        }

        SuningLog.i(TAG, "_fun#onActivityResult web page: id=" + id + ",type=" + type + ",value=" + value);
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type)) {
            TaskManager.execute(new Runnable() {
                @Override
                public void run() {
                    updateTemplateInfo(id, type, value);
                }
            });
        }
    }

    /**
     * 预约业务H5页面返回处理
     */
    @Override
    protected void onActivityForResultForO2OAppointH5BackSelect(Intent dataIntent) {
        // Only the two appointment types with a non-empty value act; the id extra is read and not
        // used.
        if(dataIntent == null) {
            return;
        }

        dataIntent.getStringExtra("id");
        String type = dataIntent.getStringExtra("type");
        String value = dataIntent.getStringExtra("value");
        String staffId;
        String custNum;
        if(APPOINT_SUCCESS_TYPE.equals(type) && !TextUtils.isEmpty(value)){//预约成功
            // value is expected as "time|phone|bookCode", split on a literal "|". For example,
            // "t|p|c" gives three parts, and fewer than three parts is ignored.
            String[] valueArry = value.split("\\|");
            if (valueArry.length < 3) {
                return;
            }
            String time = valueArry[0];
            String phone = valueArry[1];
            String bookCode = valueArry[2];
            staffId = mContact == null ? "" : mContact.getContactId();
            staffId = TextUtils.isEmpty(staffId) ? "" : staffId;
            custNum = "";
            if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.custNum)) {
                custNum = mUserInfo.custNum;
            } else {
                SuningLog.i(TAG, "_fun#onActivityResult mUserInfo.customerNum : " + custNum);
            }
            // The appointment content is sent as loadDataType 9, so it is shown as a "142"
            // message.
            String content = TemplateMsgHelper.createAppointMsgContent(that, time, phone, custNum, staffId, bookCode);
            sendMessage(9, content, null, "");
        }else if(APPOINT_CANCEL_TYPE.equals(type) && !TextUtils.isEmpty(value)){//预约取消
            // For a value "X", the robot message carries "您已取消X的预约" and "用户已取消X的预约", and is sent
            // as a "2304" message.
            String msg1 = "您已取消" +value+"的预约";
            String msg2 = "用户已取消" +value+"的预约";
            String content = MessageUtils.createRobotSentTextJson(msg1, msg2);
            if (!TextUtils.isEmpty(content)) {
                sendMessage(12, content, null, null);
            }
        }
    }

    @Override
    public String getStatisticsTitle() {
        return "云信消息-好友聊天";
    }

    //截取软键盘的删除按钮，进行表情删除操作
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_DEL){
            if(mBottomView.getContentEditText() != null){
                int selectionStart = mBottomView.getContentEditText().getSelectionStart();
                if(selectionStart > 0){
                    String body = mBottomView.getContentEditText().getText().toString();
                    if(!TextUtils.isEmpty(body)){
                        String tempStr = body.substring(0, selectionStart);
                        int i = tempStr.lastIndexOf("[");
                        if(i != -1){
                            CharSequence cs = tempStr.subSequence(i, selectionStart);
                            if(ChatUtils.isGifExpression(cs)){
                                mBottomView.getContentEditText().getEditableText().delete(i, selectionStart);
                                return true;
                            }
                        }
                    }
                }
            }
        } else if(keyCode == KeyEvent.KEYCODE_BACK){
            onBackPressed();
            return true;
        } else if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode) {
            if (audioManager != null) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            }
        } else if (KeyEvent.KEYCODE_VOLUME_UP == keyCode) {
            if (audioManager != null) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            }
        }
        return true;
    }

    @Override
    public void doSelectAppoint() {
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430603$@$143060306");
        appoint(null);
    }

    @Override
    protected boolean isSupportChatLabel() {
        return false;
    }

    @Override
    protected boolean isSupportSmartAssociate() {
        return false;
    }

    /**
     * 设置客户经理
     */
    @Override
    public void bindCustomerManager() {
        // Needs a contact, a context and mHandler, because the result of the bind request is
        // delivered to mHandler.
        if(mContact == null || that == null || mHandler == null) {
            return;
        }

        if(NetworkUtil.isNetworkAvailable(that)) {
            new BindCustomerManagerProcessor(that, mHandler).post(getUserInfo().custNum, mContact.getContactId());
        } else {
            displayToast("网络连接失败，请检查网络设置");
        }
    }

    /**
     * 打开预约H5页面，有埋点信息时先上报点位
     */
    @Override
    public void appoint(TemplateMsgEntity.EventObj eventObj) {
        // Reports tracking only when the type, keys and values are all present. The keys gain
        // "$@$pointTime" and the values gain the formatted current time, so "a$@$b" and "1$@$2"
        // become "a$@$b$@$pointTime" and "1$@$2$@$" plus the time. The event's URL is used if
        // present. Otherwise the configured URL is extended, so base "U" and contact "c1" give
        // "U?guideId=c1&isYunxin=1&channel=33".
        if(mActivity == null || mActivity.that == null){
            SuningLog.i(TAG, "_fun#Activity is empty");
            return;
        }

        /*setCustomEvent 点位上报*/
        if(eventObj != null && !TextUtils.isEmpty(eventObj.getBpType()) && !TextUtils.isEmpty(eventObj.getBpKeys()) && !TextUtils.isEmpty(eventObj.getBpValues())){
            String keys = eventObj.getBpKeys();
            keys = keys + "$@$pointTime";
            String values = eventObj.getBpValues();

            String time = DataUtils.getDate(DataUtils.getStepMessageTime());
            time = TextUtils.isEmpty(time) ? "" : time;
            values = values + "$@$" + time;
            YunXinDepend.getInstance().setCustomEvent(eventObj.getBpType(), keys, values);
        }

        String webUrl;
        if (eventObj != null && !TextUtils.isEmpty(eventObj.getUrl())) {
            webUrl = eventObj.getUrl();
        } else {
            StringBuilder url = new StringBuilder(YunxinChatConfig.getInstance(mActivity.that).getSNMDAppointUrl());
            url.append("?guideId=");
            url.append(mContact.getContactId());
            url.append("&isYunxin=");
            url.append("1");
            url.append("&channel=");
            url.append("33");
            webUrl = url.toString();
        }

        // The page is opened through route "1002" with the URL under "background" and
        // REQUEST_CODE_APPOINT_HTML_BACK as its request code.
        Bundle pageData = new Bundle();
        pageData.putInt("requestCode", REQUEST_CODE_APPOINT_HTML_BACK);
        pageData.putString("background", webUrl);
        ActivityJumpUtils.pageRouter(mActivity.that, 0, "1002", "", pageData);
    }

    @Override
    public ConversationEntity getCurConversation() {
        return null;
    }

    /**
     * 更新联系人信息
     */
    private void updateContactInfo(final String contactId, boolean mustUpdate) {
        SuningLog.i(TAG, "_fun#updateContactInfo: mUserInfo=" + mUserInfo);
        if (null == mUserInfo) {
            if (null == mActivity) {
                return;
            }

            mActivity.getUserInfo(new PluginUserInvokeListener() {
                @Override
                public void sucess(YXUserInfo userinfo) {
                    mUserInfo = userinfo;
                }

                @Override
                public boolean fail() {
                    return super.fail();
                }
            });
            SuningLog.i(TAG, "_fun#getUserInfo: mUserInfo=" + mUserInfo);
        }
        if(mUserInfo != null){
            String keyString = YunxinPreferenceUtil.getContactKey(mUserInfo.custNum, contactId, "last_get_contact_time");
            long lastTime =  YunxinPreferenceUtil.getLastPointChatContactInfoTime(that, keyString);
            if(mustUpdate || lastTime == 0 || DataUtils.isMsgTime24HoursLater(that, lastTime)) {
                GetInfoByParProcessor getInfoByParProcessor = new GetInfoByParProcessor(that, mHandler);
                try {
                    // The contact id is encrypted with the public key before being posted with
                    // type "2" and the session id. Any exception is swallowed, so no lookup runs
                    // and no error reaches the user.
                    getInfoByParProcessor.post(AESOperator.encryByPubKey(contactId, that), "2",
                            ConnectionManager.getInstance().getSessionId());
                } catch (Exception e) {
                    //Nothing to do
                }
            }
        }else{
            if(null != mActivity){
                mActivity.finish();
            }
        }
    }

    /**
     * 联系人查找后，更新对话内容
     */
    private void updateConversationInfo(ContactEntity contactEntity) {
        // Called only from the successful contact lookup. The name comes from the fetched entity
        // and the other fields from mContact, and initViewInfo then redraws the title and
        // reapplies any draft.
        SuningLog.i(TAG, "_fun#updateConversationInfo: contactEntity="+contactEntity);
        mConversation.setContactName(contactEntity.getNickName());
        mConversation.setContactId(mContact.getContactId());
        mConversation.setAppcode(mContact.getAppCode());
        mConversation.setContactUrl(mContact.getPortraitUrl());
        mConversation.setContactNo(mContact.getContactId());
        mConversation.setChartType("3");
        mConversation.setAppcode(mContact.getAppCode());
        mConversation.setContactNo(mContact.getContactId());
        initViewInfo();
    }

    @Override
    public void emoji() {
        // Reports the click under both tracking calls, then lets the parent open the emoji panel.
        YunXinDepend.getInstance().setClickEvent("1430202");
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430602$@$143060201");
        super.emoji();
    }

    @Override
    public void doImage() {
        // Same pattern as emoji: two tracking calls, then the parent opens the image picker.
        YunXinDepend.getInstance().setClickEvent("1430203");
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430603$@$143060300");
        super.doImage();
    }

    @Override
    public void doCamera() {
        // Two tracking calls, then the parent starts the camera.
        YunXinDepend.getInstance().setClickEvent("1430204");
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430603$@$143060301");
        super.doCamera();
    }

    @Override
    public void doVoice() {
        // Only the custom event is reported here; no setClickEvent call is made before the parent
        // starts voice input.
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430602$@$143060200");
        super.doVoice();
    }

    @Override
    public void doVideo() {
        // Two tracking calls, then the parent starts video capture.
        YunXinDepend.getInstance().setClickEvent("1430207");
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430603$@$143060302");
        super.doVideo();
    }

    /**
     * Holds the context and contact given at construction, so later changes to mContact do not
     * affect a queued run. A null contact makes it a no-op.
     */
    private class UpdatePointMsgReadedRunnable implements Runnable {

        private Context context;
        private ContactEntity targetContact;

        public UpdatePointMsgReadedRunnable(Context context, ContactEntity contact) {
            this.context = context;
            this.targetContact = contact;
        }

        @Override
        public void run() {
            if (targetContact == null) {
                return;
            }
            // The unread count is zeroed and every message of the contact is set to read state 1
            // before the summary is rebuilt.
            DataBaseManager.updatePointConversationUnreadMsgCount(context, targetContact.getContactId(), 0);
            DataBaseManager.updatePointMessageReadState(context, 1, targetContact.getContactId());
            // The summary is computed from the database after the updates above, so the pushed
            // unread total no longer counts this contact.
            MessageUtils.notifyUpdateUnreadMsg(YXUserService.getInstance(), MessageUtils.getNotifyUnreadMsgEntity(context));
        }
    }
}
