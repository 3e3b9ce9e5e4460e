/*
 * Holds one order line for the review flow: product, vendor, price, quantity, paid amount and
 * review state, all as strings. It is built from a JSON object, exposes read-only getters, and can
 * be passed through a Parcel. writeToParcel and the private Parcel constructor use the same field
 * order, so values land back in their own fields.
 */
package com.mivaro.mobile.bean.community;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class OrderReviewDetailModel implements Parcelable {
    private String orderItemId;//商品行号
    private String omsOrderItemId;//商品唯一标识
    private String vendorCode;//供应商代码
    private String partNumber;//商品编号
    private String productName;//商品名称
    private String supplierCode;//商户code
    private String itemType;//商品项类型
    private String price;//商品原价
    private String qty;//商品数量
    private String yzAmt;//商品实付金额
    private String reviewId;//评论记录id
    private String fsFlag;//晒单标记
    private String productImgUrl;//商品图片地址

    /**
     * The argument must be non-null. optString turns every missing key into an empty string, so
     * getters return "" rather than null for absent data, and numeric values such as price and qty
     * are kept as text.
     */
    public OrderReviewDetailModel(JSONObject data) {
        orderItemId = data.optString("orderItemId");
        omsOrderItemId = data.optString("omsOrderItemId");
        vendorCode = data.optString("vendorCode");
        partNumber = data.optString("partNumber");
        productName = data.optString("productName");
        supplierCode = data.optString("supplierCode");
        itemType = data.optString("itemType");
        price = data.optString("price");
        qty = data.optString("qty");
        yzAmt = data.optString("yzAmt");
        reviewId = data.optString("reviewId");
        fsFlag = data.optString("fsFlag");
        productImgUrl = data.optString("productImgUrl");
    }

    /**
     * Private so that only CREATOR builds instances from a Parcel; reads must follow the order of
     * writeToParcel.
     */
    private OrderReviewDetailModel(Parcel in) {
        orderItemId = in.readString();
        omsOrderItemId = in.readString();
        vendorCode = in.readString();
        partNumber = in.readString();
        productName = in.readString();
        supplierCode = in.readString();
        itemType = in.readString();
        price = in.readString();
        qty = in.readString();
        yzAmt = in.readString();
        reviewId = in.readString();
        fsFlag = in.readString();
        productImgUrl = in.readString();
    }

    /**
     * Used by Android and by OrderReviewInfoModel's typed list to rebuild instances.
     */
    public static final Creator<OrderReviewDetailModel> CREATOR = new Creator<OrderReviewDetailModel>() {
        @Override
        public OrderReviewDetailModel createFromParcel(Parcel in) {
            return new OrderReviewDetailModel(in);
        }

        @Override
        public OrderReviewDetailModel[] newArray(int size) {
            return new OrderReviewDetailModel[size];
        }
    };

    /**
     * No setters exist, so values change only through construction.
     */
    public String getOrderItemId() {
        return orderItemId;
    }

    public String getOmsOrderItemId() {
        return omsOrderItemId;
    }

    public String getVendorCode() {
        return vendorCode;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public String getProductName() {
        return productName;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public String getItemType() {
        return itemType;
    }

    public String getPrice() {
        return price;
    }

    public String getQty() {
        return qty;
    }

    public String getYzAmt() {
        return yzAmt;
    }

    public String getReviewId() {
        return reviewId;
    }

    public String getFsFlag() {
        return fsFlag;
    }

    public String getProductImgUrl() {
        return productImgUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderItemId);
        dest.writeString(omsOrderItemId);
        dest.writeString(vendorCode);
        dest.writeString(partNumber);
        dest.writeString(productName);
        dest.writeString(supplierCode);
        dest.writeString(itemType);
        dest.writeString(price);
        dest.writeString(qty);
        dest.writeString(yzAmt);
        dest.writeString(reviewId);
        dest.writeString(fsFlag);
        dest.writeString(productImgUrl);
    }
}
