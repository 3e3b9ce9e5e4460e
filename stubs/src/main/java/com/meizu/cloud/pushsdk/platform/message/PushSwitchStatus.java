// Stand-in for the Meizu push SDK (vendor push service, not served): a status with code and message.
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus {
    private String code;
    private String message;
    private boolean switchNotificationMessage;
    private boolean switchThroughMessage;

    public boolean isSwitchNotificationMessage() { return switchNotificationMessage; }

    public void setSwitchNotificationMessage(boolean value) { switchNotificationMessage = value; }

    public boolean isSwitchThroughMessage() { return switchThroughMessage; }

    public void setSwitchThroughMessage(boolean value) { switchThroughMessage = value; }

    public String getCode() { return code; }

    public void setCode(String code) { this.code = code; }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }
}
