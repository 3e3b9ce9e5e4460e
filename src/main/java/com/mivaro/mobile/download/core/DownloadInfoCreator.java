/*
 * Parcelable factory that rebuilds a DownloadInfo through its parcel constructor and makes typed
 * arrays for unparcelling.
 */
package com.mivaro.mobile.download.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a {@link DownloadInfo} back from a parcel.
 */
public class DownloadInfoCreator implements Parcelable.Creator<DownloadInfo> {

    @Override
    public DownloadInfo createFromParcel(Parcel source) {
        return new DownloadInfo(source);
    }

    @Override
    public DownloadInfo[] newArray(int size) {
        return new DownloadInfo[size];
    }
}
