/*
 * Wraps a text field with a remaining/total character counter inside this RelativeLayout. The
 * two-argument constructor inflates the child layout and reads XML attributes into fields.
 * onFinishInflate then finds the children, applies those fields to them and attaches a watcher
 * that trims text past the limit and refreshes the remaining count. The setters write to both the
 * field and its view. Click, touch and key listeners go to the inner field, and onDraw traces a
 * black outline.
 */
package com.mivaro.ltmc.publicmodule.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.ltmc.publicmodule.R;

/**
 * Description : 带计数的输入框
 */
public class CountingEditText extends RelativeLayout {

    /**
     * Attribute values are held here until onFinishInflate can apply them, because the child views
     * are not looked up yet when the constructor reads the attributes.
     */
    private String inputHintText;
    private String inputText;
    private int inputTextHintColor;
    private int inputTextColor;
    private int inputMaxCount;
    private int countingTextColor;

    /**
     * These views are found only in onFinishInflate. Every setter below dereferences one of them,
     * so the setters are meant for use after inflation.
     */
    private TextView tvLeftCount;
    private TextView tvSplit;
    private TextView tvAllCount;
    private EditText etInputText;
    /**
     * Inset in pixels by which onDraw pulls the right and bottom border lines inward.
     */
    private int sroke_width = 3;

    public CountingEditText(Context context) {
        super(context);
    }

    public CountingEditText(final Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.layout_counting_edittext, this, true);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CountingEditText);

        inputHintText = ta.getString(R.styleable.CountingEditText_input_hint);
        inputText = ta.getString(R.styleable.CountingEditText_input_text);
        inputTextColor = ta.getColor(R.styleable.CountingEditText_input_text_color,
                                     Color.parseColor("#FF333333"));
        inputTextHintColor = ta.getColor(R.styleable.CountingEditText_input_text_hint_color,
                                         Color.parseColor("#FFAAAAAA"));
        countingTextColor = ta.getColor(R.styleable.CountingEditText_counting_text_color,
                                        Color.parseColor("#FFAAAAAA"));
        // Without the attribute, the limit is 100 characters.
        inputMaxCount = ta.getInt(R.styleable.CountingEditText_max_input_count, 100);
        ta.recycle();

    }

    public void setInputHintText(String inputHintText) {
        this.inputHintText = inputHintText;
        etInputText.setHint(inputHintText);
    }

    public void setInputTextColor(int inputTextColor) {
        this.inputTextColor = inputTextColor;
        etInputText.setTextColor(inputTextColor);
    }

    public void setInputTextHintColor(int inputTextHintColor) {
        this.inputTextHintColor = inputTextHintColor;
        etInputText.setHintTextColor(inputTextHintColor);
    }

    public void setCountingTextColor(int countingTextColor) {
        this.countingTextColor = countingTextColor;
        tvLeftCount.setTextColor(countingTextColor);
        tvSplit.setTextColor(countingTextColor);
        tvAllCount.setTextColor(countingTextColor);

    }

    /**
     * Only the total label changes here. The left count and any trimming to the new limit wait for
     * the next text change, because the watcher reads inputMaxCount at that point.
     */
    public void setInputMaxCount(int inputMaxCount) {
        this.inputMaxCount = inputMaxCount;
        tvAllCount.setText(String.valueOf(inputMaxCount));
    }

    public void setInputText(String inputText) {
        this.inputText = inputText;
        etInputText.setText(inputText);
    }

    /**
     * Routed to the inner field, so taps on the text area reach this listener while the container
     * itself gets none.
     */
    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        etInputText.setOnClickListener(clickListener);
    }

    @Override
    public void setOnTouchListener(OnTouchListener touchListener) {
        etInputText.setOnTouchListener(touchListener);
    }

    public void setInputOnKeyListener(OnKeyListener keyListener) {
        etInputText.setOnKeyListener(keyListener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvLeftCount = (TextView) findViewById(R.id.tv_left_count);
        tvSplit = (TextView) findViewById(R.id.tv_split);
        tvAllCount = (TextView) findViewById(R.id.tv_all_count);
        etInputText = (EditText) findViewById(R.id.et_input_text);
        if (!TextUtils.isEmpty(inputHintText)) {
            etInputText.setHint(inputHintText);
        }
        if (!TextUtils.isEmpty(inputText)) {
            etInputText.setText(inputText);
        }

        etInputText.setHintTextColor(inputTextHintColor);
        etInputText.setTextColor(inputTextColor);
        tvLeftCount.setTextColor(countingTextColor);
        tvSplit.setTextColor(countingTextColor);
        tvAllCount.setTextColor(countingTextColor);
        // Both counters start at the maximum. The preset text above is set before the watcher
        // exists, so it does not lower the left count until the next edit.
        tvLeftCount.setText(String.valueOf(inputMaxCount));
        tvAllCount.setText(String.valueOf(inputMaxCount));
        etInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length is counted in UTF-16 chars. With a limit of 100 and a paste that leaves
                // 105, the toast shows and chars 100 to 104 are deleted. That delete re-enters
                // this watcher with length 100, so nothing more is cut, and the label reads 0.
                if (s.toString().length() > inputMaxCount) {
                    Toast.makeText(getContext(), "当前输入超过最大字数限制", Toast.LENGTH_SHORT).show();
                    s.delete(inputMaxCount, s.toString().length());
                }
                tvLeftCount.setText(String.valueOf(inputMaxCount - s.toString().length()));
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws a rectangle with a default-width paint before the children. With width 200 and
        // height 80, the top and left lines sit at 0, the right line at x 197 and the bottom line
        // at y 77.
        Paint mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        canvas.drawLine(0, 0, getWidth() - sroke_width, 0, mPaint);
        canvas.drawLine(0, 0, 0, getHeight() - sroke_width, mPaint);
        canvas.drawLine(getWidth() - sroke_width,
                        0,
                        getWidth() - sroke_width,
                        getHeight() - sroke_width,
                        mPaint);
        canvas.drawLine(0,
                        getHeight() - sroke_width,
                        getWidth() - sroke_width,
                        getHeight() - sroke_width,
                        mPaint);
        super.onDraw(canvas);
    }

    /**
     * Gives callers the inner field for anything the setters do not cover; it is null until
     * onFinishInflate runs.
     */
    public EditText getEtInputText() {
        return etInputText;
    }

}
