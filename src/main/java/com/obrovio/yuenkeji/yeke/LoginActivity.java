/*
 * Signs the user in, either with a phone number and an SMS code or through QQ or WeChat
 * authorization, and then runs the IM login through LoginHelper. Both paths post to a server and
 * pass the JSON reply to parseData, which stores the profile in preferences and calls imLogin. The
 * helper's loginSucc callback then opens StartActivity and closes this screen. When a uid is
 * already stored, onCreate skips the form and calls imLogin with the cached credentials. A Timer
 * that posts to a main-thread Handler drives the 60-second resend countdown on the code button.
 */
package com.obrovio.yuenkeji.yeke;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.QavsdkApplication;
import com.obrovio.yuenkeji.bean.UserInfoVo;
import com.obrovio.yuenkeji.utils.GsonUtils;
import com.obrovio.yuenkeji.utils.PrefUtils;
import com.obrovio.yuenkeji.utils.StringUtil;
import com.obrovio.yuenkeji.utils.UrlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mob.tools.utils.UIHandler;
import com.tencent.qcloud.suixinbo.helper.LoginHelper;
import com.tencent.qcloud.suixinbo.utils.SxbLog;
import com.tencent.qcloud.suixinbo.viewinface.LoginView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements LoginView, PlatformActionListener, Handler.Callback {

    /**
     * Codes passed to UIHandler with this activity as the callback; handleMessage returns false
     * for each of them.
     */
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final String TAG = "LoginActivity";
    /**
     * Created in onCreate on both branches, so onDestroy can always call onDestory on it.
     */
    LoginHelper mLoginHeloper;
    @ViewInject(R.id.btn_login)
    private Button btnLogin;
    @ViewInject(R.id.login_account)
    private EditText edtName;
    @ViewInject(R.id.login_smssig)
    private EditText edtCode;
    @ViewInject(R.id.smslogin)
    private Button btnCode;
    /**
     * Login type for third-party sign-in: Click sets it to "11" or "12" just before authorize, and
     * login reads it when building the request.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化ShareSDK
        ShareSDK.initSDK(this);
        // Loads the shared user singleton first, so the auto-login branch below can read uid and
        // user_sig from it.
        UserInfoVo.DataBean.getInstance().getCache(getApplicationContext());
        timer = new Timer();
        /**
         * 判断是否已登录
         * */
        mLoginHeloper = new LoginHelper(LoginActivity.this, this);
        // A stored "upaId", written by parseData after a successful login, marks an earlier login.
        // In that case no layout is set and imLogin runs at once, and loginSucc moves on to
        // StartActivity.
        if (PrefUtils.getString(this, "upaId", null) == null) {
            setContentView(R.layout.activity_login);
            ViewUtils.inject(this);
        } else {
            SxbLog.i(TAG, "LoginActivity onCreate");
            mLoginHeloper.imLogin(UserInfoVo.DataBean.getInstance().getUid(), UserInfoVo.DataBean.getInstance().getUser_sig());
        }
    }

    @Override
    protected void onDestroy() {
        // The timer may be null here, because the countdown handler cancels and clears it when it
        // reaches zero.
        if (timer != null)
            timer.cancel();
        mLoginHeloper.onDestory();
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    /**
     * 短信验证倒计时
     */
    private Timer timer;
    /*刷新时间*/
    private final int what_flushTime = 3;
    /*验证码倒计时秒数*/
    private int yanzhenmakeyongmiao = 60;

    @OnClick({R.id.smslogin, R.id.btn_login, R.id.btn_reg, R.id.img_qq_login, R.id.img_wechat_login})
    public void Click(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.smslogin: //获取验证码
                GetYZM();
                break;
            case R.id.btn_login: // 登陆
                logins();
                break;
            case R.id.btn_reg: // 注册
                intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.img_qq_login: // qq登陆
                type = "11";
                authorize(new QQ(this));
                break;
            case R.id.img_wechat_login: // 微信登陆
                Log.i("RegisterActivity", "点击了");
                type = "12";
                authorize(new Wechat(this));
                break;
        }
    }

    private void authorize(Platform plat) {
        // A platform that already holds a valid authorization with a user id skips the
        // authorization UI and logs in straight away with its stored data.
        if (plat.isValid()) {
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                Log.i("RegisterActivity", "---登陆了--1");
                UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
                login(plat, userId, null);
                return;
            }
        }
        // Otherwise the listener is registered before showUser, so the user-info result reaches
        // onComplete, onError or onCancel.
        plat.setPlatformActionListener(this);
        plat.SSOSetting(false);
        plat.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        Log.i("RegisterActivity", "登陆了完成");
        if (action == Platform.ACTION_USER_INFOR) {
            Log.i("RegisterActivity", "登陆了");
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
            // login reads the profile fields from platform.getDb(), not from hashMap.
            login(platform, platform.getDb().getUserId(), hashMap);
        }
        System.out.println(hashMap);
        Log.i("RegisterActivity", "------User Name ---------" + platform.getDb().getUserName());
        Log.i("RegisterActivity", "------User ID ---------" + platform.getDb().getUserId());
        Log.i("RegisterActivity", "------UserIcon ---------" + platform.getDb().getUserIcon());
        Log.i("RegisterActivity", "------UserGender---------" + platform.getDb().getUserGender());
        // Runs after every completion, not only for user info. It removes the platform account
        // and, for user info, sends MSG_AUTH_CANCEL right after MSG_AUTH_COMPLETE.
        onCancel(platform, action);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Log.i("RegisterActivity", "登陆了错误");
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
        }
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Runs both for real cancellations and at the end of each onComplete, so the platform
        // account is removed after every completed action.
        platform.removeAccount();
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }
    }

    // 执行登陆接口
    private void login(Platform plat, String userId, HashMap<String, Object> userInfo) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("usid", plat.getDb().getUserId());
        params.addBodyParameter("nickname", plat.getDb().getUserName());
        params.addBodyParameter("figureurl_qq_2", plat.getDb().getUserIcon());
        // Gender "f" is sent as sex "0" and "m" as "1"; any other value sends no sex parameter.
        if ("f".equals(plat.getDb().getUserGender())) {
            params.addBodyParameter("sex", "0");
        } else if ("m".equals(plat.getDb().getUserGender())) {
            params.addBodyParameter("sex", "1");
        }
        params.addBodyParameter("type", type + "");// 登陆方式,   11 qq登陆,  12 微信登陆
        QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.QQ_LOGIN, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("RegisterActivity", "-------------扣扣/微信登录---" + responseInfo.result);
                        parseData(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(LoginActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
        }
        return false;
    }

    /**
     * 获取验证码
     */
    private void GetYZM() {
        String user_phone = edtName.getText().toString();
        // The number is checked in order: empty first, then format through StringUtil.isMobileNO.
        // Only a number that passes both starts the countdown and the request.
        if (TextUtils.isEmpty(user_phone)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (!StringUtil.isMobileNO(user_phone)) {
            Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
        } else {

            // Disabling the code button before scheduling stops a second countdown from being
            // added to the same Timer while one is running.
            btnCode.setEnabled(false);
            btnLogin.setEnabled(true);
            //倒计时
            if (timer == null)
                timer = new Timer();
            // With delay 0 and period 1000 ms the first tick comes at once, so the button shows
            // "59s后重新发送" immediately and is enabled again on the 60th tick, about 59 s later. The
            // countdown runs whether or not the request succeeds.
            timer.schedule(new FulshTime(), 0, 1000);

            RequestParams params = new RequestParams();
            params.addBodyParameter("user_phone", user_phone);
            params.addBodyParameter("type", "1");// 1登录时发送验证码

            Log.i(TAG, "===url===" + "http://203.0.113.1/Home/Public/SMScode" + "user_phone" + user_phone);
            QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.REGISTER_URL_CODE, params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String resultInfo = responseInfo.result;
                            try {
                                JSONObject jb = new JSONObject(resultInfo);
                                // The server's "data" field becomes the toast text; a reply that
                                // is not JSON or has no "data" throws JSONException, which is only
                                // printed.
                                Toast.makeText(LoginActivity.this, jb.getString("data"), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Log.i(TAG, "===" + resultInfo);
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            Log.i(TAG, "==TAG==" + "获取验证码失败");
                        }
                    });
        }
    }

    /**
     * 登陆接口
     */
    private void logins() {
        String identifier = edtName.getText().toString();
        String verify = edtCode.getText().toString();
        if (TextUtils.isEmpty(identifier)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(verify)) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
        } else {

            RequestParams params = new RequestParams();
            // The login request sends the number with the "86-" prefix, while GetYZM sends it
            // without a prefix.
            params.addBodyParameter("identifier", "86-" + identifier);
            params.addBodyParameter("verify", verify);
            params.addBodyParameter("type", "1");// 登陆方式,   1 手机号, 11 qq登陆,  12 微信登陆

            Log.i(TAG, "86-" + identifier + "--lolo--" + "--lplp-" + "http://203.0.113.1/Home/User/login");
            QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.LOGIN_URL, params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            //登录之后保存Ticket和userSig
                            String resultInfo = responseInfo.result;
                            Log.i("RegisterActivity", " 登陆成功===11111" + resultInfo);
                            // Same parsing as the third-party path, so both paths store the same
                            // preferences and reach imLogin the same way.
                            parseData(resultInfo);
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            Log.i(TAG, "==TAG==" + "登陆失败");
                            Toast.makeText(LoginActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }


    /**
     * 登陆解析
     */
    public void parseData(String result) {

        Log.i(TAG, "------------------登录后的参数-----------" + result);
        final UserInfoVo userInfoVo = GsonUtils.changeGsonToBean(result, UserInfoVo.class);
        // A reply Gson cannot map gives null, and a code other than "1" is a failure; in both
        // cases nothing is stored and no message is shown.
        if (userInfoVo != null && "1".equals(userInfoVo.getCode())) {//成功
            Toast.makeText(this, "登陆成功", Toast.LENGTH_SHORT).show();
            // user_sig is stored under both "usersing" and "sig"; "upaId" below is the key
            // onCreate checks for auto-login.
            PrefUtils.setString(getApplication(), "usersing", userInfoVo.getData().getUser_sig());
            PrefUtils.setString(getApplication(), "identifier", userInfoVo.getData().getUser_phone()); //用户手机号
            // 保存用户uid
            PrefUtils.setString(getApplication(), "upaId", userInfoVo.getData().getUid());
            Log.i("RegisterActivity", "保存用户的uid" + userInfoVo.getData().getUid());
            PrefUtils.setString(getApplication(), "avator", userInfoVo.getData().getFace());
            PrefUtils.setString(getApplication(), "gender", userInfoVo.getData().getUser_gender());
            PrefUtils.setString(getApplication(), "signature", userInfoVo.getData().getUser_signature());
            PrefUtils.setString(getApplication(), "sig", userInfoVo.getData().getUser_sig());
            PrefUtils.setString(getApplication(), "emotion", userInfoVo.getData().getEmotion_state());
            PrefUtils.setString(getApplication(), "age", userInfoVo.getData().getUser_age());
            PrefUtils.setString(getApplication(), "nickname", userInfoVo.getData().getNickname());
            PrefUtils.setString(getApplication(), "grade", userInfoVo.getData().getGrade());
            PrefUtils.setString(getApplication(), "binding", userInfoVo.getData().getBinding());
            PrefUtils.setString(getApplication(), "user_income_ushield", userInfoVo.getData().getUser_income_ushield());
            PrefUtils.setString(QavsdkApplication.getContext(), "certify_state", userInfoVo.getData().getCertify_state());
            PrefUtils.setString(QavsdkApplication.getContext(), "user_account_uticket", userInfoVo.getData().getUser_account_uticket());

            //接着登录直播SDK
            UserInfoVo.DataBean.getInstance().getCache(getApplicationContext());

            // imLogin uses the uid as the identity, not the phone number stored under
            // "identifier".
            String userSig = userInfoVo.getData().getUser_sig();
            String identifier = userInfoVo.getData().getUid();
            Log.i(TAG, "-用户身份—" + identifier);
            mLoginHeloper.imLogin(identifier, userSig);
        }
    }

    @Override
    public void loginSucc() {
        // LoginHelper calls this after imLogin succeeds, whether imLogin was started from onCreate
        // or from parseData.
        jumpIntoStartActivity();
    }

    @Override
    public void loginFail() {

    }

    /**
     * finish() takes the login screen off the back stack, so Back from StartActivity does not
     * return here.
     */
    private void jumpIntoStartActivity() {
        Intent intent = new Intent(this, StartActivity.class);
        startActivity(intent);
        finish();
    }

    public boolean needLogin() {
        // True only when the shared user singleton holds no uid.
        return UserInfoVo.DataBean.getInstance().getUid() == null;
    }

    /**
     * Runs on the Timer's background thread, so it only posts to handler instead of touching
     * views.
     */
    private class FulshTime extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(what_flushTime);
        }
    }

    /**
     * Built on the main thread with no Looper argument, so handleMessage runs on the main thread
     * and can update btnCode; it ignores msg.what.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            yanzhenmakeyongmiao--;
            // At zero the button text and state are restored, the Timer is cancelled and dropped,
            // and the counter is reset to 60 for the next request.
            if (yanzhenmakeyongmiao <= 0) {
                btnCode.setText("获取验证码");
                btnCode.setEnabled(true);
                timer.cancel();
                timer = null;
                yanzhenmakeyongmiao = 60;
            } else {
                btnCode.setText(yanzhenmakeyongmiao + "s后重新发送");
            }
        }
    };

}
