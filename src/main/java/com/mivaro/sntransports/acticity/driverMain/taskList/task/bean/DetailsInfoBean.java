/*
 * Groups the details shown for one task: a planned flag, the car info, a list of StoreInfoBean
 * sites and the carriage CountInfo. It is Parcelable and nests the other parcelables, so the whole
 * tree can be passed in one Intent extra.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DetailsInfoBean implements Parcelable {
    //是否已计划
    private boolean isPlan = false;
    //车辆信息
    private CarInfoBean carInfo;
    //网点信息
    private List<StoreInfoBean> list;
    //车箱信息
    private CountInfo countInfo;

    public DetailsInfoBean() {
    }

    /**
     * Reads car, site list, flag, then counts; this order differs from the field declaration order
     * and must match writeToParcel exactly.
     */
    protected DetailsInfoBean(Parcel in) {
        this.carInfo = in.readParcelable(CarInfoBean.class.getClassLoader());
        this.list = in.createTypedArrayList(StoreInfoBean.CREATOR);
        // The boolean travels as a byte, 1 for true and 0 for false, so any nonzero byte reads
        // back as true.
        this.isPlan = in.readByte() != 0;
        this.countInfo = in.readParcelable(CountInfo.class.getClassLoader());
    }

    public boolean isPlan() {
        return isPlan;
    }

    public void setPlan(boolean plan) {
        isPlan = plan;
    }

    public CarInfoBean getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(CarInfoBean carInfo) {
        this.carInfo = carInfo;
    }

    public List<StoreInfoBean> getList() {
        return list;
    }

    public void setList(List<StoreInfoBean> list) {
        this.list = list;
    }

    public CountInfo getCountInfo() {
        return countInfo;
    }

    public void setCountInfo(CountInfo countInfo) {
        this.countInfo = countInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also records the class name, so a null carInfo or countInfo comes back
        // as null, and writeTypedList writes -1 for a null list, which createTypedArrayList turns
        // back into null.
        dest.writeParcelable(this.carInfo, flags);
        dest.writeTypedList(this.list);
        dest.writeByte(this.isPlan ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.countInfo, flags);
    }

    public static final Parcelable.Creator<DetailsInfoBean> CREATOR = new Parcelable.Creator<DetailsInfoBean>() {
        @Override
        public DetailsInfoBean createFromParcel(Parcel source) {
            return new DetailsInfoBean(source);
        }

        @Override
        public DetailsInfoBean[] newArray(int size) {
            return new DetailsInfoBean[size];
        }
    };
}
