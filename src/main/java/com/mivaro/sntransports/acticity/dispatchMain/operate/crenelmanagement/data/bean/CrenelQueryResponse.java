/*
 * Adds to JsonBase a single pageResult that wraps the rows, as CrenelInfoBean items, and a total
 * count.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.crenelmanagement.data.bean;

import com.mivaro.sntransports.network.jsonbean.JsonBase;
import java.io.Serializable;
import java.util.List;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class CrenelQueryResponse extends JsonBase implements Serializable {
    /**
     * Null when the reply has no pageResult, so check it before reading datas or totalCount.
     */
    private PageResultBean pageResult;

    public PageResultBean getPageResult() {
        return pageResult;
    }

    public void setPageResult(PageResultBean pageResult) {
        this.pageResult = pageResult;
    }

    public static class PageResultBean implements Serializable {
        private List<CrenelInfoBean> datas;
        /**
         * An int, so it reads 0 both when the total is zero and when the field is absent.
         */
        private int totalCount;

        public List<CrenelInfoBean> getDatas() {
            return datas;
        }

        public void setDatas(List<CrenelInfoBean> datas) {
            this.datas = datas;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }
    }
}
