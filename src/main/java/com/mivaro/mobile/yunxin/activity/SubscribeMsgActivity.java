/*
 * Shows the messages of one subscription account, read either page by page from the local
 * push-message database or, when opened with from "subscribeHistory", from a server history query
 * whose results come back through mHandler. onCreate builds the views and then resolves the
 * subscription from the intent: from the parcel extra, or for "push" from the database or a
 * network fetch. It then sets the title and shop bar and refreshes cached subscription info older
 * than a day. On resume the user info callback loads the first page when the list is empty, and
 * pull refresh and load-more call getMsgList after one second. Live messages arrive through an
 * event listener and are posted to the handler; startIndex tracks the paging offset, and leaving
 * the page marks messages read and deletes collected expired ones.
 */
package com.mivaro.mobile.yunxin.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.activity.adapter.NoticeMsgAdapter;
import com.mivaro.mobile.yunxin.common.base.listener.PluginUserInvokeListener;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.SubscriptionEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.logical.GetSubscriptionInfoProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.QuerySubscriptionHistoryMsgProcessor;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MessageEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.ReceiveMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.listener.MessageEventListener;
import com.mivaro.mobile.yunxin.common.service.runnable.MsgUnreadNumNoticeRunnable;
import com.mivaro.mobile.yunxin.common.service.runnable.TaskManager;
import com.mivaro.mobile.yunxin.common.utils.biz.NoticeUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.PushStatistics;
import com.mivaro.mobile.yunxin.common.utils.biz.PushUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.helper.comparator.MsgDescComparator;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;
import com.mivaro.mobile.yunxin.ui.view.xlist.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 订阅号消息列表
 */
public class SubscribeMsgActivity extends SuningBaseActivity implements XListView.IXListViewListener,
        View.OnClickListener {
    private static final String TAG = "SubscribeMsgActivity";

    /**
     * Page size for local queries, and the threshold in refreshAdapter: a page of at least this
     * many rows keeps load-more enabled.
     */
    private static final int MSG_NUMBER = 10;
    /**
     * The same list instance is handed to mAdapter in initView, so every add, clear or sort here
     * must be followed by a notify call on the adapter for the screen to match.
     */
    private List<PushMsgEntity> mDataArray = new ArrayList<>();
    private NoticeMsgAdapter mAdapter;
    /**
     * Offset into the local query; it grows by one for each row read or live message added,
     * shrinks on each delete, and clearAdapter resets it to 0.
     */
    private int startIndex = 0;
    private Context mContext;
    private SuningBaseActivity mActivity;
    private LinearLayout mRootDataLayout;
    private LinearLayout mEmptyLayout;
    private LinearLayout mContactpLayout, mGoLayout, mNewLayout;
    private LinearLayout mShopLayout;
    private View mViewShop;
    private XListView mListView;
    private TextView mTitleView;
    private ImageView mNaviYi;
    private View mContactpLayoutDivider;
    /**
     * Replaced in getIntentData by the "from" extra, which may be absent; a null value simply
     * makes isFromHistory false.
     */
    private String mFrom = "subscribeList";
    private boolean fromNotice = false;
    /**
     * Messages found expired while paging; they are not shown, and TimeToUpdatePushMsgRunnable
     * deletes them from the database on back press.
     */
    private List<PushMsgEntity> mDeleteDataArray = new ArrayList<>();
    private SubscriptionEntity mSubscription;

    /**
     * Allows one history request at a time: getMsgList clears it when it posts, and both result
     * branches of mHandler set it back.
     */
    private boolean queryHisMsg = true;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        // Dispatches on msg.what; 524401 carries a List<PushMsgEntity> in obj, and 32886 carries
        // the ReceiveMsgEvent posted by listener.
        @Override
        public void handleMessage(Message msg) {
            // Results arriving after the screen is finishing are dropped so no view is touched.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            // Only toggles the empty and data layouts for the current list; nothing is added.
            if (msg.what == 32882) {
                queryHisMsg = true;
                hideInnerLoadView();
                refreshEmptyLayout();
            } else if (msg.what == 524401) {
                hideInnerLoadView();
                queryHisMsg = true;
                refreshAdapter((List<PushMsgEntity>) msg.obj);
            } else if (msg.what == 32886) {
                handlerNewPushMsg((ReceiveMsgEvent) msg.obj);
            }
        }
    };

    private MessageEventListener listener = new MessageEventListener() {

        @Override
        public void onEvent(MessageEvent event) {
            // The event may arrive on any thread, so it is wrapped in a Message and handled by
            // mHandler, which was created with the activity on the main thread.
            Message msg = new Message();
            if (event.getAction() == MsgAction.ACTION_IN_NEW_SUBSCRIPTION_MSG) {
                SuningLog.i(TAG, "isFromHistory()=" + isFromHistory());
                // History mode shows server data only, so live subscription messages are ignored
                // there.
                if (isFromHistory()) {
                    return;
                }
                msg.what = 32886;
                msg.obj = event;
                mHandler.sendMessage(msg);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SuningLog.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_subscribe_msg_list, true);
        mActivity = this;
        mContext = this.that;
        // initView must run first, because setTitle and setCShopView inside getIntentData write to
        // the views it looks up.
        initView();
        getIntentData();
        registerBackReceiver();
    }

    private void setTitle() {
        // Falls back to a string resource when there is no subscription or its name is empty.
        if (mSubscription != null && !TextUtils.isEmpty(mSubscription.getSubscriptionName())) {
            mTitleView.setText(mSubscription.getSubscriptionName());
        } else {
            mTitleView.setText(mContext.getResources().getString(R.string.subscription_name));
        }

        // The navi_yi button opens the subscription info page; it is hidden in history mode.
        if (isFromHistory()) {
            mNaviYi.setVisibility(View.GONE);
        } else {
            mNaviYi.setVisibility(View.VISIBLE);
        }
    }

    private boolean isFromHistory() {
        // Only the exact value "subscribeHistory" counts; a null or other from value means the
        // local list.
        if ("subscribeHistory".equals(mFrom)) {
            return true;
        }
        return false;
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The parcel extra is read first; the "push" path below may replace it.
            mSubscription = intent.getParcelableExtra("subscribe");
            SuningLog.i(TAG, "getIntentData mSubscription = " + mSubscription);
            mFrom = intent.getStringExtra("from");
            fromNotice = intent.getBooleanExtra("fromNotice", false);
            SuningLog.i(TAG, "getIntentData mFrom = " + mFrom);
            SuningLog.i(TAG, "getIntentData fromNotice = " + fromNotice);

            // 获取推送消息的方式
            if ("push".equals(mFrom)) {
                String subscriptionCode = intent.getStringExtra("categoryCode");
                int categoryType = intent.getIntExtra("categoryType", 0);
                // Both values are needed; for example a missing categoryType extra defaults to 0
                // and leads to the toast-and-finish branch.
                if (!TextUtils.isEmpty(subscriptionCode) && categoryType > 0) {
                    mSubscription = DataBaseManager.querySubscriptionItem(that, subscriptionCode, categoryType);
                    if (mSubscription == null) {
                        GetSubscriptionInfoProcessor subscriptionInfoProcessor = new GetSubscriptionInfoProcessor(that,
                                new GetSubscriptionInfoProcessor.OnGetSubscriptionInfoListener() {
                                    @Override
                                    public void onSuccess(SubscriptionEntity info) {
                                        hideInnerLoadView();
                                        SuningLog.i(TAG, "_fun#get:on success info = " + info);
                                        mSubscription = info;
                                        setTitle();
                                        setCShopView();
                                    }

                                    @Override
                                    public void onFailed() {
                                        hideInnerLoadView();
                                        SuningLog.i(TAG, "_fun#updateSubscribeInfo:on failed");
                                    }
                                });
                        String userCode = getUserIdByActivity(that, mActivity);

                        subscriptionInfoProcessor.post(userCode, subscriptionCode, categoryType);
                    }
                } else {
                    if (mActivity != null) {
                        mActivity.displayToast("没有找到相关订阅信息");
                    }
                    // finish() does not return from this method, so the title and shop bar below
                    // are still set from the parcel value.
                    finish();
                }

            }
        }
        // Runs on every path with whatever mSubscription holds now; when a network fetch is
        // pending these two calls are repeated in its onSuccess.
        setTitle();
        setCShopView();
        if (!isFromHistory()) {
            // 更新订阅号信息
            updateSubscribeInfo();
        }
    }

    /**
     * 获取用户id
     *
     * @param context  全局上下文
     * @param activity 当前的activity
     * @return id
     */
    public String getUserIdByActivity(Context context, SuningBaseActivity activity) {
        // Starts at "-1", which is returned unchanged when context is null. When the config has no
        // user info the value becomes "" and the activity's user service is asked instead; if that
        // service is missing too, "" is returned.
        String userCode = "-1";
        if (context != null) {
            YXUserInfo userInfo = YunxinChatConfig.getInstance(context)
                    .getUserInfo();
            userCode = userInfo == null ? "" : userInfo.custNum;
        }

        if (TextUtils.isEmpty(userCode)) {
            if (activity != null && activity.getUserService() != null) {
                userCode = activity.getUserService()
                        .getCustNum();
            }
        }
        return userCode;
    }

    private void setCShopView() {
        // The shop bar appears only for subscription type 3 outside history mode. That mode is a
        // chat-style list where pull-down loads older pages (see onRefresh), so pull-to-load is
        // turned off.
        if (!isFromHistory() && mSubscription != null && mSubscription.getSubscriptionType() == 3) {
            String subscriptionCode = mSubscription.getSubscriptionCode();
            if (!TextUtils.isEmpty(subscriptionCode)) {
                // The first run of zeros is removed before the prefix test; for example "0007123"
                // becomes "7123" and shows the contact entry, while "123" hides it.
                if (subscriptionCode.replaceFirst("0+", "").startsWith("7")) {
                    mViewShop.setVisibility(View.VISIBLE);
                    mShopLayout.setVisibility(View.VISIBLE);
                    mContactpLayout.setVisibility(View.VISIBLE);
                    mContactpLayoutDivider.setVisibility(View.VISIBLE);
                    mListView.setPullLoadEnable(false);
                } else {
                    mViewShop.setVisibility(View.VISIBLE);
                    mShopLayout.setVisibility(View.VISIBLE);
                    mContactpLayout.setVisibility(View.GONE);
                    mContactpLayoutDivider.setVisibility(View.GONE);
                    mListView.setPullLoadEnable(false);
                }
            } else {
                mViewShop.setVisibility(View.VISIBLE);
                mShopLayout.setVisibility(View.VISIBLE);
                mContactpLayout.setVisibility(View.GONE);
                mContactpLayoutDivider.setVisibility(View.GONE);
                mListView.setPullLoadEnable(false);
            }

        } else {
            // The contact layout is not touched here, so it keeps its layout-file visibility.
            mViewShop.setVisibility(View.GONE);
            mShopLayout.setVisibility(View.GONE);
            mListView.setPullLoadEnable(true);
        }
    }

    /**
     * 更新订阅号信息
     */
    private void updateSubscribeInfo() {

        // Without a subscription or code there is nothing to ask the server for.
        if (mSubscription == null) {
            SuningLog.w(TAG, "_fun#updateSubscribeInfo:conversation is empty");
            return;
        }

        if (TextUtils.isEmpty(mSubscription.getSubscriptionCode())) {
            SuningLog.w(TAG, "_fun#updateSubscribeInfo:conversation subscription code is empty");
            return;
        }

        long lastUpdate = mSubscription.getLastUpdateTime();
        // 更新一天
        if (DataUtils.getStepMessageTime() - lastUpdate > 24 * 60 * 60 * 1000) {
            SuningLog.i(TAG, "_fun#updateSubscribeInfo:need update subscribe information");
            GetSubscriptionInfoProcessor subscriptionInfoProcessor = new GetSubscriptionInfoProcessor(that,
                    new GetSubscriptionInfoProcessor.OnGetSubscriptionInfoListener() {
                        @Override
                        public void onSuccess(SubscriptionEntity info) {
                            SuningLog.i(TAG, "_fun#updateSubscribeInfo:on success info = " + info);
                            // The reply is only written to the database; mSubscription on screen
                            // is not replaced.
                            DataBaseManager.updateSubscriptionInfo(that, info);
                        }

                        @Override
                        public void onFailed() {
                            SuningLog.i(TAG, "_fun#updateSubscribeInfo:on failed");
                        }
                    });
            String userCode = getUserIdByActivity(that, mActivity);

            subscriptionInfoProcessor.post(userCode, mSubscription.getSubscriptionCode(),
                    mSubscription.getSubscriptionType());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SuningLog.i(TAG, "onResume");
        if (mActivity != null) {
            // The loading view is shown on every resume and hidden by getLoginUserInfo's callbacks
            // or by getMsgList.
            mActivity.displayInnerLoadView();
        }
        if (mActivity != null && !mActivity.isLogin()) {
            mActivity.gotoLogin(mLoginListener);
        }
        getLoginUserInfo();
        sourceFrom();
        // The new-subscription-message listener is registered here and removed in onDestroy.
        EventNotifier.getInstance().registerMessageEventListener(
                new MsgAction[] {MsgAction.ACTION_IN_NEW_SUBSCRIPTION_MSG}, listener);

    }

    private void sourceFrom() {
        YXUserService.getInstance().serSourceFrom(
                getString(R.string.one_level_source_message_center));
    }

    @Override
    public void onDestroy() {
        EventNotifier.getInstance().unregisterMessageEventListener(listener);
        // Removes pending result messages and the delayed refresh or load-more runnables so none
        // run after destroy.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void getLoginUserInfo() {
        if (mActivity != null) {
            mActivity.getUserInfo(new PluginUserInvokeListener() {

                @Override
                public void sucess(YXUserInfo userInfo) {
                    // Loads only when the list is empty, so coming back to the page keeps the list
                    // and its startIndex; otherwise only the loading view is hidden.
                    if (mDataArray.isEmpty()) {
                        getMsgList();
                    } else {
                        if (mActivity != null) {
                            mActivity.hideInnerLoadView();
                        }
                    }
                }

                @Override
                public boolean fail() {
                    if (mActivity != null) {
                        mActivity.hideInnerLoadView();
                    }
                    return false;
                }
            });
        }
    }

    private YXUserService.LoginResultListener mLoginListener = new YXUserService.LoginResultListener() {

        @Override
        public void onLoginResult(int loginStatus) {
            // Any other login status leaves the page open.
            if (loginStatus == 3 && mActivity != null && !mActivity.isFinishing()) {
                mActivity.finish();
            }
        }
    };

    @Override
    public void onPause() {
        // History messages come from the server, so read state is only updated for the local list.
        if (!isFromHistory()) {
            updatePushMsgReadStatus();
        }
        super.onPause();
    }

    /**
     * 更新已读消息
     */
    private void updatePushMsgReadStatus() {
        if (mSubscription == null) {
            return;
        }
        // Counts unread rows for this subscription code and category. When there are any, it marks
        // them all read, passes the same count to the conversation unread update, and then
        // recomputes the unread notice on a background task.
        int numUnRead = DataBaseManager.querySubscriptionMessageUnReadNum(that, mSubscription.getSubscriptionCode(),
                mSubscription.getCategoryType());
        SuningLog.i(TAG, "numUnRead = " + numUnRead);
        if (numUnRead > 0) {
            /*
             * 更新消息状态已读
             */
            DataBaseManager.updateSubscriptionMessageReadState(that, mSubscription.getSubscriptionCode(),
                    mSubscription.getCategoryType(), 1);
            /*
             * 更新推送消息列表的未读条数
             */
            DataBaseManager
                    .updateSubscriptionConversationShowUnreadCount(that, mSubscription.getCategoryType(), -1, numUnRead);
            TaskManager.execute(new MsgUnreadNumNoticeRunnable(that, YXUserService.getInstance()));
        }
    }

    private void initView() {
        initTitleView();
        mRootDataLayout = (LinearLayout) mActivity.findViewById(R.id.content_layout);
        mEmptyLayout = (LinearLayout) mActivity.findViewById(R.id.empty_layout);
        mListView = (XListView) mActivity.findViewById(R.id.xlistview);
        mViewShop = mActivity.findViewById(R.id.view_shop);
        mShopLayout = (LinearLayout) mActivity.findViewById(R.id.line_shop);
        mContactpLayout = (LinearLayout) mActivity.findViewById(R.id.contact_layout);
        mContactpLayoutDivider = mActivity.findViewById(R.id.contact_layout_divider);
        mContactpLayout.setOnClickListener(this);
        mGoLayout = (LinearLayout) mActivity.findViewById(R.id.go_layout);
        mGoLayout.setOnClickListener(this);
        mNewLayout = (LinearLayout) mActivity.findViewById(R.id.new_layout);
        mNewLayout.setOnClickListener(this);
        // The adapter shares mDataArray, which is why list changes elsewhere end with
        // notifyDataSetChanged or notifyDataSetInvalidated.
        mAdapter = new NoticeMsgAdapter(mActivity, mActivity.that, mDataArray);
        mAdapter.setSubItemClickListener(mSubItemClickListener);
        mAdapter.setSubLongItemClickListener(mSubLongItemClickListener);
        mListView.setAdapter(mAdapter);
        // Pull-to-load may later be switched off by setCShopView or by refreshAdapter after a
        // short page.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.pullRefreshing();
        mListView.setDividerHeight(0);
        mListView.setOnItemLongClickListener(mItemLongClick);
        mListView.setOnItemClickListener(mItemClick);
        // Mode 1 is ListView.TRANSCRIPT_MODE_NORMAL: the list scrolls to the bottom on data
        // changes only while the last item is visible.
        mListView.setTranscriptMode(1);
    }

    private void initTitleView() {
        if (mActivity != null) {
            LinearLayout btn = (LinearLayout) mActivity.findViewById(R.id.btn_back);
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(this);
            mTitleView = (TextView) mActivity.findViewById(R.id.title);
            mTitleView.setVisibility(View.VISIBLE);
            // A placeholder title that setTitle later replaces.
            mTitleView.setText(getString(R.string.notice_title));

            Button btnRight = (Button) mActivity.findViewById(R.id.btn_right);
            btnRight.setVisibility(View.GONE);

            mNaviYi = (ImageView) mActivity.findViewById(R.id.navi_yi);
            mNaviYi.setImageResource(R.drawable.subscript_self);
            mNaviYi.setVisibility(View.VISIBLE);
            mNaviYi.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Each subscription branch records click statistics and then navigates; all of them do
        // nothing while mSubscription is null.
        if (v.getId() == R.id.btn_back) {
            if (mActivity != null) {
                mActivity.onBackPressed();
            }
        } else if (v.getId() == R.id.navi_yi) {// 订阅信息
            if (mSubscription != null) {
                YunXinDepend.getInstance().setClickEvent("1431102_" + mSubscription.getSubscriptionCode());
                YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid",
                        "14302$@$1430202$@$143020200");
                // The info page is started as a plugin activity, with the subscription passed
                // under the same "subscribe" key this screen reads.
                DLIntent intent = new DLIntent();
                intent.putExtra("subscribe", mSubscription);
                intent.setPluginPackage("com.mivaro.mobile.yunxin");
                intent.setPluginClass("com.mivaro.mobile.yunxin.activity.SubscribeInfoActivity");
                if (mActivity != null) {
                    mActivity.startPluginActivity(intent);
                }

            }
        } else if (v.getId() == R.id.contact_layout) {// 联系商家
            if (mSubscription != null) {
                YunXinDepend.getInstance().setClickEvent("1431103_" + mSubscription.getSubscriptionCode());
                YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid",
                        "14302$@$1430201$@$143020100");
                ActivityJumpUtils.goToChat(mActivity, mSubscription.getShopCode(), "subscription");
            }
        } else if (v.getId() == R.id.go_layout) {
            if (mSubscription != null) {
                YunXinDepend.getInstance().setClickEvent("1431104_" + mSubscription.getSubscriptionCode());
                YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid",
                        "14302$@$1430201$@$143020101");
                ActivityJumpUtils.gotoShop(mActivity, mSubscription.getShopCode());
            }
        } else if (v.getId() == R.id.new_layout) {
            if (mSubscription != null) {
                YunXinDepend.getInstance().setClickEvent("1431105_" + mSubscription.getSubscriptionCode());
                YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid",
                        "14302$@$1430201$@$143020102");
                ActivityJumpUtils.pageRouter(that, 0, 1148, mSubscription.getShopCode(),
                        null);
            }
        }
    }

    @Override
    public void onRefresh() {
        // The list is reloaded one second later on mHandler. History and non-type-3 lists are
        // cleared first, so paging restarts at offset 0 or last id "0". A type-3 list is kept, and
        // getMsgList fetches the next older page, which refreshAdapter prepends.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isFromHistory() || (mSubscription != null && mSubscription.getSubscriptionType() != 3)) {
                    clearAdapter();
                }
                getMsgList();
                // Ends the pull-refresh animation right after the load; local queries finish
                // synchronously, while a history request completes later through the handler.
                mListView.stopRefresh();
            }
        }, 1000);
    }

    /**
     * 处理新进来的推送
     *
     * @param receive 消息对象
     */
    protected void handlerNewPushMsg(ReceiveMsgEvent receive) {
        if (receive == null) {
            SuningLog.w(TAG, "_fun#handlerNewPushMsg:null msg event");
            return;
        }

        PushMsgEntity newPushMsg = (PushMsgEntity) receive.getMsgEntity();
        SuningLog.i(TAG, "_fun#handlerNewPushMsg:newPushMsg = " + newPushMsg);
        // Only messages whose channel id equals this subscription's code are shown.
        if (mSubscription != null && !TextUtils.isEmpty(mSubscription.getSubscriptionCode())
                && mSubscription.getSubscriptionCode().equals(newPushMsg.getChannelId())) {
            String isExpire = PushUtils.getMsgIsExpired(newPushMsg.getExpireTime());
            newPushMsg.setIsExpired(isExpire);
            // Counts the live message in the offset so the next local page starts after it.
            startIndex++;
            // Type-3 lists are ordered oldest at top, so new messages go to the end and the list
            // scrolls to them; every other list is newest first, so they go to index 0 and the
            // list scrolls to the top.
            if (isFromHistory() || mSubscription.getSubscriptionType() != 3) {
                mDataArray.add(0, newPushMsg);
            } else {
                mDataArray.add(newPushMsg);
            }
            mAdapter.notifyDataSetChanged();
            if (isFromHistory() || mSubscription == null || mSubscription.getSubscriptionType() != 3) {
                mListView.setSelection(0);
            } else {
                mListView.setSelection(mAdapter.getCount() - 1);
            }
            mListView.setSelected(true);
            showData(true);
            PushStatistics.getInstance().putStatistics("3", newPushMsg);
        }
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Loads the next page at the current startIndex, or after the last loaded id in
                // history mode.
                getMsgList();
                mListView.stopLoadMore();
            }
        }, 1000);

    }

    @Override
    public void onTouchDown() {

    }

    private void getMsgList() {
        // Without a subscription nothing can be queried, so only the loading view is cleared.
        if (mSubscription == null) {
            hideInnerLoadView();
            return;
        }
        if (isFromHistory()) {
            // 查询服务器端历史消息记录
            String lastId = "0";
            // The server pages by the id of the last loaded message; for example a last item with
            // id 57 sends "57", and an empty list sends "0".
            if (mDataArray != null && !mDataArray.isEmpty()) {
                lastId = String.valueOf(mDataArray.get(mDataArray.size() - 1).getId());
            }

            SuningLog.i(TAG, "getMsgList last id = " + lastId);

            if (mDataArray.isEmpty()) {
                displayInnerLoadView();
            }
            // A request posted while one is pending is skipped; the handler re-enables querying
            // when a result arrives.
            if (queryHisMsg) {
                QuerySubscriptionHistoryMsgProcessor processor = new QuerySubscriptionHistoryMsgProcessor(that, mHandler);
                processor.post(mSubscription.getSubscriptionCode(), mSubscription.getCategoryType(), lastId);
                queryHisMsg = false;
            }
        } else {
            hideInnerLoadView();
            SuningLog.i(TAG, "getMsgList last index = " + startIndex);
            // A synchronous local read of up to MSG_NUMBER rows starting at startIndex for this
            // channel.
            List<PushMsgEntity> dataList = DataBaseManager.queryPushMsgsByChannelId(that,
                    mSubscription.getSubscriptionCode(), startIndex, MSG_NUMBER);
            refreshAdapter(dataList);
        }
    }

    private void clearAdapter() {
        mDataArray.clear();
        // Resetting the offset makes the next local query start again from the first row.
        startIndex = 0;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void refreshAdapter(List<PushMsgEntity> msgList) {
        if (!isFromHistory() && mSubscription != null && mSubscription.getSubscriptionType() == 3) {
            // currentIndex is the scroll target after older rows are prepended; firstPage is
            // captured before startIndex changes in the loop.
            int currentIndex = 0;
            boolean firstPage = startIndex == 0;
            if (msgList != null && msgList.size() > 0) {
                // Each page is reversed before use, to fit the oldest-at-top order of this list.
                Collections.reverse(msgList);
                for (PushMsgEntity pushMsgEntity : msgList) {
                    // The offset grows for every row read, expired or not, so it matches the
                    // database rows consumed.
                    startIndex++;
                    if (!PushUtils.isTimeToLive(pushMsgEntity.getMsgTimeToLive())) {
                        pushMsgEntity.setMsgHeaderUrl(mSubscription == null ? "" : mSubscription.getSubscriptionLogo());
                    } else {
                        mDeleteDataArray.add(pushMsgEntity);
                        NoticeUtil.cancelNotice(that, pushMsgEntity.getMsgId());
                    }
                }
                if (firstPage) {
                    mDataArray.addAll(msgList);
                } else {
                    int size = msgList.size();
                    // This is min(size, MSG_NUMBER); for example 4 prepended rows give position 4,
                    // which is the item that was on top before the load.
                    currentIndex = size - MSG_NUMBER < 0 ? size : MSG_NUMBER;
                    mDataArray.addAll(0, msgList);
                }
            }

            if (mDataArray.size() == 0) {
                refreshEmptyLayout();
                return;
            }
            mAdapter.notifyDataSetInvalidated();
            if (firstPage) {
                // The first page scrolls to its newest message at the bottom.
                mListView.setSelection(mAdapter.getCount() - 1);
            } else {
                mListView.setSelection(currentIndex);
            }
            mListView.setSelected(true);
        } else {
            // A full page implies there may be more; for example 7 rows hide the footer and
            // disable load-more, and 10 rows keep it.
            if (msgList != null && msgList.size() >= MSG_NUMBER) {
                mListView.showFooterView();
                mListView.setPullLoadEnable(true);
            } else {
                mListView.hideFooterView();
                mListView.setPullLoadEnable(false);
            }
            if (msgList == null || msgList.isEmpty()) {
                refreshEmptyLayout();
                return;
            }
            for (PushMsgEntity pushMsgEntity : msgList) {
                startIndex++;
                if (!PushUtils.isTimeToLive(pushMsgEntity.getMsgTimeToLive())) {
                    pushMsgEntity.setMsgHeaderUrl(mSubscription == null ? "" : mSubscription.getSubscriptionLogo());
                    // Expired messages are skipped. Already shown ones are not added twice, a
                    // check that relies on PushMsgEntity equality.
                    if (!mDataArray.contains(pushMsgEntity)) {
                        mDataArray.add(pushMsgEntity);
                    }
                } else {
                    mDeleteDataArray.add(pushMsgEntity);
                    NoticeUtil.cancelNotice(that, pushMsgEntity.getMsgId());
                }
            }
            if (isFromHistory()) {
                // Server pages are re-sorted with MsgDescComparator after merging.
                Collections.sort(mDataArray, new MsgDescComparator());
            }
            // Saving and restoring the first visible position keeps the scroll place when rows are
            // added below.
            int oldSelect = mListView.getFirstVisiblePosition();
            mAdapter.notifyDataSetInvalidated();
            mListView.setSelection(oldSelect);
            mListView.setSelected(true);
        }
    }

    private void refreshEmptyLayout() {
        if (mDataArray != null && !mDataArray.isEmpty()) {
            showData(true);
        } else {
            showData(false);
        }
    }

    @Override
    public void onBackPressed() {
        if (!isFromHistory()) {
            // Expired messages collected while paging are deleted on a background task before
            // leaving.
            TaskManager.execute(new TimeToUpdatePushMsgRunnable());
        }
        if (fromNotice) {
            // When opened from a notification, the router for page "1001" runs first, and the
            // normal back action happens in its callback.
            ActivityJumpUtils.pageRouter(that, 0, "1001", null, null, new ActivityJumpUtils.CallBack() {

                @Override
                public void callBack() {
                    // back
                    SubscribeMsgActivity.super.onBackPressed();
                }
            });
        } else {
            super.onBackPressed();
        }

    }

    private void showData(boolean show) {
        if (show) {
            mEmptyLayout.setVisibility(View.GONE);
            mRootDataLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mRootDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Deletes every collected expired message by id. An exception stops the remaining deletions,
     * but it is caught and logged so it does not propagate.
     */
    public class TimeToUpdatePushMsgRunnable implements Runnable {

        @Override
        public void run() {
            SuningLog.i(TAG, "_class#TimeToUpdatePushMsgRunnable:start");
            try {
                if (!mDeleteDataArray.isEmpty()) {
                    for (PushMsgEntity msg : mDeleteDataArray) {
                        DataBaseManager.deletePushMsgByMsgId(that, msg.getMsgId());
                    }
                }
            } catch (Exception e) {
                SuningLog.e(TAG, "_class#TimeToUpdatePushMsgRunnable:occurred exception e = " + e);
            }
            SuningLog.i(TAG, "_class#TimeToUpdatePushMsgRunnable:finish");
        }
    }

    /**
     * Opens the target of a tapped sub-item, then clears its system notification when a message id
     * is given.
     */
    private NoticeMsgAdapter.OnSubItemClickListener mSubItemClickListener = new NoticeMsgAdapter.OnSubItemClickListener() {

        @Override
        public void onClick(String itemAction, String itemHref, String itemAdId, String msgId) {
            SuningLog.i(TAG, "itemAction = " + itemAction + ",itemHref = " + itemHref + ",itemAdId = " + itemAdId);
            ActivityJumpUtils.goDetailAction(mActivity, itemAction, itemHref, itemAdId,
                    9, false);
            if (!TextUtils.isEmpty(msgId)) {
                NoticeUtil.cancelNotice(that, msgId);
            }
        }
    };

    private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getItemAtPosition on the parent accounts for the list's header views, which is why
            // mDataArray is not indexed directly; header and footer positions give null.
            PushMsgEntity msgEntity = (PushMsgEntity) parent.getItemAtPosition(position);
            if (msgEntity == null) {
                return;
            }
            YunXinDepend.getInstance().setClickEvent("1431106_" + msgEntity.getMsgId());
            YunXinDepend.getInstance().setCustomEvent("comclick",
                    "pageid$@$modid$@$eleid", "14302$@$1430200$@$143020000");
            ActivityJumpUtils.analysisPushDetailAction(mActivity, msgEntity, 9, false);
            // Opening a message also removes its system notification.
            NoticeUtil.cancelNotice(that, msgEntity.getMsgId());

        }
    };

    private NoticeMsgAdapter.OnSubLongItemClickListener mSubLongItemClickListener = new NoticeMsgAdapter.OnSubLongItemClickListener() {

        @Override
        public void onLongClick(String msgId, View view) {
            // Server history rows cannot be deleted, so long press does nothing there.
            if (isFromHistory()) {
                return;
            }
            final String curMsgId = msgId;
            View.OnClickListener okListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // On confirm, the row is deleted and startIndex drops by one so the next page
                    // offset stays aligned with the remaining rows.
                    DataBaseManager.deletePushMsgByMsgId(that, curMsgId);
                    startIndex--;
                    mAdapter.notifyDelMsgByMsgId(curMsgId);
                    if (!TextUtils.isEmpty(curMsgId)) {
                        NoticeUtil.cancelNotice(that, curMsgId);
                    }
                    // Switches to the empty layout once the last message has been removed.
                    if (mDataArray != null && mDataArray.isEmpty()) {
                        showData(false);
                    } else {
                        showData(true);
                    }
                }
            };

            View.OnClickListener cancelListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            };
            // The confirm dialog is shown only while the activity is resumed and not finishing.
            if (mActivity != null && !mActivity.isFinishing() && isMyResumed()) {
                mActivity.displayChatAlertMessage(getResources().getString(
                        R.string.chat_dialog_confirm_mesage), getResources().getString(
                        R.string.chat_dialog_cancel), cancelListener, getResources().getString(R.string.chat_dialog_del),
                        okListener);
            }
        }
    };

    private AdapterView.OnItemLongClickListener mItemLongClick = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            if (isFromHistory()) {
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
            final AdapterView<?> adaView = parent;
            View.OnClickListener okListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The item is looked up again by the captured position when the delete is
                    // confirmed.
                    PushMsgEntity pushMsg = (PushMsgEntity) adaView.getItemAtPosition(position);
                    if (pushMsg == null) {
                        return;
                    }
                    if (position <= mDataArray.size()) {
                        DataBaseManager.deletePushMsgByMsgId(that, pushMsg.getMsgId());
                        startIndex--;
                        mAdapter.notifyDelMsgByMsgId(pushMsg.getMsgId());
                        NoticeUtil.cancelNotice(that, pushMsg.getMsgId());
                        if (mDataArray != null && mDataArray.isEmpty()) {
                            showData(false);
                        } else {
                            showData(true);
                        }
                    }
                }
            };

            if (mActivity != null && !mActivity.isFinishing() && isMyResumed()) {
                mActivity.displayChatAlertMessage(getResources().getString(
                        R.string.chat_dialog_confirm_mesage), getResources().getString(
                        R.string.chat_dialog_cancel), null, getResources().getString(R.string.chat_dialog_del),
                        okListener);
            }

            return true;
        }
    };

    @Override
    public String getStatisticsTitle() {
        if (mSubscription != null) {
            // Joins a fixed prefix, the category type and the subscription name with underscores;
            // it is "" when there is no subscription.
            return "云信订阅号消息_" + mSubscription.getCategoryType() + "_" + mSubscription.getSubscriptionName();
        }
        return "";
    }
}
