/*
 * Holds one province as an ORMLite entity: a generated id, a name, three codes and an update
 * stamp. The public constructor sets them once and the getters read them back, while ORMLite
 * builds loaded rows through the package-private no-arg constructor.
 */
package com.mivaro.service.ebuy.service.location.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A province, with its B2C, PD and MDM codes; cached in the province table.
 */
@DatabaseTable(tableName = "province")
public class Province {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String name;
    @DatabaseField(index = true)
    private String b2cCode;
    @DatabaseField
    private String pdCode;
    @DatabaseField
    private String mDMCode;
    /**
     * Milliseconds since the epoch; ProvinceTask and AllCityTask stamp it with
     * System.currentTimeMillis() when they turn a server row into a Province.
     */
    @DatabaseField
    private long updateDate;

    /** For ORMLite. */
    Province() {
    }

    public Province(String name, String b2cCode, String pdCode, String mDMCode, long updateDate) {
        this.name = name;
        this.b2cCode = b2cCode;
        this.pdCode = pdCode;
        this.mDMCode = mDMCode;
        this.updateDate = updateDate;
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
        return "Province{" + name + ", " + b2cCode + "}";
    }
}
