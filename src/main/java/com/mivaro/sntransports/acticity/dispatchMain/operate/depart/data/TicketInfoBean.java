/*
 * Holds one day's date, station count and today flag, and moves between components as a
 * Parcelable. The Parcel constructor must read the fields in exactly the order writeToParcel
 * writes them, string, string, byte, since a Parcel carries no field names.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.depart.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Ticket count of one day (date yyyy-MM-dd) on an overtime departure; now marks today.
 */
public class TicketInfoBean implements Parcelable {
    private String date;
    private String sumStationNum;
    private boolean now;

    public TicketInfoBean() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSumStationNum() {
        return sumStationNum;
    }

    public void setSumStationNum(String sumStationNum) {
        this.sumStationNum = sumStationNum;
    }

    public boolean isNow() {
        return now;
    }

    public void setNow(boolean now) {
        this.now = now;
    }

    protected TicketInfoBean(Parcel in) {
        date = in.readString();
        sumStationNum = in.readString();
        // The boolean travels as a byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        now = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(sumStationNum);
        dest.writeByte((byte) (now ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<TicketInfoBean> CREATOR = new Creator<TicketInfoBean>() {
        @Override
        public TicketInfoBean createFromParcel(Parcel in) {
            return new TicketInfoBean(in);
        }

        @Override
        public TicketInfoBean[] newArray(int size) {
            return new TicketInfoBean[size];
        }
    };
}
