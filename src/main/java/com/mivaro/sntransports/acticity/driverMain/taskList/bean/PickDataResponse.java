package com.mivaro.sntransports.acticity.driverMain.taskList.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class PickDataResponse implements Serializable {
    private String code;
    private List<PickData> data;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<PickData> getData() {
        return data;
    }

    public void setData(List<PickData> data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
