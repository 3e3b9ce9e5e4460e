/*
 * Changes a group's name and maps the outcome to three listener callbacks. The constructor
 * registers the inner mOnResultListener. For every result, it calls onComplete first and then
 * exactly one of onChangeSucess or onChangeFail. Success needs all three of these: a non-null
 * result whose isSuccess is true, data that is a BaseGroupEntity, and that entity's own isSuccess
 * being true. post stores the group id and name before executing, because getRequestBody reads
 * them.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager.network;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean.BaseGroupEntity;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.network.BaseGroupJsonTask;

import java.util.ArrayList;
import java.util.List;

public class YXGroupNameChangeProcessor extends BaseGroupJsonTask<BaseGroupEntity> {

    private final Context context;
    private String groupId;//群Id

    private String groupName;//群名称


    /**
     * mOnResultListener is set by its field initializer before this body runs, so the listener
     * being registered is never null.
     */
    public YXGroupNameChangeProcessor(Context context,GroupNameChangeListener listener){
        this.context = context;
        this.mGroupNameChangeListener = listener;
        setOnResultListener(mOnResultListener);
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getGroupNickNameChangeUrl();
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("sessionId", ConnectionManager.getInstance().getSessionId()));
        nvps.add(new BasicNameValuePair("groupId", groupId));
        nvps.add(new BasicNameValuePair("groupName", groupName));
        nvps.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return nvps;
    }

    public void post(String groupId, String groupname){
        this.groupId = groupId;
        this.groupName = groupname;
        execute();
    }

    @Override
    protected Class<BaseGroupEntity> getModuleClass() {
        return BaseGroupEntity.class;
    }


    private final SuningNetTask.OnResultListener mOnResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {

            // onComplete runs before any check, so it fires even for a null result.
            mGroupNameChangeListener.onComplete();

            if (result != null&&result.isSuccess()) {

                Object data = result.getData();

                if(data!=null&&data instanceof BaseGroupEntity){

                    BaseGroupEntity baseGroupEntity = (BaseGroupEntity)data;

                    SuningLog.d("changeGoupName:"+baseGroupEntity.getReturnMsg());

                    // A successful transport result is not enough: the entity's own flag chooses
                    // between the success and failure callbacks.
                    if(baseGroupEntity.isSuccess()){

                        mGroupNameChangeListener.onChangeSucess();

                    }else{
                        mGroupNameChangeListener.onChangeFail();
                    }

                }else{
                    mGroupNameChangeListener.onChangeFail();
                }

            }else {

                mGroupNameChangeListener.onChangeFail();
            }

        }
    };

    public interface GroupNameChangeListener{

        void onComplete();
        void onChangeSucess();
        void onChangeFail();

    }

    /**
     * Final and assigned only in the constructor. Because onResult calls it without a null check,
     * passing null here would throw a NullPointerException when a result arrives.
     */
    private final GroupNameChangeListener  mGroupNameChangeListener;
}
