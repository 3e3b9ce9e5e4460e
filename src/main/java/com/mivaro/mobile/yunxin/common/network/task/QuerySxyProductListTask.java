/*
 * Queries a product list for a chat and wraps the reply for robot-service display. setParams
 * supplies the condition, page, chat id and template code that getRequestBody sends to the
 * product-list URL from YunxinChatConfig. onNetResponse maps the whole JSON reply onto
 * RobotServiceMsgTemplate with Gson. It then parses that object's "template" string into a
 * RobotMsgTemplate. The result is a successful RobotServiceResult only when the parsed object
 * reports isSuccess; otherwise it is null.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotServiceMsgTemplate;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.RobotServiceResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QuerySxyProductListTask extends SuningJsonTask {
    private static final String TAG = "QuerySxyProductListTask";
    /**
     * All four parameters start as "", so an unconfigured task sends empty values rather than
     * null.
     */
    private String queryCondition = "";
    private String queryPage = "";
    private String chatId = "";
    private String queryTempCode = "";
    private Context context;

    public QuerySxyProductListTask(Context context){
        this.context = context;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        // The application context is used here, unlike the other tasks, which pass the caller's
        // context straight through.
        return YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyYunXinSxyProductListQueryUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("chatId", chatId));
        valuePairs.add(new BasicNameValuePair("queryCondition", queryCondition));
        valuePairs.add(new BasicNameValuePair("queryPage", queryPage));
        valuePairs.add(new BasicNameValuePair("queryTempCode", queryTempCode));
        return valuePairs;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        if (null == jsonObject) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        SuningLog.i(TAG, "_fun#onNetResponse" + jsonObject);
        RobotServiceMsgTemplate robotServiceMsgTemplate = null;
        try {
            // If the template parse throws, the outer object is already assigned and can still be
            // returned with no template object. A null template string makes Gson return null for
            // templateObj.
            robotServiceMsgTemplate = new Gson().fromJson(jsonObject.toString(), RobotServiceMsgTemplate.class);
            String template = robotServiceMsgTemplate.getTemplate();
            robotServiceMsgTemplate.setTemplateObj(new Gson().fromJson(template, RobotMsgTemplate.class));
        } catch (Exception e) {
            SuningLog.w(TAG, "_fun#onNetResponse fromJson() exception");
        }

        // A reply that parses but is not successful gives the same null as a parse failure or a
        // missing response.
        if(robotServiceMsgTemplate != null && robotServiceMsgTemplate.isSuccess()){
            RobotServiceResult result = new RobotServiceResult(true);
            result.setRobotServiceMsg(robotServiceMsgTemplate);
            return result;

        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    /**
     * Null or empty condition and chat id become "". queryPage and queryTempCode are stored as
     * given, so null is possible for them.
     */
    public void setParams(String queryCondition, String queryPage, String chatId, String queryTempCode) {
        this.queryCondition = TextUtils.isEmpty(queryCondition) ? "" : queryCondition;
        this.queryPage = queryPage;
        this.chatId = TextUtils.isEmpty(chatId) ? "" : chatId;
        this.queryTempCode = queryTempCode;
    }

}
