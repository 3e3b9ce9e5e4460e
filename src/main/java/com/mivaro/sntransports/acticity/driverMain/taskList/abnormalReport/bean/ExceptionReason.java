/*
 * Holds one exception reason as a code and display name pair, with plain getters and setters that
 * do no checks, so unset fields stay null.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.abnormalReport.bean;

public class ExceptionReason {

    private String valuecodeone;

    private String valuenameone;

    public String getValuecodeone() {
        return valuecodeone;
    }

    public void setValuecodeone(String valuecodeone) {
        this.valuecodeone = valuecodeone;
    }

    public String getValuenameone() {
        return valuenameone;
    }

    public void setValuenameone(String valuenameone) {
        this.valuenameone = valuenameone;
    }
}
