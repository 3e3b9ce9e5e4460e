/*
 * Chat row that shows a text taken from the message content, plus a link that asks the presenter
 * to modify the evaluation. It supplies no menu item ids and reports itself as not a server
 * message.
 */
package com.mivaro.mobile.yunxin.ui.view.message.evaluate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.view.message.BaseTimeMessageView;

import java.util.List;

public class EvaluateSuccessMessageView extends BaseTimeMessageView {
    private TextView mSeparateTV, mModifyEvaluation;

    public EvaluateSuccessMessageView(Context context) {
        this(context, null);
    }

    public EvaluateSuccessMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_evaluate_success_view;
    }

    @Override
    public int[] getMenuItems() {
        return null;
    }

    // 这里将所有数据重新绑定将会的getView中
    @Override
    public void showMessage(SuningBaseActivity that, MsgEntity message, ConversationEntity curConversation,
                            List<MsgEntity> list, int position) {
        super.showMessage(that, message, curConversation, list, position);
        // The base class binds first. A null message leaves the separator text as it was.
        if (message == null) return;
        mSeparateTV.setText(message.getMsgContent());
    }

    protected void findView() {
        super.findView();
        mSeparateTV = (TextView) findViewById(R.id.tv_separate);
        mModifyEvaluation = (TextView) findViewById(R.id.tv_modify_evaluation);
        // The listener is attached once, when the views are found. mPresenter is checked at click
        // time, so a click before a presenter is set does nothing.
        mModifyEvaluation.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPresenter != null){
                    mPresenter.onModifyEvaluationClicked();
                }
            }
        });
    }

    @Override
    protected boolean isServerMsg() {
        return false;
    }

}
