package okhttp3;

import com.mivaro.statistics.tools.StatisticsUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * Resolves host names through the given Dns (the system one by default) and records how long each
 * lookup took, so the statistics interceptor can report the DNS time of a call.
 */
public class SNDns implements Dns {

    private static final ThreadLocal<Long> LAST_LOOKUP_MILLIS = new ThreadLocal<>();

    private final Dns delegate;

    public SNDns() {
        this(null);
    }

    public SNDns(Dns dns) {
        this.delegate = dns == null ? Dns.SYSTEM : dns;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        long start = StatisticsUtils.nowMillis();
        try {
            return delegate.lookup(hostname);
        } finally {
            LAST_LOOKUP_MILLIS.set(StatisticsUtils.nowMillis() - start);
        }
    }

    /**
     * Milliseconds the last lookup on this thread took, or -1 if none ran.
     */
    public static long getLastLookupMillis() {
        Long millis = LAST_LOOKUP_MILLIS.get();
        return millis == null ? -1 : millis;
    }
}
