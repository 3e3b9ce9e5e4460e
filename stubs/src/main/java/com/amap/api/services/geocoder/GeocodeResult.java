/* Stand-in for the AMap SDK (com.amap.api.*; the served jar's native engine can't load here and its services are outside hosts): a plain stand-in for GeocodeResult with only the members the app calls. */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
