/*
 * Handles the response to the sampling-rate settings request; a status other than 200 returns at
 * once. Otherwise the body is read, and when its JSON has a non-empty result field, that field is
 * decrypted with SM4 in CBC mode. The text is passed to the setting manager and, if accepted,
 * saved under the name setting. onFinished and the 200 path both call
 * StatisticsService.onSettingRequestFinished.
 */
package com.mivaro.statistics.upload;

import android.text.TextUtils;

import com.mivaro.statistics.anr.SmEncryptUtils;
import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.StatisticsService;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表示请求采样率接口
 */
final class SettingsResponseHandler implements StatisticsUploader.UploadCallback {

    final StatisticsUploader sender;

    SettingsResponseHandler(StatisticsUploader sender) {
        this.sender = sender;
    }

    @Override
    public final void onResponse(HttpResponse response) throws IOException {
        if (response.getStatusLine().getStatusCode() != 200) {
            return;
        }

        String result = EntityUtils.toString(response.getEntity());

        Logger.error("请求采样率成功返回未做解密的数据data：" + result);
        // If the body is not JSON, lacks a result field or fails to decrypt, the exception is
        // dropped and the raw body goes on to updateSettings unchanged.
        try {
            JSONObject jsonObject = new JSONObject(result);
            String decryptdata = jsonObject.getString("result");
            if (!TextUtils.isEmpty(decryptdata)) {
                //请求采样率成功返回后开始解密
                result = SmEncryptUtils.sm4CbcDecrypt(decryptdata, "YOUR_SM4_KEY");
            }
        } catch (JSONException e) {

        } catch (Exception e) {

        }

        Logger.info("设置初始化：" + result);
        // 存储新的采样率，没有传key默认强制修改调用
        boolean b = StatisticsService.getInstance().getSettingManager().updateSettings(result, false);

        // The finish callback runs before the save, whether or not updateSettings accepted the
        // text.
        StatisticsService.onSettingRequestFinished();
        if (b) {
            // 存储新的采样率
            StatisticsService.getInstance().getDataStore().save("setting", result);
        }
    }

    @Override
    public final void onFinished() {

        StatisticsService.onSettingRequestFinished();
    }

}
