/*
 * Runs one video upload as a Runnable and reports the result in terms of the message. run reads
 * the upload address from YunxinChatConfig, then gives NewUploadFileProcessor a path derived from
 * the message's msgContent. An anonymous UploadFileProcessor.UploadFileListener turns the
 * uploader's callbacks, which carry no message, into UploadVideoListener calls that do. The
 * message object is the shared state: success writes the url into it before any listener is told.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;

/**
 * Uploads the local video of a video message (its msgContent) to the media URL. On success the
 * video's URL goes into msgContent1.
 */
public class UploadVideoProcessor implements Runnable {

    /**
     * Every callback carries the message it concerns. With a null listener no callback is made,
     * though success still updates the message.
     */
    public interface UploadVideoListener {
        void onSuccess(MsgEntity msg, String url);

        void onProgress(MsgEntity msg, int progress);

        void onFailed(MsgEntity msg);
    }

    private final Context mContext;
    private final MsgEntity mVideoMsg;
    private final UploadVideoListener mListener;

    public UploadVideoProcessor(Context context, MsgEntity videoMsg, UploadVideoListener listener) {
        this.mContext = context;
        this.mVideoMsg = videoMsg;
        this.mListener = listener;
    }

    @Override
    public void run() {
        String url = YunxinChatConfig.getInstance(mContext).getChatTimelyOnLineUploadMediaUrl();
        new NewUploadFileProcessor(mContext, new UploadFileProcessor.UploadFileListener() {
            @Override
            public void onSuccess(String fileUrl) {
                // Written first so that onSuccess already finds the url on the message it
                // receives.
                mVideoMsg.setMsgContent1(fileUrl);
                if (mListener != null) {
                    mListener.onSuccess(mVideoMsg, fileUrl);
                }
            }

            @Override
            public void onProgress(int progress) {
                if (mListener != null) {
                    mListener.onProgress(mVideoMsg, progress);
                }
            }

            @Override
            public void onFailed() {
                if (mListener != null) {
                    mListener.onFailed(mVideoMsg);
                }
            }
        }, url).upload(MessageUtils.getVoiceFileUrl(mVideoMsg.getMsgContent())); // the file of the content's "url"
    }
}
