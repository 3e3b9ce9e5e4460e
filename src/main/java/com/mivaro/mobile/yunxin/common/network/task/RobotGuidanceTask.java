/*
 * Fetches the guidance text for a robot message after the user gives a satisfaction rating.
 * setParams stores the message id and the rating, and getRequestBody posts just those two pairs.
 * onNetResponse parses the template field of a reply whose code is "1" into a RobotGuidanceEntity
 * wrapped in a successful CommonNetResult. Null replies and any other code are recorded through
 * LogStatisticsUtils before the method returns null.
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
import com.mivaro.mobile.yunxin.common.bean.RobotGuidanceEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 用与请求机器人满意度评价的文案
 *
 * @ClassName: RobotGuidanceTask
 */

public class RobotGuidanceTask extends SuningJsonTask {

    private static final String TAG = "RobotGuidanceTask";
    /**
     * Used both to look up the URL from the chat config and to write failure statistics.
     */
    private Context context;
    // 消息的id
    private String messageId;
    //满意度评价
    private String evaluation;

    public RobotGuidanceTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinRobotGuidanceUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // Only the two stored values are sent; this body adds no appCode pair.
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("messageId", messageId));
        nvps.add(new BasicNameValuePair("evaluation", evaluation));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面", getUrl(), LogStatisticsUtils.getLogCode("appeva", "2102"),"接口成功数据为空", getClass());
            return null;
        }
        String code = jsonObject.optString("code");
        if ("1".equals(code)) {//获取成功
            SuningLog.d(TAG, "_fun#onNetResponse:code = " + code);
            try {
                // The template is read as a string and parsed again by Gson. When it is absent,
                // optString yields an empty string, for which Gson returns null, so the success
                // result then carries a null entity. A parse exception returns null without a
                // statistics entry.
                RobotGuidanceEntity robotGuidanceEntity = new Gson().fromJson(jsonObject.optString("template"), RobotGuidanceEntity.class);
                return new CommonNetResult<>(true, robotGuidanceEntity);
            } catch (Exception e) {
                SuningLog.w(TAG, "_fun#onNetResponse error: " + e);
                return null;
            }
        } else{
            // Any code other than "1", including a missing code read as an empty string, is logged
            // as a failure with that code in the message.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面", getUrl(), LogStatisticsUtils.getLogCode("appeva", "2101"),"接口成功返回异常,"+"code="+code, getClass());
        }
        SuningLog.d(TAG, "_fun#onNetResponse:code = " + code);
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    public void setParams(String messageId, String evaluation) {
        // If either argument is null, both fields keep their previous values, which are null on a
        // new task, so both arguments must be non-null for either to be stored.
        if(messageId == null || evaluation == null){
            return;
        }
        this.messageId = TextUtils.isEmpty(messageId) ? "" : messageId;
        this.evaluation = TextUtils.isEmpty(evaluation) ? "" : evaluation;
    }

    @Override
    public String toString() {
        return "RobotGuidanceTask{" +
                "context=" + context +
                ", messageId='" + messageId + '\'' +
                ", evaluation='" + evaluation + '\'' +
                '}';
    }
}
