/*
 * Describes one handover query result: a pair of totals (should-count and in-count) plus one page
 * of ArriveGoodsInfoBean rows with its paging numbers. The count getters cut off decimals the same
 * way the goods rows do, so "30.0" is shown as "30". Unlike the goods rows, neither this class nor
 * its nested types are Parcelable.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.bean;

import java.util.List;

public class ArriveHandOverResponse {
    /**
     * 交货件数统计
     */
    private CountInfo handoverCntMap;
    /**
     * 分页信息
     */
    private PageInfo pageBean;

    public CountInfo getHandoverCntMap() {
        return handoverCntMap;
    }

    public void setHandoverCntMap(CountInfo handoverCntMap) {
        this.handoverCntMap = handoverCntMap;
    }

    public PageInfo getPageBean() {
        return pageBean;
    }

    public void setPageBean(PageInfo pageBean) {
        this.pageBean = pageBean;
    }

    /**
     * Inside this file the field type CountInfo resolves to this nested class, not to the
     * package-level CountInfo, which holds carriage counts instead.
     */
    public static class CountInfo {
        private String shouldCnt;
        private String inCnt;

        public String getShouldCnt() {
            // Returns the text before the first dot, e.g. "30.0" gives "30". The field has no
            // default, so calling this before shouldCnt is set throws NullPointerException.
            return shouldCnt.split("\\.")[0];
        }

        public void setShouldCnt(String shouldCnt) {
            this.shouldCnt = shouldCnt;
        }

        public String getInCnt() {
            // Same truncation as getShouldCnt, and it throws NullPointerException if inCnt was
            // never set.
            return inCnt.split("\\.")[0];
        }

        public void setInCnt(String inCnt) {
            this.inCnt = inCnt;
        }
    }

    /**
     * Paging values are primitive longs, so any value that is never set reads as 0, not null.
     */
    public static class PageInfo {
        /*
         当前多少页
         */
        private long currentPage;
        /*
         每页多少条
         */
        private long pageSize;
        /*
         总条数
         */
        private long totalCount;
        /*
         总页数
         */
        private long totalPages;
        /**
         * 货物信息
         */
        private List<ArriveGoodsInfoBean> datas;

        public long getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(long currentPage) {
            this.currentPage = currentPage;
        }

        public long getPageSize() {
            return pageSize;
        }

        public void setPageSize(long pageSize) {
            this.pageSize = pageSize;
        }

        public long getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(long totalCount) {
            this.totalCount = totalCount;
        }

        public long getTotalPages() {
            return totalPages;
        }

        public void setTotalPages(long totalPages) {
            this.totalPages = totalPages;
        }

        /**
         * Returns null until setDatas is called, and an empty page can arrive either as null or as
         * an empty list.
         */
        public List<ArriveGoodsInfoBean> getDatas() {
            return datas;
        }

        public void setDatas(List<ArriveGoodsInfoBean> datas) {
            this.datas = datas;
        }
    }
}
