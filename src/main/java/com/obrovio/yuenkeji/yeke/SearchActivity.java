/*
 * Runs the friend search screen: the user types a query and taps search, which posts the current
 * uid and the text to UrlUtils.SEARCH_FRIEND. The JSON reply is parsed into SearchBean, and its
 * code decides whether the shared mList is replaced with the results or cleared with an empty hint
 * shown. mList is the same list instance handed to SearchListAdapter, so every change to it is
 * followed by notifyDataSetChanged. The clear icon tracks whether the field is empty, and the
 * pull-to-refresh wiring calls the same getdata request.
 */
package com.obrovio.yuenkeji.yeke;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.QavsdkApplication;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrovio.yuenkeji.RootActivity.RootActivity;
import com.obrovio.yuenkeji.adpter.SearchListAdapter;
import com.obrovio.yuenkeji.bean.SearchBean;
import com.obrovio.yuenkeji.bean.UserInfoVo;
import com.obrovio.yuenkeji.utils.UrlUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends RootActivity {
    private PullToRefreshListView mPullRefreshListView;
    private ListView actualListView;
    /**
     * Backing list owned by this activity and read by the adapter; mutate it only on the UI thread
     * and notify the adapter afterwards.
     */
    private List<SearchBean.Data> mList = new ArrayList<SearchBean.Data>();
    private SearchListAdapter adapter;
    private EditText edit_search;
    /**
     * Holds the last parsed response and is overwritten by every successful request.
     */
    private SearchBean dto;
    /**
     * Goes up by one on each getdata call, is reset to 0 by a header refresh and is set to 1 when
     * a code "1" reply arrives.
     */
    private int pagenum=0;
    private TextView tv_default;
    private ImageView search_img_clear;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchactivity);
        initview();


    }

    private void initview() {
        search_img_clear= (ImageView) findViewById(R.id.search_img_clear);
        search_img_clear.setOnClickListener(clickListener);
        Button iv_search= (Button) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(clickListener);
        tv_default= (TextView) findViewById(R.id.tv_default);//默认搜索
        Button iv_back= (Button) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(clickListener);
        edit_search= (EditText) findViewById(R.id.tv_title);
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also fires when the clear icon sets the text to "", which hides the icon again.
                if (s.toString().equals("")){
                    search_img_clear.setVisibility(View.GONE);
                }else {
                    search_img_clear.setVisibility(View.VISIBLE);
                }
            }
        });
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.searchact_refashlist_content);
        mPullRefreshListView.getRefreshableView().setDividerHeight(1);
        // With Mode.DISABLED neither pull gesture is active; the footer labels below apply to
        // pull-up loading.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The (false, true) arguments pick only the end (footer) loading layout, so the header
        // keeps the library's default labels.
        mPullRefreshListView.getLoadingLayoutProxy(false,true).setPullLabel(getString(R.string.pull_to_load));
        mPullRefreshListView.getLoadingLayoutProxy(false,true).setRefreshingLabel(getString(R.string.loading));
        mPullRefreshListView.getLoadingLayoutProxy(false,true).setReleaseLabel(getString(R.string.release_to_load));
        mPullRefreshListView.setOnRefreshListener(onRefreshListener);
        actualListView = mPullRefreshListView.getRefreshableView();
        adapter = new SearchListAdapter(mList,this);
        actualListView.setAdapter(adapter);
        registerForContextMenu(actualListView);
    }
    View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.iv_search:
                    // Only the exact empty string is rejected, so a query made only of spaces is
                    // still sent.
                    if (edit_search.getText().toString().equals("")){
                        Toast.makeText(SearchActivity.this,"搜索不能为空",Toast.LENGTH_SHORT).show();
                    }else {
                        getdata();
                    }
                    break;
                case R.id.search_img_clear:
                    edit_search.setText("");
                    break;
            }
        }
    };
    private void getdata() {
        RequestParams params = new RequestParams();
        // The body carries just uid and the query text under the key "meassage", spelled as it
        // stands; pagenum is not sent.
        params.addBodyParameter("uid",UserInfoVo.DataBean.getInstance().getUid());
        pagenum=pagenum+1;
        params.addBodyParameter("meassage", edit_search.getText().toString());
        Log.i("RegisterActivity", "UserInfoVo.DataBean.getInstance().getUid()=="+UserInfoVo.DataBean.getInstance().getUid()+"========" + "http://203.0.113.10/Home/Member/seacherfriends");
        QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST,UrlUtils.SEARCH_FRIEND,params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i("RegisterActivity","result=="+result);
                Gson gson = new Gson();
                // dto.code is read straight after parsing, so the reply must be a JSON object with
                // a code field.
                dto = gson.fromJson(result,SearchBean.class);
                // Code "0" empties the list and shows the empty hint.
                // Any code other than "0" or "1" changes nothing but the refresh state.
                if (dto.code.equals("0")){
                    Toast.makeText(SearchActivity.this,"暂无数据",Toast.LENGTH_SHORT).show();
                    tv_default.setVisibility(View.VISIBLE);
                    mList.clear();
                    adapter.notifyDataSetChanged();
                }
                if (dto.code.equals("1")){
                    tv_default.setVisibility(View.GONE);
                    // Because pagenum is set to 1 just above, the first branch always runs here:
                    // the list is cleared and refilled with dto.data, so each result set replaces
                    // the previous one. For example, 3 earlier rows and 2 new ones leave 2 rows.
                    pagenum=1;
                    if (pagenum == 1)
                    {
                        mList.clear();
                        mList.addAll(dto.data);
                    }
                    else
                    {
                        mList.addAll(dto.data);
                    }
                    adapter.notifyDataSetChanged();
                }
                // Runs for every parsed reply, whatever its code, so a refresh indicator is always
                // ended.
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure the current list is left unchanged and only the network error toast
                // is shown.
                mPullRefreshListView.onRefreshComplete();
                 Toast.makeText(SearchActivity.this,R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
    PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>()
    {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView)
        {
            // A pull from the header restarts counting from 0 before fetching, while a pull from
            // the footer keeps counting up from the current pagenum.
            if (mPullRefreshListView.isHeaderShown())
            {
                pagenum = 0;
                getdata();
            }

            else if (mPullRefreshListView.isFooterShown())
            {
                getdata();
            }
        }
    };
}
