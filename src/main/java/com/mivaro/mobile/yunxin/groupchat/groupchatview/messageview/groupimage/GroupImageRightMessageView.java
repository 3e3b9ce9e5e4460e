/*
 * Shows a group picture the user sent. It prefers the local file named in msgContent and falls
 * back to the uploaded msgContent1 once that file is missing or unnamed. The progress comes from
 * the message while its status is 1 and shows full otherwise. The image view's tag remembers the
 * path last shown, so a rebind with the same path does not reload it.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.groupimage;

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
 * A group picture the user sent: the local file while it exists, else the uploaded msgContent1.
 */
public class GroupImageRightMessageView extends BaseGroupImageMessageView {

    public GroupImageRightMessageView(Context context) {
        this(context, null);
    }

    public GroupImageRightMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_image_right_view;
    }

    @Override
    protected boolean isServerMsg() {
        return false;
    }

    @Override
    public void showMessage(SuningBaseActivity that, MsgEntity message, ConversationEntity curConversation,
                            List<MsgEntity> msgList, int position) {
        super.showMessage(that, message, curConversation, msgList, position);
        if (mMessage == null || mChatImageView == null) {
            return;
        }
        String imagePath = mMessage.getMsgContent();
        mChatImageView.setProgress(mMessage.getMsgStatus() == 1 ? mMessage.getProgress() : 100);
        // When the local file is missing, the remote copy is shown and the progress is set to
        // full, overriding the value set just above.
        if (TextUtils.isEmpty(imagePath) || !BitmapUtils.fileIsExists(imagePath)) {
            mChatImageView.setProgress(100);
            imagePath = mMessage.getMsgContent1();
        }
        showPicture(imagePath);
    }

    protected void showPicture(String imagePath) {
        if (mMessage == null || mChatImageView == null) {
            return;
        }
        if (!TextUtils.isEmpty(imagePath)) {
            // Loads only when the tag differs from the path. The tag is then updated even for an
            // empty path, so the next non-empty path loads.
            if (mChatImageView.getTag() == null || !imagePath.equals(mChatImageView.getTag().toString())) {
                loadImage(mChatImageView, imagePath);
            }
        } else {
            mChatImageView.setImageResource(R.drawable.default_background_small);
        }
        mChatImageView.setTag(imagePath);
    }
}
