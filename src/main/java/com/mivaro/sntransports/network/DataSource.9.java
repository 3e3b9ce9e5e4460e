package com.mivaro.sntransports.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.dispatchMain.operate.addvolume.data.TruckVolumeInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.weigh.data.WeighPoundsInfoBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.abnormalReport.bean.HandOverAbnormalInfo;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.ArriveHandOverResponse;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TakeGoodsBean;
import com.mivaro.sntransports.acticity.training.TrainingClassInfoResponse;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import java.util.HashMap;
import java.util.Map;

/**
 * Thin client for the LTMS endpoints. Every method follows the same pattern. It builds a form
 * parameter map and posts it through OKHttpUtils.normalPost. It then parses the JSON reply with
 * Gson and hands the result to the caller's IOKHttpCallBack. Replies that cannot be parsed are
 * reported as the fixed text "数据异常". Transport failures pass their own text through unchanged,
 * except in uploadOfflinePackInfo.
 */
public class DataSource implements IDataSource {
    /**
     * Shared by every response callback below; each parse in this class goes through this one
     * instance.
     */
    private Gson gson;

    /**
     * Sends a rejection for one order on a transport. The whole reject reason and the picture URL
     * travel as plain form fields in the same request.
     */
    @Override
    public void reject(String site, String siteDesc, String handId, String losOrderNo, String transportNo, String rejectCode, String rejectDesc, String picUrl, final IOKHttpCallBack<ResponseBean<String>> callBack) {
        // Common envelope: deviceType, app version and the current user's id. getmUser() is
        // dereferenced here on the calling thread, so a user must be set before any method that
        // sends userId this way. Otherwise the call throws before any request is sent.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        params.put("site", site);
        params.put("siteDesc", siteDesc);
        params.put("handId", handId);
        params.put("losOrderNo", losOrderNo);
        params.put("transportNo", transportNo);
        params.put("rejectCode", rejectCode);
        params.put("rejectDesc", rejectDesc);
        params.put("picUrl", picUrl);
        // The path is resolved against the LTMS base by ServerConfig, so only the relative action
        // name appears here.
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("returnOrders/reject.action"), params,
                new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // The anonymous TypeToken subclass keeps the generic argument at
                            // runtime. Passing ResponseBean.class alone would leave the data field
                            // without its declared type, so Gson would fill it with its own
                            // map/list objects instead.
                            ResponseBean<String> temp =
                                    gson.fromJson(result, new TypeToken<ResponseBean<String>>() {
                                    }.getType());
                            // callBack.onSuccess runs inside the try. If the caller's handler
                            // throws, the catch below also calls onFailed, so the caller can see
                            // both callbacks for one request.
                            callBack.onSuccess(temp);
                        } catch (Exception e) {
                            callBack.onFailed("数据异常");
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        callBack.onFailed(result);
                    }
                });
    }

    /**
     * Records that the truck has docked at a site for the given transport.
     */
    @Override
    public void saveDocked(String transportNo, String site, final IOKHttpCallBack<ResponseBean<String>> callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        params.put("transportNo", transportNo);
        params.put("site", site);
        // Coordinates are whatever the application holds at the moment of this call, not a fix
        // taken for this request. Note the keys lonX/latY, which differ from longitude/latitude
        // used by the offline upload.
        params.put("lonX", SNTransportApplication.getInstance().getmLongitude());
        params.put("latY", SNTransportApplication.getInstance().getmLatitude());
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("dockedCar/saveDocked.action"), params,
                new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            ResponseBean<String> temp =
                                    gson.fromJson(result, new TypeToken<ResponseBean<String>>() {
                                    }.getType());
                            callBack.onSuccess(temp);
                        } catch (Exception e) {
                            callBack.onFailed("数据异常");
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        callBack.onFailed(result);
                    }
                });
    }

    /**
     * Paged query of arrival hand-over records. Paging values are sent as strings, exactly as the
     * caller formats them.
     */
    @Override
    public void queryArriveHandOverInfo(String transportNo, String planOutDate, String site, String pageIndex, String pageSize, final IOKHttpCallBack<ResponseBean<ArriveHandOverResponse>> callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        params.put("transportNo", transportNo);
        params.put("planOutDate", planOutDate);
        params.put("site", site);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("unloading/queryGoodsHandoverList.action"), params,
                new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // The data part is typed as ArriveHandOverResponse, so its fields must
                            // match the server's JSON names for Gson to fill them. Unmatched names
                            // are left at their defaults rather than failing.
                            ResponseBean<ArriveHandOverResponse> temp = gson.fromJson(
                                    result,
                                    new TypeToken<ResponseBean<ArriveHandOverResponse>>() {
                                    }.getType());
                            callBack.onSuccess(temp);
                        } catch (Exception ex) {
                            callBack.onFailed("数据异常");
                            // Only this request prints the parse failure stack trace; the others
                            // report it solely through onFailed.
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        callBack.onFailed(result);
                    }
                });
    }

    /**
     * Submits the arrival hand-over counts for one product. Amount and count values are strings
     * and are forwarded without any checking here.
     */
    @Override
    public void updateArriveHandOver(String transportNo, String site, String product,
                                     String inHandoverAmount, String shouldCnt, String inCnt,
                                     final IOKHttpCallBack<ResponseBean<String>> callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        params.put("transportNo", transportNo);
        params.put("product", product);
        params.put("site", site);
        params.put("inHandoverAmount", inHandoverAmount);
        params.put("shouldCnt", shouldCnt);
        params.put("inCnt", inCnt);
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("unloading/updateGoodsHandover.action"), params,
                new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            ResponseBean<String> temp = gson.fromJson(result,
                                            new TypeToken<ResponseBean<String>>() {}.getType());
                            callBack.onSuccess(temp);
                        } catch (Exception e) {
                            callBack.onFailed("数据异常");
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        callBack.onFailed(result);
                    }
                });
    }
    /**
     * Paged query of goods to be handed over on send, for one transport and site.
     */
    @Override
    public void queryTakeGoodsList(String transportNo, String site, String pageIndex, String pageSize, final IOKHttpCallBack<ResponseBean<TakeGoodsBean>> callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        params.put("transportNo", transportNo);
        params.put("site", site);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("unloading/queryHandoverSendDataList.action"), params,
                new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            ResponseBean<TakeGoodsBean> temp = gson.fromJson(result,
                                            new TypeToken<ResponseBean<TakeGoodsBean>>() {
                                            }.getType());
                            callBack.onSuccess(temp);
                        } catch (Exception e) {
                            callBack.onFailed("数据异常");
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        callBack.onFailed(result);
                    }
                });
    }
    /**
     * Fetches the hand-over error information for a transport. handType selects which hand-over
     * step the server looks up.
     */
    @Override
    public void queryErrorSwitch(String transportNo, String site, String handType,
                                 final IOKHttpCallBack<ResponseBean<HandOverAbnormalInfo>> callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        params.put("transportNo", transportNo);
        params.put("site", site);
        params.put("handType", handType);
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("unloading/queryHandErrorMsg.action"), params,
                new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            ResponseBean<HandOverAbnormalInfo> temp = gson.fromJson(
                                    result,
                                    new TypeToken<ResponseBean<HandOverAbnormalInfo>>() {
                                    }.getType());
                            callBack.onSuccess(temp);
                        } catch (Exception e) {
                            callBack.onFailed("数据异常");
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        callBack.onFailed(result);
                    }
                });
    }
    /**
     * Submits the send-side hand-over for one product, including the signature image URL. All
     * quantity fields are passed through as strings. Any consistency between sendAmount,
     * unSendAmount and shouldSendAmount is left to the caller or server.
     */
    @Override
    public void updateSendGoodsHandover(String transportNo, String site, String product,
                                        String outHandoverAmount, String sendAmount, String inCnt,
                                        String unSendAmount,String signImageUrl, String shouldSendAmount,
                                        final IOKHttpCallBack<ResponseBean<String>> callBack) {
        // Keys go into a HashMap, so the order of the put calls does not determine the order of
        // fields in the request.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        params.put("transportNo", transportNo);
        params.put("site", site);
        params.put("product", product);
        params.put("outHandoverAmount", outHandoverAmount);
        params.put("sendAmount", sendAmount);
        params.put("inCnt", inCnt);
        params.put("unSendAmount", unSendAmount);
        params.put("shouldSendAmount", shouldSendAmount);
        params.put("signImageUrl", signImageUrl);
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("unloading/updateSendGoodsHandover.action"), params,
                new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            ResponseBean<String> temp = gson.fromJson(
                                    result,
                                    new TypeToken<ResponseBean<String>>() {
                                    }.getType());
                            callBack.onSuccess(temp);
                        } catch (Exception e) {
                            callBack.onFailed("数据异常");
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        callBack.onFailed(result);
                    }
                });
    }
    /**
     * Reports a hand-over exception with a reason and an image URL. The same handType value as in
     * queryErrorSwitch identifies the step.
     */
    @Override
    public void commitHandOverAbnormal(String site, String transportNo, String handType,
                                       String errorType, String errorReason, String handImageUrl,
                                       final IOKHttpCallBack<ResponseBean<String>> callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        params.put("transportNo", transportNo);
        params.put("handType", handType);
        params.put("site", site);
        params.put("errorType", errorType);
        params.put("errorReason", errorReason);
        params.put("handImageUrl", handImageUrl);
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("unloading/saveHandErrorMsg.action"), params,
                new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            ResponseBean<String> temp = gson.fromJson(
                                    result,
                                    new TypeToken<ResponseBean<String>>() {
                                    }.getType());
                            callBack.onSuccess(temp);
                        } catch (Exception e) {
                            callBack.onFailed("数据异常");
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        callBack.onFailed(result);
                    }
                });
    }

    /**
     * Uploads the bill picture URLs for a transport. urls is one string and is sent as-is; this
     * method does not split or join it.
     */
    @Override
    public void uploadBillTask(String transportNo, String site, String urls, final IOKHttpCallBack<ResponseBean<String>> callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        params.put("transportNo", transportNo);
        params.put("site", site);
        params.put("urls", urls);
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("backPics/uploadTask.action"), params,
                new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            ResponseBean<String> temp =
                                    gson.fromJson(result, new TypeToken<ResponseBean<String>>() {
                                    }.getType());
                            callBack.onSuccess(temp);
                        } catch (Exception e) {
                            callBack.onFailed("数据异常");
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        callBack.onFailed(result);
                    }
                });
    }


    /**
     * 请求当前运单 体积信息
     *
     * @param transportNo 运单号
     * @param callBack
     */
    @Override
    public void queryTruckVolum(String transportNo, final IOKHttpCallBack<ResponseBean<TruckVolumeInfoBean>> callBack) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        params.put("transportNo", transportNo);
        // Reads the volume details recorded for the transport. Only transportNo identifies the
        // record; no site is sent.
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("transportSheetManage/queryModeMessage.action"), params,
                new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            ResponseBean<TruckVolumeInfoBean> temp =
                                    gson.fromJson(result, new TypeToken<ResponseBean<TruckVolumeInfoBean>>() {
                                    }.getType());
                            callBack.onSuccess(temp);
                        } catch (Exception e) {
                            callBack.onFailed("数据异常");
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        callBack.onFailed(result);
                    }
                });

    }


    /**
     * 新增车辆体积   更新当前车辆体积信息
     *
     * @param transportNo      运输单号
     * @param werks            site 地点
     * @param volumeExpandNo
     * @param volumePic        图片附件
     * @param volumePerson     操作人
     * @param callBack
     */
    @Override
    public void addTruckVolume(String transportNo, String werks, String volumeExpandNo, String volumePic,
                               String volumePerson, final IOKHttpCallBack<ResponseBean<String>> callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        params.put("transportNo", transportNo);
        // These transportSheetManage endpoints name the site field "werks", not "site" as the
        // unloading endpoints do.
        params.put("werks", werks);
        params.put("volumeExpandNo", volumeExpandNo);
        params.put("volumePic", volumePic);
        params.put("volumePerson", volumePerson);
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("transportSheetManage/addCarVolume.action"), params,
                new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            ResponseBean<String> temp =
                                    gson.fromJson(result, new TypeToken<ResponseBean<String>>() {
                                    }.getType());
                            callBack.onSuccess(temp);
                        } catch (Exception e) {
                            callBack.onFailed("数据异常");
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        callBack.onFailed(result);
                    }
                });

    }


    /**
     * 离线模式下上传 上传打包信息
     *
     * @param shpmntno
     * @param nextSite
     * @param boxCode
     * @param callBack
     */
    @Override
    public void uploadOfflinePackInfo(String shpmntno, String nextSite, String boxCode, final IOKHttpCallBack<JsonBase> callBack) {
        // Unlike the other requests, this one also sends the driver name and current position from
        // the application state.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        params.put("driverName", SNTransportApplication.getInstance().getmUser().getUserName());
        params.put("longitude", SNTransportApplication.getInstance().getmLongitude());
        params.put("latitude", SNTransportApplication.getInstance().getmLatitude());
        params.put("shpmntno", shpmntno);
        params.put("nextSite", nextSite);
        params.put("boxCode", boxCode);

        // The path comes from a ServerConfig constant instead of a literal like the other calls.
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.OFFLINE_UPLOAD_URL),
                params,
                new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        // The reply is read as a plain JsonBase, not a ResponseBean, so callers
                        // get a different result shape here. The parse is not inside a try, so no
                        // parse error is turned into onFailed in this method.
                        callBack.onSuccess(gson.fromJson(result, JsonBase.class));
                    }

                    @Override
                    public void onFailed(String result) {
                        // The underlying failure text is discarded; the caller always receives
                        // this fixed message for any transport failure.
                        callBack.onFailed("当前的网络不给力");
                    }
                });
    }

    /**
     * 请求当前运单 过磅信息
     *
     * @param transportNo 运单号
     * @param userId
     * @param werks
     * @param callBack
     */
    @Override
    public void getPoundsWholeInfo(String transportNo, String userId, String werks, final IOKHttpCallBack<ResponseBean<WeighPoundsInfoBean>> callBack) {
        // Sends only the three identifying fields: no deviceType or version. userId comes from the
        // argument, not the logged-in user, so this method does not read getmUser().
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("transportNo", transportNo);
        params.put("werks", werks);
        params.put("userId", userId);

        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("transportSheetManage/getPoundsMessage.action"), params,
                new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            ResponseBean<WeighPoundsInfoBean> temp =
                                    gson.fromJson(result, new TypeToken<ResponseBean<WeighPoundsInfoBean>>() {
                                    }.getType());
                            callBack.onSuccess(temp);
                        } catch (Exception e) {
                            callBack.onFailed("数据异常");
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        callBack.onFailed(result);
                    }
                });

    }


    /**
     * 提交过磅信息
     *
     * @param transportNo      运输单号
     * @param userId
     * @param werks            site 地点
     * @param poundsWeight     重量
     * @param poundsUrl        图片附件
     * @param operationType
     * @param callBack
     */
    @Override
    public void setPoundsInfo(String transportNo,
                              String userId,
                              String werks,
                              String poundsWeight,
                              String poundsUrl,
                              String operationType,
                              final IOKHttpCallBack<ResponseBean<String>> callBack) {
        // Like getPoundsWholeInfo, there is no common envelope and the user id is caller-supplied.
        // operationType is forwarded unchanged; its meaning is decided by the server.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("transportNo", transportNo);
        params.put("werks", werks);
        params.put("userId", userId);
        params.put("poundsWeight", poundsWeight);
        params.put("poundsUrl", poundsUrl);
        params.put("operationType", operationType);

        // Weight and picture URL are sent as given. A null poundsWeight or poundsUrl is placed in
        // the map as null, and the effect of that depends on normalPost.
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("transportSheetManage/addPoundsMessage.action"), params,
                new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            ResponseBean<String> temp =
                                    gson.fromJson(result, new TypeToken<ResponseBean<String>>() {
                                    }.getType());
                            callBack.onSuccess(temp);
                        } catch (Exception e) {
                            callBack.onFailed("数据异常");
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        callBack.onFailed(result);
                    }
                });
    }

    /**
     * 查询培训课程
     *
     * @param roleType
     * @param keyword
     * @param page
     * @param pageSize
     * @param callBack
     */
    @Override
    public void getTrainingList(String roleType, String keyword, String page, String pageSize, final IOKHttpCallBack<ResponseBean<TrainingClassInfoResponse>> callBack) {
        // Only the version is added from application state. No userId or deviceType is sent, so
        // this query does not need a current user.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("roleType", roleType);
        params.put("keyword", keyword);
        // The paging key here is "page", not "pageIndex" as in the unloading queries.
        params.put("page", page);
        params.put("pageSize", pageSize);

        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("trainingCourse/queryPageList.action"), params,
                new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            ResponseBean<TrainingClassInfoResponse> temp =
                                    gson.fromJson(result, new TypeToken<ResponseBean<TrainingClassInfoResponse>>() {
                                    }.getType());
                            callBack.onSuccess(temp);
                        } catch (Exception e) {
                            callBack.onFailed("数据异常");
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        callBack.onFailed(result);
                    }
                });
    }

    /**
     * 查询切换环境开关
     *
     * @param callBack
     */
    @Override
    public void getUrlSwitch(final IOKHttpCallBack<ResponseBean<Boolean>> callBack) {
        // Asks the server whether the environment switch is enabled; the envelope still requires a
        // current user.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());

        // This URL is taken whole from ServerConfig.getUrlSwitch(), not built from the LTMS base.
        // So it can resolve to a different host than the other requests.
        OKHttpUtils.getInstance().normalPost(ServerConfig.getUrlSwitch(), params,
                new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // The data field is typed Boolean. A JSON null there leaves it null,
                            // so callers must not unbox it without a check.
                            ResponseBean<Boolean> temp =
                                    gson.fromJson(result, new TypeToken<ResponseBean<Boolean>>() {
                                    }.getType());
                            callBack.onSuccess(temp);
                        } catch (Exception e) {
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
