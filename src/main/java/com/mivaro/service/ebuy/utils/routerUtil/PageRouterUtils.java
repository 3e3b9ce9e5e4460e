/*
 * Provides a static facade that forwards page-routing calls to one IPageRouter held in a static
 * field. init swaps in a new router, takes the previous one off the event bus and registers the
 * new one, then creates the singleton that getInstance returns. Every forwarding method, static or
 * instance, does nothing while no router has been set, so calls made before init are silently
 * dropped.
 */
package com.mivaro.service.ebuy.utils.routerUtil;

import android.os.Bundle;

import com.mivaro.service.ebuy.service.base.event.EventBusProvider;

public class PageRouterUtils {
    private static IPageRouter mIPageRouter;
    private static PageRouterUtils mPageRouterUtils;

    private PageRouterUtils() {

    }

    /**
     * A null router leaves the current one in place, but the singleton is still created, so
     * getInstance works even without a router.
     */
    public static void init(IPageRouter iPageRouter) {
        if (iPageRouter != null) {
            // The old router is unregistered only when it is a different object and is still
            // registered, so calling init again with the same router keeps its registration.
            if (mIPageRouter != null && mIPageRouter != iPageRouter
                    && EventBusProvider.isRegistered(mIPageRouter)) {
                EventBusProvider.unregister(mIPageRouter);
            }
            mIPageRouter = iPageRouter;
            // Checking first means a repeated init never registers the same router twice.
            boolean registered = EventBusProvider.isRegistered(iPageRouter);
            if (!registered) {
                EventBusProvider.register(iPageRouter);
            }
        }
        if (mPageRouterUtils == null) mPageRouterUtils = new PageRouterUtils();
    }

    /**
     * Only takes the router off the event bus; mIPageRouter stays set, so the forwarding methods
     * keep reaching it afterwards.
     */
    public static void destory() {
        EventBusProvider.unregister(mIPageRouter);
    }

    public void setPageRouterListener(PageRouterListener pageRouterListener) {
        if (mIPageRouter != null) {
            mIPageRouter.setPageRouterListener(pageRouterListener);
        }
    }

    /**
     * Returns null until init has run at least once, so callers of the instance route methods
     * depend on init being called first.
     */
    public static PageRouterUtils getInstance() {
        return mPageRouterUtils;
    }

    /**
     * 调用跳转方法
     *
     * @param channelCode 来源
     * @param adTypeCode  广告类型
     * @param adUrl       目标页面
     */
    public void route(final int channelCode, final String adTypeCode, final String adUrl) {
        if (mIPageRouter != null) {
            mIPageRouter.route(channelCode, adTypeCode, adUrl);
        }
    }

    public void route(final int channelCode, final String adTypeCode, final String adUrl, final Bundle bundle) {
        if (mIPageRouter != null) mIPageRouter.route(channelCode, adTypeCode, adUrl, bundle);
    }

    public void route(final int channelCode, final int adTypeCode, final String adUrl) {
        if (mIPageRouter != null) {
            mIPageRouter.route(channelCode, adTypeCode, adUrl);
        }
    }

    public void route(final int channelCode, final int adTypeCode, final String adUrl, final Bundle bundle) {
        if (mIPageRouter != null) mIPageRouter.route(channelCode, adTypeCode, adUrl, bundle);
    }

    /**
     * 跳转至目标页面
     *
     * @param inmString 目标页面地址
     */
    public static void getDirectionActivity(String inmString) {
        // This overload passes the fixed channel code 7 in place of a caller-supplied one.
        if (mIPageRouter != null)
            mIPageRouter.getDirectionActivity(7, inmString);
    }

    public static void getDirectionActivity(final int channelCode, final String inmString) {
        if (mIPageRouter != null) mIPageRouter.getDirectionActivity(channelCode, inmString);
    }

    /**
     * 根据slot和pageUrl跳转至相应的页面
     */
    public static void homeBtnForward(String pageUrl) {
        // Sends a null slot to the router's two-argument homeBtnForward.
        if (mIPageRouter != null) mIPageRouter.homeBtnForward(null, pageUrl);
    }

    public static void homeBtnForward(String slot, String pageUrl) {
        // Sends a null statisticTitle to the router's three-argument homeBtnForward.
        if (mIPageRouter != null) mIPageRouter.homeBtnForward(slot, pageUrl, null);
    }

    public static void homeBtnForward(String slot, String pageUrl, String statisticTitle) {
        if (mIPageRouter != null) mIPageRouter.homeBtnForward(slot, pageUrl, statisticTitle);
    }
}
