/* Stand-in for the AMap SDK (com.amap.api.*; the served jar's native engine can't load here and its services are outside hosts): a plain stand-in for NaviLatLng with only the members the app calls. */
package com.amap.api.navi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NaviLatLng implements Parcelable {
    private double latitude;
    private double longitude;

    public NaviLatLng() { }

    public NaviLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }

    @Override public int describeContents() { return 0; }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public static final Creator<NaviLatLng> CREATOR = new Creator<NaviLatLng>() {
        @Override public NaviLatLng createFromParcel(Parcel source) { return new NaviLatLng(source.readDouble(), source.readDouble()); }
        @Override public NaviLatLng[] newArray(int size) { return new NaviLatLng[size]; }
    };

    @Override public boolean equals(Object o) {
        if (!(o instanceof NaviLatLng)) return false;
        NaviLatLng other = (NaviLatLng) o;
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
    }

    @Override public int hashCode() { return Double.valueOf(latitude).hashCode() * 31 + Double.valueOf(longitude).hashCode(); }
}
