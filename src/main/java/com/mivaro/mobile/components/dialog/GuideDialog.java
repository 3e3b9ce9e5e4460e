/*
 * Base class for centered guide dialogs made of a content block supplied by a subclass and an
 * optional row of up to two buttons. onCreateView builds a padded vertical layout with a rounded
 * background, then adds customContentModule followed by getBottomModule. getBottomModule turns the
 * BottomBuilder settings from mainBottomView and subBottomView into styled text views. By default
 * there is a single main button that dismisses the dialog, and subclasses override the two methods
 * to change or add buttons. onStart sizes the window using setWidth or a share of the screen
 * width.
 */
package com.mivaro.mobile.components.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

public abstract class GuideDialog extends SuningDialogFragment {

    private static final String NAME = "GuideDialog";

    /**
     * An inner, non-static class, so instances are made from a GuideDialog, as in mainBottomView.
     * Unset fields mean defaults: a color of 0 or a null background makes updateBottomView use the
     * style for that button position.
     */
    public class BottomBuilder {
        private String text;
        private int color;
        private Drawable background;
        private View.OnClickListener clickListener;

        public BottomBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public BottomBuilder setTextColor(int color) {
            this.color = color;
            return this;
        }

        public BottomBuilder setBackground(Drawable drawable) {
            this.background = drawable;
            return this;
        }

        public BottomBuilder setOnClickListener(View.OnClickListener listener) {
            this.clickListener = listener;
            return this;
        }
    }

    /**
     * Window width in pixels; 0, the initial value, means 89% of the screen width.
     */
    private int mWidth;
    /**
     * Set in onCreateView and read by getBottomModule, so getBottomModule only works once
     * onCreateView has stored it.
     */
    private Context mGlobContext;
    private DialogInterface.OnDismissListener mOnDismissListener;

    public GuideDialog setWidth(int width) {
        this.mWidth = width;
        return this;
    }

    public GuideDialog setDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (null != mOnDismissListener) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.customdialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored first because getBottomModule, called below, reads it for colors, drawables and
        // sizes.
        this.mGlobContext = getActivity().getApplicationContext();
        LinearLayout contentLayout = new LinearLayout(getActivity());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        contentLayout
                .setBackgroundDrawable(mGlobContext.getResources().getDrawable(R.drawable.bg_guide_dialog_round_corner));
        int widthPadding = dip2px(mGlobContext, 15);
        int heightPadding = dip2px(mGlobContext, 15);
        contentLayout.setPadding(widthPadding, heightPadding, widthPadding, heightPadding);
        // A returned view is added at full width and wrapped height; a null from either module
        // method leaves that part out.
        View moduleView = customContentModule();
        if (null != moduleView) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            contentLayout.addView(moduleView, params);
        }
        View bottomView = getBottomModule();
        if (null != bottomView) {
            // The button row is 36 dp high and sits 24 dp below the content.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    dip2px(mGlobContext, 36));
            params.setMargins(0, dip2px(mGlobContext, 24), 0, 0);
            contentLayout.addView(bottomView, params);
        }
        return contentLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (null != window) {
            WindowManager wm = window.getWindowManager();
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            // With no width set, the window takes 89% of the screen width, truncated, so a 720 px
            // screen gives 640. Unlike the other dialogs, this runs after super.onStart.
            window.getAttributes().width = mWidth == 0 ? (int) (size.x * 0.89f) : mWidth;
            window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void dismiss() {
        // Dismissing is skipped when the fragment is detached or its activity is finishing, so the
        // default main button does nothing in those states.
        if (null != getActivity() && !getActivity().isFinishing()) {
            super.dismiss();
        }
    }

    public abstract View customContentModule();

    /**
     * There are four cases. Neither builder gives no row. Only main or only sub gives one
     * full-width button with that position's single-button background. Both give a horizontal row
     * with the sub button on the left, a thin divider, then the main button. Text colors default
     * to white for main and to the text_666666 color for sub.
     */
    public View getBottomModule() {
        BottomBuilder mainBuilder = mainBottomView();
        BottomBuilder subBuilder = subBottomView();

        if(null == mainBuilder && null == subBuilder){
            return null;
        }else if(null == subBuilder){
            TextView mainTextView = new TextView(getActivity());
            updateBottomView(mainTextView, mainBuilder, mGlobContext.getApplicationContext().getResources()
                    .getColor(R.color.white), mGlobContext.getApplicationContext().getResources()
                    .getDrawable(R.drawable.bg_main_single_button));
            return mainTextView;
        }else if(null == mainBuilder){
            TextView subTextView = new TextView(getActivity());
            updateBottomView(subTextView, subBuilder, mGlobContext.getApplicationContext().getResources()
                    .getColor(R.color.text_666666), mGlobContext.getApplicationContext().getResources()
                    .getDrawable(R.drawable.bg_sub_single_button));
            return subTextView;
        }else{
            TextView mainTextView = new TextView(getActivity());
            updateBottomView(mainTextView, mainBuilder, mGlobContext.getApplicationContext().getResources()
                    .getColor(R.color.white), mGlobContext.getApplicationContext().getResources()
                    .getDrawable(R.drawable.bg_main_button));
            TextView subTextView = new TextView(getActivity());
            updateBottomView(subTextView, subBuilder, mGlobContext.getApplicationContext().getResources()
                    .getColor(R.color.text_666666), mGlobContext.getApplicationContext().getResources()
                    .getDrawable(R.drawable.bg_sub_button));

            LinearLayout bottomLayout = new LinearLayout(getActivity());
            bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
            // With a weight sum of 2 and a weight of 1 each, the two buttons split equally the
            // width left after the fixed 3 dp divider. Both buttons share the same params object.
            bottomLayout.setWeightSum(2f);
            LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            subParams.gravity = Gravity.CENTER_VERTICAL;
            subParams.weight = 1;
            bottomLayout.addView(subTextView, subParams);
            View lineView = new View(getActivity());
            lineView.setBackgroundDrawable(mGlobContext.getApplicationContext().getResources()
                    .getDrawable(R.color.cpt_djh_color_transparent_100));
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(dip2px(mGlobContext, 3),
                    dip2px(mGlobContext, 1));
            bottomLayout.addView(lineView, lineParams);
            bottomLayout.addView(mainTextView, subParams);
            
            return bottomLayout;
        }
        
    }
    
    private void updateBottomView(TextView textView, BottomBuilder builder, int defaultColor, Drawable defaultDrawable){
        // A null text leaves the button blank; the default main builder sets no text, so its
        // button shows none unless a subclass supplies some.
        textView.setText(builder.text);
        try {
            // A color of 0 counts as unset, so fully transparent black cannot be chosen; the
            // position's default color is used instead.
            textView.setTextColor(builder.color == 0 ?  defaultColor : builder.color);
        } catch (Exception e){
            SuningLog.e(NAME, e.getMessage());
        }
        
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setIncludeFontPadding(false);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundDrawable(builder.background == null? defaultDrawable : builder.background);
        textView.setOnClickListener(builder.clickListener);
    }

    /**
     * The default main button logs the click and calls dismiss, with no text, color or background
     * of its own.
     */
    public BottomBuilder mainBottomView() {
    	BottomBuilder builder = new BottomBuilder().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SuningLog.i(NAME, "main button click");
				dismiss();
			}
		});
        return builder;
    }

    /**
     * Returning null by default gives a single main button; a subclass overrides this to add a
     * second one.
     */
    public BottomBuilder subBottomView() {
        return null;
    }

    /**
     * Converts dp to pixels, rounding positive values to the nearest int. For example, 15 dp at
     * density 3 gives 45.5, truncated to 45, and at density 2.75 gives 41.75, truncated to 41.
     */
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
