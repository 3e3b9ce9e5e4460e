/*
 * Navigation helper bound to one Context. Simple destinations go through BaseModule.pageRouter
 * with a page code. The share methods fill an Intent for ShareActivity or BarCodeShareActivity and
 * launch it through the two private startActivity methods. Those methods add
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity and tag each intent with the
 * context's toString under KEY_PAGE_FRONT. When the constructor asked for it, they also finish the
 * calling Activity right after launch. Many optional share extras are added only when they carry a
 * value, so ShareActivity sees them as absent rather than empty.
 */
package com.mivaro.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.module.BaseModule;
import com.mivaro.mobile.share.ui.BarCodeShareActivity;
import com.mivaro.mobile.share.ui.ShareActivity;

import java.util.ArrayList;

public class SuningBaseIntent {

    /**
     * 分享的标题
     */
    public static final String SHARE_PARAMS_TITLE = "title";
    /**
     * 分享的正文
     */
    public static final String SHARE_PARAMS_CONTENT = "content";
    /**
     * 支持分享的方法
     */
    public static final String SHARE_PARAMS_SHAREWAYS = "shareWays";
    /**
     * 分享的打开地址
     */
    public static final String SHARE_PARAMS_OPENURL = "webpageUrl";
    /**
     * 分享的图片链接地址
     */
    public static final String SHARE_PARAMS_IMGURL = "imgUrl";
    /**
     * 本地图片地址
     */
    public static final String SHARE_PARAMS_LOCALURL = "localUrl";
    /**
     * 分享来源
     */
    public static final String SHARE_PARAMS_FROM = "shareFrom";
    /**
     * 扫码分享中的 二维码标题
     */
    public static final String SHARE_PARAMS_BARCODE_TITLE = "barcodeTitle";
    /**
     * 扫码分享中的 二维码指向中的网址
     */
    public static final String SHARE_PARAMS_BARCODEURL = "barcodeUrl";
    /**
     * Key under which every intent launched here records the launching context's toString text.
     */
    public static String KEY_PAGE_FRONT = "key_page_front";
    /**
     * Set once in the constructor. When true, an Activity context is finished after each launch; a
     * non-Activity context is never finished.
     */
    private boolean isFinishActivityAfterJump;
    private Context mContext;

    public SuningBaseIntent(Context context) {
        // Defaults to keeping the current Activity open.
        this(context, false);
    }

    public SuningBaseIntent(Context context, boolean finishCurrentActivity) {
        super();
        mContext = context;
        isFinishActivityAfterJump = finishCurrentActivity;
    }

    /**
     * A non-Activity context has no task to start into, so the platform refuses the launch unless
     * FLAG_ACTIVITY_NEW_TASK is added.
     */
    private void startActivity(Intent intent) {
        boolean isActivity = mContext instanceof Activity;
        if (!isActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_PAGE_FRONT, mContext.toString());
        mContext.startActivity(intent);
        if (isFinishActivityAfterJump && isActivity) {
            ((Activity) mContext).finish();
        }
    }

    /**
     * Like the one-argument form, but an Activity context uses startActivityForResult with order
     * as the request code. A non-Activity context cannot receive results, so it just starts the
     * intent.
     */
    private void startActivity(Intent intent, int order) {
        boolean isActivity = mContext instanceof Activity;
        if (!isActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_PAGE_FRONT, mContext.toString());
        if (isActivity) {
            ((Activity) mContext).startActivityForResult(intent, order);
        } else {
            mContext.startActivity(intent);
        }
        // With isFinishActivityAfterJump set, the caller is finished right after launch, so it is
        // gone before any result for order could reach it.
        if (isFinishActivityAfterJump && isActivity) {
            ((Activity) mContext).finish();
        }
    }

    /**
     * 首页
     */
    public void toHome() {
        // Page codes are passed to pageRouter as strings, with 0 as the second argument and no
        // extras. toWebView is the one route that passes an int code and a bundle.
        BaseModule.pageRouter(mContext, 0, "1001", null);
    }

    /**
     * 消息
     */
    public void toMsgCenter() {
        BaseModule.pageRouter(mContext, 0, "1008", null);
    }

    /**
     * 分类
     */
    public void toCategory() {
        BaseModule.pageRouter(mContext, 0, "1004", null);
    }

    /**
     * 购物车
     */
    public void toShopcart() {
        BaseModule.pageRouter(mContext, 0, "1024", null);
    }

    /**
     * 商品搜索
     */
    public void toSearch() {
        BaseModule.pageRouter(mContext, 0, "1022", null);
    }

    /**
     * 我的易购
     */
    public void toMyEbuy() {
        BaseModule.pageRouter(mContext, 0, "1025", null);
    }

    /**
     * webview  地址
     */
    public void toWebView(String url) {
        // A null or empty URL is ignored and no navigation happens.
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("", url);
            BaseModule.pageRouter(mContext, 0, 110001, bundle);
        }
    }

    /**
     * 登录
     */
    public void toLogin() {
        BaseModule.pageRouter(mContext, 0, "1052", null);
    }

    /**
     * APP分享
     */
    public void toShare(String title, String content, String specialTitle,
                        String openUrl, String imgUrl) {
        // Builds wxCircleTitleForWap by joining title and content with a comma, so Sale and 50%
        // off give Sale,50% off. The -1 values for localUrl and from make the full overload skip
        // those extras, and the next overload supplies -1 as requestCode for a plain launch.
        toShare(title, content, specialTitle, (title + "," + content), openUrl, imgUrl, null, -1, null, null, -1, "");
    }

    public void toShare(String title, String content, String specialTitle, String wxCircleTitleForWap, String openUrl, String imgUrl, String shareWays,
                        int localUrl, String barcodeTitle, String barcodeUrl, int from, String shortUrl) {
        // Passes -1 as requestCode, so the launch is always a plain startActivity.
        toShare(title, content, specialTitle, wxCircleTitleForWap, openUrl, imgUrl, shareWays, localUrl, barcodeTitle, barcodeUrl, from, shortUrl, -1);
    }

    /**
     * imgUrl, shareWays, barcodeTitle and barcodeUrl are added only when non-empty, localUrl only
     * when positive, and from only when it is not -1. Title, content, specialTitle,
     * wxCircleTitleForWap, openUrl and shortUrl are always set, even when null.
     */
    public void toShare(String title, String content, String specialTitle, String wxCircleTitleForWap, String openUrl, String imgUrl, String shareWays,
                        int localUrl, String barcodeTitle, String barcodeUrl, int from, String shortUrl, int requestCode) {
        Intent intent = new Intent(mContext, ShareActivity.class);
        intent.putExtra(SuningBaseIntent.SHARE_PARAMS_TITLE, title);
        intent.putExtra(SuningBaseIntent.SHARE_PARAMS_CONTENT, content);
        intent.putExtra("specialTitle", specialTitle);
        intent.putExtra("wxCircleTitleForWap", wxCircleTitleForWap);
        intent.putExtra(SuningBaseIntent.SHARE_PARAMS_OPENURL, openUrl);
        if (!TextUtils.isEmpty(imgUrl)) {
            intent.putExtra(SuningBaseIntent.SHARE_PARAMS_IMGURL, imgUrl);
        }

        if (!TextUtils.isEmpty(shareWays)) {
            intent.putExtra(SuningBaseIntent.SHARE_PARAMS_SHAREWAYS, shareWays);
        }

        if (localUrl > 0) {
            intent.putExtra(SuningBaseIntent.SHARE_PARAMS_LOCALURL, localUrl);
        }

        if (from != -1) {
            intent.putExtra(SuningBaseIntent.SHARE_PARAMS_FROM, from);
        }

        if (!TextUtils.isEmpty(barcodeTitle)) {
            intent.putExtra(SuningBaseIntent.SHARE_PARAMS_BARCODE_TITLE, barcodeTitle);
        }

        if (!TextUtils.isEmpty(barcodeUrl)) {
            intent.putExtra(SuningBaseIntent.SHARE_PARAMS_BARCODEURL, barcodeUrl);
        }

        intent.putExtra("shortUrl", shortUrl);

        // A positive requestCode launches for a result. Zero or a negative value, including the -1
        // default, uses the plain launch.
        if (requestCode > 0) {
            startActivity(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Same extras and launch rule as the thirteen-argument overload, with orientation always added
     * as an int extra.
     */
    public void toShare(String title, String content, String specialTitle, String wxCircleTitleForWap, String openUrl, String imgUrl, String shareWays,
                        int localUrl, String barcodeTitle, String barcodeUrl, int from, String shortUrl, int orientation, int requestCode) {
        Intent intent = new Intent(mContext, ShareActivity.class);
        intent.putExtra(SuningBaseIntent.SHARE_PARAMS_TITLE, title);
        intent.putExtra(SuningBaseIntent.SHARE_PARAMS_CONTENT, content);
        intent.putExtra("specialTitle", specialTitle);
        intent.putExtra("wxCircleTitleForWap", wxCircleTitleForWap);
        intent.putExtra(SuningBaseIntent.SHARE_PARAMS_OPENURL, openUrl);
        if (!TextUtils.isEmpty(imgUrl)) {
            intent.putExtra(SuningBaseIntent.SHARE_PARAMS_IMGURL, imgUrl);
        }

        if (!TextUtils.isEmpty(shareWays)) {
            intent.putExtra(SuningBaseIntent.SHARE_PARAMS_SHAREWAYS, shareWays);
        }

        if (localUrl > 0) {
            intent.putExtra(SuningBaseIntent.SHARE_PARAMS_LOCALURL, localUrl);
        }

        if (from != -1) {
            intent.putExtra(SuningBaseIntent.SHARE_PARAMS_FROM, from);
        }

        if (!TextUtils.isEmpty(barcodeTitle)) {
            intent.putExtra(SuningBaseIntent.SHARE_PARAMS_BARCODE_TITLE, barcodeTitle);
        }

        if (!TextUtils.isEmpty(barcodeUrl)) {
            intent.putExtra(SuningBaseIntent.SHARE_PARAMS_BARCODEURL, barcodeUrl);
        }

        intent.putExtra("shortUrl", shortUrl);
        intent.putExtra("orientation", orientation);
        if (requestCode > 0) {
            startActivity(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    public void toShare(String title, String content, String openUrl, String imgUrl, String shareWays,
                        int from, String barcodeTitle, String barcodeUrl) {
        // Passes an empty specialTitle and shortUrl, -1 for localUrl so no local image extra is
        // added, and -1 as requestCode so the launch is plain.
        toShare(title, content, "", (title + "," + content), openUrl, imgUrl, shareWays, -1, barcodeTitle, barcodeUrl, from, "", -1);
    }

    /**
     * Unlike the overloads above, the barcode, shortUrl, secretCode, userName, path and userMini
     * extras are put unconditionally, even when null, and this launch never asks for a result.
     */
    public void toShare(String title, String content, String openUrl, String imgUrl, String shareWays,
                        int from, String barcodeTitle, String barcodeUrl, String shortUrl, String secretCode, String USERNAME, String path, boolean isMiniProgram) {
        Intent intent = new Intent(mContext, ShareActivity.class);
        intent.putExtra(SuningBaseIntent.SHARE_PARAMS_TITLE, title);
        intent.putExtra(SuningBaseIntent.SHARE_PARAMS_CONTENT, content);
        intent.putExtra(SuningBaseIntent.SHARE_PARAMS_OPENURL, openUrl);
        if (!TextUtils.isEmpty(imgUrl)) {
            intent.putExtra(SuningBaseIntent.SHARE_PARAMS_IMGURL, imgUrl);
        }
        if (!TextUtils.isEmpty(shareWays)) {
            intent.putExtra(SuningBaseIntent.SHARE_PARAMS_SHAREWAYS, shareWays);
        }
        if (from != -1) {
            intent.putExtra(SuningBaseIntent.SHARE_PARAMS_FROM, from);
        }
        intent.putExtra(SHARE_PARAMS_BARCODE_TITLE, barcodeTitle);
        intent.putExtra(SHARE_PARAMS_BARCODEURL, barcodeUrl);
        intent.putExtra("shortUrl", shortUrl);
        intent.putExtra("secretCode", secretCode);//用户输入口令
        intent.putExtra("userName", USERNAME);//参与人;
        intent.putExtra("path", path);
        intent.putExtra("userMini", isMiniProgram);
        startActivity(intent);
    }

    /**
     * Adds tipContent and stores the short URL under the lowercase key shorturl rather than
     * shortUrl, so a reader must use the matching key. It always goes through the two-argument
     * startActivity, so an Activity context uses startActivityForResult for any requestCode. A
     * negative code there returns no result, by the platform's rule.
     */
    public void toShare(String title, String content, String openUrl, String imgUrl, String shareWays,
                        int from, String barcodeTitle, String barcodeUrl, int requestCode, String tipContent, String shorturl, String secretCode, String USERNAME, String path, boolean isMiniProgram) {
        Intent intent = new Intent(mContext, ShareActivity.class);
        intent.putExtra(SuningBaseIntent.SHARE_PARAMS_TITLE, title);
        intent.putExtra(SuningBaseIntent.SHARE_PARAMS_CONTENT, content);
        intent.putExtra(SuningBaseIntent.SHARE_PARAMS_OPENURL, openUrl);
        if (!TextUtils.isEmpty(imgUrl)) {
            intent.putExtra(SuningBaseIntent.SHARE_PARAMS_IMGURL, imgUrl);
        }
        if (!TextUtils.isEmpty(shareWays)) {
            intent.putExtra(SuningBaseIntent.SHARE_PARAMS_SHAREWAYS, shareWays);
        }
        if (from != -1) {
            intent.putExtra(SuningBaseIntent.SHARE_PARAMS_FROM, from);
        }
        intent.putExtra(SHARE_PARAMS_BARCODE_TITLE, barcodeTitle);
        intent.putExtra(SHARE_PARAMS_BARCODEURL, barcodeUrl);
        intent.putExtra("tipContent", tipContent);
        intent.putExtra("shorturl", shorturl);
        intent.putExtra("secretCode", secretCode);//用户输入口令
        intent.putExtra("userName", USERNAME);//参与人;
        intent.putExtra("path", path);
        intent.putExtra("userMini", isMiniProgram);
        startActivity(intent, requestCode);


    }

    /**
     * toShare 文件分享
     */
    public void toShare(String shareways, ArrayList<String> fileList, int from) {
        Intent intent = new Intent(mContext, ShareActivity.class);

        if (!TextUtils.isEmpty(shareways)) {
            intent.putExtra(SuningBaseIntent.SHARE_PARAMS_SHAREWAYS, shareways);
        }

        if (from != -1) {
            intent.putExtra(SuningBaseIntent.SHARE_PARAMS_FROM, from);
        }

        intent.putStringArrayListExtra("filePath", fileList);

        startActivity(intent);
    }

    /**
     * 二维码分享
     */
    public void toBarcodeShare(String barcodeUrl, String barcodeTitle, String barcodeDesc, String barcodeProductId) {
        // Uses the bare keys url, title and desc instead of the SHARE_PARAMS constants, fixes
        // shareFrom at 101, and stores barcodeProductId under productUrl.
        Intent intent = new Intent(mContext, BarCodeShareActivity.class);
        intent.putExtra("url", barcodeUrl);
        intent.putExtra("title", barcodeTitle);
        intent.putExtra("desc", barcodeDesc);
        intent.putExtra("productUrl", barcodeProductId);
        intent.putExtra("shareFrom", 101);
        startActivity(intent);
    }
}
