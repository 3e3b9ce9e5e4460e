/*
 * Shows a dialog the back key cannot close, built from a MsgSecretBean. Its content goes in a
 * title view and an image is loaded from its impression url when one is set. A close image is
 * wired to a listener supplied by the caller, and a detail button routes to another page and then
 * dismisses. The bean and the cancel listener are read only in onCreate, so setMsgSecretInfo and
 * setCancelBtnListener must be called before the dialog is first shown.
 */
package com.mivaro.mobile.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.R;
import com.mivaro.mobile.bean.common.MsgSecretBean;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.module.BaseModule;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

import java.net.URLDecoder;

public class MsgSecretDialog extends AlertDialog {

    private MsgSecertImageView mMsgSecertImageView;
    private TextView mSecretTitle;
    private Button mSecretDetailBtn;
    private ImageView mCloseImg;
    private Context mContext;
    private View.OnClickListener mCancelListener;
    private MsgSecretBean mMsgSecretInfo;

    private View.OnClickListener mDetailBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The click is recorded before any check, so it is counted even when no bean is set.
            StatisticsTools.setClickEvent("2018841007");
            if (mMsgSecretInfo != null) {
                String[] mSplilt = null;
                // Page routing has the form route&encodedAdId: for example "page1&a%20b" routes to
                // page1 with adId "a b". Without an ampersand the whole string is the route and
                // the bundle stays empty.
                if (!TextUtils.isEmpty(mMsgSecretInfo.getPageRouting())) {
                    mSplilt = mMsgSecretInfo.getPageRouting().split("&");
                }
                if (mSplilt != null) {
                    Bundle bundle = new Bundle();
                    if (mSplilt.length == 2) {
                        try {
                            String decode = URLDecoder.decode(mSplilt[1], "UTF-8");
                            bundle.putString("adId", decode);
                        } catch (Exception e) {
                            SuningLog.e("MsgSecretDialog", e);
                        }
                    }
                    BaseModule.pageRouter(mContext, 0, mSplilt[0], bundle);
                    }
                }
                // Dismissal happens whether or not a bean or a route was present.
                MsgSecretDialog.this.dismiss();
            }
    };

    public MsgSecretDialog(Context context) {
        super(context);
        mContext = context;
    }

    public MsgSecretDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_secret);
        initView();
        // Content and the close listener are applied after initView because they need the views it
        // finds. The back key is turned off so it does not close the dialog.
        this.setCancelable(false);
        setDialogContext();
    }

    private void initView() {
        mMsgSecertImageView =  findViewById(R.id.secret_img);
        mSecretTitle = this.findViewById(R.id.secret_title);
        mSecretDetailBtn = this.findViewById(R.id.secret_detail);
        mCloseImg = this.findViewById(R.id.close_img);
        mSecretDetailBtn.setOnClickListener(mDetailBtnOnClickListener);
    }

    private void setDialogContext() {
        if (mMsgSecretInfo != null) {
            mSecretTitle.setText(mMsgSecretInfo.getContent());
            mCloseImg.setOnClickListener(mCancelListener);
            if (!TextUtils.isEmpty(mMsgSecretInfo.getImpUrl())) {
                Meteor.with(mContext).loadImage(mMsgSecretInfo.getImpUrl(), mMsgSecertImageView);
            }
        }
    }

    public void setCancelBtnListener(View.OnClickListener listener) {
        mCancelListener = listener;
    }

    public void setMsgSecretInfo(MsgSecretBean msgSecretInfo) {
        mMsgSecretInfo = msgSecretInfo;
    }

    public static MsgSecretDialog createUpgradeDialog(Context context) {
        return new MsgSecretDialog(context);
    }

    /**
     * Converts density-independent pixels to pixels, adding 0.5 so that positive input rounds to
     * the nearest whole value: 5dp at density 1.5 gives 7.5 + 0.5, cast to 8.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
