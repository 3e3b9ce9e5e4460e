/*
 * Supplies RegionTask with the city-level settings: the City table filtered on the parent
 * province's B2C code, the city.do path and a provinceCode parameter.
 */
package com.mivaro.service.ebuy.service.location.task;

import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.Province;

import org.json.JSONObject;

/**
 * The cities of a province.
 */
public class CityTask extends RegionTask<City> {

    private final Province province;

    public CityTask(Province province) {
        this.province = province;
    }

    @Override
    protected Class<City> getModelClass() {
        return City.class;
    }

    @Override
    protected String getParentColumn() {
        return "provinceB2CCode";
    }

    @Override
    protected String getParentCode() {
        // Compared with the provinceB2CCode column, so only the cities of this province come back
        // from the cache.
        return province.getB2CCode();
    }

    @Override
    protected String getPath() {
        return "city.do";
    }

    @Override
    protected String getQuery() {
        // Appended after the version parameter; for code "100" and an empty version the path reads
        // address/city.do?version=&provinceCode=100.
        return "&provinceCode=" + province.getB2CCode();
    }

    @Override
    protected City fromJson(JSONObject json) {
        // The province fields come from the task's province, not from the JSON.
        return new City(province, json.optString("name"), json.optString("b2cCode"), json.optString("pdCode"),
                json.optString("mdmCode"), System.currentTimeMillis());
    }

    @Override
    protected JSONObject toJson(City row) throws Exception {
        return new JSONObject().put("name", row.getName()).put("b2cCode", row.getB2CCode())
                .put("pdCode", row.getPDCode()).put("mdmCode", row.getMDMCode());
    }
}
