/*
 * Converts JSON text into plain Java maps and lists for the P2P reporting path. parseJsonArray
 * parses each element of a top-level array through parseJsonObject, which turns array values into
 * String arrays, turns the key "h" into a Calendar from epoch milliseconds and leaves other values
 * as parsed. getJsonType picks a shape from the first character of the text alone.
 */
package com.mivaro.statistics.p2p;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class P2pJsonParser {
    public static final class ResultType {
        public final static int TYPE_OBJECT = 1;
        public final static int TYPE_ARRAY = 2;
        public final static int TYPE_PRIMITIVE = 3;
        /**
         * values() returns a copy so callers cannot change this array.
         */
        private static final int[] VALUES = {TYPE_OBJECT, TYPE_ARRAY, TYPE_PRIMITIVE};

        public static int[] values() {
            return VALUES.clone();
        }

        protected ResultType() {
        }
    }

    public static List<Map<String, Object>> parseJsonArray(String jsonString)
            throws JSONException {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // A null input gives an empty list rather than an error.
        if (jsonString == null)
            return list;
        JSONArray jsonArray = new JSONArray(jsonString);
        for (int i = 0; i < jsonArray.length(); i++) {
            // Every element must be a JSON object; any other element throws JSONException and the
            // whole parse fails.
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            list.add(parseJsonObject(jsonObject.toString()));
        }
        return list;
    }

    public static Map<String, Object> parseJsonObject(String jsonString)
            throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();

        if (jsonString == null)
            return map;
        JSONObject jsonObject = new JSONObject(jsonString);

        Iterator<String> it = jsonObject.keys();
        while (it.hasNext()) {
            String key = it.next();
            Object obj = jsonObject.get(key);
            // Only a real JSON array value is read as an array.
            switch (obj instanceof JSONArray ? ResultType.TYPE_ARRAY : ResultType.TYPE_PRIMITIVE) {
                case ResultType.TYPE_ARRAY:
                    JSONArray gArray = jsonObject.getJSONArray(key);
                    int len = gArray.length();
                    String[] strs = new String[len];
                    for (int i = 0; i < len; i++) {
                        // Each element becomes its string form; for example [1,"a"] becomes
                        // {"1","a"}.
                        strs[i] = String.valueOf(gArray.opt(i));
                    }
                    map.put(key, strs);
                    break;
                default:
                    if ("h".equals(key)) {
                        Calendar calendar = new GregorianCalendar();
                        // The value is read as epoch milliseconds, so "h":1000 gives a Calendar
                        // one second after the epoch; a non-numeric value throws
                        // NumberFormatException.
                        Date date = new Date(Long.parseLong(String.valueOf(obj)));
                        calendar.setTime(date);
                        map.put(key, calendar);
                    } else {
                        map.put(key, obj);
                    }
                    break;
            }
        }
        return map;
    }

    public static int getJsonType(Object obj) {
        // A null obj throws NullPointerException here before any check.
        String value = obj.toString();
        if (value == null || value.equals("")) {
            return ResultType.TYPE_PRIMITIVE;
        }
        // Only the first character counts, so leading whitespace such as " {...}" is reported as
        // TYPE_PRIMITIVE.
        char c = value.substring(0, 1).toCharArray()[0];
        if (c == '{') {
            return ResultType.TYPE_OBJECT;
        } else if (c == '[') {
            return ResultType.TYPE_ARRAY;
        } else {
            return ResultType.TYPE_PRIMITIVE;
        }
    }
}
