// Stand-in for the SenseID silent-liveness SDK (a face-detection device with an online check
// service, not served): only the members the liveness screens and its library classes call.
package com.sensetime.senseid.sdk.liveness.silent;

import com.sensetime.senseid.sdk.liveness.silent.common.type.AbstractContentType;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class DetectResult extends AbstractContentType {
    List<byte[]> images = new ArrayList<>();
    int left;
    int top;
    int right;
    int bottom;
    boolean passed;

    JSONObject generateContentJson(long delay, int state, String version) {
        JSONObject json = new JSONObject();
        try {
            json.put("delay", delay);
            json.put("state", state);
            json.put("version", version);
        } catch (Exception ignored) {
            // fixed keys never fail
        }
        return json;
    }

    JSONObject generateAntihackJson(String id, boolean front) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("front", front);
        } catch (Exception ignored) {
            // fixed keys never fail
        }
        return json;
    }
}
