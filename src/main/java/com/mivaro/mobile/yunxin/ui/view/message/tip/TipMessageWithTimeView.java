/*
 * Renders a system tip line that keeps the time handling of BaseTimeMessageView. The parent
 * showMessage runs first because it binds the mMessage and mCurConversation read here. The tip
 * text is picked by message kind: nickname, cancel notice, bind-manager success or plain content.
 * Because views are recycled, each branch sets the tip's visibility explicitly. No menu items or
 * copy text are provided.
 */
package com.mivaro.mobile.yunxin.ui.view.message.tip;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.view.message.BaseTimeMessageView;

import java.util.List;

/**
 * Tip类型消息
 * 带时间显示
 */
public class TipMessageWithTimeView extends BaseTimeMessageView {

	/**
	 * Bound in findView and reused for every message shown by this view.
	 */
	protected TextView mCommonTipText;

	public TipMessageWithTimeView(Context context) {
		this(context, null);
	}

	public TipMessageWithTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void findView() {
		super.findView();
		mCommonTipText = (TextView) findViewById(R.id.tip_text);
	}

	@Override
	public void showMessage(SuningBaseActivity that, MsgEntity entity, ConversationEntity curConversation, List<MsgEntity> msgList, int position) {
		super.showMessage(that, entity, curConversation, msgList, position);
		if (mMessage == null) {
			return;
		}

		if (mMessage.isNickNameMsg()) {
			// 昵称消息
			if (TextUtils.isEmpty(mMessage.getMsgContent()) && mCurConversation != null) {
				mMessage.setMsgContent(mCurConversation.getContactName());
			}
			if (TextUtils.isEmpty(mMessage.getMsgContent())) {
				ViewUtils.setViewVisibility(mCommonTipText, View.GONE);
			} else {
				ViewUtils.setViewVisibility(mCommonTipText, View.VISIBLE);
				String name = mMessage.getMsgContent();
				// The literal text "null", in any letter case, is replaced by a fixed fallback
				// name. The result is "name:msgContent1"; for example, content "Amy" and content1
				// "hi" give "Amy:hi".
				name = "null".equalsIgnoreCase(name) ? "示例商城" : name;
				String nicknameTipText = name + ":" + mMessage.getMsgContent1();
				mCommonTipText.setText(nicknameTipText);
			}
		} else if (mMessage.isCancelMsgTip()) {
			ViewUtils.setViewVisibility(mCommonTipText, View.VISIBLE);
			// The message direction picks between two string resources: one for a cancel by the
			// other side and one for a cancel by the user.
			mCommonTipText.setText(mMessage.isReceiveMsg() ? context.getResources().getString(R.string.cancel_other_message) : context.getResources().getString(R.string.cancel_my_message));
		} else if (mMessage.isBindManagerSuccessMsg()) {
			ViewUtils.setViewVisibility(mCommonTipText, View.VISIBLE);
			// Uses the same lazy decode-and-cache of msgContent1 as text messages, so the decode
			// runs only once per message.
			if (!TextUtils.isEmpty(mMessage.getMsgContent()) && TextUtils.isEmpty(mMessage.getMsgContent1())) {
				String msgContent1 = MessageUtils.decodeRobotSentTextJson(mMessage.getMsgContent());
				mMessage.setMsgContent1(msgContent1);
			}
			mCommonTipText.setText(mMessage.getMsgContent1());
		} else {
			// Visibility is reset here because a recycled view may have been hidden by the
			// nickname branch.
			ViewUtils.setViewVisibility(mCommonTipText, View.VISIBLE);
			mCommonTipText.setText(mMessage.getMsgContent());
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_chat_tip_view;
	}

	@Override
	protected boolean isServerMsg() {
		// True only for a bound message that was received.
		return mMessage != null && mMessage.isReceiveMsg();
	}

	@Override
	protected String getMenuCopyText() {
		return null;
	}

	@Override
	public int[] getMenuItems() {
		return null;
	}
}
