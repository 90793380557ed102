/*
 * Shows the user's account earnings: a balance, the largest amount that can be withdrawn, and a
 * notice. All three are fetched by POSTing the cached uid and filled in from the JSON reply. The
 * fetch runs on creation and again on every resume, so the figures refresh when the user comes
 * back from withdrawal or record screens. The withdraw button checks the stored binding flag and
 * opens either the phone-binding screen or the withdrawal screen, which receives the last fetched
 * amount.
 */
package com.obrovio.yuenkeji.yeke;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.QavsdkApplication;
import com.obrovio.yuenkeji.bean.IncomeBean;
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

/** 账户收益界面 */
public class IncomeActivity extends AppCompatActivity {

    private TextView tvIncome, tvMoney;
    private String income, totalUmoney;
    private TextView tv_notice;
    /**
     * Withdrawable amount parsed from the last reply's maxmoney; it stays 0.0 until a reply has
     * arrived.
     */
    float money;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income);
        // inject wires the @OnClick method below; the text views are then looked up by id.
        ViewUtils.inject(this);
        tvIncome = (TextView) findViewById(R.id.income_number);
        tvMoney = (TextView) findViewById(R.id.tvmoney);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        getdata();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 获取用户收益数据
        getdata();

    }

    @OnClick({R.id.rl_back, R.id.rl_record, R.id.btn_get, R.id.iv_back})
    public void Click(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.rl_back: // 返回
                finish();
                break;
            case R.id.iv_back: // 返回
                finish();
                break;
            case R.id.rl_record: // 记录
                intent = new Intent(this, RecordActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_get: // 提现
                // The binding flag is written by LoginActivity.parseData; a missing value defaults
                // to "0", which counts as unbound, so the user is sent to SafeActivity instead of
                // withdrawal.
                if (PrefUtils.getString(this, "binding", "0").equals("0")) {
                    //未绑定手机号码
                    Toast.makeText(this, "暂未绑定手机号", Toast.LENGTH_SHORT).show();
                    intent = new Intent(this, SafeActivity.class);
                } else {
                    intent = new Intent(this, GetMoneyActivity.class);
                    // Sent as a float extra named "total", so the receiving screen must read it as
                    // a float; before any reply it is 0.0.
                    intent.putExtra("total", money);
                }
                startActivity(intent);
                break;
        }
    }

    /** 获取用户收益数据 */
    public void getdata() {
        RequestParams params = new RequestParams();
        // The uid comes from the shared user singleton that is filled after login.
        params.addBodyParameter("uid", UserInfoVo.DataBean.getInstance().getUid());
        QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.MONEY_ZC, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The data object of the reply supplies the balance, the maximum amount
                        // and the notice text for the three views.
                        IncomeBean incomebean = GsonUtils.changeGsonToBean(responseInfo.result, IncomeBean.class);
                        tvIncome.setText(incomebean.getData().getYue());
                        tvMoney.setText(incomebean.getData().getMaxmoney());
                        // maxmoney is shown as text and also parsed for withdrawal; for example
                        // "12.50" is displayed as 12.50 and sets money to 12.5f.
                        money = Float.parseFloat(incomebean.getData().getMaxmoney());
                        tv_notice.setText(incomebean.getData().getTishi());
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                    }
                });

    }

}
