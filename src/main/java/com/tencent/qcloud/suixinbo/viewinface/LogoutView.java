/*
 * Receives LoginHelper.imLogout's outcome; success comes only after the saved login is cleared.
 */
package com.tencent.qcloud.suixinbo.viewinface;

/**
 * 退出登录回调
 */
public interface LogoutView {
    void logoutSucc();

    void logoutFail();
}
