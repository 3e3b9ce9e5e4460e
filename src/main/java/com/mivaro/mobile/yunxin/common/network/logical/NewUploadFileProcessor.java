/*
 * Uploads one local file and reports progress, success or failure to an UploadFileListener. The
 * constructor caches the display size, and upload(path) stores the path and calls execute. The
 * task then takes its URL from getUrl and its body from getByteArrayMap, which reads audio and
 * video files as raw bytes and passes other files to the picture helper with the cached screen
 * size. The reply arrives in onNetResponse, where a non-empty "result" string is the uploaded
 * file's URL; network errors go to onNetErrorResponse.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningFileTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.UrlHttpsUtils;
import com.mivaro.mobile.yunxin.common.utils.common.PictureUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NewUploadFileProcessor extends SuningFileTask {

    private static final String TAG = "NewUploadFileProcessor";
    private Context mContext;
    /** 上传图片监听 */
    private UploadFileProcessor.UploadFileListener mListener;
    /** 文件路径 */
    private String mFilePath;
    /** 服务器地址 */
    private String mUrl;
    /** 屏幕宽 */
    private int screenWidth = 320;
    /** 屏幕高 */
    private int screenHeight = 640;
    /** 上传进度监听器 */
    private ProgressListener mProgressListener = new ProgressListener() {

        @Override
        public void update(long current, long total, boolean done) {
            try {
                if (mListener != null) {
                    // When total is zero no callback is made; otherwise the float ratio is scaled
                    // and truncated, e.g. current 512 of total 2048 gives 0.25 * 100 = 25.
                    if(total == 0){
                    }else{
                        mListener.onProgress((int)((float)current/total*100));
                    }

                }
            } catch (Exception e) {
            }
        }

        // Exceptions from the progress stream are dropped here and never reach mListener.
        @Override
        public void exception(Exception e) {

        }
    };

    public NewUploadFileProcessor(Context context, UploadFileProcessor.UploadFileListener mListner, String url) {
        this.mUrl = url;
        this.mListener = mListner;
        this.mContext = context;
        // If the display lookup throws, the fields keep their 320 x 640 defaults, and a zero
        // reading is reset below to the same values, so image conversion gets a nonzero size.
        try {
            final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display disp = wm.getDefaultDisplay();
            screenHeight = disp.getHeight();
            screenWidth = disp.getWidth();
        } catch (Exception e) {
        }
        if(screenHeight==0){
            screenHeight = 640;
        }
        if(screenWidth==0){
            screenWidth = 320;
        }
    }

    public void upload(String filePath) {
        // A null path is logged and dropped without executing, and the listener is not called.
        if (null == filePath) {
            SuningLog.w(TAG, "_fun#upload image is null");
            return;
        }

        mFilePath = filePath;
        SuningLog.i(TAG, "NewUploadFileProcessor upload filePath= "+filePath);
        // The suffix match is case-sensitive, so only paths ending exactly in .mp4 get progress
        // callbacks; images and .amr audio upload without them.
        if (mFilePath.endsWith(".mp4")){
            setProgressListener(mProgressListener);
        }
        setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        // mFilePath is set before execute because getByteArrayMap reads it to build the body.
        execute();
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObj) {
        if (mListener != null) {
            if (null != jsonObj){
                // optString returns an empty string for a missing key, so a missing result and an
                // empty one both take the failure branch.
                String url = jsonObj.optString("result");
                if (!TextUtils.isEmpty(url)) {
                    mListener.onSuccess(url);
                }else{
                    // 上传失败打点
                    LogStatisticsUtils.getInstance(mContext).doLogStatisticsFail( mContext, "云信会话页面", YunxinChatConfig.getInstance(mContext).getChatTimelyOnLineUploadMediaUrl(),
                            LogStatisticsUtils.getLogCode("appuploadimage", "2102"), "上传图片失败", getClass());
                    mListener.onFailed();
                }
            }else{
                // 上传失败打点
                LogStatisticsUtils.getInstance( mContext ).doLogStatisticsFail( mContext, "云信会话页面", YunxinChatConfig.getInstance(mContext).getChatTimelyOnLineUploadMediaUrl(),
                        LogStatisticsUtils.getLogCode("appuploadimage", "2102"),"上传图片失败",getClass());
                mListener.onFailed();
            }
        }
        // Logged whether or not a listener is attached; null is returned in every branch.
        SuningLog.i("NewUploadFileProcessor:" + jsonObj);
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
        // A URL passed to the constructor takes precedence; only an empty one falls back to the
        // configured image upload URL.
        if (TextUtils.isEmpty(mUrl) && null != mContext) {
            mUrl = ""+YunxinChatConfig.getInstance(mContext.getApplicationContext()).getChatTimelyOnLineUploadImgUrl();
        }
        // The filtered value is written back into mUrl, so later calls filter the already filtered
        // URL again.
        mUrl = UrlHttpsUtils.getSuningFilterUrl(mUrl);
        return mUrl;
    }

    @Override
    public List<NameValuePair> getPostTextList() {
        return null;
    }

    @Override
    public List<File> getPostFileList() {
        return null;
    }

    @Override
    public Map<String, byte[]> getByteArrayMap() {
        // Keyed by the last path segment, e.g. a path ending in photos/cat.jpg gives the key
        // cat.jpg; at most one entry is added.
        Map<String, byte[]> params = new HashMap<String, byte[]>();

        try {
            byte[] imgByteArray = null;
            File fImage = new File(mFilePath);
            String fileName = fImage.getName();

            // Any suffix other than .amr or .mp4 is treated as an image and converted with the
            // cached screen size.
            if (mFilePath.endsWith(".amr") || mFilePath.endsWith(".mp4")){
                imgByteArray =  PictureUtils.file2byte(mFilePath); // 音视频文件直接读取为字节流
                params.put(fileName, imgByteArray);
            }else{
                imgByteArray = PictureUtils.bitmapToString(screenWidth, screenHeight, mFilePath);
                params.put(fileName, imgByteArray);
            }
            // A null read still leaves its entry in the map; the listener is told of the failure
            // and the map is still returned.
            if (null == imgByteArray) {
                if (mListener != null){
                    mListener.onFailed();
                }
            }
        } catch (Exception e) {
            // A read error is logged and reported as a failure, and the map returned may then be
            // empty.
            SuningLog.e(TAG, "_fun#getByteArrayMap:" + e);
            if (mListener != null) {
                mListener.onFailed();
            }
        }
        return params;
    }

    @Override
    public String getFileFormName() {
        return "file";
    }
}
