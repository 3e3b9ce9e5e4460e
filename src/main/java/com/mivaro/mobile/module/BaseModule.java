/*
 * Holds the numeric page-router ids shared by modules, plus static helpers that turn a URL into a
 * pageRouter call. homeBtnForward tries three cases in order: a product-detail URL parsed by
 * UrlUtil.pcOrWapDetailUrl, a URL carrying adTypeCode, and a plain value used as an adId for page
 * code 110001; otherwise it falls back to the home page. getDirectionActivity handles only the
 * adTypeCode case, with a router type the caller chooses. Every route ends in pageRouter, and
 * startHome is the common fallback.
 */
package com.mivaro.mobile.module;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.pagerule.PageConstant;
import com.mivaro.mobile.util.UrlUtil;

import java.util.ArrayList;

public abstract class BaseModule extends Module {

    /**
     * 首页及各频道页面路由部分
     */
    public static final int PAGE_ROUTER_ID_HOME = 37;
    public static final int PAGE_ROUTER_ID_EBUY = 10;
    public static final int PAGE_ROUTER_ID_WEBVIEW = 11;
    public static final int PAGE_ROUTER_ID_CATEGORY = 35;
    public static final int PAGE_ROUTER_ID_PERSONAL = 36;
    public static final int PAGE_ROUTER_ID_MARKETING = 29;
    public static final int PAGE_ROUTER_ID_MEMBER = 28;
    public static final int PAGE_ROUTER_ID_TRANSACTION = 27;
    public static final int PAGE_ROUTER_ID_OVERSEABUY = 26;
    public static final int PAGE_ROUTER_ID_CHANNEL = 38;
    public static final int PAGE_ROUTER_ID_PINGOU = 39;
    public static final int PAGE_ROUTER_ID_ALIVE = 40;
    public static final int PAGE_ROUTER_ID_NEARBY = 41;
    public static final int PAGE_ROUTER_ID_PGAME = 42;
    public static final int PAGE_ROUTER_ID_RAVEL = 44;  // 出行页面跳转


    /**
     * 搜索相关页面路由
     */
    public static final int PAGE_ROUTER_ID_SEARCH = 34;

    public static final int PAGE_ROUTER_ID_WALLET = 23;

    public static final int PAGE_ROUTER_ID_YUNXIN = 24;

    /**
     * 商详页面路由
     */
    public static final int PAGE_ROUTER_ID_COMMODITY = 25; //商祥页面

    /**
     * 门店页面路由
     */
    public static final int PAGE_ROUTER_ID_STORE = 22;


    /**
     * 社区页面路由
     */
    public static final int PAGE_ROUTER_ID_COMMUNITY = 30;

    /**
     * 母婴专区频道页面路由
     */
    public static final int PAGE_ROUTER_ID_MOTHERBABY = 31;
    /**
     * 品牌特卖频道页面路由
     */
    public static final int PAGE_ROUTER_ID_FBRANDSALE = 32;

    /**
     * 扫一扫页面路由
     */
    public static final int PAGE_ROUTER_ID_BARCODE = 33;

    /**
     * 导购发现页
     */
    public static final int PAGE_ROUTER_ID_CONTENT_FIND = 21;
    /**
     * C店
     */
    public static final int PAGE_ROUTER_ID_CSHOP = 20;

    //module内部注册路由
    @Override
    protected void registerRouter(ModuleManager manager) {

    }

    /**
     * 首页跳转
     *
     * @param context
     * @param url
     */
    public static void homeBtnForward(Context context, String url) {
        // Delegates with no activity name and no webview source.
        homeBtnForward(context, null, url);
    }

    public static void getDirectionActivity(Context context, String url) {
        // Router type 7 is the default for callers that don't pick one; url must be non-null
        // because contains is called on it.
        getDirectionActivity(context, 7, url);
    }

    public static void getDirectionActivity(Context context, int type, String url) {
        // A URL without "adTypeCode=", or with an empty adTypeCode value, sends the user home
        // instead.
        if (url.contains("adTypeCode=")) {
            Bundle bundle = UrlUtil.getParamsInBundle(url);
            String adTypeCode = bundle.getString("adTypeCode");
            if (!TextUtils.isEmpty(adTypeCode)) {
                // The qiangId and chanId query values are also stored under activityTitle and
                // activityRule before adTypeCode selects the target page.
                bundle.putString("activityTitle", bundle.getString("qiangId"));
                bundle.putString("activityRule", bundle.getString("chanId"));
                pageRouter(context, type, adTypeCode, bundle);
            } else {
                startHome(context);
            }
        } else {
            startHome(context);
        }
    }

    /**
     * 首页跳转
     *
     * @param context
     * @param url
     */
    public static void homeBtnForward(Context context, String urleNmae, String url) {
        homeBtnForward(context, urleNmae, url, null);
    }

    /**
     * 首页跳转
     *
     * @param context
     * @param url
     */
    public static void homeBtnForward(Context context, String urleNmae, String url, String pathR) {
        // The product-link check comes first, so a detail URL wins even if it also carries
        // adTypeCode or adId.
        ArrayList<String> resultUrl = UrlUtil.pcOrWapDetailUrl(url);
        if (resultUrl != null && resultUrl.size() > 1) {
            String productTypeWap = resultUrl.get(0);
            String shopCode = null;
            String productCode = "";
            // For example, ["1","P"] gives productCode P, a null shopCode and productType "0";
            // ["2","S","P"] adds shop code S and gives productType "1"; any other size keeps
            // productCode "" and a null shopCode.
            if (resultUrl.size() == 2) {
                productCode = resultUrl.get(1);
            } else if (resultUrl.size() == 3) {
                shopCode = resultUrl.get(1);
                productCode = resultUrl.get(2);
            }
            Bundle bundle = new Bundle();
            bundle.putString("shopCode", shopCode);
            bundle.putString("productCode", productCode);
            // A first item other than "1" or "2" leaves productType unset.
            if ("1".equals(productTypeWap)) {
                bundle.putString("productType", "0");
            } else if ("2".equals(productTypeWap)) {
                bundle.putString("productType", "1");
            }
            pageRouter(context, 0, 252013, bundle);
        } else if (url.contains("adTypeCode=")) {
            Bundle bundle = UrlUtil.getParamsInBundle(url);
            // If the query can't be parsed into a bundle, this branch routes nowhere, not even
            // home.
            if (bundle != null) {
                String adTypeCode = bundle.getString("adTypeCode");
                String atd = bundle.getString("adId");
                if (!TextUtils.isEmpty(adTypeCode)) {
                    bundle.putString("activityTitle", bundle.getString("qiangId"));
                    bundle.putString("activityRule", bundle.getString("chanId"));
                    pageRouter(context, 0, adTypeCode, bundle);
                } else {
                    startHome(context);
                }
            }
        } else if (!url.contains("adId=")) {
            Bundle b = new Bundle();
            if (!TextUtils.isEmpty(urleNmae)) {
                b.putString("activityName", urleNmae);
            }
            if(!TextUtils.isEmpty(pathR)) {
                b.putString("webview_source", pathR);
            }
            b.putString("adId", url);
            pageRouter(context, 0, 110001, b);
        } else {
            startHome(context);
        }
    }

    /**
     * 返回首页
     *
     * @param context
     */
    public static void startHome(Context context) {
        // Uses router type 0 with no bundle.
        pageRouter(context, 0, PageConstant.EbuyPageCode.PAGE_HOME, null);
    }

}
