/*
 * Fetches a socket downgrade window and stores its start and end times, in milliseconds, in
 * preferences. No result object is produced: onNetResponse returns null on every path, and the
 * outcome is visible only through the preference values. Each response records the last call time
 * first. A valid window saves both bounds. Any other reply resets both bounds to 0 through
 * clearDowngradeTime.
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
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 描述 ：socket降级接口任务类
 */
public class SocketDowngradeTask extends SuningJsonTask {
    private static final String TAG = "SocketDowngradeTask";

    private Context context;
    public SocketDowngradeTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        // Method code handed to the base task; the app code is the only form pair sent.
        return 1;
    }

    @Override
    public String getUrl() {
        //socket降级接口
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinDowngradeUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.w(TAG, "_fun#onNetResponse:jsonObject " + jsonObject);
        // Runs before the null check, so even an empty reply updates the last-call time. A
        // transport error does not update it, because onNetErrorResponse skips this call.
        YunxinPreferenceUtil.saveDowngradeLastTime(context);
        if (jsonObject == null) return null;
        try {
            JSONObject bodyObject = jsonObject.optJSONObject("body");
            if (bodyObject == null) return null;
            String code = bodyObject.optString("code");
            // Only code "1" can set a window; any other code, or no code, clears the stored times.
            if ("1".equals(code)) {
                String contime = bodyObject.optString("contime");
                if (TextUtils.isEmpty(contime)) {
                    clearDowngradeTime();
                    return null;
                }
                // contime 格式为 "开始时间|结束时间"
                int index = contime.indexOf("|");
                // index > 0 requires a non-empty start part. Example: "|X" has index 0 and "X" has
                // index -1; both clear the stored window.
                if (index > 0) {
                    String startTime = contime.substring(0, index);
                    String endTime = contime.substring(index + 1, contime.length());
                    SuningLog.w(TAG, "_fun#onNetResponse:startTime " + startTime + ",end time = " + endTime);
                    // Catches replies like "X|", where the text after the separator is empty.
                    if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
                        clearDowngradeTime();
                        return null;
                    }
                    long startTimeL = DataUtils.getDate(startTime, "yyyy-MM-dd HH:mm:ss");
                    long endTimeL = DataUtils.getDate(endTime, "yyyy-MM-dd HH:mm:ss");
                    // Both parsed values must be positive and the end must come strictly after the
                    // start. Equal values, or a value that parses to zero or less, clear the
                    // window.
                    if (startTimeL > 0 && endTimeL > 0 && endTimeL > startTimeL) {
                        YunxinPreferenceUtil.saveDowngradeStartTime(context,startTimeL);
                        YunxinPreferenceUtil.saveDowngradeEndTime(context,endTimeL);
                    } else {
                        clearDowngradeTime();
                        return null;
                    }
                } else {
                    clearDowngradeTime();
                    return null;
                }
            } else {
                //接口返回异常
                clearDowngradeTime();
                return null;
            }
        } catch (Exception e) {
            // Any exception while reading the body also resets the window, so a bad reply never
            // leaves an old window in place.
            clearDowngradeTime();
            return null;
        }
        return null;
    }

    /**
     * Writing 0 to both bounds marks that no downgrade window is stored.
     */
    private void clearDowngradeTime() {
        YunxinPreferenceUtil.saveDowngradeStartTime(context, 0);
        YunxinPreferenceUtil.saveDowngradeEndTime(context, 0);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

}
