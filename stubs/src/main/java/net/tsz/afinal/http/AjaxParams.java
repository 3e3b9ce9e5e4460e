// Stand-in for afinal (net.tsz.afinal.http.AjaxParams), not served by Maven Central; written from the
// callers: the text parameters of one request, encoded as a form / query string.
package net.tsz.afinal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {
    /**
     * Keeps parameters in insertion order, so the encoded string follows put order; afinal's
     * ConcurrentHashMap leaves that order undefined.
     */
    private final Map<String, String> urlParams = new LinkedHashMap<>();

    public AjaxParams() {
    }

    public AjaxParams(Map<String, String> source) {
        for (Map.Entry<String, String> entry : source.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public void remove(String key) {
        urlParams.remove(key);
    }

    public Map<String, String> getUrlParams() {
        return urlParams;
    }

    public String getParamString() {
        StringBuilder result = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                if (result.length() > 0) {
                    result.append('&');
                }
                result.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return result.toString();
    }

    @Override
    public String toString() {
        return getParamString();
    }
}
