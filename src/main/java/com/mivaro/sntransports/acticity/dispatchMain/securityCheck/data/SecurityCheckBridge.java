/*
 * Defines the contract for the security-check screen: IFunctions issues the box-code check and the
 * save request, and IViewCallBack receives either the decoded response or a failure message
 * string.
 */
package com.mivaro.sntransports.acticity.dispatchMain.securityCheck.data;

import com.mivaro.sntransports.bean.ResponseBean;

public interface SecurityCheckBridge {

    interface IFunctions {
        void checkboxCode(String transformPackId, String siteId, IViewCallBack<ResponseBean<SecurityCheckCheckBean>> callBack);

        void securityCheckSave(String codeList, String siteId, IViewCallBack<ResponseBean<SecurityCheckResponsBean>> callBack);
    }

    interface IViewCallBack<T> {
        void refreshUI(T data);

        void requestFailed(String result);
    }


}
