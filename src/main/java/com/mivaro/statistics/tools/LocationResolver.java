/*
 * Holds the service URL, the device ip and the handler used by LocationLookupThread, plus static
 * tables that normalize the province and city names the service returns. trimProvince drops a
 * trailing 省. toCityName checks three lookup tables in a fixed order and falls back to appending
 * 市.
 */
package com.mivaro.statistics.tools;

import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class LocationResolver {

    Handler handler;
    String url;
    String ip;
    /**
     * Maps a short name to a full autonomous-prefecture name; it is consulted only by toCityName.
     */
    static final HashMap<String, String> provinceNames = new HashMap<>();
    static final List<String> regionNames;
    static final List<String> allianceNames;


    static{
        provinceNames.put("昌吉", "昌吉回族自治州");
        provinceNames.put("博尔塔拉", "博尔塔拉蒙古自治州");
        provinceNames.put("巴音郭楞", "巴音郭楞蒙古自治州");
        provinceNames.put("克孜勒苏", "克孜勒苏柯尔克孜自治州");
        provinceNames.put("伊犁", "伊犁哈萨克自治州");

        provinceNames.put("德宏", "德宏傣族景颇族自治州");
        provinceNames.put("怒江傈僳", "怒江傈僳族自治州");
        provinceNames.put("迪庆", "迪庆藏族自治州");
        provinceNames.put("大理", "大理白族自治州");
        provinceNames.put("楚雄", "楚雄彝族自治州");
        provinceNames.put("红河", "红河哈尼族彝族自治州");
        provinceNames.put("文山", "文山壮族苗族自治州");
        provinceNames.put("西双版纳", "西双版纳傣族自治州");

        provinceNames.put("延边", "延边朝鲜族自治州");

        regionNames = new ArrayList<>();
        regionNames.add("那曲");
        regionNames.add("阿里");
        regionNames.add("阿克苏");
        regionNames.add("喀什");
        regionNames.add("和田");

        allianceNames = new ArrayList<>();
        allianceNames.add("兴安");
        allianceNames.add("锡林郭勒");
        allianceNames.add("阿拉善");
    }

    // strips a trailing "省" from the province name
    static String trimProvince(String province) {
        // Empty, null or the literal text "null" all give "". Example: "广东省" becomes "广东".
        if (!TextUtils.isEmpty(province) && !"null".equals(province)) {
            if (province.endsWith("省")) {
                return province.substring(0, province.length() - 1);
            }
            return province;
        }
        return "";
    }

    // expands a short city name to its full administrative name
    static String toCityName(String city) {
        if (!TextUtils.isEmpty(city) && !"null".equals(city)) {
            // The 盟 and 地区 lists are checked before the map, and the 市 suffix is the fallback.
            // Examples: "兴安" gives "兴安盟", "喀什" gives "喀什地区", "大理" gives "大理白族自治州", and "杭州" gives
            // "杭州市".
            if (allianceNames.contains(city)) {
                return city + "盟";
            }
            if (regionNames.contains(city)) {
                return city + "地区";
            }
            if (provinceNames.keySet().contains(city)) {
                return provinceNames.get(city);
            }
            if (!city.endsWith("市")) {
                return city + "市";
            }
            return city;
        }
        return "";
    }

    public LocationResolver(Handler handler) {
        this.url = "http://ipservice.example/app/ip.do";
        // The ip is read once here; an empty ip makes the lookup send no ip parameter.
        this.ip = StatisticsService.getInstance().getIp();
        this.handler = handler;
    }
}
