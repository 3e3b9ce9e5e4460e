/*
 * Gathers device, app and environment attributes into a map, serializes it as JSON, passes it
 * through Common.transform and Base64, and then either returns that string from collect or posts
 * it to an endpoint chosen by environment to obtain a token. getInstance creates the single shared
 * instance. init must run before collect or getToken, because collectDeviceInfo reads the stored
 * context and appCode and SendTask reads env, ext and appCode. getToken does its network work on a
 * new thread and reports only through FpTokenCallback, so callbacks arrive on that background
 * thread.
 */
package com.mivaro.fpinterface;

import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SimpleDeviceFpInter implements DeviceFpInter {
    private static SimpleDeviceFpInter INSTANCE;
    private Context context;
    private DeviceFp.ENV env;
    private String appCode;
    private String ext;
    /**
     * Sent as the initType field of every collected payload.
     */
    private int initType;

    private SimpleDeviceFpInter(int initType){
        this.initType = initType;
    }

    /**
     * Synchronized so that concurrent first calls create one instance. After that, later initType
     * arguments are ignored: getInstance(1) followed by getInstance(2) returns one object whose
     * initType is 1.
     */
    public static synchronized SimpleDeviceFpInter getInstance(int initType) {
        if(INSTANCE == null) {
            INSTANCE = new SimpleDeviceFpInter(initType);
        }

        return INSTANCE;
    }

    /**
     * Does no validation. It stores the values that collectDeviceInfo and SendTask read later,
     * then reports success synchronously with the shared instance, which is the only instance the
     * private constructor allows.
     */
    @Override
    public void init(Context context, FpInitCallback callback, String appCode, DeviceFp.ENV env, String ext) {
        this.context = context;
        this.appCode = appCode;
        this.env = env;
        this.ext = ext;

        callback.onSuccess(INSTANCE);
    }

    /**
     * Both arguments are ignored. The payload uses the appCode stored by init, and every type gets
     * the same output.
     */
    @Override
    public String collect(String appCode, int type) {
        return collectDeviceInfo();
    }

    /**
     * Collection runs on the caller's thread before the thread starts, so only the HTTP request
     * runs in the background. Each call starts a fresh thread.
     */
    @Override
    public void getToken(FpTokenCallback callback) {
        new Thread(new SendTask(callback, collectDeviceInfo())).start();
    }

    /**
     * Builds the payload in a HashMap, so key order in the JSON is unspecified. If any step
     * throws, the keys added before it stay, an excep entry with the exception text is added, and
     * the partial payload is still encoded and returned.
     */
    private String collectDeviceInfo() {
        Map<String, Object> infos = new HashMap<>();
        byte[] array = {};
        try {
            infos.put("androidId", Build.ID);
            infos.put("apkMd5", DeviceInfoUtils.getSignMd5(this.context));
            infos.put("basebandVersion", DeviceInfoUtils.getBasebandVersion());
            infos.put("blueMac", DeviceInfoUtils.getBluetoothInfo(this.context));
            infos.put("brand", Build.BRAND);
            infos.put("currentTime", System.currentTimeMillis());
            infos.put("debugConnected", Debug.isDebuggerConnected());
            infos.put("device", Build.DEVICE);
            infos.put("display", Build.DISPLAY);
            infos.put("hardware", Build.HARDWARE);
            infos.put("host", Build.HOST);
            infos.put("imei", DeviceInfoUtils.getIMEI(this.context));
            infos.put("imsi", DeviceInfoUtils.getIMSI(this.context));
            infos.put("isRoot", DeviceInfoUtils.hasRoot());
            infos.put("model", Build.MODEL);
            infos.put("osVersion", Build.VERSION.RELEASE);
            infos.put("packageName", this.context.getPackageName());
            infos.put("product", Build.PRODUCT);
            infos.put("radio", DeviceInfoUtils.getRadioInfo());

            // Indexes 0 to 2 are read without a length check, so a shorter array throws and ends
            // collection through the catch below.
            double[] screenInfos = DeviceInfoUtils.getScreenInfo(this.context);
            infos.put("screenWidthPix", screenInfos[0]);
            infos.put("screenHeightPix", screenInfos[1]);
            infos.put("screenInch", screenInfos[2]);
            infos.put("fpVersion", "1.4.3");
            infos.put("serial", Build.SERIAL);
            infos.put("tags", Build.TAGS);
            infos.put("totalMemory", DeviceInfoUtils.getTotalMem(this.context));

            // The storage fields are added only when exactly two values come back, so the payload
            // has both keys or neither, never just one.
            long[] sdcardStorageInfo = DeviceInfoUtils.getSdcardStorageInfo();
            if(sdcardStorageInfo != null && sdcardStorageInfo.length == 2) {
                infos.put("sdcardStorage", sdcardStorageInfo[0]);
                infos.put("availableSdcardStorage", sdcardStorageInfo[1]);
            }
            infos.put("wifiMac", DeviceInfoUtils.getWifiMac(this.context));
            infos.put("user", Build.USER);
            infos.put("versionCodeName", Build.VERSION.CODENAME);
            infos.put("sdkType", "android");
            infos.put("manufacturer", Build.MANUFACTURER);
            infos.put("", Build.CPU_ABI);
            infos.put("fingerprint", Build.FINGERPRINT);
            infos.put("bootloader", Build.BOOTLOADER);
            infos.put("board", Build.BOARD);
            // Looks up the app_name string resource by name in the host package. If that resource
            // is missing, getString throws and the remaining fields are skipped.
            infos.put("appName", this.context.getString( this.context.getResources().getIdentifier("app_name", "string", this.context.getPackageName())));

            infos.put("runningApps", DeviceInfoUtils.getRunningApps(this.context));
            infos.put("appVersionCode", DeviceInfoUtils.getAppVersionCode(this.context));
            infos.put("appVersionName", DeviceInfoUtils.getAppVersionCodeName(this.context));
            infos.put("initType", initType);
            infos.put("uuid2", DeviceInfoUtils.getUUID(this.context));
            infos.put("appCode", appCode);
        } catch (Exception e) {
            infos.put("excep", e.toString());
        }
        System.out.println(new JSONObject(infos).toString());
        // The JSON text goes through Common.transform, is turned into bytes with the platform
        // charset, and is Base64-encoded with flag 0, the default mode, which wraps long output
        // with line breaks.
        return Base64.encodeToString(Common.transform(new JSONObject(infos).toString(), new String(array)).getBytes(), 0);

    }

    /**
     * Runnable for one token request. It reads the outer instance's env, ext and appCode when it
     * runs, so whatever values are stored at that moment are the ones used.
     */
    private class SendTask implements Runnable {
        private FpTokenCallback callback;
        private String deviceInfo;

        public SendTask(FpTokenCallback callback, String deviceInfo) {
            this.callback = callback;
            this.deviceInfo = deviceInfo;
        }

        @Override
        public void run() {
            URL url;
            try {
                // The three known environments map to fixed endpoints. Any other case falls
                // through to the custom-URL branch.
                if (env == DeviceFp.ENV.PRE) {
                    url = new URL("https://pre.devicefp.example/dfprs-collect/fp/android-simple-porto.json");
                } else if (env == DeviceFp.ENV.PRD) {
                    url = new URL("https://prd.devicefp.example/dfprs-collect/fp/android-simple-porto.json");
                } else if (env == DeviceFp.ENV.SIT) {
                    url = new URL("https://sit.devicefp.example/dfprs-collect/fp/android-simple-porto.json");
                } else {
                    // A custom endpoint is used only when env is null and ext is a non-empty web
                    // URL. The replace rewrites a path ending in android-porto.json to one ending
                    // in android-simple-porto.json and stores the result back into ext, so a
                    // second request finds nothing left to replace.
                    if (env == null && !TextUtils.isEmpty(ext) && Patterns.WEB_URL.matcher(ext).matches()) {
                        ext = ext.replace("android-porto.json", "android-simple-porto.json");
                        url = new URL(ext);
                    } else {
                        // Any other combination, such as a null env with an empty or non-URL ext,
                        // reports failure and sends nothing.
                        if (this.callback != null) {
                            this.callback.onFail("unknown mode");
                        }
                        return;
                    }
                }
                System.out.println(url.toString());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Connecting and reading each time out after 10 seconds. A timeout throws and ends
                // up as the generic connect error below.
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(10000);
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                // The form body has two fields, both URL-encoded as UTF-8. The Base64 feature
                // needs this encoding because it can contain +, /, = and line breaks.
                String data = "appCode=" + URLEncoder.encode(SimpleDeviceFpInter.this.appCode, "UTF-8") + "&feature=" + URLEncoder.encode(deviceInfo, "UTF-8");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // Every character in data is ASCII after URL encoding, so the byte count equals
                // the string length and matches what is written below.
                connection.setRequestProperty("Content-Length", String.valueOf(data.getBytes().length));
                OutputStream os = connection.getOutputStream();
                os.write(data.getBytes());
                os.flush();
                // Only status 200 is read as a result. Any other status is reported with its code
                // and message, for example server http resp error:500, Internal Server Error.
                if (connection.getResponseCode() == 200) {
                    InputStream is = connection.getInputStream();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len = -1;
                    // Reads the body in 1024-byte chunks until end of stream, then decodes it with
                    // the platform charset.
                    while ((len = is.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                    is.close();
                    bos.close();
                    String result = new String(bos.toByteArray());
                    // The body is parsed only when a callback exists, since the token has nowhere
                    // else to go.
                    if (this.callback != null) {
                        JSONObject jsonObject = new JSONObject(result);
                        String retCode = jsonObject.getString("");
                        // Success requires the code read from the response to equal the literal
                        // 000000. Any other value goes to onFail with the response's text
                        // appended.
                        if ("000000".equals(retCode)) {
                            String token = jsonObject.getString("token");
                            if (this.callback != null) {
                                this.callback.onSuccess(token);
                            }
                        } else {
                            this.callback.onFail("server return error:" + jsonObject.getString(""));
                        }
                    }
                } else if (this.callback != null) {
                    this.callback.onFail("server http resp error:" + connection.getResponseCode() + ", " + connection.getResponseMessage());
                }
            } catch (Exception e) {
                if (this.callback != null) {
                    this.callback.onFail("connect server error");
                }
            }
        }
    }
}
