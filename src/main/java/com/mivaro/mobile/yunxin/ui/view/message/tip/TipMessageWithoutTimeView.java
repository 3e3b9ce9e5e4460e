/*
 * Renders a tip line without time. It uses the same tip layout as the timed tip view but hides
 * item_time. getTipText picks the text by message kind (agree-transfer, super-transfer,
 * bind-customer-manager, offline reply, otherwise plain content) and turns a fixed keyword into a
 * ClickableSpan that calls mPresenter. The span range comes from the keyword's first occurrence;
 * if the keyword is absent, the range collapses to 0..0. LinkMovementMethod is installed after the
 * text is set so the spans react to taps.
 */
package com.mivaro.mobile.yunxin.ui.view.message.tip;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotSendText;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.view.message.BaseMessageView;

import java.util.List;

/**
 * Tip类型消息
 * 不显示时间
 */
public class TipMessageWithoutTimeView extends BaseMessageView {

    protected TextView mCommonTipText;

    public TipMessageWithoutTimeView(Context context) {
        this(context, null);
    }

    public TipMessageWithoutTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_tip_view;
    }

    @Override
    protected void findView() {
        super.findView();
        // The shared layout carries a time view, which is hidden once here because this variant
        // never shows time.
        findViewById(R.id.item_time).setVisibility(View.GONE);
        mCommonTipText = (TextView) findViewById(R.id.tip_text);
    }

    @Override
    public void showMessage(SuningBaseActivity that, MsgEntity entity, ConversationEntity curConversation, List<MsgEntity> msgList, int position) {
        super.showMessage(that, entity, curConversation, msgList, position);
        if (mMessage == null) {
            return;
        }
        mCommonTipText.setText(getTipText());
        // Without a LinkMovementMethod, a TextView does not deliver taps to its ClickableSpans.
        mCommonTipText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private CharSequence getTipText() {
        if (mMessage.isAgreeTransferMsg()) {
            // Empty content is replaced by the keyword itself, so the whole text becomes the span.
            // If the keyword starts at index 5, the span covers 5..7 because the keyword is two
            // characters long.
            String clickStr = "同意";
            String strTransfer = mMessage.getMsgContent();
            strTransfer = TextUtils.isEmpty(strTransfer) ? clickStr : strTransfer;
            int sPos = strTransfer.indexOf(clickStr);
            int ePos;
            if (-1 != sPos) {
                ePos = clickStr.length() + sPos;
            } else {
                sPos = 0;
                ePos = 0;
            }
            SpannableString spStr = new SpannableString(strTransfer);
            // mPresenter is checked when the span is clicked, not when it is built.
            // updateDrawState sets only the colour and skips super, so the default link underline
            // is not applied.
            spStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (mPresenter != null) {
                        mPresenter.changeToTransferOtherChannel(mMessage.getTransferChannelId());
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(0xFFFF5500);
                }
            }, sPos, ePos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spStr;
        } else if (mMessage.isSuperTransferMsg()) {
            // Uses the same range logic with a different keyword. A click asks the presenter for
            // channel selection and takes no id from the message.
            String clickStr = "确认";
            String strTransfer = mMessage.getMsgContent();
            strTransfer = TextUtils.isEmpty(strTransfer) ? clickStr : strTransfer;
            int sPos = strTransfer.indexOf(clickStr);
            int ePos;
            if (-1 != sPos) {
                ePos = clickStr.length() + sPos;
            } else {
                sPos = 0;
                ePos = 0;
            }
            SpannableString spStr = new SpannableString(strTransfer);
            spStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (mPresenter != null) {
                        mPresenter.changeToSelectChannel();
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(0xFFFF5500);
                }
            }, sPos, ePos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spStr;
        } else if (mMessage.isBindCustomerManagerMsg()) {
            // msgContent is decoded as JSON. If the decode returns null, this branch returns
            // nothing and execution falls through to the raw content below.
            RobotSendText robotText = MessageUtils.decodeRobotSendTextFromJson(mMessage.getMsgContent());
            if (robotText != null) {
                // When sendText is "click", the keyword is active and binds a customer manager.
                // Otherwise the same keyword is drawn grey with an empty onClick, so it looks
                // disabled.
                if ("click".equals(robotText.getSendText())) {
                    return generateClickableSpan(robotText.getText(), "点击设置", new TipClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (mPresenter != null) {
                                mPresenter.bindCustomerManager();
                            }
                        }
                    });
                } else {
                    return generateClickableSpan(robotText.getText(), "点击设置", new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(0xFF787878);
                        }

                        @Override
                        public void onClick(View widget) {

                        }
                    });
                }
            }
        } else if (mMessage.isOfflineReplyMsg()) {
            // For an offline reply, the keyword in msgContent triggers an appointment request with
            // a null argument.
            return generateClickableSpan(mMessage.getMsgContent(), "立即预约", new TipClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (mPresenter != null) {
                        mPresenter.appoint(null);
                    }
                }
            });
        }
        // Reached for plain tips, and for bind-customer-manager messages whose JSON did not
        // decode.
        return mMessage.getMsgContent();
    }

    private CharSequence generateClickableSpan(String strTransfer, String clickStr, ClickableSpan clickableSpan) {
        // A null keyword or span yields an empty string. Otherwise this applies the same range
        // rule as the inline branches: for text "abc" and keyword "bc", sPos is 1 and ePos is 3.
        // With the keyword missing, the range is 0..0 and no characters fall inside the span.
        if (clickStr == null || clickableSpan == null) {
            return "";
        }
        strTransfer = TextUtils.isEmpty(strTransfer) ? clickStr : strTransfer;
        int sPos = strTransfer.indexOf(clickStr);
        int ePos;
        if (-1 != sPos) {
            ePos = clickStr.length() + sPos;
        } else {
            sPos = 0;
            ePos = 0;
        }
        SpannableString spStr = new SpannableString(strTransfer);
        spStr.setSpan(clickableSpan, sPos, ePos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spStr;
    }

    /**
     * Shared base for the active spans: it applies the fixed highlight colour without the default
     * underline, and each subclass supplies only onClick.
     */
    private abstract class TipClickableSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(0xFFFF5500);
        }
    }

    @Override
    protected boolean isServerMsg() {
        // True only for a bound message that was received.
        return mMessage != null && mMessage.isReceiveMsg();
    }
}
