package com.mivaro.sntransports.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.dispatchMain.operate.crenelmanagement.data.bean.CrenelQueryResponse;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.CreatedIdResponseBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.DepartDateResponseBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.DriverInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.TransportOrderInfoBean;
import com.mivaro.sntransports.acticity.driverMain.location.data.StoreLocationInfo;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.ShipmentDetailsResponse;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.ShipmentResponse;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.SiteDetailsResponse;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskCountResponse;
import com.mivaro.sntransports.acticity.driverMain.unmannedstore.data.TransportIdInfoBean;
import com.mivaro.sntransports.bean.ResponseBaseListBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.utils.AppConstant;
import java.util.HashMap;
import java.util.Map;

/**
 * Each call builds a fresh parameter map, adds the logged-in user's id, posts it to an LTMS
 * endpoint and passes the parsed JSON bean to the caller's callback. No parameters are shared
 * between concurrent requests.
 */
public class DataSource implements IDataSource {
    private Gson gson;

    /**
     * The user id is read from AppConstant when this method is called. If no user info is loaded,
     * the NullPointerException reaches the caller before any request is sent.
     */
    @Override
    public void getDrivers(String carNo, IOKHttpCallBack<ResponseBaseListBean<DriverInfoBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("carNo", carNo);
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        OKHttpUtils.getInstance().post(ServerConfig.getLTMSUrl(ServerConfig.TRANSPORT_ID_GET_DRIVER_INFOS), params, new com.mivaro.sntransports.network.OKHttp.IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The anonymous TypeToken subclass keeps the generic argument at runtime.
                    // Passing ResponseBaseListBean.class alone would leave the list elements as
                    // Gson maps instead of DriverInfoBean.
                    ResponseBaseListBean<DriverInfoBean> temp = gson.fromJson(result, new TypeToken<ResponseBaseListBean<DriverInfoBean>>(){}.getType());
                    callBack.onSuccess(temp);
                } catch (Exception e) {
                    // Malformed or mismatched JSON reaches the caller with this fixed network
                    // message, the same text a transport failure might carry, so callers cannot
                    // tell the two apart.
                    callBack.onFailed("当前的网络不给力");
                }
            }

            @Override
            public void onFailed(String result) {
                // Transport failures pass the message from OKHttpUtils through unchanged.
                callBack.onFailed(result);
            }
        });
    }

    /**
     * Unlike getDrivers, this uses normalPost and takes the user id from SNTransportApplication
     * rather than AppConstant. Both sources must hold a user when it is called.
     */
    @Override
    public void queryDriver(String lifnr, String driverName, String queryMethod, String queryRole, IOKHttpCallBack<ResponseBaseListBean<DriverInfoBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("lifnr", lifnr);
        params.put("driverName", driverName);
        params.put("queryMethod", queryMethod);
        params.put("queryRole", queryRole);
        // The literal "Android" is sent as is under deviceType, together with the app version read
        // at call time.
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.QUERY_DRIVER_INFO), params, new com.mivaro.sntransports.network.OKHttp.IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseBaseListBean<DriverInfoBean> temp = gson.fromJson(result, new TypeToken<ResponseBaseListBean<DriverInfoBean>>(){}.getType());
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
     * Every argument is sent under its own name. HashMap accepts null values, so a null argument
     * is put into the map as it is.
     */
    @Override
    public void generateTransportSheet(String stationCode, String zdtseq, String zdtdes, String departureDate, String zteno, String carNo, String trailerNo, String ztmdno, String lifnr, String lifnrname, String isVirtual, String ztmdnameDr, String phoneNo, String applyReason, String handId, String capGroupNo, String tpcSwitch, String zvech, String zvedis, IOKHttpCallBack<ResponseBean<TransportOrderInfoBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("stationCode", stationCode);
        params.put("zdtseq", zdtseq);
        params.put("zdtdes", zdtdes);
        params.put("departureDate", departureDate);
        params.put("zteno", zteno);
        params.put("carNo", carNo);
        params.put("trailerNo", trailerNo);
        params.put("lifnr", lifnr);
        params.put("lifnrname", lifnrname);
        params.put("isVirtual", isVirtual);
        params.put("ztmdno", ztmdno);
        params.put("ztmdnameDr", ztmdnameDr);
        params.put("phoneNo", phoneNo);
        params.put("applyReason", applyReason);
        params.put("handId", handId);
        params.put("capGroupNo", capGroupNo);
        // userType is not an argument; it is read from the logged-in user at call time.
        params.put("userType", AppConstant.getInstance().getUserInfo().getUserType());
        params.put("tpcSwitch", tpcSwitch);
        params.put("zvech", zvech);
        params.put("zvedis", zvedis);
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        OKHttpUtils.getInstance().post(ServerConfig.getLTMSUrl(ServerConfig.TRANSPORT_ID_CREATE), params, new com.mivaro.sntransports.network.OKHttp.IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseBean<TransportOrderInfoBean> temp = gson.fromJson(result, new TypeToken<ResponseBean<TransportOrderInfoBean>>(){}.getType());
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
    public void getTransportIdList(String startDate, String endDate, String stationCode, int page, int pageSize, IOKHttpCallBack<CreatedIdResponseBean> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("stationCode", stationCode);
        // page and pageSize are boxed to Integer in the Object map. Nothing here checks their
        // range, so zero or negative values are sent as given.
        params.put("page", page);
        params.put("pageSize", pageSize);
        // handId and userId are both sent with the same user id.
        params.put("handId", AppConstant.getInstance().getUserInfo().getUserId());
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        OKHttpUtils.getInstance().post(ServerConfig.getLTMSUrl(ServerConfig.TRANSPORT_ID_GET_LIST), params, new com.mivaro.sntransports.network.OKHttp.IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A non-generic bean can be parsed straight from its Class, with no TypeToken.
                    CreatedIdResponseBean temp = gson.fromJson(result, CreatedIdResponseBean.class);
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
    public void getSystemDate(IOKHttpCallBack<DepartDateResponseBean> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        OKHttpUtils.getInstance().post(ServerConfig.getLTMSUrl(ServerConfig.TRANSPORT_ID_GET_DATES), params, new com.mivaro.sntransports.network.OKHttp.IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    DepartDateResponseBean bean = gson.fromJson(result, DepartDateResponseBean.class);
                    callBack.onSuccess(bean);
                }catch (Exception e) {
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
    public void getTransportCount(String startTime, String endTime, IOKHttpCallBack<TaskCountResponse> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("handId", AppConstant.getInstance().getUserInfo().getUserId());
        //门店编码
        params.put("werks", AppConstant.getInstance().getUserInfo().getStationCode());
        // 开始时间
        params.put("startTime", startTime);
        // 结束时间
        params.put("endTime", endTime);
        // 用户id
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        OKHttpUtils.getInstance().post(ServerConfig.getLTMSUrl(ServerConfig.TASK_GET_COUNTS), params, new com.mivaro.sntransports.network.OKHttp.IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    TaskCountResponse bean = gson.fromJson(result, TaskCountResponse.class);
                    callBack.onSuccess(bean);
                } catch (Exception e){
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
    public void isRoutePlan(IOKHttpCallBack<ShipmentResponse> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        params.put("stationCode", AppConstant.getInstance().getUserInfo().getStationCode());
        // x is longitude and y is latitude, both read from the application at call time. The
        // request carries whatever position was last stored there.
        params.put("x", SNTransportApplication.getInstance().getmLongitude());
        params.put("y", SNTransportApplication.getInstance().getmLatitude());
        OKHttpUtils.getInstance().post(ServerConfig.getLTMSUrl(ServerConfig.TASK_IS_ROUTE_PLAN), params, new com.mivaro.sntransports.network.OKHttp.IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    ShipmentResponse bean = gson.fromJson(result, ShipmentResponse.class);
                    callBack.onSuccess(bean);
                } catch (Exception e){
                    callBack.onFailed("当前的网络不给力");
                }
            }
            @Override
            public void onFailed(String result) {
                callBack.onFailed(result);
            }
        });
    }

    // 获取调运单的门店编码
    @Override
    public void getShipmentStoreCode(String shipmentNo, IOKHttpCallBack<ShipmentDetailsResponse> callBack) {
        Map<String, Object> params = new HashMap<>();
        //调运单号
        params.put("shipmentNo", shipmentNo);
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        OKHttpUtils.getInstance().post(ServerConfig.getLTMSUrl(ServerConfig.TASK_GET_SHIPMENT_STORE_CODE), params, new com.mivaro.sntransports.network.OKHttp.IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    ShipmentDetailsResponse bean = gson.fromJson(result, ShipmentDetailsResponse.class);
                    callBack.onSuccess(bean);
                } catch (Exception e){
                    callBack.onFailed("当前的网络不给力");
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed(result);
            }
        });
    }

    // 获取城配任务站点详情
    @Override
    public void getCityTaskDetaisl(String shipmentNo, String busSysNo, String groupNos, String pickDate, IOKHttpCallBack<ResponseBean<SiteDetailsResponse>> callBack) {
        Map<String, Object> params = new HashMap<>();
        // 运单号
        params.put("shipmentNo", shipmentNo);
        // 板块编号
        params.put("busSysNo", busSysNo);
        params.put("groupNos", groupNos);
        params.put("pickDate", pickDate);
        // 位置信息X
        params.put("lonX", SNTransportApplication.getInstance().getmLongitude());
        // 位置信息Y
        params.put("latY", SNTransportApplication.getInstance().getmLatitude());
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        // 操作人
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.CITY_TASK_DETAILS), params, new com.mivaro.sntransports.network.OKHttp.IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseBean<SiteDetailsResponse> temp = gson.fromJson(result, new TypeToken<ResponseBean<SiteDetailsResponse>>(){}.getType());
                    callBack.onSuccess(temp);
                } catch (Exception e){
                    // Unlike most calls here, a parse failure prints its stack trace and is
                    // reported as "数据异常" rather than the network message.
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

    // 获取城配任务详情开关
    @Override
    public void getTaskSwitch(IOKHttpCallBack<ResponseBean<Boolean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.CITY_TASK_DETAILS_SWITCH), params, new com.mivaro.sntransports.network.OKHttp.IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The payload is a bare Boolean, so the TypeToken is still needed to type the
                    // ResponseBean wrapper.
                    ResponseBean<Boolean> temp = gson.fromJson(result, new TypeToken<ResponseBean<Boolean>>(){}.getType());
                    callBack.onSuccess(temp);
                } catch (Exception e){
                    callBack.onFailed("数据异常");
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed(result);
            }
        });
    }

    // 按当前用户获取调运单号列表
    @Override
    public void getShipmentNoListByHandId(IOKHttpCallBack<ResponseBaseListBean<TransportIdInfoBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("handId", AppConstant.getInstance().getUserInfo().getUserId());
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        // The action path is a literal here rather than a ServerConfig constant, but it goes
        // through getLTMSUrl like the others.
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("unmannedShop/getShipmentNoListByHandId.action"), params, new com.mivaro.sntransports.network.OKHttp.IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseBaseListBean<TransportIdInfoBean> temp = gson.fromJson(result, new TypeToken<ResponseBaseListBean<TransportIdInfoBean>>(){}.getType());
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

    // 开门
    @Override
    public void openTheDoor(String shipmentNo, String url, IOKHttpCallBack<JsonBase> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("shipmentNo", shipmentNo);
        params.put("url", url);
        params.put("handId", AppConstant.getInstance().getUserInfo().getUserId());
        // This call sends the key "type" with a lowercase "android". It is a different key from
        // the "deviceType"/"Android" pair used by other calls.
        params.put("type", "android");
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());

        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("unmannedShop/openTheDoor.action"), params, new com.mivaro.sntransports.network.OKHttp.IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    JsonBase temp = gson.fromJson(result, JsonBase.class);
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

    // 服务器预约月台
    @Override
    public void appointCrenel(String pfId, String pfDesc, String werks, String carNo, String transportNo, String orderStartTime, String orderEndTime, String createPeople, IOKHttpCallBack<JsonBase> callBack) {
        // The start and end times are sent as the caller gives them; nothing here checks that the
        // start precedes the end.
        Map<String, Object> params = new HashMap<>();
        // 月台id
        params.put("pfId", pfId);
        // 月台描述
        params.put("pfDesc", pfDesc);
        // 门店编码
        params.put("werks", werks);
        // 车牌号
        params.put("carNo", carNo);
        // 运单号
        params.put("transportNo", transportNo);
        // 预约开始时间
        params.put("orderStartTime", orderStartTime);
        // 预约结束时间
        params.put("orderEndTime", orderEndTime);
        // 创建人
        params.put("createPeople", createPeople);
        // createPeople comes from the caller, while userId is always the logged-in user, so the
        // two can differ.
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());

        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("platFormOrder/savePlatFormOrder.action"), params, new com.mivaro.sntransports.network.OKHttp.IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    JsonBase temp = gson.fromJson(result, JsonBase.class);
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

    // 服务器查询月台
    @Override
    public void queryCrenel(String werks, int page, int pageSize, IOKHttpCallBack<CrenelQueryResponse> callBack) {
        // page and pageSize are boxed to Integer and sent unchecked, as in getTransportIdList.
        Map<String, Object> params = new HashMap<>();
        // 门店编码
        params.put("werks", werks);
        // 页码
        params.put("page", page);
        // 每页条数
        params.put("pageSize", pageSize);
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());

        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("platFormOrder/queryPlatFormOrderList.action"), params, new com.mivaro.sntransports.network.OKHttp.IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    CrenelQueryResponse temp = gson.fromJson(result, CrenelQueryResponse.class);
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

    // 获取卸货站点
    @Override
    public void getTruckOperationSiteList(String shipmentNo, IOKHttpCallBack<ResponseBean<StoreLocationInfo>> callBack) {
        Map<String, Object> params = new HashMap<>();
        // 运单号
        params.put("shipmentNo", shipmentNo);
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());

        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("unloading/getTruckOperationSiteList.action"), params, new com.mivaro.sntransports.network.OKHttp.IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseBean<StoreLocationInfo> temp = gson.fromJson(result, new TypeToken<ResponseBean<StoreLocationInfo>>(){}.getType());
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
}
