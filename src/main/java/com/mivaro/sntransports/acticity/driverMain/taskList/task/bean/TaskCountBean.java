/*
 * Carries two count values as strings, waitCount and hisCount, and passes them as a Parcelable.
 * Both default to empty strings and are written and read back in that order.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskCountBean implements Parcelable {
    private String waitCount = "";
    private String hisCount = "";

    public TaskCountBean() {
    }

    public String getWaitCount() {
        return waitCount;
    }

    public void setWaitCount(String waitCount) {
        this.waitCount = waitCount;
    }

    public String getHisCount() {
        return hisCount;
    }

    public void setHisCount(String hisCount) {
        this.hisCount = hisCount;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The constructor reads waitCount first and hisCount second, so swapping either pair of calls
     * swaps the values received.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.waitCount);
        dest.writeString(this.hisCount);
    }

    protected TaskCountBean(Parcel in) {
        this.waitCount = in.readString();
        this.hisCount = in.readString();
    }

    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<TaskCountBean> CREATOR = new Creator<TaskCountBean>() {
        @Override
        public TaskCountBean createFromParcel(Parcel source) {
            return new TaskCountBean(source);
        }

        @Override
        public TaskCountBean[] newArray(int size) {
            return new TaskCountBean[size];
        }
    };
}
