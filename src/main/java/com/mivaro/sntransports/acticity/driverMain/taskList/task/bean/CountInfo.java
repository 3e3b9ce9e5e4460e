/*
 * Summarises carriage counts for a site or task: total, entered, exited, loaded or unloaded, with
 * goods and without goods, each kept as a string that starts as "". It is Parcelable, so it can
 * travel inside DetailsInfoBean or on its own in an Intent. Unlike the nested CountInfo in
 * ArriveHandOverResponse, which shares its simple name, the getters here return the stored text
 * unchanged, with no truncation at a dot.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CountInfo implements Parcelable {
    //加车箱总数
    private String storeCount = "";
    //入场车厢数
    private String storeInCount = "";
    //出场车厢数
    private String storeOutCount = "";
    //装卸车总数
    private String totalLoadCount = "";
    //有货车厢数
    private String hasCount = "";
    //无货车厢数
    private String noHasCount = "";

    public CountInfo() {
    }

    /**
     * The six reads follow the write order in writeToParcel; a null that was written comes back as
     * null, replacing the "" default.
     */
    protected CountInfo(Parcel in) {
        this.storeCount = in.readString();
        this.storeInCount = in.readString();
        this.storeOutCount = in.readString();
        this.totalLoadCount = in.readString();
        this.hasCount = in.readString();
        this.noHasCount = in.readString();
    }

    /**
     * When a parcel is read, Android finds this static field by name; DetailsInfoBean reaches it
     * through readParcelable and this class's loader.
     */
    public static final Parcelable.Creator<CountInfo> CREATOR = new Parcelable.Creator<CountInfo>() {
        @Override
        public CountInfo createFromParcel(Parcel source) {
            return new CountInfo(source);
        }

        @Override
        public CountInfo[] newArray(int size) {
            return new CountInfo[size];
        }
    };

    public String getStoreCount() {
        return storeCount;
    }

    public void setStoreCount(String storeCount) {
        this.storeCount = storeCount;
    }

    public String getStoreInCount() {
        return storeInCount;
    }

    public void setStoreInCount(String storeInCount) {
        this.storeInCount = storeInCount;
    }

    public String getStoreOutCount() {
        return storeOutCount;
    }

    public void setStoreOutCount(String storeOutCount) {
        this.storeOutCount = storeOutCount;
    }

    public String getTotalLoadCount() {
        return totalLoadCount;
    }

    public void setTotalLoadCount(String totalLoadCount) {
        this.totalLoadCount = totalLoadCount;
    }

    public String getHasCount() {
        return hasCount;
    }

    public void setHasCount(String hasCount) {
        this.hasCount = hasCount;
    }

    public String getNoHasCount() {
        return noHasCount;
    }

    public void setNoHasCount(String noHasCount) {
        this.noHasCount = noHasCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // These six writes mirror the six reads in the Parcel constructor one to one, so a field
        // added here needs a read at the same position.
        dest.writeString(this.storeCount);
        dest.writeString(this.storeInCount);
        dest.writeString(this.storeOutCount);
        dest.writeString(this.totalLoadCount);
        dest.writeString(this.hasCount);
        dest.writeString(this.noHasCount);
    }
}
