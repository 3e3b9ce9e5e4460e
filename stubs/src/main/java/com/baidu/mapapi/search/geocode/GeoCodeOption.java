/* Stand-in for the Baidu search SDK (com.baidu.*, not served): a plain stand-in for GeoCodeOption with only the members the app calls. */
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {
    private String city;
    private String address;

    public GeoCodeOption city(String city) { this.city = city; return this; }
    public GeoCodeOption address(String address) { this.address = address; return this; }
    public String getCity() { return city; }
    public String getAddress() { return address; }
}
