package com.mivaro.mobile.yunxin.common.service.im.manager;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.service.im.listener.MessageOutListener;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 消息发送超时监听
 */
public class SendMessageMonitor {

    private static final String TAG = "SendMessageMonitor";

    /**
     * One check pass every 10 s (10 * 1000 ms). A message can fail up to one interval after its
     * own timeout.
     */
    private static final int DEFAULT_TRACK_STEP_TIME = 10 * 1000;

    private volatile boolean isTracking = false;

    /**
     * A single shared thread, so check passes never overlap.
     */
    private static ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

    private static final SendMessageMonitor INSTANCE = new SendMessageMonitor();

    private Map<String, MessageOutListener> trackers = new ConcurrentHashMap<>();
    private boolean hasReport = false;
    private String bizType = "";
    private Context mContext;

    private SendMessageMonitor() {
        // Nothing to do.
    }

    public static SendMessageMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores an empty id or a null listener. Tracking an id again replaces its listener. bizType,
     * hasReport and the context are shared by all messages, so the latest call sets them.
     */
    public synchronized void track(String msgId, MessageOutListener packetlistener,
                                   String sendMsgBizType, Context context) {
        SuningLog.d(TAG, "_fun#track:msgId = " + msgId);
        if (TextUtils.isEmpty(msgId) || packetlistener == null)
            return;
        bizType = sendMsgBizType;
        hasReport = false;
        mContext = context;
        cancelTrack(msgId);
        trackers.put(msgId, packetlistener);
        startTracking();
    }

    public synchronized MessageOutListener cancelTrack(String msgId) {
        if (TextUtils.isEmpty(msgId))
            return null;
        if (trackers.containsKey(msgId)) {
            MessageOutListener packetlistener = trackers.remove(msgId);
            return packetlistener;
        }
        return null;
    }

    private synchronized boolean canStopTrack() {
        if (trackers.size() == 0)
            return true;
        return false;
    }

    /**
     * Reschedules itself after each pass while anything is tracked. isTracking keeps at most one
     * pass pending.
     */
    private synchronized void startTracking() {
        if (canStopTrack()) {
            SuningLog.d(TAG, "_fun#startTracking:no track msg,stop tracking");
            return;
        }
        if (!isTracking) {
            SuningLog.d(TAG, "_fun#startTracking:start tracking");
            isTracking = true;
            executor.schedule(new Runnable() {
                public void run() {
                    SuningLog.d(TAG, "Tracking message time out start");
                    checkTrackMessage();
                    isTracking = false;
                    startTracking();
                    SuningLog.d(TAG, "Tracking message time out end");
                }
            }, DEFAULT_TRACK_STEP_TIME, TimeUnit.MILLISECONDS);
        }
    }

    public synchronized void stopTracking() {
        trackers.clear();
    }

    /**
     * Removing through cancelTrack during iteration is allowed, since ConcurrentHashMap iterators
     * are weakly consistent. Timed-out listeners get onFailed with code 36865.
     */
    private synchronized void checkTrackMessage() {
        long current = DataUtils.getStepMessageTime();
        for (Map.Entry<String, MessageOutListener> entry : trackers.entrySet()) {
            String key = entry.getKey();

            MessageOutListener listener = entry.getValue();
            long timeSpace = (current - listener.getCreateTime());
            if (timeSpace > listener.getTimeOut()) {
                MessageOutListener element = cancelTrack(key);
                if (element != null) {
                    element.onFailed(key, 36865);
                }
            }
            // Reports at most once per track call with bizType "0001", on the first entry that
            // timed out.
            if (timeSpace > listener.getTimeOut() && !hasReport && "0001".equals(bizType)) {
                // 上报消息回执获取失败
                SuningLog.d(TAG, "_fun#checkTrackMessage:timeSpace = " + timeSpace);
                LogStatisticsUtils.getInstance(mContext).doLogStatisticsFail(mContext,
                        "\u4e91\u4fe1\u4f1a\u8bdd\u9875\u9762", "", LogStatisticsUtils.getLogCode("appsocketsend", "2100010"),
                        "\u6d88\u606f\u56de\u6267\u6536\u53d6\u5931\u8d25-30\u79d2,\u6d88\u606fID\u4e3a" + key);
                hasReport = true;
                bizType = "";
            }
        }
    }
}
