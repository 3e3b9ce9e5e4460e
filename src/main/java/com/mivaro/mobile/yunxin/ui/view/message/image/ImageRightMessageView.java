/*
 * Right-side image row that prefers the local file in getMsgContent and falls back to
 * getMsgContent1. It shows upload progress while the status is 1. It reports itself as a
 * non-server message, so rotation is read from the local file. The tag holds the last bound path
 * so a reused row does not reload the same picture.
 */
package com.mivaro.mobile.yunxin.ui.view.message.image;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.utils.common.BitmapUtils;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;

import java.util.List;

/**
 * 右侧消息，图片
 */
public class ImageRightMessageView extends BaseImageMessageView {
    public ImageRightMessageView(Context context) {
        this(context, null);
    }

    public ImageRightMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_image_right_view;
    }

    // 这里将所有数据重新绑定将会的getView中
    @Override
    public void showMessage(SuningBaseActivity that, MsgEntity message, ConversationEntity curConversation,
                            List<MsgEntity> list, int position) {
        super.showMessage(that, message, curConversation, list, position);
        if (mMessage == null || mChatImageView == null) return;
        String imagePath = mMessage.getMsgContent();
        int progress = mMessage.getProgress();
        // Progress comes from the message only when the status is 1. Every other status shows 100.
        mChatImageView.setProgress(mMessage.getMsgStatus() == 1 ? progress : 100);
        // An empty or missing local path overrides the progress with 100 and switches to
        // getMsgContent1. For example, a deleted local file shows the getMsgContent1 picture as
        // fully loaded.
        if (TextUtils.isEmpty(imagePath) || !BitmapUtils.fileIsExists(imagePath)) {
            mChatImageView.setProgress(100);
            imagePath = mMessage.getMsgContent1();
        }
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
        mChatImageView.setTag(imagePath);
    }

    @Override
    protected boolean isServerMsg() {
        return false;
    }
}
