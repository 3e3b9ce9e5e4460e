/*
 * Connects the unloading screen to the shared DischargeListModel singleton and to a network
 * IDataSource. Methods that read cached box lists or handle scanned boxes pass the call straight
 * to the model and return its answer. The other methods send an asynchronous request and turn the
 * IOKHttpCallBack outcome into a call on the view or on a callback the caller passes in. A return
 * code of "S" means success, while null responses and transport failures become failure messages,
 * often with "X" as the code. Methods that report to dischargeView need the constructor that takes
 * a view.
 */
package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.IDischargeListBridge;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.ArrivalResponseBean;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.BoxNumInfoBean;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.DischargedResult;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.JsonUnloaded;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.LoadedBoxBean;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.StoreResponse;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.UnloadInfo;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.bean.SignInfoBean;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.network.jsonbean.discharge.storecodeinfo.QueryExistResponse;
import com.mivaro.sntransports.network.jsonbean.discharge.storecodeinfo.StoreCodeInfoEntity;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DischargeListPresenter implements IDischargeListBridge.IDisChargeListPresenter {
	/**
	 * The model comes from getInstance(), so the cached box data is shared with every other user
	 * of the singleton, such as the manual input confirmation dialog.
	 */
	private IDischargeListBridge.IDischargeListModel dischargeModel;

	private IDischargeListBridge.IDischargeListView dischargeView;

	private IDataSource iDataSource;

	/**
	 * Static, so all presenter instances share one value; only getUuid changes it.
	 */
	private static String uuid = "";

	/**
	 * Leaves dischargeView unset, so a presenter built this way fits callers that use only the
	 * delegating and callback-taking methods.
	 */
	public DischargeListPresenter() {
		super();
		dischargeModel = DischargeListModel.getInstance();
		iDataSource = new DataSource();
	}

	public DischargeListPresenter(IDischargeListBridge.IDischargeListView view) {
		this.dischargeView = view;
		dischargeModel = DischargeListModel.getInstance();
		iDataSource = new DataSource();
	}

	@Override
	@Deprecated
	public void initDischargeListInfo(String serialNumber, String storeNumber, double longitude, double latitude) {
		// Both outcomes go straight to the view: the box list on success, and the raw response
		// plus reason on failure.
		dischargeModel.initData(serialNumber, storeNumber, longitude, latitude, new IDischargeListBridge.IRequesResult() {
			@Override
			public void onSuccess(List<String> boxInfo) {
				dischargeView.getDataSuccessResult(boxInfo);
			}

			@Override
			public void onFail(JsonUnloaded response, String failReason) {
				dischargeView.getDataFailResult(response, failReason);
			}
		});
	}

	@Override
	public ArrayList<String> getStoreUnloadedBoxInfo() {
		return dischargeModel.getStoreUnloadedBoxInfo();
	}

	@Override
	public ArrayList<BoxNumInfoBean> getAllUnScannedBoxInfo() {
		return dischargeModel.getAllUnScannedBoxInfo();
	}

	@Override
	public ArrayList<String> getRemainerBox() {
		return dischargeModel.getRemainerBox();
	}

	@Override
	@Deprecated
	public String dealScanedBox(String boxNum) {
		return dischargeModel.dealScanedBox(boxNum);
	}

	@Override
	public void dealScanedBox(String boxNum, IDischargeListBridge.ICallBack callBack) {
		// The model reports the outcome through callBack rather than a return value, so the caller
		// gets the result asynchronously.
		dischargeModel.dealScanedBox(boxNum, callBack);
	}

	@Deprecated
	@Override
	public ArrayList<String> getDischargedBox() {
		return dischargeModel.getDischargedBoxInfo();
	}

	@Override
	public ArrayList<String> getLoadedBox() {
		return dischargeModel.getLoadedBox();
	}

	@Override
	public UnloadInfo getUnloadInfo() {
		return dischargeModel.getUnloadInfo();
	}

	/**
	 * 卸货数据上传
	 */
	@Override
	public void uploadPackInfo(LoadedBoxBean param, String imgUrl, final IDischargeListBridge.IUpLoadResult callback) {
		// Each upload uses a fresh DataSource instead of the iDataSource field.
		IDataSource iDataSource = new DataSource();
		iDataSource.uploadDischargedBoxes(param, imgUrl, new IOKHttpCallBack<DischargedResult>() {
			@Override
			public void onSuccess(DischargedResult result) {
				if (result != null) {
					if ("S".equals(result.getReturnCode())) {
						// On "S" the callback never gets a null list, because missing data becomes
						// an empty list; any other code passes the server's packIds, or null when
						// data is absent, still through onSuccess.
						ArrayList<String> unPackIds = result.getData() == null ? new ArrayList<>() :  result.getData().getPackIds();
						callback.onSuccess(result.getReturnCode(), result.getReturnMessage(), unPackIds);
					} else {
						ArrayList<String> unPackIds = result.getData() == null ? null :  result.getData().getPackIds();
						callback.onSuccess(result.getReturnCode(), result.getReturnMessage(), unPackIds);
					}
				} else {
					// Only a null result body reaches onFail from the success path, so callers
					// must check the return code in onSuccess for server-side rejection.
					callback.onFail("卸货失败");
				}
			}

			@Override
			public void onFailed(String result) {
				callback.onFail(result);
			}
		});
	}

	/**
	 * "start" makes a new id: a random UUID with its four hyphens removed, so 32 hex characters.
	 * Any other type returns the last id made, or "" if none has been made yet.
	 */
	private String getUuid(String type) {
		if ("start".equals(type)) {
			uuid = UUID.randomUUID().toString().replace("-", "");
		}
		return uuid;
	}

	/**
	 * 根据经纬度获取门店编号
	 */
	@Override
	public void getStoreNumber(String longitude, String latitude, String province, String city, String area, String shipmentIn) {
		// The shipment check runs first, so a missing shipment is reported even when location is
		// also missing; longitude and latitude are never checked.
		if (TextUtils.isEmpty(shipmentIn)) {
			dischargeView.getStoreNumberResult(false, "请先扫描装运编号", null);
			return;
		}
		// Location counts as missing only when province, city and area are all empty; any one of
		// them is enough to send the request.
		if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city) && TextUtils.isEmpty(area)) {
			dischargeView.getStoreNumberResult(false, "未获取当前位置，请稍后再试", null);
			return;
		}
		iDataSource.getStoreNumber(longitude, latitude, province, city, area, shipmentIn, new IOKHttpCallBack<StoreResponse>() {
			@Override
			public void onSuccess(StoreResponse result) {
				//接口请求成功
				dischargeView.getStoreNumberResult(true, "", result);
			}

			@Override
			public void onFailed(String result) {
				dischargeView.getStoreNumberResult(false, result, null);
			}
		});
	}

	@Override
	public void clearCachedData() {
		dischargeModel.clearCachedData();
	}

	/**
	 * 门店城配业务操作
	 */
	@Override
	public void cityAllotOperate(String serialNumber, String storeNumber, double longitude, double latitude,
	                             String remark, String order, String type) {

		// Station code and user id are read from the current AppConstant user info when the
		// request is sent. The type decides which view method gets the outcome: "W" and "Z" go to
		// submitNoLoaingResult, "X" to departResult and "V" to noOperateResult; any other type
		// gets no view call at all.
		iDataSource.getStoreBoxes(serialNumber, storeNumber, longitude, latitude,
				AppConstant.getInstance().getUserInfo().getStationCode(),
				AppConstant.getInstance().getUserInfo().getUserId(), remark, order, type, new IOKHttpCallBack<JsonUnloaded>() {
			@Override
			public void onSuccess(JsonUnloaded jsonUnloaded) {
				if (jsonUnloaded != null) {
					switch (type) {
						case "W":
						case "Z":
							dischargeView.submitNoLoaingResult(jsonUnloaded.getReturnCode(), jsonUnloaded.getReturnMessage());
							break;
						case "X":
							dischargeView.departResult(jsonUnloaded.getReturnCode(), jsonUnloaded.getReturnMessage());
							break;
						case "V":
							dischargeView.noOperateResult(jsonUnloaded.getReturnCode(), jsonUnloaded.getReturnMessage());
							break;
						default:
							break;
					}
				} else {
					// A null response body is reported with return code "X" and a generic request
					// error message, through the same routing by type.
					switch (type) {
						case "W":
						case "Z":
							dischargeView.submitNoLoaingResult("X", "请求异常");
							break;
						case "X":
							dischargeView.departResult("X", "请求异常");
							break;
						case "V":
							dischargeView.noOperateResult("X", "请求异常");
							break;
						default:
							break;
					}
				}
			}

			@Override
			public void onFailed(String result) {
				// A network failure is reported for "W", "Z", "X" and "V", with "X" as the return
				// code.
				switch (type) {
					case "W":
					case "Z":
						dischargeView.submitNoLoaingResult("X", "网络异常请重试");
						break;
					case "X":
						dischargeView.departResult("X", "网络异常请重试");
						break;
					case "V":
						dischargeView.noOperateResult("X", "网络异常请重试");
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * 查询是否已存在卸货记录
	 *
	 * @param shipmentNo
	 * @param storeCode
	 */
	@Override
	public void checkExistUnload(String shipmentNo, String storeCode, final String from) {
		// The from argument is handed back unchanged in every outcome, so the view can tell which
		// of its callers started the check.
		iDataSource.queryExistsUnload(shipmentNo, storeCode, new IOKHttpCallBack<QueryExistResponse>() {
			@Override
			public void onSuccess(QueryExistResponse queryExistResponse) {
				if (queryExistResponse == null) {
					// A null response gives an empty isExists value and code "X", the same shape
					// as a network failure.
					dischargeView.checkExistResult("X", "请求异常", "", from);
					return;
				}
				dischargeView.checkExistResult(queryExistResponse.getReturnCode(), queryExistResponse.getReturnMessage(),
						queryExistResponse.getIsExists(), from);
			}

			@Override
			public void onFailed(String result) {
				dischargeView.checkExistResult("X", result, "", from);
			}
		});
	}

	/**
	 * 查询是否需要发送预计到达
	 */
	@Override
	public void getArriveSwitch(IDischargeListBridge.ISignCallBack<Boolean> callBack) {
		iDataSource.getArriveSwitch(new IOKHttpCallBack<ResponseBean<Boolean>>() {
			@Override
			public void onSuccess(ResponseBean<Boolean> result) {
				if (result != null) {
					// The Boolean is passed through as received, so success may deliver null if
					// the server sends no data.
					if (StringUtils.equals("S", result.getReturnCode())) {
						callBack.success(result.getReturnData(), result.getReturnMessage());
					} else {
						callBack.failed(result.getReturnMessage());
					}
				} else {
					callBack.failed("数据异常，请重试");
				}
			}

			@Override
			public void onFailed(String failMsg) {
				callBack.failed(failMsg);
			}
		});
	}

	/**
	 * 校验预计到达参数
	 *
	 * @param shipmentNo
	 * @param dockNo
	 */
	@Override
	public void checkArriveParams(String shipmentNo, String dockNo, String shipmentIn) {
		iDataSource.checkArriveParams(shipmentNo, dockNo, shipmentIn, new IOKHttpCallBack<ResponseBean<String>>() {
			@Override
			public void onSuccess(ResponseBean<String> stringResponseBean) {
				// The view gets exactly one non-null argument: the response bean on success or the
				// error text on failure.
				dischargeView.checkArriveParamsResult(stringResponseBean, null);
			}

			@Override
			public void onFailed(String result) {
				dischargeView.checkArriveParamsResult(null, result);
			}
		});
	}

	/**
	 * 进行运单的预计到达操作
	 *
	 * @param shipmentNo
	 * @param dockNo
	 * @param shipmentIn
	 */
	@Override
	public void doArriveProcess(String shipmentNo, String dockNo, String shipmentIn) {
		// Unlike the other arrival calls, this one goes through the model, which calls back with
		// ISignCallBack instead of IOKHttpCallBack.
		dischargeModel.arrivalInterface(shipmentNo, dockNo, shipmentIn, new IDischargeListBridge.ISignCallBack<ResponseBean<ArrivalResponseBean>>() {
			@Override
			public void success(ResponseBean<ArrivalResponseBean> obj, String msg) {
				dischargeView.doArrivalResult(obj, msg);
			}

			@Override
			public void failed(String msg) {
				dischargeView.doArrivalResult(null, msg);
			}
		});
	}

	/**
	 * 校验是否提自动出发开关
	 *
	 * @param callBack
	 */
	@Override
	public void getDepartSwitch(IDischargeListBridge.ISignCallBack<Boolean> callBack) {
		iDataSource.getDepartSwitch(new IOKHttpCallBack<ResponseBean<String>>() {
			@Override
			public void onSuccess(ResponseBean<String> stringResponseBean) {
				if (stringResponseBean != null) {
					if (StringUtils.equals("S", stringResponseBean.getReturnCode())) {
						// The switch arrives as a string, and only the exact value "true" maps to
						// true; any other value, including null, gives false.
						callBack.success(StringUtils.equals("true", stringResponseBean.getReturnData()), stringResponseBean.getReturnMessage());
					} else {
						callBack.failed(stringResponseBean.getReturnMessage());
					}
				} else {
					callBack.failed("数据异常，请重试");
				}
			}

			@Override
			public void onFailed(String result) {
				callBack.failed(result);
			}
		});
	}

	/**
	 * 校验实车出发参数
	 *
	 * @param shipmentNo
	 * @param dockNo
	 * @param shipmentIn
	 */
	@Override
	public void checkDepartParams(String shipmentNo, String dockNo, String shipmentIn) {
		iDataSource.checkDepartParams(shipmentNo, dockNo, shipmentIn, new IOKHttpCallBack<JsonBase>() {
			@Override
			public void onSuccess(JsonBase jsonBase) {
				dischargeView.checkDepartParamsResult(jsonBase, null);
			}

			@Override
			public void onFailed(String result) {
				dischargeView.checkDepartParamsResult(null, result);
			}
		});
	}

	/**
	 * 提供实车出发接口
	 *
	 * @param shipmentNo
	 * @param dockNo
	 * @param shipmentIn
	 */
	@Override
	public void doDepartProcess(String shipmentNo, String dockNo, String shipmentIn) {
		iDataSource.departInterface(shipmentNo, dockNo, shipmentIn, new IOKHttpCallBack<JsonBase>() {
			@Override
			public void onSuccess(JsonBase basebean) {
				// The view gets an empty message on success and a fixed network message on
				// failure; the failure text from the data source is not passed on.
				dischargeView.doDepartResult(basebean, "");
			}

			@Override
			public void onFailed(String result) {
				dischargeView.doDepartResult(null, "网络异常请重试");
			}
		});
	}

	/**
	 * 获取运单信息
	 *
	 * @param context
	 */
	@Override
	public StoreCodeInfoEntity getStoreInfo(Context context) {
		// A non-null entity is always returned. The context must be an Activity whose intent
		// carries extras; a failed cast or missing extras is caught, and the entity's unset fields
		// then keep their defaults.
		StoreCodeInfoEntity reEntity = new StoreCodeInfoEntity();
		try {
			if (context != null) {
				// 读取页面启动时传入的运单信息
				Intent intent = ((Activity) context).getIntent();
				Bundle bundle = intent.getExtras();
				// Missing keys default to "", so a present bundle without them gives empty
				// shipment and store codes rather than null.
				String tmpShpmnNo = bundle.getString("shpmntno", "");
				String storeCode = bundle.getString("storeCodeReceive", "");

				reEntity.setShipmentNo(tmpShpmnNo);
				reEntity.setStoreCode(storeCode);
				reEntity.setList(intent.getParcelableArrayListExtra("siteinfolist"));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reEntity;
	}

	/**
	 * 查询是否需要签名
	 *
	 * @param shpmntno
	 * @param dockNo
	 * @param shipmentIn
	 */
	@Override
	public void isNeedSign(String shpmntno, String dockNo, String shipmentIn, IDischargeListBridge.ISignCallBack<SignInfoBean> callback) {
		iDataSource.isNeedSign(shpmntno, dockNo, shipmentIn, new IOKHttpCallBack<ResponseBean<SignInfoBean>>() {
			@Override
			public void onSuccess(ResponseBean<SignInfoBean> signInfoBeanResponseBean) {
				if (signInfoBeanResponseBean != null) {
					// Only return code "S" delivers the SignInfoBean; any other code gives only
					// the server message, and a null body gives a fixed message.
					if (TextUtils.equals(signInfoBeanResponseBean.getReturnCode(), "S")) {
						callback.success(signInfoBeanResponseBean.getReturnData(), signInfoBeanResponseBean.getReturnMessage());
					} else {
						callback.failed(signInfoBeanResponseBean.getReturnMessage());
					}
				} else {
					callback.failed("数据异常");
				}
			}

			@Override
			public void onFailed(String result) {
				callback.failed(result);
			}
		});
	}
}
