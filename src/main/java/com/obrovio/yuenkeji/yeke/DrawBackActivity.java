/*
 * Collects feedback text and posts it, together with the uid from the UserInfoVo.DataBean
 * singleton, to the feedback endpoint. Empty text is rejected locally with a toast. A response
 * code of "1" shows a thank-you toast and closes the screen. Any other code shows a failure toast,
 * and a transport failure shows the shared internet error string.
 */
package com.obrovio.yuenkeji.yeke;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.QavsdkApplication;
import com.obrovio.yuenkeji.bean.BaseBeen;
import com.obrovio.yuenkeji.bean.UserInfoVo;
import com.obrovio.yuenkeji.utils.GsonUtils;
import com.obrovio.yuenkeji.utils.UrlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 意见反馈
 */
public class DrawBackActivity extends AppCompatActivity {

    @ViewInject(R.id.edt_drawback)
    private EditText edtContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawback);
        // Binds edtContent and the click method. It must run after setContentView, because Click
        // reads edtContent.
        ViewUtils.inject(this);
    }

    @OnClick({R.id.rl_back, R.id.iv_back, R.id.btn_drawback})
    public void Click(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_drawback:
                // Only emptiness is checked, so whitespace-only text is still sent.
                if (TextUtils.isEmpty(edtContent.getText().toString())) {
                    Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    send(edtContent.getText().toString());
                }
                break;
        }
    }

    private void send(String content) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", UserInfoVo.DataBean.getInstance().getUid());
        params.addBodyParameter("content", content);
        QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.DRAW_BACK, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("DrawBackActivity", "意见反馈" + responseInfo.result);
                // onSuccess only means the request completed. The body's code decides whether the
                // feedback was accepted, and only "1" counts as accepted.
                BaseBeen been = GsonUtils.changeGsonToBean(responseInfo.result, BaseBeen.class);
                if (been.code.equals("1")) {
                    Toast.makeText(DrawBackActivity.this, "提交成功，感谢您的反馈", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(DrawBackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The activity stays open so the typed text can be submitted again.
                Toast.makeText(DrawBackActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
