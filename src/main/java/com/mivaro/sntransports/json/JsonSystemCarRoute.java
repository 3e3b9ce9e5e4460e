/*
 * Holds a system-route reply: a return code, a message and the list of SystemCarRoute entries,
 * each line with its cars, exposed through getters and setters.
 */
package com.mivaro.sntransports.json;

import com.mivaro.sntransports.acticity.dispatchMain.report.bean.SystemCarRoute;
import java.util.List;

/**
 * Response of the system route query: lines with their cars.
 */
public class JsonSystemCarRoute {
    private String returnCode;
    private String returnMessage;
    /**
     * Null when the reply has no list; an empty reply and a missing one look different to callers.
     */
    private List<SystemCarRoute> regCarDescList;

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }

    public List<SystemCarRoute> getRegCarDescList() {
        return regCarDescList;
    }

    public void setRegCarDescList(List<SystemCarRoute> regCarDescList) {
        this.regCarDescList = regCarDescList;
    }
}
