/*
 * Carries one plate recognition result (plate number, point, image id) between screens as a
 * Parcelable intent extra. writeToParcel and the Parcel constructor must use the same field order,
 * carNo, point, imgId, or values land in the wrong fields.
 */
package com.mivaro.sntransports.acticity.driverMain.carnumberocr.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CarNum implements Parcelable {

    private String carNo;

    private String point;

    private String imgId;
    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.carNo);
        dest.writeString(this.point);
        dest.writeString(this.imgId);
    }

    public CarNum() {
    }

    protected CarNum(Parcel in) {
        this.carNo = in.readString();
        this.point = in.readString();
        this.imgId = in.readString();
    }

    /**
     * Used by Android to rebuild instances from a Parcel, for example when reading the intent
     * extra.
     */
    public static final Parcelable.Creator<CarNum> CREATOR = new Parcelable.Creator<CarNum>() {
        @Override
        public CarNum createFromParcel(Parcel source) {
            return new CarNum(source);
        }

        @Override
        public CarNum[] newArray(int size) {
            return new CarNum[size];
        }
    };
}
