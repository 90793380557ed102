/*
 * Lists the signed-in user's followers in a paged pull-to-refresh list under a title bar from
 * RootActivity, and opens a user's page when a row is tapped. getdata posts the user id and page
 * number to the fans endpoint. Page 1 replaces both mlist and the adapter's data, and later pages
 * are added to both. mlist is kept next to the adapter because the item click reads the tapped
 * user's uid from it.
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
import com.obrovio.yuenkeji.adpter.FansAdapter;
import com.obrovio.yuenkeji.bean.MyFansBean;
import com.obrovio.yuenkeji.bean.UserInfoVo;
import com.obrovio.yuenkeji.utils.UrlUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

//我的粉丝界面
public class MyFansActivity extends RootActivity{
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Null until the first successful response. Page 1 assigns the response's own list here, and
     * later pages add to that same object.
     */
    private List<MyFansBean.Data> mlist;
    private FansAdapter adapter;
    /**
     * Last parsed response, overwritten on each success.
     */
    private MyFansBean dto;
    private ListView actualListView;
    /**
     * Last page requested, 0 before any; getdata increments it first.
     */
    int pagenum=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfollow_activity);
        initview();
        getdata();
    }
    private void initview() {
        RelativeLayout tittle = (RelativeLayout) findViewById(R.id.myfollow_layout_tittleparent);
        tittle.addView(getTittlebar("我的粉丝"));

        mPullRefreshListView=(PullToRefreshListView)findViewById(R.id.myfollow_refashlist_content);
        mPullRefreshListView.getRefreshableView().setDividerHeight(1);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.getLoadingLayoutProxy(false,true).setPullLabel(getString(R.string.pull_to_load));
        mPullRefreshListView.getLoadingLayoutProxy(false,true).setRefreshingLabel(getString(R.string.loading));
        mPullRefreshListView.getLoadingLayoutProxy(false,true).setReleaseLabel(getString(R.string.release_to_load));

        mPullRefreshListView.setOnRefreshListener(onRefreshListener);
        actualListView = mPullRefreshListView.getRefreshableView();

        // Built with null data, so the list is empty until getdata's callback calls setData.
        adapter = new FansAdapter(this,null,onitemclick);
        actualListView.setAdapter(adapter);
        registerForContextMenu(actualListView);
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(MyFansActivity.this,PersonSelfActivity.class);
                // position-1 skips the list's header row. Taps rely on mlist having been filled by
                // a successful load.
                intent.putExtra("uidsender",mlist.get(position-1).getUid());
                startActivity(intent);

            }
        });
    }
    /**
     * A single listener serves both directions, so the direction is read from which loading layout
     * is visible: the header reloads from page 1, and the footer fetches the next page.
     */
    PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {

            if(mPullRefreshListView.isHeaderShown()){
                pagenum = 0;
                getdata();
            }else if(mPullRefreshListView.isFooterShown()){
                getdata();
            }

        }
    };
    /**
     * Passed to FansAdapter as its row callback; followonclick receives the position of the row.
     */
    FansAdapter.onclicklistener onitemclick=new FansAdapter.onclicklistener() {
        @Override
        public void followonclick(int pos) {

        }
    };
    private void getdata() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", UserInfoVo.DataBean.getInstance().getUid());//用户的id
        pagenum++;//每次加1
        params.addBodyParameter("pagenum",pagenum+"");
        Log.i("RegisterActivity", "UserInfoVo.DataBean.getInstance().getUid()=="+UserInfoVo.DataBean.getInstance().getUid()+"========http://203.0.113.10/Home/Member/watchmyfans");
        QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.MYFANS_GETFANS, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;

                Log.i("RegisterActivity", "result=="+result);

                Gson gson=new Gson();

                dto=gson.fromJson(result,MyFansBean.class);

                // Only code "1" changes the data; any other code just ends the refresh without a
                // message.
                if(dto.code.equals("1")){
                    // Page 1 (the first load, or after a pull-down resets pagenum to 0) replaces
                    // mlist and calls setData with true. Later pages append to mlist and call
                    // setData with false.
                    if(pagenum==1){
                        mlist=dto.data;
                        adapter.setData(dto.data,true);
                    }else {
                        mlist.addAll(dto.data);
                        adapter.setData(dto.data,false);
                    }
                    adapter.notifyDataSetChanged();
                }

                // Ends the refresh animation for every successful response, whatever its code.
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Undoes getdata's increment so a retry asks for the same page again.
                pagenum--;
                mPullRefreshListView.onRefreshComplete();
                Toast.makeText(MyFansActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        });

    }
}
