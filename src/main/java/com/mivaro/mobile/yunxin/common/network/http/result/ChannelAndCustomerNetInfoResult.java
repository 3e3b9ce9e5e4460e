/*
 * Carries the outcome of a combined channel and customer query. The success flag is fixed at
 * construction, while the channel and customer entities are filled in afterwards through setters
 * and read back by callers such as the query processor. The generic payload getters are not used:
 * getData returns null, and both error getters report nothing.
 */
package com.mivaro.mobile.yunxin.common.network.http.result;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.yunxin.common.bean.ChannelInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.CustomerInfoEntity;

public class ChannelAndCustomerNetInfoResult implements SuningNetResult {

    /**
     * Fixed by the constructor and read only by isSuccess.
     */
    private boolean result;
    private ChannelInfoEntity channelInfo;
    private CustomerInfoEntity customerInfo;


    public ChannelAndCustomerNetInfoResult(boolean result) {
        this.result = result;
    }

    public ChannelInfoEntity getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(ChannelInfoEntity channelInfo) {
        this.channelInfo = channelInfo;
    }

    public CustomerInfoEntity getCustomerInfo() {
        return customerInfo;
    }

    public void setCustomerInfo(CustomerInfoEntity customerInfo) {
        this.customerInfo = customerInfo;
    }

    @Override
    public boolean isSuccess() {
        return this.result;
    }

    @Override
    public int getDataType() {
        return 0;
    }

    @Override
    public Object getData() {
        return null;
    }

    @Override
    public int getErrorCode() {
        return 0;
    }

    @Override
    public String getErrorMessage() {
        return null;
    }
}
