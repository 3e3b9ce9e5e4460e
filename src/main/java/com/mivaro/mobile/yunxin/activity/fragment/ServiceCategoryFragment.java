package com.mivaro.mobile.yunxin.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.activity.PushMessageActivity;
import com.mivaro.mobile.yunxin.activity.adapter.ServiceCategoryAdapter;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgBlockEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MessageEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.listener.MessageEventListener;
import com.mivaro.mobile.yunxin.common.service.runnable.TaskManager;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.ConversationUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.ui.base.YunxinBaseFragment;
import com.mivaro.mobile.yunxin.ui.helper.DeletePushConversationRunnable;
import com.mivaro.mobile.yunxin.view.pullrefresh.PullToRefreshBase;
import com.mivaro.mobile.yunxin.view.pullrefresh.PullToRefreshSwipeListView;
import com.mivaro.mobile.yunxin.view.pullrefresh.SwipeListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 服务号示二级页面
 */
public class ServiceCategoryFragment extends YunxinBaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    /**
     * Handler what value for a finished database load. msg.obj carries the resulting list.
     */
    public static final int HANDLER_MSG_LOAD_SUCCESS = 0;
    protected static final String TAG = "ServiceCategoryFragment";
    private PullToRefreshSwipeListView mListView;
    private LinearLayout mEmptyLayout;
    private List<ConversationEntity> mSubConversationList;
    private MsgBlockEntity mBlockInfo;
    private Activity that;
    private PushMessageActivity mActivity;
    private MyHandler mHandler = new MyHandler(this);
    private ServiceCategoryAdapter mAdapter;
    private Context mContext;
    private String mChatTitle = "";
    private ArrayList<String> mChannelIdList = new ArrayList<>();
    /**
     * Forwards only new-push events to the handler. handleMessage turns them into a reload.
     */
    private MessageEventListener listener = new MessageEventListener() {

        @Override
        public void onEvent(MessageEvent messageEvent) {
            Message msg = new Message();
            msg.obj = messageEvent;
            if (messageEvent.getAction() == MsgAction.ACTION_IN_NEW_PUSH_MSG) {
                msg.what = 524297;
                mHandler.sendMessage(msg);
            }
        }

    };

    /**
     * No-argument constructor. Fields set by the two-argument constructor stay null, so
     * onCreateView recovers the activity, and the channel falls back to the activity's
     * conversation.
     */
    public ServiceCategoryFragment() {

    }

    public ServiceCategoryFragment(final PushMessageActivity activity, MsgBlockEntity blockInfo) {
        super(activity);
        mActivity = activity;
        that = activity.that;
        mBlockInfo = blockInfo;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive once the host activity is gone or finishing are dropped.
        if (mActivity == null || mActivity.isFinishing()) {

            return;
        }
        switch (msg.what) {
            case HANDLER_MSG_LOAD_SUCCESS:
                // The pull-refresh and loading indicators end on every load result, even when no
                // list is attached.
                mListView.onRefreshComplete();
                mActivity.hideInnerLoadView();
                if (msg.obj != null) {
                    refreshAdapter((List<ConversationEntity>) msg.obj);
                }
                break;
            case 524297:
                handNewPushMsgEvent();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SuningLog.i(TAG, "_fun#onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_service_category, container, false);
        // Recovery path. If the host is not a PushMessageActivity, it is finished and the bare
        // view is returned without initView, so mListView stays null.
        if (mActivity == null) {
            SuningLog.i(TAG, "mActivity is null");
            Activity activity = getActivity();
            if (activity != null && activity instanceof PushMessageActivity) {
                mActivity = (PushMessageActivity) getActivity();
            } else {
                if (activity != null) {
                    activity.finish();
                }
                return view;
            }
        }
        that = mActivity.that;
        mContext = mActivity.that;
        initView(view);
        // With block info, the block's category IDs are the channels to load, and block type "0"
        // gets a fixed title. Without it, the single channel comes from the activity's current
        // conversation.
        mChannelIdList.clear();
        if (mBlockInfo != null) {
            List<String> containChannelList = mBlockInfo.getCategoryIdList();
            if (containChannelList != null) {
                mChannelIdList.addAll(containChannelList);
            }
            if ("0".equals(mBlockInfo.getBlockType())) {
                mActivity.setPageTitle("消息");
            } else {
                mActivity.setPageTitle(mBlockInfo.getBlockName());
            }
            mChatTitle = mBlockInfo.getBlockName();
        } else {
            if (mActivity.getConversation() != null) {
                mChannelIdList.add(mActivity.getConversation().getChannelId());
                mActivity.setPageTitle(mActivity.getConversation().getContactName());

                mChatTitle = mActivity.getConversation().getContactName();
            }
        }
        return view;
    }

    private void initView(View view) {
        mListView = (PullToRefreshSwipeListView) view.findViewById(R.id.pull_refresh_list);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
                if (!mChannelIdList.isEmpty()) {
                    TaskManager.execute(new SyncDataRunnable(that, mChannelIdList, mBlockInfo));
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeListView> refreshView) {

            }
        });
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mListView.setOnItemClickListener(this);
        mListView.getRefreshableView().setOnItemLongClickListener(this);
        mEmptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SuningLog.i(TAG, "onResume");
        if (mActivity != null) {
            mActivity.displayInnerLoadView();
        }
        // Every resume reloads from the database. With no channels, the empty layout is shown
        // directly.
        if (!mChannelIdList.isEmpty()) {
            TaskManager.execute(new SyncDataRunnable(that, mChannelIdList, mBlockInfo));
        } else {
            if (mActivity != null) {
                mActivity.hideInnerLoadView();
                showData(false);
            }
            SuningLog.i(TAG, "_func#onResume: mChannelIdList is null ");
        }
        // Registered here and removed in onPause, so push events trigger reloads only while the
        // page is in the foreground.
        EventNotifier.getInstance().registerMessageEventListener(
                new MsgAction[]{MsgAction.ACTION_IN_NEW_PUSH_MSG}, listener);
    }

    @Override
    public void onPause() {
        SuningLog.i(TAG, "_fun#onPause");
        EventNotifier.getInstance().unregisterMessageEventListener(listener);
        super.onPause();
    }

    @Override
    public boolean onBackPressed() {
        SuningLog.i(TAG, "_fun#onBackPressed");
        return false;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onDestroy() {
        SuningLog.i(TAG, "_fun#onDestroy");
        // Drops pending load results so that handleMessage does not run after destroy.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void handNewPushMsgEvent() {
        if (!mChannelIdList.isEmpty()) {
            TaskManager.execute(new SyncDataRunnable(that, mChannelIdList, mBlockInfo));
        } else {
            SuningLog.i(TAG, "_func#onCreateView: mChannelIdList is null ");
        }
    }

    //刷新adapter
    private void refreshAdapter(List<ConversationEntity> itemList) {
        // Stores the list reference. Long-click deletion later removes entries from this same list
        // in place.
        mSubConversationList = itemList;
        SuningLog.i(TAG, "_func#onCreateView: mSubConversationList = " + mSubConversationList);
        if (itemList != null && !itemList.isEmpty()) {
            showData(true);
            if (mAdapter == null) {
                mAdapter = new ServiceCategoryAdapter(mContext, itemList);
                mListView.setAdapter(mAdapter);
            } else {
                mAdapter.setItems(itemList);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            showData(false);
            if (mAdapter != null) {
                // Passing null empties the adapter so that stale rows disappear.
                mAdapter.setItems(null);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void showData(boolean isShow) {
        if (isShow) {
            mEmptyLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        SuningLog.i(TAG, "onItemClick  position = " + pos);
        if (mSubConversationList == null || mSubConversationList.isEmpty()) {
            return;
        }
        int size = mSubConversationList.size();
        // Click positions are one ahead of list indexes: position 1 maps to index 0.
        if (pos - 1 < 0 || pos - 1 >= size) {
            return;
        }
        ConversationEntity conversationEntity = mSubConversationList.get(pos - 1);
        if (conversationEntity == null) {
            return;
        }
        DLIntent dlIntent = new DLIntent();
        dlIntent.putExtra("fromNotice", false);
        dlIntent.putExtra("map", ConversationUtils.getIntentDataFromConversation(conversationEntity));
        dlIntent.putExtra("comeFrompage", "secondPage");
        dlIntent.setPluginPackage("com.mivaro.mobile.yunxin");
        dlIntent.setPluginClass("com.mivaro.mobile.yunxin.activity.PushMessageActivity");
        if (mActivity != null) {
            mActivity.startPluginActivity(dlIntent);
        }
        // Clears the channel's show-unread flag after opening it.
        DataBaseManager.updatePushConversationShowUnread(that, conversationEntity.getChannelId(), 0);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The long press is consumed and ignored unless the activity is resumed and not finishing.
        if (mActivity == null || mActivity.isFinishing() || !mActivity.isMyResumed()) {
            return true;
        }
        String[] items = {"删除"};
        if (mSubConversationList == null || mSubConversationList.isEmpty()) {
            return true;
        }
        int size = mSubConversationList.size();
        if (position - 1 < 0 || position - 1 >= size) {
            return true;
        }
        final ConversationEntity entity = mSubConversationList.get(position - 1);
        if (entity == null) {
            // A null entry leaves the long press unconsumed, unlike the other guards.
            return false;
        }
        mActivity.displayListOpDialog(items, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        DeletePushConversationRunnable.DeleteResultListener listener = new DeletePushConversationRunnable.DeleteResultListener() {
                            @Override
                            public void deleteFinish() {
                                if (mActivity != null) {
                                    mActivity.updateTopUnreadMsgCount();
                                }
                            }
                        };
                        // The database delete runs in the background. The row is removed locally
                        // right away, without waiting for deleteFinish.
                        TaskManager.execute(new DeletePushConversationRunnable(that, YXUserService.getInstance(), entity, listener));
                        YunxinPreferenceUtil.clearLastupdate(that, entity.getChannelId());
                        // Removes every entry that shares the deleted channel ID. Entries with a
                        // null channel ID are never removed.
                        for (Iterator<ConversationEntity> iterator = mSubConversationList.iterator(); iterator.hasNext(); ) {
                            ConversationEntity conversationEntityTemp = iterator.next();
                            if (conversationEntityTemp != null && conversationEntityTemp.getChannelId() != null && entity.getChannelId() != null
                                    && conversationEntityTemp.getChannelId().equals(entity.getChannelId())) {
                                iterator.remove();
                            }
                        }
                        //refresh adapter
                        refreshAdapter(mSubConversationList);
                        break;
                    default:
                        break;
                }
            }
        });
        return true;
    }

    @Override
    public String getStatisticsTitle() {
        // Same string as getPagerStatistics. For example, an empty title on a page not opened from
        // push gives "云信消息_通知信息".
        StringBuffer titleBuffer = new StringBuffer();
        String title = mChatTitle;
        if (TextUtils.isEmpty(title)) {
            title = "通知信息";
        }
        if (mActivity != null && mActivity.isFromPush()) {
            titleBuffer.append("云信push_").append(title);
        } else {
            titleBuffer.append("云信消息_").append(title);
        }
        return titleBuffer.toString();
    }

    @Override
    public String getPagerStatistics() {

        StringBuffer titleBuffer = new StringBuffer();
        String title = mChatTitle;
        if (TextUtils.isEmpty(title)) {
            title = "通知信息";
        }
        if (mActivity != null && mActivity.isFromPush()) {
            titleBuffer.append("云信push_").append(title);
        } else {
            titleBuffer.append("云信消息_").append(title);
        }
        return titleBuffer.toString();
    }

    /**
     * Loads conversations on a TaskManager thread and posts them to mHandler as
     * HANDLER_MSG_LOAD_SUCCESS. parentIdList is the fragment's live mChannelIdList, not a copy.
     */
    public class SyncDataRunnable implements Runnable {
        //上下文
        private Context context;
        //父ID列表
        private ArrayList<String> parentIdList;
        private MsgBlockEntity blockInfo;

        public SyncDataRunnable(Context context, ArrayList<String> parentIdList, MsgBlockEntity blockInfo) {
            this.context = context;
            this.parentIdList = parentIdList;
            this.blockInfo = blockInfo;
        }

        @Override
        public void run() {
            // Nothing is posted here, so the list and the loading view are left unchanged.
            if (context == null || parentIdList.isEmpty()) {
                return;
            }
            final List<ConversationEntity> itemList = new ArrayList<>();
            if (blockInfo != null) {
                for (Iterator<String> iterator = parentIdList.iterator(); iterator.hasNext(); ) {
                    String parentId = iterator.next();
                    // In block mode each ID yields at most one row: its own entry if one exists,
                    // otherwise a summary built from the channel record and its sub-conversations.
                    ConversationEntity item = DataBaseManager.queryPushConversationEntityItem(context, parentId);
                    if (item != null) {
                        itemList.add(item);
                    } else {
                        //取第一条
                        ConversationEntity firstConversation = DataBaseManager.queryPushConversationByChannelId(context, parentId);
                        ArrayList<ConversationEntity> subChannelList = DataBaseManager.queryPushConversationList(context, parentId);
                        if (firstConversation != null && subChannelList != null && subChannelList.size() > 0) {
                            //取最后一条
                            firstConversation.setLastMsgEntity(subChannelList.get(subChannelList.size() - 1).getLastMsgEntity());
                            //取未读数
                            for (ConversationEntity entity : subChannelList) {
                                // Sub-conversation unread counts are added to the channel's own
                                // count, e.g. own 2 plus subs 3 and 4 gives 9.
                                firstConversation.setUnreadMsgCount(entity.getUnreadMsgCount() + firstConversation.getUnreadMsgCount());
                            }
                        }
                        // A summary with no last message is not listed, and its channel's push
                        // messages are deleted.
                        if (firstConversation != null) {
                            if (firstConversation.getLastMsgEntity() != null) {
                                itemList.add(firstConversation);
                            } else {
                                DataBaseManager.deletePushMessage(context, firstConversation.getChannelId());
                            }
                        }
                    }
                }
            } else {
                // Without block info, all sub-conversations of each channel are listed flat, in ID
                // order.
                for (Iterator<String> iterator = parentIdList.iterator(); iterator.hasNext(); ) {
                    String parentId = iterator.next();
                    ArrayList<ConversationEntity> subItemList = DataBaseManager.queryPushConversationList(context, parentId);
                    if (subItemList != null && !subItemList.isEmpty()) {
                        itemList.addAll(subItemList);
                    }
                }
            }
            // Always posted, even when empty, so an empty result switches the page to the empty
            // layout.
            Message msg = new Message();
            msg.obj = itemList;
            msg.what = HANDLER_MSG_LOAD_SUCCESS;
            mHandler.sendMessage(msg);
        }
    }
}
