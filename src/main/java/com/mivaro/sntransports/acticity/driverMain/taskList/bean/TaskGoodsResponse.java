/*
 * Holds one paged reply of task goods: a code and message, the page's TaskGoods list and the
 * paging totals, all stored as given.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class TaskGoodsResponse implements Serializable {
    private String code;
    /**
     * Null until set; readers check it before iterating.
     */
    private List<TaskGoods> data;
    private String msg;
    /**
     * Both totals are strings, so paging code must parse them; a null or non-numeric value makes
     * Integer.parseInt throw.
     */
    private String totalPage;
    private String totalCount;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<TaskGoods> getData() {
        return data;
    }

    public void setData(List<TaskGoods> data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }
}
