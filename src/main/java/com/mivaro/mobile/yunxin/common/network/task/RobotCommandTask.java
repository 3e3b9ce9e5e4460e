/*
 * Sends one robot command to the chat server and turns the reply into a RobotServiceResult.
 * setParams stores the command, and getRequestBody serialises it with Gson into a single "command"
 * form field next to appCode. onNetResponse parses the reply in two passes: first the whole body
 * into RobotServiceMsgTemplate, then its template string into RobotMsgTemplate. Only a reply whose
 * message reports isSuccess produces a result; every other outcome gives null.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;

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
 * 查询机器人指令
 *
 * @ClassName: RobotCommandTask
 */

public class RobotCommandTask extends SuningJsonTask {

    private static final String TAG = "RobotCommandTask";
    /**
     * Set through setParams and read only when the request body is built; if it was never set,
     * Gson serialises it as the text null.
     */
    private RobotMsgTemplate.Command mRobotCommand;

    private Context context;

    /**
     * The context must be non-null, because getUrl calls getApplicationContext on it.
     */
    public RobotCommandTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyYunXinRobotCommandQueryUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        try {
            // If serialising throws, the catch skips both pairs and the request goes out with an
            // empty list.
            String json = new Gson().toJson(mRobotCommand);
            nvps.add(new BasicNameValuePair("command", json));
            nvps.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        } catch (Exception e) {
            SuningLog.w(TAG, "_fun#onResult: MalformedJsonException");
        }
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }

        RobotServiceMsgTemplate robotServiceMsg = null;
        try {
            robotServiceMsg = new Gson().fromJson(jsonObject.toString(), RobotServiceMsgTemplate.class);
            String templateObj = robotServiceMsg.getTemplate();
            // A failure in this second parse still leaves robotServiceMsg set from the first. A
            // reply whose template cannot be read can therefore still count as success, just
            // without a template object attached.
            RobotMsgTemplate robotMsgTemplate = new Gson().fromJson(templateObj, RobotMsgTemplate.class);
            robotServiceMsg.setTemplateObj(robotMsgTemplate);
        } catch (Exception e) {
            SuningLog.w(TAG, "_fun#onNetResponse fromJson() exception");
        }
        if (robotServiceMsg != null && robotServiceMsg.isSuccess()) {
            RobotServiceResult result = new RobotServiceResult(true);
            result.setRobotServiceMsg(robotServiceMsg);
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
     * Must run before the task executes; a later call replaces the stored command.
     */
    public void setParams(RobotMsgTemplate.Command command) {
        mRobotCommand = command;
    }

    @Override
    public String toString() {
        return "RobotCommandTask{" +
                "mRobotCommand=" + mRobotCommand +
                '}';
    }
}
