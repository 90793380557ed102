/*
 * Runs login as a chain of asynchronous SDK callbacks: imLogin logs into IM, its success sets the
 * user's own nickname and face and then starts the audio-video context, and only a zero result
 * from that start reports success to the LoginView. A failure at either step shows a toast and
 * calls loginFail. imLogout stops the audio-video context, logs out of IM, and clears the saved
 * login keys before telling the LogoutView. Each constructor sets one view and leaves the other
 * null, so every callback checks for null first.
 */
package com.tencent.qcloud.suixinbo.helper;

import android.content.Context;
import android.widget.Toast;

import com.obrovio.yuenkeji.bean.UserInfoVo;
import com.obrovio.yuenkeji.utils.PrefUtils;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.av.sdk.AVCallback;
import com.tencent.qcloud.suixinbo.avcontrollers.QavsdkControl;
import com.tencent.qcloud.suixinbo.utils.SxbLog;
import com.tencent.qcloud.suixinbo.viewinface.LoginView;
import com.tencent.qcloud.suixinbo.viewinface.LogoutView;

/**
 * IM 登录和退出：登录 IM，再启动音视频引擎；退出时停掉两者，并忘掉保存的登录
 */
public class LoginHelper {
    private static final String TAG = "LoginHelper";

    /** LoginActivity 登录成功时保存的登录信息 */
    private static final String[] SAVED_LOGIN_KEYS = {"upaId", "usersing", "sig", "identifier", "avator", "gender",
            "signature", "emotion", "age", "nickname", "grade", "binding", "user_income_ushield", "certify_state",
            "user_account_uticket"};

    private Context mContext;
    /**
     * Only the view matching the constructor used is set; onDestory nulls both, so callbacks that
     * arrive later skip the view.
     */
    private LoginView mLoginView;
    private LogoutView mLogoutView;

    public LoginHelper(Context context, LoginView loginView) {
        mContext = context;
        mLoginView = loginView;
    }

    public LoginHelper(Context context, LogoutView logoutView) {
        mContext = context;
        mLogoutView = logoutView;
    }

    /**
     * 登录 IM
     *
     * @param identifier 用户 uid
     * @param userSig    服务器给的签名
     */
    public void imLogin(final String identifier, final String userSig) {
        // The callback runs later; identifier and userSig are final so that it can pass them on to
        // startAVSDK.
        TIMManager.getInstance().login(identifier, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                SxbLog.e(TAG, "IM login failed " + code + " " + desc);
                Toast.makeText(mContext, "登录失败:" + desc, Toast.LENGTH_SHORT).show();
                if (mLoginView != null) {
                    mLoginView.loginFail();
                }
            }

            @Override
            public void onSuccess() {
                SxbLog.i(TAG, "IM login succ " + identifier);
                // Profile updates are not awaited, and their failures only log a warning, so they
                // never block login.
                setSelfProfile();
                // IM success alone is not reported; the view hears loginSucc only once the
                // audio-video context has started.
                startAVSDK(identifier, userSig);
            }
        });
    }

    /** 聊天室里别人看到的昵称和头像 */
    private void setSelfProfile() {
        TIMCallBack log = new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                SxbLog.w(TAG, "set profile failed " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
            }
        };
        // Both requests share one callback, so a failure in either logs the same warning; the
        // values come from the UserInfoVo.DataBean instance, which must be filled before imLogin
        // is called.
        TIMFriendshipManager.getInstance().setNickName(UserInfoVo.DataBean.getInstance().getNickname(), log);
        TIMFriendshipManager.getInstance().setFaceUrl(UserInfoVo.DataBean.getInstance().getFace(), log);
    }

    private void startAVSDK(String identifier, String userSig) {
        QavsdkControl.getInstance().startContext(mContext, identifier, userSig, new AVCallback() {
            @Override
            public void onComplete(int result, String msg) {
                // Only result 0 counts as started; any other code goes down the failure path with
                // the SDK's message in the toast.
                if (result == 0) {
                    if (mLoginView != null) {
                        mLoginView.loginSucc();
                    }
                } else {
                    SxbLog.e(TAG, "AV start failed " + result + " " + msg);
                    Toast.makeText(mContext, "登录失败:" + msg, Toast.LENGTH_SHORT).show();
                    if (mLoginView != null) {
                        mLoginView.loginFail();
                    }
                }
            }
        });
    }

    /**
     * 退出登录：停掉音视频引擎、退出 IM、清掉保存的登录（下次启动重新登录）
     */
    public void imLogout() {
        // The audio-video context is stopped first and whatever the IM logout result is, so a
        // failed logout still leaves it stopped.
        QavsdkControl.getInstance().stopContext();
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                SxbLog.e(TAG, "IM logout failed " + code + " " + desc);
                if (mLogoutView != null) {
                    mLogoutView.logoutFail();
                }
            }

            @Override
            public void onSuccess() {
                // Saved keys are cleared only after IM logout succeeds; on failure they stay, and
                // the next start still finds a saved login.
                clearSavedLogin();
                if (mLogoutView != null) {
                    mLogoutView.logoutSucc();
                }
            }
        });
    }

    private void clearSavedLogin() {
        for (String key : SAVED_LOGIN_KEYS) {
            // Each key is overwritten with null, so a later PrefUtils.getString with a null
            // default reads null.
            PrefUtils.setString(mContext, key, null);
        }
    }

    public void onDestory() {
        mLoginView = null;
        mLogoutView = null;
    }
}
