/*
 * Finds one city by B2C code or by name. The two execute methods record the wanted key in cityCode
 * or cityName and call lookUp. lookUp searches the cached City table on a worker thread, then
 * either delivers the hit on the handler's thread or falls back to the network request.
 * onNetResponse parses the full list, refreshes the table and returns the same match, so the key
 * fields are state shared by both paths.
 */
package com.mivaro.service.ebuy.service.location.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.Province;
import com.mivaro.service.ebuy.service.location.util.LocationUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds a city (with its province) by B2C code or by name among all cities: from the local cache
 * when it holds the city, else from the address server's full list, which is then cached. The
 * result data is the City found, or null. execute() alone refreshes the cached list.
 */
public class AllCityTask extends SuningJsonTask {

    private final Context context;
    private final SuningDBHelper dbHelper;
    /**
     * Sent as the version query parameter exactly as stored; setVersion turns null into "".
     */
    private String version = "";
    /**
     * The execute methods set only one of cityCode and cityName and null the other, so a key left
     * over from an earlier lookup cannot match.
     */
    private String cityCode;
    private String cityName;

    public AllCityTask(Context context, SuningDBHelper dbHelper) {
        this.context = context;
        this.dbHelper = dbHelper;
    }

    public void setVersion(String version) {
        this.version = version == null ? "" : version;
    }

    public void executeCityCode(String b2cCode, Handler handler) {
        cityCode = b2cCode;
        cityName = null;
        lookUp(handler);
    }

    public void executeCityName(String name, Handler handler) {
        cityName = name;
        cityCode = null;
        lookUp(handler);
    }

    private void lookUp(final Handler handler) {
        if (dbHelper == null || handler == null) {
            execute();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<City> cities = null;
                try {
                    Dao<City, ?> dao = dbHelper.getDao(City.class);
                    cities = dao.queryForAll();
                } catch (Exception e) {
                    SuningLog.e("AllCityTask", e);
                }
                // A failed query leaves cities null, which counts as a miss and falls through to
                // the network.
                final City found = cities == null ? null : match(cities);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (found == null) {
                            execute();
                        } else {
                            JSONObject answer = new JSONObject();
                            try {
                                // Built in the shape that onNetResponse parses, with the single
                                // match as data, and with "cached" set so the table is not
                                // rewritten from it.
                                answer.put("code", "0").put("cached", true)
                                        .put("data", new JSONArray().put(toJson(found)));
                            } catch (Exception e) {
                                SuningLog.e("AllCityTask", e);
                            }
                            getResponseListener().onResponse(answer);
                        }
                    }
                });
            }
        }, "all-city-cache").start();
    }

    /**
     * Returns the first city in list order that matches, and for each city the code test runs
     * before the name test. With cityCode "020" and cityName null, the list [A "010", B "020"]
     * yields B. With both keys null nothing matches, so a plain execute() delivers null data.
     */
    private City match(List<City> cities) {
        for (City city : cities) {
            if (!TextUtils.isEmpty(cityCode) && cityCode.equals(city.getB2CCode())) {
                return city;
            }
            if (!TextUtils.isEmpty(cityName) && LocationUtil.isAddressNameEquals(cityName, city.getName())) {
                return city;
            }
        }
        return null;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        return SuningUrl.M_SUNING_COM + "address/allCity.do?version=" + version;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        // A missing reply, or any code other than "0", is a failure with null data.
        if (response == null || !"0".equals(response.optString("code"))) {
            return new BasicNetResult(false, null);
        }
        JSONArray data = response.optJSONArray("data");
        List<City> cities = new ArrayList<>();
        long now = System.currentTimeMillis();
        // Entries that are not objects are skipped. Missing fields become "" through optString,
        // and every city shares the same timestamp, now.
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item == null) {
                continue;
            }
            // Each city gets its own Province object, built from the province fields of that row.
            Province province = new Province(item.optString("provinceName"), item.optString("provinceB2CCode"),
                    item.optString("provincePDCode"), item.optString("provinceMDMCode"), now);
            cities.add(new City(province, item.optString("name"), item.optString("b2cCode"),
                    item.optString("pdCode"), item.optString("mdmCode"), now));
        }
        // Answers marked cached leave the table alone. Otherwise every City row is deleted and the
        // parsed list is inserted, so an empty data array empties the table. An exception is
        // logged and stops the inserts, and the rows already written stay.
        if (!response.optBoolean("cached") && dbHelper != null) {
            try {
                Dao<City, ?> dao = dbHelper.getDao(City.class);
                dao.deleteBuilder().delete();
                for (City city : cities) {
                    dao.create(city);
                }
            } catch (Exception e) {
                SuningLog.e("AllCityTask", e);
            }
        }
        // Success carries the match from the freshly parsed list, which is null when no city fits.
        return new BasicNetResult(true, match(cities));
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false, null);
    }

    /**
     * Writes the keys that onNetResponse reads, so a cached city goes through the same parse as a
     * server row.
     */
    private static JSONObject toJson(City city) throws Exception {
        return new JSONObject().put("provinceName", city.getProvinceName())
                .put("provinceB2CCode", city.getProvinceB2CCode())
                .put("provincePDCode", city.getProvincePDCode())
                .put("provinceMDMCode", city.getProvinceMDMCode())
                .put("name", city.getName()).put("b2cCode", city.getB2CCode())
                .put("pdCode", city.getPDCode()).put("mdmCode", city.getMDMCode());
    }
}
