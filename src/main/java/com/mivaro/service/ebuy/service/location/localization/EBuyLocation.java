package com.mivaro.service.ebuy.service.location.localization;

import java.io.Serializable;

/**
 * A located position: coordinates, the address the locator reported, and the city codes the
 * region lookup found for it.
 */
public class EBuyLocation implements Serializable {
    private static final long serialVersionUID = 1L;

    public double longitude;
    public double latitude;
    public String province;
    public String cityName;
    public String district;
    public String street;
    /** B2C code of the located city. */
    public String cityId;
    public String cityCodePd;
    /** The city's name as the region list spells it. */
    public String snCityName;

    public double getLongitude() { return longitude; }
    public double getLatitude() { return latitude; }
    public String getProvince() { return province; }
    public String getCity() { return cityName; }
    public String getDistrict() { return district; }
    public String getStreet() { return street; }
}
