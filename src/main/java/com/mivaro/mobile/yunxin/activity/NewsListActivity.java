/*
 * Hosts the message list screen: a one-page pager holding the sessions fragment, plus a title bar
 * with settings and group-contact buttons. On creation, and again on each new intent, it inspects
 * the launch extras. It then either forwards content shared into the app to a group chat, or
 * routes a tapped push notification to a chat, notice, subscription or detail page and usually
 * closes itself. The flag isGoPush records that such a redirect happened; onCreate reads it to
 * skip the notification-permission dialog and onResume reads it to skip the login check. Click
 * statistics gathered along the push paths are uploaded in onDestroy, and read-state database
 * updates run on plain background threads through two static runnables.
 */
package com.mivaro.mobile.yunxin.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.activity.adapter.NewsListPageAdapter;
import com.mivaro.mobile.yunxin.activity.fragment.SessionsFragment;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.group.GroupConversationInfoEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.logical.PushActCountProcessor;
import com.mivaro.mobile.yunxin.common.network.task.NoticePushInfoTask;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.utils.biz.ConversationUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.DownGradeUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.PushStatistics;
import com.mivaro.mobile.yunxin.common.utils.biz.PushUtils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.business.YXGroupChatMsgHelper;
import com.mivaro.mobile.yunxin.groupchat.groupconversation.QueryGroupConversationProcessor;
import com.mivaro.mobile.yunxin.ui.base.BackHandledInterface;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YunxinBaseFragment;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;
import com.mivaro.mobile.yunxin.view.dialog.RemindOpenNotifiDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsListActivity extends SuningBaseActivity implements
        BackHandledInterface {
    /**
     * True once the launch intent has been handled by redirecting to another page. It is reset to
     * false on the paths that keep this list on screen, and whenever the push handling in onCreate
     * or onNewIntent throws.
     */
    private boolean isGoPush = false;
    protected static final String TAG = NewsListActivity.class.getSimpleName();

    public static final String DEFAULT_TITLE = "消息";
    private SuningBaseActivity mActivity;
    private Context mContext;
    private NewsListPageAdapter mPageAdapter;
    private SessionsFragment mSessionsFragment;
    private ViewPager mViewPager;
    private ImageView naviMenu;
    /**
     * Page the pager shows after setup. It is never changed here, and the adapter only ever holds
     * one fragment, so 0 is the only valid index.
     */
    private int mCurrentTabIndex = 0;
    /**
     * Returned by getStatisticsTitle. Push handling replaces it with an empty string when it
     * redirects away, and with the push-specific title when the list stays visible.
     */
    private String statisticsTitle = "云信消息";
    /**
     * Set only by doOutPushPageBusiness, for ad type codes 1098 and 1086. When true, both the
     * title-bar back button and onBackPressed go through ActivityJumpUtils.pageRouter before
     * closing, instead of closing at once.
     */
    private boolean isFromPush = false;

    /**
     * Set true at the end of onCreate and cleared by the first onResume that gets past the login
     * check.
     */
    private boolean mIsInit = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SuningLog.i(TAG, "_fun#onCreate");
        setContentView(R.layout.activity_news_list, true);
        // that is inherited from the base activity and serves as the context for every database,
        // dialog and statistics call in this class.
        mContext = that;
        mActivity = this;
        // Starts false on each creation. Only the out-of-app push branch reached from the call
        // just below can set it.
        isFromPush = false;
        // Both intent handlers run before initView. A handler that calls finish() therefore does
        // not stop the views and fragment from being built, because calling finish() inside
        // onCreate does not cut short the rest of onCreate. handleShareToYunxinMessage catches
        // everything itself, so in practice only the push handling can reach this catch.
        try {
            handleShareToYunxinMessage(getIntent());
            doGoPushPageWhenNotify(getIntent());
        } catch (Exception e) {
            SuningLog.e(TAG, "doGoPushPageWhenNotify Exception = " + e);
            isGoPush = false;
        }
        initView();
        startChatService();
        mIsInit = true;
        // The permission dialog is considered only when the intent did not redirect elsewhere;
        // onNewIntent never shows it.
        if (!isGoPush) {
            showRemindOpenNotifiDialog();
        }
    }

    private RemindOpenNotifiDialog remindOpenNotifiDialog;

    /**
     * Shows the dialog only when checkAppNofityStatus returns 2 or 5. The status is queried anew
     * for the log line and for each comparison. Click event 11200003 is recorded just before
     * showing, and any failure while creating or showing the dialog is only logged, so the page
     * carries on without it.
     */
    private void showRemindOpenNotifiDialog() {
        SuningLog.i(TAG, "RemindOpenNotifiDialog.checkAppNofityStatus(that)="
                + RemindOpenNotifiDialog.checkAppNofityStatus(that));
        if (RemindOpenNotifiDialog.checkAppNofityStatus(that) == 2
                || RemindOpenNotifiDialog.checkAppNofityStatus(that) == 5) {
            try {
                remindOpenNotifiDialog = new RemindOpenNotifiDialog(that);
                remindOpenNotifiDialog.getWindow().setDimAmount(0);// 背景透明度[0-1],0为完全透明，1为全黑
                YunXinDepend.getInstance().setClickEvent("11200003");
                remindOpenNotifiDialog.show();

            } catch (Exception e) {
                SuningLog.i(TAG, "RemindOpenNotifiDialog.Exception=" + e);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SuningLog.i(TAG, "_fun#onResume");
        // After a redirect the page is already closing, so neither the login check nor the init
        // flag applies.
        if (isGoPush) {
            return;
        }
        // Without a login, the base activity's login flow starts with loginListener. mActivity is
        // assigned in onCreate, so here it refers to this activity and the method returns before
        // touching mIsInit.
        final boolean isLogin = isLogin();
        if (!isLogin) {
            if (mActivity != null) {
                mActivity.gotoLogin(loginListener);
                SuningLog.i(TAG, "_fun#onResume:no login");
                return;
            }
        }

        if (mIsInit) {
            mIsInit = false;
        }
    }

    @Override
    public void onDestroy() {
        SuningLog.i(TAG, "_fun#onDestroy");
        // Uploads push click statistics before the base teardown. The statistics live in the
        // PushStatistics singleton, so whatever is queued there goes out, not only entries added
        // by this page.
        doPushAckCount();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleShareToYunxinMessage(intent);
        try {
            doGoPushPageWhenNotify(intent);
        } catch (Exception e) {
            SuningLog.e(TAG, "doGoPushPageWhenNotify Exception = " + e);
            isGoPush = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The flag goes into the bundle before super.onSaveInstanceState fills it. The log line
        // states its purpose: fragment state should not be restored.
        if (outState != null) {
            SuningLog.i(TAG, "onSaveInstanceState not restore fragments state");
            outState.putBoolean("UnRestoreFragmentsState", true);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public String getStatisticsTitle() {
        return statisticsTitle;
    }

    /**
     * Wires the title bar and builds the pager. Views are looked up through mActivity, so this
     * must run after onCreate assigns it.
     */
    private void initView() {
        setPageTitle(DEFAULT_TITLE);
        naviMenu = (ImageView) mActivity.findViewById(R.id.navi_yi);
        ImageView groupContactIV = (ImageView) mActivity
                .findViewById(R.id.group_contact_iv);
        naviMenu.setVisibility(View.VISIBLE);
        groupContactIV.setVisibility(View.VISIBLE);
        groupContactIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGroupContactActivity();
            }
        });
        naviMenu.setImageResource(R.drawable.bg_yunxin_setting);
        groupContactIV.setImageResource(R.drawable.center_groupchat);
        naviMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14300$@$1430003$@$143000300");
                startMessageSettingsActivity();
            }
        });
        // The right-hand title button is hidden; the two image buttons above take its place.
        mActivity.findViewById(R.id.btn_right).setVisibility(View.GONE);
        mActivity.setBackBtnOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {

                // Pages opened from an ad push with code 1098 or 1086 route to target 1001 through
                // pageRouter and finish only in its callback. Every other page closes at once,
                // matching onBackPressed.
                if (isFromPush) {
                    ActivityJumpUtils.pageRouter(NewsListActivity.this.that, 0, "1001", null, null,
                            new ActivityJumpUtils.CallBack() {
                                @Override
                                public void callBack() {
                                    finish();
                                }
                            });
                } else {
                    finish();
                }
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // The pager gets exactly one page, the sessions fragment, built anew on each onCreate.
        // That is why mCurrentTabIndex stays 0.
        mSessionsFragment = new SessionsFragment(NewsListActivity.this);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(mSessionsFragment);
        // The adapter uses the platform fragment manager, which matches the android.app.Fragment
        // list built above.
        mPageAdapter = new NewsListPageAdapter(getFragmentManager());
        mPageAdapter.setmFragmentList(fragments);
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.setCurrentItem(mCurrentTabIndex);

    }

    /**
     * Only status 3 closes the page. Any other status is just logged and the page stays open; when
     * it is resumed again, onResume repeats the login check.
     */
    private YXUserService.LoginResultListener loginListener = new YXUserService.LoginResultListener() {
        @Override
        public void onLoginResult(int loginstaus) {
            SuningLog.i(TAG, "_fun#onLoginResult : login status = " + loginstaus);
            // login cancelled: close the page
            if (loginstaus == 3 && mActivity != null) {
                mActivity.finish();
            }
        }
    };
    /**
     * Left empty, so a fragment reporting itself as selected has no effect on this activity.
     */
    @Override
    public void setSelectedFragment(YunxinBaseFragment selectedFragment) {
    }

    /**
     * Forwards content shared into the app to a group chat. The share_to_yunxin extra must hold a
     * JSON object with a non-empty groupId, and the whole JSON string, not just the id, is passed
     * on to the chat page. If the group conversation is not stored locally, it is first requested
     * through QueryGroupConversationProcessor while the loading view is shown. Every Throwable,
     * including malformed JSON, is caught and only logged.
     */
    private void handleShareToYunxinMessage(Intent intent) {
        try {
            if (intent == null) {
                SuningLog.w(TAG, "_fun#handleShareToYunxinMessage:intent is null");
                return;
            }

            String shareToYunxinInfo = intent
                    .getStringExtra("share_to_yunxin");
            // The extra is removed right after reading it. Handling the same Intent object again,
            // as onCreate and onNewIntent may do, then finds nothing to share and the message is
            // not forwarded twice.
            intent.removeExtra("share_to_yunxin");

            if (TextUtils.isEmpty(shareToYunxinInfo)) {
                SuningLog.w(TAG,
                        "_fun#handleShareToYunxinMessage:shareToYunxinInfo is null");
                return;
            }

            JSONObject infoObject = new JSONObject(shareToYunxinInfo);
            SuningLog
                    .w(TAG,
                            "_fun#handleShareToYunxinMessage:shareToYunxinInfo = "
                                    + shareToYunxinInfo);

            final String groupId = infoObject.optString("groupId");
            if (TextUtils.isEmpty(groupId)) {
                SuningLog
                        .w(TAG,
                                "_fun#handleShareToYunxinMessage:groupId is null");
                return;
            }
            final ConversationEntity conversation = YXGroupChatDataBaseManager
                    .queryGroupConversationByGroupId(that, groupId);
            if (conversation == null) {
                SuningLog
                        .w(TAG,
                                "_fun#handleShareToYunxinMessage:conversation is null");

                displayInnerLoadView();

                final ConnectionManager connectionManger = ConnectionManager
                        .getInstance();
                final String sessionId = connectionManger.getSessionId();
                // Group conversation ids are the group id with a G prefix; for example, groupId
                // 123 gives G123.
                final String conversationId = "G"
                        + groupId;

                QueryGroupConversationProcessor processor = new QueryGroupConversationProcessor(
                        that,
                        new QueryGroupConversationProcessor.CallBackListener() {
                            @Override
                            public void onResult(
                                    GroupConversationInfoEntity result) {
                                // handleGroupConversation turns the fetched info into a local
                                // conversation. A null result means no group could be resolved, so
                                // a toast is shown instead of forwarding and the list stays open.
                                ConversationEntity localConversation = YXGroupChatMsgHelper
                                        .handleGroupConversation(that, result,
                                                true);
                                // The loading view is hidden before either outcome, so it never
                                // stays up after onResult.
                                hideInnerLoadView();
                                if (localConversation != null) {
                                    sendShareToYunxinMessage(
                                            localConversation, groupId,
                                            shareToYunxinInfo);
                                } else {
                                    displayToast("查询不到群信息");
                                }
                            }
                        });
                // Until onResult runs, the loading view stays on and this page remains open.
                processor.get(sessionId, conversationId);

            } else {
                sendShareToYunxinMessage(conversation, groupId,
                        shareToYunxinInfo);
            }
        } catch (Throwable throwable) {
            SuningLog
                    .w(TAG,
                            "_fun#handleShareToYunxinMessage:throwable "
                                    + throwable);
        }
    }

    /**
     * Clears the conversation's at-mention flag, both on the entity and in the group database,
     * then opens the group chat plugin page and finishes this page. The intent carries the
     * conversation map, the conversation's contact id as groupId, and the original share JSON
     * under the same share_to_yunxin key.
     */
    private void sendShareToYunxinMessage(ConversationEntity conversation,
                                          String groupId, String shareToYunxinInfo) {
        conversation.setHasAt("0");
        YXGroupChatDataBaseManager.updateGroupHasAtState(that, groupId,
                "0");

        DLIntent newIntent = new DLIntent();
        newIntent.putExtra("map",
                ConversationUtils.getIntentDataFromConversation(conversation));
        newIntent.putExtra("comeFrompage", "default");
        newIntent.putExtra("groupId",
                conversation.getContactId());
        newIntent.putExtra("share_to_yunxin", shareToYunxinInfo);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        newIntent.setPluginPackage("com.mivaro.mobile.yunxin");
        newIntent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupchatview.chatview.GroupChatActivity");
        mActivity.startPluginActivity(newIntent);
        finish();
    }

    /**
     * 处理点击通知进入相应的页面
     *
     * @param intent
     */
    private void doGoPushPageWhenNotify(Intent intent) {
        if (intent == null) {
            SuningLog
                    .w(TAG, "_fun#doGoPushPageWhenNotify:intent is null");
            isGoPush = false;
            return;
        }

        // Every routing input is an optional string extra except isGeneralPushMessage, which
        // defaults to false. A missing extra reads as null, and TextUtils.isEmpty treats null as
        // empty.
        final String pushChannelId = intent
                .getStringExtra("pushChannelId");
        final String pushUserData = intent
                .getStringExtra("userData");

        final boolean isGeneralPushMessage = intent.getBooleanExtra(
                "isGeneralPushMessage", false);

        final String messageType = intent
                .getStringExtra("messageType");
        final String categoryType = intent
                .getStringExtra("categoryType");

        final String pushLastMsgId = intent
                .getStringExtra("pushLastMsgId");
        final String id = intent.getStringExtra("id");
        final String type = intent.getStringExtra("type");
        SuningLog.i(TAG,
                "_fun#doGoPushPageWhenNotify:pushChannelId = " + pushChannelId);
        SuningLog.i(TAG,
                "_fun#doGoPushPageWhenNotify:pushUserData = " + pushUserData);
        SuningLog.i(TAG, "_fun#doGoPushPageWhenNotify:pushLastMsgId = "
                + pushLastMsgId);
        SuningLog.i(TAG,
                "_fun#doGoPushPageWhenNotify:messageType = " + messageType);
        SuningLog.i(TAG,
                "_fun#doGoPushPageWhenNotify:categoryType = " + categoryType);

        SuningLog.i(TAG, "_fun#doGoPushPageWhenNotify:id = " + id);
        SuningLog.i(TAG, "_fun#doGoPushPageWhenNotify:type = " + type);
        // Routing is decided in this order. A recognized push channel, or messageType 2, goes to
        // the in-app push handler. Otherwise, non-empty userData goes to the out-of-app handler.
        // Otherwise, an id and type pair may open a chat directly. Otherwise, with messageType 0
        // and a channel id, the stored conversation for that channel is opened on top of this
        // list.
        if (PushUtils.isPushChannel(pushChannelId)
                || String.valueOf(2)
                .equals(messageType)) {
            doInnerPushPageBusiness(intent, pushChannelId, pushUserData,
                    isGeneralPushMessage, messageType, categoryType);
        } else {
            if (!TextUtils.isEmpty(pushUserData)) {
                doOutPushPageBusiness(pushUserData, isGeneralPushMessage);
            } else if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type)) {
                // Only type 1 starts a chat; any other type leaves isGoPush false and the list
                // stays open.
                isGoPush = doGoRouteChat(id, type);
                if (isGoPush) {
                    finish();
                }
            } else {
                // The list stays open in this branch even when a chat is launched over it.
                // isGoPush is false, so the permission dialog and the login check still apply.
                isGoPush = false;
                // The launch is skipped if the activity is already finishing, and also when no
                // stored conversation matches the channel id.
                if (!TextUtils.isEmpty(pushChannelId)
                        && String.valueOf(0)
                        .equals(messageType) && mActivity != null
                        && !mActivity.isFinishing()) {
                    final ConversationEntity conversation = DataBaseManager
                            .queryConversationByChannelId(that, pushChannelId);
                    if (conversation != null) {
                        DLIntent newIntent = new DLIntent();
                        newIntent.putExtra("map",
                                ConversationUtils
                                        .getIntentDataFromConversation(conversation));
                        newIntent.putExtra("comeFrompage",
                                "default");
                        newIntent.setPluginPackage("com.mivaro.mobile.yunxin");
                        newIntent.setPluginClass("com.mivaro.mobile.yunxin.activity.ChatActivity");
                        mActivity.startPluginActivity(newIntent);
                    }
                }
            }
        }
    }

    /**
     * Returns whether a chat page was started. The caller stores the result in isGoPush and
     * finishes this page when it is true.
     */
    private boolean doGoRouteChat(String id, String type) {
        // type 1: open the chat page with id as gId
        if ("1".equals(type)) {
            DLIntent intent = new DLIntent();
            intent.putExtra("mIsFromChannel", true);
            intent.setPluginPackage("com.mivaro.mobile.yunxin");
            intent.putExtra("gId", id);
            intent.setPluginClass("com.mivaro.mobile.yunxin.activity.ChatActivity");
            mActivity.startPluginActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Handles a notification raised by the app's own push channel. With a pushLastMsgId, it loads
     * the push message, records a click statistic and branches on PushUtils.getPushSkipType: 2
     * opens a detail, notice or subscription page; -1 routes to target 1001; any other value opens
     * the notice or subscription page. Without a message id, it opens the subscription page for
     * messageType 2 and the notice page otherwise.
     */
    private void doInnerPushPageBusiness(Intent intent,
                                         final String pushChannelId, final String pushMsgUserData,
                                         final boolean isGeneralPushMessage, final String messageType,
                                         final String categoryType) {
        final String pushLastMsgId = intent
                .getStringExtra("pushLastMsgId");
        SuningLog.i(TAG,
                "_fun#doInnerPushPageBusiness:pushLastMsgId = " + pushLastMsgId
                        + ",isGeneralPushMessage = " + isGeneralPushMessage);

        if (!TextUtils.isEmpty(pushLastMsgId)) {
            PushMsgEntity pushMsg = null;

            // The message is decoded from the notification's userData when present; the local
            // database is used only when userData is empty.
            if (!TextUtils.isEmpty(pushMsgUserData)) {
                pushMsg = PushUtils.getNoDisplayPushMsgFromUserData(pushMsgUserData);
            } else {
                // get from local database
                pushMsg = DataBaseManager.queryPushMessageByMsgId(that,
                        pushLastMsgId);
            }

            // 点击推送消息，上报ack统计
            PushStatistics.getInstance().putStatistics("1",
                    pushMsg);

            SuningLog.i(TAG, "_fun#doInnerPushPageBusiness:pushMsg = "
                    + pushMsg);
            // Computed even for a null message; the null case is handled first below, whatever the
            // skip type.
            final String skipType = PushUtils.getPushSkipType(pushMsg);
            SuningLog.i(TAG, "_fun#doInnerPushPageBusiness:skipType = "
                    + skipType);
            // Turned off only when a 1099 message's category code differs from the notification's
            // channel id.
            boolean isNeedUpdateMsgReadState = true;
            // With no message found, the list stays visible and the push-specific statistics title
            // is used.
            if (pushMsg == null) {
                isGoPush = false;
                statisticsTitle = "云信push_云信消息";
            } else if ("2".equals(skipType)) {
                SuningLog.i(TAG,
                        "_fun#doInnerPushPageBusiness:skip detail pager action = "
                                + pushMsg.getMsgAction());
                statisticsTitle = "";
                isGoPush = true;

                String categoryCode = "";
                // Path 1099 with non-empty params treats the params as a category code. If the
                // code differs from pushChannelId, the read-state update further down is skipped.
                if ("1099".equals(pushMsg.getMsgPath())
                        && !TextUtils.isEmpty(pushMsg.getMsgParams())) {

                    categoryCode = pushMsg.getMsgParams();
                    if (!categoryCode.equals(pushChannelId)) {
                        isNeedUpdateMsgReadState = false;
                    }

                    // With messageType 2, the method returns here and keeps the list. This happens
                    // before any page is opened, before the read-state thread starts and before
                    // finish().
                    if (String
                            .valueOf(2)
                            .equals(messageType)) {
                        isGoPush = false;
                        statisticsTitle = "云信push_云信消息";
                        return;
                    }

                    // The category code gets the push channel prefix before the notice page is
                    // opened with it.
                    String pushChannelIdNew = PushUtils
                            .prefixPushChannelId(categoryCode);

                    goNoticeMsgPager(pushChannelIdNew);
                } else if ("1"
                        .equals(pushMsg.getMsgAction())
                        || "2"
                        .equals(pushMsg.getMsgAction())) {
                    SuningLog.i(TAG,
                            "_fun#doInnerPushPageBusiness:go push detail");
                    // Message actions 1 and 2 open a detail page through analysisPushDetailAction,
                    // called with arguments 2 and true.
                    ActivityJumpUtils.analysisPushDetailAction(mActivity,
                            pushMsg, 2, true);
                } else {
                    SuningLog.i(TAG,
                            "_fun#doInnerPushPageBusiness:go notice page");
                    if (String
                            .valueOf(2)
                            .equals(messageType)) {
                        goSubscribeMsgPager(pushChannelId, messageType,
                                pushMsg.getCategoryType());
                    } else {
                        goNoticeMsgPager(pushChannelId);
                    }
                }

                // The read state is updated only when a context exists, the message is
                // displayable, it is not already read (read state 1) and the 1099 check above did
                // not turn the update off.
                if (that != null
                        && !PushUtils
                        .isNoDisplay(pushMsg.getIsDisplay())
                        && pushMsg.getReadState() != 1
                        && isNeedUpdateMsgReadState) {
                    // The runnable receives the application context, so the background thread
                    // holds no reference to this activity.
                    new Thread(new ReCalPushMsgUnreadNumRunnable(that
                            .getApplicationContext(), YXUserService.getInstance(), pushMsg,
                            messageType)).start();
                }
                finish();
            } else if ("-1"
                    .equals(skipType)) {
                // Skip type -1 leaves isGoPush and statisticsTitle unchanged and finishes only
                // when the pageRouter callback runs.
                ActivityJumpUtils.pageRouter(that, 0, "1001", null, null, new ActivityJumpUtils.CallBack() {
                    @Override
                    public void callBack() {
                        finish();
                    }
                });
            } else {
                SuningLog.i(TAG,
                        "_fun#doInnerPushPageBusiness:skip notice pager");
                statisticsTitle = "";
                isGoPush = true;

                if (String
                        .valueOf(2)
                        .equals(messageType)) {
                    // Here skipType is neither 2 nor -1, and the null-message case was taken
                    // earlier, so pushMsg is non-null.
                    goSubscribeMsgPager(pushChannelId, messageType,
                            pushMsg.getCategoryType());
                } else {
                    goNoticeMsgPager(pushChannelId);
                }
                finish();
            }
        } else {
            // no message id: go to the subscribe or notice page directly
            statisticsTitle = "";
            // The page is flagged as redirecting before the target is opened, so the target
            // receives fromNotice true.
            isGoPush = true;
            if (String
                    .valueOf(2)
                    .equals(messageType)) {
                // categoryType must be a decimal string here. Null or non-numeric text makes
                // Integer.parseInt throw NumberFormatException; the catch in onCreate or
                // onNewIntent then sets isGoPush back to false and the list stays.
                goSubscribeMsgPager(pushChannelId, messageType,
                        Integer.parseInt(categoryType));
            } else {
                goNoticeMsgPager(pushChannelId);
            }
            finish();
        }
    }

    /**
     * Handles a notification whose userData is JSON from outside the app's own channel. It reads
     * adId, adTypeCode, upns-id as headId, msg-id as bodyId, and sysFrom. When bodyId is present
     * and DownGradeUtils does not require a downgrade, NoticePushInfoTask runs with bodyId. A
     * click statistic is recorded in every case, and the ad type code then picks the destination.
     */
    private void doOutPushPageBusiness(String userData,
                                       boolean isGeneralPushMessage) {
        SuningLog.i(TAG, "_fun#doOutPushPageBusiness:userData = " + userData);
        try {
            JSONObject jsonObject = new JSONObject(userData);
            String adId = jsonObject
                    .optString("adId");
            String adTypeCode = jsonObject
                    .optString("adTypeCode");
            String headId = jsonObject
                    .optString("upns-id");
            String bodyId = jsonObject
                    .optString("msg-id");

            String from = jsonObject.optString("sysFrom");
            if (!TextUtils.isEmpty(bodyId)
                    && !DownGradeUtils.isNeedDownGrade(that))
            {
                NoticePushInfoTask task = new NoticePushInfoTask(that, bodyId);
                task.execute();
            }

            // 点击推送消息，上报ack统计
            PushStatistics.getInstance().putStatistics("1",
                    headId, bodyId, from);

            // An empty adTypeCode closes the page. Codes 1098 and 1086 keep the list open with
            // isFromPush set. Code 1099 decodes adId. Any other code marks the message read in the
            // background and routes through pageRouter with type 2.
            if (!TextUtils.isEmpty(adTypeCode)) {
                if ("1098".equals(adTypeCode)
                        || "1086"
                        .equals(adTypeCode)) {
                    isGoPush = false;
                    statisticsTitle = "云信push_云信消息";
                    isFromPush = true;
                } else if ("1099"
                        .equals(adTypeCode)) {
                    if (!TextUtils.isEmpty(adId)) {

                        // adId is split on underscores. A single part such as 5 is given the push
                        // channel prefix and opened as a notice page. Two or more parts such as
                        // 5_3 use the first as the category code and the second as the category
                        // type; parts after the second are ignored.
                        String[] params = adId.split("_");
                        SuningLog.i(TAG,
                                "_fun#doOutPushPageBusiness:adId = " + adId);
                        if (params != null) {
                            // A string made only of underscores, such as a lone underscore, splits
                            // into zero parts, so the page just finishes without opening anything.
                            if (params.length > 0) {
                                if (params.length == 1) {
                                    // old rules
                                    SuningLog
                                            .i(TAG,
                                                    "_fun#doOutPushPageBusiness:old params = "
                                                            + params);
                                    String messageType = params[0];
                                    isGoPush = true;
                                    statisticsTitle = "";

                                    messageType = PushUtils
                                            .prefixPushChannelId(messageType);
                                    goNoticeMsgPager(messageType);
                                } else {
                                    // new rules
                                    isGoPush = true;
                                    statisticsTitle = "";
                                    SuningLog
                                            .i(TAG,
                                                    "_fun#doOutPushPageBusiness:new params = "
                                                            + params);
                                    String categoryCode = params[0];
                                    String categoryType = params[1];
                                    int categoryTypeCode = StringUtils
                                            .parseIntValue(categoryType);
                                    // A positive type, such as 3 in 5_3, opens the subscription
                                    // page with messageType 2. Any type that parseIntValue does
                                    // not turn into a positive number opens the notice page for
                                    // the prefixed code instead.
                                    if (categoryTypeCode > 0) {
                                        SuningLog
                                                .i(TAG,
                                                        "_fun#doOutPushPageBusiness:categoryCode = "
                                                                + categoryCode
                                                                + ",categoryType="
                                                                + categoryType);
                                        goSubscribeMsgPager(
                                                categoryCode,
                                                String.valueOf(2),
                                                categoryTypeCode);
                                    } else {
                                        goNoticeMsgPager(PushUtils
                                                .prefixPushChannelId(categoryCode));
                                    }
                                }
                                finish();
                            } else {
                                statisticsTitle = "";
                                isGoPush = true;
                                finish();
                            }
                        } else {
                            statisticsTitle = "";
                            isGoPush = true;
                            finish();
                        }
                    } else {
                        statisticsTitle = "";
                        isGoPush = true;
                        finish();
                    }
                } else {
                    // add or update push message with readed state
                    new Thread(new PushOutMsgBusinessRunnable(that,
                            YXUserService.getInstance(), headId, isGeneralPushMessage))
                            .start();

                    // statisticsTitle and isGoPush are set only inside the callback, so they
                    // change when pageRouter invokes it, not when it is called.
                    ActivityJumpUtils.pageRouter(that, 2,
                            adTypeCode, adId, null, new ActivityJumpUtils.CallBack() {

                                @Override
                                public void callBack() {
                                    statisticsTitle = "";
                                    isGoPush = true;
                                    finish();
                                }
                            });
                }
            } else {
                statisticsTitle = "";
                isGoPush = true;
                finish();
            }
        } catch (Exception e) {
            // Any failure, such as userData that is not a JSON object, closes the page as if it
            // had redirected.
            SuningLog.w(TAG,
                    "_fun#doOutPushPageBusiness:occurred exception " + e);
            statisticsTitle = "";
            isGoPush = true;
            finish();
        }
    }

    /**
     * Builds a throwaway conversation of type 1 for the channel. It passes the current isGoPush as
     * fromNotice and an empty messageType, which makes startPluginAty open PushMessageActivity.
     * Every caller in this class sets isGoPush to true first.
     */
    private void goNoticeMsgPager(String categoryCode) {
        ConversationEntity pushConversation = new ConversationEntity();
        pushConversation.setChannelId(categoryCode);
        pushConversation
                .setConversationType(1);
        startPluginAty(pushConversation, isGoPush, "", 0);
    }

    /**
     * Uses conversation type 3 and forwards messageType. startPluginAty opens SubscribeMsgActivity
     * only when messageType is 2, which every caller here passes.
     */
    private void goSubscribeMsgPager(String categoryCode, String messageType,
                                     int categoryType) {
        ConversationEntity pushConversation = new ConversationEntity();
        pushConversation.setChannelId(categoryCode);
        pushConversation
                .setConversationType(3);
        startPluginAty(pushConversation, isGoPush, messageType, categoryType);
    }

    /**
     * Opened from the settings image in the title bar; this page stays underneath.
     */
    private void startMessageSettingsActivity() {
        DLIntent intent = new DLIntent();
        intent.setPluginPackage("com.mivaro.mobile.yunxin");
        intent.setPluginClass("com.mivaro.mobile.yunxin.activity.MessageSettingsActivity");
        startPluginActivity(intent);
    }

    /**
     * Opened from the group-contact image in the title bar; this page stays underneath.
     */
    private void startGroupContactActivity() {
        DLIntent intent = new DLIntent();
        intent.setPluginPackage("com.mivaro.mobile.yunxin");
        intent.setPluginClass("com.mivaro.mobile.yunxin.activity.GroupContactActivity");
        startPluginActivity(intent);
    }

    /**
     * Requires a conversation with a non-empty channel id; otherwise it only logs. The push
     * handlers that call it still finish afterwards, so an empty channel id closes this page
     * without opening anything.
     */
    protected void startPluginAty(ConversationEntity conversation,
                                  boolean fromNotice, String messageType, int categoryType) {
        if (conversation != null
                && !TextUtils.isEmpty(conversation.getChannelId())) {
            DLIntent intent;
            if (String.valueOf(2).equals(
                    messageType)) {
                intent = new DLIntent();
                intent.putExtra("categoryType",
                        categoryType);
                intent.putExtra("categoryCode",
                        conversation.getChannelId());
                intent.putExtra("fromNotice",
                        fromNotice);
                intent.putExtra("from", "push");
                intent.setPluginPackage("com.mivaro.mobile.yunxin");
                intent.setPluginClass("com.mivaro.mobile.yunxin.activity.SubscribeMsgActivity");
                startPluginActivity(intent);
            } else {
                intent = new DLIntent();
                intent.putExtra("fromNotice", fromNotice);
                intent.putExtra("map", ConversationUtils.getIntentDataFromConversation(conversation));
                intent.putExtra("comeFrompage", "default");
                intent.setPluginPackage("com.mivaro.mobile.yunxin");
                intent.setPluginClass("com.mivaro.mobile.yunxin.activity.PushMessageActivity");
                startPluginActivity(intent);
            }
        } else {
            SuningLog.w(TAG, "_fun#startPluginAty:params is empty");
        }
    }
    /**
     * Static, so the background thread it runs on holds no reference to the activity. It marks one
     * push message read (state 1). For messageType 2 it also adjusts the subscription conversation
     * unread count of that message's category, using arguments -1 and 1. Finally it pushes a fresh
     * unread-message summary to the user service, if one is available.
     */
    static private class ReCalPushMsgUnreadNumRunnable implements Runnable {
        private Context context;
        private PushMsgEntity pushMsg;
        private YXUserService userService;

        private String pushMsgType;

        public ReCalPushMsgUnreadNumRunnable(Context context,
                                             YXUserService userService, PushMsgEntity pushMsg,
                                             String pushMsgType) {
            super();
            this.context = context;
            this.userService = userService;
            this.pushMsg = pushMsg;
            this.pushMsgType = pushMsgType;
        }

        @Override
        public void run() {
            // A null message leaves the database untouched.
            if (pushMsg == null) {
                return;
            }
            DataBaseManager.updatePushMessageReadStateByMsgId(context,
                    pushMsg.getMsgId(), 1);
            if (String.valueOf(2).equals(
                    pushMsgType)) {
                DataBaseManager
                        .updateSubscriptionConversationShowUnreadCount(context,
                                pushMsg.getCategoryType(), -1,
                                1);
            }
            if (userService != null) {
                MessageUtils
                        .notifyUpdateUnreadMsg(
                                userService,
                                MessageUtils
                                        .getNotifyUnreadMsgEntity(context));
            }
        }
    }

    /**
     * Runs on its own thread for out-of-app pushes with an ad type outside 1098, 1086 and 1099. A
     * message already stored is marked read for the unlogged id, the unread summary is re-sent,
     * and the subscription unread count is adjusted when its category type is positive. An unknown
     * message is inserted with only its id.
     */
    static private class PushOutMsgBusinessRunnable implements Runnable {

        private String messageId;
        private boolean isGeneralPushMessage;
        private Context context;
        private YXUserService userService;

        private PushOutMsgBusinessRunnable(Context context,
                                           YXUserService userService, String msgId,
                                           boolean isGeneralPushMessage) {
            this.context = context;
            this.userService = userService;
            this.messageId = msgId;
            this.isGeneralPushMessage = isGeneralPushMessage;
        }

        @Override
        public void run() {
            // An empty message id makes the runnable do nothing at all.
            if (!TextUtils.isEmpty(messageId)) {
                PushMsgEntity existMsg = DataBaseManager.queryPushMessageByMsgId(
                        context, messageId);
                SuningLog.i(TAG,
                        "PushOutMsgBusinessRunnable:push message is existMsg = " + existMsg +
                                ",messageId = " + messageId);
                if (existMsg != null) {
                    // update user readed state
                    DataBaseManager.updatePushMessageReadStateByMsgIdUnloginId(context,
                            messageId, 1);

                    // update or notify unread message count
                    MessageUtils
                            .notifyUpdateUnreadMsg(
                                    userService,
                                    MessageUtils
                                            .getNotifyUnreadMsgEntity(context));

                    if (existMsg.getCategoryType() > 0) {
                        DataBaseManager
                                .updateSubscriptionConversationShowUnreadCount(
                                        context, existMsg.getCategoryType(),
                                        -1,
                                        1);
                    }

                } else {
                    // add push message without user unlogin id and readed state
                    DataBaseManager.insertPushMsgOnlyMsgId(context,
                            messageId);
                }

            }

        }

    }

    /**
     * 上报推送统计数据
     */
    private void doPushAckCount() {
        // Statistics are taken from PushStatistics only when the network is available. Offline,
        // popStatistics is never called, so the queued entries remain in the singleton. An empty
        // result skips the post.
        if (that != null && NetworkUtil.isNetworkAvailable(that)) {

            final String uid = YXUserService.getInstance().getUserId();
            final String statics = PushStatistics.getInstance().popStatistics();
            SuningLog.i(TAG, "_fun#doPushAckCount: statistics = " + statics + ",uid = " + uid);
            if (!TextUtils.isEmpty(statics)) {
                PushActCountProcessor processor = new PushActCountProcessor(
                        that.getApplicationContext());
                processor.post(uid, statics);
            }

        } else
            SuningLog.i(TAG, "_fun#doPushAckCount: network is invalid");
    }
    @Override
    public void onBackPressed() {
        try {
            // Mirrors the title-bar back button. For pages opened by a 1098 or 1086 ad push, the
            // default back behaviour runs only inside the pageRouter callback, through the
            // qualified super call. Any exception is just logged, so back may then do nothing.
            if (isFromPush) {
                ActivityJumpUtils.pageRouter(that, 0, "1001", null, null, new ActivityJumpUtils.CallBack() {
                    @Override
                    public void callBack() {
                        NewsListActivity.super.onBackPressed();
                    }
                });
            } else {
                super.onBackPressed();
            }
        }catch(Exception ex){
            SuningLog.i(TAG, "onBackPressed ex=" + ex.getMessage());
        }
    }
}
