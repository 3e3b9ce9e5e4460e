/*
 * Shows a share-styled dialog with an optional title, message and up to two buttons, set up
 * through the nested Builder. The Builder writes text, color resource ids and the cancelable flag
 * into an arguments Bundle, while create() hands listeners and content gravity to the fragment's
 * setters. onCreateView reads the Bundle to show or hide each view, wire the buttons and pick
 * their backgrounds. onStart then sizes the window and sets the button divider from the visibility
 * onCreateView left on the buttons. Cancel, dismiss and show events and button clicks are passed
 * on to the stored listeners.
 */
package com.mivaro.mobile.share.ui;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.share.R;

public class ShareCustomDialog extends DialogFragment {

    /**
     * Argument keys that the Builder writes and onCreateView reads back from getArguments().
     */
    protected static final String KEY_TITLE = "c_title";
    protected static final String KEY_MESSAGE = "c_message";
    protected static final String KEY_CANCELABLE = "cancelable";

    protected static final String KEY_LEFT_BTN_TEXT = "c_left_btn_text";;
    protected static final String KEY_LEFT_BTN_TEXT_COLOR = "c_left_btn_text_color";
    protected static final String KEY_LEFT_BTN_BG_COLOR = "c_left_btn_bg_color";

    protected static final String KEY_RIGHT_BTN_TEXT = "c_right_btn_text";
    protected static final String KEY_RIGHT_BTN_TEXT_COLOR = "c_right_btn_text_color";
    protected static final String KEY_RIGHT_BTN_BG_COLOR = "c_right_btn_bg_color";

    /**
     * Used both as the fragment tag passed to show and as the log tag in Builder.show.
     */
    private static final String NAME = "CustomDialog";
    /* 内容文本对齐方式 */
    private int mContentGravity = Gravity.CENTER;

    /* 内容-文本框（内容-长按监听） */
    private View.OnLongClickListener mContentLongClickListener;

    /* 左按钮监听 */
    private View.OnClickListener mLeftBtnClickListener;
    /**
     * Kept as a field so onStart can read the visibility onCreateView gave it.
     */
    private Button mLeftButton;

    /* 右按钮监听 */
    private View.OnClickListener mRightBtnClickListener;
    private Button mRightButton;

    /**
     * These listeners live only in fields, set through create(), and are not part of the arguments
     * Bundle.
     */
    private DialogInterface.OnCancelListener mOnCancelListener;
    private DialogInterface.OnDismissListener mOnDismissListener;
    private DialogInterface.OnShowListener mOnShowListener;

    public String getName() {
        return NAME;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The parent handling runs first and the caller's listener is told afterwards.
        super.onCancel(dialog);
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the frameless style and theme are in place before DialogFragment
        // builds its dialog.
        setStyle(STYLE_NO_FRAME, R.style.customdialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.dialog_custom_share, container, false);

        Bundle bundle = getArguments();
        // Without arguments nothing is bound, the buttons stay unassigned and setCancelable is
        // skipped.
        if (bundle == null) {
            return mView;
        }

        // 标题
        CharSequence title = bundle.getCharSequence(KEY_TITLE);
        TextView viewTitle = (TextView) mView.findViewById(R.id.tv_cdialog_title);
        // TextUtils.isEmpty is true for both a missing key (null) and an empty string, so either
        // collapses the title.
        if (TextUtils.isEmpty(title)) {
            viewTitle.setVisibility(View.GONE);
        } else {
            viewTitle.setVisibility(View.VISIBLE);
            viewTitle.setText(title);
        }

        // 内容
        CharSequence content = bundle.getCharSequence(KEY_MESSAGE);
        TextView viewContent = (TextView) mView.findViewById(R.id.tv_cdialog_content);
        if (TextUtils.isEmpty(content)) {
            viewContent.setVisibility(View.GONE);
        } else {
            viewContent.setVisibility(View.VISIBLE);
            viewContent.setText(content);
            // The long-click listener is attached only when there is message text to press.
            viewContent.setOnLongClickListener(mContentLongClickListener);
        }
        viewContent.setGravity(mContentGravity);

        // 左按钮文本
        CharSequence leftText = bundle.getCharSequence(KEY_LEFT_BTN_TEXT);
        mLeftButton = (Button) mView.findViewById(R.id.btn_cdialog_left);
        // Three cases: with text the button shows that text; with no text and no listener it is
        // hidden; with no text but a listener it shows the layout's own label.
        if (!TextUtils.isEmpty(leftText)) {
            mLeftButton.setVisibility(View.VISIBLE);
            mLeftButton.setText(leftText);
            mLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLeftBtnClickListener != null) {
                        mLeftBtnClickListener.onClick(v);
                    }
                    // Every click closes the dialog after the listener runs; the state-loss
                    // variant does not throw if the host has already saved its state.
                    dismissAllowingStateLoss();
                }
            });
        } else if (mLeftBtnClickListener == null) {
            mLeftButton.setVisibility(View.GONE);
        } else {
            mLeftButton.setVisibility(View.VISIBLE);
            mLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLeftBtnClickListener != null) {
                        mLeftBtnClickListener.onClick(v);
                    }
                    dismissAllowingStateLoss();
                }
            });
        }

        // 右按钮文本
        CharSequence rightText = bundle.getCharSequence(KEY_RIGHT_BTN_TEXT);
        mRightButton = (Button) mView.findViewById(R.id.btn_cdialog_right);
        if (!TextUtils.isEmpty(rightText)) {
            mRightButton.setVisibility(View.VISIBLE);
            mRightButton.setText(rightText);
            mRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRightBtnClickListener != null) {
                        mRightBtnClickListener.onClick(v);
                    }
                    dismissAllowingStateLoss();
                }
            });
        } else if (mRightBtnClickListener == null) {
            mRightButton.setVisibility(View.GONE);
        } else {
            mRightButton.setVisibility(View.VISIBLE);
            mRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRightBtnClickListener != null) {
                        mRightBtnClickListener.onClick(v);
                    }
                    dismissAllowingStateLoss();
                }
            });
        }
        // Read only after both buttons are resolved, because each background shape depends on
        // whether the other button is shown.
        boolean showLeft = mLeftButton.getVisibility() == View.VISIBLE;
        boolean showRight = mRightButton.getVisibility() == View.VISIBLE;

        // button background - left (corner flags depend on whether the other button is shown)
        int bgLeftColor = bundle.getInt(KEY_LEFT_BTN_BG_COLOR, -1);
        if (showLeft && bgLeftColor > 0) {
            ShapeDrawable shape = new ShapeDrawable();
            shape.getPaint().setColor(getResources().getColor(bgLeftColor));
            // The corner radius comes from a dimension resource; the second CornerRectShape
            // argument is 4 when the right button is also shown and 9 when the left one stands
            // alone.
            float radii = getResources().getDimension(R.dimen.android_public_space_16px);
            shape.setShape(new CornerRectShape(radii, showRight ? 4 : 9));
            mLeftButton.setBackgroundDrawable(shape);
        }

        // button text color - left
        int textLeftColor = bundle.getInt(KEY_LEFT_BTN_TEXT_COLOR, -1);
        // The text color follows the same rule: only a positive resource id replaces the layout's
        // color.
        if (showLeft && textLeftColor > 0) {
            mLeftButton.setTextColor(getResources().getColor(textLeftColor));
        }

        // button background - right
        int bgRightColor = bundle.getInt(KEY_RIGHT_BTN_BG_COLOR, -1);
        if (showRight && bgRightColor > 0) {
            ShapeDrawable shape = new ShapeDrawable();
            shape.getPaint().setColor(getResources().getColor(bgRightColor));
            float radii = getResources().getDimension(R.dimen.android_public_space_16px);
            // Mirrors the left side, passing 5 beside a visible left button and 9 when this button
            // is alone.
            shape.setShape(new CornerRectShape(radii, showLeft ? 5 : 9));
            mRightButton.setBackgroundDrawable(shape);
        }

        // button text color - right
        int textRightColor = bundle.getInt(KEY_RIGHT_BTN_TEXT_COLOR, -1);
        if (showRight && textRightColor > 0) {
            mRightButton.setTextColor(getResources().getColor(textRightColor));
        }

        // 是否可以取消
        setCancelable(bundle.getBoolean(KEY_CANCELABLE, true));

        return mView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onStart() {
        // Sizing happens here rather than in onCreateView because the dialog window exists by
        // onStart.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager wm = window.getWindowManager();
            Point point = new Point();
            wm.getDefaultDisplay().getSize(point);

            // Width is 88% of the display width, truncated: a 1080-pixel-wide display gives 950
            // pixels.
            window.getAttributes().width = (int) (point.x * 0.88f);
            window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
        }
        // Set before super.onStart, which shows the dialog, so the listener is in place when the
        // show event fires.
        getDialog().setOnShowListener(mOnShowListener);
        super.onStart();

        // 处理按钮分隔线
        if (getView() != null) {
            View lineView = getView().findViewById(R.id.view_cdialog_btn_divider);
            // The divider is visible only when both buttons are visible; with one or none it is
            // collapsed.
            if (lineView != null && mLeftButton != null && mRightButton != null) {
                boolean leftVisible = mLeftButton.getVisibility() == View.VISIBLE;
                boolean rightVisible = mRightButton.getVisibility() == View.VISIBLE;
                lineView.setVisibility(leftVisible && rightVisible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Read only in onCreateView, so it takes effect only when set before the view is created.
     */
    public void setContentLongClickListener(View.OnLongClickListener mContentLongClickListener) {
        this.mContentLongClickListener = mContentLongClickListener;
    }

    /**
     * Like the long-click listener, this is applied only when onCreateView runs.
     */
    public void setContentTextGravity(int gravity) {
        this.mContentGravity = gravity;
    }

    /**
     * Read when onCreateView decides the button's visibility and again inside the click wrapper
     * when the button is pressed.
     */
    public void setLeftBtnClickListener(View.OnClickListener mLeftBtnClickListener) {
        this.mLeftBtnClickListener = mLeftBtnClickListener;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener l) {
        this.mOnCancelListener = l;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener mOnDismissListener) {
        this.mOnDismissListener = mOnDismissListener;
    }

    /**
     * Attached to the dialog on every onStart.
     */
    public void setOnShowListener(DialogInterface.OnShowListener mOnShowListener) {
        this.mOnShowListener = mOnShowListener;
    }

    public void setRightBtnClickListener(View.OnClickListener mRightBtnClickListener) {
        this.mRightBtnClickListener = mRightBtnClickListener;
    }

    /**
     * Collects dialog settings and builds a configured ShareCustomDialog from them.
     */
    public static class Builder {
        private Bundle mmBundle;

        private int mmContentGravity;

        private View.OnClickListener mmRightBtnClickListener;
        private View.OnClickListener mmLeftBtnClickListener;
        private View.OnLongClickListener mmContentLongClickListener;

        private DialogInterface.OnCancelListener mmOnCancelListener;
        private DialogInterface.OnDismissListener mmOnDismissListener;
        private DialogInterface.OnShowListener mmOnShowListener;

        public Builder() {
            super();
            this.mmContentGravity = Gravity.CENTER;
            // Content gravity defaults to CENTER and the Bundle starts empty, so unset keys fall
            // back to the defaults in onCreateView.
            this.mmBundle = new Bundle();
        }

        /**
         * Listeners and gravity go through the fragment's setters because only Bundle values
         * travel as arguments.
         */
        public ShareCustomDialog create() {
            ShareCustomDialog mDebugDialog = new ShareCustomDialog();
            mDebugDialog.setArguments(mmBundle);
            mDebugDialog.setLeftBtnClickListener(mmLeftBtnClickListener);
            mDebugDialog.setRightBtnClickListener(mmRightBtnClickListener);
            mDebugDialog.setContentLongClickListener(mmContentLongClickListener);
            mDebugDialog.setContentTextGravity(mmContentGravity);
            mDebugDialog.setOnCancelListener(mmOnCancelListener);
            mDebugDialog.setOnDismissListener(mmOnDismissListener);
            mDebugDialog.setOnShowListener(mmOnShowListener);
            return mDebugDialog;
        }

        public Builder setCancelable(boolean cancelable) {
            // Read back in onCreateView with true as the default when this is never called.
            this.mmBundle.putBoolean(KEY_CANCELABLE, cancelable);
            return this;
        }

        public Builder setContentTextGravity(int gravity) {
            this.mmContentGravity = gravity;
            return this;
        }

        public Builder setLeftButton(CharSequence text, int textColor, int bgColor,
                View.OnClickListener onClickListener) {
            this.mmBundle.putCharSequence(KEY_LEFT_BTN_TEXT, text);
            this.mmBundle.putInt(KEY_LEFT_BTN_TEXT_COLOR, textColor);
            // Colors are resource ids; any value of zero or below is ignored when the view is
            // built.
            this.mmBundle.putInt(KEY_LEFT_BTN_BG_COLOR, bgColor);
            this.mmLeftBtnClickListener = onClickListener;
            return this;
        }

        /**
         * Passing -1 for both colors makes onCreateView keep the layout's text color and
         * background.
         */
        public Builder setLeftButton(CharSequence text, View.OnClickListener onClickListener) {
            setLeftButton(text, -1, -1, onClickListener);
            return this;
        }

        public Builder setMessage(CharSequence content) {
            // Passing null replaces any long-click listener set by an earlier call.
            setMessage(content, null);
            return this;
        }

        public Builder setMessage(CharSequence content, View.OnLongClickListener contentLongClickListener) {
            this.mmBundle.putCharSequence(KEY_MESSAGE, content);
            this.mmContentLongClickListener = contentLongClickListener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.mmOnCancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.mmOnDismissListener = onDismissListener;
            return this;
        }

        public Builder setOnShowListener(DialogInterface.OnShowListener onShowListener) {
            this.mmOnShowListener = onShowListener;
            return this;
        }

        public Builder setRightButton(CharSequence text, int textColor, int bgColor, View.OnClickListener onClickListener) {
            this.mmBundle.putCharSequence(KEY_RIGHT_BTN_TEXT, text);
            this.mmBundle.putInt(KEY_RIGHT_BTN_TEXT_COLOR, textColor);
            this.mmBundle.putInt(KEY_RIGHT_BTN_BG_COLOR, bgColor);
            this.mmRightBtnClickListener = onClickListener;
            return this;
        }

        /**
         * Like the left variant, -1 colors leave the layout's styling untouched.
         */
        public Builder setRightButton(CharSequence text, View.OnClickListener onClickListener) {
            setRightButton(text, -1, -1, onClickListener);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.mmBundle.putCharSequence(KEY_TITLE, title);
            return this;
        }

        public void show(FragmentManager fm) {
            // A null manager is logged and the call returns without creating a dialog.
            if (fm == null) {
                Log.e(NAME, "show error : fragment manager is null.");
                return;
            }
            ShareCustomDialog f = create();
            Log.d(NAME, "show custom dialog.");
            // Each show builds a new fragment, tagged with the name from getName.
            f.show(fm, f.getName());
        }

    }

}
