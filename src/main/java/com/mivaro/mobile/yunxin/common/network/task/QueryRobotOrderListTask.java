/*
 * Requests a page of the robot service's order list and wraps the reply in a RobotServiceResult.
 * setParams turns the caller's arguments into string fields, and getRequestBody sends them with
 * the current app code. onNetResponse parses the reply with Gson in two stages: the whole object
 * into RobotServiceMsgTemplate, then its embedded template string into RobotMsgTemplate. A failed
 * first parse, or a parsed reply whose isSuccess is false, yields null.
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
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 查询智能服务列表查询任务
 */
public class QueryRobotOrderListTask extends SuningJsonTask {
    private static final String TAG = "QueryRobotOrderListTask";

    private Context context;
    /**
     * Every parameter field starts as an empty string, so a body built before setParams sends
     * empty values; terminalType stays "APP" because no setter changes it.
     */
    private String customerCode = "";
    private String page = "";
    private String pageSize = "";
    private String setting = "";
    private String terminalType = "APP";
    private String chatId = "";
    private String productName = "";

    public QueryRobotOrderListTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        // Returns method code 1, unlike the 0 used by the other two tasks.
        return 1;
    }

    @Override
    public String getUrl() {
        // The config is looked up with the application context rather than the Context passed in.
        return YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyYunXinRobotOrderListQueryUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> valuePairs = new ArrayList<>();
        valuePairs.add(new BasicNameValuePair("customerCode", customerCode));
        valuePairs.add(new BasicNameValuePair("page", page));
        valuePairs.add(new BasicNameValuePair("pageSize", pageSize));
        valuePairs.add(new BasicNameValuePair("setting", setting));
        valuePairs.add(new BasicNameValuePair("terminalType", terminalType));
        valuePairs.add(new BasicNameValuePair("chatId", chatId));
        // The app code is read from YunXinConfig each time the body is built and is not kept in a
        // field.
        valuePairs.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        valuePairs.add(new BasicNameValuePair("productName", productName));
        return valuePairs;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse");

        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        SuningLog.i(TAG, "_fun#onNetResponse" + jsonObject);
        RobotServiceMsgTemplate robotServiceMsg = null;
        try {
            // If this parse throws, robotServiceMsg stays null and the check below returns null.
            // If only the template parse throws, the message is kept without a template object and
            // can still succeed.
            robotServiceMsg = new Gson().fromJson(jsonObject.toString(), RobotServiceMsgTemplate.class);
            String templateJson = robotServiceMsg.getTemplate();
            // Gson returns null for a null string, so a reply without template gets a null
            // template object.
            robotServiceMsg.setTemplateObj(new Gson().fromJson(templateJson, RobotMsgTemplate.class));
        } catch (Exception e) {
            SuningLog.w(TAG, "_fun#onNetResponse fromJson() exception");
        }

        // Success is decided only by isSuccess on the parsed reply.
        if (null == robotServiceMsg || !robotServiceMsg.isSuccess()) {
            return null;
        }

        RobotServiceResult result = new RobotServiceResult(true);
        result.setRobotServiceMsg(robotServiceMsg);
        return result;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    /**
     * Null or empty strings become "", except setting, which falls back to "NBZL_WLCX", and key is
     * sent as productName. Page numbers become text, e.g. page 2 and pageSize 10 are sent as "2"
     * and "10".
     */
    public void setParams(String customerCode, int page, int pageSize, String setting, String chatId, String key) {

        this.customerCode = TextUtils.isEmpty(customerCode) ? "" : customerCode;
        this.page = page + "";
        this.pageSize = pageSize + "";
        this.setting = TextUtils.isEmpty(setting) ? "NBZL_WLCX" : setting;
        this.chatId = TextUtils.isEmpty(chatId) ? "" : chatId;
        this.productName = TextUtils.isEmpty(key) ? "" : key;
    }

    @Override
    public String toString() {
        return "QueryRobotOrderListTask{" +
                "context=" + context +
                ", customerCode='" + customerCode + '\'' +
                ", page='" + page + '\'' +
                ", pageSize='" + pageSize + '\'' +
                ", setting='" + setting + '\'' +
                ", terminalType='" + terminalType + '\'' +
                ", chatId='" + chatId + '\'' +
                '}';
    }
}
