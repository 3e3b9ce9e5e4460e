/*
 * ORMLite entity for the "city" table. It holds a city's name and its B2C, PD and MDM codes, and
 * copies the province's name and codes into flat columns, so a row needs no join. Only the
 * constructor, or ORMLite through the no-argument constructor, sets the fields; the getters only
 * read them.
 */
package com.mivaro.service.ebuy.service.location.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A city of a province; cached in the city table with its province codes.
 */
@DatabaseTable(tableName = "city")
public class City {

    /**
     * The database assigns the id on insert; until then it is 0, and no getter exposes it.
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
    private String name;
    /**
     * Indexed to speed up lookups by B2C code. The index is not unique, so rows with the same code
     * are allowed.
     */
    @DatabaseField(index = true)
    private String b2cCode;
    @DatabaseField
    private String pdCode;
    @DatabaseField
    private String mDMCode;
    @DatabaseField
    private long updateDate;

    /** For ORMLite. */
    City() {
    }

    public City(Province province, String name, String b2cCode, String pdCode, String mDMCode, long updateDate) {
        // A null province fills all four province columns with "" rather than null.
        this.provinceName = province == null ? "" : province.getName();
        this.provinceB2CCode = province == null ? "" : province.getB2CCode();
        this.provincePDCode = province == null ? "" : province.getPDCode();
        this.provinceMDMCode = province == null ? "" : province.getMDMCode();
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
        // Shows only the name and B2C code; the PD and MDM codes are left out.
        return "City{" + name + ", " + b2cCode + "}";
    }
}
