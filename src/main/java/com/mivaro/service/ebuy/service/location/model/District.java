/*
 * ORMLite entity for the "district" table. It holds a district's name and its B2C, PD and LES
 * codes, with the province and city names and codes copied from a City when it is built. Because
 * City already carries its province's data, one district row holds all three levels without joins.
 */
package com.mivaro.service.ebuy.service.location.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A district of a city, with its LES code; cached in the district table with its city and province.
 */
@DatabaseTable(tableName = "district")
public class District {

    /**
     * The database assigns the id on insert, and no getter exposes it.
     */
    @DatabaseField(generatedId = true)
    private int id;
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
    private String name;
    /**
     * Indexed for lookups by B2C code, but not unique.
     */
    @DatabaseField(index = true)
    private String b2cCode;
    @DatabaseField
    private String pdCode;
    @DatabaseField
    private String lesCode;
    @DatabaseField
    private long updateDate;

    /** For ORMLite. */
    District() {
    }

    public District(City city, String name, String b2cCode, String pdCode, String lesCode, long updateDate) {
        // The province columns come from the City's own copies. A City built with a null province
        // therefore passes "" through to this row as well.
        this.provinceName = city == null ? "" : city.getProvinceName();
        this.provinceB2CCode = city == null ? "" : city.getProvinceB2CCode();
        this.provincePDCode = city == null ? "" : city.getProvincePDCode();
        this.provinceMDMCode = city == null ? "" : city.getProvinceMDMCode();
        // A null city fills all eight parent columns with "".
        this.cityName = city == null ? "" : city.getName();
        this.cityB2CCode = city == null ? "" : city.getB2CCode();
        this.cityPDCode = city == null ? "" : city.getPDCode();
        this.cityMDMCode = city == null ? "" : city.getMDMCode();
        this.name = name;
        this.b2cCode = b2cCode;
        this.pdCode = pdCode;
        this.lesCode = lesCode;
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

    public String getName() {
        return name;
    }

    public String getB2CCode() {
        return b2cCode;
    }

    public String getPDCode() {
        return pdCode;
    }

    public String getLesCode() {
        return lesCode;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    @Override
    public String toString() {
        // Shows only the name and B2C code.
        return "District{" + name + ", " + b2cCode + "}";
    }
}
