/*
 * A serializable pair of a store id and its distance, held as strings. It can also build a list of
 * these pairs from a JSON array found under a given key.
 */
package com.mivaro.service.ebuy.service.location.localization;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreAndDistance implements Serializable{

    private static final long serialVersionUID = 9173L;

    public String storeId;
    public String storeDistance;

    public StoreAndDistance(String storeId, String storeDistance) {
        this.storeId = storeId;
        this.storeDistance = storeDistance;
    }

    /**
     * Never returns null: a missing key, a non-array value or an empty array all give an empty
     * list.
     */
    public static ArrayList<StoreAndDistance> parseStoreDistanceList(JSONObject jsonObject, String storeDistanceListKeyName) {

        ArrayList<StoreAndDistance> storeDistances = new ArrayList<StoreAndDistance>();

        JSONArray storeDistanceList = parseList(jsonObject, storeDistanceListKeyName);
        if (storeDistanceList == null || storeDistanceList.length() <= 0) {
            return storeDistances;

        }

        int length = storeDistanceList.length();
        for (int i = 0; i < length; i++) {
            storeDistances.add(new StoreAndDistance(storeDistanceList.optJSONObject(i)));
        }

        return storeDistances;

    }

    /**
     * A missing key leaves its field null, so absent values stay apart from empty strings.
     * optString turns non-string values into text, for example a numeric distance 1200 becomes
     * "1200".
     */
    private StoreAndDistance(JSONObject jsonObject){
        storeId = parseString(jsonObject, "storeId");
        storeDistance = parseString(jsonObject, "distance");
    }

    private String parseString(JSONObject jsonObject, String key) {
        if (jsonObject.has(key)) {
            return jsonObject.optString(key);
        }
        return null;
    }

    /**
     * Returns null when the key is absent, and optJSONArray also returns null when the value there
     * is not an array.
     */
    protected static JSONArray parseList(JSONObject jsonObject, String listKeyName) {
        if (jsonObject.has(listKeyName)) {
            return jsonObject.optJSONArray(listKeyName);
        }
        return null;
    }

}
