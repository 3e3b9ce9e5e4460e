/*
 * Sends the app's requests about transports, unloading, registration, bidding, scoring and goods
 * hand-over to the back-end as form posts, and hands each decoded reply to an IOKHttpCallBack.
 * Each method fills a fresh HashMap with its arguments and with values read at call time: the
 * logged-in user from AppConstant or SNTransportApplication, the device position, the app version
 * or the device id. It then posts the map through OKHttpUtils to a URL built by ServerConfig, and
 * an anonymous IOKHttp decodes the reply text with one shared Gson into a bean, using a TypeToken
 * when the bean is generic. Most replies that fail to decode are reported through onFailed with a
 * fixed text, while transport failures usually pass on the network layer's own text. The only
 * state kept between calls is a static video id: the unload and arrival starts create it with
 * getUuid("start") and the discharge upload sends it back with getUuid("end"), so those calls must
 * run in that order.
 */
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
import android.text.TextUtils;
import com.mivaro.sntransports.acticity.carriage.bean.BiddingOfferCnt;
import com.mivaro.sntransports.acticity.carriage.bean.PagesOrder;
import com.mivaro.sntransports.acticity.carriage.home.FreightJourneyResponse;
import com.mivaro.sntransports.acticity.carriage.subscribe.TransportAreaEntity;
import com.mivaro.sntransports.acticity.carriage.work.appeal.AbnormalInfo;
import com.mivaro.sntransports.acticity.carriage.work.appeal.AppealResponse;
import com.mivaro.sntransports.acticity.dispatchMain.changecar.data.ChangeCarBean;
import com.mivaro.sntransports.acticity.dispatchMain.changecar.data.ChangeCarListBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.addvolume.data.TruckVolumeInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.crenelmanagement.data.bean.CrenelQueryResponse;
import com.mivaro.sntransports.acticity.dispatchMain.operate.depart.data.DepartInfoDetailsBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.depart.data.DepartInfoResponse;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean.DetailsResult;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean.PageResult;
import com.mivaro.sntransports.acticity.dispatchMain.operate.priceapprove.data.CompetitionInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.priceapprove.data.CompetitionResponseBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean.PageResultBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean.PlanStatisticsBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.weigh.data.WeighPoundsInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.workovertime.data.bean.ApplyDatas;
import com.mivaro.sntransports.acticity.dispatchMain.profile.ProfileBean;
import com.mivaro.sntransports.acticity.dispatchMain.securityCheck.data.SecurityCheckCheckBean;
import com.mivaro.sntransports.acticity.dispatchMain.securityCheck.data.SecurityCheckResponsBean;
import com.mivaro.sntransports.acticity.dispatchMain.securityCheck.data.SiteSearchBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.CapabilityResponse;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.CreatedIdResponseBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.DepartDateResponseBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.DriverInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.TransportOrderInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.TruckIdBeanNew;
import com.mivaro.sntransports.acticity.dispatchMain.verify.data.PagedCarIdentifyInfo;
import com.mivaro.sntransports.acticity.dispatchMain.verify.data.WerkData;
import com.mivaro.sntransports.acticity.driverMain.carnumberocr.bean.CarExistResponse;
import com.mivaro.sntransports.acticity.driverMain.carnumberocr.bean.CarNum;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.ArrivalResponseBean;
import com.mivaro.sntransports.acticity.driverMain.location.data.StoreLocationInfo;
import com.mivaro.sntransports.acticity.driverMain.mywallet.bean.UserInfoBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.abnormalReport.bean.ExceptionReason;
import com.mivaro.sntransports.acticity.driverMain.taskList.abnormalReport.bean.HandOverAbnormalInfo;
import com.mivaro.sntransports.acticity.driverMain.taskList.bean.PickDataResponse;
import com.mivaro.sntransports.acticity.driverMain.taskList.bean.RejectReasonBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.bean.SubmitGoods;
import com.mivaro.sntransports.acticity.driverMain.taskList.bean.TaskGoodsResponse;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.ArriveHandOverResponse;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.GoodsDetailsBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.GoodsListDataBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.PackageInfoDataBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.ShipmentDetailsResponse;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.ShipmentResponse;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.SiteDetailsResponse;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TakeGoodsBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskCountResponse;
import com.mivaro.sntransports.acticity.driverMain.transportloading.data.bean.TransportInfoBean;
import com.mivaro.sntransports.acticity.driverMain.unmannedstore.data.TransportIdInfoBean;
import com.mivaro.sntransports.acticity.register.data.CarModelBean;
import com.mivaro.sntransports.acticity.register.data.CarrierBean;
import com.mivaro.sntransports.acticity.register.data.IdInfoBean;
import com.mivaro.sntransports.acticity.register.data.LogisticsCenterBean;
import com.mivaro.sntransports.acticity.register.data.PhoneExistResponse;
import com.mivaro.sntransports.acticity.register.data.SmsCodeResponse;
import com.mivaro.sntransports.acticity.register.data.TruckInfoShortCut;
import com.mivaro.sntransports.acticity.register.data.TruckList;
import com.mivaro.sntransports.acticity.score.bean.MyScoreReturnBean;
import com.mivaro.sntransports.acticity.score.bean.ScoreReviewItemBean;
import com.mivaro.sntransports.acticity.score.bean.TaskScoreReturnBean;
import com.mivaro.sntransports.acticity.secure.AppInfoBean;
import com.mivaro.sntransports.acticity.training.TrainingClassInfoResponse;
import com.mivaro.sntransports.bean.IdentityInfo;
import com.mivaro.sntransports.bean.ResponseBaseBean;
import com.mivaro.sntransports.bean.ResponseIdCarNoBean;
import com.mivaro.sntransports.bean.ResponseReturnDataListBean;
import com.mivaro.sntransports.bean.SignInfoBean;
import com.mivaro.sntransports.bean.UserInfo;
import com.mivaro.sntransports.utils.Encrypt;
import java.lang.reflect.Type;

public class DataSource implements IDataSource {

    /**
     * Log tag read by the deprecated getStoreBoxes when it swallows an exception, and by
     * getStoreNumber and getFineData when a reply fails to decode.
     */
    private final String DataSourceTAG;
    /**
     * Shared decoder built once in the constructor with StringAdapter registered for String, so
     * every String field decoded through it goes through that adapter. queryCarList and
     * submitCarGroup each build a plain new Gson() for their replies instead, and the deprecated
     * discharge upload and submitPickGoodsList serialize with a plain Gson, so the adapter plays
     * no part in those calls.
     */
    private Gson gson;
    /**
     * Static, so one video id is shared by every DataSource instance. getUuid("start") replaces it
     * and any other flag only reads it, so the id sent by a discharge upload is whatever the most
     * recent start call created, whichever instance made that call.
     */
    private static String uuid = "";

    public DataSource() {
        DataSourceTAG = "DataSource";
        GsonBuilder gsonBuilder = new GsonBuilder();
        // The adapter has to be registered before create(); the Gson built here keeps the settings
        // the builder had at that moment, and later builder changes would not reach it.
        gsonBuilder.registerTypeAdapter(String.class, new StringAdapter());
        gson = gsonBuilder.create();
    }

    // "start" creates a new video id; any other flag returns the current one.
    private String getUuid(String flag) {
        // Example: a random UUID prints as 36 characters in five hyphen-separated hex groups;
        // removing the four hyphens leaves a 32-character hex string, which is stored in the
        // static field before it is returned.
        if ("start".equals(flag)) {
            uuid = UUID.randomUUID().toString().replace("-", "");
        }
        // Any flag other than "start", null included, because equals is called on the literal,
        // returns the stored id unchanged, so reading never creates a new id.
        return uuid;
    }

    /**
     * Looks up store-code data for a shipment. Besides the shipment number it sends the device
     * position, read from SNTransportApplication at call time with longitude under x and latitude
     * under y, and the id of the AppConstant user. That user must be set, because getUserInfo() is
     * dereferenced before the request is built. StoreCodeInfoResponse is not generic, so a Class
     * literal is enough for Gson.
     */
    @Override
    public void getShipmentNoAndStoreCode(String shipmentNo, final IOKHttpCallBack<StoreCodeInfoResponse> callBack) {
        // A HashMap keeps no insertion order, so here and in every method below the order of the
        // put calls has no effect on the request; only the keys and the last value stored under
        // each key are sent.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("shipmentNo", shipmentNo);
        params.put("x", SNTransportApplication.getInstance().getmLongitude());
        params.put("y", SNTransportApplication.getInstance().getmLatitude());
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());

        OKHttpUtils.getInstance().post(ServerConfig.getLTMSUrl(ServerConfig.STORE_CODE_NUMBER_URL), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Any exception thrown while decoding, such as a body that is not JSON, is
                    // replaced by one fixed text, so the caller never sees the raw reply. Gson
                    // returns null for an empty body, and in that case onSuccess receives null
                    // instead of an error.
                    callBack.onSuccess(gson.fromJson(result, StoreCodeInfoResponse.class));
                } catch (Exception e) {
                    callBack.onFailed("当前的网络不给力");
                }
            }

            @Override
            public void onFailed(String result) {
                // Transport failures keep the text supplied by the OKHttp layer, so the caller can
                // tell them apart from the fixed decode-failure text above.
                callBack.onFailed(result);
            }
        });
    }

    /**
     * Asks whether unloaded missions exist for the AppConstant user. The station code and the user
     * id both come from that user, so the method takes only the callback. The reply is read into
     * the general JsonBase, and its result fields are left for the caller to read.
     */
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

    /**
     * Sends one shipment number and store code with the AppConstant user id to the
     * CHECK_EXIST_UNLOAD endpoint and decodes a QueryExistResponse. Unlike queryUnloadGoods it
     * sends no station code, and it handles failures in the same two ways as the calls above.
     */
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

    /**
     * Reports an operation for one station of a transport. The caller supplies the user id and the
     * position as text, and the device id from CommonUtil.getImei() goes in as encodeMessage. The
     * new video id it may start is not put into these params; it is only stored for later callers
     * of getUuid("end").
     */
    @Override
    public void uploadInOutInfoNew(String userId, String transportNo, String stationOrder,
                                   String stationCode, String operationType, String jumpStatus, String x, String y,
                                   final IOKHttpCallBack<ResponseBean<List<BoxNumInfoBean>>> callBack) {
        // Example: operationType "0" or "1" replaces the stored video id with a fresh one, while
        // "2" keeps the id left by the previous start call.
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
        params.put("encodeMessage", CommonUtil.getImei());
        OKHttpUtils.getInstance().post(ServerConfig.getLTMSUrl(ServerConfig.UPLOAD_ARRIVE_DEPART), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The target type is generic, so an anonymous TypeToken subclass carries the
                    // full ResponseBean<List<BoxNumInfoBean>> to Gson. With a class literal the
                    // element type would be lost to erasure, and the list would hold Gson's
                    // untyped maps instead of BoxNumInfoBean objects.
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

    /**
     * Fetches one page of station tasks for the AppConstant user within a date range and query
     * type. page and pageSize go into the map as boxed Integers, so turning them into text is left
     * to OKHttpUtils.post; getFineData converts its paging values with String.valueOf before
     * sending.
     */
    @Override
    public void getStationTaskNew(String startDate, String endDate, String queryType, int page,
                                  int pageSize, final IOKHttpCallBack<TaskListResponseBean> callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("queryType", queryType);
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

    /**
     * Reads announcements for the AppConstant user's station and user id and decodes them into the
     * non-generic AnnouncementResult. A decode exception becomes the fixed text, and transport
     * text passes through unchanged.
     */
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

    /**
     * Marks one announcement, identified by msgId, for the AppConstant user. The JsonBase reply
     * carries only the server's general result fields, so the caller learns whether the update was
     * accepted but gets no announcement data back.
     */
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

    /**
     * Looks up line names filtered by selectType, werks and zdtdes. werks comes from the caller
     * while stationCode is added from the AppConstant user, so both keys are sent even when they
     * hold the same code. The list is decoded through a TypeToken into
     * ResponseBaseListBean<LineNameBean>.
     */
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

    /**
     * Searches trucks by car number for the AppConstant user and decodes a ResponseBaseListBean of
     * TruckIdBean. The wrapper is generic, so the TypeToken is needed for the entries to come back
     * as TruckIdBean objects and not as maps.
     */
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
     * Older form of the unload-start request. It fills AjaxParams and issues a GET through
     * FinalHttpUtils, passing the caller's AjaxCallBack straight to that library, so no decoding
     * happens here. The position doubles become text with String.valueOf; for example 118.78 is
     * sent as "118.78".
     */
    @Deprecated
    @Override
    public void getStoreBoxes(String shpmntno, String nextSite, double longitude,
                              double latitude, String stationCode, String userId, String remark, String type, AjaxCallBack<? extends Object> ajaxCallBack) {
        // Any exception thrown while building or sending is only logged under DataSourceTAG and
        // then swallowed, so in that case ajaxCallBack gets nothing from this method.
        try {
            AjaxParams params = new AjaxParams();
            params.put("shpmntno", shpmntno);
            params.put("nextSite", nextSite);
            params.put("longitude", String.valueOf(longitude));
            params.put("latitude", String.valueOf(latitude));
            // A new id is created on every call, even if the request later fails. The matching
            // uploadDischargedBoxes reads it back with "end", so if this runs twice before an
            // upload, the upload carries the second id.
            String videoId = getUuid("start");
            params.put("videoId", videoId);
            params.put("stationCode", stationCode);
            params.put("userId", userId);

            params.put("remark", remark);
            params.put("type", type);

            FinalHttpUtils.getInstance().get(ServerConfig.getLTMSUrl(ServerConfig.UNLOAD_URL), params, ajaxCallBack);
        } catch (Exception e) {
            Log.d(DataSourceTAG, "getStoreBoxes error");
        }

    }

    /**
     * Starts an unload for a shipment at nextSite and expects a JsonUnloaded reply. It differs
     * from the deprecated overload by also sending order and the device id as encodeMessage, and
     * by posting through OKHttpUtils.normalPost with a decoded callback instead of a GET through
     * FinalHttpUtils.
     */
    @Override
    public void getStoreBoxes(String shpmntno, String nextSite, double longitude,
                              double latitude, String stationCode, String userId, String remark, String order, String type, final IOKHttpCallBack<JsonUnloaded> callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("shpmntno", shpmntno);
        params.put("nextSite", nextSite);
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        // The later uploadDischargedBoxes relies on this id: its getUuid("end") returns this same
        // value, so the upload must follow this call for both requests to carry one videoId.
        String videoId = getUuid("start");
        params.put("videoId", videoId);
        params.put("stationCode", stationCode);
        params.put("userId", userId);

        params.put("remark", remark);
        params.put("order", order);
        params.put("type", type);
        params.put("encodeMessage", CommonUtil.getImei());

        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.UNLOAD_URL), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                // As in the post-based calls, a body that Gson cannot parse reaches
                // callBack.onFailed.
                try {
                    callBack.onSuccess(gson.fromJson(result, JsonUnloaded.class));
                } catch (Exception e) {
                    callBack.onFailed("当前的网络不给力");
                }
            }

            @Override
            public void onFailed(String result) {
                // This overload drops the transport layer's own text and reports the same fixed
                // text used for a decode failure, so the caller cannot tell the two causes apart.
                callBack.onFailed("当前的网络不给力");
            }
        });
    }

    /**
     * Older form of the discharge upload. The whole LoadedBoxBean is written as one JSON string
     * under unloadingInfo by a fresh Gson that has no StringAdapter, and the request goes through
     * FinalHttpUtils.post with the caller's AjaxCallBack, so no reply decoding happens here.
     */
    @Deprecated
    @Override
    public void uploadDischargedBoxes(LoadedBoxBean loadedBoxBean, AjaxCallBack<? extends Object> ajaxCallBack) {
        AjaxParams params = new AjaxParams();
        Gson gson = new Gson();
        params.put("unloadingInfo", gson.toJson(loadedBoxBean));
        // getUuid with "end" only reads. It returns the id stored by the last "start" call,
        // normally the one made by getStoreBoxes, and leaves that id in place for any further
        // reader.
        String videoId = getUuid("end");
        params.put("videoId", videoId);
        FinalHttpUtils.getInstance().post(ServerConfig.getLTMSUrl(ServerConfig.UPLOAD_URL), params, ajaxCallBack);
    }

    /**
     * Uploads the discharged boxes for the unload that getStoreBoxes started. The bean becomes one
     * JSON string under unloadingInfo, serialized with the shared gson, and imgUrl and the
     * AppConstant user id go with the reused videoId. The reply is read into the non-generic
     * DischargedResult.
     */
    @Override
    public void uploadDischargedBoxes(LoadedBoxBean loadedBoxBean, String imgUrl, final IOKHttpCallBack<DischargedResult> callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("unloadingInfo", gson.toJson(loadedBoxBean));
        params.put("imgUrl", imgUrl);
        String videoId = getUuid("end");
        params.put("videoId", videoId);
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.UPLOAD_URL), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                // fromJson runs with no try around it, so this method does not turn a decode
                // exception into callBack.onFailed, and the onFailed below replaces the transport
                // text with the fixed text.
                callBack.onSuccess(gson.fromJson(result, DischargedResult.class));
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed("当前的网络不给力");
            }
        });
    }

    /**
     * Sends one scanned box code for a shipment and next site. The user id and name come from
     * SNTransportApplication.getmUser() rather than AppConstant, and the device type, app version
     * and current longitude and latitude are added, so the server gets them with each box.
     */
    @Override
    public void uploadGridPackInfo(String shpmntno, String nextSite, String boxCode,
                                   final IOKHttpCallBack<JsonBase> callBack) {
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

        // normalPost is used here as well: a parse error is not caught, and failures use the
        // fixed message.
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

    /**
     * Looks up the store for a location. The caller's longitude and latitude strings go under x
     * and y, the province, city and area go as given, and shipmentIn is sent under the key
     * shipmentNo. On a decode failure a line is logged under DataSourceTAG before the fixed text
     * is reported.
     */
    @Override
    public void getStoreNumber(String longitude, String latitude, String province,
                               String city, String area, String shipmentIn,
                               final IOKHttpCallBack<StoreResponse> callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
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

    /**
     * Fetches one page of fines for zvehtab within a date range and status, for the AppConstant
     * user. pageSize and page are converted with String.valueOf, so page 2 with a page size of 20
     * is sent as "2" and "20".
     */
    @Override
    public void getFineData(String zvehtab, String startDate, String endDate, String status,
                            int pageSize, int page, final IOKHttpCallBack<FineRequestBean> callBack) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("zvehtab", zvehtab);
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("status", status);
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

    /**
     * Submits an appeal with a reason and picture files. The File objects go into the same map as
     * the text fields, and the request uses OKHttpUtils.post, which is left to encode them. The
     * reply is decoded into ComplainRequestBean.
     */
    @Override
    public void submitComplainInfo(String id, String zvehtab, String appealReason,
                                   List<File> picList, final IOKHttpCallBack<ComplainRequestBean> callBack) {

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("id", id);
        params.put("zvehtab", zvehtab);
        params.put("appealReason", appealReason);
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());

        // Pictures are sent as appealPic1, appealPic2, ...
        for (int i = 1; i <= picList.size(); i++) {
            // i is 1-based for the key while get(i - 1) reads the 0-based list, so three files
            // become appealPic1, appealPic2 and appealPic3 from indices 0, 1 and 2. An empty list
            // adds no picture keys, and a null list throws at size() before any request is made.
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



    /**
     * Lists the drivers linked to a car number for the AppConstant user. The callback parameter is
     * not declared final, which Java 8 allows because the anonymous IOKHttp captures it as
     * effectively final.
     */
    @Override
    public void getDrivers(String carNo, IOKHttpCallBack<ResponseBaseListBean<DriverInfoBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("carNo", carNo);
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        // The fully qualified name refers to the same IOKHttp interface imported at the top, so
        // this callback behaves like the short-named ones elsewhere.
        OKHttpUtils.getInstance().post(ServerConfig.getLTMSUrl(ServerConfig.TRANSPORT_ID_GET_DRIVER_INFOS), params, new com.mivaro.sntransports.network.OKHttp.IOKHttp() {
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
     * Searches drivers by lifnr and driver name with a query method and role, adding the device
     * type, the app version and the SNTransportApplication user id. It posts with normalPost but
     * keeps the post-based error handling: a decode failure gives the fixed text and transport
     * text passes through.
     */
    @Override
    public void queryDriver(String lifnr, String driverName, String queryMethod, String queryRole, IOKHttpCallBack<ResponseBaseListBean<DriverInfoBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("lifnr", lifnr);
        params.put("driverName", driverName);
        params.put("queryMethod", queryMethod);
        params.put("queryRole", queryRole);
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
     * Creates a transport sheet from the many fields the caller supplies. Only userType and userId
     * are added from the AppConstant user. Each key is written out literally, so renaming a
     * parameter leaves the request unchanged, while changing a key string changes what the server
     * receives.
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

    /**
     * Fetches one page of created transport ids for a station and date range. The AppConstant user
     * id is sent twice, as handId and as userId, and page and pageSize go in as boxed Integers
     * rather than strings.
     */
    @Override
    public void getTransportIdList(String startDate, String endDate, String stationCode, int page, int pageSize, IOKHttpCallBack<CreatedIdResponseBean> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("stationCode", stationCode);
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("handId", AppConstant.getInstance().getUserInfo().getUserId());
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        OKHttpUtils.getInstance().post(ServerConfig.getLTMSUrl(ServerConfig.TRANSPORT_ID_GET_LIST), params, new com.mivaro.sntransports.network.OKHttp.IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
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

    /**
     * Asks the server for the dates offered for departure, sending only the AppConstant user id,
     * and decodes the non-generic DepartDateResponseBean.
     */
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

    /**
     * Counts tasks for the AppConstant user between startTime and endTime. The user's station code
     * is sent under werks, and the same user id goes under both handId and userId.
     */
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

    /**
     * Takes only the callback and sends the AppConstant user's id and station code with the
     * current position, longitude under x and latitude under y, to TASK_IS_ROUTE_PLAN. The reply
     * is decoded as ShipmentResponse.
     */
    @Override
    public void isRoutePlan(IOKHttpCallBack<ShipmentResponse> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        params.put("stationCode", AppConstant.getInstance().getUserInfo().getStationCode());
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
        // Sends one shipment number with the AppConstant user id and decodes the non-generic
        // ShipmentDetailsResponse. Decode failures and transport failures are reported the same
        // way as in the lookups above.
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
        // Requests the site details of a city task. Here the position goes under lonX and latY
        // instead of x and y, and the user id comes from SNTransportApplication rather than
        // AppConstant. A decode failure prints the stack trace and reports "数据异常", a different
        // fixed text from the earlier lookups.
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
        // Reads a switch whose data is a Boolean inside ResponseBean, sending only the device
        // type, the app version and the SNTransportApplication user id. The TypeToken keeps
        // Boolean as the data type, so the caller reads a Boolean and not a string.
        Map<String, Object> params = new HashMap<>();
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.CITY_TASK_DETAILS_SWITCH), params, new com.mivaro.sntransports.network.OKHttp.IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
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
        // Lists the shipment numbers linked to the AppConstant user, whose id is sent as both
        // handId and userId. The path is a string literal passed to getLTMSUrl rather than a
        // ServerConfig constant, as in many of the calls below.
        Map<String, Object> params = new HashMap<>();
        params.put("handId", AppConstant.getInstance().getUserInfo().getUserId());
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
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
        // Sends a request to openTheDoor.action for a shipment, with a url supplied by the caller.
        // The value under the key type is the lower-case literal "android", while other calls send
        // "Android" under the separate key deviceType.
        Map<String, Object> params = new HashMap<>();
        params.put("shipmentNo", shipmentNo);
        params.put("url", url);
        params.put("handId", AppConstant.getInstance().getUserInfo().getUserId());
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
        // Books a platform slot for a truck and transport within a time window. Every field comes
        // from the caller except userId, which is read from AppConstant, and the reply is only the
        // general JsonBase result.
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
        // Fetches one page of platform bookings for a store code. page and pageSize go in as boxed
        // Integers, and the reply is decoded into the non-generic CrenelQueryResponse.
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
        // Fetches the unload sites of one shipment into ResponseBean<StoreLocationInfo>. Only the
        // shipment number and the AppConstant user id are sent.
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

    /**
     * description：IDataSource的具体实现类
     */



    @Override
    public void submitOverTimeApply(String werks, String werksName, String busSysNo, String carGroupNo, String requestType,
                                    String planOutDate, String uploadImg, String requestReason, String handId,
                                    String capGroupNo, final IOKHttpCallBack<JsonBase> callBack) {
        // Saves an application to transportRelation/save.action, the endpoint also used by
        // submitOverTimeApplyCar. This form sends plan-out date, handId and capGroupNo, while the
        // car form sends replacement car, trailer and driver fields instead. Both pass requestType
        // from the caller, and both add only the AppConstant user id.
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
        params.put("userId",AppConstant.getInstance().getUserInfo().getUserId());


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

    @Override
    public void submitOverTimeApplyCar(String werks, String werksName, String transportNo,
                                       String routeAttrNew, String carAttrNew,
                                       String carGroupNo,
                                       String requestType, String uploadImg,
                                       String requestReason, String carNoNew,
                                       String trailerNoNew, String driverNoNew,
                                       String driverNameNew, String phoneNoNew,
                                       final IOKHttpCallBack<JsonBase> callBack) {
        // Uses the same endpoint as submitOverTimeApply to send a changed route, car attributes
        // and the new car, trailer, driver and phone values. uploadImg is a string, not a File, so
        // no file travels with this request.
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
        // Uploads the file at the given path, wrapped in a File under the key file, and expects
        // the server's reply data to be a String. new File does not check that the path exists, so
        // a missing file only shows up when OKHttpUtils reads it.
        Map<String, Object> params = new HashMap<>();
        params.put("file", new File(url));
        params.put("userId",AppConstant.getInstance().getUserInfo().getUserId());
        OKHttpUtils.getInstance().post(ServerConfig.getLTMSUrl("transportSheetManage/upload.action"),params,new IOKHttp(){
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
     * Sends the same file upload as transportUploadPic, but to uploadForever.action and with the
     * user id taken from SNTransportApplication instead of AppConstant. Failures are handled the
     * same way.
     */
    @Override
    public void uploadPicPermanent(String url, final IOKHttpCallBack<ResponseBean<String>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("file", new File(url));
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
        // Fetches one page of submitted applications filtered by store, transport, dates and
        // request type. pageIndex and pageSize are boxed Integers, and the reply is decoded into
        // ResponseBean<ApplyDatas>.
        Map<String, Object> params = new HashMap<>();
        params.put("werks", werks);
        params.put("transportNo", transportNo);
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("requestType", requestType);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        // TextUtils.isEmpty is true for both null and "", so either value leaves out isVirtual and
        // stationCode. Example: isVirtual "1" adds both keys, while werks is sent in every case.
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
        // Fetches one page of applications awaiting audit, filtered by transport number and
        // request type. pageIndex and pageSize are boxed Integers, and the reply is decoded into
        // ResponseBean<PageResult>.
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
        // Fetches the audit detail of one application by uniqueId into
        // ResponseBean<DetailsResult>. Only that id and the AppConstant user id are sent.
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
        // Sends an audit decision for the application identified by uniqueId. All audit fields
        // come from the caller; the AppConstant user id is added under userId, while auditor holds
        // whatever the caller passes.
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
        // Sends the faceBase value for the given user to user/authentication.action. userId is the
        // argument as passed, nothing is added from the session, and the result is the general
        // JsonBase.
        Map<String, Object> params = new HashMap<>();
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

    /**
     * Checks one box code at a site. The AppConstant user id is sent twice, as createUser and as
     * userId, and the reply data is decoded into SecurityCheckCheckBean.
     */
    @Override
    public void checkboxCode(String boxCode, String siteId, final IOKHttpCallBack<ResponseBean<SecurityCheckCheckBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("boxCode", boxCode);
        params.put("siteId", siteId);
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
        // Saves a security check for box codes at a site. boxCodes is a single string, so joining
        // several codes is the caller's job, and the reply data is decoded into
        // SecurityCheckResponsBean.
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

    /**
     * Searches sites by zexTab and decodes a ResponseReturnDataListBean<SiteSearchBean>, a
     * different list wrapper from the ResponseBaseListBean used by the line and truck lookups.
     */
    @Override
    public void securityCheckSiteSearch(String zexTab, final IOKHttpCallBack<ResponseReturnDataListBean<SiteSearchBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("zexTab", zexTab);
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("securityCheck/siteSearch.action"), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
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

    /**
     * Asks which transport applies to a user at a position. The user id and the coordinates, here
     * under lon and lat, all come from the caller as text, and nothing is read from the session.
     */
    @Override
    public void queryTransportNo(String userId, String lon, String lat, final IOKHttpCallBack<ResponseBean<TransportInfoBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("lon", lon);
        params.put("lat", lat);
        params.put("userId", userId);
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

    /**
     * Works like queryTransportNo but for one transport number, posting to queryCarRoute.action
     * and decoding into the same ResponseBean<TransportInfoBean> type.
     */
    @Override
    public void querySiteInfo(String userId, String transportNo, String lon, String lat, final IOKHttpCallBack<ResponseBean<TransportInfoBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("transportNo", transportNo);
        params.put("lon", lon);
        params.put("lat", lat);
        params.put("userId", userId);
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

    /**
     * Checks a transport number against a site for the given user and returns the general JsonBase
     * result; the user id is the argument, not a session value.
     */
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

    /**
     * Reports that loading is finished at a site, sending a loadingFlag and an image url as text.
     * The user id is the argument rather than a session value, and the reply is JsonBase.
     */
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

    /**
     * Sends one scanned box code for a transport at a station, with revokeMark and confirmFlg
     * passed through as given and the AppConstant user id added. The reply data is a plain String.
     */
    @Override
    public void submitBoxNo(String stationCode, String transportNo, String boxCode, String revokeMark,
                            String confirmFlg, final IOKHttpCallBack<ResponseBean<String>> callBack) {
        Map<String, Object> params = new HashMap<>();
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








    //变更车辆
    /**
     * 首先校验用户能不能变更车辆
     */
    @Override
    public void VerifyAlterCar(String transportNo, final IOKHttpCallBack<ResponseBean<String>> callBack) {
        // Posts only the transport number to alterCar/verify.action; unlike the nearby calls it
        // adds no user id. The path begins with a slash before getLTMSUrl joins it.
        Map<String, Object> params = new HashMap<>();
        params.put("transportNo", transportNo);
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("/alterCar/verify.action"), params, new IOKHttp() {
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

    /**
     * 变更车辆列表
     */
    @Override
    public void AlterCargetList(String transportNo, int pageIndex, int pageSize, final IOKHttpCallBack<ResponseBean<ChangeCarListBean>> callBack) {
        // Fetches one page of car-change records for a transport, with the AppConstant user's
        // station code under werks. pageIndex and pageSize become text by concatenation with "",
        // so 1 is sent as "1".
        Map<String, Object> params = new HashMap<>();
        params.put("transportNo", transportNo);
        params.put("werks", AppConstant.getInstance().getUserInfo().getStationCode());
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
                    // A decode failure here reports an empty string instead of one of the fixed
                    // texts used by the other calls.
                    callBack.onFailed("");
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed(result);
            }
        });
    }

    /**
     * Lists car numbers matching key for a business system, capacity group and plan-out date, with
     * the AppConstant user id added, decoded into ResponseReturnDataListBean<TruckIdBean>.
     */
    @Override
    public void getGroupCarNos(String key, String busSysNo, String capGroupNo, String planOutDate, final IOKHttpCallBack<ResponseReturnDataListBean<TruckIdBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("busSysNo", busSysNo);
        params.put("capGroupNo", capGroupNo);
        params.put("planOutDate", planOutDate);
        params.put("key", key);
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

    /**
     * Queries trucks by car number, plan date, capacity group, query method and role. The device
     * type, the app version and the SNTransportApplication user id are added, and the entries are
     * TruckIdBeanNew, not the TruckIdBean of getCarNos.
     */
    @Override
    public void queryTruckId(String busSysNo, String capGroupNo, String carNo, String planOutDate, String queryMethod, String queryRole, final IOKHttpCallBack<ResponseBaseListBean<TruckIdBeanNew>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("busSysNo", busSysNo);
        params.put("capGroupNo", capGroupNo);
        params.put("carNo", carNo);
        params.put("planOutDate", planOutDate);
        params.put("queryMethod", queryMethod);
        params.put("queryRole", queryRole);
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

    /**
     * Queries trailers for a car. It sends the fields of queryTruckId plus trailerNo and
     * compareCarType, and posts to queryTrailerNo.action.
     */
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

    /**
     * Uses the same endpoint and fields as queryTrailId, plus a caller-supplied guid and the lifnr
     * of the SNTransportApplication user, so the carrier identity comes from the session and not
     * from an argument.
     */
    @Override
    public void queryTrailIdForCarrier(String guid, String busSysNo, String capGroupNo, String carNo, String trailerNo, String planOutDate,
                                       String queryMethod, String queryRole, String compareCarType, final IOKHttpCallBack<ResponseBaseListBean<TruckIdBeanNew>> callBack) {
        Map<String, Object> params = new HashMap<>();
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

    /**
     * Reads the server's current date, returned as a ResponseBaseBean<String>, sending only the
     * AppConstant user id. It uses post rather than normalPost.
     */
    @Override
    public void getSystemCurrentDate(final IOKHttpCallBack<ResponseBaseBean<String>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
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

    /**
     * Fetches the car-change details of one transport into ResponseBean<ChangeCarBean>. Only the
     * transport number is sent.
     */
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

    /**
     * Fetches a transport from transportSheetManage/get.action and decodes it into the same
     * ResponseBean<ChangeCarBean> as getDetailsData, so the two endpoints share one bean shape.
     */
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
        // Asks whether the car must be identified at this stop. The position is converted with
        // toString() on the values from SNTransportApplication, so those getters return objects,
        // and a null value throws here before any request is sent. The device id goes under
        // encodeMessage.
        Map<String, Object> params = new HashMap<>();
        params.put("transportNo", transportNo);
        params.put("stationCode", stationCode);
        params.put("stationOrder", stationOrder);
        params.put("x", SNTransportApplication.getInstance().getmLongitude().toString());
        params.put("y", SNTransportApplication.getInstance().getmLatitude().toString());
        params.put("encodeMessage", CommonUtil.getImei());
        OKHttpUtils.getInstance().post(ServerConfig.getLTMSUrl("carIdentify/isNeedIdentify.action"), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    // CarExistResponse is not generic, so this TypeToken carries the same type a
                    // class literal would.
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
        // Sends a car photo as base64 text for number recognition, together with the user, the
        // transport and the current position as x and y. The reply is decoded into
        // ResponseIdCarNoBean<CarNum>.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("transportNo", transportNo);
        params.put("imgBase64", imgBase64);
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

    /**
     * Submits a corrected car number. The photo path carNoImg is wrapped in a File, and the system
     * and corrected numbers, point, imgId and newIsAudit are sent as given. With a File in the
     * map, the request uses post.
     */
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

    /**
     * Loads profile data. The user id is sent only in encrypted form, through Encrypt.encrypt
     * under userIdS, while siteId and zexId go as plain text. A decode failure reports "数据异常".
     */
    @Override
    public void loadProfileInfo(String userId, String siteId, String zexId, final IOKHttpCallBack<ResponseBean<ProfileBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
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
     * Requests the score of one transport for a user. It posts the two ids as given and decodes
     * ResponseBean<TaskScoreReturnBean>; decode failures report "数据异常".
     */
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

    /**
     * Requests a user's score over a date range from userCalculateScore.action with type "1".
     * scoreReview calls the same endpoint with type "0" and paging, and the two decode different
     * reply shapes.
     */
    @Override
    public void myScore(String userId, String startTime, String endTime, final IOKHttpCallBack<ResponseBean<MyScoreReturnBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("startDate", startTime);
        params.put("endDate", endTime);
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


    // Network request methods that post form parameters to the server and pass the parsed
    // JSON result to a callback.


    //    运输商积分复盘
    @Override
    public void scoreReview(String userId,
                            String startTime,
                            String endTime,
                            final int page,
                            final int count,
                            final IOKHttpCallBack<ResponseBean<List<ScoreReviewItemBean>>> responseBeanIOKHttpCallBack) {
        // Calls the same endpoint as myScore with type "0", and sends count and page as pageSize
        // and page, converted with String.valueOf. The reply data is a list, decoded through a
        // TypeToken into ResponseBean<List<ScoreReviewItemBean>>.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("startDate", startTime);
        params.put("endDate", endTime);
        params.put("type", "0");
        params.put("pageSize", String.valueOf(count));
        params.put("page", String.valueOf(page));
        OKHttpUtils.getInstance().normalPost(ServerConfig
                .getLTMSUrl("calculateScore/userCalculateScore.action"), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseBean<List<ScoreReviewItemBean>> temp =
                            gson.fromJson(result, new TypeToken<ResponseBean<List<ScoreReviewItemBean>>>() {
                            }.getType());
                    responseBeanIOKHttpCallBack.onSuccess(temp);
                } catch (Exception e) {
                    responseBeanIOKHttpCallBack.onFailed("数据异常");
                }
            }

            @Override
            public void onFailed(String result) {
                responseBeanIOKHttpCallBack.onFailed(result);
            }
        });
    }

    //    卸车拣货
    @Override
    public void unloadScan(String stationCode,
                           String transportNo,
                           String boxCode,
                           final IOKHttpCallBack<JsonBase> callBack) {
        // Sends one box code scanned while unloading a transport at a station, with the
        // AppConstant user id, and returns the general JsonBase result.
        Map<String, Object> params = new HashMap<>();
        params.put("stationCode", stationCode);
        params.put("transportNo", transportNo);
        params.put("boxCode", boxCode);
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("scanUnloading/receiveUnloadingInfo.action"), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    JsonBase temp = gson.fromJson(result, JsonBase.class);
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

    //    输出：状态分类对应计划数量
    @Override
    public void queryPlanGroup(String busType,
                               String date,
                               String type,
                               String lifnr,
                               final IOKHttpCallBack<ResponseBean<PlanStatisticsBean>> callBack) {
        // Fetches plan counts per status for a business type and date at the AppConstant user's
        // station. type and lifnr are added only when type is non-empty: type "1" sends both,
        // while a null or empty type sends neither, whatever lifnr holds.
        Map<String, Object> params = new HashMap<>();
        params.put("busType", busType);
        params.put("date", date);
        params.put("werks", AppConstant.getInstance().getUserInfo().getStationCode());
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
            params.put("lifnr", lifnr);
        }
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("transportPlan/profile/queryPlanGroup.action"),
                params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseBean<PlanStatisticsBean> temp =
                            gson.fromJson(result,
                                    new TypeToken<ResponseBean<PlanStatisticsBean>>() {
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

    //输出：状态分类对应计划列表
    @Override
    public void queryPlanDetail(String busType,
                                String status,
                                String date,
                                String busName,
                                int pageIndex,
                                int pageSize,
                                String type,
                                String lifnr,
                                final IOKHttpCallBack<ResponseBean<PageResultBean>> callBack) {
        // Fetches one page of plans for a status, with the same conditional type and lifnr pair as
        // queryPlanGroup. pageIndex and pageSize are boxed Integers, and the reply is decoded into
        // ResponseBean<PageResultBean>.
        Map<String, Object> params = new HashMap<>();

        params.put("busType", busType);
        params.put("status", status);
        params.put("date", date);
        params.put("busName", busName);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("werks", AppConstant.getInstance().getUserInfo().getStationCode());
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
            params.put("lifnr", lifnr);
        }
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("transportPlan/profile/queryPlanDetail.action")
                , params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseBean<PageResultBean> temp =
                            gson.fromJson(result,
                                    new TypeToken<ResponseBean<PageResultBean>>() {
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

    //    查询身份证号码
    @Override
    public void getIdentity(String userId,
                            final IOKHttpCallBack<ResponseBean<IdentityInfo>> callBack) {
        // Reads the identity record of the given user into ResponseBean<IdentityInfo>, sending
        // only that user id.
        Map<String, Object> params = new HashMap<>();

        params.put("userId", userId);

        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("user/getIdentity.action")
                , params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    ResponseBean<IdentityInfo> temp =
                            gson.fromJson(result,
                                    new TypeToken<ResponseBean<IdentityInfo>>() {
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
     * Sends a new id card number under idNumber and decodes the general JsonBase result.
     */
    @Override
    public void updateIdentity(String userId,
                               String idNumber,
                               final IOKHttpCallBack<JsonBase> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("idNumber", idNumber);
        // A map holds one value per key, so this second put replaces the first userId, and the id
        // sent is the AppConstant user's rather than the userId argument.
        params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("user/updateIdCardNo.action")
                , params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    JsonBase temp = gson.fromJson(result, JsonBase.class);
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
    public void isNeedSign(String transportNo,
                           String siteCode,
                           String operationType,
                           final IOKHttpCallBack<ResponseBean<SignInfoBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("transportNo", transportNo);
        params.put("siteCode", siteCode);
        params.put("operationType", operationType);
        OKHttpUtils.getInstance().normalPost(ServerConfig
                        .getLTMSUrl("loadunload/profile/confirm.action"), params,
                new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            ResponseBean<SignInfoBean> temp =
                                    gson.fromJson(result,
                                            new TypeToken<ResponseBean<SignInfoBean>>() {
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
     * Registers a car from eighteen cl_ fields plus userId, each sent under a key equal to its
     * parameter name. Nothing is added from the session, so the caller must supply userId. The
     * picture fields are strings, not Files.
     */
    @Override
    public void registCarInfo(String userId,
                              String cl_cys,
                              String cl_wlzx,
                              String cl_xszzp1,
                              String cl_xszzp2,
                              String cl_cph,
                              String cl_cllxms,
                              String cl_chexing,
                              String cl_zdzz,
                              String cl_chuchangDat,
                              String cl_baodanPicture,
                              String cl_chePaiType,
                              String cl_dlxkzPicture,
                              String cl_operationType,
                              String cl_clbh,
                              String cl_carType,
                              String cl_carDoorQuantity,
                              String cl_ywl,
                              String cl_clzk,
                              final IOKHttpCallBack<JsonBase> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("cl_cys", cl_cys);
        params.put("cl_wlzx", cl_wlzx);
        params.put("cl_xszzp1", cl_xszzp1);
        params.put("cl_xszzp2", cl_xszzp2);
        params.put("cl_cph", cl_cph);
        params.put("cl_cllxms", cl_cllxms);
        params.put("cl_chexing", cl_chexing);
        params.put("cl_zdzz", cl_zdzz);
        params.put("cl_chuchangDat", cl_chuchangDat);
        params.put("cl_baodanPicture", cl_baodanPicture);
        params.put("cl_chePaiType", cl_chePaiType);
        params.put("cl_dlxkzPicture", cl_dlxkzPicture);
        params.put("cl_operationType", cl_operationType);
        params.put("cl_clbh", cl_clbh);
        params.put("cl_carType", cl_carType);
        params.put("cl_carDoorQuantity", cl_carDoorQuantity);
        params.put("cl_ywl", cl_ywl);
        params.put("cl_clzk", cl_clzk);

        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("carInfo/carRegister.action"), params, new IOKHttp() {

            @Override
            public void onSuccess(String result) {
                try {
                    JsonBase temp = gson.fromJson(result, JsonBase.class);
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
     * Lists car models for zvech and carType without sending any user id, decoded into
     * ResponseReturnDataListBean<CarModelBean>.
     */
    @Override
    public void getCarModel(String zvech,
                            String carType,
                            final IOKHttpCallBack<ResponseReturnDataListBean<CarModelBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("zvech", zvech);
        params.put("carType", carType);
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("carInfo/getCarModelList.action"), params, new IOKHttp() {

            @Override
            public void onSuccess(String result) {
                try {
                    ResponseReturnDataListBean<CarModelBean> temp =
                            gson.fromJson(result,
                                    new TypeToken<ResponseReturnDataListBean<CarModelBean>>() {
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
     * Lists carriers for usedType and cys from the driverRegistration endpoint, decoded into
     * ResponseReturnDataListBean<CarrierBean>. No session values are added.
     */
    @Override
    public void getCarrier(String usedType,
                           String cys,
                           final IOKHttpCallBack<ResponseReturnDataListBean<CarrierBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("usedType", usedType);
        params.put("cys", cys);

        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("driverRegistration/profile/getCarrierList.action"), params, new IOKHttp() {

            @Override
            public void onSuccess(String result) {
                try {
                    ResponseReturnDataListBean<CarrierBean> temp =
                            gson.fromJson(result,
                                    new TypeToken<ResponseReturnDataListBean<CarrierBean>>() {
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
     * Lists logistics centres under a node. No session values are added, and the entries are
     * decoded as LogisticsCenterBean.
     */
    @Override
    public void getLogisticsCenter(String node,
                                   final IOKHttpCallBack<ResponseReturnDataListBean<LogisticsCenterBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("node", node);

        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("driverRegistration/profile/getLogisticsCenterList.action"), params, new IOKHttp() {

            @Override
            public void onSuccess(String result) {
                try {
                    ResponseReturnDataListBean<LogisticsCenterBean> temp =
                            gson.fromJson(result,
                                    new TypeToken<ResponseReturnDataListBean<LogisticsCenterBean>>() {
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
     * Checks a phone number for a user and type and decodes the non-generic PhoneExistResponse
     * with a class literal.
     */
    @Override
    public void isPhoneExist(String phoneno,
                             String userId,
                             String type,
                             final IOKHttpCallBack<PhoneExistResponse> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("phoneno", phoneno);
        params.put("userId", userId);
        params.put("type", type);

        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("driverRegistration/profile/checkPhoneNumIsExist.action"), params, new IOKHttp() {

            @Override
            public void onSuccess(String result) {
                try {
                    PhoneExistResponse temp =
                            gson.fromJson(result,
                                    PhoneExistResponse.class);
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
    public void getRegistSwitch(final IOKHttpCallBack<JsonBase> callBack) {

        Map<String, Object> params = new HashMap<>();
        // normalPost is given null instead of a map, so this method adds no fields at all, not
        // even a user id; the reply is decoded as JsonBase.
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("driverRegistration/profile/getSwitch.action"), null, new IOKHttp() {

            @Override
            public void onSuccess(String result) {
                try {
                    JsonBase temp = gson.fromJson(result, JsonBase.class);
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
     * Requests a verification code for a user and type from the URL_GET_CODE endpoint and returns
     * the general JsonBase.
     */
    @Override
    public void getVerifyCode(String userId,
                              String type,
                              final IOKHttpCallBack<JsonBase> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("type", type);
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.URL_GET_CODE), params, new IOKHttp() {

            @Override
            public void onSuccess(String result) {
                try {
                    JsonBase temp = gson.fromJson(result, JsonBase.class);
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
     * Registers a driver from twenty-one ry_ fields, each sent under its parameter name. Only
     * ry_mm is changed before sending, through Encrypt.encrypt, and nothing is added from the
     * session.
     */
    @Override
    public void registDriverInfo(String ry_pqrybh,
                                 String ry_xm,
                                 String ry_wlzx,
                                 String ry_cys,
                                 String ry_sfzh,
                                 String ry_sjh,
                                 String ry_idCard1,
                                 String ry_idCard2,
                                 String ry_cyzg1,
                                 String ry_cyzg2,
                                 String ry_cyzg3,
                                 String ry_sqsz,
                                 String ry_createPerson,
                                 String ry_updatePerson,
                                 String ry_zblock,
                                 String ry_mm,
                                 String ry_zwlx,
                                 String ry_zexId,
                                 String ry_jsz1,
                                 String ry_jsz2,
                                 String ry_operationType,
                                 final IOKHttpCallBack<JsonBase> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("ry_pqrybh", ry_pqrybh);
        params.put("ry_xm", ry_xm);
        params.put("ry_wlzx", ry_wlzx);
        params.put("ry_cys", ry_cys);
        params.put("ry_sfzh", ry_sfzh);
        params.put("ry_sjh", ry_sjh);
        params.put("ry_idCard1", ry_idCard1);
        params.put("ry_idCard2", ry_idCard2);
        params.put("ry_cyzg1", ry_cyzg1);
        params.put("ry_cyzg2", ry_cyzg2);
        params.put("ry_cyzg3", ry_cyzg3);
        params.put("ry_sqsz", ry_sqsz);
        params.put("ry_createPerson", ry_createPerson);
        params.put("ry_updatePerson", ry_updatePerson);
        params.put("ry_zblock", ry_zblock);
        //加密
        params.put("ry_mm", Encrypt.encrypt(ry_mm));
        params.put("ry_zwlx", ry_zwlx);
        params.put("ry_zexId", ry_zexId);
        params.put("ry_jsz1", ry_jsz1);
        params.put("ry_jsz2", ry_jsz2);
        params.put("ry_operationType", ry_operationType);

        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("driverRegistration/profile/registered.action"), params, new IOKHttp() {

            @Override
            public void onSuccess(String result) {
                try {
                    JsonBase temp = gson.fromJson(result, JsonBase.class);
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
     * Checks an SMS code for a user, type and cardId. SmsCodeResponse is not generic and is
     * decoded with a class literal.
     */
    @Override
    public void checkSmsCode(String userId,
                             String type,
                             String smsCode,
                             String cardId,
                             final IOKHttpCallBack<SmsCodeResponse> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("type", type);
        params.put("smsCode", smsCode);
        params.put("cardId", cardId);

        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("user/checkSmsCode.action"), params, new IOKHttp() {

            @Override
            public void onSuccess(String result) {
                try {
                    SmsCodeResponse temp =
                            gson.fromJson(result,
                                    SmsCodeResponse.class);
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
     * Sends an image as base64 text and a picture url to getIdCardByOcr.action. type is an int
     * boxed into the map, and the reply is decoded into ResponseBean<IdInfoBean>.
     */
    @Override
    public void getIdCardByOcr(int type,
                               String base64,
                               String picUrl,
                               final IOKHttpCallBack<ResponseBean<IdInfoBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("base64", base64);
        params.put("picUrl", picUrl);

        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("driverRegistration/profile/getIdCardByOcr.action"), params, new IOKHttp() {

            @Override
            public void onSuccess(String result) {
                try {
                    ResponseBean<IdInfoBean> temp =
                            gson.fromJson(result,
                                    new TypeToken<ResponseBean<IdInfoBean>>() {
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
	 * Lists the cars owned by the given user into ResponseReturnDataListBean<TruckInfoShortCut>. A
	 * decode failure reports the escaped fixed text in the literal, and transport failures pass
	 * through.
	 */
	@Override
	public void getCarList(String userId, IOKHttpCallBack<ResponseReturnDataListBean<TruckInfoShortCut>> callBack) {

		Map<String, Object> params = new HashMap<>();
		params.put("userId", userId);
		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("carInfo/getOwnerCarList.action"), params, new IOKHttp() {
			@Override
			public void onSuccess(String result) {
				try {
					ResponseReturnDataListBean<TruckInfoShortCut> temp = gson.fromJson(result,
							new TypeToken<ResponseReturnDataListBean<TruckInfoShortCut>>() {
							}.getType());
					callBack.onSuccess(temp);
				} catch (Exception e) {
					callBack.onFailed("\u6570\u636e\u5f02\u5e38");
				}
			}

			@Override
			public void onFailed(String result) {
				callBack.onFailed(result);
			}
		});
	}

	// 注销注册信息
	@Override
	public void canclRegister(String userId, String deleteFlag, IOKHttpCallBack<JsonBase> callBack) {

		// Cancels a registration for the given user with a deleteFlag supplied by the caller, and
		// returns JsonBase.
		Map<String, Object> params = new HashMap<>();
		params.put("userId", userId);
		params.put("deleteFlag", deleteFlag);
		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("driverRegistration/profile/cancelRegist.action"), params, new IOKHttp() {
			@Override
			public void onSuccess(String result) {
				try {
					callBack.onSuccess(gson.fromJson(result, JsonBase.class));
				} catch (Exception e) {
					callBack.onFailed("\u6570\u636e\u5f02\u5e38");
				}
			}

			@Override
			public void onFailed(String result) {
				callBack.onFailed(result);
			}
		});
	}

	/**
	 * 外场查询接口
	 *
	 * @param userId
	 * @param werks
	 * @param callBack
	 */
	@Override
	public void queryWerkData(String userId, String werks, final IOKHttpCallBack<ResponseBean<WerkData>> callBack) {

		// Fetches site data for werks and the given user into ResponseBean<WerkData>.
		Map<String, Object> params = new HashMap<>();
		params.put("userId", userId);
		params.put("werks", werks);
		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("carIdentify/queryWerksList.action"), params, new IOKHttp() {
			@Override
			public void onSuccess(String result) {
				try {
					ResponseBean<WerkData> responseBean = gson.fromJson(result,
							new TypeToken<ResponseBean<WerkData>>() {
							}.getType());
					callBack.onSuccess(responseBean);
				} catch (Exception e) {
					callBack.onFailed("\u6570\u636e\u5f02\u5e38");
				}
			}

			@Override
			public void onFailed(String result) {
				callBack.onFailed(result);
			}
		});
	}

	/**
	 * 查询未审核的车辆资料列表
	 *
	 * @param werks
	 * @param pernr
	 * @param page
	 * @param pageSize
	 * @param responsibleDept
	 * @param callBack
	 */
	@Override
	public void queryCarVerifyList(String werks, String pernr, int page, int pageSize, String responsibleDept,
			final IOKHttpCallBack<ResponseBean<PagedCarIdentifyInfo>> callBack) {

		// Fetches one page of unaudited car identifications. The page number goes under startPage
		// rather than page, and the user id sent is the SNTransportApplication user's.
		Map<String, Object> params = new HashMap<>();
		params.put("werks", werks);
		params.put("responsibleDept", responsibleDept);
		params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
		params.put("startPage", page);
		params.put("pageSize", pageSize);
		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("carIdentify/queryUnAuditList.action"), params, new IOKHttp() {
			@Override
			public void onSuccess(String result) {
				try {
					ResponseBean<PagedCarIdentifyInfo> responseBean = gson.fromJson(result,
							new TypeToken<ResponseBean<PagedCarIdentifyInfo>>() {
							}.getType());
					callBack.onSuccess(responseBean);
				} catch (Exception e) {
					callBack.onFailed("\u6570\u636e\u5f02\u5e38");
				}
			}

			@Override
			public void onFailed(String result) {
				callBack.onFailed(result);
			}
		});
	}


	/**
	 * Submits one audit result for a car identification. The status, reason, person and errorType
	 * are sent as given, and no session values are added.
	 */
	@Override
	public void submitCarVerify(String auditId, String auditStatus, String auditReason, String auditPerson,
			String errorType, final IOKHttpCallBack<ResponseBean<String>> callBack) {

		Map<String, Object> params = new HashMap<>();
		params.put("auditId", auditId);
		params.put("auditStatus", auditStatus);
		params.put("auditReason", auditReason);
		params.put("auditPerson", auditPerson);
		params.put("errorType", errorType);
		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("carIdentify/audit.action"), params, new IOKHttp() {
			@Override
			public void onSuccess(String result) {
				try {
					ResponseBean<String> responseBean = gson.fromJson(result,
							new TypeToken<ResponseBean<String>>() {
							}.getType());
					callBack.onSuccess(responseBean);
				} catch (Exception e) {
					callBack.onFailed("\u6570\u636e\u5f02\u5e38");
				}
			}

			@Override
			public void onFailed(String result) {
				callBack.onFailed(result);
			}
		});
	}

	// 获取竞价车辆信息列表
	@Override
	public void queryAuditList(String userId, String page, String pageSize,
			final IOKHttpCallBack<ResponseBean<CompetitionResponseBean>> callBack) {

		// Fetches one page of bids for audit. page and pageSize arrive as strings and are sent
		// unchanged, and the reply is decoded into ResponseBean<CompetitionResponseBean>.
		Map<String, Object> params = new HashMap<>();
		params.put("userId", userId);
		params.put("page", page);
		params.put("pageSize", pageSize);

		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("carBinAudit/profile/queryList.action"), params, new IOKHttp() {
			@Override
			public void onSuccess(String result) {
				try {
					ResponseBean<CompetitionResponseBean> temp = gson.fromJson(result,
							new TypeToken<ResponseBean<CompetitionResponseBean>>() {
							}.getType());
					callBack.onSuccess(temp);
				} catch (Exception e) {
					callBack.onFailed("\u6570\u636e\u5f02\u5e38");
				}
			}

			@Override
			public void onFailed(String result) {
				callBack.onFailed(result);
			}
		});
	}

	// 获取竞价车辆信息
	@Override
	public void queryAudiDetails(String userId, String bidId,
			final IOKHttpCallBack<ResponseBean<CompetitionInfoBean>> callBack) {

		// Fetches one bid's details by bidId into ResponseBean<CompetitionInfoBean>.
		Map<String, Object> params = new HashMap<>();
		params.put("userId", userId);
		params.put("bidId", bidId);

		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("carBinAudit/profile/queryDetail.action"), params, new IOKHttp() {
			@Override
			public void onSuccess(String result) {
				try {
					ResponseBean<CompetitionInfoBean> temp = gson.fromJson(result,
							new TypeToken<ResponseBean<CompetitionInfoBean>>() {
							}.getType());
					callBack.onSuccess(temp);
				} catch (Exception e) {
					callBack.onFailed("\u6570\u636e\u5f02\u5e38");
				}
			}

			@Override
			public void onFailed(String result) {
				callBack.onFailed(result);
			}
		});
	}

	// 车辆审核提交
	@Override
	public void auditCommit(String userId, String bidId, String auditStatus, String auditReason,
			final IOKHttpCallBack<JsonBase> callBack) {

		// Submits the audit status and reason for one bid and returns the general JsonBase result.
		Map<String, Object> params = new HashMap<>();
		params.put("userId", userId);
		params.put("bidId", bidId);
		params.put("auditStatus", auditStatus);
		params.put("auditReason", auditReason);
		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("carBinAudit/profile/auditCarBin.action"), params, new IOKHttp() {
			@Override
			public void onSuccess(String result) {
				try {
					callBack.onSuccess(gson.fromJson(result, JsonBase.class));
				} catch (Exception e) {
					callBack.onFailed("\u6570\u636e\u5f02\u5e38");
				}
			}

			@Override
			public void onFailed(String result) {
				callBack.onFailed(result);
			}
		});
	}

	/**
	 * 查询可运输区域车的列表：带选中标识
	 *
	 * @param callBack
	 */
	@Override
	public void queryTransportAreaMap(final IOKHttpCallBack<ResponseBean<TransportAreaEntity>> callBack) {
		// Sends only the AppConstant user id and decodes a single
		// ResponseBean<TransportAreaEntity> rather than a list wrapper.
		Map<String, Object> params = new HashMap<>();
		params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("biddingOrder/profile/queryTransportAreaMapByUserId.action"), params,
				new IOKHttp() {
					@Override
					public void onSuccess(String result) {
						try {
							ResponseBean<TransportAreaEntity> transportAreaEntity = gson.fromJson(result,
									new TypeToken<ResponseBean<TransportAreaEntity>>() {
									}.getType());
							callBack.onSuccess(transportAreaEntity);
						} catch (Exception e) {
							callBack.onFailed("\u6570\u636e\u5f02\u5e38");
						}
					}

					@Override
					public void onFailed(String result) {
						callBack.onFailed(result);
					}
				});
	}

	/**
	 * 查询全部可运输区域车的列表：不带选中标识
	 *
	 * @param callBack
	 */
	@Override
	public void queryTransportAreaList(String areaLevel, String pAreaId,
			final IOKHttpCallBack<ResponseReturnDataListBean<TransportAreaEntity>> callBack) {
		// Lists areas at areaLevel under the parent pAreaId without sending any user id, and
		// decodes a list wrapper of the same TransportAreaEntity type that queryTransportAreaMap
		// returns.
		Map<String, Object> params = new HashMap<>();
		params.put("areaLevel", areaLevel);
		params.put("pAreaId", pAreaId);
		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("biddingOrder/profile/queryTransportAreaList.action"), params, new IOKHttp() {
			@Override
			public void onSuccess(String result) {
				try {
					ResponseReturnDataListBean<TransportAreaEntity> transportAreaEntity = gson.fromJson(result,
							new TypeToken<ResponseReturnDataListBean<TransportAreaEntity>>() {
							}.getType());
					callBack.onSuccess(transportAreaEntity);
				} catch (Exception e) {
					callBack.onFailed("\u6570\u636e\u5f02\u5e38");
				}
			}

			@Override
			public void onFailed(String result) {
				callBack.onFailed(result);
			}
		});
	}

	/**
	 * 保存可运输区域
	 *
	 * @param callBack
	 */
	@Override
	public void saveTransportAreaList(String startCity, String endCity,
			final IOKHttpCallBack<JsonBase> callBack) {
		// Saves one start city and end city pair for the AppConstant user; both values are single
		// strings passed through as given.
		Map<String, Object> params = new HashMap<>();
		params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
		params.put("startCity", startCity);
		params.put("endCity", endCity);
		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("biddingOrder/profile/saveTransportAreaList.action"), params, new IOKHttp() {
			@Override
			public void onSuccess(String result) {
				try {
					callBack.onSuccess(gson.fromJson(result, JsonBase.class));
				} catch (Exception e) {
					callBack.onFailed("\u6570\u636e\u5f02\u5e38");
				}
			}

			@Override
			public void onFailed(String result) {
				callBack.onFailed(result);
			}
		});
	}

	/**
	 * 查询可抢单
	 *
	 * @param callBack
	 */
	@Override
	public void quertBiddingOrderPool(int page, int pageSize,
			final IOKHttpCallBack<ResponseBean<PagesOrder>> callBack) {
		// Fetches one page of bidding orders. The longitude and latitude are read from
		// SNTransportApplication at call time and sent under those full names, and page and
		// pageSize go in as Integers.
		Map<String, Object> params = new HashMap<>();
		params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
		params.put("longitude", SNTransportApplication.getInstance().getmLongitude());// 经度
		params.put("latitude", SNTransportApplication.getInstance().getmLatitude());// 纬度
		params.put("page", page);
		params.put("pageSize", pageSize);
		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("biddingOrder/profile/quertBiddingOrderPoolPage.action"), params,
				new IOKHttp() {
					@Override
					public void onSuccess(String result) {
						try {
							ResponseBean<PagesOrder> pagesOrder = gson.fromJson(result,
									new TypeToken<ResponseBean<PagesOrder>>() {
									}.getType());
							callBack.onSuccess(pagesOrder);
						} catch (Exception e) {
							callBack.onFailed("\u6570\u636e\u5f02\u5e38");
						}
					}

					@Override
					public void onFailed(String result) {
						callBack.onFailed(result);
					}
				});
	}

	/**
	 * 查询车线
	 *
	 * @param busSysNo
	 * @param planOutTime
	 * @param capGroupNo
	 * @param callBack
	 */
	@Override
	public void queryCarLine(String busSysNo, String planOutTime, String capGroupNo,
			final IOKHttpCallBack<ResponseBean<FreightJourneyResponse>> callBack) {
		// Fetches the car line for a business system, plan-out time and capacity group into
		// ResponseBean<FreightJourneyResponse>, adding the AppConstant user id.
		Map<String, Object> params = new HashMap<>();
		params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
		params.put("busSysNo", busSysNo);
		params.put("planOutTime", planOutTime);
		params.put("capGroupNo", capGroupNo);
		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("biddingOrder/profile/queryCarLine.action"), params, new IOKHttp() {
			@Override
			public void onSuccess(String result) {
				try {
					ResponseBean<FreightJourneyResponse> response = gson.fromJson(result,
							new TypeToken<ResponseBean<FreightJourneyResponse>>() {
							}.getType());
					callBack.onSuccess(response);
				} catch (Exception e) {
					callBack.onFailed("\u6570\u636e\u5f02\u5e38");
				}
			}

			@Override
			public void onFailed(String result) {
				callBack.onFailed(result);
			}
		});
	}

	/**
	 * 获取竞价结果总数
	 *
	 * @param callBack
	 */
	@Override
	public void queryBiddingOfferCnt(final IOKHttpCallBack<ResponseBean<BiddingOfferCnt>> callBack) {
		// Reads the bid count for the AppConstant user into ResponseBean<BiddingOfferCnt>.
		Map<String, Object> params = new HashMap<>();
		params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("biddingOrder/profile/queryBiddingOfferCnt.action"), params, new IOKHttp() {
			@Override
			public void onSuccess(String result) {
				try {
					ResponseBean<BiddingOfferCnt> response = gson.fromJson(result,
							new TypeToken<ResponseBean<BiddingOfferCnt>>() {
							}.getType());
					callBack.onSuccess(response);
				} catch (Exception e) {
					callBack.onFailed("\u6570\u636e\u5f02\u5e38");
				}
			}

			@Override
			public void onFailed(String result) {
				callBack.onFailed(result);
			}
		});
	}

	/**
	 * 抢单
	 *
	 * @param biddingId
	 * @param offerPrice
	 * @param callBack
	 */
	@Override
	public void updateBiddingOrder(String biddingId, String offerPrice,
			final IOKHttpCallBack<JsonBase> callBack) {
		// Places an offer price on one bidding order for the AppConstant user. The price is sent
		// as the string passed in, with no formatting or validation here.
		Map<String, Object> params = new HashMap<>();
		params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
		params.put("biddingId", biddingId);
		params.put("offerPrice", offerPrice);
		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("biddingOrder/profile/updateBiddingOrder.action"), params, new IOKHttp() {
			@Override
			public void onSuccess(String result) {
				try {
					callBack.onSuccess(gson.fromJson(result, JsonBase.class));
				} catch (Exception e) {
					callBack.onFailed("\u6570\u636e\u5f02\u5e38");
				}
			}

			@Override
			public void onFailed(String result) {
				callBack.onFailed(result);
			}
		});
	}

	/**
	 * 查询已抢单
	 *
	 * @param status
	 * @param page
	 * @param pageSize
	 * @param callBack
	 */
	@Override
	public void queryMyBiddingOrderList(String status, String page, String pageSize,
			final IOKHttpCallBack<ResponseBean<PagesOrder>> callBack) {
		// Fetches one page of the user's bidding orders for a status. The paging values arrive and
		// are sent as strings, while the position comes from SNTransportApplication.
		Map<String, Object> params = new HashMap<>();
		params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
		params.put("status", status);
		params.put("page", page);
		params.put("pageSize", pageSize);
		params.put("longitude", SNTransportApplication.getInstance().getmLongitude());// 经度
		params.put("latitude", SNTransportApplication.getInstance().getmLatitude());// 纬度
		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("biddingOrder/profile/queryMyBiddingOrderList.action"), params,
				new IOKHttp() {
					@Override
					public void onSuccess(String result) {
						try {
							ResponseBean<PagesOrder> pagesOrder = gson.fromJson(result,
									new TypeToken<ResponseBean<PagesOrder>>() {
									}.getType());
							callBack.onSuccess(pagesOrder);
						} catch (Exception e) {
							callBack.onFailed("\u6570\u636e\u5f02\u5e38");
						}
					}

					@Override
					public void onFailed(String result) {
						callBack.onFailed(result);
					}
				});
	}

	/**
	 * 取消竞价订单
	 *
	 * @param biddingId：竞价ID
	 * @param cancelType：取消原因类型
	 * @param remark:取消具体原因
	 * @param callBack
	 */
	@Override
	public void cancelBiddingOrder(String biddingId, String cancelType, String remark,
			final IOKHttpCallBack<JsonBase> callBack) {
		// Cancels one bidding order with a cancel type and a free-text remark for the AppConstant
		// user, and returns JsonBase.
		Map<String, Object> params = new HashMap<>();
		params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
		params.put("biddingId", biddingId);
		params.put("cancelType", cancelType);
		params.put("remark", remark);
		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("biddingOrder/profile/cancelBiddingOrder.action"), params, new IOKHttp() {
			@Override
			public void onSuccess(String result) {
				try {
					callBack.onSuccess(gson.fromJson(result, JsonBase.class));
				} catch (Exception e) {
					callBack.onFailed("\u6570\u636e\u5f02\u5e38");
				}
			}

			@Override
			public void onFailed(String result) {
				callBack.onFailed(result);
			}
		});
	}

	/**
	 * Lists capacity groups for a business system. The value sent under userId is read from
	 * AppConstant, not taken from the userId argument.
	 */
	@Override
	public void getCapGroup(String userId, String busSysNo, final IOKHttpCallBack<ResponseBean<CapabilityResponse>> callBack) {
		Map<String, Object> params = new HashMap<>();
		params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
		params.put("busSysNo", busSysNo);
		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("transportSheetManage/capGroup/getList.action"), params, new IOKHttp() {
			@Override
			public void onSuccess(String result) {
				try {
					ResponseBean<CapabilityResponse> response = gson.fromJson(result,
							new TypeToken<ResponseBean<CapabilityResponse>>() {
							}.getType());
					callBack.onSuccess(response);
				} catch (Exception e) {
					callBack.onFailed("\u6570\u636e\u5f02\u5e38");
				}
			}

			@Override
			public void onFailed(String result) {
				callBack.onFailed(result);
			}
		});
	}

	/**
	 * 判断黑名单是否存在
	 *
	 * @param callBack
	 */
	@Override
	public void checkBlackList(final IOKHttpCallBack<ResponseReturnDataListBean<AppInfoBean>> callBack) {
		// Passes null instead of a map, so this method adds no fields; the reply is decoded as a
		// list wrapper of AppInfoBean entries.
		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("virtuPostBlacklist/checkBlacklist.action"), null, new IOKHttp() {
			@Override
			public void onSuccess(String result) {
				try {
					ResponseReturnDataListBean<AppInfoBean> response = gson.fromJson(result,
							new TypeToken<ResponseReturnDataListBean<AppInfoBean>>() {
							}.getType());
					callBack.onSuccess(response);
				} catch (Exception e) {
					callBack.onFailed("\u6570\u636e\u5f02\u5e38");
				}
			}

			@Override
			public void onFailed(String result) {
				callBack.onFailed(result);
			}
		});
	}



	/**
	 * Fetches one page of overtime depart records for a transport and audit status. Station code
	 * and user id come from AppConstant, and the paging values are sent as the strings passed in.
	 */
	@Override
	public void queryDepartList(String transportNo, String auditStatus,String pageIndex,String pageSize, final IOKHttpCallBack<ResponseBean<DepartInfoResponse>> callBack) {
		Map<String, Object> params = new HashMap<>();
		params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
		params.put("stationCode", AppConstant.getInstance().getUserInfo().getStationCode());
		params.put("transportNo", transportNo);
		params.put("auditStatus", auditStatus);
		params.put("pageIndex" ,pageIndex);
		params.put("pageSize" ,pageSize);
		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("transportRelation/queryOverTimeDepartList.action"), params, new IOKHttp() {
			@Override
			public void onSuccess(String result) {
				try {
					Type type = new TypeToken<ResponseBean<DepartInfoResponse>>() {
					}.getType();
					ResponseBean<DepartInfoResponse> response = gson.fromJson(result, type);
					callBack.onSuccess(response);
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
	 * Fetches one overtime depart record by uniqueId and transport number into
	 * ResponseBean<DepartInfoDetailsBean>.
	 */
	@Override
	public void getDepartInfo(String uniqueId, String transportNo, final IOKHttpCallBack<ResponseBean<DepartInfoDetailsBean>> callBack) {
		Map<String, Object> params = new HashMap<>();
		params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
		params.put("uniqueId", uniqueId);
		params.put("transportNo", transportNo);
		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("transportRelation/getOverTimeDepartInfo.action"), params, new IOKHttp() {
			@Override
			public void onSuccess(String result) {
				try {
					Type type = new TypeToken<ResponseBean<DepartInfoDetailsBean>>() {
					}.getType();
					ResponseBean<DepartInfoDetailsBean> response = gson.fromJson(result, type);
					callBack.onSuccess(response);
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
	 * Submits an overtime depart request with an image reference and a reason. uploadImg is text,
	 * so no file travels with this request, and the reply data is a String.
	 */
	@Override
	public void commitDepartApl(String uniqueId, String uploadImg, String requestReason, String transportNo, final IOKHttpCallBack<ResponseBean<String>> callBack) {
		Map<String, Object> params = new HashMap<>();
		params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
		params.put("uniqueId", uniqueId);
		params.put("uploadImg", uploadImg);
		params.put("requestReason", requestReason);
		params.put("transportNo", transportNo);
		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("transportRelation/submitOverTimeDepart.action"), params, new IOKHttp() {
			@Override
			public void onSuccess(String result) {
				try {
					Type type = new TypeToken<ResponseBean<String>>() {
					}.getType();
					ResponseBean<String> response = gson.fromJson(result, type);
					callBack.onSuccess(response);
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
     * Lists the car groups bound to a driver. The userId and userName arguments are sent under the
     * keys ztmdno and ztmdnameDr, and no other fields are added.
     */
    @Override
    public void getBindCarList(String userId, final String userName, final IOKHttpCallBack<ResponseBean<TruckList>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("ztmdno", userId);
        params.put("ztmdnameDr", userName);
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("carGroup/getCarGroupList.action"), params, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                try {
                    Type type = new TypeToken<ResponseBean<TruckList>>() {
                    }.getType();
                    ResponseBean<TruckList> temp = gson.fromJson(result, type);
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
     * Lists cars for zvehtab, sending the SNTransportApplication user's lifnr and station code
     * under lifnr and site.
     */
    @Override
    public void queryCarList(String zvehtab, final IOKHttpCallBack<ResponseReturnDataListBean<TruckInfoShortCut>> callBack) {
        Map<String, Object> data = new HashMap<>();
        data.put("lifnr", SNTransportApplication.getInstance().getmUser().getLifnr());
        data.put("site", SNTransportApplication.getInstance().getmUser().getStationCode());
        data.put("zvehtab",zvehtab);
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("carGroup/getCarList.action"),data,new IOKHttp(){
            @Override
            public void onSuccess(String result) {
                // A new plain Gson is built for each reply and hides the shared field, so
                // StringAdapter does not apply to this decode; the raw ResponseReturnDataListBean
                // variable receives the generic result.
                Gson gson = new Gson();
                try {
                    ResponseReturnDataListBean data = gson.fromJson(result, new TypeToken<ResponseReturnDataListBean<TruckInfoShortCut>>(){}.getType());
                    callBack.onSuccess(data);
                } catch (Exception e) {
                    callBack.onFailed("车辆获取失败，请稍后再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed(result);
            }
        });
    }

    /**
     * Saves a car group with operationType fixed to "B", plus the session user's lifnr, station
     * code and id, and the zvehtab, zvehid and ztenoType values from the caller.
     */
    @Override
    public void submitCarGroup(String zvehtab,String zvehid,String ztenoType,final IOKHttpCallBack<ResponseBean<String>> callBack) {
        Map<String, Object> data = new HashMap<>();
        data.put("operationType","B");
        data.put("lifnr", SNTransportApplication.getInstance().getmUser().getLifnr());
        data.put("site", SNTransportApplication.getInstance().getmUser().getStationCode());
        data.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        data.put("zvehtab",zvehtab);
        data.put("zvehid",zvehid);
        data.put("ztenoType",ztenoType);
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("carGroup/saveCarGroup.action"),data,new IOKHttp(){
            @Override
            public void onSuccess(String result) {
                // As in queryCarList, a fresh Gson without StringAdapter decodes this reply, and a
                // decode failure reports the same fixed car text and prints the stack trace.
                Gson gson = new Gson();
                try {
                    ResponseBean<String> data = gson.fromJson(result, new TypeToken<ResponseBean<String>>(){}.getType());
                    callBack.onSuccess(data);
                } catch (Exception e) {
                    callBack.onFailed("车辆获取失败，请稍后再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed(result);
            }
        });

    }



	/**
	 * Reads the arrival switch, a Boolean inside ResponseBean, sending the device type, the app
	 * version and the SNTransportApplication user id.
	 */
	@Override
	public void getArriveSwitch(final IOKHttpCallBack<ResponseBean<Boolean>> callBack) {
		Map<String, Object> params = new HashMap<>();
		params.put("deviceType", "Android");
		params.put("version", SNTransportApplication.getInstance().getVersion());
		params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("vehicle/operation/getSwitch.action"), params, new IOKHttp() {
			@Override
			public void onSuccess(String result) {
				try {
					Type type = new TypeToken<ResponseBean<Boolean>>() {
					}.getType();
					ResponseBean<Boolean> temp = gson.fromJson(result, type);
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
	 * Checks the arrival parameters for a shipment at nextSite. The position goes through
	 * String.valueOf, so a null position is sent as the text "null" instead of failing as in
	 * isNeedCarScan. Station, user id and user name come from SNTransportApplication, and the
	 * device id comes from CommonUtil.
	 */
	@Override
	public void checkArriveParams(String shpmntno, String nextSite, String type, final IOKHttpCallBack<ResponseBean<String>> callBack) {
		Map<String, Object> params = new HashMap<>();
		params.put("deviceType", "Android");
		params.put("version", SNTransportApplication.getInstance().getVersion());
		params.put("shpmntno", shpmntno);//运单号
		params.put("nextSite", nextSite);//投点厂区
		params.put("longitude", String.valueOf(SNTransportApplication.getInstance().getmLongitude()));
		params.put("latitude", String.valueOf(SNTransportApplication.getInstance().getmLatitude()));
		params.put("stationCode", SNTransportApplication.getInstance().getmUser().getStationCode());
		params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
		params.put("type", type);
		params.put("encodeMessage", CommonUtil.getImei());
		params.put("userName", SNTransportApplication.getInstance().getmUser().getUserName());
		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("vehicle/operation/param.action"), params, new IOKHttp() {
			@Override
			public void onSuccess(String result) {
				try {
					Type type = new TypeToken<ResponseBean<String>>() {
					}.getType();
					ResponseBean<String> temp = gson.fromJson(result, type);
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
	 * Sends the same fields as checkArriveParams to doProess.action, but first starts a new video
	 * id, so a following discharge upload using getUuid("end") carries it. The reply data is a
	 * list of strings.
	 */
	@Override
	public void doAdProcess(String shpmntno, String nextSite, String type, final IOKHttpCallBack<ResponseBean<List<String>>> callBack) {
		Map<String, Object> params = new HashMap<>();
		params.put("deviceType", "Android");
		params.put("version", SNTransportApplication.getInstance().getVersion());
		params.put("shpmntno", shpmntno);//运单号
		params.put("nextSite", nextSite);//投点厂区
		params.put("longitude", String.valueOf(SNTransportApplication.getInstance().getmLongitude()));
		params.put("latitude", String.valueOf(SNTransportApplication.getInstance().getmLatitude()));
		params.put("stationCode", SNTransportApplication.getInstance().getmUser().getStationCode());
		params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
		params.put("type", type);
		params.put("encodeMessage", CommonUtil.getImei());
		params.put("userName", SNTransportApplication.getInstance().getmUser().getUserName());
		// The id is created before the request is sent, so it changes even if this request fails.
		getUuid("start");
		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("vehicle/operation/doProess.action"), params, new IOKHttp() {
			@Override
			public void onSuccess(String result) {
				try {
					Type type = new TypeToken<ResponseBean<List<String>>>() {
					}.getType();
					ResponseBean<List<String>> temp = gson.fromJson(result, type);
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
	 * Uses the same endpoint and fields as doAdProcess plus flag "1", and decodes the reply as
	 * ResponseBean<ArrivalResponseBean> instead of a string list. It also starts a new video id
	 * before posting.
	 */
	@Override
	public void arrivalInterface(String shpmntno, String nextSite, String type, final IOKHttpCallBack<ResponseBean<ArrivalResponseBean>> callBack) {
		Map<String, Object> params = new HashMap<>();
		params.put("deviceType", "Android");
		params.put("version", SNTransportApplication.getInstance().getVersion());
		params.put("shpmntno", shpmntno);//运单号
		params.put("nextSite", nextSite);//投点厂区
		params.put("longitude", String.valueOf(SNTransportApplication.getInstance().getmLongitude()));
		params.put("latitude", String.valueOf(SNTransportApplication.getInstance().getmLatitude()));
		params.put("stationCode", SNTransportApplication.getInstance().getmUser().getStationCode());
		params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
		params.put("type", type);
		params.put("encodeMessage", CommonUtil.getImei());
		params.put("userName", SNTransportApplication.getInstance().getmUser().getUserName());
		params.put("flag", "1");
		getUuid("start");
		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("vehicle/operation/doProess.action"), params, new IOKHttp() {
			@Override
			public void onSuccess(String result) {
				try {
					Type type = new TypeToken<ResponseBean<ArrivalResponseBean>>() {
					}.getType();
					ResponseBean<ArrivalResponseBean> temp = gson.fromJson(result, type);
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
	 * Reads a depart switch whose data is a String, sending only the SNTransportApplication user
	 * id.
	 */
	@Override
	public void getDepartSwitch(final IOKHttpCallBack<ResponseBean<String>> callBack) {
		Map<String, Object> params = new HashMap<>();
		params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("vehicle/operation/queryChangeSwich.action"), params, new IOKHttp() {
			@Override
			public void onSuccess(String result) {
				try {
					Type type = new TypeToken<ResponseBean<String>>() {
					}.getType();
					ResponseBean<String> temp = gson.fromJson(result, type);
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
	 * Checks the depart parameters for a shipment. The shipment number goes under shipmentNo,
	 * while the arrival calls use shpmntno, and isPlan is sent as the string given. The reply is
	 * JsonBase.
	 */
	@Override
	public void checkDepartParams(String shipmentNo, String nextSite, String isPlan, final IOKHttpCallBack<JsonBase> callBack) {
		Map<String, Object> params = new HashMap<>();
		params.put("shipmentNo", shipmentNo);//运单号
		params.put("nextSite", nextSite);//投点厂区
		params.put("longitude", String.valueOf(SNTransportApplication.getInstance().getmLongitude()));
		params.put("latitude", String.valueOf(SNTransportApplication.getInstance().getmLatitude()));
		params.put("stationCode", SNTransportApplication.getInstance().getmUser().getStationCode());
		params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
		params.put("isPlan", isPlan);
		params.put("encodeMessage", CommonUtil.getImei());
		params.put("userName", SNTransportApplication.getInstance().getmUser().getUserName());
		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("vehicle/operation/departParam.action"), params, new IOKHttp() {
			@Override
			public void onSuccess(String result) {
				try {
					callBack.onSuccess(gson.fromJson(result, JsonBase.class));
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
	 * Sends the same session fields as checkDepartParams, with type in place of isPlan, to
	 * departDoProess.action. Unlike the arrival calls, it starts no video id.
	 */
	@Override
	public void departInterface(String shipmentNo, String nextSite, String type, final IOKHttpCallBack<JsonBase> callBack) {
		Map<String, Object> params = new HashMap<>();
		params.put("shipmentNo", shipmentNo);//运单号
		params.put("nextSite", nextSite);//投点厂区
		params.put("longitude", String.valueOf(SNTransportApplication.getInstance().getmLongitude()));
		params.put("latitude", String.valueOf(SNTransportApplication.getInstance().getmLatitude()));
		params.put("stationCode", SNTransportApplication.getInstance().getmUser().getStationCode());
		params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
		params.put("type", type);
		params.put("encodeMessage", CommonUtil.getImei());
		params.put("userName", SNTransportApplication.getInstance().getmUser().getUserName());
		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("vehicle/operation/departDoProess.action"), params, new IOKHttp() {
			@Override
			public void onSuccess(String result) {
				try {
					callBack.onSuccess(gson.fromJson(result, JsonBase.class));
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

	// 获取申诉列表
	@Override
	public void getAuditList(String lifnr, String compStatus, String createStartDate, String creatEndDate, String startPage, String pageSize, final IOKHttpCallBack<ResponseBean<AppealResponse>> callBack) {
		// Fetches one page of appeals for lifnr and a status within a creation date range. Keys
		// are sent exactly as written, including creatEndDate, and paging uses startPage and
		// pageSize.
		Map<String, Object> params = new HashMap<>();
		params.put("deviceType", "Android");
		params.put("version", SNTransportApplication.getInstance().getVersion());
		params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
		params.put("lifnr", lifnr);
		params.put("compStatus", compStatus);
		params.put("createStartDate", createStartDate);
		params.put("creatEndDate", creatEndDate);
		params.put("startPage", startPage);
		params.put("pageSize", pageSize);
		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("punishAudit/profile/getAuditList.action"), params, new IOKHttp() {
			@Override
			public void onSuccess(String result) {
				try {
					Type type = new TypeToken<ResponseBean<AppealResponse>>() {
					}.getType();
					ResponseBean<AppealResponse> temp = gson.fromJson(result, type);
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

	// 处理申诉
	@Override
	public void handleAudit(String fineId, String appealId, String appealName, String appealFile, String appealReason, final IOKHttpCallBack<ResponseBean<List<String>>> callBack) {
		// Submits an appeal for a fine with the appeal id, name, file reference and reason, all as
		// text. The reply data is a list of strings.
		Map<String, Object> params = new HashMap<>();
		params.put("deviceType", "Android");
		params.put("version", SNTransportApplication.getInstance().getVersion());
		params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
		params.put("fineId", fineId);
		params.put("appealId", appealId);
		params.put("appealName", appealName);
		params.put("appealFile", appealFile);
		params.put("appealReason", appealReason);
		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("punishAudit/profile/handleAudit.action"), params, new IOKHttp() {
			@Override
			public void onSuccess(String result) {
				try {
					Type type = new TypeToken<ResponseBean<List<String>>>() {
					}.getType();
					ResponseBean<List<String>> temp = gson.fromJson(result, type);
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
     * Fetches abnormal GPS information for a tknum and errorType into ResponseBean<AbnormalInfo>,
     * adding the device type, the app version and the session user id.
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
                try {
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
                callBack.onFailed(result);
            }
        });


    }

    /**
     * Reads user information. The session user id goes in plain text under userId, while the
     * userId argument is sent encrypted under userIdS, so the two values can name different users.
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
     * Lists the pay accounts of the user named by the encrypted argument under userIdS. The reply
     * data is a list of strings.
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
     * Sends a payAccountId and a type for the user named by the encrypted userIdS to
     * bindPayAccount.action. The reply data is a String.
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
     * Submits a clock-in maintenance request. userId and applyPeople both carry getUserId() of the
     * user returned by getmUser(), and werk and applyPeopleName come from the same user. The
     * position is sent as x and y.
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
        // Fetches one page of pick-up goods filtered by transport, business system, site, material
        // text and date range. The page number goes under currentPage.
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
        // Confirms picked goods. The SubmitGoods list becomes one JSON array string from a fresh
        // Gson and is sent under the key returnOreders, spelled as written. The user id is sent as
        // both userId and handId.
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
        // Fetches pick-up counts for one transport at the device position. The longitude and
        // latitude are read once into locals and sent as text made by String.valueOf.
        Map<String, Object> params = new HashMap<>();
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        params.put("transportNo", transportNo);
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
     * Counts prepared pick-up orders with the same filters as queryPickGoodsList but without
     * paging. The count arrives as a String inside ResponseBean.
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
        // Fetches the goods summary of a transport for a task type and pick date. Nothing is added
        // from the session, and a decode failure prints the stack trace before the fixed text is
        // reported.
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

    /**
     * Fetches box details and renames keys on the way: transportNo is sent as shipmentNo, groupNos
     * as groupNumNos and pickDate as planOutDate. getBoxCodesDetails posts to the same endpoint
     * with the same renames.
     */
    @Override
    public void queryPackageInfo(String transportNo, String nextSite, String isPlan, String pickDate, String busSysNo,
                                 String groupNos, final IOKHttpCallBack<ResponseBean<PackageInfoDataBean>> callBack) {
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
        // Example: isPlan true sends taskType "2" and false sends "1"; queryGoodsList instead
        // passes taskType as the caller's string.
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
        // Lists exception reasons for a config code from URL_GET_EXCEPTION_LIST, decoded into a
        // ResponseBean whose data is a list of ExceptionReason.
        Map<String, Object> params = new HashMap<>();
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        params.put("configCode", cfg);
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.URL_GET_EXCEPTION_LIST),
                params, new IOKHttp() {

                    @Override
                    public void onSuccess(String result) {
                        // A malformed reply reaches callBack.onFailed.
                        try {
                            ResponseBean<List<ExceptionReason>> temp = gson.fromJson(result, new
                                    TypeToken<ResponseBean<List<ExceptionReason>>>() {
                                    }.getType());
                            callBack.onSuccess(temp);
                        } catch (Exception e) {
                            callBack.onFailed("数据异常");
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        // Transport failures are reported with the fixed network text instead of
                        // the OKHttp layer's text, while decode failures use a different fixed
                        // text.
                        callBack.onFailed("当前的网络不给力");

                    }
                });
    }

    /**
     * Uses the same endpoint and key renames as queryPackageInfo, but isPlan is a boolean stored
     * in the map as a Boolean, and the device type, the app version and the user id are added.
     */
    @Override
    public void getBoxCodesDetails(String transportNo, String siteCode, boolean isPlan, String groupNos, String busSysNo,
                                   String queryDate, final IOKHttpCallBack<ResponseBean<PackageInfoDataBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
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

    /**
     * Lists first-level custom config entries for a config code, decoded as RejectReasonBean items
     * in a ResponseReturnDataListBean.
     */
    @Override
    public void getCustomConfig(String configCode, final IOKHttpCallBack<ResponseReturnDataListBean<RejectReasonBean>> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        params.put("configCode", configCode);
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("systemConfig/getFirstLevelCustomConfigList.action"),
                params, new IOKHttp() {

                    // Parse errors are not caught here, and transport errors become the fixed
                    // network text.
                    @Override
                    public void onSuccess(String result) {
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



    /**
     * Submits a rejection for one order at a site with a code, a description and a picture url.
     * handId is the caller's value, separate from the session id sent under userId.
     */
    @Override
    public void reject(String site, String siteDesc, String handId, String losOrderNo, String transportNo, String rejectCode, String rejectDesc, String picUrl, final IOKHttpCallBack<ResponseBean<String>> callBack) {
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
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("returnOrders/reject.action"), params,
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
     * Records a docking at a site for a transport, with the position under lonX and latY as in
     * getCityTaskDetaisl.
     */
    @Override
    public void saveDocked(String transportNo, String site, final IOKHttpCallBack<ResponseBean<String>> callBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        params.put("transportNo", transportNo);
        params.put("site", site);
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
     * Fetches one page of arrival hand-over entries for a transport, plan-out date and site. The
     * paging values are strings, and a decode failure reports the fixed text before printing the
     * stack trace.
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
                            ResponseBean<ArriveHandOverResponse> temp = gson.fromJson(
                                    result,
                                    new TypeToken<ResponseBean<ArriveHandOverResponse>>() {
                                    }.getType());
                            callBack.onSuccess(temp);
                        } catch (Exception ex) {
                            callBack.onFailed("数据异常");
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
     * Updates one product's inbound hand-over amounts at a site. The three amount values are sent
     * as the strings given, and no arithmetic is done on them here.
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
     * Fetches one page of goods to send at a site for a transport, decoded into
     * ResponseBean<TakeGoodsBean>.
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
     * Fetches the hand-over error message for a transport, site and handType into
     * ResponseBean<HandOverAbnormalInfo>.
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
     * Updates outbound hand-over figures for one product. The handed-over, sent, in, unsent and
     * should-send amounts travel as strings with a signature image url, and how they add up is not
     * checked here.
     */
    @Override
    public void updateSendGoodsHandover(String transportNo, String site, String product,
                                        String outHandoverAmount, String sendAmount, String inCnt,
                                        String unSendAmount,String signImageUrl, String shouldSendAmount,
                                        final IOKHttpCallBack<ResponseBean<String>> callBack) {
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
     * Saves a hand-over error for a transport at a site with a type, a reason and an image url.
     * The data returned is a String.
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
     * Sends a set of image urls, passed as one string, for a transport at a site to
     * backPics/uploadTask.action.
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

        // Fetches the volume information of one transport into ResponseBean<TruckVolumeInfoBean>,
        // adding the device type, the app version and the session user id.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        params.put("transportNo", transportNo);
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
        // Adds a volume expansion record for a transport at werks with a picture reference and an
        // operator, all as strings.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
        params.put("transportNo", transportNo);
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
        // Sends a box code with the same fields as uploadGridPackInfo, but to OFFLINE_UPLOAD_URL.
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

        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl(ServerConfig.OFFLINE_UPLOAD_URL),
                params,
                new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        // Decoding has no try around it, so a decode exception is not turned into
                        // callBack.onFailed by this method.
                        callBack.onSuccess(gson.fromJson(result, JsonBase.class));
                    }

                    @Override
                    public void onFailed(String result) {
                        // The transport layer's text is replaced by the fixed network text, as in
                        // uploadGridPackInfo.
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
        // Fetches weighing information for a transport at werks for the given user, with no device
        // fields added.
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
        // Submits a weight and an image url for a transport. operationType is passed through as
        // given, and poundsWeight stays text, so no numeric parsing happens here.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("transportNo", transportNo);
        params.put("werks", werks);
        params.put("userId", userId);
        params.put("poundsWeight", poundsWeight);
        params.put("poundsUrl", poundsUrl);
        params.put("operationType", operationType);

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
        // Fetches one page of training courses for a role and keyword. Only the app version is
        // added, and no user id is sent.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("roleType", roleType);
        params.put("keyword", keyword);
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
        // Reads the environment-switch flag from ServerConfig.getUrlSwitch(); this is the one
        // request here whose URL is not built by getLTMSUrl.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceType", "Android");
        params.put("version", SNTransportApplication.getInstance().getVersion());
        params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());

        OKHttpUtils.getInstance().normalPost(ServerConfig.getUrlSwitch(), params,
                new IOKHttp() {
                    @Override
                    public void onSuccess(String result) {
                        try {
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
