/*
 * Supplies RegionTask with the district-level settings: the District table filtered on the parent
 * city's B2C code, the district.do path and a cityCode parameter.
 */
package com.mivaro.service.ebuy.service.location.task;

import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.District;

import org.json.JSONObject;

/**
 * The districts of a city.
 */
public class DistrictTask extends RegionTask<District> {

    private final City city;

    public DistrictTask(City city) {
        this.city = city;
    }

    @Override
    protected Class<District> getModelClass() {
        return District.class;
    }

    @Override
    protected String getParentColumn() {
        return "cityB2CCode";
    }

    @Override
    protected String getParentCode() {
        // Compared with the cityB2CCode column, so only the districts of this city come back from
        // the cache.
        return city.getB2CCode();
    }

    @Override
    protected String getPath() {
        return "district.do";
    }

    @Override
    protected String getQuery() {
        return "&cityCode=" + city.getB2CCode();
    }

    @Override
    protected District fromJson(JSONObject json) {
        // The JSON's lesCode fills the fourth code; the province and city fields come from the
        // task's city.
        return new District(city, json.optString("name"), json.optString("b2cCode"), json.optString("pdCode"),
                json.optString("lesCode"), System.currentTimeMillis());
    }

    @Override
    protected JSONObject toJson(District row) throws Exception {
        // Writes the same four keys that fromJson reads, so cached rows parse like server rows.
        return new JSONObject().put("name", row.getName()).put("b2cCode", row.getB2CCode())
                .put("pdCode", row.getPDCode()).put("lesCode", row.getLesCode());
    }
}
