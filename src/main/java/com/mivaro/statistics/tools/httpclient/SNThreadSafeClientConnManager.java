/*
 * Pooled, thread-safe connection manager that replaces the base connection operator with a
 * TimedConnectionOperator built on this manager and the scheme registry. getEntry resolves the
 * statistics entry from the calling thread's tracker and creates one if it is absent, so each
 * request thread gets its own record rather than one shared by the pool.
 */
package com.mivaro.statistics.tools.httpclient;

import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.context.RequestTracker;

import org.apache.http.conn.ClientConnectionOperator;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public class SNThreadSafeClientConnManager extends ThreadSafeClientConnManager {

    public SNThreadSafeClientConnManager(HttpParams params, SchemeRegistry schreg) {
        super(params, schreg);
    }

    public static ThreadSafeClientConnManager init(HttpParams params, SchemeRegistry schreg) {
        return new SNThreadSafeClientConnManager(params, schreg);
    }

    public HttpInformationEntry getEntry() {
        return RequestTracker.getOrCreate().getEntry();
    }

    @Override
    protected ClientConnectionOperator createConnectionOperator(SchemeRegistry sr) {
        return new TimedConnectionOperator(this, sr);
    }

}
