/*
 * Single-connection manager that replaces the connection operator with a
 * TrackingConnectionOperator, which writes DNS, connect and TLS times into the entry returned by
 * getEntry. getEntry looks up the calling thread's tracker and creates one if it is absent.
 */
package com.mivaro.statistics.tools.httpclient;

import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.context.RequestTracker;

import org.apache.http.conn.ClientConnectionOperator;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.HttpParams;

public class SNSingleClientConnManager extends SingleClientConnManager {

    public SNSingleClientConnManager (HttpParams params, SchemeRegistry schreg) {
        super(params, schreg);
    }

    public static SingleClientConnManager init(HttpParams params, SchemeRegistry schreg) {
        return new SNSingleClientConnManager(params, schreg);
    }

    public HttpInformationEntry getEntry() {
        return RequestTracker.getOrCreate().getEntry();
    }

    @Override
    protected ClientConnectionOperator createConnectionOperator(SchemeRegistry sr) {
        return new TrackingConnectionOperator(this, sr);
    }

}
