/*
 * One contact of the user with ids, names, portrait, phone data and relationship flags, passed
 * between Android components as a Parcelable. writeToParcel and the CREATOR below must stay mirror
 * images: both walk all 21 fields in one order, 17 as strings and 4 as ints, because a Parcel
 * holds only the values, not their names.
 */
package com.mivaro.mobile.yunxin.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A contact of the user (point-to-point chat partner). */
public class ContactEntity implements Parcelable {
    /**
     * A new field must be added to both writeToParcel and createFromParcel at the same position;
     * adding it to one side only shifts every later read.
     */
    private String enContactId;
    private String contactId;
    private String nickName;
    private String pinyinName;
    private String portraitUrl;
    private String contactStatus;
    private String signature;
    private String isAutoNick;
    private String phoneNumber;
    private int sex;
    private String phoneName;
    private String remarksName;
    /**
     * An int like sex, relationShip and isMute; an unset int travels through the parcel as 0.
     */
    private int isInPhone;
    private String verificationInfo;
    private String appCode;
    private String ebuyNumber;
    private String phoneSearchNumber;
    private String contactName;
    private String contactFrom;
    private int relationShip;
    private int isMute;
    public String getEnContactId() { return enContactId; }
    public String getContactId() { return contactId; }
    public String getNickName() { return nickName; }
    public String getPinyinName() { return pinyinName; }
    public String getPortraitUrl() { return portraitUrl; }
    public String getContactStatus() { return contactStatus; }
    public String getSignature() { return signature; }
    public String getIsAutoNick() { return isAutoNick; }
    public String getPhoneNumber() { return phoneNumber; }
    public int getSex() { return sex; }
    public String getPhoneName() { return phoneName; }
    public String getRemarksName() { return remarksName; }
    public int getIsInPhone() { return isInPhone; }
    public String getVerificationInfo() { return verificationInfo; }
    public void setAppCode(String appCode) { this.appCode = appCode; }
    public void setContactId(String contactId) { this.contactId = contactId; }
    public String getEbuyNumber() { return ebuyNumber; }
    public String getPhoneSearchNumber() { return phoneSearchNumber; }
    public String getAppCode() { return appCode; }
    public void setEnContactId(String enContactId) { this.enContactId = enContactId; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public void setContactName(String contactName) { this.contactName = contactName; }
    public void setContactFrom(String contactFrom) { this.contactFrom = contactFrom; }
    public void setRelationShip(int relationShip) { this.relationShip = relationShip; }
    public void setPortraitUrl(String portraitUrl) { this.portraitUrl = portraitUrl; }
    public void setIsMute(int isMute) { this.isMute = isMute; }
    public void setEbuyNumber(String ebuyNumber) { this.ebuyNumber = ebuyNumber; }
    public String getContactFrom() { return contactFrom; }
    public String getContactName() { return contactName; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    public void setPinyinName(String pinyinName) { this.pinyinName = pinyinName; }
    public void setSignature(String signature) { this.signature = signature; }
    public void setIsAutoNick(String isAutoNick) { this.isAutoNick = isAutoNick; }
    public void setSex(int sex) { this.sex = sex; }
    public int getIsMute() { return isMute; }
    public void setContactStatus(String contactStatus) { this.contactStatus = contactStatus; }

    // Screens hand it on as a Parcelable extra; every field goes in declaration order.
    public static final Creator<ContactEntity> CREATOR = new Creator<ContactEntity>() {
        // Reads must follow exactly the order writeToParcel wrote. If sex were read before
        // phoneNumber, for example, readInt would consume the slot written for the phone string
        // and every field after it would come from the wrong slot.
        @Override
        public ContactEntity createFromParcel(Parcel source) {
            // The class declares no constructor, so this is Java's default one; fields are then
            // assigned directly rather than through the setters.
            ContactEntity entity = new ContactEntity();
            entity.enContactId = source.readString();
            entity.contactId = source.readString();
            entity.nickName = source.readString();
            entity.pinyinName = source.readString();
            entity.portraitUrl = source.readString();
            entity.contactStatus = source.readString();
            entity.signature = source.readString();
            entity.isAutoNick = source.readString();
            entity.phoneNumber = source.readString();
            entity.sex = source.readInt();
            entity.phoneName = source.readString();
            entity.remarksName = source.readString();
            entity.isInPhone = source.readInt();
            entity.verificationInfo = source.readString();
            entity.appCode = source.readString();
            entity.ebuyNumber = source.readString();
            entity.phoneSearchNumber = source.readString();
            entity.contactName = source.readString();
            entity.contactFrom = source.readString();
            entity.relationShip = source.readInt();
            entity.isMute = source.readInt();
            return entity;
        }

        // Returns an array of the requested length with every slot null, for the framework to
        // fill.
        @Override
        public ContactEntity[] newArray(int size) {
            return new ContactEntity[size];
        }
    };

    /**
     * Returns 0 because the parcel carries only strings and ints, no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used; a null String is written as a null marker and readString
     * gives null back, so null fields survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout written: 9 strings, sex, 2 strings, isInPhone, 6 strings, then relationShip and
        // isMute, which createFromParcel reads in the same sequence.
        dest.writeString(enContactId);
        dest.writeString(contactId);
        dest.writeString(nickName);
        dest.writeString(pinyinName);
        dest.writeString(portraitUrl);
        dest.writeString(contactStatus);
        dest.writeString(signature);
        dest.writeString(isAutoNick);
        dest.writeString(phoneNumber);
        dest.writeInt(sex);
        dest.writeString(phoneName);
        dest.writeString(remarksName);
        dest.writeInt(isInPhone);
        dest.writeString(verificationInfo);
        dest.writeString(appCode);
        dest.writeString(ebuyNumber);
        dest.writeString(phoneSearchNumber);
        dest.writeString(contactName);
        dest.writeString(contactFrom);
        dest.writeInt(relationShip);
        dest.writeInt(isMute);
    }
}
