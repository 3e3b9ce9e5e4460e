package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;
import java.util.List;

/** Bean of the IM client (fields as its callers and Gson use them). */
public class SubscriptionListJsonBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private Data data;
    private int code;
    public Data getData() { return data; }
    public int getCode() { return code; }

    /** One page of subscription accounts and the total count on the server. */
    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        private int cnt;
        private List<SubscriptionListEntity> dataList;
        public int getCnt() { return cnt; }
        public List<SubscriptionListEntity> getDataList() { return dataList; }
    }
}
