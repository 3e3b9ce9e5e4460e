/*
 * Requests the details of one subscription category and maps the returned data object into a
 * PushCategoryInfoEntity, with an optional parent category. The constructor fixes isUpdate, and
 * setParams supplies the session id and category code. getRequestBody sends those two values with
 * the app code captured when the task is created. onNetResponse accepts only code "100" with a
 * data object, fills text fields with empty-string defaults and numeric display fields with fixed
 * defaults, then parses any parent object through parsePushCategoryParent. isUpdate decides
 * whether the server's isLeafNode is honoured or a fixed leaf value is used, for both the category
 * and its parent.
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
import com.mivaro.mobile.yunxin.common.bean.MsgBlockEntity;
import com.mivaro.mobile.yunxin.common.bean.PushCategoryInfoEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 消息记录 获取订阅号信息
 */

public class GetPushCategoryInfoTask extends SuningJsonTask {

    private final static String TAG = "GetPushCategoryInfoTask";

    private String categoryCode = "";
    /**
     * Read once from YunXinConfig when the task is constructed, so the value is fixed for the
     * lifetime of this task.
     */
    private String appCode = YunXinConfig.getInstance().getAppCode();
    private String sessionId = "";
    // 标识请求的是获取订阅号信息还是更新cms数据
    private boolean isUpdate = false;

    private Context context = null;

    /**
     * isUpdate can only be set here, so one task instance always parses with the same leaf rule.
     */
    public GetPushCategoryInfoTask(Context context, boolean isUpdate) {
        this.context = context;
        this.isUpdate = isUpdate;
    }


    /**
     * 赋值参数
     */
    public void setParams(String sessionId, String categoryCode) {
        // Values are stored as given; a null argument reaches the request body as null.
        this.sessionId = sessionId;
        this.categoryCode = categoryCode;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public String getUrl() {
        String url = YunxinChatConfig.getInstance(context).getChatTimelyYunXinGetPushCategoryInfoUrl();
        SuningLog.i(TAG, "_fun#getUrl url = " + url);
        return url;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("categoryCode", categoryCode));
        nvps.add(new BasicNameValuePair("appCode", appCode));
        nvps.add(new BasicNameValuePair("sessionId", sessionId));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse jsonObject = " + jsonObject);
        if (null == jsonObject) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        // The code is compared as text, so a numeric 100 in the JSON also matches, because
        // optString converts numbers to their string form.
        String code = jsonObject.optString("code");
        SuningLog.i(TAG, "_fun#onNetResponse:request success code = " + code);
        // Any other code, including a missing one, returns null without looking at data.
        if (!"100".equals(code)) {
            return null;
        }
        JSONObject result = jsonObject.optJSONObject("data");
        if (null == result) {
            SuningLog.w(TAG, "_fun#onNetResponse:request success but result is null ");
            return null;
        }
        try {
            PushCategoryInfoEntity pushCategoryInfo = new PushCategoryInfoEntity();
            String categoryCode = result.optString("categoryCode");
            pushCategoryInfo.setCategoryCode(TextUtils.isEmpty(categoryCode) ? "" : categoryCode);
            String headImage = result.optString("headImage");
            pushCategoryInfo.setHeadImage(TextUtils.isEmpty(headImage) ? "" : headImage);
            String name = result.optString("name");
            pushCategoryInfo.setName(TextUtils.isEmpty(name) ? "" : name);
            String categoryDesc = result.optString("categoryDesc");
            pushCategoryInfo.setDescription(TextUtils.isEmpty(categoryDesc) ? "" : categoryDesc);
            // optInt yields 0 for a missing or non-numeric level or silentStatus.
            pushCategoryInfo.setLevel(result.optInt("level"));
            pushCategoryInfo.setSilentStatus(result.optInt("silentStatus"));
            // The has checks matter where the default differs from optInt's 0: a reply without
            // showSpan gets showUp 1, while a missing msgIdentification gives showNum 0 either
            // way.
            if (result.has("msgIdentification")) {
                pushCategoryInfo.setShowNum(result.optInt("msgIdentification"));
            } else {
                pushCategoryInfo.setShowNum(0);
            }
            if (result.has("showSpan")) {
                pushCategoryInfo.setShowUp(result.optInt("showSpan"));
            } else {
                pushCategoryInfo.setShowUp(1);
            }

            // Leaf rule for the requested category: with isUpdate true a missing isLeafNode gives
            // 1, and with isUpdate false the server value is ignored and 1 is always set, so
            // isLeafNode 0 with isUpdate false still stores 1.
            if (isUpdate) {
                if (result.has("isLeafNode")) {
                    pushCategoryInfo.setIsLeaf(result.optInt("isLeafNode"));
                } else {
                    pushCategoryInfo.setIsLeaf(1);
                }
            } else {
                pushCategoryInfo.setIsLeaf(1);
            }
            // A parent that is present but not an object gives null from optJSONObject and is
            // skipped, leaving the parent unset.
            if (result.has("parent")) {
                JSONObject parentJsonObject = result.optJSONObject("parent");
                if (null != parentJsonObject) {
                    parsePushCategoryParent(pushCategoryInfo, parentJsonObject);
                }
            }
            SuningLog.i(TAG, "_fun#onNetResponse:request success categoryInfo =  " + pushCategoryInfo);
            return new CommonNetResult<>(true, pushCategoryInfo);
        } catch (Exception e) {
            SuningLog.i(TAG, "_fun#onNetResponse:parse exception");
            return null;
        }
    }

    private PushCategoryInfoEntity parsePushCategoryFloor(PushCategoryInfoEntity categoryInfoEntity, JSONObject floorJsonObject) {
        if (null == categoryInfoEntity || null == floorJsonObject) {
            return categoryInfoEntity;
        }
        MsgBlockEntity blockEntity = new MsgBlockEntity();
        blockEntity.setBlockId(floorJsonObject.optString("floorId"));
        blockEntity.setBlockName(floorJsonObject.optString("floorName"));
        blockEntity.setBlockImage(floorJsonObject.optString("floorImage"));
        blockEntity.setBlockType(floorJsonObject.optString("floorType"));
        blockEntity.setBlockFlag(floorJsonObject.optString("floorFlag"));
        blockEntity.setBlockSort(floorJsonObject.optString("floorSort"));
        blockEntity.setBlockAttr(floorJsonObject.optString("floorAttr"));
        blockEntity.setIsSub(floorJsonObject.optString("isTopDir"));
        categoryInfoEntity.setBlockEntity(blockEntity);
        return categoryInfoEntity;
    }

    /**
     * Builds a parent PushCategoryInfoEntity with the same field rules as the main one except the
     * leaf default, and attaches it through setParent. It returns the entity it was given,
     * untouched when either argument is null.
     */
    private PushCategoryInfoEntity parsePushCategoryParent(PushCategoryInfoEntity categoryInfoEntity, JSONObject parentJsonObject) {
        if (null == categoryInfoEntity || null == parentJsonObject) {
            return categoryInfoEntity;
        }
        PushCategoryInfoEntity parentCategoryInfo = new PushCategoryInfoEntity();
        String categoryCode = parentJsonObject.optString("categoryCode");
        parentCategoryInfo.setCategoryCode(TextUtils.isEmpty(categoryCode) ? "" : categoryCode);
        String headImage = parentJsonObject.optString("headImage");
        parentCategoryInfo.setHeadImage(TextUtils.isEmpty(headImage) ? "" : headImage);
        String name = parentJsonObject.optString("name");
        parentCategoryInfo.setName(TextUtils.isEmpty(name) ? "" : name);
        String categoryDesc = parentJsonObject.optString("categoryDesc");
        parentCategoryInfo.setDescription(TextUtils.isEmpty(categoryDesc) ? "" : categoryDesc);
        parentCategoryInfo.setLevel(parentJsonObject.optInt("level"));
        parentCategoryInfo.setSilentStatus(parentJsonObject.optInt("silentStatus"));
        if (parentJsonObject.has("msgIdentification")) {
            parentCategoryInfo.setShowNum(parentJsonObject.optInt("msgIdentification"));
        } else {
            parentCategoryInfo.setShowNum(0);
        }
        if (parentJsonObject.has("showSpan")) {
            parentCategoryInfo.setShowUp(parentJsonObject.optInt("showSpan"));
        } else {
            parentCategoryInfo.setShowUp(1);
        }
        // The parent's leaf default is 0, the opposite of the main entity: without isUpdate the
        // parent always gets isLeaf 0, and with it only an explicit isLeafNode changes that.
        if (isUpdate) {
            if (parentJsonObject.has("isLeafNode")) {
                parentCategoryInfo.setIsLeaf(parentJsonObject.optInt("isLeafNode"));
            } else {
                parentCategoryInfo.setIsLeaf(0);
            }
        } else {
            parentCategoryInfo.setIsLeaf(0);
        }
        // Only one level is read, so a parent nested inside this parent object is not parsed.
        categoryInfoEntity.setParent(parentCategoryInfo);
        return categoryInfoEntity;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    @Override
    public String toString() {
        return "GetPushCategoryInfoTask{" +
                "categoryCode='" + categoryCode + '\'' +
                ", appCode='" + appCode + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", isUpdate=" + isUpdate +
                '}';
    }
}
