/*
 * Runs a group member lookup and delivers the parsed member list either to an Android Handler or
 * to a CallBackListener, depending on which constructor was used. get builds a
 * QueryGroupMemberInfoTask with the connection's session id and registers onResultListener, which
 * maps the task's outcome onto notifyResult.
 */
package com.mivaro.mobile.yunxin.groupchat.groupconversation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;

import java.util.List;

public class QueryGroupMemberInfoProcessor {
    private static final String TAG = "QueryGroupMemberInfoProcessor";
    private Context context;
    private Handler handler;
    private CallBackListener listener;

    public interface CallBackListener {
        void onResult(List<GroupMemberEntity> list);
    }

    public QueryGroupMemberInfoProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        listener = null;
    }

    public QueryGroupMemberInfoProcessor(Context context, CallBackListener listener) {
        this.context = context;
        this.listener = listener;
        handler = null;
    }

    /**
     * Treats any null or unsuccessful result as failure. The cast assumes the result came from
     * QueryGroupMemberInfoTask, whose successful result holds a list of members.
     */
    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            if (suningNetResult != null && suningNetResult.isSuccess()) {
                CommonNetResult<List<GroupMemberEntity>> result = (CommonNetResult<List<GroupMemberEntity>>) suningNetResult;
                SuningLog.i(TAG, "_fun#onResult:result success , channelInfo " + result.getData());
                List<GroupMemberEntity> list = result.getData();
                // 589874 is sent on success and 589875 on failure; a Handler's receiver tells them
                // apart by msg.what.
                notifyResult(589874, list);
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                notifyResult(589875, null);
            }

        }
    };

    /**
     * 获取群成员信息
     */
    public void get(String groupId, String groupMemberId) {
        QueryGroupMemberInfoTask task = new QueryGroupMemberInfoTask(context);
        // The session id is read when get is called, so each call uses the connection's current
        // session.
        String sessionId = ConnectionManager.getInstance().getSessionId();
        task.setParams(sessionId, groupId, groupMemberId);
        task.setOnResultListener(onResultListener);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        SuningLog.i(TAG, "_fun#get task = " + task);
        task.execute();
    }

    /**
     * A Handler gets the list as msg.obj or, when there is no list, an empty message carrying only
     * the code. A listener gets the list only when it has at least one member, and null otherwise.
     */
    private void notifyResult(int messageType, List<GroupMemberEntity> list) {
        if (handler != null) {
            if (null != list) {
                Message msg = handler.obtainMessage();
                msg.what = messageType;
                msg.obj = list;
                handler.sendMessage(msg);
            }
            else {
                handler.sendEmptyMessage(messageType);
            }
        }
        if (listener != null) {
            if (list != null && list.size() > 0){
                listener.onResult(list);
            }
            else {
                listener.onResult(null);
            }
        }
    }
}
