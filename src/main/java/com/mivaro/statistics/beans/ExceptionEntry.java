package com.mivaro.statistics.beans;

/**
 * Base of every record a network check can follow up: the host it concerns, its error code, and
 * the ping, DNS and traceroute results the check adds.
 */
public class ExceptionEntry {
    private String requestHostUrl;
    private String exceptionCode;
    private String pingValue;
    private String dnsValue;
    private String tracerouteValue;
    private boolean ignoreInterval;

    public String getRequestHostUrl() {
        return requestHostUrl;
    }

    public void setRequestHostUrl(String requestHostUrl) {
        this.requestHostUrl = requestHostUrl;
    }

    public String getExceptionCode() {
        return exceptionCode;
    }

    public void setExceptionCode(String exceptionCode) {
        this.exceptionCode = exceptionCode;
    }

    public String getPingValue() {
        return pingValue;
    }

    public void setPingValue(String pingValue) {
        this.pingValue = pingValue;
    }

    public String getDnsValue() {
        return dnsValue;
    }

    public void setDnsValue(String dnsValue) {
        this.dnsValue = dnsValue;
    }

    public String getTracerouteValue() {
        return tracerouteValue;
    }

    public void setTracerouteValue(String tracerouteValue) {
        this.tracerouteValue = tracerouteValue;
    }

    /**
     * True when the check should run even inside the minimum interval between checks.
     */
    public boolean ignoreInterval() {
        return ignoreInterval;
    }

    public void setIgnoreInterval(boolean ignoreInterval) {
        this.ignoreInterval = ignoreInterval;
    }
}
