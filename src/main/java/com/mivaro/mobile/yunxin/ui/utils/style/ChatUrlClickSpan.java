/*
 * Makes a span of chat text clickable as either a link or a phone number. updateDrawState
 * underlines it and picks one of two fixed colors according to isFromServer. onClick, while
 * isClick is true, either asks through mActivity's chat alert whether to dial, or hands url to
 * ActivityJumpUtils.jumpPageRouter with the Activity held in that. Both url and isClick can be
 * changed after construction, and the new values apply to the next click.
 */
package com.mivaro.mobile.yunxin.ui.utils.style;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.utils.RuntimeUtils;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;

public class ChatUrlClickSpan extends ClickableSpan {

    private static final String TAG = "ChatUrlClickSpan";
    private String url;
    private SuningBaseActivity mActivity;
    private Activity that;
    private Boolean isClick = true;

    private boolean isTel;
    private boolean isFromServer = false;

    public ChatUrlClickSpan(SuningBaseActivity pActivity, Activity that,
                            Boolean isclick, String url, boolean isTel, boolean isFromServer) {
        this.mActivity = pActivity;
        this.that = that;
        this.isClick = isclick;
        this.url = url;
        this.isTel = isTel;
        this.isFromServer = isFromServer;
    }

    public void setIsClick(Boolean isClick) {
        this.isClick = isClick;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (this.isFromServer) {
            ds.setColor(0xFFFF5500);
        } else {
            ds.setColor(0xFFFFFFFF);
        }
        ds.setUnderlineText(true);
    }

    @Override
    public void onClick(View widget) {
        if (isClick) {
            // Exceptions from routing or from the dialog are caught and logged, so they do not
            // leave the click handler.
            try {
                SuningLog.w(TAG, "url = " + url);
                if (isTel) {
                    SuningLog.w(TAG, "my tel = " + url);
                    showTelPhoneDialog();
                } else {
                    ActivityJumpUtils.jumpPageRouter(that, url);
                }
            } catch (Exception e) {
                SuningLog.e(TAG, "fun#onClick :" + e);
            }
        } else {
            SuningLog.w(TAG, "url span-----------------FALSE");
        }
    }


    /**
     * Without mActivity no dialog is shown and the click does nothing. Dialing happens only from
     * the confirm listener; the cancel listener is empty.
     */
    private void showTelPhoneDialog() {
        if (mActivity == null) {
            return;
        }
        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The number is stored in the shared static RuntimeUtils.REQUEST_CALL_URL before
                // RuntimeUtils.call, so other code reading that field sees this number.
                RuntimeUtils.REQUEST_CALL_URL = url;
                RuntimeUtils.call(that, url);
            }
        };

        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        mActivity.displayChatAlertMessage(url + "可能是一个电话号码，是否拨打", "取消", cancelListener, "拨打",
                okListener, false);
    }
}
