package com.mivaro.sntransports.network;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.announcement.bean.AnnouncementResult;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.LineNameBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.TruckIdBean;
import com.mivaro.sntransports.acticity.driverMain.complain.data.bean.ComplainRequestBean;
import com.mivaro.sntransports.acticity.driverMain.complain.data.bean.FineRequestBean;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.BoxNumInfoBean;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.DischargedResult;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.JsonUnloaded;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.LoadedBoxBean;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.StoreResponse;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskListResponseBean;
import com.mivaro.sntransports.bean.ResponseBaseListBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.network.jsonbean.discharge.storecodeinfo.QueryExistResponse;
import com.mivaro.sntransports.network.jsonbean.discharge.storecodeinfo.StoreCodeInfoResponse;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.CommonUtil;
import com.mivaro.sntransports.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * This class is the network implementation of IDataSource. Each method builds a parameter map,
 * sends it to an LTMS url from ServerConfig, parses the JSON reply with the shared Gson and
 * reports the outcome through the given callback.
 */
public class DataSource implements IDataSource {

    /**
     * This is the log tag for the failures that this class only logs.
     */
    private final String DataSourceTAG;
    private Gson gson;
    /**
     * The video id is static, so every DataSource instance shares it. A "start" call in one
     * instance changes what an "end" call in another instance sends. Until the first "start" call
     * it keeps its initial value.
     */
    private static String uuid = "";

    public DataSource() {
        DataSourceTAG = "DataSource";
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Every String that this instance reads or writes through Gson goes through StringAdapter.
        gsonBuilder.registerTypeAdapter(String.class, new StringAdapter());
        gson = gsonBuilder.create();
    }

    // "start" creates a new video id; any other flag returns the current one.
    private String getUuid(String flag) {
        if ("start".equals(flag)) {
            // This is a random UUID with its dashes removed, so it is 32 hex characters, for
            // example "3f2b...9c1a" instead of "3f2b-...-9c1a".
            uuid = UUID.randomUUID().toString().replace("-", "");
        }
        return uuid;
    }

    @Override
    public void getShipmentNoAndStoreCode(String shipmentNo, final IOKHttpCallBack<StoreCodeInfoResponse> callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("shipmentNo", shipmentNo);
        // x carries the application's current longitude and y its latitude, both read at call
        // time.
        params.put("x", SNTransportApplication.getInstance().getmLongitude());
        params.put("y", SNTransportApplication.getInstance().getmLatitude());
        // The user id is read from AppConstant on every call, so a user must already be set there
        // before this request is made.
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());

        OKHttpUtils.getInstance().post(ServerConfig.getLTMSUrl(ServerConfig.STORE_CODE_NUMBER_URL), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A response that cannot be parsed is reported with the same message as a
                    // network failure, so the caller cannot tell the two apart. A transport
                    // failure instead passes its own text through in onFailed.
                    callBack.onSuccess(gson.fromJson(result, StoreCodeInfoResponse.class));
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
    public void queryUnloadGoods(final IOKHttpCallBack<JsonBase> callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("stationCode", AppConstant.getInstance().getUserInfo().getStationCode());
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());

        OKHttpUtils.getInstance().post(ServerConfig.getLTMSUrl(ServerConfig.CHECK_UNLOADED_MISSIONS), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    callBack.onSuccess(gson.fromJson(result, JsonBase.class));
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
    public void queryExistsUnload(String shipmentNo, String storeCode, final IOKHttpCallBack<QueryExistResponse> callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("shipmentNo", shipmentNo);
        params.put("storeCode", storeCode);
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());

        OKHttpUtils.getInstance().post(ServerConfig.getLTMSUrl(ServerConfig.CHECK_EXIST_UNLOAD), params,
                new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            callBack.onSuccess(gson.fromJson(result, QueryExistResponse.class));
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
    public void uploadInOutInfoNew(String userId, String transportNo, String stationOrder,
                                   String stationCode, String operationType, String jumpStatus, String x, String y,
                                   final IOKHttpCallBack<ResponseBean<List<BoxNumInfoBean>>> callBack) {
        // Only operation types "1" and "0" begin a new video id. Any other type leaves the current
        // id in place, and this method never sends it.
        if (StringUtils.equals("1", operationType) || StringUtils.equals("0", operationType)) {
            getUuid("start");
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("transportNo", transportNo);
        params.put("stationOrder", stationOrder);
        params.put("stationCode", stationCode);
        params.put("operationType", operationType);
        params.put("jumpStatus", jumpStatus);
        params.put("x", x);
        params.put("y", y);
        // encodeMessage carries the value returned by CommonUtil.getImei().
        params.put("encodeMessage", CommonUtil.getImei());
        OKHttpUtils.getInstance().post(ServerConfig.getLTMSUrl(ServerConfig.UPLOAD_ARRIVE_DEPART), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A TypeToken is needed because a class literal loses the generic type at
                    // runtime. Without it, Gson would not build the List elements as
                    // BoxNumInfoBean.
                    ResponseBean<List<BoxNumInfoBean>> temp = gson.fromJson(result, new TypeToken<ResponseBean<List<BoxNumInfoBean>>>() {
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
    public void getStationTaskNew(String startDate, String endDate, String queryType, int page,
                                  int pageSize, final IOKHttpCallBack<TaskListResponseBean> callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("queryType", queryType);
        // page and pageSize go into the map as ints here. getFineData converts its own paging
        // values to strings first.
        params.put("page", page);
        params.put("pageSize", pageSize);
        OKHttpUtils.getInstance().post(ServerConfig.getLTMSUrl(ServerConfig.GET_STATION_TASK), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    callBack.onSuccess(gson.fromJson(result, TaskListResponseBean.class));
                } catch (Exception ex) {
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
    public void getMessage(final IOKHttpCallBack<AnnouncementResult> callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("stationCode", AppConstant.getInstance().getUserInfo().getStationCode());
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        OKHttpUtils.getInstance().post(ServerConfig.getLTMSUrl(ServerConfig.GET_ANNOUNCEMENT),
                params, new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            callBack.onSuccess(gson.fromJson(result, AnnouncementResult.class));
                        } catch (Exception ex) {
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
    public void updateMessageFlag(String msgId, final IOKHttpCallBack<JsonBase> callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("msgId", msgId);
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        OKHttpUtils.getInstance().post(ServerConfig.getLTMSUrl(ServerConfig.UPDATE_ANNOUNCEMENT_READ_FLAG),
                params, new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            callBack.onSuccess(gson.fromJson(result, JsonBase.class));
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
    public void getBusLines(String selectType, String werks, String zdtdes,
                            final IOKHttpCallBack<ResponseBaseListBean<LineNameBean>> callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("selectType", selectType);
        params.put("werks", werks);
        params.put("zdtdes", zdtdes);
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        params.put("stationCode", AppConstant.getInstance().getUserInfo().getStationCode());
        OKHttpUtils.getInstance().post(ServerConfig.getLTMSUrl(ServerConfig.TRANSPORT_ID_GET_LINE_NAMES),
                params, new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // The TypeToken keeps the LineNameBean element type, which would be
                            // erased if a plain class literal were passed.
                            ResponseBaseListBean<LineNameBean> temp = gson
                                    .fromJson(result, new TypeToken<ResponseBaseListBean<LineNameBean>>() {
                                    }.getType());
                            callBack.onSuccess(temp);
                        } catch (Exception ex) {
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
    public void getCarNos(String carNo, final IOKHttpCallBack<ResponseBaseListBean<TruckIdBean>> callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("carNo", carNo);
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        OKHttpUtils.getInstance().post(ServerConfig.getLTMSUrl(ServerConfig.TRANSPORT_ID_GET_CAR_NOS),
                params, new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            ResponseBaseListBean<TruckIdBean> temp = gson
                                    .fromJson(result, new TypeToken<ResponseBaseListBean<TruckIdBean>>() {
                                    }.getType());
                            callBack.onSuccess(temp);
                        } catch (Exception ex) {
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
     * This legacy overload sends a GET through FinalHttpUtils and omits order and encodeMessage.
     * If an exception is thrown while the request is being built, it is only logged and
     * ajaxCallBack is never called.
     */
    @Deprecated
    @Override
    public void getStoreBoxes(String shpmntno, String nextSite, double longitude,
                              double latitude, String stationCode, String userId, String remark, String type, AjaxCallBack<? extends Object> ajaxCallBack) {
        try {
            AjaxParams params = new AjaxParams();
            params.put("shpmntno", shpmntno);
            params.put("nextSite", nextSite);
            // Coordinates are sent as the text of the double. For example, 118.78 becomes
            // "118.78".
            params.put("longitude", String.valueOf(longitude));
            params.put("latitude", String.valueOf(latitude));
            // This overload also starts a new video id, so it affects the id that a later "end"
            // upload sends.
            String videoId = getUuid("start");
            params.put("videoId", videoId);
            params.put("stationCode", stationCode);
            params.put("userId", userId);

            params.put("remark", remark);
            params.put("type", type);

            // Here the request goes to UNLOAD_URL through FinalHttpUtils, not through OKHttpUtils.
            FinalHttpUtils.getInstance().get(ServerConfig.getLTMSUrl(ServerConfig.UNLOAD_URL), params, ajaxCallBack);
        } catch (Exception e) {
            Log.d(DataSourceTAG, "getStoreBoxes error");
        }

    }

    @Override
    public void getStoreBoxes(String shpmntno, String nextSite, double longitude,
                              double latitude, String stationCode, String userId, String remark, String order, String type, final IOKHttpCallBack<JsonUnloaded> callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("shpmntno", shpmntno);
        params.put("nextSite", nextSite);
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        // Every unload list request begins a new video id. The matching uploadDischargedBoxes call
        // later sends the same id back, which ties the two requests together.
        String videoId = getUuid("start");
        params.put("videoId", videoId);
        params.put("stationCode", stationCode);
        params.put("userId", userId);

        params.put("remark", remark);
        params.put("order", order);
        params.put("type", type);
        // encodeMessage is added here too, as in uploadInOutInfoNew.
        params.put("encodeMessage", CommonUtil.getImei());

        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.UNLOAD_URL), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                // Unlike the post-based calls, parsing here is not wrapped in try/catch. A body
                // that Gson cannot parse throws out of onSuccess instead of reaching
                // callBack.onFailed.
                callBack.onSuccess(gson.fromJson(result, JsonUnloaded.class));
            }

            @Override
            public void onFailed(String result) {
                // Any failure is reported with the fixed message, and the text passed in is
                // dropped. The post-based calls instead forward the failure text unchanged.
                callBack.onFailed("当前的网络不给力");
            }
        });
    }

    @Deprecated
    @Override
    public void uploadDischargedBoxes(LoadedBoxBean loadedBoxBean, AjaxCallBack<? extends Object> ajaxCallBack) {
        AjaxParams params = new AjaxParams();
        // This method builds a local plain Gson that hides the field, so unloadingInfo here is
        // serialized without StringAdapter. The newer overload uses the field's Gson instead.
        Gson gson = new Gson();
        params.put("unloadingInfo", gson.toJson(loadedBoxBean));
        String videoId = getUuid("end");
        params.put("videoId", videoId);
        // This legacy upload reuses the current video id and sends neither imgUrl nor userId.
        FinalHttpUtils.getInstance().post(ServerConfig.getLTMSUrl(ServerConfig.UPLOAD_URL), params, ajaxCallBack);
    }

    @Override
    public void uploadDischargedBoxes(LoadedBoxBean loadedBoxBean, String imgUrl, final IOKHttpCallBack<DischargedResult> callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The box bean is sent as one JSON string under unloadingInfo, serialized with
        // StringAdapter.
        params.put("unloadingInfo", gson.toJson(loadedBoxBean));
        params.put("imgUrl", imgUrl);
        // The "end" flag reuses the id made by the most recent "start" call without creating a new
        // one. The box list therefore has to be fetched through getStoreBoxes before this upload,
        // or the upload carries the id of an earlier unload.
        String videoId = getUuid("end");
        params.put("videoId", videoId);
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.UPLOAD_URL), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                callBack.onSuccess(gson.fromJson(result, DischargedResult.class));
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed("当前的网络不给力");
            }
        });
    }

    @Override
    public void uploadGridPackInfo(String shpmntno, String nextSite, String boxCode,
                                   final IOKHttpCallBack<JsonBase> callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        // The user id and name here come from SNTransportApplication's user, not from AppConstant
        // like in the other requests.
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        params.put("driverName", SNTransportApplication.getInstance().getmUser().getUserName());
        // Longitude and latitude are read from the application when the request is built, not
        // passed in by the caller.
        params.put("longitude", SNTransportApplication.getInstance().getmLongitude());
        params.put("latitude", SNTransportApplication.getInstance().getmLatitude());
        params.put("shpmntno", shpmntno);
        params.put("nextSite", nextSite);
        params.put("boxCode", boxCode);

        // normalPost is used here as well, so the same rules hold: a parse error is not caught,
        // and failures use the fixed message.
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.GRID_UPLOAD_URL),
                params, new IOKHttp() {

                    @Override
                    public void onSuccess(String result) {
                        callBack.onSuccess(gson.fromJson(result, JsonBase.class));
                    }

                    @Override
                    public void onFailed(String result) {
                        callBack.onFailed("当前的网络不给力");
                    }
                });
    }

    @Override
    public void getStoreNumber(String longitude, String latitude, String province,
                               String city, String area, String shipmentIn,
                               final IOKHttpCallBack<StoreResponse> callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The caller's longitude goes out as x and latitude as y, the same keys used in
        // getShipmentNoAndStoreCode.
        params.put("x", longitude);
        params.put("y", latitude);
        params.put("province", province);
        params.put("city", city);
        params.put("area", area);
        params.put("shipmentNo", shipmentIn);
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());

        OKHttpUtils.getInstance().post(ServerConfig.getLTMSUrl(ServerConfig.STORE_URL), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    callBack.onSuccess(gson.fromJson(result, StoreResponse.class));
                } catch (Exception e) {
                    // The failure is logged under DataSourceTAG before the fixed message is
                    // returned.
                    Log.d(DataSourceTAG, "门店编码解析失败");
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
    public void getFineData(String zvehtab, String startDate, String endDate, String status,
                            int pageSize, int page, final IOKHttpCallBack<FineRequestBean> callBack) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("zvehtab", zvehtab);
        params.put("startDate", startDate);
        params.put("endDate ", endDate);
        params.put("status", status);
        // The paging values are converted to strings before they are put into the map.
        params.put("pageSize", String.valueOf(pageSize));
        params.put("page", String.valueOf(page));
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());

        OKHttpUtils.getInstance().post(ServerConfig.getLTMSUrl(ServerConfig.FINE_URL), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    callBack.onSuccess(gson.fromJson(result, FineRequestBean.class));
                } catch (Exception e) {
                    Log.d(DataSourceTAG, "罚款信息解析失败");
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
    public void submitComplainInfo(String id, String zvehtab, String appealReason,
                                   List<File> picList, final IOKHttpCallBack<ComplainRequestBean> callBack) {

        Map<String, Object> params = new HashMap<String, Object>();

        // The complaint is identified by id and zvehtab, and the reason is sent as free text.
        params.put("id", id);
        params.put("zvehtab", zvehtab);
        params.put("appealReason", appealReason);
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());

        // Pictures are sent as appealPic1, appealPic2, ...
        for (int i = 1; i <= picList.size(); i++) {
            params.put("appealPic" + i, picList.get(i - 1));
        }

        OKHttpUtils.getInstance().post(ServerConfig.getLTMSUrl(ServerConfig.COMPLAIN_SUBMIT_URL),
                params, new IOKHttp() {

                    @Override
                    public void onSuccess(String result) {
                        try {
                            callBack.onSuccess(gson.fromJson(result, ComplainRequestBean.class));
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

}
