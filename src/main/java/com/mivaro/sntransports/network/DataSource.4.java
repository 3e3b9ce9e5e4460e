package com.mivaro.sntransports.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.dispatchMain.changecar.data.ChangeCarBean;
import com.mivaro.sntransports.acticity.dispatchMain.changecar.data.ChangeCarListBean;
import com.mivaro.sntransports.acticity.dispatchMain.profile.ProfileBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.TruckIdBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.TruckIdBeanNew;
import com.mivaro.sntransports.acticity.driverMain.carnumberocr.bean.CarExistResponse;
import com.mivaro.sntransports.acticity.driverMain.carnumberocr.bean.CarNum;
import com.mivaro.sntransports.acticity.score.bean.MyScoreReturnBean;
import com.mivaro.sntransports.acticity.score.bean.TaskScoreReturnBean;
import com.mivaro.sntransports.bean.ResponseBaseBean;
import com.mivaro.sntransports.bean.ResponseBaseListBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.bean.ResponseIdCarNoBean;
import com.mivaro.sntransports.bean.ResponseReturnDataListBean;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.CommonUtil;
import com.mivaro.sntransports.utils.Encrypt;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Every method follows one pattern: it builds a form map, posts it to an LTMS path, and parses the
 * reply with Gson into the bean type the callback expects. Transport failures reach the caller
 * with the HTTP layer's message unchanged. Parse failures get a fixed message instead.
 */
public class DataSource implements IDataSource {
    private Gson gson;

    //变更车辆
    /**
     * 首先校验用户能不能变更车辆
     */
    @Override
    public void VerifyAlterCar(String transportNo, final IOKHttpCallBack<ResponseBean<String>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("transportNo", transportNo);
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("/alterCar/verify.action"), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {

                    // The anonymous TypeToken subclass keeps the generic argument at runtime.
                    // Passing ResponseBean.class would lose the String type argument to erasure,
                    // and nested generic fields would come back as Gson's map types instead.
                    ResponseBean<String> temp = gson.fromJson(result, new TypeToken<ResponseBean<String>>() {
                    }.getType());
                    // This call sits inside the try, so an exception thrown by the caller's own
                    // onSuccess is also caught. That leads to onFailed on the same callback, so a
                    // callback can see both calls for one request.
                    callBack.onSuccess(temp);
                } catch (Exception e) {
                    callBack.onFailed("当前的网络不给力");
                }
            }

            @Override
            public void onFailed(String result) {
                // The failure text is passed through exactly as the HTTP layer reports it. The
                // fixed message is used only when the reply arrived but could not be handled.
                callBack.onFailed(result);
            }
        });
    }

    /**
     * 变更车辆列表
     */
    @Override
    public void AlterCargetList(String transportNo, int pageIndex, int pageSize, final IOKHttpCallBack<ResponseBean<ChangeCarListBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("transportNo", transportNo);
        // The station code comes from the current user's info, so that info must be set before
        // this call. The caller does not pass it in.
        params.put("werks", AppConstant.getInstance().getUserInfo().getStationCode());
        // Paging values are sent as strings. For example, pageIndex 2 and pageSize 20 go out as
        // "2" and "20".
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("/alterCar/getList.action"), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseBean<ChangeCarListBean> temp = gson.fromJson(result, new TypeToken<ResponseBean<ChangeCarListBean>>() {
                    }.getType());
                    callBack.onSuccess(temp);
                } catch (Exception e) {
                    // Unlike the other methods, a parse failure here reports an empty message
                    // rather than the network text.
                    callBack.onFailed("");
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed(result);
            }
        });
    }

    @Override
    public void getGroupCarNos(String key, String busSysNo, String capGroupNo, String planOutDate, final IOKHttpCallBack<ResponseReturnDataListBean<TruckIdBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("busSysNo", busSysNo);
        params.put("capGroupNo", capGroupNo);
        params.put("planOutDate", planOutDate);
        params.put("key", key);
        // This method reads the user id from AppConstant's user info. The query methods below read
        // it from the application's mUser instead, so both must be populated for the respective
        // calls.
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("transportSheetManage/getCarNoList.action"), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseReturnDataListBean<TruckIdBean> temp = gson.fromJson(result, new TypeToken<ResponseReturnDataListBean<TruckIdBean>>() {
                    }.getType());
                    callBack.onSuccess(temp);
                } catch (Exception e) {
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
    public void queryTruckId(String busSysNo, String capGroupNo, String carNo, String planOutDate, String queryMethod, String queryRole, final IOKHttpCallBack<ResponseBaseListBean<TruckIdBeanNew>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("busSysNo", busSysNo);
        params.put("capGroupNo", capGroupNo);
        params.put("carNo", carNo);
        params.put("planOutDate", planOutDate);
        params.put("queryMethod", queryMethod);
        params.put("queryRole", queryRole);
        // Every truck and trailer query carries the fixed device type and the app version
        // alongside the user id.
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("transportSheetManage/queryCarNo.action"), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseBaseListBean<TruckIdBeanNew> temp = gson.fromJson(result, new TypeToken<ResponseBaseListBean<TruckIdBeanNew>>() {
                    }.getType());
                    callBack.onSuccess(temp);
                } catch (Exception e) {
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
    public void queryTrailId(String busSysNo, String capGroupNo, String carNo, String trailerNo, String planOutDate, String queryMethod, String queryRole,
                             String compareCarType, final IOKHttpCallBack<ResponseBaseListBean<TruckIdBeanNew>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("busSysNo", busSysNo);
        params.put("capGroupNo", capGroupNo);
        params.put("carNo", carNo);
        params.put("trailerNo", trailerNo);
        params.put("planOutDate", planOutDate);
        params.put("queryMethod", queryMethod);
        params.put("queryRole", queryRole);
        params.put("compareCarType", compareCarType);
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        // This uses the same endpoint as queryTrailIdForCarrier. The carrier variant differs only
        // by also sending lifnr and guid.
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("transportSheetManage/queryTrailerNo.action"), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseBaseListBean<TruckIdBeanNew> temp = gson.fromJson(result, new TypeToken<ResponseBaseListBean<TruckIdBeanNew>>() {
                    }.getType());
                    callBack.onSuccess(temp);
                } catch (Exception e) {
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
    public void queryTrailIdForCarrier(String guid, String busSysNo, String capGroupNo, String carNo, String trailerNo, String planOutDate,
                                       String queryMethod, String queryRole, String compareCarType, final IOKHttpCallBack<ResponseBaseListBean<TruckIdBeanNew>> callBack) {
        Map<String, Object> params = new HashMap<>();
        // lifnr is read from the logged-in user, not taken as a parameter. It therefore always
        // reflects whoever is signed in when the request is built.
        params.put("lifnr", SNTransportApplication.getInstance().getmUser().getLifnr());
        params.put("guid", guid);
        params.put("busSysNo", busSysNo);
        params.put("capGroupNo", capGroupNo);
        params.put("carNo", carNo);
        params.put("trailerNo", trailerNo);
        params.put("planOutDate", planOutDate);
        params.put("queryMethod", queryMethod);
        params.put("queryRole", queryRole);
        params.put("compareCarType", compareCarType);
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("transportSheetManage/queryTrailerNo.action"), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseBaseListBean<TruckIdBeanNew> temp = gson.fromJson(result, new TypeToken<ResponseBaseListBean<TruckIdBeanNew>>() {
                    }.getType());
                    callBack.onSuccess(temp);
                } catch (Exception e) {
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
    public void getSystemCurrentDate(final IOKHttpCallBack<ResponseBaseBean<String>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        // From here on, requests go through post rather than normalPost, which the methods above
        // use. Keep the same call when editing a method so its request encoding does not change.
        OKHttpUtils.getInstance().post(ServerConfig.getLTMSUrl("common/getSystemCurrentData.action"), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseBaseBean<String> temp = gson.fromJson(result, new TypeToken<ResponseBaseBean<String>>() {
                    }.getType());
                    callBack.onSuccess(temp);
                } catch (Exception e) {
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
    public void getDetailsData(String transportNo, final IOKHttpCallBack<ResponseBean<ChangeCarBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("transportNo", transportNo);
        OKHttpUtils.getInstance().post(ServerConfig.getLTMSUrl("alterCar/getDetail.action"), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseBean<ChangeCarBean> temp = gson.fromJson(result, new TypeToken<ResponseBean<ChangeCarBean>>() {
                    }.getType());
                    callBack.onSuccess(temp);
                } catch (Exception e) {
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
    public void getTransport(String transportNo, final IOKHttpCallBack<ResponseBean<ChangeCarBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("transportNo", transportNo);
        OKHttpUtils.getInstance().post(ServerConfig.getLTMSUrl("transportSheetManage/get.action"), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseBean<ChangeCarBean> temp = gson.fromJson(result, new TypeToken<ResponseBean<ChangeCarBean>>() {
                    }.getType());
                    callBack.onSuccess(temp);
                } catch (Exception e) {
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
     * @param transportNo   运单号
     * @param stationCode   站点code
     * @param stationOrder  站点顺序
     */
    @Override
    public void isNeedCarScan(String transportNo, String stationCode, String stationOrder, final IOKHttpCallBack<CarExistResponse> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("transportNo", transportNo);
        params.put("stationCode", stationCode);
        params.put("stationOrder", stationOrder);
        // Longitude and latitude are converted with toString() before sending. A location must
        // therefore already be held by the application, because a null value throws here, before
        // any request goes out.
        params.put("x", SNTransportApplication.getInstance().getmLongitude().toString());
        params.put("y", SNTransportApplication.getInstance().getmLatitude().toString());
        // The device IMEI is sent under the key "encodeMessage". The server reads that key, not
        // "imei".
        params.put("encodeMessage", CommonUtil.getImei());
        OKHttpUtils.getInstance().post(ServerConfig.getLTMSUrl("carIdentify/isNeedIdentify.action"), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    CarExistResponse temp = gson.fromJson(result, new TypeToken<CarExistResponse>() {
                    }.getType());
                    callBack.onSuccess(temp);
                } catch (Exception e) {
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
     * @param userId     用户id
     * @param transportNo 运单号
     * @param imgBase64   车辆照片的base64
     */
    @Override
    public void carNumScan(String userId, String transportNo, String imgBase64, final IOKHttpCallBack<ResponseIdCarNoBean<CarNum>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("transportNo", transportNo);
        params.put("imgBase64", imgBase64);
        // Here the coordinates go into the map as the objects themselves, not converted to String
        // as in isNeedCarScan. How they are written into the request depends on post.
        params.put("x", SNTransportApplication.getInstance().getmLongitude());
        params.put("y", SNTransportApplication.getInstance().getmLatitude());
        OKHttpUtils.getInstance().post(ServerConfig.getLTMSUrl("carIdentify/identifyCarNo.action"), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseIdCarNoBean<CarNum> temp = gson.fromJson(result, new TypeToken<ResponseIdCarNoBean<CarNum>>() {
                    }.getType());
                    callBack.onSuccess(temp);
                } catch (Exception e) {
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
    public void uploadCarNum(String userId, String transportNo, String point, String imgId, String sysCarNo, String correctCarNo, String carNoImg, String newIsAudit, final IOKHttpCallBack<ResponseBean<String>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("newIsAudit", newIsAudit);
        params.put("userId", userId);
        params.put("transportNo", transportNo);
        params.put("point", point);
        params.put("imgId", imgId);
        params.put("sysCarNo", sysCarNo);
        params.put("correctCarNo", correctCarNo);
        // carNoImg is a local file path and is wrapped in a File, so this map mixes String and
        // File values. The File constructor does not check that the path exists, but it throws on
        // a null path before the request is sent.
        params.put("carNoImg", new File(carNoImg));

        OKHttpUtils.getInstance().post(ServerConfig.getLTMSUrl("carIdentify/correctCarNo.action"), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseBean<String> temp = gson.fromJson(result, new TypeToken<ResponseBean<String>>() {
                    }.getType());
                    callBack.onSuccess(temp);
                } catch (Exception e) {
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
    public void loadProfileInfo(String userId, String siteId, String zexId, final IOKHttpCallBack<ResponseBean<ProfileBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        // The user id goes out encrypted and under the key "userIdS". The other methods send it in
        // plain form as "userId", so the two must not be swapped.
        params.put("userIdS", Encrypt.encrypt(userId));
        params.put("siteId", siteId);
        params.put("zexId", zexId);
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("user/getUserInfoData.action"), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseBean<ProfileBean> temp = gson.fromJson(result,
                            new TypeToken<ResponseBean<ProfileBean>>() {
                            }.getType());
                    callBack.onSuccess(temp);
                } catch (Exception e) {
                    // The profile and score methods report parse failures as a data error rather
                    // than a network error.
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
    public void taskScore(String userId, String transportNo, final IOKHttpCallBack<ResponseBean<TaskScoreReturnBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("transportNo", transportNo);
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("calculateScore/calculateScore.action"), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseBean<TaskScoreReturnBean> temp = gson.fromJson(result,
                            new TypeToken<ResponseBean<TaskScoreReturnBean>>() {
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
    public void myScore(String userId, String startTime, String endTime, final IOKHttpCallBack<ResponseBean<MyScoreReturnBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        // The parameters startTime and endTime are sent under the keys startDate and endDate.
        params.put("startDate", startTime);
        params.put("endDate", endTime);
        // Every my-score request sends the constant type "1". Only the date range varies with the
        // arguments.
        params.put("type", "1");
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("calculateScore/userCalculateScore.action"), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseBean<MyScoreReturnBean> temp = gson.fromJson(result,
                            new TypeToken<ResponseBean<MyScoreReturnBean>>() {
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
