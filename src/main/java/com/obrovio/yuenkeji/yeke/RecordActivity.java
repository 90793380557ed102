/*
 * Shows a list of records for the user whose id is stored in preferences under "upaId". onCreate
 * binds a RecordAdapter over mList, then getdata posts that id to the record endpoint and appends
 * the parsed entries. mList is the same list the adapter holds, so adding to it and calling
 * notifyDataSetChanged is how new rows appear.
 */
package com.obrovio.yuenkeji.yeke;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.QavsdkApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obrovio.yuenkeji.adpter.RecordAdapter;
import com.obrovio.yuenkeji.bean.RecordBean;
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

import java.util.ArrayList;
import java.util.List;

public class RecordActivity extends AppCompatActivity {

    private ListView mListView;
    private RecordAdapter mAdapter;
    /**
     * Created once and never replaced, so the adapter keeps pointing at the list that getdata
     * fills.
     */
    private List<RecordBean.DataBean> mList = new ArrayList<>();
    /**
     * Stays 0; it only appears in the log line.
     */
    private int pagenum = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        ViewUtils.inject(this);

        initView();
        getdata();
    }

    private void initView() {

        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new RecordAdapter(mList, getApplicationContext());
        mListView.setAdapter(mAdapter);


    }

    private void getdata() {
        RequestParams params = new RequestParams();

        // The default is null, so with no "upaId" saved the request goes out with a null uid.
        params.addBodyParameter("uid", PrefUtils.getString(QavsdkApplication.getContext(), "upaId", null));
        Log.i("RegisterActivity", "uid==" + pagenum + "========" + PrefUtils.getString(QavsdkApplication.getContext(), "upaId", null));

        QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.RECORD_URL, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {


                String result = responseInfo.result;
                Log.i("RegisterActivity", "提取记录result==" + result);
                RecordBean recordbean = GsonUtils.changeGsonToBean(responseInfo.result, RecordBean.class);


                // Code "0" shows the server's own message and leaves the list as it is.
                if (recordbean.getCode().equals("0")) {
                    Toast.makeText(RecordActivity.this, recordbean.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    // Appends without clearing, so each successful call adds its entries after
                    // those already shown.
                    mList.addAll(recordbean.getData());
                    mAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Uses the application context for the toast.
                Toast.makeText(getApplication(), R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        });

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
     * Both pull directions call getdata with the same parameters, so each fetches the same records
     * and appends them again.
     */
    PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {

            getdata();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            getdata();

        }
    };


}
