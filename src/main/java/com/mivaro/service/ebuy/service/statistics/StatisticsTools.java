package com.mivaro.service.ebuy.service.statistics;

import com.mivaro.statistics.CloudytraceStatisticsProcessor;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计工具：点击事件和自定义事件交给统计 SDK（自定义数据，类型 "info"）。
 */
public class StatisticsTools {

    private static final String SA_SP_NAME = "sa_statistics";

    /** Records a click by its click number. */
    public static void setClickEvent(String clickNo) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("clickno", clickNo);
        CloudytraceStatisticsProcessor.setCustomData("info", "click", data);
    }

    /**
     * Records a custom event: keys and values are lists joined with "$@$", each key with the value at
     * the same place.
     */
    public static void customEvent(String eventName, String keys, String values) {
        Map<String, String> data = new HashMap<String, String>();
        String[] keyArray = keys == null ? new String[0] : keys.split("\\$@\\$", -1);
        String[] valueArray = values == null ? new String[0] : values.split("\\$@\\$", -1);
        for (int i = 0; i < keyArray.length; i++) {
            data.put(keyArray[i], i < valueArray.length ? valueArray[i] : "");
        }
        CloudytraceStatisticsProcessor.setCustomData("info", eventName, data);
    }

    /** Name of the SharedPreferences file the sale-source statistics keep their data in. */
    public static String getSASPName() {
        return SA_SP_NAME;
    }
}
