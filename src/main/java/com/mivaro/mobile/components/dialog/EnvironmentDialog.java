/*
 * Offers three environment choices; each one reports a fixed string to a listener and then closes
 * the dialog. The Builder attaches the listener, makes the dialog non-cancelable so that only a
 * choice closes it, and shows it with its name as the tag. onStart sizes the window before the
 * dialog is shown.
 */
package com.mivaro.mobile.components.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

public class EnvironmentDialog extends SuningDialogFragment {

    private static final String NAME = "EnvironmentDialog";

    /**
     * Receives exactly one of the constants below, matching the row that was tapped.
     */
    public interface OnEnvironmentSelectedListener {

        String SIT = "sit";
        String PRE = "pre";
        String PRD = "prd";
        void onEnvironmentSelected(String which);
    }

    private OnEnvironmentSelectedListener mEnvirListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View containerView = inflater.inflate(R.layout.dialog_environment, container, false);
        View sitView = containerView.findViewById(R.id.tv_envir_sit);
        View preView = containerView.findViewById(R.id.tv_envir_pre);
        View prdView = containerView.findViewById(R.id.tv_envir_prd);
        // Each row reports and dismisses only when a listener is set; without one, taps do nothing
        // and the dialog stays open.
        sitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != mEnvirListener){
                    mEnvirListener.onEnvironmentSelected(OnEnvironmentSelectedListener.SIT);
                    dismissAllowingStateLoss();
                }
            }
        });
        preView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != mEnvirListener){
                    mEnvirListener.onEnvironmentSelected(OnEnvironmentSelectedListener.PRE);
                    dismissAllowingStateLoss();
                }
            }
        });
        prdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != mEnvirListener){
                    mEnvirListener.onEnvironmentSelected(OnEnvironmentSelectedListener.PRD);
                    dismissAllowingStateLoss();
                }
            }
        });

        return containerView;
    }

    public void setOnEnvironmentSelectedListener(OnEnvironmentSelectedListener envirListener){
        this.mEnvirListener = envirListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.customdialog);
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        if (null != window) {
            WindowManager wm = window.getWindowManager();
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            // The width is 88% of the screen width, truncated to an int, so a 1080 px screen gives
            // 950; the height follows the content. This runs before super.onStart shows the
            // dialog, so the first showing already has these sizes.
            window.getAttributes().width = (int) (size.x * 0.88f);
            window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
        }
        super.onStart();
    }


    @Override
    public String getName() {
        return NAME;
    }
    
    public static class Builder{
        
        private OnEnvironmentSelectedListener mmEnvirListener;
        
        public Builder(){
            
        }
        
        public Builder setOnEnvironmentSelectedListener(OnEnvironmentSelectedListener eLis){
            this.mmEnvirListener = eLis;
            return this;
        }
        
        /**
         * Each call builds a new dialog carrying the current listener. Because of
         * setCancelable(false), back presses and outside touches do not close it.
         */
        public EnvironmentDialog create(){
            EnvironmentDialog dialog = new EnvironmentDialog();
            dialog.setOnEnvironmentSelectedListener(mmEnvirListener);
            dialog.setCancelable(false);
            return dialog;
        }
        
        /**
         * A null manager is logged and ignored. Each call creates and shows a separate dialog, so
         * repeated calls can stack several of them.
         */
        public void show(FragmentManager fm){
            if(null == fm){
                SuningLog.e(NAME, "show error : fragment manager is null.");
                return ;
            }
            EnvironmentDialog dialog = create();
            SuningLog.d(NAME, "show custom dialog.");
            dialog.show(fm, dialog.getName());
        }
    }

}
