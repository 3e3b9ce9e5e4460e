/*
 * Sends a robot command and, on success, builds a local MsgEntity from the answer. When a listener
 * is set, it receives three values: the raw answer, a success flag and the built message. On any
 * failure, the answer and message are null.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.yunxin.common.base.listener.OnRobotResultListener;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotServiceMsgTemplate;
import com.mivaro.mobile.yunxin.common.network.http.result.RobotServiceResult;
import com.mivaro.mobile.yunxin.common.network.task.RobotCommandTask;

import java.util.UUID;

/** Sends a command to the service robot; its answer comes back as a robot message (type 140). */
public final class RobotCommandProcessor {
    private final Context mContext;
    private final OnRobotResultListener mListener;

    public RobotCommandProcessor(Context context, OnRobotResultListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    public void post(RobotMsgTemplate.Command command, final String channelId) {
        RobotCommandTask task = new RobotCommandTask(mContext);
        task.setParams(command);
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult result) {
                if (mListener == null) {
                    return;
                }
                // A wrong type, a failed result or a missing robot message all reduce to a null
                // answer, which is the single failure path below.
                RobotServiceMsgTemplate answer = result instanceof RobotServiceResult && result.isSuccess()
                        ? ((RobotServiceResult) result).getRobotServiceMsg() : null;
                if (answer == null) {
                    mListener.onResult(null, false, null);
                    return;
                }
                MsgEntity msg = new MsgEntity();
                // Each answer gets a fresh random UUID as its id, so two identical answers still
                // produce distinct messages.
                msg.setMsgId(UUID.randomUUID().toString());
                msg.setMsgType("140");
                msg.setMsgContent(answer.getTemplate());
                msg.setRobotMsgTemplate(answer.getTemplateObj());
                msg.setChannelId(channelId);
                // Direction 1 and read state 1 are fixed for every robot answer. The time is the
                // device clock when the reply is handled, not a server time.
                msg.setMsgDirect(1);
                msg.setReadState(1);
                msg.setMsgTime(System.currentTimeMillis());
                mListener.onResult(answer, true, msg);
            }
        });
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }
}
