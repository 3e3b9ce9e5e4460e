/*
 * Base fragment for a chat screen: it wires the title bar, message list, bottom input panel,
 * shortcut label bar, smart-association suggestions and a local broadcast receiver, then routes
 * user actions to the presenter or to the overridable sendMessage hook. initView must run first;
 * it builds the views in dependency order and fills the fields that most other methods null-check.
 * Input actions (voice, image, camera, video) first pass a runtime-permission check, then open a
 * picker or recorder whose result comes back through onActivityResult or the receiver and ends in
 * sendMessage. The fields listSelection, mIsToolCancel and isVoiceShow carry scroll and panel
 * state between callbacks. Many methods here are empty hooks that do nothing in this class.
 */
package com.mivaro.mobile.yunxin.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ucwv.ui.BusyWebView;
import com.mivaro.mobile.yunxin.common.base.listener.PluginUserInvokeListener;
import com.mivaro.mobile.yunxin.common.bean.ChannelBizInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelItemEntity;
import com.mivaro.mobile.yunxin.common.bean.ChatLabelEntity;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.EvaluationEntity;
import com.mivaro.mobile.yunxin.common.bean.GifResourseEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderCardInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderItemInfoDetailEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductsInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.TemplateMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.network.logical.SmartAssociationProcessor;
import com.mivaro.mobile.yunxin.common.service.im.event.ImageMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.MessageEvent;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.utils.RuntimeUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.common.CameraHelper;
import com.mivaro.mobile.yunxin.common.utils.common.DimenUtils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.common.utils.common.PictureUtils;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.activity.IChatActivityHandleFragment;
import com.mivaro.mobile.yunxin.ui.activity.adapter.BaseChatMsgAdapter;
import com.mivaro.mobile.yunxin.ui.activity.adapter.ChatMsgViewAdapter;
import com.mivaro.mobile.yunxin.ui.helper.ChatLabelManager;
import com.mivaro.mobile.yunxin.ui.helper.MoreChatItemViewMgr;
import com.mivaro.mobile.yunxin.ui.helper.OrderListDialogHelper;
import com.mivaro.mobile.yunxin.ui.helper.WebViewDialogHelper;
import com.mivaro.mobile.yunxin.ui.helper.imagepicker.Bimp;
import com.mivaro.mobile.yunxin.ui.helper.imagepicker.ImageItem;
import com.mivaro.mobile.yunxin.ui.helper.imagepicker.SystemPhotoSelector;
import com.mivaro.mobile.yunxin.ui.helper.media.VoicePlayManager;
import com.mivaro.mobile.yunxin.ui.helper.media.VoiceRecorder;
import com.mivaro.mobile.yunxin.ui.helper.text.SmartAssociationWatcher;
import com.mivaro.mobile.yunxin.ui.permission.SuningMultiPermission;
import com.mivaro.mobile.yunxin.ui.permission.YXPermissionHelperCreater;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;
import com.mivaro.mobile.yunxin.ui.utils.ChatUtils;
import com.mivaro.mobile.yunxin.ui.utils.InputManagerUtils;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.utils.YXSystemUIUtils;
import com.mivaro.mobile.yunxin.ui.view.ChatFullScreenView;
import com.mivaro.mobile.yunxin.ui.view.dialog.AddNickNameDialog;
import com.mivaro.mobile.yunxin.ui.view.xlist.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 所有类型聊天的基类
 */
public abstract class YXBaseChatFragment extends YXBaseFragment<YXChatContract.BaseChatView,YXChatPresenter> implements
        XListView.IXListViewListener, YXChatToolsView.IChatBottomViewListener,
        YXChatContract.BaseChatView, MoreChatItemViewMgr.ChatItemShowListener, YXCommentLabelView.OnCommentClickListener {
    /**
     * Log tag for this class; the logging calls in this file pass it so their output can be
     * filtered.
     */
    private static final String TAG = "YXBaseChatFragment";
    /**
     * Host activity. The no-argument constructor leaves this and that null, which is why many
     * methods below return early when mActivity is null.
     */
    protected SuningBaseActivity mActivity;
    /**
     * Context taken from the host activity's that field. It is used for inflating, system
     * services, permission checks and the local broadcast manager.
     */
    protected Activity that;
    /** 描述：所有消息类型列表 */
    protected List<MsgEntity> mMsgList = new ArrayList<MsgEntity>();
    /** 描述：聊天标签列表 */
    protected List<ChatLabelEntity> chatLabels = new ArrayList<ChatLabelEntity>();
    /** 描述：消息展示 */
    protected BaseChatMsgAdapter mAdapter;
    /** 描述：消息输入框 */
    protected YXChatToolsView mBottomView;
    /**
     * Container around the whole bottom input area. clickPlus and recoveryBottomView slide it down
     * with translate animations, and doVoice and emoji slide it back in.
     */
    protected LinearLayout mBottomLL;
    /** 描述：音频管理 */
    protected AudioManager audioManager;
    /** 描述：聊天内容 */
    protected XListView xListView;
    /** 描述：标题栏 */
    protected TextView mTitleView;
    /**
     * Second title text view in the activity header. initTitleView gives it the same maximum width
     * as mTitleView.
     */
    protected TextView mOlderTitleView;
    protected ImageView mTitleIcon;
    protected ImageView mOlderTitleIcon;
    /**
     * Header layout. Its parent is checked in changeStatusBarBackground, and revertNormalStatusBar
     * resets its background.
     */
    protected RelativeLayout mTitleLL;
    /** 描述：返回最新位置 */
    protected View mIvJumpBottom;
    /** 描述：快捷按钮栏 */
    protected View mShortcutView;
    /**
     * The enter-shop view is looked up in initTitleView; nothing in this class sets its visibility
     * or click handling.
     */
    protected TextView btnEnterShop;//进入商城按钮
    /** 描述：当前会话 */
    protected ConversationEntity mConversation;
    /**
     * Logged-in user. It stays null until getLoginInfo succeeds, and sending text, showing orders,
     * labels and suggestions all require it.
     */
    protected YXUserInfo mUserInfo;
    /** 描述：在列表末尾位置 */
    protected int listSelection = 0;
    /** 描述：第一条消息的索引 */
    protected int startIndex = 0;
    /** 描述：新消息通知 */
    protected TextView mNewMsgNumTV;
    protected View mNewMsgLayout;
    /** 描述：未读消息数 */
    protected int mCurrentUnreadMsgNum = 0;
    /**
     * Header view holding the "no history" tip. listViewAddNoMsgTip inflates it once and reuses
     * it.
     */
    protected View mHeadView;

    /**
     * True while the bottom panel is in voice-record mode. doVoice flips it, clickPlus,
     * controlBottomView and recoveryBottomView clear it, and emoji and onStop take its new value
     * from the bottom view.
     */
    protected boolean isVoiceShow;
    /**
     * Local broadcast receiver registered in initReceiver and unregistered in onDestroyView.
     */
    private YXCommunicationReceiver mCommunicationReceiver;
    /** 描述：评价标签 */
    protected YXCommentLabelView mCommentLabelView;

    /**
     * Web view dialog, created lazily by goWebView and reused for later URLs.
     */
    private WebViewDialogHelper mWebViewDialog;
    /**
     * Request codes that onActivityResult matches against. Any other code with RESULT_OK is passed
     * to the camera handler.
     */
    public static int REQUEST_CODE_ORDER_SELECT = 10, REQUEST_CODE_IMAGE_SELECT = 11,
            REQUEST_CODE_AFTER_ORDER_SELECT_JUMP_CHANNEL = 12,
            REQUEST_CODE_PRODUCT_SELECTED = 13,
            REQUEST_CODE_TEMPLATE_HTML_BACK = 14, REQUEST_CODE_APPOINT_HTML_BACK = 15;

    /**
     * Local broadcast action for a finished video recording. The receiver reads the "path" and
     * "from" extras from the intent.
     */
    public static final String INTENT_ACTION_RECORD_SUCCESS = "intent.action.video.record.success";

    /**
     * Plus-button state: true while the more-tools panel is shown. clickPlus toggles it,
     * changePlusState clears it, and recoveryBottomView delegates to clickPlus while it is true.
     */
    protected boolean mIsToolCancel;
    /**
     * When true, goChat also writes navServiceCode, routeModel and the order extras into the
     * activity intent.
     */
    protected boolean mIsQueryChannel;

    protected InputMethodManager mInputMethodManager;
    /**
     * Nickname dialog returned by the activity. dismissAddNickNameDialog closes it only while the
     * activity is not finishing.
     */
    private AddNickNameDialog addNickNameDialog;

    /**
     * Public constant that nothing else in this class reads.
     */
    public static final int MSG_QUERY_NUMBER = 30;
    /** 描述：订单弹框 */
    protected OrderListDialogHelper orderListDialogHelper;
    /**
     * Channel id kept by the latest orderJump call. The helper's listener reads it later, when an
     * order is picked.
     */
    private String mOrderChannelId;
    /**
     * Flag kept by the latest orderJump call and forwarded to goChat when an order is picked.
     */
    private boolean mOrderUnDisplayGoodMsg;
    /**
     * Permission helper created again on every check* call. doRequestPermissionsResult forwards to
     * it any request code it does not handle itself.
     */
    private SuningMultiPermission mMultiPermission;

    // ------------------------智能联想----------------------------
    protected LinearLayout mSAContent;
    /**
     * List inside mSAContent that shows suggestion strings. A tap sends the chosen text as a
     * message.
     */
    protected ListView mSAListView;
    protected SmartAssociationAdapter mAssociationAdapter;
    /**
     * Text watcher callback that queries suggestions for short input. The panel opens only when
     * every view, the user, the conversation and the feature switch are present. Input longer than
     * 6 characters, or empty input, clears and hides the panel without a network call.
     */
    private SmartAssociationWatcher.OnAssociationInputListener mAssociationListener = new SmartAssociationWatcher.OnAssociationInputListener() {

        @Override
        public void onTextInput(String query) {
            if (mConversation == null || mUserInfo == null || mAssociationAdapter == null || mSAListView == null) {
                return;
            }
            if (mSAContent == null) {
                return;
            }
            if (!isSupportSmartAssociate()) {
                return;
            }
            if (mBottomView == null) {
                return;
            }
            // Example: "abc" has 3 characters and is posted for suggestions, while "abcdefg" has
            // 7, so the adapter is cleared and the panel is hidden.
            final String input = StringUtils.delBlank(query);
            if (TextUtils.isEmpty(input) || input.length() > 6) {
                mAssociationAdapter.replaceAll(null);
                mSAContent.setVisibility(View.GONE);
                return;
            }
            // With no network, nothing is posted and the panel keeps its last state.
            if (NetworkUtil.isNetworkAvailable(that)) {
                new SmartAssociationProcessor(mActivity.that, new SmartAssociationProcessor.OnSmartAssosiationQueryListener() {
                    @Override
                    public void onResult(ArrayList<String> items) {
                        // The bottom margin is set to the input panel's current height on each
                        // result, so the suggestion list sits just above the panel even after that
                        // panel changes size.
                        int margin = mBottomView.getHeight();
                        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) mSAContent.getLayoutParams();
                        mp.setMargins(0, 0, 0, margin);
                        mSAContent.setLayoutParams(mp);
                        if (items == null || items.size() == 0) {
                            mAssociationAdapter.replaceAll(null);
                            mSAContent.setVisibility(View.GONE);
                        } else {
                            mSAContent.setVisibility(View.VISIBLE);
                            // The key is set before the items are replaced, presumably so the new
                            // rows are bound using the current query.
                            mAssociationAdapter.changeKey(input);
                            mAssociationAdapter.replaceAll(items);
                        }
                    }
                }).post(input);
            }
        }
    };

    /**
     * 描述：构造方法
     *
     * @param baseActivity 参数：baseActivity
     */
    public YXBaseChatFragment(SuningBaseActivity baseActivity) {
        // The base fragment gets the activity as well; this class keeps its own reference and the
        // activity's that context for later calls.
        super(baseActivity);
        this.mActivity = baseActivity;
        this.that = baseActivity.that;
    }

    /**
     * 描述：构造方法
     */
    public YXBaseChatFragment() {
    }

    /**
     * 描述：设置当前聊天记录信息
     */
    protected void setCurrentConversation() {
        // The adapter is created in initXListView, so this does nothing if called before initView.
        if (mAdapter != null) {
            mAdapter.setCurConversation(mConversation);
        }
    }

    @Override
    public void onPause() {
        // Voice playback is stopped before the fragment pauses, so audio does not go on after the
        // chat leaves the foreground.
        VoicePlayManager.getInstance(mActivity).stopPlayVoice();
        super.onPause();
    }

    /**
     * 描述：初始化各个视图
     *
     * @param rootView 参数：rootView
     */
    protected void initView(View rootView) {
        // Order matters. System services come first because initXListView passes
        // mInputMethodManager on. The bottom tools come before association and the list, because
        // both read mBottomView. The list creates mAdapter before initGifViewPager gives it the
        // gif map.
        initSystemManager();
        initTitleView();
        initBottomTools(rootView);
        initJumpToBottom(rootView);
        initNewMsgView(rootView);
        initChatLabel(rootView);
        initChatAssociation(rootView);
        initXListView(rootView);
        initGifViewPager();
        initReceiver();
    }

    private void initSystemManager() {
        // Any exception is logged and swallowed. The managers may then stay null, and callers
        // check them before use.
        try {
            mInputMethodManager = (InputMethodManager) mActivity.that
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            audioManager = (AudioManager) mActivity.that.getSystemService(Context.AUDIO_SERVICE);
        } catch(Exception e) {
            SuningLog.e(TAG, "initSystemManager occurred exception");
        }
    }

    /**
     * 描述：设置新消息提示框
     *
     * @param view
     */
    private void initNewMsgView(View view) {
        mNewMsgLayout = view.findViewById(R.id.rl_new_message);
        mNewMsgNumTV = (TextView) view.findViewById(R.id.txt_new_message_num);
        // Tapping the new-message bar jumps straight to the end without smooth scrolling, and
        // scrollToBottom clears the unread count.
        mNewMsgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToBottom(false);
            }
        });
    }

    private void initJumpToBottom(View view) {
        mIvJumpBottom = view.findViewById(R.id.iv_jump_bottom);
        mIvJumpBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The jump-to-bottom arrow scrolls smoothly. scrollToBottom then re-pins the list
                // to the end 200 ms later.
                scrollToBottom(true);
            }
        });
    }

    /**
     * 描述：输入框功能
     *
     * @param view
     */
    private void initBottomTools(View view) {
        mBottomView = (YXChatToolsView) view.findViewById(R.id.bottom_tools_view);
        mBottomLL = (LinearLayout) view.findViewById(R.id.bottom_view_ll);
        // init and initData both get the activity before any listener is set, so the view is ready
        // before callbacks can reach this fragment.
        mBottomView.init(mActivity);
        mBottomView.initData(mActivity);
        mBottomView.setListener(this);
        mBottomView.setOnChatItemShowListener(this);
        if (mBottomView.getContentEditText() != null) {
            // A long press on the input field routes through etcLongClick, which resets the bottom
            // panel to keyboard mode.
            mBottomView.getContentEditText().setOnLongClickListener(etcLongClick);
        }
    }

    private void initChatAssociation(View view) {
        // The adapter is created even when the list view is missing from the layout; onTextInput
        // then returns early because mSAListView is null.
        mAssociationAdapter = new SmartAssociationAdapter(mActivity.that);
        mSAContent = (LinearLayout) view.findViewById(R.id.sa_content);
        mSAListView = (ListView) view.findViewById(R.id.sa_listview);
        mBottomView.setAssociationListener(mAssociationListener);
        if (mSAListView != null) {
            mSAListView.setAdapter(mAssociationAdapter);
            mSAListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Guards against taps arriving after the adapter was emptied by a new query.
                    if (mAssociationAdapter.getCount() == 0) {
                        return;
                    }
                    if (mAssociationAdapter.getItem(position) != null) {
                        if (mBottomView != null && mBottomView.getContentEditText() != null) {
                            String content = null;
                            try {
                                // Suggestion items may carry HTML markup, for example a
                                // highlighted key. Html.fromHtml strips it to plain text. If the
                                // cast or parse throws, the item's toString is sent instead.
                                content = Html.fromHtml((String) mAssociationAdapter.getItem(position)).toString();
                            } catch (Exception e) {
                                content =  mAssociationAdapter.getItem(position).toString();
                            }
                            // The suggestion is sent as type 0 with no file, and the field is
                            // cleared so the typed prefix is not sent again.
                            sendMessage(0, content, null, "");
                            mBottomView.getContentEditText().setText("");
                        }
                    }
                }
            });
        }

        // Runs on every layout pass of the input field. The suggestions panel is shown only while
        // the soft keyboard is up and the field has focus; otherwise it is hidden.
        // showAssociateView still applies its own length and empty-adapter checks.
        mBottomView.getContentEditText()
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if ((InputManagerUtils.isInputMethodShow()) &&
                                        (mBottomView != null && mBottomView.getContentEditText() != null)
                                        && (mBottomView.getContentEditText().isFocused())) {
                                    showAssociateView(true);
                                } else {
                                    showAssociateView(false);
                                }
                            }
                        });
    }

    /**
     * 描述：个性化样式和自定义按钮
     *
     * @param view
     */
    private void initChatLabel(View view) {
        mChatLabel = view.findViewById(R.id.chat_label);
        mShortcutView = view.findViewById(R.id.shortcut_view);
        mCommentLabelView = (YXCommentLabelView) view.findViewById(R.id.comment_label_view);
        mCommentLabelView.setOnCommentClick(this);
        // Called before the support check, so even when labels are unsupported the comment label
        // background and shortcut bar visibility are set once.
        canNotUpdateLabelView(chatLabels, mCommentLabelView, mShortcutView);
        if (!isSupportChatLabel()) {
            mShortcutView.setVisibility(View.GONE);
            return;
        }
        shortcutBtnRecyclerView = (RecyclerView) view.findViewById(R.id.shortcut_button_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(that);
        shortcutBtnRecyclerView.setVisibility(View.VISIBLE);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        shortcutBtnRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is given the same chatLabels list object. showLabel later refills that list
        // in place and then notifies the adapter.
        shortcutBtnAdapter = new ShortcutButtonListAdapter(that, chatLabels,mPresenter);
        shortcutBtnRecyclerView.setAdapter(shortcutBtnAdapter);
        shortcutBtnAdapter.setItemClickListener(new ShortcutButtonListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String funcCode, int position) {
                if (mActivity == null || chatLabels == null) {
                    return;
                }
                // The position is bounds-checked against the live list, because showLabel may have
                // replaced its contents after the row was bound.
                if (0 <= position && position < chatLabels.size()) {
                    ChatLabelManager.getInstance().clickChatLabel(mActivity, YXBaseChatFragment.this, chatLabels.get(position));
                }
            }
        });
    }

    /**
     * Returns true when there are no labels (null or empty). The background and shortcut bar are
     * also hidden when isSupportChatLabel is false, using INVISIBLE so the bar keeps its space.
     * The return value reflects only the list, so callers still continue when labels exist but are
     * unsupported.
     */
    protected boolean canNotUpdateLabelView(List<ChatLabelEntity> labelList,
                                            YXCommentLabelView commentLabelView, View shortcutView) {
        boolean canNot = (labelList == null || labelList.isEmpty());
        if (commentLabelView != null) {
            mCommentLabelView.notifyUpdateLabelBackground(canNot || !isSupportChatLabel());
        }
        if (shortcutView != null) {
            shortcutView.setVisibility(canNot || !isSupportChatLabel()
                    ? View.INVISIBLE : View.VISIBLE);
        }
        return canNot;
    }

    @Override
    public void onScrollToBottom() {
        if (xListView == null) {
            return;
        }
        // Posted to the list's message queue so the jump runs after any pending layout from the
        // data change.
        xListView.post(new Runnable() {
            @Override
            public void run() {
                scrollToBottom(false);
            }
        });
    }

    @Override
    public void onUpdateCommentLabelEnable(boolean isEnable) {
        if (mCommentLabelView != null) {
            mCommentLabelView.notifyUpdateEnable(isEnable);
        }
    }

    @Override
    public void onUpdateCommentLabelVisibility(boolean isVisibility) {
        if (mCommentLabelView != null) {
            mCommentLabelView.notifyUpdateVisibility(isVisibility);
        }
        if (shortcutBtnRecyclerView != null) {
            // While the comment label is visible, the right edge of the shortcut button row gets
            // 71 dp of padding; the padding is removed when the label is hidden.
            shortcutBtnRecyclerView.setPadding(0, 0,
                    isVisibility ? DimenUtils.dip2px(that, 71) : 0, 0);
        }
    }

    /**
     * Resets scroll tracking and unread state before moving. listSelection and the unread count
     * become 0, the new-message bar hides, the presenter stops judging read state, and every
     * message in mMsgList is marked read.
     */
    protected void scrollToBottom(boolean isSmoothScroll) {
        listSelection = 0;
        mCurrentUnreadMsgNum = 0;
        hideNewMsgView();
        if (mPresenter!=null) {
            mPresenter.setJudgeMsgIsRead(false);
        }
        MessageUtils.updateDataListToRead(mMsgList);
        if(isSmoothScroll && xListView != null) {
            // The smooth scroll alone may stop short while rows are still laying out, so
            // notifyToBottom runs again after 200 ms to pin the final position.
            xListView.smoothScrollToPosition(mAdapter.getCount() - 1);
            xListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyToBottom();
                }
            }, 200);
        } else {
            notifyToBottom();
        }
    }

    protected void notifyToBottom() {
        notifyToBottom(0);
    }
    /**
     * top is the offset used on API 21 and above. 0 means use the screen height. Example: top 0 on
     * a 1920 px tall screen calls setSelectionFromTop(count - 1, -1920), asking for the last row's
     * top to sit 1920 px above the list top, so the end of a tall last row is shown.
     */
    protected void notifyToBottom(int top) {
        if (xListView == null || mAdapter == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // 5.0 以上通过setSelectionFromTop做了优化
            try {
                int screenYPos = top == 0 ?
                        YXSystemUIUtils.getScreenHeight(mActivity.that) : top;
                xListView.setSelectionFromTop(mAdapter.getCount() - 1, -screenYPos);
            } catch (Exception e) {
                // If the screen height lookup or the offset selection throws, a plain selection of
                // the last row is used.
                xListView.setSelection(mAdapter.getCount() - 1);
            }
        } else {
            xListView.setSelection(mAdapter.getCount() - 1);
        }
    }

    /**
     * 描述：注册广播接收，处理录制视频完成及其他通知
     */
    private void initReceiver() {
        // Both actions in the filter arrive here. The record-success action sends the video; any
        // other action, which can only be the conflict action registered below, closes the screen
        // through back().
        mCommunicationReceiver = new YXCommunicationReceiver(new YXCommunicationReceiver.CommunicationReceiverListener() {
            @Override
            public void onReceiver(String action, Intent intent) {
                if (!TextUtils.isEmpty(action) && YXBaseChatFragment.INTENT_ACTION_RECORD_SUCCESS.equals(action)) {
                    // The path extra is required. A missing extra gives a null path, and the File
                    // constructor throws NullPointerException for it.
                    File videoFile = new File(intent.getStringExtra("path"));
                    YunXinDepend.getInstance().setClickEvent("1430223");
                    String from = intent.getStringExtra("from");
                    YunXinDepend.getInstance().setClickEvent("1430223");
                    onActivityForResultForVideoComplete(videoFile, from);
                } else {
                    back();
                }
            }
        });
        IntentFilter myIntentFilter = new IntentFilter("intent.action.message.conflict");
        myIntentFilter.addAction(INTENT_ACTION_RECORD_SUCCESS);
        // The receiver is registered on the local broadcast manager only, so it hears broadcasts
        // sent inside this app. onDestroyView unregisters it.
        LocalBroadcastManager.getInstance(that).registerReceiver(mCommunicationReceiver, myIntentFilter);
    }

    /**
     * 描述：标题文字和按钮
     */
    protected void initTitleView() {
        // All of these views belong to the activity's header, not the fragment's layout, so they
        // are looked up through mActivity.
        if (mActivity != null) {
            LinearLayout btn = (LinearLayout) mActivity.findViewById(R.id.btn_back);
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
            mTitleLL = (RelativeLayout) mActivity.findViewById(R.id.base_view_header);
            mTitleView = (TextView) mActivity.findViewById(R.id.title);
            mTitleView.setVisibility(View.VISIBLE);
            mOlderTitleView = (TextView) mActivity.findViewById(R.id.older_title_tv);
            int width = DimenUtils.getWindowDisplayWidth(mActivity.that.getWindowManager());
            if (width != 0) {
                // Example: a 1080 px wide display at density 3 gives 1080 - 660 = 420 px as the
                // maximum width of both title views, leaving room for the header buttons.
                int maxWidth = width - DimenUtils.dip2px(mActivity.that, 220);
                mTitleView.setMaxWidth(maxWidth);
                mOlderTitleView.setMaxWidth(maxWidth);
            }
            mTitleIcon = (ImageView) mActivity.findViewById(R.id.title_middle_iv);
            mOlderTitleIcon = (ImageView) mActivity.findViewById(R.id.older_title_middle_iv);
            Button btn_right = (Button) mActivity.findViewById(R.id.btn_right);
            btn_right.setVisibility(View.GONE);
            btnEnterShop = (TextView) mActivity.findViewById(R.id.enter_shop);
        }
    }

    /**
     * 描述：显示新消息提示
     */
    protected void showNewMsgView(int msgNum) {
        // The new-message bar and the jump-to-bottom arrow are never shown together; showing the
        // bar hides the arrow.
        if (mNewMsgNumTV != null && mNewMsgLayout != null) {
            mNewMsgLayout.setVisibility(View.VISIBLE);
            mIvJumpBottom.setVisibility(View.GONE);
            // Counts above 999 are shown as "..." so the badge stays short. Example: 1000 shows
            // "...", while 999 shows "999".
            if (msgNum > 999) {
                mNewMsgNumTV.setText("...");
            } else {
                mNewMsgNumTV.setText(String.valueOf(msgNum));
            }
        }
    }

    /**
     * 描述：隐藏新消息提示
     */
    protected void hideNewMsgView() {
        if (mNewMsgNumTV != null && mNewMsgLayout != null) {
            // The badge text is reset to "0" as it hides, so a stale count does not flash when the
            // bar is shown again.
            mNewMsgNumTV.setText("0");
            mNewMsgLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 描述：状态栏、图标、背景恢复
     */
    public void revertNormalStatusBar() {
        // Any exception, for example when initTitleView did not run and the header fields are
        // still null, is logged and ignored.
        try {
            mTitleLL.setBackgroundResource(R.color.pub_title_back);
            changeStatusBarBackground(mTitleLL, false);
            mTitleIcon.setVisibility(View.VISIBLE);
            mTitleView.setTextColor(Color.parseColor("#FF222222"));
            mTitleLL.findViewById(R.id.btn_back_img).setBackgroundResource(R.drawable.btn_image_back);
        } catch (Exception e) {
            SuningLog.e(TAG, "revertNormalStatusBar occurred exception");
        }
    }

    /**
     * 描述：改变状态栏背景
     */
    protected void changeStatusBarBackground(View titleBar, boolean supper) {
        if (titleBar == null) {
            return;
        }
        // Only a ChatFullScreenView parent can change the background; other parents are left as
        // they are.
        ViewParent viewParent = mTitleLL.getParent();
        if (viewParent instanceof ChatFullScreenView) {
            ChatFullScreenView fullScreenView = (ChatFullScreenView) viewParent;
            fullScreenView.resetBackground(supper);
        }
    }

    /**
     * 描述：空消息处理展示提示
     */
    public boolean listViewAddNoMsgTip() {
        // Runs only when the list has at most one header. Once the tip header is added the count
        // rises, so repeat calls return false and the tip is not added twice.
        if (that != null && xListView != null && mAdapter != null
                && xListView.getHeaderViewsCount() <= 1) {
            // The adapter is detached while headers change and set again afterwards, because older
            // platform versions accept addHeaderView only before setAdapter.
            xListView.setAdapter(null);
            if (mHeadView != null) {
                xListView.removeHeaderView(mHeadView);
            } else {
                mHeadView = that.getLayoutInflater().inflate(R.layout.chat_no_hismsg_tip_layout, null);
            }
            if (mHeadView != null) {
                TextView mTipTV = (TextView) mHeadView.findViewById(R.id.tv_his_tip);
                mTipTV.setVisibility(View.VISIBLE);
                // Added as a non-selectable header with no data, so taps on the tip do nothing.
                xListView.addHeaderView(mHeadView, null, false);
            }
            xListView.setAdapter(mAdapter);
            return true;
        }
        return false;
    }

    protected void checkYunXinNickName() {
        if (mPresenter != null) {
            mPresenter.checkYunXinNickName(that, mUserInfo);
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onTouchDown() {
        // Any pending keyboard-hidden callback is dropped first, so a touch cancels a deferred
        // voice or tools panel switch.
        InputManagerUtils.getInstance().unRegisterInputMethodListener();
        // With the keyboard up, or the more-items panel already hidden, the panel is left as it
        // is. Only an open more-items panel with no keyboard gets collapsed.
        if (InputManagerUtils.isInputMethodShow()) {
            return;
        } else if (mBottomView != null && !mBottomView.getMoreChatItemMgr().isShow()) {
            return;
        }
        recoveryBottomView();
    }

    /**
     * 描述：输入框为焦点长按
     */
    private View.OnLongClickListener etcLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // A long press first resets the panel to keyboard mode, then asks for the soft
            // keyboard if the input method manager is active.
            controlBottomView();
            if (mBottomView != null && mInputMethodManager != null
                    && mInputMethodManager.isActive() && mBottomView.getContentEditText() != null) {
            	mInputMethodManager.showSoftInput(mBottomView.getContentEditText(), InputMethodManager.SHOW_IMPLICIT);
            }
            // Returning false lets the platform's own long-click handling on the field go on, such
            // as text selection.
            return false;
        }
    };

    /**
     * Navigation service code passed to goChat. Empty in this class.
     */
    protected String getNavServiceCode() {
        return "";
    }

    @Override
    public void sendMessage(int msgType, String content, File file, String code) {

    }

    @Override
    public YXUserInfo getUserInfo() {
        return mUserInfo;
    }

    @Override
    public Context getThat() {
        return that;
    }

    /**
     * 描述：添加用户自定义显示名
     */
    @Override
    public void showAddNickNameDialog() {
        if (mActivity == null) {
            return;
        }
        // The first button finishes the activity, so the chat cannot be used without a nickname.
        // The second button hides the keyboard and hands the entered name to the presenter.
        addNickNameDialog = mActivity.displayAddNickNameDialog("为保护您的个人隐私，请设置昵称", "取消",
                new AddNickNameDialog.OnAddNickNameClickListener() {
                    @Override
                    public void onClick(View v, EditText etName) {
                        if (etName != null) {
                            etName.setCursorVisible(false);
                            if (mInputMethodManager != null) {
                                mInputMethodManager.hideSoftInputFromWindow(etName.getWindowToken(), 0);
                            }
                        }
                        if (mActivity != null) {
                            mActivity.finish();
                        }
                    }
                }, "保存",
                new AddNickNameDialog.OnAddNickNameClickListener() {
                    @Override
                    public void onClick(View v, EditText etName) {
                        if (etName == null) {
                            return;
                        }
                        if (mInputMethodManager != null) {
                            mInputMethodManager.hideSoftInputFromWindow(etName.getWindowToken(), 0);
                        }
                        etName.setCursorVisible(false);
                        if (mPresenter != null) {
                            mPresenter.addYunXinNickName(etName.getText().toString());
                        }
                    }
                });
    }

    @Override
    public void displayToast(String msg){
        if(mActivity != null && !TextUtils.isEmpty(msg)){
            mActivity.displayToast(msg);
        }
    }

    public void displayToast(CharSequence msg) {
        if (mActivity != null && !TextUtils.isEmpty(msg)) {
            mActivity.displayToast(msg);
        }
    }

    @Override
    public void displayInnerLoadView() {
        if(mActivity != null) {
            mActivity.displayInnerLoadView();
        }
    }

    @Override
    public void hideInnerLoadView() {
        if(mActivity != null) {
            mActivity.hideInnerLoadView();
        }
    }

    @Override
    public void dismissAddNickNameDialog() {
        // Dismissing is skipped while the activity is finishing, because the dialog's window may
        // already be gone.
        if (addNickNameDialog != null && mActivity != null && !mActivity.isFinishing()) {
            addNickNameDialog.dismiss();
        }
    }

    @Override
    public void back() {
        if (mActivity != null) {
            // Routes through the activity's back handling, so any back override in the activity
            // also applies here.
            mActivity.onBackPressed();
        }
    }

    public void displayToast(int res) {
        if (mActivity != null) {
            mActivity.displayToast(res);
        }
    }

    @Override
    public SuningBaseActivity getSuningActivity() {
        return mActivity;
    }

    /**
     * 描述：更新listview展示
     */
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    protected void onActivityResultForCamera(Intent data, int requestCode, int resultCode) {
        // The selector checks the request and result codes itself. Only when it calls back with a
        // file is the photo sent, as type 1.
        SystemPhotoSelector.getInstance().handlePhotoSelect(that, requestCode, resultCode, data,
                new SystemPhotoSelector.PhotoSelectCallback() {
                    @Override
                    public void handleResult(File file) {
                        YunXinDepend.getInstance().setClickEvent("1430220");
                        sendMessage(1, "", file, "");
                    }
                });
    }

    protected void onActivityResultForImageSelect(Intent data) {
        if (data == null) {
            return;
        }
        // Bimp.tempSelectBitmap is a static list shared with the album picker. Each selected image
        // is sent in list order, and the list is cleared afterwards so a later pick starts empty.
        if (Bimp.tempSelectBitmap == null) {
            return;
        }
        YunXinDepend.getInstance().setClickEvent("1430219");
        int necessaryImageSize = Bimp.tempSelectBitmap.size();
        for (int i = 0; i < necessaryImageSize; i++) {
            ImageItem item = Bimp.tempSelectBitmap.get(i);
            // Compression is turned off when the user chose to send originals. The flag is set
            // again before each send.
            PictureUtils.setIsCompress(!Bimp.isSendOribinal());
            sendMessage(1, "", new File(item.getImagePath()), "");
        }
        Bimp.tempSelectBitmap.clear();
    }

    @SuppressWarnings("unchecked")
    protected void onActivityResultForOrderSelect(Intent data) {
        if (data == null) {
            return;
        }
        // The picker returns orders as a serializable list of string maps under "datas". Null
        // entries, entries that do not convert, and entries whose JSON is empty are skipped.
        List<Map<String, String>> orderList = (List<Map<String, String>>) data.getSerializableExtra("datas");
        if (orderList != null && orderList.size() > 0) {
            for (int i = 0; i < orderList.size(); i++) {
                if (orderList.get(i) != null) {
                    OrderCardInfoEntity orderInfoEntity = ChatUtils.getOrderCardInfo(orderList.get(i));
                    if (orderInfoEntity != null) {
                        String orderJson = MessageUtils.convertOrderEntityToJson(orderInfoEntity);
                        if(!TextUtils.isEmpty(orderJson)) {
                            YunXinDepend.getInstance().setClickEvent("1430221");
                            sendMessage(7, orderJson, null, "");
                        }
                    }
                }
            }
        }
    }

    protected void onActivityForResultForVideoComplete(File videoFile, String from) {
        if (videoFile == null) {
            return;
        }
        // The video goes out as type 6 with a null content and a null code.
        sendMessage(6, null, videoFile, null);
    }

    protected void onActivityForResultAfterOrderSelectJumpChannel(Intent data) {
        if (data == null) {
            return;
        }
        if (mActivity == null) {
            return;
        }
        // Only a non-null intent is required here; goChat writes its extras into that same
        // activity intent.
        Intent selectOrderIntent = mActivity.getIntent();
        if (selectOrderIntent == null) {
            return;
        }
        String orderCode = data.getStringExtra("orderCode");
        String commodityCategory = data.getStringExtra("commodityCategory");
        String deliveryType = data.getStringExtra("deliveryType");
        String vendorCode = data.getStringExtra("vendorCode");
        String navServiceCode = getNavServiceCode();
        // An empty channel id is passed, so goChat sets serverInterfaceType to "2" unless
        // getNeededChannelId supplies one.
        goChat(navServiceCode, "", orderCode, commodityCategory, deliveryType, vendorCode);
    }

    protected void onActivityForResultForO2OProductSelect(Intent data) {
    }

    protected void onActivityForResultForO2OTemplateH5BackSelect(Intent data) {

    }

    protected void onActivityForResultForO2OAppointH5BackSelect(Intent data) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. A known request code with null data does not match
        // its branch and falls through to the camera handler. Example: code 11 with null data goes
        // to onActivityResultForCamera.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_ORDER_SELECT && data != null) {
                onActivityResultForOrderSelect(data);
            } else if (requestCode == REQUEST_CODE_IMAGE_SELECT && data != null) {
                onActivityResultForImageSelect(data);
            } else if (requestCode == REQUEST_CODE_AFTER_ORDER_SELECT_JUMP_CHANNEL && data != null) {
                onActivityForResultAfterOrderSelectJumpChannel(data);
            } else if (requestCode == REQUEST_CODE_PRODUCT_SELECTED && data != null) {
                onActivityForResultForO2OProductSelect(data);
            } else if (requestCode == REQUEST_CODE_TEMPLATE_HTML_BACK && data != null) {
                onActivityForResultForO2OTemplateH5BackSelect(data);
            } else if (requestCode == REQUEST_CODE_APPOINT_HTML_BACK && data != null) {
                onActivityForResultForO2OAppointH5BackSelect(data);
            } else {
                onActivityResultForCamera(data, requestCode, resultCode);
            }
        }
    }

    @Override
    public void goWebView(String url) {
        goWebView(url, null);
    }

    @Override
    public void goWebView(String url, BusyWebView.YunXinCallBack callBack) {
        if (TextUtils.isEmpty(url) || that == null) {
            return;
        }
        // One dialog helper is created and reused for every URL until the fragment goes away.
        if (mWebViewDialog == null) {
            mWebViewDialog = new WebViewDialogHelper(that);
        }
        mWebViewDialog.showWebView(url, callBack);
    }

    @Override
    public void closeWebView() {
        if (mWebViewDialog != null) {
            mWebViewDialog.destroy();
        }
    }

    @Override
    public String getPagerStatistics() {
        return null;
    }

    @Override
    public void onResendMessage(int index, MsgEntity msgEntity) {

    }

    @Override
    public void updateMessage(MsgEntity msgEntity) {

    }

    @Override
    public void deleteMessage(int index, MsgEntity msgEntity) {
        // Returns when the list is empty or the index is past the end. Example: with 3 messages,
        // index 3 is ignored and index 2 removes the last one.
        if (mMsgList == null || mMsgList.isEmpty() || mMsgList.size() - 1 < index) {
            return;
        }
        startIndex--;
        mMsgList.remove(index);// 从显示集合移除
        if (mAdapter != null) {
            // notifyDataSetInvalidated is used instead of notifyDataSetChanged, so the list drops
            // its current rows and binds again, and the selection is then moved to the removed
            // index.
            mAdapter.notifyDataSetInvalidated();
        }
        if (xListView != null) {
            xListView.setSelection(index);
        }
    }

    @Override
    public void sendCancelMessage(MsgEntity msgEntity) {

    }

    @Override
    public void calculationUnReadMessage(int unreadCount) {

    }

    @Override
    public void updateConversationInfo(ChannelInfoEntity channelInfoEntity) {

    }

    @Override
    public void updateChannelInfo(ChannelBizInfoEntity channelBizInfo) {

    }

    @Override
    public void sendSuggestQuestion(String suggestQuestion) {

    }

    @Override
    public void camera() {
        checkCameraPermission();
    }

    @Override
    public void doSelectAppoint() {

    }

    @Override
    public void assignServerTag(boolean needAssign) {

    }

    @Override
    public void gallery() {
        checkImagePermission();
    }

    @Override
    public void video() {
        checkVideoPermission();
    }

    public void checkVoicePermission() {
        // A new helper is kept in mMultiPermission so doRequestPermissionsResult can forward
        // request code 27 to it. doVoice runs once RECORD_AUDIO is granted; a rejection does
        // nothing.
        mMultiPermission = YXPermissionHelperCreater.createMultiPermission(that);
        YXPermissionHelperCreater.getInstance().startCheckPermission(that, mMultiPermission,
                new String[]{"android.permission.RECORD_AUDIO"},
                27,
                new YXPermissionHelperCreater.YunXinPermissionCallback() {
                    @Override
                    public void onGranted() {
                        doVoice();
                    }

                    @Override
                    public void onRejected(List<String> permissions) {

                    }

                    @Override
                    public void onDialogAgreeResult(boolean isAgree) {

                    }
                });
    }

    public void doVoice() {
        if (mBottomView == null || mBottomLL == null || mBottomView.getMoreChatItemMgr() == null) {
            return;
        }
        // Toggles voice mode. On entry, the more panel is hidden and the recorder is shown, once
        // the keyboard is down. On exit, the panel goes back to keyboard input.
        isVoiceShow = !isVoiceShow;
        if (isVoiceShow) {
            YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid",
                    "14306$@$1430602$@$143060200");
            YunXinDepend.getInstance().setClickEvent("1430206");
            mBottomView.controlGifInputBottomView(false, false, false);
            mBottomView.setModeVoice();
            // The slide-in animation plays only when neither the keyboard nor the more panel
            // already occupies the bottom area, so the panel does not animate over itself.
            if (!InputManagerUtils.isInputMethodShow() && !mBottomView.getMoreChatItemMgr().isShow()) {
                mBottomLL.startAnimation(AnimationUtils.loadAnimation(mActivity.that, R.anim.activity_translate_in));
            }
            mBottomView.getMoreChatItemMgr().show(false);
            // If the keyboard is up, showing the recorder waits for the keyboard-hidden callback,
            // so the recorder and the keyboard are not on screen together.
            if (!InputManagerUtils.isInputMethodShow()) {
                mBottomView.showRecordVoice(mActivity, mConversation);
            } else {
                InputManagerUtils.getInstance().registerInputMethodListener(new InputManagerUtils.IInputMethodListener() {
                    @Override
                    public void hide() {
                        mBottomView.showRecordVoice(mActivity, mConversation);
                    }
                });
            }
            changePlusState();
        } else {
            mBottomView.controlGifInputBottomView(false, true, false);
            mBottomView.setModeKeyboard(true);
        }
    }

    public void checkImagePermission() {
        mMultiPermission = YXPermissionHelperCreater.createMultiPermission(that);
        // Same flow as checkVoicePermission, but it needs READ_EXTERNAL_STORAGE and then opens the
        // album.
        YXPermissionHelperCreater.getInstance().startCheckPermission(that, mMultiPermission,
                new String[]{"android.permission.READ_EXTERNAL_STORAGE"},
                27,
                new YXPermissionHelperCreater.YunXinPermissionCallback() {
                    @Override
                    public void onGranted() {
                        doImage();
                    }

                    @Override
                    public void onRejected(List<String> permissions) {

                    }

                    @Override
                    public void onDialogAgreeResult(boolean isAgree) {

                    }
                });
    }

    public void doImage() {
        YunXinDepend.getInstance().setClickEvent("1430203");
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid",
                "14306$@$1430603$@$143060300");
        // The shared selection list is cleared before opening the album, so leftovers from an
        // earlier pick are not sent.
        if (Bimp.tempSelectBitmap != null) {
            Bimp.tempSelectBitmap.clear();
        }
        ActivityJumpUtils.goToAlbumActivityForResult(mActivity, REQUEST_CODE_IMAGE_SELECT);
    }

    public void checkCameraPermission() {
        mMultiPermission = YXPermissionHelperCreater.createMultiPermission(that);
        // Same flow as checkVoicePermission, but it needs CAMERA and then starts the system
        // camera.
        YXPermissionHelperCreater.getInstance().startCheckPermission(that, mMultiPermission,
                new String[]{"android.permission.CAMERA"},
                27,
                new YXPermissionHelperCreater.YunXinPermissionCallback() {
                    @Override
                    public void onGranted() {
                        doCamera();
                    }

                    @Override
                    public void onRejected(List<String> permissions) {

                    }

                    @Override
                    public void onDialogAgreeResult(boolean isAgree) {

                    }
                });
    }

    public void doCamera() {
        YunXinDepend.getInstance().setClickEvent("1430204");
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid",
                "14306$@$1430603$@$143060301");
        // The photo is written to a temp .jpg name. The result returns through onActivityResult
        // and reaches onActivityResultForCamera.
        SystemPhotoSelector.getInstance().selectFromCamera(SystemPhotoSelector.getTempJPGName("jpg"), that);
    }

    public void checkVideoPermission() {
        mMultiPermission = YXPermissionHelperCreater.createMultiPermission(that);
        // Both CAMERA and RECORD_AUDIO must be granted before doVideo runs.
        YXPermissionHelperCreater.getInstance().startCheckPermission(that, mMultiPermission,
                new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"},
                27,
                new YXPermissionHelperCreater.YunXinPermissionCallback() {
                    @Override
                    public void onGranted() {
                        doVideo();
                    }

                    @Override
                    public void onRejected(List<String> permissions) {

                    }

                    @Override
                    public void onDialogAgreeResult(boolean isAgree) {

                    }
                });
    }

    public void doVideo() {
        YunXinDepend.getInstance().setClickEvent("1430207");
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid",
                "14306$@$1430603$@$143060302");
        // Hardware and microphone are checked again here, because doVideo is also reached from the
        // request-code branches in doRequestPermissionsResult.
        if (CameraHelper.checkCameraHardware(that) && CameraHelper.checkVoicePermission(that)) {
            ActivityJumpUtils.goToVideoRecord(mActivity);
        } else {
            displayToast("当您使用小视频时需要系统授权相机和麦克风访问权限");
        }
    }

    @Override
    public void sendGoodsLinkMsg(String goodsInfoUrl) {

    }

    @Override
    public void doRobotClickEvent(RobotMsgTemplate.EventObj eventObj, String msg) {

    }

    /**
     * Label container looked up in initChatLabel.
     */
    protected View mChatLabel;
    /** 描述：自定义按钮功能 */
    protected RecyclerView shortcutBtnRecyclerView;
    protected ShortcutButtonListAdapter shortcutBtnAdapter;

    @Override
    public void changeToTransferOtherChannel(String channelId) {

    }

    @Override
    public void changeToTransferOtherChannel(String channelId, boolean needPlayHintAnim) {

    }

    /**
     * Service code kept by orderJump.
     */
    protected String mNavServiceCode;
    @Override
    public void refreshChatFragment() {
        notifyDataSetChanged();
    }

    @Override
    public void doRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Codes 0 to 5 are handled here with a single-permission check, where a result of 0 is the
        // platform's PERMISSION_GRANTED. Any other code, including the 27 used by the check*
        // methods, goes to mMultiPermission.
        SuningLog.i(TAG, "#fun_onRequestPermissionsResult:" + "requestCode is " + requestCode
                + ",permissions = " + permissions + ",grantResults = " + grantResults);
        if (requestCode == 0) {
            if (grantResults != null && grantResults.length == 1
                    && grantResults[0] == 0) {
                doVoice();
            } else {
                displayToast("当您使用语音时需要系统授权麦克风访问权限");
            }
        } else if (requestCode == 1) {
            if (grantResults != null && grantResults.length == 1
                    && grantResults[0] == 0) {
                doImage();
            } else {
                displayToast("当您使用图片时需要系统授权存储访问权限");
            }
        } else if (requestCode == 2) {
            if (grantResults != null && grantResults.length == 1
                    && grantResults[0] == 0) {
                doCamera();
            } else {
                displayToast("当您使用拍照时需要系统授权相机访问权限");
            }
        } else if (requestCode == 3) {
            if (grantResults != null && grantResults.length == 1
                    && grantResults[0] == 0) {
                // Code 3 covers the camera only. The microphone is then requested with code 4, and
                // doVideo runs now only if the helper reports it already granted; otherwise the
                // code 4 branch runs it later.
                if (RuntimeUtils.requestIfNeedPermission(that, "android.permission.RECORD_AUDIO", 4)) {
                    doVideo();
                }
            } else {
                displayToast("当您使用小视频时需要系统授权相机访问权限");
            }
        } else if (requestCode == 4) {
            if (grantResults != null && grantResults.length == 1
                    && grantResults[0] == 0) {
                doVideo();
            } else {
                displayToast("当您使用小视频时需要系统授权麦克风访问权限");
            }
        } else if (requestCode == 5) {
            if (grantResults != null && grantResults.length == 1
                    && grantResults[0] == 0) {
                // Code 5 places a call to the URL kept by the runtime helper.
                RuntimeUtils.call(that, RuntimeUtils.REQUEST_CALL_URL);
            } else {
                displayToast("当您使用拨打电话时需要系统授权拨打电话访问权限");
            }
        } else {
            if (mMultiPermission != null) {
                mMultiPermission.handleRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void order(ChannelItemEntity item,final boolean updateMsgType, boolean unDisplayGoodMsg) {
        if (item != null) {
            // Null ids and service codes become empty strings before orderJump, so the stored
            // fields are never null.
            String id = TextUtils.isEmpty(item.getChannelId()) ? "" : item.getChannelId();
            String navServiceCode = TextUtils.isEmpty(item.getNavServiceCode()) ? "" : item.getNavServiceCode();
            orderJump(id, navServiceCode, updateMsgType, unDisplayGoodMsg);
        } else {
            orderJump("", "",updateMsgType, unDisplayGoodMsg);
        }
    }

    @Override
    public void appoint(TemplateMsgEntity.EventObj eventObject) {

    }

    public void orderJump(final String id, final String navServiceCode,
                          final boolean updateMsgType, final boolean unDisplayGoodMsg) {
        YunXinDepend.getInstance().setClickEvent("1430205");
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid",
                "14306$@$1430603$@$143060304");
        mNavServiceCode = navServiceCode;
        mOrderChannelId = id;
        mOrderUnDisplayGoodMsg = unDisplayGoodMsg;
        // The helper and its listener are built once. goChatFragment reads the id and
        // unDisplayGoodMsg stored by the latest call.
        if (orderListDialogHelper == null) {
            orderListDialogHelper = new OrderListDialogHelper(this.that, new OrderListDialogHelper.OrderListDialogListener() {
                @Override
                public void doHideKeyboard() {

                }

                @Override
                public void doDisplayToast(String msg) {
                    displayToast(msg);
                }

                @Override
                public void goChatFragment(OrderItemInfoDetailEntity order) {
                    String serviceCode = getNavServiceCode();
                    goChat(serviceCode, mOrderChannelId, order.getOrderId(), "",
                            "", order.getVendorCode(), mOrderUnDisplayGoodMsg, true);
                }

                @Override
                public void createRobotEntity(MsgEntity msgEntity) {
                }

                @Override
                public void sendMsg(int type, String content) {
                    sendMessage(7, content, null, "");
                }
            });
        }
        // Without user info there is no custNum, so no orders are shown.
        if (mUserInfo == null) {
            return;
        }
        orderListDialogHelper.showOrders(mUserInfo.custNum,updateMsgType, mPresenter);
    }

    @Override
    public boolean hasOrder() {
        return false;
    }

    @Override
    public boolean hasOrderCode() {
        return false;
    }

    @Override
    public boolean isSuper() {
        return false;
    }
    @Override
    public void order() {
        // Shows orders without a channel, without updating the message type and with goods
        // messages displayed.
        order(null, false, false);
    }

    @Override
    public void sendMessage() {
        // A user disabled by the connection manager gets a notice, and the typed text is dropped
        // instead of sent.
        if (ConnectionManager.getInstance().isUserDisable() && mActivity != null && mBottomView != null) {
            displayToast("您因发送违规内容，无法发送消息，如有疑问，请联系4000000000");
            mBottomView.getContentEditText().setText("");
            return;
        }
        checkEditTextContent();
    }

    @Override
    public void clickVoice() {
        checkVoicePermission();
    }

    @Override
    public void sendVoice(VoiceRecorder voiceRecorder) {
        if (voiceRecorder != null) {
            // The recorded file is sent as type 5 with empty content and code.
            sendMessage(5, "", new File(voiceRecorder.getVoiceFilePath()), "");
        }
    }

    /**
     * Hook for subclasses; true here, so the shortcut bar is built and its height counts in the
     * bottom panel animations.
     */
    protected boolean isSupportChatLabel() {
        return true;
    }

    @Override
    public void clickPlus() {
        // Every part of the bottom panel touched below must exist; otherwise the tap is ignored.
        if (mBottomView == null || mBottomLL == null || mBottomView.getToolsBtn() == null
                || mBottomView.getGifView() == null || mBottomView.getMoreChatItemMgr() == null
                || mBottomView.getExpressionButton() == null) {
            return;
        }
        // The rotation is reset before either branch. The collapse branch's end callback sets it
        // to 45 degrees.
        mBottomView.getToolsBtn().setRotation(0);
        // Opening branch: it hides the recorder and gifs, then shows the more panel and animates
        // the plus button. The else branch collapses the panel again.
        if (!mIsToolCancel) {
            mBottomView.getExpressionButton().setBackgroundResource(R.drawable.bg_chat_tools_emoji);
            mIsToolCancel = true;
            YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid",
                    "14306$@$1430602$@$143060202");
            mBottomView.dismissRecordVoice();
            mBottomView.getGifView().hideGifView();
            if (!InputManagerUtils.isInputMethodShow() && !mBottomView.getMoreChatItemMgr().isShow()) {
                mBottomLL.startAnimation(AnimationUtils.loadAnimation(mActivity.that, R.anim.activity_translate_in));
            }
            if (mBottomView.getMoreChatItemMgr() != null) {
                // If the more panel is not shown yet, the bottom view is asked to switch to the
                // tools panel. If it is already shown, it is shown again with fresh data once the
                // keyboard is down.
                if (!mBottomView.getMoreChatItemMgr().isShow()) {
                    mBottomView.controlGifInputBottomView(false, false, true);
                } else {
                    if (that != null) {
                        if (!InputManagerUtils.isInputMethodShow()) {
                            mBottomView.getMoreChatItemMgr().show(true);
                            if (mBottomView.getMoreChatItemMgr().getAdapter() != null) {
                                mBottomView.getMoreChatItemMgr().getAdapter().notifyDataSetChanged();
                            }
                            if (mInputMethodManager != null && mBottomView.getContentEditText() != null) {
                                mInputMethodManager.hideSoftInputFromWindow(mBottomView.getContentEditText().getWindowToken(), 0);
                            }
                        } else {
                            if (mInputMethodManager != null && mBottomView.getContentEditText() != null) {
                                mInputMethodManager.hideSoftInputFromWindow(mBottomView.getContentEditText().getWindowToken(), 0);
                            }
                            // The panel is shown from the keyboard-hidden callback, so the
                            // keyboard and the panel do not overlap while the keyboard slides
                            // away.
                            InputManagerUtils.getInstance().registerInputMethodListener(new InputManagerUtils.IInputMethodListener() {
                                @Override
                                public void hide() {
                                    mBottomView.getMoreChatItemMgr().show(true);
                                    if (mBottomView.getMoreChatItemMgr().getAdapter() != null) {
                                        mBottomView.getMoreChatItemMgr().getAdapter().notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }
                    mBottomView.getToolsBtn().setBackgroundResource(R.drawable.bg_chat_tools_more);
                    Animation animation = AnimationUtils.loadAnimation(that, R.anim.chat_tools_rotate);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (mBottomView != null && mBottomView.getToolsBtn() != null) {
                                mBottomView.getToolsBtn().setBackgroundResource(R.drawable.close_tools);
                                mBottomView.getToolsBtn().clearAnimation();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    mBottomView.getToolsBtn().startAnimation(animation);
                }
            }

            // Opening the tools leaves voice mode, so the input goes back to keyboard layout
            // without reopening the keyboard.
            if (isVoiceShow) {
                mBottomView.setModeKeyboard(false);
                isVoiceShow = false;
            }
        } else {
            mIsToolCancel = false;
            // The panel slides down by its height minus the edit row and shortcut bar. Example:
            // 800 - 120 - 80 = 600 px, leaving only the edit row and the shortcut bar in view. The
            // 50 ms duration makes this nearly instant.
            TranslateAnimation translate = new TranslateAnimation(0, 0, 0, (mBottomLL.getHeight() - mBottomView.getEditLayout().getHeight() - (mShortcutView == null ? 0 : mShortcutView.getHeight())));
            translate.setDuration(50);
            // fillAfter keeps the panel at the moved position until onAnimationEnd clears the
            // animation and dismisses the panel.
            translate.setFillAfter(true);
            translate.setInterpolator(new AccelerateDecelerateInterpolator());
            mBottomLL.startAnimation(translate);
            mBottomView.getToolsBtn().setBackgroundResource(R.drawable.close_tools);
            Animation animation = AnimationUtils.loadAnimation(that, R.anim.chat_tools_rotate_contrary);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mBottomView == null || mBottomView.getToolsBtn() == null) {
                        return;
                    }
                    mBottomView.getToolsBtn().setBackgroundResource(R.drawable.bg_chat_tools_more);
                    mBottomView.getToolsBtn().setRotation(45);
                    if (mBottomView.getExpressionButton() != null) {
                        mBottomView.getExpressionButton().setBackgroundResource(R.drawable.bg_chat_tools_emoji);
                    }
                    mBottomLL.clearAnimation();
                    mBottomLL.invalidate();
                    mBottomView.getMoreChatItemMgr().dismiss();
                    if (mBottomView.getGifView().getBottomBiaoQinLayout() != null) {
                        mBottomView.getGifView().getBottomBiaoQinLayout().setVisibility(View.GONE);
                    }
                    mBottomView.hideFromVoiceMode();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mBottomView.getToolsBtn().startAnimation(animation);
            if (mInputMethodManager != null) {
                mInputMethodManager.hideSoftInputFromWindow(mBottomView.getContentEditText().getWindowToken(), 0);
            }
        }
    }

    @Override
    public void controlBottomView() {
        if (mBottomView == null) {
            return;
        }
        // Switches to keyboard input, closes the tools state, and leaves voice mode if it was
        // active.
        mBottomView.controlGifInputBottomView(false, true, false);
        changePlusState();
        if (isVoiceShow) {
            mBottomView.hideVoiceMode();
            isVoiceShow = false;
        }
    }

    @Override
    public void emoji() {
        if (mBottomView == null || mBottomLL == null) {
            return;
        }
        YunXinDepend.getInstance().setClickEvent("1430202");
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid",
                "14306$@$1430602$@$143060201");
        // The bottom view returns the new voice flag, so this field stays in step with the view.
        isVoiceShow = mBottomView.showEmoji(isVoiceShow);
        if (!InputManagerUtils.isInputMethodShow() && !mBottomView.getMoreChatItemMgr().isShow()) {
            mBottomLL.startAnimation(AnimationUtils.loadAnimation(mActivity.that, R.anim.activity_translate_in));
        }
        // The more panel is shown with false whenever it is not already shown, as doVoice also
        // does.
        if (!mBottomView.getMoreChatItemMgr().isShow()) {
            mBottomView.getMoreChatItemMgr().show(false);
        }
        changePlusState();
    }

    @Override
    public void arbitration() {
    }

    @Override
    public void evaluation() {
    }

    @Override
    public void doSelectProduct() {
    }

    @Override
    public void onSelectToBottom() {
        if (xListView == null) {
            return;
        }
        // The list follows new content only when the user is already at the end and the list has
        // stopped scrolling, so reading older messages is not interrupted.
        if (lastMsgIsShow() && xListView.isScrollStop()) {
            // 如果最后一个信息显示说明是处于底部位置更新
            notifyToBottom();
        }
    }

    public boolean lastMsgIsShow() {
        if (mAdapter != null && xListView != null) {
            // Returns true at once when the last scroll already reached the end. Example: 20 rows
            // with listSelection 19 gives true. Otherwise listSelection is reset to the first
            // visible row, and the result compares the last visible row with the last row.
            if (listSelection >= mAdapter.getCount() - 1) {
                return true;
            }
            int lastItemPosition = mAdapter.getCount() - 1;
            int lastVisiblePosition = xListView.getLastVisiblePosition();
            int firstPos = xListView.getFirstVisiblePosition();
            listSelection = firstPos;
            SuningLog.i(TAG, "lastVisiblePosition = " + lastVisiblePosition + "--FirstVisiblePosition = "
                    + firstPos + " lastItemPosition = " + lastItemPosition);
            return lastVisiblePosition >= lastItemPosition;
        }
        return false;
    }

    @Override
    public void onSelectToPosition(int position) {
        if (xListView == null) {
            return;
        }
        // The selection moves only for the newest message, and only when the view is already at
        // the end and at rest.
        if (lastMsgIsShow() && xListView.isScrollStop()) {
            if (mMsgList == null || mMsgList.size() <= 0) {
                return;
            }
            if (position == mMsgList.size() - 1) {
                xListView.setSelection(position);
            }
        }
    }

    @Override
    public void changeFocus(boolean mIsFocus) {
        // Focus changes only when the field holds text. On focus, the cursor goes to the end of
        // the text.
        if (mBottomView != null && mBottomView.getContentEditText() != null
                && !TextUtils.isEmpty(mBottomView.getContentEditText().getText().toString())) {
            if (mIsFocus) {
                mBottomView.getContentEditText().requestFocus();
                mBottomView.getContentEditText().setSelection(mBottomView.getContentEditText().getText().toString().length());
            } else {
                mBottomView.getContentEditText().clearFocus();
            }
        }
    }

    @Override
    public void updateGoodsOrderMsg(ProductsInfoEntity productsInfoEntity) {
    }

    @Override
    public void gotoCouponListPage() {
    }

    protected BaseChatMsgAdapter createMsgAdapter() {
        // Default adapter over the shared mMsgList. Subclasses can return a different adapter, and
        // initXListView uses whatever this returns.
        return new ChatMsgViewAdapter(mActivity, mMsgList, mConversation, mPresenter);
    }

    protected void initXListView(View rootView) {
        xListView = (XListView) rootView.findViewById(R.id.xlistview);
        mAdapter = createMsgAdapter();
        xListView.setAdapter(mAdapter);
        // Normal transcript mode scrolls to new rows only when the last row is already visible.
        xListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(true);// 开启下拉刷新
        xListView.setXListViewListener(this);
        // Starts in the refreshing state, so the header spinner shows while the first history
        // loads.
        xListView.pullRefreshing();
        xListView.setDividerHeight(0);
        // The list gets the keyboard manager and the emoji button, so touches on it can act on the
        // bottom input.
        xListView.setBottomViewAndSoftInput(mInputMethodManager, mBottomView.getExpressionButton());
        xListView.setOnScrollListener(new XListView.OnXScrollListener() {
            // Height and bottom of the last visible child, stored per scroll depth, where depth is
            // the number of rows below the visible window.
            class ItemRecord {
                int height = 0;
                int bottom = 0;
            }

            private SparseArray<ItemRecord> recordSp = new SparseArray<ItemRecord>(0);


            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滚动到底部时隐藏新消息通知
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view != null &&
                        view.getLastVisiblePosition() == view.getCount() - 1) {
                    mCurrentUnreadMsgNum = 0;
                    hideNewMsgView();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // listSelection is not updated while the order dialog is open, so scrolling behind
                // the dialog leaves it as it is.
                if (orderListDialogHelper == null || !orderListDialogHelper.isShow()) {
                    listSelection = firstVisibleItem + visibleItemCount; // 设置滑动到最后一行的位置
                }

                View lastItem = view.getChildAt(view.getChildCount() - 1);
                if (lastItem != null) {
                    // Example: 20 rows with first visible 10 and 5 visible gives listSelection 15
                    // and key 5, so the last child's size is stored under depth 5.
                    int position = totalItemCount - listSelection;
                    ItemRecord itemRecord = recordSp.get(position);
                    if (itemRecord == null) {
                        itemRecord = new ItemRecord();
                    }
                    itemRecord.height = lastItem.getHeight();
                    itemRecord.bottom = lastItem.getBottom();
                    recordSp.append(position, itemRecord);
                }

                // 超过半屏显示回到底部按钮
                if (!isExceedHalfScreen(view, totalItemCount)) {
                    ViewUtils.setViewVisibility(mIvJumpBottom, View.GONE);
                } else {
                    ViewUtils.setViewVisibility(mIvJumpBottom, View.VISIBLE);
                }
            }

            private boolean isExceedHalfScreen(AbsListView view, int totalItemCount) {
                try {
                    // Threshold is half the screen height in pixels.
                    int screenh = getResources().getDisplayMetrics().heightPixels / 2;
                    int hasush = 0;
                    // Adds the recorded heights for depths 0 up to totalItemCount - listSelection
                    // - 1. Example: 20 rows with listSelection 15 sums depths 0 to 4 and returns
                    // true as soon as the sum passes half the screen.
                    for (int i = totalItemCount; i > listSelection; i--) {
                        ItemRecord itemRecord = recordSp.get(totalItemCount - i);
                        if (itemRecord != null) {
                            hasush += itemRecord.height;
                            if (hasush > screenh) {
                                return true;
                            }
                        }
                    }

                    // Adds the current depth's record: how far its last child extends past the
                    // list's bottom, plus the summed heights. If that passes half the screen, the
                    // arrow is shown as well.
                    ItemRecord itemRecord = recordSp.get(totalItemCount - listSelection);
                    if (itemRecord != null) {
                        if (itemRecord.bottom - view.getHeight() + hasush > screenh) {
                            return true;
                        }
                    }
                } catch (Exception ignore) {
                }
                return false;
            }
        });
    }

    protected boolean checkNeedLogin() {
        if (mActivity == null) {
            // Returns true only when there is no activity. The login and already-logged-in paths
            // both return false; a login result of 1 loads user info, and 3 finishes the activity.
            return true;
        }
        if (!mActivity.isLogin()) {
            mActivity.gotoLogin(new YXUserService.LoginResultListener() {
                @Override
                public void onLoginResult(int result) {
                    switch (result) {
                        case 1:
                            getLoginInfo();
                            break;
                        case 2:

                            break;
                        case 3:
                            if (mActivity != null) {
                                mActivity.finish();
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            return false;
        }
        return false;
    }

    protected void getLoginInfo() {
        if (mActivity == null) {
            return;
        }
        // The loading view stays up until user info arrives. It is hidden when info is null or the
        // call fails; on success, onSuccessUserInfo hides it by default.
        displayInnerLoadView();
        mActivity.getUserInfo(new PluginUserInvokeListener() {
            @Override
            public void sucess(YXUserInfo userInfo) {
                mUserInfo = userInfo;
                if (mUserInfo != null) {
                    onSuccessUserInfo();
                } else {
                    hideInnerLoadView();
                }
            }

            @Override
            public boolean fail() {
                hideInnerLoadView();
                return super.fail();
            }
        });
    }

    protected void onSuccessUserInfo() {
        hideInnerLoadView();
    }

    protected void showLabel() {
        if (mConversation != null && mUserInfo != null) {
            List<ChatLabelEntity> tempChatLabels = ChatLabelManager.getInstance().getChatLabel(that,
                    mConversation.getContactType(), mUserInfo.custNum, mConversation.getChannelId());
            // Labels are replaced in place only when a non-empty list is fetched. An empty or null
            // fetch keeps the labels shown before.
            if (chatLabels != null && tempChatLabels != null && !tempChatLabels.isEmpty()) {
                chatLabels.clear();
                chatLabels.addAll(tempChatLabels);
            }
        }

        // With no labels the views are hidden and the adapter is not notified.
        if (canNotUpdateLabelView(chatLabels, mCommentLabelView, mShortcutView)) {
            return;
        }

        SuningLog.i(TAG, "fun#showLabel:" + chatLabels);
        if (shortcutBtnAdapter != null) {
            shortcutBtnAdapter.notifyDataSetChanged();
        }
    }

    protected void checkEditTextContent() {
        if (mBottomView == null || mBottomView.getContentEditText() == null) {
            return;
        }
        // The text is trimmed before checking. The field is cleared only when the network is up
        // and user info exists, so on failure the text stays for a retry.
        String msg = mBottomView.getContentEditText().getText().toString().trim();
        if (checkDeviceNetwork()) {
            if (mUserInfo != null) {
                mBottomView.getContentEditText().setText("");
                if (!TextUtils.isEmpty(msg)) {
                    if (msg.startsWith("www.")) {
                        msg = "http://" + msg;
                    }
                    sendMessage(0, msg, null, "");
                }
            } else {
                displayToast(getString(R.string.get_user_info_failed));
            }
        }
    }

    public boolean checkDeviceNetwork() {
        if (NetworkUtil.isNetworkAvailable(that)) {
            return true;
        } else {
            displayToast("网络连接失败，请检查网络设置");
        }
        return false;
    }

    /**
     * 描述：初始化表情面板
     */
    protected void initGifViewPager() {
        // The gif resource map from the bottom view is given to the message adapter, so it can
        // draw gif messages. initView calls this after initXListView, so the adapter already
        // exists.
        if (mBottomView != null) {
            mBottomView.initGifViewPager(that);
            if (mBottomView.getGifView() != null) {
                HashMap<String, GifResourseEntity> resourses = mBottomView.getGifView().getGifresMap();
                if (mAdapter != null) {
                    mAdapter.setGifresMap(resourses);
                }
            }
        }
    }

    @Override
    public void handleEvaluateResult(boolean isOK, EvaluationEntity evaEntity) {

    }

    /**
     * 输入不超过6个字符时，显示智能联想
     *
     * @param isShow
     */
    protected void showAssociateView(boolean isShow) {

        if (mConversation == null || mUserInfo == null || mAssociationAdapter == null || mSAListView == null) {
            return;
        }
        if (mSAContent == null) {
            return;
        }
        if (!isSupportSmartAssociate()) {
            return;
        }
        // The suggestions panel is never shown while the adapter holds no items, even if the text
        // fits.
        if (mAssociationAdapter.getCount() == 0) {
            return;
        }
        if (mBottomView == null) {
            return;
        }
        if (mBottomView.getContentEditText() == null) {
            return;
        }
        String content = StringUtils.delBlank(mBottomView.getContentEditText().getText().toString());

        // Shown only for 1 to 6 characters, matching the query limit in onTextInput.
        if (isShow && !TextUtils.isEmpty(content) && content.length() <= 6) {
            mSAContent.setVisibility(View.VISIBLE);
        } else {
            mSAContent.setVisibility(View.GONE);
        }
    }

    protected boolean isSupportSmartAssociate() {
        // Enabled only when the conversation's intelligence-associate value is exactly "1" and the
        // global switch is on.
        return mConversation != null && !TextUtils.isEmpty(mConversation.getIntelligenceAssociate()) &&
                "1".equals(mConversation.getIntelligenceAssociate()) &&
                YxSwitchManager.getInstance().getNeedYXAssociateSwitch(that);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mBottomView != null) {
            // The bottom view's onStop returns the voice flag to keep, so the state after a stop
            // comes from the view.
            isVoiceShow = mBottomView.onStop(isVoiceShow);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the registration in initReceiver, so broadcasts stop once the view is
        // destroyed. The presenter is then told to release its resources.
        if (that != null && mCommunicationReceiver != null) {
            LocalBroadcastManager.getInstance(that).unregisterReceiver(mCommunicationReceiver);
        }
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }

    }

    @Override
    public void bindCustomerManager() {

    }

    public void recoveryBottomView() {
        // If the tools panel is open, the tools collapse animation runs instead, and this method
        // returns.
        if (mIsToolCancel) {
            clickPlus();
            return;
        }
        if (mBottomView == null || mBottomLL == null) {
            return;
        }
        // Same slide as in clickPlus, but the shortcut bar height is subtracted only when labels
        // are supported, and the slide lasts 200 ms.
        TranslateAnimation translate = new TranslateAnimation(0, 0, 0, (mBottomLL.getHeight() - mBottomView.getEditLayout().getHeight() - (mShortcutView == null ? 0 : isSupportChatLabel() ? mShortcutView.getHeight() : 0)));
        translate.setDuration(200);
        translate.setFillAfter(true);
        translate.setInterpolator(new AccelerateDecelerateInterpolator());
        translate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mBottomView.getToolsBtn() != null) {
                    mBottomView.getToolsBtn().setBackgroundResource(R.drawable.bg_chat_tools_more);
                }
                if (mBottomView.getExpressionButton() != null) {
                    mBottomView.getExpressionButton().setBackgroundResource(R.drawable.bg_chat_tools_emoji);
                }
                mBottomLL.clearAnimation();
                mBottomLL.invalidate();
                if (mBottomView.getMoreChatItemMgr() != null) {
                    mBottomView.getMoreChatItemMgr().dismiss();
                }
                if (mBottomView.getGifView() != null) {
                    // The gif view is null-checked, but its emoticon layout is used without a
                    // check, so that layout must exist.
                    mBottomView.getGifView().getBottomBiaoQinLayout().setVisibility(View.GONE);
                }
                mBottomView.hideFromVoiceMode();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mBottomLL.startAnimation(translate);
        // Voice mode and focus are cleared at once, not at animation end, so the field loses focus
        // as the panel starts sliding.
        isVoiceShow = false;
        if (mBottomView.getContentEditText() != null) {
            mBottomView.getContentEditText().clearFocus();
        }
    }

    /**
     * 改变加号按钮的样式
     */
    private void changePlusState() {
        if (mBottomView != null && mBottomView.getToolsBtn() != null) {
            // Runs only while the tools state is open. It clears the state and plays the reverse
            // rotation, ending with the button at 45 degrees with the more icon.
            if (mIsToolCancel) {
                mBottomView.getToolsBtn().setRotation(0);
                mIsToolCancel = false;
                mBottomView.getToolsBtn().setBackgroundResource(R.drawable.close_tools);
                Animation animation = AnimationUtils
                        .loadAnimation(that, R.anim.chat_tools_rotate_contrary);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mBottomView.getToolsBtn().setRotation(45);
                        mBottomView.getToolsBtn().setBackgroundResource(R.drawable.bg_chat_tools_more);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mBottomView.getToolsBtn().startAnimation(animation);
            }
        }
    }

    @Override
    public void hideKeyboard() {
        if (mInputMethodManager != null && mBottomView != null && mBottomView.getContentEditText() != null) {
            IBinder token = mBottomView.getContentEditText().getWindowToken();
            // A field not attached to a window has no token, and then the call is skipped.
            if (token != null) {
                mInputMethodManager.hideSoftInputFromWindow(mBottomView.getContentEditText().getWindowToken(), 0);
            }
        }
    }

    public void goChat(String serviceCode, String channelId, String orderCode,
                       String commodityCategory, String deliveryType, String vendorCode) {
        // Defaults to showing goods messages and marking the chat as reached from a channel.
        goChat(serviceCode, channelId, orderCode, commodityCategory,
                deliveryType, vendorCode, false, true);
    }

    /**
     * 描述：切换到聊天界面
     *
     * @param serviceCode       客服编号
     * @param channelId         分组id
     * @param orderCode         订单编号
     * @param commodityCategory 商品类型
     * @param deliveryType      配送类型
     * @param vendorCode        供应商编号
     */
    public void goChat(String serviceCode, String channelId, String orderCode,
                       String commodityCategory, String deliveryType, String vendorCode,
                       boolean unDisplayGoodMsg, boolean isFromChannel) {
        SuningLog.e(TAG, "goChat : " + serviceCode + "," + channelId + "," + orderCode
                + "," + commodityCategory + "," + deliveryType + "," + vendorCode+","+unDisplayGoodMsg);
        if (mActivity == null) {
            return;
        }
        // All routing data is written as extras on the activity's own intent, which
        // showChatFragment then reads. Nothing is put when the intent is null, but the fragment is
        // still switched.
        Intent intent = mActivity.getIntent();
        if (intent != null) {
            intent.putExtra("isFromChannel", isFromChannel);
            channelId = getNeededChannelId(channelId, vendorCode);
            SuningLog.e(TAG, "gId : " + channelId);
            intent.putExtra("gId", channelId);
            if (mIsQueryChannel) {
                intent.putExtra("navServiceCode", serviceCode);
                intent.putExtra("routeModel", "1");
                if (!TextUtils.isEmpty(orderCode)) {
                    intent.putExtra("orderCode", orderCode);
                    intent.putExtra("commodityCategory", commodityCategory);
                    intent.putExtra("deliveryType", deliveryType);
                    intent.putExtra("vendorCode", vendorCode);
                }
            }
            if (unDisplayGoodMsg){
                intent.putExtra("comeFrompage","default");
            }
            intent.putExtra("specialService", "");
            // An empty channel id selects interface type "2", a set one selects "1". Example: an
            // id of "" gives "2".
            String serverInterfaceType = TextUtils.isEmpty(channelId) ? "2" : "1";
            intent.putExtra("serverInterfaceType", serverInterfaceType);
        }
        SuningLog.i(getClass().getSimpleName(), "---" + getClass().getSimpleName()
                + ":goChat--selectedChannelId----:" + channelId);
        ((IChatActivityHandleFragment) mActivity).showChatFragment();
        // The bottom panel is collapsed and the keyboard hidden after switching, so the new chat
        // opens with a plain input row.
        recoveryBottomView();
        hideKeyboard();
    }

    /**
     * Hook for choosing the channel id; here it returns the given id unchanged and ignores the
     * vendor code.
     */
    public String getNeededChannelId(String channelId, String vendorCode) {
        return channelId;
    }

    protected void handleMsgDownloadProgress(MessageEvent event) {
        if (event != null) {
            String msgID = event.getMsgId();
            // The event must be an ImageMsgEvent; any other MessageEvent makes this cast throw.
            ImageMsgEvent imagePro = (ImageMsgEvent) event;
            MessageUtils.setMsgDownLoadProgress(mMsgList, msgID, imagePro.getProgress());
            notifyDataSetChanged();
        }
    }

    /**
     * 描述：处理下载完成发过来的消息
     */
    protected void handleMsgDownloadComplete(MessageEvent event) {
        if (event != null) {
            String msgID = event.getMsgId();
            // Marks the message with this id as downloaded in the shared list, then redraws so the
            // message shows its finished state.
            MessageUtils.setMsgDownLoadComplete(mMsgList, msgID);
            notifyDataSetChanged();
        }
    }
}
