/*
 * Settings screen for message reminders, where each reminder switch is an image that keeps its
 * current on/off state in its view tag or in a field. Local switches (pop, voice, vibrate) are
 * flipped and saved through NoticeUtil at once. Server-backed switches (new message,
 * night-disturb, per-category) send a processor request that reports to mHandler, and the state
 * flips only when a success code arrives there. Category switches are fetched when new-message
 * reminders are on, and night-disturb status and times arrive as a handler message. Those times
 * can be edited in a reusable bottom dialog with hour and minute loop pickers. A clear button
 * deletes three kinds of conversation on a background task and then posts a completion message to
 * the handler.
 */
package com.mivaro.mobile.yunxin.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.CategorySwitchEntity;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.NightDisturbEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.network.logical.ConfigPushProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.GetCategoryDirProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.PushSwitchProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.SetNightDisturbTimeProcessor;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.service.runnable.TaskManager;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.NoticeUtil;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.business.YXGroupChatMsgHelper;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.activity.adapter.CategorySwitchAdapter;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.view.loopview.YXLoopView;
import com.mivaro.sastatistics.StatisticsProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息提醒
 */
public class MessageSettingsActivity extends SuningBaseActivity {
    private static final String TAG = "MessageSettingsActivity";
    private ImageView mVoiceSwitchView;
    private ImageView mVibrateSwitchView;
    private ImageView mPopSwitchView;
    /**
     * Category code whose switch state is mirrored into NoticeUtil's chat-message reminder switch,
     * both when a category list loads and when this category is toggled successfully.
     */
    public static final String CHAT_MESSAGE_SWITCH_CATEGORY = "M001";
    /**
     * 清理数据库数据
     */
    private static final int CLEAR_MESSAGE_COMPLETED = 1;

    /**
     * 新消息提示开关
     */
    private ImageView newMessageRemindSwitch;
    /**
     * Shown only while new-message reminders are on and a non-empty category list has loaded; it
     * is hidden when the switch closes or the category request fails.
     */
    private ListView mCategoryListView;
    private CategorySwitchAdapter mCategorySwitchAdapter;
    /**
     * Assigned from the server response in refreshCategoryListSwitch and shared with the adapter,
     * so flipping an entity in place and calling notifyDataSetChanged updates its row.
     */
    private List<CategorySwitchEntity> mCategorySwitchList;
    private Button mClearChatMessageBtn;
    /**
     * 夜间免打扰 开关
     */
    private LinearLayout mNightDisturbLL;
    /**
     * Night-disturb switch image; the state it shows is kept in isNightDisturbSwitchOpen rather
     * than in the view tag.
     */
    private ImageView mNightDisturbSwitchView;
    private RelativeLayout mNightDisturbTimeLayout;
    private TextView mNightDisturbTimeTV;
    /**
     * State currently displayed for night-disturb; a click sends a request based on it, and only a
     * success for code FC0001 negates it.
     */
    private boolean isNightDisturbSwitchOpen;
    /**
     * Start and end times in HH:mm form, shown in the text view joined by "至". The pickers
     * overwrite them while the dialog is open, and each reopening restores them from that text, so
     * unconfirmed picks are dropped.
     */
    private String mNightDisturbStartTime = "23:00";
    private String mNightDisturbEndTime = "07:00";

    /**
     * Built on the first opening and then reused; later openings only replay the show animation
     * and call show().
     */
    private AlertDialog mNightDisturbTimeSelectPW;
    private View mContentView;
    private TextView mLeftTimeTV;
    private TextView mRightTimeTV;
    /**
     * Filled with "00".."23" when the dialog is first built; mMinutes holds "00".."59". The zero
     * padding makes each string's index equal to its numeric value, which showPickerTime relies
     * on.
     */
    private List<String> mHours = new ArrayList<>();
    private YXLoopView mHourPicker;
    /**
     * Last hour string picked; showSelectedTime joins it with mMinutePickerStr into HH:mm.
     */
    private String mHourPickerStr = "00";
    private List<String> mMinutes = new ArrayList<>();
    private YXLoopView mMinutePicker;
    private String mMinutePickerStr = "00";
    /**
     * True while the pickers edit the start time and false for the end time; the value survives
     * closing and reopening the dialog.
     */
    private boolean isLeft = true;
    /**
     * Bottom-in animation played on each opening; mCloseAnim plays before the dialog is cancelled.
     */
    private Animation mShowAnim;
    private Animation mCloseAnim;


    /**
     * Receives every processor result and the clear-task completion, and runs them on the looper
     * of the thread that creates the activity. It returns early once the activity is finishing, so
     * no views are touched after the screen closes.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (that == null || that.isFinishing()) {
                return;
            }
            // The tag still holds the state from before the request, so this branch flips it; the
            // failure branch leaves the tag as it was.
            if (589833 == msg.what) {
                setNewMessageSwitchSuccess();
            } else if (589840 == msg.what) {
                setNewMessageSwitchFailed();
            } else if (589831 == msg.what) {
                hideInnerLoadView();
                // The list arrives as msg.obj and becomes the adapter's backing list; an empty or
                // null list hides the category view.
                List<CategorySwitchEntity> categoryList = (List<CategorySwitchEntity>) msg.obj;
                refreshCategoryListSwitch(categoryList);
            } else if (589832 == msg.what) {
                hideInnerLoadView();
                ViewUtils.setViewVisibility(mCategoryListView, View.GONE);
            } else if (458839 == msg.what) {
                setCategorySwitchSuccess((String) msg.obj);
            } else if (458840 == msg.what) {
                setCategorySwitchFailed((String) msg.obj);
            } else if (CLEAR_MESSAGE_COMPLETED == msg.what) {
                displayToast("清理完成");
            } else if (589878 == msg.what) {
                // If obj is absent or of another type, null is passed and the stored NoticeUtil
                // values are used in its place.
                if (msg.obj != null && msg.obj instanceof NightDisturbEntity) {
                    NightDisturbEntity entity = (NightDisturbEntity) msg.obj;
                    showNightDisturbTimeSelectView(entity, msg.arg1);
                } else {
                    showNightDisturbTimeSelectView(null, msg.arg1);
                }
            } else if (589879 == msg.what) {
                // The picked times are already in the fields, so on success they are only
                // displayed and persisted; on failure the text keeps the old range, which the next
                // opening restores.
                hideInnerLoadView();
                mNightDisturbTimeTV.setText(mNightDisturbStartTime + "至" + mNightDisturbEndTime);
                NoticeUtil.setNightDisturbStartTime(mNightDisturbStartTime);
                NoticeUtil.setNightDisturbEndTime(mNightDisturbEndTime);
            } else if (589880 == msg.what) {
                hideInnerLoadView();
                displayToast("设置失败，请稍后重试");
            }
        }
    };

    /**
     * 设置新消息开关设置成功
     */
    private void setNewMessageSwitchSuccess() {
        // The tag holds the state from before the request; negating it gives the new state. For
        // example, a tag of true becomes false.
        boolean isOpen = !(boolean) newMessageRemindSwitch.getTag();
        setNewMessageRemindSwitch(isOpen);
    }

    /**
     * Writes the state to the tag, the image and storage. When open, it shows the list and reloads
     * categories; when closed, it hides both the list and any loading view.
     */
    private void setNewMessageRemindSwitch(boolean isOpen) {
        newMessageRemindSwitch.setTag(isOpen);
        setSwitchStyle(newMessageRemindSwitch, isOpen);
        NoticeUtil.setNewMessageRemindSwitch(that, isOpen);
        if (isOpen) {
            ViewUtils.setViewVisibility(mCategoryListView, View.VISIBLE);
            requestCategorySwitchState();
        } else {
            hideInnerLoadView();
            ViewUtils.setViewVisibility(mCategoryListView, View.GONE);
        }
    }

    private void setSwitchStyle(View view, boolean isOpen) {
        if (view != null) {
            // An exposure event is recorded each time any switch image is styled, including during
            // the initial load in initData.
            StatisticsProcessor.setCustomEvent("exposure", "pageid$@$modid$@$eleid", "14309$@$1430900$@$143090002");
            if (isOpen) {
                view.setBackgroundResource(R.drawable.yunxin_switch_open);
            } else {
                view.setBackgroundResource(R.drawable.yunxin_switch_off);
            }
        }
    }

    /**
     * 设置新消息开关设置失败
     */
    private void setNewMessageSwitchFailed() {
        hideInnerLoadView();
        displayToast("网络连接失败，请检查网络设置");
    }

    /**
     * 设置分类开关设置成功
     */
    private void setCategorySwitchSuccess(String categoryCode) {
        hideInnerLoadView();
        if (categoryCode != null) {
            // FC0001 is the night-disturb switch, sent through the same ConfigPushProcessor as the
            // categories. It is handled here and returns before the category list is searched.
            if ("FC0001".equals(categoryCode) && mNightDisturbSwitchView != null) {
                isNightDisturbSwitchOpen = !isNightDisturbSwitchOpen;
                setSwitchStyle(mNightDisturbSwitchView, isNightDisturbSwitchOpen);
                if (isNightDisturbSwitchOpen) {
                    ViewUtils.setViewVisibility(mNightDisturbTimeLayout, View.VISIBLE);
                } else {
                    ViewUtils.setViewVisibility(mNightDisturbTimeLayout, View.GONE);
                }
                NoticeUtil.setNightDisturbSwitch(isNightDisturbSwitchOpen);
                return;
            }
            // Flips only the first entity whose code matches. The adapter shares this list, so
            // notifying it redraws the changed row.
            for (CategorySwitchEntity item : mCategorySwitchList) {
                if (categoryCode.equals(item.getCategoryCode())) {
                    boolean oldSwitchState = item.isCategorySwitch();
                    item.setCategorySwitch(!oldSwitchState);
                    if (CHAT_MESSAGE_SWITCH_CATEGORY.equals(categoryCode)) {
                        NoticeUtil.setChatMessageRemindSwitch(!oldSwitchState);
                    }
                    break;
                }
            }
            if (mCategorySwitchAdapter != null) {
                mCategorySwitchAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 设置分类开关设置失败
     */
    private void setCategorySwitchFailed(String categoryCode) {
        // No state is rolled back because nothing was flipped before the request; the entity
        // changes only on success.
        hideInnerLoadView();
        displayToast("设置失败哦");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData writes tags and styles into the
        // views found here.
        setContentView(R.layout.activity_message_setting, true);
        setPageTitle("消息提醒设置");
        StatisticsProcessor.setCustomEvent("exposure", "pageid$@$modid$@$eleid", "14300$@$1430003$@$143000300");
        initView();
        initData();
    }

    @Override
    public String getStatisticsTitle() {
        return "云信消息-设置";
    }

    private void initView() {
        setBackBtnOnClickListener(null);
        newMessageRemindSwitch = (ImageView) findViewById(R.id.new_message_switch);
        newMessageRemindSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                StatisticsProcessor.setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14309$@$1430900$@$143090001");
                // The tag is the current state; a missing tag counts as closed.
                boolean isOpen = false;
                if (v.getTag() != null) {
                    isOpen = (boolean) v.getTag();
                }
                // When there is no network the request is skipped and the switch keeps its state.
                if (!NetworkUtil.isNetworkAvailable(that)) {
                    displayToast("网络不可用，请检查网络设置");
                    return;
                }
                displayInnerLoadView();
                PushSwitchProcessor processor = new PushSwitchProcessor(that, mHandler);
                String currentToken = YunXinConfig.getInstance().getPushToken();
                // Sends "0" when the switch is currently open and "1" when it is closed. The tag
                // is not changed here, because the handler flips it on a success code.
                processor.post(currentToken, isOpen ? "0" : "1");
            }
        });
        mCategoryListView = (ListView) findViewById(R.id.categoryListView);
        mPopSwitchView = (ImageView) findViewById(R.id.pop_switch);
        mPopSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsProcessor.setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14309$@$1430900$@$143090004");
                boolean isOpen = false;
                // Local-only switch: it flips and saves immediately with save=true and needs no
                // network request.
                if (v.getTag() != null && (boolean) v.getTag()) {
                    isOpen = true;
                }
                setPopSwitch(!isOpen, true);
            }
        });
        mVoiceSwitchView = (ImageView) findViewById(R.id.voice_switch);
        mVoiceSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsProcessor.setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14310$@$1431000$@$143100001");
                boolean isOpen = false;
                if (v.getTag() != null && (boolean) v.getTag()) {
                    isOpen = true;
                }
                setVoiceSwitch(!isOpen, true);
            }
        });
        mVibrateSwitchView = (ImageView) findViewById(R.id.vibrate_switch);
        mVibrateSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsProcessor.setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14310$@$1431000$@$143100002");
                boolean isOpen = false;
                if ((v.getTag() != null && (boolean) v.getTag())) {
                    isOpen = true;
                }
                setVibrateSwitch(!isOpen, true);
            }
        });
        mClearChatMessageBtn = (Button) findViewById(R.id.clear_chat_message_btn);
        mClearChatMessageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsProcessor.setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14309$@$1430900$@$143090005");
                View.OnClickListener okListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion runs on a TaskManager task off the UI thread, in the order
                        // chat, point, then group. The completion message is sent last, so the
                        // toast appears only after all three finish.
                        TaskManager.execute(new Runnable() {
                            @Override
                            public void run() {
                                deleteChatConversation();
                                deletePointConversation();
                                deleteGroupConversation();
                                mHandler.sendEmptyMessage(CLEAR_MESSAGE_COMPLETED);
                            }
                        });
                    }
                };
                // Only the confirm button runs the deletion; cancel passes a null listener.
                displayChatAlertMessage("清空聊天消息后，消息内容将无法恢复，是否清空？", "取消", null, "确认", okListener, true);
            }
        });
        mNightDisturbLL = (LinearLayout) findViewById(R.id.night_disturb_layout);
        mNightDisturbSwitchView = (ImageView) findViewById(R.id.night_disturb_switch);
        mNightDisturbSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsProcessor.setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14309$@$1430900$@$143090002");
                if (NetworkUtil.isNetworkAvailable(that)) {
                    displayInnerLoadView();
                    ConfigPushProcessor processor = new ConfigPushProcessor(that, mHandler);
                    // Sends 4 while the switch shows open and 2 while it shows closed. The switch
                    // is flipped later by setCategorySwitchSuccess with code FC0001.
                    processor.post("FC0001", isNightDisturbSwitchOpen ? 4 : 2);
                } else {
                    displayToast("网络连接失败，请检查网络设置");
                }
            }
        });
        mNightDisturbTimeLayout = (RelativeLayout) findViewById(R.id.night_disturb_time_setting_layout);
        mNightDisturbTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsProcessor.setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14309$@$1430900$@$143090003");
                // Opens the time dialog, which loads the range currently shown in
                // mNightDisturbTimeTV.
                showNightDisturbTimeSelectPW();
            }
        });
        mNightDisturbTimeTV = (TextView) findViewById(R.id.night_disturb_time_setting_tv);
    }

    /**
     * 删除聊天会话
     */
    private void deleteChatConversation() {
        // Only entries with chartType "1" and a non-empty channel ID are removed. For each one,
        // its database row, chat label, three preference-stored message stores keyed by customer
        // number and channel, last-update marker and notification are cleared.
        List<ConversationEntity> conversationList = DataBaseManager.queryConversationList(that);
        if (conversationList != null) {
            for (ConversationEntity item : conversationList) {
                if (item != null) {
                    String channelId = item.getChannelId();
                    if (!TextUtils.isEmpty(channelId) && "1".equals(item.getChartType())) {
                        DataBaseManager.deleteConversation(that, channelId);
                        DataBaseManager.deleteChatLabel(that, channelId);
                        String custNum = getUserService().getCustNum();
                        String msgKey = YunxinPreferenceUtil.getMsgKey(custNum, channelId, "queue");
                        String nsmsgKey = YunxinPreferenceUtil.getMsgKey(custNum, channelId, "nosave");
                        String queueKey = YunxinPreferenceUtil.getQueueMsgKey(custNum, channelId, "chat_lineup");
                        YunxinPreferenceUtil.clearQueueMsg(that, msgKey, queueKey);
                        YunxinPreferenceUtil.clearMsg(that, nsmsgKey);
                        YunxinPreferenceUtil.clearLastupdate(that, channelId);
                        NoticeUtil.cancelNotice(that, channelId);
                    }
                }
            }
        }
    }

    /**
     * 删除群聊会话
     */
    private void deleteGroupConversation() {
        // Group conversations are deleted only while YxSwitchManager reports the group chat switch
        // as on; otherwise the method returns before querying.
        if (!YxSwitchManager.getInstance().getGroupChatSwitch(that)) {
            return;
        }
        List<ConversationEntity> conversationList = YXGroupChatDataBaseManager.queryGroupConversationList(that);
        if (conversationList != null) {
            for (ConversationEntity item : conversationList) {
                if (item != null) {
                    String contactId = item.getContactId();
                    // Group entries are keyed by contact ID and must have chartType "2";
                    // YXGroupChatMsgHelper removes each one.
                    if (!TextUtils.isEmpty(contactId) && "2".equals(item.getChartType())) {
                        YXGroupChatMsgHelper.deleteGroupConversation(that, contactId);
                    }
                }
            }
        }
    }

    /**
     * 删除类型为3的会话
     */
    private void deletePointConversation() {
        // Type "3" entries are deleted by contact ID from three tables, while the last-update
        // marker and the notification are keyed by the entry's channel ID.
        List<ConversationEntity> pointConversationList = DataBaseManager.queryPointConversationList(that);
        if (pointConversationList != null) {
            for (ConversationEntity item : pointConversationList) {
                if (item != null) {
                    String contactId = item.getContactId();
                    if (!TextUtils.isEmpty(contactId) && "3".equals(item.getChartType())) {
                        DataBaseManager.deletePointConversation(that, contactId);
                        DataBaseManager.deleteContact(that, contactId);
                        DataBaseManager.deletePointMessage(that, contactId);
                        YunxinPreferenceUtil.clearLastupdate(that, item.getChannelId());
                        NoticeUtil.cancelNotice(that, item.getChannelId());
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 设置显示弹层消息
        YunxinChatConfig.getInstance(this).setShowPopMessage(true);
    }

    /**
     * save=false is used when loading stored values in initData, so reading a value does not write
     * it back; clicks pass true.
     */
    private void setPopSwitch(boolean isOpen, boolean save) {
        mPopSwitchView.setTag(isOpen);
        setSwitchStyle(mPopSwitchView, isOpen);
        if (save) {
            NoticeUtil.setPopRemindSwitch(isOpen);
        }
    }


    /**
     * Same pattern as setPopSwitch: the tag and image always update, and storage only when save is
     * true.
     */
    private void setVoiceSwitch(boolean isOpen, boolean save) {
        mVoiceSwitchView.setTag(isOpen);
        setSwitchStyle(mVoiceSwitchView, isOpen);
        if (save) {
            NoticeUtil.setVoiceRemindSwitch(isOpen);
        }
    }


    /**
     * Same pattern for vibration: the tag and image always update, and storage only when save is
     * true.
     */
    private void setVibrateSwitch(boolean isOpen, boolean save) {
        mVibrateSwitchView.setTag(isOpen);
        setSwitchStyle(mVibrateSwitchView, isOpen);
        if (save) {
            NoticeUtil.setVibrateRemindSwitch(isOpen);
        }
    }


    private void initData() {
        // The new-message switch is applied first, because its state decides whether the category
        // list is shown and requested.
        boolean newMessageOpen = NoticeUtil.getNewMessageRemindSwitch(that);
        setNewMessageRemindSwitch(newMessageOpen);
        boolean isOpen = NoticeUtil.getPopRemindSwitch();
        setPopSwitch(isOpen, false);
        isOpen = NoticeUtil.getVoiceRemindSwitch();
        setVoiceSwitch(isOpen, false);
        isOpen = NoticeUtil.getVibrateRemindSwitch();
        setVibrateSwitch(isOpen, false);
        if (newMessageOpen) {
            requestCategorySwitchState();
        }
    }

    /**
     * 请求分类开关状态
     */
    private void requestCategorySwitchState() {
        // Without a network it returns silently: no loading view is shown and the list keeps
        // whatever it last displayed.
        if (!NetworkUtil.isNetworkAvailable(that)) {
            return;
        }
        displayInnerLoadView();
        GetCategoryDirProcessor processor = new GetCategoryDirProcessor(that, mHandler);
        // An empty customer number is sent when no user service is available.
        processor.post(getUserService() != null ? getUserService().getCustNum() : "", ConnectionManager.getInstance().getSessionId());
    }

    /**
     * 刷新分类开关列表
     */
    private void refreshCategoryListSwitch(List<CategorySwitchEntity> categoryList) {
        // A new adapter is built for each response, and the click listener checks the index range
        // before reading the list.
        SuningLog.d(TAG, "_fun#refreshCategoryListSwitch: is=" + categoryList);
        if (categoryList == null || categoryList.isEmpty()) {
            mCategoryListView.setVisibility(View.GONE);
            return;
        }
        ViewUtils.setViewVisibility(mCategoryListView, View.VISIBLE);
        mCategorySwitchList = categoryList;
        mCategorySwitchAdapter = new CategorySwitchAdapter(that, mCategorySwitchList);
        mCategoryListView.setAdapter(mCategorySwitchAdapter);
        mCategorySwitchAdapter.setOnSwitchClickListener(new CategorySwitchAdapter.OnSwitchClickListener() {
            @Override
            public void onClick(int index) {
                if (index >= 0 && index < mCategorySwitchList.size()) {
                    switchCategory(mCategorySwitchList.get(index));
                }
            }
        });
        mCategorySwitchAdapter.notifyDataSetChanged();
        // 保持消息开关状态
        CategorySwitchEntity entity = mCategorySwitchList.get(mCategorySwitchList.size() - 1);
        if (entity.getCategoryCode().equals(CHAT_MESSAGE_SWITCH_CATEGORY)) {
            NoticeUtil.setChatMessageRemindSwitch(entity.isCategorySwitch());
        }
    }

    /**
     * 切换分类状态
     */
    private void switchCategory(final CategorySwitchEntity item) {
        if (NetworkUtil.isNetworkAvailable(that)) {
            displayInnerLoadView();
            ConfigPushProcessor processor = new ConfigPushProcessor(that, mHandler);
            // Sends 4 when the entity's switch is off and 2 when it is on. The entity flips only
            // when the handler reports success for its code.
            processor.post(item.getCategoryCode(), !item.isCategorySwitch() ? 4 : 2);
        } else {
            displayToast("网络不可用,请检查网络设置");
        }
    }

    /**
     * Merges the server entity with stored values in both directions: non-empty fields are saved,
     * and empty ones are filled from storage. The main switch becomes true once any entity arrives
     * and otherwise keeps its stored value, so with no entity and no stored main switch the
     * section is hidden. For example, status "2", start "22:00" and an empty end saves on and
     * 22:00, fills the stored end, and shows the time row.
     */
    private void showNightDisturbTimeSelectView(NightDisturbEntity entity, int retCode) {
        NoticeUtil.setNightDisturbMainSwitch(entity != null || NoticeUtil.getNightDisturbMainSwitch());
        if (entity == null) {
            if (NoticeUtil.getNightDisturbMainSwitch()) {
                entity = new NightDisturbEntity();
                entity.setStatus(NoticeUtil.getNightDisturbSwitch() ? "2" : "4");
                entity.setStartTime(NoticeUtil.getNightDisturbStartTime());
                entity.setEndTime(NoticeUtil.getNightDisturbEndTime());
            }
        } else {
            if (!TextUtils.isEmpty(entity.getStatus())) {
                NoticeUtil.setNightDisturbSwitch("2".equals(entity.getStatus()));
            } else {
                entity.setStatus(NoticeUtil.getNightDisturbSwitch() ? "2" : "4");
            }
            if (!TextUtils.isEmpty(entity.getStartTime())) {
                NoticeUtil.setNightDisturbStartTime(entity.getStartTime());
            } else {
                entity.setStartTime(NoticeUtil.getNightDisturbStartTime());
            }
            if (!TextUtils.isEmpty(entity.getEndTime())) {
                NoticeUtil.setNightDisturbEndTime(entity.getEndTime());
            } else {
                entity.setEndTime(NoticeUtil.getNightDisturbEndTime());
            }
        }
        // A status other than "2" or "4" still shows the section but leaves the switch and the
        // time row unchanged.
        if (entity != null && !TextUtils.isEmpty(entity.getStatus())) {
            ViewUtils.setViewVisibility(mNightDisturbLL, View.VISIBLE);
            if (!TextUtils.isEmpty(entity.getStartTime()) && !TextUtils.isEmpty(entity.getEndTime())) {
                // The fields are updated together with the text, so the dialog later opens on the
                // same range that is displayed.
                mNightDisturbStartTime = entity.getStartTime();
                mNightDisturbEndTime = entity.getEndTime();
                String tv = entity.getStartTime() + "至" + entity.getEndTime();
                ViewUtils.setViewText(mNightDisturbTimeTV, tv);
            }
            if ("4".equals(entity.getStatus())) {
                isNightDisturbSwitchOpen = false;
                setSwitchStyle(mNightDisturbSwitchView, isNightDisturbSwitchOpen);
                ViewUtils.setViewVisibility(mNightDisturbTimeLayout, View.GONE);
            } else if ("2".equals(entity.getStatus())) {
                isNightDisturbSwitchOpen = true;
                setSwitchStyle(mNightDisturbSwitchView, isNightDisturbSwitchOpen);
                ViewUtils.setViewVisibility(mNightDisturbTimeLayout, View.VISIBLE);
                StatisticsProcessor.setCustomEvent("exposure", "pageid$@$modid$@$eleid", "14309$@$1430900$@$143090003");
            }
        } else {
            ViewUtils.setViewVisibility(mNightDisturbLL, View.GONE);
        }
    }

    /**
     * Builds the dialog on the first call. Every call then reloads the start and end times from
     * the displayed text and positions the pickers on the side being edited.
     */
    private void showNightDisturbTimeSelectPW() {
        if (that == null || isFinishing()) {
            return;
        }
        if (mNightDisturbTimeSelectPW == null) {
            mContentView = LayoutInflater.from(that).inflate(R.layout.pw_setting_night_disturb_time_select, null);
            mLeftTimeTV = (TextView) mContentView.findViewById(R.id.leftTime);
            mLeftTimeTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts only when changing sides: it loads that side's stored time into the
                    // pickers and restyles both tabs.
                    if (!isLeft) {
                        isLeft = true;
                        showPickerTime(mNightDisturbStartTime);
                        showSelectedTimeView();
                    }
                }
            });
            mRightTimeTV = (TextView) mContentView.findViewById(R.id.rightTime);
            mRightTimeTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLeft) {
                        isLeft = false;
                        showPickerTime(mNightDisturbEndTime);
                        showSelectedTimeView();
                    }
                }
            });
            mHours.clear();
            mMinutes.clear();
            // One loop fills both lists: 0..9 are zero-padded into both, 10..23 go into both, and
            // 24..59 go only into minutes. The result is 24 hours and 60 minutes.
            for (int i = 0; i < 60; i++) {
                if (i < 10) {
                    mHours.add("0" + i);
                    mMinutes.add("0" + i);
                } else {
                    mMinutes.add("" + i);
                    if (i < 24) {
                        mHours.add("" + i);
                    }
                }
            }
            mHourPicker = (YXLoopView) mContentView.findViewById(R.id.loopViewLeft);
            mHourPicker.setListener(new YXLoopView.YXOnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // An out-of-range index falls back to "00". Each pick immediately rewrites the
                    // time field for the side being edited.
                    if (index >= 0 && index < mHours.size()) {
                        mHourPickerStr = mHours.get(index);
                    } else {
                        mHourPickerStr = "00";
                    }
                    showSelectedTime();
                }
            });
            mHourPicker.setItems(mHours);
            mMinutePicker = (YXLoopView) mContentView.findViewById(R.id.loopViewRight);
            mMinutePicker.setListener(new YXLoopView.YXOnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    if (index >= 0 && index < mMinutes.size()) {
                        mMinutePickerStr = mMinutes.get(index);
                    } else {
                        mMinutePickerStr = "00";
                    }
                    showSelectedTime();
                }
            });
            mMinutePicker.setItems(mMinutes);
            mShowAnim = AnimationUtils.loadAnimation(that, R.anim.order_list_bottom_in);
            mContentView.startAnimation(mShowAnim);
            mCloseAnim = AnimationUtils.loadAnimation(that, R.anim.order_list_bottom_out);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideNightDisturbTimeSelectPW();
                }
            };
            mContentView.findViewById(R.id.out_area).setOnClickListener(listener);
            mContentView.findViewById(R.id.cancelTV).setOnClickListener(listener);
            mContentView.findViewById(R.id.okTV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Equal start and end times are rejected with a toast and the dialog stays
                    // open, because the return skips the hide below. Otherwise the dialog closes
                    // whether or not a request was sent.
                    if (mNightDisturbTimeTV != null && !TextUtils.isEmpty(mNightDisturbStartTime) && !TextUtils.isEmpty(mNightDisturbEndTime)) {
                        if (mNightDisturbStartTime.equals(mNightDisturbEndTime)) {
                            displayToast("时间不可一致");
                            return;
                        }
                        if (NetworkUtil.isNetworkAvailable(that)) {
                            displayInnerLoadView();
                            SetNightDisturbTimeProcessor processor = new SetNightDisturbTimeProcessor(that, mHandler);
                            // The displayed range changes only when the handler gets the success
                            // code for this request.
                            processor.post(getUserService() != null ? getUserService().getCustNum() : "", mNightDisturbStartTime, mNightDisturbEndTime);
                        } else {
                            displayToast("网络不可用,请检查网络设置");
                        }
                    }
                    hideNightDisturbTimeSelectPW();
                }
            });
            mNightDisturbTimeSelectPW = new AlertDialog.Builder(that).create();
            // show() comes before setContentView because AlertDialog installs its own layout when
            // it is first shown, which would replace a view set earlier.
            mNightDisturbTimeSelectPW.show();
            mNightDisturbTimeSelectPW.setContentView(mContentView);
            if (mNightDisturbTimeSelectPW.getWindow() != null
                    && mNightDisturbTimeSelectPW.getWindow().getDecorView() != null) {

                mNightDisturbTimeSelectPW.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            }
            // A translucent black background over a full-screen window, with FLAG_DIM_BEHIND
            // cleared, so only this color shades the screen behind the sheet.
            mNightDisturbTimeSelectPW.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));
            mNightDisturbTimeSelectPW.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            mNightDisturbTimeSelectPW.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mContentView.startAnimation(mShowAnim);
            mNightDisturbTimeSelectPW.show();
        }
        if (mNightDisturbTimeTV != null) {
            // Parses the displayed range. For example, "23:00至07:00" splits into "23:00" and
            // "07:00", which overwrite any unconfirmed picks from the last opening.
            String time = mNightDisturbTimeTV.getText().toString();
            if (!TextUtils.isEmpty(time)) {
                String[] timeArr = time.split("至");
                if (timeArr.length > 1) {
                    mNightDisturbStartTime = timeArr[0];
                    mNightDisturbEndTime = timeArr[1];
                    ViewUtils.setViewText(mLeftTimeTV, "从" + timeArr[0]);
                    ViewUtils.setViewText(mRightTimeTV, "至" + timeArr[1]);
                    // The pickers show the side chosen by isLeft, which keeps its value from the
                    // previous opening.
                    showPickerTime(isLeft ? timeArr[0] : timeArr[1]);
                }
            }
        }
    }

    private void hideNightDisturbTimeSelectPW() {
        // The dialog is cancelled only after the close animation ends. The listener is set again
        // on each call, replacing the previous one on the shared animation.
        if (mNightDisturbTimeSelectPW != null && mCloseAnim != null && mContentView != null) {
            mContentView.startAnimation(mCloseAnim);
            mCloseAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Posting moves the cancel out of the animation callback to the view's next
                    // message, and clearAnimation resets the view for the next show animation.
                    mContentView.post(new Runnable() {
                        @Override
                        public void run() {
                            mNightDisturbTimeSelectPW.cancel();
                            mContentView.clearAnimation();
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Writes straight into the field for the side being edited. For example, hour "22" and minute
     * "30" with isLeft false set the end to "22:30" and the tab to "至22:30".
     */
    private void showSelectedTime() {
        if (isLeft) {
            mNightDisturbStartTime = mHourPickerStr + ":" + mMinutePickerStr;
            ViewUtils.setViewText(mLeftTimeTV, "从" + mNightDisturbStartTime);
        } else {
            mNightDisturbEndTime = mHourPickerStr + ":" + mMinutePickerStr;
            ViewUtils.setViewText(mRightTimeTV, "至" + mNightDisturbEndTime);
        }
    }

    /**
     * Styles the tab being edited as selected (white text on the selected background) and the
     * other in the normal style with color_FF5500 text.
     */
    private void showSelectedTimeView() {
        if (mLeftTimeTV != null && mRightTimeTV != null) {
            if (isLeft) {
                mLeftTimeTV.setTextColor(getResources().getColor(R.color.white));
                mLeftTimeTV.setBackgroundResource(R.drawable.bg_left_btn_selected);
                mRightTimeTV.setTextColor(getResources().getColor(R.color.color_FF5500));
                mRightTimeTV.setBackgroundResource(R.drawable.bg_right_btn_normal);
            } else {
                mLeftTimeTV.setTextColor(getResources().getColor(R.color.color_FF5500));
                mLeftTimeTV.setBackgroundResource(R.drawable.bg_left_btn_normal);
                mRightTimeTV.setTextColor(getResources().getColor(R.color.white));
                mRightTimeTV.setBackgroundResource(R.drawable.bg_right_btn_selected);
            }
        }
    }

    /**
     * Splits "HH:mm" and moves each picker to that string's index. For example, "07:00" gives hour
     * index 7 and minute index 0, because the lists are zero-padded.
     */
    private void showPickerTime(String time) {
        if (!TextUtils.isEmpty(time) && time.contains(":")) {
            String[] timeArr = time.split(":");
            mHourPickerStr = timeArr[0];
            mMinutePickerStr = timeArr[1];
            mHourPicker.setCurrentPosition(mHours.indexOf(mHourPickerStr));
            mMinutePicker.setCurrentPosition(mMinutes.indexOf(mMinutePickerStr));
        }
    }
}
