/*
 * Fetches version information for a client package over HTTP on a worker thread and reports it
 * through a CallBack on the thread that created the instance. upDate passes the response body to
 * handler as message 0 under the key "msg", or sends message 1 on any exception. handler parses
 * message 0 into a VersionBean and calls onSuccess only when resourceaddrall is non-empty;
 * otherwise it calls onError. The URL fields can be replaced through their setters before a
 * request.
 */
package com.mivaro.sntransports.update;

import com.mivaro.sntransports.config.ServerConfig;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionUtil {
    //改URL为正式站
    private String UPDATE_URL = "https://m.store.example/channelpack/queryClientPackNewB_ltmc_324_2__1_1.0.3.24__.html";

    //改URL为预发布
    private String UPDATE_URL_PRE = "http://mpre.store-pre.example/channelpack/queryClientPackNewB_ltmc_324_2__1_1.0.3.24__.html";
    /**
     * Each message the handler processes calls exactly one of these two methods.
     */
    public interface CallBack{
        void onSuccess(VersionBean version);
        void onError();
    }
    
    public String getUPDATE_URL() {
        return UPDATE_URL;
    }

    /**
     * The URLs are read on the worker thread, so a change applies to requests started after it.
     */
    public void setUPDATE_URL(String UPDATE_URL) {
        this.UPDATE_URL = UPDATE_URL;
    }
    
    public String getUPDATE_URL_PRE() {
        return UPDATE_URL_PRE;
    }

    public void setUPDATE_URL_PRE(String UPDATE_URL_PRE) {
        this.UPDATE_URL_PRE = UPDATE_URL_PRE;
    }


    /**
     * Overwritten by each upDate call, so the result of an earlier request that is still pending
     * goes to the latest callback.
     */
    private CallBack callBack;

    public void upDate(final boolean isRelease, CallBack callBack) {
        this.callBack = callBack;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                BufferedReader reader = null;
                try {
                    // isRelease only picks which of the two URLs is passed to
                    // ServerConfig.serverOr along with the path.
                    URL url = new URL(ServerConfig.serverOr("channelpack/queryClientPack.html", isRelease ? UPDATE_URL : UPDATE_URL_PRE));
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    // Each timeout is 5 seconds, and hitting either one throws and ends in message
                    // 1.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    InputStream in = connection.getInputStream();
                    // 下面对获取到的输入流进行读取
                    reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so the joined body has none; JSON parsing is
                    // unaffected because JSON strings cannot hold raw line breaks.
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", response.toString());
                    // The body travels in the Bundle, so the parsing is done on the handler's
                    // thread, not on the worker.
                    Message message = Message.obtain();
                    message.setData(bundle);
                    message.what = 0;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                } finally {
                    // reader wraps the connection's input stream, so closing it also closes that
                    // stream before the disconnect.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * new Handler() binds to the Looper of the thread that constructs VersionUtil, so the
     * callbacks run there rather than on the worker.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://请求成功
                    String s = msg.getData().getString("msg");
                    VersionBean versionBean = new VersionBean().parse(s);
                    // parse leaves the fields null when the body is not JSON or lacks "data", and
                    // optString gives "" for a missing key. Both count as empty here and lead to
                    // onError.
                    if (!TextUtils.isEmpty(versionBean.resourceaddrall)) {
                        callBack.onSuccess(versionBean);
                    } else {
                        callBack.onError();
                    }
                    break;
                case 1://请求失败
                    callBack.onError();
                    break;
            }
        }
    };

    /**
     * The fields are package-private and filled only by parse, which returns this so it can be
     * chained after construction.
     */
    public class VersionBean implements Serializable {
        String switchtype;
        String packnversion;
        String packversion;
        String remark;
        String resourceaddrall;
        String currentTime;

        /**
         * getJSONObject throws if "data" is absent, before any field is set. The exception is
         * logged and this is returned with every field still null.
         */
        public VersionBean parse(String result) {
            try {
                JSONObject jo = new JSONObject(result);
                JSONObject data = jo.getJSONObject("data");
                switchtype = data.optString("switchtype");
                packnversion = data.optString("packnversion");
                packversion = data.optString("packversion");
                remark = data.optString("remark");
                resourceaddrall = data.optString("resourceaddrall");
                currentTime = data.optString("currentTime");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public String getSwitchtype() {
            return switchtype;
        }

        public void setSwitchtype(String switchtype) {
            this.switchtype = switchtype;
        }

        public String getPacknversion() {
            return packnversion;
        }

        public void setPacknversion(String packnversion) {
            this.packnversion = packnversion;
        }

        public String getPackversion() {
            return packversion;
        }

        public void setPackversion(String packversion) {
            this.packversion = packversion;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getResourceaddrall() {
            return resourceaddrall;
        }

        public void setResourceaddrall(String resourceaddrall) {
            this.resourceaddrall = resourceaddrall;
        }

        public String getCurrentTime() {
            return currentTime;
        }

        public void setCurrentTime(String currentTime) {
            this.currentTime = currentTime;
        }

    }
}
