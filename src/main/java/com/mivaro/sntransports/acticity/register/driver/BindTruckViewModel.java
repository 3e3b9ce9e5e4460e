/*
 * Holds the state shared across the truck-binding flow. It has one-shot flags that the host
 * activity watches to open the truck and type fragments, the chosen car and car type, the result
 * of a car query, and the submit outcome. Network calls go through DataSource, and their callbacks
 * write into LiveData with setValue. LiveData allows setValue only on the main thread, so these
 * callbacks are expected to arrive there. Messages and the loading dialog go through
 * BaseViewModel's showMsg, showLoading and hideLoading.
 */
package com.mivaro.sntransports.acticity.register.driver;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.mivaro.sntransports.acticity.BaseViewModel;
import com.mivaro.sntransports.acticity.register.data.TruckInfoShortCut;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.bean.ResponseReturnDataListBean;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;

import java.util.ArrayList;
import java.util.List;

public class BindTruckViewModel extends BaseViewModel {

    private IDataSource mDataSource = new DataSource();

    /**
     * These flags are only ever set to true here; the activity acts only on true.
     */
    private MutableLiveData<Boolean> showCarFragment = new MutableLiveData<>();
    private MutableLiveData<Boolean> showTypeFragment = new MutableLiveData<>();
    /**
     * Set to an empty list rather than left unchanged on "E", on an empty result and on a null
     * response, so observers can clear what they show.
     */
    private MutableLiveData<List<TruckInfoShortCut>> cars = new MutableLiveData<>();
    /**
     * Selected car and car type, set by the fragments and read by whoever submits.
     */
    private MutableLiveData<TruckInfoShortCut> car = new MutableLiveData<>();
    private MutableLiveData<Boolean> submitSuccess = new MutableLiveData<>();

    private MutableLiveData<String> carType = new MutableLiveData<>();

    public MutableLiveData<Boolean> getShowCarFragment() {
        return showCarFragment;
    }

    public MutableLiveData<List<TruckInfoShortCut>> getCars() {
        return cars;
    }

    public MutableLiveData<Boolean> getSubmitSuccess() {
        return submitSuccess;
    }

    public MutableLiveData<String> getCarType() {
        return carType;
    }

    public MutableLiveData<TruckInfoShortCut> getCar() {
        return car;
    }

    /**
     * Each call posts true again, so observers receive it even if the value was already true.
     */
    public void showCarFragment() {
        getShowCarFragment().setValue(true);
    }

    public void showTypeFragment() {
        getShowTypeFragment().setValue(true);
    }

    public void setCarType(String carType) {
        getCarType().setValue(carType);
    }

    public void setCar(TruckInfoShortCut car) {
        getCar().setValue(car);
    }

    public MutableLiveData<Boolean> getShowTypeFragment() {
        return showTypeFragment;
    }

    /**
     * 查询车辆
     */
    public void queryCarList(String number) {
        mDataSource.queryCarList(number, new IOKHttpCallBack<ResponseReturnDataListBean<TruckInfoShortCut>>() {
            @Override
            public void onSuccess(ResponseReturnDataListBean<TruckInfoShortCut> data) {
                hideLoading();
                if (data != null) {
                    // Case by case: "S" with rows sets the list; "S" with no rows sets an empty
                    // list and shows "暂无车辆"; "E" sets an empty list and shows the server message.
                    // Any other code leaves cars and messages unchanged.
                    if ("S".equals(data.getReturnCode())) {
                        List<TruckInfoShortCut> cars = data.getData();
                        if (cars != null && cars.size() > 0) {
                            getCars().setValue(cars);
                        } else {
                            getCars().setValue(new ArrayList<TruckInfoShortCut>());
                            showMsg("暂无车辆");
                        }
                    } else if ("E".equals(data.getReturnCode())) {
                        getCars().setValue(new ArrayList<TruckInfoShortCut>());
                        showMsg(data.getReturnMessage());
                    }
                } else {
                    getCars().setValue(new ArrayList<TruckInfoShortCut>());
                    showMsg("车辆获取失败，请稍后再试");
                }
            }

            @Override
            public void onFailed(String result) {
                // On failure only the message is shown; cars keeps its previous value.
                showMsg(result);
            }
        });
    }

    /**
     * 提交车辆绑定
     *
     * @param zvehtab      车牌号
     */
    public void submitCarGroup(String zvehtab, String zvehid, String ztenoType) {
        // The dialog text is "提交中", and both callbacks hide it again.
        showLoading("提交中");
        mDataSource.submitCarGroup(zvehtab, zvehid, ztenoType, new IOKHttpCallBack<ResponseBean<String>>() {
            @Override
            public void onSuccess(ResponseBean<String> data) {
                hideLoading();
                // Assumes a non-null response body, since the return code is read directly.
                if ("S".equals(data.getReturnCode())) {
                    getSubmitSuccess().setValue(true);
                } else {
                    String message = data.getReturnMessage();
                    // Falls back to a fixed message when the server sends none.
                    showMsg(TextUtils.isEmpty(message) ? "提交失败，请稍后再试" : data.getReturnMessage());
                    // False is posted as well; the host activity reacts only to true.
                    getSubmitSuccess().setValue(false);
                }
            }

            @Override
            public void onFailed(String result) {
                hideLoading();
                getSubmitSuccess().setValue(false);
                showMsg(result);
            }
        });
    }
}
