/*
 * Walks the device's network interfaces and returns the first IPv4 address that is not loopback,
 * or an empty string when none is found.
 */
package com.mivaro.mobile.yunxin.common.utils.common;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/** The device's own IPv4 address, reported with IM requests. */
public class CommonLocationUtils {

    private CommonLocationUtils() {
    }

    public static String getLocalIpAddress(Context context) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces may return null when there are no interfaces, so that ends the
            // loop.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException ignored) {
        }
        // A SocketException also ends here, so callers get an empty string rather than an error.
        return "";
    }
}
