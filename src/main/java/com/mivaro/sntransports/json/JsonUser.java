package com.mivaro.sntransports.json;

import com.mivaro.sntransports.bean.UserInfo;

/**
 * Reply of the login and SMS-code login calls. verifyResult is encrypted (see utils.Encrypt) and
 * ends with "S" on success or "E" on failure; returnMessage tells why it failed.
 */
public class JsonUser {
    private String verifyResult;
    private String returnMessage;
    private UserInfo user;

    public String getVerifyResult() {
        return verifyResult;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public UserInfo getUser() {
        return user;
    }
}
