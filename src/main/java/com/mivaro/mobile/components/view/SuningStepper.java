/*
 * Quantity stepper that inflates a layout holding a text field between a decrement view and an
 * increment view, and keeps the integer count in mNum. Every programmatic change goes through
 * setNum, which clamps the value into min_num..max_num and writes it to the field. The text
 * watcher then parses the field back into mNum, toggles the buttons at the bounds and notifies the
 * single NumChangedListener, so typed and clicked changes reach the listener by the same path. An
 * optional global-layout listener clears the field's focus when less than a third of the screen
 * height is hidden, and it is removed again on detach.
 */
package com.mivaro.mobile.components.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.mivaro.mobile.components.R;

/**
 * 数量选择控件，带输入
 */
public class SuningStepper extends FrameLayout {

    /**
     * Current count. It starts at 0 and is raised to min_num by the setNum call at the end of
     * initContent.
     */
    private int                     mNum;
    private EditText                mInput;
    private View                    mLeftButton;
    private View                    mRightButton;
    /**
     * Fixed height in pixels (27dp). setLayoutParams forces this height on every layout params
     * passed in.
     */
    private int                     mHeight;
    /**
     * Smallest explicit width in pixels (85dp). Smaller fixed widths are raised to it, while
     * MATCH_PARENT and WRAP_CONTENT are left alone.
     */
    private int                     minWidth;
    private Context mContext;
    /**
     * Both bounds are inclusive. setMinMaxNum keeps max within 2..999 and min within 1..998.
     */
    private int                     max_num = 999;
    private int                     min_num = 1;
    /**
     * Only one listener is held, so a new one replaces the old.
     */
    private NumChangedListener      mNumChangedListener;
    /**
     * Non-null only while the listener from setAutoClearFocus is registered.
     * clearSetAutoClearFocus uses it to unregister.
     */
    ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListenerLow;

    public SuningStepper(Context context) {
        super(context);
        mHeight = dip2px(context, 27);
        minWidth = dip2px(context, 85);
        mContext = context;
        initContent(LayoutParams.WRAP_CONTENT);
    }

    public SuningStepper(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeight = dip2px(context, 27);
        minWidth = dip2px(context, 85);
        mContext = context;
        // Reads android:layout_width as an integer, falling back to WRAP_CONTENT, and uses it as
        // the width of the inflated content.
        int width = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_width", LayoutParams.WRAP_CONTENT);
        initContent(width);
     }

    private void initContent(int width) {
        // Inflated without a parent, so the params built below set its size: the given width and
        // the fixed 27dp height, centered in this frame.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.cpt_include_stepper, null);
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(width, mHeight);
        mInput = (EditText) contentView.findViewById(R.id.et_stepper_input);
        mLeftButton = contentView.findViewById(R.id.view_stepper_sub);
        mRightButton = contentView.findViewById(R.id.view_stepper_add);
        contentLayoutParams.gravity= Gravity.CENTER;
        addView(contentView,contentLayoutParams);
        initView();
        // mNum is still 0 here, so setNum clamps it and the field first shows "1" under the
        // default bounds.
        setNum(mNum);
    }

    private void initView() {
        mInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the field empty restores the last count. The watcher has already set
                // mNum to 1 for empty text, so the field refills with 1 unless min_num clamps it
                // higher.
                if (!hasFocus && TextUtils.isEmpty(mInput.getText())) {
                    setNum(mNum);
                }
            }
        });
        
        mInput.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is not reported to the listener and leaves the button states as they
                // were.
                if(TextUtils.isEmpty(s)){
                    mNum = 1;
                    return;
                }
                // Buttons are disabled by exact string match. With min 1, the text "1" disables
                // decrement but "01" does not.
                mLeftButton.setEnabled(!String.valueOf(min_num).equals(s.toString()));
                mRightButton.setEnabled(!String.valueOf(max_num).equals(s.toString()));
                try {
                    // Typed text is not clamped here. Text that fails to parse leaves mNum at its
                    // previous value, and that value is still sent to the listener below.
                    mNum = Integer.valueOf(s.toString());
                } catch (NumberFormatException e) {
                } catch (Exception e) {
                }
                // Also reached from setNum, because setText fires this watcher, so programmatic
                // changes notify the listener too.
                if(mNumChangedListener != null){
                    mNumChangedListener.afterTextChanged(mNum);
                }
            }
        });
        
        mLeftButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Drops focus from the field before the count changes.
                clearFocus();
                // The field is decremented before setNum runs. setNum then floors the value at
                // min_num and caps it at max_num.
                setNum(--mNum);

            }
        });
        
        mRightButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                clearFocus();
                // Incremented first, then capped. At 999, mNum becomes 1000 and setNum writes 999
                // back.
                setNum(++mNum);

            }
        });
    }
    
    /**
     * Converts dp to pixels, rounding to nearest. 27dp at density 2.0 gives 54.0 + 0.5 = 54.5,
     * truncated to 54.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     *  输入框最小和最大值
     */
    public void setMinMaxNum(int minNum, int maxNum){
        // Ignored unless max exceeds min; after that each bound is checked on its own.
        // setMinMaxNum(5, 2000) keeps max at 999 and sets min to 5. The current count is not
        // re-clamped.
        if(maxNum > minNum){
            if(maxNum > 1 && maxNum < 1000){
                max_num = maxNum;
            }
            if(minNum > 0 && minNum < 999){
                min_num = minNum;
            }
        }
    }
    
    /**
     * Clamps num into min_num..max_num and writes it to the field, so 0 becomes min_num. The
     * resulting text change runs the watcher, which re-parses mNum and notifies the listener.
     */
    public void setNum(int num) {
        if (num < min_num) {
            mNum = min_num;
            mInput.setText(String.valueOf(min_num));
        } else if (num > max_num) {
            mNum = max_num;
            mInput.setText(String.valueOf(max_num));
        } else {
            try {
                mNum = num;;
                mInput.setText(String.valueOf(mNum));
            } catch (NumberFormatException e) {
            } catch (Exception e) {
            }
        }
    }

    /**
     * Parses the string and clamps it like setNum(int). An in-range value is written exactly as
     * given, and the watcher then sets mNum. Non-numeric input is swallowed and changes nothing.
     */
    public void setNum(String num) {
        try {
            int tempNum = Integer.valueOf(num);
            if (tempNum > max_num) {
                mNum = max_num;
                mInput.setText(String.valueOf(max_num));
            } else if (tempNum < min_num) {
                mNum = min_num;
                mInput.setText(String.valueOf(min_num));
            } else {
                mInput.setText(num);
            }
        } catch (NumberFormatException e) {
        } catch (Exception e) {
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Mutates the caller's params: explicit widths below minWidth are raised, and the height
        // is always forced to mHeight.
        if (params.width != ViewGroup.LayoutParams.MATCH_PARENT && params.width != ViewGroup.LayoutParams.WRAP_CONTENT && params.width < minWidth) {
            params.width = minWidth;
        }
        params.height = mHeight;
        super.setLayoutParams(params);

        // Keeps the inflated child's width in step with this view's width. The null check covers
        // calls made before any child is added.
        if (getContentView() != null) {
            ViewGroup.LayoutParams contentParams = getContentView().getLayoutParams();
            contentParams.width = params.width;
            getContentView().setLayoutParams(contentParams);
        }
    }

    private View getContentView() {
        // The inflated content is the only child that initContent adds.
        return getChildAt(0);
    }

    public void addOnNumChangedListener(NumChangedListener listener){
        this.mNumChangedListener = listener;
    }

    public interface NumChangedListener{
        void afterTextChanged(int num);
    }

    /**
     * Overrides View.clearFocus so that only the input field loses focus.
     */
    public void clearFocus() {
        mInput.clearFocus();
    }

    /**
     * 是否自动清除输入框的焦点
     */
    public void setAutoClearFocus(){
        // Unregistering any earlier listener first keeps at most one registered.
        clearSetAutoClearFocus();
        mOnGlobalLayoutListenerLow = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindowVisibleDisplayFrame(r);
                // The hidden part of the root view, in pixels, is treated as keyboard height.
                // For example, a root of 1920 with a 1200 visible frame gives 720. That exceeds
                // 1920/3 = 640, so focus is kept. With the keyboard closed the difference is
                // small, and focus is cleared.
                int screenHeight = getRootView().getHeight() - (r.bottom-r.top);
                // A third of the display height is the threshold for treating the hidden area as
                // an open keyboard.
                int maxHeight = getScreenHeight()/3;
                if(screenHeight <= maxHeight && mInput.hasFocus()) {
                    clearFocus();
                }
            }
        };
        getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListenerLow);
    }

    /**
     * 清除输入法监听器
     */
    public void clearSetAutoClearFocus(){
        if(mOnGlobalLayoutListenerLow!=null) {
            // API levels below 16 only offer the older name of the removal method.
            if (Build.VERSION.SDK_INT < 16) {
                //4.1以下
                getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListenerLow);
            } else {
                getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListenerLow);
            }
            // Nulling the field turns later calls into no-ops until setAutoClearFocus registers
            // again.
            mOnGlobalLayoutListenerLow = null;
        }
    }

    private int getScreenHeight() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the layout listener once the view leaves the window.
        clearSetAutoClearFocus();
    }
}
