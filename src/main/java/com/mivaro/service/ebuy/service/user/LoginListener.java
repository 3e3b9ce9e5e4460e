package com.mivaro.service.ebuy.service.user;

/**
 * 登录结果：1 成功，2 失败，3 取消。
 */
public interface LoginListener {

    void onLoginResult(int result);
}
