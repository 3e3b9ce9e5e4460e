/*
 * Resuming video download that turns progress and completion into ImageMsgEvent notifications
 * keyed by the message id. On both success and failure it first tells the completion listener,
 * then posts a download-complete event, then passes on to the base listener callback.
 */
package com.mivaro.mobile.yunxin.ui.helper.download;

import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.ImageMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;

/**
 * 视频下载任务
 */
public class VideoDownLoadTask extends BrokenPointDownloadTask {
    private MsgEntity mMsgEntity;
    private OnCompleteListener mListener;

    public VideoDownLoadTask(MsgEntity msgEntity, String fileUrl, String savePath, String tmpPath , OnDownloadListener listener,OnCompleteListener completeListener) {
        super(fileUrl, savePath, tmpPath, listener);
        this.mMsgEntity = msgEntity;
        this.mListener = completeListener;
    }

    /**
     * If the message is not marked as downloading, every step is sent. Otherwise only multiples of
     * 10 that differ from the message's stored progress are sent. Example: with stored progress
     * 30, 37 is dropped and 40 is sent.
     */
    @Override
    protected void downloadProgress(int progress) {
        if (mMsgEntity != null) {
            if (!mMsgEntity.isDownloading()) {
                notifyUpdateProgress(progress);
            } else if (progress % 10 == 0) {
                if (mMsgEntity.getProgress() != progress) {
                    notifyUpdateProgress(progress);
                }
            }
        }
    }

    /**
     * Needs a non-null mMsgEntity; downloadProgress checks it before calling.
     */
    private void notifyUpdateProgress(int progress) {
        ImageMsgEvent imageMsgEvent = new ImageMsgEvent(MsgAction.ACTION_DOWNLOAD_PROGRESS, mMsgEntity.getMsgId());
        imageMsgEvent.setProgress(progress);
        EventNotifier.getInstance().notifyEvent(imageMsgEvent);
    }

    @Override
    protected void downloadFail() {
        if(mListener != null){
            // When the task was created by DownloadUtils, this clears its in-progress entry before
            // the event goes out.
            mListener.downloadComplete(downloadUrl);
        }
        if(mMsgEntity !=  null){
            ImageMsgEvent imageMsgEvent = new ImageMsgEvent(MsgAction.ACTION_DOWNLOAD_COMPLETE, mMsgEntity.getMsgId());
            EventNotifier.getInstance().notifyEvent(imageMsgEvent);
        }

        super.downloadFail();
    }

    @Override
    protected void downloadSuccess() {
        if(mListener != null){
            mListener.downloadComplete(downloadUrl);
        }
        if(mMsgEntity !=  null){
            ImageMsgEvent imageMsgEvent = new ImageMsgEvent(MsgAction.ACTION_DOWNLOAD_COMPLETE, mMsgEntity.getMsgId());
            EventNotifier.getInstance().notifyEvent(imageMsgEvent);
        }
        super.downloadSuccess();
    }

    /**
     * Receives the download URL on both success and failure.
     */
    public interface OnCompleteListener{
        void downloadComplete(String url);
    }
}
