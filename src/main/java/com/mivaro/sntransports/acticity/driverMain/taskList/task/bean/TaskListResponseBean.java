/*
 * Holds one page of a task-list reply on top of JsonBase: the page's TaskDetailsBean entries plus
 * the page number, page size, page count and total count.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.bean;

import com.mivaro.sntransports.network.jsonbean.JsonBase;
import java.io.Serializable;
import java.util.List;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class TaskListResponseBean extends JsonBase implements Serializable {
    /**
     * Null until set, so readers check it before iterating.
     */
    private List<TaskDetailsBean> taskList;
    /**
     * Paging values are ints, so any left unset read as 0 rather than null.
     */
    private int totalPages;
    private int page;
    private int pageSize;
    private int totalCount;

    public List<TaskDetailsBean> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<TaskDetailsBean> taskList) {
        this.taskList = taskList;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
