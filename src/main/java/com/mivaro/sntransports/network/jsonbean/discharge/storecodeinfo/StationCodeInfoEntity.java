/*
 * Carries a store's code and name between screens as a Parcelable. The Parcel constructor and
 * writeToParcel must read and write the same fields in the same order, and CREATOR lets Android
 * rebuild instances and arrays from a Parcel.
 */
package com.mivaro.sntransports.network.jsonbean.discharge.storecodeinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One store (station) of a shipment: its code and name. Parcelable, since the station list and the
 * chosen station travel between the unload screens in intents.
 */
public class StationCodeInfoEntity implements Parcelable {
    private String storeCode;
    private String storeName;

    /**
     * No-argument constructor for creating an empty instance that is then filled by setters or
     * reflection.
     */
    public StationCodeInfoEntity() {
    }

    /**
     * Reads code, then name, mirroring writeToParcel; changing one order without the other swaps
     * the two values.
     */
    protected StationCodeInfoEntity(Parcel in) {
        storeCode = in.readString();
        storeName = in.readString();
    }

    /**
     * Android looks up this static field by name to unparcel the class, so it must stay public and
     * static.
     */
    public static final Creator<StationCodeInfoEntity> CREATOR = new Creator<StationCodeInfoEntity>() {
        @Override
        public StationCodeInfoEntity createFromParcel(Parcel in) {
            return new StationCodeInfoEntity(in);
        }

        @Override
        public StationCodeInfoEntity[] newArray(int size) {
            return new StationCodeInfoEntity[size];
        }
    };

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    @Override
    public int describeContents() {
        // 0, since no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(storeCode);
        dest.writeString(storeName);
    }
}
