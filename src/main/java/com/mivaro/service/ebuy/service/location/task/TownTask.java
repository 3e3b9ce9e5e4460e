/*
 * Supplies the RegionTask hooks for the towns of one district: the Town model class, the parent
 * column "districtB2CCode" with the district's B2C code as its value, the "town.do" path and a
 * query that carries only the district code. Town rows are mapped from and to JSON with the keys
 * name, b2cCode, pdCode and mdmCode.
 */
package com.mivaro.service.ebuy.service.location.task;

import com.mivaro.service.ebuy.service.location.model.District;
import com.mivaro.service.ebuy.service.location.model.Town;

import org.json.JSONObject;

/**
 * The towns of a district.
 */
public class TownTask extends RegionTask<Town> {

    private final District district;

    public TownTask(District district) {
        this.district = district;
    }

    @Override
    protected Class<Town> getModelClass() {
        return Town.class;
    }

    @Override
    protected String getParentColumn() {
        return "districtB2CCode";
    }

    @Override
    protected String getParentCode() {
        return district.getB2CCode();
    }

    @Override
    protected String getPath() {
        return "town.do";
    }

    @Override
    protected String getQuery() {
        // For district code "320102" this gives "&districtCode=320102".
        return "&districtCode=" + district.getB2CCode();
    }

    @Override
    protected Town fromJson(JSONObject json) {
        // Absent keys become "" through optString. Every town is tied to this task's district and
        // stamped with the current time.
        return new Town(district, json.optString("name"), json.optString("b2cCode"), json.optString("pdCode"),
                json.optString("mdmCode"), System.currentTimeMillis());
    }

    @Override
    protected JSONObject toJson(Town row) throws Exception {
        return new JSONObject().put("name", row.getName()).put("b2cCode", row.getB2CCode())
                .put("pdCode", row.getPDCode()).put("mdmCode", row.getMDMCode());
    }
}
