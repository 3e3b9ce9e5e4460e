/*
 * Lazily created singleton that checks whether the HiAI package is installed and, if so, connects
 * to its vision service, then upscales bitmaps with super resolution. init must run first: it
 * stores the Application that getSrImage uses and sets the installed flag, while the connection
 * callback sets the connected flag later and asynchronously. isSupportHwImgSr is true only when
 * the package check passed and the service has reported a connection, so callers can gate
 * getSrImage on it.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.huawei.hiai.vision.common.ConnectionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.image.sr.ImageSuperResolution;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.image.ImageResult;
import com.huawei.hiai.vision.visionkit.image.sr.SuperResolutionConfiguration;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * 华为手机相关
 */
public class HwImgSrManager {
    private static final String HI_AI_PACKAGE_NAME = "com.huawei.hiai";
    private static final String TAG = "HwImgSrManager";
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly constructed instance.
     */
    private static volatile HwImgSrManager mHwImgSrManager;
    private Application mApplication;
    private boolean mIsHiAiEnable = false;
    /**
     * Written from the service connection callbacks, so it becomes true some time after init
     * returns and goes back to false on disconnect.
     */
    private boolean mIsConnected = false;

    private HwImgSrManager(){
    }

    public static HwImgSrManager getInstance() {
        if (mHwImgSrManager == null) {
            synchronized (HwImgSrManager.class) {
                if (mHwImgSrManager == null) {
                    mHwImgSrManager = new HwImgSrManager();
                }
            }
        }
        return mHwImgSrManager;
    }

    /**
     * When the package is absent, VisionBase is never initialised and mIsConnected stays false.
     * Calling init again repeats the check and starts another connection.
     */
    public void init(Application application) {
        mApplication = application;
        mIsHiAiEnable = isHiaiEnable(application);
        if (mIsHiAiEnable){
            VisionBase.init(application, new ConnectionCallback() {
                @Override
                public void onServiceConnect() {
                    mIsConnected = true;
                }

                @Override
                public void onServiceDisconnect() {
                    mIsConnected = false;
                }
            });
        }
    }

    /**
     * Returns null for a null or recycled input, or when the service gives no result or no bitmap,
     * so callers must keep the original bitmap as a fallback. It relies on mApplication, which is
     * set by init.
     */
    public Bitmap getSrImage(Bitmap bitmap){
        SuningLog.e(TAG , "hi ai get image===");
        if (null != bitmap && !bitmap.isRecycled()){
            ImageSuperResolution imageSuperResolution = new ImageSuperResolution(mApplication);
            Frame frame = new Frame();
            frame.setBitmap(bitmap);
            SuperResolutionConfiguration configuration = new SuperResolutionConfiguration(3.0F, 30);
            imageSuperResolution.setSuperResolutionConfiguration(configuration);
            ImageResult imageResult = imageSuperResolution.doSuperResolution(frame, null);
            if (null != imageResult && null != imageResult.getBitmap()){
                return imageResult.getBitmap();
            }
        }
        return null;
    }

    /**
     * 判断是否安装华为HiAI插件
     * PS：SrManager中需要调用插件，初始化时需要进行检测
     */
    private boolean isHiaiEnable(Context application){
        boolean hiaiEnable = false;
        try {
            // The lookup throws when the package is not installed, and the catch turns that into
            // false. The flag also lets a package that was uninstalled but kept its data be found.
            ApplicationInfo info = application.getPackageManager().getApplicationInfo(HI_AI_PACKAGE_NAME,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            if (info != null) {
                hiaiEnable = true;
            }
        } catch (Exception e){
            SuningLog.e(e.getMessage());
        }
        return hiaiEnable;
    }

    /**
     * 是否支持华为hiai加速
     */
    public boolean isSupportHwImgSr(){
        return mIsHiAiEnable && mIsConnected;
    }

}
