/*
 * Sends error statistics for the chat module to YunXinDepend, and holds the code, module and page
 * strings used to label them. One shared instance, created by the first getInstance call, reads
 * the collection switch from YunXinSwitch once. While that switch is off, both doLogStatisticsFail
 * overloads return without reporting. When it is on, each report appends the user's customer
 * number to the detail text, taken from YunxinChatConfig or, failing that, from YXUserService
 * while the chat service runs. A report with no number found is dropped. getLogCode builds code
 * strings, and getCustNum offers the same user lookup on its own.
 */
package com.mivaro.mobile.yunxin.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.service.YXBaseChatService;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.depend.impl.YunXinSwitch;

/**
 * 日志统计类
 */
public class LogStatisticsUtils {

    private static final String TAG = "LogStatisticsUtils";

    /**
     * Reads the switch only when a Context is given; with a null Context, logSwitch keeps its
     * false default.
     */
    private LogStatisticsUtils(Context context) {
        if (context != null) {
            logSwitch = YunXinSwitch.getConfigCollectYunXinErrorSwitch(context);
        }
    }

    /**
     * Field initializers run before the constructor body, so the switch value read in the
     * constructor replaces this default even though the field is declared below the constructor.
     */
    private boolean logSwitch = false;
    /**
     * Once set, this is never replaced; later getInstance calls ignore their Context, so the
     * switch is never read again.
     */
    private static LogStatisticsUtils instance = null;

    /**
     * Synchronized so that two threads calling at the same time cannot each create an instance. If
     * the first caller passes a null Context, the shared instance keeps reporting off.
     */
    public synchronized static LogStatisticsUtils getInstance(Context context) {
        if (instance == null) {
            instance = new LogStatisticsUtils(context);
        }

        return instance;
    }

    /**
     * 错误日志统计
     */
    public void doLogStatisticsFail(Context context, String module, String url, String errorCode, String logDetail, Class logClass) {
        // The Context is needed for both the user lookup and the report, so nothing happens
        // without one.
        if (context == null) {
            return;
        }
        try {
            SuningLog.i(TAG, "doLogStatisticsFail logSwitch = " + logSwitch);
            // With the switch off, the call ends after one log line and no user lookup.
            if (!logSwitch) {
                return;
            }

            // A null detail becomes empty text, so the detail sent is just "_" followed by the
            // customer number.
            StringBuffer detailInfo = new StringBuffer("");
            if (logDetail != null) {
                detailInfo.append(logDetail);
            }

            // Stays empty when no user info is stored, which triggers the fallback below.
            String custNum = "";
            YXUserInfo userInfo = YunxinChatConfig.getInstance(context).getUserInfo();
            if (userInfo != null) {
                custNum = userInfo.custNum;
            }

            // The user service is only asked for a number while the chat service instance exists.
            if (TextUtils.isEmpty(custNum)) {
                SuningLog.i(TAG, "doLogStatisticsFail local user id is null");
                if (YXBaseChatService.getInstance() != null) {
                    YXUserService userService = YXUserService.getInstance();
                    custNum = userService.getUserId();
                }
            }

            // Reports without a customer number are dropped. For example, detail "timeout" with
            // custNum "123" is sent as "timeout_123".
            if (!TextUtils.isEmpty(custNum)) {
                detailInfo.append("_").append(custNum);
                // This line is logged before logClass is checked, so a null class appears here as
                // "null".
                SuningLog.i(TAG, "doLogStatisticsFail url = " + url + ",module = " + module + ",errorCode = " + errorCode + ",detailInfo = " + detailInfo + ",logClass = " + logClass);

                // This default name is used when no class is given or its name is empty; otherwise
                // the fully qualified name of logClass is sent.
                String activityName = "com.mivaro.mobile.yunxin.service.ChatService";
                if (logClass != null && !TextUtils.isEmpty(logClass.getName())) {
                    activityName = logClass.getName();
                }
                SuningLog.i(TAG, "doLogStatisticsFail activityName = " + activityName);
                // This overload also passes the activity name to YunXinDepend.
                YunXinDepend.getInstance().statisticsErrorLog(context, module, activityName, url, errorCode, detailInfo.toString());
            }
        } catch (Exception e) {
            // Any exception from the lookups or the report is caught and only logged, so callers
            // never see a failure from error reporting.
            SuningLog.e(TAG, "doLogStatisticsFail occurred exception");
        }
    }

    /**
     * Same switch check, user lookup and filtering as the overload above, but it calls the
     * YunXinDepend method that takes no activity name.
     */
    public void doLogStatisticsFail(Context context, String module, String url, String errorCode, String logDetail) {
        if (context == null) {
            return;
        }
        try {
            SuningLog.i(TAG, "doLogStatisticsFail logSwitch = " + logSwitch);
            if (!logSwitch) {
                return;
            }

            StringBuffer detailInfo = new StringBuffer("");
            if (logDetail != null) {
                detailInfo.append(logDetail);
            }

            String custNum = "";
            YXUserInfo userInfo = YunxinChatConfig.getInstance(context).getUserInfo();
            if (userInfo != null) {
                custNum = userInfo.custNum;
            }

            if (TextUtils.isEmpty(custNum)) {
                SuningLog.i(TAG, "doLogStatisticsFail local user id is null");
                if (YXBaseChatService.getInstance() != null) {
                    YXUserService userService = YXUserService.getInstance();
                    custNum = userService.getUserId();
                }
            }

            // As above, no customer number means no report is sent.
            if (!TextUtils.isEmpty(custNum)) {
                detailInfo.append("_").append(custNum);
                SuningLog.i(TAG, "doLogStatisticsFail url = " + url + ",module = " + module + ",errorCode = " + errorCode + ",detailInfo = " + detailInfo);

                YunXinDepend.getInstance().statisticsErrorLog(context, module, url, errorCode, detailInfo.toString());
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "doLogStatisticsFail occurred exception");
        }
    }

    /**
     * Joins the parts with an underscore; for example, ("net", 404) gives "YX-net_404".
     */
    public static String getLogCode(String errorType, int statusCode) {
        return new StringBuffer("YX-").append(errorType).append("_").append(statusCode).toString();
    }

    /**
     * Joins with a hyphen instead, so ("net", "404") gives "YX-net-404", and the two overloads
     * give different codes for the same number.
     */
    public static String getLogCode(String errorType, String statusCode) {
        return new StringBuffer("YX-").append(errorType).append("-").append(statusCode).toString();
    }

    /**
     * Same two-step lookup as the report methods, but with no switch check. It returns the empty
     * string, or null when the stored custNum or the service's id is null, if no number is found.
     */
    public static String getCustNum(Context context) {
        String custNum = "";
        YXUserInfo userInfo = YunxinChatConfig.getInstance(context).getUserInfo();
        if (userInfo != null) {
            custNum = userInfo.custNum;
        }

        if (TextUtils.isEmpty(custNum)) {
            SuningLog.i(TAG, "doLogStatisticsFail local user id is null");
            if (YXBaseChatService.getInstance() != null) {
                YXUserService userService = YXUserService.getInstance();
                if (userService != null) {
                    custNum = userService.getUserId();
                }
            }
        }

        return custNum;
    }

    /**
     * Fixed error code strings; unlike getLogCode results, they carry no "YX-" prefix.
     */
    public static class DataErrorCode {
        //视频录制
        public static final String TAKE_VIDEO_EXCEPTION = "2100018";

        public static final String TAKE_NOTIFICATION_EXCEPTION = "2100019";

        public static final String PULL_PUSH_EXCEPTION = "2100020";

        public static final String DB_EXCEPTION = "2100017";

        //检查会话异常
        public static final String CHECK_CHAT_EXCEPTION = "2100061";

        public static final String MSG_OVERTIME = "2100010";

        //拦截的错误码
        public static final String NO_CUSTOMER_SERVICE = "2200";
        public static final String BLACK_USER = "2200";
        public static final String LINE_TOP_100 = "2202";
        public static final String LINE_TOP = "2201";
        public static final String NO_SESSION = "2101";

        //无效地址
        public static final String INVALID_ADDRESS = "21004";

        //网络连接错误
        public static final String ERROR_CONNECT = "21005";

        //异常
        public static final String EXCEPTION_CODE = "2101";

        //无数据
        public static final String NO_DATA_CODE = "2102";

        //其它
        public static final String OTHER_CODE = "2103";


    }

    /**
     * Module identifier strings; as compile-time constants they are copied into each class that
     * uses them, so a changed value needs those classes rebuilt.
     */
    public static class ModuleName {
        public static final String MODULE_PUSH = "appmcpushs";
        public static final String MODULE_CUSTOMER = "appcsinfo";
        public static final String MODULE_LABEL = "apptag";
        public static final String MODULE_CHANNEL_EMPTY = "appchannelname";
        public static final String MODULE_CHANNEL = "appchannel";
        public static final String MODULE_CHANNEL_LIST = "appchannellist";
        public static final String MODULE_LINE_TOP_100 = "apptop100";
        public static final String MODULE_LINE_TOP = "apptop";
        public static final String MODULE_ROBOT = "approbotw";
        public static final String MODULE_LINE = "appline";
        public static final String MODULE_SUPER = "appsupernav";
        public static final String MODULE_BEFORE_NAV = "appbefournav";
        public static final String MODULE_DEGRADE = "app_degrade";
        //检查会话
        public static final String MODULE_CHECK_CHAT = "apphttprequest";
        //消息核心方法
        public static final String MODULE_SOCKET = "appsocket";

        public static final String MODULE_SOCKET_SEND = "appsocketsend";
        //Token
        public static final String MODULE_TOKEN = "apptoken";
        //楼层点击
        public static final String MODULE_FLOOR = "appmcclass";
        public static final String MODULE_OFF_LINE = "appoffline";

        public static final String MODULE_EVALUATE = "appeva";

        public static final String MODULE_USER = "appyxuser";

        //消息提示弹框
        public static final String MODULE_NOTIFICATION = "appyxnotification";
        //本地数据库
        public static final String MODULE_LOCAL_DB = "appyxlocaldb";
        //视频页面
        public static final String MODULE_VIDEO = "appyxvideo";
        //视频图片上传
        public static final String MODULE_UPLOAD_THUMBNAIL_IMAGE = "appuploadthumbnailimage";
        //视频上传
        public static final String MODULE_UPLOAD_VIDEO = "appuploadfile";

        //登录
        public static final String MODULE_LOGIN = "appyxlogin";

        //订单图片
        public static final String MODULE_ORDER_IMAGE = "appyxorderpic";
        //订单价格
        public static final String MODULE_ORDER_PRICE = "appyxorderprice";

        //订单标题
        public static final String MODULE_ORDER_TITLE = "appyxordertitle";
        //影子消息
        public static final String MODULE_ORDER_SHADOW_PIC = "appyxordershadowpic";
        public static final String MODULE_COMMODITY_PROJECTION_IMAGE = "appyxordershadowpic";
        //影子消息
        public static final String MODULE_ORDER_SHADOW_PRICE = "appyxordershadowprice";
        public static final String MODULE_COMMODITY_PROJECTION_PRICE = "appyxproductshadowprice";
        public static final String MODULE_COMMODITY_PROJECTION_TITLE = "appyxproductshadowtitle";

        //订单列表
        public static final String MODULE_ORDER_LIST = "apporderlist";
        //上传图片
        public static final String MODULE_UPLOAD_IMAGE = "appuploadimage";

        public static final String MODULE_GENERAL_PUSH = "apppushall";

        //群聊新消息提示
        public static final String MODULE_GROUP_NEW_MESSAGES = "app_group_new_message";

        //群聊断线重连
        public static final String MODULE_GROUP_CONVERSATION = "appgroupconversation";

        //获取该群成员信息
        public static final String MODULE_GROUP_QUERY_INFO = "appgroupqueryinfo";

        //获取该群所有成员
        public static final String MODULE_GROUP_QUERY_ALL_MEMBER = "appgroupqueryallmember";

        //退出该群
        public static final String MODULE_GROUP_QUIT = "appgroupquit";

        //群公告
        public static final String MODULE_GROUP_MODIFY_WELCOME = "appgroupmodifywelcome";

        //群昵称
        public static final String MODULE_GROUP_MODIFY_NICKNAME = "appgroupmodifynickname";

        //免打扰
        public static final String MODULE_GROUP_DISTURB = "appgroupdisturb";

        //禁言
        public static final String MODULE_GROUP_FORBIDDEN_TALK = "appgroupforbiddentalk";

        //禁言
        public static final String MODULE_GROUP_FROBIDDEN_MEMBER = "appgroupforbiddenmember";

        //退出
        public static final String MODULE_GROUP_QUIT_BY_ADMIN = "appgroupquitbyadmin";

    }

    /**
     * Readable page names in Chinese, kept apart from the fully qualified class names held in
     * SetPageName below.
     */
    public static class PageName {
        public static final String PAGE_LOGIN = "云信登录";
        public static final String PAGE_CONNECT = "云信连接";
        public static final String PAGE_CHANNEL = "云信通道选择";
        public static final String PAGE_CHAT = "云信会话页面";
        public static final String PAGE_MESSAGE = "云信消息中心";
        public static final String PAGE_NOTIFICATION = "云信通知栏";
        public static final String PAGE_CHAT_GROUP_MANAGER = "云信群聊群管理页面";
        public static final String PAGE_CHAT_GROUP_MEMBER = "云信群聊群成员页面";
    }

    /* 设置通知的当前页面名称 */
    public static class SetPageName{
        //云信会话页面
        public static final String PAGE_CHAT = "com.mivaro.mobile.yunxin.activity.fragment.ChatFragment";

        //云信消息中心
        public static final String PAGE_MESSAGE = "com.mivaro.mobile.yunxin.activity.fragment.SessiongsFragment";
        //设置
        public static final String PAGE_MESSAGE_SET = "com.mivaro.mobile.yunxin.activity.SubscribeInfoActivity";
        //订阅
        public static final String PAGE_SUBSCRIPTION = "com.mivaro.mobile.yunxin.activity.SubscribeInfoActivity";
        //群聊
        public static final String PAGE_GROUP_CHAT = "com.mivaro.mobile.yunxin.groupchat.groupchatview.chatview.GroupChatFragment";
    }

}
