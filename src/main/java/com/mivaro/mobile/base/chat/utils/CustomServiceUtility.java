/*
 * Starts screens of a dynamically loaded chat plugin and reads the switch that decides whether
 * online customer service is shown. Each launch method builds a DLIntent naming the plugin package
 * and activity class and fills extras from an info object. The chat launches funnel through
 * launchChatActivity, while the news-list and settings launches call launchPlugin directly. Either
 * way, DLPluginManager opens the activity from the plugin apk.
 */
package com.mivaro.mobile.base.chat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginManager;
import com.mivaro.mobile.base.chat.model.AfterSaleInfo;
import com.mivaro.mobile.base.chat.model.PreSaleInfo;
import com.mivaro.mobile.base.chat.model.SimpleChatInfo;
import com.mivaro.service.ebuy.service.switchs.util.SwitchManager;

public class CustomServiceUtility {
    public static String FOUR_GOODS_PAGE = "fourGoodpage";
    public static String ORDER_CONSULT = "orderconsult";
    public static String SEND_A_D_CONSULT = "sendADCounsult";
    public static String RETURN_CONSULT = "returnCounsult";
    public static String COMPLAINTS_PROPOSALS = "ComplaintsProposals";
    public static String AFTE_RSALE_SERVICE = "afterSaleService";
    public static String B2C_THIRD_PARTY = "b2cThirdParty";
    public static String WAP_CUSTOM = "wapCustom";


    /**
     * 获取是否显示在线客服
     *
     * @return
     */
    public static boolean getCanShowStatus(Context context) {
        // Any switch value other than exactly "0" enables the service. For example, "1" gives
        // true, as does the fallback passed here, so the feature stays on unless the switch is
        // explicitly "0".
        String customerStatus = SwitchManager.getInstance(context.getApplicationContext()).getSwitchValue("showOnlineSer", "");
        if (!"0".equals(customerStatus)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 售前售中服务启动会话
     *
     * @param
     */
    public static void launchChatForPreSale(Activity activity, PreSaleInfo preSaleInfo) {
        // A null info object launches nothing; the activity itself is not checked here.
        if (preSaleInfo != null) {
            DLIntent intent = new DLIntent();
            intent.setPluginPackage("com.mivaro.mobile.yunxin");
            intent.setPluginClass("com.mivaro.mobile.yunxin.activity.ChatActivity");
            boolean iscShop;
            // A store chat is forced only when isLy is set and factorySendFlag is "1"; for
            // example, isLy true with flag "0" gives false.
            if (preSaleInfo.isLy && "1".equals(preSaleInfo.factorySendFlag)) {
                iscShop = true;
            } else {
                iscShop = false;
            }
            // Example: shopCode "S1" with isLy false takes the store branch. An empty shopCode
            // with isLy false takes the direct-sale branch, which sends group, class and gId
            // extras instead of shopCode. isLy true with flag "1" takes the store branch even with
            // an empty shopCode.
            if ((!TextUtils.isEmpty(preSaleInfo.shopCode) && !preSaleInfo.isLy) || iscShop) {
                // 店铺 shopCode不为空且非凌云，或者凌云厂商发货店铺单独处理
                intent.putExtra("shopCode", preSaleInfo.shopCode);//shopCode
                intent.putExtra("isCStore", true);
            } else {
                // 苏宁自己直营单独处理
                intent.putExtra("b2cGroupId", preSaleInfo.b2cGroupId);
                intent.putExtra("isCStore", false);
                intent.putExtra("groupmember", preSaleInfo.groupmember);//会话组
                intent.putExtra("classCode", preSaleInfo.classCode);
                intent.putExtra("gId", preSaleInfo.gId);
            }
            // Extras from here on are added even when the field is null; only productUrl and
            // productType are skipped when empty.
            intent.putExtra("isSWL", preSaleInfo.isSWL);
            if (!TextUtils.isEmpty(preSaleInfo.productUrl)) {
                intent.putExtra("productUrl", preSaleInfo.productUrl);//商品链接
            }
            intent.putExtra("productId", preSaleInfo.productId);
            intent.putExtra("comeFrompage", preSaleInfo.comeFrompage);
            intent.putExtra("goodsName", preSaleInfo.goodsName);
            intent.putExtra("shopName", preSaleInfo.shopName);//店铺名
            intent.putExtra("factorySendFlag", preSaleInfo.factorySendFlag);
            intent.putExtra("goods_price", preSaleInfo.goodsPrice);
            intent.putExtra("brandId", preSaleInfo.brandId);
            if (!TextUtils.isEmpty(preSaleInfo.productType)) {// 增加虚商品和实商品前台类型的区分
                intent.putExtra("productType", preSaleInfo.productType);
            }
            launchChatActivity(activity, intent, false);
        }
    }

    /**
     * 售后服务启动会话
     *
     * @param
     */
    public static void launchChatForAfterSale(Activity activity, AfterSaleInfo afterSaleInfo) {
        // Unlike pre-sale, there is no branching: isCStore comes straight from the info's isCShop
        // flag, and order fields are renamed, for example orderStatus to "order_status".
        if (afterSaleInfo != null) {
            DLIntent intent = new DLIntent();
            intent.setPluginPackage("com.mivaro.mobile.yunxin");
            intent.setPluginClass("com.mivaro.mobile.yunxin.activity.ChatActivity");
            intent.putExtra("shopCode", afterSaleInfo.shopCode);
            intent.putExtra("isCStore", afterSaleInfo.isCShop);//是否C店
            intent.putExtra("isSWL", afterSaleInfo.isSWL);
            intent.putExtra("comeFrompage", afterSaleInfo.comeFrompage);
            intent.putExtra("goodsName", afterSaleInfo.goodsName);
            intent.putExtra("shopName", afterSaleInfo.shopName);
            intent.putExtra("factorySendFlag", afterSaleInfo.factorySendFlag);
            intent.putExtra("orderCode", afterSaleInfo.orderCode);
            intent.putExtra("groupmember", afterSaleInfo.groupmember);//会话组
            intent.putExtra("productId", afterSaleInfo.productId);
            intent.putExtra("order_productCode", afterSaleInfo.productCode);
            intent.putExtra("order_cost", afterSaleInfo.orderCost);//订单总额
            intent.putExtra("order_datetime", afterSaleInfo.orderDatetime);//下单日期
            intent.putExtra("order_status", afterSaleInfo.orderStatus);//订单状态
            intent.putExtra("cityName", afterSaleInfo.cityName);
            intent.putExtra("commodityCategory", afterSaleInfo.commodityCategory);
            intent.putExtra("deliveryType", afterSaleInfo.deliveryType);
            intent.putExtra("installType", afterSaleInfo.installType);
            intent.putExtra("order_productImage", afterSaleInfo.order_productImage);
            // gId is sent only when non-empty, so the chat sees no gId extra at all rather than an
            // empty one.
            if (!TextUtils.isEmpty(afterSaleInfo.gId)) {
                intent.putExtra("gId", afterSaleInfo.gId);
            }
            intent.putExtra("business", afterSaleInfo.business);
            intent.putExtra("saleType", afterSaleInfo.saleType);
            launchChatActivity(activity, intent, false);
        }
    }

    /**
     * 简单接口启动会话
     *
     * @param activity
     * @param simpleChatInfo
     */
    public static void launchSimpleChat(Activity activity, SimpleChatInfo simpleChatInfo) {
        // Also requires a non-null activity, and passes only shop code, store flag, source page
        // and shop name.
        if (simpleChatInfo != null && activity != null) {
            DLIntent intent = new DLIntent();
            intent.setPluginPackage("com.mivaro.mobile.yunxin");
            intent.setPluginClass("com.mivaro.mobile.yunxin.activity.ChatActivity");
            intent.putExtra("shopCode", simpleChatInfo.shopCode);
            intent.putExtra("isCStore", simpleChatInfo.isCShop);
            intent.putExtra("comeFrompage", simpleChatInfo.comeFrompage);
            intent.putExtra("shopName", simpleChatInfo.shopName);
            launchChatActivity(activity, intent, false);
        }

    }

    /**
     * 处理跳转时的共性信息
     *
     * @param activity         需要跳转页面的activity
     * @param intent           传入的intent
     * @param isFinishActivity 操作完成是否需要关闭activity，true：关闭；false：不关闭
     */
    public static void launchChatActivity(Activity activity, DLIntent intent, boolean isFinishActivity) {
        // Resetting the package and class means every intent passed here opens the chat activity,
        // whatever class the caller set. A null intent does nothing, and the activity is finished
        // only when asked; the three chat launchers all pass false.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPluginPackage("com.mivaro.mobile.yunxin");
            intent.setPluginClass("com.mivaro.mobile.yunxin.activity.ChatActivity");
            launchPlugin(activity, intent, "libcom_suning_ebuy_yunxin.apk");
            if (isFinishActivity) {
                activity.finish();
            }
        }
    }


    /**
     * 跳转到消息列表页面
     *
     * @param activity
     */
    public static void launcherNewsList(Activity activity) {
        // Opens a different plugin activity, so it builds its own intent and calls launchPlugin
        // directly; launchChatActivity would replace the class with the chat activity.
        DLIntent intent = new DLIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPluginPackage("com.mivaro.mobile.yunxin");
        intent.setPluginClass("com.mivaro.mobile.yunxin.activity.NewsListActivity");
        launchPlugin(activity, intent, "libcom_suning_ebuy_yunxin.apk");
    }

    /**
     * 打开插件
     *
     * @param activity  发起跳转的activity
     * @param intent    传入的intent
     * @param pluginapk 需要打开的插件名
     */
    private static void launchPlugin(Activity activity, DLIntent intent, String pluginapk) {
        // The manager instance is obtained with the application context, while the launching
        // activity is passed to the launch call itself.
        DLPluginManager manager = DLPluginManager.getInstance(activity.getApplicationContext());
        manager.launchPlugin(activity, intent, pluginapk);
    }

    /**
     * 跳转到在线客服设置页
     *
     * @param activity
     */
    public static void launcherYunXinSetting(Activity activity) {
        // Like the news list, this adds the new-task flag itself because it bypasses
        // launchChatActivity.
        DLIntent intent = new DLIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPluginPackage("com.mivaro.mobile.yunxin");
        intent.setPluginClass("com.mivaro.mobile.yunxin.activity.MessageSettingsActivity");
        launchPlugin(activity, intent, "libcom_suning_ebuy_yunxin.apk");
    }
}
