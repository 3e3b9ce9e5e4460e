/*
 * Sends the app to other screens, most often by calling YunXinDepend.route with a type code, an id
 * and a Bundle of extras. Both pageRouter overloads add a non-empty adId to that Bundle. They send
 * ad type 1002 through startLongUrl and every other type straight to route; only the int overload
 * first resolves short links on a background AsyncTask. Push messages enter through
 * analysisPushDetailAction, which picks the normal or the expired detail fields and hands them to
 * goDetailAction, which calls pageRouter. Plugin screens are opened with DLIntents that name the
 * plugin package and class as strings.
 */
package com.mivaro.mobile.yunxin.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.utils.biz.GoodsUrlUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.PushUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.UrlHttpsUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.depend.impl.YunXinSwitch;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;

import java.util.ArrayList;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONObject;

public class ActivityJumpUtils {
    public static final String TAG = "ActivityJumpUtils";

    /**
     * 跳转到聊天界面
     *
     * @param activity 来源Activity
     * @param shopCode 商店传shopCode
     */
    public static void goToChat(SuningBaseActivity activity, String shopCode, String from) {
        // An empty from is allowed; only the activity and shopCode are required.
        if (activity == null || TextUtils.isEmpty(shopCode)) {
            SuningLog.w(TAG, "goToChat invalid params");
            return;
        }
        DLIntent startMain = new DLIntent();
        startMain.putExtra("comeFrompage", from);
        startMain.putExtra("shopCode", shopCode);
        startMain.putExtra("isCStore", true);
        startMain.setPluginPackage("com.mivaro.mobile.yunxin");
        // The target is given by package and class name strings, so these must match the plugin's
        // actual activity class.
        startMain.setPluginClass("com.mivaro.mobile.yunxin.activity.ChatActivity");
        activity.startPluginActivity(startMain);
    }

    /**
     * 跳转相应的页面
     *
     * @param ctx         上下文
     * @param from
     * @param adTypeCode  跳转页面的类型
     * @param adId        该页面对应的的ADID
     * @param otherParams -
     */
    public static void pageRouter(Context ctx, int from, String adTypeCode, String adId, Bundle otherParams) {
        pageRouter(ctx, from, adTypeCode, adId, otherParams, null);
    }

    /**
     * Unlike the int overload, type 1002 here never resolves short links: adId is passed to
     * startLongUrl as given and used as the URL.
     */
    public static void pageRouter(Context ctx, int from, String adTypeCode, String adId, Bundle otherParams, CallBack callBack) {
        if (ctx == null) {
            return;
        }

        // The caller's Bundle is changed in place, and a new one is made only when it is null.
        // Example: adId "A1" with a null Bundle routes a Bundle holding only adId=A1.
        if (!TextUtils.isEmpty(adId)) {
            if (otherParams == null) {
                otherParams = new Bundle();
            }
            otherParams.putCharSequence("adId",adId);
        }
        if ("1002".equals(adTypeCode)) {//长链直接跳入h5
            startLongUrl(ctx, adId, from, adTypeCode, otherParams, callBack);
        } else {
            // callBack is never invoked on this path; only the 1002 branch reports completion.
            YunXinDepend.getInstance().route(from, adTypeCode, adId, otherParams);
        }
    }

    /**
     * 跳转相应的页面
     *
     * @param activity    上下文
     * @param from
     * @param adTypeCode  跳转页面的类型
     * @param adId        该页面对应的的ADID
     * @param otherParams -
     */
    public static void pageRouter(Context activity, int from, int adTypeCode, String adId, Bundle otherParams) {
        pageRouter(activity, from, adTypeCode, adId, otherParams, null);
    }

    public static void pageRouter(Context ctx, int from, int adTypeCode, String adId, Bundle otherParams, CallBack callBack) {
        if (ctx == null) {
            return;
        }

        if (!TextUtils.isEmpty(adId)) {
            if (otherParams == null) {
                otherParams = new Bundle();
            }
            otherParams.putCharSequence("adId",adId);
        }
        // For type 1002, adId is treated as a URL. When a short link has to be resolved, routing
        // and callBack happen later, after the background task ends.
        if (1002 == adTypeCode) {
            if (UrlHttpsUtils.isShortUrl(adId)) {//短链先获取长链再跳入h5
                handleShortUrlRouter(ctx, adId, from, adTypeCode, otherParams, callBack);
            } else {
                startLongUrl(ctx, adId, from, adTypeCode, otherParams, callBack);
            }
        } else {
            // otherParams, including the added "adId", is passed on together with adId.
            YunXinDepend.getInstance().route(from, String.valueOf(adTypeCode), adId, otherParams);
        }
    }

    /**
     * Resolves the short link by issuing a plain GET that follows redirects (circular ones
     * allowed), with 2000 ms connect and read timeouts, and reads the final address back.
     */
    private static void handleShortUrlRouter(final Context ctx, final String url, final int from, final int adTypeCode, final Bundle otherParams, final CallBack callBack) {
        new AsyncTask<Void, Integer, String>() {
            @SuppressWarnings("deprecation")
            @Override
            protected String doInBackground(Void... params) {
                String result = "";
                BasicHttpParams httpParams = new BasicHttpParams();
                HttpClientParams.setRedirecting(httpParams, true);
                httpParams.setParameter("http.protocol.allow-circular-redirects", true);
                HttpConnectionParams.setConnectionTimeout(httpParams, 2000);
                HttpConnectionParams.setSoTimeout(httpParams, 2000);
                DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
                // After execute, this context holds the last target host and request reached
                // through redirects, which is how the final address is found.
                BasicHttpContext httpContext = new BasicHttpContext();
                HttpGet httpGet = new HttpGet(url);
                try {
                    httpClient.execute(httpGet, httpContext);
                    HttpHost targetHost = (HttpHost) httpContext.getAttribute("http.target_host");
                    HttpUriRequest realRequest = (HttpUriRequest) httpContext.getAttribute("http.request");
                    // A relative final URI is joined to the host's URI string, e.g. host URI plus
                    // "/p/1"; an absolute one is used as is.
                    result = realRequest.getURI().isAbsolute() ? realRequest.getURI().toString() : targetHost.toURI() + String.valueOf(realRequest.getURI());
                } catch (Exception e) {
                    SuningLog.e(this, e);
                } finally {
                    // The connection manager is shut down whether the request succeeded or failed.
                    httpClient.getConnectionManager().shutdown();
                }
                // Any failure leaves result empty, so the original short link is routed instead.
                result = TextUtils.isEmpty(result) ? url : result;
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // onPostExecute runs on the main thread, so the route call and callBack happen
                // there.
                startLongUrl(ctx, result, from, adTypeCode, otherParams, callBack);
            }
        }.execute();
    }

    /**
     * Performs the same redirect resolution as the int overload, but ends in the String
     * startLongUrl, so the group-chat check there applies.
     */
    private static void handleShortUrlRouter(final Context ctx, final String url, final int from, final String adTypeCode, final Bundle otherParams, final CallBack callBack) {
        new AsyncTask<Void, Integer, String>() {
            @SuppressWarnings("deprecation")
            @Override
            protected String doInBackground(Void... params) {
                String result = "";
                BasicHttpParams httpParams = new BasicHttpParams();
                HttpClientParams.setRedirecting(httpParams, true);
                httpParams.setParameter("http.protocol.allow-circular-redirects", true);
                HttpConnectionParams.setConnectionTimeout(httpParams, 2000);
                HttpConnectionParams.setSoTimeout(httpParams, 2000);
                DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
                BasicHttpContext httpContext = new BasicHttpContext();
                HttpGet httpGet = new HttpGet(url);
                try {
                    httpClient.execute(httpGet, httpContext);
                    HttpHost targetHost = (HttpHost) httpContext.getAttribute("http.target_host");
                    HttpUriRequest realRequest = (HttpUriRequest) httpContext.getAttribute("http.request");
                    result = realRequest.getURI().isAbsolute() ? realRequest.getURI().toString() : targetHost.toURI() + String.valueOf(realRequest.getURI());
                } catch (Exception e) {
                    SuningLog.e(this, e);
                }
                result = TextUtils.isEmpty(result) ? url : result;
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                startLongUrl(ctx, result, from, adTypeCode, otherParams, callBack);
            }
        }.execute();
    }

    /**
     * Returns without routing or calling back when url is empty. A url containing "adTypeCode" is
     * not passed to route; only otherParams carries the adId.
     */
    private static void startLongUrl(final Context ctx, final String url, final int from, final int adTypeCode, final Bundle otherParams, final CallBack callBack) {
        if (ctx == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (url.contains("adTypeCode")) {
            YunXinDepend.getInstance().route(from, String.valueOf(adTypeCode), "", otherParams);
        } else {
            YunXinDepend.getInstance().route(from, String.valueOf(adTypeCode), url, otherParams);
        }
        if (callBack != null) {
            callBack.callBack();
        }
    }

    /**
     * Unlike the int version, an empty or null url still routes with that url and still calls
     * callBack; only a null ctx stops it.
     */
    private static void startLongUrl(final Context ctx, final String url, final int from, final String adTypeCode, final Bundle otherParams, final CallBack callBack) {
        if (ctx == null) {
            return;
        }
        if (!TextUtils.isEmpty(url) && url.contains("adTypeCode")) {
            YunXinDepend.getInstance().route(from, String.valueOf(adTypeCode), "", otherParams);
        } else {
            // With the group-chat switch on, a url containing "120003" is routed under type
            // "120003" instead of adTypeCode. Example: type "1002" with such a url becomes
            // route(from, "120003", url, otherParams).
            if (YxSwitchManager.getInstance().getGroupChatSwitch(ctx) && !TextUtils.isEmpty(url) && url.contains(
                    "120003")) {
                YunXinDepend.getInstance().route(from, "120003", url, otherParams);
            } else {
                YunXinDepend.getInstance().route(from, String.valueOf(adTypeCode), url, otherParams);
            }
        }
        if (callBack != null) {
            callBack.callBack();
        }
    }

    /**
     * 启动服务
     */
    public static void startChatService(Context ctx) {
        // Starts the service by explicit package and class name with two extras; any exception is
        // caught here, so the caller gets no sign of failure.
        try {
            Intent intent = new Intent();
            intent.setPackage("com.mivaro.mobile.yunxin");
            intent.setClassName(ctx, "com.mivaro.mobile.yunxin.service.ChatService");
            intent.putExtra("isForceConnect", "1");
            intent.putExtra("isStartFlag", 1);
            ctx.startService(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 跳转到商铺首页
     *
     * @param vendorCode
     */
    public static void gotoShop(SuningBaseActivity activity, String vendorCode) {
        // Only null is rejected: an empty vendorCode is still routed as type 1115, and no "adId"
        // entry is added because it is empty.
        if (vendorCode != null) {
            ActivityJumpUtils.pageRouter(activity.that, 0, 1115, vendorCode, null);
        }
    }

    /**
     * 跳转到大人微店
     *
     * @param id
     */
    public static void gotoDaRen(SuningBaseActivity context, String id) {
        if (!TextUtils.isEmpty(id)) {
            // Example: id "123" becomes adId "123_1", which is routed as type 1129 and also added
            // to the Bundle under "adId".
            String adId = id + "_1";
            SuningLog.d(TAG, "adId:" + adId);
            ActivityJumpUtils.pageRouter(context.that, 0, 1129, adId, null);
        }
    }

    /**
     * 前往视频录制页
     */
    public static void goToVideoRecord(SuningBaseActivity context) {
        DLIntent startMain = new DLIntent();
        startMain.setPluginPackage("com.mivaro.mobile.yunxin");
        startMain.setPluginClass("com.mivaro.mobile.yunxin.activity.SmallVideoRecordActivity");
        try {
            // The extra carries the simple class name of the calling activity.
            startMain.putExtra("from", context.getClass().getSimpleName());
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#goToVideoRecord:putExtra from error = " + e);
        }
        context.startPluginActivity(startMain);
    }

    /**
     * 打开相册
     */
    public static void goToAlbumActivityForResult(SuningBaseActivity context, int requestCode) {
        DLIntent startMain = new DLIntent();
        startMain.setPluginPackage("com.mivaro.mobile.yunxin");
        startMain.setPluginClass("com.mivaro.mobile.yunxin.activity.AlbumActivity");
        context.startPluginActivityForResult(startMain, requestCode);
    }

    /**
     * 启动大视频播放器
     */
    public static void goToPlayVideo(SuningBaseActivity context, String fileUrl) {
        DLIntent startMain = new DLIntent();
        startMain.putExtra("fileUrl", fileUrl);
        startMain.setPluginPackage("com.mivaro.mobile.yunxin");
        startMain.setPluginClass("com.mivaro.mobile.yunxin.activity.VideoPlayActivity");

        if (YxSwitchManager.getInstance().getNeedActivityAnimSwitch(context)) {
            context.startPluginActivityWithAnim(startMain);
        } else {
            context.startPluginActivity(startMain);
        }
    }

    /**
     * 解析Push消息中的详情
     *
     * @param ctx
     * @param msgEntity
     */
    public static void analysisPushDetailAction(SuningBaseActivity ctx, PushMsgEntity msgEntity, int type, boolean isFromPush) {
        SuningLog.i(TAG, "_fun#analysisPushDetailAction: msgEntity = " + msgEntity);
        if (msgEntity == null) {
            return;
        }
        // There are three outcomes. If the message is not expired, it uses msgAction and msgPath
        // with "adId". If it is expired, has a detail flag other than "0" and a template other
        // than 6, 7 or 8, it is dropped. Otherwise the expired message uses msgExpand's
        // expireAction and expireHref with "expiredAdId" when both are present, and falls back to
        // the normal fields when they are not.
        if ("0".equals(PushUtils.getMsgIsExpired(msgEntity.getExpireTime()))) {
            // 过期
            // 0为使用过期详情，优先级高于映射
            if (!"0".equals(msgEntity.getMsgExpiredDetailFlag()) && !hasExpiredControlPushMsg(msgEntity)) {
                // 包含过期详情标签并且模板是可控模板，
                SuningLog.i(TAG, "_fun#analysisPushDetailAction: expired detail go disable");
                return;
            }
            // 使用映射
            String expireExpand = msgEntity.getMsgExpand();
            if (TextUtils.isEmpty(expireExpand)) {
                // 过期映射内容为空，则跳转原来的逻辑
                SuningLog.i(TAG, "_fun#analysisPushDetailAction: expired detail go normal");
                String adId = getMsgAdidParmas(msgEntity, "adId");
                goDetailAction(ctx, msgEntity.getMsgAction(), msgEntity.getMsgPath(), adId, type, isFromPush);
            } else {
                // 使用过期映射需注意 action,type要么都不为空，如果为空，原来的跳转模式进行跳转，且参数不走特殊过期的参数
                try {
                    // A msgExpand that is not valid JSON is logged and nothing is opened.
                    JSONObject jsonObject = new JSONObject(expireExpand);
                    String expireAction = jsonObject.optString("expireAction");
                    String expireHref = jsonObject.optString("expireHref");
                    if (TextUtils.isEmpty(expireAction) || TextUtils.isEmpty(expireHref)) {
                        // 如果action,type 有一个为空，原来的跳转模式进行跳转，走原来的数据
                        SuningLog.i(TAG, "_fun#analysisPushDetailAction: expired detail go normal");
                        String adId = getMsgAdidParmas(msgEntity, "adId");
                        goDetailAction(ctx, msgEntity.getMsgAction(), msgEntity.getMsgPath(), adId, type, isFromPush);
                    } else {
                        SuningLog.i(TAG, "_fun#analysisPushDetailAction: expired detail go expire");
                        // If "expiredAdId" is absent, getMsgAdidParmas returns the whole params
                        // string as the id.
                        String adId = getMsgAdidParmas(msgEntity, "expiredAdId");
                        goDetailAction(ctx, expireAction, expireHref, adId, type, isFromPush);
                    }
                } catch (Exception e) {
                    SuningLog.e(TAG, "_fun#analysisPushDetailAction:" + e);
                }
            }
        } else {
            // 未过期
            SuningLog.i(TAG, "_fun#analysisPushDetailAction: detail go normal");
            SuningLog.i(TAG, "msgEntity.getPushContactType()" + msgEntity.getPushContactType());
            String adId = getMsgAdidParmas(msgEntity, "adId");
            goDetailAction(ctx, msgEntity.getMsgAction(), msgEntity.getMsgPath(), adId, type, isFromPush);
        }
    }

    /**
     * 判断是否为模板可控
     *
     * @param pushMsg
     * @return false为不可控
     */
    public static boolean hasExpiredControlPushMsg(PushMsgEntity pushMsg) {
        // True only for templates "6", "7" and "8"; a null message or any other template gives
        // false.
        if (pushMsg == null) {
            return false;
        }
        if ("6".equals(pushMsg.getMsgTemplet()) || "7".equals(pushMsg.getMsgTemplet()) || "8".equals(pushMsg.getMsgTemplet())) {
            return true;
        }
        return false;
    }

    /**
     * 获取消息参数中指定key的值
     */
    public static String getMsgAdidParmas(PushMsgEntity msgEntity, String key) {
        // msgEntity must not be null. Example: params {"adId":"A1"} with key "adId" gives "A1";
        // {"x":1} returns the whole string; text that is not JSON, such as "abc", is logged and
        // returned whole; empty params give "".
        String jsonString = msgEntity.getMsgParams();
        if (TextUtils.isEmpty(jsonString)) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has(key)) {
                return jsonObject.optString(key);
            } else {
                return jsonString;
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#getMsgAdidParmas:" + e);
            return jsonString;
        }

    }

    /**
     * push后台详情跳转一致性
     *
     * @param ctx
     * @param action
     * @param href
     */
    public static void goDetailAction(SuningBaseActivity ctx, String action, String href, String adId, int type, boolean isFromPush) {
        SuningLog.i(TAG, "_fun#goDetailAction: action = " + action + ", href = " + href + ", adId = " + adId);
        // Action "1" treats href as the ad type code and adId as its id. Action "2" treats href as
        // a link routed as type 1002. Any other action opens nothing. Both paths use the String
        // pageRouter, so short links are not resolved.
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(href)) {
            return;
        }
        if ("1".equals(action)) {
            try {
                SuningLog.i(TAG, "_fun#goDetailAction:  adTypeCode = " + href);
                if (!TextUtils.isEmpty(href)) {
                    pageRouter(ctx.that, type, href, adId, null);
                }
            } catch (Exception e) {
                SuningLog.e(TAG, "_fun#goDetailAction:" + e);
            }
        } else if ("2".equals(action)) {
            try {
                pageRouter(ctx.that, type, "1002", href, null);
            } catch (Exception e) {
                SuningLog.e(TAG, "_fun#goDetailAction:" + e);
            }
        }

    }

    public static void jumpPageRouter(Activity activity, String linkUrl) {
        try {
            // When YunXinSwitch.isSNYG() is true, the link is parsed into goods data and routed as
            // type "252013" with an empty id. Otherwise the raw link is routed as type 1002.
            if (YunXinSwitch.isSNYG()) {
                ArrayList<String> goodsData = GoodsUrlUtil.pcOrWapDetailUrl(linkUrl);
                SuningLog.w(TAG, "goodsData = " + goodsData);
                // A null list or a list of size 0 or 1 routes nothing.
                if (goodsData != null && goodsData.size() > 1) {
                    Bundle bundle = new Bundle();
                    String goodsTypeCode = goodsData.get(0);
                    String goodsCode = "";
                    String shopCode = null;
                    // Example: ["1","P1"] gives productCode P1 with no shopCode, and
                    // ["1","S1","P1"] adds shopCode S1. Four or more entries leave goodsCode
                    // empty. A first entry other than "1" routes an empty Bundle.
                    if (goodsData.size() == 2) {
                        goodsCode = goodsData.get(1);
                    }
                    if (goodsData.size() == 3) {
                        shopCode = goodsData.get(1);
                        goodsCode = goodsData.get(2);
                    }
                    if ("1".equals(goodsTypeCode)) {
                        bundle.putString("productCode", goodsCode);
                        if (shopCode != null) {
                            bundle.putString("shopCode", shopCode);
                        }
                        SuningLog.w(TAG, "goodsCode = " + goodsCode + ",shopCode = " + shopCode);
                    }
                    ActivityJumpUtils.pageRouter(activity, 0, "252013", "", bundle);
                }
            } else {
                ActivityJumpUtils.pageRouter(activity, 0, "1002", linkUrl, null);
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "fun#jumpPageRouter :" + e);

        }

    }

    /**
     * Called after a 1002 link is routed by startLongUrl; the path that routes other types never
     * calls it.
     */
    public interface CallBack {
        void callBack();
    }

    /**
     * 跳到导购详情
     *
     * @param context
     * @param publishUserId
     */
    public static void goShoppingGuideDetail(Context context, String publishUserId) {
        if (!TextUtils.isEmpty(publishUserId)) {
            Bundle bundle = new Bundle();
            bundle.putInt("requestCode", 14);
            // Formats the configured page URL with the user id and 33. Because adId is empty, no
            // "adId" entry is added and startLongUrl routes type 1002 with an empty url, so the
            // target travels only in this "background" extra.
            bundle.putString("background", String.format(YunxinChatConfig.getInstance(context).shopGuideHomePageUrl, publishUserId, 33));
            ActivityJumpUtils.pageRouter(context, 0, "1002", "", bundle);
        }
    }
}
