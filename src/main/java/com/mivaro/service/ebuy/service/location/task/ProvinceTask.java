/*
 * Supplies RegionTask with the province-level settings: the whole Province table, the province.do
 * path and no extra query parameter.
 */
package com.mivaro.service.ebuy.service.location.task;

import com.mivaro.service.ebuy.service.location.model.Province;

import org.json.JSONObject;

/**
 * The province list.
 */
public class ProvinceTask extends RegionTask<Province> {

    @Override
    protected Class<Province> getModelClass() {
        return Province.class;
    }

    @Override
    protected String getParentColumn() {
        // Null makes queryCache read the whole table, so getParentCode is never consulted.
        return null;
    }

    @Override
    protected String getParentCode() {
        return null;
    }

    @Override
    protected String getPath() {
        return "province.do";
    }

    @Override
    protected String getQuery() {
        // Empty, so the URL ends at the version parameter.
        return "";
    }

    @Override
    protected Province fromJson(JSONObject json) {
        return new Province(json.optString("name"), json.optString("b2cCode"), json.optString("pdCode"),
                json.optString("mdmCode"), System.currentTimeMillis());
    }

    @Override
    protected JSONObject toJson(Province row) throws Exception {
        // Writes the keys that fromJson reads, so cached rows parse like server rows.
        return new JSONObject().put("name", row.getName()).put("b2cCode", row.getB2CCode())
                .put("pdCode", row.getPDCode()).put("mdmCode", row.getMDMCode());
    }
}
