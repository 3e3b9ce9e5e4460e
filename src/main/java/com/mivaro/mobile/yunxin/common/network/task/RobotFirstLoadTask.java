/*
 * Loads the menu shown when a chat with the robot service opens and turns either of two reply
 * shapes into a list of ChatLabelEntity items inside a RobotFirstLoadResult. setParams stores the
 * identifiers, and getRequestBody posts them along with a fixed terminal type, the app version and
 * appCode. onNetResponse uses the reply's isRobotModel flag to decide whether to read a plain
 * label array or a robot message template. Label-array items get labelAttr 2 and robot menu items
 * get labelAttr 1, and each item is tagged with the stored channelId and customerCode. Empty
 * replies are reported through LogStatisticsUtils, and any parse failure makes the whole reply
 * yield null.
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
import com.mivaro.mobile.yunxin.common.bean.ChatLabelEntity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotServiceMsgTemplate;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.RobotFirstLoadResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.RuntimeUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取机器人菜单数据
 *
 * @ClassName: RobotFirstLoadTask
 */

public class RobotFirstLoadTask extends SuningJsonTask {

    private static final String TAG = "RobotFirstLoadTask";

    /**
     * This and the other request fields are null until setParams runs, which turns null or empty
     * arguments into empty strings.
     */
    private String channelId;
    private String companyId;
    private String orderId;
    //是否为苏宁个人用户
    private String isSnUser;
    private String customerCode;

    private Context context;

    /**
     * The context must be non-null: getUrl calls getApplicationContext on it and onNetResponse
     * passes it to LogStatisticsUtils.
     */
    public RobotFirstLoadTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyYunXinChatLabelQueryUrl();
    }

    /**
     * Reads the fields at call time, so setParams must come first. Besides the five stored values
     * it always adds terminalType APP, the app version from RuntimeUtils and appCode.
     */
    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("orderId", orderId));
        nvps.add(new BasicNameValuePair("channelId", channelId));
        nvps.add(new BasicNameValuePair("customerCode", customerCode));
        nvps.add(new BasicNameValuePair("companyId", companyId));
        nvps.add(new BasicNameValuePair("terminalType", "APP"));
        nvps.add(new BasicNameValuePair("appVersionNo", RuntimeUtils.getAppVersion()));
        nvps.add(new BasicNameValuePair("isSnUser", isSnUser));
        nvps.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        SuningLog.i(TAG, "_fun#onNetResponse" + nvps);
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        // An empty reply is counted as a failure in the statistics log, with channelId in the
        // message, before returning null.
        if (jsonObject == null || TextUtils.isEmpty(jsonObject.toString())) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面", getUrl(), LogStatisticsUtils.getLogCode("apptag", "2102"), "接口成功数据为空,No Data channelId = " + channelId, getClass());
            return null;
        }
        SuningLog.i(TAG, "_fun#onNetResponse" + jsonObject);

        ChatLabelEntity chatLabelEntity;
        List<ChatLabelEntity> chatLabelEntityList = new ArrayList<>();
        RobotFirstLoadResult result = new RobotFirstLoadResult(true);
        try {
            String content = jsonObject.toString();
            // 0 为传统客服模式，否则为机器人
            String isRobotModel = jsonObject.optString("isRobotModel");
            //区分机器人接口返回
            if ("0".equals(isRobotModel) && content.contains("labelName") && content.contains("labelCode")) {
                String label = jsonObject.optString("label");
                // The label field is itself a JSON string that is parsed again into an array. If
                // it is missing, optString gives an empty string, the JSONArray constructor
                // throws, and the catch makes the method return null.
                JSONArray jsonArray = new JSONArray(label);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // An element that is not a JSON object fails this cast, and the outer catch
                    // then turns the whole reply into a null result.
                    JSONObject labelObject = (JSONObject) jsonArray.get(i);
                    if (labelObject != null) {
                        chatLabelEntity = new ChatLabelEntity();
                        chatLabelEntity.setChannelId(channelId);
                        chatLabelEntity.setUserId(customerCode);
                        chatLabelEntity.setLabels(labelObject.optString("labelName"));
                        chatLabelEntity.setActionType(labelObject.optString("labelType"));
                        chatLabelEntity.setActionCode(labelObject.optString("labelCode"));
                        chatLabelEntity.setActionParams(labelObject.optString("labelRouterParameter"));
                        chatLabelEntity.setLabelAttr(2);
                        String pageCode = labelObject.optString("pageCode");
                        String blockCode = labelObject.optString("blockCode");
                        String elementCode = labelObject.optString("elementCode");
                        // The bury-point value is set only when all three codes are non-empty; for
                        // example pageCode "p1", blockCode "b2" and elementCode "e3" give
                        // "p1$@$b2$@$e3".
                        if (!TextUtils.isEmpty(pageCode) && !TextUtils.isEmpty(blockCode) && !TextUtils.isEmpty(elementCode)) {
                            chatLabelEntity.setBuryPointValue(pageCode + "$@$" + blockCode + "$@$" + elementCode);
                        }
                        chatLabelEntityList.add(chatLabelEntity);
                    }
                }
                result.setLabelEntityList(chatLabelEntityList);
                return result;
            }
            RobotServiceMsgTemplate robotServiceMsg = new Gson().fromJson(jsonObject.toString(), RobotServiceMsgTemplate.class);
            // The message is attached before its template is parsed. A failure in either Gson
            // parse, or a null message from the first one, still ends in null through the catch,
            // so a partly filled result is never returned.
            result.setRobotServiceMsg(robotServiceMsg);
            String templateObj = robotServiceMsg.getTemplate();
            RobotMsgTemplate robotMsgTemplate = new Gson().fromJson(templateObj, RobotMsgTemplate.class);
            robotServiceMsg.setTemplateObj(robotMsgTemplate);

            RobotMsgTemplate parsedTemplate = robotServiceMsg.getTemplateObj();
            if (parsedTemplate != null) {
                RobotMsgTemplate.Dialog dialog = parsedTemplate.getDialog();
                if (dialog != null) {
                    List<RobotMsgTemplate.SMenu> sMenuList = dialog.getsMenuList();
                    // With a null or empty menu list the result is still returned with the robot
                    // message, but no label list is set on it.
                    if (sMenuList != null && sMenuList.size() > 0) {
                        for (RobotMsgTemplate.SMenu sMenu : sMenuList) {
                            if (sMenu == null) {
                                continue;
                            }
                            chatLabelEntity = new ChatLabelEntity();
                            chatLabelEntity.setChannelId(channelId);
                            chatLabelEntity.setUserId(customerCode);
                            chatLabelEntity.setLabels(sMenu.getText());
                            chatLabelEntity.setLabelAttr(1);
                            RobotMsgTemplate.EventObj eventObj = sMenu.getEvent();
                            if (eventObj != null) {
                                // The whole event is kept as JSON next to its type and ad type
                                // code. Action params are filled only when the type is url,
                                // compared without regard to case, so other types leave them
                                // unset.
                                chatLabelEntity.setRobotEvent(new Gson().toJson(eventObj));
                                chatLabelEntity.setActionType(eventObj.getType());
                                chatLabelEntity.setActionCode(eventObj.getAdTypeCode());
                                if ("url".equalsIgnoreCase(eventObj.getType())) {
                                    chatLabelEntity.setActionParams(eventObj.getUrl());
                                }
                            }

                            chatLabelEntityList.add(chatLabelEntity);
                        }
                        result.setLabelEntityList(chatLabelEntityList);
                    }
                }
            }
            return result;
        } catch (Exception e) {
            SuningLog.w(TAG, "_fun#onNetResponse fromJson() exception");
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    /**
     * Null or empty arguments become empty strings, so every stored request value is non-null
     * after this call.
     */
    public void setParams(String orderId, String channelId, String customerCode, String companyId, String isSnUser) {
        this.orderId = TextUtils.isEmpty(orderId) ? "" : orderId;
        this.channelId = TextUtils.isEmpty(channelId) ? "" : channelId;
        this.customerCode = TextUtils.isEmpty(customerCode) ? "" : customerCode;
        this.companyId = TextUtils.isEmpty(companyId) ? "" : companyId;
        this.isSnUser = TextUtils.isEmpty(isSnUser) ? "" : isSnUser;
    }

    @Override
    public String toString() {
        return "RobotCommandTask{" +
                "channelId='" + channelId + '\'' +
                ", companyId='" + companyId + '\'' +
                ", isSnUser='" + isSnUser + '\'' +
                ", customerCode='" + customerCode + '\'' +
                ", context=" + context +
                '}';
    }
}
