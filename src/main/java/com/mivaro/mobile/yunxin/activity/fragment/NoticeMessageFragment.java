/*
 * Shows a paged list of push or subscription notices for a set of channel IDs, read from the local
 * database. onCreateView gathers the channel IDs from the block entity or the activity's
 * conversation, marks them read and registers for new-message events. onResume loads a page,
 * pull-to-refresh resets and reloads, and load-more appends the next page. Incoming events pass
 * through the handler and are put at the head of mDataArray. startIndex is the database offset: it
 * counts rows loaded plus rows inserted, minus rows deleted. Visible rows are recorded as
 * statistics once scrolling settles, and the pending statistics are posted on pause.
 */
package com.mivaro.mobile.yunxin.activity.fragment;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.activity.PushMessageActivity;
import com.mivaro.mobile.yunxin.activity.adapter.NoticeMsgAdapter;
import com.mivaro.mobile.yunxin.common.bean.MsgBlockEntity;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.logical.PushActCountProcessor;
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
import com.mivaro.mobile.yunxin.common.utils.common.DimenUtils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YunxinBaseFragment;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.view.xlist.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 通知列表
 */
public class NoticeMessageFragment extends YunxinBaseFragment implements View.OnClickListener, XListView.IXListViewListener {

    private final static String TAG = "NoticeMessageFragment";

    /**
     * Host cast to PushMessageActivity; it supplies the title, conversation, current block,
     * from-push flag and alert dialog. It stays null after the no-arg constructor until
     * onCreateView resolves it.
     */
    private PushMessageActivity mActivity;
    /**
     * Context taken from the host's `that` field, used for database, inflation and notification
     * calls.
     */
    private Activity that;
    //每页显示条数
    private final static int MSG_NUMBER = 30;
    //统计发送消息
    private final static int MSG_INVALID_STATISTICS = 1;

    private XListView xListView;
    /**
     * Built over mDataArray, so every change to that list is followed by a notify call on this
     * adapter.
     */
    private NoticeMsgAdapter mAdapter;
    //消息列表
    private List<PushMsgEntity> mDataArray = new ArrayList<PushMsgEntity>();
    //未读消息数量
    private int unReadMsgNum = 0;
    //新消息提示
    private TextView newMessageNum;
    //频道ID集合
    private ArrayList<String> mChannelIdList = new ArrayList<String>();
    //无数据布局
    private LinearLayout mEmptyLayout;
    //有数据布局
    private RelativeLayout mRootDataLayout;
    //标题
    private TextView mTitleView;
    //进入聊天时候的凭证
    private MsgBlockEntity mBlockInfo;
    //聊天title
    private String mChatTitle = "";
    //是否是订阅的BlockId
    private boolean mIsSub;
    //分页加载
    private int startIndex = 0;

    /**
     * Delivers messages to handleMessage, and also runs the delayed statistics pass and the
     * delayed refresh and load-more runnables.
     */
    private YunxinBaseFragment.MyHandler handler = new YunxinBaseFragment.MyHandler(this);

    /**
     * Leaves the host, block and sub flag unset; onCreateView then takes the host from
     * getActivity(), and channels come only from the conversation.
     */
    public NoticeMessageFragment() {
    }

    /**
     * Push mode (mIsSub false), so queries use the push table and the listener waits for new push
     * messages.
     */
    public NoticeMessageFragment(SuningBaseActivity activity, MsgBlockEntity block) {
        super(activity);
        this.mActivity = (PushMessageActivity) activity;
        this.that = activity.that;
        this.mBlockInfo = block;
    }

    /**
     * With isSub true, queries go to the subscription table and the listener waits for new
     * subscription messages instead.
     */
    public NoticeMessageFragment(SuningBaseActivity activity, MsgBlockEntity block, boolean isSub) {
        super(activity);
        this.mActivity = (PushMessageActivity) activity;
        this.that = activity.that;
        this.mBlockInfo = block;
        this.mIsSub = isSub;
    }

    /**
     * The two numeric codes are the same values the listener writes into msg.what, one per action,
     * and both lead to handlerNewPushMsg with msg.obj cast to ReceiveMsgEvent. The statistics case
     * has no break and falls into default, which only breaks.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            //新推送消息 / 订阅的新消息
            case 524297:
            case 32886:
                handlerNewPushMsg((ReceiveMsgEvent) msg.obj);
                break;
            //发送消息统计
            case MSG_INVALID_STATISTICS:
                invalidStatistics();
            default:
                break;
        }
    }

    /**
     * Builds a one-entry delete menu from item_chat_menu by hiding the second entry and both
     * divider lines. xOff centres the label on the anchor: an item 600px wide with 60px of text
     * gives 300 - 30 = 270.
     */
    protected void showPopup(View item, final String msgId) {
        View v = LayoutInflater.from(that).inflate(R.layout.item_chat_menu,
                null);

        View itmeLine0 = v.findViewById(R.id.item_0_line);
        View itmeLine1 = v.findViewById(R.id.item_1_line);
        View itme1 = v.findViewById(R.id.item_1);
        ViewUtils.setViewsVisibility(View.GONE, itmeLine0, itmeLine1, itme1);

        TextView item0 = (TextView) v.findViewById(R.id.item_0);
        item0.setText("删除");
        int menuHeight = DimenUtils.dip2px(that, 40f);
        final PopupWindow delMenu = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Tapping delete opens the confirm dialog, then closes the menu.
        item0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelDialog(msgId);
                delMenu.dismiss();
            }
        });

        // Non-focusable and dismissed by outside touches; the background drawable is set because
        // outside-touch dismissal on older Android releases needs one.
        delMenu.setFocusable(false);
        delMenu.setOutsideTouchable(true);
        BitmapDrawable drawable = new BitmapDrawable();
        delMenu.setBackgroundDrawable(drawable);
        int width = item.getWidth();
        int xOff = width / 2
                - DimenUtils.getFontWidth(that, item0.getText().toString(),
                item0) / 2;
        // yOff = item height + 40dp - 69dp, and it is passed negated, so the menu moves up from
        // the item's bottom edge. At density 2 with a 200px item: 200 + 80 - 138 = 142px up.
        int yOff = item.getHeight() + menuHeight - DimenUtils.dip2px(that, 69f);
        delMenu.showAsDropDown(item, xOff, -yOff);
    }

    /**
     * Nothing is shown unless the host exists, is not finishing and the fragment is resumed, so a
     * delete request made during a pause is dropped.
     */
    private void showDelDialog(final String msgId) {

        View.OnClickListener okListener = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Deletes the row from the database first. The adapter and the empty-layout check
                // then bring the screen in line with it.
                DataBaseManager.deletePushMsgByMsgId(that, msgId);
                // One row fewer sits before the offset, so the next page must start one earlier.
                // With 30 rows loaded and one deleted, load-more asks for offset 29 and no row is
                // skipped.
                startIndex--;
                mAdapter.notifyDelMsgByMsgId(msgId);
                //删除系统消息取消掉系统通知
                if (!TextUtils.isEmpty(msgId)) {
                    NoticeUtil.cancelNotice(that, msgId);
                }
                // The empty check reads mDataArray after the adapter call, so the empty layout
                // shows once the last row is removed.
                if (mDataArray != null && mDataArray.isEmpty()) {
                    showData(false);
                } else {
                    showData(true);
                }
            }
        };
        // Has no action of its own.
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
        if (mActivity != null && !mActivity.isFinishing() && isResumed()){
            mActivity.displayChatAlertMessage(getResources().getString(R.string.chat_dialog_confirm_mesage), getResources().getString(R.string.chat_dialog_cancel), cancelListener, getResources().getString(R.string.chat_dialog_del), okListener);
        }
    }

    /**
     * Records statistics only when scrolling reaches idle. A message 300ms later runs
     * invalidStatistics, and every return to idle queues another pass.
     */
    private XListView.OnXScrollListener scrollListener = new XListView.OnXScrollListener() {

        @Override
        public void onXScrolling(View view) {
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    SuningLog.i(TAG, "_innerClass#OnXScrollListener:scrollState is idle");
                    handler.sendEmptyMessageDelayed(MSG_INVALID_STATISTICS, 300L);
                    break;
            }

        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * Returns false, so the key is not consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Returns false, so back handling stays with the caller.
     */
    @Override
    public boolean onBackPressed(){
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SuningLog.i(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yx_activity_notice, container, false);
        //初始化
        if (mActivity == null) {
            SuningLog.i(TAG, "mActivity is null");
            Activity activity = getActivity();
            if (activity != null && activity instanceof PushMessageActivity) {
                mActivity = (PushMessageActivity) getActivity();
                if (mActivity != null) {
                    that = mActivity.that;
                }
            } else {
                if (activity != null) {
                    activity.finish();
                }
                return view;
            }
        }

        if (mActivity != null) {
            initView(view);
        }
        //准备初始化
        prepareViewInit();
        //判断是否是列表聊天
        if (mBlockInfo != null) {
            List<String> containChannelList = mBlockInfo.getCategoryIdList();
            if (containChannelList != null) {
                mChannelIdList.addAll(containChannelList);
            }
            if ("0".equals(mBlockInfo.getBlockType())){
                mActivity.setPageTitle("消息");
            }else {
                mActivity.setPageTitle(mBlockInfo.getBlockName());
            }
            mChatTitle = mBlockInfo.getBlockName();
        } else if (mActivity.getConversation() != null) {
            mChannelIdList.add(mActivity.getConversation().getChannelId());
            mActivity.setPageTitle(mActivity.getConversation().getContactName());
            mChatTitle = mActivity.getConversation().getContactName();
        }
        //更新消息状态
        updatePushMsgReadStatus();
        //注册监听
        MsgAction[] actions = null;
        if (mIsSub) {
            actions = new MsgAction[]{MsgAction.ACTION_IN_NEW_SUBSCRIPTION_MSG};
        } else {
            actions = new MsgAction[]{MsgAction.ACTION_IN_NEW_PUSH_MSG};
        }
        EventNotifier.getInstance().registerMessageEventListener(actions, listener);
        return view;
    }

    /**
     * When the fragment becomes visible, cancels the system notification keyed by each non-empty
     * channel ID.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        SuningLog.i(TAG, "_fun#onHiddenChanged : hidden = " + hidden);
        if (mChannelIdList != null && !mChannelIdList.isEmpty() && !hidden) {
            for (String channel : mChannelIdList) {
                if (!TextUtils.isEmpty(channel)) {
                    NoticeUtil.cancelNotice(that, channel);
                }
            }
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Turns each event into a Message carrying the code handleMessage switches on, with the event
     * as obj. The list update therefore runs on the handler's looper, not on the thread that
     * raised the event. Other actions are ignored.
     */
    private MessageEventListener listener = new MessageEventListener() {
        @Override
        public void onEvent(MessageEvent event) {
            Message msg = new Message();
            switch (event.getAction()) {
                case ACTION_IN_NEW_PUSH_MSG:
                    msg.what = 524297;
                    msg.obj = event;
                    handler.sendMessage(msg);
                    break;
                case ACTION_IN_NEW_SUBSCRIPTION_MSG:
                    //订阅的新消息
                    msg.what = 32886;
                    msg.obj = event;
                    handler.sendMessage(msg);
                    break;
            }
        }
    };

    /**
     * Clears the rows, the paging offset and the unread count. Before initView has run, the
     * adapter and list are null and those steps are skipped.
     */
    private void prepareViewInit() {
        //清空数据
        mDataArray.clear();
        startIndex = 0;
        unReadMsgNum = 0;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        //隐藏底部控件
        if (xListView != null) {
            xListView.hideFooterView();
        }
    }

    /**
     * Loads from the current startIndex, which is 0 on the first resume after onCreateView. A
     * statistics pass follows 300ms later, once the rows are laid out.
     */
    @Override
    public void onResume() {
        super.onResume();
        SuningLog.i(TAG, "onResume");
        //获取消息
        getPushDataMsg(true);
        //统计可见消息
        handler.sendEmptyMessageDelayed(MSG_INVALID_STATISTICS, 300L);
        sourceFrom();
    }

    /**
     * 来源统计
     */
    private void sourceFrom() {
        YXUserService.getInstance().serSourceFrom(getString(R.string.one_level_source_message_center));
    }

    @Override
    public void onDestroy() {
        //取消事件监听
        EventNotifier.getInstance().unregisterMessageEventListener(listener);
        super.onDestroy();
    }

    /**
     * Posts the statistics gathered while the fragment was visible before the base pause runs.
     */
    @Override
    public void onPause() {
        doPushAckCount();
        super.onPause();
    }

    /**
     * 更新消息读取状态
     */
    private void updatePushMsgReadStatus() {
        if (mBlockInfo == null) {
            if (mChannelIdList == null || mChannelIdList.isEmpty()){
                return;
            }
            //更新状态
            DataBaseManager.updatePushMessageReadStateByChannelArray(that, mChannelIdList, 1);
            //更新未读
            TaskManager.execute(new MsgUnreadNumNoticeRunnable(that, YXUserService.getInstance()));
        } else {
            if (mChannelIdList == null || mChannelIdList.isEmpty()){
                return;
            }
            if (mBlockInfo.equals(mActivity.getCurrentBlock())) {
                //更新状态
                DataBaseManager.updatePushMessageReadStateByChannelArray(that, mChannelIdList, 1);
                //更新未读
                TaskManager.execute(new MsgUnreadNumNoticeRunnable(that, YXUserService.getInstance()));
            }
        }
    }

    /**
     * Saves the channel list and title under "gId" and "contactName". No shown code in this class
     * reads them back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putStringArrayList("gId", mChannelIdList);
        outState.putString("contactName", mChatTitle);
        super.onSaveInstanceState(outState);
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
        initTitleView();
        mRootDataLayout = (RelativeLayout) view.findViewById(R.id.yx_ll_notice_list_parant);
        mEmptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        // 新消息提示
        newMessageNum = (TextView) view.findViewById(R.id.txt_notice_new_message_num);
        newMessageNum.setVisibility(View.GONE);
        newMessageNum.setOnClickListener(this);
        //列表消息
        xListView = (XListView) view.findViewById(R.id.xlistview_notice);
        mAdapter = new NoticeMsgAdapter(mActivity, mActivity.that, mDataArray);
        mAdapter.setSubItemClickListener(mSubItemClickListener);
        mAdapter.setSubLongItemClickListener(mSubLongItemClickListener);
        xListView.setAdapter(mAdapter);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        xListView.pullRefreshing();
        xListView.setDividerHeight(0);
        xListView.setOnItemLongClickListener(itemLongClick);
        xListView.setOnItemClickListener(itemClick);
        xListView.setOnScrollListener(scrollListener);
        // In normal transcript mode, the list scrolls to new bottom items only when it is already
        // at the bottom.
        xListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
    }

    /**
     * Finds the back button and title in the host's layout, not this fragment's view; back clicks
     * go to onClick.
     */
    private void initTitleView() {
        if (mActivity != null) {
            LinearLayout btn = (LinearLayout) mActivity.findViewById(R.id.btn_back);
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(this);

            mTitleView = (TextView) mActivity.findViewById(R.id.title);
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(getString(R.string.notice_title));
        }
    }

    /**
     * Records a type "2" statistic and opens the message's detail target. Under the
     * featured-activity title it also sends a fixed custom click event. Finally it cancels the
     * system notification for that msgId.
     */
    private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterview, View arg1, int position, long arg3) {
            PushMsgEntity msgEntity = (PushMsgEntity) adapterview.getItemAtPosition(position);
            PushStatistics.getInstance().putStatistics("2", msgEntity);
            ActivityJumpUtils.analysisPushDetailAction(mActivity, msgEntity, 9, false);
            //精选活动详情统计
            if ("精选活动".equals(mChatTitle)) {
                YunXinDepend.getInstance().setCustomEvent(
                        "comclick",
                        "pageid$@$modid$@$eleid",
                        "14303$@$1430300$@$143030000");
            }
            if (msgEntity != null) {
                NoticeUtil.cancelNotice(that, msgEntity.getMsgId());
            }
        }
    };

    /**
     * Opens the delete popup for the row only when the list has data. Returning true consumes the
     * long press, so no item click fires after it.
     */
    private AdapterView.OnItemLongClickListener itemLongClick = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterview, View arg1, int position, long arg3) {
            SuningLog.i(TAG, "OnItemLongClickListener");
            if (mDataArray != null && !mDataArray.isEmpty()) {
                if (position <= mDataArray.size()) {
                    PushMsgEntity entity = (PushMsgEntity) adapterview.getItemAtPosition(position);
                    if (entity != null) {
                        showPopup(arg1, entity.getMsgId());
                    }
                }
            }
            return true;
        }
    };

    /**
     * With isjump true, it refreshes the adapter, moves the selection and resets the unread count.
     * With false, it adds one. Either way the badge is updated.
     */
    private void jumpToBottom(boolean isjump) {
        //加载完数据后，跳转到当前到阅读的位置;
        SuningLog.e(TAG, "isjump = " + isjump);
        if (isjump) {
            mAdapter.notifyDataSetChanged();
            xListView.setSelection(xListView.getBottom());
            xListView.invalidateViews();
            unReadMsgNum = 0;
        } else {
            unReadMsgNum++;
        }
        changeUnReadMessageNum(unReadMsgNum);
    }

    /**
     * Reads the field unReadMsgNum for the zero test but shows the num argument as the text.
     */
    private void changeUnReadMessageNum(int num) {
        if (unReadMsgNum == 0) {
            newMessageNum.setText("0");
            newMessageNum.setVisibility(View.GONE);
        } else {
            newMessageNum.setVisibility(View.GONE);
            newMessageNum.setText(String.valueOf(num));
        }
    }

    /**
     * The badge tap clears the count before jumpToBottom(true), which clears it again and
     * refreshes the list.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            mActivity.onBackPressed();
        } else if (v.getId() == R.id.txt_notice_new_message_num) {
            unReadMsgNum = 0;
            changeUnReadMessageNum(unReadMsgNum);
            jumpToBottom(true);
        }
    }

    /**
     * After a one-second delay, clears the rows, restarts paging at 0 and reloads the first page
     * before stopping the refresh indicator. unReadMsgNum is not reset here.
     */
    @Override
    public void onRefresh() {
        //刷新接口
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDataArray.clear();
                startIndex = 0;
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                getPushDataMsg(true);
                xListView.stopRefresh();
            }
        }, 1000);
    }

    /**
     * 更新消息
     */
    protected void handlerNewPushMsg(ReceiveMsgEvent receive) {
        if (receive == null) {
            SuningLog.w(TAG, "_fun#handlerNewPushMsg:null msg event");
            return;
        }
        PushMsgEntity newPushMsg = (PushMsgEntity) receive.getMsgEntity();
        //根据msgId在表里面在查一次
        PushMsgEntity pushMsgEntity = null;
        if (newPushMsg != null) {
            if (mIsSub) {
                pushMsgEntity = DataBaseManager.querySubscriptionMessageByMsgId(mActivity, newPushMsg.getMsgId());
            } else {
                pushMsgEntity = DataBaseManager.queryPushMessageByMsgId(mActivity, newPushMsg.getMsgId());
            }
        }
        SuningLog.i(TAG, "_fun#handlerNewPushMsg:newPushMsg = " + newPushMsg);
        PushMsgEntity pushMsgEntity1 = pushMsgEntity != null ? pushMsgEntity : newPushMsg;
        //非订阅
        if (!mIsSub) {
            if (mChannelIdList == null || !mChannelIdList.contains(pushMsgEntity1.getChannelId())) {
                return;
            }
        }

        //根据过期时间判断是否已经过期
        String isExpire = PushUtils.getMsgIsExpired(pushMsgEntity1.getExpireTime());
        pushMsgEntity1.setIsExpired(isExpire);
        // Counts the inserted row as already shown, so the next page offset skips it. With 30 rows
        // loaded and one inserted, load-more starts at 31.
        startIndex++;
        mDataArray.add(0, pushMsgEntity1);
        //更新
        mAdapter.notifyDataSetChanged();
        //回到顶部
        xListView.setSelection(0);
        // Jumps to the top, where the new row was inserted.
        xListView.setSelected(true);
        // Only unread arrivals (read state 0) raise the unread counter.
        if (pushMsgEntity1.getReadState() == 0) {
            unReadMsgNum++;
        }
        //调整显示
        showData(true);
        //推送type=3
        PushStatistics.getInstance().putStatistics("3", pushMsgEntity1);
    }


    /**
     * After a one-second delay, appends the next page from startIndex and stops the load-more
     * indicator.
     */
    @Override
    public void onLoadMore() {
        //加载更多
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getPushDataMsg(false);
                xListView.stopLoadMore();
            }
        }, 1000);
    }

    @Override
    public void onTouchDown() {
    }

    /**
     * 获取历史记录
     */
    private void getPushDataMsg(boolean isLate) {

        SuningLog.e(TAG, "_fun#getPushDataMsg:" + mChannelIdList + " startIndex = " + startIndex);
        // With no channels there is nothing to query, so the empty layout is shown at once.
        if (mChannelIdList == null || mChannelIdList.isEmpty()) {
            showData(false);
            return;
        }

        List<PushMsgEntity> dataList = null;
        if (mIsSub) {
            dataList = DataBaseManager.querySubscribePushMsg(that, mChannelIdList, startIndex, MSG_NUMBER);
        } else {
            dataList = DataBaseManager.queryPushMsgsByChannelIdArray(that, mChannelIdList, startIndex, MSG_NUMBER);
        }

        int oldSelect;
        // Each row read adds one to startIndex. oldSelect is the first visible position when rows
        // came back and the last visible position when none did; only the load-more branch uses
        // it.
        if (dataList != null && dataList.size() > 0) {
            oldSelect = xListView.getFirstVisiblePosition();
            SuningLog.e(TAG, "_fun#getPushDataMsg:  old data size = " + dataList.size() + ",old select = " + oldSelect);
            Iterator<PushMsgEntity> add = dataList.iterator();
            while (add.hasNext()) {
                PushMsgEntity entity = add.next();
                startIndex++;
                mDataArray.add(entity);
            }
        } else {
            oldSelect = xListView.getLastVisiblePosition();
        }
        // Sorts the whole list by PushMsgEntity's natural order, so pages and live insertions
        // merge into one order.
        Collections.sort(mDataArray);
        SuningLog.i(TAG, "_fun#getPushDataMsg: mDataArray = " + mDataArray);
        if (mDataArray != null) {
            if (isLate) {
                mAdapter.notifyDataSetChanged();
                //如果获取的消息比10条少，就不显示底部控件
                if (mDataArray != null && mDataArray.size() < 10) {
                    xListView.hideFooterView();
                } else {
                    xListView.showFooterView();
                }
                //如果是从推送跳转过来的，回到顶部
                if (mActivity.isFromPush()) {
                    xListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            xListView.setSelection(0);
                        }
                    }, 200);
                }
            } else {
                // Invalidates the views, then restores the position saved before the append.
                mAdapter.notifyDataSetInvalidated();
                xListView.setSelection(oldSelect);
                xListView.setSelected(true);
            }
        } else {
            xListView.hideFooterView();
        }
        if (mDataArray == null || mDataArray.isEmpty()) {
            showData(false);
        } else {
            showData(true);
        }
    }

    /**
     * Opens the tapped sub-item's action, href and ad ID, then cancels the system notification for
     * msgId when there is one.
     */
    private NoticeMsgAdapter.OnSubItemClickListener mSubItemClickListener = new NoticeMsgAdapter.OnSubItemClickListener() {
        @Override
        public void onClick(String itemAction, String itemHref, String itemAdId, String msgId) {
            SuningLog.i(TAG, "itemAction = " + itemAction + ",itemHref = " + itemHref + ",itemAdId = " + itemAdId);
            //item点击
            ActivityJumpUtils.goDetailAction(mActivity, itemAction, itemHref, itemAdId, 9, false);
            //根据msgId取消系统通知,msgId不存在不取消
            if (!TextUtils.isEmpty(msgId)) {
                NoticeUtil.cancelNotice(that, msgId);
            }

        }
    };

    /**
     * A long press on a sub-item opens the same delete popup, anchored at that sub-item's view.
     */
    private NoticeMsgAdapter.OnSubLongItemClickListener mSubLongItemClickListener = new NoticeMsgAdapter.OnSubLongItemClickListener() {
        @Override
        public void onLongClick(String msgId, View view) {
            String curMsgId = msgId;
            View curView = view;
            showPopup(curView, curMsgId);
        }
    };

    /**
     * Only with a network connection: takes the accumulated statistics string and posts it with
     * the current uid. Nothing is sent when the string is empty.
     */
    private void doPushAckCount() {
        if (that != null && NetworkUtil.isNetworkAvailable(that)) {
            String statistics = PushStatistics.getInstance().popStatistics();
            String uid = getCurrentUid();
            SuningLog.w(TAG, "_fun#doPushAckCount: statistics = " + statistics + ",uid = " + uid);
            if (!TextUtils.isEmpty(statistics)) {
                PushActCountProcessor processor = new PushActCountProcessor(that.getApplicationContext());
                processor.post(uid, statistics);
            }
        } else {
            SuningLog.i(TAG, "_fun#doPushAckCount: network is invalid");
        }
    }

    /**
     * Returns an empty string when there is no host or no stored user info; otherwise returns the
     * stored user's custNum.
     */
    private String getCurrentUid() {
        //先取PushMessageActivity
        String uid = "";
        if (mActivity == null) {
            SuningLog.w(TAG, "_fun#getCurrentUid: activity is null");
            return uid;
        }
        YXUserInfo userInfo = YunxinChatConfig.getInstance(that).getUserInfo();
        if (userInfo != null) {
            uid = userInfo.custNum;
        }
        return uid;
    }

    /**
     * Records a type "3" statistic for each row from one before the first visible position through
     * the last visible one. With first 4, last 9 and size 30, rows 3 to 9 are recorded; a first
     * position of 0 stays 0.
     */
    private void invalidStatistics() {

        int firstVisiblePosition = 0;
        int lastVisiblePosition = 0;

        if (xListView == null || mDataArray == null || mDataArray.isEmpty()) {
            return;
        }

        firstVisiblePosition = xListView.getFirstVisiblePosition();
        lastVisiblePosition = xListView.getLastVisiblePosition();

        SuningLog.i(TAG, "_fun#invalidStatistics:firstVisiblePosition = " + firstVisiblePosition + ",lastVisiblePosition = " + lastVisiblePosition);

        int size = mDataArray.size();

        //作异常保护
        if (firstVisiblePosition < 0) {
            return;
        }

        if (firstVisiblePosition > 0) {
            firstVisiblePosition = firstVisiblePosition - 1;
        }

        // Runs to size but records only up to lastVisiblePosition, so the range is first through
        // min(last, size - 1).
        for (int i = firstVisiblePosition; i < size; i++) {
            if (i <= lastVisiblePosition) {
                PushMsgEntity msgEntity = mDataArray.get(i);
                PushStatistics.getInstance().putStatistics("3", msgEntity);
            }
        }
    }

    /**
     * Joins a push label or a message label with the chat title, using an underscore; the push
     * label is used when the host came from a push. An empty title is replaced by a fixed notice
     * label.
     */
    @Override
    public String getPagerStatistics() {
        StringBuffer titleBuffer = new StringBuffer();
        String statisticsTitle = mChatTitle;
        if (TextUtils.isEmpty(statisticsTitle)) {
            statisticsTitle = "通知信息";
        }
        if (mActivity != null && mActivity.isFromPush()) {
            titleBuffer.append("云信push").append("_").append(statisticsTitle);
            return titleBuffer.toString();
        }
        titleBuffer.append("云信消息").append("_").append(statisticsTitle);
        return titleBuffer.toString();
    }

    /**
     * Switches between the empty layout and the data layout. Both come from initView, so it needs
     * initView to have run.
     */
    private void showData(boolean show) {
        if (show) {
            mEmptyLayout.setVisibility(View.GONE);
            mRootDataLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mRootDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the same string as getPagerStatistics.
     */
    @Override
    public String getStatisticsTitle() {
        StringBuffer titleBuffer = new StringBuffer();
        String statisticsTitle = mChatTitle;
        if (TextUtils.isEmpty(statisticsTitle)) {
            statisticsTitle = "通知信息";
        }
        if (mActivity != null && mActivity.isFromPush()) {
            titleBuffer.append("云信push").append("_").append(statisticsTitle);
            return titleBuffer.toString();
        }
        titleBuffer.append("云信消息").append("_").append(statisticsTitle);
        return titleBuffer.toString();
    }
}
