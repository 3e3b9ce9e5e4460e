/*
 * Keeps a delivery address as one string array with a slot for each key in KEYS, so every level
 * from province to store is read and written by key name through set and get. The typed
 * constructors copy the levels that a City, District, Town or Store carries and leave the rest as
 * empty strings. toJSON and getSNAddress convert to and from a JSON object keyed by the same
 * names. writeToParcel and CREATOR move the bare array in KEYS order, so equals and hashCode,
 * which compare that array, see the same address after either round trip.
 */
package com.mivaro.service.ebuy.service.location.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A delivery address down to city, district, town or store: names and codes of every level it
 * reaches (the levels below stay ""). Kept as JSON (toJSONString / getSNAddress) and parcelled
 * inside a receiver.
 */
public class SNAddress implements Parcelable {

    /**
     * Sets the slot order for values and the order of the parcelled array; the JSON form uses the
     * names themselves, so only the parcel depends on this order.
     */
    private static final String[] KEYS = {
            "provinceName", "provinceB2CCode", "provincePDCode", "provinceMDMCode",
            "cityName", "cityB2CCode", "cityPDCode", "cityMDMCode",
            "districtName", "districtB2CCode", "districtPDCode", "districtlesCode", "districtstreetCode",
            "townName", "townB2CCode", "townPDCode",
            "storeName", "storeCode", "storePDCode"};

    /** Values in KEYS order. */
    private final String[] values = new String[KEYS.length];

    /**
     * Every slot starts as "" and set maps null to "", so the getters return "" rather than null
     * for levels that were not filled.
     */
    public SNAddress() {
        for (int i = 0; i < values.length; i++) {
            values[i] = "";
        }
    }

    /**
     * A null city leaves all nineteen slots empty; otherwise only the four province slots and the
     * four city slots are filled.
     */
    public SNAddress(City city) {
        this();
        if (city != null) {
            setProvince(city.getProvinceName(), city.getProvinceB2CCode(), city.getProvincePDCode(), city.getProvinceMDMCode());
            setCity(city.getName(), city.getB2CCode(), city.getPDCode(), city.getMDMCode());
        }
    }

    /**
     * The district's les code goes into "districtlesCode"; "districtstreetCode" is filled only
     * when reading JSON or a parcel.
     */
    public SNAddress(District district) {
        this();
        if (district != null) {
            setProvince(district.getProvinceName(), district.getProvinceB2CCode(), district.getProvincePDCode(), district.getProvinceMDMCode());
            setCity(district.getCityName(), district.getCityB2CCode(), district.getCityPDCode(), district.getCityMDMCode());
            setDistrict(district.getName(), district.getB2CCode(), district.getPDCode(), district.getLesCode());
        }
    }

    public SNAddress(Town town) {
        this();
        if (town != null) {
            setProvince(town.getProvinceName(), town.getProvinceB2CCode(), town.getProvincePDCode(), town.getProvinceMDMCode());
            setCity(town.getCityName(), town.getCityB2CCode(), town.getCityPDCode(), town.getCityMDMCode());
            setDistrict(town.getDistrictName(), town.getDistrictB2CCode(), town.getDistrictPDCode(), town.getDistrictLesCode());
            set("townName", town.getName());
            set("townB2CCode", town.getB2CCode());
            set("townPDCode", town.getPDCode());
        }
    }

    /**
     * The store's B2C code lands under "storeCode", the key that getStoreCode reads.
     */
    public SNAddress(Store store) {
        this();
        if (store != null) {
            setProvince(store.getProvinceName(), store.getProvinceB2CCode(), store.getProvincePDCode(), store.getProvinceMDMCode());
            setCity(store.getCityName(), store.getCityB2CCode(), store.getCityPDCode(), store.getCityMDMCode());
            setDistrict(store.getDistrictName(), store.getDistrictB2CCode(), store.getDistrictPDCode(), store.getDistrictLesCode());
            set("storeName", store.getName());
            set("storeCode", store.getB2CCode());
            set("storePDCode", store.getPDCode());
        }
    }

    private void setProvince(String name, String b2c, String pd, String mdm) {
        set("provinceName", name);
        set("provinceB2CCode", b2c);
        set("provincePDCode", pd);
        set("provinceMDMCode", mdm);
    }

    private void setCity(String name, String b2c, String pd, String mdm) {
        set("cityName", name);
        set("cityB2CCode", b2c);
        set("cityPDCode", pd);
        set("cityMDMCode", mdm);
    }

    private void setDistrict(String name, String b2c, String pd, String lesCode) {
        set("districtName", name);
        set("districtB2CCode", b2c);
        set("districtPDCode", pd);
        set("districtlesCode", lesCode);
    }

    /**
     * Does a linear search over the nineteen keys. An unknown key is ignored without error, and a
     * null value is stored as "" to keep the no-null rule.
     */
    private void set(String key, String value) {
        for (int i = 0; i < KEYS.length; i++) {
            if (KEYS[i].equals(key)) {
                values[i] = value == null ? "" : value;
                return;
            }
        }
    }

    /**
     * An unknown key yields "", just like a level that was never set.
     */
    private String get(String key) {
        for (int i = 0; i < KEYS.length; i++) {
            if (KEYS[i].equals(key)) {
                return values[i];
            }
        }
        return "";
    }

    public String getProvinceName() { return get("provinceName"); }
    public String getProvinceB2CCode() { return get("provinceB2CCode"); }
    public String getProvincePDCode() { return get("provincePDCode"); }
    public String getProvinceMDMCode() { return get("provinceMDMCode"); }
    public String getCityName() { return get("cityName"); }
    public String getCityB2CCode() { return get("cityB2CCode"); }
    public String getCityPDCode() { return get("cityPDCode"); }
    public String getCityMDMCode() { return get("cityMDMCode"); }
    public String getDistrictName() { return get("districtName"); }
    public String getDistrictB2CCode() { return get("districtB2CCode"); }
    public String getDistrictPDCode() { return get("districtPDCode"); }
    public String getDistrictlesCode() { return get("districtlesCode"); }
    public String getDistrictstreetCode() { return get("districtstreetCode"); }
    public String getTownName() { return get("townName"); }
    public String getTownB2CCode() { return get("townB2CCode"); }
    public String getTownPDCode() { return get("townPDCode"); }
    public String getStoreName() { return get("storeName"); }
    public String getStoreCode() { return get("storeCode"); }

    /**
     * Writes all nineteen keys, empty ones included, so the object always carries the full key
     * set.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < KEYS.length; i++) {
                json.put(KEYS[i], values[i]);
            }
        } catch (JSONException e) {
            // keys are fixed
        }
        return json;
    }

    public String toJSONString() {
        return toJSON().toString();
    }

    /** Null for empty or broken JSON. */
    public static SNAddress getSNAddress(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return getSNAddress(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Missing keys become "" and unknown keys are ignored, so {} yields an address equal to new
     * SNAddress(), and any non-null object gives a non-null result.
     */
    public static SNAddress getSNAddress(JSONObject json) {
        if (json == null) {
            return null;
        }
        SNAddress address = new SNAddress();
        for (int i = 0; i < KEYS.length; i++) {
            address.values[i] = json.optString(KEYS[i], "");
        }
        return address;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SNAddress)) {
            return false;
        }
        // Compares every slot, codes included: two addresses with the same names but a different
        // city B2C code are not equal.
        return java.util.Arrays.equals(values, ((SNAddress) other).values);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        // Joins the names without separators, then adds the city and district B2C codes; for
        // province "P", city "C", city code "010" and no district this gives "PC(010/)".
        return getProvinceName() + getCityName() + getDistrictName() + getTownName() + getStoreName()
                + "(" + getCityB2CCode() + "/" + getDistrictB2CCode() + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are not used; the array goes out in KEYS order, which createFromParcel relies
        // on.
        dest.writeStringArray(values);
    }

    public static final Creator<SNAddress> CREATOR = new Creator<SNAddress>() {
        @Override
        public SNAddress createFromParcel(Parcel source) {
            SNAddress address = new SNAddress();
            String[] read = source.createStringArray();
            if (read != null) {
                // Copies only as many strings as both arrays hold: a shorter array leaves the
                // trailing slots "", a longer one is cut to nineteen, and a null array gives an
                // empty address.
                System.arraycopy(read, 0, address.values, 0, Math.min(read.length, address.values.length));
            }
            return address;
        }

        @Override
        public SNAddress[] newArray(int size) {
            return new SNAddress[size];
        }
    };
}
