/*
 * Builds a GET request for the pop-up message lookup and turns its JSON reply into a MsgSecretBean
 * wrapped in a BasicNetResult. The URL is assembled from the base host, the path "mcsp/mesc/", the
 * command given to the constructor and ".html"; no request body is sent. A reply counts as success
 * only when code is the string "1" and both data and data.commanInfoDto are objects. Every other
 * reply and every network error yields a failed result.
 */
package com.mivaro.mobile.base.task;

import android.text.TextUtils;

import com.mivaro.mobile.bean.common.MsgSecretBean;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONObject;

/**小秘短信查询，弹窗*/
public class MsgSecretTask extends SuningJsonTask{

    /**
     * Command segment placed in the URL path; an empty or null value leaves the path as
     * "mcsp/mesc/.html".
     */
    private String mEsComman ;
    public MsgSecretTask(String mesComman){
        mEsComman = mesComman;
    }
    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    @Override
    public String getUrl() {
        StringBuilder urlBuiler = new StringBuilder();
        urlBuiler.append(SuningUrl.M_SUNING_COM);
        urlBuiler.append("mcsp/mesc");
        urlBuiler.append("/");
        if (!TextUtils.isEmpty(mEsComman)){
            urlBuiler.append(mEsComman);
        }else {
            urlBuiler.append("");
        }

        urlBuiler.append(".html");
        return urlBuiler.toString();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        // optString returns an empty string for a missing code, so a reply without one fails here.
        if ("1".equals(response.optString("code"))) {
            JSONObject dataJsonObject = response.optJSONObject("data");

            if (dataJsonObject != null) {
                MsgSecretBean msgSecretBean = new MsgSecretBean();
                JSONObject commanInfoDto = dataJsonObject.optJSONObject("commanInfoDto");
                if (commanInfoDto == null) {
                    return new BasicNetResult(false, "");
                }
                String reqSystem = commanInfoDto.optString("reqSystem");    //接口系统
                String activityNo = commanInfoDto.optString("activityNo");  //小秘业务活动标识
                String pageType = commanInfoDto.optString("pageType");  //页面类型
                String pageUrl = commanInfoDto.optString("pageUrl");  //url
                String content = commanInfoDto.optString("content");  //弹卡内容
                String impUrl = commanInfoDto.optString("impUrl");  //弹卡样式图片地址
                String pageRouting = commanInfoDto.optString("pageRouting");  //跳转路由
                String loseTime = commanInfoDto.optString("loseTime");  //弹卡失效时间

                // Missing keys arrive here as empty strings from optString, not as null.
                msgSecretBean.setReqSystem(reqSystem);
                msgSecretBean.setActivityNo(activityNo);
                msgSecretBean.setPageType(pageType);
                msgSecretBean.setPageUrl(pageUrl);
                msgSecretBean.setContent(content);
                msgSecretBean.setImpUrl(impUrl);
                msgSecretBean.setPageRouting(pageRouting);
                msgSecretBean.setLoseTime(loseTime);

                return new BasicNetResult(true,msgSecretBean);
            }
        }
        return new BasicNetResult(false, "");
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // The network error is carried as the failed result's payload.
        return new BasicNetResult(false, error);
    }
}
