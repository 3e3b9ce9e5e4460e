/*
 * Runs one network diagnosis for a recorded failure. It resolves the host through DnsResolver and
 * falls back to the system resolver when that yields no addresses. When any address is found it
 * pings the host, and it writes the DNS, traceroute and ping results onto the entry. Afterwards,
 * even if diagnosis threw, the entry goes to a sink chosen by its runtime type.
 * NetCheckTaskManager builds these tasks and runs them one after another on its worker thread.
 */
package com.mivaro.statistics.tools.netcheck;

import android.content.Context;

import com.mivaro.statistics.CloudytraceStatisticsProcessor;
import com.mivaro.statistics.beans.CustomInfoEntry;
import com.mivaro.statistics.beans.ExceptionData;
import com.mivaro.statistics.beans.ExceptionEntry;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.beans.WebViewErrorBean;
import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.SNInstrumentation;
import com.mivaro.statistics.tools.SocketInstrumentation;
import com.mivaro.statistics.tools.StatisticsUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 后台异步执行任务的具体负责人
 */
public final class NetCheckTask implements Runnable {

    private String host;

    private Context context;

    private ExceptionEntry entry;

    private String taskId;

    public NetCheckTask(Context context, ExceptionEntry entry, String host) {
        this.context = context;
        this.host = host;
        this.entry = entry;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void run() {
        try {
            long time = StatisticsUtils.nowMillis();
            List<InetAddress> list = new ArrayList<>();
            DnsResolver.init();
            // The resolver is handed the list to fill with addresses, and its returned text is
            // stored as the DNS value whether or not any addresses were found.
            String dns = DnsResolver.resolve(host, list);
            entry.setDnsValue(dns);
            InetAddress[] address = new InetAddress[]{};
            if (list.size() > 0) {
                address = list.toArray(new InetAddress[list.size()]);
            } else {
                // UnknownHostException is only logged; address stays an empty array, so the ping
                // step below is skipped.
                try {
                    address = InetAddress.getAllByName(host);
                } catch (UnknownHostException e) {
                    Logger.error("netcheck reslove hostName, " + e.getMessage());
                }
            }
            if (address != null && address.length > 0) {
                entry.setTracerouteValue("".trim());

                PingTool.init();
                String ping = PingTool.ping(host);
                entry.setPingValue(ping.trim());
            }
            Logger.debug("net check task spend time: " + (StatisticsUtils.nowMillis() - time) + "ms, id: " + this.taskId);
            Logger.debug("\nDnsValue ===>>" + entry.getDnsValue());
            Logger.debug("\nTracerouteValue===>>" + entry.getTracerouteValue());
            Logger.debug("\nPingValue===>>" + entry.getPingValue());
        } catch (Exception e) {

        }

        // Reporting sits outside the try, so an entry is still forwarded when diagnosis throws
        // partway, carrying whatever values were set before the failure. The first matching
        // instanceof branch wins, and an entry matching none is not forwarded.
        if (this.entry instanceof HttpInformationEntry) {
            SNInstrumentation.SyncHttpList((HttpInformationEntry) this.entry);
        } else if (this.entry instanceof ExceptionData) {
            SocketInstrumentation.syncList((ExceptionData) this.entry);
        } else if (this.entry instanceof CustomInfoEntry) {
            CustomInfoEntry customInfoEntry = (CustomInfoEntry) this.entry;
            String exceptionName = customInfoEntry.getType();
            // Custom entries are flattened into a string map under the keys url, ping, dns,
            // tracert and code, then passed to setCustomData with "info" and the entry's type as
            // its name.
            Map<String, String> map = new HashMap<>();
            map.put("url", customInfoEntry.getRequestHostUrl());
            map.put("ping", customInfoEntry.getPingValue());
            map.put("dns", customInfoEntry.getDnsValue());
            map.put("tracert", customInfoEntry.getTracerouteValue());
            map.put("code", customInfoEntry.getExceptionCode());
            CloudytraceStatisticsProcessor.setCustomData("info", exceptionName, map, true);
        } else if(this.entry instanceof WebViewErrorBean) {
            SNInstrumentation.SyncWebViewErrorList((WebViewErrorBean) this.entry);
        }

    }

}
