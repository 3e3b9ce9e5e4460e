/*
 * Runs one lookup against the location service held by a LocationResolver and reports the outcome
 * to that resolver's handler as Messages. The URL is resolver.url, with "?ip=" plus resolver.ip
 * appended when an ip is known; connect and socket timeouts are 20 seconds each. A parsed success
 * sends what=6 with "province&city&1" and stops. An HTTP or service-level failure sends what=6
 * with null names and the code, then what=7 with the code alone. Exceptions send only what=7, with
 * a code chosen by exception type.
 */
package com.mivaro.statistics.tools;

import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

final class LocationLookupThread extends Thread {

    /**
     * Supplies url, ip and handler; the thread only reads them.
     */
    final LocationResolver resolver;
    LocationLookupThread(LocationResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public final void run() {
        String string = null;
        String province = null;
        String city = null;
        StatisticsService.prepare();
        HttpClient client = new DefaultHttpClient();
        client.getParams().setParameter("http.connection.timeout", 20000);
        client.getParams().setParameter("http.socket.timeout", 20000);
        // true once the service has answered with a valid location
        boolean status = false;
        HttpResponse response;
        HttpGet request;
        try {
            String url;
            if (TextUtils.isEmpty(resolver.ip) || "".equals(resolver.ip)) {
                url = resolver.url;
            } else {
                url = resolver.url + "?ip=" + resolver.ip;
            }
            request = new HttpGet(url);
            response = client.execute(request);
            int statusCode = response.getStatusLine().getStatusCode();
            string = String.valueOf(statusCode);
            // Any non-200 status is reported as "197" instead of the numeric status.
            if (statusCode != 200) {
                string = "197";
            } else {
                JSONObject object = new JSONObject(EntityUtils.toString(response.getEntity()));
                int result = object.getInt("status");
                // A 200 body whose status field is not 1 is reported as "107". Missing fields
                // throw JSONException and end in the "198" branch.
                if (result != 1) {
                    string = "107";
                } else {
                    status = true;
                    String temp = object.getString("provinceName");
                    String temp2 = object.getString("cityName");
                    province = LocationResolver.trimProvince(temp);
                    city = LocationResolver.toCityName(temp2);
                    string = "1";
                }
            }

            Message message = new Message();
            // Without a parsed location, province and city are still null, so a non-200 reply
            // sends "null&null&197".
            message.obj = province + "&" + city + "&" + string;
            message.what = 6;
            resolver.handler.sendMessage(message);
            Logger.debug("MyLocationManager province " + province + " city " + city + " causecode " + string + " url " + url);
            if (status) {
                return;
            }

            Message failure = new Message();
            failure.obj = string;
            failure.what = 7;
            resolver.handler.sendMessage(failure);
        } catch (ClientProtocolException protocolException) {
            Message message = new Message();
            message.obj = "104";
            message.what = 7;
            resolver.handler.sendMessage(message);
        } catch (IOException ioException) {
            if (ioException instanceof UnknownHostException) {
                string = "101";
            } else if (ioException instanceof SocketTimeoutException) {
                string  = "103";
            } else if (ioException instanceof ConnectTimeoutException) {
                string = "102";
            } else {
                string = "199";
            }
            Message message = new Message();
            message.obj = string;
            message.what = 7;
            resolver.handler.sendMessage(message);
        } catch (JSONException exception){
            Message message = new Message();
            message.obj = "198";
            message.what = 7;
            resolver.handler.sendMessage(message);
        } catch (Exception exception){
            Message message = new Message();
            message.obj = "198";
            message.what = 7;
            resolver.handler.sendMessage(message);
        } catch (Error error) {
            // Reports the last code set, which may be null, only when no success was sent, then
            // rethrows the Error.
            if (!status) {
                Message message = new Message();
                message.obj = string;
                message.what = 7;
                resolver.handler.sendMessage(message);
            }
            throw error;
        } finally {
            // Shuts the client down on every path, including the rethrown Error.
            client.getConnectionManager().shutdown();
        }

    }


}
