/*
 * Base class for message handlers. response checks the packet and then runs the subclass steps in
 * a fixed order: prepareBuilding, buildMsgFromBody, isUselessMsg, handleMsg. It stops early on a
 * missing header or body, a null message, or a message judged useless. Helpers turn a header and
 * body into a MsgEntity whose direction and read state are set relative to the current user. Other
 * helpers check and store messages in the local database, derive a conversation from a message,
 * post receive events, and decide whether to open a pop-up activity in the UI plugin. A Handler
 * merges repeated unread-count refresh requests per action code.
 */
package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginManager;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.helper.MsgHasReadHelper;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.service.biz.AbstractBusiness;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.ReceiveMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.service.runnable.MsgUnreadNumNoticeRunnable;
import com.mivaro.mobile.yunxin.common.service.runnable.TaskManager;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.ConversationUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.NoticeUtil;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 消息业务基类
 *
 */
public abstract class BaseMessageBusiness extends AbstractBusiness {
    private static final String TAG = "BaseMessageBusiness";
    /**
     * The two action codes, 1001 and 1002, are distinct so that hasMessages in sendHandleMessage
     * can merge each kind of refresh separately.
     */
    static final int MSG_NOTIFY_UNREAD_COUNT = 0x3e9;
    static final int MSG_NOTIFY_POINT_UNREAD_COUNT = 0x3ea;
    protected YXUserService userService;
    /**
     * A ConcurrentHashMap lets removeQueryingChannelByCustomerId delete entries through its
     * entry-set iterator while other threads use the map.
     */
    Map<String, ConcurrentLinkedQueue<MsgEntity>> queryingChannelsAndCustomersCaches = new ConcurrentHashMap<>();

    public BaseMessageBusiness(Context context, YXUserService userService) {
        super(context);
        this.userService = userService;
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * object. That thread must have a Looper, or construction throws.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // In both cases obj is the String id passed to sendHandleMessage. A channel id goes
            // with flag 0 and a customer id with flag 1.
            int action = msg.what;
            if (MSG_NOTIFY_UNREAD_COUNT == action) {
                //刷新消息中心未读消息角标,
                String channelId = (String) msg.obj;
                doMsgNotify(channelId, false);
            } else if (MSG_NOTIFY_POINT_UNREAD_COUNT == action) {
                //刷新消息中心房间对应的未读消息角标
                String customerId = (String) msg.obj;
                doMsgNotify(customerId, true);
            }
        }
    };


    private void doMsgNotify(String customerId, boolean doPoint) {
        SuningLog.i(TAG, "doMsgNotify = " + customerId);
        // true maps to flag 1 for the per-room badge and false to 0 for the whole message-center
        // badge. The refresh itself runs inside MsgUnreadNumNoticeRunnable, handed to TaskManager.
        int flag = doPoint ? 1 : 0;
        TaskManager.execute(new MsgUnreadNumNoticeRunnable(context, userService, customerId, flag));
    }


    @Override
    protected void response(Packet<Map<String, ?>> request) {
        SuningLog.w(TAG, "_fun#response: packet = " + request);
        if (request == null) {
            SuningLog.w(TAG, "_fun#response: packet is null");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信连接", "", LogStatisticsUtils.getLogCode("appsocket", "2100022"), "消息报文为空");
            return;
        }
        Header header = request.getHead();
        Map<String, ?> body = request.getBody();
        if (header == null || body == null) {
            SuningLog.w(TAG, "_fun#response: header or body is null");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信连接", "", LogStatisticsUtils.getLogCode("appsocket", "2100022"), "消息报文为空");
            return;
        }

        // The order matters. prepareBuilding sees the raw body before the entity is built, and
        // isUselessMsg runs only on a non-null entity, so handleMsg never receives null.
        prepareBuilding(body);
        MsgEntity msgEntity = buildMsgFromBody(header, body);
        if (msgEntity == null) {
            SuningLog.w(TAG, "_fun#response: build msg is empty");
            return;
        }
        if (isUselessMsg(msgEntity)) {
            return;
        }
        handleMsg(msgEntity);
    }


    protected abstract void prepareBuilding(Map<String, ?> body);

    protected abstract boolean isUselessMsg(MsgEntity msgEntity);

    protected abstract MsgEntity buildMsgFromBody(Header header, Map<String, ?> body);

    protected abstract void handleMsg(MsgEntity msgEntity);

    /*****************================================================常用方法抽取=====*******************************/

    /**
     * 解析数据，创建 msgEntity
     *
     * @param header
     * @param body
     * @return
     */
    MsgEntity commonBuild(Header header, Map<String, ?> body) {
        MsgEntity msg = new MsgEntity();
        // Both ids lose everything from their first '@', so a sender of "12345@x" is compared as
        // "12345" against getUserId.
        String from = getCustomerUserId(header.getFrom());
        String to = getCustomerUserId(header.getTo());
        String msgFlag = (String) body.get("chatID");
        msg.setChatId(msgFlag);
        // If the sender is the current user, the message is an outgoing echo: direction 0, already
        // read, status 3, contact is the receiver, app code from the target side. Otherwise it is
        // incoming: direction 1, contact is the sender, app code from the sender side.
        if (getUserId().equals(from)) {
            msg.setContactNo(to);
            msg.setReadState(1);
            msg.setMsgDirect(0);
            msg.setMsgStatus(3);
            msg.setAppCode(header.getTappCode());
        } else {
            msg.setContactNo(from);
            // A missing "readed" entry counts as unread. A non-Boolean value would throw
            // ClassCastException on this assignment.
            Boolean readFlag = getValue(body, "readed");
            if (readFlag == null) {
                readFlag = false;
            }
            msg.setReadState(readFlag ? 1 : 0);
            msg.setMsgDirect(1);
            msg.setAppCode(header.getFappCode());
        }
        msg.setFrom(from);
        msg.setTo(to);
        msg.setCompanyId((String) body.get("companyId"));
        msg.setMsgId((String) body.get("msgID"));
        msg.setChatType((String) body.get("chatType"));
        msg.setDeviceType((String) body.get("deviceType"));
        msg.setChannelId((String) body.get("channelId"));
        msg.setOldChannelId((String) body.get("oldChannelId"));
        msg.setOldChatId((String) body.get("oldChatId"));
        msg.setMsgTime(DataUtils.getMessageTime(header.getDate()));
        // The value is read through getValue, so a missing "msgVersion" key passes null to
        // parseLongValue.
        msg.setMsgVersion(StringUtils.parseLongValue((String) getValue(body, "msgVersion")));
        msg.setMsgType((String) body.get("msgType"));
        msg.setOldChatFlag((String) body.get("oldChatFlag"));
        return msg;
    }

    /**
     * 本地是否存在
     *
     * @param msg
     * @return
     */
    boolean localExistMsg(MsgEntity msg) {
        // Duplicates are detected only by the server msgID stored in the database.
        boolean existMessage = DataBaseManager.existMessageByMsgId(context, msg.getMsgId());
        SuningLog.i(TAG, "_fun#doNewMsgBusiness:receive new message exist = " + existMessage);
        return existMessage;
    }

    /**
     * 从消息中获取会话
     *
     * @param msg
     * @return
     */
    ConversationEntity getConversationFromMsg(MsgEntity msg) {
        ConversationEntity entity = new ConversationEntity();
        entity.setChannelId(msg.getChannelId());
        entity.setContactNo(msg.getContactNo());
        entity.setChatId(msg.getChatId());
        entity.setCompanyID(msg.getCompanyId());
        // contactId and contactNo both take the message's contact number.
        entity.setContactId(msg.getContactNo());
        entity.setChartType(msg.getChatType());
        return entity;
    }

    /***
     * 保存消息
     * @param msg
     */
    void saveMessage(MsgEntity msg) {
        // The read state is updated before the robot check, so an openDialog robot message that is
        // never stored still goes through this update.
        MsgHasReadHelper.receiveMsgUpdateReadStateInDB(context, msg);
        // 机器人打开聊天窗口时接收到的消息不入库
        if (isOpenDialogRobotMsg(msg)) {
            return;
        }
        DataBaseManager.insertMessage(context, msg);
    }

    /**
     * 当前消息是否为机器人打开窗口的消息
     *
     * @param msg
     * @return
     */
    public static boolean isOpenDialogRobotMsg(MsgEntity msg) {
        SuningLog.i(TAG, "fun#isOpenDialogRobotMsg MsgEntity");
        // Only msgType "140" with a robot template whose init is "openDialog" qualifies. A null
        // message, or a null template, gives false.
        if (msg != null && "140".equals(msg.getMsgType())) {
            RobotMsgTemplate template = msg.getRobotMsgTemplate();
            if (template != null && "openDialog".equals(template.getInit())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 弹窗消息通知
     *
     * @param conversation
     * @param msgEntity
     */
    void launchPopMessage(ConversationEntity conversation, MsgEntity msgEntity) {
        // Each check below returns early, and the pop-up launches only if all pass. The message
        // must be incoming, the app in the foreground, and the chat config, server switch, local
        // switch and pop-remind switch all enabled. MessageUtils.isShowPopMessage must return
        // false, and the message must not be a XiaoBing message.
        if (conversation == null || msgEntity == null || context == null) {
            SuningLog.d(TAG, "_fun#launchPopMessage conversation or msgEntity or context is null");
            return;
        }
        if (msgEntity.getMsgDirect() == 0) {
            SuningLog.d(TAG, "_fun#launchPopMessage msgEntity is send");
            return;
        }

        if (isBackground()) {
            SuningLog.d(TAG, "_fun#launchPopMessage suning.ebuy is background");
            return;
        }

        if (!YunxinChatConfig.getInstance(context).isShowPopMessage()) {
            SuningLog.d(TAG, "_fun#launchPopMessage yunxin activity is top");
            return;
        }

        if (YxSwitchManager.getInstance().getNeedShowPopMessageSwitch(context) == false) {
            SuningLog.d(TAG, "_fun#launchPopMessage server switch = " + YxSwitchManager.getInstance().getNeedShowPopMessageSwitch(context));
            return;
        }

        if (YunxinPreferenceUtil.getServerMsgSwitch(context) == false) {
            SuningLog.d(TAG, "_fun#launchPopMessage local switch = " + YunxinPreferenceUtil.getServerMsgSwitch(context));
            return;
        }

        if (NoticeUtil.getPopRemindSwitch() == false) {
            SuningLog.d(TAG, "_fun#launchPopMessage pop switch = " + NoticeUtil.getPopRemindSwitch());
            return;
        }

        if (MessageUtils.isShowPopMessage(msgEntity)) {
            SuningLog.d(TAG, "_fun#launchPopMessage message timeout");
            return;
        }

        if (MessageUtils.isXiaoBingMsg(msgEntity)) {
            return;
        }

        // Only conversations of chat type "1" can pop. Within them, the listed msgTypes always
        // pop, and any other type pops only when isShowTip is 1. For example, msgType "200" with
        // isShowTip 0 returns without a pop-up.
        if ("1".equals(conversation.getChartType())) {
            if ("100".equals(msgEntity.getMsgType())
                    || "101".equals(msgEntity.getMsgType())
                    || "102".equals(msgEntity.getMsgType())
                    || "121".equals(msgEntity.getMsgType())
                    || "122".equals(msgEntity.getMsgType())
                    || "131".equals(msgEntity.getMsgType())
                    || "305".equals(msgEntity.getMsgType())
                    || "405".equals(msgEntity.getMsgType())
                    || "408".equals(msgEntity.getMsgType())
                    || "407".equals(msgEntity.getMsgType())) {
                // 以上消息类型直接弹窗
            } else {
                SuningLog.d(TAG, "_fun#launchPopMessage msgEntity msgType = " + msgEntity.getMsgType());
                // 其他消息类型只有需要显示提示时才弹窗
                if (1 != msgEntity.getIsShowTip()) {
                    return;
                }
            }
        } else {
            SuningLog.d(TAG, "_fun#launchPopMessage conversation chartType = " + conversation.getChartType());
            return;
        }

        // Any Throwable from building the intent or launching the plugin is swallowed, so a failed
        // pop-up does not interrupt the caller's message handling.
        try {
            DLIntent intent = new DLIntent();
            // FLAG_ACTIVITY_NEW_TASK is required by Android when an activity is started from a
            // context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPluginPackage("com.mivaro.mobile.yunxin.ui");
            intent.setPluginClass("com.mivaro.mobile.yunxin.ui.activity.PopMessageActivity");
            intent.putExtra("channelInfoMap", ConversationUtils.getIntentDataFromConversation(conversation));
            intent.putExtra("msgType", msgEntity.getMsgType());

            // For msgType "305" the shown text comes from msgContent1. All other types use
            // msgContent.
            String content = "305".equals(msgEntity.getMsgType()) ? msgEntity.getMsgContent1() : msgEntity.getMsgContent();
            intent.putExtra("msgContent", content);

            DLPluginManager manager = DLPluginManager.getInstance(context);
            manager.launchPlugin(context, intent, "libcom_suning_ebuy_yunxin.apk");
        } catch (Throwable e) {
        }
    }

    boolean isBackground() {
        return YunXinDepend.getInstance().getAppIsBackground();
    }

    /***
     * 发出通知
     * @param msgAction
     * @param dispatchId
     * @param entity
     */
    void doReciveMsgNotify(MsgAction msgAction, String dispatchId, MsgEntity entity) {
        // The chat type is read from the entity, so entity must not be null. dispatchId is passed
        // to the event unchanged.
        ReceiveMsgEvent event = new ReceiveMsgEvent(msgAction, dispatchId);
        event.setMsgEntity(entity);
        event.setChatType(entity.getChatType());
        EventNotifier.getInstance().notifyEvent(event);
    }

    void sendHandleMessage(int action, long delay, String customerId) {
        // If a message with this action is already pending, the new request is dropped along with
        // its id. For example, calls for customer A and then customer B with action 1002 inside
        // the delay window refresh only A.
        if (!handler.hasMessages(action)) {
            Message msg = new Message();
            msg.what = action;
            msg.obj = customerId;
            handler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * Returns "" when either part is empty, so callers get a single empty key. For example, ("c1",
     * "u9") gives "c1_u9".
     */
    String getQueryInfoCacheKey(String channelId, String customerId) {
        if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(customerId)) {
            return "";
        }
        return channelId + "_" + customerId;
    }

    /**
     * An empty key is ignored. Otherwise every entry whose key equals it exactly is removed
     * through the entry-set iterator, which ConcurrentHashMap allows during iteration.
     */
    void removeQueryingChannelByCustomerId(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        Set<Map.Entry<String, ConcurrentLinkedQueue<MsgEntity>>> mSets = queryingChannelsAndCustomersCaches.entrySet();
        Iterator<Map.Entry<String, ConcurrentLinkedQueue<MsgEntity>>> iterator = mSets.iterator();
        Map.Entry<String, ConcurrentLinkedQueue<MsgEntity>> entry = null;
        while (iterator.hasNext()) {
            entry = iterator.next();
            if (key.equals(entry.getKey())) {
                iterator.remove();
            }
        }
    }

}
