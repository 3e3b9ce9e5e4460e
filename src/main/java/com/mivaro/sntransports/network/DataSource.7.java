package com.mivaro.sntransports.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.carriage.work.appeal.AppealResponse;
import com.mivaro.sntransports.acticity.dispatchMain.operate.depart.data.DepartInfoDetailsBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.depart.data.DepartInfoResponse;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.ArrivalResponseBean;
import com.mivaro.sntransports.acticity.register.data.TruckInfoShortCut;
import com.mivaro.sntransports.acticity.register.data.TruckList;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.bean.ResponseReturnDataListBean;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.CommonUtil;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps each LTMS endpoint used by the app. Every method builds a form map, posts it through
 * OKHttpUtils, turns the JSON reply into a typed bean and reports through the caller's
 * IOKHttpCallBack. Transport errors are forwarded with the message unchanged. Parse errors are
 * replaced with a fixed Chinese message.
 */
public class DataSource implements IDataSource {

	private Gson gson;

	@Override
	public void queryDepartList(String transportNo, String auditStatus,String pageIndex,String pageSize, final IOKHttpCallBack<ResponseBean<DepartInfoResponse>> callBack) {
		Map<String, Object> params = new HashMap<>();
		// The user and station are read from AppConstant each time a request is built. A change of
		// logged-in user applies to the next call, not to a request already sent.
		params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
		params.put("stationCode", AppConstant.getInstance().getUserInfo().getStationCode());
		params.put("transportNo", transportNo);
		params.put("auditStatus", auditStatus);
		// Paging values are sent as strings with no range check. The server decides what an empty,
		// zero or out-of-range page means.
		params.put("pageIndex" ,pageIndex);
		params.put("pageSize" ,pageSize);
		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("transportRelation/queryOverTimeDepartList.action"), params, new IOKHttp() {
			@Override
			public void onSuccess(String result) {
				try {
					// The anonymous TypeToken subclass keeps the generic argument at runtime.
					// Passing ResponseBean.class instead would leave the payload as Gson's default
					// map and list types, not DepartInfoResponse.
					Type type = new TypeToken<ResponseBean<DepartInfoResponse>>() {
					}.getType();
					ResponseBean<DepartInfoResponse> response = gson.fromJson(result, type);
					// This call sits inside the try, so an exception thrown by the caller's
					// onSuccess is caught too. The caller then also gets onFailed("数据异常"), which
					// means one reply can reach both callbacks.
					callBack.onSuccess(response);
				} catch (Exception e) {
					callBack.onFailed("数据异常");
				}
			}

			@Override
			public void onFailed(String result) {
				// Failures from the HTTP layer are passed through as-is, with no retry and no
				// rewording.
				callBack.onFailed(result);
			}
		});
	}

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

    @Override
    public void getBindCarList(String userId, final String userName, final IOKHttpCallBack<ResponseBean<TruckList>> callBack) {
        Map<String, Object> params = new HashMap<>();
        // The wire keys differ from the parameter names: userId is sent as "ztmdno" and userName
        // as "ztmdnameDr". Keep these keys as they are when renaming arguments.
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

    @Override
    public void queryCarList(String zvehtab, final IOKHttpCallBack<ResponseReturnDataListBean<TruckInfoShortCut>> callBack) {
        Map<String, Object> data = new HashMap<>();
        // Unlike the depart methods, this one reads the user from SNTransportApplication rather
        // than AppConstant.
        data.put("lifnr", SNTransportApplication.getInstance().getmUser().getLifnr());
        data.put("site", SNTransportApplication.getInstance().getmUser().getStationCode());
        data.put("zvehtab",zvehtab);
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("carGroup/getCarList.action"),data,new IOKHttp(){
            @Override
            public void onSuccess(String result) {
                // A new Gson is created per reply here and shadows the field. It is the instance
                // this callback uses.
                Gson gson = new Gson();
                try {
                    // The variable is declared with the raw type, but the TypeToken still makes
                    // Gson build TruckInfoShortCut elements.
                    ResponseReturnDataListBean data = gson.fromJson(result, new TypeToken<ResponseReturnDataListBean<TruckInfoShortCut>>(){}.getType());
                    callBack.onSuccess(data);
                } catch (Exception e) {
                    callBack.onFailed("车辆获取失败，请稍后再试");
                    // Only this method and submitCarGroup print the stack trace. The other methods
                    // drop the exception silently.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.onFailed(result);
            }
        });
    }

    @Override
    public void submitCarGroup(String zvehtab,String zvehid,String ztenoType,final IOKHttpCallBack<ResponseBean<String>> callBack) {
        Map<String, Object> data = new HashMap<>();
        // Every call sends the same fixed operationType. Only zvehtab, zvehid and ztenoType change
        // per call.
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



	@Override
	public void getArriveSwitch(final IOKHttpCallBack<ResponseBean<Boolean>> callBack) {
		Map<String, Object> params = new HashMap<>();
		params.put("deviceType", "Android");
		// deviceType and version go with the switch query, so the server can give a different
		// answer per platform and app version.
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

	@Override
	public void checkArriveParams(String shpmntno, String nextSite, String type, final IOKHttpCallBack<ResponseBean<String>> callBack) {
		Map<String, Object> params = new HashMap<>();
		params.put("deviceType", "Android");
		params.put("version", SNTransportApplication.getInstance().getVersion());
		// The arrival methods send the waybill under "shpmntno". The depart methods send it under
		// "shipmentNo". Each key must match its endpoint.
		params.put("shpmntno", shpmntno);//运单号
		params.put("nextSite", nextSite);//投点厂区
		// Coordinates are whatever the application last stored, turned into text with
		// String.valueOf. They are not refreshed here before sending.
		params.put("longitude", String.valueOf(SNTransportApplication.getInstance().getmLongitude()));
		params.put("latitude", String.valueOf(SNTransportApplication.getInstance().getmLatitude()));
		params.put("stationCode", SNTransportApplication.getInstance().getmUser().getStationCode());
		params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
		params.put("type", type);
		// The value sent as "encodeMessage" comes from CommonUtil.getImei().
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
		// getUuid("start") runs before the post is queued, so it runs even if the request later
		// fails.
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
		// This posts to the same doProess endpoint as doAdProcess, with the same fields plus flag
		// "1". The reply is parsed as ArrivalResponseBean, not List<String>. Dropping the flag
		// would request the other response shape.
		params.put("flag", "1");
		// getUuid("start") is called here as well, before the post, just as in doAdProcess.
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
					// The switch value comes back as a String. getArriveSwitch, by contrast,
					// expects a Boolean.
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

	@Override
	public void checkDepartParams(String shipmentNo, String nextSite, String isPlan, final IOKHttpCallBack<JsonBase> callBack) {
		// This request sends isPlan, where departInterface sends type. Both send the waybill under
		// "shipmentNo".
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
					// JsonBase is not generic, so a plain Class is enough and no TypeToken is
					// needed.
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
					// The reply is parsed into JsonBase, as in checkDepartParams. Any failure
					// inside the try, including one thrown by the caller's onSuccess, is reported
					// as "数据异常".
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
		// The date range and paging values go to the server exactly as given, with no format
		// check. The key "creatEndDate" must keep its exact spelling to match the endpoint.
		Map<String, Object> params = new HashMap<>();
		params.put("deviceType", "Android");
		params.put("version", SNTransportApplication.getInstance().getVersion());
		params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
		params.put("lifnr", lifnr);
		params.put("compStatus", compStatus);
		params.put("createStartDate", createStartDate);
		params.put("creatEndDate", creatEndDate);
		// Paging here uses "startPage", while queryDepartList uses "pageIndex". Each endpoint
		// expects its own key.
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
		// appealFile is sent as a single string field in the same form post as the other values.
		// No file upload happens in this method.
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
					// The reply payload is a list of strings. An empty or missing list is passed
					// to the caller unchanged, without any check here.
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
}
