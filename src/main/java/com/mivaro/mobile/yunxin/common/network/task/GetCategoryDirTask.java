/*
 * Requests the category directory and night-disturb settings for the app and parses the reply into
 * a CategoryDirEntity. The constructor fills appCode and leaves sessionId, custNo and token empty.
 * getPostBody serialises these fields as they stand, so setParams must run before the request is
 * sent for real values to go out. onNetResponse builds a result only when the reply code is "0"
 * and a data object is present; otherwise it returns null, as onNetErrorResponse always does.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.CategoryDirEntity;
import com.mivaro.mobile.yunxin.common.bean.CategorySwitchEntity;
import com.mivaro.mobile.yunxin.common.bean.NightDisturbEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc: 获取目录列表
 */
public class GetCategoryDirTask extends FormJsonBaseTask {

    private static final String TAG = "GetCategoryDirTask";
    private Context context;
    private String appCode;
    private String sessionId;
    private String token;
    private String custNo;

    /**
     * The context is kept for the URL lookup in YunxinChatConfig. The session fields start as
     * empty strings rather than null, so getPostBody always writes all four keys.
     */
    public GetCategoryDirTask(Context context) {
        this.context = context;
        appCode = YunXinConfig.getInstance().getAppCode();
        sessionId = "";
        token = "";
        custNo = "";
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinGetCategoryDirUrl();
    }

    @Override
    public String getPostBody() {
        // JSONObject.put only throws for a null key or a non-finite number, and neither can happen
        // with these string fields. If it did fail, the body would still carry the keys added
        // before the failure.
        JSONObject data = new JSONObject();
        try {
            data.put("appCode", appCode);
            data.put("sessionId", sessionId);
            data.put("custNo", custNo);
            data.put("token", token);
        } catch (JSONException e) {
            SuningLog.e(TAG , "_fun#getPostBody:occurred exception e = " + e);
        }
        return data.toString();
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.w(TAG , "_fun#onNetResponse jsonObject = " + jsonObject);
        if(jsonObject == null) {
            SuningLog.w(TAG , "_fun#onNetResponse:response is null");
            return null;
        }
        try {
            String ret = jsonObject.optString("code");
            if("0".equals(ret)) {
                JSONObject dataObject = jsonObject.optJSONObject("data");
                if(dataObject != null) {
                    CategoryDirEntity entity = new CategoryDirEntity();
                    // The night-disturb block arrives as a JSON string, not a nested object, so it
                    // is parsed with new JSONObject. Malformed text throws, and the catch then
                    // makes the whole call return null.
                    String nightDisturbStr = dataObject.optString("FC0001");
                    if (!TextUtils.isEmpty(nightDisturbStr)) {
                        JSONObject nightDisturbObj = new JSONObject(nightDisturbStr);
                        NightDisturbEntity nightDisturbEntity = new NightDisturbEntity();
                        String status = nightDisturbObj.optString("status");
                        String startTime = nightDisturbObj.optString("startTime");
                        String endTime = nightDisturbObj.optString("endTime");
                        // Status "2" without both times is stored as "4" and the times are
                        // dropped. For example, status "2" with startTime "22:00" and no endTime
                        // gives status "4". Any other status keeps the received values, empty
                        // strings included.
                        if ("2".equals(status) && (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime))) {
                            nightDisturbEntity.setStatus("4");
                        } else {
                            nightDisturbEntity.setStatus(status);
                            nightDisturbEntity.setStartTime(startTime);
                            nightDisturbEntity.setEndTime(endTime);
                        }
                        entity.setNightDisturbEntity(nightDisturbEntity);
                    }
                    // An absent or empty dirs array leaves the category list unset, yet the result
                    // still counts as successful.
                    JSONArray categoryDirJsonArray = dataObject.optJSONArray("dirs");
                    if(categoryDirJsonArray != null && categoryDirJsonArray.length() > 0) {
                        List<CategorySwitchEntity> categorySwitchList = new ArrayList<>();
                        JSONObject categoryObject ;
                        CategorySwitchEntity categorySwitchEntity;
                        for(int i = 0;i < categoryDirJsonArray.length();i++){
                            // optJSONObject returns null for an entry that is not an object, and
                            // the calls that follow then throw. The catch then returns null for
                            // the whole response.
                            categoryObject = categoryDirJsonArray.optJSONObject(i);
                            categorySwitchEntity = new CategorySwitchEntity();
                            categorySwitchEntity.setCategoryCode(categoryObject.optString("categoryCode"));
                            // The server key catalogName feeds categoryName.
                            categorySwitchEntity.setCategoryName(categoryObject.optString("catalogName"));
                            categorySwitchEntity.setCatalogDesc(categoryObject.optString("catalogDesc"));
                            categorySwitchList.add(categorySwitchEntity);
                        }
                        entity.setCategorySwitchEntityList(categorySwitchList);
                    }
                    return new CommonNetResult<>(true, entity);
                }
            }
        } catch (Exception e) {
            SuningLog.e(TAG , "_fun#onNetResponse:json exception = " + e);
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG , "_fun#onNetErrorResponse ");
        return null;
    }

    /**
     * custNo and sessionId are stored as given. The push token is read from YunXinConfig at this
     * moment, and a null token becomes an empty string.
     */
    public void setParams(String custNo, String sessionId) {
        this.sessionId = sessionId;
        this.custNo = custNo;
        String pushToken = YunXinConfig.getInstance().getPushToken();
        this.token = pushToken == null ? "" : pushToken;
    }

}
