// Stand-in for the Xiaomi push SDK (vendor push service, not served): a command result such as
// "register" with its result code and arguments (the registration id first).
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {
    private final String command;
    private final long resultCode;
    private final String reason;
    private final List<String> commandArguments;

    public MiPushCommandMessage(String command, long resultCode, String reason, List<String> commandArguments) {
        this.command = command;
        this.resultCode = resultCode;
        this.reason = reason;
        this.commandArguments = commandArguments;
    }

    public String getCommand() { return command; }
    public long getResultCode() { return resultCode; }
    public String getReason() { return reason; }
    public List<String> getCommandArguments() { return commandArguments; }
}
