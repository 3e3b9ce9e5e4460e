/*
 * Shows a URL in a full-screen dialog that holds a BusyWebView, sliding the content in when it
 * opens and out when it closes. showWebView builds the view, the dialog and both animations, then
 * loads the URL. The close button and the area outside both start the close animation, and the end
 * of that animation cancels the dialog. The dismiss listener then calls destroy, which drops the
 * dialog and tears down the web view. back lets the Back key step through the page history before
 * the dialog itself handles the key.
 */
package com.mivaro.mobile.yunxin.ui.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ucwv.OnPageLoadListener;
import com.mivaro.mobile.ucwv.ui.BusyWebView;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.utils.InputManagerUtils;
import com.mivaro.statistics.tools.SNUcInstrument;
import com.uc.webview.export.WebView;

/**
 * Web界面展示帮助类
 */
public class WebViewDialogHelper {
    private static final String TAG = WebViewDialogHelper.class.getSimpleName();
    /**
     * Set once in the constructor; when it is null, showWebView does nothing and no input method
     * manager is fetched.
     */
    private Activity activity;
    private AlertDialog mDialogWindow;
    private View contentView;
    /**
     * Loaded by showWebView; the close handlers check it, so a click before it exists does
     * nothing.
     */
    private Animation closeAnim;
    private InputMethodManager mInputMethodManager;

    /**
     * Null before showWebView and again after destroyWebView succeeds; back, loadUrl and destroy
     * all check it first.
     */
    private BusyWebView mBusyWebView;

    public WebViewDialogHelper(Activity activity) {
        this.activity = activity;
        if (activity != null) {
            mInputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        }
    }

    /**
     * Does nothing unless the activity is live and url is non-empty. A non-null callBack is handed
     * to the web view, and the page-load listener returns false from every hook, so it intercepts
     * nothing itself.
     */
    public void showWebView(String url, BusyWebView.YunXinCallBack callBack) {
        if (activity != null && !activity.isFinishing() && !TextUtils.isEmpty(url)) {
            contentView = LayoutInflater.from(activity).inflate(R.layout.chat_web_view, null);
            mBusyWebView = (BusyWebView) contentView.findViewById(R.id.chat_busy_web_view);
            RelativeLayout outArea = (RelativeLayout) contentView.findViewById(R.id.out_area);
            View webviewCloss = contentView.findViewById(R.id.robot_webview_closs);
            webviewCloss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The end of the close animation does the real closing, so this only starts
                    // it, and only once the dialog, the view and the animation all exist.
                    if (activity != null && !activity.isFinishing() && mDialogWindow != null && contentView != null && closeAnim != null) {
                        contentView.startAnimation(closeAnim);
                    }
                }
            });
            // WebView
            if (mBusyWebView != null) {
                mBusyWebView.setEnableLoadingProgressShow(false);
                mBusyWebView.getSettings().setDisplayZoomControls(false);
                if (callBack != null) {
                    mBusyWebView.setOnYunXinCallBack(callBack);
                }
                mBusyWebView.setOnPageLoadListener(new OnPageLoadListener() {
                    @Override
                    public boolean onBeforePageLoad(WebView webView, String s) {
                        return false;
                    }

                    @Override
                    public boolean onAfterPageLoad(WebView webView, String s) {
                        return false;
                    }

                    @Override
                    public boolean handleRedirect(WebView webView, String s) {
                        return false;
                    }

                    @Override
                    public boolean onReceivedError(WebView webView, int i, String s, String s1) {
                        return false;
                    }
                });
            }
            // Tapping the area around the content closes the dialog the same way the close button
            // does.
            outArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (activity != null && !activity.isFinishing() && mDialogWindow != null && contentView != null && closeAnim != null) {
                        contentView.startAnimation(closeAnim);
                    }
                }
            });
            Animation showAnim = AnimationUtils.loadAnimation(activity, R.anim.order_list_bottom_in);
            contentView.startAnimation(showAnim);
            // Kept in a field because both click handlers and the key path reuse it after this
            // method returns.
            closeAnim = AnimationUtils.loadAnimation(activity, R.anim.order_list_bottom_out);
            closeAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Posted to the view's queue, so the keyboard is hidden and the dialog
                    // cancelled after the animation callback has returned.
                    contentView.post(new Runnable() {
                                         @Override
                                         public void run() {
                                             hideKeyboard();
                                             // Cancelling a dialog also dismisses it, which fires
                                             // the dismiss listener and so runs destroy.
                                             mDialogWindow.cancel();
                                             contentView.clearAnimation();
                                         }
                                     }
                    );
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            mDialogWindow = new AlertDialog.Builder(activity).create();
            mDialogWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    destroy();
                }
            });
            mDialogWindow.show();
            // Back first goes back in the page history; only when there is none does it return
            // false, which leaves the key to the dialog's own handling.
            mDialogWindow.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && back()) {
                        return true;
                    }
                    return false;
                }
            });
            mDialogWindow.setContentView(contentView);
            Window window = mDialogWindow.getWindow();
            if (window != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
                // #99000000 is a translucent black that shades whatever lies behind the content,
                // in place of the system dim that is cleared below.
                window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                //	dialog底部虚化
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                //	键盘弹出遮盖组件防止遮挡
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
            // 加载url
            loadUrl(url);
        }
    }

    /**
     * Skips the load when the web view is gone or the url is empty.
     */
    private void loadUrl(String url) {
        if (mBusyWebView != null && !TextUtils.isEmpty(url)) {
            mBusyWebView.loadUrl(url);
        }
    }

    /**
     * Instrumentation is told first, then child views are removed before the view is destroyed. If
     * any step throws, the error is logged and the field stays set.
     */
    private void destroyWebView() {
        if (mBusyWebView != null) {
            try {
                SNUcInstrument.quitWebView(mBusyWebView);
                mBusyWebView.handleDestroy();
                mBusyWebView.removeAllViews();
                mBusyWebView.destroy();
                mBusyWebView = null;
            } catch (Exception e) {
                SuningLog.e(TAG, e);
            }
        }
    }

    /**
     * toggleSoftInput flips the keyboard state, so it is only called when the keyboard is reported
     * as showing; otherwise the call could open it.
     */
    private void hideKeyboard() {
        if (mInputMethodManager != null && InputManagerUtils.isInputMethodShow()) {
            mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns true when the key was used for page navigation.
     */
    public boolean back() {
        if (mBusyWebView != null && mBusyWebView.canGoBack()) {
            mBusyWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * WebView释放资源
     */
    public void destroy() {
        // When this runs from the dismiss listener, the dialog is already closing. Clearing the
        // field makes the close handlers do nothing afterwards.
        if (mDialogWindow != null) {
            mDialogWindow.dismiss();
            mDialogWindow = null;
        }

        // WebView
        if (mBusyWebView != null) {
            destroyWebView();
        }
    }
}
