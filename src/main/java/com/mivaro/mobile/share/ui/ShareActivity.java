/*
 * Shows a share panel whose entries come from a comma-separated list of share-way ids in the
 * launching intent, and sends the prepared title, text, link and image to WeChat, QQ, Weibo, a
 * barcode page or the clipboard. onCreate fixes the orientation, binds views, then getIntentData
 * reads every extra, fills in defaults, builds the two rows of entries and derives the share text
 * through dealShareContent before the image is loaded. A tap records curShareWay and goes to
 * dealClickEvent, which rewrites the urls through the network url filter, rebuilds
 * shareTitleAndUrl and calls one share2 method. Results come back through the WeChat listener kept
 * in ShareUtil, QQUiListener, the Weibo response and onActivityResult, which set a result extra
 * where they report one and finish the page.
 */
package com.mivaro.mobile.share.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.SuningHurlStack;
import com.mivaro.mobile.components.toast.SuningToaster;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.share.R;
import com.mivaro.mobile.share.util.DimenUtils;
import com.mivaro.mobile.share.util.ImageUtil;
import com.mivaro.mobile.share.util.JumpTo3rdAppUtil;
import com.mivaro.mobile.share.util.ShareUtil;
import com.mivaro.mobile.share.util.ShareUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 分享面板：微信、QQ、微博、二维码、复制等分享入口
 *
 */
public class ShareActivity extends Activity implements IWeiboHandler.Response {

    /**
     * Entries for the first row (WeChat, QQ and Weibo ids); mListTwo holds the second row (ids 7,
     * 8 and 9). Both start empty in initView and are filled once by prepareShareWaysData.
     */
    private List<ShareModel> mListOne;
    private List<ShareModel> mListTwo;
    /**
     * Created in showSendSecretKeyDialog and kept here so the dialog's own button handlers can
     * dismiss it.
     */
    private Dialog alertDialog;
    private LinearLayout mLayoutOne;
    private LinearLayout mLayoutTwo;
    private HorizontalScrollView mHSVOne;
    private HorizontalScrollView mHSVTwo;
    /**
     * 提示内容区
     */
    private RelativeLayout shareTitleRL;
    private TextView tipTitleTv;
    private TextView tipContentTv;

    /**
     * 页面分享文字标题
     */
    private String shareTitle = "";

    /**
     * 分享描述内容
     */
    private String shareContent;

    /**
     * 分享标题+分享链接
     */
    private String shareTitleAndUrl;

    /**
     * 页面分享的url
     */
    private String webpageUrl = "http://m.shop.example";

    /**
     * 原始分享url（不替换为短链）
     */
    private String oldWebpageUrl = "http://m.shop.example";

    /**
     * 二维码的url
     */
    private String barcodeUrl;

    /**
     * 二维码图片title
     */
    private String barcodeTitle;

    /**
     * 分享的图片url
     */
    private String imgUrl;

    /**
     * 分享的图片
     */
    private Bitmap bitmap;

    /**
     * 分享来源标志
     */
    private int shareFrom;

    /**
     * 分享提示标题
     */
    private String tipTitle;

    /**
     * 分享提示内容
     */
    private String tipContent;

    /**
     * 短信和新浪微博分享使用的标题
     */
    private String specialTile4MsgAndSina;

    /**
     * 微信朋友圈分享文案
     */
    private String wxCircleTitleForWap;


    /**
     * mTencent is created in onCreate and released in onDestroy; mSsoHandler is copied from
     * ShareUtil when a Weibo share starts and receives forwarded results in onActivityResult.
     */
    private Tencent mTencent;
    private SsoHandler mSsoHandler;

    /**
     * Decimal ids taken from the constants below, separated by commas, for example "1,2,7". An
     * entry with a space or a non-number makes Integer.parseInt throw in prepareShareWaysData.
     */
    private String shareWays;//控制分享项

    /**
     * Each id is also an index into the share_texts and share_imgs_new arrays at id minus 1, so
     * WX_FRIEND reads index 0 and COPY reads index 7.
     */
    private final int WX_FRIEND = 0x1;//微信好友
    private final int WX_CIRCUS = 0x2;//微信朋友圈
    private final int QQ_FRIEND = 0x3;//QQ好友
    private final int QQ_ZONE = 0x4;//QQ空间
    private final int MESSAGE = 0x5;//短信分享功能
    private final int SINA_WEIBO = 0x6;//新浪微博
    private final int BARCODE = 0x7;//二维码分享
    private final int COPY = 0x8;//复制

    /**
     * mFilePaths is read only by the SHARE_FROM_BIG_PIC multi-picture shares; shortUrl, when
     * present, replaces webpageUrl for the goods-detail and SHARE_FROM_MINGPIN sources.
     */
    private ArrayList<String> mFilePaths;
    private String shortUrl;

    // 当前选择的分享方式
    private int curShareWay;

    /**
     * isWXFor is set when the WeChat friend entry is tapped and isWXCallBack when the WeChat
     * listener answers; onResume uses the pair to close the page. isMiniPrograma comes from the
     * "userMini" extra and sends the friend share as a mini program.
     */
    private boolean isWXFor;
    private boolean isWXCallBack;
    private boolean isMiniPrograma;
    private String userName;
    private String path ;

    private String shareGetGiftImgUrl = "";
    private boolean showShare2GetGift = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 根据参数设置屏幕方向
        Intent intent = getIntent();
        if (intent != null) {
            // Starts at 1 so a missing extra, or an exception while reading it, gives portrait;
            // any other stored value gives landscape.
            int orientation = 1;
            try {
                orientation = intent.getIntExtra("orientation", 1);
            } catch (Exception e) {
            }
            if (1 == orientation) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_new);
        // Stretching the window to the full screen makes the area above pop_layout part of this
        // activity, so taps there reach onTouchEvent.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // initView has to run first because getIntentData writes the tip views and appends to
        // mListOne and mListTwo.
        initView();
        getIntentData();
        // These run even when getIntentData has called finish, since finish does not leave
        // onCreate.
        ShareUtil.getWXapi(ShareActivity.this);
        ShareUtil.regToSina(this);
        mTencent = Tencent.createInstance(ShareUtil.TECENT_APP_ID, getApplicationContext());
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mHSVOne = (HorizontalScrollView) findViewById(R.id.share_layout_one_hsv);
        mHSVTwo = (HorizontalScrollView) findViewById(R.id.share_layout_two_hsv);
        mLayoutOne = (LinearLayout) findViewById(R.id.share_layout_one_ll);
        mLayoutTwo = (LinearLayout) findViewById(R.id.share_layout_two_ll);
        tipTitleTv = (TextView) findViewById(R.id.share_tip_title);
        tipContentTv = (TextView) findViewById(R.id.share_tip_content);
        shareTitleRL = (RelativeLayout) findViewById(R.id.share_title_ll);
        // Cancel unregisters the WeChat listener held in ShareUtil before finishing, so a later
        // WeChat reply is not delivered to this page.
        this.findViewById(R.id.cancel_share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.setWXLisener(null);
                finish();
            }
        });
        mListOne = new ArrayList<>();
        mListTwo = new ArrayList<>();
    }

    /**
     * secretCode is the text the secret code dialog shows and copies; with no extra it stays null
     * and nothing is copied.
     */
    private String secretCode;
    private String secretCodeUrl;

    /**
     * Reads all extras first, then derives defaults in a fixed order: tip area, early exit, circle
     * text, source-specific urls, default ways, barcode title, rows, share text, listener, image.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        // A drawable resource id for the share image; 0 means none was given.
        int localUrl = 0;
        // One try covers every read, so an exception stops at that extra and the later fields keep
        // their initial values.
        try {
            this.shareFrom = intent.getIntExtra("shareFrom", 0);
            this.shareTitle = intent.getStringExtra("title");
            shareContent = intent.getStringExtra("content");
            webpageUrl = intent.getStringExtra("webpageUrl");
            // oldWebpageUrl keeps the url as passed in, because webpageUrl may later be replaced
            // by shortUrl or rewritten by the url filter. QQ zone and the SHARE_FROM_MINGPIN QQ friend share use
            // this copy.
            this.oldWebpageUrl = intent.getStringExtra("webpageUrl");
            barcodeUrl = intent.getStringExtra("barcodeUrl");
            shareWays = intent.getStringExtra("shareWays");
            imgUrl = intent.getStringExtra("imgUrl");
            localUrl = intent.getIntExtra("localUrl", 0);
            this.barcodeTitle = intent.getStringExtra("barcodeTitle");
            this.specialTile4MsgAndSina = intent.getStringExtra("specialTitle");
            this.wxCircleTitleForWap = intent.getStringExtra("wxCircleTitleForWap");
            tipTitle = intent.getStringExtra("tipTitle");
            tipContent = intent.getStringExtra("tipContent");
            mFilePaths = intent.getStringArrayListExtra("filePath");
            shortUrl = intent.getStringExtra("shortUrl");
            secretCode = intent.getStringExtra("secretCode");
            secretCodeUrl = intent.getStringExtra("secretCodeUrl");
            userName = intent.getStringExtra("userName");
            path = intent.getStringExtra("path");
            isMiniPrograma = intent.getBooleanExtra("userMini", false);

        } catch (Exception e) {
        }

        //填充文案
        if (!TextUtils.isEmpty(tipContent)) {
            // The tip area is shown only when tipContent has text; tipTitle may still be null and
            // then shows empty.
            shareTitleRL.setVisibility(View.VISIBLE);
            tipTitleTv.setText(tipTitle);
            tipContentTv.setText(tipContent);
        }else{
            shareTitleRL.setVisibility(View.GONE);
        }

        /**
         * 参数全部为空时直接关闭页面
         */
        if (shareFrom == 0
                && TextUtils.isEmpty(shareTitle)
                && TextUtils.isEmpty(shareContent)
                && TextUtils.isEmpty(webpageUrl)
                && TextUtils.isEmpty(barcodeUrl)
                && TextUtils.isEmpty(shareWays)
                && TextUtils.isEmpty(imgUrl)
                && localUrl == 0
                && TextUtils.isEmpty(barcodeTitle)
                && TextUtils.isEmpty(specialTile4MsgAndSina)
                && TextUtils.isEmpty(wxCircleTitleForWap)) {
            // Returning here skips the listener registration, so wxshareLisener stays null for
            // this page.
            finish();
            return;
        }
        /**
         * 未指定朋友圈文案时使用 分享标题,分享描述
         */
        if (TextUtils.isEmpty(wxCircleTitleForWap)) {
            // With title "Shoes" and content "Cheap" the circle text is "Shoes,Cheap"; with no
            // content it is just "Shoes".
            wxCircleTitleForWap = TextUtils.isEmpty(shareContent) ? shareTitle : shareTitle + "," + shareContent;
        }
        // For SHARE_FROM_GOODS_DETAIL and SHARE_FROM_MINGPIN the default urls below are not applied, so webpageUrl and barcodeUrl
        // may stay empty. dealShareContent runs here and again after setShareWays.
        if (shareFrom == ShareUtil.SHARE_FROM_GOODS_DETAIL) {//wap展示层短信分享参数处理
            // The short link replaces webpageUrl before dealShareContent runs, so the link
            // appended to shareContent is the short one while oldWebpageUrl keeps the long one.
            if (!TextUtils.isEmpty(shortUrl)) {
                webpageUrl = shortUrl;
            }
            dealShareContent();
        } else if (shareFrom == ShareUtil.SHARE_FROM_MINGPIN) {
            if (!TextUtils.isEmpty(shortUrl)) {
                webpageUrl = shortUrl;
            }
            dealShareContent();
        } else {
            if (TextUtils.isEmpty(webpageUrl)) {
                // Only sources other than goods detail and SHARE_FROM_MINGPIN get the default page
                // for an empty url, original url or barcode url.
                webpageUrl = "http://m.shop.example";
            }
            if (TextUtils.isEmpty(oldWebpageUrl)) {
                oldWebpageUrl = "http://m.shop.example";
            }
            if (TextUtils.isEmpty(barcodeUrl)) {
                barcodeUrl = "http://m.shop.example";
            }
        }
        if (TextUtils.isEmpty(shareWays)) {
            // The default list is "1,2,3,4,5,6,8": no barcode entry, and MESSAGE (5) matches
            // neither row in prepareShareWaysData, so it shows nothing.
            shareWays = WX_FRIEND + "," + WX_CIRCUS + "," + QQ_FRIEND + "," + QQ_ZONE + "," + MESSAGE + "," + SINA_WEIBO + "," + COPY;
        }
        // For sources other than SHARE_FROM_GOODS_DETAIL and SHARE_FROM_MINGPIN this runs before dealShareContent fills an empty
        // shareTitle, so barcodeTitle can stay empty.
        if (TextUtils.isEmpty(barcodeTitle)) {
            // Copies shareTitle as it is at this point, which may be null.
            barcodeTitle = shareTitle;
        }
        /**
         * 展示分享项
         */
        setShareWays();

        /**
         * 处理分享文案
         */
        dealShareContent();

        /**
         * 注册分享回调监听器
         */
        initWxListener();

        // The image is fetched on a background thread that writes bitmap when done; a share
        // started before then passes a null bitmap.
        if (!TextUtils.isEmpty(imgUrl)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    bitmap = ImageUtil.returnBitmap(imgUrl, false);
                }
            }).start();
        } else {
            // A given local resource is decoded first; if that yields null, or none was given, the
            // bundled square_lion_icon is used.
            if (localUrl != 0) {
                bitmap = BitmapFactory.decodeResource(getResources(), localUrl);
            }
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.square_lion_icon);
            }
        }
    }

    /**
     * Splits shareContent into text without a link (shareContentWithOutUrl) and text that ends
     * with the link. For goods detail and SHARE_FROM_MINGPIN it runs twice: content "Nice" with
     * link U becomes "Nice U" on the first run, and if U contains "http" the second run takes the
     * first branch and sets shareContentWithOutUrl to "Nice " while leaving shareContent
     * unchanged.
     */
    private void dealShareContent() {

        // 描述中带链接时截取链接前的文字，否则在描述后追加分享链接
        if (!TextUtils.isEmpty(shareContent) && shareContent.contains("http")) {
            // Keeps the text before the first "http": "Buy now http..." gives "Buy now ", and
            // content that starts with "http" gives an empty string.
            shareContentWithOutUrl = shareContent.substring(0, shareContent.indexOf("http"));
        } else {
            shareContentWithOutUrl = shareContent;
            // Empty content becomes the link alone; otherwise the link is appended after one
            // space.
            shareContent = TextUtils.isEmpty(shareContent) ? webpageUrl : shareContent + " " + webpageUrl;
        }

        if (TextUtils.isEmpty(shareTitle)) {
            // The title falls back to ShareUtil's shared default only after the barcode title was
            // already copied.
            shareTitle = ShareUtil.getShareTitle();
        }

        if (TextUtils.isEmpty(specialTile4MsgAndSina)) {
            // This title is what dealClickEvent puts in front of the link in shareTitleAndUrl.
            specialTile4MsgAndSina = shareTitle;
        }
    }

    /**
     * Success and failure both set isWXCallBack so onResume does not finish first, and both report
     * RESULT_OK with "wx_share_result" "1" or "0". The listener lives in ShareUtil and is cleared
     * on cancel and in onDestroy.
     */
    private void initWxListener() {
        wxshareLisener = new ShareUtil.WXShareLisener() {

            @Override
            public void onWXshareSuccess() {
                isWXCallBack = true;
                Intent resultIntent = new Intent();
                resultIntent.putExtra("wx_share_result", "1");
                setResult(RESULT_OK, resultIntent);
                finish();
            }

            @Override
            public void onWXShareFailed() {
                isWXCallBack = true;
                Intent resultIntent = new Intent();
                resultIntent.putExtra("wx_share_result", "0");
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        };
        // 添加监听器
        ShareUtil.setWXLisener(wxshareLisener);
    }

    /**
     * 填充分享项列表
     */

    private void setShareWays() {

        // Runs once per page, so each row's views are added a single time.
        prepareShareWaysData();
        if (mListOne.size() > 0) {
            mHSVOne.setVisibility(View.VISIBLE);
            for (int i = 0; i < mListOne.size(); i++) {
                // Each item stores the tapped way in curShareWay before dealing with it, because
                // checkUseSecretCodeSwitch and the secret code dialog read that field later.
                ShareItemView view = new ShareItemView(ShareActivity.this);
                view.setData(mListOne.get(i));
                view.setOnClickListener(new ShareItemView.OnClickListener() {
                    @Override
                    public void onClickListener(int properties) {
                        curShareWay = properties;
                        dealClickEvent(properties);
                    }
                });

                mLayoutOne.addView(view);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // Centres five 70 dp cells: on a 1080 px wide screen where 70 dp converts to 210 px,
            // the margin is (1080 - 1050) / 2 = 15 px. A narrower screen gives a negative margin,
            // which is clamped to 0 below.
            int margin = (getResources().getDisplayMetrics().widthPixels - (DimenUtils.dip2px(ShareActivity.this, (float) 70) * 5)) / 2;
            params.setMargins(margin > 0 ? margin : 0, 0, margin > 0 ? margin : 0, 0);
            params.gravity = Gravity.TOP;
            mLayoutOne.setLayoutParams(params);
        } else {
            mHSVOne.setVisibility(View.GONE);
        }

        if (mListTwo.size() > 0) {
            mHSVTwo.setVisibility(View.VISIBLE);
            for (int i = 0; i < mListTwo.size(); i++) {
                ShareItemView view = new ShareItemView(ShareActivity.this);
                view.setData(mListTwo.get(i));
                view.setOnClickListener(new ShareItemView.OnClickListener() {
                    @Override
                    public void onClickListener(int properties) {
                        curShareWay = properties;
                        dealClickEvent(properties);
                    }
                });
                mLayoutTwo.addView(view);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            int margin = (getResources().getDisplayMetrics().widthPixels - (DimenUtils.dip2px(ShareActivity.this, (float) 70) * 5)) / 2;
            // The second row gets an extra 25 dp gap on top only when the first row is shown above
            // it.
            if (mListOne.size() > 0) {
                params.setMargins(margin > 0 ? margin : 0, DimenUtils.dip2px(ShareActivity.this, (float) 25), margin > 0 ? margin : 0, 0);
            } else {
                params.setMargins(margin > 0 ? margin : 0, 0, margin > 0 ? margin : 0, 0);
            }
            params.gravity = Gravity.TOP;
            mLayoutTwo.setLayoutParams(params);
        } else {
            mHSVTwo.setVisibility(View.GONE);
        }
    }

    /**
     * Ids are sorted ascending, so the display order follows the ids and not the order in
     * shareWays: "8,1,7" puts WeChat friend in row one and the barcode then copy in row two. An id
     * of 0 or one beyond the array length makes the index step throw.
     */
    private void prepareShareWaysData() {
        String[] shareTexts = getResources().getStringArray(R.array.share_texts);
        TypedArray typedArray = getResources().obtainTypedArray(R.array.share_imgs_new);
        int[] shareImgs = new int[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {

            shareImgs[i] = typedArray.getResourceId(i, 0);
        }
        // The TypedArray is released once its resource ids are copied into shareImgs.
        typedArray.recycle();
        String[] wayOptions = shareWays.split(",");
        int length = wayOptions.length;
        int[] sortTypes = new int[length];
        String[] ways = new String[length];
        int[] imgs = new int[length];
        for (int i = 0; i < length; i++) {
            sortTypes[i] = Integer.parseInt(wayOptions[i]);
        }
        Arrays.sort(sortTypes);
        for (int i = 0; i < length; i++) {
            ways[i] = shareTexts[sortTypes[i] - 1];
            imgs[i] = shareImgs[sortTypes[i] - 1];
            // Ids 1 to 4 and 6 go to the first row, 7, 8 and 9 to the second; any other id, such
            // as 5, gets a label and icon looked up but no entry.
            if (sortTypes[i] == WX_FRIEND || sortTypes[i] == WX_CIRCUS || sortTypes[i] == QQ_FRIEND || sortTypes[i] == QQ_ZONE || sortTypes[i] == SINA_WEIBO) {
                ShareModel model = new ShareModel();
                model.setTitle(ways[i]);
                model.setImgRes(imgs[i]);
                model.setShareWay(sortTypes[i]);
                mListOne.add(model);
            } else if (sortTypes[i] == BARCODE || sortTypes[i] == COPY || sortTypes[i] == 9) {
                ShareModel model = new ShareModel();
                model.setTitle(ways[i]);
                model.setImgRes(imgs[i]);
                model.setShareWay(sortTypes[i]);
                mListTwo.add(model);
            }
        }
    }

    /**
     * 根据分享类型跳转
     *
     * @param shareWay 分享方式
     */
    private void dealClickEvent(int shareWay) {
        // Before every share the urls are passed through the network layer's url filter and
        // written back, so a second tap filters the already filtered values. An exception stops
        // the remaining rewrites and the share goes on with whatever was set.
        SuningHurlStack.UrlFilter urlFilter = SuningCaller.getInstance().getTaskUrlFilter();
        if(urlFilter != null){
            try {
                if(!TextUtils.isEmpty(webpageUrl)){
                    webpageUrl = urlFilter.performFiltering(new URL(webpageUrl)).toString();
                }
                if(!TextUtils.isEmpty(barcodeUrl)){
                    barcodeUrl = urlFilter.performFiltering(new URL(barcodeUrl)).toString();
                }
                if(!TextUtils.isEmpty(imgUrl)){
                    imgUrl = urlFilter.performFiltering(new URL(imgUrl)).toString();
                }
            } catch (Exception e) {
            }
        }
        // Rebuilt on each tap from the title, two tabs and the filtered webpageUrl; the copy share
        // and the default Weibo share send this text.
        shareTitleAndUrl = specialTile4MsgAndSina + "\t\t" + webpageUrl;
        // Reset on each tap, so it is true only after the Weibo entry was chosen.
        isSinaShare = false;
        switch (shareWay) {
            // Only the WeChat friend branch sets isWXFor, which lets onResume close the page if
            // WeChat returns without a callback.
            case WX_FRIEND:
                //微信好友分享
                isWXFor=true;
                share2WxFriend();
                break;
            case WX_CIRCUS:
                //微信朋友圈分享
                share2WxCircle();
                break;
            case QQ_FRIEND:
                //QQ好友分享
                share2QQFriend();
                break;
            case QQ_ZONE:
                //QQ空间分享
                share2QZone();
                break;
            case SINA_WEIBO:
                //新浪微博分享
                isSinaShare = true;
                share2Sina();
                break;
            case BARCODE:
                //二维码分享
                share2Barcode();
                break;
            case COPY:
                //复制
                share2Copy();
                break;
            // MESSAGE, id 9 and any other value do nothing on tap.
            default:
                break;
        }
    }

    /**
     * 二维码分享
     */
    private void share2Barcode() {
        // Hands the barcode url, title and text to BarCodeShareActivity and finishes at once, so
        // this page returns no result for this way.
        postClickEvent("121411");
        Intent intent = new Intent(ShareActivity.this, BarCodeShareActivity.class);
        intent.putExtra("url", barcodeUrl);
        intent.putExtra("title", barcodeTitle);
        intent.putExtra("desc", shareContent);
        // For source SHARE_FROM_GOODS_DETAIL the image url is passed as productUrl and the barcode page is told
        // source 101.
        if (shareFrom == ShareUtil.SHARE_FROM_GOODS_DETAIL) {//wap展示层短信分享参数处理
            intent.putExtra("productUrl", imgUrl);
            intent.putExtra("shareFrom", 101);
        }
        startActivity(intent);
        SuningLog.e("barcode_share", barcodeUrl);
        finish();
    }

    //分享到复制
    private void share2Copy() {
        // Puts shareTitleAndUrl, for example "Title\t\tU", on the clipboard, shows a toast and
        // finishes.
        if (shareFrom == ShareUtil.SHARE_FROM_OTHER_PAY) {
            postClickEvent("1340306");
        }
        ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("sn",shareTitleAndUrl);
        clipboard.setPrimaryClip(clipData);
        displayToast(R.string.act_shake_cloudbox_copy_toast);
        //复制
        postClickEvent("121410");
        SuningLog.e("clipboard_content", shareTitleAndUrl);
        finish();
    }

    /**
     * QQ好友分享
     */
    private void share2QQFriend() {
        if (shareFrom == ShareUtil.SHARE_FROM_OTHER_PAY) {
            postClickEvent("1340303");
        }
        // isAppInstalled2 is asked up to three times: 1 shares, 0 shows the missing-client toast,
        // 2 shows its own toast, and any other value does nothing.
        if (ShareUtil.isAppInstalled2(ShareActivity.this, "com.tencent.mobileqq") == 1) {
            // With source SHARE_FROM_GOODS_DETAIL and the switch on, the secret code dialog replaces the share.
            if (shareFrom == ShareUtil.SHARE_FROM_GOODS_DETAIL && checkUseSecretCodeSwitch()) {
                createSecretCode();
            } else {
                if (shareFrom == ShareUtil.SHARE_FROM_MINGPIN) {
                    // Source SHARE_FROM_MINGPIN shares the original url; the other branches share webpageUrl
                    // after shortening and filtering.
                    ShareUtil.shareToQQfriends(ShareActivity.this, mTencent, shareTitle, shareContentWithOutUrl, imgUrl, bitmap, oldWebpageUrl, new QQUiListener());
                } else if (shareFrom == ShareUtil.SHARE_FROM_BIG_PIC) {
                    // 分享多张图片路径
                    ShareUtils.shareMutiPicsToQQ(this, mFilePaths);
                    // The multi-picture share finishes right after handing the files over instead
                    // of waiting for a QQ callback.
                    finish();
                } else {
                    // QQ gets the title, the text without a link and the image, with the shortened
                    // and filtered webpageUrl as the target.
                    ShareUtil.shareToQQfriends(ShareActivity.this, mTencent, shareTitle, shareContentWithOutUrl, imgUrl, bitmap, webpageUrl, new QQUiListener());
                }
            }
        } else if (ShareUtil.isAppInstalled2(ShareActivity.this, "com.tencent.mobileqq") == 0) {
            displayToast(R.string.app_share_no_qq_client);
        } else if (ShareUtil.isAppInstalled2(ShareActivity.this, "com.tencent.mobileqq") == 2) {
            displayToast(R.string.app_share_huawei);
        }
    }

    /**
     * QQ分享回调
     */
    public class QQUiListener implements IUiListener {

        /**
         * Cancel and error both report "qq_share_result" "0", and only onComplete reports "1";
         * every callback shows a toast and finishes the page.
         */
        @Override
        public void onCancel() {
            displayToast(R.string.act_share_send_cancel);
            Intent resultIntent = new Intent();
            resultIntent.putExtra("qq_share_result", "0");
            setResult(RESULT_OK, resultIntent);
            finish();

        }

        @Override
        public void onComplete(Object response) {
            displayToast(R.string.act_share_send_success);
            // 关闭分享界面
            Intent resultIntent = new Intent();
            resultIntent.putExtra("qq_share_result", "1");
            setResult(RESULT_OK, resultIntent);
            finish();
        }

        @Override
        public void onError(UiError uiError) {
            // The error code and message are logged before the reject toast.
            SuningLog.i("share onError " + uiError.errorCode + "  " + uiError.errorMessage);
            displayToast(R.string.act_share_send_reject);
            // 关闭分享界面
            Intent resultIntent = new Intent();
            resultIntent.putExtra("qq_share_result", "0");
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * QQ空间分享
     */
    private void share2QZone() {
        if (shareFrom == ShareUtil.SHARE_FROM_OTHER_PAY) {
            postClickEvent("1340304");
        }
        // Both QZone branches send oldWebpageUrl, the url as passed in, which dealClickEvent's
        // filter does not rewrite.
        if (ShareUtil.isAppInstalled2(ShareActivity.this, "com.tencent.mobileqq") == 1) {
            if (shareFrom == ShareUtil.SHARE_FROM_GOODS_DETAIL && checkUseSecretCodeSwitch()) {
                createSecretCode();
            } else {
                if (shareFrom == ShareUtil.SHARE_FROM_MINGPIN) {
                    ShareUtil.shareToQzone(ShareActivity.this, mTencent, shareTitle, shareContentWithOutUrl,imgUrl, bitmap, oldWebpageUrl, new QQUiListener());
                } else {
                    ShareUtil.shareToQzone(ShareActivity.this, mTencent, shareTitle, shareContentWithOutUrl,imgUrl, bitmap, oldWebpageUrl, new QQUiListener());
                }
            }
        } else if (ShareUtil.isAppInstalled2(ShareActivity.this, "com.tencent.mobileqq") == 0) {
            displayToast(R.string.app_share_no_qq_client);
        } else if (ShareUtil.isAppInstalled2(ShareActivity.this, "com.tencent.mobileqq") == 2) {
            displayToast(R.string.app_share_huawei);
        }
    }

    /**
     * 微信朋友圈
     */
    private void share2WxCircle() {
        // The generic click id is posted first, then a second id for the pay and ticket sources.
        postClickEvent("121406");
        if (shareFrom == ShareUtil.SHARE_FROM_OTHER_PAY) {
            postClickEvent("1340302");
        } else if (shareFrom == ShareUtil.SHARE_FROM_MY_TICKET) {
            postClickEvent("1300723");
        }
        if (ShareUtil.isAppInstalled2(ShareActivity.this, "com.tencent.mm")==1) {
            if (shareFrom == ShareUtil.SHARE_FROM_GOODS_DETAIL && checkUseSecretCodeSwitch()) {
                createSecretCode();
            } else {
                // The description depends on the source: the WAP source sends wxCircleTitleForWap,
                // SHARE_FROM_MINGPIN the text without a link, and others repeat shareTitle. The
                // friend share passes "1" as the last argument where these pass "".
                if (shareFrom == ShareUtil.SHARE_FROM_BIG_PIC) {
                    ShareUtils.shareMutiPicsToWXCircle(this, "", mFilePaths);
                    finish();
                } else if (shareFrom == ShareUtil.SHARE_FROM_WAP) {
                    ShareUtil.shareToWeiXin(ShareActivity.this, shareTitle, wxCircleTitleForWap, bitmap, webpageUrl, "");
                    SuningLog.e("---share2wx---", "wx friend,title:" + shareTitle + ",content:" + wxCircleTitleForWap);
                } else if (shareFrom == ShareUtil.SHARE_FROM_MINGPIN) {
                    ShareUtil.shareToWeiXin(ShareActivity.this, shareTitle, shareContentWithOutUrl, bitmap, webpageUrl, "");
                } else {
                    ShareUtil.shareToWeiXin(ShareActivity.this, shareTitle, shareTitle, bitmap, webpageUrl, "");
                }
            }
            // With a WeChat listener registered the page waits for its callback; it finishes here
            // only when none is registered and the secret code switch is off.
            if (wxshareLisener == null && !checkUseSecretCodeSwitch()) {
                finish();
            }
        } else if (ShareUtil.isAppInstalled2(ShareActivity.this,"com.tencent.mm")==0) {
            displayToast(R.string.app_share_no_weixin);
        } else if (ShareUtil.isAppInstalled2(ShareActivity.this, "com.tencent.mm")==2) {
            displayToast(R.string.app_share_huawei);
        } else if (ShareUtil.isAppInstalled2(ShareActivity.this, "com.tencent.mm")==3) {
            displayToast(R.string.app_share_low_weixin);
        }
    }

    /**
     * 微信好友分享
     */
    private void share2WxFriend() {
        postClickEvent("121405");
        if (shareFrom == ShareUtil.SHARE_FROM_OTHER_PAY) {
            postClickEvent("1340301");
        } else if (shareFrom == ShareUtil.SHARE_FROM_MY_TICKET) {
            postClickEvent("1300722");
        }
        if (ShareUtil.isAppInstalled2(ShareActivity.this, "com.tencent.mm")==1){
            // The mini program share is sent before any source check and returns without the
            // finish check below; shareContent here already carries the appended link.
            if (isMiniPrograma){
                /**跳转小程序*/
                ShareUtil.shareMiniProgram(ShareActivity.this,
                        userName,path,webpageUrl,shareTitle,shareContent,bitmap);
                return;
            }
            if (shareFrom == ShareUtil.SHARE_FROM_QU_SHOW) {
                // Source SHARE_FROM_QU_SHOW only unregisters the WeChat listener and sends nothing from here.
                ShareUtil.setWXLisener(null);
            } else if (shareFrom == ShareUtil.SHARE_FROM_GOODS_DETAIL && checkUseSecretCodeSwitch()) {
                createSecretCode();
            } else if (shareFrom == ShareUtil.SHARE_FROM_BIG_PIC) {
                ShareUtils.shareMutiPicsToWXFriend(this, mFilePaths);
                finish();
            } else {
                ShareUtil.shareToWeiXin(ShareActivity.this, shareTitle, shareContentWithOutUrl, bitmap, webpageUrl, "1");
                SuningLog.e("---sharewx---", "wx friend,title:" + shareTitle + ",content:" + shareContentWithOutUrl);
            }
            // Same rule as for the circle share. For source SHARE_FROM_QU_SHOW the listener was just cleared, so
            // the page finishes here unless the secret code switch is on.
            if (wxshareLisener == null && !checkUseSecretCodeSwitch()) {
                finish();
            }
        } else if (ShareUtil.isAppInstalled2(ShareActivity.this, "com.tencent.mm")==0) {
            displayToast(R.string.app_share_no_weixin);
        } else if (ShareUtil.isAppInstalled2(ShareActivity.this, "com.tencent.mm")==2) {
            displayToast(R.string.app_share_huawei);
        } else if (ShareUtil.isAppInstalled2(ShareActivity.this, "com.tencent.mm")==3) {
            displayToast(R.string.app_share_low_weixin);
        }
    }

    /**
     * 新浪微博
     */
    private void share2Sina() {
        // The Weibo listener is set before the launch intent is handed to the Weibo API, so a
        // response found there reaches the listener.
        postClickEvent("121407");
        mSsoHandler = ShareUtil.mSsoHandler;
        ShareUtil.setSinaBlogLisener(sinaLisener);
        ShareUtil.mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        if (ShareUtils.isInstallWeiBo(ShareActivity.this)) {
            String shareStr = "";
            if (shareFrom == ShareUtil.SHARE_FROM_MINGPIN) {
                // 拼接分享文字和url
                shareStr = shareContentWithOutUrl + webpageUrl;
            } else if (shareFrom == ShareUtil.SHARE_FROM_BIG_PIC) {
                // The multi-picture Weibo share clears isSinaShare, sends empty text and finishes
                // without waiting for a response.
                shareStr = "";
                isSinaShare = false;
                ShareUtils.shareMutiPicsToWeiBo(ShareActivity.this, shareStr, mFilePaths);
                finish();
                return;
            } else {
                // msg分享参数
                shareStr = shareTitleAndUrl;
            }
            // For SHARE_FROM_MINGPIN the text is the link-free content followed directly by the
            // link, with no separator; other sources send shareTitleAndUrl.
            ShareUtil.shareToSinaBlog(ShareActivity.this, shareStr, bitmap);
        } else {
            displayToast(R.string.app_share_no_weibo);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Authorization results go to the Weibo handler except for SHARE_FROM_BIG_PIC; only the
        // two request codes tested below reach the QQ SDK, with a new QQUiListener so the result
        // takes the same toast, result and finish path.
        super.onActivityResult(requestCode, resultCode, data);
        // Weibo authorization results are not forwarded for source SHARE_FROM_BIG_PIC.
        if (mSsoHandler != null && shareFrom != ShareUtil.SHARE_FROM_BIG_PIC) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if ((requestCode == 10103 || requestCode == 10104)) {
            if (mTencent != null) {
                Tencent.onActivityResultData(requestCode, resultCode, data, new QQUiListener());
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this running page is handed to the Weibo API, which reports
        // through onResponse below.
        ShareUtil.mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    /**
     * Stays null until initWxListener runs; while null, the WeChat share methods finish the page
     * themselves.
     */
    private ShareUtil.WXShareLisener wxshareLisener = null;
    private boolean isSecretCodeUsingShorturl = false;
    /**
     * When true, the next checkUseSecretCodeSwitch call returns false and clears it, so it applies
     * to one check only.
     */
    private boolean isForceShare = false;

    /**
     * 展示口令弹窗，确认后复制口令并跳转到QQ或微信
     */
    private void showSendSecretKeyDialog(final String key) {
        // The left button only dismisses the dialog and leaves the panel open. The right button
        // copies the key, opens QQ for the QQ ways or WeChat for any other way, dismisses the
        // dialog and finishes.
        View view = View.inflate(this, R.layout.dialog_secret_code_created, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_cdialog_content);
        textView.setText(key);
        Button leftBtn = (Button) view.findViewById(R.id.btn_cdialog_left);
        Button rightBtn = (Button) view.findViewById(R.id.btn_cdialog_right);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copy2Clipboard(key);
                if (curShareWay == QQ_FRIEND || curShareWay == QQ_ZONE) {
                    JumpTo3rdAppUtil.jumpTo3rdApp(getApplicationContext(), "com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
                } else {
                    JumpTo3rdAppUtil.jumpTo3rdApp(getApplicationContext(), "com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                }
                alertDialog.dismiss();
                finish();
            }
        });
        alertDialog = new Dialog(this, R.style.Activity_MyDialog);
        alertDialog.setContentView(view);
        alertDialog.show();
    }

    /**
     * Filled by dealShareContent; the QQ and WeChat friend shares use it as the description so the
     * link is not shown twice.
     */
    private String shareContentWithOutUrl;


    /**
     * Decided by curShareWay: the QQ ways read ShareUtil.BLOCKWX and the WeChat ways read
     * ShareUtil.BLOCKQQ, and only the string "1" turns the switch on, so null gives false. Other
     * ways always get false.
     */
    private boolean checkUseSecretCodeSwitch() {
        if (isForceShare) {
            isForceShare = false;
            return false;
        }
        boolean isUseSecretCode = false;
        switch (curShareWay) {
            case QQ_FRIEND:
            case QQ_ZONE:
                //qq分享
                isUseSecretCode = "1".equals(ShareUtil.BLOCKWX);
                break;
            case WX_FRIEND:
            case WX_CIRCUS:
                //微信分享
                isUseSecretCode = "1".equals(ShareUtil.BLOCKQQ);
                break;
            default:
                isUseSecretCode = false;
                break;
        }
        return isUseSecretCode;
    }

    /**
     * 将文本内容放到系统剪贴板里。
     */
    private void copy2Clipboard(String key) {
        // An empty or null key is not copied, but the dialog still opens the other app and
        // finishes.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        ClipData clipData = ClipData.newPlainText("sn",key);
        clipboard.setPrimaryClip(clipData);
    }

    /**
     * 展示口令弹窗
     */
    private void createSecretCode() {
        // Shows the secretCode extra as given; a null value shows empty text and copies nothing.
        showSendSecretKeyDialog(secretCode);
    }

    private boolean isSinaShare;
    /**
     * Success, failure and return all unregister this listener from ShareUtil and finish; the
     * Weibo result extra is set only in onResponse.
     */
    ShareUtil.SinaBlogShareLisener sinaLisener = new ShareUtil.SinaBlogShareLisener() {

        @Override
        public void onSinaBlogshareSuccess() {
            finishShareActivity();
        }

        @Override
        public void onSinaBlogShareFailed() {
            finishShareActivity();
        }

        @Override
        public void onSinaBlogShareReturn() {
            finishShareActivity();
        }

        /**
         * 结束分享
         */
        private void finishShareActivity(){
            ShareUtil.setSinaBlogLisener(null);
            finish();
        }
    };

    private void displayToast(int resId) {
        SuningToaster.showMessage(this, resId);
    }

    /**
     * 点击弹窗上方区域时关闭页面
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches no child view consumed reach here; when the finger lifts at a y above
        // pop_layout's top, the page closes.
        LinearLayout layout = (LinearLayout) findViewById(R.id.pop_layout);
        int height = layout.getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                finish();
            }
        }
        return super.onTouchEvent(event);
    }

    public void postClickEvent(String id) {
        // With no click listener registered in ShareUtil the event is dropped.
        if (ShareUtil.getClickEventLisener() != null) {
            ShareUtil.getClickEventLisener().setClickEvent(id);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the WeChat listener held in ShareUtil and releases the QQ SDK resources before
        // the activity is torn down.
        ShareUtil.setWXLisener(null);
        if (mTencent != null) {
            mTencent.releaseResource();
        }
        super.onDestroy();
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Code 0 toasts success and returns "1"; code 1 toasts cancel and finishes without setting
        // a result; code 2 returns "0" without a toast; any other code returns without finishing.
        if (baseResponse != null) {
            Intent resultIntent = new Intent();
            switch (baseResponse.errCode) {
                case 0:
                    displayToast(R.string.act_share_send_success);
                    resultIntent.putExtra("weibo_share_result", "1");
                    setResult(RESULT_OK, resultIntent);
                    break;
                case 1:
                    displayToast(R.string.act_share_send_cancel);
                    break;
                case 2:
                    resultIntent.putExtra("weibo_share_result", "0");
                    setResult(RESULT_OK, resultIntent);
                    break;
                default:
                    return;
            }
            finish();
        }
    }

    /**
     * 微信好友分享返回后若未收到回调则关闭页面
     */
    @Override
    protected void onResume() {
        super.onResume();
        // After a WeChat friend tap, coming back to this page with no WeChat callback yet closes
        // it; on the first resume isWXFor is still false, so nothing happens.
        if(isWXFor && !isWXCallBack){
            finish();
        }
    }
}
