package com.mivaro.statistics.tools.netcheck;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * Resolves a host for the network check: adds its addresses to the list and returns them as text
 * with the lookup time, or the error.
 */
public class DnsResolver {

    public static void init() {
        // the system resolver needs no set-up
    }

    public static String resolve(String host, List<InetAddress> out) {
        long start = System.currentTimeMillis();
        try {
            InetAddress[] addresses = InetAddress.getAllByName(host);
            StringBuilder text = new StringBuilder();
            for (InetAddress address : addresses) {
                out.add(address);
                if (text.length() > 0) {
                    text.append(',');
                }
                text.append(address.getHostAddress());
            }
            return text + " (" + (System.currentTimeMillis() - start) + "ms)";
        } catch (UnknownHostException e) {
            return "unknown host " + host;
        }
    }
}
