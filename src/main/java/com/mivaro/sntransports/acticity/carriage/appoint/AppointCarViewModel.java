/*
 * Holds the state for booking a vehicle against a dealer task: the current task, result lists for
 * the car, trailer and driver searches, and flags telling the view to show the car picker or that
 * a submission succeeded. Car searches and submission post straight to the server, while driver
 * and trailer searches go through the data source. Each reply, failure or parse error ends by
 * publishing a list to its LiveData, and usually a message through the base class's message
 * channel. The view stores a search key, and updateDealerTaskCar writes the picked item into the
 * task. submitCar then posts the task's car, trailer and driver, so a task and its car must be set
 * first.
 */
package com.mivaro.sntransports.acticity.carriage.appoint;

import android.arch.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.BaseViewModel;
import com.mivaro.sntransports.acticity.carriage.bean.AppointCar;
import com.mivaro.sntransports.acticity.carriage.bean.DealerTask;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.DriverInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.TruckIdBeanNew;
import com.mivaro.sntransports.bean.ResponseBaseListBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.bean.ResponseReturnDataListBean;
import com.mivaro.sntransports.bean.UserInfo;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttp;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.OKHttp.OKHttpUtils;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * describe: 预约车辆
 */
public class AppointCarViewModel extends BaseViewModel {
    /**
     * The task being booked; queries read its guid and down car type from here, sending an empty
     * string while no task has been set.
     */
    private MutableLiveData<DealerTask> dealerTask = new MutableLiveData<>();
    private MutableLiveData<Boolean> showCarFragment = new MutableLiveData<>();
    private MutableLiveData<List<AppointCar>> cars = new MutableLiveData<>();
    private MutableLiveData<List<TruckIdBeanNew>> trailIds = new MutableLiveData<>();
    private MutableLiveData<List<DriverInfoBean>> drivers = new MutableLiveData<>();
    private MutableLiveData<Boolean> submitSuccess = new MutableLiveData<>();

    /**
     * Key naming what the picker is searching: truck_id, truck_trail_id or driver_name, the same
     * keys CarsAdapter uses to decide how a row is rendered.
     */
    private MutableLiveData<String> searchConfig = new MutableLiveData<>();

    /**
     * Serves the driver and trailer queries; the car query and the submission instead post
     * directly through OKHttpUtils.
     */
    private IDataSource mIDataSource = new DataSource();

    public void updateDealerTask(DealerTask task) {
        getDealerTask().setValue(task);
    }

    /**
     * 更新车辆 车牌 挂号 驾驶员
     */
    public <T> void updateDealerTaskCar(T type) {
        // The same task object is read here and set back at the end, so observers of dealerTask
        // are notified even though only one field changed.
        DealerTask task = getDealerTask().getValue();

        String key = searchConfig == null ? "" : searchConfig.getValue();
        // Only a truck_id pick is stored on the task; trailer and driver keys leave it unchanged.
        // Under truck_id the item must be an AppointCar or the cast fails.
        switch (key) {
            case "truck_id":
                AppointCar car = (AppointCar) type;
                task.setAppointCar(car);
                break;
            case "truck_trail_id":
                break;
            case "driver_name":
                break;
        }
        getDealerTask().setValue(task);
    }

    /**
     * 车辆查询 模糊匹配
     *
     * @param key 车牌模糊匹配
     */
    public void queryCarList(String key) {
        // Request body: carrier code of the logged-in user, the task guid, the plate fragment
        // typed by the user and the task's down car type.
        Map<String, Object> data = new HashMap<>();
        data.put("lifnr", SNTransportApplication.getInstance().getmUser().getLifnr());//承运商编码
        data.put("guid", getDealerTask().getValue() == null ? "" : getDealerTask().getValue().getGuid());
        data.put("key", key);
        data.put("carType", getDealerTask().getValue() == null ? "" : getDealerTask().getValue().getDownCarType());
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("lifnrTask/carDriver/getList.action"), data, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {
                    // A malformed body throws here and lands in the catch below, which empties the
                    // list just like a network failure.
                    ResponseReturnDataListBean<AppointCar> data = gson.fromJson(result,
                            new TypeToken<ResponseReturnDataListBean<AppointCar>>() {
                            }.getType());
                    if (null != data) {
                        // S with rows publishes them; S with null or zero rows publishes an empty
                        // list plus a no-vehicles notice; E publishes an empty list with the
                        // server's message; any other code leaves list and message untouched.
                        if ("S".equals(data.getReturnCode())) {
                            List<AppointCar> cars = data.getData();
                            if (cars != null && cars.size() > 0) {
                                getCars().setValue(cars);
                            } else {
                                getCars().setValue(new ArrayList<>());
                                getShowMessage().setValue("暂无车辆");
                            }
                        } else if ("E".equals(data.getReturnCode())) {
                            getCars().setValue(new ArrayList<>());
                            getShowMessage().setValue(data.getReturnMessage());
                        }
                    } else {
                        getCars().setValue(new ArrayList<>());
                        getShowMessage().setValue("车辆获取失败，请稍后再试");
                    }
                } catch (Exception e) {
                    getCars().setValue(new ArrayList<>());
                    getShowMessage().setValue("车辆获取失败，请稍后再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String result) {
                // A network failure also publishes an empty list, clearing earlier results, and
                // shows the failure text.
                getCars().setValue(new ArrayList<>());
                getShowMessage().setValue(result);
            }
        });
    }

    /**
     * 根据车牌查询配送员信息
     */
    public void queryDriverByPlate(String plate) {
        // Unlike the car query, every return code other than S is treated as failure here: the
        // list is emptied and the server's message shown. On S the server's list is published as
        // is, even when it is null.
        mIDataSource.getDrivers(plate, new IOKHttpCallBack<ResponseBaseListBean<DriverInfoBean>>() {
            @Override
            public void onSuccess(ResponseBaseListBean<DriverInfoBean> data) {
                if (data != null) {
                    if (StringUtils.equals("S", data.getReturnCode())) {
                        getDrivers().setValue(data.getData());
                    } else {
                        getDrivers().setValue(new ArrayList<>());
                        getShowMessage().setValue(data.getReturnMessage());
                    }
                } else {
                    getDrivers().setValue(new ArrayList<>());
                    getShowMessage().setValue("司机查询失败，请稍后再试");
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                getDrivers().setValue(new ArrayList<>());
                getShowMessage().setValue(errorMsg);
            }
        });
    }

    /**
     * 根据姓名查询配送员信息
     *
     * @param lifnr 承运商编码
     * @param key   姓名
     */
    public void queryDriverByName(String lifnr, String key) {
        // Handled the same way as queryDriverByPlate; the fixed "3" and the logged-in user's type
        // are passed along with the carrier code and name.
        mIDataSource.queryDriver(lifnr, key, "3", SNTransportApplication.getInstance().getmUser().getUserType(), new IOKHttpCallBack<ResponseBaseListBean<DriverInfoBean>>() {
            @Override
            public void onSuccess(ResponseBaseListBean<DriverInfoBean> data) {
                if (data != null) {
                    if (StringUtils.equals("S", data.getReturnCode())) {
                        getDrivers().setValue(data.getData());
                    } else {
                        getDrivers().setValue(new ArrayList<>());
                        getShowMessage().setValue(data.getReturnMessage());
                    }
                } else {
                    getDrivers().setValue(new ArrayList<>());
                    getShowMessage().setValue("司机查询失败，请稍后再试");
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                getDrivers().setValue(new ArrayList<>());
                getShowMessage().setValue(errorMsg);
            }
        });
    }

    /**
     * 查询挂车号
     */
    public void queryTrailId(String busSysNo, String capGroupNo, String carNo, String key, String planOutTime, String downCarType) {
        // The guid comes from the current task, empty when none is set; the other arguments, the
        // fixed "3" and the user type go straight to the data source, and results follow the
        // S-or-empty pattern of the driver queries.
        mIDataSource.queryTrailIdForCarrier(getDealerTask().getValue() == null ? "" : getDealerTask().getValue().getGuid(), busSysNo, capGroupNo, carNo, key, planOutTime, "3",
                SNTransportApplication.getInstance().getmUser().getUserType(), downCarType,
                new IOKHttpCallBack<ResponseBaseListBean<TruckIdBeanNew>>() {
                    @Override
                    public void onSuccess(ResponseBaseListBean<TruckIdBeanNew> data) {
                        if (data != null) {
                            if (StringUtils.equals("S", data.getReturnCode())) {
                                getTrailIds().setValue(data.getData());
                            } else {
                                getTrailIds().setValue(new ArrayList<>());
                                getShowMessage().setValue(data.getReturnMessage());
                            }
                        } else {
                            getTrailIds().setValue(new ArrayList<>());
                            getShowMessage().setValue("查询挂车号失败，请稍后再试");
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        getTrailIds().setValue(new ArrayList<>());
                        getShowMessage().setValue(errorMsg);
                    }
                });
    }

    /**
     * 预约提交
     */
    public void submitCar() {
        // The loading indicator is raised before the request and lowered in both callbacks.
        getShowLoading().setValue(new LoadingMsg(true, "提交中..."));

        Map<String, Object> data = new HashMap<>();
        // Needs a task with a chosen car; trailer number and driver fields fall back to empty
        // strings when the car has no trailer or driver attached.
        DealerTask task = getDealerTask().getValue();
        UserInfo userInfo = SNTransportApplication.getInstance().getmUser();

        // 承运商编码
        data.put("lifnr", task.getBidLifnr());
        // 任务id
        data.put("guid", task.getGuid());
        // 操作人, 当前登录用户的用户编码
        data.put("userId", userInfo.getUserId());
        // 车牌号
        data.put("carNo", task.getAppointCar().getCarNo());
        // 挂车号
        data.put("trailerNo", task.getAppointCar().getTrailInfo() == null? "":task.getAppointCar().getTrailInfo().getZvehtab());
        // 司机编号
        data.put("ztmdno", task.getAppointCar().getDriverInfo() == null?"":task.getAppointCar().getDriverInfo().getZtmdno());
        // 司机姓名
        data.put("ztmdnameDr", task.getAppointCar().getDriverInfo() == null? "":task.getAppointCar().getDriverInfo().getZtmdnameDr());
        // 司机电话
        data.put("phoneNo", task.getAppointCar().getDriverInfo() == null? "":task.getAppointCar().getDriverInfo().getPhoneNo());
        // The dispatch reply is parsed only for its return code and message.
        OKHttpUtils.getInstance().normalPost(ServerConfig.getLTMSUrl("lifnrTask/car/dispatch.action"), data, new IOKHttp() {
            @Override
            public void onSuccess(String result) {
                getShowLoading().setValue(new LoadingMsg(false, ""));
                Gson gson = new Gson();
                try {
                    ResponseBean data = gson.fromJson(result, new TypeToken<ResponseBean<String>>() {
                    }.getType());
                    if (null != data) {
                        // Only S sets submitSuccess to true; E shows the server's message, while
                        // other codes and parse failures leave submitSuccess as it was.
                        if ("S".equals(data.getReturnCode())) {
                            getShowMessage().setValue("提交成功!");
                            getSubmitSuccess().setValue(true);
                        } else if ("E".equals(data.getReturnCode())) {
                            getShowMessage().setValue(data.getReturnMessage());
                        }
                    } else {
                        getShowMessage().setValue("提交失败，请稍后再试");
                    }
                } catch (Exception e) {
                    getShowMessage().setValue("提交失败，请稍后再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String result) {
                // On failure the loading message carries the error text as well as the message
                // channel.
                getShowLoading().setValue(new LoadingMsg(false, result));
                getShowMessage().setValue(result);
            }
        });
    }

    /**
     * Always sets true, so observers react to each call rather than to a change in value.
     */
    public void showCarFragment() {
        getShowCarFragment().setValue(true);
    }

    public MutableLiveData<DealerTask> getDealerTask() {
        return dealerTask;
    }

    public MutableLiveData<Boolean> getShowCarFragment() {
        return showCarFragment;
    }

    public MutableLiveData<List<AppointCar>> getCars() {
        return cars;
    }

    public MutableLiveData<List<TruckIdBeanNew>> getTrailIds() {
        return trailIds;
    }

    public MutableLiveData<List<DriverInfoBean>> getDrivers() {
        return drivers;
    }

    public MutableLiveData<Boolean> getSubmitSuccess() {
        return submitSuccess;
    }

    /**
     * The view sets the search key through this before a pick, and updateDealerTaskCar reads it
     * back.
     */
    public MutableLiveData<String> getSearchConfig() {
        return searchConfig;
    }
}
