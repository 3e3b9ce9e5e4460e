package com.mivaro.sntransports.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean.DetailsResult;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean.PageResult;
import com.mivaro.sntransports.acticity.dispatchMain.operate.workovertime.data.bean.ApplyDatas;
import com.mivaro.sntransports.acticity.dispatchMain.securityCheck.data.SecurityCheckCheckBean;
import com.mivaro.sntransports.acticity.dispatchMain.securityCheck.data.SecurityCheckResponsBean;
import com.mivaro.sntransports.acticity.dispatchMain.securityCheck.data.SiteSearchBean;
import com.mivaro.sntransports.acticity.driverMain.transportloading.data.bean.TransportInfoBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.bean.ResponseReturnDataListBean;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.utils.AppConstant;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * description：IDataSource的具体实现类
 */

public class DataSource implements IDataSource{

    /**
     * Shared by every response callback in this class to turn the server's JSON body into beans.
     */
    private Gson gson;


    @Override
    public void submitOverTimeApply(String werks, String werksName, String busSysNo, String carGroupNo, String requestType,
                                    String planOutDate, String uploadImg, String requestReason, String handId,
                                    String capGroupNo, final IOKHttpCallBack<JsonBase> callBack) {
        // HashMap accepts null values, so a null argument stays in the map as a null entry and is
        // not rejected here.
        Map<String, Object> params = new HashMap<>();
        params.put("werks", werks);
        params.put("werksName", werksName);
        params.put("busSysNo", busSysNo);
        params.put("carGroupNo", carGroupNo);
        params.put("requestType", requestType);
        params.put("planOutDate", planOutDate);
        params.put("uploadImg", uploadImg);
        params.put("requestReason", requestReason);
        params.put("handId", handId);
        params.put("capGroupNo", capGroupNo);
        // Read at call time, so the request carries whichever user AppConstant holds when it is
        // submitted.
        params.put("userId",AppConstant.getInstance().getUserInfo().getUserId());


        // Same endpoint as submitOverTimeApplyCar. The two calls differ only in which fields they
        // send alongside requestType.
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("transportRelation/save.action"),params,new IOKHttp(){
            @Override
            public void onSuccess(String result) {
                // The callback call sits inside the try, so an exception thrown by
                // callBack.onSuccess is caught as well, and the caller then also receives
                // onFailed. Any parse error is reported with the same fixed message, not the
                // server text.
                try {
                    JsonBase jsonBase = gson.fromJson(result, JsonBase.class);
                    callBack.onSuccess(jsonBase);
                }catch (Exception e){
                    callBack.onFailed("当前的网络不给力");
                }
            }

            @Override
            public void onFailed(String result) {
                // Failures reported by OKHttpUtils pass their message through unchanged. Parse
                // failures above get the fixed text instead.
                callBack.onFailed(result);
            }
        });
    }

    @Override
    public void submitOverTimeApplyCar(String werks, String werksName, String transportNo,
                                       String routeAttrNew, String carAttrNew,
                                       String carGroupNo,
                                       String requestType, String uploadImg,
                                       String requestReason, String carNoNew,
                                       String trailerNoNew, String driverNoNew,
                                       String driverNameNew, String phoneNoNew,
                                       final IOKHttpCallBack<JsonBase> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("werks", werks);
        params.put("werksName", werksName);
        params.put("transportNo", transportNo);
        params.put("routeAttrNew", routeAttrNew);
        params.put("carAttrNew", carAttrNew);
        params.put("carGroupNo", carGroupNo);
        params.put("requestType", requestType);
        params.put("uploadImg", uploadImg);
        params.put("requestReason", requestReason);
        params.put("carNoNew",carNoNew);
        params.put("trailerNoNew", trailerNoNew);
        params.put("driverNoNew", driverNoNew);
        params.put("driverNameNew", driverNameNew);
        params.put("phoneNoNew", phoneNoNew);
        params.put("userId",AppConstant.getInstance().getUserInfo().getUserId());


        // Shares transportRelation/save.action with submitOverTimeApply. This variant sends the
        // new car, trailer, driver and phone fields instead of planOutDate, busSysNo, handId and
        // capGroupNo.
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("transportRelation/save.action"),params,new IOKHttp(){
            @Override
            public void onSuccess(String result) {
                try {
                    JsonBase jsonBase = gson.fromJson(result, JsonBase.class);
                    callBack.onSuccess(jsonBase);
                }catch (Exception e){
                    callBack.onFailed("当前的网络不给力");
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed(result);
            }
        });


    }

    /**
     * 上传照片
     * @param url
     * @param callBack
     */
    @Override
    public void transportUploadPic(String url, final IOKHttpCallBack<ResponseBean<String>> callBack) {
        Map<String, Object> params = new HashMap<>();
        // url is a local path. new File does not check that the file exists, and a null path
        // throws NullPointerException here before any request is made.
        params.put("file", new File(url));
        params.put("userId",AppConstant.getInstance().getUserInfo().getUserId());
        // Both upload methods call post rather than normalPost, which every other request here
        // uses. Both also put a File object in the map instead of a string.
        OKHttpUtils.getInstance().post(ServerConfig.getLTMSUrl("transportSheetManage/upload.action"),params,new IOKHttp(){
            @Override
            public void onSuccess(String result) {
                try {
                    // The anonymous TypeToken subclass keeps the generic argument at runtime.
                    // Parsing with ResponseBean.class alone would leave the data field as Gson's
                    // generic map instead of a String. The same pattern repeats for every
                    // ResponseBean and ResponseReturnDataListBean below.
                    ResponseBean<String> temp =
                            gson.fromJson(result, new TypeToken<ResponseBean<String>>(){}.getType());
                    callBack.onSuccess(temp);
                }catch (Exception e){
                    callBack.onFailed("当前的网络不给力");
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed(result);
            }
        });
    }

    @Override
    public void uploadPicPermanent(String url, final IOKHttpCallBack<ResponseBean<String>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("file", new File(url));
        // Unlike the other methods, this one reads the user id from SNTransportApplication rather
        // than from AppConstant.
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        OKHttpUtils.getInstance().post(ServerConfig.getLTMSUrl("transportSheetManage/uploadForever.action"),params,new IOKHttp(){
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseBean<String> temp =
                            gson.fromJson(result, new TypeToken<ResponseBean<String>>(){}.getType());
                    callBack.onSuccess(temp);
                }catch (Exception e){
                    callBack.onFailed("当前的网络不给力");
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed(result);
            }
        });
    }


    /**
     * 分页获取申请记录
     * @param transportNo
     * @param requestType
     * @param pageIndex
     * @param pageSize
     * @param callBack
     */
    @Override
    public void getAppliedDatas(String werks, String isVirtual, String transportNo, String startDate,
                                String endDate,
                                String requestType, int pageIndex, int pageSize, final IOKHttpCallBack<ResponseBean<ApplyDatas>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("werks", werks);
        params.put("transportNo", transportNo);
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("requestType", requestType);
        // Autoboxed to Integer. No range check is made here, so zero or negative page values go to
        // the server as given.
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        // TextUtils.isEmpty is true for both null and "". In either case isVirtual and stationCode
        // are left out of the request entirely rather than sent empty. stationCode is only ever
        // sent together with isVirtual.
        if(!TextUtils.isEmpty(isVirtual)){
            params.put("isVirtual", isVirtual);
            params.put("stationCode", AppConstant.getInstance().getUserInfo().getStationCode());
        }
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());

        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("transportRelation/getPage.action"), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseBean<ApplyDatas> temp =
                            gson.fromJson(result, new TypeToken<ResponseBean<ApplyDatas>>(){}.getType());
                    callBack.onSuccess(temp);
                }catch (Exception e){
                    callBack.onFailed("当前的网络不给力");
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed(result);
            }
        });

    }

    /**
     * 获取待审核列表-申请任务中分页查询
     * @param transportNo
     * @param requestType
     * @param pageIndex
     * @param callBack
     */
    @Override
    public void queryUnAuditListForPage(String transportNo, String requestType, int pageIndex,
                                        int pageSize, final IOKHttpCallBack<ResponseBean<PageResult>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("transportNo", transportNo);
        params.put("requestType", requestType);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());

        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("transportRelation/queryUnAuditListForPage.action"), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseBean<PageResult> temp =
                            gson.fromJson(result, new TypeToken<ResponseBean<PageResult>>(){}.getType());
                    callBack.onSuccess(temp);
                }catch (Exception e){
                    callBack.onFailed("当前的网络不给力");
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed(result);
            }
        });

    }

    /**
     * 查询申请任务的审核结果详情
     * @param uniqueId
     * @param callBack
     */
    @Override
    public void queryAuditDetail(String uniqueId, final IOKHttpCallBack<ResponseBean<DetailsResult>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("uniqueId", uniqueId);
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());


        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("transportRelation/queryAuditDetail.action"), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseBean<DetailsResult> temp =
                            gson.fromJson(result, new TypeToken<ResponseBean<DetailsResult>>(){}.getType());
                    callBack.onSuccess(temp);
                }catch (Exception e){
                    callBack.onFailed("当前的网络不给力");
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed(result);
            }
        });

    }

    /**
     *  提交审核结果
     * @param auditResult
     * @param auditReason
     * @param auditor
     * @param uniqueId
     * @param callBack
     */
    @Override
    public void checkSave(String auditStatus, String auditResult, String auditReason, String auditor, String uniqueId, final IOKHttpCallBack<JsonBase> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("auditStatus", auditStatus);
        params.put("auditResult", auditResult);
        params.put("auditReason", auditReason);
        params.put("auditor", auditor);
        params.put("uniqueId", uniqueId);
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());

        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("transportRelation/checkSave.action"), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    JsonBase jsonBase = gson.fromJson(result, JsonBase.class);
                    callBack.onSuccess(jsonBase);
                }catch (Exception e){
                    callBack.onFailed("当前的网络不给力");
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed(result);
            }
        });

    }

    /**
     * 用户身份认证
     * @param userId  用户编号
     * @param callBack
     */
    @Override
    public void authentic(String userId, String faceBase, final IOKHttpCallBack<JsonBase> callBack) {
        Map<String, Object> params = new HashMap<>();
        // The user id comes from the argument, not from the stored user info. queryTransportNo,
        // querySiteInfo, verifyTransportNo and loadingFinished do the same.
        params.put("userId", userId);
        params.put("faceBase", faceBase);

        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("user/authentication.action"), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    JsonBase jsonBase = gson.fromJson(result, JsonBase.class);
                    callBack.onSuccess(jsonBase);
                }catch (Exception e){
                    callBack.onFailed("当前的网络不给力");
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed(result);
            }
        });

    }

    @Override
    public void checkboxCode(String boxCode, String siteId, final IOKHttpCallBack<ResponseBean<SecurityCheckCheckBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("boxCode", boxCode);
        params.put("siteId", siteId);
        // createUser and userId carry the same value, both taken from the current user.
        params.put("createUser", AppConstant.getInstance().getUserInfo().getUserId());
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("securityCheck/check.action"), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseBean<SecurityCheckCheckBean> temp =
                            gson.fromJson(result, new TypeToken<ResponseBean<SecurityCheckCheckBean>>(){}.getType());
                    callBack.onSuccess(temp);
                }catch (Exception e){
                    callBack.onFailed("当前的网络不给力");
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed(result);
            }
        });
    }

    /**
     * 提交保存
     *
     * @param boxCodes
     * @param site
     * @param callBack
     */
    @Override
    public void securityCheckSave(String boxCodes, String site, final IOKHttpCallBack<ResponseBean<SecurityCheckResponsBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("boxCodes", boxCodes);
        params.put("site", site);
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("securityCheck/save.action"), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseBean<SecurityCheckResponsBean> temp =
                            gson.fromJson(result, new TypeToken<ResponseBean<SecurityCheckResponsBean>>(){}.getType());
                    callBack.onSuccess(temp);
                }catch (Exception e){
                    callBack.onFailed("当前的网络不给力");
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed(result);
            }
        });
    }

    @Override
    public void securityCheckSiteSearch(String zexTab, final IOKHttpCallBack<ResponseReturnDataListBean<SiteSearchBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("zexTab", zexTab);
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("securityCheck/siteSearch.action"), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Site search is the only call parsed as ResponseReturnDataListBean instead of
                    // ResponseBean.
                    ResponseReturnDataListBean<SiteSearchBean> temp =
                            gson.fromJson(result, new TypeToken<ResponseReturnDataListBean<SiteSearchBean>>(){}.getType());
                    callBack.onSuccess(temp);
                }catch (Exception e){
                    callBack.onFailed("当前的网络不给力");
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed(result);
            }
        });
    }

    @Override
    public void queryTransportNo(String userId, String lon, String lat, final IOKHttpCallBack<ResponseBean<TransportInfoBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("lon", lon);
        params.put("lat", lat);
        params.put("userId", userId);
        // lon and lat travel as the strings given; nothing here parses or checks them.
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(
                "transportHand/profile/queryTransportNo.action"), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseBean<TransportInfoBean> temp =
                            gson.fromJson(result, new TypeToken<ResponseBean<TransportInfoBean>>(){}.getType());
                    callBack.onSuccess(temp);
                }catch (Exception e){
                    callBack.onFailed("当前的网络不给力");
                }
            }

            @Override
            public void onFailed(String result) {
               callBack.onFailed(result);
            }
        });
    }

    @Override
    public void querySiteInfo(String userId, String transportNo, String lon, String lat, final IOKHttpCallBack<ResponseBean<TransportInfoBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("transportNo", transportNo);
        params.put("lon", lon);
        params.put("lat", lat);
        params.put("userId", userId);
        // Posts to queryCarRoute.action and parses into the same TransportInfoBean type as
        // queryTransportNo.
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("transportHand/profile/queryCarRoute.action"), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseBean<TransportInfoBean> temp =
                            gson.fromJson(result, new TypeToken<ResponseBean<TransportInfoBean>>(){}.getType());
                    callBack.onSuccess(temp);
                }catch (Exception e){
                    callBack.onFailed("当前的网络不给力");
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed(result);
            }
        });
    }

    @Override
    public void verifyTransportNo(String userId, String transportNo, String site, final IOKHttpCallBack<JsonBase> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("site", site);
        params.put("transportNo", transportNo);
        params.put("userId", userId);
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("transportHand/profile/verifyTransportNo.action"), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    JsonBase jsonBase = gson.fromJson(result, JsonBase.class);
                    callBack.onSuccess(jsonBase);
                }catch (Exception e){
                    callBack.onFailed("当前的网络不给力");
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed(result);
            }
        });

    }

    @Override
    public void loadingFinished(String userId, String transportNo,
                                String site, String siteDesc, String loadingFlag,
                                String imgUrl, final IOKHttpCallBack<JsonBase> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("site", site);
        params.put("transportNo", transportNo);
        params.put("siteDesc", siteDesc);
        params.put("loadingFlag", loadingFlag);
        params.put("imgUrl", imgUrl);
        params.put("userId", userId);
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("transportHand/profile/loadingFinished.action"),
                params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    JsonBase jsonBase = gson.fromJson(result, JsonBase.class);
                    callBack.onSuccess(jsonBase);
                }catch (Exception e){
                    callBack.onFailed("当前的网络不给力");
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed(result);
            }
        });

    }

    @Override
    public void submitBoxNo(String stationCode, String transportNo, String boxCode, String revokeMark,
                            String confirmFlg, final IOKHttpCallBack<ResponseBean<String>> callBack) {
        Map<String, Object> params = new HashMap<>();
        // stationCode comes from the caller here, while getAppliedDatas reads it from the stored
        // user info.
        params.put("stationCode", stationCode);
        params.put("transportNo", transportNo);
        params.put("boxCode", boxCode);
        params.put("revokeMark", revokeMark);
        params.put("confirmFlg", confirmFlg);
        params.put("userId",AppConstant.getInstance().getUserInfo().getUserId());


        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("scanEnTrucking/receiveScanInfo.action"),params,new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseBean<String> temp =
                            gson.fromJson(result, new TypeToken<ResponseBean<String>>(){}.getType());
                    callBack.onSuccess(temp);
                }catch (Exception e){
                    callBack.onFailed("当前的网络不给力");
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed(result);
            }
        });

    }






}
