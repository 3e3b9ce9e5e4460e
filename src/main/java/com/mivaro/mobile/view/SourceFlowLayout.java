/*
 * Builds a floating bar, placed in a window through WindowManager, that offers a way back to the
 * app that opened this one. The bundle given at construction decides the setup. A non-blank
 * backurl shows the bar, labeled from appName or from the url scheme; otherwise FloatViewHelper is
 * asked to hide the view. Tapping the back icon or the label opens the backurl and hides the bar,
 * the close icon only hides it, and touch drags move the window through the params passed to
 * setParams. For Baidu urls a logo url is fetched from a switch config and cached in a static
 * field that later instances reuse.
 */
package com.mivaro.mobile.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.R;
import com.mivaro.mobile.ebuy.snsdk.meteor.Booster;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.util.FloatViewHelper;
import com.mivaro.service.ebuy.service.switchs.task.SwitchConfigTask;

import org.json.JSONObject;

/**
 * Description :来源工具类
 */
public class SourceFlowLayout extends FrameLayout {
    private ImageView mImgBack;
    private TextView mTxtFromApp;
    private ImageView mImgClose;
    private ImageView mBaiduImg;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWmParams;
    private LinearLayout mLayoutTopLine;

    private float mTouchStartX;
    private float mTouchStartY;

    private Activity mActivity;

    private Bundle mBundle;

    /**
     * This field is shared by every instance, so the switch config is requested again only while
     * it is still empty.
     */
    private static String mBaiduLogoUrl;

    public SourceFlowLayout(Activity context, Bundle bundle) {
        super(context);
        this.mActivity = context;
        this.mBundle = bundle;
        intData(context);
    }

    /**
     * This only stores the bundle: the bar was already set up or hidden from the constructor's
     * bundle, so a later call changes neither.
     */
    public void setBundle(Bundle pBundle) {
        this.mBundle = pBundle;
    }

    /**
     * This path has no bundle, so intData always hides the bar.
     */
    public SourceFlowLayout(Activity context, AttributeSet attrs) {
        super(context, attrs);
        this.mActivity = context;
        intData(context);
    }

    private void intData(Activity activity) {
        mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        View bottomView = LayoutInflater.from(activity).inflate(R.layout.source_flow_layout, null);
        mImgBack = (ImageView) bottomView.findViewById(R.id.img_topline_back);
        mTxtFromApp = (TextView) bottomView.findViewById(R.id.txt_from_app);
        mImgClose = (ImageView) bottomView.findViewById(R.id.img_topline_close);
        mBaiduImg = (ImageView) bottomView.findViewById(R.id.baidu_img);
        mLayoutTopLine = (LinearLayout) bottomView.findViewById(R.id.layout_flow_icon);
        if (null != mBundle) {
            String backurl = mBundle.getString("backurl");
            // A url made only of whitespace counts as missing.
            if (null != backurl && !TextUtils.isEmpty(backurl.trim())) {
                dealFlowIcon(backurl);
            } else {
                hidFloatView();
            }
        } else {
            hidFloatView();
        }
        // The inflated layout is added as a child whether or not the bar is shown.
        this.addView(bottomView);
    }

    private void hidFloatView() {
        FloatViewHelper helper = FloatViewHelper.getInstance();
        helper.hide(mActivity, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are screen positions, while getX/getY at ACTION_DOWN are offsets inside
        // this view; subtracting the offset keeps the grabbed point under the finger. For example,
        // a press at local (20, 10) followed by a move to raw (300, 500) places the window at
        // (280, 490). setParams must have supplied mWmParams before any move or up event.
        int eventX = (int) event.getRawX();
        int eventY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mWmParams.x = (int) (eventX - mTouchStartX);
                mWmParams.y = (int) (eventY - mTouchStartY);
                mWindowManager.updateViewLayout(this, mWmParams);
                return false;
            case MotionEvent.ACTION_UP:
                // On release the horizontal position snaps back to 0 and the vertical drag
                // position is kept.
                mWmParams.x = 0;
                mWindowManager.updateViewLayout(this, mWmParams);
                break;
            default:
                break;
        }
        return true;
    }

    public void setParams(WindowManager.LayoutParams params) {
        mWmParams = params;
    }

    // Shows the floating "back to source app" bar for the given back url
    private void dealFlowIcon(String backurl) {
        // An explicit appName wins. Otherwise the label comes from known url schemes, and an
        // unrecognized scheme returns before any listener is attached or the icon layout is made
        // visible.
        String fromApp = mBundle.getString("appName");
        if (TextUtils.isEmpty(fromApp)) {
            if (backurl.contains("qqnews://")) {
                fromApp = mActivity.getString(R.string.base_float_tencent_news);
            } else if (backurl.contains("snssdk")) {
                fromApp = mActivity.getString(R.string.base_float_today_top_line);
            } else if (backurl.contains("baiduboxapp://")) {
                fromApp = mActivity.getString(R.string.base_float_baidu);
            } else {
                return;
            }
        }
        mTxtFromApp.setText(fromApp);
        OnClickListener lsnOpt = new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A url that no activity can handle throws here; the error is logged and the
                    // bar is still hidden.
                    Uri uri = Uri.parse(backurl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    SuningLog.e(this, e);
                }
                hidFloatView();
            }
        };
        mImgBack.setOnClickListener(lsnOpt);
        mTxtFromApp.setOnClickListener(lsnOpt);
        mImgClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hidFloatView();
            }
        });
        mLayoutTopLine.setVisibility(VISIBLE);
        // This check leaves out the "://", so it also matches Baidu urls whose label came from
        // appName.
        if (backurl.contains("baiduboxapp")) {
            if (TextUtils.isEmpty(mBaiduLogoUrl)) {
                requestBaiduLogoUrl();
            } else {
                showBaiduLogo(mBaiduLogoUrl);
            }
        }
    }

    private void requestBaiduLogoUrl() {
        SwitchConfigTask task = new SwitchConfigTask("turnupphoto");
        task.setLoadingType(0);
        task.setOnResultListener(mBaiduLogoUrlListener);
        task.execute();
    }

    private void showBaiduLogo(String url) {
        if (!TextUtils.isEmpty(url)) {
            Booster booster = Meteor.with(mActivity);
            // The logo view is made visible only after the image has finished loading, so a failed
            // load leaves it as the layout defines it.
            booster.loadImage(url, mBaiduImg, new LoadListener() {
                @Override
                public void onLoadCompleted(View pView, ImageInfo pImageInfo) {
                    mBaiduImg.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private SuningNetTask.OnResultListener mBaiduLogoUrlListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            // On success the cached url comes from switchname1. When that key is absent, optString
            // gives an empty string, which showBaiduLogo ignores and which keeps the cache empty,
            // so a later instance asks again. A failed request hides the logo.
            if (result.isSuccess()) {
                JSONObject data = (JSONObject) result.getData();
                if (null != data) {
                    mBaiduLogoUrl = data.optString("switchname1");
                    showBaiduLogo(mBaiduLogoUrl);
                }
            } else {
                mBaiduImg.setVisibility(GONE);
            }
        }
    };
}
