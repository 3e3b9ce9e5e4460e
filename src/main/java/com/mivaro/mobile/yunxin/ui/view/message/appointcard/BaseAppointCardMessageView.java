/*
 * Renders a template card message: after the base view's own binding, it decodes the message into
 * a template, shows the first title string, builds one text line per description entry and wires
 * the first button to the presenter's appoint call. findView must run before showMessage, because
 * showMessage writes to the three views it binds. getText turns one string object into a styled
 * span with optional size, color and bold. parseColor turns a hex string into a color, falling
 * back to #333333 when the value is empty or invalid.
 */
package com.mivaro.mobile.yunxin.ui.view.message.appointcard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.TemplateMsgEntity;
import com.mivaro.mobile.yunxin.common.service.helper.TemplateMsgHelper;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.view.message.BaseStateMessageView;

import java.util.List;

/**
 * 类的功能描述:预约卡片消息
 */

public abstract class BaseAppointCardMessageView extends BaseStateMessageView {

    private static final String TAG = "BaseAppointCardMessageView";

    /**
     * Bound in findView; showMessage dereferences these without null checks.
     */
    private TextView mTitle;
    private LinearLayout mTextContent;
    private TextView mExamineBtn;

    public BaseAppointCardMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAppointCardMessageView(Context context) {
        this(context, null);
    }

    @Override
    protected void findView() {
        super.findView();
        mTitle = (TextView) findViewById(R.id.appoint_title);
        mTextContent = (LinearLayout) findViewById(R.id.text_content);
        mExamineBtn = (TextView) findViewById(R.id.appoint_btn);
    }

    @Override
    public void showMessage(SuningBaseActivity that, MsgEntity message, ConversationEntity curConversation, List<MsgEntity> messageList, int position) {
        super.showMessage(that, message, curConversation, messageList, position);
        // On any early return below, the views keep whatever title, lines and button they last
        // held.
        if (message == null || context == null) {
            return;
        }
        final TemplateMsgEntity templateMsgEntity = TemplateMsgHelper.decodeTemplateFromMsgEntity(message);
        if (templateMsgEntity == null) {
            return;
        }
        TemplateMsgEntity.ContentObj contentObj = templateMsgEntity.getCustomerContent();
        if (contentObj == null) {
            return;
        }

        List<TemplateMsgEntity.TextObj> textObjs = contentObj.getDescription();
        // Title and lines are only rewritten when the description has at least one entry, so an
        // empty description leaves the previous content in place.
        if (textObjs != null && textObjs.size() > 0) {

            TemplateMsgEntity.TextObj titleObj = contentObj.getTitle();
            if (titleObj != null) {
                List<TemplateMsgEntity.StringObj> titleString = titleObj.getText();
                if (titleString != null && titleString.size() > 0) {
                    // Only the first string object of the title is shown, with its own size, color
                    // and bold applied by getText.
                    TemplateMsgEntity.StringObj title = titleString.get(0);
                    mTitle.setText(getText(title));
                }
            }

            // Each call adds fresh TextViews, so clearing first keeps lines from piling up when
            // the view is bound again.
            mTextContent.removeAllViews();
            int size = textObjs.size();
            for (int i = 0; i < size; i++) {
                TemplateMsgEntity.TextObj textObj = textObjs.get(i);
                // A null or empty entry still produces an empty TextView, so the line count always
                // equals the description size.
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                if (textObj != null && textObj.getText() != null && textObj.getText().size() > 0) {
                    for (TemplateMsgEntity.StringObj stringObj : textObj.getText()) {
                        ssb.append(getText(stringObj));
                    }

                }
                TextView textView = new TextView(context);
                textView.setTextColor(ContextCompat.getColor(context,R.color.color_222222));
                // These defaults are set on the whole TextView, while spans from getText override
                // color and size only for the text they cover.
                textView.setTextSize(14);
                textView.setText(ssb);
                mTextContent.addView(textView);
            }
        }

        // Text and listener are cleared so a missing button leaves no stale action; the return
        // also skips the color update.
        if (contentObj.getButtons() == null || contentObj.getButtons().isEmpty()
                || contentObj.getButtons().get(0) == null) {
            mExamineBtn.setText("");
            mExamineBtn.setOnClickListener(null);
            return;
        }
        // Only the first button is used; any others are ignored.
        final TemplateMsgEntity.ButtonObj buttonObj = contentObj.getButtons().get(0);
        mExamineBtn.setText(buttonObj.getText());
        mExamineBtn.setTextColor(parseColor(buttonObj.getColor()));
        mExamineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is checked at click time, and a click does nothing when no presenter
                // is set.
                if (mPresenter != null && buttonObj.getEvent() != null) {
                    mPresenter.appoint(buttonObj.getEvent());
                }
            }
        });
    }

    /**
     * Returns null for null params. Each span covers the whole string, and
     * SPAN_EXCLUSIVE_INCLUSIVE extends the style to text appended at its end.
     */
    private SpannableString getText(TemplateMsgEntity.StringObj params) {
        if (params == null) {
            return null;
        }
        SpannableString str = new SpannableString(params.getText());
        if (!TextUtils.isEmpty(params.getSize())) {
            // The size value is taken as dp because the second argument is true.
            // A size that is not a plain integer is skipped and the default size is kept.
            try {
                AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(Integer.valueOf(params.getSize()), true);
                str.setSpan(textSize, 0, str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } catch (NumberFormatException e) {
                // keep the default size
            }
        }

        if (!TextUtils.isEmpty(params.getColor())) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(parseColor(params.getColor()));
            str.setSpan(colorSpan, 0, str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        // Any non-empty bold value applies bold, so "0" or "false" still make the text bold.
        if (!TextUtils.isEmpty(params.getBold())) {
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            str.setSpan(styleSpan, 0, str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        return str;
    }

    /**
     * Adds a missing '#', so "FF0000" becomes "#FF0000". A value Color.parseColor rejects, such as
     * "zz", throws and drops to the catch, which returns #333333.
     */
    private int parseColor(String color) {
        int colorInt = Color.parseColor("#333333");
        try {
            if (TextUtils.isEmpty(color)) {
                return colorInt;
            }
            if (!color.startsWith("#")) {
                color = "#" + color;
            }
            colorInt = Color.parseColor(color);
        } catch (Exception e) {
            colorInt = Color.parseColor("#333333");
        }
        return colorInt;
    }

    /**
     * This card type supplies no menu items and returns null rather than an empty array.
     */
    @Override
    public int[] getMenuItems() {
        return null;
    }
}
