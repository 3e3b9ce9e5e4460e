package com.mivaro.sntransports.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it; handed from the face-auth
 * consent screen to IdEditActivity as a Parcelable extra.
 */
public class IdentityInfo implements Parcelable {
    private String idNumber;
    private String name;

    public IdentityInfo() {
    }

    protected IdentityInfo(Parcel in) {
        idNumber = in.readString();
        name = in.readString();
    }

    public static final Creator<IdentityInfo> CREATOR = new Creator<IdentityInfo>() {
        @Override
        public IdentityInfo createFromParcel(Parcel in) {
            return new IdentityInfo(in);
        }

        @Override
        public IdentityInfo[] newArray(int size) {
            return new IdentityInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idNumber);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
