package com.mivaro.statistics.tools.context;

import com.mivaro.statistics.beans.HttpInformationEntry;

import java.io.InputStream;

/**
 * Stream returned by CountingBufferedSource.inputStream(). Besides the base-class close handling,
 * it also finishes the tracked request.
 */
final class CountingInputStream extends com.mivaro.statistics.tools.httpclient.CountingInputStream {

    final CountingBufferedSource countingSource;

    CountingInputStream(CountingBufferedSource countingSource, InputStream in, HttpInformationEntry entry) {
        super(in, entry);
        this.countingSource = countingSource;
    }

    @Override
    protected final void onClose() {
        super.onClose();
        // Runs after the base onClose, so the base-class close handling comes first. A thread
        // without a tracker has nothing to finish, and getOrCreate would leave a new one behind.
        if (!RequestTracker.isAbsent()) {
            RequestTracker.getOrCreate().finish();
        }
    }

}
