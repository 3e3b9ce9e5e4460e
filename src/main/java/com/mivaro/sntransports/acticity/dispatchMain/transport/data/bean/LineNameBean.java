/*
 * Holds five string fields and an optional nested TransportCapabilityBean, and serializes both
 * through a Parcel so they are passed together. The strings are written first and the nested bean
 * last, and the Parcel constructor mirrors that exact order.
 */
package com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LineNameBean implements Parcelable {
    private String zdtseq = "";
    private String zdtdes = "";
    private String zblock = "";
    private String transportPlan = "";
    private String isTT = "";
    /**
     * May be null, since the default constructor leaves it unset. writeParcelable and
     * readParcelable carry a null through as null.
     */
    private TransportCapabilityBean transportCapabilityBean;

    public String getIsTT() {
        return isTT;
    }

    public void setIsTT(String isTT) {
        this.isTT = isTT;
    }

    public String getTransportPlan() {
        return transportPlan;
    }

    public void setTransportPlan(String transportPlan) {
        this.transportPlan = transportPlan;
    }

    public TransportCapabilityBean getTransportCapabilityBean() {
        return transportCapabilityBean;
    }

    public void setTransportCapabilityBean(TransportCapabilityBean transportCapabilityBean) {
        this.transportCapabilityBean = transportCapabilityBean;
    }

    public String getZdtseq() {
        return zdtseq;
    }

    public void setZdtseq(String zdtseq) {
        this.zdtseq = zdtseq;
    }

    public String getZdtdes() {
        return zdtdes;
    }

    public void setZdtdes(String zdtdes) {
        this.zdtdes = zdtdes;
    }

    public String getZblock() {
        return zblock;
    }

    public void setZblock(String zblock) {
        this.zblock = zblock;
    }

    public LineNameBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.zdtseq);
        dest.writeString(this.zdtdes);
        dest.writeString(this.zblock);
        dest.writeString(this.transportPlan);
        dest.writeString(this.isTT);
        // writeParcelable records the nested object's class name before its fields so the reader
        // can rebuild it. It must stay the last write because the constructor reads it last.
        dest.writeParcelable(this.transportCapabilityBean, flags);
    }

    protected LineNameBean(Parcel in) {
        this.zdtseq = in.readString();
        this.zdtdes = in.readString();
        this.zblock = in.readString();
        this.transportPlan = in.readString();
        this.isTT = in.readString();
        // TransportCapabilityBean's class loader is passed so the recorded class name can be
        // resolved to that type during unparcelling.
        this.transportCapabilityBean = in.readParcelable(TransportCapabilityBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<LineNameBean> CREATOR = new Parcelable.Creator<LineNameBean>() {
        @Override
        public LineNameBean createFromParcel(Parcel source) {
            return new LineNameBean(source);
        }

        @Override
        public LineNameBean[] newArray(int size) {
            return new LineNameBean[size];
        }
    };
}
