/*
 * Acts as an uncaught-exception handler that logs the failing thread's name and prints the stack
 * trace, without passing the exception on to any other handler.
 */
package com.mivaro.statistics.tools;

import java.util.HashMap;
import java.util.Map;

public final class SdkCrashHandler implements Thread.UncaughtExceptionHandler {
    private Map<String, String> extras;

    public SdkCrashHandler()
    {
        this.extras = new HashMap();
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable e) {
        StringBuffer message = new StringBuffer();
        message.append("sdk thread :").append(thread.getName());
        message.append(" error");
        Logger.error(message.toString());
        e.printStackTrace();
    }
}
