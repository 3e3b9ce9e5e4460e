/*
 * Turns a video message into a thumbnail with a duration label, a tap that opens the player and a
 * long press that opens the menu. showMessage picks the JSON from one of two content fields and
 * keeps its url in mVideoUrl for the tap handler. It then chooses the picture: a remote thumbnail,
 * else a frame taken from a local file at that url, else a default image. Subclasses give only the
 * layout and the side, and the side also decides which content field is read.
 */
package com.mivaro.mobile.yunxin.ui.view.message.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.utils.imageloader.YXImageUtils;
import com.mivaro.mobile.yunxin.ui.view.message.BaseStateMessageView;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * A short video message: a still of the video with its length; a tap plays it full screen. The
 * content is the media JSON ({"url", "size", "duration", "thumbUrl"}); a sent video keeps it in
 * msgContent, a received one in msgContent1.
 */
public abstract class BaseVideoMessageView extends BaseStateMessageView {

    protected ImageView mVideoImageView;
    protected TextView mDurationView;
    /**
     * Set on each bind and read by the tap listener; when it is null or empty, a tap does nothing.
     */
    protected String mVideoUrl;

    public BaseVideoMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void findView() {
        super.findView();
        mVideoImageView = (ImageView) findViewById(R.id.chat_video_img);
        mDurationView = (TextView) findViewById(R.id.chat_video_duration);
        if (mVideoImageView != null) {
            mVideoImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActivity != null && !TextUtils.isEmpty(mVideoUrl)) {
                        ActivityJumpUtils.goToPlayVideo(mActivity, mVideoUrl);
                    }
                }
            });
            // The menu opens from the picture itself; returning true consumes the long press, so
            // the play tap does not also fire.
            mVideoImageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showMenu();
                    return true;
                }
            });
        }
    }

    @Override
    public void showMessage(SuningBaseActivity that, MsgEntity message, ConversationEntity curConversation,
                            List<MsgEntity> msgList, int position) {
        super.showMessage(that, message, curConversation, msgList, position);
        if (message == null || mVideoImageView == null) {
            return;
        }
        // A server message always reads msgContent1; a user message reads msgContent and falls
        // back to msgContent1 only when msgContent is empty.
        JSONObject media = readMedia(isServerMsg() || TextUtils.isEmpty(message.getMsgContent())
                ? message.getMsgContent1() : message.getMsgContent());
        mVideoUrl = media == null ? null : media.optString("url");
        // optInt gives 0 for a missing or non-numeric duration, and 0 leaves the label empty.
        int duration = media == null ? 0 : media.optInt("duration");
        if (mDurationView != null) {
            // Minutes and zero-padded seconds: 125 becomes 2:05 and 59 becomes 0:59.
            ViewUtils.setViewText(mDurationView, duration > 0 ? String.format("%d:%02d", duration / 60, duration % 60) : "");
        }
        String thumbUrl = media == null ? null : media.optString("thumbUrl");
        // A remote thumbnail comes first, loaded with the default image as its fallback.
        if (!TextUtils.isEmpty(thumbUrl)) {
            YXImageUtils.loadImageWithDefault(context, mVideoImageView, thumbUrl, R.drawable.default_background_small);
        } else if (!TextUtils.isEmpty(mVideoUrl) && new File(mVideoUrl).exists()) {
            // MINI_KIND asks for the smaller thumbnail size; a null result falls back to the
            // default image.
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(mVideoUrl, MediaStore.Images.Thumbnails.MINI_KIND);
            if (thumb != null) {
                mVideoImageView.setImageBitmap(thumb);
            } else {
                mVideoImageView.setImageResource(R.drawable.default_background_small);
            }
        } else {
            // Reached with no thumbnail url and no local file, so a video known only by a remote
            // url shows the default image.
            mVideoImageView.setImageResource(R.drawable.default_background_small);
        }
    }

    /**
     * The media JSON, or null when the text is empty or not JSON.
     */
    protected static JSONObject readMedia(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // Any parse failure yields null, so callers need only check for null.
        try {
            return new JSONObject(content);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int[] getMenuItems() {
        if (mMessage == null) {
            return null;
        }
        // Only in the chat fragment, when MessageUtils allows cancel and the chat type is "1",
        // does the menu get the other item; unlike the order card, this check ignores the side.
        if (isChatFragment() && MessageUtils.isShowCancelOption(mMessage) && "1".equals(mMessage.getChatType())) {
            return new int[]{2};
        }
        return new int[]{1};
    }

    @Override
    protected String getMenuCopyText() {
        // A video offers nothing to copy, so the copy text is always null.
        return null;
    }
}
