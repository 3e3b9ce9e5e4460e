package com.mivaro.sntransports.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.carriage.work.appeal.AbnormalInfo;
import com.mivaro.sntransports.acticity.driverMain.mywallet.bean.UserInfoBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.abnormalReport.bean.ExceptionReason;
import com.mivaro.sntransports.acticity.driverMain.taskList.bean.PickDataResponse;
import com.mivaro.sntransports.acticity.driverMain.taskList.bean.RejectReasonBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.bean.SubmitGoods;
import com.mivaro.sntransports.acticity.driverMain.taskList.bean.TaskGoodsResponse;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.GoodsDetailsBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.GoodsListDataBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.PackageInfoDataBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.bean.ResponseReturnDataListBean;
import com.mivaro.sntransports.bean.UserInfo;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.sntransports.utils.Encrypt;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements IDataSource by posting form parameters to LTMS endpoints through OKHttpUtils and
 * parsing the JSON reply into typed beans. Every method is asynchronous and reports only through
 * the supplied callback, never through a return value.
 */
public class DataSource implements IDataSource {
    private Gson gson;

    /**
     * Most requests begin with the same three common fields: deviceType fixed to "Android", the
     * app version, and the logged-in user's id. getmUser() must be non-null, or the method throws
     * before any request is made.
     */
    @Override
    public void queryGpsErrorInfo(String tknum, String errorType, final IOKHttpCallBack<ResponseBean<AbnormalInfo>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        params.put("tknum", tknum);
        params.put("errorType", errorType);
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("punishAudit/profile/queryGpsErrorInfo.action")
                , params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                // callBack.onSuccess sits inside the try, so an exception thrown by the caller's
                // own handler is also caught and followed by onFailed("数据异常"). Gson returns null
                // for an empty body, so onSuccess can receive null rather than a bean.
                try {
                    // The anonymous TypeToken subclass keeps the generic argument AbnormalInfo at
                    // runtime. With a plain ResponseBean.class it would be lost to erasure and the
                    // data field would be parsed into maps.
                    ResponseBean<AbnormalInfo> temp = gson.fromJson(result, new
                            TypeToken<ResponseBean<AbnormalInfo>>() {
                            }.getType());
                    callBack.onSuccess(temp);
                } catch (Exception e) {
                    callBack.onFailed("数据异常");
                }
            }

            @Override
            public void onFailed(String result) {
                // Transport failures pass the message from OKHttpUtils through unchanged, while
                // parse failures get the fixed text above.
                callBack.onFailed(result);
            }
        });


    }

    /**
     * Two ids travel together here. userId is always the logged-in user, while the userId argument
     * is the account being queried and goes out only as userIdS, after Encrypt.encrypt.
     */
    @Override
    public void queryUserInfo(String userId, final IOKHttpCallBack<ResponseBean<UserInfoBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        params.put("userIdS", Encrypt.encrypt(userId));
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("user/queryUserInfo.action"), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseBean<UserInfoBean> temp = gson.fromJson(result, new
                            TypeToken<ResponseBean<UserInfoBean>>() {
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
     * Same two-id scheme as queryUserInfo. The reply carries a plain list of strings, parsed
     * through its own TypeToken.
     */
    @Override
    public void querySNPayAccountList(String userId, final IOKHttpCallBack<ResponseBean<List<String>>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        params.put("userIdS", Encrypt.encrypt(userId));
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("user/queryPayAccountList.action"), params,
                new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            ResponseBean<List<String>> temp = gson.fromJson(result, new
                                    TypeToken<ResponseBean<List<String>>>() {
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
     * Same two-id scheme as queryUserInfo. payAccountId and type are sent exactly as given.
     */
    @Override
    public void bindSNPayAccount(String userId, String payAccountId, String type, final IOKHttpCallBack<ResponseBean<String>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        params.put("userIdS", Encrypt.encrypt(userId));
        params.put("payAccountId", payAccountId);
        params.put("type", type);
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("user/bindPayAccount.action"), params, new
                IOKHttp() {

                    @Override
                    public void onSuccess(String result) {
                        try {
                            ResponseBean<String> temp = gson.fromJson(result, new
                                    TypeToken<ResponseBean<String>>() {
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
     * Location comes from the application as raw values, x = longitude and y = latitude, put
     * without the String conversion used in queryPickData. The station code is sent as werk.
     */
    @Override
    public void clockInMaintain(String applyType, String applyImg, String zexid, String vtext, final IOKHttpCallBack<ResponseBean<String>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        params.put("applyType", applyType);
        params.put("applyImg", applyImg);
        UserInfo userInfo = SNTransportApplication.getInstance().getmUser();
        params.put("werk", userInfo.getStationCode());
        params.put("zexid", zexid);
        params.put("vtext", vtext);
        params.put("x", SNTransportApplication.getInstance().getmLongitude());
        params.put("y", SNTransportApplication.getInstance().getmLatitude());
        // applyPeople and applyPeopleName repeat the logged-in user, the same user already sent as
        // the common userId field.
        params.put("applyPeople", userInfo.getUserId());
        params.put("applyPeopleName", userInfo.getUserName());
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("zexAudit/saveZex.action"), params, new IOKHttp() {

            @Override
            public void onSuccess(String result) {
                try {
                    ResponseBean<String> temp = gson.fromJson(result, new
                            TypeToken<ResponseBean<String>>() {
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
    // 取货相关

    /**
     * 取货列表
     *
     * @param transportNo  单号
     * @param busSysNo     业务系统
     * @param site         取货网点
     * @param materialDesc 物料描述
     * @param startDate    开始时间
     * @param endDate      截止时间
     * @param page         当前页
     * @param pageSize     每页数量
     * @param callBack
     */
    @Override
    public void queryPickGoodsList(String transportNo, String busSysNo, String site, String materialDesc, String startDate,
                                   String endDate, String page, String pageSize, final IOKHttpCallBack<TaskGoodsResponse> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        params.put("transportNo", transportNo);
        params.put("busSysNo", busSysNo);
        params.put("site", site);
        params.put("materialDesc", materialDesc);
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        // page is sent under the name currentPage, while pageSize keeps its name. Both stay
        // strings, so any number parsing is left to the server.
        params.put("currentPage", page);
        params.put("pageSize", pageSize);
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("returnOrders/qryReturnOrders.action"),
                params, new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            TaskGoodsResponse temp = gson.fromJson(result, new
                                    TypeToken<TaskGoodsResponse>() {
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
     * 提交已取货的商品
     *
     * @param transportNo 运单号
     * @param site        网点code
     * @param siteDesc    网点desc
     * @param submitGoods 提交的取货商品信息
     * @param callBack
     */
    @Override
    public void submitPickGoodsList(String transportNo, String site, String siteDesc, List<SubmitGoods> submitGoods,
                                    final IOKHttpCallBack<ResponseBean<String>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        //List转json
        String json = new Gson().toJson(submitGoods);
        params.put("returnOreders", json);
        params.put("site", site);
        params.put("siteDesc", siteDesc);
        params.put("transportNo", transportNo);
        // handId and driverName are filled from the logged-in user, not from the arguments.
        params.put("handId", SNTransportApplication.getInstance().getmUser().getUserId());
        params.put("driverName", SNTransportApplication.getInstance().getmUser().getUserName());
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("returnOrders/confirmPicUp.action"),
                params, new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            ResponseBean<String> temp = gson.fromJson(result, new
                                    TypeToken<ResponseBean<String>>() {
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
     * 获取确认取货详情
     *
     * @param transportNo
     * @param callBack
     */
    @Override
    public void queryPickData(String transportNo, final IOKHttpCallBack<PickDataResponse> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        params.put("transportNo", transportNo);
        // Coordinates are turned into strings before sending, so a double such as 118.78 goes out
        // as "118.78".
        String longitude = String.valueOf(SNTransportApplication.getInstance().getmLongitude());
        String latitude = String.valueOf(SNTransportApplication.getInstance().getmLatitude());
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("returnOrders/qryReturnBoxCount.action"),
                params, new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            PickDataResponse temp = gson.fromJson(result, new
                                    TypeToken<PickDataResponse>() {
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
     * Takes the same filters as queryPickGoodsList but no paging, and asks the count endpoint. The
     * count comes back as a String inside ResponseBean.
     */
    @Override
    public void queryPickGoodsCount(String transportNo, String busSysNo, String site, String materialDesc, String startDate,
                                    String endDate, final IOKHttpCallBack<ResponseBean<String>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        params.put("transportNo", transportNo);
        params.put("busSysNo", busSysNo);
        params.put("site", site);
        params.put("materialDesc", materialDesc);
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("returnOrders/qryPreparedOrdersCount.action"),
                params, new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            ResponseBean<String> temp = gson.fromJson(result, new
                                    TypeToken<ResponseBean<String>>() {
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

    // 卸货相关
    @Override
    public void queryGoodsList(String transportNo, String taskType, String pickDate, String busSysNo, String groupNos,
                               final IOKHttpCallBack<ResponseBean<GoodsListDataBean>> callBack) {
        // The unloading queries send none of the common deviceType, version or userId fields, only
        // the task filters.
        Map<String, Object> params = new HashMap<>();
        params.put("transportNo", transportNo);
        params.put("taskType", taskType);
        params.put("pickDate", pickDate);
        params.put("busSysNo", busSysNo);
        params.put("groupNos", groupNos);
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("unloading/queryTransportGoodsSummary.action"),
                params, new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            ResponseBean<GoodsListDataBean> temp = gson.fromJson(result, new
                                    TypeToken<ResponseBean<GoodsListDataBean>>() {
                                    }.getType());
                            callBack.onSuccess(temp);
                        } catch (Exception e) {
                            // Only the unloading parsers print the stack trace before reporting.
                            // The caller still sees just "数据异常".
                            e.printStackTrace();
                            callBack.onFailed("数据异常");
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        callBack.onFailed(result);
                    }
                });
    }

    @Override
    public void queryPackageInfo(String transportNo, String nextSite, String isPlan, String pickDate, String busSysNo,
                                 String groupNos, final IOKHttpCallBack<ResponseBean<PackageInfoDataBean>> callBack) {
        // Hits the same endpoint as getBoxCodesDetails, but the argument names are mapped:
        // transportNo goes as shipmentNo, pickDate as planOutDate and groupNos as groupNumNos.
        // isPlan is passed here as a String, unchanged.
        Map<String, Object> params = new HashMap<>();
        params.put("shipmentNo", transportNo);
        params.put("nextSite", nextSite);
        params.put("isPlan", isPlan);
        params.put("groupNumNos", groupNos);
        params.put("busSysNo", busSysNo);
        params.put("planOutDate", pickDate);
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("unloading/getBoxCodesDetails.action")
                , params, new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            ResponseBean<PackageInfoDataBean> temp = gson.fromJson(result, new
                                    TypeToken<ResponseBean<PackageInfoDataBean>>() {
                                    }.getType());
                            callBack.onSuccess(temp);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callBack.onFailed("数据异常");
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        callBack.onFailed(result);
                    }
                });
    }

    @Override
    public void querySiteGoodsSummary(String transportNo, String siteCode, boolean isPlan, String pickDate,
                                      String busSysNo, String groupNos, final IOKHttpCallBack<ResponseBean<GoodsDetailsBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("transportNo", transportNo);
        params.put("siteCode", siteCode);
        // The boolean is mapped to a code: true sends "2" and false sends "1", the same taskType
        // field that queryGoodsList takes as a raw string.
        params.put("taskType", isPlan ? "2" : "1");
        params.put("pickDate", pickDate);
        params.put("busSysNo", busSysNo);
        params.put("groupNos", groupNos);
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("unloading/querySiteGoodsSummary.action"),
                params, new
                        IOKHttp() {
                            @Override
                            public void onSuccess(String result) {
                                try {
                                    ResponseBean<GoodsDetailsBean> temp = gson.fromJson(result, new
                                            TypeToken<ResponseBean<GoodsDetailsBean>>() {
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


    // 异常相关

    @Override
    public void getExceptionList(String cfg, final IOKHttpCallBack<ResponseBean<List<ExceptionReason>>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        params.put("configCode", cfg);
        // The path comes from ServerConfig.URL_GET_EXCEPTION_LIST instead of an inline literal.
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.URL_GET_EXCEPTION_LIST),
                params, new IOKHttp() {

                    @Override
                    public void onSuccess(String result) {
                        // There is no try here, so a malformed reply throws out of onSuccess
                        // instead of reaching callBack.onFailed.
                        ResponseBean<List<ExceptionReason>> temp = gson.fromJson(result, new
                                TypeToken<ResponseBean<List<ExceptionReason>>>() {
                                }.getType());
                        callBack.onSuccess(temp);
                    }

                    @Override
                    public void onFailed(String result) {
                        // The transport message is discarded and replaced with the fixed network
                        // text, so the caller cannot tell failure causes apart.
                        callBack.onFailed("当前的网络不给力");

                    }
                });
    }

    @Override
    public void getBoxCodesDetails(String transportNo, String siteCode, boolean isPlan, String groupNos, String busSysNo,
                                   String queryDate, final IOKHttpCallBack<ResponseBean<PackageInfoDataBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        // Same parameter mapping as queryPackageInfo, with siteCode sent as nextSite and queryDate
        // as planOutDate. Here isPlan is put as a boolean, and the common fields are included.
        params.put("shipmentNo", transportNo);
        params.put("nextSite", siteCode);
        params.put("isPlan", isPlan);
        params.put("groupNumNos", groupNos);
        params.put("busSysNo", busSysNo);
        params.put("planOutDate", queryDate);

        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("unloading/getBoxCodesDetails.action"),
                params, new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            ResponseBean<PackageInfoDataBean> temp = gson.fromJson(result, new
                                    TypeToken<ResponseBean<PackageInfoDataBean>>() {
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

    @Override
    public void getCustomConfig(String configCode, final IOKHttpCallBack<ResponseReturnDataListBean<RejectReasonBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        params.put("configCode", configCode);
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("systemConfig/getFirstLevelCustomConfigList.action"),
                params, new IOKHttp() {

                    // As in getExceptionList, parse errors are not caught and transport errors
                    // become the fixed network text.
                    @Override
                    public void onSuccess(String result) {
                        // The reply is ResponseReturnDataListBean rather than ResponseBean, so the
                        // list shape is fixed by that bean and not by a List type argument.
                        ResponseReturnDataListBean<RejectReasonBean> temp = gson.fromJson(result, new
                                TypeToken<ResponseReturnDataListBean<RejectReasonBean>>() {
                                }.getType());
                        callBack.onSuccess(temp);
                    }

                    @Override
                    public void onFailed(String result) {
                        callBack.onFailed("当前的网络不给力");
                    }
                });
    }

}
