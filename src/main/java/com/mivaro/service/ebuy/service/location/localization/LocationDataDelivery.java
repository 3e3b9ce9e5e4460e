/*
 * Keeps location state in one private SharedPreferences file: the last fix's coordinates and
 * address parts, the locate time, the city codes from the region lookup, the nearby store
 * distances as a JSON array string, and three thresholds. Every write uses apply, which updates
 * memory at once and writes to disk in the background. getLastLocationData rebuilds an
 * EBuyLocation from these keys, with "" for missing text and 0 for missing coordinates.
 */
package com.mivaro.service.ebuy.service.location.localization;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Keeps the last location fix, its city codes, the nearby store distances and the locate
 * thresholds in preferences, so a recent fix can be reused instead of locating again.
 */
public class LocationDataDelivery {

    /**
     * All data lives under this file name; changing it leaves previously stored values unread.
     */
    private static final String PREF = "location_data_delivery";
    /** Re-locate after 10 minutes, or when moved 1000 m; give up locating after 5 s. */
    private static final int DEFAULT_TIME_THRESHOLD = 10 * 60 * 1000;
    private static final int DEFAULT_DISTANCE_THRESHOLD = 1000;
    private static final int DEFAULT_TIME_INTERRUPT_THRESHOLD = 5000;

    private final SharedPreferences preferences;

    public LocationDataDelivery(Context context) {
        // Instances built from the same application context read and write the same file.
        preferences = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    public int getTimeThreshold() {
        // A stored value wins over the default of 600000 ms.
        return preferences.getInt("timeThreshold", DEFAULT_TIME_THRESHOLD);
    }

    public int getDistanceThreshold() {
        return preferences.getInt("distanceThreshold", DEFAULT_DISTANCE_THRESHOLD);
    }

    public int getTimeInterruptThreshold() {
        return preferences.getInt("timeInterruptThreshold", DEFAULT_TIME_INTERRUPT_THRESHOLD);
    }

    /** Stores the thresholds in use, so a later change of the defaults is picked up next time. */
    public void updateThreshold() {
        // Writes each getter's current value back. After this, every threshold key holds a value,
        // and the getters stop falling back to the DEFAULT_ constants.
        preferences.edit().putInt("timeThreshold", getTimeThreshold())
                .putInt("distanceThreshold", getDistanceThreshold())
                .putInt("timeInterruptThreshold", getTimeInterruptThreshold()).apply();
    }

    public long getLastLocateTimeMillis() {
        // Returns 0 when no locate time has been stored.
        return preferences.getLong("locateTime", 0);
    }

    public void putLocateTimeMillis(long millis) {
        preferences.edit().putLong("locateTime", millis).apply();
    }

    public void putLocationData(BDLocation location) {
        // Coordinates are stored as strings because SharedPreferences has no double type, and
        // String.valueOf reads back exactly with parseDouble. A null address part removes its key,
        // so it later reads as "".
        preferences.edit()
                .putString("latitude", String.valueOf(location.getLatitude()))
                .putString("longitude", String.valueOf(location.getLongitude()))
                .putString("province", location.getProvince())
                .putString("city", location.getCity())
                .putString("district", location.getDistrict())
                .putString("street", location.getStreet()).apply();
    }

    public double getLastLatitude() {
        // Returns 0.0 when nothing is stored.
        return Double.parseDouble(preferences.getString("latitude", "0"));
    }

    public double getLastLongitude() {
        return Double.parseDouble(preferences.getString("longitude", "0"));
    }

    public EBuyLocation getLastLocationData() {
        EBuyLocation location = new EBuyLocation();
        location.latitude = getLastLatitude();
        location.longitude = getLastLongitude();
        location.province = preferences.getString("province", "");
        location.cityName = preferences.getString("city", "");
        location.district = preferences.getString("district", "");
        location.street = preferences.getString("street", "");
        // Reads the same "cityId" key that putLocateCityId writes.
        location.cityId = getLocateCityId();
        location.cityCodePd = preferences.getString("cityCodePd", "");
        location.snCityName = preferences.getString("snCityName", "");
        return location;
    }

    public void putLocateCityId(String cityId) {
        preferences.edit().putString("cityId", cityId).apply();
    }

    public String getLocateCityId() {
        return preferences.getString("cityId", "");
    }

    public void putLocateSnCityName(String name) {
        preferences.edit().putString("snCityName", name).apply();
    }

    public void putLocateCityCodePd(String code) {
        preferences.edit().putString("cityCodePd", code).apply();
    }

    public void putStoreDistanceList(ArrayList<StoreAndDistance> list) {
        JSONArray array = new JSONArray();
        for (StoreAndDistance store : list) {
            try {
                // An entry whose JSON fails to build is skipped, and the remaining stores are
                // still saved.
                array.put(new JSONObject().put("storeId", store.storeId).put("distance", store.storeDistance));
            } catch (Exception e) {
                // fixed keys
            }
        }
        // Replaces the whole stored list; an empty list is saved as "[]".
        preferences.edit().putString("storeDistance", array.toString()).apply();
    }

    public ArrayList<StoreAndDistance> getStoreDistanceList() {
        try {
            // Wraps the stored array under "list" so that the parser used for server responses can
            // read it. A missing key yields "[]" and an empty list.
            JSONObject holder = new JSONObject().put("list", new JSONArray(preferences.getString("storeDistance", "[]")));
            return StoreAndDistance.parseStoreDistanceList(holder, "list");
        } catch (Exception e) {
            // Any parse failure gives an empty list, never null.
            return new ArrayList<>();
        }
    }
}
