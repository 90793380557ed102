/*
 * Shows a paged contribution ranking for the uid passed as "uidsender", which is sent to the
 * server as "roomnum". getdata advances the page counter before each request, and the
 * pull-to-refresh list drives it. Pulling down resets the counter so the next request is page 1,
 * which replaces the list; pulling up fetches the next page and appends it. A failed request rolls
 * the counter back, and every reply ends the refresh animation. Tapping a row opens
 * PersonSelfActivity for that row's uid.
 */
package com.obrovio.yuenkeji.yeke;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.QavsdkApplication;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrovio.yuenkeji.adpter.ContributionAdapter;
import com.obrovio.yuenkeji.bean.ContributionBean;
import com.obrovio.yuenkeji.utils.GsonUtils;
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

//贡献排行榜
public class ContributeActivity extends AppCompatActivity {

    /** 下拉刷新ListView*/
    private PullToRefreshListView mPullRefreshListView;

    /** ListView*/
    private ListView mListView;

    /** 列表适配器*/
    private ContributionAdapter mAdapter;

    /** 列表数据*/
    private List<ContributionBean.DataBean> mList = new ArrayList<ContributionBean.DataBean>();
    /**
     * Holds the last page requested; it is 0 before any request, so the call in onCreate asks for
     * page 1.
     */
    private int pagenum = 0;//当前页码
    private String uid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contribution);
        ViewUtils.inject(this);

        uid= getIntent().getStringExtra("uidsender");
        initView();

        getdata();

    }

    private void initView() {

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        mPullRefreshListView.getRefreshableView().setDividerHeight(1);     //设置分割线高度
        // BOTH enables pull-down refresh and pull-up paging, which map to the two callbacks of
        // onRefreshListener.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);   //刷新模式
        ILoadingLayout endLabels =          //上拉加载的底部
                mPullRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getString(R.string.pull_to_load));// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel(getString(R.string.loading));// 加载时
        endLabels.setReleaseLabel(getString(R.string.release_to_load));//上拉达到一定距离时，显示的提示

        mPullRefreshListView.setOnRefreshListener(onRefreshListener);
        mListView = mPullRefreshListView.getRefreshableView();

        mAdapter = new ContributionAdapter(mList,getApplicationContext());
        mListView.setAdapter(mAdapter);
        registerForContextMenu(mListView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ContributeActivity.this, PersonSelfActivity.class);
                // The position is shifted down by one before indexing mList, so tapping position 1
                // opens the entry at index 0.
                intent.putExtra("uidsender",mList.get(position - 1).getUid());
                startActivity(intent);
            }
        });


    }

    /** 加载监听器*/
    PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener   = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Set to 0 because getdata increments before sending, so this request is page 1 and
            // its result replaces the list.
            pagenum =0;
            getdata();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            getdata();
        }
    };


    private void getdata() {
       RequestParams params = new RequestParams();
        pagenum++;
        params.addBodyParameter("pagenum", pagenum + "");
        // String concatenation turns a missing extra into the text "null" instead of leaving the
        // parameter out.
        params.addBodyParameter("roomnum", uid+"");

        Log.i("RegisterActivity","获取贡献榜列表的参数"+pagenum + "-----"+uid);
        QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.CONTRIBUTION, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i("RegisterActivity", "获取贡献榜列表"+result);
                ContributionBean contribution = GsonUtils.changeGsonToBean(result, ContributionBean.class);
                // A "0" reply leaves the list and the page counter as they are, so the next
                // pull-up asks for the following page number.
                if(contribution.getCode().equals("0")){
                    Toast.makeText(ContributeActivity.this,"暂无数据",Toast.LENGTH_SHORT).show();
                }else if (contribution.getCode().equals("1")) {
                    // Page 1 clears the list before adding, so a refresh does not duplicate rows;
                    // later pages append.
                    if(pagenum == 1){
                        mList.clear();
                        mList.addAll(contribution.getData());
                    }else{
                        mList.addAll(contribution.getData());
                    }
                    mAdapter.notifyDataSetChanged();
                }
                // Called for every reply code so the header or footer spinner always stops.
                mPullRefreshListView.onRefreshComplete();   //刷新完成 还原
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Undoes the increment so the next pull retries the same page; for example, a
                // failed page 3 leaves pagenum at 2.
                pagenum--;
                mPullRefreshListView.onRefreshComplete();
                Toast.makeText(ContributeActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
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
}
