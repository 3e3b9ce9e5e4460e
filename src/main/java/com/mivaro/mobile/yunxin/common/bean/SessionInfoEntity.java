package com.mivaro.mobile.yunxin.common.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The IM session handed out by the customer-identity service: session id, user id and the
 * refresh token.
 */
public class SessionInfoEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String sessionId;
    private String userId;
    private String refreshToken;

    public SessionInfoEntity() {
    }

    public SessionInfoEntity(String sessionId, String userId) {
        this.sessionId = sessionId;
        this.userId = userId;
    }

    public SessionInfoEntity(String sessionId, String userId, String refreshToken) {
        this(sessionId, userId);
        this.refreshToken = refreshToken;
    }

    /** A session is usable when it has both a session id and a user id. */
    public boolean isEffective() {
        return !TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(userId);
    }

    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getRefreshToken() { return refreshToken; }
    public void setRefreshToken(String refreshToken) { this.refreshToken = refreshToken; }

    @Override
    public String toString() {
        return "SessionInfoEntity{sessionId='" + sessionId + "', userId='" + userId + "'}";
    }
}
