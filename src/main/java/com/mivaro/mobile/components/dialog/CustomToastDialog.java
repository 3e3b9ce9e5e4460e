/*
 * Shows a frameless toast-like dialog that draws a ring and then a tick mark, and closes itself
 * after a set time. onCreateView inflates the layout, adds any view given through setContentView,
 * and applies the cancelable flag. It also hooks a one-shot layout listener that starts both path
 * animations and schedules the dismissal through TipHandler. The delay, content view and
 * cancelable flag are read only when the view is created, so they must be set before showing; the
 * listener setters are read later, in onStart, onCancel and onDismiss.
 */
package com.mivaro.mobile.components.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.components.toast.svg.PathView;

import java.lang.ref.WeakReference;

public class CustomToastDialog extends SuningDialogFragment {

    private static final String NAME = "CustomToastDialog";

    private static final int DURIATION = 1500;

    private static final long DISMISS_DURATION = 5000L;

    private static final int MESSAGE_DISMISS_DIALOG = 0x1001;

    private PathView mRingView;
    private PathView mTickView;
    private FrameLayout mTickLayout;

    private int mDuration = DURIATION;

    private View mContentView;
    private RelativeLayout mContentLayout;
    private DialogInterface.OnCancelListener mOnCancelListener;
    private DialogInterface.OnDismissListener mOnDismissListener;
    private DialogInterface.OnShowListener mOnShowListener;
    /**
     * Milliseconds from view creation to automatic dismissal. The two-argument showToastDialog
     * overwrites it, and the one-argument form sets it back to the 5000 ms default.
     */
    private long mDismissDuration = DISMISS_DURATION;
    private boolean mCancelable = true;
    private TipHandler mHandler;
    /**
     * Runs on the first layout of the tick container, so both animations start once the path views
     * are laid out. With the default 1500 ms, the ring waits 1500 >> 3 = 187 ms and draws for 200
     * ms. The tick then waits 387 ms and draws for 150 ms, starting just as the ring ends. The
     * listener removes itself so that later layout passes do not restart the animation.
     */
    private View.OnLayoutChangeListener mTickLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                int oldRight, int oldBottom) {
            int delayDuration = mDuration >> 3;
            int ringTickDuration = 200;
            mRingView.getPathAnimator().delay(delayDuration).duration(ringTickDuration).interpolator(new LinearInterpolator()).start();
            mTickView.getPathAnimator().delay(delayDuration + ringTickDuration).duration(ringTickDuration - 50)
                    .interpolator(new LinearInterpolator()).start();
            mTickLayout.removeOnLayoutChangeListener(mTickLayoutListener);
        }
    };


    /**
     * Called by TipHandler on the handler's thread; any message other than MESSAGE_DISMISS_DIALOG
     * is ignored.
     */
    public void handleMessage(Message msg) {
        if (msg.what == MESSAGE_DISMISS_DIALOG) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View containerView = inflater.inflate(R.layout.layout_custom_toast_dialog, container, false);

        mTickLayout = (FrameLayout) containerView.findViewById(R.id.fl_custom_dialog_toast_tick);

        mRingView =  (PathView) containerView.findViewById(R.id.pv_custom_dialog_toast_ring);
        mRingView.setRotate(90f);
        // A negative X scale mirrors the ring view horizontally, on top of the 90 degree turn
        // passed to the path view.
        mRingView.setScaleX(-1f);

        mTickView = (PathView) containerView.findViewById(R.id.pv_custom_dialog_toast_tick);

        mContentLayout = (RelativeLayout) containerView.findViewById(R.id.layout_custom_dialog_tip_content);
        // A content view given after this point is never added, so it has to be set before the
        // dialog is shown.
        if (null != mContentLayout && null != mContentView) {
            mContentLayout.addView(mContentView);
        }

        setCancelable(mCancelable);

        mTickLayout.addOnLayoutChangeListener(mTickLayoutListener);
        
        // The handler is created only here, so sendMessageDelay and sendDisMissMessage do nothing
        // before onCreateView, and the countdown starts at view creation rather than at
        // showToastDialog.
        mHandler = new TipHandler(this);
        sendMessageDelay(mDismissDuration);
        return containerView;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.mOnCancelListener = onCancelListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    public void setOnShowListener(DialogInterface.OnShowListener onShowListener) {
        this.mOnShowListener = onShowListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.customdialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (null != mOnCancelListener) {
            mOnCancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (null != mOnDismissListener) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onStart() {
        // Set before super.onStart, which is where DialogFragment shows its dialog, so the show
        // callback fires for this showing.
        getDialog().setOnShowListener(mOnShowListener);
        super.onStart();
    }


    @Override
    public String getName() {
        return NAME;
    }

    /**
     * A null manager is ignored silently. The duration is stored before showing because
     * onCreateView reads it when it schedules the dismissal.
     */
    public void showToastDialog(FragmentManager fragmentManager, long duration) {
        if(null == fragmentManager){
            return ;
        }
        mDismissDuration = duration;
        showAllowingStateLoss(fragmentManager, getName());
    }

    public void showToastDialog(FragmentManager fragmentManager) {
        showToastDialog(fragmentManager, DISMISS_DURATION);
    }

    public void setDialogCancelable(boolean cancelable){
        this.mCancelable = cancelable;
    }
    
    /**
     * Posts a runnable that, after the delay, enqueues the dismiss message, so the dismissal
     * itself runs as a separate handler message.
     */
    private void sendMessageDelay(long delay){
        if(null != mHandler){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendDisMissMessage();
                }
            }, delay);
        }
    }
    
    private void sendDisMissMessage(){
        if(null != mHandler){
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_DIALOG);
        }
    }

    public void setContentView(View view){
        this.mContentView = view;
    }
    
    /**
     * Holds the dialog only weakly, so a pending dismissal does not keep a discarded dialog
     * reachable; if the dialog has been collected, the message is dropped. Built with the
     * no-argument constructor, it uses the looper of the thread that runs onCreateView.
     */
    private static class TipHandler extends Handler{
        
        WeakReference<CustomToastDialog> mRefrence;

        TipHandler(CustomToastDialog refrence){
            mRefrence = new WeakReference<CustomToastDialog>(refrence);
        }

        @Override
        public void handleMessage(Message msg) {
            CustomToastDialog dialog = mRefrence.get();
            if(null != dialog){
                dialog.handleMessage(msg);
            }
        }
    }
}
