/*
 * Downloads a URL with HttpURLConnection, follows up to five 301/302 redirects and reads the whole
 * body into memory. connect returns a NetResult with data for a 2xx response, a code-only
 * NetResult for any other final status, and null when an exception or error is caught. The finally
 * block closes the stream and the last connection. createConnection is a protected hook that
 * subclasses can override to supply the connection.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.net;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 基于JAVA原生的网络连接器实现的连接下载功能
 */

public class BaseNetConnector implements NetConnector {
    private static final String TAG = "BaseNetConnector";
    /**
     * Milliseconds, applied to both connect and read on each hop, including redirects.
     */
    private static final int TIME_OUT = 10000;
    private static final int MAX_REDIRECT_COUNT = 5;

    @Override
    public NetResult connect(String netUrl) {
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        try {
            long start = System.currentTimeMillis();
            //获取连接
            connection = getConnection(netUrl);
            int responseCode = connection.getResponseCode();
            int redirectCount = 0;
            // Only 302 and 301 are followed; other 3xx codes end in the error branch. Example: 301
            // then 302 then 200 uses two hops. After five redirects the loop stops and the
            // remaining 3xx is reported as an error.
            while ((responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM) && redirectCount < MAX_REDIRECT_COUNT) {
                String location = connection.getHeaderField("Location");
                // A redirect with no Location header stops following and is reported with its 3xx
                // code.
                if (TextUtils.isEmpty(location)) {
                    break;
                }
                // Each superseded connection is closed here, because the finally block only
                // disconnects the last one.
                connection.disconnect();
                connection = getConnection(location);
                responseCode = connection.getResponseCode();
                redirectCount++;
            }
            if (responseCode >= 200 && responseCode <= 299) {
                //读取数据并返回
                inputStream = connection.getInputStream();
                String contentType = connection.getHeaderField("Content-Type");
                byte[] data = getByteArray(inputStream);
                // The duration covers every redirect hop and the full body read.
                long duration = System.currentTimeMillis() - start;
                return new NetResult(responseCode, contentType, duration, data);
            } else {
                SuningLog.e(TAG, "connect error, responseCode : " + responseCode);
                return new NetResult(responseCode);
            }
        } catch (IOException e) {
            SuningLog.w(TAG, e);
        } catch (Exception e) {
            SuningLog.e(TAG, e);
        } catch (OutOfMemoryError e) {
            SuningLog.e(TAG, e);
            System.gc();
        } catch (NoClassDefFoundError e) {
            SuningLog.e(TAG, e);
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    SuningLog.w(TAG, e);
                }
            }
            if (null != connection) {
                connection.disconnect();
            }
        }
        // Reached only after a caught exception or error, so callers must handle null.
        return null;
    }

    private byte[] getByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Each read fills at most this many bytes, and read returns -1 at end of stream.
        int BUFFER_SIZE = 8196;
        byte[] buffer = new byte[BUFFER_SIZE];
        int n;
        while ((n = input.read(buffer)) != -1) {
            baos.write(buffer, 0, n);
        }
        baos.flush();
        // Closing a ByteArrayOutputStream has no effect, and toByteArray still returns the
        // collected bytes.
        baos.close();
        return baos.toByteArray();
    }

    private HttpURLConnection getConnection(String netUrl) throws IOException {
        URL url = new URL(netUrl);
        HttpURLConnection connection = createConnection(url);
        connection.setConnectTimeout(TIME_OUT);
        connection.setReadTimeout(TIME_OUT);
        connection.setDoInput(true);
        // Connecting here opens the link, so the caller can read the response code right away.
        connection.connect();
        return connection;
    }

    protected HttpURLConnection createConnection(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }
}
