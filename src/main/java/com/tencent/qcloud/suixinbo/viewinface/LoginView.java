/*
 * Receives the outcome of LoginHelper.imLogin, which calls at most one of these per attempt.
 */
package com.tencent.qcloud.suixinbo.viewinface;

/**
 * 登录界面回调
 */
public interface LoginView {
    void loginSucc();

    void loginFail();
}
