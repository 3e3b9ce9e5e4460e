/*
 * Holds the box lists for an unload scan in one shared instance and fills them from network calls.
 * initData, doAdProcess and arrivalInterface record the transport id and station code and reload
 * the lists when the server returns code "S". The two scan handlers then move box codes from
 * remainderList into scanedList. Results reach callers only through callbacks, so the lists can
 * change after these methods return. Some paths assign storeAllBoxList to remainderList, which
 * makes the two fields one list object.
 */
package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.scan;

import android.text.TextUtils;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.IDischargeListBridge;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.ArrivalResponseBean;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.BoxNumInfoBean;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.JsonUnloaded;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.UnloadInfo;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.CollectionUtils;
import com.mivaro.sntransports.utils.StringUtils;
import com.mivaro.sntransports.utils.sound.Player;

import java.util.ArrayList;
import java.util.List;

/**
 * 卸货扫描model类，专门处理数据相关
 */
public class DischargeListModel implements IDischargeListBridge.IDischargeListModel {

    //车辆运输单号
    private String transportId;
    //站点编码
    private String stationCode;

    // 用于标记任务对应的卸货信息
    private UnloadInfo mUnloadInfo = new UnloadInfo();

    //所有的箱单号
    private ArrayList<String> storeAllBoxList = new ArrayList<>();
    //所有箱号的详细信息
    private ArrayList<BoxNumInfoBean> newStoreAllBoxList = new ArrayList<>();
    //扫描过的箱单号
    private ArrayList<String> scanedList = new ArrayList<>();
    //已经签收过的箱单号
    @Deprecated
    private ArrayList<String> storeLoadedList = new ArrayList<>();
    //剩下未扫的箱单号
    private ArrayList<String> remainderList = new ArrayList<>();

    /**
     * Marked volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static DischargeListModel dischargeListModel;

    /**
     * Every network call in this class goes through this data source.
     */
    IDataSource dataSource = new DataSource();

    private DischargeListModel() {

    }

    public static DischargeListModel getInstance() {
        if (dischargeListModel == null) {
            synchronized (DischargeListModel.class) {
                if (dischargeListModel == null) {
                    dischargeListModel = new DischargeListModel();
                }
            }
        }
        return dischargeListModel;
    }

    /**
     * 初始化请求数据
     */
    @Override
    public void initData(String transportId, String stationCode, double lon, double lat, IDischargeListBridge.IRequesResult callback) {
        this.transportId = transportId;
        this.stationCode = stationCode;
        // Besides the transport id, station and position, it passes the logged-in user's station
        // code and user id, two empty strings and "Y".
        dataSource.getStoreBoxes(transportId, stationCode, lon, lat, AppConstant.getInstance().getUserInfo().getStationCode(), AppConstant.getInstance().getUserInfo().getUserId(), "", "", "Y", new IOKHttpCallBack<JsonUnloaded>() {
            @Override
            public void onSuccess(JsonUnloaded result) {
                if (result != null) {
                    // A code other than "S" passes the whole result with an empty message, while a
                    // null result triggers no callback at all.
                    if (!result.getReturnCode().equals("S")) {
                        callback.onFail(result, "");
                    } else {
                        storeLoadedList.clear();
                        storeAllBoxList.clear();
                        // Unpacked ids fill storeAllBoxList and packed ids fill storeLoadedList;
                        // both lists are cleared first, so repeated loads replace rather than
                        // append.
                        storeAllBoxList.addAll(result.getData().getUnPackIds());
                        storeLoadedList.addAll(result.getData().getPackIds());
                        callback.onSuccess(storeAllBoxList);

                    }
                }

            }

            @Override
            public void onFailed(String result) {
                callback.onFail(null, result);

            }
        });
        // These two steps run when getStoreBoxes returns, without waiting for its callback.
        scanedList.clear();
        // After this, removing a box from remainderList also removes it from storeAllBoxList.
        remainderList = storeAllBoxList;
    }

    @Override
    public ArrayList<String> getStoreUnloadedBoxInfo() {
        // Returns the live list rather than a copy, so later scans change what the caller holds.
        return remainderList;
    }

    @Override
    public ArrayList<BoxNumInfoBean> getAllUnScannedBoxInfo() {
        return newStoreAllBoxList;
    }

    @Override
    @Deprecated
    public ArrayList<String> getDischargedBoxInfo() {
        return storeLoadedList;
    }

    @Override
    public ArrayList<String> getRemainerBox() {
        return remainderList;
    }

    @Deprecated
    @Override
    public String dealScanedBox(String scanBox) {
        // Checks the lists in order. A box still remaining is moved into scanedList, the ok sound
        // plays and null is returned. A box already scanned or already discharged returns a
        // message. Anything else plays the error sound and returns "E". For example, scanning "A"
        // while it is remaining returns null; scanning "A" again finds it in scanedList and
        // returns the unload_scaned text.
        for (int i = 0; i < remainderList.size(); i++) {
            if (remainderList.get(i).equals(scanBox)) {
                remainderList.remove(i);
                scanedList.add(scanBox);
                Player.getInstance().printok();
                return null;
            }
        }
        for (int i = 0; i < scanedList.size(); i++) {
            if (scanedList.get(i).equals(scanBox)) {
                return SNTransportApplication.getInstance().getResources().getString(R.string.unload_scaned);
            }
        }
        for (int i = 0; i < storeLoadedList.size(); i++) {
            if (storeLoadedList.get(i).equals(scanBox)) {
                return SNTransportApplication.getInstance().getResources().getString(R.string.unload_discharged);
            }
        }
        Player.getInstance().printerror();
        return "E";
    }

    @Override
    public void dealScanedBox(final String scanBox, final IDischargeListBridge.ICallBack callBack) {
        // With allocation sign "2", the box is first matched by code against newStoreAllBoxList. A
        // first scan is recorded and a repeat is reported as a failure; remainderList is not
        // touched in this branch.
        if (StringUtils.equals(mUnloadInfo.getAllocaSign(), "2")) {
            for (int i = 0; i < newStoreAllBoxList.size(); i++) {
                if (StringUtils.equals(newStoreAllBoxList.get(i).getBoxCode(), scanBox)) {
                    if (!isScanned(scanBox)) {
                        scanedList.add(scanBox);
                        callBack.onSuccess(scanBox, "已扫描");
                    } else {
                        callBack.onFailed("已扫描");
                    }
                    return;
                }
            }
            //走网络请求
            dataSource.unloadScan(stationCode, transportId, scanBox, new IOKHttpCallBack<JsonBase>() {
                @Override
                public void onSuccess(JsonBase result) {
                    callBack.onSuccess("ignore", "ignore");
                }

                @Override
                public void onFailed(String result) {
                    callBack.onFailed("ignore");
                }
            });
        } else {
            // For any other sign, the server decides whether the scan is accepted.
            dataSource.unloadScan(stationCode, transportId, scanBox, new IOKHttpCallBack<JsonBase>() {
                @Override
                public void onSuccess(JsonBase result) {
                    if (result != null) {
                        if ("S".equals(result.getReturnCode())) {
                            for (int i = 0; i < remainderList.size(); i++) {
                                if (remainderList.get(i).equals(scanBox)) {
                                    remainderList.remove(i);
                                    // Only the first matching entry is removed. On "S" the box is
                                    // added to scanedList even if it was not in remainderList.
                                    break;
                                }
                            }
                            scanedList.add(scanBox);
                            callBack.onSuccess(scanBox, result.getReturnMessage());
                        } else {
                            callBack.onFailed(result.getReturnMessage());
                        }
                    } else {
                        callBack.onFailed("数据异常");
                    }
                }

                @Override
                public void onFailed(String result) {
                    callBack.onFailed(result);
                }
            });
        }
    }

    /**
     * 检测给出的boxnum是否已经被扫取过
     */
    private boolean isScanned(String boxNum) {
        // Linear search over scanedList, comparing through StringUtils.equals.
        for (String scanId : scanedList) {
            if (StringUtils.equals(scanId, boxNum)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ArrayList<String> getLoadedBox() {
        return scanedList;
    }

    @Override
    public UnloadInfo getUnloadInfo() {
        return mUnloadInfo;
    }

    @Override
    public void setLoadedBox(String s) {
        // A null or empty code is ignored, so only real codes enter scanedList.
        if (!TextUtils.isEmpty(s)) {
            scanedList.add(s);
        }
    }

    @Override
    public void clearCachedData() {
        // Only the list contents are cleared; mUnloadInfo, transportId and stationCode keep their
        // values.
        storeAllBoxList.clear();
        newStoreAllBoxList.clear();
        scanedList.clear();
        storeLoadedList.clear();
        remainderList.clear();
    }

    /**
     * 调用DO接口获取箱号列表
     */
    @Override
    public void doAdProcess(String shipno, String site, String type, final IDischargeListBridge.ISignCallBack<ResponseBean<List<String>>> callback) {
        // Stored so that later unloadScan calls from dealScanedBox use this shipment and site.
        this.transportId = shipno;
        this.stationCode = site;
        dataSource.doAdProcess(shipno, site, type, new IOKHttpCallBack<ResponseBean<List<String>>>() {
            @Override
            public void onSuccess(ResponseBean<List<String>> result) {
                if (result != null) {
                    // Only an "S" code replaces storeAllBoxList and aliases remainderList to it.
                    // success is still called for any non-null result, so the caller must check
                    // the return code.
                    if (StringUtils.equals("S", result.getReturnCode())) {
                        storeAllBoxList.clear();
                        storeAllBoxList.addAll(result.getReturnData());
                        remainderList = storeAllBoxList;
                    }
                    callback.success(result, result.getReturnMessage());
                } else {
                    callback.failed("数据异常，请重试");
                }
            }

            @Override
            public void onFailed(String result) {
                callback.failed(result);
            }
        });
        // Cleared when doAdProcess returns, without waiting for the response.
        scanedList.clear();
    }

    /**
     * 调用Arrival接口获取卸货信息及箱号列表
     */
    @Override
    public void arrivalInterface(String receiptnum, String site, String type, final IDischargeListBridge.ISignCallBack<ResponseBean<ArrivalResponseBean>> callback) {
        transportId = receiptnum;
        stationCode = site;
        dataSource.arrivalInterface(receiptnum, site, type, new IOKHttpCallBack<ResponseBean<ArrivalResponseBean>>() {
            @Override
            public void onSuccess(ResponseBean<ArrivalResponseBean> result) {

                if (result != null) {
                    if (StringUtils.equals("S", result.getReturnCode())) {
                        // A new UnloadInfo object replaces the old one, so a reference taken
                        // earlier from getUnloadInfo keeps the previous values.
                        mUnloadInfo = new UnloadInfo();
                        mUnloadInfo.setAllocaSign(result.getReturnData().getAllocaSign());
                        mUnloadInfo.setNextSite(result.getReturnData().getNextSite());
                        mUnloadInfo.setNextSiteDesc(result.getReturnData().getNextSiteDesc());
                        mUnloadInfo.setTransportNo(result.getReturnData().getTransportNo());
                        mUnloadInfo.setWerks(result.getReturnData().getWerks());


                        // A null box list in the response leaves newStoreAllBoxList empty.
                        newStoreAllBoxList.clear();
                        List<BoxNumInfoBean> list = result.getReturnData().getBoxList();
                        if (list != null) {
                            newStoreAllBoxList.addAll(list);
                        }
                        // Clears remainderList first, then fills it with the box codes of this response.
                        remainderList.clear();
                        convertDataList(result.getReturnData().getBoxList());
                    }
                    // As in doAdProcess, success fires for any non-null response, including
                    // non-"S" codes.
                    callback.success(result, result.getReturnMessage());
                } else {
                    callback.failed("数据异常，请重试");
                }

            }

            @Override
            public void onFailed(String result) {
                callback.failed(result);

            }
        });
    }

    /**
     * 设置卸货信息
     */
    public void setDischargeInfoFromTask(UnloadInfo unloadInfo, List<BoxNumInfoBean> unScannedBox) {
        // The transport number and next site of the task become the id and station for later
        // scans. unloadInfo must not be null, and remainderList and scanedList are left unchanged.
        transportId = unloadInfo.getTransportNo();
        stationCode = unloadInfo.getNextSite();
        mUnloadInfo = unloadInfo;
        newStoreAllBoxList.clear();
        if (unScannedBox != null) {
            newStoreAllBoxList.addAll(unScannedBox);
        }
    }

    /**
     * 将箱号信息中的箱号加入剩余未扫列表
     */
    private void convertDataList(List<BoxNumInfoBean> newBoxList) {
        // Appends box codes in response order; a null or empty list adds nothing. For example,
        // beans with codes "B1" and "B2" turn the cleared remainderList into ["B1", "B2"].
        if (!CollectionUtils.isEmpty(newBoxList)) {
            for (BoxNumInfoBean bean : newBoxList) {
                String boxCode = bean.getBoxCode();
                remainderList.add(boxCode);
            }
        }

    }
}
