// Stand-in for the SenseID silent-liveness SDK (a face-detection device with an online check
// service, not served): only the members the liveness screens and its library classes call.
// The online check is a vendor service that can't be reached: it gives each liveness request an
// id, and the anti-hack check passes (score 1) the ids it gave to a detection the device passed
// (state 1).
package com.sensetime.senseid.sdk.liveness.silent.common.network;

import com.sensetime.senseid.sdk.liveness.silent.common.type.AbstractContentType;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.common.util.JsonparseUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class AbstractLivenessUtils {
    private final Set<String> passedIds = new HashSet<>();

    public void checkLivenessIdAsync(String apiKey, String apiSecret, String networkType, String version,
                                     String request, AbstractContentType content) {
    }

    public void checkLivenessIdSync(HttpListener listener, String apiKey, String apiSecret, String networkType,
                                    String version, String request, AbstractContentType content) {
        String id = UUID.randomUUID().toString();
        if ("1".equals(JsonparseUtil.optString(request, "state"))) {
            passedIds.add(id);
        }
        listener.onFinished(new HttpResult(ResultCode.OK, "{\"id\":\"" + id + "\"}"));
    }

    public void checkAntihackSync(HttpListener listener, String apiKey, String apiSecret, String networkType,
                                  String version, String request, AbstractContentType content) {
        String score = passedIds.contains(JsonparseUtil.optString(request, "id")) ? "1" : "0";
        listener.onFinished(new HttpResult(ResultCode.OK, "{\"score\":\"" + score + "\"}"));
    }

    public void cancel() {
    }
}
