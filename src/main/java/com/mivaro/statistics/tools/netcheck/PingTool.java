package com.mivaro.statistics.tools.netcheck;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Checks that a host answers: three reachability probes, reported as round-trip times.
 */
public class PingTool {

    private static final int COUNT = 3;
    private static final int TIMEOUT = 1000;

    public static void init() {
        // nothing to prepare: the JDK's reachability check needs no set-up
    }

    public static String ping(String host) {
        StringBuilder result = new StringBuilder();
        try {
            InetAddress address = InetAddress.getByName(host);
            for (int i = 0; i < COUNT; i++) {
                long start = System.currentTimeMillis();
                boolean reached = address.isReachable(TIMEOUT);
                long time = System.currentTimeMillis() - start;
                result.append(reached ? time + "ms" : "timeout").append(i < COUNT - 1 ? " " : "");
            }
        } catch (IOException e) {
            result.append("error ").append(e.getMessage());
        }
        return result.toString();
    }
}
