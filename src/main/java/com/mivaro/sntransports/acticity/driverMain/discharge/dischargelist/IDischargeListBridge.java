/*
 * Groups the contracts of the discharge list feature in one interface: a presenter, a model, a
 * view and the callback types they share. Most presenter operations return void and report through
 * a callback argument or through the view's result methods, whose names follow the operations,
 * such as checkArriveParams and checkArriveParamsResult. A few list getters return values
 * directly, and the model repeats several of them. The presenter also inherits IGetIntentInfo, so
 * it builds the arrival input StoreCodeInfoEntity from a Context.
 */
package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist;

import android.content.Context;

import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.ArrivalResponseBean;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.BoxNumInfoBean;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.JsonUnloaded;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.LoadedBoxBean;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.StoreResponse;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.UnloadInfo;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.bean.SignInfoBean;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.network.jsonbean.discharge.storecodeinfo.StoreCodeInfoEntity;

import java.util.ArrayList;
import java.util.List;

public interface IDischargeListBridge {
    /**
     * Extending IGetIntentInfo adds getStoreInfo to every presenter.
     */
    interface IDisChargeListPresenter extends IGetIntentInfo{

        /**
         * 获取本站出发开关
         */
        void getDepartSwitch(ISignCallBack<Boolean> sc);

        /**
         * 获取本站到达开关
         */
        void getArriveSwitch(ISignCallBack<Boolean> ac);


        /**
         * 是否需要签收
         */
        void isNeedSign(String shpmntno, String destSite, String boxCode,ISignCallBack<SignInfoBean> ac);


        /**
         * 获取本站箱信息
         *
         * @param destSite    下一站编码
         * @param desSiteName 下一站名称
         */
        void getStoreNumber(String transportNo, String siteCode, String latitude, String longitude, String destSite, String desSiteName);

        /**
         * 中心站分拨操作
         */
        void cityAllotOperate(String shpmntno, String city, double latitude, double longitude, String cityName, String destSite, String siteName);

        /**
         * 获取本站已卸载箱信息
         */
        ArrayList<String> getStoreUnloadedBoxInfo();

        /**
         * 处理用户通过扫码/手动输入的箱信息
         */
        String dealScanedBox(String boxCode);

        /**
         * 处理用户通过扫码/手动输入的箱信息(回调)
         */
        void dealScanedBox(String boxCode,ICallBack callBack);
        /**
         * 获取已卸载箱号列表
         */
        ArrayList<String> getDischargedBox();

        /**
         * 获取所有未扫描箱号列表
         */
        ArrayList<BoxNumInfoBean> getAllUnScannedBoxInfo();

        /**
         *  获取所有已扫描箱号列表
         */
        ArrayList<String> getLoadedBox();
        /**
         *  获取本地剩余箱号列表
         */
        ArrayList<String> getRemainerBox();

        /**
         * 提交装车信息
         */
        void uploadPackInfo(LoadedBoxBean mLoadContent, String boxType,IUpLoadResult callBack);

        /**
         * 清空所有缓存
         */
        void clearCachedData();

        /**
         * 获取本站到达卸货清单的信息
         */
        void initDischargeListInfo(String transportNumber, String mNextSiteCode, double latitude, double longitude);

        /**
         * Returns the shipment and next-site details behind the current list.
         */
        UnloadInfo getUnloadInfo();


        /**
         * 检查箱号是否已卸载
         */
        void checkExistUnload(String transportNo, String siteCode, String boxNo);


        /**
         * 检查到达卸货入参
         */
        void checkArriveParams(String transportNo,String siteCode,String boxNo);


        /**
         * 检查出发卸货入参
         */
        void checkDepartParams(String transportNo,String siteCode,String boxNo);

        /**
         * 处理到达卸货流程
         */
        void doArriveProcess(String transportNo, String siteCode, String boxNo);


        /**
         * 处理出发卸货流程
         */
        void doDepartProcess(String transportNo, String siteCode, String boxNo);

    }
    interface IDischargeListModel {
        /**
         * 获取本站已卸载箱信息
         */
        ArrayList<String> getStoreUnloadedBoxInfo();

        /**
         * 处理用户通过扫码/手动输入的箱信息
         */
        String dealScanedBox(String boxNo);

        /**
         * 处理用户通过扫码/手动输入的箱信息(回调)
         */
        void dealScanedBox(String boxCode,ICallBack callBack);

        /**
         * 获取已卸载箱号列表
         */
        @Deprecated
        ArrayList<String> getDischargedBoxInfo();

        /**
         * 获取所有未扫描箱号列表
         */
        ArrayList<BoxNumInfoBean> getAllUnScannedBoxInfo();

        /**
         * 获取所有已扫描箱号列表
         */
        ArrayList<String> getLoadedBox();
        /**
         *  获取本地剩余箱号列表
         */
        ArrayList<String> getRemainerBox();

        /**
         * 清空所有缓存
         */
        void clearCachedData();

        /**
         * Results come back through IRequesResult: a string list on success, or a JsonUnloaded and
         * a message on failure.
         */
        void initData(String transportNumber, String mNextSiteCode, double lat, double lng, IRequesResult result);

        UnloadInfo getUnloadInfo();

        /**
         * The arrival result comes wrapped as ResponseBean<ArrivalResponseBean>, and failures
         * carry only a message.
         */
        void arrivalInterface(String transportNo, String siteCode, String boxCode, ISignCallBack<ResponseBean<ArrivalResponseBean>> callBack);

        @Deprecated
        void doAdProcess(String transportNo, String siteCode,String boxCode,ISignCallBack<ResponseBean<List<String>>> callBack);

        /**
         * Records one box code as loaded; no callback or return value is involved.
         */
        void setLoadedBox(String boxCode);
    }
    /**
     * Success gives a result string and a box type, and failure only a message.
     */
    interface ICallBack {
        void onSuccess(String s, String boxType);
        void onFailed(String msg);
    }
    /**
     * The view receives one result method per presenter operation and has no methods that start
     * work.
     */
    interface IDischargeListView {
        void getDataSuccessResult(List<String> response);
        void getDataFailResult(JsonUnloaded data, String msg);
        @Deprecated
        void doProcessResult(ResponseBean<List<String>> asnInfoBeanResponseBean, String msg);
        void getStoreNumberResult(boolean b, String msg, StoreResponse storeResponse);
        void submitNoLoaingResult(String errorString,String msg);
        void noOperateResult(String errorString, String msg);
        void departResult(String errorString, String msg);
        void checkArriveParamsResult(ResponseBean<String> response,String msg);

        void checkDepartParamsResult(JsonBase response, String msg);

        void checkExistResult(String errorString, String transportNo, String siteCode, String msg);

        /**
         * Receives the same ResponseBean<ArrivalResponseBean> type that the model's
         * arrivalInterface delivers.
         */
        void doArrivalResult(ResponseBean<ArrivalResponseBean> response, String msg);

        void doDepartResult(JsonBase response, String msg);
    }

    /**
     * Failure gives a JsonUnloaded along with the message, unlike the other callbacks, whose
     * failures give only a string.
     */
    public interface IRequesResult {
        void onSuccess(List<String> response);
        void onFail(JsonUnloaded errorString,String msg);
    }
    /**
     * Generic result callback: T is Boolean for the switch queries, SignInfoBean for signing and
     * ResponseBean for arrival.
     */
    public interface ISignCallBack<T>{
        void success(T result,String msg);
        void failed(String msg);

    }
    public interface IUpLoadResult{
        /**
         * Success carries the box list as well as the result string and box type.
         */
        void onSuccess(String s, String boxType,List<String> boxList);
        void onFail(String msg);
    }

    /**
     * 获取到达入参Bean
     */
    interface IGetIntentInfo{
        /**
         * The Context is passed in, so implementations that read activity or app data need no
         * stored reference of their own.
         */
        StoreCodeInfoEntity getStoreInfo(Context context);
    }
}
