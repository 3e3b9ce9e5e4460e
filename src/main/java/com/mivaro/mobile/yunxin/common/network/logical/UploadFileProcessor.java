/*
 * The class is itself the file task. upload stores the path and executes, and the overridden
 * getters supply the address, the text fields and a one-file list for the request. Replies come
 * back through onNetResponse or onNetErrorResponse, which turn them into listener calls. Both
 * response methods return null, so the listener is the only outlet for the outcome.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningFileTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.utils.biz.UrlHttpsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Uploads one local file under the form name "file"; the server answers the file's URL in
 * "result". The outcome goes to the UploadFileListener.
 */
public class UploadFileProcessor extends SuningFileTask {
    private static final String TAG = "UploadFileProcessor";

    public interface UploadFileListener {
        void onSuccess(String url);

        void onProgress(int progress);

        void onFailed();
    }

    private final Context mContext;
    private final UploadFileListener mListener;
    private String mUrl;
    private String mFilePath;

    public UploadFileProcessor(Context context, UploadFileListener listener, String url) {
        this.mContext = context;
        this.mListener = listener;
        this.mUrl = url;
    }

    /** A null path is only logged; no request is made. */
    public void upload(String filePath) {
        if (filePath == null) {
            SuningLog.w(TAG, "_fun#upload file is null");
            return;
        }
        // mFilePath must be set before execute, because getPostFileList reads it to build the file
        // list.
        mFilePath = filePath;
        setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        execute();
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObj) {
        if (mListener != null) {
            // A null body, or a "result" that is absent or empty, ends in onFailed instead of
            // onSuccess.
            String url = jsonObj == null ? null : jsonObj.optString("result");
            if (!TextUtils.isEmpty(url)) {
                mListener.onSuccess(url);
            } else {
                mListener.onFailed();
            }
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(int errorCode, String msg) {
        if (mListener != null) {
            mListener.onFailed();
        }
        return null;
    }

    @Override
    public String getUrl() {
        // When no URL was given, the configured upload address is used. The value then passes
        // through the URL filter and is written back into mUrl, so later calls filter the already
        // filtered value.
        if (TextUtils.isEmpty(mUrl) && mContext != null) {
            mUrl = YunxinChatConfig.getInstance(mContext).getChatTimelyOnLineUploadImgUrl();
        }
        mUrl = UrlHttpsUtils.getSuningFilterUrl(mUrl);
        return mUrl;
    }

    @Override
    public List<NameValuePair> getPostTextList() {
        return null;
    }

    @Override
    public List<File> getPostFileList() {
        List<File> files = new ArrayList<>();
        // The list always holds exactly one File, built from the stored path.
        files.add(new File(mFilePath));
        return files;
    }
}
