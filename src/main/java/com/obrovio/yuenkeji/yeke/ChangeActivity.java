/*
 * Edits one profile field of the current user. The caller passes the field name under "type",
 * which picks the title and is sent as the server's type parameter, and a preference key under
 * "save". On save, non-empty input is posted with the user's uid while a progress dialog shows. A
 * reply whose code is not "0" has its returned value written under the "save" key, getCache is
 * called on the user singleton with the application context, and the screen closes.
 */
package com.obrovio.yuenkeji.yeke;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.QavsdkApplication;
import com.obrovio.yuenkeji.bean.ChangeProfileBean;
import com.obrovio.yuenkeji.bean.UserInfoVo;
import com.obrovio.yuenkeji.utils.GsonUtils;
import com.obrovio.yuenkeji.utils.PrefUtils;
import com.obrovio.yuenkeji.utils.UrlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * nickname 昵称
 user_age  年龄
 user_signature  个性签名
 user_address  地址
 user_occupation  职业
 emotion_state    情感状态
 */
public class ChangeActivity extends AppCompatActivity {

    private TextView tvTitle;
    private String type,save;
    private TextView tvSave;
    private EditText edtChange;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change);

        ViewUtils.inject(this);

        initView();

        /*取出要修改的字段类型和本地保存的键*/
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        save = intent.getStringExtra("save");
        // Each check is independent; a type matching none of the six leaves the layout's default
        // title in place.
        if(type.equals("nickname")){
            tvTitle.setText("修改昵称");
        }
        if(type.equals("user_age")){
            tvTitle.setText("修改年龄");
        }
        if(type.equals("user_signature")){
            tvTitle.setText("修改签名");
        }
        if(type.equals("user_address")){
            tvTitle.setText("修改地址");
        }
        if(type.equals("user_occupation")){
            tvTitle.setText("修改职业");
        }
        if(type.equals("emotion_state")){
            tvTitle.setText("修改情感");
        }
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvSave = (TextView) findViewById(R.id.tv_save);
        edtChange = ((EditText) findViewById(R.id.edt));
    }

    @OnClick({R.id.rl_back, R.id.iv_back, R.id.tv_save})
    public void Click(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                // Only an empty string is rejected, so input of just spaces is still sent.
                if(TextUtils.isEmpty(edtChange.getText().toString())){
                    Toast.makeText(this,"输入的内容不能为空",Toast.LENGTH_SHORT).show();
                }else{
                    change(type, edtChange.getText().toString(),save);
                }
                break;
        }
    }




    /**
     * The value stored locally is the one the server returns in data.values, not the typed text,
     * so any change the server makes to it is kept.
     */
    public void change(String type,String value,final String save){
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", UserInfoVo.DataBean.getInstance().getUid());
        params.addBodyParameter("type",type);
        params.addBodyParameter("value",value);
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在修改...");
        dialog.show();
        Log.i("RegisterActivity","修改条件uid---"+UserInfoVo.DataBean.getInstance().getUid()+"type--"+type+"value--"+value);
        QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.CHANGE, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Dismissed before anything else in both callbacks, so the dialog closes whatever
                // the reply holds.
                dialog.dismiss();
                String result = responseInfo.result;
                Log.i("RegisterActivity", "修改信息"+result);
                ChangeProfileBean changebean = GsonUtils.changeGsonToBean(result, ChangeProfileBean.class);
                // Only "0" counts as failure here; any other code is handled as success.
                if(changebean.getCode().equals("0")){
                    Toast.makeText(ChangeActivity.this,"修改失败",Toast.LENGTH_SHORT).show();
                }else{
                    //保存修改后的值并刷新用户信息缓存
                    PrefUtils.setString(getApplication(),save,changebean.getData().getValues());
                    UserInfoVo.DataBean.getInstance().getCache(QavsdkApplication.getContext());
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                Toast.makeText(ChangeActivity.this,"修改失败",Toast.LENGTH_SHORT).show();

            }
        });

    }
}
