/*
 * Shows a checkbox beside an agreement sentence and keeps the checkbox in step with the
 * isAgreementConfirmed flag in the userInfo preferences. The three-argument constructor inflates
 * the layout and builds the styled text with a tappable privacy-policy link. It then wires the
 * checkbox so that each user change is written back. refreshState and setChecked let the host
 * re-sync or drive the box later.
 */
package com.mivaro.sntransports.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.common.WebViewActivity;
import com.mivaro.sntransports.utils.StringUtils;

/**
 * 同意条款布局
 */

public class AgreementLayout extends LinearLayout {

    private CheckBox mCheck;
    private TextView mText;

    private SharedPreferences mSharedPreferences;
    /**
     * One editor is reused for every write, and commit in the listener saves synchronously.
     */
    private SharedPreferences.Editor mEditor;

    public AgreementLayout(Context context) {
        this(context, null);
    }

    public AgreementLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AgreementLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSharedPreferences = getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_agreement_layout, this, true);
        mText = (TextView) findViewById(R.id.text);
        initText();
        mCheck = (CheckBox) findViewById(R.id.check);
        initCheckBox();
    }

    public AgreementLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Registers the listener before restoring the saved state, so a stored true fires the listener
     * once and hits the early return instead of rewriting the value; a stored false leaves an
     * unchecked box unchanged and fires nothing.
     */
    private void initCheckBox() {
        mCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Skips the write when checking a box whose flag is already true, while unchecking
                // always stores false.
                if (isChecked && mSharedPreferences.getBoolean("isAgreementConfirmed", false)) {
                    return;
                }
                mEditor.putBoolean("isAgreementConfirmed", isChecked);
                mEditor.commit();
            }
        });
        mCheck.setChecked(mSharedPreferences.getBoolean("isAgreementConfirmed", false));
    }

    private void initText() {
        String t = getContext().getString(R.string.agreement_privacy_check);
        SpannableString s = new SpannableString(t);
        // Colour runs from the first 《 to just past the last 》, while only the last 《…》 pair
        // becomes clickable; for x《A》y《B》 the colour covers indexes 1 to 8, which is 《A》y《B》, and
        // the link covers 5 to 8, which is 《B》.
        int frontStartIndex = StringUtils.indexOf(t, '《');
        int frontEndIndex = StringUtils.indexOf(t, '》') + 1;

        int endStartIndex = StringUtils.lastIndexOf(t, '《');
        int endEndIndex = StringUtils.lastIndexOf(t, '》') + 1;

        s.setSpan(new ForegroundColorSpan(Color.parseColor("#004DFF"))
                , frontStartIndex, endEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.runActivity(getContext(), getContext().getString(R.string.privacy_policy),
                        "https://oss.transport.example/eds/message/ltmsPrivacy.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#004DFF"));      //设置文字颜色
                ds.setUnderlineText(false);      //不显示下划线
            }
        }, endStartIndex, endEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mText.setText(s);
        // Without LinkMovementMethod the ClickableSpan would draw but never receive taps.
        mText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setChecked(boolean isChecked) {
        mCheck.setChecked(isChecked);
    }

    public boolean isChecked() {
        return mCheck.isChecked();
    }

    /**
     * Re-reads the stored flag, for example after another screen changed it; moving the box to
     * unchecked here also writes false again through the listener.
     */
    public void refreshState() {
        mCheck.setChecked(mSharedPreferences.getBoolean("isAgreementConfirmed", false));
    }
}
