/*
 * Runs one customer-service chat screen: it builds the current conversation and product context
 * from the launching intent, asks the presenter for channel data once the user is logged in, and
 * then fills the shared message list from the local database with welcome, queue, navigation and
 * robot entries added around it. Outgoing text, media, link and robot messages are appended to
 * that list and handed to ChatManager. Incoming IM events reach the fragment through one listener
 * that turns most of them into handler message codes, which handleMessage dispatches; network
 * processors report back through the same handler. The usual order is onCreateView, then getData,
 * login, onSuccessUserInfo, updateChannelInfo or updateConversation, and finally updateChatView,
 * which runs the navigation chain that ends in doRobotFirstLoad. mConversation, mMsgList,
 * startIndex and the boolean flags are shared by all these paths and are reset whenever the
 * fragment is shown again or the channel changes.
 */
package com.mivaro.mobile.yunxin.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.common.base.listener.OnRobotResultListener;
import com.mivaro.mobile.yunxin.common.bean.ChannelBizInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelItemEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelNavEntity;
import com.mivaro.mobile.yunxin.common.bean.ChatLabelEntity;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.ConversationInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.EvaluationEntity;
import com.mivaro.mobile.yunxin.common.bean.GoodsShadowResultEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderItemInfoDetailEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderListDTO;
import com.mivaro.mobile.yunxin.common.bean.ProductsInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotServiceMsgTemplate;
import com.mivaro.mobile.yunxin.common.config.YunxinChannelConfig;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.helper.MsgHasReadHelper;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.http.result.RobotFirstLoadResult;
import com.mivaro.mobile.yunxin.common.network.logical.AppToOffQueueProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.AppToOfflineProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.AppToQueueProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.CheckChattingProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.CustomerCloseChatProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.GetNewNavChannelProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.NewChannelInfoQueryByIDProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.QueryCrmOrderListByCustNumProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.RobotCommandProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.RobotFirstLoadProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.TransferChatByChannelProcessor;
import com.mivaro.mobile.yunxin.common.service.helper.MsgCancelHelper;
import com.mivaro.mobile.yunxin.common.service.im.event.ConversationEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.EvaluationEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.ImageMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.InvalidChatEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.MessageEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgCancelEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.ReceiveMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.SendMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.SensitiveMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.listener.MessageEventListener;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.service.runnable.GetGoodsShadowMsgRunnable;
import com.mivaro.mobile.yunxin.common.service.runnable.ReadedMsgVersionRunnable;
import com.mivaro.mobile.yunxin.common.service.runnable.TaskManager;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.ConversationUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.DecodeURLUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.GoodsUrlUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.NoticeUtil;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.depend.impl.YunXinSwitch;
import com.mivaro.mobile.yunxin.ui.activity.IChatActivityHandleFragment;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YXBaseChatFragment;
import com.mivaro.mobile.yunxin.ui.base.YXChatPresenter;
import com.mivaro.mobile.yunxin.ui.base.YXChatToolsView;
import com.mivaro.mobile.yunxin.ui.base.YunxinBaseFragment;
import com.mivaro.mobile.yunxin.ui.helper.ChatLabelManager;
import com.mivaro.mobile.yunxin.ui.helper.OrderListDialogHelper;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;
import com.mivaro.mobile.yunxin.ui.utils.ChatUtils;
import com.mivaro.mobile.yunxin.ui.utils.LocationUtils;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天页面
 */
public class ChatFragment extends YXBaseChatFragment implements YXChatToolsView.IChatBottomViewListener{
    /**
     * Handler code sent when a robot command comes back unsuccessful; handleMessage answers it
     * with a toast. It only has to differ from every other code that handleMessage tests.
     */
    private static final int HANDLER_ROBOT_COMMAND_FAILED = 17081017;
    private final static String TAG = "ChatFragment";
    /**
     * Filled in getData from the intent, or from saved state when there is no intent, and written
     * back in onSaveInstanceState so both sources carry the same value.
     */
    private boolean isSWL = false;
    private String factorySendFlag = "";
    /**
     * Entry page marker. The value "default" selects the existing-chat check in onSuccessUserInfo
     * and suppresses the welcome message; "fourGoodpage" and "orderconsult" pick where the product
     * number comes from.
     */
    private String mComeFromPage = "";

    //主界面点击进来
    private boolean mIsFromChannel = false;
    /**
     * True when the launching intent carries a non-empty gId; set in getData.
     */
    private boolean mIsSpecialChannel = false;
    //是否从问题反馈进入
    private boolean mIsFromFeedback = false;
    /**
     * Keeps the offline tip of queue result "0" from being added twice. It is cleared on transfer,
     * on channel change and when the fragment is shown again.
     */
    private boolean isTipRebortOnLine = false;
    /**
     * Keeps the busy tip of queue result "4" and the disabled-channel tips from being repeated;
     * cleared along with isTipRebortOnLine.
     */
    private boolean isTipRebortBeyond = false;
    /**
     * Set by requestQueue before a queue request goes out and cleared when code 458759 or 458760
     * arrives, so at most one queue request is in flight at a time.
     */
    boolean isQueuing = false;
    /**
     * Set while a transfer to another channel is under way. It stops doRobotFirstLoad, keeps
     * result codes "5" and "10" from adding their tip twice, and is passed to the goods/order card
     * builder.
     */
    private boolean isTrancation = false;
    /**
     * Read together with the arbitration channel id in backOperation to decide whether back
     * returns to mOldConversation instead of leaving; initView clears it.
     */
    private boolean isItemOnClick = false;
    /**
     * Makes saveConversationInfoAndWelcomeMessage run only on the first message sent in a
     * conversation; every channel switch clears it so the new conversation is saved too.
     */
    private boolean isAddConversation = false;
    /**
     * When true, sendMessage and sendGoodsLinkMsg refuse to send. It follows channel status "0"
     * and queue results "5", "9" and "10".
     */
    private boolean isChannelDisable = false;
    /**
     * Set by changeToTransferOtherChannel so addWelcomeMessage still adds a welcome entry for a
     * "default" entry page; addWelcomeMessage clears it again.
     */
    private boolean isChannelChanged = false;
    /**
     * Cleared when the fragment is shown again and read by getNeededChannelId next to the
     * isSuper() check.
     */
    private boolean isSuper;
    private boolean mIsCStore;

    /**
     * The fields from here to mTerminalType are copied from the intent by initConversationByIntent
     * and passed unchanged into the presenter's channel queries.
     */
    private String mBusinessCode;
    private String mChatResource;
    private String mEnterCode;
    private String mIsForceSeat;
    private String mMemberSwitch;
    private String mPageSource;
    private String mTerminalType;

    /**
     * Conversation that backToConversation restores.
     */
    private ConversationEntity mOldConversation;

    /**
     * Welcome entry built by addWelcomeMessage; along with the robot welcome below it is handed to
     * the presenter on back and on the first send so they can be stored.
     */
    private MsgEntity mWelcomeMessage;
    private MsgEntity mRobotWelcomeMessage;
    /**
     * The single channel navigation entry currently in mMsgList, kept so it can be removed or
     * moved back to the end of the list.
     */
    private MsgEntity mChannelNavigationViewMsg;

    /**
     * Product and order context for the conversation; getData replaces it with the value built
     * from the intent.
     */
    private ProductsInfoEntity mProductsInfo = new ProductsInfoEntity();

    /**
     * Set when a saved draft was put into the input box; the first send clears the stored draft
     * and resets this.
     */
    private boolean haveDraft;

    /**
     * Receives the codes posted by the listener, by the network processors and by delayed
     * self-posts such as the transfer and title-reset timers.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * Built lazily on first show and set back to null when hidden, so the next show builds a fresh
     * dialog.
     */
    private Dialog showRobotTransferDialog;

    /**
     * Created on the first robot order-list template and then reused for later ones.
     */
    private OrderListDialogHelper robotOrderListDialogHelper;

    private String mSpecialService = "";
    /**
     * False puts the screen into navigation-only mode: sent messages stay local with status 3,
     * nothing goes through ChatManager, drafts and history are skipped, and the navigation entry
     * is kept last.
     */
    private boolean mIsTalk = true;

    /**
     * Title and icon of the conversation being left, shown by startAnim as the outgoing half of
     * the switch animation.
     */
    private String mOldConversationTitle, mOldConversationIcon;

    /**
     * Whether the user has an order; set from the order list result and read by the hasOrder
     * override and handlerChannelNavigationViewForOrderCode.
     */
    private boolean hasOrder;

    /**
     * Handler code that moves the navigation entry back to the end of the list; sendMessage
     * schedules it after a send in navigation-only mode.
     */
    public int HANDLER_WHAT_SHOW_CHANNEL_NAVIGATION_VIEW = 13;
    private ChannelBizInfoEntity mChannelBizInfoEntity;

    /**
     * Default navigation names and channel ids are index-aligned: entry i of the name array labels
     * entry i of the id array.
     */
    private String[] defaultChannelName = {"订单咨询", "送货安装", "维修退换货"};
    private String[] defaultChannelId = {YunxinChannelConfig.getChannelOrder(),
            YunxinChannelConfig.getChannelInstalled(), YunxinChannelConfig.getChannelReturn()};
    /**
     * Cleared by code 458837 so that, for the "default" entry page, the robot's first message is
     * not added; code 458838 sets it back.
     */
    private boolean pullRobotFirstMessage = true;

    /**
     * Turns IM events into handler messages. Each call builds one Message and at most one branch
     * sends it, since the actions are distinct; the conversation-expiry and sensitive-word cases
     * are handled here instead.
     */
    private MessageEventListener listener = new MessageEventListener() {
        @Override
        public void onEvent(MessageEvent event) {
            Message msg = new Message();
            if (event.getAction() == MsgAction.ACTION_IN_NEW_MSG) {
                msg.what = 524288;
                msg.obj = event;
                handler.sendMessage(msg);
            } else if (event.getAction() == MsgAction.ACTION_OUT_MSG_STATUS_CHANGED) {
                msg.what = 524291;
                msg.obj = event;
                handler.sendMessage(msg);
            } else if (event.getAction() == MsgAction.ACTION_OUT_IMAGE_PROGRESS) {
                msg.what = 524293;
                msg.obj = event;
                handler.sendMessage(msg);
            } else if (event.getAction() == MsgAction.ACTION_IN_CONVERSATION_CREATE) {
                msg.what = 524294;
                msg.obj = event;
                handler.sendMessage(msg);
            } else if (event.getAction() == MsgAction.ACTION_CONVERSATION_AVAIABLE) {
                // Only an expiry for the open channel matters; an offline channel (state "0")
                // shows the expired-chat tip, any other state starts a new queue request directly
                // from this callback.
                InvalidChatEvent chatEvent = (InvalidChatEvent) event;
                //会话失效，发起排队
                if (mConversation != null && !TextUtils.isEmpty(mConversation.getChannelId()) && mConversation.getChannelId().equals(chatEvent.getChannelId())) {
                    // 如果是离线状态，直接显示提示，不向后台发送排队
                    if ("0".equals(mConversation.getChannelState())) {
                        msg.what = 524296;
                        handler.sendMessage(msg);
                    } else {
                        requestQueue(chatEvent.getChatId(), chatEvent.getMsgId(), chatEvent.getMsgType());
                    }
                }
            } else if (event.getAction() == MsgAction.ACTION_IN_QUEUING_MSG) {
                msg.what = 524292;
                msg.obj = event;
                handler.sendMessage(msg);
            } else if (event.getAction() == MsgAction.ACTION_EVALUATION_STATUS_CHANGED) {
                msg.what = 524295;
                msg.obj = event;
                handler.sendMessage(msg);
            } else if (event.getAction() == MsgAction.ACTION_COMMODITY_PROJECTION_MSG) {
                msg.what = 524375;
                msg.obj = event;
                handler.sendMessage(msg);
            }
            // A second chain rather than a continuation of the first; because every action is
            // tested once in each chain and no action appears in both, only one message is ever
            // sent.
            if (event.getAction() == MsgAction.ACTION_IN_READ_MSG) {
                msg.what = 589841;
                msg.obj = event;
                handler.sendMessage(msg);
            } else if (event.getAction() == MsgAction.ACTION_REFRESH_CHAT_LABEL) {
                msg.what = 589842;
                msg.obj = event;
                handler.sendMessage(msg);
            } else if (event.getAction() == MsgAction.ACTION_CANCEL_MESSAGE) {
                msg.what = 524377;
                msg.obj = event;
                handler.sendMessage(msg);
            } else if (event.getAction() == MsgAction.ACTION_DOWNLOAD_PROGRESS) {
                msg.what = 589861;
                msg.obj = event;
                handler.sendMessage(msg);
            } else if (event.getAction() == MsgAction.ACTION_DOWNLOAD_COMPLETE) {
                msg.what = 589862;
                msg.obj = event;
                handler.sendMessage(msg);
            } else if (event.getAction() == MsgAction.ACTION_SENSITIVE) {
                final SensitiveMsgEvent chatEvent = (SensitiveMsgEvent) event;
                // The content change is posted as a Runnable so mMsgList is edited on the
                // handler's thread, as the other cases are.
                if (chatEvent != null && mConversation != null && !TextUtils.isEmpty(mConversation.getChannelId())
                        && mConversation.getChannelId().equals(chatEvent.getChannelId())) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MessageUtils.setMsgContent(mMsgList, chatEvent.getMsgId(), chatEvent.getTips());
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    };

    /**
     * Fixed page name for statistics, the same text getStatisticsTitle returns.
     */
    @Override
    public String getPagerStatistics() {
        return "云信消息-人工会话";
    }

    public ChatFragment(){
        super();
    }

    public ChatFragment(SuningBaseActivity activity){
        super(activity);
    }

    @Override
    public YXChatPresenter createPresenter() {
        return new YXChatPresenter(this);
    }

    /**
     * Dispatches the codes from the listener, the processors and the delayed self-posts.
     * Everything is dropped once either host activity is gone or finishing, so late network
     * replies cannot touch a dead screen.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (mActivity == null || that == null || mActivity.isFinishing() || that.isFinishing()) {
            return;
        }
        if (msg.what == HANDLER_ROBOT_COMMAND_FAILED) {
            displayToast("Sunny遇到一点小问题，请稍后再试");
        }else if(msg.what == 589859){
            // Navigation data arriving by handler message replaces the stored channel data before
            // the navigation entry is built from it.
            ChannelBizInfoEntity channelBizInfoEntity = (ChannelBizInfoEntity) msg.obj;
            mChannelBizInfoEntity = channelBizInfoEntity;
            showChannelNavigationView();
        }else if(msg.what == 589860){
            handlerChannelNavigationViewEnd();
        }else if(msg.what == HANDLER_WHAT_SHOW_CHANNEL_NAVIGATION_VIEW){
            // Removing before adding moves the existing navigation entry to the end instead of
            // duplicating it; nothing happens if no entry exists.
            if (mMsgList != null && mAdapter != null && mChannelNavigationViewMsg != null) {
                mMsgList.remove(mChannelNavigationViewMsg);
                mMsgList.add(mChannelNavigationViewMsg);
                mAdapter.notifyDataSetChanged();
                jumpToBottom(true);
            }
        }else if (msg.what == 458835) {
            hideInnerLoadView();
            if (msg.obj != null && msg.obj instanceof ChannelNavEntity) {
                ChannelNavEntity results = (ChannelNavEntity) msg.obj;
                handNewNavListInfo(results);
            }
        } else if (msg.what == 458836) {
            hideInnerLoadView();
            SuningLog.w(TAG,"黑名单风控后查询售后通道导航栏信息失败");
            mActivity.displayToast("亲爱的会员您好，当前会话已失效，您可以通过我的易购—客户服务—在线客服进行相关咨询");
        } else if (msg.what == 524288) {// 接收到新消息
            handleNewMessage((ReceiveMsgEvent) msg.obj);
        } else if (msg.what == 524291) {// 状态变化（如成功、失败...）
            handleMsgStatus((MessageEvent) msg.obj);
        } else if (msg.what == 524293) {
            handleImageMsgProgress((MessageEvent) msg.obj);
        } else if (msg.what == 524294) {
            handleConversationCreate(((ConversationEvent) msg.obj).getEntity());
        } else if (msg.what == 458759) {
            // The queue request is over, so the guard is cleared before the result is handled,
            // allowing the next expiry to queue again.
            isQueuing = false;
            CommonNetResult<ChannelInfoEntity> res = (CommonNetResult<ChannelInfoEntity>) msg.obj;
            handlerAppToQueue(res);
        } else if (msg.what == 458760) {// 应用服务排队接口调用失败
            isQueuing = false;
        } else if (msg.what == 524292) {
            // Queue updates for other channels are ignored; the dialog is shown only if the event
            // asks for it.
            MessageEvent event = (MessageEvent) msg.obj;
            if (event != null && mConversation != null && !TextUtils.isEmpty(event.getChannelId()) && event.getChannelId().equals(mConversation.getChannelId())) {
                handlerQueuePosition(false);// 排队信息查询
                if(event.isNeedShowRobotTransferDialog()){
                    showRobotTransferDialog();
                }
            }
        } else if (msg.what == 524295) {
            // Item 4 of the more-items menu is the evaluation entry. Its state and the stored flag
            // follow the event, and old type "102" entries are dropped; any exception is
            // swallowed.
            EvaluationEvent evaEvent = (EvaluationEvent) msg.obj;
            try{
                if(mConversation != null && !TextUtils.isEmpty(mConversation.getChannelId()) && mConversation.getChannelId().equals(evaEvent.getChannelId())){
                    mBottomView.getMoreChatItemMgr().setItemEnable(4, evaEvent.isCanEvaluation());
                    DataBaseManager.updateEvaluation(that, mConversation.getChannelId(), mConversation.getContactId(), evaEvent.isCanEvaluation() ? "1" : "0", null);
                    MessageUtils.deleteMsgByMsgType(mMsgList, "102");
                    notifyDataSetChanged();
                }
            } catch (Exception e) {}
        } else if (msg.what == 524296) {// 会话过期提示语
            ChatUtils.addConFinashMsg(that, mConversation, mMsgList);
        }else if (msg.what == 524375) {//商品绑定消息
            // Updates the already-shown message with the same id in place, copying content, type
            // and extra content, and scrolls only if the last entry is visible.
            ReceiveMsgEvent receiveMsgEvent = (ReceiveMsgEvent) msg.obj;
            MsgEntity msgEntity = receiveMsgEvent.getMsgEntity();
            if (msgEntity != null) {
                MsgEntity directMsg = MessageUtils.getMessageById(mMsgList, msgEntity.getMsgId());
                if (directMsg != null&& directMsg.getMsgId().equals(msgEntity.getMsgId())) {
                    directMsg.setMsgContent(msgEntity.getMsgContent());
                    directMsg.setMsgType(msgEntity.getMsgType());
                    directMsg.setMsgContent1(msgEntity.getMsgContent1());
                }
            }
            jumpToBottom(lastMsgIsShow());
        }else if (msg.what == 524377) {
            MessageEvent event = (MessageEvent) msg.obj;
            handleMsgCancelResult(event);
        }else if(msg.what == 589847){
            setChatTitle();
            SuningLog.w(TAG,"handler setChatTitle");
        }else if(msg.what == 589841){
            if(msg.obj != null && msg.obj instanceof ReceiveMsgEvent) {
                MsgHasReadHelper.refreshMsgReadFlag(that, mMsgList, ((ReceiveMsgEvent)(msg.obj)).getMsgEntity());
                notifyDataSetChanged();
            }
        }else if(msg.what == 589842){
            showLabel();
        }else if(msg.what == 589849){
            // Delayed transfer posted with a 3 second wait; it runs without the extra 2 second
            // animation delay.
            String transferChannelId = (String) msg.obj;
            changeToTransferOtherChannel(transferChannelId,false);
        }else if(msg.what == 458791){
            // hasOrder becomes true only for a non-empty order list; any other payload or a
            // failure code gives false, and the navigation chain continues either way.
            if(msg.obj != null && msg.obj instanceof OrderListDTO){
                OrderListDTO orderListDTO = (OrderListDTO) msg.obj;
                if(orderListDTO != null && orderListDTO.getOrderInfoDialogEntityList() != null
                        && !orderListDTO.getOrderInfoDialogEntityList().isEmpty()){
                    hasOrder = true;
                }else{
                    hasOrder = false;
                }
            }else{
                hasOrder = false;
            }
            handlerChannelNavigationViewForSupplier();
        }else if(msg.what == 458792){
            hasOrder = false;
            handlerChannelNavigationViewForSupplier();
        }else if(msg.what == 458837){
            // 458837 keeps any channel data it brings and stops the robot first message; 458838
            // leaves that message enabled. Both end in updateChatView.
            pullRobotFirstMessage = false;
            if(msg.obj != null && msg.obj instanceof ChannelBizInfoEntity){
                ChannelBizInfoEntity channelBizInfoEntity = (ChannelBizInfoEntity) msg.obj;
                mChannelBizInfoEntity = channelBizInfoEntity;
            }
            updateChatView();
        }else if(msg.what == 458838){
            pullRobotFirstMessage = true;
            hideInnerLoadView();
            updateChatView();
        }else if(msg.what == 589861){
            handleMsgDownloadProgress((MessageEvent) msg.obj);
        }else if(msg.what == 589862){
            handleMsgDownloadComplete((MessageEvent) msg.obj);
        }
    }

    @Override
    public boolean hasOrder() {
        return hasOrder;
    }

    /**
     * True only when the launching intent has a non-empty orderCode extra.
     */
    @Override
    public boolean hasOrderCode() {
        String orderCode = "";
        if (mActivity != null && mActivity.getIntent() != null) {
            orderCode = mActivity.getIntent().getStringExtra("orderCode");
        }
        return !TextUtils.isEmpty(orderCode);
    }

    /**
     * Super membership is read from customer data received with the channel query; without that
     * data the answer is false.
     */
    @Override
    public boolean isSuper() {
        if(mChannelBizInfoEntity != null && mChannelBizInfoEntity.getCustomerInfoEntity() != null){
            return "1".equals(mChannelBizInfoEntity.getCustomerInfoEntity().getSuperStats());
        }
        return false;
    }

    /**
     * Same rule as isSuper but on the VIP flag: only the string "1" counts.
     */
    public boolean isVipUser() {
        if(mChannelBizInfoEntity != null && mChannelBizInfoEntity.getCustomerInfoEntity() != null){
            return "1".equals(mChannelBizInfoEntity.getCustomerInfoEntity().getVipStats());
        }
        return false;
    }

    @Override
    public ConversationEntity getCurConversation() {
        return mConversation;
    }

    /**
     * Records the entry event and starts the chat service; a failure is only logged, so the screen
     * still opens.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            YunXinDepend.getInstance().setCustomEvent("comclick","pageid$@$modid$@$eleid","14300$@$1430002$@$143000203");
            startChatService();
        }catch (Exception e){
            SuningLog.e(TAG,"onCreate start chat service has exception");
        }
    }

    @Override
    public String getStatisticsTitle() {
        return "云信消息-人工会话";
    }

    /**
     * The order matters: the view is bound before getData uses it, the list is cleared before the
     * listener can add entries, and getData runs last. Without a host activity the view is
     * returned unbound and the Android activity is finished.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_chat, container, false);

        if (mActivity == null) {
            SuningLog.i(TAG, "mActivity is null");
            if(getActivity() != null){
                getActivity().finish();
            }
        }
        if(mActivity != null){
            initView(view);
        }

        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("title"))) {
            mOldConversationTitle = getArguments().getString("title");
        }

        // 构建聊天参数
        prepareBuildChatReq();

        // This action set must match the branches of the listener; onHiddenChanged registers the
        // same set again.
        EventNotifier
                .getInstance()
                .registerMessageEventListener(
                        new MsgAction[]{MsgAction.ACTION_IN_NEW_MSG,
                                MsgAction.ACTION_OUT_MSG_STATUS_CHANGED,
                                MsgAction.ACTION_OUT_IMAGE_PROGRESS,
                                MsgAction.ACTION_IN_QUEUING_MSG,
                                MsgAction.ACTION_IN_CONVERSATION_CREATE,
                                MsgAction.ACTION_CONVERSATION_AVAIABLE,
                                MsgAction.ACTION_EVALUATION_STATUS_CHANGED,
                                MsgAction.ACTION_COMMODITY_PROJECTION_MSG,
                                MsgAction.ACTION_REFRESH_CHAT_LABEL,
                                MsgAction.ACTION_CANCEL_MESSAGE,
                                MsgAction.ACTION_IN_READ_MSG,
                                MsgAction.ACTION_DOWNLOAD_PROGRESS,
                                MsgAction.ACTION_DOWNLOAD_COMPLETE,
                                MsgAction.ACTION_SENSITIVE
                        }, listener);

        if(mActivity != null){
            getData(savedInstanceState);
        }
        return view;
    }

    /**
     * Clears the unread count and stores the draft when the chat can talk. Both paths end in
     * exactly one super.onPause call; the check only logs when another fragment is current.
     */
    @Override
    public void onPause() {
        if(mConversation != null && mPresenter != null){
            mPresenter.clearUnreadMessage(mConversation.getChannelId());
            if (mIsTalk) {
                mPresenter.saveConversationWhenHasDraft(mConversation, mBottomView.getContentEditText().getText().toString());
            }
        }

        if (mActivity != null && mActivity instanceof IChatActivityHandleFragment) {
            YunxinBaseFragment currentFragment =  ((IChatActivityHandleFragment) mActivity).getCurrentFragment();
            if (!(currentFragment instanceof ChatFragment)) {
                SuningLog.i(TAG, "onPause is not chat fragment");
                super.onPause();
                return;
            }
        }
        super.onPause();
    }


    @Override
    public void onResume() {
        // The system notification for this channel is removed before super.onResume; the read
        // notice needs both the user and the conversation.
        if(mConversation != null && !TextUtils.isEmpty(mConversation.getChannelId())){
            NoticeUtil.cancelNotice(that, mConversation.getChannelId());
        }
        super.onResume();
        if (mUserInfo != null && mConversation != null) {
            MsgHasReadHelper.sendReadNoticeWhenGoPage(that, mUserInfo, mConversation);
        }
    }

    /**
     * The host reuses this fragment. On show all per-conversation flags are reset and the
     * conversation is rebuilt from the intent; the listener is registered again only if
     * backOperation had removed it. On hide the draft is stored and the title and icon are kept
     * for the next switch animation.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            isAddConversation = false;
            isTipRebortBeyond = false;
            isTipRebortOnLine = false;
            isItemOnClick = false;
            isQueuing = false;
            isTrancation = false;
            isSuper = false;
            initTitleView();
            prepareBuildChatReq();
            getData(null);
            if (!EventNotifier.getInstance().checkMessageEventListenerExist(listener)) {
                EventNotifier
                        .getInstance()
                        .registerMessageEventListener(
                                new MsgAction[]{MsgAction.ACTION_IN_NEW_MSG,
                                        MsgAction.ACTION_OUT_MSG_STATUS_CHANGED,
                                        MsgAction.ACTION_OUT_IMAGE_PROGRESS,
                                        MsgAction.ACTION_IN_QUEUING_MSG,
                                        MsgAction.ACTION_IN_CONVERSATION_CREATE,
                                        MsgAction.ACTION_CONVERSATION_AVAIABLE,
                                        MsgAction.ACTION_EVALUATION_STATUS_CHANGED,
                                        MsgAction.ACTION_COMMODITY_PROJECTION_MSG,
                                        MsgAction.ACTION_REFRESH_CHAT_LABEL,
                                        MsgAction.ACTION_CANCEL_MESSAGE,
                                        MsgAction.ACTION_IN_READ_MSG,
                                        MsgAction.ACTION_DOWNLOAD_PROGRESS,
                                        MsgAction.ACTION_DOWNLOAD_COMPLETE,
                                        MsgAction.ACTION_SENSITIVE
                                }, listener);
            }

        } else {
            if (mConversation != null) {
                if(mPresenter != null){
                    mPresenter.clearUnreadMessage(mConversation.getChannelId());
                    if (mIsTalk) {
                        mPresenter.saveConversationWhenHasDraft(mConversation, mBottomView.getContentEditText().getText().toString());
                    }
                }
                getOldConversationInfo(mConversation);
            }
        }
    }

    /**
     * Empty name or logo leaves the previously remembered value in place.
     */
    private void getOldConversationInfo(ConversationEntity conversationEntity) {
        if (conversationEntity != null) {
            if (!TextUtils.isEmpty(conversationEntity.getContactName())) {
                mOldConversationTitle = conversationEntity.getContactName();
            }
            if (!TextUtils.isEmpty(conversationEntity.getContactUrl())) {
                mOldConversationIcon = conversationEntity.getContactUrl();
            }
        }
    }


    /**
     * Unregistering here stops events from reaching a fragment whose views are gone.
     */
    @Override
    public void onDestroyView() {
        EventNotifier.getInstance().unregisterMessageEventListener(listener);
        super.onDestroyView();
    }

    /**
     * Removing every pending message and Runnable stops delayed transfers, title resets and
     * refreshes from running after destroy.
     */
    @Override
    public void onDestroy() {
        if(mBottomView.getGifView() != null){
            mBottomView.getGifView().clear();
        }

        if(mMsgList != null){
            mMsgList.clear();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * These values are read back in getData only when there is no intent.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isCStore", mIsCStore);
        outState.putString("comeFrompage", mComeFromPage);
        outState.putBoolean("isSWL", isSWL);
        outState.putString("factorySendFlag", factorySendFlag);
        outState.putBoolean("isFromChannel", mIsFromChannel);
        outState.putString("specialService", mSpecialService);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onBackPressed() {
        SuningLog.e(TAG, "onBackPressed chatFragment");
        // true means the back press was consumed and the screen stays open.
        return backOperation();
    }

    /**
     * Stores the draft and welcome messages first. For the arbitration channel after an item click
     * it restores the previous conversation and consumes back; otherwise it removes the listener
     * and hides the keyboard so the host can leave.
     */
    private boolean backOperation() {
        String draft = "";
        if(mBottomView != null && mBottomView.getContentEditText() != null){
            draft = mBottomView.getContentEditText().getText().toString().trim();
        }

        if (null != mPresenter && mIsTalk) {
            mPresenter.saveWelcomeMessage(mConversation, draft, mWelcomeMessage, mRobotWelcomeMessage);
        }

        if (mConversation != null && YunxinChannelConfig.getChannelArbitrationId()
                .equals(mConversation.getChannelId()) && isItemOnClick) {
            backToConversation();
            return true;
        }
        EventNotifier.getInstance().unregisterMessageEventListener(listener);
        hideKeyboard();
        return false;
    }

    /**
     * Runs the same clean-up as a back press and then asks the host to go back; exceptions are
     * only logged.
     */
    private void doBack() {
        try{
            backOperation();
            if(mActivity != null){
                mActivity.onBackPressed();
            }
        }catch (Exception ex){
            SuningLog.i(TAG,"doBack ex="+ex.getMessage());
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        isItemOnClick = false;
    }

    /**
     * The enter-shop button shows only when the remote switch allows it and the contact type is
     * "2"; if reading the switch throws, the default true is kept.
     */
    private void setEnterShop(){
        boolean showEnterShop = true;
        try{
            showEnterShop = YunXinSwitch.getEnterShopSwitch(that);
        }catch(Throwable e){

        }

        if(!showEnterShop){
            btnEnterShop.setVisibility(View.GONE);
            return;
        }

        if(mConversation != null && !TextUtils.isEmpty(mConversation.getContactType()) && "2".equals(mConversation.getContactType())){
            btnEnterShop.setVisibility(View.VISIBLE);
            btnEnterShop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    YunXinDepend.getInstance().setClickEvent("1430209");
                    // The conversation is checked again at click time because it may have been
                    // replaced since the listener was set.
                    if(mConversation != null
                            && mConversation.getShopCode() != null){
                        ActivityJumpUtils.gotoShop(mActivity,mConversation.getShopCode());
                    }
                }
            });
        }else{
            btnEnterShop.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the paging index, unread count and list selection and empties the message list and
     * input box, so a new conversation never shows the old one's history or draft.
     */
    private void prepareBuildChatReq() {
        startIndex = 0;
        mCurrentUnreadMsgNum = 0;
        listSelection = 0;
        mMsgList.clear();
        if(mBottomView != null && mBottomView.getContentEditText() != null){
            if(mBottomView.getContentEditText().getText() != null){
                mBottomView.getContentEditText().getText().clear();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Uses the contact name unless it is empty or the literal text "null". Channel type "2" gets
     * its own transparent title bar, back icon and title colour; other types restore the normal
     * bar. Styling errors are swallowed so the text is still set.
     */
    private void setChatTitle() {
        String shopName = "苏宁自营";
        if(mConversation == null){
            mTitleView.setText(shopName);
            return;
        }
        if (!TextUtils.isEmpty(mConversation.getContactName()) && !"null".equalsIgnoreCase(mConversation.getContactName())) {
            shopName = mConversation.getContactName();
        }
        try{
            // 超级营集市，特殊处理
            if ("2".equals(mConversation.getChannelType())) {
                mTitleLL.setBackgroundResource(R.color.transparent);
                changeStatusBarBackground(mTitleLL,true);
                mTitleLL.findViewById(R.id.btn_back_img).setBackgroundResource(R.drawable.icon_super_back);
                mTitleIcon.setVisibility(View.VISIBLE);
                mTitleIcon.setBackgroundResource(R.drawable.icon_super_title);
                mTitleView.setTextColor(Color.parseColor("#FFD79B"));
            }else{
                revertNormalStatusBar();
            }
        }catch (Throwable e){

        }
        mTitleView.setText(shopName);
    }

    /**
     * Requires mConversation to be non-null. Channel type "2" keeps its fixed icon; a title
     * animation value other than "1", "2" or "3" hides both icons. Otherwise the contact logo is
     * loaded first and the animation starts once it succeeds, or at once when there is no logo.
     */
    public void handleConversationSwitch() {
        if ("2".equals(mConversation.getChannelType())) {
            mTitleIcon.setBackgroundResource(R.drawable.icon_super_title);
            mOlderTitleIcon.setVisibility(View.GONE);
            return;
        }
        String channelAnim = mConversation.getChannelTitleAnim();
        if (!"1".equals(channelAnim)  && !"2".equals(channelAnim) && !"3".equals(channelAnim)) {
            mOlderTitleIcon.setVisibility(View.GONE);
            mTitleIcon.setVisibility(View.GONE);
            return;
        }
        if (!TextUtils.isEmpty(mOldConversationTitle)) {
            mOlderTitleView.setText(mOldConversationTitle);
        }
        if(!TextUtils.isEmpty(mConversation.getContactUrl())) {
           Meteor.with(this).loadImage(mConversation.getContactUrl(), new LoadListener() {
               @Override
               public void onLoadCompleted(View view, ImageInfo imageInfo) {
                   if (imageInfo != null && imageInfo.getBitmap() != null && !imageInfo.getBitmap().isRecycled()) {
                       if (imageInfo.isLoadSuccess()) {
                           mTitleIcon.setImageBitmap(imageInfo.getBitmap());
                           startAnim(mConversation.getChannelTitleAnim());
                       } else {
                           mOlderTitleIcon.setVisibility(View.GONE);
                           mOlderTitleView.setVisibility(View.GONE);
                           // A failed or recycled image hides the old title parts; only channel
                           // type "2" keeps its icon visible.
                           if("2".equals(mConversation.getChannelType())){
                               mTitleIcon.setVisibility(View.VISIBLE);
                           }else{
                               mTitleIcon.setVisibility(View.GONE);
                           }
                       }
                   } else {
                       mOlderTitleIcon.setVisibility(View.GONE);
                       mOlderTitleView.setVisibility(View.GONE);
                       if("2".equals(mConversation.getChannelType())){
                           mTitleIcon.setVisibility(View.VISIBLE);
                       }else{
                           mTitleIcon.setVisibility(View.GONE);
                       }
                   }
               }
           });
        } else {
            startAnim(mConversation.getChannelTitleAnim());
        }
    }

    /**
     * Slides the old title and icon out while the new ones slide in, and clears the title
     * animation at the end. When the icon lands it shakes by type: "1" translates around the
     * centre, "2" rotates around the centre, and "3" rotates around the top-left corner.
     */
    private void startAnim(final String animType) {
        Animation titleAnim = AnimationUtils.loadAnimation(that, R.anim.switch_channel_text_bottom_to_middle);
        titleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mOlderTitleView != null && mOlderTitleIcon != null) {
                    mOlderTitleView.setVisibility(View.GONE);
                    mOlderTitleIcon.setVisibility(View.GONE);
                    mTitleView.clearAnimation();
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Old title and icon animate only if something was remembered for them.
        if (!TextUtils.isEmpty(mOldConversationTitle)) {
            mOlderTitleView.setVisibility(View.VISIBLE);
            Animation oldTitleAnim = AnimationUtils.loadAnimation(that, R.anim.switch_channel_text_middle_to_top);
            mOlderTitleView.startAnimation(oldTitleAnim);
        }

        if (!TextUtils.isEmpty(mOldConversationIcon)) {
            mOlderTitleIcon.setVisibility(View.VISIBLE);
            Animation oldIconAnim = AnimationUtils.loadAnimation(that, R.anim.switch_channel_image_to_bottom);
            mOlderTitleIcon.startAnimation(oldIconAnim);
        }

        mTitleIcon.setVisibility(View.VISIBLE);
        Animation IconAnim = AnimationUtils.loadAnimation(that, R.anim.switch_channel_imgae_top_to_middle);
        IconAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mTitleIcon != null) {
                    if ("1".equals(animType)) {
                        mTitleIcon.setPivotX(mTitleIcon.getWidth() / 2);
                        mTitleIcon.setPivotY(mTitleIcon.getHeight() / 2);
                        ViewUtils.translateShake(mTitleIcon).start();
                    } else if ("2".equals(animType)) {
                        mTitleIcon.setPivotX(mTitleIcon.getWidth() / 2);
                        mTitleIcon.setPivotY(mTitleIcon.getHeight() / 2);
                        ViewUtils.rotateShakeByPivot(mTitleIcon).start();
                    } else if ("3".equals(animType)) {
                        mTitleIcon.setPivotX(0);
                        mTitleIcon.setPivotY(0);
                        ViewUtils.rotateShakeByPivot(mTitleIcon).start();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mTitleIcon.startAnimation(IconAnim);

        mTitleView.startAnimation(titleAnim);
    }


    /**
     * Rebuilds product and conversation state from the intent. A "map" extra, when the entry is
     * not a channel entry, builds the conversation from that map unless selectFrom asks to read
     * the plain extras. Saved state is read only when there is no intent.
     */
    public void getData(Bundle savedInstanceState) {
        final ProductsInfoEntity productsInfo = new ProductsInfoEntity();
        ConversationEntity conversation = new ConversationEntity();
        Intent intent = that.getIntent();
        if (intent != null) {
            mSpecialService = intent.getStringExtra("specialService");
            mIsFromChannel = intent.getBooleanExtra("isFromChannel", false); //是否从渠道入口进入
            String gId = intent.getStringExtra("gId");
            mIsSpecialChannel = !TextUtils.isEmpty(gId); //是否有指定的gId
            mIsCStore = intent.getBooleanExtra("isCStore", false);
            mComeFromPage = intent.getStringExtra("comeFrompage");
            isSWL = intent.getBooleanExtra("isSWL", false);
            factorySendFlag = intent.getStringExtra("factorySendFlag");

            String entrancePage = intent.getStringExtra("entrancePage");
            mIsFromFeedback = "1".equals(entrancePage);//是否从问题反馈进入

            @SuppressWarnings("unchecked")
            final HashMap<String, String> map = (HashMap<String, String>) intent.getSerializableExtra("map");
            if (map != null && !mIsFromChannel) {
                String selectFrom = intent.getStringExtra("selectFrom");
                // selectFrom "ChatFragment" means the extras were written for this screen, so they
                // are read field by field even though a map is present.
                if("ChatFragment".equals(selectFrom)){
                    initConversationByIntent(conversation, productsInfo, intent);
                }else {
                    conversation = ConversationUtils.getConversationFromIntentData(map);
                    if(mIsFromChannel){
                        conversation.setChannelId(intent.getStringExtra("gId"));
                    }

                    // For the "default" entry page the presenter refreshes the channel record
                    // before the login step continues.
                    if ("default".equals(mComeFromPage) && mPresenter != null) {
                        mPresenter.updateChannelInfo(conversation.getChannelId());
                    }
                }
            } else {
                initConversationByIntent(conversation, productsInfo, intent);
            }
        } else if (savedInstanceState != null) {
            mSpecialService = savedInstanceState.getString("specialService");
            mIsFromChannel = savedInstanceState.getBoolean("isFromChannel", false);
            mIsCStore = savedInstanceState.getBoolean("isCStore", false);
            mComeFromPage = savedInstanceState.getString("comeFrompage");
            isSWL = savedInstanceState.getBoolean("isSWL", false);
            factorySendFlag = savedInstanceState.getString("factorySendFlag");
        }
        if (intent != null) {
            mChatResource = intent.getStringExtra("chatResource");
        }

        mProductsInfo = productsInfo;
        mConversation = conversation;
        SuningLog.i(TAG, "productsInfo:" + productsInfo.toString());
        SuningLog.i(TAG, "conversation:" + conversation.toString());

        // The presenter is told about the new conversation before any title or login work uses it.
        setCurrentConversation();

        // Only the map path sets the title, switch animation, shop button and more-items menu
        // here; the other paths do it later in updateChatView.
        if (mConversation != null && intent != null && intent.getSerializableExtra("map") != null && !mIsFromChannel) {
            setChatTitle();
            handleConversationSwitch();
            setEnterShop();
            mBottomView.getMoreChatItemMgr().initData(that,mConversation.getContactType());
        }
        // When no login is needed, the user info is fetched, which leads to onSuccessUserInfo.
        if (!checkNeedLogin()) {
            getLoginInfo();
        }
        showLabel();
    }

    /**
     * Fills the empty conversation and product objects from individual extras. Contact type is "2"
     * for a C-store unless it is an SWL entry from a page other than "fourGoodpage": C-store with
     * SWL from "fourGoodpage" gives "2", C-store with SWL from any other page gives "1".
     */
    private void initConversationByIntent(ConversationEntity conversation, ProductsInfoEntity productsInfo, Intent intent) {
        conversation.setChannelId(intent.getStringExtra("gId"));
        conversation.setContactName(intent.getStringExtra("shopName"));
        conversation.setChartType("1");
        if (mIsCStore && !(isSWL && !"fourGoodpage".equals(mComeFromPage))) {
            conversation.setContactType("2");
        } else {
            conversation.setContactType("1");
        }
        if (mIsCStore ) {
            productsInfo.setShopName(intent.getStringExtra("shopName"));
            String shopCode = intent.getStringExtra("shopCode");
            // A shop code holding "_" is split, with the first part as the product shop code and
            // the second as the conversation shop code: "A_B" gives "A" and "B", while "A", empty
            // or null puts the same value in both.
            if (TextUtils.isEmpty(shopCode) || shopCode.split("_").length == 1) {
                productsInfo.setSc(shopCode);
                conversation.setShopCode(shopCode);
            }else{
                String[] strArray = shopCode.split("_");
                if(strArray != null && strArray.length > 1){
                    productsInfo.setSc(strArray[0]);
                    conversation.setShopCode(strArray[1]);
                }else{
                    productsInfo.setSc(shopCode);
                    conversation.setShopCode(shopCode);
                }
            }
        } else {
            productsInfo.setB2cGroupId(intent.getStringExtra("b2cGroupId"));
            productsInfo.setGroupmember(intent.getStringExtra("groupmember"));
            productsInfo.setClassCode(intent.getStringExtra("classCode"));
        }

        productsInfo.setComeFromPage(mComeFromPage);
        productsInfo.setGoodsName(intent.getStringExtra("goodsName"));
        String productUrl =  intent.getStringExtra("productUrl");
        if(!TextUtils.isEmpty(productUrl)){
            productsInfo.setGoodsUrl(productUrl);
        }
        productsInfo.setProductType(intent.getStringExtra("productType"));
        productsInfo.setGoodsPrice(intent.getStringExtra("goods_price"));
        productsInfo.setGoodsImage(intent.getStringExtra("productImage"));
        productsInfo.setOr(intent.getStringExtra("orderCode"));
        productsInfo.setOrPrice(intent.getStringExtra("order_cost"));
        productsInfo.setOrTime(intent.getStringExtra("order_datetime"));
        productsInfo.setOrStatus(intent.getStringExtra("order_status"));

        //商品编码按入口页面取不同的参数
        if ("fourGoodpage".equals(mComeFromPage)) {
            productsInfo.setPno(intent.getStringExtra("productId"));
        } else if ("orderconsult".equals(mComeFromPage)) {
            productsInfo.setPno(intent.getStringExtra("order_productCode"));
        }
        productsInfo.setBrand(intent.getStringExtra("brandId"));

        String orderProductImage ="";
        // The order image from the intent is used only when the remote switch allows it;
        // otherwise, or when it is empty, an image URL is built from the order product code and
        // the shop code.
        if(YxSwitchManager.getInstance().getNeedProductUrlSwitch(that)){
            orderProductImage = intent.getStringExtra("order_productImage");
        }
        if (TextUtils.isEmpty(orderProductImage)) {
            String orderProductCode = that.getIntent().getStringExtra("order_productCode");
            productsInfo.setOrUrl(ChatUtils.getOrderGoodsImageUrl(mActivity,orderProductCode,productsInfo.getSc()));
        } else {
            productsInfo.setOrUrl( orderProductImage);
        }

        productsInfo.setCityName(intent.getStringExtra("cityName"));
        productsInfo.setRouteModel(intent.getStringExtra("routeModel"));
        productsInfo.setNavServiceCode(intent.getStringExtra("navServiceCode"));

        productsInfo.setCommodityCategory(intent.getStringExtra("commodityCategory"));
        productsInfo.setDeliveryType(intent.getStringExtra("deliveryType"));
        productsInfo.setInstallType(intent.getStringExtra("installType"));
        // A non-empty vendorCode replaces the shop code chosen above.
        String vendorCode = intent.getStringExtra("vendorCode");
        if(!TextUtils.isEmpty(vendorCode)){
            productsInfo.setSc(vendorCode);
        }
        mBusinessCode = intent.getStringExtra("businessCode");
        mTerminalType = intent.getStringExtra("terminalType");
        mPageSource = intent.getStringExtra("pageSource");
        mEnterCode = intent.getStringExtra("enterCode");
        mMemberSwitch = intent.getStringExtra("memberSwitch");
        mIsForceSeat = intent.getStringExtra("isForceSeat");
    }

    /**
     * Called once user info is known. For the "default" entry page without a channel entry,
     * C-store and supplier contacts go straight to the chat view and all others first check for an
     * ongoing chat, whose reply comes back through handler. Every other entry asks the presenter
     * for channel data.
     */
    @Override
    protected void onSuccessUserInfo() {
        if ("default".equals(mComeFromPage) && !mIsFromChannel) {
            if(!comeFromDefault() || isCStore() || isSupplier()){
                hideInnerLoadView();
                updateChatView();
            }else{
                new CheckChattingProcessor(that,handler).post(mConversation.getChannelId(),mUserInfo.custNum);
            }
        } else if (mPresenter != null) {
            ProductsInfoEntity mProductsInfo = this.mProductsInfo;
            // The channel-entry blanking below works on the object returned by copyOf.
            ProductsInfoEntity productsInfo = mProductsInfo.copyOf(mProductsInfo);
            if (mIsFromChannel) { //从渠道入口进入
                // An empty shop code or all zeros both mean no vendor and are sent as an empty
                // string.
                if (TextUtils.isEmpty(productsInfo.getSc()) || "0000000000".equals(productsInfo.getSc())) {
                    productsInfo.setSc("");
                }
                productsInfo.setB2cGroupId("");
                productsInfo.setGroupmember("");
                productsInfo.setClassCode("");
                productsInfo.setBrand("");
                productsInfo.setPno("");
            }

            // Type "1" uses the GET query and "2" the POST query, both with the stored channel
            // data; any other value uses the POST form without it. The extra is read only once.
            String type = getChannelInterfaceType();
            if ("1".equals(type)) {
                mPresenter.queryChannelInfoByGet(mUserInfo.custNum, mConversation.getChannelId(), ChatUtils.getChatResource(mComeFromPage, mChatResource),
                        productsInfo, mBusinessCode, mTerminalType, mPageSource, mEnterCode, mMemberSwitch, mSpecialService,mChannelBizInfoEntity);
            } else if ("2".equals(type)) {
                mPresenter.queryChannelInfo(mUserInfo.custNum, mConversation.getChannelId(), ChatUtils.getChatResource(mComeFromPage, mChatResource),
                        productsInfo,mBusinessCode,mTerminalType,mPageSource,mEnterCode,mMemberSwitch, mSpecialService,mChannelBizInfoEntity);
            } else {
                mPresenter.queryChannelInfo(mUserInfo.custNum, mConversation.getChannelId(), ChatUtils.getChatResource(mComeFromPage, mChatResource),
                        productsInfo,mBusinessCode,mTerminalType,mPageSource,mEnterCode,mMemberSwitch, mSpecialService);
            }
        }
        checkYunXinNickName();
    }

    /**
     * True only for the "default" entry page when the screen was not opened from a channel entry.
     */
    private boolean comeFromDefault() {
        return !mIsFromChannel && "default".equals(mComeFromPage);
    }

    /**
     * 更新会话信息
     * @param conversation 查询数据库后的最新会话信息
     */
    protected void updateConversation(ConversationEntity conversation) {
        mConversation = conversation;
        hideInnerLoadView();
        updateChatView();
    }

    /**
     * Rebuilds the screen for the current conversation: title, shop button, menu, evaluation state
     * and history, then the navigation chain. Returning visitors with a chat id skip straight to
     * the robot first load. Ends by restoring the draft and removing the notification, so
     * mConversation must not be null.
     */
    private void updateChatView() {
        setChatTitle();
        handleConversationSwitch();
        setEnterShop();
        if(mConversation != null){
            mBottomView.getMoreChatItemMgr().initData(that,mConversation.getContactType());
        }
        mWelcomeMessage = null;
        updateEvaluationButton();
        getMsgDataList(false);
        removeChannelNavigationViewMsg();

        if(!isRepeatVisitor()){
            handlerChannelNavigationViewForOrderCode();
        }else{
            handlerChannelNavigationViewEnd();
        }

        handlerQueuePosition(true);
        // 设置草稿内容
        haveDraft = ChatUtils.setEditDraftText(that,mUserInfo,mConversation,mBottomView.getContentEditText(),mIsTalk);
        NoticeUtil.cancelNotice(that, mConversation.getChannelId());
    }

    /**
     * A chat id in the channel data means the user already has a chat on this channel.
     */
    private boolean isRepeatVisitor() {
        return mChannelBizInfoEntity != null && !TextUtils.isEmpty(mChannelBizInfoEntity.getChatId());
    }

    /**
     * 构建新的欢迎语息
     */
    private void addWelcomeMessage() {
        // 从app入口进来时，不添加欢迎语
        if (mMsgList != null && (!"default".equals(mComeFromPage)|| mIsFromChannel || isItemOnClick || isChannelChanged)) {
            isChannelChanged = false;
            if (isChannelDisable) {//服务失效
                if (!TextUtils.isEmpty(mConversation.getTransferChannelId()) && !"0".equals(mConversation.getTransferChannelId())) {
                    String tipMsg = "由于业务调整，此通道已不再使用，将为您转接新的客服，请耐心等待。";
                    isTipRebortBeyond = true;
                    addQueueStatusMsg(tipMsg, "", "213", mConversation.getTransferChannelId());
                    Message msg = new Message();
                    msg.what = 589849;
                    msg.obj = mConversation.getTransferChannelId();
                    handler.sendMessageDelayed(msg, 3000);
                } else {
                    isTipRebortBeyond = true;
                    String tipMsg = "由于业务调整，此通道已不再使用，请您谅解。";
                    addQueueStatusMsg(tipMsg, "", "213", null);
                }
            } else {
                // An empty channel welcome text falls back to a fixed prompt; the entry is
                // remembered so it can be saved with the conversation.
                String welcomeMsgContent = mConversation.getWelcomeMsg();
                if (TextUtils.isEmpty(welcomeMsgContent)) {
                    welcomeMsgContent = "您好，为了安排更专业的客服，请简要描述问题。";
                }
                mWelcomeMessage = ChatUtils.addWelcomeMessage(mConversation, welcomeMsgContent, mUserInfo.custNum);
                mMsgList.add(mWelcomeMessage);
            }
        }
    }

    /**
     * Partial update: each channel field overwrites the conversation only when it is non-empty,
     * while the title animation and navigation switch are always copied. A new name refreshes the
     * title and a new logo refreshes the headers of messages already shown.
     */
    @Override
    public void updateConversationInfo(ChannelInfoEntity channelInfo) {
        if (channelInfo != null) {
            if (!TextUtils.isEmpty(channelInfo.getChannelId())) {
                SuningLog.i(TAG, "save last update time , channelId = " + channelInfo.getChannelId());
                YunxinPreferenceUtil.saveLastupdate(that, channelInfo.getChannelId());
            }
            if (!TextUtils.isEmpty(channelInfo.getCompanyType())) {
                mConversation.setContactType(ConversationUtils.getConversationContactType(channelInfo.getCompanyType()));
            }
            if (!TextUtils.isEmpty(channelInfo.getChannelType())) {
                mConversation.setChannelType(channelInfo.getChannelType());
            }
            if (!TextUtils.isEmpty(channelInfo.getChannelChildType())) {
                mConversation.setChannelChildType(channelInfo.getChannelChildType());
            }
            if (!TextUtils.isEmpty(channelInfo.getIntelligenceAssociate())) {
                mConversation.setIntelligenceAssociate(channelInfo.getIntelligenceAssociate());
            }
            if (!TextUtils.isEmpty(channelInfo.getChannelName())) {
                mConversation.setContactName(channelInfo.getChannelName());
                setChatTitle();
                handleConversationSwitch();
            }

            if (!TextUtils.isEmpty(channelInfo.getChannelLogo())) {
                mConversation.setContactUrl(channelInfo.getChannelLogo());
                MessageUtils.updateMsgHeaderUrl(mMsgList,channelInfo.getChannelLogo());
                jumpToBottom(true);
            }

            if(TextUtils.isEmpty(mConversation.getShopCode()) && !TextUtils.isEmpty(channelInfo.getSupplierCode())){
                mConversation.setShopCode(channelInfo.getSupplierCode());
            }
            mConversation.setChannelTitleAnim(channelInfo.getChannelTitleAnim());
            mConversation.setBusinessNavSwitch(channelInfo.getBusinessNavSwitch());
        }
    }

    /**
     * 根据查询渠道接口拿到的渠道数据，更新数据库和UI
     */
    @Override
    public void updateChannelInfo(ChannelBizInfoEntity channelBizInfoEntity) {
        SuningLog.i(TAG, "handleChannelInfo = " + channelBizInfoEntity);
        if (channelBizInfoEntity == null || channelBizInfoEntity.getChannelInfoEntity() == null) {
            return;
        }

        mChannelBizInfoEntity = channelBizInfoEntity;
        getOldConversationInfo(mConversation);
        ChannelInfoEntity channelInfo = channelBizInfoEntity.getChannelInfoEntity();
        // An explicit isTalk flag wins; without one the channel can talk unless special service is
        // "1".
        if (!TextUtils.isEmpty(channelInfo.getIsTalk())) {
            mIsTalk = "1".equals(channelInfo.getIsTalk());
        } else {
            mIsTalk = !"1".equals(mSpecialService);
        }
        mConversation.setChannelId(channelInfo.getChannelId());
        mConversation.setSuperChannelId(channelInfo.getSuperChannelId());
        mConversation.setContactUrl(channelInfo.getChannelLogo());
        mConversation.setCompanyID(channelInfo.getCompanyId());
        mConversation.setChannelStatus(channelInfo.getChannelStatus());
        mConversation.setTransferChannelId(channelInfo.getTransferChannelId());
        mConversation.setOfflineMsg(channelInfo.getOfflineMsg());
        mConversation.setWelcomeMsg(channelInfo.getWelcomeMsg());
        mConversation.setChartType("1");
        mConversation.setShopCode(channelInfo.getSupplierCode());
        mConversation.setChannelType(channelInfo.getChannelType());
        mConversation.setChannelChildType(channelInfo.getChannelChildType());
        mConversation.setIntelligenceAssociate(channelInfo.getIntelligenceAssociate());
        mConversation.setChannelTitleAnim(channelInfo.getChannelTitleAnim());
        mConversation.setBusinessNavSwitch(channelInfo.getBusinessNavSwitch());

        if("0".equals(channelInfo.getChannelStatus())){
            isChannelDisable = true;
        }else{
            isChannelDisable = false;
        }
        mConversation.setContactType(ConversationUtils.getConversationContactType(channelInfo.getCompanyType()));
        // A usable channel name updates the conversation; otherwise the known contact name is
        // written into the channel data so the database update keeps it.
        if (!TextUtils.isEmpty(channelInfo.getChannelName()) && !"null".equals(channelInfo.getChannelName())) {
            mConversation.setContactName(channelInfo.getChannelName());
        } else if (!TextUtils.isEmpty(mConversation.getContactName())) {
            channelInfo.setChannelName(mConversation.getContactName());
        }

        if (!TextUtils.isEmpty(mConversation.getChannelId())) {
            ConversationEntity oldEntity = DataBaseManager.queryConversationByChannelId(that, mConversation.getChannelId());
            if (oldEntity != null && !TextUtils.isEmpty(oldEntity.getChatId())
                    && !TextUtils.isEmpty(oldEntity.getContactId())) {
                mConversation.setChatId(oldEntity.getChatId());
                mConversation.setContactId(oldEntity.getContactId());
                mConversation.setContactNo(oldEntity.getContactNo());
            }
        }
        if (!TextUtils.isEmpty(channelInfo.getChannelId())) {
            YunxinPreferenceUtil.saveLastupdate(that, channelInfo.getChannelId());
        }
        DataBaseManager.updateConversationByChannelInfo(that, channelInfo);
        SuningLog.i(TAG, "#fun_updateChannelInfo mConversation = " + mConversation);
        updateChatView();

    }

    /**
     * Builds a type "150" withdraw request. The new entity takes all fields of the target but
     * keeps its own id, and its content is a JSON object whose msgID is the id of the message
     * being withdrawn.
     */
    @Override
    public void sendCancelMessage(MsgEntity cancelMsg) {
        if (cancelMsg != null) {
            MsgEntity currentMsg =  new MsgEntity();
            String currentMsgId = currentMsg.getMsgId();
            currentMsg.copyMsgEntity(cancelMsg);
            currentMsg.setMsgId(currentMsgId);
            currentMsg.setMsgType("150");
            if (mConversation != null){
                currentMsg.setChatId(mConversation.getChatId());
            }
            JSONObject object = new JSONObject();
            try {
                object.put("msgID",cancelMsg.getMsgId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            currentMsg.setMsgContent(object.toString());
            MsgCancelHelper.sendCancelPacket(currentMsg,cancelMsg);
        }
    }

    /**
     * Codes: 0 text, 1 image, 5 voice, 6 video, 2 goods link, 3 goods link packet, 4 service-end
     * notice, 7 circle gesture, 11 robot reply. Codes 3 and 4 are not added to the list. In
     * navigation-only mode messages are shown locally with status 3 and not sent.
     */
    @Override
    public void sendMessage(int code, String editContent, File file, String url) {
        if (mIsTalk) {
            removeChannelNavigationViewMsg();
        }
        if (mUserInfo == null) {
            displayToast(getString(R.string.get_user_info_failed));
            return;
        }
        // Media codes need a file; without one nothing is sent or shown.
        if ((1 == code || 6 == code || 5 == code) && file == null) {
            return;
        }
        if(isChannelDisable){
            displayToast("无法联系当前客服，暂无法发送消息");
            return;
        }

        MsgEntity localMessage = new MsgEntity();
        // （0:发送出的消息，1:收到的消息）
        localMessage.setMsgDirect(0);
        localMessage.setMsgTime(DataUtils.getStepMessageTime());
        if (mIsTalk) {
            localMessage.setMsgStatus(1);
        } else {
            localMessage.setMsgStatus(3);
        }
        localMessage.setChatType("1");
        localMessage.setChannelId(mConversation.getChannelId());
        localMessage.setFrom(mUserInfo.custNum);
        localMessage.setTo(mConversation.getContactId());
        localMessage.setChatId(mConversation.getChatId());
        localMessage.setMsgHeaderUrl(mUserInfo.headImageUrl);
        localMessage.setCompanyId(mConversation.getCompanyID());
        localMessage.setAppCode("SNYT");
        if (code == 0) {// 发送普通文本
            localMessage.setMsgType("100");
            localMessage.setMsgContent(editContent);

            // Every entry added locally also advances startIndex so the next database page does
            // not fetch it again.
            startIndex += 1;
            mMsgList.add(localMessage);
            jumpToBottom(true);
            if (mIsTalk) {
                ChatManager.getInstance().sendTextMessage(mConversation, localMessage);
            }
            // With the product shadow switch on, goods links found in the text are looked up in
            // the background.
            if (YunXinSwitch.getConfigProductShadowSwitch(that)) {
                List<GoodsShadowResultEntity> listUrls = MessageUtils.getGoodHttps(localMessage.getMsgContent());
                if (listUrls != null && listUrls.size() != 0) {
                    // 开启获取商品的影子推送
                    TaskManager.execute(new GetGoodsShadowMsgRunnable(that, listUrls, localMessage));
                }
            }
        } else if (1 == code || 6 == code || 5 == code) {// 发送图片、语音或视频
            String fileMsg = file.getAbsolutePath();// 传入的内容
            if (1 == code) {
                localMessage.setMsgType("101");
                localMessage.setMsgContent(fileMsg);
            }else if(code == 5){
                localMessage.setMsgType("121");
                // Voice and video need built media content; if it comes back empty the send stops
                // before anything is added.
                String voiceMsgContent = MessageUtils.getMediaMsgContentByMsgType(that, "121", file);
                if (TextUtils.isEmpty(voiceMsgContent)) {
                    return;
                }
                localMessage.setMsgContent(voiceMsgContent);
            }else if(code == 6){
                localMessage.setMsgType("122");
                String videoMsgContent = MessageUtils.getMediaMsgContentByMsgType(that, "122", file);
                if (TextUtils.isEmpty(videoMsgContent)) {
                    return;
                }
                localMessage.setMsgContent(videoMsgContent);
            }

            startIndex += 1;
            mMsgList.add(localMessage);
            jumpToBottom(true);
            if (mIsTalk) {
                ChatManager.getInstance().sendImageMessage(mConversation, localMessage);
            }
        } else if (code == 2) {// 发送商品Url
            localMessage.setMsgType("100");
            localMessage.setMsgContent("url#####" + url);
            startIndex += 1;
            mMsgList.add(localMessage);
            jumpToBottom(true);
            if (mIsTalk) {
                // Code 2 shows the link bubble and then re-enters as code 3 with this message's id
                // as editContent, so the packet sent carries the same id; the message is also
                // stored.
                sendMessage(3, localMessage.getMsgId(), null, "url#####" + url);
                DataBaseManager.insertMessage(that, localMessage);
            }
        } else if (code == 3) {// 发送商品Url
            // The id comes in as editContent and the content is the goods URL of the current
            // product; nothing is added to the list.
            localMessage.setMsgId(editContent);
            localMessage.setMsgContent(mProductsInfo.getGoodsUrl());
            localMessage.setMsgType("100");
            if (mIsTalk) {
                ChatManager.getInstance().sendPacket(localMessage);
            }
            if (YunXinSwitch.getConfigProductShadowSwitch(that)) {
                List<GoodsShadowResultEntity> listUrls = MessageUtils
                        .getGoodHttps(localMessage.getMsgContent());
                if (listUrls != null && listUrls.size() != 0) {
                    // 开启获取商品的影子推送
                    TaskManager
                            .execute(new GetGoodsShadowMsgRunnable(that,
                                    listUrls, localMessage));
                }
            }

        } else if (code == 4) {// 跑马灯
            localMessage.setMsgType("106");
            localMessage.setMsgContent(editContent);
            if (mIsTalk) {
                ChatManager.getInstance().sendTextMessage(mConversation,localMessage);
            }
        } else if (code == 7) {// 圈字手势消息
            localMessage.setMsgType("131");
            localMessage.setMsgContent(editContent);
            startIndex += 1;
            mMsgList.add(localMessage);
            jumpToBottom(true);
            if (mIsTalk) {
                ChatManager.getInstance().sendTextMessage(mConversation, localMessage);
            }
        }else if (code == 11) { //机器人的发言

            localMessage.setMsgType("300");
            localMessage.setMsgContent(editContent);
            localMessage.setMsgContent1(MessageUtils.decodeRobotSentTextJson(editContent));
            startIndex += 1;
            mMsgList.add(localMessage);
            jumpToBottom(true);
            if (mIsTalk) {
                ChatManager.getInstance().sendTextMessage(mConversation, localMessage);
            }
        }

        // After a real send the stored draft is cleared once, and the conversation with its
        // welcome messages is saved on the first send only.
        if (mIsTalk) {
            if (haveDraft && mPresenter != null) {
                mPresenter.clearDraftText(mConversation);
                haveDraft = false;// 当前消息发送完毕后，草稿已经没用，清掉
            }
            if (!isAddConversation && mPresenter != null) {
                mPresenter.saveConversationInfoAndWelcomeMessage(mConversation,mWelcomeMessage,mRobotWelcomeMessage);
                isAddConversation = true;
            }
        }
        // In navigation-only mode the navigation entry is moved back to the end half a second
        // after each local message.
        if(!mIsTalk && mChannelNavigationViewMsg != null){
            handler.removeMessages(HANDLER_WHAT_SHOW_CHANNEL_NAVIGATION_VIEW);
            handler.sendEmptyMessageDelayed(HANDLER_WHAT_SHOW_CHANNEL_NAVIGATION_VIEW,500);
        }
    }

    /**
     * 仲裁点击
     */
    @Override
    public void arbitration() {
        // Records the click, then opens the configured arbitration page through the page router.
        YunXinDepend.getInstance().setClickEvent("1430208");
        String arbitrationUrl = YunxinChatConfig.getInstance(that).getJyjfUrl();
        ActivityJumpUtils.jumpPageRouter(that,arbitrationUrl);
    }

    /**
     * 评价点击
     */
    @Override
    public void evaluation() {
        YunXinDepend.getInstance().setClickEvent("1430201");
        YunXinDepend.getInstance().setCustomEvent("comclick","pageid$@$modid$@$eleid","14306$@$1430603$@$143060303");
        showEvaluationView(false);
    }

    /**
     * 移除通道导航栏UI消息
     */
    private void removeChannelNavigationViewMsg() {
        SuningLog.i(TAG, "removeChannelNavigationViewMsg()");
        if (mChannelNavigationViewMsg != null && mMsgList != null) {
            mMsgList.remove(mChannelNavigationViewMsg);
            mChannelNavigationViewMsg = null;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends a tip entry of the given type. The transfer channel id is set only for type "222".
     * Any queueType other than "0" first removes the queue entries.
     */
    private void addQueueStatusMsg(String messageText, String queueType, String msgType, String channelId) {
        MsgEntity queueResMsg = new MsgEntity();

        queueResMsg.setMsgType(msgType);
        queueResMsg.setMsgDirect(0);
        queueResMsg.setMsgContent(messageText);
        queueResMsg.setMsgTime(DataUtils.getStepMessageTime());
        if(msgType.equals("222")){
            queueResMsg.setTransferChannelId(channelId);
        }
        if (!"0".equals(queueType)) {// 移除排队的信息
            clearQueueMeg(false);
        }

        mMsgList.add(queueResMsg);
        notifyDataSetChanged();
        jumpToBottom(lastMsgIsShow());
    }


    @Override
    public void back() {
        hideKeyboard();
        if (mPresenter != null && mPresenter.isNeedContinueQueue(mConversation)) {
            showConfirmQueueDialog();
        } else {
            doBack();
        }
    }

    /**
     * Item 4 (evaluation) follows the stored can-evaluate flag of the channel and contact.
     */
    private void updateEvaluationButton() {
        if (mConversation != null) {
            boolean canEva = DataBaseManager.queryCanEvaluation(that, mConversation.getChannelId(), mConversation.getContactId());
            mBottomView.getMoreChatItemMgr().setItemEnable(4, canEva);
        }
    }

    /**
     * 添加评价页面信息
     *
     * @param fromServer 是否是服务端通知的评价
     */
    private void showEvaluationView(boolean fromServer) {
        if (mConversation == null || mMsgList == null || mUserInfo == null) {
            return;
        }
        if (fromServer) {
            mBottomView.getMoreChatItemMgr().setItemEnable(4, true);
            DataBaseManager.updateEvaluation(that, mConversation.getChannelId(), mConversation.getContactId(), "1", null);
        }
        // 先删除上一次测评消息，重新生成
        MessageUtils.deleteEvaluation(mMsgList);
        onTouchDown();
        MsgEntity evaEntity = ChatUtils.createMessage(mConversation, "", mUserInfo.custNum, fromServer ? 1 : 0, "102", DataUtils.getStepMessageTime());
        // 添加测评消息到当前消息集合
        mMsgList.add(evaEntity);
        jumpToBottom(true);
    }

    /**
     * 测评完的上传，保存数据库
     *
     * @param evaEntity
     */
    @Override
    public void handleEvaluateResult(boolean resultSuccess, EvaluationEntity evaEntity) {
        if (resultSuccess) {
            DataBaseManager.updateHasEvaluationState(that, mConversation.getChannelId(),
                    mConversation.getContactId(), evaEntity, 1);

            boolean hasEvaluation = DataBaseManager.queryMessageByMsgTypeAndChatId(that, "227", mConversation.getChatId());

            //先删除评价消息，保证只有最后一条评价消息
            DataBaseManager.deleteEvaluationMsgByChannelId(that, mConversation.getChannelId());
            MessageUtils.deleteEvaluation(mMsgList);
            //生成新的评价消息
            MsgEntity evaluateSuccessMsg = MessageUtils.getEvaluateSuccessMsg(mConversation, hasEvaluation);
            DataBaseManager.insertMessage(that, evaluateSuccessMsg);
            mMsgList.add(evaluateSuccessMsg);
            jumpToBottom(lastMsgIsShow());

            // 评价完后自动发送评价完毕消息
            sendMessage(4, "106", null, "");
        } else {
            // 重置测评情况
            DataBaseManager.updateEvaluation(that, mConversation.getChannelId(),
                    mConversation.getContactId(), "1", evaEntity);
        }
    }

    /**
     * 会话创建后重置评价状态
     */
    protected void handleEvaluationWhenChatCreate() {
        if(mConversation == null ){
            return;
        }
        if(mBottomView != null && mBottomView.getMoreChatItemMgr() != null){
            mBottomView.getMoreChatItemMgr().setItemEnable(4, true);
        }
        DataBaseManager.updateHasEvaluationState(that, mConversation.getChannelId(), mConversation.getContactId(), new EvaluationEntity(), 0);
        DataBaseManager.deleteEvaluationMsgByChannelId(that, mConversation.getChannelId());
        MessageUtils.deleteEvaluation(mMsgList);
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示客户收到的新消息
     *
     * @param receive
     */
    private void handleNewMessage(ReceiveMsgEvent receive) {
        MsgEntity msgEntity = receive.getMsgEntity();
        // 客服收到的消息
        SuningLog.i(TAG, "fun#handleNewMessage--Customer New Message:" + msgEntity.toString());
        String chatID = msgEntity.getChatId(); // 收到客服新消息时所属会话的chatID
        String to = msgEntity.getContactNo(); // 收到消息的headerContacterNo
        String channelId = msgEntity.getChannelId();
        boolean removeChannelNavigationViewMsgFlag = true;
        boolean isSameChannel = true;
        if (TextUtils.isEmpty(msgEntity.getChannelId()) || !msgEntity.getChannelId().equals(mConversation.getChannelId())) { //不是同通道会话的消息
            SuningLog.w(TAG, "fun#handleNewMessage--Difference Conversation  new ChannelId:"
                    + msgEntity.getChannelId() + "-old ChannelId:" + mConversation.getChannelId());
            isSameChannel = false;
        }

        // A "204" entry is shown only once per list and only for this channel; an empty text gets
        // a fixed default.
        if ("204".equals(msgEntity.getMsgType())){
            if(!hasStartTransferMsg() && mConversation.getChannelId() != null && mConversation.getChannelId().equals(msgEntity.getChannelId())){
                if(TextUtils.isEmpty(msgEntity.getMsgContent())){
                    msgEntity.setMsgContent("正在为您转接中，您可以继续和当前客服唠嗑");
                }
                mMsgList.add(msgEntity);
                startIndex++;
                notifyDataSetChanged();
            }
            return;
        } else if ("104".equals(msgEntity.getMsgType())) { //转接
            isTipRebortBeyond = false;
            isTipRebortOnLine = false;
            // A "104" from another channel switches the screen to that channel; one from this
            // channel takes over the new chat ids and marks messages read.
            if(!isSameChannel){
                differenceChannelTransfer(chatID,to,channelId);
            }else{

                mConversation.setChatId(chatID);
                mConversation.setContactId(to);
                mConversation.setContactNo(to);

                deleteEvaluationMsg(mMsgList);

                TaskManager.execute(new ReadedMsgVersionRunnable(that, mConversation, 0, YunxinChatConfig.getInstance(that).getUserInfo()));

                // Flag 1 appends the message after clearing the queue entries; otherwise the list
                // is re-sorted by time so the entry lands in order.
                if (msgEntity.getExistDbFlag() == 1) {
                    clearQueueMeg(true);
                    startIndex++;
                    mMsgList.add(msgEntity);
                    jumpToBottom(lastMsgIsShow());
                } else { //同通道转接
                    Collections.sort(mMsgList, new Comparator<MsgEntity>() {
                        @Override
                        public int compare(MsgEntity lhs, MsgEntity rhs) {
                            return Long.valueOf(lhs.getMsgTime()).compareTo(Long.valueOf(rhs.getMsgTime()));
                        }
                    });
                    notifyDataSetChanged();
                }
            }
            hideRobotTransferDialog();
            SuningLog.i(TAG, "fun#handleNewMessage--Trancation Conversation");
            return;
        }else{
            if(!isSameChannel){
                return;
            }
        }
        // Messages for which isXiaoBingMsg is true do not overwrite the chat and contact ids.
        if (!MessageUtils.isXiaoBingMsg(msgEntity)){
            mConversation.setChatId(chatID);
            mConversation.setContactId(to); // 重新设置会话contaterId
            mConversation.setContactNo(to); // 重新设置会话contaterId
        }

        MsgHasReadHelper.receiveMsgUpdateReadStateInUI(that, mMsgList, msgEntity);

        // The types listed here are handled by the last branch; of the rest, 101, 121 and 122 are
        // media, and the others are handled by specific type or shown only when marked as a tip.
        if (!"100".equals(msgEntity.getMsgType()) && !"110".equals(msgEntity.getMsgType())
                && !"105".equals(msgEntity.getMsgType()) && !"128".equals(msgEntity.getMsgType())
                && !"131".equals(msgEntity.getMsgType()) && !"140".equals(msgEntity.getMsgType())
                && !"301".equals(msgEntity.getMsgType()) && !"300".equals(msgEntity.getMsgType())
                && !"305".equals(msgEntity.getMsgType()) && !"405".equals(msgEntity.getMsgType())
                && !"408".equals(msgEntity.getMsgType()) && !"407".equals(msgEntity.getMsgType())) {
            if(!"101".equals(msgEntity.getMsgType()) && !"121".equals(msgEntity.getMsgType()) && !"122".equals(msgEntity.getMsgType())){
                if ("211".equals(msgEntity.getMsgType())) {// 留言
                    // A "211" entry with existDbFlag 0 is ignored; with flag 1 it clears the queue
                    // and the tip guards before it is shown.
                    if (msgEntity.getExistDbFlag() == 0) {
                        return;
                    }
                    clearQueueMeg(true);
                    startIndex++;
                    isTipRebortBeyond = false;
                    isTipRebortOnLine = false;

                    mMsgList.add(msgEntity);
                    jumpToBottom(lastMsgIsShow());

                } else if ("102".equals(msgEntity.getMsgType())) {// 测评
                    clearQueueMeg(true);
                    showEvaluationView(true);
                    controlBottomView();
                } else if ("103".equals(msgEntity.getMsgType())) {
                    // A non-empty "103" shows a typing title and schedules the title reset 6
                    // seconds later, replacing any earlier timer; an empty one restores the title
                    // at once.
                    removeChannelNavigationViewMsgFlag = false;
                    if (!TextUtils.isEmpty(msgEntity.getMsgContent())) {
                        mTitleView.setText("客服正在输入...");
                        mTitleView.setCompoundDrawables(null, null, null, null);
                        mTitleIcon.setVisibility(View.GONE);
                        handler.removeMessages(589847);
                        handler.sendEmptyMessageDelayed(589847,6*1000);
                    }else{
                        setChatTitle();
                    }
                } else if (1 == msgEntity.getIsShowTip()) {
                    addServerMsg(msgEntity);
                    ChatManager.getInstance().sendReadedMsgVersionConfirm(mUserInfo, msgEntity);

                    //移除会话状态定时器
                    handler.removeMessages(589847);
                    setChatTitle();

                    // A read notice goes back only for incoming messages while the host is
                    // resumed.
                    if (msgEntity.getMsgDirect() == 1 && mActivity != null&& mActivity.isMyResumed()) {
                        MsgHasReadHelper.sendReadNoticeWhenReceiveMsg(that, mUserInfo, mConversation, msgEntity);
                    }

                }
            } else {//多媒体消息的处理
                addServerMsg(msgEntity);
                ChatManager.getInstance().sendReadedMsgVersionConfirm(mUserInfo, msgEntity);

                //移除会话状态定时器
                handler.removeMessages(589847);
                setChatTitle();

                if (msgEntity.getMsgDirect() == 1 && mActivity != null&& mActivity.isMyResumed()) {
                    MsgHasReadHelper.sendReadNoticeWhenReceiveMsg(that, mUserInfo, mConversation, msgEntity);
                }
            }
        } else {

            if(MessageUtils.isOpenDialogRobotMsg(msgEntity)){ //机器人选单消息
                handleOpenDialogRobotMsg(msgEntity);
            }else{
                addServerMsg(msgEntity);
                ChatManager.getInstance().sendReadedMsgVersionConfirm(mUserInfo, msgEntity);

                //移除会话状态定时器
                handler.removeMessages(589847);
                setChatTitle();
            }

            if (msgEntity.getMsgDirect() == 1 && mActivity != null&& mActivity.isMyResumed()) {
                MsgHasReadHelper.sendReadNoticeWhenReceiveMsg(that, mUserInfo, mConversation, msgEntity);
            }
        }

        SuningLog.i(TAG, "fun#handleNewMessage removeChannelNavigationViewMsgFlag : " + removeChannelNavigationViewMsgFlag);
        if (removeChannelNavigationViewMsgFlag) {
            removeChannelNavigationViewMsg();
        }
    }

    /**
     * True if any entry in the list has type "204"; a null list gives false.
     */
    private boolean hasStartTransferMsg() {
        if(mMsgList == null){
            return false;
        }
        for(MsgEntity msgEntity:mMsgList){
            if(msgEntity != null  && "204".equals(msgEntity.getMsgType())){
                return true;
            }
        }
        return false;
    }

    /**
     * Confirms the read version, and for template "1007" opens the robot order list. The helper
     * adds entries it creates to this channel's list and sends chosen orders through sendMessage.
     */
    private void handleOpenDialogRobotMsg(MsgEntity msgEntity) {
        if(msgEntity != null && msgEntity.getRobotMsgTemplate() != null){
            ChatManager.getInstance().sendReadedMsgVersionConfirm(mUserInfo, msgEntity);
            RobotMsgTemplate robotMsgTemplate = msgEntity.getRobotMsgTemplate();
            if(robotMsgTemplate != null && "1007".equals(robotMsgTemplate.getTemplateCode())
                    && mUserInfo != null  && mConversation != null && that != null ){

                if(robotOrderListDialogHelper == null){
                    robotOrderListDialogHelper = new OrderListDialogHelper(that, new OrderListDialogHelper.OrderListDialogListener() {
                        @Override
                        public void doHideKeyboard() {
                            hideKeyboard();
                        }

                        @Override
                        public void doDisplayToast(String msg) {
                            displayToast(msg);
                        }

                        @Override
                        public void goChatFragment(OrderItemInfoDetailEntity order) {

                        }

                        @Override
                        public void createRobotEntity(MsgEntity entity) {
                            if (entity == null) {
                                return;
                            }
                            if (mConversation != null) {
                                entity.setChannelId(mConversation.getChannelId());
                            }
                            mMsgList.add(entity);
                            startIndex++;
                            notifyDataSetChanged();
                        }

                        @Override
                        public void sendMsg(int code, String orderId) {
                            sendMessage(code,orderId,null,"");
                        }
                    });
                }
                robotOrderListDialogHelper.showRobotOrders(mUserInfo.custNum,mConversation.getChatId(),robotMsgTemplate, mPresenter);
            }
        }
    }

    @Override
    public String getNavServiceCode(){
        return mNavServiceCode;
    }

    /**
     * Switches to the channel named by a transfer message. A new conversation keeps only the
     * channel id and old contact type; after 2 seconds the channel is taken from the database with
     * the new chat ids, or queried from the server if it is not stored.
     */
    private void differenceChannelTransfer(final String chatID, final String to, final String channelId) {
        isTrancation = true;
        isAddConversation = false;
        SuningLog.i(TAG, "fun#handleNewMessage--transfer Conversation");
        if (mConversation != null && mPresenter != null) {
            mPresenter.clearUnreadMessage(mConversation.getChannelId());
        }
        String contactTypeOld = "";
        if(mConversation != null && !TextUtils.isEmpty(mConversation.getContactType())){
            contactTypeOld = mConversation.getContactType();
        }

        mConversation = new ConversationEntity();
        prepareBuildChatReq();
        mConversation.setChannelId(channelId);

        if(!TextUtils.isEmpty(contactTypeOld)){
            mConversation
                    .setContactType(contactTypeOld);
        }
        mActivity.displayInnerLoadView(getString(R.string.chat_change_tip), 3);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ConversationEntity newConver = DataBaseManager.queryConversationByChannelId(that, channelId);
                if (null != newConver) {
                    newConver.setContactType(mConversation
                            .getContactType());
                    newConver.setChatId(chatID);
                    newConver.setContactId(to);
                    newConver.setContactNo(to);
                    SuningLog.i(TAG, "fun#handleNewMessage--transfer Conversation By Data: " + newConver.toString());

                    updateConversation(newConver);
                } else {
                    mConversation.setChatId(chatID);
                    mConversation.setContactId(to);
                    mConversation.setContactNo(to);
                    if (mPresenter != null) {
                        mPresenter.queryChannelInfoByGet(mUserInfo.custNum, mConversation.getChannelId(), ChatUtils.getChatResource(mComeFromPage, mChatResource),
                                mProductsInfo, mBusinessCode, mTerminalType, mPageSource, mEnterCode, mMemberSwitch, mSpecialService,mChannelBizInfoEntity);
                    }
                }
            }
        }, 2000);
    }


    /**
     * 添加服务端消息
     *
     * @param msgEntity
     */
    private void addServerMsg(MsgEntity msgEntity) {
        if (!TextUtils.isEmpty(msgEntity.getChannelId()) && msgEntity.getChannelId().equals(mConversation.getChannelId())) { // 判断是否同一会话
            if (!MessageUtils.isXiaoBingMsg(msgEntity)
                    && !"140".equals(msgEntity.getMsgType())
                    && !"141".equals(msgEntity.getMsgType())) {
                clearQueueMeg(false);
            }
            startIndex += 1;
            mMsgList.add(msgEntity);
            if(msgEntity.getReadState()!= 1){
                jumpToBottom(lastMsgIsShow());
            }else{
                jumpToBottom(true);
            }

        } else { // 非同会话消息
            SuningLog.i(TAG, "addServerMsg return:" + msgEntity.getChannelId() + "--"
                    + msgEntity.toString());
        }
    }


    /**
     * 消息状态改变（如成功，失败等...）
     *
     * @param event
     */
    private void handleMsgStatus(MessageEvent event) {
        SendMsgEvent sendMsgEvent = (SendMsgEvent) event;
        MessageUtils.setMsgStatus(mMsgList, event.getMsgId(), sendMsgEvent.getMsgStatus(),sendMsgEvent.getMsgTime());
        notifyDataSetChanged();
    }

    /**
     * A successful withdraw turns the message into type "229" unless it already is; a failure
     * shows the error text.
     */
    private void handleMsgCancelResult(MessageEvent event){
        hideInnerLoadView();
        if(event != null && event instanceof MsgCancelEvent){
            MsgCancelEvent cancelEvent = (MsgCancelEvent)event;
            String cancelMsgId = cancelEvent.getCancelMsgId();
            if(cancelEvent.isSuccess()){
                MsgEntity cancelMsg = MessageUtils.getMessageById(mMsgList,cancelMsgId);
                if (cancelMsg != null && !cancelMsg.getMsgType().equals("229")) {
                    cancelMsg.setMsgType("229");
                    notifyDataSetChanged();
                }
            }else{
                displayToast(cancelEvent.getError());
            }
        }
    }

    /**
     * 消息图片进度更新
     *
     * @param event
     */
    private void handleImageMsgProgress(MessageEvent event) {
        String msgID = event.getMsgId();
        ImageMsgEvent imagePro = (ImageMsgEvent) event;

        MessageUtils.setMsgProgress(mMsgList, msgID, imagePro.getProgress());
        notifyDataSetChanged();
    }

    /**
     * A new chat on the current channel gives the conversation its chat and user ids and resets
     * evaluation. The queue entries are cleared for any channel unless chatFlag is "3".
     */
    private void handleConversationCreate(ConversationInfoEntity conversation) {
        // 会话创建结果处理，同通道时更新会话信息
        if (mConversation != null && !TextUtils.isEmpty(conversation.getChatId())
                && !TextUtils.isEmpty(conversation.getUserId())
                && !TextUtils.isEmpty(conversation.getChannelId())
                && conversation.getChannelId().equals(mConversation.getChannelId())) {
            mConversation.setContactId(conversation.getUserId());
            mConversation.setChatId(conversation.getChatId());
            mConversation.setContactNo(conversation.getUserId());
            setCurrentConversation();
            // 设置评价按钮
            handleEvaluationWhenChatCreate();
            hideRobotTransferDialog();
        }
        SuningLog.w(TAG, "Creat Chat Finish, Clear Queue Msg");
        if(conversation != null
                && !"3".equals(conversation.getChatFlag())){
            clearQueueMeg(true);
        }
    }

    // 排队
    private void requestQueue(String chatId, String msgId, String msgType) {
        SuningLog.i(TAG, "checkServiceStatus isQueuing = " + isQueuing + " conversation = " + mConversation);
        if (isQueuing) {
            return;
        }
        isQueuing = true;
        new AppToQueueProcessor(that, handler).post(mUserInfo, mConversation, mProductsInfo, ChatUtils.getAccessSource(mComeFromPage,mIsFromFeedback), LocationUtils.getCityCode(mActivity), chatId, msgId, msgType,mIsForceSeat);
    }

    /**
     * Queue result codes: "0" offline and "4" busy register offline queuing and show one tip each;
     * "5" disabled channel; "9" non-super member; "10" risk control. Any other code re-enables
     * sending.
     */
    private void handlerAppToQueue(CommonNetResult<ChannelInfoEntity> res) {
        if (null == res) {
            return;
        }
        String code = res.getResultCode();
        SuningLog.w(TAG, "fun#handlerAppToQueue--code:" + code);
        if ("0".equals(code)) {
            isChannelDisable = false;
            new AppToOffQueueProcessor(that, handler).post(mUserInfo, mConversation,  mProductsInfo, ChatUtils.getAccessSource(mComeFromPage,mIsFromFeedback), LocationUtils.getCityCode(mActivity));
            if (isTipRebortOnLine) {
                return;
            }

            String offLineMsg = "";
            // Server text wins; an empty one falls back to the locally built tip.
            if (res.getData() != null && res.getData() instanceof ChannelInfoEntity) {
                offLineMsg = res.getData().getOfflineMsg();
            }

            if(TextUtils.isEmpty(offLineMsg)){
                offLineMsg = ChatUtils.getCustomerOfflineTip(that, mComeFromPage, mIsCStore, isSWL, mConversation);
            }

            isTipRebortOnLine = true;
            addQueueStatusMsg(offLineMsg, code, "212", null);
        } else if ("4".equals(code)) {
            isChannelDisable = false;
            new AppToOffQueueProcessor(that, handler).post(mUserInfo, mConversation,  mProductsInfo, ChatUtils.getAccessSource(mComeFromPage,mIsFromFeedback), LocationUtils.getCityCode(mActivity));
            if (isTipRebortBeyond) {
                return;
            }

            String queueStr = "";
            if (res.getData() != null && res.getData() instanceof ChannelInfoEntity) {
                queueStr = res.getData().getMessage();
            }

            if (TextUtils.isEmpty(queueStr)) {
                queueStr = ChatUtils.getCustomerBeyondTip(that, mComeFromPage, mIsCStore, isSWL, mConversation);
            }
            isTipRebortBeyond = true;
            addQueueStatusMsg(queueStr, code, "225", null);
        } else if ("5".equals(code)) {
            isChannelDisable = true;

            if (res.getData() != null && res.getData() instanceof ChannelInfoEntity) {
                ChannelInfoEntity channelInfo = res.getData();
                SuningLog.w(TAG, "fun#handlerAppToQueue--channelInfo:" + channelInfo );
                // A transfer id other than "0" posts the switch for 3 seconds later; the tip is
                // added only once per transfer.
                if (!TextUtils.isEmpty(channelInfo.getTransferChannelId()) && !"0".equals(channelInfo.getTransferChannelId())) {
                    String tipMsg;
                    if(!TextUtils.isEmpty(channelInfo.getDisabledMsg())){
                        tipMsg = channelInfo.getDisabledMsg();
                    }else{
                        tipMsg = "由于业务调整，此通道已不再使用，将为您转接新的客服，请耐心等待。";
                    }
                    isTipRebortBeyond = true;
                    if (!isTrancation) {
                        isTrancation = true;
                        addQueueStatusMsg(tipMsg, code, "213", channelInfo.getTransferChannelId());
                    }
                    Message msg = new Message();
                    msg.what = 589849;
                    msg.obj = channelInfo.getTransferChannelId();
                    handler.sendMessageDelayed(msg,3000);
                } else {
                    isTipRebortBeyond = true;
                    String tipMsg;
                    if(!TextUtils.isEmpty(channelInfo.getDisabledMsg())){
                        tipMsg = channelInfo.getDisabledMsg();
                    }else{
                        tipMsg = "由于业务调整，此通道已不再使用，请您谅解。";
                    }
                    addQueueStatusMsg(tipMsg, code, "213", channelInfo.getTransferChannelId());
                }
            }
        } else if ("9".equals(code)) {
            isChannelDisable = true;
            isTipRebortBeyond = true;

            if (res.getData() != null && res.getData() instanceof ChannelInfoEntity) {
                ChannelInfoEntity channelInfo = res.getData();
                String tip;
                if(!TextUtils.isEmpty(channelInfo.getNotSuperTip())){
                    tip = channelInfo.getNotSuperTip();
                }else{
                    tip = "亲爱的会员您好，该客服为VIP/SUPER专属客服，正为您转接普通会员客服,请确认";
                }
                addQueueStatusMsg(tip, code, "233", null);
            }
        } else if ("10".equals(code)) {
           String tip;
            if (res.getData() != null && res.getData() instanceof ChannelInfoEntity) {
                ChannelInfoEntity channelInfo = res.getData();
                String identityId = channelInfo.getIdentityId();
                // Identity "0" or "3" disables the channel and transfers; "1" or "2" asks the
                // server for other channels. Any other identity does nothing.
                if("0".equals(identityId) || "3".equals(identityId)){//拉黑
                    isChannelDisable = true;
                    if(!TextUtils.isEmpty(channelInfo.getRiskMsg())){
                        tip = channelInfo.getRiskMsg();
                    }else{
                        tip = "亲爱的会员您好，当前会话已失效，将为您转接新的客服。";
                    }
                    if (!isTrancation) {
                        isTrancation = true;
                        addQueueStatusMsg(tip, code, "213", channelInfo.getTransferChannelId());
                    }
                    Message msg = new Message();
                    msg.what = 589849;
                    msg.obj = channelInfo.getTransferChannelId();
                    handler.sendMessageDelayed(msg,3000);
                }else if("1".equals(identityId) || "2".equals(identityId)){//囚禁 未实名
                    if (!TextUtils.isEmpty(channelInfo.getRiskMsg())) {
                        tip = channelInfo.getRiskMsg();
                    } else {
                        tip = "亲爱的会员您好，当前会话已失效，您可以选择以下业务进行咨询。";
                    }
                    getNewChannelList(tip);
                }

            }
        }else {
            isChannelDisable = false;
            SuningLog.i(TAG, "Queue Result ,code = " + code);
        }
    }

    /**
     * 清除排队信息
     */
    private void clearQueueMeg(boolean isRefresh) {
        SuningLog.i(TAG, "clearQueueMeg");
        if (mUserInfo == null || TextUtils.isEmpty(mUserInfo.custNum)) {
            return;
        }
        // 前端移除210信息
        MessageUtils.deleteMsgByMsgType(mMsgList, "210");
        if (isRefresh) {
            notifyDataSetChanged();
        }

        // 移除记录的消息
        String queueKey = YunxinPreferenceUtil.getMsgKey(mUserInfo.custNum, mConversation.getChannelId(), "queue");
        String keyLine = YunxinPreferenceUtil.getQueueMsgKey(mUserInfo.custNum, mConversation.getChannelId(), "chat_lineup");
        YunxinPreferenceUtil.clearQueueMsg(that, queueKey, keyLine);
    }

    /**
     * 更新排队消息
     */
    private void handlerQueuePosition(boolean isCache) {
        String[] queueInfo = ChatUtils.getQueueInfo(that, mUserInfo, mConversation, isCache, mMsgList);
        if (queueInfo == null || queueInfo.length < 3) {
            return;
        }
        MsgEntity queueMsg = new MsgEntity();
        queueMsg.setMsgType("210");
        queueMsg.setMsgContent(queueInfo[2]);
        queueMsg.setMsgTime(DataUtils.parseTimeToLong(queueInfo[1]));

        boolean isHave = MessageUtils.hasDirectMsgByMsgType(mMsgList, "210");

        if (isHave || isCache) {// 如果已有排队消息先删，再插入最新
            MessageUtils.deleteMsgByMsgType(mMsgList, "210");
            ChatUtils.resortQueueMsg(mMsgList, queueMsg);
        } else {
            mMsgList.add(queueMsg);
        }
        notifyDataSetChanged();

        // Only live updates scroll, and only when the end is visible.
        if (!isCache) {
            jumpToBottom(lastMsgIsShow());

        }
    }

    @Override
    public void onRefresh() {
        // Waits one second before loading the older page and re-placing the queue entry, then ends
        // the pull.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getMsgDataList(true);
                handlerQueuePosition(true);
                xListView.stopRefresh();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onTouchDown() {
        super.onTouchDown();
    }


    /**
     * @param isAddHisMsg 是否是下拉刷新时追加之前的消息
     * @return 查询到的消息条数，查询失败返回-1
     */
    private int getMsgDataList(boolean isAddHisMsg) {
        if(!mIsTalk){
            return -1;
        }

        List<MsgEntity> msgList = queryDBHistoryMsgByChannelId(that, startIndex);

        if (mMsgList == null || msgList == null) {// 查询DB失败
            return -1;
        }
        startIndex += msgList.size();
        if (msgList.size() > 0) {// 如果拿到的DB消息大于0
            deleteEvaluationMsg(msgList);
            if (isAddHisMsg) {
                MessageUtils.deleteMsgByMsgType(mMsgList, "214");
                mMsgList.addAll(0, msgList);
                notifyDataSetChanged();
                int size = msgList.size();
                // min(size, 30) keeps the view on the same message: 30 new entries select position
                // 30, 12 select 12.
                final int currentIndex = size - 30 >= 0 ? 30 : size;
                xListView.setSelection(currentIndex);
                xListView.setSelected(true);
            } else {
                mMsgList.addAll(msgList);
                addGoodsMsg();
                // 更新ui在底部
                jumpToBottom(true);
                TaskManager.execute(new ReadedMsgVersionRunnable(that, mConversation, 0,YunxinChatConfig.getInstance(that).getUserInfo()));
            }
            return msgList.size();
        } else {
            if (isAddHisMsg) {
                listViewAddNoMsgTip();
            } else {
                addGoodsMsg();
                addWelcomeMessage();
            }
            notifyDataSetChanged();
            return 0;
        }
    }

    /**
     * If the newest loaded message is over 24 hours old, the evaluation entries and flag are
     * removed and item 4 is disabled.
     */
    private void deleteEvaluationMsg(List<MsgEntity> msgList) {
        if (msgList == null || msgList.size() == 0) {
            return;
        }
        // 最后一条消息已超过24小时，删除评价消息
        boolean isEvaluationMsg;
        long lastTime = msgList.get(msgList.size() - 1).getMsgTime();
        isEvaluationMsg = DataUtils.isMsgTime24HoursLater(that, lastTime);

        if (isEvaluationMsg) {
            if (null != mConversation) {
                DataBaseManager.deleteEvaluationMsgByChannelId(that, mConversation.getChannelId());
                DataBaseManager.updateEvaluation(that, mConversation.getChannelId(), mConversation.getContactId(), "0", null);
            }
            MessageUtils.deleteEvaluation(msgList);
            mBottomView.getMoreChatItemMgr().setItemEnable(4, false);
        }
    }

    /**
     * Adds the goods or order card; for order consulting with the switch on, the order details are
     * also requested.
     */
    private void addGoodsMsg() {
        ChatUtils.chatAddGoodsOrder(isTrancation, mMsgList, this.mProductsInfo, mComeFromPage);
        if ("orderconsult".equals(mComeFromPage) && YxSwitchManager.getInstance().getNeedShowOrderListSwitch(that)){
            if(mPresenter != null && mProductsInfo != null && !TextUtils.isEmpty(mProductsInfo.getOr())){
                mPresenter.getOrderCardDetailByCode(that,mProductsInfo.getOr());
            }
        }
    }

    /**
     * Only a result for the same order updates price, time, status and image, and the type "216"
     * card is refreshed.
     */
    @Override
    public void updateGoodsOrderMsg(ProductsInfoEntity productsInfoEntity){
        if(productsInfoEntity == null || mProductsInfo == null){
            return;
        }
        if (!TextUtils.isEmpty(productsInfoEntity.getOr()) && productsInfoEntity.getOr().equals(mProductsInfo.getOr())) {
            mProductsInfo.setOrPrice(productsInfoEntity.getOrPrice());
            mProductsInfo.setOrTime(productsInfoEntity.getOrTime());
            mProductsInfo.setOrStatus(productsInfoEntity.getOrStatus());
            mProductsInfo.setOrUrl(productsInfoEntity.getOrUrl());
            MsgEntity entity = MessageUtils.getMsgByMsgType(mMsgList,"216");
            if(entity != null){
                entity.setProductsInfo(mProductsInfo);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Needs both an activity and a channel id; returns up to 30 entries from startIndex, reversed,
     * with the contact logo as header.
     */
    public List<MsgEntity> queryDBHistoryMsgByChannelId(Activity that, int startIndex) {
        if (that == null || mConversation == null) {
            SuningLog.w(TAG, "conversation is null!");
            return null;
        }
        if (TextUtils.isEmpty(mConversation.getChannelId())) {
            SuningLog.w(TAG, "Query DBHistoryMsg ChannelId is null!");
            return null;
        }

        SuningLog.i(TAG, "fun#getMsgDataList query DBHistoryMsg ChannelId:" + mConversation.getChannelId());
        List<MsgEntity> msgList = DataBaseManager.queryMessage(that, mConversation.getChannelId(), startIndex, 30);
        if (msgList != null) {
            Collections.reverse(msgList);
        }
        MessageUtils.updateMsgHeaderUrl(msgList,mConversation.getContactUrl());
        return msgList;
    }

    /**
     * 退回到指定会话
     */
    private void backToConversation() {
        prepareBuildChatReq();
        isTipRebortBeyond = false;
        isTipRebortOnLine = false;
        isItemOnClick = false;
        isAddConversation = false;
        if (mConversation != null && mPresenter != null) {
            mPresenter.clearUnreadMessage(mConversation.getChannelId());
        }
        mConversation = mOldConversation;
        updateConversation(mConversation);
    }

    /**
     * 重发消息
     */
    @Override
    public void onResendMessage(int pos, MsgEntity msgEntity) {
        if (pos < 0 || pos > (mMsgList.size() - 1)) {
            return;
        }
        MsgEntity cmeResend = mMsgList.get(pos);
        if("122".equals(cmeResend.getMsgType()) && !YunXinSwitch.getConfigVideoVoiceSwitch(that)){
            SuningLog.i(TAG, "_fun#resendMessage:is need video disable");
            displayToast("小视频业务暂时关闭,无法发送");
            return;
        }else if("121".equals(cmeResend.getMsgType()) && !YunXinSwitch.getConfigVideoVoiceSwitch(that)){
            SuningLog.i(TAG, "_fun#resendMessage:is need voice disable");
            displayToast("语音业务暂时关闭,无法发送");
            return;
        }
        cmeResend.setMsgTime(DataUtils.getStepMessageTime());
        cmeResend.setChatId(mConversation.getChatId());
        cmeResend.setTo(mConversation.getContactId());
        cmeResend.setCompanyId(mConversation.getCompanyID());
        cmeResend.setProgress(0);// 消息进度初始化为0

        mMsgList.remove(cmeResend);
        mMsgList.add(cmeResend);
        notifyDataSetChanged();
        Boolean isGoodsUrl = GoodsUrlUtil.checkIsGoodsUrl(cmeResend
                .getMsgContent());
        // 更新消息列表状态为发送中
        MessageUtils.setMsgStatus(mMsgList, cmeResend.getMsgId(), 1, 0L);
        notifyDataSetChanged();
        // Goods links are resent as code 3 and the stored copy is updated.
        if (isGoodsUrl) {// 如果是商品url走新的协议
            sendMessage(3, cmeResend.getMsgId(), null, cmeResend.getMsgContent());
            DataBaseManager.updateMessage(that, cmeResend);
        } else if ("100".equals(cmeResend.getMsgType())||"300".equals(cmeResend.getMsgType())) {
            ChatManager.getInstance().resendTextMessage(mConversation,cmeResend);
        } else if ("101".equals(cmeResend.getMsgType())||
                "122".equals(cmeResend.getMsgType()) ||
                "121".equals(cmeResend.getMsgType())) {

            ChatManager.getInstance().resendImageMessage(mConversation,cmeResend);
        } else {
            ChatManager.getInstance().resendTextMessage(mConversation,cmeResend);
        }
    }

    /**
     * 发送商品Url
     *
     * @param url
     */
    @Override
    public void sendGoodsLinkMsg(String url) {
        if(isChannelDisable){
            displayToast("无法联系当前客服");
        }else{
            sendMessage(2, "", null, url);
        }
    }

    /**
     * Marks the entry read and lowers the unread count only for entries that were unread; the
     * count never goes below 0.
     */
    @Override
    public void calculationUnReadMessage(int position) {
        SuningLog.i(TAG, "mCurrentUnreadMsgNum = " + mCurrentUnreadMsgNum);
        if (position < 0 || position > (mMsgList.size() - 1)) {
            return;
        }
        int readStatus = mMsgList.get(position).getReadState();
        mMsgList.get(position).setReadState(1);
        if (readStatus == 0) { // 如果当前消息没有阅读过则需处理,否则不处理
            mCurrentUnreadMsgNum--;
            if (mCurrentUnreadMsgNum < 0) {
                mCurrentUnreadMsgNum = 0;
            }
            changeUnReadMessageNum(mCurrentUnreadMsgNum);
        }
    }

    @Override
    public void changeToTransferOtherChannel(String transferChannelId) {
        changeToTransferOtherChannel(transferChannelId,true);
    }

    /**
     * Does nothing for an empty id or the current channel. Otherwise it clears the guards, starts
     * a new conversation for the target channel and loads it, after 2 seconds when animated or at
     * once otherwise.
     */
    @Override
    public void changeToTransferOtherChannel(final String transferChannelId,boolean hasAnimation){
        SuningLog.i(TAG, "_fun#changeToTransferOtherChannel:transferChannelId = " + transferChannelId);
        if (!TextUtils.isEmpty(transferChannelId)) {
            if(transferChannelId.equals(mConversation.getChannelId())){
                return;
            }
            isTipRebortBeyond = false;
            isTipRebortOnLine = false;
            isTrancation = false;
            isAddConversation = false;
            isChannelChanged = true;
            if (mConversation != null && mPresenter != null) {
                mPresenter.clearUnreadMessage(mConversation.getChannelId());
            }
            mConversation = new ConversationEntity();
            prepareBuildChatReq();
            mConversation.setChannelId(transferChannelId);
            mActivity.displayInnerLoadView(getString(R.string.chat_change_tip), 3);
            if (hasAnimation) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startTransferChannel(transferChannelId);
                    }
                }, 2000);
            }else{
                startTransferChannel(transferChannelId);
            }
        }
    }

    /**
     * A stored channel is used at once with the current contact type; otherwise channel data is
     * queried from the server.
     */
    private void startTransferChannel(String transferChannelId) {
        ConversationEntity newConver = DataBaseManager.queryConversationByChannelId(that, transferChannelId);

        if (null != newConver) {
            isChannelDisable = false;
            newConver.setContactType(mConversation.getContactType());
            updateConversation(newConver);
        } else {
            if(mPresenter != null){
                mPresenter.queryChannelInfoByGet(mUserInfo.custNum, mConversation.getChannelId(), ChatUtils.getChatResource(mComeFromPage, mChatResource),
                        mProductsInfo, mBusinessCode, mTerminalType, mPageSource, mEnterCode, mMemberSwitch, mSpecialService,mChannelBizInfoEntity);
            }
        }
    }

    /**
     * Assumes the host implements IChatActivityHandleFragment.
     */
    @Override
    public void changeToSelectChannel() {
        //切换页面到窗口选择
        ((IChatActivityHandleFragment)mActivity).showSelectChannelFragment();
    }

    /**
     * Zero or less hides the new-message marker and resets the saved position; a positive count
     * shows it.
     */
    private void changeUnReadMessageNum(int num) {
        SuningLog.i(TAG, "fun#changeUnReadMessageNum--num = " + num);
        if (num <= 0) { // 未读消息数小于等于0时不显示UI
            if (mPresenter != null) {
                mPresenter.setJudgeMsgIsRead(false);
            }
            listSelection = 0; // 此处重置新消息条数位置
            hideNewMsgView();
            notifyDataSetChanged();
            return;
        }
        if (mPresenter != null) {
            mPresenter.setJudgeMsgIsRead(true);
        }
        showNewMsgView(num);
    }

    /**
     * true scrolls to the end and marks everything read. false counts one more unread message and
     * keeps the first hidden position the first time.
     */
    private void jumpToBottom(boolean isupdate) {
        // 滚动到底部的消息
        SuningLog.i(TAG, "fun#jumpToBottom--is Jump To Bottom : " + isupdate);
        if (isupdate) {
            listSelection = mAdapter.getCount();
            if (mPresenter != null) {
                mPresenter.setJudgeMsgIsRead(false);
            }
            int size = mMsgList.size();
            if (size > 0 && mMsgList.get(size - 1) != null) { //最后一条消息设为已读
                mMsgList.get(size - 1).setReadState(1);
            }
            mCurrentUnreadMsgNum = 0; // 此处重置新消息条数
            hideNewMsgView();
            notifyDataSetChanged();
            notifyToBottom();

            xListView.setSelected(true);
            xListView.invalidate();
            listSelection = 0;
        } else {
            mCurrentUnreadMsgNum += 1;
            changeUnReadMessageNum(mCurrentUnreadMsgNum);
            if (listSelection == 0) {
                listSelection = xListView.getLastVisiblePosition();
            }
            notifyDataSetChanged();
            xListView.invalidate();
        }
    }

    // 返回时，是否需要继续排队
    private void showConfirmQueueDialog() {
        if (mActivity == null || mActivity.isFinishing() || !isResumed()) {
            return;
        }
        mActivity.displayChatAlertMessage("需要后台为您排队吗？", "放弃", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (null != mPresenter) {
                    mPresenter.confirmContinueQueue(mConversation, false, mProductsInfo,ChatUtils.getAccessSource(mComeFromPage,mIsFromFeedback));
                }
                doBack();

            }
        }, "排队", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mPresenter) {
                    mPresenter.confirmContinueQueue(mConversation, true, mProductsInfo, ChatUtils.getAccessSource(mComeFromPage,mIsFromFeedback));
                }
                doBack();
            }
        });
    }

    @Override
    public void sendSuggestQuestion(String question) {
        sendMessage(0, question, null, "");
    }

    /**
     * Sends the assignment flag for the conversation to the offline processor.
     */
    @Override
    public void assignServerTag(boolean assignFlag) {
        new AppToOfflineProcessor(that, handler).post(mConversation, assignFlag);
    }

    /**
     * 查询order和渠道信息
     */
    private void handlerChannelNavigationViewForOrderCode() {
        String orderCode = "";
        if (mActivity != null && mActivity.getIntent() != null) {
            orderCode = mActivity.getIntent().getStringExtra("orderCode");
        }
        if (!hasOrder && TextUtils.isEmpty(orderCode) && mUserInfo != null && mActivity != null && !mActivity.isFinishing()) {
            new QueryCrmOrderListByCustNumProcessor(mActivity, handler).get(mUserInfo.custNum, "", "1");
        } else {
            handlerChannelNavigationViewForSupplier();
            hasOrder = true;
        }
    }

    /**
     * The "default" entry without a chat id shows the list once, using display type "1". Suppliers
     * go through the super check; non-C-store contacts with navigation "1" outside a channel entry
     * get the normal list; all others skip it.
     */
    private void handlerChannelNavigationViewForSupplier() {
        if (comeFromDefault() && mChannelBizInfoEntity != null && TextUtils.isEmpty(mChannelBizInfoEntity.getChatId()) && mChannelBizInfoEntity.isMessageCenterChannelList()) {
            mChannelBizInfoEntity.setMessageCenterChannelList(false);
            showChannelNavigationView("1");//走会话列表入口
        } else {
            if (isSupplier()) {
                handlerChannelNavigationViewForSuper();
            } else if (!isCStore() && "1".equals(mConversation.getBusinessNavSwitch()) && !mIsFromChannel) {
                showChannelNavigationView();
            } else {
                handlerChannelNavigationViewEnd();
            }
        }
    }

    /**
     * Super members are asked for the super channel's list; VIP members without it skip
     * navigation.
     */
    private void handlerChannelNavigationViewForSuper() {
        if (mChannelBizInfoEntity != null && mChannelBizInfoEntity.getCustomerInfoEntity() != null
                && "1".equals(mChannelBizInfoEntity.getCustomerInfoEntity().getSuperStats()) && mConversation != null
                && !TextUtils.isEmpty(mConversation.getChannelId()) && that != null && NetworkUtil.isNetworkAvailable(that)
                && mProductsInfo != null) {
            new NewChannelInfoQueryByIDProcessor(that, handler,mChannelBizInfoEntity).setChannelNavigationFlag(true).post(mUserInfo.custNum, mConversation.getSuperChannelId());
        } else {
            if (isVipUser()) {
                handlerChannelNavigationViewEnd();
            } else {
                showChannelNavigationView();
            }
        }
    }

    /**
     * 显示通道导航栏UI消息
     */
    private void showChannelNavigationView() {
        // Normal talk uses an empty display type; navigation-only mode uses "1".
        showChannelNavigationView(mIsTalk ? "" : "1");
    }

    private void showChannelNavigationView(String displayType) {
        // The && parts bind tighter than ||: an entry is built when the channel has items, or
        // always in navigation-only mode. Both paths go on to the robot first load.
        if (mChannelBizInfoEntity != null && mChannelBizInfoEntity.getChannelInfoEntity() != null
                && mChannelBizInfoEntity.getChannelInfoEntity().getChannelItemList() != null
                && !mChannelBizInfoEntity.getChannelInfoEntity().getChannelItemList().isEmpty() || !isNormalTalk()) {
            if (mChannelBizInfoEntity != null && mConversation != null && mUserInfo != null && !TextUtils.isEmpty(mUserInfo.custNum)) {
                mChannelNavigationViewMsg = ChatUtils.createChannelNavigationViewMessage(mConversation, mChannelBizInfoEntity, mUserInfo.custNum, displayType, defaultChannelName, defaultChannelId);
                mMsgList.add(mChannelNavigationViewMsg);
                notifyDataSetChanged();
            }
            handlerChannelNavigationViewEnd();
        } else {
            handlerChannelNavigationViewEnd();
        }
    }

    private void handlerChannelNavigationViewEnd() {
        doRobotFirstLoad();
    }

    /**
     * 黑名单风控拉黑，获取新的售后通道
     */
    private void getNewChannelList(String tip) {
        if (mActivity != null) {
            String orderNo = "";
            String custNo = YXUserService.getInstance().getUserId();
            if (mProductsInfo != null) {
                orderNo = mProductsInfo.getOr();
            }
            if (!TextUtils.isEmpty(custNo)) {
                mActivity.displayInnerLoadView();
                GetNewNavChannelProcessor processor = new GetNewNavChannelProcessor(mActivity, handler, tip);
                processor.get(orderNo, custNo);
            }
        }
    }

    /**
     * Returns gid only for channel type "2" or a super member, and only if vendorCode is empty or
     * ten zeros; vendor "V1" gives an empty result.
     */
    @Override
    public String getNeededChannelId(String gid, String vendorCode) {
        mIsQueryChannel = true;
        if (mConversation == null) {
            return "";
        }
        if (!("2".equals(mConversation.getChannelType())
                || isSuper
                || isSuper())
                || !TextUtils.isEmpty(vendorCode)
                && !"0000000000".equals(vendorCode)) {
            return "";
        }

        return gid;
    }

    /**
     * @return 是否是供应商客服
     */
    private boolean isSupplier() {
        return mConversation != null && !TextUtils.isEmpty(mConversation.getContactType())
                && "3".equals(mConversation.getContactType());
    }

    /**
     * @return 是否是c店客服
     */
    private boolean isCStore() {
        return mConversation != null && !TextUtils
                .isEmpty(mConversation.getContactType()) && "2".equals(mConversation.getContactType());
    }

    /**
     * An empty list reports failure, one channel opens it directly, and several become a
     * navigation entry with the server tip.
     */
    private void handNewNavListInfo(ChannelNavEntity channelNavEntity) {
        if (channelNavEntity == null) {
            return;
        }
        List<ChannelItemEntity> mChannelList = channelNavEntity.getChannelItemList();
        int size = mChannelList.size();
        if (size == 0) {
            Message msg = Message.obtain();
            msg.what = 458836;
            handler.sendMessage(msg);
        } else if (size == 1) {
            directToChat(mChannelList.get(0).getChannelId());
        } else {
            if (mChannelBizInfoEntity == null) {
                mChannelBizInfoEntity = new ChannelBizInfoEntity();
            }
            if (mChannelBizInfoEntity.getChannelInfoEntity() == null) {
                mChannelBizInfoEntity.setChannelInfoEntity(new ChannelInfoEntity());
            }

            mChannelBizInfoEntity.getChannelInfoEntity().setChannelItemList(mChannelList);

            MsgEntity specialChannelNavigationViewMsg = ChatUtils.createChannelNavigationViewMessage(mConversation, mChannelBizInfoEntity, mUserInfo.custNum, "1", defaultChannelName, defaultChannelId);
            specialChannelNavigationViewMsg.setChannelNavigationTips(channelNavEntity.getTip());
            mMsgList.add(specialChannelNavigationViewMsg);
            notifyDataSetChanged();
        }
    }

    /**
     * Needs a network. Without a listener, a successful "140" reply is shown and stored, or opens
     * the order dialog; anything else shows the failure toast.
     */
    private void sendRobotCommand(RobotMsgTemplate.Command command,OnRobotResultListener listener) {
        if (NetworkUtil.isNetworkAvailable(that)) {
            if(listener == null){
                listener = new OnRobotResultListener() {
                    @Override
                    public void onResult(RobotServiceMsgTemplate result, boolean success, MsgEntity entity) {
                        if (success && entity != null && "140".equals(entity.getMsgType()) && entity.getRobotMsgTemplate() != null) {
                            if(MessageUtils.isOpenDialogRobotMsg(entity)){
                                handleOpenDialogRobotMsg(entity);
                            }else{
                                mMsgList.add(entity);
                                notifyDataSetChanged();
                                DataBaseManager.insertMessage(that, entity);
                            }
                        } else {
                            handler.sendEmptyMessage(HANDLER_ROBOT_COMMAND_FAILED);
                        }
                    }
                };
            }
            if(that != null && mConversation != null) {
                new RobotCommandProcessor(that, listener).post(command, mConversation.getChannelId());
            }

        } else {
            displayToast("网络连接失败，请检查网络设置");
        }
    }

    /**
     * 小冰首次加载
     */
    private void doRobotFirstLoad(){
        if (that == null || mUserInfo == null || mConversation == null
                || mActivity == null || !mActivity.isLogin()
                || isTrancation || TextUtils.isEmpty(mConversation.getChannelId()) || TextUtils.isEmpty(mUserInfo.custNum)) {
            hideInnerLoadView();
            return;
        }
        //后台控制查询小冰功能、业务开关
        if(YxSwitchManager.getInstance().isNewRobotSwitchClosed(that)){
            hideInnerLoadView();
            return;
        }

        String lastRobotFirstUpdateKey = YunxinPreferenceUtil.getQueueMsgKey(mUserInfo.custNum, mConversation.getChannelId(), "robot_first_load");
        long lastRobotFirstUpdate = YunxinPreferenceUtil.getLastRobotFirstUpdate(that, lastRobotFirstUpdateKey);
        //已拉取过且未超过半小时，不再重新拉取
        if (DataBaseManager.existMessageByMsgId(that, lastRobotFirstUpdateKey) && DataUtils.isInHalfHour(lastRobotFirstUpdate) ) {
            hideInnerLoadView();
            showLabel();
            return;
        }

        if(NetworkUtil.isNetworkAvailable(that)){
            String orderId = mProductsInfo != null && !TextUtils.isEmpty(mProductsInfo.getOr()) ? mProductsInfo.getOr() : "";
            new RobotFirstLoadProcessor(that, new RobotFirstLoadProcessor.OnRobotFirstLoadListener() {
                @Override
                public void onResult(RobotFirstLoadResult result, boolean success, MsgEntity entity) {
                    hideInnerLoadView();
                    // Skipped on the "default" entry once 458837 has cleared
                    // pullRobotFirstMessage.
                    boolean notHandleFirstMsg = comeFromDefault() && !pullRobotFirstMessage;
                    if (success && entity != null && !notHandleFirstMsg) {
                        MessageUtils.deleteMsgByMsgId(mMsgList, lastRobotFirstUpdateKey);
                        mRobotWelcomeMessage = entity;
                        mMsgList.add(mRobotWelcomeMessage);
                        startIndex++;
                        notifyDataSetChanged();
                    }
                    DataBaseManager.deleteChatLabel(that, mConversation.getChannelId());
                    List<ChatLabelEntity> labelEntityList = null;
                    if (result != null) {
                        labelEntityList = result.getLabelEntityList();
                    }
                    ChatLabelManager.getInstance().doQueryRobotLabels(that, mUserInfo.custNum, mConversation.getChannelId(), labelEntityList);
                }
            }).post(orderId, mConversation.getChannelId(), mUserInfo.custNum,mConversation.getCompanyID(), ChatUtils.getSnUserType(mConversation));
        }else{
            hideInnerLoadView();
        }
    }

    /**
     * 小冰消息点击事件
     */
    @Override
    public void doRobotClickEvent(RobotMsgTemplate.EventObj event, String text) {
        if(event == null){
            return;
        }

        if(!TextUtils.isEmpty(event.getBpType()) && !TextUtils.isEmpty(event.getBpKeys())&& !TextUtils.isEmpty(event.getBpValues())){
            YunXinDepend.getInstance().setCustomEvent(event.getBpType(),event.getBpKeys(), event.getBpValues());
        }

        if("url".equals(event.getType())){
            String url = event.getUrl();
            if(!TextUtils.isEmpty(url)){
                // A URL with "td=" asks the server to move this chat to that channel, type "3"
                // when it is the current one; other URLs open as pages.
                if(url.contains("td=")){
                    String channelId = DecodeURLUtils.getTd(url);
                    String sessionId = ConnectionManager.getInstance().getSessionId();
                    String chatId = mConversation != null ? mConversation.getChatId() : "";
                    String currentChannelId = mConversation != null ? mConversation.getChannelId() : "";
                    if (TextUtils.isEmpty(currentChannelId)) {
                        currentChannelId = "";
                    }
                    String transferType = "";
                    if (currentChannelId.equals(channelId)) {
                        transferType = "3";
                    }
                    new TransferChatByChannelProcessor(that,
                            new TransferChatByChannelProcessor.TransferChannelListener() {
                                @Override
                                public void result(boolean result, String errorMsg) {
                                    if(!result){
                                        displayToast(errorMsg);
                                    }
                                }
                            })
                            .post(sessionId, chatId, channelId, transferType, "");
                }else{
                    ActivityJumpUtils.jumpPageRouter(that,url);
                }
            }
        }else if("send".equals(event.getType())){
            String text1 = MessageUtils.createRobotSentTextJson(text,event.getSendText());//多个文本点击的时候，需携带上文信息
            if(!TextUtils.isEmpty(text1)){
                sendRobotTextMsg(text1);
            }
        }else if("route".equals(event.getType())){
            ActivityJumpUtils.pageRouter(that,0,event.getAdTypeCode(), event.getAdId(),null);
        }else if("command".equals(event.getType()) && event.getCommand() != null){
            sendRobotCommand(event.getCommand(),null);
        }
    }

    /**
     * Empty content is dropped; other text goes out as code 11.
     */
    private void sendRobotTextMsg(String msgContent){
        SuningLog.i(TAG, "#fun_sendRobotTextMsg:text is " + msgContent);
        if(TextUtils.isEmpty(msgContent)){
           return;
        }
        sendMessage(11, msgContent, null, "");
    }

    @Override
    public void refreshChatFragment(){
        notifyDataSetChanged();
    }

    /**
     * Finds the entry with the same id, copies the update into it, refreshes and stores it; only
     * the first match changes.
     */
    @Override
    public void updateMessage(MsgEntity updateItem) {
        if(mMsgList == null || mMsgList.isEmpty() || updateItem == null){
            return;
        }

        for(MsgEntity entity:mMsgList){
            if(entity != null && !TextUtils.isEmpty(updateItem.getMsgId()) && updateItem.getMsgId().equals(entity.getMsgId())){
                entity.copyMsgEntity(updateItem);
                refreshChatFragment();
                if(that != null){
                    DataBaseManager.updateMessage(that, entity);
                }
                break;
            }
        }
    }

    /**
     * Needs a live host and a chat id; confirming closes the chat on the server.
     */
    private void showRobotTransferDialog(){
        if(mActivity == null || mActivity.isFinishing() || that == null || that.isFinishing()){
            return;
        }
        if (mConversation == null || TextUtils.isEmpty(mConversation.getChatId())) {
            return;
        }
        if (showRobotTransferDialog == null) {
            showRobotTransferDialog = new Dialog(that, R.style.RobotTransferDialogStyle);
            View contentView = LayoutInflater.from(that).inflate(R.layout.dialog_robot_transfer_alert, null);
            contentView.findViewById(R.id.ll_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (showRobotTransferDialog != null) {
                        showRobotTransferDialog.dismiss();
                    }
                }
            });
            contentView.findViewById(R.id.ll_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (showRobotTransferDialog != null) {
                        showRobotTransferDialog.dismiss();
                    }
                    new CustomerCloseChatProcessor(that).get(mConversation.getChatId());
                }
            });
            showRobotTransferDialog.setContentView(contentView);
            showRobotTransferDialog.setCancelable(false);
            showRobotTransferDialog.setCanceledOnTouchOutside(false);
        }
        showRobotTransferDialog.show();
    }

    /**
     * Dismisses only a showing dialog and drops it so the next show builds a new one.
     */
    private void hideRobotTransferDialog() {
        if(mActivity == null || mActivity.isFinishing() || that == null || that.isFinishing()){
            return;
        }
        if (mConversation == null) {
            return;
        }
        if (showRobotTransferDialog != null && showRobotTransferDialog.isShowing()) {
            showRobotTransferDialog.dismiss();
            showRobotTransferDialog = null;
        }
    }

    /**
     * Sends a type "103" typing notice without a result callback; nothing is shown or stored.
     */
    @Override
    public void sendInputingMsg(String msgContent) {
        if(mConversation == null || mUserInfo == null || !mIsTalk){
            return;
        }
        MsgEntity msgEntity = new MsgEntity();
        msgEntity.setMsgDirect(0);
        msgEntity.setMsgTime(DataUtils.getStepMessageTime());
        msgEntity.setMsgStatus(1);
        msgEntity.setChatType("1");
        msgEntity.setChannelId(mConversation.getChannelId());
        msgEntity.setFrom(mUserInfo.custNum);
        msgEntity.setTo(mConversation.getContactId());
        msgEntity.setChatId(mConversation.getChatId());
        msgEntity.setMsgHeaderUrl(mUserInfo.headImageUrl);
        msgEntity.setCompanyId(mConversation.getCompanyID());
        msgEntity.setAppCode("SNYT");
        msgEntity.setMsgType("103");
        msgEntity.setMsgContent(msgContent);
        ChatManager.getInstance().sendPacketUnResult(msgEntity);
    }

    /**
     * Rebuilds labels for this channel. The two product labels get product and shop parameters,
     * with ten zeros for a missing shop code, and are skipped without a product number or URL. An
     * empty result falls back to local labels.
     */
    @Override
    protected void showLabel() {
        if(mConversation != null && mUserInfo != null){
            List<ChatLabelEntity> tempLabels = ChatLabelManager.getInstance().getChatLabel(that, mConversation.getContactType(), mUserInfo.custNum, mConversation.getChannelId());
            if(chatLabels != null && tempLabels != null && !tempLabels.isEmpty()){
                chatLabels.clear();
                for(ChatLabelEntity obj:tempLabels){
                    if(obj != null && !TextUtils.isEmpty(obj.getLabels())){
                        String label = obj.getLabels();
                        if ("买家秀".equals(label) || "问答".equals(label)) {
                            //拼接商品参数到跳转url
                            if(mProductsInfo != null && !TextUtils.isEmpty(mProductsInfo.getPno())
                                    && !TextUtils.isEmpty(obj.getActionCode())){
                                String url = obj.getActionCode();
                                String productCode = mProductsInfo.getPno();
                                String shopCode = mConversation != null ? mConversation.getShopCode() : "";
                                if(TextUtils.isEmpty(shopCode)){
                                    shopCode = "0000000000";
                                }
                                url = url.endsWith("?") ? url :  url + "?";
                                if ("买家秀".equals(label)) {
                                    url = url + "productCode="+productCode + "&venderCode="+shopCode;
                                }else{
                                    url = url + "productCode="+productCode + "&shopCode=" +shopCode+"&vendorCode="+mProductsInfo.getGroupmember()+"&productName="+Uri.encode(mProductsInfo.getGoodsName());
                                }

                                obj.setActionCode(url);
                            }else{
                                continue;
                            }
                        }
                        chatLabels.add(obj);
                    }
                }

                if (chatLabels.size() == 0) {
                    tempLabels = ChatLabelManager.getInstance().getLocalLabelForH5Dialog(that, mConversation.getContactType(), mUserInfo.custNum, mConversation.getChannelId());
                    chatLabels.addAll(tempLabels);
                }
            }
        }

        if (canNotUpdateLabelView(chatLabels, mCommentLabelView, mShortcutView)) {
            return;
        }
        SuningLog.i(TAG, "fun#showLabel:" + chatLabels);

        if(shortcutBtnAdapter != null){
            shortcutBtnAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 直接转接到指定通道
     * @param channelId
     */
    protected void directToChat(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            return;
        }

        Intent intent = that.getIntent();
        if (intent != null) {
            intent.putExtra("gId", channelId);
            intent.putExtra("isFromChannel", true);
            intent.putExtra("mContent", "");
            intent.putExtra("comeFrompage", "default");
            ((IChatActivityHandleFragment)mActivity).showChatFragment();
        }else{
            SuningLog.w(TAG,"handAfterSaleBusinessMessage mActivity.getIntent() is null");
        }
    }

    /**
     * Reads the interface type once and then clears the extra so later queries use the default
     * form.
     */
    private String getChannelInterfaceType() {
        String type = "";
        if (that != null && that.getIntent() != null) {
            type = that.getIntent().getStringExtra("serverInterfaceType");
            that.getIntent().putExtra("serverInterfaceType", "");
        }
        return type;
    }

    /**
     * True means normal chat; false is navigation-only mode.
     */
    public boolean isNormalTalk(){
        return mIsTalk;
    }

    /**
     * Each tool action below records its click events and then runs the base behaviour.
     */
    @Override
    public void emoji() {
        YunXinDepend.getInstance().setClickEvent("1430202");
        YunXinDepend.getInstance().setCustomEvent("comclick","pageid$@$modid$@$eleid","14306$@$1430602$@$143060201");
        super.emoji();
    }

    @Override
    public void doImage() {
        YunXinDepend.getInstance().setClickEvent("1430203");
        YunXinDepend.getInstance().setCustomEvent("comclick","pageid$@$modid$@$eleid","14306$@$1430603$@$143060300");
        super.doImage();
    }

    @Override
    public void doCamera() {
        YunXinDepend.getInstance().setClickEvent("1430204");
        YunXinDepend.getInstance().setCustomEvent("comclick","pageid$@$modid$@$eleid","14306$@$1430603$@$143060301");
        super.doCamera();
    }

    @Override
    public void doVoice() {
        YunXinDepend.getInstance().setCustomEvent("comclick","pageid$@$modid$@$eleid","14306$@$1430602$@$143060200");
        super.doVoice();
    }

    @Override
    public void doVideo() {
        YunXinDepend.getInstance().setClickEvent("1430207");
        YunXinDepend.getInstance().setCustomEvent("comclick","pageid$@$modid$@$eleid","14306$@$1430603$@$143060302");
        super.doVideo();
    }
}
