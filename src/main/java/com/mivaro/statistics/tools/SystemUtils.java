/*
 * Device helpers: readLogcat dumps the current logcat buffer and returns its tail, and isRooted
 * checks two common su binary paths.
 */
package com.mivaro.statistics.tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class SystemUtils {

    // returns the last 100 lines of the logcat dump
    public static String readLogcat() {
        StringBuffer sb = new StringBuffer();
        BufferedReader bufferedReader = null;
        try {
            // -d dumps the buffer and exits, so the read loop ends at EOF; -v time adds
            // timestamps. Every line is held in memory before trimming.
            java.lang.Process process = Runtime.getRuntime().exec( "logcat -d -v time");
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String errorInfo;
            List<String> logcatList = new ArrayList();
            while ((errorInfo = bufferedReader.readLine()) != null) {
                logcatList.add(errorInfo);
            }
            int size = logcatList.size();
            if (size > 100) {
                for (int i = size - 100; i < size; i++) {
                    sb.append(logcatList.get(i)).append("\n");
                }
            } else {
                for (String value : logcatList) {
                    sb.append(value).append("\n");
                }
            }
            // Drops the final newline so the result has no trailing separator. An exception while
            // reading leaves sb empty, so "" is returned.
            if (sb.length() > 0) {
                sb.delete(sb.length() - 1, sb.length());
            }
            process.destroy();
        } catch (IOException e) {
            Logger.printException(e);
        } catch (Exception ex){
            Logger.printException(ex);
        } finally {
            if(bufferedReader!=null){
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
        }

        Logger.debug("--activity-crash_data-"+ sb.toString());

        return sb.toString();
    }

    /**
     * True if either /system/bin/su or /system/xbin/su exists; any exception during the check
     * yields false.
     */
    public static boolean isRooted(){
        try {
            File file = new File("/system/bin/su");
            if(file.exists()){
                return true;
            }
            file = new File("/system/xbin/su");
            if(file.exists()){
                return true;
            }
        }catch(Exception e){ }
        return false;
    }

}
