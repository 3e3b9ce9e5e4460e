/*
 * Collects what is known about one HTTP call. Instrumentation writes the public phase stamps
 * directly, setters fill in the request and response details, and toString works out phase
 * durations by subtraction. Each instance gets its own trace id when built, and the getHiro_*
 * accessors expose it together with its header names so the request can carry them. The page
 * source is read from CloudytraceStatisticsProcessor at construction and can be read again with
 * setPageInfo. Inherited ExceptionEntry fields hold the host URL and error code that network
 * checks use.
 */
package com.mivaro.statistics.beans;

import com.mivaro.statistics.CloudytraceStatisticsProcessor;

import java.util.UUID;

/**
 * One timed HTTP request: the phase times the instrumentation marks (public fields, in epoch
 * milliseconds), the request and response details, and the trace headers sent with it.
 */
public class HttpInformationEntry extends ExceptionEntry {

    /**
     * Header names that go with the trace id and trace type values.
     */
    public static final String TRACE_ID_KEY = "hiro_trace_id";
    public static final String TRACE_TYPE_KEY = "hiro_trace_type";

    /**
     * A phase that is never marked stays 0. A duration is end minus start, so a phase with only
     * one stamp gives a value with no meaning.
     */
    public long dnsStart;
    public long dnsEnd;
    public long connectStart;
    public long connectEnd;
    public long secureConnStart;
    public long secureConnEnd;
    public long sendStart;
    public long sendEnd;
    public long firstPkgStart;
    public long firstPkgEnd;
    public long remainingPkgStart;
    public long remainingPkgEnd;
    public long redirectStart;
    public long redirectEnd;

    /**
     * Request timing starts at construction; endTime stays 0 until setEndTime is called.
     */
    private final long startTime = System.currentTimeMillis();
    private long endTime;
    private String pageUrl;
    /**
     * Read once when the entry is built; setPageInfo reads it again if the page changed
     * afterwards.
     */
    private String snPageSource = CloudytraceStatisticsProcessor.getPageHeaderKey();
    private String statusCode;
    private String responseLength;
    private String requestHead;
    private String responseHead;
    private String serverIP;
    private String localDnsIP;
    private String maaFast;
    private String exceptionName;
    private String exceptionInfo;
    /**
     * A random UUID with its dashes removed, giving 32 lowercase hex characters for each entry.
     */
    private final String hiroTraceId = UUID.randomUUID().toString().replace("-", "");
    /**
     * The trace type is fixed at "1"; no setter changes it.
     */
    private String hiroTraceType = "1";

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getRedirectStart() {
        return redirectStart;
    }

    public void setRedirectStart(long redirectStart) {
        this.redirectStart = redirectStart;
    }

    public void setFirstPkgEnd(long firstPkgEnd) {
        this.firstPkgEnd = firstPkgEnd;
    }

    /**
     * The boxed overload treats null as 0, which means the phase was not recorded.
     */
    public void setFirstPkgEnd(Long firstPkgEnd) {
        this.firstPkgEnd = firstPkgEnd == null ? 0 : firstPkgEnd;
    }

    /**
     * Takes the page the request belongs to from the page trace: the page source header value.
     */
    public void setPageInfo() {
        this.snPageSource = CloudytraceStatisticsProcessor.getPageHeaderKey();
    }

    public String getSN_page_source() {
        return snPageSource;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getResponseLength() {
        return responseLength;
    }

    public void setResponseLength(String responseLength) {
        this.responseLength = responseLength;
    }

    public String getRequestHead() {
        return requestHead;
    }

    public void setRequestHead(String requestHead) {
        this.requestHead = requestHead;
    }

    public String getResponseHead() {
        return responseHead;
    }

    public void setResponseHead(String responseHead) {
        this.responseHead = responseHead;
    }

    public String getServerIP() {
        return serverIP;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public String getLocalDnsIP() {
        return localDnsIP;
    }

    public void setLocalDnsIP(String localDnsIP) {
        this.localDnsIP = localDnsIP;
    }

    public String getMaaFast() {
        return maaFast;
    }

    public void setMaaFast(String maaFast) {
        this.maaFast = maaFast;
    }

    public String getExceptionName() {
        return exceptionName;
    }

    public void setExceptionName(String exceptionName) {
        this.exceptionName = exceptionName;
    }

    public String getExceptionInfo() {
        return exceptionInfo;
    }

    public void setExceptionInfo(String exceptionInfo) {
        this.exceptionInfo = exceptionInfo;
    }

    /**
     * Returns the constant header name, not a value that differs per entry.
     */
    public String getHiro_trace_id_key() {
        return TRACE_ID_KEY;
    }

    public String getHiro_trace_id() {
        return hiroTraceId;
    }

    public String getHiro_trace_type_key() {
        return TRACE_TYPE_KEY;
    }

    public String getHiro_trace_type() {
        return hiroTraceType;
    }

    @Override
    public String toString() {
        // Durations are printed raw. Example: dnsStart 100 and dnsEnd 130 print dns=30, while a
        // pair that was never set prints 0.
        return "HttpInformationEntry{url=" + getRequestHostUrl() + ", status=" + statusCode
                + ", start=" + startTime + ", end=" + endTime + ", dns=" + (dnsEnd - dnsStart)
                + ", connect=" + (connectEnd - connectStart) + ", firstPkg=" + (firstPkgEnd - firstPkgStart)
                + ", exception=" + exceptionName + "}";
    }
}
