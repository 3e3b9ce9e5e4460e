/*
 * Fetches a member's category directory and night-disturb setting, then chains into
 * GetCategoryDirSwitchProcessor to fetch switch states for the returned categories. Both
 * processors share one Handler, so the caller first receives message 589878 with the
 * NightDisturbEntity and arg1 set to 1 or 0, and after that either the switch-list result of the
 * second request or an empty 589832. The second request uses the session id held by
 * ConnectionManager, not the sessionId given to post.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.CategoryDirEntity;
import com.mivaro.mobile.yunxin.common.bean.CategorySwitchEntity;
import com.mivaro.mobile.yunxin.common.bean.NightDisturbEntity;
import com.mivaro.mobile.yunxin.common.network.task.GetCategoryDirTask;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;

import java.util.List;

public class GetCategoryDirProcessor {
    private final static String TAG = "GetCategoryDirProcessor";

    private Handler handler;

    private Context context;

    public GetCategoryDirProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * The sessionId argument is used only for this first request.
     */
    public void post(String custNo, String sessionId) {
        GetCategoryDirTask task = new GetCategoryDirTask(context);
        task.setParams(custNo, sessionId);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.setOnResultListener(listener);
        task.setPageName("com.mivaro.mobile.yunxin.activity.SubscribeInfoActivity");
        task.execute();
    }

    private SuningNetTask.OnResultListener listener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (null != result && result.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result success , result = " + result.getData());
                // The instanceof test also rejects null, so only a CategoryDirEntity payload
                // reaches the chained path.
                if(result.getData() != null && result.getData() instanceof CategoryDirEntity){
                    CategoryDirEntity categoryDir = (CategoryDirEntity)result.getData();
                    if(categoryDir != null){
                        NightDisturbEntity nightDisturbEntity = categoryDir.getNightDisturbEntity();
                        // Sent with arg1 1 whenever the directory arrived, even if its
                        // night-disturb entity is null.
                        notifyResult(nightDisturbEntity,1);
                        List<CategorySwitchEntity> needUpdateData = categoryDir.getCategorySwitchEntityList();
                        if(needUpdateData != null && !needUpdateData.isEmpty()){

                            // Adds a fixed entry with code "M001" to the server's list before the
                            // switch request. The list object itself is changed, and this only
                            // happens when the list was non-empty.
                            CategorySwitchEntity allNofity = new CategorySwitchEntity();
                            allNofity.setCategoryCode("M001");
                            allNofity.setCategoryName("聊天消息提醒");
                            needUpdateData.add(allNofity);

                            GetCategoryDirSwitchProcessor getCategoryDirSwitchProcessor = new GetCategoryDirSwitchProcessor(context,handler);
                            // A new processor per request, posting to the same Handler, so its
                            // 589831 or 589832 message follows the 589878 already sent.
                            getCategoryDirSwitchProcessor.post(ConnectionManager.getInstance().getSessionId(),needUpdateData);
                        }else{
                            // An empty or missing category list ends the chain here with an empty
                            // 589832.
                            notifyResult(589832,null);
                        }
                    }else{
                        notifyResult(null,0);
                    }
                }else{
                    // Wrong or missing data sends both the empty 589832 and a null night-disturb
                    // message with arg1 0.
                    notifyResult(589832,null);
                    notifyResult(null,0);
                }

            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                notifyResult(589832,null);
                notifyResult(null,0);
            }

        }
    };

    /**
     * Every call in this class passes a null list, so in practice this always sends an empty
     * message with the given code.
     */
    private void notifyResult(int code, List<CategorySwitchEntity> categorySwitch) {
        if (handler != null) {
            if (categorySwitch != null) {
                Message msg = new Message();
                msg.obj = categorySwitch;
                handler.sendMessage(msg);
            } else
                handler.sendEmptyMessage(code);
        }
    }

    /**
     * arg1 is 1 when the directory arrived and 0 otherwise; obj may be null in either case.
     */
    private void notifyResult(NightDisturbEntity result, int requestSucess) {
        if (handler != null) {
            Message msg = new Message();
            msg.what = 589878;
            msg.obj = result;
            msg.arg1 = requestSucess;
            handler.sendMessage(msg);
        }
    }
}
