/*
 * Changes a group's image by posting the group id and the new image URL. The reply is parsed into
 * BaseGroupEntity through BaseGroupJsonTask. The listener given to the constructor receives the
 * outcome. post stores both values and then calls execute(), so getRequestBody reads them when the
 * request is built.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager.network;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean.BaseGroupEntity;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.network.BaseGroupJsonTask;

import java.util.ArrayList;
import java.util.List;

public class YXGroupImageChangeProcessor extends BaseGroupJsonTask<BaseGroupEntity> {
    private final Context context;

    private String groupId;//群Id

    private String groupImageUrl;//群图片url

    public YXGroupImageChangeProcessor(Context context,SuningNetTask.OnResultListener resultListener){
        this.context = context;
        setOnResultListener(resultListener);
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getGroupImageChangeUrl();
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }
    @Override
    protected Class<BaseGroupEntity> getModuleClass() {
        return BaseGroupEntity.class;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        // The session id is taken from ConnectionManager each time the body is built, not when
        // post is called.
        nvps.add(new BasicNameValuePair("sessionId", ConnectionManager.getInstance().getSessionId()));
        nvps.add(new BasicNameValuePair("groupId", groupId));
        nvps.add(new BasicNameValuePair("groupImage", groupImageUrl));
        nvps.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return nvps;
    }

    /**
     * Both fields must be set before execute() because getRequestBody reads them. Calling post
     * again overwrites them, and null arguments are not checked.
     */
    public void post(String groupId,String imageurl){
        this.groupId = groupId;
        this.groupImageUrl = imageurl;
        execute();
    }
}
