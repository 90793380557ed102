/*
 * Shows the user's followed accounts in a pull-to-refresh list that loads pages from the follow
 * endpoint. Pull-down resets pagenum to 0, and pull-up leaves it as it is. getdata then increments
 * pagenum and posts the uid plus the page number. The success callback hands page data to
 * FollowAdapter with a flag that is true only for page 1, and both callbacks end the refresh
 * animation. pagenum is shared by the listeners and the callbacks, and a failed request rolls it
 * back. Tapping a row opens PersonSelfActivity for that row's uid.
 */
package com.obrovio.yuenkeji.yeke;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.QavsdkApplication;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrovio.yuenkeji.RootActivity.RootActivity;
import com.obrovio.yuenkeji.adpter.FollowAdapter;
import com.obrovio.yuenkeji.bean.MyFollowBeen;
import com.obrovio.yuenkeji.bean.UserInfoVo;
import com.obrovio.yuenkeji.utils.UrlUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

//我的关注界面
public class MyFollowActivity extends RootActivity {
    private PullToRefreshListView mPullRefreshListView;
    private FollowAdapter adapter;
    private MyFollowBeen dto;
    private ListView actualListView;
    /**
     * The number of the last page requested, where 0 means none yet. getdata increments it before
     * sending, so the first request asks for page 1.
     */
    int pagenum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfollow_activity);
        initview();
        // The initial load happens without any pull gesture and requests page 1.
        getdata();
    }

    private void initview() {
        RelativeLayout tittle = (RelativeLayout) findViewById(R.id.myfollow_layout_tittleparent);
        tittle.addView(getTittlebar("我的关注"));

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.myfollow_refashlist_content);
        mPullRefreshListView.getRefreshableView().setDividerHeight(1);
        // BOTH enables pull-down refresh and pull-up paging. getLoadingLayoutProxy(false, true)
        // relabels only the end (footer) loading layout.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));

        mPullRefreshListView.setOnRefreshListener(onRefreshListener);
        actualListView = mPullRefreshListView.getRefreshableView();

        // The adapter starts with null data, and rows arrive through setData once a page returns.
        adapter = new FollowAdapter(this, null, onitemclick);
        actualListView.setAdapter(adapter);
        registerForContextMenu(actualListView);
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //列表带一个下拉头，所以位置减一；取适配器里的数据，翻页后也对得上
                MyFollowBeen.Data item = (MyFollowBeen.Data) adapter.getItem(position - 1);
                Intent intent = new Intent(MyFollowActivity.this, PersonSelfActivity.class);
                intent.putExtra("uidsender", item.uid);
                startActivity(intent);
            }
        });
    }

    PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Resetting here makes the increment in getdata request page 1 again, which is the
            // only case that passes true to setData.
            pagenum = 0;
            getdata();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            getdata();
        }
    };

    FollowAdapter.onclicklistener onitemclick = new FollowAdapter.onclicklistener() {
        @Override
        public void followonclick(int pos) {

        }
    };

    private void getdata() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", UserInfoVo.DataBean.getInstance().getUid());//用户的id
        pagenum++;//每次加1
        params.addBodyParameter("pagenum", pagenum + "");
        Log.i("MyFollowActivity", "uid==" + UserInfoVo.DataBean.getInstance().getUid() + "========" + UrlUtils.MYFOLLOW_GETFOLLOWER);
        QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.MYFOLLOW_GETFOLLOWER, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;

                Log.i("MyFollowActivity", "result==" + result);

                Gson gson = new Gson();

                dto = gson.fromJson(result, MyFollowBeen.class);

                if (dto.code.equals("1")) {
                    // Example: after a pull-down pagenum is 1, so the flag is true. A later
                    // pull-up requests page 2 and passes false.
                    adapter.setData(dto.data, pagenum == 1);
                    adapter.notifyDataSetChanged();
                }

                // Runs whatever the response code is, so the loading indicator stops even when the
                // server reports an error.
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Undoes the increment so the next pull asks for the same page again. For example,
                // a failed page 3 leaves pagenum at 2.
                pagenum--;
                mPullRefreshListView.onRefreshComplete();
                Toast.makeText(MyFollowActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        });

    }
}
