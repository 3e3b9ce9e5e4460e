// Stand-in for the SenseID silent-liveness SDK (a face-detection device with an online check
// service, not served): only the members the liveness screens and its library classes call.
package com.sensetime.senseid.sdk.liveness.silent.common.network;

import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;

public class HttpResult {
    private final ResultCode resultCode;
    private final String resultData;

    public HttpResult(ResultCode resultCode, String resultData) {
        this.resultCode = resultCode;
        this.resultData = resultData;
    }

    public ResultCode getResultCode() { return resultCode; }
    public String getResultData() { return resultData; }
}
