/*
 * Runs an after-sale customer-service chat page. Showing the page builds a fresh conversation,
 * shows cached quick labels and asks GetNewNavChannelProcessor for the channel list; the reply
 * comes back to mHandler and is handled in handleMessage. From there the code either opens a chat
 * with the default channel at once, or keeps the channel list, queries the user's orders to set
 * hasOrder, and loads labels for the channel. onAfterSaleItemClick later reads hasOrder, isSuper
 * and the clicked item's nav fields to pick the goChat arguments. A second handler, fed by the
 * event listener, patches existing messages in mMsgList in place.
 */
package com.mivaro.mobile.yunxin.activity.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.common.bean.AfterSaleChannelEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelItemEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelNavEntity;
import com.mivaro.mobile.yunxin.common.bean.ChatLabelEntity;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.GoodsShadowResultEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderInfoDialogEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderListDTO;
import com.mivaro.mobile.yunxin.common.config.YunxinChannelConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.network.http.result.RobotFirstLoadResult;
import com.mivaro.mobile.yunxin.common.network.logical.GetNewNavChannelProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.QueryCrmOrderListDialogProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.QueryCrmOrderListProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.SaleAfterLoadLabelProcessor;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MessageEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.ReceiveMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.listener.MessageEventListener;
import com.mivaro.mobile.yunxin.common.service.runnable.GetGoodsShadowMsgRunnable;
import com.mivaro.mobile.yunxin.common.service.runnable.TaskManager;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.ui.activity.IChatActivityHandleFragment;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YXBaseChatFragment;
import com.mivaro.mobile.yunxin.ui.base.YXChatPresenter;
import com.mivaro.mobile.yunxin.ui.base.YXChatToolsView;
import com.mivaro.mobile.yunxin.ui.base.YunxinBaseFragment;
import com.mivaro.mobile.yunxin.ui.helper.ChatLabelManager;
import com.mivaro.mobile.yunxin.ui.helper.imagepicker.SystemPhotoSelector;
import com.mivaro.mobile.yunxin.ui.utils.ChatUtils;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both the chat fragment and the bottom tool bar listener, so tool actions such as
 * sending or going back land in this class's overrides.
 */
public class SaleAfterChannelFragment extends YXBaseChatFragment implements YXChatToolsView.IChatBottomViewListener {

    private static final String TAG = "SaleAfterChannelFragment";

    public SaleAfterChannelFragment() {
    }

    public SaleAfterChannelFragment(SuningBaseActivity activity) {
        super(activity);
    }

    private AfterSaleChannelEntity mAfterSaleListEntity;

    /**
     * These message codes are instance fields, not constants, and handleMessage compares msg.what
     * with them; sendMessage, the activity-result hooks and the camera callback post them with
     * delays.
     */
    public int HANDLER_WHAT_SHOW_SALE_AFTER_LIST = 13;
    public int HANDLER_WHAT_SCROLL_BOTTOM = 14;
    private ChannelItemEntity mChannelItemEntity;
    /**
     * Starts as "" so the isEmpty test and the label request have a value before
     * getAfterSaleChannelList reads the intent; that method writes "" again when the extra is
     * absent.
     */
    private String orderCode = "";
    private String mCustNo;
    /**
     * Offset passed to notifyToBottom, set to size * 120 + 200 when the channel list arrives (3
     * channels give 560); it stays 0 until a list is received.
     */
    private int mJumpBottomDistance;
    private List<ChannelItemEntity> mChannelList = new ArrayList<ChannelItemEntity>();
    /**
     * Becomes true when an orderCode came with the intent or the order query returned items;
     * onAfterSaleItemClick routes by it, and while false every click goes straight to goChat with
     * the selected channel id.
     */
    private boolean hasOrder = false;
    /**
     * Copied from the channel reply; it changes the title styling, the channel choice in
     * getNeededChannelId and the nav-service routing on click.
     */
    private boolean isSuper = false;
    /**
     * Written only by onAfterSaleItemClick, so getNeededChannelId returns null from it if no item
     * was clicked yet.
     */
    private String selectedChannelId;
    // 默认流程名称
    private String[] defaultChannelName = {"订单咨询", "送货安装", "维修退换货",};
    // 默认流程id
    private String[] defaultChannelId = {YunxinChannelConfig.getChannelOrder(), YunxinChannelConfig.getChannelInstalled(), YunxinChannelConfig.getChannelReturn(),};

    /**
     * Given to the channel and order processors and used for the delayed scroll and after-sale
     * list codes; the handleMessage override below tests for those codes.
     */
    private MyHandler mHandler = new MyHandler(this);

    @Override
    public void handleMessage(Message msg) {
        // Replies can arrive after the screen has closed, so nothing is touched once either
        // activity reference is gone or finishing.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (mActivity.that == null || mActivity.that.isFinishing()) {
            return;
        }

        // Code 458836 carries no payload: the loader is hidden, the default channel list is set up
        // and labels are shown for an empty channel id.
        if (msg.what == 458836) {
            hideInnerLoadView();
            initDefaultData();
            saleAfterShowLabel("");
        } else if (msg.what == 458835) {
            SuningLog.i(TAG, "_fun#handleMessage:query channel list success");
            // A payload that is not a ChannelNavEntity takes the same fallback as code 458836 and
            // returns before any label loading.
            if ((msg.obj == null) || !(msg.obj instanceof ChannelNavEntity)) {
                hideInnerLoadView();
                initDefaultData();
                saleAfterShowLabel("");
                return;
            }
            ChannelNavEntity results = (ChannelNavEntity) msg.obj;
            if (results == null) {
                hideInnerLoadView();
                initDefaultData();
                saleAfterShowLabel("");
                return;
            }
            String saleAfterChannelId = results.getDefChannelId();
            String saleAfterCompanyId = results.getCompanyId();
            isSuper = results.isSuper();
            if (!TextUtils.isEmpty(results.getChannelName())) {
                mTitleView.setText(results.getChannelName());
            }
            // A reply that is neither super nor ordinary but names a default channel opens that
            // chat at once and returns, so the list setup and loadLabel below are skipped for it.
            if ((!isSuper && !results.isOrdinary()) && !TextUtils.isEmpty(saleAfterChannelId)) {
                goChat("", saleAfterChannelId, "", "", "", "", false, false);
                return;
            } else if (isSuper) {
                // Styling failures are swallowed so that the channel list below is still handled
                // if a view or resource lookup throws.
                try {
                    mTitleLL.setBackgroundResource(R.color.transparent);
                    changeStatusBarBackground(mTitleLL, true);
                    mTitleLL.findViewById(R.id.btn_back_img).setBackgroundResource(R.drawable.icon_super_back);
                    mTitleIcon.setVisibility(View.VISIBLE);
                    mTitleIcon.setBackgroundResource(R.drawable.icon_super_title);
                    mTitleView.setTextColor(Color.parseColor("#FFD79B"));
                } catch (Throwable throwable) {
                }
            }
            // The server list replaces the field as it stands and may be null; later order replies
            // (458791/458792) read this same field.
            mChannelList = results.getChannelItemList();
            if (mChannelList != null) {
                int size = mChannelList.size();
                mJumpBottomDistance = size * 120 + 200;
                if (size == 0) {
                    hideInnerLoadView();
                    initDefaultData();
                } else {
                    // An order code from the intent sets hasOrder and shows the list without
                    // querying orders; otherwise the switch picks one of the two order queries.
                    if (!TextUtils.isEmpty(orderCode)) {
                        hasOrder = true;
                        hideInnerLoadView();
                        initData(mChannelList);
                    } else {
                        if (YxSwitchManager.getInstance().getNeedShowOrderListSwitch(that)) {
                            // 弹窗
                            QueryCrmOrderListDialogProcessor processor = new QueryCrmOrderListDialogProcessor(that, new QueryCrmOrderListDialogProcessor.OnCrmOrderListQueryListener() {

                                @Override
                                public void onResult(OrderListDTO orderListDTO) {
                                    Message message = new Message();
                                    List<OrderInfoDialogEntity> orderList = new ArrayList<OrderInfoDialogEntity>();
                                    if (orderListDTO != null) {
                                        if (orderListDTO.getOrderInfoDialogEntityList() == null || orderListDTO.getOrderInfoDialogEntityList().size() == 0) {
                                            message.what = 458792;
                                        } else {
                                            orderList = orderListDTO.getOrderInfoDialogEntityList();
                                            message.what = 458791;
                                        }
                                    } else {
                                        message.what = 458792;
                                    }
                                    message.obj = orderList;
                                    mHandler.sendMessage(message);
                                }
                            });
                            processor.get(1, "");
                        } else {
                            // This query gets mHandler and reports to it directly instead of
                            // through a callback.
                            QueryCrmOrderListProcessor processor = new QueryCrmOrderListProcessor(mActivity, mHandler);
                            processor.get("1");
                        }
                    }
                }
            } else {
                hideInnerLoadView();
                initDefaultData();
            }
            // Runs on every path that reaches here, including null or empty lists, with the
            // default channel and company ids from the reply.
            loadLabel(saleAfterChannelId, saleAfterCompanyId);
        } else if (msg.what == 458791) {
            // Code 458791 shows the list (or the defaults if no list was kept) and sets hasOrder
            // from the payload; a payload that is not a List leaves hasOrder as it was.
            hideInnerLoadView();
            if (mChannelList == null || mChannelList.isEmpty()) {
                initDefaultData();
                return;
            }
            initData(mChannelList);
            if ((msg.obj == null) || !(msg.obj instanceof List)) {
                return;
            }
            List<OrderInfoDialogEntity> orderList = (List<OrderInfoDialogEntity>) msg.obj;
            if (orderList == null || orderList.isEmpty()) {
                hasOrder = false;
            } else {
                hasOrder = true;
            }
        } else if (msg.what == 458792) {
            // Code 458792 clears hasOrder only when a channel list is shown; the default-list path
            // leaves it unchanged.
            hideInnerLoadView();
            if (mChannelList == null || mChannelList.isEmpty()) {
                initDefaultData();
            } else {
                initData(mChannelList);
                hasOrder = false;
            }
        } else if (msg.what == HANDLER_WHAT_SCROLL_BOTTOM) {
            jumpToBottom(true);
        } else if (msg.what == HANDLER_WHAT_SHOW_SALE_AFTER_LIST) {
            showAfterSaleBusinessMsg();
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment; it only acts on code 524375 posted by the listener.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivity == null || that == null || mActivity.isFinishing() || that.isFinishing()) {
                return;
            }
            if (msg.what == 524375) {
                // The listener puts the MessageEvent itself in obj; this cast expects it to be a
                // ReceiveMsgEvent.
                ReceiveMsgEvent receiveMsgEvent = (ReceiveMsgEvent) msg.obj;
                MsgEntity msgEntity = receiveMsgEvent.getMsgEntity();
                int size = mMsgList.size();
                // Every entry with the same message id is updated, not just the first, and only
                // content, type and the second content field are copied.
                for (int i = 0; i < size; i++) {
                    MsgEntity item_msgEntity = mMsgList.get(i);
                    if (item_msgEntity != null && item_msgEntity.getMsgId().equals(msgEntity.getMsgId())) {
                        item_msgEntity.setMsgContent(msgEntity.getMsgContent());
                        item_msgEntity.setMsgType(msgEntity.getMsgType());
                        item_msgEntity.setMsgContent1(msgEntity.getMsgContent1());
                    }
                }
                jumpToBottom(lastMsgIsShow());
            }
        }
    };

    @Override
    public YXChatPresenter createPresenter() {
        return new YXChatPresenter(this);
    }

    private void initData(List<ChannelItemEntity> channelList) {

    }

    /**
     * Builds one ChannelItemEntity per default name, with the channel id at the same index, and
     * passes the list to initData.
     */
    private void initDefaultData() {
        List<ChannelItemEntity> channelList = new ArrayList<ChannelItemEntity>();
        for (int i = 0; i < defaultChannelName.length; i++) {
            ChannelItemEntity channelItemEntity = new ChannelItemEntity(defaultChannelName[i]);
            channelItemEntity.setChannelId(defaultChannelId[i]);
            channelList.add(channelItemEntity);
        }
        initData(channelList);
    }

    @Override
    public String getPagerStatistics() {
        return "云信消息-人工会话";
    }

    @Override
    protected void onActivityForResultForVideoComplete(File file, String videoStatisticsPart) {
        // A null file returns before the base handling and schedules no scroll; otherwise the
        // bottom scroll runs after one second.
        if (file == null) {
            return;
        }
        super.onActivityForResultForVideoComplete(file, videoStatisticsPart);
        mHandler.sendEmptyMessageDelayed(HANDLER_WHAT_SCROLL_BOTTOM, 1000L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getStatisticsTitle() {
        return "云信消息-人工会话";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated before the activity check so the method always returns a view; without
        // mActivity the host activity is finished and neither initView nor getData runs.
        View view = inflater.inflate(R.layout.activity_chat, container, false);

        if (mActivity == null) {
            SuningLog.i(TAG, "_fun#onCreateView:mActivity is null");
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
        if (mActivity != null) {
            initView(view);
        }

        // Registered even when mActivity is null; onDestroyView and onBackPressed unregister it,
        // and onHiddenChanged registers it again if needed.
        EventNotifier.getInstance().registerMessageEventListener(MsgAction.ACTION_COMMODITY_PROJECTION_MSG, listener);
        if (mActivity != null) {
            getData();
        }
        return view;
    }


    @Override
    public void initView(View view) {
        super.initView(view);
        mTitleView.setText("苏宁客服");
    }

    @Override
    public void onPause() {
        if (mActivity != null && mActivity instanceof IChatActivityHandleFragment) {
            YunxinBaseFragment fragment = ((IChatActivityHandleFragment) mActivity).getCurrentFragment();
            if (!(fragment instanceof ChatFragment)) {
                SuningLog.i(TAG, "_fun#onPause:onPause is not chat fragment");
                super.onPause();
                return;
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again, the title is reset to the plain look, which undoes any super-channel
        // styling, and data is reloaded; when hidden, the message list is emptied.
        if (!hidden) {
            initTitleView();
            mTitleView.setText("苏宁客服");
            revertNormalStatusBar();
            ViewUtils.setViewVisibility(mTitleIcon, View.GONE);
            getData();
            // onBackPressed may already have removed the listener, so it is registered again only
            // when it is missing, which avoids a second registration.
            if (!EventNotifier.getInstance().checkMessageEventListenerExist(listener)) {
                EventNotifier.getInstance().registerMessageEventListener(MsgAction.ACTION_COMMODITY_PROJECTION_MSG, listener);
            }
        } else {
            if (mMsgList != null) {
                mMsgList.clear();
            }
        }
    }

    @Override
    public void onDestroyView() {
        EventNotifier.getInstance().unregisterMessageEventListener(listener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mBottomView.getGifView() != null) {
            mBottomView.getGifView().clear();
        }
        if (mMsgList != null) {
            mMsgList.clear();
        }
        // Drops pending projection updates and the delayed refresh stop on this handler so none
        // touches views after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    ////////////////////////////////////通用处理//////////////////////////////////////////

    @Override
    public String getNavServiceCode() {
        // Returns "" until an item has been clicked.
        return mChannelItemEntity == null ? "" : mChannelItemEntity.getNavServiceCode();
    }

    @Override
    protected void onActivityResultForOrderSelect(Intent data) {
        super.onActivityResultForOrderSelect(data);
        // Removing before posting means results that arrive within 500 ms produce one after-sale
        // list display, not several.
        mHandler.removeMessages(HANDLER_WHAT_SHOW_SALE_AFTER_LIST);
        mHandler.sendEmptyMessageDelayed(HANDLER_WHAT_SHOW_SALE_AFTER_LIST, 500);
    }

    @Override
    protected void onActivityResultForImageSelect(Intent data) {
        super.onActivityResultForImageSelect(data);
        mHandler.removeMessages(HANDLER_WHAT_SHOW_SALE_AFTER_LIST);
        mHandler.sendEmptyMessageDelayed(HANDLER_WHAT_SHOW_SALE_AFTER_LIST, 500);
    }

    // 调取系统相机获取数据返回
    @Override
    protected void onActivityResultForCamera(Intent data, int requestCode, int resultCode) {
        // SystemPhotoSelector turns the camera result into a file; a non-null file is sent as a
        // type 1 message, and this callback schedules the after-sale list and the scroll itself,
        // since type 1 returns early in sendMessage.
        SystemPhotoSelector.getInstance().handlePhotoSelect(that, requestCode, resultCode, data, new SystemPhotoSelector.PhotoSelectCallback() {
            @Override
            public void handleResult(File file) {
                if (file != null) {
                    YunXinDepend.getInstance().setClickEvent("1430220");
                    sendMessage(1, "", file, "");
                    mHandler.removeMessages(HANDLER_WHAT_SHOW_SALE_AFTER_LIST);
                    mHandler.sendEmptyMessageDelayed(HANDLER_WHAT_SHOW_SALE_AFTER_LIST, 500);
                    mHandler.sendEmptyMessageDelayed(HANDLER_WHAT_SCROLL_BOTTOM, 1000L);
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onBackPressed() {
        // Unregisters the event listener so no projection updates arrive after leaving, and hides
        // the keyboard before returning false.
        EventNotifier.getInstance().unregisterMessageEventListener(listener);
        mBottomView.hideKeyboard();
        return false;
    }

    /**
     * Each call replaces mConversation, and its fields are filled only when the activity intent
     * exists; labels are shown with an empty channel id before the channel list request, which
     * later loads channel-specific labels.
     */
    public void getData() {
        mConversation = new ConversationEntity();
        Intent intent = that.getIntent();
        if (intent != null) {
            mConversation.setChartType("1");
            mConversation.setContactType("1");
            mConversation.setContactName("苏宁客服");
            mConversation.setAppcode(YunXinConfig.getInstance().getAppCode());
        }
        mBottomView.getMoreChatItemMgr().initData(that, mConversation.getContactType());
        mBottomView.getMoreChatItemMgr().setItemEnable(4, false);
        setCurrentConversation();

        if (!checkNeedLogin()) {
            getLoginInfo();
        }
        saleAfterShowLabel("");
        getAfterSaleChannelList();
    }

    private void getAfterSaleChannelList() {
        if (mActivity != null) {
            // The customer number and order code are read again on each call; the reply goes to
            // mHandler, and a null intent falls back to the default channels without any request.
            mCustNo = YXUserService.getInstance().getUserId();
            Intent intent = mActivity.getIntent();
            if (intent != null) {
                orderCode = intent.hasExtra("orderCode") ? intent.getStringExtra("orderCode") : "";
                mActivity.displayInnerLoadView();
                GetNewNavChannelProcessor processor = new GetNewNavChannelProcessor(mActivity, mHandler);
                processor.get(orderCode, mCustNo);
            } else {
                initDefaultData();
            }
        }
    }

    /**
     * Labels are cached per customer and channel: stored rows newer than half an hour are shown
     * directly; otherwise they are fetched, and with no network and a stale cache the method
     * returns without refreshing the display.
     */
    private void loadLabel(final String channelId, final String companyId) {
        if (that == null ||mUserInfo == null || mConversation == null) {
            return;
        }
        // The same key is passed to saveLastRobotFirstUpdate on success, so the half-hour window
        // starts from the last successful fetch.
        final String lastChannelLabelUpdateKey = YunxinPreferenceUtil.getQueueMsgKey(mUserInfo.custNum, channelId, "channel_nav_load");
        long lastChannelLabelUpdate = YunxinPreferenceUtil.getLastRobotFirstUpdate(that, lastChannelLabelUpdateKey);
        List<ChatLabelEntity> chatLabels = DataBaseManager.queryChatLabel(that, mUserInfo.custNum, channelId);
        if (chatLabels != null && chatLabels.size() > 0 && DataUtils.isInHalfHour(lastChannelLabelUpdate)) {
            saleAfterShowLabel(channelId);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(that)) {
            return;
        }
        SaleAfterLoadLabelProcessor processor = new SaleAfterLoadLabelProcessor(that, new SaleAfterLoadLabelProcessor.OnLoadLabelListener() {
            @Override
            public void onResult(RobotFirstLoadResult result, boolean isSuccess) {
                // On success the timestamp is saved and the channel's rows are deleted before
                // inserting, so old labels do not mix with new ones; an empty result leaves that
                // channel with no rows.
                if (isSuccess) {
                    YunxinPreferenceUtil.saveLastRobotFirstUpdate(that, lastChannelLabelUpdateKey);
                    DataBaseManager.deleteChatLabel(that, channelId);
                    List<ChatLabelEntity> labelEntityList = null;
                    if (result != null) {
                        labelEntityList = result.getLabelEntityList();
                    }
                    if (labelEntityList == null || labelEntityList.isEmpty()) {
                        saleAfterShowLabel(channelId);
                        return;
                    }
                    final List<ChatLabelEntity> list = labelEntityList;
                    // Inserts run through TaskManager off the calling thread, and display is
                    // posted back to mHandler afterwards; insert errors are swallowed so the
                    // display still happens.
                    TaskManager.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                for (ChatLabelEntity labelEntity : list) {
                                    DataBaseManager.insertChatLabel(that, mUserInfo.custNum, labelEntity);
                                }
                            } catch (Exception e) {
                            }
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    saleAfterShowLabel(channelId);
                                }
                            });
                        }
                    });

                } else {
                    // On failure the display uses whatever ChatLabelManager returns for the
                    // channel.
                    saleAfterShowLabel(channelId);
                }
            }
        });
        processor.post(orderCode, channelId, mUserInfo.custNum, companyId, ChatUtils.getSnUserType(mConversation));
    }

    /**
     * The shared chatLabels list is replaced only when ChatLabelManager returns a non-empty list,
     * so an empty lookup keeps the labels already shown.
     */
    protected void saleAfterShowLabel(String channelId) {
        if (that != null && mConversation != null && mUserInfo != null) {
            List<ChatLabelEntity> tempLabels = ChatLabelManager.getInstance().getChatLabel(that, mConversation.getContactType(), mUserInfo.custNum, channelId);
            if (chatLabels != null) {
                if (tempLabels != null && !tempLabels.isEmpty()) {
                    chatLabels.clear();
                    chatLabels.addAll(tempLabels);
                }
            }
        }

        // Returns before the adapter refresh when canNotUpdateLabelView reports the label views or
        // list unusable.
        if (canNotUpdateLabelView(chatLabels, mCommentLabelView, mShortcutView)) {
            return;
        }
        SuningLog.i(TAG, "_fun#showLabel:"+chatLabels);
        if (shortcutBtnAdapter != null) {
            shortcutBtnAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSuccessUserInfo() {
        // The nickname check runs before the base success handling.
        checkYunXinNickName();
        super.onSuccessUserInfo();
    }

    @Override
    public void sendInputingMsg(String text) {

    }

    @Override
    public void sendCancelMessage(MsgEntity cancelMsg) {

    }

    @Override
    public void changeToSelectChannel() {

    }


    @Override
    public void sendMessage(final int type, String content, File file, String msgId) {
        // Without user info no message can be built, because the sender and header fields come
        // from mUserInfo.
        if (mUserInfo == null) {
            //防止未取到用户信息
            displayToast(getString(R.string.get_user_info_failed));
            return;
        }
        // 图片、视频、语音消息必须带文件
        if ((1 == type && file == null) || (6 == type && file == null) || (5 == type && file == null))
            return;
        // Every type starts from this local entry, with the sender, recipient, chat and company
        // fields copied from the current conversation and user.
        MsgEntity localMessage = new MsgEntity();
        localMessage.setMsgDirect(0);
        localMessage.setMsgTime(DataUtils.getStepMessageTime());
        localMessage.setMsgStatus(3);
        localMessage.setChatType("1");
        localMessage.setChannelId(mConversation.getChannelId());
        localMessage.setFrom(mUserInfo.custNum);
        localMessage.setTo(mConversation.getContactId());
        localMessage.setChatId(mConversation.getChatId());
        localMessage.setMsgHeaderUrl(mUserInfo.headImageUrl);
        localMessage.setCompanyId(mConversation.getCompanyID());
        localMessage.setAppCode("SNYT");

        // Type 0 is sent as text type "100"; links found in the text start a background
        // GetGoodsShadowMsgRunnable for this same message.
        if (0 == type) {
            localMessage.setMsgType("100");
            localMessage.setMsgContent(content);
            mMsgList.add(localMessage);
            List<GoodsShadowResultEntity> listUrls = MessageUtils.getGoodHttps(localMessage.getMsgContent());
            if (listUrls != null && listUrls.size() != 0) {
                TaskManager.execute(new GetGoodsShadowMsgRunnable(that, listUrls, localMessage));
            }
        } else if (1 == type || 6 == type || 5 == type) {
            String fileMsg = file.getAbsolutePath();
            // Type 1 refreshes, scrolls and returns before the after-sale list post at the end, so
            // callers of type 1 schedule that themselves.
            if (1 == type) {
                localMessage.setMsgType("101");
                localMessage.setMsgContent(fileMsg);
                mMsgList.add(localMessage);
                mAdapter.notifyDataSetChanged();
                jumpToBottom(true);
                return;
            } else if (5 == type) {
                localMessage.setMsgType("121");
                String voiceMsgContent = MessageUtils.getMediaMsgContentByMsgType(that, "121", file);
                SuningLog.i(TAG, "_fun#sendMessage:voiceMsgContent = "+voiceMsgContent);
                if (TextUtils.isEmpty(voiceMsgContent)) {
                    return;
                }
                localMessage.setMsgContent(voiceMsgContent);
            } else if (6 == type) {
                localMessage.setMsgType("122");
                String videoMsgContent = MessageUtils.getMediaMsgContentByMsgType(that, "122", file);
                if (TextUtils.isEmpty(videoMsgContent)) {
                    return;
                }
                localMessage.setMsgContent(videoMsgContent);
            }
            mMsgList.add(localMessage);
        }else if (2 == type) {
                // Type 2 is stored as text type "100" with msgId placed after the fixed url#####
                // prefix.
                localMessage.setMsgType("100");
                localMessage.setMsgContent("url#####"+msgId);
                sendMessage(3, localMessage.getMsgId(), null, "url#####"+msgId);
                mMsgList.add(localMessage);
        }else if (7 == type) {
            localMessage.setMsgType("131");
            localMessage.setMsgContent(content);
            mMsgList.add(localMessage);
        }
        // Also runs for types matched by no branch (such as 3), which add nothing to the list but
        // still refresh, scroll and schedule the after-sale list.
        mAdapter.notifyDataSetChanged();
        jumpToBottom(true);
        mHandler.removeMessages(HANDLER_WHAT_SHOW_SALE_AFTER_LIST);
        mHandler.sendEmptyMessageDelayed(HANDLER_WHAT_SHOW_SALE_AFTER_LIST, 500);
    }

    /**
     * Appends mAfterSaleListEntity only when the list, adapter and entity are all set; each call
     * appends another entry.
     */
    private void showAfterSaleBusinessMsg() {
        if (mMsgList == null || mAdapter == null || mAfterSaleListEntity == null) {
            return;
        }
        mMsgList.add(mAfterSaleListEntity);
        mAdapter.notifyDataSetChanged();
        jumpToBottom(true);
    }

    @Override
    public void back() {
        mBottomView.hideKeyboard();
        if (mActivity != null) {
            mActivity.onBackPressed();
        }
    }

    @Override
    public ConversationEntity getCurConversation() {
        return null;
    }

    @Override
    public void onRefresh() {
        // The refresh header is stopped after one second through the handler that onDestroy
        // cancels.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                xListView.stopRefresh();
            }
        }, 1000);
    }

    /**
     * Clears the presenter's read-check flag, refreshes the list and scrolls by
     * mJumpBottomDistance.
     */
    private void jumpToBottom(boolean isupdate) {
        SuningLog.i(TAG, "fun#jumpToBottom--is Jump To Bottom : " + isupdate);
        if (mPresenter != null) {
            mPresenter.setJudgeMsgIsRead(false);
        }
        notifyDataSetChanged();
        notifyToBottom(mJumpBottomDistance);
        xListView.setSelected(true);
        xListView.invalidate();
    }

    @Override
    protected void scrollToBottom(boolean isSmoothScroll) {
        if(mPresenter!=null) {
            mPresenter.setJudgeMsgIsRead(false);
        }
        // A smooth scroll first moves to the last adapter item, then after 200 ms the offset
        // scroll runs, giving the list time to settle.
        if (isSmoothScroll) {
            xListView.smoothScrollToPosition(mAdapter.getCount() - 1);
            xListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyToBottom(mJumpBottomDistance);
                }
            }, 200);
        }else{
            notifyToBottom(mJumpBottomDistance);
        }
    }

    @Override
    public void doRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.doRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected boolean isSupportSmartAssociate() {
        return false;
    }

    /**
     * Forwards only ACTION_COMMODITY_PROJECTION_MSG events, as code 524375 with the event in obj,
     * so the list is changed on the handler's thread and not on the notifier's.
     */
    private MessageEventListener listener = new MessageEventListener() {
        @Override
        public void onEvent(MessageEvent event) {

            Message msg = new Message();
            if (event.getAction() == MsgAction.ACTION_COMMODITY_PROJECTION_MSG) {
                msg.what = 524375;
                msg.obj = event;
                handler.sendMessage(msg);
            }
        }
    };


    @Override
    public String getNeededChannelId(String defaultChannelId, String vendorCode) {
        // An empty default id sets mIsQueryChannel and, for super channels with an empty or
        // matching vendor code, returns selectedChannelId; a non-empty id clears the flag and is
        // returned as it is. Example: default "", isSuper true, vendorCode "" returns the last
        // clicked channel id.
        if (TextUtils.isEmpty(defaultChannelId)) {
            mIsQueryChannel = true;
            if ((isSuper && ((TextUtils.isEmpty(vendorCode) || "0000000000".equals(vendorCode))))) {
                return selectedChannelId;
            }
        } else {
            mIsQueryChannel = false;
        }
        return defaultChannelId;
    }

    /**
     * Records the clicked item for getNavServiceCode and getNeededChannelId, sends click
     * statistics, then routes it. Example: hasOrder true, navModel "2", navOpenSelect "2" opens
     * the item's nav service code, with the channel id only when isSuper.
     */
    public void onAfterSaleItemClick(ChannelItemEntity channelItem) {
        if (channelItem == null) {
            return;
        }
        mChannelItemEntity = channelItem;
        selectedChannelId = channelItem.getChannelId();
        if (!TextUtils.isEmpty(selectedChannelId)) {
            // The three default channels use fixed click codes; any other channel uses its own
            // statistics code when it has one.
            if (selectedChannelId.equals(YunxinChannelConfig.getChannelOrder())) {
                YunXinDepend.getInstance().setClickEvent("1430501");
            } else if (selectedChannelId.equals(YunxinChannelConfig.getChannelInstalled())) {
                YunXinDepend.getInstance().setClickEvent("1430502");
            } else if (selectedChannelId.equals(YunxinChannelConfig.getChannelReturn())) {
                YunXinDepend.getInstance().setClickEvent("1430503");
            } else if (!TextUtils.isEmpty(channelItem.getChannelStatistics())) {
                YunXinDepend.getInstance().setClickEvent(channelItem.getChannelStatistics());
            }
            // The three codes are joined with $@$ in the same order as the three keys, so each
            // value lines up with pageid, modid and eleid.
            if (!TextUtils.isEmpty(channelItem.getPageCode()) && !TextUtils.isEmpty(channelItem.getBlockCode()) &&
                    !TextUtils.isEmpty(channelItem.getElementCode())) {
                String values=channelItem.getPageCode()+"$@$"+ channelItem.getBlockCode()+"$@$"+channelItem.getElementCode();
                SuningLog.i(TAG,"_fun#onAfterSaleItemClick:values="+values);
                YunXinDepend.getInstance().setCustomEvent("comclick","pageid$@$modid$@$eleid",values);
            }
        }
        String navModel = channelItem.getNavModel();
        String navOpenSelect = channelItem.getNavOpenSelect();
        if (hasOrder) {
            if ("1".equals(navModel)) {
                goChat("", selectedChannelId, "", "", "", "");
            } else if ("2".equals(navModel)) {
                if ("2".equals(navOpenSelect)) {
                    if (isSuper) {
                        goChat(channelItem.getNavServiceCode(), selectedChannelId, "", "", "", "");
                    } else {
                        goChat(channelItem.getNavServiceCode(), "", "", "", "", "");
                    }
                } else if ("1".equals(navOpenSelect)) {
                    // navOpenSelect "1" calls order instead of opening a chat; any other value
                    // falls back to a plain goChat with the selected channel.
                    order(null, true, false);
                } else {
                    goChat("", selectedChannelId, "", "", "", "");
                }
            } else {
                goChat("", selectedChannelId, "", "", "", "");
            }
        } else {
            goChat("", selectedChannelId, "", "", "", "");
        }
    }
}
