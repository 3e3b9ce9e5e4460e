/*
 * Supplies the RegionTask hooks for the stores of one district: the Store model class, the parent
 * column "districtB2CCode" with the district's B2C code as its value, the "store.do" path, and a
 * query that carries the district code and the C-shop choice. Rows are built from JSON and written
 * back with the same four keys.
 */
package com.mivaro.service.ebuy.service.location.task;

import com.mivaro.service.ebuy.service.location.model.District;
import com.mivaro.service.ebuy.service.location.model.Store;

import org.json.JSONObject;

/**
 * The stores of a district (with or without C shops).
 */
public class StoreTask extends RegionTask<Store> {

    private final District district;
    private final boolean supportCShop;

    public StoreTask(District district, boolean supportCShop) {
        this.district = district;
        this.supportCShop = supportCShop;
    }

    @Override
    protected Class<Store> getModelClass() {
        return Store.class;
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
        return "store.do";
    }

    @Override
    protected String getQuery() {
        // For district code "320102" with supportCShop true this gives
        // "&districtCode=320102&cShop=1"; with false the last value is "0".
        return "&districtCode=" + district.getB2CCode() + "&cShop=" + (supportCShop ? "1" : "0");
    }

    @Override
    protected Store fromJson(JSONObject json) {
        // Missing keys come back from optString as "", never null. Each row gets the district this
        // task was built with and the current time.
        return new Store(district, json.optString("name"), json.optString("b2cCode"), json.optString("pdCode"),
                json.optString("address"), System.currentTimeMillis());
    }

    @Override
    protected JSONObject toJson(Store row) throws Exception {
        // The district and timestamp are not written; only the four keys that fromJson reads are.
        return new JSONObject().put("name", row.getName()).put("b2cCode", row.getB2CCode())
                .put("pdCode", row.getPDCode()).put("address", row.getAddress());
    }
}
