/*
 * Requests the QR code of one group and passes the parsed QRCodeEntity to a GroupResultListener.
 * post stores the group id, attaches the result listener and starts the task; the request carries
 * the session id, the group id and the app code, and goes to the group QR code URL from
 * YunxinChatConfig. The inherited parsing gives either a CommonNetResult with the entity or null,
 * and the result listener maps that to onSuccess with the whole entity or onFail with a message.
 */
package com.mivaro.mobile.yunxin.groupchat.groupqrcode.network;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean.QRCodeEntity;

import java.util.ArrayList;
import java.util.List;

public class GroupQRCodeProcessor extends BaseGroupJsonTask<QRCodeEntity> {
    private GroupResultListener<QRCodeEntity> mListener;
    private String groupId;
    private Context context;

    public GroupQRCodeProcessor(Context context, GroupResultListener<QRCodeEntity> listener){
        mListener = listener;
        this.context = context;
    }

    public void post(String groupId){
        this.groupId = groupId;
        // Attached before execute() so the response is routed to onResultListener.
        setOnResultListener(onResultListener);
        execute();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("sessionId", ConnectionManager.getInstance().getSessionId()));

        // 群ID
        nvps.add(new BasicNameValuePair("groupId", groupId));

        // APP 代码
        nvps.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return nvps;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getGroupQRCodeUrl();
    }

    @Override
    protected Class<QRCodeEntity> getModuleClass() {
        return QRCodeEntity.class;
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {

            if(GroupQRCodeProcessor.this.mListener == null) {
                return;
            }
            // Null stands for every failure of the inherited parsing and network error handling,
            // so these cases report no message.
            if(suningNetResult == null || !suningNetResult.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                mListener.onFail(null);
                return;
            }
            // The cast matches what the inherited onNetResponse builds for a non-null result.
            CommonNetResult<QRCodeEntity> netResult = (CommonNetResult<QRCodeEntity>) suningNetResult;
            QRCodeEntity data = netResult.getData();
            if(data == null) {
                mListener.onFail(null);
                return;
            }

            if(data.isSuccess()) {
                mListener.onSuccess(data);
            } else {
                // Unlike GroupJoinProcessor, only the server's return message is passed on; the
                // error code is dropped.
                mListener.onFail(data.getReturnMsg());
            }
        }
    };

}
