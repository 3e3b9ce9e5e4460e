package com.mivaro.service.ebuy.utils.routerUtil;

import android.os.Bundle;

/**
 * The host app's page router: opens the page a channel code, page type code and URL name.
 */
public interface IPageRouter {

    void setPageRouterListener(PageRouterListener listener);

    void route(int channelCode, String adTypeCode, String adUrl);

    void route(int channelCode, String adTypeCode, String adUrl, Bundle bundle);

    void route(int channelCode, int adTypeCode, String adUrl);

    void route(int channelCode, int adTypeCode, String adUrl, Bundle bundle);

    void getDirectionActivity(int channelCode, String inmString);

    void homeBtnForward(String slot, String pageUrl);

    void homeBtnForward(String slot, String pageUrl, String statisticTitle);
}
