/*
 * Downloads an image over HTTP and decodes it into a Bitmap. returnBitmap builds a URL, lets the
 * optional task URL filter from SuningCaller replace it, and opens the connection through
 * HttpUrlConnectionUtils. It then reads the whole body into memory with readStream and decodes the
 * bytes. Any failure is logged and gives null, so callers must handle a null Bitmap.
 */
package com.mivaro.mobile.share.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.SuningHurlStack;
import com.mivaro.mobile.ebuy.snsdk.statistics.HttpUrlConnectionUtils;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageUtil extends com.mivaro.mobile.ebuy.snsdk.util.SuningImageUtil {

    /**
     * Copies the stream into a byte array in 1024-byte chunks until read returns -1, then closes
     * both streams, including the caller's input stream.
     */
    public static byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }

    @SuppressWarnings("resource")
    public static Bitmap returnBitmap(String url, boolean is565) {
        URL myFileUrl = null;
        Bitmap bitmap = null;

        InputStream is = null;
        HttpURLConnection conn = null;

        // These options reach the decoder only when is565 is true; otherwise the three-argument
        // decode below uses default settings.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPurgeable = true;
        options.inTempStorage = new byte[12 * 1024];
        if (is565) {
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }

        // A malformed URL is logged and leaves myFileUrl null, so no connection is made and null
        // is returned.
        try {
            myFileUrl = new URL(url);
            SuningHurlStack.UrlFilter taskUrlFilter = SuningCaller.getInstance().getTaskUrlFilter();
            if (taskUrlFilter != null) {
                myFileUrl = taskUrlFilter.performFiltering(myFileUrl);
            }
        } catch (MalformedURLException e) {
            SuningLog.e("SuningImageUtil MalformedURLException", e);
        }
        if (myFileUrl != null) {
            try {
                conn = HttpUrlConnectionUtils.openConnection(myFileUrl);
                conn.setDoInput(true);
                conn.connect();
                is = conn.getInputStream();
                // The whole body is buffered before decoding, so memory use grows with the image
                // size; BitmapFactory returns null for bytes it cannot decode.
                byte[] inputData = readStream(is);
                if (is565) {
                    bitmap = BitmapFactory.decodeByteArray(inputData, 0, inputData.length, options);
                } else {
                    bitmap = BitmapFactory.decodeByteArray(inputData, 0, inputData.length);
                }
            } catch (Throwable e) {
                SuningLog.e("returnBitmapFail", e);
            } finally {
                // Runs after success or failure; the stream may already be closed by readStream,
                // and disconnect releases the connection.
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    SuningLog.e("IOException", e.getMessage());
                }
            }
        }
        return bitmap;
    }

}
