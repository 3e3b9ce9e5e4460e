// Stand-in for the SenseID silent-liveness SDK (a face-detection device with an online check
// service, not served): only the members the liveness screens and its library classes call.
// The online check is a vendor service that can't be reached: every check answers
// STID_E_SERVER_ACCESS.
package com.sensetime.senseid.sdk.liveness.silent.common.network;

import com.sensetime.senseid.sdk.liveness.silent.common.type.AbstractContentType;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;

public class AbstractLivenessUtils {

    public void checkLivenessIdAsync(String apiKey, String apiSecret, String networkType, String version,
                                     String request, AbstractContentType content) {
    }

    public void checkLivenessIdSync(HttpListener listener, String apiKey, String apiSecret, String networkType,
                                    String version, String request, AbstractContentType content) {
        listener.onFinished(new HttpResult(ResultCode.STID_E_SERVER_ACCESS, null));
    }

    public void checkAntihackSync(HttpListener listener, String apiKey, String apiSecret, String networkType,
                                  String version, String request, AbstractContentType content) {
        listener.onFinished(new HttpResult(ResultCode.STID_E_SERVER_ACCESS, null));
    }

    public void cancel() {
    }
}
