/*
 * Holds one town as an ORMLite entity that carries its own copy of the province, city and district
 * names and codes, beside the town's name, three codes and update stamp. The public constructor
 * copies the ancestor fields from a District, so a single row can rebuild the whole address, which
 * SNAddress(Town) does through the getters.
 */
package com.mivaro.service.ebuy.service.location.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A town of a district; cached in the town table with its district, city and province.
 */
@DatabaseTable(tableName = "town")
public class Town {

    @DatabaseField(generatedId = true)
    private int id;
    /**
     * These twelve ancestor fields are filled only by the constructor, from its District argument.
     */
    @DatabaseField
    private String provinceName;
    @DatabaseField
    private String provinceB2CCode;
    @DatabaseField
    private String provincePDCode;
    @DatabaseField
    private String provinceMDMCode;
    @DatabaseField
    private String cityName;
    @DatabaseField
    private String cityB2CCode;
    @DatabaseField
    private String cityPDCode;
    @DatabaseField
    private String cityMDMCode;
    @DatabaseField
    private String districtName;
    @DatabaseField
    private String districtB2CCode;
    @DatabaseField
    private String districtPDCode;
    @DatabaseField
    private String districtLesCode;
    @DatabaseField
    private String name;
    /**
     * Indexed column; SNAddress(Town) copies it into the "townB2CCode" slot.
     */
    @DatabaseField(index = true)
    private String b2cCode;
    @DatabaseField
    private String pdCode;
    /**
     * Stored and returned here, but SNAddress has no town MDM slot, so this value is absent from
     * address JSON and parcels.
     */
    @DatabaseField
    private String mDMCode;
    /**
     * Set once from the constructor argument; nothing in this class compares or refreshes it.
     */
    @DatabaseField
    private long updateDate;

    /** For ORMLite. */
    Town() {
    }

    /**
     * A null district sets all twelve ancestor fields to "" instead of null; the town's own name
     * and codes are stored as given, null included.
     */
    public Town(District district, String name, String b2cCode, String pdCode, String mDMCode, long updateDate) {
        this.provinceName = district == null ? "" : district.getProvinceName();
        this.provinceB2CCode = district == null ? "" : district.getProvinceB2CCode();
        this.provincePDCode = district == null ? "" : district.getProvincePDCode();
        this.provinceMDMCode = district == null ? "" : district.getProvinceMDMCode();
        this.cityName = district == null ? "" : district.getCityName();
        this.cityB2CCode = district == null ? "" : district.getCityB2CCode();
        this.cityPDCode = district == null ? "" : district.getCityPDCode();
        this.cityMDMCode = district == null ? "" : district.getCityMDMCode();
        this.districtName = district == null ? "" : district.getName();
        this.districtB2CCode = district == null ? "" : district.getB2CCode();
        this.districtPDCode = district == null ? "" : district.getPDCode();
        this.districtLesCode = district == null ? "" : district.getLesCode();
        this.name = name;
        this.b2cCode = b2cCode;
        this.pdCode = pdCode;
        this.mDMCode = mDMCode;
        this.updateDate = updateDate;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getProvinceB2CCode() {
        return provinceB2CCode;
    }

    public String getProvincePDCode() {
        return provincePDCode;
    }

    public String getProvinceMDMCode() {
        return provinceMDMCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityB2CCode() {
        return cityB2CCode;
    }

    public String getCityPDCode() {
        return cityPDCode;
    }

    public String getCityMDMCode() {
        return cityMDMCode;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getDistrictB2CCode() {
        return districtB2CCode;
    }

    public String getDistrictPDCode() {
        return districtPDCode;
    }

    /**
     * SNAddress(Town) passes this to setDistrict, which fills "districtlesCode".
     */
    public String getDistrictLesCode() {
        return districtLesCode;
    }

    public String getName() {
        return name;
    }

    public String getB2CCode() {
        return b2cCode;
    }

    public String getPDCode() {
        return pdCode;
    }

    public String getMDMCode() {
        return mDMCode;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    @Override
    public String toString() {
        // Shows only the name and the B2C code; the ancestors and the other codes are left out.
        return "Town{" + name + ", " + b2cCode + "}";
    }
}
