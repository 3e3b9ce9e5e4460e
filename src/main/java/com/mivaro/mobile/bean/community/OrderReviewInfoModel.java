/*
 * Holds one order's ids, submit time and line items for the review flow, parsed from JSON or
 * rebuilt from a Parcel. Each line item is an OrderReviewDetailModel, and the list is written and
 * read through that class's CREATOR.
 */
package com.mivaro.mobile.bean.community;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderReviewInfoModel implements Parcelable {
    private String orderId;
    private String omsOrderId;
    private String submitTime;
    private List<OrderReviewDetailModel> orderItemList;

    public OrderReviewInfoModel(JSONObject data) {
        orderId = data.optString("orderId");
        omsOrderId = data.optString("omsOrderId");
        submitTime = data.optString("submitTime");
        // The list is created before parsing, so it is empty rather than null when orderItemList
        // is absent or holds no objects; entries that are not JSON objects are skipped.
        orderItemList = new ArrayList<>();
        JSONArray jsonArray = data.optJSONArray("orderItemList");
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    orderItemList.add(new OrderReviewDetailModel(jsonObject));
                }
            }
        }
    }

    private OrderReviewInfoModel(Parcel in) {
        orderId = in.readString();
        omsOrderId = in.readString();
        submitTime = in.readString();
        // Must follow the same order as writeToParcel; the typed list is rebuilt through the item
        // class's CREATOR.
        orderItemList = in.createTypedArrayList(OrderReviewDetailModel.CREATOR);
    }

    public static final Creator<OrderReviewInfoModel> CREATOR = new Creator<OrderReviewInfoModel>() {
        @Override
        public OrderReviewInfoModel createFromParcel(Parcel in) {
            return new OrderReviewInfoModel(in);
        }

        @Override
        public OrderReviewInfoModel[] newArray(int size) {
            return new OrderReviewInfoModel[size];
        }
    };

    public String getOrderId() {
        return orderId;
    }

    public String getOmsOrderId() {
        return omsOrderId;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    /**
     * Returns the stored list itself, so changes made by the caller are seen by this model.
     */
    public List<OrderReviewDetailModel> getOrderItemList() {
        return orderItemList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(omsOrderId);
        dest.writeString(submitTime);
        dest.writeTypedList(orderItemList);
    }
}
