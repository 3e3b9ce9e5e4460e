/*
 * Sends a join-group request for one group and channel, and reports the outcome to a
 * GroupResultListener. post stores the parameters, attaches the result listener and starts the
 * task; getRequestBody and getUrl then supply the session, group, channel, app code and join URL.
 * The inherited parsing yields a CommonNetResult holding a JoinGroupEntity, or null on any
 * failure, and the result listener turns that into onSuccess with the group conversation or onFail
 * with the server's error code and message.
 */
package com.mivaro.mobile.yunxin.groupchat.groupqrcode.network;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.group.GroupConversationInfoEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean.JoinGroupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 入群请求
 */
public class GroupJoinProcessor extends BaseGroupJsonTask<JoinGroupEntity> {

    private GroupResultListener mListener;
    private String groupId;
    private String channel;
    private Context context;

    public interface GroupResultListener {
        void onSuccess(GroupConversationInfoEntity data);

        void onFail(String errorCode, String errorMsg);
    }

    public GroupJoinProcessor(Context context, GroupResultListener listener){
        mListener = listener;
        this.context = context;
    }

    public void post(String groupId, String channel){
        this.groupId = groupId;
        // A null or empty channel falls back to "1", so the channel parameter is never empty; for
        // example post("g1", "") sends channel=1.
        this.channel = TextUtils.isEmpty(channel) ? "1" : channel;

        // The listener is attached before execute() so the response reaches onResultListener.
        setOnResultListener(onResultListener);
        execute();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("sessionId", ConnectionManager.getInstance().getSessionId()));

        // 群ID
        nvps.add(new BasicNameValuePair("groupId", groupId));
        // 入群渠道
        nvps.add(new BasicNameValuePair("channel", channel));

        nvps.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        // autoMatch is always sent as "1"; callers have no way to change it.
        nvps.add(new BasicNameValuePair("autoMatch", "1"));

        return nvps;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getJoinGroupUrl();
    }

    @Override
    protected Class<JoinGroupEntity> getModuleClass() {
        return JoinGroupEntity.class;
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {

            if(mListener == null) {
                return;
            }

            // A null result covers every failure path of the inherited onNetResponse and
            // onNetErrorResponse, so both network and parse errors end here with no code or
            // message.
            if(suningNetResult == null || !suningNetResult.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result is empty");

                mListener.onFail(null, null);
                return;
            }
            // The cast holds because the inherited onNetResponse returns either a CommonNetResult
            // or null, and null was handled above.
            CommonNetResult<JoinGroupEntity> netResult = (CommonNetResult<JoinGroupEntity>) suningNetResult;

            JoinGroupEntity data = netResult.getData();
            if(data == null) {
                mListener.onFail(null, null);
                return;
            }

            if(data.isSuccess()) {
                GroupConversationInfoEntity conversationEntity = data.getConversation();
                SuningLog.i(TAG, "data.getGroupWelcome()=" + data.getGroupWelcome());
                // The welcome text comes from the entity's top level and is copied onto the
                // conversation before it is handed to onSuccess.
                conversationEntity.setGroupWelcome(data.getGroupWelcome());

                mListener.onSuccess(conversationEntity);
                return;
            }

            // A parsed entity that reports no success passes its own error code and message
            // through unchanged.
            mListener.onFail(data.getErrorCode(), data.getReturnMsg());
        }
    };

}
