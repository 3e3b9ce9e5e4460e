/*
 * Sends a session id and a list of category switch entries to the server and forwards the returned
 * switch list to a Handler. A successful result whose data is a List goes out as 589831 with that
 * list. A successful result with other or null data sends an empty 589832, and a failed or null
 * result is only logged, with no message.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.CategorySwitchEntity;
import com.mivaro.mobile.yunxin.common.network.task.GetCategoryDirSwitchTask;

import java.util.List;

public class GetCategoryDirSwitchProcessor {
    private static final String TAG = "GetCategoryDirSwitchProcessor";

    private Handler handler;

    private Context context;

    public GetCategoryDirSwitchProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * The list is handed to the task as given; GetCategoryDirProcessor calls this with its extra
     * "M001" entry already appended.
     */
    public void post(String sessionId, List<CategorySwitchEntity> categoryStatusData) {
        GetCategoryDirSwitchTask task = new GetCategoryDirSwitchTask(context);
        task.setParams(sessionId, categoryStatusData);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.setOnResultListener(listener);
        task.setPageName("com.mivaro.mobile.yunxin.activity.SubscribeInfoActivity");
        task.execute();
    }

    private SuningNetTask.OnResultListener listener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (null != result && result.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result is="+result);
                // instanceof checks only the raw List type, so element types are unchecked and a
                // wrong element type surfaces only when the receiver reads the elements.
                if(result.getData() != null && result.getData() instanceof List){
                    List<CategorySwitchEntity> categorySwitchEntityList = (List<CategorySwitchEntity>) result.getData();
                    notifyResult(589831, categorySwitchEntityList);
                }else{
                    notifyResult(589832,null);
                }
            } else {
                // No message is sent here, so a Handler waiting on this request gets nothing for a
                // network failure.
                SuningLog.w(TAG, "_fun#onResult:result is empty");
            }

        }
    };

    /**
     * A non-null list travels in msg.obj under the code; null sends an empty message with the
     * code.
     */
    private void notifyResult(int code, List<CategorySwitchEntity> categorySwitch) {
        if (handler != null) {
            if (categorySwitch != null) {
                Message msg = new Message();
                msg.obj = categorySwitch;
                msg.what = code;
                handler.sendMessage(msg);
            } else
                handler.sendEmptyMessage(code);
        }
    }

}
