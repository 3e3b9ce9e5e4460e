/*
 * Sends HTTP requests through one shared OkHttp client and hands each result to an IOKHttp
 * callback through a shared Handler. getInstance must run before post, normalPost or
 * getVerificationCode, because it creates the client and Handler those methods use. post builds a
 * multipart body that can carry files, normalPost a URL-encoded form, and getVerificationCode a
 * plain GET; each adds the stored user's token as a "token" header when it is not empty. post and
 * normalPost also start a logout when no user id is stored and the URL is not whitelisted, or when
 * the JSON reply carries loginStatus false.
 */
package com.mivaro.sntransports.network.OKHttp;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.login.LogoutNoticeActivity;
import com.mivaro.sntransports.bean.UserInfo;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.utils.CommonUtil;
import com.mivaro.sntransports.utils.logs.LogUtils;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * @properties 网络请求
 */
public class OKHttpUtils {
    private static final String TAG = "OKHttpUtils";
    private static OkHttpClient mOkHttpClient;
    /**
     * Bound to the Looper of the thread that first calls getInstance, so every callback posted
     * through it runs on that thread.
     */
    private static Handler mHandler;

    private static OKHttpUtils okHttpUtils;
    /**
     * URL fragments matched with String.contains in needRelogin; a URL containing any of them is
     * sent without a logout even when no user id is stored.
     */
    private static String[] WHITE_LIST = new String[]{
            "queryVersion.action",
            ServerConfig.URL_USER_LOGIN,
            ServerConfig.URL_GET_CODE,
            "driverRegistration/profile/registered.action",
            "driverRegistration/profile/getSwitch.action",
            "user/checkSmsCode.action",
            "driverRegistration/profile/getIdCardByOcr.action",
            "shortMessage/resetPwd.action",
            ServerConfig.URL_MODIFY_PASSWORD,
            "driverRegistration/profile/checkPhoneNumIsExist.action",
            "driverRegistration/profile/getCarrierList.action",
            "driverRegistration/profile/getLogisticsCenterList.action",
            "transportSheetManage/upload.action",
            "transportSheetManage/uploadForever.action",
            ServerConfig.getURL_USER_LOGOUT,
            "driverRegistration/profile/cancelRegist.action",
            "virtuPostBlacklist/checkBlacklist.action",
            "user/getUrlSwitch.action"
    };

    /**
     * 获取单例
     */
    public static synchronized OKHttpUtils getInstance() {

        // The method is synchronized, so concurrent first calls still create only one client,
        // Handler and instance; later calls return the cached instance.
        if (mOkHttpClient == null) {
            // The client is built once with 30-second write, connect and read timeouts, and it is
            // shared by every request. It is built with the statistics SDK's interceptor, which
            // newCall3 points at this client so that each call is timed.
            mOkHttpClient = SNInstrumentation.newBuilder3().writeTimeout(30, TimeUnit.SECONDS).connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).build();
        }
        // new Handler() needs a Looper on the calling thread and throws without one, so the first
        // getInstance call must come from a thread that has a Looper.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        if (okHttpUtils == null) {
            okHttpUtils = new OKHttpUtils();
        }
        return okHttpUtils;
    }


    /**
     * Sends non-empty params as a multipart POST and otherwise sends a GET with no body; the
     * result reaches the callback through mHandler, except when the reply triggers a logout, in
     * which case the callback is not called.
     */
    @Deprecated
    public void post(final String url, Map<String, Object> params, final IOKHttp callback) {

        // Runs before the null-callback check, so a missing user id can start a logout even when
        // no request is sent.
        needRelogin(url, params);

        // With no callback the request is never built or sent.
        if (callback == null) {
            return;
        }
        try {
            // Exceptions thrown here or while building the request, such as a malformed URL
            // rejected by Request.Builder.url, land in the outer catch and are reported through
            // onFailed.
            final String token = SNTransportApplication.getInstance().getmUser().getToken();

            Request request;
            if (params != null && params.size() > 0) {
                LogUtils.d(TAG, params.toString());
                MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
                multipartBodyBuilder.setType(MultipartBody.FORM);
                Set<String> keySet = params.keySet();
                for (String key : keySet) {
                    Object value = params.get(key);
                    // Null values are skipped, so they produce no part at all rather than a "null"
                    // string.
                    if (value == null) {
                        continue;
                    }
                    // Other values are sent via toString, so an Integer 5 becomes the part "5"; a
                    // File becomes a file part named after the file, with a MIME type from
                    // guessMimeType.
                    if (!(value instanceof File)) {
                        multipartBodyBuilder.addFormDataPart(key, value.toString());
                    } else {
                        File file = (File) value;
                        multipartBodyBuilder.addFormDataPart(key, file.getName(), RequestBody.create(MediaType.parse(guessMimeType(file
                                .getName())), file));
                    }
                }

                RequestBody requestBody = multipartBodyBuilder.build();
                Request.Builder builder = new Request.Builder().post(requestBody).url(url);
                if (!TextUtils.isEmpty(token)) {
                    builder.addHeader("token", token);
                }

                request = builder.build();
            } else {
                Request.Builder builder = new Request.Builder().url(url);
                if (!TextUtils.isEmpty(token)) {
                    builder.addHeader("token", token);
                }

                request = builder.build();
            }

            // enqueue runs the call on OkHttp's worker threads, which is why every callback below
            // is posted through mHandler instead of being called directly.
            SNInstrumentation.newCall3(mOkHttpClient,request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Every IOException, including a timeout, gives the same fixed message; the
                    // exception's detail is not passed to the caller.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed("当前的网络不给力");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // The body is read whatever the HTTP status. A non-empty reply that is not
                        // a JSON object makes needLoginOut throw, and the catch turns that into
                        // onFailed; an empty reply reaches onSuccess as an empty string.
                        final String result = response.body().string();

                        // needLoginOut returns true whenever loginStatus is false, even if logOut
                        // did nothing because the notice screen was already showing; either way
                        // the caller gets neither onSuccess nor onFailed.
                        if (OKHttpUtils.this.needLoginOut(result)) {
                            // 退出登录了
                            return;
                        }

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result);
                            }
                        });
                        LogUtils.d(TAG, result);

                    } catch (final Exception e) {
                        Log.e(TAG, "报文解析异常");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed("当前的网络不给力");
                            }
                        });
                    }
                }
            });
        } catch (final Exception e) {
            Log.e(TAG, "post请求异常");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed("当前的网络不给力");
                }
            });
        }
    }

    /**
     * Same flow as post, but the params go into an application/x-www-form-urlencoded FormBody, so
     * File values are not uploaded and are sent through toString like any other value.
     */
    public void normalPost(final String url, Map<String, Object> params, final IOKHttp callback) {

        needRelogin(url, params);

        if (callback == null) {
            return;
        }
        try {
            final String token = SNTransportApplication.getInstance().getmUser().getToken();

            Request request;


            if (params != null && params.size() > 0) {
                LogUtils.d(TAG, params.toString());

                FormBody.Builder formBuilder = new FormBody.Builder();

                Set<String> keySet = params.keySet();
                for (String key : keySet) {
                    Object value = params.get(key);
                    if (value == null) {
                        continue;
                    }
                    formBuilder.add(key, value.toString());
                }

                RequestBody requestBody = formBuilder.build();
                Request.Builder builder = new Request.Builder().post(requestBody).url(url);
                if (!TextUtils.isEmpty(token)) {
                    builder.addHeader("token", token);
                }

                request = builder.build();
            } else {
                // Unlike post, null or empty params still produce a POST, with an empty form body,
                // so the method never falls back to GET.
                Request.Builder builder = new Request.Builder().post(new FormBody.Builder().build()).url(url);
                if (!TextUtils.isEmpty(token)) {
                    builder.addHeader("token", token);
                }

                request = builder.build();
            }

            SNInstrumentation.newCall3(mOkHttpClient,request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed("当前的网络不给力");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        final String result = response.body().string();

                        // Same loginStatus check as post: a false value starts the logout and the
                        // callback is skipped.
                        if (OKHttpUtils.this.needLoginOut(result)) {
                            // 退出登录了
                            return;
                        }

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result);
                            }
                        });
                        LogUtils.d(TAG, result);

                    } catch (final Exception e) {
                        Log.e(TAG, "报文解析异常");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed("当前的网络不给力");
                            }
                        });
                    }
                }
            });
        } catch (final Exception e) {
            Log.e(TAG, "post请求异常");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed("当前的网络不给力");
                }
            });
        }
    }

    /**
     * Sends a GET with the token header and passes the raw body straight to onSuccess. It skips
     * both needRelogin and the loginStatus check, so it works with no stored user id and never
     * starts a logout.
     */
    public void getVerificationCode(String url, final IOKHttp callback) {

        if (callback == null) {
            return;
        }
        try {
            final String token = SNTransportApplication.getInstance().getmUser().getToken();

            Request request;

            Request.Builder builder = new Request.Builder().url(url);
            if (!TextUtils.isEmpty(token)) {
                builder.addHeader("token", token);
            }

            request = builder.build();

            SNInstrumentation.newCall3(mOkHttpClient,request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed("当前的网络不给力");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        final String result = response.body().string();

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result);
                            }
                        });
                        LogUtils.d(TAG, result);

                    } catch (final Exception e) {
                        Log.e(TAG, "报文解析异常");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed("当前的网络不给力");
                            }
                        });
                    }
                }
            });
        } catch (final Exception e) {
            Log.e(TAG, "post请求异常");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed("当前的网络不给力");
                }
            });
        }
    }

    /**
     * Returns true and calls logOut with the reply's returnMessage only when a loginStatus field
     * is present and false. For example, {"loginStatus":false,"returnMessage":"x"} returns true,
     * while a reply without loginStatus or with true returns false. A parse failure, or a false
     * status without returnMessage, throws to the caller's catch.
     */
    private boolean needLoginOut(String result) {
        // A null or empty reply returns false without any parsing.
        if (!TextUtils.isEmpty(result)) {
            JsonParser parser = new JsonParser();
            JsonElement rootEl = parser.parse(result);
            JsonObject rootObj = rootEl.getAsJsonObject();
            if (rootObj.has("loginStatus")) {
                boolean loginStatus = rootObj.get("loginStatus").getAsBoolean();
                if (!loginStatus) {
                    logOut(rootObj.get("returnMessage").getAsString());
                    return true;
                }
            }
        }


        return false;
    }

    /**
     * Starts a logout when the stored user's id is empty and no whitelist fragment occurs in the
     * URL; for example, a URL containing user/checkSmsCode.action passes with no user id. It only
     * starts the logout, and the caller still sends the request afterwards.
     */
    private void needRelogin(String url, Map<String, Object> params) {
        String userId = SNTransportApplication.getInstance().getmUser().getUserId();
        if (TextUtils.isEmpty(userId)) {
            List<String> list = Arrays.asList(WHITE_LIST);
            for (String action : list) {
                // A substring match, so the fragment may appear anywhere in the URL, including
                // behind the host and any path prefix.
                if (url.contains(action)) {
                    return;
                }
            }
            logOut("用户信息数据异常，请退出重新登录");
        }

    }

    /**
     * Returns early while LogoutNoticeActivity is in the foreground, so repeated failing replies
     * open only one notice screen. Otherwise it clears the current station task, replaces the user
     * with a new UserInfo, and opens the notice screen with s under the LOG_OUT extra.
     */
    private void logOut(String s) {
        if (CommonUtil.isForeground(SNTransportApplication.getInstance().getApplicationContext(), LogoutNoticeActivity.class.getName())) {
            // 在前台了
            return;
        }
        SNTransportApplication.getInstance().setmCurrentStationTask(null);
        SNTransportApplication.getInstance().setmUser(new UserInfo());
        Intent logoutIntent = new Intent(SNTransportApplication.getInstance(), LogoutNoticeActivity.class);
        logoutIntent.putExtra("LOG_OUT", s);
        // startActivity is called on the Application rather than on an Activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK for that.
        logoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SNTransportApplication.getInstance().startActivity(logoutIntent);
    }

    /**
     * Returns the text after the last '/', e.g. "a/b/login.action" gives "login.action"; a URL
     * without '/' comes back unchanged. split drops trailing empty strings, so "a/b/" gives "b".
     */
    private String getAction(String url) {
        String[] temp = url.split("/");
        if (temp != null && temp.length > 1) {
            return temp[temp.length - 1];
        }
        return url;
    }


    /**
     * Looks up a MIME type from the file name with the platform's built-in name map and falls back
     * to application/octet-stream when the map has no match, for example for an unknown extension.
     */
    private String guessMimeType(String fileName) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = null;
        try {
            // The name is URL-encoded first, so spaces become '+' and non-ASCII characters are
            // percent-encoded, but letters, digits and '.' are unchanged, so a plain extension
            // such as .png is still seen.
            contentTypeFor = fileNameMap.getContentTypeFor(URLEncoder.encode(fileName, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run; if it did, contentTypeFor would stay null and take the fallback below.
            e.printStackTrace();
        }
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }
}
