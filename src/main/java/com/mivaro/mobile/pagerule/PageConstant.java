/*
 * Collects the numeric page codes the app uses to identify its pages, grouped into one nested
 * interface per section, with each value commented by the page it names. Every value has six
 * digits, all codes within one interface share the same first two digits, and no two interfaces
 * share a prefix; for example, search pages use 34xxxx and transaction pages use 27xxxx. Within
 * the transaction group the third digit splits it further: 270 for order pages, 271 for the cart
 * preview, 272 for coupons, 273 for the cart 2.0 and response pages, and 274 for payment. Callers
 * read a code by its full path, such as PageConstant.SearchPageCode.PAGE_ROUTER_ID_SEARCH. The
 * class holds no state and runs no code.
 */
package com.mivaro.mobile.pagerule;

/**
 * The fields are declared public static int inside interfaces, and Java makes interface fields
 * implicitly final. Each one is therefore a compile-time constant that cannot be reassigned. Such
 * constants are copied into the classes that read them, so a changed number only reaches a caller
 * once that caller is recompiled. When adding a page, place it in the interface whose two-digit
 * prefix it shares and pick a value not yet used there. The codes are plain ints, and nothing here
 * checks them for duplicates.
 */
public class PageConstant {
    //发现版块下的页面
    public interface FindPageCode {
        //我的关注（210001）
        public static int FIND_MY_ATTENTION = 210001;
        //苏宁经纬（210002）
        public static int SN_JW = 210002;
        //苏宁V购（210003）
        public static int FIND_V_BUY_VIDEO = 210003;
        //惠后方圆（210004）
        public static int FIND_HHFY = 210004;
        //档口脑顶头条（210005）
        public static int SN_TOP_NEWS = 210005;

        //今天享福利（210007）
        public static int WELFARE_TODAY = 210007;
    }

    //搜索（340000）
    public interface SearchPageCode {
        //搜索首页页面（340000）
        public static int PAGE_ROUTER_ID_SEARCH = 340000;
        //频道搜索入口页面（340001）
        public static int PAGE_ROUTER_ID_CHANNEL_SEARCH = 340001;
        //搜索下拉层（340002）
        public static int PAGE_ROUTER_ID_SEARCH_INPUT = 340002;
        //频道搜索下拉层（340003）
        public static int PAGE_ROUTER_ID_CHANNEL_SEARCH_INPUT = 340003;
        //店内搜索浮层（340004）
        public static int PAGE_ROUTER_ID_SEARCH_SHOP = 340004;
    }

    //首页频道代码
    public interface ChannelPageCode {
        //首页子频道（380001）
        public static int HOUSEHOLD_PAGE_SUBCHANNEL = 380001;
        //首页品牌馆（380002）
        public static int HOUSEHOLD_PAGE_BRAND = 380002;
        //首页分类（380003）
        public static int HOUSEHOLD_PAGE_CATEGORY = 380003;
        //首页排行榜（380004）
        public static int HOUSEHOLD_PAGE_RANKINGLIST = 380004;
        //首页套餐（380005）
        public static int HOUSEHOLD_PAGE_PACKAGES = 380005;
        //生鲜（380006）
        public static int NEW_FRESH = 380006;
        //家电首页（380007）
        public static int HOMEAPP_PAGE_HOME = 380007;
        //家电分类（380008）
        public static int HOMEAPP_PAGE_CATEGORY = 380008;
    }

    //附近门店
    public interface NearbyPageCode {
        //我的导购（410001）
        public static int PAGE_MY_GUIDEN = 410001;
        //门店购买（410002）
        public static int PAGE_STORE_BUY = 410002;
        //店内服务（410003）
        public static int PAGE_SERVICE = 410003;
        //店内下单（410004）
        public static int PAGE_ORDER = 410004;
    }

    /**
     * 付款码页面
     */
    public interface WalletPageCode {
        //付款码主页面（230001）
        public static int PAYMENT_CODE_ACTIVITY = 230001;

        //验证支付密码页面（230002）
        public static int PWD_CHECK_ACTIVITY = 230002;
        //实名认证（230003）
        public static int REAL_NAME_AUTH_ACTIVITY = 230003;

        //e拍拍自动交易二维码打开校验中心页（230004）
        public static int EPAPP_QRCODE_HANDLE_PAGE = 230004;

        //扫一扫详情（230005）
        public static int RXD_ENTRANCE_ACTIVITY = 230005;
    }

    /**
     * h5页面
     */
    public interface WebViewPageCode {
        //通用h5页（110001）
        public static int PAGE_TO_WEBVIEW = 110001;
    }

    /**
     * 疯狂商品页面
     */
    public interface CommodityPageCode {
        //疯狂商品页面（252013）
        public static int PAGE_TO_COMMODITY = 252013;

        //疯狂商品复述页面（252014）
        public static int PAGE_TO_COMMODITY_FOR_RESOUNT = 252014;
    }

    /**
     * 扫码页面
     */
    public interface BarcodePageCode {
        //扫码页面（331001）
        public static int PAGE_TO_BARCODE = 331001;
    }

    /**
     * 会员购
     */
    public interface MemberPageCode {
        //快速登录页面（280001）
        public static int PAGE_QUICKER_LOGIN = 280001;
    }

    /**
     * 我的pageCode
     */
    public interface EbuyPageCode {
        //我的页面（100001）
        public static int PAGE_HOME = 100001;
        //我的——员工登陆页面（100002）
        public static int PAGE_HOME_PERSONAL = 100002;
        //用户指引页面（100003）
        public static int PAGE_GUIDE = 100003;
        //我的——个人信息页面（100005）
        public static int PAGE_PERSONAL = 100005;
        //我的——公司设置页面（100006）
        public static int PAGE_COMPANY_SETTING = 100006;
        //分类页面（100007）
        public static int PAGE_TO_CATEGORY = 100007;
        //分享页面（100008）
        public static int PAGE_TO_SHARE = 100008;
        //pptv取流页面（100009）
        public static int PAGE_TO_PPTV = 100009;
    }

    /**
     * 优海淘
     */
    public interface OverSeaPageCode {
        //海外版个人中心预览页（我的苏宁全球购）（261150）
        public static int PAGE_ROUTER_ID_HAIWAIGOU = 261150;
        //海外版购买次数较多品牌弹层（我的品牌）（261261）
        public static int PAGE_ROUTER_ID_BRAND = 261261;
    }

    /**
     * 交易平台
     */
    public interface TransactionPageCode {
        //我的购物车预览页（271001）

        public static int TS_CART1_M_PAGE = 271001;
        //待付款订单列表页（270001）
        public static int TS_ORDER_LAP_PAGE = 270001;
        //物流属性不详待取货商品预览页（270002）
        public static int TS_ORDER_LWRP_PAGE = 270002;
        //物流属性不详待取货商品预览页（270003）
        public static int TS_ORDER_LWPP_PAGE = 270003;
        //订单详情页（270004）
        public static int TS_ORDER_DETAIL_PAGE = 270004;
        //物流详情页（270005）
        public static int TS_ORDER_LLP_PAGE = 270005;
        //苏宁帮客可发货订单详情页（270006）
        public static int TS_ORDER_LDP_PAGE = 270006;
        //商品信息页(我的订单)（270007）
        public static int TS_ORDER_SLP_PAGE = 270007;
        //常用买列表页（270008）
        public static int TS_ORDER_ALWAYS_PAGE = 270008;
        //实物电子化订单詳細信息頁面（270009）
        public static int TS_ORDER_ESINFOS_PAGE = 270009;
        //购物车 2.0 页面（273001）
        public static int TS_CART2_M_PAGE = 273001;
        //购物车响应页（273002）
        public static int TS_CART_RSP_PAGE = 273002;
        //支付收银台（页274001）
        public static int TS_CART3_M_PAGE = 274001;
        //其它支付结果（274002）
        public static int TS_OTHER_PAY_PAGE = 274002;
        //支付结果第一页(274003)
        public static int TS_CART4_RSP_PAGE = 274003;

        //购物车营销中心首页(272401)
        public static int TS_COUPON_CENTER_PAGE = 272401;

        //我的优惠券(272402)
        public static int TS_COUPON_MYCP_PAGE = 272402;

        //多类型领券(272403)
        public static int TS_COUPON_SP_PAGE = 272403;

        //优惠券领取列表(272404)
        public static int TS_COUPON_SRP_PAGE = 272404;

        //我的商品券(272405)
        public static int TS_COUPON_MYCDP_PAGE = 272405;

    }

    /**
     * 拼购
     */
    public interface PinBuyPageCode {
        //购物车页(390001)
        public static int SHOP_CART_PAGE = 390001;
    }

    /**
     * 分享页面
     */
    public interface SocialPageCode {
        //分享页面(220001)
        public static int PAGE_TO_SOCIAL = 220001;
    }

    /**
     * 增值产品pageCode
     */
    public interface SalesPageCode {
        //全球购页面（290001）
        public static int PAGE_GLOBAL_SALE = 290001;
        //批发页（290002）
        public static int PAGE_WHOLE_SALE = 290002;
    }

    /**
     * 个人中心pageCode
     */
    public interface PersonalPageCode {
        //个人中心主页面（360001）
        public static int PERSONAL_MAIN_PAGE_CODE = 360001;
    }
}
