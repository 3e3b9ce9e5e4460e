/*
 * Submits a chat evaluation as a form request with the fixed cmd "opinion", plus companyId,
 * chatId, opinion, unsatisfy, desp and the app code. setParams copies these values from an
 * EvaluationEntity. onNetResponse reports a null reply or a code other than "1" to
 * LogStatisticsUtils. A reply with any code is wrapped as a successful CommonNetResult holding
 * that code string, so callers judge the outcome from the string. Transport errors produce no
 * result object.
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
import com.mivaro.mobile.yunxin.common.bean.EvaluationEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 场景名           : 满意度调查接口
 */
public class EvaluationTask extends SuningJsonTask {

    private static final String TAG = "EvaluationTask";
    private String companyId;
    private String chatId;
    private String opinion;
    private String unsatisfy;
    private String desp;
    private Context context;
    public EvaluationTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinEvaluationUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("cmd", "opinion"));
        nvps.add(new BasicNameValuePair("companyId", companyId));
        nvps.add(new BasicNameValuePair("chatId", chatId));
        nvps.add(new BasicNameValuePair("opinion", opinion));
        nvps.add(new BasicNameValuePair("unsatisfy", unsatisfy));
        nvps.add(new BasicNameValuePair("desp", desp));
        // Unlike the identity tasks, the app code is read from YunXinConfig each time the body is
        // built rather than at construction.
        nvps.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        // A null reply is recorded under the "appeva" log code with suffix 2102 and returns null.
        if (null == response) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                    "云信会话页面", getUrl(), LogStatisticsUtils.getLogCode("appeva", "2102"),
                    "接口成功数据为空", getClass());
            return null;
        }
        String resultStatus = response.optString("code");
        // Only "1" is treated as normal, but any other code is merely recorded under 2101 and
        // execution still reaches the success result below; code "0" yields CommonNetResult(true,
        // "0").
        if (!"1".equals(resultStatus)) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                    "云信会话页面", getUrl(), LogStatisticsUtils.getLogCode("appeva", "2101"),
                    "接口成功返回异常,code=" + resultStatus, getClass());
        }
        SuningLog.d(TAG, "_fun#onNetResponse:code = " + resultStatus);
        return new CommonNetResult<>(true, resultStatus);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // The error object is neither inspected nor converted, so callers get null for every
        // transport failure.
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    public void setParams(EvaluationEntity entity) {
        // A null entity leaves every field unchanged, which for a fresh task means the body
        // carries null values.
        if (entity == null) {
            return;
        }
        // Null or empty values become "", so each key is sent with an empty value instead of null.
        this.companyId = TextUtils.isEmpty(entity.getCompanyId()) ? "" : entity.getCompanyId();
        this.chatId = TextUtils.isEmpty(entity.getChatId()) ? "" : entity.getChatId();
        this.opinion = TextUtils.isEmpty(entity.getOpinion()) ? "" : entity.getOpinion();
        this.unsatisfy = TextUtils.isEmpty(entity.getUnsatisfy()) ? "" : entity.getUnsatisfy();
        this.desp = TextUtils.isEmpty(entity.getDesp()) ? "" : entity.getDesp();

    }

    @Override
    public String toString() {
        return "EvaluationTask [context=" + context + ", companyId=" + companyId + ", chatId=" + chatId + ", opinion=" + opinion
                + ", unsatisfy=" + unsatisfy + ", desp=" + desp + "]";
    }
}
