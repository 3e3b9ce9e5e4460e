/*
 * Holds the login state, customer number, user id and latest message hint in memory. Each change
 * of state is followed by a post on the event bus, so subscribers read the new values when they
 * handle it.
 */
package com.mivaro.service.ebuy.service.user;

import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.service.ebuy.service.base.event.MessageEvent;
import com.mivaro.service.ebuy.service.base.event.UserEvent;

/**
 * 用户服务：登录状态、会员编号、用户 id 和最新的消息提示。登录/登出时发出 {@link UserEvent}。
 */
public class UserService implements SuningService {

    private boolean login;
    private String custNum = "";
    private String userId = "";
    private MessageEvent latestMessage = new MessageEvent();

    @Override
    public void onApplicationCreate(SNApplication application) {
    }

    @Override
    public void onApplicationExit(SNApplication application) {
    }

    @Override
    public void onApplicationDestroy(SNApplication application) {
    }

    public boolean isLogin() {
        return login;
    }

    /** Records a login and tells the subscribers. */
    public void login(String custNum, String userId) {
        // Null ids are stored as "" so the getters never return null.
        this.custNum = custNum == null ? "" : custNum;
        this.userId = userId == null ? "" : userId;
        this.login = true;
        // The fields are set before the post, so a subscriber that calls isLogin or getCustNum
        // sees the logged-in state.
        EventBusProvider.post(new UserEvent(UserEvent.TYPE_LOGIN));
    }

    public void cancelLogin() {
        // Only the event is sent; the login state and ids stay as they were.
        EventBusProvider.post(new UserEvent(UserEvent.TYPE_LOGIN_CANCEL));
    }

    public void logout() {
        login = false;
        custNum = "";
        userId = "";
        // The message hint is reset too, so a new user does not see the last user's hint.
        latestMessage = new MessageEvent();
        EventBusProvider.post(new UserEvent(UserEvent.TYPE_LOGOUT));
    }

    public String getCustNum() {
        return custNum;
    }

    public String getUserId() {
        return userId;
    }

    public MessageEvent getLatestMessage() {
        return latestMessage;
    }

    /** Stores the message hint and tells the subscribers. */
    public void updateMessage(MessageEvent message) {
        latestMessage = message == null ? new MessageEvent() : message;
        // The stored object itself is posted, so subscribers and getLatestMessage share the same
        // instance; a null message posts a fresh empty MessageEvent.
        EventBusProvider.post(latestMessage);
    }
}
