/*
 * Base view model that exposes three LiveData streams, for messages, the loading indicator and
 * refresh, which screens observe to react to calls such as showMsg and showLoading.
 */
package com.mivaro.sntransports.acticity;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel {

    /**
     * setValue is used throughout, so these methods must be called on the main thread.
     */
    private MutableLiveData<String> showMessage = new MutableLiveData<>();
    private MutableLiveData<LoadingMsg> showLoading = new MutableLiveData<>();// 显示加载圈
    private MutableLiveData<Boolean> refresh = new MutableLiveData<>();

    public void showMsg(String message) {
        getShowMessage().setValue(message);
    }

    public void showRefresh(boolean pop) {
        getRefresh().setValue(pop);
    }

    public void showLoading(String message) {
        getShowLoading().setValue(new LoadingMsg(true, message));
    }

    /**
     * Hiding sends a new LoadingMsg with show false and an empty message rather than null, so
     * observers can read isShow on every update.
     */
    public void hideLoading() {
        getShowLoading().setValue(new LoadingMsg(false, ""));
    }

    public class LoadingMsg {

        private boolean show;

        private String msg;

        public LoadingMsg(boolean show, String msg) {
            this.show = show;
            this.msg = msg;
        }

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

    }

    public MutableLiveData<Boolean> getRefresh() {
        return refresh;
    }

    public MutableLiveData<String> getShowMessage() {
        return showMessage;
    }

    public MutableLiveData<LoadingMsg> getShowLoading() {
        return showLoading;
    }

}
