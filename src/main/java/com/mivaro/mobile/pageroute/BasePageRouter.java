/*
 * Base for page routers that make navigation depend on the user's login state. pageSkipLogin runs
 * the callback at once when the user is logged in; otherwise gotoLogin either hands the listener
 * to a SuningBaseActivity or queues it and opens the login page through BaseModule.pageRouter.
 * gotoLogin fills the queue and onSuningEvent(UserEvent) drains it, which works because the
 * constructor registers on the event bus. Both take the instance lock, and queued listeners only
 * ever receive RESULT_SUCCESS or RESULT_CANCEL.
 */
package com.mivaro.mobile.pageroute;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.SuningBaseActivity;
import com.mivaro.mobile.module.BaseModule;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.service.ebuy.service.base.event.EventBusSubscriber;
import com.mivaro.service.ebuy.service.base.event.ExitAppEvent;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.service.user.LoginListener;
import com.mivaro.service.ebuy.service.user.UserService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @类名 BasePageRouter
 * @描述 组件内多个页面的模块页面跳转logic入口、登录状态
 */
public abstract class BasePageRouter extends PRer implements EventBusSubscriber {

    /**
     * Result codes passed to invoke; pageSkipLogin forwards whatever code the login flow reports.
     */
    public interface LoginInvoke {
        int RESULT_SUCCESS = 1;
        int RESULT_FAIL = 2;
        int RESULT_CANCEL = 3;

        void invoke(int result);
    }

    /**
     * Listeners waiting on a login started from a non-activity context; created lazily, guarded by
     * this, and emptied on each UserEvent.
     */
    private List<LoginListener> mLoginListenerList;

    /**
     * Every instance registers for events on construction; the isRegistered check stops a second
     * registration if registerEventBus is called again.
     */
    public BasePageRouter() {
        registerEventBus();
    }

    protected void registerEventBus() {
        if (!EventBusProvider.isRegistered(this)) {
            EventBusProvider.register(this);
        }
    }

    @Override
    public void onSuningEvent(UserEvent event) {
        List<LoginListener> listeners;
        // The list is copied and cleared under the lock, and the callbacks run after the lock is
        // released, so a listener that calls gotoLogin again is queued for the next event, not
        // this one.
        synchronized (this) {
            if (mLoginListenerList == null || mLoginListenerList.isEmpty()) {
                return;
            }
            listeners = new ArrayList<>(mLoginListenerList);
            mLoginListenerList.clear();
        }
        // Any UserEvent while logged out counts as a cancel; RESULT_FAIL is never produced here.
        int result = LoginInvoke.RESULT_CANCEL;
        if (isLogin()) {
            result = LoginInvoke.RESULT_SUCCESS;
        }
        LoginListener loginListener;
        for (Iterator<LoginListener> iterator = listeners.iterator(); iterator.hasNext(); ) {
            loginListener = iterator.next();
            if (loginListener == null) {
                continue;
            }
            loginListener.onLoginResult(result);
        }
    }

    /**
     * 登录逻辑
     *
     * @param context
     * @param loginInvoke
     */
    protected void pageSkipLogin(Context context, final LoginInvoke loginInvoke) {
        if (isLogin()) {
            loginInvoke.invoke(LoginInvoke.RESULT_SUCCESS);
        } else {
            gotoLogin(context, new LoginListener() {
                @Override
                public void onLoginResult(int result) {
                    loginInvoke.invoke(result);
                }
            }, null);
        }
    }

    protected boolean isLogin() {
        // Reports logged out when BaseModule has no user service.
        UserService userService = BaseModule.getUserService();
        return userService != null && userService.isLogin();
    }

    private synchronized void gotoLogin(Context context, LoginListener loginListener, String fromPage) {
        // Activity contexts run their own login flow, so the listener is not queued and
        // onSuningEvent never calls it.
        if (context instanceof SuningBaseActivity) {
            ((SuningBaseActivity) context).gotoLogin(loginListener, fromPage, null);
            return;
        }
        if (mLoginListenerList == null) {
            mLoginListenerList = new ArrayList<>();
        } else if (!mLoginListenerList.isEmpty()) {
            if (!mLoginListenerList.contains(loginListener)) {
                mLoginListenerList.add(loginListener);
            }
            return;
        }
        // Only the first queued request opens page code 1052 with router type 0; if the user is
        // already logged in, the listener gets success at once and nothing is queued.
        if (!isLogin()) {
            mLoginListenerList.add(loginListener);
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(fromPage)) {
                bundle.putString("loginId", fromPage);
            }
            BaseModule.pageRouter(context, 0, 1052, null);
        } else {
            if (loginListener != null) {
                loginListener.onLoginResult(LoginInvoke.RESULT_SUCCESS);
            }
        }
    }

    /**
     * ExitAppEvent is ignored, so any queued listeners stay in the list.
     */
    @Override
    public void onSuningEvent(ExitAppEvent event) {

    }
}
