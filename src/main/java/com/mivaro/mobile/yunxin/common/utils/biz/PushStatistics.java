/*
 * Counts push-message events in memory and hands the totals out as a JSON array. One shared
 * instance keeps a map from message id to an entity that holds the source channel, a related id
 * and three counters: push clicks, list clicks and exposures. Each putStatistics call creates the
 * entity on the first event for an id and only increments it after that. popStatistics serialises
 * every entity and then empties the map, so each count is handed out once.
 */
package com.mivaro.mobile.yunxin.common.utils.biz;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息push的打点
 */
public class PushStatistics {

    private static final String TAG = "PushStatistics";
    // 数据统计：push点击量
    public static final String STATISTICS_TYPE_PUSH_CLICK = "1";
    // 数据统计：列表点击量
    public static final String STATISTICS_TYPE_LIST_CLICK = "2";
    // 数据统计：曝光率
    public static final String STATISTICS_TYPE_EXPOSURE_RATE = "3";

    /**
     * Keyed by headId or by the message id. Each entity's msgId field holds the related bodyId, so
     * the messageId that gets reported differs from the key.
     */
    private Map<String, PushStatisticsEntity> statisticsMap;

    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls share
     * one instance.
     */
    private static PushStatistics instance;

    private PushStatistics() {
        statisticsMap = new HashMap<>();
    }

    public static synchronized PushStatistics getInstance() {
        if (instance == null) {
            instance = new PushStatistics();
        }
        return instance;
    }

    /**
     * 存入数据统计结果
     *
     * @param type   push / 列表 / 曝光 类型
     * @param headId 消息id
     * @param bodyId 关联主表id
     * @param from   数据渠道
     */
    public void putStatistics(String type, String headId, String bodyId, String from) {
        SuningLog.i(TAG, "_fun#putStatistics:type = " + type + ",headId = " + headId + ",bodyId = " + bodyId + ",from = " + from);
        // type, headId and bodyId are all required. An empty from is accepted and stored.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(headId) || TextUtils.isEmpty(bodyId)) {
            return;
        }
        // For an id already in the map, the from and bodyId passed on this call are ignored, and
        // only the counter moves.
        if (statisticsMap.containsKey(headId)) {
            incrementStatisticsEntity(type, statisticsMap.get(headId));
        } else {
            PushStatisticsEntity entity = new PushStatisticsEntity(from, bodyId);
            incrementStatisticsEntity(type, entity);
            statisticsMap.put(headId, entity);
        }
    }

    /**
     * 存入数据统计结果
     *
     * @param type    push / 列表 / 曝光 类型
     * @param pushMsg 消息
     */
    public void putStatistics(String type, PushMsgEntity pushMsg) {
        SuningLog.i(TAG, "_fun#putStatistics:type = " + type + ",pushMsg = " + pushMsg);
        if (TextUtils.isEmpty(type) || pushMsg == null) {
            return;
        }
        String msgId = pushMsg.getMsgId();
        if (TextUtils.isEmpty(msgId)) {
            return;
        }

        String bodyId = null;
        // 根据消息ID获取 关联id , 如果有“_”  表示是历史消息
        if (-1 != msgId.indexOf("_")) {
            SuningLog.i(TAG, "_fun#putStatistics:old msg id ");
            // getPushId keeps the second part only when the id splits into exactly two parts. So
            // "123_456" gives "456", while "1_2_3" gives null and the message is handled as new
            // below.
            bodyId = getPushId(msgId);
        }

        // The map is checked first, so the expand field is parsed only on the first event for a
        // message id.
        if (statisticsMap.containsKey(msgId)) {
            incrementStatisticsEntity(type, statisticsMap.get(msgId));
        } else if (!TextUtils.isEmpty(bodyId)) {
            // An empty, missing or unparseable expand gives an empty from, and the event is
            // dropped without creating an entry.
            String from = getFromFromMsgExpand(pushMsg.getMsgExpand());
            SuningLog.i(TAG, "_fun#putStatistics:from = " + from + " ,bodyId = " + bodyId);
            if (TextUtils.isEmpty(from)) {
                return;
            }
            PushStatisticsEntity entity = new PushStatisticsEntity(from, bodyId);
            // 自增统计计数
            incrementStatisticsEntity(type, entity);
            // 存入map
            statisticsMap.put(msgId, entity);
        } else {  //新消息，需要在扩展字段中获取相关数据
            try {
                // The expand must be a JSON object carrying both from and bodyId. When it does not
                // parse, the exception is logged and nothing is recorded.
                JSONObject jsonObect = new JSONObject(pushMsg.getMsgExpand());
                String from = jsonObect.optString("from");
                String pushId = jsonObect.optString("bodyId");
                SuningLog.i(TAG, "_fun#putStatistics:from = " + from + " ,pushId = " + pushId);
                if (TextUtils.isEmpty(from) || TextUtils.isEmpty(pushId)) {
                    return;
                }
                PushStatisticsEntity entity = new PushStatisticsEntity(from, pushId);
                // 自增统计计数
                incrementStatisticsEntity(type, entity);
                // 存入map
                statisticsMap.put(msgId, entity);
            } catch (Exception e) {
                SuningLog.w(TAG, "_fun#putStatistics:occurred exception" + e);
            }

        }
    }

    /**
     * 从扩展字段中取出 from
     *
     * @param expand
     * @return
     */
    private String getFromFromMsgExpand(String expand) {
        // Never returns null. An empty or unparseable expand, or one without a from key, gives an
        // empty string, because optString defaults to empty.
        if (TextUtils.isEmpty(expand))
            return "";
        try {
            JSONObject jsonObject = new JSONObject(expand);
            String from = jsonObject.optString("from");
            return from;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 字段：messageId、from、count1、count2、count3
     * count1:push点击量、count2:列表点击量、count3:曝光率
     */
    public String getStatisticsContents() {
        // An empty map gives an empty string rather than "[]".
        if (statisticsMap == null || statisticsMap.isEmpty())
            return "";
        try {
            JSONArray jsonArray = new JSONArray();
            // HashMap iteration order is unspecified, so the array order need not follow the order
            // in which events arrived.
            for (PushStatisticsEntity pushStatisticsEntity : statisticsMap.values()) {
                if (pushStatisticsEntity == null)
                    continue;
                JSONObject jsonObject = new JSONObject();
                // Writes the entity's related id, not the map key. For message id "123_456" this
                // is "456".
                jsonObject.put("messageId", pushStatisticsEntity.msgId);
                jsonObject.put("from", pushStatisticsEntity.from);
                jsonObject.put("count1", pushStatisticsEntity.pushClickCount);
                jsonObject.put("count2", pushStatisticsEntity.listClickCount);
                jsonObject.put("count3", pushStatisticsEntity.exposureCount);
                jsonArray.put(jsonObject);
            }
            SuningLog.i(TAG, "_fun#getJsonContents: json = " + jsonArray.toString());
            return jsonArray.toString();
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#getStatisticsContents:" + e);
        }
        return "";
    }

    /**
     * 弹出数据统计结果
     *
     * @return
     */
    public String popStatistics() {
        // The map is cleared after reading, so the next event for any message starts a new entity
        // from zero.
        String contents = getStatisticsContents();
        statisticsMap.clear();
        return contents;
    }

    /**
     * 自增曝光数 / 点击数
     *
     * @param type
     * @param entity
     */
    private void incrementStatisticsEntity(String type, PushStatisticsEntity entity) {
        // An unknown type changes no counter, but putStatistics still stores a new entity. So type
        // "4" leaves an entry with all three counts at 0.
        if (entity == null) {
            return;
        }
        if (PushStatistics.STATISTICS_TYPE_PUSH_CLICK.equals(type)) {
            entity.pushClickCount += 1;
            SuningLog.i(TAG, "_fun#incrementStatisticsEntity:push click count + 1, push click count = " + entity.pushClickCount);
        } else if (PushStatistics.STATISTICS_TYPE_LIST_CLICK.equals(type)) {
            entity.listClickCount += 1;
            SuningLog.i(TAG, "_fun#incrementStatisticsEntity:list click count + 1, list click count = " + entity.listClickCount);
        } else if (PushStatistics.STATISTICS_TYPE_EXPOSURE_RATE.equals(type)) {
            entity.exposureCount += 1;
            SuningLog.i(TAG, "_fun#incrementStatisticsEntity:exposure count + 1, exposure count = " + entity.exposureCount);
        }
    }

    /**
     * 根据消息ID获取关联id：消息ID按“_”分为两段时，取第二段
     *
     * @param msgId
     * @return
     */
    private String getPushId(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return null;
        }
        // split drops trailing empty strings, so "a_" gives one part and returns null, while "a_b"
        // returns "b".
        String[] ids = msgId.split("_");
        if (ids != null && ids.length == 2) {
            return ids[1];
        }
        return null;
    }

    /**
     * Counters start at zero. The fields are private, but the outer class reads and increments
     * them directly.
     */
    public static class PushStatisticsEntity {

        private String from;             //来源
        private String msgId;            //消息ID
        private int listClickCount;      //列表点击数
        private int pushClickCount;      //push点击数
        private int exposureCount;       //曝光数


        public PushStatisticsEntity(String from, String msgId) {
            this.from = from;
            this.msgId = msgId;
        }

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("PushStatistics{");
            sb.append("from='").append(from).append('\'');
            sb.append(", msgId='").append(msgId).append('\'');
            sb.append(", listClickCount='").append(listClickCount).append('\'');
            sb.append(", pushClickCount='").append(pushClickCount).append('\'');
            sb.append(", exposureCount='").append(exposureCount).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }
}
