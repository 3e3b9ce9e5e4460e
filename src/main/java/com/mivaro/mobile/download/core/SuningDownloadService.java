/*
 * Runs downloads as an unbound Android service: callers send intents whose extras hold a
 * DownloadInfo and an operation code, and each code starts, pauses, resumes, toggles or cancels a
 * DownloadTask, or reacts to a network change. Tasks live in a static map keyed by private file
 * id, next to a static DownloadSql and a static application context. onCreate fills these from the
 * database, and onDestroy clears them. startTask is the single gate that actually starts a task,
 * and it only does so when the network type allows it. The service stops itself whenever a command
 * leaves the map empty.
 */
package com.mivaro.mobile.download.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.mivaro.mobile.download.DownloadManager;
import com.mivaro.mobile.download.utils.DownloadUtil;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SuningDownloadService extends Service {

    public static final int OPERATION_START_DOWNLOAD = 100; //Start a download
    public static final int OPERATION_PAUSE_DOWNLOAD = 101; //Pause download
    public static final int OPERATION_CONTINUE_DOWNLOAD = 102; //Continue download
    public static final int OPERATION_PAUSE_CONTINUE_DOWNLOAD = 103; //Pause or continue download
    public static final int OPERATION_CANCLE_DOWNLOAD = 104; //Cancel download
    public static final int OPERATION_NETWORK_CHANGE = 105; //网络变化,WIFI变为2G或由2G变为WIFI
    public static final String DOWNLOAD_OPERATION = "download_operation";

    /**
     * Passed into every DownloadTask created here, together with the listener below.
     */
    private Handler handler = new MessageHandler(this);

    private TaskListener taskListener = new DownloadEventListener(this);

    /**
     * Static and package-visible, so every component in the package sees the same tasks. It maps a
     * private file id to a DownloadTask, is null before onCreate and after onDestroy, and its
     * removals are done while holding its own lock.
     */
    static Map taskMap;

    private static DownloadSql downloadSql;

    public static final int HANDLER_WHAT_MSG_SHOW_TOAST = 11;

    static Context appContext;

    /**
     * Returns null before the service has been created and after it has been destroyed.
     */
    public static DownloadSql getDownloadSql() {
        return downloadSql;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        // Both statics survive as long as the process does, so a re-created service rebuilds its
        // state only when a previous onDestroy has cleared them.
        boolean needInit = downloadSql == null || taskMap == null;
        if (needInit) {
            taskMap = new HashMap(); // Save all download information
            downloadSql = new DownloadSql(appContext);
            // Old records of this app's own package are purged before the remaining rows are
            // turned into tasks.
            cleanOldVersions();
            List<DownloadInfo> infoList = downloadSql.getAllApp();
            if (null != infoList) {
                DownloadInfo info;
                for (int i = 0, size = infoList.size(); i < size; i++) {
                    info = infoList.get(i);
                    int status = downloadSql.getStatus(info.getPrivateFileId());
                    // Rows with status 5 or 10 get no task and are not put in the map.
                    if(status==5||status==10){ continue; }
                    DownloadTask task = new DownloadTask(getApplicationContext(), info,
                            taskListener, handler);
                    // A status-4 task is registered but left idle. Every other restored task is
                    // reset to status 1 and passed through startTask.
                    if(status != 4) {
                        info.setStatus(1);// 设置下载状态为正在准备
                        task.setStatus(1);
                        startTask(task);
                    }
                    taskMap.put(info.getPrivateFileId(), task); // 保存下载任务
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The nulling here is what makes the next onCreate run its initialisation again.
        downloadSql = null;
        taskMap.clear();
        appContext = null;
        taskMap = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                DownloadInfo downloadInfo = (DownloadInfo) bundle
                        .get(DownloadManager.DOWNLOAD_DATA);
                int operation = bundle.getInt(DOWNLOAD_OPERATION);

                switch (operation) {
                    // Each lookup below uses the private file id of the DownloadInfo in the
                    // extras. An id that has no task is silently ignored.
                    case OPERATION_START_DOWNLOAD:
                        handleDownloadInfo(downloadInfo);
                        break;

                    case OPERATION_PAUSE_DOWNLOAD:
                        DownloadTask task = (DownloadTask) taskMap.get(downloadInfo
                                .getPrivateFileId());
                        if (task != null) {
                            task.pause();
                        }
                        break;

                    case OPERATION_CONTINUE_DOWNLOAD:
                        task = (DownloadTask) taskMap.get(downloadInfo
                                .getPrivateFileId());
                        if (task != null) {
                            // Setting this flag makes startTask start the task even when the
                            // current network is not Wi-Fi.
                            task.getDownloadInfo().setNonWifiDownload(true);
                            startTask(task);
                        }
                        break;

                    case OPERATION_PAUSE_CONTINUE_DOWNLOAD:
                        task = (DownloadTask) taskMap.get(downloadInfo
                                .getPrivateFileId());
                        if (task != null) {
                            int taskStatus = task.getStatus();
                            // The task is paused when its status is 1, 2, 3, 6 or 8. Any other
                            // status, such as 0 or 4, sends it to startTask instead.
                            if (3 == taskStatus
                                    || 2 == taskStatus
                                    || 1 == taskStatus
                                    || 6 == taskStatus
                                    || 8 == taskStatus) {
                                task.pause();
                            } else {
                                startTask(task);
                            }
                        }
                        break;

                    case OPERATION_CANCLE_DOWNLOAD:
                        task = (DownloadTask) taskMap.get(downloadInfo
                                .getPrivateFileId());
                        if (task != null) {
                            task.cancel();
                            // The task is cancelled before its entry is removed, and the removal
                            // holds the map lock as the other removals do.
                            synchronized (taskMap) {
                               taskMap.remove(downloadInfo.getPrivateFileId());
                            }
                        }
                        break;

                    case OPERATION_NETWORK_CHANGE:
                        handleNetChange();
                        break;

                    default:
                        break;
                }

            }
        }

        // This check runs after every command, including one with no extras, so the service stops
        // as soon as no task is registered.
        if (taskMap.size() == 0) {
            this.stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 新增下载文件
     *
     * @param downloadInfo
     */
    private synchronized void handleDownloadInfo(DownloadInfo downloadInfo) {
        if (downloadInfo == null){ // 不传入下载对象直接返回
            return;
        }

        // When the request is for this app's own package, tasks of stored records with a smaller
        // vcode are paused. For example, a request with vcode 12 pauses the tasks of records with
        // vcode 10 or 11 but leaves one with vcode 12 running.
        if (appContext.getPackageName().equals(downloadInfo.getPackageName())) {
            if (downloadInfo != null) { // 暂停旧版本的下载
                String packageName = appContext.getPackageName();
                List<DownloadInfo> downloadInfos = downloadSql.queryByPackName(packageName, "vcode", true);
                if (downloadInfos != null && downloadInfos.size() > 0) {
                    DownloadInfo tempInfo = null;
                    for (int i = 0, size = downloadInfos.size(); i < size; i++) {
                        tempInfo = downloadInfos.get(i);
                        if (tempInfo != null && tempInfo.getVcode() < downloadInfo.getVcode()) {
                            DownloadTask currTask = (DownloadTask) taskMap.get(tempInfo.getPrivateFileId());
                            if (currTask != null) { // 停止下载
                                currTask.pause();
                            }
                        }

                    }
                }
            }

        }

        if (taskMap.containsKey(downloadInfo.getPrivateFileId())) {
            DownloadTask oldTask = (DownloadTask) taskMap
                    .get(downloadInfo.getPrivateFileId());
            DownloadInfo oldDownloadInfo = ((DownloadTask) taskMap
                    .get(downloadInfo.getPrivateFileId())).getDownloadInfo();
            String oldDownloadPath = oldDownloadInfo.getDownloadpath();
            String newDownloadPath = downloadInfo.getDownloadpath();
            String oldFileName = oldDownloadInfo.getFileName();
            String oldFileDir = oldDownloadInfo.getFiledir();
            File oldFile = null;
            if(!TextUtils.isEmpty(oldFileName) && !TextUtils.isEmpty(oldFileDir)){
               oldFile = new File(oldFileDir,oldFileName);
            }
            int currTaskStatus = oldDownloadInfo.getStatus();
            // A new download path replaces the old task: the entry is removed and the task
            // cancelled, then control falls through to createTask.
            if (!TextUtils.isEmpty(oldDownloadPath)
                    && !oldDownloadPath.equals(newDownloadPath)) {
                synchronized (taskMap) {
                    taskMap.remove(downloadInfo.getPrivateFileId());
                }
                oldTask.cancel();
            }else if(oldFile != null && !oldFile.exists() && currTaskStatus == 5){
                synchronized (taskMap) {
                    taskMap.remove(downloadInfo.getPrivateFileId());
                }
            } else {
                // A changed notice action only updates the existing task's action, notice flag and
                // notification, and then returns without starting anything.
                if (oldDownloadInfo != null
                        && !oldDownloadInfo.getNoticeAction().equals(downloadInfo.getNoticeAction())) {
                    oldDownloadInfo.setNoticeAction(downloadInfo
                            .getNoticeAction());
                    oldDownloadInfo.setNoticeDownloading(downloadInfo
                            .isNoticeDownloading());
                    NoticeController controller = oldTask
                            .getNoticeController();
                    if (controller != null) {
                        controller.updateNotice(downloadInfo
                                .isNoticeDownloading());
                    }
                    return; //点击视图跳转行为有所改变，更新后跳转
                }
                if (oldDownloadInfo != null
                        && oldDownloadInfo.isNoticeDownloading() != downloadInfo
                        .isNoticeDownloading()) {
                    // 更新通知栏下载视图
                    boolean isOldTaskNoticeDownloading = oldDownloadInfo.isNoticeDownloading();
                    boolean isNewTaskNoticeDownloading = downloadInfo.isNoticeDownloading();
                    oldDownloadInfo.setNoticeDownloading(true);
                    downloadInfo.setNoticeDownloading(true);
                    NoticeController controller = oldTask.getNoticeController();
                    if (controller != null) {
                        controller.updateNotice(true);
                    }
                    // Both notice flags have already been forced to true by this point. If the old
                    // task showed no notice and the new request asks for one, the task is started
                    // even off Wi-Fi. In every other case it is started only if its status is not
                    // 4.
                    if (isOldTaskNoticeDownloading || !isNewTaskNoticeDownloading) {
                        if (oldTask.getStatus() != 4) {
                            startTask(oldTask);
                        }
                    } else {
                        oldTask.getDownloadInfo().setNonWifiDownload(true);
                        startTask(oldTask);
                    }
                } else {
                    startTask((DownloadTask) taskMap.get(downloadInfo
                            .getPrivateFileId()));
                }
                // Every branch of an existing task that keeps it in the map ends here, so
                // createTask is only reached for a new id or a task that was just dropped.
                return;
            }
        }
        createTask(downloadInfo);
    }


    /**
     * Static so that onCreate and the command handlers share it. Status 3 and status 5 both return
     * early, and status 5 also triggers onDownloadFinished. If no network type is reported,
     * nothing happens at all.
     */
    private static void startTask(DownloadTask task) {
        if (task == null || task.getStatus() == 3
                || task.getStatus() == 5) {
            if (null != task && task.getStatus() == 5) {
                task.onDownloadFinished();
            }
            return;
        }
        String currentNetworkType = DownloadEventListener.getNetworkType(appContext);
        // The network type is stored on the task so handleNetChange can later tell whether the
        // network has changed since the start.
        task.setNetworkType(currentNetworkType);
        String curNetType = null;
        if(!TextUtils.isEmpty(currentNetworkType)){
            curNetType = currentNetworkType.toLowerCase();
        }
       String mobileDownloadType = task.getDownloadInfo().getMobileDownloadType();
        boolean isMobileDownloadType = false;
        if(!TextUtils.isEmpty(mobileDownloadType)){
            mobileDownloadType = mobileDownloadType.toLowerCase();
            if(!TextUtils.isEmpty(mobileDownloadType) && !TextUtils.isEmpty(curNetType)){
                // This is a substring test on lowercased text. For example, a mobile download type
                // of "3G,4G" becomes "3g,4g", so a current type of "4G" matches and the task
                // starts.
                isMobileDownloadType = mobileDownloadType.contains(curNetType);
            }
        }
        if (!TextUtils.isEmpty(currentNetworkType)) {
            if (currentNetworkType.equalsIgnoreCase("wifi")
                    || task.getDownloadInfo().isNonWifiDownload() || isMobileDownloadType) {// wifi
                task.start();
            } else {// Non-wifi
                DownloadInfo info = task.getDownloadInfo();
                SuningLog.e("SuningDownloadService", "---SuningDownloadService-download-getDownloadpath::"
                        + info.getDownloadpath());
                if (null != info) {
                    // A task that is not allowed to start is still kept in the map, so it stays
                    // visible to handleNetChange and keeps the service from stopping.
                    if(!taskMap.containsKey(info.getPrivateFileId())){
                        taskMap.put(info.getPrivateFileId(), task);
                    }
                }
            }
        }
    }

    /**
     * Picks a target directory and writes it into the DownloadInfo before the task is built. A
     * specified filedir is used only if creating it succeeds. If creation fails, or no filedir is
     * given and the file is an APK, the software path is used. Any other file goes to the common
     * path.
     */
    private void createTask(DownloadInfo downloadInfo) {

        String filedir = downloadInfo.getFiledir();
        boolean isApkFile = downloadInfo.isAPKFile();
        boolean hasSpecifiedDirs = !TextUtils.isEmpty(filedir);
        String targetDir = null;
        boolean result = false;
        if (hasSpecifiedDirs) {
            result = DownloadUtil.mkSpecifiedDirs(filedir);
            if(result){
                targetDir = filedir;
            }
        }
        //如果制定了文件路径 则用制定路径;
        //否则 apk放到软件目录; 不是apk放到通用目录;
        if(TextUtils.isEmpty(targetDir)){
            if ((hasSpecifiedDirs && !result) || isApkFile) {
                 targetDir = DownloadUtil.getSoftwareFilePath(this);
            }else {
                 targetDir = DownloadUtil.getCommonFilePath(this);
            }
        }
        downloadInfo.setFiledir(targetDir);
        DownloadTask task = new DownloadTask(getApplicationContext(),
                downloadInfo, taskListener, handler);
        // A task whose status is already 5 right after construction is neither registered nor
        // started.
        if (task.getStatus() != 5) {
            taskMap.put(downloadInfo.getPrivateFileId(), task);
            startTask(task);
        }
    }

    /**
     * Returns true when the Wi-Fi or the mobile network is CONNECTED. It returns false when
     * appContext is null or neither network info can be read.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = null;
        if (appContext != null) {
            cm = (ConnectivityManager) appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        NetworkInfo wifi = null;
        if (cm != null) {
            wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        }
        NetworkInfo.State wifiState = null;
        if (wifi != null) {
            wifiState = wifi.getState();
        }

        NetworkInfo mobile = null;
        if (cm != null) {
            mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        }
        NetworkInfo.State mobileState = null;
        if (mobile != null) {
            mobileState = mobile.getState();
        }
        return (wifiState == NetworkInfo.State.CONNECTED)
                || (mobileState == NetworkInfo.State.CONNECTED);
    }

    // 网络切换的处理逻辑
    private void handleNetChange() {
        if (isNetworkAvailable()) {
            List<DownloadTask> currentDownloadTask = new ArrayList<DownloadTask>();
            // The tasks are copied into a list so they can be ordered by TaskComparator before any
            // of them is started or paused.
            for (Iterator<Integer> i = taskMap.keySet().iterator(); i.hasNext(); ) {
                Integer key = i.next();
                DownloadTask task = (DownloadTask) taskMap.get(key);
                currentDownloadTask.add(task);
            }
            Collections.sort(currentDownloadTask, new TaskComparator(this));

            String packageName = appContext.getPackageName();
            String networkType = DownloadEventListener.getNetworkType(appContext);

            for (DownloadTask task : currentDownloadTask) {
                SuningLog.i("SuningDownloadService", "---SuningDownloadService-handleNetChange-getDownloadpath::"
                        + task.getDownloadInfo().getDownloadpath());
                SuningLog.i("SuningDownloadService", "---SuningDownloadService-handleNetChange-getStatus::"
                        + task.getStatus());
                DownloadInfo info = task.getDownloadInfo();
                
                String downloadPackName = info.getPackageName();
                if(!TextUtils.isEmpty(packageName) && packageName.equals(downloadPackName)){
                	String taskNetType = task.getNetworkType();
                	 boolean isApk = info.isAPKFile();
                	 
                	 // For this app's own APK downloads, a change of network type since the task
                	 // last started pauses the task, unless its status is 4 or 5. The continue
                	 // skips the restart check below.
                	 if(!TextUtils.isEmpty(networkType) && isApk && !networkType.equals(taskNetType) &&
                    			 task.getStatus() != 4 && task.getStatus() != 5){ // 网络切换时暂停直接开启的任务
                    		 task.pause();
                    		 continue; 
                    	 }
                }
               
                // Only tasks with status 6, which the offline branch below assigns, or status 0
                // are resumed when the network comes back.
                if (task.getStatus() == 6 || task.getStatus() == 0) {
                    startTask(task);
                }
            }
        } else {
            for (Iterator<Integer> i = taskMap.keySet().iterator(); i.hasNext(); ) {
                Integer key = i.next();
                DownloadTask task = (DownloadTask) taskMap.get(key);
                int currTaskStatus = task.getStatus();
                // With no connection, tasks in status 1, 2 or 3 are only relabelled as 6. They are
                // not paused here, but they become eligible for a restart on the next network
                // change.
                if (currTaskStatus == 2 || currTaskStatus == 3 || currTaskStatus == 1) {
                    task.setStatus(6);
                }
            }
        }
    }

    /**
     * 清除新下载的安装包以前的旧版本
     */
    private static void cleanOldVersions() {
        // Needs appContext and downloadSql to be set, which onCreate does just before calling
        // this. Every record except the last one in the query result for this package is deleted.
        // For example, with three records the first two lose their files and database rows and the
        // third is kept. With fewer than two records nothing happens.
        String packageName = appContext.getPackageName();
        List<DownloadInfo> downloadInfos = downloadSql.queryByPackName(packageName, "vcode", true);
        if (downloadInfos != null && downloadInfos.size() >= 2) {
            DownloadInfo tempInfo = null;
            for (int i = 0, size = downloadInfos.size() - 1; i < size; i++) {
                tempInfo = downloadInfos.get(i);
                String oldPath = tempInfo.getFiledir();
                String oldFileName = tempInfo.getFileName();
                if (!TextUtils.isEmpty(oldFileName)) {
                    File oldFile = new File(oldPath, oldFileName);
                    if (oldFile.exists()) {
                        oldFile.delete();
                    }
                }
                downloadSql.delete(tempInfo);
            }

        }
    }

}
