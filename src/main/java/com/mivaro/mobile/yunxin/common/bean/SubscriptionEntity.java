/*
 * Holds a subscription account's display data, type and state codes, its parent conversation, and
 * user and app ids, and lets it pass between Android components as a Parcelable. writeToParcel
 * writes all 19 fields, and CREATOR reads them back in exactly the same order with matching types.
 * The two must change together: a field added to one but not the other shifts every later value.
 * The parent conversation crosses the parcel by Java serialization rather than field by field.
 */
package com.mivaro.mobile.yunxin.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A subscription account the user follows. */
public class SubscriptionEntity implements Parcelable {
    private String subscriptionLogo;
    private String subscriptionName;
    private String subscriptionDesc;
    private int subscriptionType;
    private String subscriptionCode;
    /**
     * A long that goes through writeLong and readLong; writing it with writeInt would misalign
     * every field after it.
     */
    private long lastUpdateTime;
    private int categoryType;
    private String shopCode;
    private int subscriptionState;
    private int unReadShowType;
    private String subscriptionTypeName;
    private String welcomes;
    private String categoryId;
    private int deleteState;
    private String subscriptionTag;
    private com.mivaro.mobile.yunxin.common.bean.ConversationEntity parent;
    private int eventType;
    private String currentUserId;
    private String appCode;
    public String getSubscriptionLogo() { return subscriptionLogo; }
    public String getSubscriptionName() { return subscriptionName; }
    public String getSubscriptionDesc() { return subscriptionDesc; }
    public int getSubscriptionType() { return subscriptionType; }
    public String getSubscriptionCode() { return subscriptionCode; }
    public long getLastUpdateTime() { return lastUpdateTime; }
    public int getCategoryType() { return categoryType; }
    public String getShopCode() { return shopCode; }
    public void setSubscriptionName(String subscriptionName) { this.subscriptionName = subscriptionName; }
    public void setSubscriptionDesc(String subscriptionDesc) { this.subscriptionDesc = subscriptionDesc; }
    public void setSubscriptionLogo(String subscriptionLogo) { this.subscriptionLogo = subscriptionLogo; }
    public void setSubscriptionState(int subscriptionState) { this.subscriptionState = subscriptionState; }
    public void setUnReadShowType(int unReadShowType) { this.unReadShowType = unReadShowType; }
    public void setLastUpdateTime(long lastUpdateTime) { this.lastUpdateTime = lastUpdateTime; }
    public void setSubscriptionCode(String subscriptionCode) { this.subscriptionCode = subscriptionCode; }
    public void setSubscriptionType(int subscriptionType) { this.subscriptionType = subscriptionType; }
    public void setSubscriptionTypeName(String subscriptionTypeName) { this.subscriptionTypeName = subscriptionTypeName; }
    public void setCategoryType(int categoryType) { this.categoryType = categoryType; }
    public void setWelcomes(String welcomes) { this.welcomes = welcomes; }
    public void setCategoryId(String categoryId) { this.categoryId = categoryId; }
    public void setDeleteState(int deleteState) { this.deleteState = deleteState; }
    public void setShopCode(String shopCode) { this.shopCode = shopCode; }
    public void setSubscriptionTag(String subscriptionTag) { this.subscriptionTag = subscriptionTag; }
    public String getWelcomes() { return welcomes; }
    public void setParent(com.mivaro.mobile.yunxin.common.bean.ConversationEntity parent) { this.parent = parent; }
    public void setEventType(int eventType) { this.eventType = eventType; }
    public void setCurrentUserId(String currentUserId) { this.currentUserId = currentUserId; }
    public void setAppCode(String appCode) { this.appCode = appCode; }
    public int getEventType() { return eventType; }
    public com.mivaro.mobile.yunxin.common.bean.ConversationEntity getParent() { return parent; }

    // Screens hand it on as a Parcelable extra; every field goes in declaration order.
    public static final Creator<SubscriptionEntity> CREATOR = new Creator<SubscriptionEntity>() {
        @Override
        public SubscriptionEntity createFromParcel(Parcel source) {
            // Starts from the no-argument constructor and then assigns fields directly, which
            // works because CREATOR is nested in the class and can see its private fields.
            SubscriptionEntity entity = new SubscriptionEntity();
            entity.subscriptionLogo = source.readString();
            entity.subscriptionName = source.readString();
            entity.subscriptionDesc = source.readString();
            // Each readInt, readString or readLong has to match the type written at the same
            // position by writeToParcel. The parcel does not label values, so a mismatch reads the
            // wrong bytes instead of failing by name.
            entity.subscriptionType = source.readInt();
            entity.subscriptionCode = source.readString();
            entity.lastUpdateTime = source.readLong();
            entity.categoryType = source.readInt();
            entity.shopCode = source.readString();
            entity.subscriptionState = source.readInt();
            entity.unReadShowType = source.readInt();
            entity.subscriptionTypeName = source.readString();
            entity.welcomes = source.readString();
            entity.categoryId = source.readString();
            entity.deleteState = source.readInt();
            entity.subscriptionTag = source.readString();
            // The cast relies on writeToParcel having put a ConversationEntity in this slot. A
            // null parent is written as null and read back as null, and casting null succeeds.
            entity.parent = (com.mivaro.mobile.yunxin.common.bean.ConversationEntity) source.readSerializable();
            entity.eventType = source.readInt();
            entity.currentUserId = source.readString();
            entity.appCode = source.readString();
            return entity;
        }

        @Override
        public SubscriptionEntity[] newArray(int size) {
            // Parcel uses this to allocate typed arrays when reading several entities; every slot
            // starts null.
            return new SubscriptionEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors, which fits because every
        // field is a string, a number or a Serializable.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is ignored, so the same sequence is written whether or not the parcel is a return
        // value.
        dest.writeString(subscriptionLogo);
        dest.writeString(subscriptionName);
        dest.writeString(subscriptionDesc);
        dest.writeInt(subscriptionType);
        dest.writeString(subscriptionCode);
        dest.writeLong(lastUpdateTime);
        dest.writeInt(categoryType);
        dest.writeString(shopCode);
        dest.writeInt(subscriptionState);
        dest.writeInt(unReadShowType);
        dest.writeString(subscriptionTypeName);
        dest.writeString(welcomes);
        dest.writeString(categoryId);
        dest.writeInt(deleteState);
        dest.writeString(subscriptionTag);
        // Serializing the conversation also serializes every object it references, which can make
        // the parcel large.
        dest.writeSerializable(parent);
        dest.writeInt(eventType);
        dest.writeString(currentUserId);
        dest.writeString(appCode);
    }
}
