/*
 * Tells the server through the app-to-offline URL that a conversation channel is moving offline,
 * sending the channel id, an assignment flag and the app code. When a switch is on, the current
 * session id is added as well. setParams fills the channel id from a ConversationEntity and stores
 * the flag, and it must run before the request body is built. The response content is ignored, and
 * both success and error paths return null.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppToOfflineTask extends SuningJsonTask {

    private static final String TAG = "AppToOfflineTask";

    private String channelId;
    /**
     * Sent as text through String.valueOf, so the server receives "true" or "false". It defaults
     * to false.
     */
    private boolean assignFlag;

    private Context context;

    public AppToOfflineTask(Context context) {
        super();
        this.context = context;
        this.channelId = "";
        this.assignFlag = false;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinAppToOfflineUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("channelId", channelId));
        nvps.add(new BasicNameValuePair("assignFlag", String.valueOf(assignFlag)));
        // The app code is read from YunXinConfig each time the body is built.
        nvps.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        // The session id is included only when YxSwitchManager's switch is on, and it is read at
        // build time.
        if (YxSwitchManager.getInstance().getNeedSessionIdSwitch(context)) {
            nvps.add(new BasicNameValuePair("sessionId", ConnectionManager.getInstance().getSessionId()));
        }
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        // The response body is never inspected, so callers get no result object even when the
        // request succeeds.
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    /**
     * A null entity keeps the earlier channel id, which is "" unless set before. A null or empty
     * channel id from the entity becomes "". The flag is always replaced.
     */
    public void setParams(ConversationEntity mConversationEntity, boolean assignFlag) {
        if (mConversationEntity != null) {
            this.channelId = TextUtils.isEmpty(mConversationEntity.getChannelId()) ? "" : mConversationEntity.getChannelId();

        }
        this.assignFlag = assignFlag;

    }

    @Override
    public String toString() {
        return "AppToOfflineTask{" +
                "channelId:" + channelId +
                "assignFlag:" + assignFlag +
                '}';
    }
}
