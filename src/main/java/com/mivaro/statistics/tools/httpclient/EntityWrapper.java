/*
 * Wraps a response entity and stamps timing fields on its HttpInformationEntry. remainingPkgStart
 * is set when the content is handed out, and remainingPkgEnd once writeTo finishes or the content
 * is consumed.
 */
package com.mivaro.statistics.tools.httpclient;

import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.StatisticsUtils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A response entity that notes on the entry when its content has been read to the end.
 */
public class EntityWrapper extends HttpEntityWrapper {

    private final HttpInformationEntry entry;

    public EntityWrapper(HttpEntity entity, HttpInformationEntry entry) {
        super(entity);
        this.entry = entry;
    }

    @Override
    public InputStream getContent() throws IOException {
        // Only the start is stamped here; reading the returned stream to its end does not set
        // remainingPkgEnd, which is left to consumeContent.
        entry.remainingPkgStart = StatisticsUtils.nowMillis();
        return super.getContent();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        entry.remainingPkgStart = StatisticsUtils.nowMillis();
        super.writeTo(out);
        // Stamped only after writeTo returns, so if the copy throws, remainingPkgEnd keeps its
        // earlier value.
        entry.remainingPkgEnd = StatisticsUtils.nowMillis();
    }

    @Override
    public void consumeContent() throws IOException {
        super.consumeContent();
        entry.remainingPkgEnd = StatisticsUtils.nowMillis();
    }

    /**
     * Makes the wrapped entity's Content-Encoding header available to callers outside the wrapper.
     */
    public Header getContentEncodingHeader() {
        return getContentEncoding();
    }
}
