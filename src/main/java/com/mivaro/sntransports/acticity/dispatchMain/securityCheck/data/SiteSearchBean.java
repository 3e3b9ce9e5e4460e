/*
 * Packs two strings, zexId and vtext, into a Parcel so the object can travel in Intents or
 * Bundles.
 */
package com.mivaro.sntransports.acticity.dispatchMain.securityCheck.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SiteSearchBean implements Parcelable {

    private String zexId;
    private String vtext;

    /**
     * Reads in the same order writeToParcel writes, zexId then vtext; changing one side without
     * the other would silently swap the values. Declaring this constructor also removes the
     * implicit no-argument one.
     */
    protected SiteSearchBean(Parcel in) {
        zexId = in.readString();
        vtext = in.readString();
    }

    public String getZexId() {
        return zexId;
    }

    public void setZexId(String zexId) {
        this.zexId = zexId;
    }

    public String getVtext() {
        return vtext;
    }

    public void setVtext(String vtext) {
        this.vtext = vtext;
    }

    /**
     * Android finds this static CREATOR field by name when unparcelling; newArray supports arrays
     * of the type.
     */
    public static final Creator<SiteSearchBean> CREATOR = new Creator<SiteSearchBean>() {
        @Override
        public SiteSearchBean createFromParcel(Parcel in) {
            return new SiteSearchBean(in);
        }

        @Override
        public SiteSearchBean[] newArray(int size) {
            return new SiteSearchBean[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(zexId);
        dest.writeString(vtext);
    }
}
