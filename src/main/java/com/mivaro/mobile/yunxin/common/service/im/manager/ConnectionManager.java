/*
 * Manages one socket connection to the chat server. A session is obtained first, either through a
 * network processor or from the cached session id, and the result arrives on mHandler, which saves
 * it and opens the socket to a host and port chosen by getConnectHostAddress.
 * doEstablishConnection then sends a biz "0006" packet carrying the session id and user id, and
 * setAuthSuccess marks whether that handshake succeeded. Session data is kept both in memory and
 * in the private "yunxin_info" preferences. The context comes from initialize or, when still null,
 * from the chat service, and tryReconnect restarts the chain from session auth unless the
 * connection is already connecting, connected or authing.
 */
package com.mivaro.mobile.yunxin.common.service.im.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.KeyValueEntity;
import com.mivaro.mobile.yunxin.common.bean.SessionInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetErrorResult;
import com.mivaro.mobile.yunxin.common.network.logical.CustomerIdentityProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.SessionAuthProcessor;
import com.mivaro.mobile.yunxin.common.network.socket.core.NettyConnection;
import com.mivaro.mobile.yunxin.common.service.YXBaseChatService;
import com.mivaro.mobile.yunxin.common.service.im.body.ConnectBody;
import com.mivaro.mobile.yunxin.common.service.im.event.ConnectAction;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.listener.MessageOutListener;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Status;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.RuntimeUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.depend.impl.YunXinSwitch;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.HashMap;
import java.util.UUID;

/**
 * Function:建立与服务器连接的管理器,单例类
 */
public class ConnectionManager extends IManager {

    private static final String TAG = "ConnectionManager";

    /**
     * Created eagerly; the status queries below treat a null field as not connected, and
     * getConnection recreates it when the field is null.
     */
    private NettyConnection connection = new NettyConnection();

    /**
     * Created lazily in getInstance under the class lock.
     */
    private static ConnectionManager instance;

    // 是否正在进行 session 验证
    private volatile boolean isSessionAuthing;

    // 用户是否被停用，标识是否不允许频繁进行 session 请求
    private boolean isUserDisable = false;

    /**
     * In-memory copy of the last saved session; getSessionId and doEstablishConnection prefer it
     * and fall back to preferences only when its values are empty.
     */
    private SessionInfoEntity currentSession;

    /**
     * Reset to false before each connect packet is sent and set through setAuthSuccess; that
     * packet's onFailed callback raises a failure event only while it is still false.
     */
    private boolean isAuthSuccess = false;
    /**
     * Address of the last successful connection, captured in setAuthSuccess; with port switching
     * on, getConnectHostAddress reuses its port before any rotation.
     */
    private KeyValueEntity<String, Integer> authSuccessAddress = null;

    /**
     * Counts consecutive port picks in getConnectHostAddress; at 3 or more the next pick swaps
     * between the primary and backup port and resets the count to 1.
     */
    private int connectPortRetryCount = 0;

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private ConnectionManager() {

    }

    /**
     * Synchronized so two callers cannot each create a replacement when the field is null.
     */
    public synchronized NettyConnection getConnection() {
        if (connection == null) {
            connection = new NettyConnection();
        }
        return connection;
    }

    /**
     * Synchronized on the class so concurrent first calls create a single instance.
     */
    public synchronized static ConnectionManager getInstance() {

        if (instance == null) {
            instance = new ConnectionManager();
        }

        return instance;
    }

    /**
     * Reports INITIALIZED when there is no connection object, otherwise the connection's own
     * status.
     */
    public Status getConnectionState() {
        return connection == null ? Status.INITIALIZED : connection.getStatus();
    }

    /**
     * IDLE counts as connected along with ESTABLISHED, so tryReconnect skips both.
     */
    public boolean isConnected() {
        return connection != null && (connection.getStatus() == Status.ESTABLISHED || connection.getStatus() == Status.IDLE);
    }

    public boolean isConnectting() {
        return connection != null && connection.getStatus() == Status.CONNECTING;
    }

    public boolean isUserDisable() {
        return isUserDisable;
    }

    /**
     * Setting false lets doSessionAuth run again after the handler has blocked it for a reported
     * user.
     */
    public void setUserDisable(boolean isUserDisable) {
        this.isUserDisable = isUserDisable;
    }
    /**
     * Does nothing without a connection; the success handler uses it with notify true to raise an
     * already active socket to ESTABLISHED.
     */
    public void setConnectionState(Status status, boolean isAutoConnectNotify) {
        if (connection != null) {
            connection.setStatus(status, isAutoConnectNotify);
        }
    }
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that first creates this singleton; the session processors post their results here, and
     * doSessionAuth also posts a cached session here.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {

            // Dispatches on the two message codes the session paths send; any other code is
            // ignored.
            switch (msg.what) {
                // 获取session成功
                case 458753:
                    // Both the processors and the cached-session path put a SessionInfoEntity in
                    // obj.
                    SessionInfoEntity sessionInfo = (SessionInfoEntity) msg.obj;
                    SuningLog
                            .i(TAG, "_class#Handler:get sessionId success , session info = "
                                    + sessionInfo);
                    // Stored before connecting so that doEstablishConnection can read the new
                    // session id and user id once the socket is up.
                    saveSessionInfo(sessionInfo);
                    // An inactive socket is closed and reopened toward the computed address; an
                    // active one only has its status raised to ESTABLISHED, with no reconnect.
                    if (!connection.isActive()) {
                        SuningLog.i(TAG, "_class#Handler: Connection is not active");
                        connection.close();
                        ensureContextExist();
                        doConnect(getConnectHostAddress());
                    } else {
                        SuningLog.i(TAG, "_class#Handler: Connection is active");
                        setConnectionState(Status.ESTABLISHED,true);
                    }
                    // reset the flag.
                    isUserDisable = false;
                    // Clearing these lets the next doSessionAuth or tryReconnect start a new
                    // request.
                    isSessionAuthing = false;
                    break;
                // 获取session失败
                case 458754:
                    // Cleared first so that every failure outcome, including the early returns
                    // below, allows another auth attempt; whether one actually runs still depends
                    // on isUserDisable.
                    isSessionAuthing = false;
                    // Default text, used when obj is not a CommonNetErrorResult.
                    String errorInfo = "sessiong auth failed";
                    // Error messages are checked in order; each matched case sends its own event
                    // and returns, which skips the generic failure event at the end.
                    if (msg.obj != null && msg.obj instanceof CommonNetErrorResult) {
                        CommonNetErrorResult errorResult = (CommonNetErrorResult) msg.obj;
                        SuningLog.w(TAG,
                                "_class#Handler:get sessionId failed,errorResult = " + errorResult);
                        errorInfo = errorResult.getNerErrorInfo();

                        // 用户被举报
                        if ("2".equals(errorResult.getErrorMsg())) {
                            // Blocks every later doSessionAuth until a successful session arrives
                            // or setUserDisable(false) is called.
                            isUserDisable = true;
                            SuningLog.w(TAG,
                                    "_class#Handler:get sessionId failed,the user is reported!");

                            EventNotifier.getInstance().notifyEvent(
                                    ConnectAction.ACTION_CONN_REPORTED, errorInfo);
                            return;
                        }
                        // 三方token失效
                        else if ("2004".equals(errorResult.getErrorMsg())) {
                            SuningLog.w(TAG,
                                    "_class#Handler:get sessionId failed,third token invalid");
                            isUserDisable = false;
                            EventNotifier.getInstance().notifyEvent(
                                    ConnectAction.ACTION_CONN_THIRD_TOKEN_INVALID, errorInfo);
                            return;
                        }
                        // 降级
                        else if ("5".equals(errorResult.getErrorMsg())) {
                            // Unlike the other branches, this one leaves isUserDisable unchanged.
                            SuningLog.w(TAG,
                                    "_class#Handler:get sessionId failed,the user is reported!");
                            EventNotifier.getInstance().notifyEvent(
                                    ConnectAction.ACTION_CONN_DOWNGRADE, errorInfo);
                            return;
                        }
                        // 未登录错误
                        else if (errorResult.getErrorType() == 3) {
                            SuningLog
                                    .w(TAG, "_class#Handler:get sessionId failed,no login");
                            isUserDisable = false;
                            EventNotifier.getInstance().notifyEvent(
                                    ConnectAction.ACTION_CONN_NO_LOGIN, errorInfo);
                            return;
                        }
                    }

                    // Reached for any other error, and also when obj is null or not an error
                    // result.
                    SuningLog
                            .w(TAG, "_class#Handler:get sessionId failed,error info = " + errorInfo);
                    // reset the flag.
                    isUserDisable = false;
                    EventNotifier.getInstance().notifyEvent(
                            ConnectAction.ACTION_CONN_FAILED, errorInfo);
                    break;
            }
        }
    };

    /**
     * 建立连接之前先进行 session 验证
     * @param isStartFlag
     */
    public synchronized void doSessionAuth(boolean isStartFlag, boolean isLogin) {
        // The context is filled in first because both processors and the preference read below
        // need it.
        ensureContextExist();
        // A request already in flight or a blocked user makes this call a no-op; only the handler
        // clears the authing flag.
        if (isSessionAuthing) {
            SuningLog.w(TAG,"_fun#doSessionAuth:isSessionAuthing = " + isSessionAuthing);
            return;
        }
        if (isUserDisable) {
            SuningLog.w(TAG, "_fun#doSessionAuth:isUserDisable = " + isUserDisable);
            return;
        }

        // When isSNYG is true the session comes only from SessionAuthProcessor, whose result is
        // posted to mHandler; isStartFlag is passed through and isLogin is not used.
        if (YunXinSwitch.isSNYG()) {
            SuningLog.i(TAG, "doSessionAuth");
            isSessionAuthing = true;
            new SessionAuthProcessor(context, mHandler).get(isStartFlag);
        } else {
            // Without user info nothing is requested and isSessionAuthing stays false, so a later
            // call can try again.
            HashMap<String, String> infoMap = YXUserService.getInstance().getUserInfo();
            if (infoMap == null)
                return;
            String userName = infoMap.get("nick_name");
            String userId = infoMap
                    .get("user_id");
            String sessionId = "";
            // sessionId stays empty when there is no context, which forces a network request
            // below.
            if (context != null) {
                SharedPreferences sharedPreferences = context.getSharedPreferences(
                        "yunxin_info", Context.MODE_PRIVATE);
                sessionId = null == sharedPreferences ? ""
                        : sharedPreferences.getString("session_id", "");
            }
            // A login or a missing cached id requests a new session using the user id, the
            // nickname, and the third token and secret key from YunXinConfig; otherwise the cached
            // id is reused with no request.
            if (isLogin || TextUtils.isEmpty(sessionId)) {
                isSessionAuthing = true;
                YunXinConfig config = YunXinConfig.getInstance();
                CustomerIdentityProcessor customerIdentityProcessor = new CustomerIdentityProcessor(context, mHandler);
                customerIdentityProcessor.post(userId, userName, config.getThirdToken(), config.getSecretKey());
            } else {
                // Posts the same success code the processors use, so the handler connects as if a
                // session had just been fetched; the message is delivered on the handler's looper
                // after this method returns, and isSessionAuthing is not set on this path.
                Message msg = new Message();
                msg.what = 458753;
                // The user id comes from the current user info rather than from preferences, so
                // saveSessionInfo stores it next to the cached session id.
                SessionInfoEntity sessionInfo = new SessionInfoEntity(sessionId, userId);
                msg.obj = sessionInfo;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Fills only a null context, and only when a chat service instance exists; otherwise the
     * context stays null and callers take their no-context paths.
     */
    private void ensureContextExist() {
        if (context == null) {
            if (YXBaseChatService.getInstance() != null)
                context = YXBaseChatService.getInstance().getThat();
        }
    }

    /**
     * Checks memory first, then the "session_id" preference, and returns an empty string when
     * neither has a value or there is no context.
     */
    public String getSessionId() {
        if (currentSession != null && !TextUtils.isEmpty(currentSession.getSessionId())) {
            return currentSession.getSessionId();
        }

        if (context == null || this.context == null)
            return "";

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "yunxin_info", Context.MODE_PRIVATE);
        String sessionId = null == sharedPreferences ? ""
                : sharedPreferences.getString("session_id", "");
        return sessionId;
    }

    /**
     * 保证连接
     */
    public synchronized void doConnect(final KeyValueEntity<String, Integer> connectAddress) {

        SuningLog.i(TAG, "_fun#doConnect: connection = " + connection);
        SuningLog.i(TAG, "_fun#doConnect: connectAddress = " + connectAddress);

        // Rejects a null address, an empty host, or a port that is null, zero or negative, and
        // logs a statistics failure before returning; for example, port 0 stops here.
        if (connectAddress == null
                || TextUtils.isEmpty(connectAddress.getKey())
                || connectAddress.getValue() == null
                || connectAddress.getValue() <= 0) {
            SuningLog.e(TAG, "doConnect: invaild:connectAddress = " + connectAddress);
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                    "\u4e91\u4fe1\u8fde\u63a5", "", LogStatisticsUtils.getLogCode("appsocketsend", "21004"),
                    "host or port is error");
            return;
        }
        ensureContextExist();

        // Without network no socket attempt is made and nothing is scheduled; a later tryReconnect
        // has to start again.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            SuningLog.e(TAG, "_fun#doConnect: network is not avaliable");
            return;
        }

        // Connects only when the socket is neither connected nor connecting; connect runs on a new
        // thread so the caller, which can be mHandler's looper thread, is not blocked.
        if (!connection.isConnected() && !connection.isConnecting()) {
            new Thread(new Runnable() {
                public void run() {
                    connection.connect(connectAddress);
                }
            }).start();
            return;
        }
        SuningLog.w(TAG, "_fun#doConnect:but is connecting or connected!");
    }

    /**
     * 建立连接
     */
    public synchronized void doEstablishConnection(final YXUserInfo userInfo) {
        SuningLog.i(TAG, "_fun#doEstablishConnection userInfo = " + userInfo);
        ensureContextExist();
        // 获取session
        String sessionId = "";
        String userId = "";
        // The memory session is tried first.
        if (currentSession != null) {
            sessionId = currentSession.getSessionId();
            userId = currentSession.getUserId();
            SuningLog.i(TAG, "_fun#doEstablishConnection: get session from memory sessionId = " + sessionId + ",userId = " + userId);
        }
        // Preferences are read when either value is still empty, and both values are then taken
        // from them, replacing the in-memory pair.
        if ((TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(userId)) && context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "yunxin_info", Context.MODE_PRIVATE);
            sessionId = null == sharedPreferences ? ""
                    : sharedPreferences.getString("session_id",
                    "");
            userId = null == sharedPreferences ? ""
                    : sharedPreferences.getString("user_id", "");
            SuningLog.i(TAG, "_fun#doEstablishConnection: get session from preferences sessionId = "
                    + sessionId + ",userId = " + userId);
        }
        // With no usable session no packet is sent; listeners get ACTION_CONN_FAILED with empty
        // info, and a statistics failure is logged.
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(userId)) {
            EventNotifier.getInstance().notifyEvent(ConnectAction.ACTION_CONN_FAILED,
                    "");
            SuningLog.i(TAG, "_fun#doEstablishConnection: invalid session id = " + sessionId + ",userId = " + userId);
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                    "\u4e91\u4fe1\u8fde\u63a5", "", LogStatisticsUtils.getLogCode("appsocketsend", "2100062"),
                    "\u53d1\u6d88\u606f\u5f02\u5e38 Empty SessionId = " + sessionId + ",UserId = " + userId);
            return;
        }

        // 获取包头
        Header header = new Header();
        header.setAppVer(RuntimeUtils.getAppVersion());
        // The same "0006" code appears in the timeout failure text below.
        header.setBiz("0006");
        // A fresh UUID per attempt gives each connect packet its own message id.
        header.setId(UUID.randomUUID().toString());
        header.setType("1");
        header.setFrom(userId);
        // The date comes from DataUtils.getStepMessageTime, the same clock GroupSendMessageMonitor
        // uses for its timeouts.
        header.setDate(DataUtils.getMessageHeaderDate(DataUtils.getStepMessageTime()));
        // Outside isSNYG the header also carries the user id, the session id, the app code and ver
        // "2.0"; with isSNYG only the body holds the session.
        if (!YunXinSwitch.isSNYG()) {
            header.setUserId(userId);
            header.setSessionId(sessionId);
            header.setAppCode(YunXinConfig.getInstance().getAppCode());
            header.setVer("2.0");
        }

        // 组装并发送建立连接的请求
        ConnectBody connectBody = new ConnectBody();
        connectBody.setUserID(userId);
        connectBody.setSessionID(sessionId);
        // The nickname falls back to partName when nickName is empty, and is empty when userInfo
        // is null.
        connectBody.setNickName(userInfo == null ? "" : TextUtils.isEmpty(userInfo.nickName) ? userInfo.partName : userInfo.nickName);

        Packet<ConnectBody> packet = new Packet<>();
        packet.setBody(connectBody);
        packet.setHead(header);

        // Final copies for the anonymous listener's failure message.
        final String tempSessionId = sessionId;
        final String tempUserId = userId;

        // Reset before sending so that a success from an earlier attempt cannot hide a failure of
        // this one; calling setAuthSuccess(true) before onFailed fires suppresses the failure
        // event.
        this.isAuthSuccess = false;
        ChatManager.getInstance().sendPacket(
                packet, new MessageOutListener() {
                    public void onSuccessSync(String msgId) {
                    }

                    // The statistics failure is logged on every onFailed, even when auth has
                    // already succeeded.
                    public void onFailed(String msgId, int errorCode) {
                        SuningLog.i(TAG, "_fun#doEstablishConnection:onFailed,repeat connect " +
                                " isAuthSuccess = " + isAuthSuccess);
                        if (!isAuthSuccess) {
                            EventNotifier.getInstance().notifyEvent(ConnectAction.ACTION_CONN_FAILED,
                                    "0006 timeout sessionId = " + tempSessionId + " userId = " + tempUserId);
                        }
                        LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                                "\u4e91\u4fe1\u8fde\u63a5", "", LogStatisticsUtils.getLogCode("appsocketsend", "2100061"),
                                "\u53d1\u6d88\u606f\u8d85\u65f6");
                    }

                    public void onProgress(String msgId) {
                    }
                });
    }

    /**
     * 重新发起连接
     */
    public synchronized void tryReconnect() {
        SuningLog.i(TAG, "_fun#tryReconnect");
        ensureContextExist();

        // Each guard returns quietly and nothing is scheduled, so a caller that wants a retry must
        // call again.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            SuningLog.w(TAG, "_fun#tryReconnect:network not avaliable");
            return;
        }

        // ESTABLISHED and IDLE both count as connected here, so only other states go on.
        if (getConnectionState() == Status.CONNECTING
                || getInstance().isConnected()) {
            SuningLog.w(TAG, "_fun#tryReconnect:connecting");
            return;
        }

        if (isSessionAuthing) {
            SuningLog.w(TAG, "_fun#tryReconnect:is session authing");
            return;
        }

        // isLogin false lets the non-isSNYG path reuse a cached session id instead of requesting a
        // new one; doSessionAuth repeats the authing and disabled checks under its lock.
        doSessionAuth(false,false);
    }

    /**
     * 保存 session 信息
     *
     * @param info session 会话信息
     */
    public void saveSessionInfo(SessionInfoEntity info) {
        // Assigned even when info is null, which clears the memory copy and leaves the preferences
        // untouched.
        currentSession = info;
        SuningLog.i(TAG, "_fun#saveSessionInfo:current session info = " + info);
        if (info != null && context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "yunxin_info", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                // commit writes synchronously, so the values are stored before the handler goes on
                // to connect.
                sharedPreferences.edit()
                        .putString("session_id", info.getSessionId())
                        .putString("user_id", info.getUserId())
                        .putString("refresh_token", info.getRefreshToken())
                        .commit();
            }
        }
    }

    /**
     * 清除 session 信息
     */
    public void clearSessionInfo() {
        // Dropping the memory copy makes getSessionId fall through to the preferences, which are
        // blanked below when there is a context.
        currentSession = null;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "yunxin_info", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                if (sharedPreferences != null) {
                    // Writes empty strings rather than removing keys; the readers in this class
                    // treat an empty id as absent through TextUtils.isEmpty.
                    sharedPreferences.edit()
                            .putString("session_id", "")
                            .putString("user_id", "")
                            .putString("refresh_token", "")
                            .commit();
                }
            }
        }
    }


    /**
     * Runs the base release first and then closes the socket; the connection object is kept, so
     * getConnection returns the same one afterwards.
     */
    public void release() {
        super.release();
        if (connection != null) {
            SuningLog.i(TAG, "_fun#release:close");
            connection.close();
        }
    }

    /**
     * 获取连接服务器的 host 和 port
     */
    private KeyValueEntity<String, Integer> getConnectHostAddress() {
        // Called only from the session-success branch of mHandler.
        KeyValueEntity<String, Integer> address;
        // With a context, the host comes from YunxinChatConfig and the port depends on the
        // port-switch setting; without one, a fixed host is chosen from the environment flag,
        // always on port 80.
        if ((null != context) && (null != context.getApplicationContext())) {
            String host = YunxinChatConfig.getInstance(context.getApplicationContext()).
                    getChatTimelyConnectHost();
            int port;
            // With switching on, a port saved from a successful auth takes priority; otherwise the
            // last successful connection's port is kept for up to three picks and then swapped.
            if (YxSwitchManager.getInstance().getNeedSwitchConnectPort(context)) {
                if (null != authSuccessAddress && null != authSuccessAddress.getKey() &&
                        null != authSuccessAddress.getValue() && authSuccessAddress.getValue() > 0) {
                    return new KeyValueEntity<>(host, authSuccessAddress.getValue());
                }

                KeyValueEntity<String, Integer> lastHostAddress = connection.getLastSuccessHostAddress();
                // With no earlier success the backup port is used and the pick is counted.
                if (lastHostAddress == null || lastHostAddress.getValue() == null) {
                    port = YunxinChatConfig.getInstance(context.getApplicationContext()).
                            getChatTimelyConnectPortBak();
                    connectPortRetryCount++;
                } else {
                    int prePort = lastHostAddress.getValue();
                    // Example with primary P, backup B and a last success on P: counts 0, 1 and 2
                    // each keep P and leave the count at 1, 2 and 3; the next pick sees 3,
                    // switches to B and resets the count to 1. A last success on any port other
                    // than B switches to B.
                    if (connectPortRetryCount >= 3) {
                        int backupPort = YunxinChatConfig.getInstance(context.getApplicationContext()).
                                getChatTimelyConnectPortBak();
                        if (prePort == backupPort) {
                            prePort = YunxinChatConfig.getInstance(context.getApplicationContext()).
                                    getChatTimelyConnectPort();
                        } else {
                            prePort = backupPort;
                        }
                        connectPortRetryCount = 1;
                    } else {
                        connectPortRetryCount++;
                    }
                    port = prePort;
                }
            } else {
                // With switching off the primary port is always used.
                port = YunxinChatConfig.getInstance(context.getApplicationContext()).
                        getChatTimelyConnectPort();
            }
            address = new KeyValueEntity<>(host, port);
        } else if ("prd".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
            // 生产环境
            address = new KeyValueEntity<>("im-prd.example", 80);
        } else if ("pre".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
            // 预生产环境
            address = new KeyValueEntity<>("im-pre.example", 80);
        } else if ("sit".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
            // 测试环境
            address = new KeyValueEntity<>("im-pre.example", 80);
        } else if ("prexg".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
            address = new KeyValueEntity<>("im-alt.example", 80);
        } else {
            // Unmatched environment values get the same host as "prd", and "sit" above shares the
            // "pre" host.
            address = new KeyValueEntity<>("im-prd.example", 80);
        }

        return address;
    }

    /**
     * Also captures the connection's last successful address so later port picks reuse its port; a
     * call with false still overwrites that address.
     */
    public void setAuthSuccess(boolean authSuccess) {
        isAuthSuccess = authSuccess;
        authSuccessAddress = (connection == null ? null : connection.getLastSuccessHostAddress());
    }
}
