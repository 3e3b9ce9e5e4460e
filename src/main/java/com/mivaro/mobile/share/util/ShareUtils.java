/*
 * Shares local image files, and for some targets a text, to specific installed apps by sending
 * ACTION_SEND_MULTIPLE intents addressed to fixed activity components. Each share method first
 * checks the target component through PackageManager, then keeps only existing .png or .jpg files,
 * and shows a toast and returns if either check fails. sharePhoto adds a remote path: a worker
 * thread caches the image at picUrl to a local file. A Handler on the main looper then picks a
 * share method from the digits in shareWay and reports through ISharePic.
 */
package com.mivaro.mobile.share.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.mobile.components.toast.SuningToaster;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.share.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Function : 分享工具类
 */
public class ShareUtils {

    private static final String TAG = "ShareUtils";

    public static final String PACKAGE_NAME_WEI_BO = "com.sina.weibo";
    /**
     * Component names are matched exactly; if a target app has no activity with this class name,
     * the install checks below return false and sharing is refused.
     */
    public static final String CLASS_NAME_WEI_BO = "com.sina.weibo.composerinde.ComposerDispatchActivity";

    public static final String PACKAGE_NAME_WX = "com.tencent.mm";
    public static final String CLASS_NAME_WX_FRIEND = "com.tencent.mm.ui.tools.ShareImgUI";
    public static final String CLASS_NAME_WX_CIRCLE = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

    public static final String PACKAGE_NAME_QQ = "com.tencent.mobileqq";
    public static final String CLASS_NAME_QQ = "com.tencent.mobileqq.activity.JumpActivity";
    public static final String PACKAGE_NAME_QZONE = "com.qzone";
    public static final String CLASS_NAME_QZONE = "com.qzonex.module.operation.ui.QZonePublishMoodActivity";

    /**
     * Desc:合法图片路径
     */
    private static ArrayList<Uri> getLegalImageList(List<String> images) {
        // Keeps paths that end in lowercase .png or .jpg and exist on disk, so a.JPG or a.jpeg are
        // dropped; a null list gives an empty list.
        ArrayList<Uri> imgUris = new ArrayList<>();
        if (images != null) {
            for (String path : images) {
                File file = new File(path);
                if ((path.endsWith(".png") || path.endsWith(".jpg")) && file.exists()) {
                    Uri u = Uri.fromFile(file);
                    imgUris.add(u);
                }
            }
        }

        return imgUris;
    }

    private static boolean isInstallApp(Context context, String packageName, String className) {
        ActivityInfo activityInfo;
        try {
            PackageManager packageManager = context.getPackageManager();
            ComponentName componentName = new ComponentName(packageName, className);
            // getActivityInfo throws when the package or activity is absent; that, and any other
            // exception, is logged and counted as not installed.
            activityInfo = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            SuningLog.e(TAG, e);
            return false;
        }

        return activityInfo != null;
    }

    public static boolean isInstallWeiBo(Context context) {
        return isInstallApp(context, PACKAGE_NAME_WEI_BO, CLASS_NAME_WEI_BO);
    }

    /**
     * Desc:判断是否安装了微信
     *
     * @param context
     * @return boolean
     */
    public static boolean isInstallWeChart(Context context) {
        boolean isInstallWeChartCircle, isInstallWeChartFriend;
        isInstallWeChartFriend = isInstallApp(context, PACKAGE_NAME_WX, CLASS_NAME_WX_FRIEND);
        isInstallWeChartCircle = isInstallApp(context, PACKAGE_NAME_WX, CLASS_NAME_WX_CIRCLE);
        // Both the friend and the circle activities must resolve, so either share is refused
        // unless both exist.
        return isInstallWeChartFriend && isInstallWeChartCircle;
    }

    public static boolean isInstallQQ(Context context) {
        return isInstallApp(context, PACKAGE_NAME_QQ, CLASS_NAME_QQ);
    }

    /**
     * Desc:QQ空间
     *
     * @param context
     * @return boolean
     */
    public static boolean isInstallQQZone(Context context) {
        return isInstallApp(context, PACKAGE_NAME_QZONE, CLASS_NAME_QZONE);
    }

    public static void shareMutiPicsToWXFriend(Activity context, List<String> imagesPath) {
        if (!isInstallWeChart(context)) {
            SuningToaster.showMessage(context, R.string.app_share_no_weixin);
            return;
        }
        ArrayList<Uri> imageUris = getLegalImageList(imagesPath);
        // An empty list, whether from null input or from no valid files, shows the no-photo toast
        // and sends nothing.
        if (imageUris.size() == 0) {
            SuningToaster.showMessage(context, R.string.app_share_no_photo);
            return;
        }
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_STREAM, imageUris);
        intent.setComponent(new ComponentName(PACKAGE_NAME_WX, CLASS_NAME_WX_FRIEND));
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void shareMutiPicsToWXCircle(Activity context, String content, List<String> imagesPath) {
        if (!isInstallWeChart(context)) {
            SuningToaster.showMessage(context, R.string.app_share_no_weixin);
            return;
        }
        ArrayList<Uri> imageUris = getLegalImageList(imagesPath);
        if (imageUris.size() == 0) {
            SuningToaster.showMessage(context, R.string.app_share_no_photo);
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(PACKAGE_NAME_WX, CLASS_NAME_WX_CIRCLE));
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, imageUris);
        // The caption goes in the "Kdescription" extra for this target; unlike the friend share,
        // no task flags are added.
        intent.putExtra("Kdescription", content);
        context.startActivity(intent);
    }

    public static void shareMutiPicsToWeiBo(Activity context, String content, List<String> imagesPath) {
        if (!isInstallWeiBo(context)) {
            SuningToaster.showMessage(context, R.string.app_share_no_weibo);
            return;
        }

        ArrayList<Uri> imageUris = getLegalImageList(imagesPath);
        if (imageUris.size() == 0) {
            SuningToaster.showMessage(context, R.string.app_share_no_photo);
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(PACKAGE_NAME_WEI_BO, CLASS_NAME_WEI_BO));
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, imageUris);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // Started for result with request code 0, so the calling Activity's onActivityResult
        // receives the outcome; the other share methods use plain startActivity.
        context.startActivityForResult(intent, 0);
    }

    public static void shareMutiPicsToQQ(Activity context, List<String> imagesPath) {
        if (!isInstallQQ(context)) {
            SuningToaster.showMessage(context, R.string.app_share_no_qq_client);
            return;
        }
        ArrayList<Uri> imageUris = getLegalImageList(imagesPath);
        if (imageUris.size() == 0) {
            SuningToaster.showMessage(context, R.string.app_share_no_photo);
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(PACKAGE_NAME_QQ, CLASS_NAME_QQ));
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, imageUris);
        context.startActivity(intent);
    }

    public static void shareMultiPicsToQQZone(Activity context, String content, List<String> imagesPath) {
        if (!isInstallQQZone(context)) {
            // A missing QZone component reuses the same no-QQ-client message as shareMutiPicsToQQ.
            SuningToaster.showMessage(context, R.string.app_share_no_qq_client);
            return;
        }
        ArrayList<Uri> imageUris = getLegalImageList(imagesPath);
        if (imageUris.size() == 0) {
            SuningToaster.showMessage(context, R.string.app_share_no_photo);
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(PACKAGE_NAME_QZONE, CLASS_NAME_QZONE));
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, imageUris);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        context.startActivity(intent);
    }

    public static void sharePhoto(final Activity activity, final String picUrl, final String shareWay, final ISharePic responseCallback) {
        // Returns without calling responseCallback when activity, picUrl or shareWay is null or
        // empty.
        if (null == activity || TextUtils.isEmpty(picUrl) || TextUtils.isEmpty(shareWay)) {
            return;
        }
        // Bound to the Activity's main looper so the share intents and the callback run on the UI
        // thread after the worker posts the cached path.
        final Handler handler = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String path = (String) msg.obj;
                // An empty path means cacheImage could not produce one, which is reported as
                // result(false).
                if (!TextUtils.isEmpty(path)) {
                    ArrayList<String> temp = new ArrayList<>();
                    temp.add(path);
                    boolean share = true;
                    // The digits are tested with contains in this order, so the first match wins:
                    // "1" friend, "2" circle, "3" QQ, "4" QZone, "6" WeiBo; e.g. "61" goes to the
                    // friend share because "1" is checked first. Any other value sends nothing and
                    // skips the callback.
                    if (shareWay.contains("1")) {
                        ShareUtils.shareMutiPicsToWXFriend(activity, temp);
                    } else if (shareWay.contains("2")) {
                        ShareUtils.shareMutiPicsToWXCircle(activity, "", temp);
                    } else if (shareWay.contains("3")) {
                        ShareUtils.shareMutiPicsToQQ(activity, temp);
                    } else if (shareWay.contains("4")) {
                        ShareUtils.shareMultiPicsToQQZone(activity, "", temp);
                    } else if (shareWay.contains("6")) {
                        ShareUtils.shareMutiPicsToWeiBo(activity, "", temp);
                    } else {
                        share = false;
                    }
                    // result(true) means a share method was called, not that an intent was sent;
                    // that method may still toast and return early.
                    if (share && null != responseCallback) {
                        responseCallback.result(true);
                    }
                } else {
                    if (null != responseCallback) {
                        responseCallback.result(false);
                    }
                }
            }
        };
        // cacheImage does network and disk I/O, so it runs off the main thread; the handler reads
        // only msg.obj and does not check what.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String imgPath = SuningImageUtil.cacheImage(picUrl);

                Message msg = Message.obtain();
                msg.what = 1000;
                msg.obj = imgPath;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Called on the main thread at most once per sharePhoto call: false when caching gives an
     * empty path, true when a share method was chosen, and not at all when shareWay matches no
     * digit.
     */
    public interface ISharePic {
        void result(boolean success);
    }
}
