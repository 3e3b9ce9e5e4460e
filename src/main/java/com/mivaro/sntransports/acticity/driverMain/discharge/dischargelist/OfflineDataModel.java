/*
 * Holds the box-scan list for one shipment and store in memory and saves it to, or loads it from,
 * a local offline database of box-info records. The model is a process-wide singleton. Scans mark
 * or add entries in its shared list, and insertData saves a snapshot of that list together with
 * the shipment, store, confirmation and completion state. Each database call runs on a new thread,
 * and its result is delivered to a callback on the Android main thread. Loading a saved record
 * means calling setDataList with its boxes and then setOfflineBoxInfoBean. The order matters
 * because setDataList clears the remembered record.
 */
package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist;

import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.BoxNumInfoBean;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.database.OfflineBoxInfoBean;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.database.OfflineBoxInfoDao;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.database.OfflineBoxInfoDataBase;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.scan.DischargeListModel;
import com.mivaro.sntransports.utils.DateUtils;
import com.mivaro.sntransports.utils.StringUtil;
import com.mivaro.sntransports.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class OfflineDataModel {
    /**
     * 限制7天内的箱号
     */
    private final static int EXPIRED_DAYS = -7;

    /**
     * 扫描保护时长（毫秒）
     */
    private final static long SCAN_PROTECTION_MILLIS = 0L;

    private OfflineBoxInfoDataBase mDataBase;
    private OfflineBoxInfoDao mBoxInfoDao;
    /**
     * The in-memory scan list that dealScanedBox updates and insertData saves. There is one list
     * for the whole singleton, so a new shipment or store must load its boxes through setDataList.
     */
    private List<BoxNumInfoBean> dataList = new ArrayList<>();
    /**
     * The saved record currently being edited, or null for a new one. When set, insertData keeps
     * its date and confirmation flag instead of using the current time and "0".
     */
    private OfflineBoxInfoBean mOfflineBoxInfoBean;

    /**
     * Private, so the only instance comes from getInstance. The DAO is taken once here from the
     * application-wide database instance.
     */
    private OfflineDataModel() {
        mDataBase = OfflineBoxInfoDataBase.getInstance(SNTransportApplication.getInstance());
        mBoxInfoDao = mDataBase.getDao();
    }

    public void setOfflineBoxInfoBean(OfflineBoxInfoBean offlineBoxInfoBean) {
        this.mOfflineBoxInfoBean = offlineBoxInfoBean;
    }

    /**
     * Returns the live list, not a copy, so changes the caller makes show up in later scans and
     * saves.
     */
    public List<BoxNumInfoBean> getDataList() {
        return dataList;
    }

    /**
     * Forgets the remembered record, so call setOfflineBoxInfoBean after this when loading a saved
     * record. The argument must be a different list object from the one getDataList returns,
     * because that list is cleared before the copy.
     */
    public void setDataList(List<BoxNumInfoBean> dataList) {
        this.mOfflineBoxInfoBean = null;
        this.dataList.clear();
        this.dataList.addAll(dataList);
    }

    /**
     * Volatile so that the double-checked lock in getInstance never hands out a half-built
     * instance.
     */
    public volatile static OfflineDataModel instance;

    public static OfflineDataModel getInstance() {
        if (instance == null) {
            // The lock is held on DischargeListModel's class object. The second null check stops
            // two threads that both passed the first check from each creating a model.
            synchronized (DischargeListModel.class) {
                if (instance == null) {
                    instance = new OfflineDataModel();
                }
            }
        }
        return instance;
    }

    /**
     * Runs synchronously on the caller's thread and calls the callback exactly once.
     */
    public void dealScanedBox(String boxNum, ICallBack callBack) {
        boolean isExist = false;
        for (BoxNumInfoBean boxInfo : dataList) {
            // Stored codes are normalised by StringUtil.transformPackId before being compared with
            // the raw scanned value. Only the first match is handled because of the break.
            if (StringUtils.equals(StringUtil.transformPackId(boxInfo.getBoxCode()), boxNum)) {
                isExist = true;
                if (!StringUtils.equals("1", boxInfo.getBoxStatus())) {
                    boxInfo.setBoxStatus("1");
                    // Replaces the stored code with the scanned form, so later lookups compare the
                    // transformed scanned code.
                    boxInfo.setBoxCode(boxNum);
                    callBack.onSuccess(boxNum, "已扫描");
                } else {
                    callBack.onFailed("箱码已扫描");
                }
                break;
            }
        }
        // A code not in the list is appended as already scanned, so scans outside the expected
        // list are also kept and saved.
        if (!isExist) {
            BoxNumInfoBean boxNumInfoBean = new BoxNumInfoBean();
            boxNumInfoBean.setBoxCode(boxNum);
            boxNumInfoBean.setBoxStatus("1");
            dataList.add(boxNumInfoBean);
            callBack.onSuccess(boxNum, "已扫描");
        }
    }

    public void insertData(String transportNo, String storeCode, String storeName,
                           String isConfirmed, ICallBack callBack) {
        OfflineBoxInfoBean offlineBoxInfoBean = new OfflineBoxInfoBean();

        // Editing a loaded record keeps its original timestamp, which the expiry and upload
        // queries compare against. A new record is stamped with the current time.
        offlineBoxInfoBean.setDateMillis(mOfflineBoxInfoBean == null ? System.currentTimeMillis() : mOfflineBoxInfoBean.getDateMillis());
        offlineBoxInfoBean.setShipmentNo(transportNo);
        offlineBoxInfoBean.setStoreCode(storeCode);
        offlineBoxInfoBean.setStoreName(storeName);
        // Only "1" can set confirmation. Any other value keeps the loaded record's flag, so a
        // confirmed record stays confirmed when it is saved again. A new record gets "0".
        if (!StringUtils.equals("1", isConfirmed)) {
            offlineBoxInfoBean.setConfirmed(mOfflineBoxInfoBean == null ? "0" : mOfflineBoxInfoBean.getConfirmed());
        } else {
            offlineBoxInfoBean.setConfirmed(isConfirmed);
        }
        // Copies the list so later scans do not change the bean while it waits for the background
        // insert. The box beans themselves are still shared.
        offlineBoxInfoBean.setList(new ArrayList<>(dataList));
        offlineBoxInfoBean.setCompleted(isCompleted());

        // The insert runs on a new thread, and the success callback is posted to the main thread.
        // Only a successful insert reaches the callback.
        Observable.create(new ObservableOnSubscribe<OfflineBoxInfoBean>() {
            @Override
            public void subscribe(ObservableEmitter<OfflineBoxInfoBean> emitter) throws Exception {
                mBoxInfoDao.insert(offlineBoxInfoBean);
                emitter.onNext(offlineBoxInfoBean);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OfflineBoxInfoBean>() {
                    @Override
                    public void accept(OfflineBoxInfoBean infoBean) throws Exception {
                        callBack.onSuccess("1", "保存成功");
                    }
                });
    }

    public void queryDataBase(String transportNo, String storeCode, IQueryCallBack callBack) {
        Observable.create(new ObservableOnSubscribe<OfflineBoxInfoBean>() {
            @Override
            public void subscribe(ObservableEmitter<OfflineBoxInfoBean> emitter) throws Exception {
                OfflineBoxInfoBean offlineBoxInfoBean = mBoxInfoDao.getBoxInfo(transportNo, storeCode);
                // RxJava 2 rejects a null onNext, so if the DAO returns null the call ends in
                // onError. The caller then gets null and the no-result message.
                emitter.onNext(offlineBoxInfoBean);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OfflineBoxInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // The emitter never calls onComplete, so all results arrive through onNext or
                    // onError.
                    @Override
                    public void onNext(OfflineBoxInfoBean offlineBoxInfoBean) {
                        callBack.onFinished(offlineBoxInfoBean, "");
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.onFinished(null, "未查询到结果");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void queryExpiredData(final IQueryListCallBack callBack) {
        // The cutoff is fixed when this method is called, not when the background work starts.
        final long expiredMillis = DateUtils.addDays(DateUtils.getSystemDate(), EXPIRED_DAYS).getTime();
        Observable.create(new ObservableOnSubscribe<List<OfflineBoxInfoBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<OfflineBoxInfoBean>> emitter) throws Exception {
                List<OfflineBoxInfoBean> listBean = mBoxInfoDao.getExpiredBoxInfo(expiredMillis);
                emitter.onNext(listBean);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<OfflineBoxInfoBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(final List<OfflineBoxInfoBean> expiredList) {
                        // The expired records are deleted before the caller hears about them, so
                        // the list passed to onFinished holds records already removed from the
                        // database.
                        deleteExpiredData(expiredList, new ICallBack() {
                            @Override
                            public void onSuccess(String result, String msg) {
                                callBack.onFinished(expiredList, "");
                            }

                            @Override
                            public void onFailed(String msg) {
                                callBack.onFinished(null, msg);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.onFinished(null, "未查询到结果");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void queryDataList(final IQueryListCallBack callBack) {
        Observable.create(new ObservableOnSubscribe<List<OfflineBoxInfoBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<OfflineBoxInfoBean>> emitter) throws Exception {
                // Both cutoffs are computed when the background work runs. The DAO query receives
                // the current time minus the protection time and the seven-day expiry cutoff.
                final long expiredMillis = DateUtils.addDays(DateUtils.getSystemDate(), EXPIRED_DAYS).getTime();
                // Example: at time 1,000,000 ms with a protection time of 0, the value passed is
                // 1,000,000.
                final long protectionTimeMillis = DateUtils.getSystemDate().getTime() - SCAN_PROTECTION_MILLIS;
                List<OfflineBoxInfoBean> listBean = mBoxInfoDao.getUploadBoxInfo(protectionTimeMillis, expiredMillis);
                emitter.onNext(listBean);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<OfflineBoxInfoBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<OfflineBoxInfoBean> list) {
                        callBack.onFinished(list, "");
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.onFinished(null, "未查询到结果");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void deleteExpiredData(final List<OfflineBoxInfoBean> list, final ICallBack callBack) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // The list is turned into an array for the DAO's delete method. An empty list
                // gives an empty array.
                OfflineBoxInfoBean[] arrays = list.toArray(new OfflineBoxInfoBean[list.size()]);
                mBoxInfoDao.delete(arrays);
                emitter.onNext("删除成功");
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String msg) throws Exception {
                        // Always reports "1" as the result, with the message emitted above.
                        callBack.onSuccess("1", msg);
                    }
                });
    }

    /**
     * Deletes one record on a new thread and reports on the main thread, using the same result and
     * message as deleteExpiredData.
     */
    public void deleteData(final OfflineBoxInfoBean offlineBoxInfoBean, final ICallBack callBack) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                mBoxInfoDao.delete(offlineBoxInfoBean);
                emitter.onNext("删除成功");
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String msg) throws Exception {
                        callBack.onSuccess("1", msg);
                    }
                });
    }

    /**
     * A list counts as complete unless some box still has status "0". Statuses ["1","1"] give
     * true, ["1","0"] give false, and an empty list gives true.
     */
    private boolean isCompleted() {
        for (BoxNumInfoBean temp : dataList) {
            if (StringUtils.equals("0", temp.getBoxStatus())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Loads every stored record with no date filter, handling success and error the same way as
     * queryDataList.
     */
    public void getAllBox(final IQueryListCallBack callBack) {
        Observable.create(new ObservableOnSubscribe<List<OfflineBoxInfoBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<OfflineBoxInfoBean>> emitter) throws Exception {
                List<OfflineBoxInfoBean> listBean = mBoxInfoDao.getAllBoxInfo();
                emitter.onNext(listBean);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<OfflineBoxInfoBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<OfflineBoxInfoBean> list) {
                        callBack.onFinished(list, "");
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.onFinished(null, "未查询到结果");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Saves the given bean exactly as passed, without reading any of the model's state, unlike
     * insertData.
     */
    public void insertExpiredData(final OfflineBoxInfoBean offlineBoxInfoBean, final ICallBack callBack) {
        Observable.create(new ObservableOnSubscribe<OfflineBoxInfoBean>() {
            @Override
            public void subscribe(ObservableEmitter<OfflineBoxInfoBean> emitter) throws Exception {
                mBoxInfoDao.insert(offlineBoxInfoBean);
                emitter.onNext(offlineBoxInfoBean);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OfflineBoxInfoBean>() {
                    @Override
                    public void accept(OfflineBoxInfoBean infoBean) throws Exception {
                        callBack.onSuccess("1", "保存成功");
                    }
                });
    }

    /**
     * Receives one record from queryDataBase, or null with the no-result message if the load
     * fails.
     */
    public interface IQueryCallBack {
        void onFinished(OfflineBoxInfoBean offlineBoxInfoBean, String msg);
    }

    /**
     * The result argument carries the scanned code from dealScanedBox and "1" from the save and
     * delete methods. onFailed is called only by dealScanedBox for a box that was already scanned.
     */
    public interface ICallBack {
        void onSuccess(String result, String msg);

        void onFailed(String msg);
    }

    /**
     * The list is null whenever the message is not empty.
     */
    public interface IQueryListCallBack {
        void onFinished(List<OfflineBoxInfoBean> list, String msg);
    }
}
