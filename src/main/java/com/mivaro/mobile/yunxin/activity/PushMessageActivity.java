/*
 * Opens one push channel's page and hosts a single fragment chosen from the database. onCreate
 * rebuilds the conversation from the intent and finishes at once if it has no channel id.
 * Otherwise it picks a fragment by whether the push conversation list for that channel id has
 * entries. The fragment gets this activity, the current block and the push flag through the
 * getters. Key and back presses go first to whichever fragment registered through
 * setSelectedFragment, and fall through to default handling only when it declines.
 * updateTopUnreadMsgCount re-runs the same query to refresh the unread count.
 */
package com.mivaro.mobile.yunxin.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.activity.fragment.NoticeMessageFragment;
import com.mivaro.mobile.yunxin.activity.fragment.ServiceCategoryFragment;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgBlockEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.utils.biz.ConversationUtils;
import com.mivaro.mobile.yunxin.ui.base.BackHandledInterface;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YunxinBaseFragment;

import java.util.List;
import java.util.Map;

/**
 * The messages of one push channel. Started with the channel's conversation in the "map" extra
 * (and "fromNotice" when opened from a notification): a channel with sub-channels shows their list
 * (ServiceCategoryFragment), any other channel shows its notices (NoticeMessageFragment).
 */
public class PushMessageActivity extends SuningBaseActivity implements BackHandledInterface {
    private static final String TAG = "PushMessageActivity";

    private ConversationEntity mConversation;
    private MsgBlockEntity mCurrentBlock;
    private boolean mFromPush;
    private YunxinBaseFragment mSelectedFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_frag_continer, true);
        // Absent extra means the page was opened from inside the app.
        mFromPush = getIntent().getBooleanExtra("fromNotice", false);
        // Any extra that is not a Map reaches the converter as null.
        Object map = getIntent().getSerializableExtra("map");
        mConversation = ConversationUtils.getConversationFromIntentData(
                map instanceof Map ? (Map<String, String>) map : null);
        // Without a channel id there is nothing to query, so the screen closes before any fragment
        // is added.
        if (mConversation.getChannelId() == null) {
            SuningLog.w(TAG, "_fun#onCreate: no channel");
            finish();
            return;
        }
        setPageTitle(mConversation.getContactName());
        YunxinBaseFragment fragment;
        if (hasSubChannels()) {
            fragment = new ServiceCategoryFragment(this, mCurrentBlock);
        } else {
            fragment = new NoticeMessageFragment(this, mCurrentBlock);
        }
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fragment_id, fragment);
        // Allows the commit even after state was saved, at the cost that the add can be lost on
        // restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * A null list and an empty list both count as no sub-channels.
     */
    private boolean hasSubChannels() {
        List<ConversationEntity> children = DataBaseManager.queryPushConversationList(that, mConversation.getChannelId());
        return children != null && !children.isEmpty();
    }

    public ConversationEntity getConversation() {
        return mConversation;
    }

    /** The message block shown, or null when the page shows a single channel. */
    public MsgBlockEntity getCurrentBlock() {
        return mCurrentBlock;
    }

    public boolean isFromPush() {
        return mFromPush;
    }

    /** Recounts this channel's unread messages as the sum over its sub-channels. */
    public void updateTopUnreadMsgCount() {
        // A null list leaves the total at 0. Three children with 2, 0 and 5 unread give 7.
        int unread = 0;
        List<ConversationEntity> children = DataBaseManager.queryPushConversationList(that, mConversation.getChannelId());
        if (children != null) {
            for (ConversationEntity child : children) {
                unread += child.getUnreadMsgCount();
            }
        }
        // Only the held conversation object changes; nothing is written to the database here.
        mConversation.setUnreadMsgCount(unread);
    }

    @Override
    public void setSelectedFragment(YunxinBaseFragment selectedFragment) {
        // The chosen fragment registers itself so that key and back events reach it first.
        mSelectedFragment = selectedFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment returns true to consume the key; otherwise the activity handles it.
        if (mSelectedFragment != null && mSelectedFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (mSelectedFragment != null && mSelectedFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public String getStatisticsTitle() {
        // The statistics name depends on whether the page came from a notification.
        return mFromPush ? "云信push-通知信息" : "云信消息-通知信息";
    }
}
