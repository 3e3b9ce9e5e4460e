/*
 * Sends the typed key and turns a JSON array reply into a list of strings for the listener.
 * Failures are not reported separately; any failure yields an empty list.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.yunxin.common.network.task.SmartAssociationTask;

import org.json.JSONArray;

import java.util.ArrayList;

/** Asks for questions that complete what the user is typing. */
public final class SmartAssociationProcessor {
    private final Context mContext;
    private final OnSmartAssosiationQueryListener mListener;

    public interface OnSmartAssosiationQueryListener {
        void onResult(ArrayList<String> items);
    }

    public SmartAssociationProcessor(Context context, OnSmartAssosiationQueryListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    public void post(String key) {
        SmartAssociationTask task = new SmartAssociationTask(mContext);
        task.setParams(key);
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult result) {
                // The list is created before the checks, so the listener receives an empty list
                // rather than null on a null, failed or non-array result.
                ArrayList<String> items = new ArrayList<>();
                if (result != null && result.isSuccess() && result.getData() instanceof JSONArray) {
                    JSONArray array = (JSONArray) result.getData();
                    for (int i = 0; i < array.length(); i++) {
                        // optString turns each element into text, so a number like 5 becomes "5".
                        // No element is skipped, so the list length equals the array length.
                        items.add(array.optString(i));
                    }
                }
                if (mListener != null) {
                    mListener.onResult(items);
                }
            }
        });
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }
}
