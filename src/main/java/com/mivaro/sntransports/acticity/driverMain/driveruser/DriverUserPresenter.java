/*
 * Sends the logout request for the current user and reports the outcome. Success is forwarded to
 * the context, which must implement IOutBack, and failure shows a short toast. Any reply that
 * reaches onSuccess counts as a finished logout, and its body is not checked.
 */
package com.mivaro.sntransports.acticity.driverMain.driveruser;

import android.content.Context;
import android.widget.Toast;

import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.sntransports.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

public class DriverUserPresenter implements IDriverUserBridge.IOut {

    private Context mContext;

    private IDriverUserBridge.IOutBack iOutBack;

    public DriverUserPresenter(Context mContextIn) {
        this.mContext = mContextIn;
        // The cast throws ClassCastException when the context is not an IOutBack, so the presenter
        // must be built from an activity that implements it.
        iOutBack = (IDriverUserBridge.IOutBack) mContext;
    }

    @Override
    public void logout() {
        // The request carries the value of CommonUtil.getImei under encodeMessage, together with
        // the current user's id.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("encodeMessage", CommonUtil.getImei());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.getURL_USER_LOGOUT),
                params, new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        // The reply text is ignored, so any successful HTTP call ends the session
                        // on the activity side.
                        iOutBack.logOutFinished();
                    }

                    @Override
                    public void onFailed(String result) {
                        // The session is kept, as the logout was not confirmed.
                        Toast.makeText(mContext, "退出失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
