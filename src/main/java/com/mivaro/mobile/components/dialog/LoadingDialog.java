/*
 * Shows a centred spinner in a no-title dialog fragment and sends the back key to an optional
 * listener. Controller owns a single LoadingDialog. Its show is ignored while the fragment is
 * already added, its dismiss is ignored when it isn't, and its isShowing reports whether the
 * fragment is added.
 */
package com.mivaro.mobile.components.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.mivaro.mobile.components.R;

/**
 * 网络请求时的加载框：一个转圈的进度条。返回键交给 {@link OnBackPressedListener}。
 * 由 {@link Controller} 显示和关闭。
 */
public class LoadingDialog extends SuningDialogFragment {

    private static final String NAME = "LoadingDialog";

    /**
     * Set only through Controller. When it is null, back presses keep their default handling.
     */
    private OnBackPressedListener mOnBackPressedListener;

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.customdialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        ProgressBar progressBar = new ProgressBar(getActivity());
        progressBar.setId(R.id.cpt_loading_progress);
        root.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Key handling is attached to the Dialog itself, which is where the back key arrives while
        // the dialog is up.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // Acts only on the release of back, and only when a listener exists. Returning
                // true then consumes the key so the dialog's own back handling does not run.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                        && mOnBackPressedListener != null) {
                    mOnBackPressedListener.onBackPressed();
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    public interface OnBackPressedListener {
        void onBackPressed();
    }

    /**
     * Keeps one loading dialog: shows it once however often show is called, and dismisses it.
     */
    public static class Controller {

        /**
         * One fragment instance is reused for every show and dismiss.
         */
        private final LoadingDialog mLoadingDialog = new LoadingDialog();

        public void setOnBackPressedListener(OnBackPressedListener listener) {
            mLoadingDialog.mOnBackPressedListener = listener;
        }

        public SuningDialogFragment getLoadingDialg() {
            return mLoadingDialog;
        }

        public void show(FragmentManager fragmentManager) {
            // The added check stops a second show while the dialog is up. A null manager is
            // ignored.
            if (mLoadingDialog.isAdded() || fragmentManager == null) {
                return;
            }
            // Allowing state loss lets the dialog be shown even after the host has saved its
            // state. NAME is used as the fragment tag.
            mLoadingDialog.showAllowingStateLoss(fragmentManager, NAME);
        }

        public void dismiss() {
            // Guarded so that dismissing a dialog that was never added does nothing.
            if (mLoadingDialog.isAdded()) {
                mLoadingDialog.dismissAllowingStateLoss();
            }
        }

        public boolean isShowing() {
            // True from show until the dismissal removes the fragment, not only while it is
            // visible.
            return mLoadingDialog.isAdded();
        }
    }
}
