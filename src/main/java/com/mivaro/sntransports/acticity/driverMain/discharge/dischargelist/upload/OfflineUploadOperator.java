/*
 * Uploads locally stored offline box records to the server, one record at a time, through a
 * process-wide singleton. A single-thread scheduler calls dealUploadData every 30 minutes while a
 * network is present, and callers may also start a pass directly. A pass runs queryExpiredData,
 * then queryDataList, copies the rows into dataList and walks them by uploadIndex. For each record
 * it reports arrival, then sends its box codes; on success the record is deleted and the next one
 * starts. Failures retry the same record until MAX_UPLOAD_FAILED_COUNT is reached or the network
 * drops. isUploading, uploadIndex and uploadFailedCount are shared by every callback of a pass.
 */
package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.upload;

import android.content.Context;

import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.OfflineDataModel;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.ArrivalResponseBean;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.BoxNumInfoBean;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.database.OfflineBoxInfoBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.utils.CollectionUtils;
import com.mivaro.sntransports.utils.NetUtils;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class OfflineUploadOperator {

    private static final String TAG = "SPC";
    /**
     * volatile lets double-checked locking in getInstance publish a fully constructed instance to
     * other threads.
     */
    private static volatile OfflineUploadOperator instance;
    private ScheduledExecutorService scheduled;
    private List<OfflineBoxInfoBean> dataList = new ArrayList<>();
    /**
     * True from the start of a pass until the list is exhausted, the query returns nothing, or a
     * failure happens with no network; while true, dealUploadData does nothing.
     */
    private boolean isUploading = false;
    /**
     * Index into dataList of the record being uploaded; it advances only after a success or after
     * giving up on a record.
     */
    private int uploadIndex = 0;
    private Context mContext;
    private IDataSource mDataSource;

    /**
     * Consecutive failures for the current record; reset on success, on giving up and at the start
     * of each pass.
     */
    private int uploadFailedCount = 0;
    private static final int MAX_UPLOAD_FAILED_COUNT = 10;

    private OfflineUploadOperator() {
        // The application context outlives any activity, which suits a singleton held for the
        // whole process.
        mContext = SNTransportApplication.getInstance().getApplicationContext();
        mDataSource = new DataSource();
        initTimer();
    }

    public static OfflineUploadOperator getInstance() {
        if (instance == null) {
            synchronized (OfflineUploadOperator.class) {
                if (instance == null) {
                    instance = new OfflineUploadOperator();
                }
            }
        }
        return instance;
    }

    private void initTimer() {
        scheduled = Executors.newSingleThreadScheduledExecutor();
        //每隔30分钟进行一次检索，上传
        scheduled.scheduleAtFixedRate(new Runnable() {
            public void run() {
                if (NetUtils.hasNetwork()) {
                    dealUploadData();
                }
            }
        }, 1, 30, TimeUnit.MINUTES);
    }

    public void dealUploadData() {
        if (!isUploading) {
            printAllBox();
            // Set before the asynchronous query, so a second call made while the query is running
            // returns immediately.
            isUploading = true;
            OfflineDataModel.getInstance().queryExpiredData(new OfflineDataModel.IQueryListCallBack() {

                @Override
                public void onFinished(List<OfflineBoxInfoBean> list, String errMsg) {
                    // The expired-data result and errMsg are ignored; that query only has to
                    // finish before the list query starts.
                    OfflineDataModel.getInstance().queryDataList(new OfflineDataModel.IQueryListCallBack() {

                        @Override
                        public void onFinished(List<OfflineBoxInfoBean> list, String errMsg) {
                            // An empty list or a lost network ends the pass by clearing the flag,
                            // because nothing would otherwise reset it.
                            if (!CollectionUtils.isEmpty(list) && NetUtils.hasNetwork()) {
                                // Replaces the previous pass's list and resets both counters, so
                                // every pass starts at the first record with no failures.
                                dataList.clear();
                                dataList.addAll(list);
                                uploadIndex = 0;
                                uploadFailedCount = 0;
                                upload(uploadIndex);
                                printAllBox();
                            } else {
                                isUploading = false;
                            }
                        }
                    });
                }
            });
        }
    }

    private void upload(final int index) {
        // Recursion ends here: once the index passes the last record, the pass is over.
        if (index >= dataList.size()) {
            isUploading = false;
            return;
        }

        final OfflineBoxInfoBean data = dataList.get(index);
        mDataSource.arrivalInterface(data.getShipmentNo(), data.getStoreCode(), "Y",
                new IOKHttpCallBack<ResponseBean<ArrivalResponseBean>>() {

                    @Override
                    public void onSuccess(ResponseBean<ArrivalResponseBean> result) {
                        if (StringUtils.equals("S", result.getReturnCode())) {
                            // Joins the codes of boxes whose status is "1" with commas; boxes
                            // A(1), B(0), C(1) give "A,C". An empty string is sent when no box
                            // qualifies.
                            String tempBoxCodes = "";
                            for (BoxNumInfoBean b : data.getList()) {
                                if (StringUtils.equals("1", b.getBoxStatus())) {
                                    // The first code is joined without a separator so the result
                                    // has no leading comma.
                                    if (StringUtils.isEmpty(tempBoxCodes)) {
                                        tempBoxCodes = StringUtils.join(new String[]{tempBoxCodes, b.getBoxCode()});
                                    } else {
                                        tempBoxCodes = StringUtils.join(new String[]{tempBoxCodes, ",", b.getBoxCode()});
                                    }
                                }
                            }
                            mDataSource.uploadOfflinePackInfo(data.getShipmentNo(), data.getStoreCode(), tempBoxCodes, new IOKHttpCallBack<JsonBase>() {
                                @Override
                                public void onSuccess(JsonBase result) {
                                    if (StringUtils.equals("S", result.getReturnCode())) {
                                        uploadFailedCount = 0;
                                        // The delete runs asynchronously and is not awaited; the
                                        // next upload starts at once.
                                        delete(data);
                                        // The pre-increment stores the new index in the field
                                        // before it is passed on.
                                        upload(++uploadIndex);
                                    } else {
                                        uploadFailedOperation(data);
                                    }
                                }

                                @Override
                                public void onFailed(String msg) {
                                    uploadFailedOperation(data);
                                }
                            });
                        } else {
                            uploadFailedOperation(data);
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        uploadFailedOperation(data);
                    }
                });
    }

    private void uploadFailedOperation(OfflineBoxInfoBean offlineBoxInfoBean) {
        // Without a network the record is neither counted nor deleted and stays for a later pass.
        if (!NetUtils.hasNetwork()) {
            // Without network the pass ends and the record is kept for a later pass.
            isUploading = false;
            return;
        }
        uploadFailedCount = uploadFailedCount + 1;
        // Retries happen immediately with no delay. Failures 1 to 9 retry the same index; the 10th
        // deletes the record unsent and moves to the next one.
        if (uploadFailedCount == MAX_UPLOAD_FAILED_COUNT) {
            uploadFailedCount = 0;
            delete(offlineBoxInfoBean);
            upload(++uploadIndex);
        } else {
            upload(uploadIndex);
        }
    }

    /**
     * Neither callback does anything, so the pass never waits for the outcome of the delete or
     * reacts to it.
     */
    private void delete(OfflineBoxInfoBean offlineBoxInfoBean) {
        OfflineDataModel.getInstance().deleteData(offlineBoxInfoBean, new OfflineDataModel.ICallBack() {
            @Override
            public void onSuccess(String errCode, String errMsg) {
                //操作成功
            }

            @Override
            public void onFailed(String errMsg) {

            }
        });
    }

    private void printAllBox(){
    }
}
