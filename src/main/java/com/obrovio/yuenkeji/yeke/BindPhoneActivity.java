/*
 * Lets the signed-in user bind a phone number in two steps: request an SMS code for a number that
 * passes the format check, then post the number, the code and the user's uid to the server.
 * Requesting a code disables the code button and starts a once-a-second TimerTask. The task posts
 * to a UI-thread Handler, which counts down from 60, shows the seconds left on the button and, at
 * zero, restores the button and discards the timer. The bind reply's code field decides the
 * result: "1" stores "1" under the "binding" preference and closes the screen, while "0" stores
 * "0" and stays.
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
import com.obrovio.yuenkeji.bean.UserInfoVo;
import com.obrovio.yuenkeji.utils.PrefUtils;
import com.obrovio.yuenkeji.utils.StringUtil;
import com.obrovio.yuenkeji.utils.UrlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机号
 */
public class BindPhoneActivity extends AppCompatActivity {

    /**
     * Created in initView and set to null by the handler when the countdown ends, in which case
     * GetYZM makes a new one; onDestroy cancels it if present so no task keeps posting after the
     * screen is gone.
     */
    private Timer timer;
    private Button btnGetCode;
    private Button btnBind;
    private EditText edtYZM;
    private EditText edtPhone;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindphone);
        // Binds Click to the back, code and bind views through its @OnClick annotation; without
        // this call none of those views respond.
        ViewUtils.inject(this);

        initView();
    }

    @Override
    protected void onDestroy() {
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    private void initView() {
        timer = new Timer();
        edtPhone = ((EditText) findViewById(R.id.edt_phone));
        edtYZM = ((EditText) findViewById(R.id.edt_yzm));
        btnGetCode = (Button) findViewById(R.id.btn_certain);
        btnBind = ((Button) findViewById(R.id.btn_bind));
    }

    //验证码等待时间
    private int yanzhenmakeyongmiao = 60;
    private final int what_flushTime = 3;
    /**
     * Runs on the UI thread that created it, which is why the timer task posts a message instead
     * of touching the button itself. Each message counts one second whatever its what value:
     * starting from 60, the first tick shows "59s" and the sixtieth tick reaches 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            yanzhenmakeyongmiao--;
            if (yanzhenmakeyongmiao <= 0) {
                btnGetCode.setText("验证");
                btnGetCode.setEnabled(true);
                // Cancelling stops further ticks, and the count goes back to 60 so the next
                // request starts a full countdown.
                timer.cancel();
                timer = null;
                yanzhenmakeyongmiao =60;
            } else {
                btnGetCode.setText(yanzhenmakeyongmiao + "s");
            }
        }
    };

    @OnClick({R.id.rl_back, R.id.iv_back, R.id.btn_certain,R.id.btn_bind})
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
            case R.id.btn_bind:

                Bind();
                break;
        }
    }

    /**
     * 绑定接口
     */
    private void Bind() {
        String phone = edtPhone.getText().toString();
        String verify = edtYZM.getText().toString();
        // Only emptiness is checked here; the number's format is checked only when a code is
        // requested.
        if(TextUtils.isEmpty(phone)){
            Toast.makeText(this,"手机号不能为空",Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(verify)){
            Toast.makeText(this,"验证码不能为空",Toast.LENGTH_SHORT).show();
        }else{
            RequestParams params = new RequestParams();
            params.addBodyParameter("uid", UserInfoVo.DataBean.getInstance().getUid());
            params.addBodyParameter("phone",phone);
            params.addBodyParameter("verify",verify);

            Log.i("RegisterActivity","uid=" + UserInfoVo.DataBean.getInstance().getUid()+"phone="+phone);
            QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.YAN_ZHENG, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    Log.i("RegisterActivity", " 登陆成功===11111" + result);
                    try {
                        JSONObject jb =new JSONObject(result);
                        // A code other than "0" or "1" shows nothing and leaves the preference and
                        // the screen unchanged; a reply that is not JSON or has no code field
                        // lands in the catch and is reported as a failure.
                        if(jb.getString("code").equals("0")){
                            Toast.makeText(BindPhoneActivity.this,"绑定失败",Toast.LENGTH_SHORT).show();
                            PrefUtils.setString(BindPhoneActivity.this,"binding","0");
                        }else if(jb.getString("code").equals("1")){
                            Toast.makeText(BindPhoneActivity.this,"绑定成功",Toast.LENGTH_SHORT).show();
                            PrefUtils.setString(BindPhoneActivity.this,"binding","1");
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(BindPhoneActivity.this,"绑定失败",Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A network failure is only logged, so the user sees no message.
                    Log.i("RegisterActivity", "==TAG==登陆失败");
                }
            });
        }
    }

    /**
     * 获取验证码
     */
    private void GetYZM() {
        String user_phone = edtPhone.getText().toString();

        if (TextUtils.isEmpty(user_phone)) {
            Toast.makeText(this,"手机号不能为空",Toast.LENGTH_SHORT).show();
        } else if(!StringUtil.isMobileNO(user_phone)){
            Toast.makeText(this,"手机号格式不正确",Toast.LENGTH_SHORT).show();
        }else {
            // The button stays disabled until the countdown reaches zero, even if the request
            // below fails, so codes can be requested at most once per 60 seconds.
            btnGetCode.setEnabled(false);
            btnBind.setEnabled(true);
            if (timer == null) {
                timer = new Timer();
            }
            // The first tick fires at once, then every 1000 ms.
            timer.schedule(new FulshTime(), 0, 1000);

            RequestParams params = new RequestParams();
            params.addBodyParameter("user_phone", user_phone);
            params.addBodyParameter("type", "3");
            Log.i("RegisterActivity", "===url===" + "http://203.0.113.1/Home/Public/SMScode" + "user_phone" + user_phone);
            QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.BIND_CODE, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    Log.i("RegisterActivity", "===" + result);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Log.i("RegisterActivity", "==TAG==获取验证码失败");
                }
            });
        }
    }

    /**
     * Runs on the Timer's background thread and only posts a message to handler.
     */
    private class FulshTime extends TimerTask {

        @Override
        public void run() {
            handler.sendEmptyMessage(what_flushTime);
        }
    }

}
