/*
 * Moves every call on the online library onto the SyncTaskService task queue, tagging each with a
 * task id. start creates the library before the base start, so start must come before any other
 * call. Camera frames go into one reused buffer, and a new input task is queued only when hasTasks
 * reports none pending for TASK_ID_INPUT, so a queued task reads whichever frame was written last.
 * cancel detaches the listener wrapper and library references on the caller's thread, then queues
 * the library cancel; onPostExecute shuts the service down once that task has run.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import android.content.Context;
import android.graphics.Rect;

import com.sensetime.senseid.sdk.liveness.silent.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;
import com.sensetime.senseid.sdk.liveness.silent.common.util.SyncTaskService;

import java.nio.ByteBuffer;

class OnlineSilentLivenessService extends SyncTaskService {
    private static final int TASK_ID_CANCEL = 7;
    private static final int TASK_ID_INIT = 1;
    private static final int TASK_ID_INPUT = 2;
    private static final int TASK_ID_SET_BROW_OCCLUSILON = 6;
    private static final int TASK_ID_SET_FACE_DISTANCE_RATE = 5;
    private static final int TASK_ID_SET_PASS_DURATION_AND_FRAMES = 3;
    private static final int TASK_ID_SET_TIMEOUT = 4;
    /**
     * Sized from the first frame's length. Later frames are copied into its backing array, so a
     * frame longer than the first throws IndexOutOfBoundsException.
     */
    ByteBuffer mFrameBuffer;
    OnlineSilentLivenessLibrary mLibrary;
    OnLivenessListenerWarp mOnLivenessListenerWarp;

    /**
     * Detaching the wrapper's listener stops further callbacks to the caller at once, even while
     * queued tasks still run.
     */
    void cancel() {
        if (mOnLivenessListenerWarp != null) {
            mOnLivenessListenerWarp.setListener(null);
            mOnLivenessListenerWarp = null;
        }
        // Runs directly rather than as a task, so the HTTP helper is cancelled before the queued
        // library cancel executes.
        mLibrary.releaseReferences();
        execute(TASK_ID_CANCEL, new Runnable() {
            @Override
            public void run() {
                mLibrary.cancel();
            }
        });
    }

    void init(final Context context, final String srvUrl, final String license, final String apikey,
              final String apisecret, final OnLivenessListener listener) {
        execute(TASK_ID_INIT, new Runnable() {
            @Override
            public void run() {
                // The wrapper is created on the worker thread. The library receives the wrapper,
                // so cancel can cut off the real listener with setListener(null).
                mOnLivenessListenerWarp = new OnLivenessListenerWarp();
                mOnLivenessListenerWarp.setListener(listener);
                mLibrary.init(context, apikey, apisecret, srvUrl, license, mOnLivenessListenerWarp);
            }
        });
    }

    void inputData(byte[] data, final PixelFormat format, final Size frameSize,
                   final Rect shapeRect, final boolean isFront, final int orientation) {
        if (mFrameBuffer == null) {
            mFrameBuffer = ByteBuffer.wrap(new byte[data.length]);
        } else {
            System.arraycopy(data, 0, mFrameBuffer.array(), 0, data.length);
        }

        // 只保留一个待处理的输入任务, 新帧覆盖缓冲区内容
        if (!hasTasks(TASK_ID_INPUT)) {
            // The runnable reads mFrameBuffer only when it runs, so it passes the frame most
            // recently copied in, not the one present when it was queued.
            execute(TASK_ID_INPUT, new Runnable() {
                @Override
                public void run() {
                    mLibrary.inputData(mFrameBuffer.array(), format, frameSize, shapeRect, isFront, orientation);
                }
            });
        }
    }

    @Override
    protected void onPostExecute(int taskId) {
        super.onPostExecute(taskId);
        // Shutdown waits until the cancel task completes, so tasks queued ahead of it still run
        // first.
        if (taskId == TASK_ID_CANCEL) {
            shutdown();
        }
    }

    void setBrowOcclusion(final boolean checking) {
        execute(TASK_ID_SET_BROW_OCCLUSILON, new Runnable() {
            @Override
            public void run() {
                mLibrary.setBrowOcclusion(checking);
            }
        });
    }

    void setDetectTimeout(final long timeout) {
        execute(TASK_ID_SET_TIMEOUT, new Runnable() {
            @Override
            public void run() {
                mLibrary.setDetectTimeout(timeout);
            }
        });
    }

    void setFaceDistanceRate(final float min, final float max) {
        execute(TASK_ID_SET_FACE_DISTANCE_RATE, new Runnable() {
            @Override
            public void run() {
                mLibrary.setFaceDistanceRate(min, max);
            }
        });
    }

    void setPassDurationAndFrames(final int duration, final int frames) {
        execute(TASK_ID_SET_PASS_DURATION_AND_FRAMES, new Runnable() {
            @Override
            public void run() {
                mLibrary.setPassDurationAndFrames(duration, frames);
            }
        });
    }

    @Override
    public void start() {
        // Must be assigned before super.start, so queued tasks always find a library.
        mLibrary = new OnlineSilentLivenessLibrary();
        super.start();
    }
}
