/*
 * Static entry point for the statistics SDK that forwards app calls to one StatisticsService
 * instance. setAppKey is the only method that creates the singleton, and its constructor fills the
 * static service and Build fields. Until setAppKey has run, the forwarding methods return early as
 * no-ops, or with null, false or an empty string. The caller then configures the returned Build
 * and calls start, which pushes the collected settings into the service and the global context. A
 * few methods, such as setWebViewFaster, getPageHeaderKey and refreshAppExclusiveInfo, touch
 * static state directly and work before initialization.
 */
package com.mivaro.statistics;

import android.content.Context;

import com.mivaro.maa.GlobalContext;
import com.mivaro.maa.MAAGlobal;
import com.mivaro.statistics.agent.outenum.AppLaunchType;
import com.mivaro.statistics.agent.outenum.ModuleDataType;
import com.mivaro.statistics.beans.AppExclusiveInfo;
import com.mivaro.statistics.beans.CustomInfoEntry;
import com.mivaro.statistics.tools.StatisticsService;
import com.mivaro.statistics.tools.netcheck.NetCheckTaskManager;
import com.mivaro.statistics.tools.StatisticsUtils;
import com.mivaro.statistics.tools.Logger;

public class CloudytraceStatisticsProcessor {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private volatile static CloudytraceStatisticsProcessor statisticsProcessor;
    /**
     * Static and set only by the constructor; each forwarder checks it for null to tell that
     * setAppKey has not run yet.
     */
    private static StatisticsService mStatisticsService;
    /**
     * Shared builder handed out by setAppKey; repeated setAppKey calls return this same object,
     * not a fresh one.
     */
    private static Build mBuild;

    /**
     * Private, so getInstance is the only way in; it runs once and assigns both static fields.
     */
    private CloudytraceStatisticsProcessor() {
        mStatisticsService = StatisticsService.getInstance();
        mBuild = new Build();
    }

    /**
     * The unsynchronized first check keeps later calls lock-free. The second check inside the lock
     * stops two threads that both saw null from each building an instance.
     */
    private static CloudytraceStatisticsProcessor getInstance() {
        if (statisticsProcessor == null) {
            synchronized (CloudytraceStatisticsProcessor.class) {
                if (statisticsProcessor == null) {
                    statisticsProcessor = new CloudytraceStatisticsProcessor();
                }
            }
        }
        return statisticsProcessor;
    }

    public static Build setAppKey(String appKey) {
        // Called for its side effect of creating the singleton, which assigns mBuild before the
        // next line dereferences it.
        getInstance();
        return mBuild.setAppKey(appKey);
    }

    /**
     * 这个接口传入当前使用的网络
     *
     * @param cellPhoneType 使用的网络
     */
    public static void setCellPhoneType(String cellPhoneType) {
        // The forwarders below repeat this pattern: before setAppKey the call is silently dropped
        // rather than throwing.
        if (mStatisticsService == null) {
            return;
        }
        mStatisticsService.setCellPhoneType(cellPhoneType);
    }

    /**
     * @param prdorsit 服务器环境序号
     * @deprecated
     */
    @Deprecated
    public static void setUrlsitOrprd(int prdorsit) {
        if (mStatisticsService == null) {
            return;
        }
        // The raw int is passed straight through, while setServerEnv below sends an enum ordinal
        // through the same service method, so the int is expected to match ServerEnv's declaration
        // order.
        mStatisticsService.setServerEnv(prdorsit);
    }

    /**
     * @param serverEnv 切换进行数据上传的服务器环境
     */
    public static void setServerEnv(final ServerEnv serverEnv) {
        if (mStatisticsService == null) {
            return;
        }
        // Uses the enum's position, so reordering ServerEnv constants changes which environment
        // each value selects; a null serverEnv throws a NullPointerException here.
        mStatisticsService.setServerEnv(serverEnv.ordinal());
    }

    /**
     * 页面进入前台时调用
     */
    public static void onResume(Context paContext) {
        if (mStatisticsService == null) {
            return;
        }
        // Same as the two-argument overload with a null page name.
        mStatisticsService.onResume(paContext, null);
    }

    /**
     * 页面进入前台时调用，可指定页面名称
     */
    public static void onResume(Context paContext, String paNewName) {
        if (mStatisticsService == null) {
            return;
        }
        mStatisticsService.onResume(paContext, paNewName);
    }

    public static void onPause(Context paContext) {
        if (mStatisticsService == null) {
            return;
        }
        // The context argument is not forwarded to the service.
        mStatisticsService.onPause();
    }

    public static void setPageTraceName(Context paContext, String paPageName) {
        if (mStatisticsService == null) {
            return;
        }
        mStatisticsService.setPageTraceName(paContext, paPageName);
    }

    /**
     * 接口用来发送性能数据，判断网络质量&流量
     *
     * @param appVersion     版本号
     * @param sinalStrength  网络强度
     * @param timestamp      时间戳
     * @param requestLength  请求长度
     * @param responseLength 返回长度
     */
    public static void setPerfData(String appVersion, String sinalStrength, String timestamp
            , String requestLength, String responseLength) {
        if (mStatisticsService == null) {
            return;
        }
        mStatisticsService.setPerfData(appVersion, sinalStrength, timestamp, requestLength, responseLength);
    }

    /**
     * 此方法用来处理SDK根据流程中的界面展现和点击事件无法满足的需要自定义类型时使用
     *
     * @param eventType      自定义事件名称
     * @param eventCode      自定义事件编码
     * @param paURLString    自定义数据
     * @param isImmediatelyL 未使用，不立即上报
     */
    public static void setCustomData(String eventType, String eventCode, Object paURLString, boolean isImmediatelyL) {
        if (mStatisticsService == null) {
            return;
        }
        // Sends an empty trace id and forces immediate reporting off, matching the flag documented
        // as unused.
        mStatisticsService.setCustomData(eventType, "", eventCode, paURLString, false);
    }

    public static void setCustomData(String eventType, String eventCode, Object paURLString) {
        if (mStatisticsService == null) {
            return;
        }
        mStatisticsService.setCustomData(eventType, "", eventCode, paURLString, false);
    }

    public static void setCustomData(String eventType, String eventCode
            , Object paURLString, boolean cacheFrist, boolean isImmediatelyL) {
        if (mStatisticsService == null) {
            return;
        }
        // cacheFrist is accepted but not forwarded; only isImmediatelyL reaches the service.
        mStatisticsService.setCustomData(eventType, "", eventCode, paURLString, isImmediatelyL);
    }

    /**
     * 此方法用来处理SDK根据流程中的界面展现和点击事件无法满足的需要自定义类型时使用
     *
     * @param eventType      自定义事件名称
     * @param traceId        埋点ID
     * @param eventCode      自定义事件编码
     * @param paURLString    自定义数据
     * @param isImmediatelyL 是否需要立即上报
     */
    public static void setCustomData(String eventType, String traceId, String eventCode
            , Object paURLString, boolean cacheFrist, boolean isImmediatelyL) {
        if (mStatisticsService == null) {
            return;
        }
        // Forwards the caller's trace id and immediate-report flag unchanged; cacheFrist is
        // dropped.
        mStatisticsService.setCustomData(eventType, traceId, eventCode, paURLString, isImmediatelyL);
    }

    public static void setCustomData(String eventType, String traceId, String eventCode
            , Object paURLString, boolean isImmediatelyL) {
        if (mStatisticsService == null) {
            return;
        }
        mStatisticsService.setCustomData(eventType, traceId, eventCode, paURLString, false);
    }

    public static void setCustomData(String eventType, String traceId, String eventCode, Object paURLString) {
        if (mStatisticsService == null) {
            return;
        }
        // Convenience form that always asks for non-immediate reporting.
        mStatisticsService.setCustomData(eventType, traceId, eventCode, paURLString, false);
    }

    /**
     * 此方法用于收集SDK过程中未定义的异常信息
     *
     * @param module     所处模块
     * @param page       页面
     * @param business   业务名称
     * @param api        接口名称，需要连接的url
     * @param parameters 接口参数，完整的接口参数
     * @param retCode    数据接口返回代码，接口返回的code
     * @param retMsg     数据接口返回代码详情，接口返回的message
     * @param traceId    埋点
     * @param flag       异常类型
     */
    public static void setBusiExceptionData(String module, String page, String business, String api, String parameters
            , String retCode, String retMsg, String traceId, String flag) {
        if (mStatisticsService == null) {
            return;
        }
        // Exceptions from the service are logged and swallowed, so a failure while recording a
        // business error does not propagate into the calling code.
        try {
            mStatisticsService.setBusiExceptionData(module, page, business, api, parameters, retCode, retMsg, traceId, flag);
        } catch (Exception e) {
            Logger.error("Set business error that happen exception: " + e.toString());
        }
    }


    /**
     * 设置用户id
     *
     * @param id 用户id
     */
    public static void setUserId(String id) {
        if (mStatisticsService == null) {
            return;
        }
        mStatisticsService.setUserId(id);
    }


    /**
     * 设置用户id和会员等级
     *
     * @param userCode  用户id
     * @param memberLev 用户等级
     * @param buyerType 当前用户类型
     */
    public static void setUserId(String userCode, String memberLev, String buyerType) {
        if (mStatisticsService == null) {
            return;
        }
        mStatisticsService.setUserId(userCode, memberLev, buyerType);
    }

    /**
     * 无资源抽样率
     *
     * @param sampling 百分比
     * @deprecated 0<=sampling<=100
     */
    @Deprecated
    public static void setNoResUrlSamplingRate(int sampling) {
        if (mStatisticsService == null) {
            return;
        }
        // Sampling rates live in the service's sampling config; the documented 0 to 100 range is
        // not checked here.
        mStatisticsService.getSamplingConfig().setNoResSamplingRate(sampling);

    }

    /**
     * 有资源抽样率
     *
     * @param sampling 百分比
     * @deprecated 0<=sampling<=100
     */
    @Deprecated
    public static void setResUrlSamplingRate(int sampling) {
        if (mStatisticsService == null) {
            return;
        }
        mStatisticsService.getSamplingConfig().setResSamplingRate(sampling);
    }

    public static void setWebViewFaster(boolean webViewFaster) {
        // Writes the global flag directly, so this works even before setAppKey.
        MAAGlobal.isWebViewFaster = webViewFaster;
    }

    public static void setAppLaunchTimeData(final AppLaunchType launchType,
                                            final String nav,
                                            long time) {
        if (mStatisticsService == null) {
            return;
        }

        // Negative durations are clamped, so a time of -5 becomes 0 and the service never receives
        // a negative value.
        if (time < 0) {
            time = 0;
        }

        AppLaunchType appLaunchType = launchType;
        // A null launch type defaults to AppLaunchType.icon.
        if (appLaunchType == null) {
            appLaunchType = AppLaunchType.icon;
        }
        mStatisticsService.setAppLaunchTimeData(appLaunchType, nav, time);
    }

    public static String moduleStart(String moduleName, String clickTraceId) {
        if (mStatisticsService == null) {
            // Returns null when setAppKey has not run, so callers must handle a null key.
            return null;
        }
        return mStatisticsService.startModule(moduleName, clickTraceId);
    }

    public static void setModuleInitTimeData(ModuleDataType moduleDataType, String returnKey) {
        if (mStatisticsService == null) {
            return;
        }
        mStatisticsService.setModuleInitTimeData(moduleDataType, returnKey);
    }

    public static void setModuleTime(String returnKey, long onRequest, long onResponse,
                                     long onParseJsonStart, long onParseJsonEnd,
                                     long onGenerateModelStart, long onGenerateModelEnd) {
        if (mStatisticsService == null) {
            return;
        }
        mStatisticsService.setModuleTime(returnKey, onRequest, onResponse, onParseJsonStart, onParseJsonEnd, onGenerateModelStart, onGenerateModelEnd);
    }

    /**
     * 上传日志文件，结果通过回调返回
     */
    public static void uploadLogFile(String path, Object flag,
                                     boolean isLogFileSampling,
                                     boolean isSendImmediately,
                                     boolean isDeleteLogSourceFile,
                                     CloudytraceLogFileUploadListener cloudytraceLogFileUploadListener) {
        if (mStatisticsService == null) {
            return;
        }

        // The two trailing booleans are fixed at true and false for both public overloads.
        mStatisticsService.uploadLogFile(path, flag, isLogFileSampling, isSendImmediately, isDeleteLogSourceFile, true, false, cloudytraceLogFileUploadListener);
    }

    /**
     * 上传日志文件
     */
    public static boolean uploadLogFile(String path, Object flag,
                                        boolean isLogFileSampling,
                                        boolean isSendImmediately,
                                        boolean isDeleteLogSourceFile) {
        if (mStatisticsService == null) {
            return false;
        }

        // Same call with no listener; the boolean comes straight from the service, and false also
        // means not initialized.
        return mStatisticsService.uploadLogFile(path, flag, isLogFileSampling, isSendImmediately, isDeleteLogSourceFile, true, false, null);
    }

    public static void setLogFileCacheSize(final long logFileCacheSize) {
        if (mStatisticsService == null) {
            return;
        }
        mStatisticsService.setLogFileCacheSize(logFileCacheSize);
    }

    public static boolean postNetcheck(String ip, int port, String url, boolean ignoreInterval) {
        if (mStatisticsService == null) {
            return false;
        }
        // The entry carries the target and the interval flag. StatisticsUtils decides whether a
        // check is needed, and the service serves only as the initialization guard.
        CustomInfoEntry entry = new CustomInfoEntry(ip, port, url);
        entry.setIgnoreInterval(ignoreInterval);
        return StatisticsUtils.needCheckNetwork(entry);
    }

    public static String getCustomSampling() {
        if (mStatisticsService == null) {
            return null;
        }
        // Null means not initialized; otherwise the method returns whatever the sampling config
        // holds.
        return mStatisticsService.getSamplingConfig().getCustomSampling();
    }

    public static void setCustomLocation(String country, String province, String city, String district, String longitude, String latitude) {
        if (mStatisticsService == null) {
            return;
        }
        mStatisticsService.setCustomLocation(country, district, province, city, longitude, latitude);
    }

    public static boolean isLogFileSampling(final boolean isSendImmediately) {
        if (mStatisticsService == null) {
            return false;
        }

        // Immediate sends and cached log files each get their own sampling decision from the
        // service.
        if (isSendImmediately) {
            return mStatisticsService.isSendImmediatelySampling();
        } else {
            return mStatisticsService.isLogFileSampling();
        }
    }


    public static String getPageHeaderKey() {
        // Constant key, available without initialization.
        return "sn_page_source";
    }

    public static void refreshAppExclusiveInfo(String str1,
                                               String str2, String str3, String str4, String str5, String str6,
                                               String str7, String str8, String str9, String str10) {

        // Passes the ten values in the same order to a static holder, independent of the service.
        AppExclusiveInfo.setInfo(str1,
                str2, str3, str4, str5, str6,
                str7, str8, str9, str10);
    }

    /**
     * 获取云迹返回的DeviceToken
     */
    public static String getDeviceToken() {
        if (mStatisticsService == null) {
            // Unlike the other getters, this returns an empty string rather than null before
            // initialization.
            return "";
        }
        return mStatisticsService.getDeviceToken();
    }

    /**
     * Builder that only records settings; nothing reaches the service until start is called, and
     * each setter returns this for chaining.
     */
    public static class Build {

        private boolean isDebug;//false  控制sdk是否调试模式
        private CloudytraceListener listener; //在埋点上传后的回调
        private String appKey;//设置appkey
        private String channel;//渠道号
        private String proxyParameter;
        private InitResultListener initResultListener;
        private boolean isUpdateRatio = true;//是否启动配置
        private boolean isEnableLocation = true;//是否启动定位
        /**
         * Stored as an ordinal and later handed to setServerEnv(int), so it follows ServerEnv's
         * declaration order.
         */
        private int serverEnv = ServerEnv.PRD.ordinal();//默认生产环境
        /**
         * These flags, along with encrypt and maaKey, are forwarded by start with their current
         * values, using the defaults shown here.
         */
        private boolean isDnsFastest = false;
        private boolean isHttpFastest = false;
        private boolean isHttpsFastest = false;
        private int encrypt = 0;
        private String maaKey;
        private boolean isCatchCrash = true;//是否开启异常监控，目前默认开启
        private boolean isCatchNativeCrash = true;//是否开启native异常监控，目前默认开启
        /**
         * Unlike the other two crash switches, this one defaults to off.
         */
        private boolean isCatchFatalException = false;

        public Build setAppKey(String key) {
            this.appKey = key;
            return this;
        }

        public Build setIsUpdateRatio(boolean isUpdateRatio) {
            this.isUpdateRatio = isUpdateRatio;
            return this;
        }

        public Build setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Build setStatisticsListener(CloudytraceListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 是否启用定位
         */
        public Build enableLocation(boolean isEnableLocation) {
            this.isEnableLocation = isEnableLocation;
            return this;
        }

        /**
         * 是否启用调试模式
         */
        public Build enableDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        /**
         * @param serverEnv 服务器地址类型 , 默认生产环境
         *                  PRD生产地址、URLSIT测试地址、PRESIT仿真地址、TEST开发环境
         * @deprecated
         */
        @Deprecated
        public Build setUrlsitOrprd(int serverEnv) {
            // Stores the int as is, bypassing the enum, so it must match a ServerEnv ordinal.
            this.serverEnv = serverEnv;
            return this;
        }

        public Build enableCrash(boolean paIsCatchCrash) {
            this.isCatchCrash = paIsCatchCrash;
            return this;
        }

        public Build enableNativeCrash(boolean paIsCatchNativeCrash) {
            this.isCatchNativeCrash = paIsCatchNativeCrash;
            return this;
        }

        /**
         * 启动
         */
        public void start(Context context) {
            // Requires mStatisticsService to be set, which holds when this Build came from
            // setAppKey; a Build created any other way would reach a null service.
            StatisticsService.setDebug(isDebug);
            mStatisticsService.enableCrash(isCatchCrash);
            mStatisticsService.enableNativeCrash(isCatchNativeCrash);
            mStatisticsService.enableFatalException(isCatchFatalException);

            // These setters run before the null appKey check below, so a start that throws has
            // already applied them to the service.
            mStatisticsService.setAppKey(appKey);
            mStatisticsService.enableLocation(isEnableLocation, context.getApplicationContext());
            mStatisticsService.setIsUpdateRatio(isUpdateRatio);
            mStatisticsService.setStatisticsListener(listener);
            // Only a null key is rejected, and the exception propagates to the caller of start.
            if (null == appKey) {
                throw new RuntimeException("appkey can not be empty!!");
            }

            // Channel and proxy parameter are pushed only when set, so null is never passed on.
            if (channel != null) {
                mStatisticsService.setChannel(channel);
            }

            mStatisticsService.setServerEnv(serverEnv);

            if (proxyParameter != null) {
                MAAGlobal.setProxyParameter(proxyParameter);
            }

            MAAGlobal.setProxyOrEncrypt(encrypt);

            // Receives the context as given, while location and net-check setup use its
            // application context.
            GlobalContext.setContext(context, isDebug, isDnsFastest, isHttpFastest, isHttpsFastest, maaKey);

            NetCheckTaskManager.getInstance().setContext(context.getApplicationContext());
        }

    }
}
