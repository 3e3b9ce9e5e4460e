/*
 * Fetches the per-category switch state for the current user and device. setParams stores the
 * session id and the caller's list of CategorySwitchEntity, and reads the push token and login id.
 * getPostBody sends these with the app code, the device type and the list's category codes.
 * onNetResponse sets the switch flag on those same entity objects and returns the list, or null on
 * an error or an unsuccessful reply.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.CategorySwitchEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.common.DeviceUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询屏蔽类目接口
 */
public class GetCategoryDirSwitchTask extends FormJsonBaseTask {

    private static final String TAG = "GetCategoryDirSwitchTask";
    private Context context;
    /**应用标识符 */
    private String appCode;
    /**
     * The empty defaults keep these JSON fields present even if setParams is never called.
     */
    private String sessionId = "";
    private String token = "";
    private String custNo = "";
    private List<CategorySwitchEntity> categoryDatas;

    public GetCategoryDirSwitchTask(Context context) {
        this.context = context;
        // The app code is captured once, at construction.
        this.appCode = YunXinConfig.getInstance().getAppCode();
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinGetCategoryDirSwitchUrl();
    }

    @Override
    public String getPostBody() {
        JSONObject data = new JSONObject();
        try {
            data.put("appCode", appCode);
            data.put("sessionId", sessionId);
            data.put("token", token);
            data.put("custNo", custNo);
            data.put("deviceType", DeviceUtils.getAndroidDisturbDeviceType());

            // categoryCode is sent only for a non-empty list, as an array of the codes in list
            // order.
            if (null != categoryDatas && !categoryDatas.isEmpty()) {
                JSONArray categoryJson = new JSONArray();
                for(CategorySwitchEntity item : categoryDatas) {
                    categoryJson.put(item.getCategoryCode().toString());
                }
                data.put("categoryCode", categoryJson);
            }
        } catch (JSONException e) {
            SuningLog.e(TAG, "_fun#getPostBody:occurred exception e = " + e);
        }
        return data.toString();
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.w(TAG, "_fun#onNetResponse jsonObject = " + jsonObject);
        if (null == jsonObject) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        try {
            String ret = jsonObject.optString("code");
            // Only code "0" with a non-empty data array produces a result; every other reply
            // returns null.
            if("0".equals(ret)) {
                JSONArray categoryDirJsonArray = jsonObject.optJSONArray("data");
                if(null != categoryDirJsonArray && categoryDirJsonArray.length() > 0) {
                    JSONObject categoryObject = null;
                    String categoryCode = null;
                    for(int i = 0; i < categoryDirJsonArray.length(); i++) {
                        categoryObject = categoryDirJsonArray.optJSONObject(i);
                        // A non-object entry leaves categoryObject null. The exception this causes
                        // is caught, and the method returns null.
                        categoryCode = categoryObject.optString("categoryCode");

                            // Each returned code is checked against every local entity. A match
                            // sets the switch to true only when status is "4", so any other status
                            // turns it off. Entities with no matching entry keep their previous
                            // value, and a null list makes the loop throw, which also ends in
                            // null.
                            for (CategorySwitchEntity item : categoryDatas) {
                                    if (null != item && !TextUtils.isEmpty(item.getCategoryCode()) && item.getCategoryCode().equals(categoryCode)) {
                                    String status = categoryObject.optString("status");
                                    item.setCategorySwitch("4".equals(status));
                                }
                            }
                    }
                    // Returns the caller's own list, updated in place.
                    return new CommonNetResult<List<CategorySwitchEntity>>(true, categoryDatas);
                }
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#onNetResponse:json exception = " + e);
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse ");
        return null;
    }


    /**
     * The token and login id are read when this is called, so call it after login and before the
     * request runs. Null values become empty strings.
     */
    public void setParams(String sessionId, List<CategorySwitchEntity> categoryDatas){
        this.sessionId = sessionId;
        this.categoryDatas = categoryDatas;
        token = YunXinConfig.getInstance().getPushToken();
        token = TextUtils.isEmpty(token) ? "" : token;
        custNo = DataBaseManager.getLoginId(context);
        custNo = !TextUtils.isEmpty(custNo) ? custNo : "";
    }

}
