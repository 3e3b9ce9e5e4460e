/*
 * Carries a search request between screens as a Parcelable: key names the kind of search, and
 * param1 and param2 hold its values. writeToParcel and the Parcel constructor use the same order,
 * key then param1 then param2, so both must change together or values end up in the wrong field.
 * Null strings come through, because writeString and readString handle null.
 */
package com.mivaro.sntransports.acticity.dispatchMain.changecar.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a car/driver search looks for: the search kind (key) and up to two values it needs.
 */
public class SearchParams implements Parcelable {
    private String key;
    private String param1;
    private String param2;

    public SearchParams() {
    }

    protected SearchParams(Parcel in) {
        key = in.readString();
        param1 = in.readString();
        param2 = in.readString();
    }

    public static final Creator<SearchParams> CREATOR = new Creator<SearchParams>() {
        @Override
        public SearchParams createFromParcel(Parcel in) {
            return new SearchParams(in);
        }

        @Override
        public SearchParams[] newArray(int size) {
            return new SearchParams[size];
        }
    };

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public String getParam2() {
        return param2;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    @Override
    public int describeContents() {
        // Holds only strings and no file descriptors, so there are no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(param1);
        dest.writeString(param2);
    }
}
