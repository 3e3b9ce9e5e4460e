package com.mivaro.mobile.yunxin.ui.view.message.text;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.GifResourseEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.utils.biz.GoodsUrlUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ExpressionUtil;
import com.mivaro.mobile.yunxin.ui.utils.style.ChatUrlClickSpan;
import com.mivaro.mobile.yunxin.ui.view.message.BaseStateMessageView;

import java.util.HashMap;
import java.util.List;

public abstract class BaseTextMessageView extends BaseStateMessageView {
    /**
     * Assigned only by the public showMessage overload, so it stays null until then; it is passed
     * to ExpressionUtil on every render.
     */
    private HashMap<String, GifResourseEntity> gifRes = null;
    protected TextView mTextView;

    public BaseTextMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void findView() {
        super.findView();
        mTextView = (TextView) findViewById(R.id.item_text);
        // A transparent highlight keeps a tapped clickable span from painting a coloured
        // background.
        mTextView.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public int[] getMenuItems() {
        // Returns null when no message is bound. {0, 2} is returned only inside a chat fragment
        // when MessageUtils allows cancelling and the chat type is "1"; every other bound case
        // returns {0, 1}.
        if (mMessage != null) {
            if (isChatFragment()) {
                if (MessageUtils.isShowCancelOption(mMessage) && "1".equals(mMessage.getChatType())) {
                    return new int[]{0, 2};
                } else {
                    return new int[]{0, 1};
                }
            }
            return new int[]{0, 1};
        }
        return null;
    }

    public final void showMessage(MsgEntity message, SuningBaseActivity that, HashMap<String, GifResourseEntity> gifRes, ConversationEntity curConversation, List<MsgEntity> msgList, int position) {
        // This is the only assignment of gifRes, so callers must use this overload for gif
        // expressions to be resolved.
        this.gifRes = gifRes;
        showMessage(that, message, curConversation, msgList, position);
    }

    @Override
    protected void showMessage(SuningBaseActivity that, MsgEntity message, ConversationEntity curConversation, List<MsgEntity> msgList, int position) {
        super.showMessage(that, message, curConversation, msgList, position);
        if (message == null) {
            return;
        }
        String str;
        // For type "300" the shown text is msgContent1. It is decoded from msgContent only when
        // msgContent1 is still empty, then written back onto the message, so later renders and
        // getMenuCopyText reuse it.
        if ("300".equals(message.getMsgType())) {
            if (!TextUtils.isEmpty(message.getMsgContent()) && TextUtils.isEmpty(message.getMsgContent1())) {
                String msgContent1 = MessageUtils.decodeRobotSentTextJson(message.getMsgContent());
                message.setMsgContent1(msgContent1);
            }
            str = message.getMsgContent1();
        } else {
            str = message.getMsgContent();
        }
        if (TextUtils.isEmpty(str)) {
            // Clears the view so a recycled view does not keep the previous message's text.
            mTextView.setText("");
        } else {
            if (GoodsUrlUtil.checkIsGoodsUrl(str)) {
                str = GoodsUrlUtil.getGoodsUrl(str);
            }
            if (!TextUtils.isEmpty(str) && str.startsWith("www.")) {
                str = "http://" + str;
            }
            SpannableStringBuilder ssb = new SpannableStringBuilder(str);
            // ssb is filled in place with expressions and links, so it is set on the view only
            // after this call; the returned spans are captured by the listeners below.
            final List<ChatUrlClickSpan> urlClickSpans = ExpressionUtil.handlerMsgGifPhoto(mActivity, mActivity.that, that, gifRes, str, mTextView, ssb, isServerMsg());
            mTextView.setText(ssb);
            mTextView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The spans are switched off for the long press and switched back on by the
                    // next ACTION_DOWN. Returning false leaves the long click unconsumed.
                    setEnableClickSpan(urlClickSpans, false);
                    showMenu();
                    return false;
                }
            });
            mTextView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        setEnableClickSpan(urlClickSpans, true);
                    }
                    // Returning false lets the TextView keep its own touch handling, including
                    // long-press detection.
                    return false;
                }
            });
        }
    }

    private void setEnableClickSpan(List<ChatUrlClickSpan> clickableSpans, boolean enable) {
        // A null or empty list is a no-op, and null entries are skipped.
        if (clickableSpans == null || clickableSpans.isEmpty()) {
            return;
        }
        for (ChatUrlClickSpan element : clickableSpans) {
            if (element == null) {
                continue;
            }
            element.setIsClick(enable);
        }
    }

    @Override
    protected String getMenuCopyText() {
        if ("300".equals(mMessage.getMsgType())) {
            return mMessage.getMsgContent1();
        }
        String msgContent = mMessage.getMsgContent();
        if (GoodsUrlUtil.checkIsGoodsUrl(msgContent)) {
            return GoodsUrlUtil.getGoodsUrl(msgContent);
        }
        return msgContent;
    }

    @Override
    protected int getDefaultHeaderRes() {
        // Type "214" uses the conversation default avatar; every other type, and the unbound case,
        // falls back to the parent.
        if (mMessage != null && "214".equals(mMessage.getMsgType())) {
            return R.drawable.ic_conversation_default;
        }
        return super.getDefaultHeaderRes();
    }
}
