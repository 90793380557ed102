/*
 * Shows the diamond balance passed in by the caller, plus recharge packages fetched for the
 * current uid. Tapping a package starts BillingService.pay with its giftid. mList is the single
 * list that the fetch refills, getView renders and the click handler indexes, so a list position
 * maps straight to a package. On a paid result the shown balance grows locally by the package's
 * total_uticket. A refused payment or a failed fetch only shows a toast.
 */
package com.obrovio.yuenkeji.yeke;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.QavsdkApplication;
import com.obrovio.billing.BillingService;
import com.obrovio.yuenkeji.adpter.MyAppAdapter;
import com.obrovio.yuenkeji.bean.GiftVoBean;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 充值界面：显示钻石余额和充值套餐，选中套餐后交给支付服务
 */
public class PayActivity extends AppCompatActivity {

    private static final String TAG = "PayActivity";

    @ViewInject(R.id.tv_pay_total)
    private TextView tvTotal;
    @ViewInject(R.id.lv_pay)
    private ListView lvPay;

    /**
     * The balance kept in memory for display. It starts from the mytotal extra and changes only
     * through successful payments in this screen.
     */
    private int total;//当前钻石余额
    private List<GiftVoBean.DataBean> mList = new ArrayList<>();
    private PayAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        ViewUtils.inject(this);

        String mytotal = getIntent().getStringExtra("mytotal");
        // A missing or empty extra shows 0. Otherwise the extra must be a plain decimal integer
        // string, or parseInt throws.
        total = TextUtils.isEmpty(mytotal) ? 0 : Integer.parseInt(mytotal);
        tvTotal.setText("" + total);

        adapter = new PayAdapter();
        lvPay.setAdapter(adapter);
        lvPay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView has no header, so position indexes mList directly.
                pay(mList.get(position));
            }
        });
        getRecharge();
    }

    @OnClick({R.id.rl_back, R.id.iv_back})
    public void Click(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 充值套餐
     */
    private void getRecharge() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", UserInfoVo.DataBean.getInstance().getUid());
        QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.RECHARGE, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i(TAG, "充值套餐====" + responseInfo.result);
                GiftVoBean bean = GsonUtils.changeGsonToBean(responseInfo.result, GiftVoBean.class);
                if (bean.getCode().equals("1")) {
                    // Clearing before addAll means each successful fetch replaces the packages
                    // instead of appending to them.
                    mList.clear();
                    mList.addAll(bean.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(PayActivity.this, "获取充值套餐失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(PayActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 支付选中的套餐，支付成功后余额加上套餐的钻石数
     */
    private void pay(final GiftVoBean.DataBean item) {
        BillingService.pay(item.getGiftid(), new BillingService.PayListener() {
            @Override
            public void onPayResult(String itemId, boolean paid) {
                if (paid) {
                    // Example: a balance of 100 and a package whose total_uticket is "60" gives
                    // 160. The field must parse as an integer.
                    total += Integer.parseInt(item.getTotal_uticket());
                    tvTotal.setText("" + total);
                    Toast.makeText(PayActivity.this, "充值成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PayActivity.this, "支付未完成", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private class PayAdapter extends MyAppAdapter<GiftVoBean.DataBean> {

        PayAdapter() {
            // getView below reads the outer mList directly, the same list the click handler and
            // the fetch use.
            super(PayActivity.this.mList, PayActivity.this);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a view is inflated only when no convertView is offered, and both
            // texts are rewritten on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(PayActivity.this).inflate(R.layout.pay_item, parent, false);
            }
            GiftVoBean.DataBean item = mList.get(position);
            ((TextView) convertView.findViewById(R.id.tv_pay_uticket)).setText(item.getTotal_uticket() + "钻石");
            ((TextView) convertView.findViewById(R.id.tv_pay_fee)).setText("¥" + item.getTotal_fee());
            return convertView;
        }
    }
}
