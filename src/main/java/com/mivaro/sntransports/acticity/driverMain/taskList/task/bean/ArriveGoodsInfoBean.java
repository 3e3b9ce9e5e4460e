/*
 * Holds one goods row (product code, name, amount to send, amount handed over) as strings, and can
 * be passed between Android components as a Parcelable. The two amount getters drop everything
 * from the first dot on, so a stored "12.00" reads back as "12". The Parcel constructor and
 * writeToParcel handle the four fields in the same fixed order, which keeps a round trip intact.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ArriveGoodsInfoBean implements Parcelable {
    private String product = "";
    private String productName = "";
    private String shouldSendAmount = "";
    private String inHandoverAmount = "";

    public ArriveGoodsInfoBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing the order on only
     * one side would swap values between fields.
     */
    protected ArriveGoodsInfoBean(Parcel in) {
        this.product = in.readString();
        this.productName = in.readString();
        this.shouldSendAmount = in.readString();
        this.inHandoverAmount = in.readString();
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getShouldSendAmount() {
        // Splits on a literal dot and keeps the first piece: "12.50" gives "12", "7" stays "7",
        // and "" stays "". A null value, whether set directly or read from a parcel, throws
        // NullPointerException here.
        return shouldSendAmount.split("\\.")[0];
    }

    public void setShouldSendAmount(String shouldSendAmount) {
        this.shouldSendAmount = shouldSendAmount;
    }

    public String getInHandoverAmount() {
        // Same truncation as getShouldSendAmount: "3.0" gives "3".
        return inHandoverAmount.split("\\.")[0];
    }

    public void setInHandoverAmount(String inHandoverAmount) {
        this.inHandoverAmount = inHandoverAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the reads in the Parcel constructor.
        dest.writeString(this.product);
        dest.writeString(this.productName);
        dest.writeString(this.shouldSendAmount);
        dest.writeString(this.inHandoverAmount);
    }

    public static final Parcelable.Creator<ArriveGoodsInfoBean> CREATOR = new Parcelable.Creator<ArriveGoodsInfoBean>() {
        @Override
        public ArriveGoodsInfoBean createFromParcel(Parcel source) {
            return new ArriveGoodsInfoBean(source);
        }

        @Override
        public ArriveGoodsInfoBean[] newArray(int size) {
            return new ArriveGoodsInfoBean[size];
        }
    };
}
