/*
 * Left-side image row that shows the picture from getMsgContent1 with progress fixed at 100. It
 * reports itself as a server message, so no rotation is read from a file. The image view's tag
 * stores the last bound path, so a reused row loads again only when the path changes.
 */
package com.mivaro.mobile.yunxin.ui.view.message.image;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;

import java.util.List;

/**
 * 左侧消息，图片
 */
public class ImageLeftMessageView extends BaseImageMessageView {
    public ImageLeftMessageView(Context context) {
        this(context, null);
    }

    public ImageLeftMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_image_left_view;
    }

    @Override
    protected void findView() {
        super.findView();
    }

    // 这里将所有数据重新绑定将会的getView中
    @Override
    public void showMessage(SuningBaseActivity that, MsgEntity message, ConversationEntity curConversation,
                            List<MsgEntity> list, int position) {
        super.showMessage(that, message, curConversation, list, position);
        if (mMessage == null || mChatImageView == null) return;
        String imagePath = mMessage.getMsgContent1();
        mChatImageView.setProgress(100);
        if (!TextUtils.isEmpty(imagePath)) {
            //避免getview重用，防止重复加载。
            if (mChatImageView.getTag() == null || !imagePath.equals(mChatImageView.getTag().toString())) {
                if (context != null) {
                    loadImage(mChatImageView, imagePath);
                }
            }
        } else {
            mChatImageView.setImageResource(R.drawable.default_background_small);
        }
        // The tag is written even for an empty path, so a later non-empty path always differs from
        // it and triggers a load.
        mChatImageView.setTag(imagePath);
    }

    @Override
    protected boolean isServerMsg() {
        return true;
    }
}
