package com.mivaro.service.ebuy.utils.routerUtil;

/**
 * Listener the host app hands to its page router (PageRouterUtils.setPageRouterListener); the
 * router defines what it reports.
 */
public interface PageRouterListener {
}
