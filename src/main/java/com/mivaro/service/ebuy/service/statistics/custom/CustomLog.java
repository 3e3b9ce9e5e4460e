/*
 * Defines the base log record: type, module, device memory, network and signal values, time and
 * description, flattened to a map and then to a JSON string. The nested Filter is parsed from a
 * sampling-rule JSON object. It fixes log type, app-version match, upload level, module id and
 * upload duration at construction. Only the member match is mutable, and it stays false until
 * updateMemberId is called.
 */
package com.mivaro.service.ebuy.service.statistics.custom;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomLog {

    public static class Filter {

        public final int logType;

        public final boolean appVersionHit;

        public final int uploadLevel;

        public final long uploadDuration;

        public final String moduleId;

        private final String[] memberIdArr;

        /**
         * Stays false after construction until updateMemberId runs, even when the member list is
         * empty.
         */
        private boolean memberIdHit;

        /**
         * Only uploadLevel 1 counts as urgent. A rule without the key defaults to 0, which is not
         * urgent.
         */
        public boolean isUrgent(){
            return uploadLevel == 1;
        }
        /**
         * 更新会员卡号.
         * @param memberId 会员号.
         */
        public void updateMemberId(String memberId) {
            // An empty member list matches every member. Otherwise the match is exact and
            // case-sensitive, and a null memberId never matches because equals(null) is false.
            if (memberIdArr == null || memberIdArr.length == 0) {
                memberIdHit = true;
            } else {
                boolean result = false;
                for (int i = 0; i < memberIdArr.length; i++) {
                    if (memberIdArr[i].equals(memberId)) {
                        result = true;
                        break;
                    }
                }
                memberIdHit = result;
            }
        }

        public boolean isMemberIdHit() {
            return memberIdHit;
        }

        public Filter(JSONObject object, String appVersion) {
            logType = object.optInt(KEY_LOG_TYPE, CustomLog.TYPE_UNKNOWN);
            // A missing or empty appVersion in the rule matches any app version. Otherwise the
            // versions must be equal.
            String version = object.optString("appVersion", "");
            if (TextUtils.isEmpty(version)) {
                appVersionHit = true;
            } else {
                appVersionHit = version.equals(appVersion);
            }
            uploadLevel = object.optInt("uploadLevel", 0);
            String memberIds = object.optString("memberIds", "");
            if (TextUtils.isEmpty(memberIds)) {
                memberIdArr = new String[0];
            } else {
                // split(",") keeps surrounding spaces, so "a, b" yields " b", and that entry will
                // not equal "b".
                memberIdArr = memberIds.split(",");
            }
            moduleId = object.optString(KEY_MODULE_ID, "");
            // The default is 120000, and smaller values are raised to it. For example, 60000
            // becomes 120000, while 300000 stays as is.
            long duration = object.optLong("uploadDuration", 120000L);
            if (duration < 120000L) {
                duration = 120000L;
            }
            uploadDuration = duration;
        }

        /**
         * Rejects only null. The version and member flags are not consulted here, and subclasses
         * add their own conditions after calling this.
         */
        public boolean filter(CustomLog log) {
            if (log == null) {
                return false;
            }
            return true;
        }

    }

    private static final String KEY_LOG_TYPE = "logType";

    private static final String KEY_MODULE_ID = "moduleId";

    private static final String KEY_AVAILABLE_MEMORY = "availableMemory";

    private static final String KEY_NETWORK_TYPE = "networkType";

    private static final String KEY_SIGNAL_STRENGTH = "signalStrength";

    private static final String KEY_LOG_TIME = "logTime";

    private static final String KEY_DESCRIPTION = "description";

    /**
     * These values are compared against the rule's logType. Only TYPE_HTTP has a filter subclass
     * here.
     */
    public static final int TYPE_UNKNOWN = -1;

    public static final int TYPE_HTTP = 1;

    public static final int TYPE_LOCAL = 2;

    private int logType;

    private String moduleId;

    private long availableMemory;

    private String networkType;

    private int signalStrength;

    private String logTime;

    private String description;

    /**
     * Starts as TYPE_UNKNOWN, and subclasses overwrite it in their own constructors.
     */
    public CustomLog(){
        setLogType(TYPE_UNKNOWN);
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    protected int getLogType() {
        return logType;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    protected String getModuleId() {
        return moduleId;
    }

    public void setAvailableMemory(long availableMemory) {
        this.availableMemory = availableMemory;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Map<String, Object> getLogMap() {
        // Every key is put even when its value is null or zero, so the base map is never empty.
        Map<String, Object> logMap = new HashMap<String, Object>();
        logMap.put(KEY_LOG_TYPE, logType);
        logMap.put(KEY_MODULE_ID, moduleId);
        logMap.put(KEY_AVAILABLE_MEMORY, availableMemory);
        logMap.put(KEY_NETWORK_TYPE, networkType);
        logMap.put(KEY_SIGNAL_STRENGTH, signalStrength);
        logMap.put(KEY_LOG_TIME, logTime);
        logMap.put(KEY_DESCRIPTION, description);
        return logMap;
    }

    public String getLogJSONString() {
        Map<String, Object> map = getLogMap();
        // The guard covers subclasses that override getLogMap and return null or an empty map.
        if (map == null || map.isEmpty()) {
            return "";
        }
        try {
            JSONObject object = new JSONObject();
            Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                // putOpt skips null values, so unset string fields are left out of the JSON rather
                // than written as null.
                object.putOpt(entry.getKey(), entry.getValue());
            }
            return object.toString();
        } catch (JSONException e) {
            return "";
        }
    }

}
