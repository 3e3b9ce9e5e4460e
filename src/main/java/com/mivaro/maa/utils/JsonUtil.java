/*
 * Converts between JSON text and plain Java maps, and writes lists of beans out as a JSON array.
 * Reading goes from parseJsonList into parseJsonObject, which uses getValueKind and the ValueKind
 * constants to decide whether a value is kept as it is or flattened from an array into a String
 * array. Writing goes from beanListToJson into beanToMap, which turns each bean's public fields
 * into string values.
 */
package com.mivaro.maa.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.mivaro.maa.log.AppLogger;

/**
 * 
 * 
 *          直接将json解析成map或map列表
 * 
 */
public final class JsonUtil {

    /**
     * Each array element must be a JSON object, or getJSONObject throws JSONException; each one is
     * turned back into text and reparsed by parseJsonObject, and the list keeps the array's order.
     */
    public static List<Map<String, Object>> parseJsonList(String jsonStr) throws JSONException {

        JSONArray array = new JSONArray(jsonStr);
        List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            mapList.add(parseJsonObject(jsonObject.toString()));
        }

        return mapList;
    }


    /**
     * Reads only public fields, inherited ones included; a null field becomes an empty string and
     * any other value its toString form, so numbers and booleans come out as JSON strings.
     */
    private static Map<String, String> beanToMap(Object o) throws IllegalAccessException,
            IllegalArgumentException, InvocationTargetException {
        Map<String, String> map = new HashMap<String, String>();
        Field[] fields = o.getClass().getFields();
        for (Field field : fields) {
            Object fieldValue = field.get(o);
            map.put(field.getName(), fieldValue == null ? "" : fieldValue.toString());
        }
        return map;
    }

    public static String beanListToJson(List<?> objs) throws IllegalAccessException, IllegalArgumentException,
            InvocationTargetException {
        // A null list gives null rather than text; an empty list gives "[]".
        if (objs == null) {
            return null;
        }
        StringBuffer jsonStringBuff = new StringBuffer();
        jsonStringBuff.append("[");
        for (int i = 0, len = objs.size(); i < len; i++) {
            jsonStringBuff.append(new JSONObject(beanToMap(objs.get(i))));
            if (i + 1 < len) {
                jsonStringBuff.append(",");
            }
        }
        jsonStringBuff.append("]");
        AppLogger.log("JsonUtil", "beanListToJson request json:" + jsonStringBuff.toString());

        return jsonStringBuff.toString();
    }

    public static final class ValueKind {
        public static final int objectKind = 1;
        public static final int arrayKind = 2;
        public static final int plainKind = 3;

        /**
         * Returns a copy, so callers cannot change the shared allKinds array.
         */
        public static int[] values() {
            return allKinds.clone();
        }

        private static final int[] allKinds = {objectKind, arrayKind, plainKind};

        protected ValueKind() {
        }

    }

    public static Map<String, Object> parseJsonObject(String jsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        Iterator<String> keyIt = jsonObject.keys();
        Map<String, Object> jsonObjMap = new HashMap<String, Object>();
        while (keyIt.hasNext()) {
            String currentKey = keyIt.next();
            Object value = jsonObject.get(currentKey);
            // Strings are plain; otherwise the kind is decided from the first character of the value's string form.
            int kind = value instanceof String ? ValueKind.plainKind : getValueKind(value.toString());
            // A nested object stays a JSONObject and other values keep their parsed type; only
            // arrays are flattened.
            switch (kind) {
            case ValueKind.arrayKind:
                // [...]
                // process JSONArray
                JSONArray array = jsonObject.getJSONArray(currentKey);
                int length = array.length();
                String[] arrayValue = new String[length];
                for (int i = 0; i < length; i++) {
                    // Each element becomes its string form, e.g. [1,"x",true] becomes
                    // {"1","x","true"}, and a nested object or array becomes its JSON text.
                    arrayValue[i] = String.valueOf(array.opt(i));
                }
                jsonObjMap.put(currentKey, arrayValue);
                jsonObjMap.toString();
                break;
            case ValueKind.objectKind:
            case ValueKind.plainKind:
                jsonObjMap.put(currentKey, value);
            }
        }
        return jsonObjMap;
    }

    /**
     * 
     * @param valueString {...} or [...]
     */
    private static int getValueKind(String valueString) {
        int kind = ValueKind.plainKind;
        // This check comes first because substring(0, 1) would throw on an empty string.
        if (null == valueString || "".equals(valueString)) {
            //Empty String
            return kind;
        }
        // E.g. {"a":1} starts with '{' and gives objectKind, while 12 gives plainKind.
        char flagChar = valueString.substring(0, 1).toCharArray()[0];
        if (flagChar == '{') {
            kind = ValueKind.objectKind;
        } else if (flagChar == '[') {
            kind = ValueKind.arrayKind;
        }
        return kind;
    }
}
