/*
 * Wraps OkHttp 2's Network resolver to time DNS lookups. The current thread's tracker entry gets
 * dnsStart before the delegate is called and dnsEnd after it returns. The resolved addresses are
 * then passed with the entry to StatisticsUtils.setServerIpFromArray.
 */
package com.mivaro.statistics.tools.okhttp2;

import com.squareup.okhttp.internal.Network;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.StatisticsUtils;
import com.mivaro.statistics.tools.context.RequestTracker;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class SNNetwork implements Network {
    Network network;

    public SNNetwork(Network network) {
        this.network = network;
    }

    @Override
    public final InetAddress[] resolveInetAddresses(String host) throws UnknownHostException {
        HttpInformationEntry entry = RequestTracker.getOrCreate().getEntry();
        entry.dnsStart = StatisticsUtils.nowMillis();
        Logger.debug("SNNetwork DNS Start, " + host);

        // If resolution throws UnknownHostException, dnsEnd and the server IP are left unrecorded
        // while dnsStart stays set.
        InetAddress[] inetAddresses = network.resolveInetAddresses(host);

        entry.dnsEnd = StatisticsUtils.nowMillis();
        StatisticsUtils.setServerIpFromArray(inetAddresses, entry);
        Logger.debug("SNNetwork DNS End");

        return inetAddresses;
    }
}
