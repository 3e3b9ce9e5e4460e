/*
 * Runs the chat background service. Network broadcasts, socket status changes and connection
 * events all feed one Handler, which then runs follow-up work in order: session setup, heartbeats,
 * message pulls and resends, and device registration. Incoming packets are routed by the biz code
 * in their head to business objects held in a MsgBizProvider. getLoginUserInfo is the route to a
 * connection: it loads the user info, starts session auth when a forced connect is wanted and the
 * socket is idle, then schedules post-login work. The shared flags isConnConflict and isFirstFlag
 * gate reconnection and the one-time failing of stuck outgoing messages, and device and push-token
 * reports go out through request processors unless downgrade is in effect.
 */
package com.mivaro.mobile.yunxin.common.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.base.SuningBaseService;
import com.mivaro.mobile.yunxin.common.base.listener.PluginUserInvokeListener;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.NotifyUnreadMsgNumEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.database.DataBaseOpenHelper;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.network.logical.GeneralPushMessageProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.PushActCountProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.SocketDowngradeProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.StartUpNewProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.StartUpProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.YXLogOutProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.YXLoginOutProcessor;
import com.mivaro.mobile.yunxin.common.network.task.GetFloorInfoTask;
import com.mivaro.mobile.yunxin.common.service.biz.IBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.MsgBizProvider;
import com.mivaro.mobile.yunxin.common.service.biz.impl.ChannelMsgBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.impl.ConfirmMsgVersionBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.impl.ConnectionBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.impl.ConnectionConflictBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.impl.ConversationBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.impl.ConversationCloseBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.impl.HeartBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.impl.MessageNoticeBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.impl.NewMessageBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.impl.NewPushMsgBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.impl.OrderConfirmBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.impl.PushMsgBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.impl.QueuingMessageBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.impl.ReadedMsgVersionBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.impl.ReconnectBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.impl.RegisterDeviceBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.impl.SendMessageBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.impl.SubscriptionBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.impl.SubscriptionMsgBusiness;
import com.mivaro.mobile.yunxin.common.service.biz.impl.UnRegisterDeviceBusiness;
import com.mivaro.mobile.yunxin.common.service.helper.NetworkBroadCast;
import com.mivaro.mobile.yunxin.common.service.helper.ReconnectAlarm;
import com.mivaro.mobile.yunxin.common.service.im.event.ConnectAction;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.SendMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.listener.ConnectEventListener;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.service.im.manager.SendMessageMonitor;
import com.mivaro.mobile.yunxin.common.service.im.socket.StatusEventDispatcher;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Status;
import com.mivaro.mobile.yunxin.common.service.im.socket.listener.PacketInListener;
import com.mivaro.mobile.yunxin.common.service.im.socket.listener.StatusListener;
import com.mivaro.mobile.yunxin.common.service.runnable.ReadedMsgVersionRunnable;
import com.mivaro.mobile.yunxin.common.service.runnable.TaskManager;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.DownGradeUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.NoticeUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.PushStatistics;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DeviceUtils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.depend.impl.YunXinSwitch;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.service.ebuy.service.base.event.EventBusSubscriber;
import com.mivaro.service.ebuy.service.base.event.ExitAppEvent;
import com.mivaro.service.ebuy.service.base.event.MessageEvent;
import com.mivaro.service.ebuy.service.base.event.UmengPushEvent;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.galvedor.lib.GalveDorManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Only one live instance is tracked: onCreate stores it in the static instance field and onDestroy
 * clears it, so getInstance returns null whenever the service is not running.
 */
public class YXBaseChatService extends SuningBaseService implements EventBusSubscriber {
    /**
     * Token type codes compared with the push event's tokenType in onSuningEvent; the five codes 0
     * to 4 lead to device re-registration and a startup report, while code -1 falls to the default
     * branch and is only logged.
     */
    public static final int DEVICE_NEED_HUAWEI = 1;
    public static final int DEVICE_NEED_MEIZU = 3;
    public static final int DEVICE_NEED_MI = 2;
    public static final int DEVICE_NEED_OPPO = 4;
    public static final int DEVICE_NEED_SUNING = -1;
    public static final int DEVICE_NEED_UMENG = 0;
    /**
     * Broadcast through LocalBroadcastManager when the connect listener reports
     * ACTION_CONN_NO_LOGIN, right after the socket has been stopped without a logout.
     */
    public static final String INTENT_ACTION_YUNXIN_LOGIN = "intent.action.suning.yunxin.login";
    private static final String TAG = "YXBaseChatService";
    /**
     * What codes for mHandler; only their distinctness matters to the switch, so the differing
     * offsets between them have no effect on dispatch.
     */
    private static final int MSG_DO_ESTABLISHED = 0x6001;
    private static final int MSG_DO_HEART = MSG_DO_ESTABLISHED + 1;
    private static final int MSG_DO_PULL_MESSAGE = MSG_DO_HEART + 1;
    private static final int MSG_DO_REGISTER_DEVICE = MSG_DO_PULL_MESSAGE + 1;
    private static final int MSG_DO_UNREGISTER_DEVICE = MSG_DO_REGISTER_DEVICE + 1;
    private static final int MSG_DO_SENDING_MESSAGE = MSG_DO_UNREGISTER_DEVICE + 2;
    private static final int MSG_DO_UNSEND_MESSAGE = MSG_DO_SENDING_MESSAGE + 1;
    private static final int MSG_DO_NET_CHANGED = MSG_DO_UNSEND_MESSAGE + 1;
    private static final int MSG_DO_RECONNECT = MSG_DO_NET_CHANGED + 7;
    private static final int MSG_DO_NOTIFY_UNREAD_NUM = MSG_DO_RECONNECT + 3;
    private static final int MSG_DO_GET_READED_MSG_VERSION = MSG_DO_NOTIFY_UNREAD_NUM + 4;
    /**
     * Maps a packet head biz code to its handler; it is built by addBusiness during onCreate and
     * read by getBusiness, stopConnectection and mPacketListener, so none of those may run before
     * onCreate.
     */
    protected MsgBizProvider mBussinessProvider;
    private static YXBaseChatService instance;
    /**
     * Sent locally when the server reports a connection conflict, after reconnection has been
     * stopped.
     */
    public static final String INTENT_ACTION_CONNECTION_CONFLICT = "intent.action.message.conflict";
    private static final int MSG_QUERY_GROUP_CONVERSATION_LIST = MSG_DO_GET_READED_MSG_VERSION + 1;
    private static final int MSG_GET_USER_INFO_SUCCESS = MSG_QUERY_GROUP_CONVERSATION_LIST + 8;

    /**
     * Set on ACTION_CONN_CONFLICT and cleared by ACTION_CONN_RECONNECT or by a normal
     * onStartCommand; while true, network changes are ignored and startReconnect starts nothing.
     */
    private boolean isConnConflict = false;
    /**
     * Lets the first successful user-info fetch post MSG_DO_SENDING_MESSAGE once; reset to true on
     * conflict, logout and destroy, so the next fetch repeats that cleanup.
     */
    private boolean isFirstFlag = true;
    /**
     * Passed to doSessionAuth; onStartCommand sets it true only when the isStartFlag extra is 1,
     * and it is true before any start command arrives.
     */
    private boolean mIsStartFlag = true;
    private NewPushMsgBusiness mNewPushMsgBusiness;
    /**
     * Both push businesses are kept as fields as well as registered, because the push-token
     * reports in onCreate, onStartCommand and onSuningEvent need mPushMsgBusiness.getListener().
     */
    private PushMsgBusiness mPushMsgBusiness;

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that creates the service; listeners post codes here rather than act directly, so follow-up
     * work runs in posting order on that one thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DO_ESTABLISHED:
                    SuningLog.i(TAG, "do  establlished");
                    // Reads mUserInfo at the moment this message runs, not at the moment
                    // ESTABLISHED was reported.
                    ConnectionManager.getInstance().doEstablishConnection(mUserInfo);
                    break;
                case MSG_DO_HEART:
                    SuningLog.i(TAG, "do  send heart ");
                    // Looks up the business registered for biz code "0030" and casts it; a null
                    // result skips the heartbeat. Each heartbeat carries a freshly generated UUID
                    // string.
                    HeartBusiness bus = (HeartBusiness) getBusiness("0030");
                    if (bus != null) {
                        bus.sendHeart("1", UUID.randomUUID().toString());
                    }
                    break;
                case MSG_DO_PULL_MESSAGE:
                    SuningLog.i(TAG, "do  pull msg ");
                    MessageNoticeBusiness mnb = (MessageNoticeBusiness) getBusiness("0005");
                    if (mnb != null) {
                        mnb.pullMessage();
                    }
                    break;
                case MSG_DO_REGISTER_DEVICE:
                    SuningLog.i(TAG, "do  register device ");
                    RegisterDeviceBusiness rdb = (RegisterDeviceBusiness) getBusiness("0070");
                    if (rdb != null) {
                        rdb.registerDevice();
                    }
                    break;
                case MSG_DO_UNREGISTER_DEVICE:
                    UnRegisterDeviceBusiness urdb = (UnRegisterDeviceBusiness) getBusiness("0072");
                    if (urdb != null) {
                        SuningLog.i(TAG, "do  unrigster device ");
                        urdb.unRegisterDevice();
                    }
                    break;
                case MSG_DO_SENDING_MESSAGE:
                    SuningLog.i(TAG, "do  sending msgs ");
                    // Pending resend packets are cleared first; the stuck-message scan does
                    // database work, so it runs on a new thread of its own instead of on the
                    // handler thread.
                    ChatManager.getInstance().clearResendPacket();
                    Thread thread = new Thread(new FailedMsgWhenEstablishedRunnable());
                    thread.start();
                    break;
                case MSG_DO_UNSEND_MESSAGE:
                    SuningLog.i(TAG, "do  resend msgs ");
                    ChatManager.getInstance().resendUnsendMsgs();
                    break;
                case MSG_QUERY_GROUP_CONVERSATION_LIST:
                    // Calls the protected hook, which does nothing in this class.
                    queryGroupConversationList(that);
                    break;
                case MSG_DO_NET_CHANGED:
                    // Availability is checked again when the delayed message fires, because the
                    // network may have dropped during the 2000 ms wait; in that case nothing
                    // happens here.
                    if (NetworkUtil.isNetworkAvailable(that)) {
                        SuningLog.i(TAG, "do  net changed : network is avaiable ");
                        stopReconnect();
                        if (!DownGradeUtils.isNeedDownGrade(that)) {
                            // With isFromLogin false and a forced connect, a new session auth
                            // starts only if the user is logged in and the socket is neither
                            // connecting nor connected.
                            getLoginUserInfo(false, true);
                        }
                    }
                    break;
                case MSG_DO_RECONNECT:
                    SuningLog.i(TAG, "do  start reconnect");
                    startReconnect();
                    break;
                case MSG_GET_USER_INFO_SUCCESS:
                    // Posted 500 ms after each successful user-info fetch, with any earlier post
                    // removed, so a burst of fetches runs this once: refresh the badge, save the
                    // user row, fetch floor data when logged in, then check downgrade.
                    doNotifyUnreadMsgNum();
                    DataBaseManager.addUserInfo(that, mUserInfo);
                    if (isLogin()) {
                        initFloorData(that);
                    }
                    //请求socket降级
                    doRequestForDowngrade();
                    break;
                case MSG_DO_NOTIFY_UNREAD_NUM:
                    doNotifyUnreadMsgNum();
                    break;
                case MSG_DO_GET_READED_MSG_VERSION:
                    // getUserInfo() returns null when logged out, so the runnable can receive a
                    // null user.
                    TaskManager.execute(new ReadedMsgVersionRunnable(that, 1, getUserInfo()));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 如果开启了socket降级开关，则需要判断降级状态
     */
    private void doRequestForDowngrade() {
        // Example: with the switch on in the prd environment and a stored time from today, no
        // request is made; a stored time of 0 or from an earlier day sends one. Outside prd the
        // request is sent every time this runs.
        if (YxSwitchManager.getInstance().getNeedEffectSocketDowngradeSwitch(that)) {
            SuningLog.i(TAG, "doRequestForDowngrade is Open");
            if ("prd".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
                long lastHttpTime = YunxinPreferenceUtil.getDowngradeLastTime(that);
                //只在一天之前才判断降级
                if (lastHttpTime <= 0 || !DataUtils.isToday(lastHttpTime)) {
                    SuningLog.i(TAG, "doRequestForDowngrade get downgrade http info prd");
                    SocketDowngradeProcessor processor = new SocketDowngradeProcessor(that);
                    processor.post();
                }
            } else {
                SuningLog.i(TAG, "doRequestForDowngrade get downgrade http info not prd");
                SocketDowngradeProcessor processor = new SocketDowngradeProcessor(that);
                processor.post();
            }
        }
    }
    /**
     * 接收消息处理
     */
    private PacketInListener mPacketListener = new PacketInListener() {

        @Override
        public void onPacket(Packet<Map<String, ?>> packet) {
            SuningLog.i(TAG, "_fun#onPacket:read new packet = " + packet);
            // Null packets and packets without a head are dropped; otherwise the head's biz code
            // selects the business, and a code with no registered business is silently ignored.
            if (packet == null || packet.getHead() == null) {
                SuningLog.w(TAG, "_class#PacketInListener:onPacket recive invalid packet");
                return;
            }
            IBusiness business = getBusiness(packet.getHead().getBiz());
            if (business != null) {
                business.doBusiness(packet);
            }
        }
    };

    /*
     * 网络状态改变监听
     */
    private NetworkBroadCast.NetChangeListener mNetChangeListener = new NetworkBroadCast.NetChangeListener() {
        @Override
        public void onNetChaned(int netState) {
            SuningLog.i(TAG, "Network state changed : " + netState + ", old state = " + mNetState + ",isConnConflict = " + isConnConflict);
            // Acts only when the state value differs from the last one seen. mNetState is updated
            // before the conflict check, so changes during a conflict are still recorded and do
            // not fire again once the conflict clears.
            if (mNetState != netState) {
                mNetState = netState;
                if (isConnConflict) {// 链接冲突直接return
                    return;
                }
                // Debounce: any pending net-changed message is dropped and, if the network is up,
                // a new one fires after 2000 ms. Example: three changes 500 ms apart produce one
                // MSG_DO_NET_CHANGED about 2 s after the last. Losing the network stops the socket
                // at once but keeps the user info.
                mHandler.removeMessages(MSG_DO_NET_CHANGED);
                if (NetworkUtil.isNetworkAvailable(that)) {
                    mHandler.sendEmptyMessageDelayed(MSG_DO_NET_CHANGED, 2000);
                } else {
                    stopConnectection(false);
                }
            }
        }
    };

    private StatusListener mChannelStatusListener = new StatusListener() {

        @Override
        public void onChanged(Status status) {
            // Only ESTABLISHED, EXCEPTION, CLOSED and IDLE lead to work, and each of them posts to
            // mHandler; INITIALIZED and CONNECTING are only logged.
            if (status == Status.INITIALIZED) {// 初始
                SuningLog.i(TAG, "_class#StatusListener:INITIALIZED");
            } else if (status == Status.CONNECTING) {// 链接中
                SuningLog.i(TAG, "_class#StatusListener:CONNECTING");
            } else if (status == Status.ESTABLISHED) {// 建立链接
                SuningLog.i(TAG, "_class#StatusListener:ESTABLISHED");
                mHandler.sendEmptyMessage(MSG_DO_ESTABLISHED);
            } else if (status == Status.EXCEPTION) {// 异常
                SuningLog.e(TAG, "_class#StatusListener:EXCEPTION");
                // EXCEPTION and CLOSED share handleReconnectMsg, which collapses repeats within
                // one second into a single reconnect start.
                handleReconnectMsg();
            } else if (status == Status.CLOSED) {// 关闭
                SuningLog.e(TAG, "_class#StatusListener:CLOSED");
                handleReconnectMsg();
            } else if (status == Status.IDLE) {// 空闲
                SuningLog.w(TAG, "_class#StatusListener:IDLE");
                // An idle channel triggers a heartbeat through MSG_DO_HEART.
                mHandler.sendEmptyMessage(MSG_DO_HEART);
            }
        }
    };

    /**
     * Socket重连状态监听
     */
    private ConnectEventListener mConnectListener = new ConnectEventListener() {

        @Override
        public void onEvent(ConnectAction action, String msg) {
            if (action == ConnectAction.ACTION_CONN_SUCCESS) {// 链接成功
                // Success marks auth and cancels reconnection, then staggers the follow-up work:
                // device registration at once, pull at 100 ms, resend at 200 ms, read-version
                // refresh at 700 ms and the group list at 1000 ms. The hasMessages checks stop a
                // second success inside those windows from queueing duplicates; register and pull
                // are always posted.
                ConnectionManager.getInstance().setAuthSuccess(true);

                SuningLog.i(TAG, "_class#ConnectEventListener:connection success");
                stopReconnect();
                // 链接成功后注册设备信息和拉取未发送的消息
                mHandler.sendEmptyMessage(MSG_DO_REGISTER_DEVICE);
                mHandler.sendEmptyMessageDelayed(MSG_DO_PULL_MESSAGE, 100);
                if (!mHandler.hasMessages(MSG_DO_UNSEND_MESSAGE)) {
                    mHandler.sendEmptyMessageDelayed(MSG_DO_UNSEND_MESSAGE, 200);
                }
                // 重连成功需要刷新群聊的新老版本默认
                if (!mHandler.hasMessages(MSG_DO_GET_READED_MSG_VERSION)) {
                    mHandler.sendEmptyMessageDelayed(MSG_DO_GET_READED_MSG_VERSION, 700);
                }

                //socket初始化连接成功后延时1s，重新同步消息记录
                if (!mHandler.hasMessages(MSG_QUERY_GROUP_CONVERSATION_LIST)) {
                    mHandler.sendEmptyMessageDelayed(MSG_QUERY_GROUP_CONVERSATION_LIST, 1000);
                    SuningLog.i(TAG, "MSG_QUERY_GROUP_CONVERSATION_LIST start");
                }
            } else if (action == ConnectAction.ACTION_CONN_CONFLICT) {// 链接冲突
                SuningLog.i(TAG, "_class#ConnectEventListener:connection conflict,stop reconnect : " + msg);
                // A conflict stops reconnection and resets isFirstFlag. The conflict flag stays
                // set until ACTION_CONN_RECONNECT or onStartCommand clears it, and until then
                // network changes and startReconnect do nothing.
                isConnConflict = true;
                isFirstFlag = true;

                // 链接冲突后重连机制注销
                stopReconnect();
                Intent intent = new Intent(INTENT_ACTION_CONNECTION_CONFLICT);
                LocalBroadcastManager.getInstance(that).sendBroadcast(intent);
            } else if (action == ConnectAction.ACTION_CONN_FAILED) {// 链接失败
                SuningLog.i(TAG, "_class#ConnectEventListener:connection failed : " + msg);
                // Marks the state EXCEPTION before scheduling a reconnect one second later.
                ConnectionManager.getInstance().setConnectionState(Status.EXCEPTION, false);
                handleReconnectMsg();
            } else if (action == ConnectAction.ACTION_CONN_NO_LOGIN) {// 没有登录
                SuningLog.i(TAG, "_class#ConnectEventListener:no login : " + msg);
                ConnectionManager.getInstance().setConnectionState(Status.EXCEPTION, false);
                // Stops the socket without a logout, then notifies receivers of
                // INTENT_ACTION_YUNXIN_LOGIN; no reconnect is scheduled for this case.
                stopConnectection(false);
                Intent intent = new Intent(INTENT_ACTION_YUNXIN_LOGIN);
                LocalBroadcastManager.getInstance(that).sendBroadcast(intent);
            } else if (action == ConnectAction.ACTION_CONN_HEART_TIMEOUT) {// 心跳超时
                SuningLog.i(TAG, "_class#ConnectEventListener:heart timeout : " + msg);
                // The current connection is released first, so the reconnect scheduled next starts
                // from a stopped connection.
                stopConnectection(false);
                handleReconnectMsg();
            } else if (action == ConnectAction.ACTION_CONN_RECONNECT) {// 需要重连
                SuningLog.i(TAG, "_class#ConnectEventListener:need reconnect : " + msg);
                ConnectionManager.getInstance().setConnectionState(Status.EXCEPTION, false);
                // Clears the conflict flag so later network changes and reconnects work again,
                // then re-authenticates with a forced connect unless downgrade is needed.
                isConnConflict = false;
                if (!DownGradeUtils.isNeedDownGrade(that)) {
                    //获取重新链接信息 去链接
                    getLoginUserInfo(false, true);
                }
            } else if (action == ConnectAction.ACTION_CONN_NO_PERMISSION) {// 用户未分配到此权限，如bizType丢失，则不用进行重连
                SuningLog.i(TAG, "_class#ConnectEventListener:no permission do connect  : " + msg);
                // Unlike the failure cases, this marks auth successful, sets the state to
                // ESTABLISHED and stops reconnection instead of scheduling a new attempt.
                ConnectionManager.getInstance().setAuthSuccess(true);
                ConnectionManager.getInstance().setConnectionState(Status.ESTABLISHED, false);
                stopReconnect();
            } else if (action == ConnectAction.ACTION_CONN_REPORTED) {// 当前用户被上报，停止重连
                SuningLog.w(TAG, "_class#ConnectEventListener:the current user reported : " + msg);
                // Reported users, and the downgrade case below, stop reconnection without
                // scheduling a new attempt.
                ConnectionManager.getInstance().setConnectionState(Status.EXCEPTION, false);
                stopReconnect();
            } else if (action == ConnectAction.ACTION_CONN_DOWNGRADE) {
                //业务降级,停止重连
                stopReconnect();
            } else if (action == ConnectAction.ACTION_CONN_REFRESH_TOKEN_INVALID) {
                //refreshToken失效,重新登录
                SuningLog.w(TAG, "_class#ConnectEventListener:the current refreshToken invalid");
                // Both token cases stop the socket as a logout, which clears mUserInfo,
                // unregisters the device and removes the packet listener, before handing control
                // to YunXinDepend.
                stopConnectection(true);
                YunXinDepend.getInstance().login();
            } else if (action == ConnectAction.ACTION_CONN_THIRD_TOKEN_INVALID) {
                //thirdToken失效，重新获取token
                SuningLog.w(TAG, "_class#ConnectEventListener:the current thirdToken invalid");
                stopConnectection(true);
                YunXinDepend.getInstance().thirdTokenInvalid();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        SuningLog.i(TAG, "_fun#onCreate:Chat Service onCreate");
        instance = this;
        // 初始化配置
        YunxinChatConfig.getInstance(that).setNeedSubscription(YunXinSwitch.getConfigSubscriptionSwitch(that));
        EventBusProvider.register(this);
        DataBaseOpenHelper.getInstance(that);
        // Seeding mNetState here means the first connectivity broadcast acts only if it reports a
        // different state.
        mNetState = NetworkUtil.getNetworkState(that);
        // initializeConfig readies ConnectionManager before registerPacketListener asks it for its
        // connection, and initializeBusiness creates mPushMsgBusiness before the token report
        // below uses its listener.
        initializeConfig();
        initializeBusiness();
        initializeReciver();
        registerPacketListener();
        // The push-token report is skipped while downgrade is needed; the startup report that
        // follows returns at once unless YunXinSwitch.isSNYG() is true.
        if (!DownGradeUtils.isNeedDownGrade(that)) {
            //上报推送token
            GeneralPushMessageProcessor processor = new GeneralPushMessageProcessor(that,
                    mPushMsgBusiness.getListener());
            processor.post(YunXinConfig.getInstance().getPushToken());
        }
        //上报设备及推送信息
        doRequestForStartUpApp(that, "1");
        NoticeUtil.isAdapterNotifyIcon = NoticeUtil.isShowTrSmallIcon(that);
        //获取配置的群聊开关
        getGroupSwitch(that);
    }

    private void initializeReciver() {
        // One receiver listens for platform connectivity changes and the "intent.action.reconnect"
        // action. The receiver object is created only once and is unregistered in onDestroy;
        // adding mNetChangeListener to NetworkBroadCast is what routes state changes to this
        // service.
        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        netFilter.addAction("intent.action.reconnect");
        // 广播注册
        if (mNetworkReciver == null) {
            mNetworkReciver = new NetworkBroadCast();
        }
        that.registerReceiver(mNetworkReciver, netFilter);
        // 添加网络广播变化监听
        NetworkBroadCast.addNetListener(mNetChangeListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips all connection work and only calls super.
        if (intent != null) {
            // Starts tagged with this fixed MessageSource value only re-report the push token and
            // return; they leave isConnConflict and the start flags unchanged.
            if ("MiPush".equals(intent.getStringExtra("MessageSource"))) {
                if (!DownGradeUtils.isNeedDownGrade(that)) {
                    //上报推送token
                    GeneralPushMessageProcessor processor = new GeneralPushMessageProcessor(that,
                            mPushMsgBusiness.getListener());
                    processor.post(YunXinConfig.getInstance().getPushToken());
                }
                return super.onStartCommand(intent, flags, startId);
            }
            SuningLog.i(TAG, "_fun#onStartCommand : startId = " + startId);
            // Any other start clears the conflict flag, so an explicit start can reconnect after a
            // conflict.
            isConnConflict = false;
            // A forced connect comes from the extra "1"; otherwise isNeedForceConnect decides.
            // Example: with no extra, the downgrade switch on and downgrade needed, the result is
            // false, so the user info is loaded but no session auth starts.
            boolean isForceConnect = "1".equals(intent.getStringExtra("isForceConnect"));
            mIsStartFlag = (1 == intent.getIntExtra("isStartFlag", 0));
            SuningLog.i(TAG, "_fun#onStartCommand : isForceConnect1 = " + isForceConnect);
            if (!isForceConnect) {
                isForceConnect = isNeedForceConnect();
                SuningLog.i(TAG, "_fun#onStartCommand : isForceConnect2 = " + isForceConnect);
            }
            // In isSNYG mode the source extra is ignored and isFromLogin is false; otherwise
            // "logout" logs out, and any other source, including none, is handled as a login.
            if (YunXinSwitch.isSNYG()) {
                getLoginUserInfo(false, isForceConnect);
            } else if (intent != null) {
                String source = intent.getStringExtra("source");
                SuningLog.i(TAG, "_fun#onStartCommand : source = " + source);
                if ("login".equals(source)) {
                    getLoginUserInfo(true, isForceConnect);
                } else if ("logout".equals(source)) {
                    String userId = intent.getStringExtra("userId");
                    logOut(userId);
                } else {
                    SuningLog.i(TAG, "_fun#onStartCommand : source null");
                    getLoginUserInfo(true, isForceConnect);
                    SuningLog.i(TAG, "_fun#onStartCommand : end");
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        SuningLog.i(TAG, "_fun#onDestroy:Chat Service onDestroy");
        // The receiver, the net listener, the status and connect listeners and the event bus are
        // all detached before stopConnectection runs, so status changes caused by the release are
        // not handled by this service.
        if (that != null && mNetworkReciver != null) {
            that.unregisterReceiver(mNetworkReciver);
        }
        NetworkBroadCast.removeNetListener(mNetChangeListener);
        // 注销事件监听器
        StatusEventDispatcher.getInstance().unregisterStatusListener(mChannelStatusListener);
        EventNotifier.getInstance().unregisterConnectEventListener(mConnectListener);
        // A NoSuchMethodError from unregister is caught and logged so the rest of the teardown
        // still runs.
        try {
            EventBusProvider.unregister(this);
        } catch (NoSuchMethodError e) {
            SuningLog.e(TAG, e);
        }
        SendMessageMonitor.getInstance().stopTracking();
        isFirstFlag = true;
        // Stops as a logout, which clears mUserInfo, unregisters the device and removes the packet
        // listener; instance is cleared after that, so getInstance returns null once the service
        // is destroyed.
        stopConnectection(true);
        instance = null;
        super.onDestroy();
    }

    public static YXBaseChatService getInstance() {
        return instance;
    }

    @Override
    public void onSuningEvent(UserEvent userEvent) {
    }

    private void logOut(String userId) {
        // The session id is read before clearSessionInfo runs, so doYXLogout still receives it; in
        // isSNYG mode the session info is not cleared here.
        String sessionId = ConnectionManager.getInstance().getSessionId();
        if (!YunXinSwitch.isSNYG()) {
            ConnectionManager.getInstance().clearSessionInfo();
        }
        // Order matters: doPushAckCount reads mUserInfo.custNum, and stopConnectection(true) below
        // nulls mUserInfo, so the ack report has to run first.
        doPushAckCount();
        isFirstFlag = true;
        doNotifyUnreadMsgNum();
        doRequestForStartUpApp(that, "1");
        stopConnectection(true);
        ConnectionManager.getInstance().setUserDisable(false);
        YunxinChatConfig.getInstance(that).setUserInfo(null);
        doYXLogout(sessionId, userId);
    }

    private void doYXLogout(String sessionId, String userId) {
        // logout
        SuningLog.i(TAG, "doYXLogout hasSessionId = " + !TextUtils.isEmpty(sessionId) + ",userId = " + userId);
        // Nothing is sent without a session id; isSNYG chooses between the two logout processors,
        // and only the non-isSNYG one also sends the user id.
        if (!TextUtils.isEmpty(sessionId)) {
            if (YunXinSwitch.isSNYG()) {
                YXLogOutProcessor processor = new YXLogOutProcessor(that);
                processor.post(sessionId);
            } else {
                YXLoginOutProcessor processor = new YXLoginOutProcessor(that, new YXLoginOutProcessor.OnLogoutListener() {

                    // 注销成功
                    @Override
                    public void onSuccess() {
                    }

                    // 注销失败
                    @Override
                    public void onFailed(int errorcode) {
                    }
                });
                processor.post(sessionId, userId);
            }
        }
    }


    @Override
    public void onSuningEvent(ExitAppEvent exitAppEvent) {
        SuningLog.i(TAG, "_fun#onSuningEvent: exitAppEvent = " + exitAppEvent);
    }


    public void onSuningEvent(UmengPushEvent umengPushEvent) {
        SuningLog.i(TAG, "_fun#onSuningEvent: umengPushEvent.umengToken = " + umengPushEvent.umengToken);
        SuningLog.i(TAG, "_fun#onSuningEvent: umengPushEvent.tokenType = " + umengPushEvent.tokenType);
        String token = umengPushEvent.umengToken;
        // An empty token is only logged. A token equal to the fixed marker string is not itself
        // reported; the token sent comes from YunXinConfig. If downgrade is needed, that marker
        // falls through to the tokenType switch instead.
        if (TextUtils.isEmpty(token)) {
            SuningLog.w(TAG, "_fun#onSuningEvent: token is null");
        } else {
            if ("UMPush".equals(token) && !DownGradeUtils.isNeedDownGrade(that)) {
                //上报推送token
                GeneralPushMessageProcessor processor = new GeneralPushMessageProcessor(that,
                        mPushMsgBusiness.getListener());
                processor.post(YunXinConfig.getInstance().getPushToken());
            } else {
                // Codes 0 to 4 share one path: a logged-in, connected user re-registers the
                // device, and the startup report sends userStatus "0" when logged in and "1"
                // otherwise. Code -1 and any other value are only logged.
                switch (umengPushEvent.tokenType) {
                    case DEVICE_NEED_UMENG:
                    case DEVICE_NEED_HUAWEI:
                    case DEVICE_NEED_MEIZU:
                    case DEVICE_NEED_MI:
                    case DEVICE_NEED_OPPO:
                        SuningLog.i(TAG, "_fun#onSuningEvent : token = " + token);
                        //如果已经登录成功,需要重新向服务器注册设备信息
                        if (isLogin() && ConnectionManager.getInstance().isConnected()) {
                            RegisterDeviceBusiness rdb = (RegisterDeviceBusiness) getBusiness("0070");
                            if (rdb != null) {
                                rdb.registerDevice();
                            }
                        }
                        //更新应用启动的设备信息
                        doRequestForStartUpApp(that, isLogin() ? "0" : "1");
                        break;
                    default:
                        SuningLog.i(TAG, "_fun#onSuningEvent : default token = " + token);
                        break;
                }
            }
        }
    }

    /**
     * Returns at once when logged out; otherwise it either fetches user info asynchronously or
     * reuses the cached copy. A session auth starts only when isNeedForceConnect holds and the
     * state is neither CONNECTING nor connected, so a call made while a handshake is CONNECTING
     * does not start another.
     */
    private void getLoginUserInfo(final boolean isFromLogin, final boolean isNeedForceConnect) {
        if (!isLogin()) {
            SuningLog.w(TAG, "_fun#getLoginUserInfo:un login");
            return;
        }
        // A null cached user, or one no longer effective, triggers a fresh fetch; only that path
        // sets mUserInfo and schedules MSG_GET_USER_INFO_SUCCESS.
        if (mUserInfo == null || !mUserInfo.isEffective()) {
            getUserInfo(new PluginUserInvokeListener() {
                @Override
                public void sucess(YXUserInfo userInfo) {
                    SuningLog.i(TAG, "_fun#getLoginUserInfo: userInfo = " + userInfo);
                    // A null user from the callback is ignored and leaves all state unchanged.
                    if (userInfo != null) {
                        mUserInfo = userInfo;
                        // The stuck-message cleanup runs on the first successful fetch after
                        // creation, a conflict or a logout, not on later refreshes.
                        if (isFirstFlag) {
                            isFirstFlag = false;
                            mHandler.sendEmptyMessage(MSG_DO_SENDING_MESSAGE);
                        }
                        SuningLog.w(TAG, "_fun#getLoginUserInfo:state = " + ConnectionManager.getInstance().getConnectionState());
                        if (isNeedForceConnect && ConnectionManager.getInstance().getConnectionState() != Status.CONNECTING &&
                                !ConnectionManager.getInstance().isConnected()) {
                            // The packet listener is added again here because a logout removes it
                            // in stopConnectection(true).
                            registerPacketListener();
                            SuningLog.i(TAG, "_fun#getLoginUserInfo: need connect socket");
                            ConnectionManager.getInstance().doSessionAuth(mIsStartFlag, isFromLogin);
                        }
                        // 获取用户信息之后的操作
                        mHandler.removeMessages(MSG_GET_USER_INFO_SUCCESS);
                        mHandler.sendEmptyMessageDelayed(MSG_GET_USER_INFO_SUCCESS, 500);
                    }
                }
            });
        } else {
            SuningLog.i(TAG, "_fun#getLoginUserInfo:mUserInfo is exist ");
            if (isNeedForceConnect && ConnectionManager.getInstance().getConnectionState() != Status.CONNECTING &&
                    !ConnectionManager.getInstance().isConnected()) {
                SuningLog.i(TAG, "_fun#getLoginUserInfo: need connect socket");
                ConnectionManager.getInstance().doSessionAuth(mIsStartFlag, isFromLogin);
            }
            // With a cached user, only a login-sourced call refreshes the unread badge, 200 ms
            // later.
            if (isFromLogin) {
                mHandler.sendEmptyMessageDelayed(MSG_DO_NOTIFY_UNREAD_NUM, 200);
            }
        }
    }

    private void initFloorData(Context context) {
        SuningLog.i(TAG, "_fun#initFloorData run");
        long lastUploadTime = YunxinPreferenceUtil.getLastFloorInfoTime(context);
        // Fetches when there was never a fetch (time 0), when the last fetch was not today, or
        // outside prd whenever downgrade is not needed. Example: in prd with a fetch earlier
        // today, nothing runs.
        if (lastUploadTime == 0 || !DataUtils.isToday(lastUploadTime) ||
                (!"prd".equalsIgnoreCase(SuningUrl.ENVIRONMENT) && !DownGradeUtils.isNeedDownGrade(that))) {
            GetFloorInfoTask task = new GetFloorInfoTask(that);
            task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.SessiongsFragment");
            task.execute();
        }
    }

    /**
     * Called from onCreate and again before each session auth; the listener is removed only on a
     * logout stop.
     */
    private void registerPacketListener() {
        ConnectionManager.getInstance().getConnection().addPacketListener(mPacketListener);
    }

    private void unregisterPacketListener() {
        ConnectionManager.getInstance().getConnection().removePacketListener(mPacketListener);
    }

    private void initializeConfig() {
        ConnectionManager.getInstance().initialize(that);
        ChatManager.getInstance().initialize(that);
        ReconnectAlarm.getInstance().initialize(that);
    }

    private void initializeBusiness() {
        // Six statuses are subscribed, but mChannelStatusListener acts on only four of them; this
        // listener and mConnectListener are removed in onDestroy.
        StatusEventDispatcher.getInstance()
                .registerStatusListener(
                        new Status[]{Status.CONNECTING, Status.INITIALIZED, Status.ESTABLISHED,
                                Status.CLOSED, Status.EXCEPTION, Status.IDLE}, mChannelStatusListener);
        EventNotifier.getInstance().registerConnectEventListener(mConnectListener);
        addBusiness();
    }

    /**
     * 将业务类添加到provider中 业务类负责具体处理消息相关
     */
    protected void addBusiness() {
        // Protected, so a subclass can supply a different set; each call builds a new provider
        // from scratch. The subscription pair is added only when the config flag set in onCreate
        // is on.
        mBussinessProvider = new MsgBizProvider();
        mBussinessProvider.addBusiness(new ConnectionBusiness(that));
        mBussinessProvider.addBusiness(new SendMessageBusiness(that));
        mBussinessProvider.addBusiness(new MessageNoticeBusiness(that));
        mBussinessProvider.addBusiness(new HeartBusiness(that));
        mBussinessProvider.addBusiness(new NewMessageBusiness(that, YXUserService.getInstance()));
        mBussinessProvider.addBusiness(new ConversationBusiness(that));
        mBussinessProvider.addBusiness(new ConnectionConflictBusiness(that));
        mBussinessProvider.addBusiness(new RegisterDeviceBusiness(that));
        mBussinessProvider.addBusiness(new UnRegisterDeviceBusiness(that));
        mBussinessProvider.addBusiness(new QueuingMessageBusiness(that));
        mBussinessProvider.addBusiness(new ReconnectBusiness(that));
        mBussinessProvider.addBusiness(new ConversationCloseBusiness(that));
        mPushMsgBusiness = new PushMsgBusiness(that, YXUserService.getInstance());
        mBussinessProvider.addBusiness(mPushMsgBusiness);
        mNewPushMsgBusiness = new NewPushMsgBusiness(that, YXUserService.getInstance());
        mBussinessProvider.addBusiness(mNewPushMsgBusiness);
        mBussinessProvider.addBusiness(new ReadedMsgVersionBusiness(that));
        mBussinessProvider.addBusiness(new ConfirmMsgVersionBusiness(that));
        mBussinessProvider.addBusiness(new ChannelMsgBusiness(that));
        mBussinessProvider.addBusiness(new OrderConfirmBusiness(that, YXUserService.getInstance()));
        if (YunxinChatConfig.getInstance(that).isNeedSubscription()) {
            mBussinessProvider.addBusiness(new SubscriptionMsgBusiness(that, YXUserService.getInstance()));
            mBussinessProvider.addBusiness(new SubscriptionBusiness(that, YXUserService.getInstance()));
        }
    }

    /**
     * Callers in this class null-check the result before casting and using it.
     */
    public IBusiness getBusiness(String bizType) {
        return mBussinessProvider.getBusiness(bizType);
    }

    /**
     * Runs when MSG_DO_RECONNECT fires; a logged-out user or an active conflict means no reconnect
     * alarm is started.
     */
    private void startReconnect() {
        SuningLog.i(TAG, "_fun#startReconnect: is login = " + isLogin() + ", isConnConflict = " + isConnConflict);
        if (isLogin() && !isConnConflict) {
            ReconnectAlarm.getInstance().startReconnect();
        }
    }

    /**
     * Removes a pending delayed reconnect as well as stopping the alarm, so a post queued earlier
     * by handleReconnectMsg cannot restart it.
     */
    private void stopReconnect() {
        mHandler.removeMessages(MSG_DO_RECONNECT);
        ReconnectAlarm.getInstance().stopReconnect();
    }

    /**
     * Debounce: each failure resets a one-second timer. Example: EXCEPTION at 0 ms and CLOSED at
     * 400 ms produce a single startReconnect at about 1400 ms.
     */
    private void handleReconnectMsg() {
        mHandler.removeMessages(MSG_DO_RECONNECT);
        mHandler.sendEmptyMessageDelayed(MSG_DO_RECONNECT, 1000);
    }

    /**
     * With logOut true, mUserInfo is cleared, the device is unregistered and the packet listener
     * is removed; both modes cancel reconnection and release the ConnectionManager connection.
     */
    private void stopConnectection(boolean logOut) {
        //停止
        SuningLog.i(TAG, "_fun#stopConnectection logOut = " + logOut);
        if (logOut) {
            //退出登录需要去注销推送通道
            mUserInfo = null;
            UnRegisterDeviceBusiness business = (UnRegisterDeviceBusiness) mBussinessProvider.getBusiness("0072");
            if (business != null) {
                business.unRegisterDevice();
            }
            unregisterPacketListener();
        }
        // 去掉重连机制
        stopReconnect();
        ConnectionManager.getInstance().release();
    }

    /**
     * Returns null whenever logged out, even if mUserInfo still holds a user.
     */
    public YXUserInfo getUserInfo() {
        if (isLogin()) {
            return mUserInfo;
        }
        return null;
    }

    public Context getThat() {
        return that;
    }

    @Override
    public DeviceInfoService getDeviceInfoService() {
        return super.getDeviceInfoService();
    }

    /**
     * Set only by a successful fetch in getLoginUserInfo and nulled by stopConnectection(true);
     * read when a session is established and when push acks are reported.
     */
    private YXUserInfo mUserInfo;
    /**
     * 用户所处的网络状态
     */
    private int mNetState;
    /**
     * 网络广播接收
     */
    private NetworkBroadCast mNetworkReciver;

    /**
     * Logged out: pushes an empty badge (type 0, empty text), but only when a user service exists.
     * Logged in: the count is computed on TaskManager, off the handler thread.
     */
    private void doNotifyUnreadMsgNum() {
        SuningLog.i(TAG, "_fun#doNotifyUnreadMsgNum");
        if (!isLogin()) {
            SuningLog.i(TAG, "_fun#doNotifyUnreadMsgNum:un login");
            if (getUserService() != null) {
                notifyUpdateUnreadMsg(YXUserService.getInstance(), null);
            }
        } else {
            TaskManager.execute(new GetUnreadMsgNumRunnable());
        }
    }

    private class GetUnreadMsgNumRunnable implements Runnable {
        @Override
        public void run() {
            // deletePushMessageWhenTimeToLive runs before counting, so the count reflects the
            // table after that cleanup.
            DataBaseManager.deletePushMessageWhenTimeToLive(that);
            NotifyUnreadMsgNumEntity notify = MessageUtils.getNotifyUnreadMsgEntity(that);
            MessageUtils.notifyUpdateUnreadMsg(YXUserService.getInstance(), notify);
        }
    }

    public static void notifyUpdateUnreadMsg(YXUserService userService, NotifyUnreadMsgNumEntity notify) {
        if (userService == null) {
            return;
        }
        MessageEvent event = new MessageEvent();
        // Mapping examples: style 0 with 12 unread gives type 2 and "9+"; style 0 with 5 gives
        // "5"; style 1 gives type 1 with no text; style 0 with 0 unread, any other style, a null
        // entity or a logged-out user gives type 0 with no text.
        if (userService.isLogin()) {
            if (notify == null) {
                event.messageType = 0;
                event.numText = "";
            } else if (notify.getUnreadStyle() == 0 && notify.getUnreadNum() > 0) {
                event.messageType = 2;
                if (notify.getUnreadNum() > 9) {
                    event.numText = "9+";
                } else {
                    event.numText = String.valueOf(notify.getUnreadNum());
                }
            } else if (1 == notify.getUnreadStyle()) {
                event.messageType = 1;
                event.numText = "";
            } else {
                event.messageType = 0;
                event.numText = "";
            }
        } else {
            event.messageType = 0;
            event.numText = "";
        }
        SuningLog.i(TAG, "notifyUpdateUnreadMsg event.messageType = " + event.messageType + ",event.numText = " + event.numText);
        userService.updateMessage(event);
    }

    /**
     * 是否需要强制连接socket
     */
    public boolean isNeedForceConnect() {
        //没请求结果兼容旧逻辑
        if (!YxSwitchManager.getInstance().getNeedEffectSocketDowngradeSwitch(that)) {
            // Example: with the switch off the result is true whatever the downgrade state; with
            // it on, the result is true only when DownGradeUtils reports no downgrade.
            return true;
        }
        //不需要降级才强制连接
        return !DownGradeUtils.isNeedDownGrade(that);
    }

    /**
     * 查找是否有未发送成功的群聊消息
     */
    protected List<MsgEntity> queryGroupMessageAllSending(Context context) {
        // Returns null in this class, which FailedMsgWhenEstablishedRunnable.run treats as having
        // no group messages.
        return null;
    }

    /**
     * 更新异常状态的群聊消息
     *
     * @param entity
     */
    protected void doSendFailedGroupMsg(MsgEntity entity) {

    }

    private void doPushAckCount() {
        // Without a network popStatistics is never called. The uid falls back to an empty string
        // when no user info is cached, and nothing is posted when the statistics string is empty.
        if (that != null && NetworkUtil.isNetworkAvailable(that)) {
            String statistics = PushStatistics.getInstance().popStatistics();
            String uid = mUserInfo == null ? "" : mUserInfo.custNum;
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
     * 上报设备及推送信息
     *
     * @param context
     * @param userStatus
     */
    private void doRequestForStartUpApp(final Context context, String userStatus) {
        // Returns unless isSNYG. Whichever report path runs, even one that returns early, the
        // vibrate and sound settings are then pushed to the push-channel manager.
        if (!YunXinSwitch.isSNYG()) {
            return;
        }
        SuningLog.i(TAG, "_fun#doRequestForStartUpApp:userStatus = " + userStatus);
        //如果需要使用新的收集推送的接口
        if (YxSwitchManager.getInstance().getNeedNewCollectSwitch(context)) {
            doNewRequestForStartUpApp(context);
        } else {
            doOldRequestForStartUpApp(context, userStatus);
        }
        //根据开关设置推送通道的铃音和震动
        GalveDorManager.setYXMessagePlayVibrate(NoticeUtil.getVibrateRemindSwitch());
        GalveDorManager.setYXMessagePlaySound(NoticeUtil.getVoiceRemindSwitch());
    }

    /**
     * 原来收集推送的接口
     *
     * @param context
     * @param userStatus
     */
    private void doOldRequestForStartUpApp(final Context context, String userStatus) {
        try {
            // No network means no report. The downgrade check comes only after every field is
            // gathered and logged, and it returns before posting; any exception during gathering
            // or posting is swallowed and logged.
            if (!NetworkUtil.isNetworkAvailable(that)) {
                SuningLog.w(TAG, "_fun#doOldRequestForStartUpApp:not need start up , invalid network");
                return;
            }
            String deviceImei = "";
            String oldDeviceImei = "";
            String deviceToken = "";
            String deviceMac = DeviceUtils.getDeviceMacAddress(that);
            String appVersion = YunxinPreferenceUtil.getVersion(that);
            String deviceVersion = Build.VERSION.RELEASE;
            String deviceBrands = Build.BRAND;
            String deviceModel = Build.MODEL;
            String custNum = getUserService().getCustNum();
            String deviceSwitch = YunxinPreferenceUtil.getPushNotifySwitch(context) ? "1" : "0";
            String longitude = String.valueOf(getLocationService().getLongitude());
            String latitude = String.valueOf(getLocationService().getLatitude());
            String deviceBrandsPushToken = YunXinConfig.getInstance().getPushToken();
            int deviceBrandsPushType = YunXinConfig.getInstance().getPushTokenType();
            String curDeviceImei = getDeviceInfoService().deviceId;
            SuningLog.i(TAG, "deviceImei = " + deviceImei + " , oldDeviceImei = " + oldDeviceImei + " ,umengToken = "
                    + deviceToken + " , deviceMac = " + deviceMac + " , appVersion = " + appVersion + " , deviceVersion = "
                    + deviceVersion + " , deviceBrands = " + deviceBrands + " , deviceModel = " + deviceModel + " , custNum = "
                    + custNum + " , userStatus = " + userStatus + " , deviceSwitch = " + deviceSwitch + ",curDeviceImei = " +
                    curDeviceImei + ",deviceBrandsPushToken = " + deviceBrandsPushToken + "," +
                    "deviceBrandsPushType = " + deviceBrandsPushType);
            if (DownGradeUtils.isNeedDownGrade(that)) {
                return;
            }
            // The fields go to the processor in this fixed positional order together with
            // mHandler, and the first argument is always "1".
            StartUpProcessor processor = new StartUpProcessor(that, mHandler);
            processor.post("1", deviceImei, oldDeviceImei, "", deviceMac, deviceToken,
                    YunXinConfig.getInstance().getAppCode(), appVersion, deviceVersion, deviceBrands, deviceModel, custNum,
                    userStatus, deviceSwitch, longitude, latitude, curDeviceImei, deviceBrandsPushToken, deviceBrandsPushType);
        } catch (Exception e) {
            SuningLog.i(TAG, "#doOldRequestForStartUpApp: has exception");
        }
    }

    /**
     * 统一收集推送的新接口
     *
     * @param context
     */
    private void doNewRequestForStartUpApp(Context context) {
        //如果当前的token为空，不进行后面的操作
        if (TextUtils.isEmpty(YunXinConfig.getInstance().getPushToken())) {
            SuningLog.i(TAG, "_fun#doNewRequestForStartUpApp: deviceToken is null");
            return;
        }
        // Example: if the token matches the stored one, an upload happens only when there was
        // never an upload (time 0) or isMsgTime24HoursLater returns true for the stored time; a
        // changed or unstored token uploads at once.
        String lastToken = YunxinPreferenceUtil.getLastPushToken(context);
        if (lastToken != null && lastToken.equals(YunXinConfig.getInstance().getPushToken())) {
            long lastUploadTime = YunxinPreferenceUtil.getLastDevicePushInfoTime(context);
            if (lastUploadTime == 0 ||
                    DataUtils.isMsgTime24HoursLater(context, lastUploadTime)) {
                uploadDeviceInfo(context);
            }
        } else {
            uploadDeviceInfo(context);
        }
    }

    private void uploadDeviceInfo(final Context context) {
        try {
            // Skips without a network or under downgrade. JSONObject.put can throw JSONException,
            // which the catch below swallows along with any other exception, so a failure sends
            // nothing.
            if (!NetworkUtil.isNetworkAvailable(context)) {
                SuningLog.w(TAG, "_fun#uploadDeviceInfo:not need start up , invalid network");
                return;
            }
            if (DownGradeUtils.isNeedDownGrade(context)) {
                return;
            }
            JSONObject jsonData = new JSONObject();
            //新接口规定android的设备类型为1
            jsonData.put("deviceType", "1");
            jsonData.put("systemVersion", Build.VERSION.RELEASE);
            jsonData.put("deviceBrands", Build.BRAND);
            jsonData.put("deviceModel", Build.MODEL);
            jsonData.put("systemBrandsVersion", "");
            jsonData.put("deviceImei", getDeviceInfoService().deviceId);
            jsonData.put("deviceMac", DeviceUtils.getDeviceMacAddress(context));
            jsonData.put("appCode", YunXinConfig.getInstance().getAppCode());
            jsonData.put("appVersion", YunxinPreferenceUtil.getVersion(context));
            jsonData.put("custNo", getUserService().getCustNum());
            jsonData.put("devicePushSwitch", YunxinPreferenceUtil.getPushNotifySwitch(context) ? "1" : "0");
            jsonData.put("devicePushType", YunXinConfig.getInstance().getPushTokenType());
            jsonData.put("devicePushToken", YunXinConfig.getInstance().getPushToken());
            String stringData = jsonData.toString();
            SuningLog.i(TAG, "gather push json data = " + stringData);

            // The processor also receives the push token, which the JSON body already carries as
            // devicePushToken.
            StartUpNewProcessor processor = new StartUpNewProcessor(context, YunXinConfig.getInstance().getPushToken());
            processor.post(stringData);
        } catch (Exception e) {
            SuningLog.i(TAG, "#uploadDeviceInfo: has exception = " + e);
        }
    }


    /**
     * Started on a new thread by MSG_DO_SENDING_MESSAGE: it first deletes orphaned unread
     * messages, then sets status 2 on each message still sending in the normal, point and group
     * stores, and notifies listeners for each one.
     */
    public class FailedMsgWhenEstablishedRunnable implements Runnable {
        /**
         * Updates the status in memory and in the database and cancels tracking in
         * SendMessageMonitor, then posts ACTION_OUT_MSG_STATUS_CHANGED with the entity attached.
         */
        private void doSendFailedMsg(MsgEntity msg) {
            if (msg == null) {
                return;
            }
            SuningLog.e(TAG, "_class#doSendFailedMsg:FAILED : " + msg);
            msg.setMsgStatus(2);
            DataBaseManager.updateMessageSendStatus(that, 2, msg.getMsgId());
            SendMessageMonitor.getInstance().cancelTrack(msg.getMsgId());

            SendMsgEvent event = new SendMsgEvent(
                    MsgAction.ACTION_OUT_MSG_STATUS_CHANGED,
                    msg.getMsgId());
            event.setMsgStatus(2);
            event.setEntity(msg);
            EventNotifier.getInstance().notifyEvent(event);
        }

        private void doSendFailedPointMsg(MsgEntity msg) {
            if (msg == null) {
                return;
            }
            SuningLog.e(TAG, "_class#doSendFailedMsg:FAILED : " + msg);
            msg.setMsgStatus(2);
            DataBaseManager.updatePointMessageSendStatus(that, 2, msg.getMsgId());
            SendMessageMonitor.getInstance().cancelTrack(msg.getMsgId());

            // Point messages also refresh their conversation's last-message row, but only when
            // this message is that conversation's last one; an empty last id skips the update.
            ConversationEntity conversation = DataBaseManager.queryPointConversationByContactId(that, msg.getContactNo());
            if (conversation != null && !TextUtils.isEmpty(conversation.getLastMsgId())) {
                if (conversation.getLastMsgId().equals(msg.getMsgId())) {
                    DataBaseManager.updatePointConversationLastMsg(that, msg);
                }
            }

            SendMsgEvent event = new SendMsgEvent(
                    MsgAction.ACTION_OUT_MSG_STATUS_CHANGED,
                    msg.getMsgId());
            event.setMsgStatus(2);
            event.setEntity(msg);
            EventNotifier.getInstance().notifyEvent(event);
        }

        private void clearInvalidUnreadMsgs() {//清理脏数据
            int unReadNum = DataBaseManager.getUnreadMessageCount(that);
            SuningLog.i(TAG, "_fun#clearInvalidUnreadMsgs: unread num = " + unReadNum);
            // Deletes unread messages that have no channel id or whose channel has no conversation
            // row. Lookups are cached per channel, null results included, so each channel is
            // queried once. Example: three unread in channel A with no conversation plus one with
            // no channel give one query and four deletions.
            if (unReadNum > 0) {
                Map<String, ConversationEntity> existConversationMaps = new HashMap<String, ConversationEntity>();
                List<MsgEntity> unreadMsgs = DataBaseManager.queryUnreadMsg(that);
                List<String> unreadMsgIds = new ArrayList<String>();
                if (unreadMsgs != null && !unreadMsgs.isEmpty()) {
                    for (MsgEntity ele : unreadMsgs) {
                        SuningLog.i(TAG, "_fun#clearInvalidUnreadMsgs: unread ele = " + ele);
                        if (ele == null) {
                            continue;
                        }
                        if (that != null) {
                            if (TextUtils.isEmpty(ele.getChannelId())) {
                                unreadMsgIds.add(ele.getMsgId());
                            } else {
                                if (!existConversationMaps.containsKey(ele.getChannelId())) {
                                    ConversationEntity conversationEntity = DataBaseManager.queryConversationEntityItem(that, ele.getChannelId());
                                    existConversationMaps.put(ele.getChannelId(), conversationEntity);
                                }
                                if (existConversationMaps.get(ele.getChannelId()) == null) {
                                    unreadMsgIds.add(ele.getMsgId());
                                }
                            }
                        }
                    }
                }
                // The badge is recomputed and pushed only when something was deleted.
                if (!unreadMsgIds.isEmpty()) {
                    DataBaseManager.deleteMessageById(that, unreadMsgIds);
                    NotifyUnreadMsgNumEntity entity = MessageUtils.getNotifyUnreadMsgEntity(that);
                    MessageUtils.notifyUpdateUnreadMsg(YXUserService.getInstance(), entity);
                }
            }
        }

        @Override
        public void run() {
            SuningLog.i(TAG, "_class#ResendMsgWhenEstablishedRunnable:start");
            // Cleanup runs before the sending scans, so messages deleted there are never marked or
            // notified.
            clearInvalidUnreadMsgs();
            List<MsgEntity> unSendMsgs = DataBaseManager.queryMessageAllSending(that);
            if (unSendMsgs != null && !unSendMsgs.isEmpty()) {
                for (MsgEntity element : unSendMsgs) {
                    doSendFailedMsg(element);
                }
            }
            List<MsgEntity> unSendPointMsgs = DataBaseManager.queryPointMessageAllSending(that);
            if (unSendPointMsgs != null && !unSendPointMsgs.isEmpty()) {
                for (MsgEntity element : unSendPointMsgs) {
                    doSendFailedPointMsg(element);
                }
            }
            // Group messages come from the protected hook, which yields none in this class.
            List<MsgEntity> unSendGroupMsgs = queryGroupMessageAllSending(that);
            if (unSendGroupMsgs != null && !unSendGroupMsgs.isEmpty()) {
                for (MsgEntity element : unSendGroupMsgs) {
                    doSendFailedGroupMsg(element);
                }
            }
            SuningLog.i(TAG, "_fun#ResendMsgWhenEstablishedRunnable:end");
        }
    }

    /**
     * 查询群聊会话列表
     */
    protected void queryGroupConversationList(Context context) {
        //todo 需要根据区分版本实现
    }

    /**
     * 获取群聊开关
     *
     * @param context
     */
    protected void getGroupSwitch(Context context) {
        //todo 需要根据区分版本实现
    }

}
