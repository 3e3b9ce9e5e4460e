/*
 * Fetches the list of groups tied to a chat session and maps each entry to a GroupInfoEntity, with
 * a pinyin form of its name from PinYinUtils.getHumpPinyin. setParams stores the session id and
 * turns null into an empty string. The base JSON task then sends sessionId and the app code to the
 * configured URL. onNetResponse returns CommonNetResult(true, list) when returnCode is "Y" in any
 * letter case, with an empty list when there are no groups. Every other case gives null.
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
import com.mivaro.mobile.yunxin.common.bean.group.GroupInfoEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.common.PinYinUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述:获取群组结构信息
 *
 */
public class GroupContactTask extends SuningJsonTask {

    private final static String TAG = "GroupContactTask";
    private String sessionId = "";
    private String groupId = "";
    private String groupNote = "";
    private Context context;
    public GroupContactTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        // Returns 1, whereas the other tasks shown here return 0.
        return 1;
    }

    @Override
    public String getUrl() {
        // The config is looked up with the application context rather than the context passed in.
        return YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyYunXinGroupContactUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("sessionId", sessionId));
        params.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse:jsonObject = " + jsonObject);
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        try {
            // body is read as a string and parsed again. This works whether the reply nests body
            // as a JSON object or as a JSON-encoded string.
            String bodyStr = jsonObject.optString("body");
            if (TextUtils.isEmpty(bodyStr)) {
                return null;
            }
            JSONObject object = new JSONObject(bodyStr);
            String returnCode = object.optString("returnCode");
            if ("Y".equalsIgnoreCase(returnCode)) {
                String groups = object.optString("groups");
                // If groups is missing, optString gives an empty string and new JSONArray throws.
                // The catch then turns the reply into null rather than an empty list.
                JSONArray groupArray = new JSONArray(groups);
                int len = groupArray.length();
                List<GroupInfoEntity> groupInfoEntityList = new ArrayList<>();
                if (len > 0) {
                    for (int i = 0; i < len; i++) {
                        // An element that is not an object gives null here and the next call
                        // throws. That loses the whole list, not just that entry.
                        JSONObject groupJSON = groupArray.optJSONObject(i);
                        GroupInfoEntity groupInfoEntity = new GroupInfoEntity();
                        groupInfoEntity.setGroupId(groupJSON.optString("groupId"));
                        groupInfoEntity.setGroupNickName(groupJSON.optString("groupName"));
                        groupInfoEntity.setHumpPinYin(PinYinUtils.getHumpPinyin(groupJSON.optString("groupName")));
                        groupInfoEntity.setGroupPortraitUrl(groupJSON.optString("groupImage"));
                        groupInfoEntity.setGroupType(groupJSON.optInt("groupType"));
                        groupInfoEntityList.add(groupInfoEntity);
                    }

                }
                return new CommonNetResult<>(true, groupInfoEntityList);
            }
        } catch (Exception e) {
            // The exception itself is not logged, only the fact that parsing failed.
            SuningLog.e(TAG, "_fun#onNetResponse:response parse occurred exception");
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    public void setParams(String sessionId) {
        this.sessionId = TextUtils.isEmpty(sessionId) ? "" : sessionId;
    }
}
