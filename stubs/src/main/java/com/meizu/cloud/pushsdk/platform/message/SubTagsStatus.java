// Stand-in for the Meizu push SDK (vendor push service, not served): a status with code and message.
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus {
    private String code;
    private String message;

    public String getCode() { return code; }

    public void setCode(String code) { this.code = code; }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }
}
