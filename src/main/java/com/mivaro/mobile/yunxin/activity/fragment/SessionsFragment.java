/*
 * Builds the message centre's conversation list by merging four database queries into
 * mConversations, sorting them and redrawing the inner adapter. The list reloads on each resume
 * and, while resumed, on events for new messages, new push messages and new conversations. The
 * event listener only posts MSG_RELOAD, so the reload runs through handleMessage rather than
 * inside the event callback. A tap turns the row's conversation into a plugin intent and picks the
 * target screen by conversation type, group membership and chat type, in that order.
 */
package com.mivaro.mobile.yunxin.activity.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.activity.NewsListActivity;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MessageEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.listener.MessageEventListener;
import com.mivaro.mobile.yunxin.common.utils.biz.ConversationUtils;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.ui.base.YunxinBaseFragment;
import com.mivaro.mobile.yunxin.ui.helper.comparator.ConversationEntityComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * The conversation list of the message centre: service chats, one-to-one chats, groups and push
 * channels, newest first. A tap opens the conversation's own screen; new messages reload the list.
 */
public class SessionsFragment extends YunxinBaseFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "SessionsFragment";
    /**
     * what code that handleMessage turns into a reload.
     */
    private static final int MSG_RELOAD = 1;
    /**
     * Chat type value that routes a tap to PointChatActivity.
     */
    private static final String CHART_TYPE_POINT = "3";

    /**
     * Null when the fragment was built through the no-argument constructor; onItemClick fills it
     * from getActivity.
     */
    private NewsListActivity mActivity;
    private ListView mListView;
    private TextView mEmptyView;
    /**
     * The adapter reads this list directly, so reload refills it in place instead of replacing it.
     */
    private final List<ConversationEntity> mConversations = new ArrayList<ConversationEntity>();
    /**
     * Membership is by object identity, not equals. Only the exact objects from the latest group
     * query count as groups, so an equal-looking push or single conversation is never routed as a
     * group.
     */
    private final Set<ConversationEntity> mGroupConversations = Collections.newSetFromMap(
            new IdentityHashMap<ConversationEntity, Boolean>());
    private SessionAdapter mAdapter;
    private final YunxinBaseFragment.MyHandler mHandler = new YunxinBaseFragment.MyHandler(this);

    private final MessageEventListener listener = new MessageEventListener() {
        @Override
        public void onEvent(MessageEvent messageEvent) {
            // Posts instead of reloading here, so the database read happens in handleMessage.
            mHandler.sendEmptyMessage(MSG_RELOAD);
        }
    };

    /**
     * The framework re-creates fragments through a public no-argument constructor.
     */
    public SessionsFragment() {
    }

    public SessionsFragment(NewsListActivity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yx_fragment_sessions, container, false);
        mListView = (ListView) view.findViewById(R.id.sessions_list);
        mEmptyView = (TextView) view.findViewById(R.id.sessions_empty);
        // The empty text shows whenever the adapter has no rows.
        mListView.setEmptyView(mEmptyView);
        mAdapter = new SessionAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads first, so changes made while paused appear even if no event follows.
        reload();
        // Registered on every resume and removed in onPause, so events trigger reloads only while
        // the fragment is resumed.
        EventNotifier.getInstance().registerMessageEventListener(new MsgAction[]{MsgAction.ACTION_IN_NEW_MSG,
                MsgAction.ACTION_IN_NEW_PUSH_MSG, MsgAction.ACTION_IN_CONVERSATION_CREATE}, listener);
    }

    @Override
    public void onPause() {
        // Removed before the superclass call so that no reload is requested while pausing.
        EventNotifier.getInstance().unregisterMessageEventListener(listener);
        super.onPause();
    }

    @Override
    protected void handleMessage(Message msg) {
        if (msg.what == MSG_RELOAD) {
            reload();
        }
    }

    /** Reads every kind of conversation from the database and shows them newest first. */
    public void reload() {
        // A reload that arrives after the fragment is detached does nothing.
        if (getActivity() == null) {
            return;
        }
        List<ConversationEntity> all = new ArrayList<ConversationEntity>();
        addAll(all, DataBaseManager.queryConversationList(getActivity()));
        addAll(all, DataBaseManager.queryPointConversationList(getActivity()));
        List<ConversationEntity> groups = YXGroupChatDataBaseManager.queryGroupConversationList(getActivity());
        // Cleared each time so that objects from an earlier reload no longer count as groups.
        mGroupConversations.clear();
        if (groups != null) {
            mGroupConversations.addAll(groups);
        }
        addAll(all, groups);
        // Only push conversations without a showParentId are kept, so sub-channels appear on their
        // parent's page, not here.
        List<ConversationEntity> pushList = DataBaseManager.queryPushConversationList(getActivity(), null);
        if (pushList != null) {
            for (ConversationEntity push : pushList) {
                if (TextUtils.isEmpty(push.getShowParentId())) {
                    // Type 1 on the queried object is what onItemClick checks to open
                    // PushMessageActivity.
                    push.setConversationType(1);
                    all.add(push);
                }
            }
        }
        Collections.sort(all, new ConversationEntityComparator());
        mConversations.clear();
        mConversations.addAll(all);
        // mAdapter is null until onCreateView runs.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private static void addAll(List<ConversationEntity> to, List<ConversationEntity> from) {
        if (from != null) {
            to.addAll(from);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Recovers the activity when the fragment was re-created without it.
        if (mActivity == null && getActivity() instanceof NewsListActivity) {
            mActivity = (NewsListActivity) getActivity();
        }
        // Ignores taps that fall outside the current list, and taps made while no activity is
        // available.
        if (position < 0 || position >= mConversations.size() || mActivity == null) {
            return;
        }
        ConversationEntity conversation = mConversations.get(position);
        DLIntent intent = new DLIntent();
        intent.setPluginPackage("com.mivaro.mobile.yunxin");
        intent.putExtra("map", ConversationUtils.getIntentDataFromConversation(conversation));
        intent.putExtra("comeFrompage", "default");
        // Order matters: the push type is checked before group membership and chat type, and
        // anything else opens the plain chat.
        if (conversation.getConversationType() == 1) {
            intent.putExtra("fromNotice", false);
            intent.setPluginClass("com.mivaro.mobile.yunxin.activity.PushMessageActivity");
            // Resets the channel's showUnread flag to 0 in the database when it is opened.
            DataBaseManager.updatePushConversationShowUnread(getActivity(), conversation.getChannelId(), 0);
        } else if (mGroupConversations.contains(conversation)) {
            // The group id passed on is the conversation's contact id.
            intent.putExtra("groupId", conversation.getContactId());
            intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupchatview.chatview.GroupChatActivity");
        } else if (CHART_TYPE_POINT.equals(conversation.getChartType())) {
            intent.setPluginClass("com.mivaro.mobile.yunxin.activity.PointChatActivity");
        } else {
            intent.setPluginClass("com.mivaro.mobile.yunxin.activity.ChatActivity");
        }
        SuningLog.i(TAG, "_fun#onItemClick: open " + intent.getPluginClass());
        mActivity.startPluginActivity(intent);
    }

    @Override
    public String getStatisticsTitle() {
        return "云信消息-会话列表";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Never consumes keys, so the activity's default handling runs.
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Reads mConversations directly, so every reload shows through notifyDataSetChanged.
     */
    private class SessionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mConversations.size();
        }

        @Override
        public ConversationEntity getItem(int position) {
            return mConversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yx_session, parent, false);
            }
            ConversationEntity conversation = getItem(position);
            TextView name = (TextView) convertView.findViewById(R.id.session_name);
            TextView content = (TextView) convertView.findViewById(R.id.session_content);
            TextView unread = (TextView) convertView.findViewById(R.id.session_unread);
            name.setText(conversation.getContactName());
            // A conversation without a last message shows an empty line.
            content.setText(conversation.getLastMsgEntity() == null ? "" : conversation.getLastMsgEntity().getMsgContent());
            int count = conversation.getUnreadMsgCount();
            unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            // Caps the text, so 150 shows "99+".
            unread.setText(count > 99 ? "99+" : String.valueOf(count));
            return convertView;
        }
    }
}
