/*
 * Collects bank card details and a withdrawal amount, checks them against the balance passed in by
 * the caller, and posts a withdrawal request. The balance arrives as the float extra total in
 * onCreate and is shown as a hint. GetMoney checks the fields in order and stops at the first
 * problem with a toast. A reply code of "1" means the request was accepted and closes the screen;
 * any other code, unparseable JSON or a network failure shows an error and keeps the form open.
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
import com.obrovio.yuenkeji.bean.UserInfoVo;
import com.obrovio.yuenkeji.utils.UrlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMoneyActivity extends AppCompatActivity {
    private EditText edtCardNum;
    private EditText edtBankName;
    private EditText edtCardHolder;
    private EditText edtMoney;
    /**
     * Withdrawable balance from the launching Intent. It is 0 if the extra is absent, in which
     * case any positive amount is rejected.
     */
    private float money;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getmoney);
        // Binds the @OnClick handler Click to the back buttons and the confirm button.
        ViewUtils.inject(this);
        money = getIntent().getFloatExtra("total", 0);
        initView();
    }

    
    private void initView() {
        edtCardNum = (EditText) findViewById(R.id.edt_cardnum);
        edtBankName = (EditText) findViewById(R.id.edt_bankname);
        edtCardHolder = (EditText) findViewById(R.id.edt_cardholder);
        edtMoney = (EditText) findViewById(R.id.edt_money);
        edtMoney.setHint("可提现余额"+money);
       
    }
    @OnClick({R.id.rl_back, R.id.iv_back, R.id.btn_get_sure})
    public void Click(View view) {
        switch (view.getId()) {
            case R.id.rl_back://返回按钮
                finish();
                break;
            case R.id.iv_back://右上角按钮
                finish();
                break;
            case R.id.btn_get_sure:
                GetMoney();
                break;
            default:
                break;
        }
    }

    /**
     * 用户提现
     */

    private void GetMoney() {
        if (TextUtils.isEmpty(edtCardNum.getText().toString())) {
            Toast.makeText(this, "卡号不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(edtBankName.getText().toString())) {
            Toast.makeText(this, "银行名不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(edtCardHolder.getText().toString())) {
            Toast.makeText(this, "持卡人不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(edtMoney.getText().toString())) {
            Toast.makeText(this, "提取金额不能为空", Toast.LENGTH_SHORT).show();
        } else if (Float.parseFloat(edtMoney.getText().toString()) - money > 0) {
            Toast.makeText(this, "提取金额不能大于可提现金额", Toast.LENGTH_SHORT).show();
        } else {
            // The fields are sent exactly as typed: uid, card number, bank name, holder name, and
            // the amount text under tixian.
            RequestParams params = new RequestParams();
            params.addBodyParameter("uid", UserInfoVo.DataBean.getInstance().getUid());
            params.addBodyParameter("cardnum", edtCardNum.getText().toString());
            params.addBodyParameter("bankname", edtBankName.getText().toString());
            params.addBodyParameter("cardusername", edtCardHolder.getText().toString());
            params.addBodyParameter("tixian", edtMoney.getText().toString());
            QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.GET_MONEY,
                    params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Log.i("RegisterActivity", responseInfo.result);
                            try {
                                JSONObject jb = new JSONObject(responseInfo.result);
                                // The code is compared as a string; only "1" counts as accepted.
                                if (jb.getString("code").equals("1")) {
                                    Toast.makeText(GetMoneyActivity.this, "正在申请中", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(GetMoneyActivity.this, "提现失败", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(GetMoneyActivity.this, "提现失败", Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            Toast.makeText(GetMoneyActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }
}
