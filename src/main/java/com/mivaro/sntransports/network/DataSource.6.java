package com.mivaro.sntransports.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.carriage.bean.BiddingOfferCnt;
import com.mivaro.sntransports.acticity.carriage.bean.PagesOrder;
import com.mivaro.sntransports.acticity.carriage.home.FreightJourneyResponse;
import com.mivaro.sntransports.acticity.carriage.subscribe.TransportAreaEntity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.priceapprove.data.CompetitionInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.priceapprove.data.CompetitionResponseBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.CapabilityResponse;
import com.mivaro.sntransports.acticity.dispatchMain.verify.data.PagedCarIdentifyInfo;
import com.mivaro.sntransports.acticity.dispatchMain.verify.data.WerkData;
import com.mivaro.sntransports.acticity.register.data.TruckInfoShortCut;
import com.mivaro.sntransports.acticity.secure.AppInfoBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.bean.ResponseReturnDataListBean;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.utils.AppConstant;
import java.util.HashMap;
import java.util.Map;

/**
 * Every method here follows one pattern: put form fields into a map, post them with normalPost to
 * an LTMS action path, then parse the raw response with Gson into the bean type the caller
 * expects. A parse exception makes callBack.onFailed receive a fixed message. A transport failure
 * passes the failure text through unchanged.
 */
public class DataSource implements IDataSource {

	private Gson gson;

	@Override
	public void getCarList(String userId, IOKHttpCallBack<ResponseReturnDataListBean<TruckInfoShortCut>> callBack) {

		// HashMap does not keep insertion order, so the order of the puts below does not set the
		// order of fields in the request.
		Map<String, Object> params = new HashMap<>();
		params.put("userId", userId);
		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("carInfo/getOwnerCarList.action"), params, new IOKHttp() {
			@Override
			public void onSuccess(String result) {
				try {
					// The anonymous TypeToken subclass keeps the generic element type at runtime.
					// Passing ResponseReturnDataListBean.class instead would lose
					// TruckInfoShortCut to erasure, and Gson would fill the list with its own map
					// objects.
					ResponseReturnDataListBean<TruckInfoShortCut> temp = gson.fromJson(result,
							new TypeToken<ResponseReturnDataListBean<TruckInfoShortCut>>() {
							}.getType());
					// This call sits inside the try, so an exception thrown by the caller's own
					// onSuccess is also caught, and the same callBack then gets onFailed as well.
					callBack.onSuccess(temp);
				} catch (Exception e) {
					// This catches malformed JSON and any other exception from the lines above. An
					// empty response body does not land here: Gson returns null for it, so
					// onSuccess can receive null.
					callBack.onFailed("\u6570\u636e\u5f02\u5e38");
				}
			}

			@Override
			public void onFailed(String result) {
				// The failure text from the transport layer goes to the caller as is; only parse
				// errors get the fixed message.
				callBack.onFailed(result);
			}
		});
	}

	// 注销注册信息
	@Override
	public void canclRegister(String userId, String deleteFlag, IOKHttpCallBack<JsonBase> callBack) {

		Map<String, Object> params = new HashMap<>();
		params.put("userId", userId);
		params.put("deleteFlag", deleteFlag);
		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("driverRegistration/profile/cancelRegist.action"), params, new IOKHttp() {
			@Override
			public void onSuccess(String result) {
				try {
					// JsonBase is not generic, so the plain class literal is enough and no
					// TypeToken is needed.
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

		Map<String, Object> params = new HashMap<>();
		params.put("werks", werks);
		params.put("responsibleDept", responsibleDept);
		// The userId comes from the user held by SNTransportApplication, not from a parameter. If
		// that user is absent, this line throws before any request is made and callBack is never
		// called.
		params.put("userId", SNTransportApplication.getInstance().getmUser().getUserId());
		// This action takes the page number under the key "startPage" and as an int. The bidding
		// queries below use "page" instead.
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


	@Override
	public void submitCarVerify(String auditId, String auditStatus, String auditReason, String auditPerson,
			String errorType, final IOKHttpCallBack<ResponseBean<String>> callBack) {

		Map<String, Object> params = new HashMap<>();
		params.put("auditId", auditId);
		params.put("auditStatus", auditStatus);
		params.put("auditReason", auditReason);
		params.put("auditPerson", auditPerson);
		params.put("errorType", errorType);
		// auditPerson is taken from the caller here and not from the stored user, unlike most
		// other requests in this class.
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

		Map<String, Object> params = new HashMap<>();
		params.put("userId", userId);
		// page and pageSize go out as the strings the caller passed; nothing here checks them or
		// converts them to numbers.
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
		Map<String, Object> params = new HashMap<>();
		// The current user is read from AppConstant at call time. If no user info is stored,
		// getUserId() throws here, before the request is sent and without notifying callBack.
		params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("biddingOrder/profile/queryTransportAreaMapByUserId.action"), params,
				new IOKHttp() {
					@Override
					public void onSuccess(String result) {
						try {
							// This endpoint answers with the single-object ResponseBean wrapper,
							// while queryTransportAreaList parses the list wrapper for the same
							// TransportAreaEntity type.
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
		Map<String, Object> params = new HashMap<>();
		// As in queryTransportAreaMap, the user comes from AppConstant, so a missing user throws
		// here rather than reaching callBack.
		params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
		// startCity and endCity are sent as given; whatever format the action expects for several
		// cities has to be built by the caller.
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
		Map<String, Object> params = new HashMap<>();
		params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
		// Longitude and latitude are read from the application when the request is built. Whatever
		// values those getters hold at that moment are sent, even if no location fix has arrived
		// yet.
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
		Map<String, Object> params = new HashMap<>();
		params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
		params.put("busSysNo", busSysNo);
		params.put("planOutTime", planOutTime);
		// planOutTime is passed through as a string with no formatting here, so the caller must
		// supply the format the action expects.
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
		Map<String, Object> params = new HashMap<>();
		params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
		params.put("biddingId", biddingId);
		// offerPrice is sent exactly as the caller's string, with no numeric parsing or rounding
		// in this method.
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
		Map<String, Object> params = new HashMap<>();
		params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
		params.put("status", status);
		params.put("page", page);
		params.put("pageSize", pageSize);
		// The same location fields as in quertBiddingOrderPool are sent with this list query, read
		// when the request is built.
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
		Map<String, Object> params = new HashMap<>();
		params.put("userId", AppConstant.getInstance().getUserInfo().getUserId());
		params.put("biddingId", biddingId);
		params.put("cancelType", cancelType);
		// remark is sent as given; an empty or null remark is not filtered out here.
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

	@Override
	public void getCapGroup(String userId, String busSysNo, final IOKHttpCallBack<ResponseBean<CapabilityResponse>> callBack) {
		Map<String, Object> params = new HashMap<>();
		// userId is taken from AppConstant's stored user, so this request always carries the
		// signed-in user's id.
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
		// No form fields are sent for this check; params is null rather than an empty map, so
		// normalPost gets null.
		OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("virtuPostBlacklist/checkBlacklist.action"), null, new IOKHttp() {
			@Override
			public void onSuccess(String result) {
				try {
					// The response is parsed into the list wrapper of AppInfoBean. An empty body
					// again gives null instead of an exception.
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
}
