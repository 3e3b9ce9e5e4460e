/*
 * Stands in for a real HttpURLConnection: the overridden accessors forward to the wrapped
 * delegate, while connect, getOutputStream, getResponseCode and getInputStream also stamp times
 * into one HttpInformationEntry. The first response code or the first IOException, whichever comes
 * first, closes the entry through finish or record; both set the finished flag, so the entry is
 * completed and passed to SNInstrumentation.SyncHttpList at most once, and only when
 * StatisticsUtils.isFiltered lets it through.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.beans.HttpInformationEntry;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Times an HttpURLConnection: connect, send and first byte, then records the status and hands the
 * entry to the HTTP list.
 */
public class HttpConnectionWrapper extends HttpURLConnection {

    private final HttpURLConnection delegate;
    /**
     * Collects the timing marks, status and error details of this one request; it is changed in
     * place and handed over from finish or record.
     */
    private final HttpInformationEntry entry;

    public HttpConnectionWrapper(HttpURLConnection delegate, HttpInformationEntry entry) {
        super(delegate.getURL());
        this.delegate = delegate;
        this.entry = entry;
        // The URL is recorded up front so an entry that ends in an early failure still names its
        // target.
        entry.setRequestHostUrl(delegate.getURL().toString());
    }

    @Override
    public void connect() throws IOException {
        // Only the first connect sets connectStart, so a repeated connect does not move the start;
        // connectEnd is rewritten after each successful call.
        if (entry.connectStart == 0) {
            entry.connectStart = StatisticsUtils.nowMillis();
        }
        try {
            delegate.connect();
        } catch (IOException e) {
            // A failed connect closes the entry with the exception details before the same
            // exception is rethrown to the caller.
            throw record(e);
        }
        entry.connectEnd = StatisticsUtils.nowMillis();
    }

    @Override
    public void disconnect() {
        delegate.disconnect();
    }

    @Override
    public boolean usingProxy() {
        return delegate.usingProxy();
    }

    @Override
    public int getResponseCode() throws IOException {
        try {
            // Asking the delegate first and then finish means a repeated call returns the code
            // again without touching the entry a second time.
            int code = delegate.getResponseCode();
            finish(code);
            return code;
        } catch (IOException e) {
            throw record(e);
        }
    }

    @Override
    public String getResponseMessage() throws IOException {
        return delegate.getResponseMessage();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        try {
            // The status is fetched before the body so the entry is completed even when the caller
            // never calls getResponseCode; if the delegate then throws for an error status, record
            // finds finished set and only passes the exception on, keeping the status.
            int code = delegate.getResponseCode();
            finish(code);
            return delegate.getInputStream();
        } catch (IOException e) {
            throw record(e);
        }
    }

    @Override
    public InputStream getErrorStream() {
        return delegate.getErrorStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        // sendStart marks when the body stream is first requested; later calls keep that first
        // time.
        if (entry.sendStart == 0) {
            entry.sendStart = StatisticsUtils.nowMillis();
        }
        try {
            return delegate.getOutputStream();
        } catch (IOException e) {
            throw record(e);
        }
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        delegate.setRequestMethod(method);
    }

    @Override
    public String getRequestMethod() {
        return delegate.getRequestMethod();
    }

    @Override
    public void setRequestProperty(String key, String value) {
        delegate.setRequestProperty(key, value);
    }

    @Override
    public void addRequestProperty(String key, String value) {
        delegate.addRequestProperty(key, value);
    }

    @Override
    public String getRequestProperty(String key) {
        return delegate.getRequestProperty(key);
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        return delegate.getRequestProperties();
    }

    @Override
    public String getHeaderField(String name) {
        return delegate.getHeaderField(name);
    }

    @Override
    public String getHeaderField(int n) {
        return delegate.getHeaderField(n);
    }

    @Override
    public String getHeaderFieldKey(int n) {
        return delegate.getHeaderFieldKey(n);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return delegate.getHeaderFields();
    }

    @Override
    public int getContentLength() {
        return delegate.getContentLength();
    }

    @Override
    public String getContentType() {
        return delegate.getContentType();
    }

    @Override
    public void setDoOutput(boolean doOutput) {
        delegate.setDoOutput(doOutput);
    }

    @Override
    public boolean getDoOutput() {
        return delegate.getDoOutput();
    }

    @Override
    public void setDoInput(boolean doInput) {
        delegate.setDoInput(doInput);
    }

    @Override
    public boolean getDoInput() {
        return delegate.getDoInput();
    }

    @Override
    public void setUseCaches(boolean useCaches) {
        delegate.setUseCaches(useCaches);
    }

    @Override
    public void setConnectTimeout(int timeout) {
        delegate.setConnectTimeout(timeout);
    }

    @Override
    public int getConnectTimeout() {
        return delegate.getConnectTimeout();
    }

    @Override
    public void setReadTimeout(int timeout) {
        delegate.setReadTimeout(timeout);
    }

    @Override
    public int getReadTimeout() {
        return delegate.getReadTimeout();
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        delegate.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return delegate.getInstanceFollowRedirects();
    }

    @Override
    public URL getURL() {
        return delegate.getURL();
    }

    public HttpInformationEntry getEntry() {
        return entry;
    }

    private boolean finished;

    /** Records the status and hands the entry to the HTTP list once the response has arrived. */
    private void finish(int code) {
        if (finished) {
            return;
        }
        finished = true;
        // A first-byte time set elsewhere is kept; otherwise the moment the response code arrived
        // is used.
        if (entry.firstPkgEnd == 0) {
            entry.setFirstPkgEnd(StatisticsUtils.nowMillis());
        }
        entry.setStatusCode(String.valueOf(code));
        // Content-Length is copied as the raw header string; a response without that header, such
        // as a chunked one, leaves the length as it was.
        String length = delegate.getHeaderField("Content-Length");
        if (length != null) {
            entry.setResponseLength(length);
        }
        entry.setEndTime(StatisticsUtils.nowMillis());
        // Filtered entries are still fully filled but not passed on.
        if (!StatisticsUtils.isFiltered(entry)) {
            SNInstrumentation.SyncHttpList(entry);
        }
    }

    private IOException record(IOException e) {
        // Only the first ending counts: an exception after a successful finish, or a second
        // exception, leaves the entry untouched; the exception is returned so call sites can write
        // throw record(e).
        if (!finished) {
            finished = true;
            StatisticsUtils.fillExceptionInfo(entry, e);
            entry.setEndTime(StatisticsUtils.nowMillis());
            if (!StatisticsUtils.isFiltered(entry)) {
                SNInstrumentation.SyncHttpList(entry);
            }
        }
        return e;
    }
}
