/*
 * Holds a car number and crosses activity boundaries as a Parcelable. writeToParcel writes the one
 * string, and the Parcel constructor reads it back through CREATOR.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class CarInfoBean implements Parcelable {
    private String carNumber;

    public CarInfoBean() {
    }

    /**
     * Reads fields in the order writeToParcel writes them, so a new field must be added at the
     * same place in both.
     */
    protected CarInfoBean(Parcel in) {
        carNumber = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(carNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CarInfoBean> CREATOR = new Creator<CarInfoBean>() {
        @Override
        public CarInfoBean createFromParcel(Parcel in) {
            return new CarInfoBean(in);
        }

        @Override
        public CarInfoBean[] newArray(int size) {
            return new CarInfoBean[size];
        }
    };

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }
}
