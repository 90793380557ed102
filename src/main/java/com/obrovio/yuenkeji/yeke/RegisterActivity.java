/*
 * Registers an account by phone number in two steps: request an SMS code, then post the phone
 * number with the entered code. Both steps check the phone locally with StringUtil.isMobileNO
 * before sending anything. Requesting a code disables the button and starts a once-per-second
 * Timer. Its task only posts a message, and the Handler counts 60 seconds down on the UI thread,
 * then restores the button at zero. The Timer is cancelled and dropped at zero and in onDestroy,
 * and GetYZM creates a fresh one when the field is null.
 */
package com.obrovio.yuenkeji.yeke;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.QavsdkApplication;
import com.obrovio.yuenkeji.bean.BaseBeen;
import com.obrovio.yuenkeji.utils.GsonUtils;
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

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号注册：获取验证码(type 2)，再注册
 */
public class RegisterActivity extends AppCompatActivity {

    private static final String TAG = "RegisterActivity";

    @ViewInject(R.id.edt_phone)
    private EditText edtPhone;
    @ViewInject(R.id.edt_yzm)
    private EditText edtYZM;
    @ViewInject(R.id.btn_certain)
    private Button btnGetCode;
    @ViewInject(R.id.btn_register)
    private Button btnRegister;

    private Timer timer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ViewUtils.inject(this);
        // The Timer is created up front so the first code request can schedule on it.
        timer = new Timer();
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks so the handler is not driven after the activity is gone.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    //验证码等待时间
    private int yanzhenmakeyongmiao = 60;
    private final int what_flushTime = 3;
    /**
     * The counter field above holds the seconds left. This no-arg Handler is bound to the UI
     * thread that creates the activity, so handleMessage may change btnGetCode even though the
     * timer thread cannot.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The first tick fires immediately, so the button shows 59s at once. The counter
            // reaches 0 on the 60th tick, about 59 seconds after the click.
            yanzhenmakeyongmiao--;
            if (yanzhenmakeyongmiao <= 0) {
                btnGetCode.setText("获取验证码");
                btnGetCode.setEnabled(true);
                // A cancelled Timer refuses new tasks, so it is nulled here and GetYZM builds a
                // new one for the next countdown.
                timer.cancel();
                timer = null;
                // Resetting the counter lets the next countdown start from 60 again.
                yanzhenmakeyongmiao = 60;
            } else {
                btnGetCode.setText(yanzhenmakeyongmiao + "s后重新发送");
            }
        }
    };

    @OnClick({R.id.rl_back, R.id.iv_back, R.id.btn_certain, R.id.btn_register})
    public void Click(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_certain:
                GetYZM();
                break;
            case R.id.btn_register:
                register();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void GetYZM() {
        String user_phone = edtPhone.getText().toString();
        if (TextUtils.isEmpty(user_phone)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (!StringUtil.isMobileNO(user_phone)) {
            Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
        } else {
            // Disabling first means a second tap cannot schedule a second countdown task while one
            // is running.
            btnGetCode.setEnabled(false);
            //倒计时
            if (timer == null)
                timer = new Timer();
            // Delay 0 and a period of 1000 ms. Each run posts what_flushTime to the handler.
            timer.schedule(new FulshTime(), 0, 1000);

            RequestParams params = new RequestParams();
            params.addBodyParameter("user_phone", user_phone);
            params.addBodyParameter("type", "2");// 2注册时发送验证码
            Log.i(TAG, "===url===" + UrlUtils.REGISTER_URL_CODE + "user_phone" + user_phone);
            // The countdown runs independently of this request. A failed request still leaves the
            // button disabled until the countdown ends.
            QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.REGISTER_URL_CODE, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String resultInfo = responseInfo.result;
                            Log.i(TAG, "===" + resultInfo);
                            try {
                                JSONObject jb = new JSONObject(resultInfo);
                                // Shows the server's data field as toast text whatever the
                                // outcome. A body that is not JSON or lacks data is only logged.
                                Toast.makeText(RegisterActivity.this, jb.getString("data"), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            Log.i(TAG, "==TAG==获取验证码失败");
                            Toast.makeText(RegisterActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * 注册接口
     */
    private void register() {
        String user_phone = edtPhone.getText().toString();
        String verify = edtYZM.getText().toString();
        if (TextUtils.isEmpty(user_phone)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (!StringUtil.isMobileNO(user_phone)) {
            Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(verify)) {
            // The code is checked only for emptiness before it is sent.
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("user_phone", user_phone);
            params.addBodyParameter("verify", verify);
            Log.i(TAG, "user_phone=" + user_phone + "--" + UrlUtils.REGISTER_URL);
            QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.REGISTER_URL, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            Log.i(TAG, "注册返回===" + result);
                            BaseBeen been = GsonUtils.changeGsonToBean(result, BaseBeen.class);
                            // Only code "1" closes this screen. Otherwise the server's msg is
                            // shown, or a default text when msg is empty.
                            if (been.code.equals("1")) {
                                //注册成功，回到登录界面用手机号登录
                                Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(RegisterActivity.this,
                                        TextUtils.isEmpty(been.msg) ? "注册失败" : been.msg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            Log.i(TAG, "==TAG==注册失败");
                            Toast.makeText(RegisterActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Runs on the Timer's background thread, so it only posts to the handler and never touches
     * views.
     */
    private class FulshTime extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(what_flushTime);
        }
    }
}
