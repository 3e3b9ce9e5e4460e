/*
 * Gives the view one entry point for the fine screens. Loading and the cached lists are passed on
 * to the shared ComplainModel, while appeal submission goes straight to its own network data
 * source. It also works out where appeal pictures are stored, deletes files under a path
 * recursively, and turns millisecond timestamp strings into display text. Like the model, it is a
 * lazily created, process-wide single instance.
 */
package com.mivaro.sntransports.acticity.driverMain.complain.data;

import android.os.Environment;

import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.driverMain.complain.data.bean.ComplainRequestBean;
import com.mivaro.sntransports.acticity.driverMain.complain.data.bean.FineDetailBean;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.utils.DateTimeUtils;

import java.io.File;
import java.util.Date;
import java.util.List;

public class ComplainPresenter implements IComplainBridge.IComplainPresenter {

    /**
     * Volatile field for the double-checked locking in getInstance, which hands every caller the
     * same presenter.
     */
    private static volatile ComplainPresenter complainPresenter;

    private ComplainPresenter() {
    }

    public static ComplainPresenter getInstance() {
        if (complainPresenter == null) {
            synchronized (ComplainPresenter.class) {
                if (complainPresenter == null) {
                    complainPresenter = new ComplainPresenter();
                }
            }
        }
        return complainPresenter;
    }

    /**
     * Holds the model singleton, so list data loaded through any caller of this presenter is
     * shared.
     */
    private IComplainBridge.IComplainModel complainModel = ComplainModel.getInstance();
    /**
     * A separate data source from the one the model uses. It serves only submitComplain.
     */
    private IDataSource dataSource = new DataSource();

    @Override
    public void loadComplainData(String zvehtab, String beginDate, String endDate, final String status, final int pageSize, final int page, IComplainBridge.IViewCallBack callBack) {
        // Passes the call on unchanged. Paging rules and the end-of-data message come from the
        // model.
        complainModel.loadComplainData(zvehtab, beginDate, endDate, status, pageSize, page, callBack);
    }

    @Override
    public void submitComplain(String fineId, String zvehtab, String appealReason, List<File> files,final IComplainBridge.IViewCallBack callBack) {
        // The fine id, plate, reason and picture files go out in one request. The outcome reaches
        // the view only through the callback.
        dataSource.submitComplainInfo(fineId, zvehtab, appealReason, files, new IOKHttpCallBack<ComplainRequestBean>() {
            @Override
            public void onSuccess(ComplainRequestBean result) {
                // Success requires the return code "S". A null result is reported to onFail with a
                // null message.
                if (result != null && "S".equals(result.getReturnCode())) {
                    callBack.onSuccess(result.getReturnCode(), result.getReturnMessage());
                } else {
                    callBack.onFail(result == null ? null : result.getReturnMessage());
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.onFail(result);
            }
        });
    }

    @Override
    public List<FineDetailBean> getComplainedData() {
        return complainModel.getComplainedData();
    }

    @Override
    public List<FineDetailBean> getUncomplainedData() {
        return complainModel.getUncomplainedData();
    }

    @Override
    public void clearCachedData() {
        complainModel.clearCachedData();
    }

    /**
     * 图片位置管理
     */
    @Override
    public String getFileUrl(final String fileNameAndSuffix) {
        // The directory is chosen on every call: external storage when it is mounted, otherwise
        // the app's internal files directory. For example, "a.jpg" gives the chosen root followed
        // by "/complainPics/a.jpg".
        String filePath = "";

        //如果有SD卡
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            filePath = Environment.getExternalStorageDirectory()
                    + "/complainPics/";
        } else {
            //如果没有SD卡
            filePath = SNTransportApplication.getInstance().getFilesDir() + "/complainPics/";
        }

        //如果当前目录没有则新建
        makeRootDirectory(filePath);

        // The directory exists before this path is returned, unless creating it failed quietly.
        // The file itself is not created here.
        return filePath + fileNameAndSuffix;
    }

    /**
     * 如果当前目录没有则新建
     */
    private void makeRootDirectory(String filePath) {
        // mkdir creates only the last directory level, and its boolean result is ignored. Any
        // exception is swallowed, so callers learn of a failure only when they write the file.
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void deleteFile(File file) {
        // Recurses into subdirectories and deletes every plain file it reaches. The directories
        // themselves, including the one passed in, are left in place, now empty.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null when the directory cannot be read. The method then stops
            // without deleting anything.
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                deleteFile(f);
            }
        } else if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 格式化日期
     *
     * @param dateTime 日期字符串（时间戳）
     */
    @Override
    public String formatDate(String dateTime) {
        // Parses the text as milliseconds since the epoch. Null, non-numeric text and "0" all
        // leave longTime at 0 and give "". For example, "abc" gives "", while any nonzero numeric
        // string is passed to DateTimeUtils as a Date.
        long longTime = 0;
        try {
            longTime = Long.parseLong(dateTime) ;
        } catch (Exception e) {

        }
        if (longTime == 0) {
            return "";
        } else {
            String fmDate = DateTimeUtils.formatDatetime(new Date(longTime));
            return fmDate;
        }
    }
}
