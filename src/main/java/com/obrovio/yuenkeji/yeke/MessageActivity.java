/*
 * Shows the signed-in user's private-message conversations as a paged pull-to-refresh list and
 * opens a conversation when a row is tapped. onCreate builds the list, then getdata posts the user
 * id and a page number to the message-list endpoint. The callback either replaces the contents of
 * mList (page 1) or appends to it, then tells the adapter, which was built on mList, to redraw.
 * Pulling down resets the page counter before fetching, pulling up fetches the next page, and each
 * callback ends the refresh animation.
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
import android.widget.TextView;
import android.widget.Toast;

import com.QavsdkApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrovio.yuenkeji.adpter.MessageAdapter;
import com.obrovio.yuenkeji.bean.MessageBean;
import com.obrovio.yuenkeji.bean.UserInfoVo;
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

/**
 * 私信的列表
 */
public class MessageActivity extends AppCompatActivity {
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Passed to MessageAdapter at construction. The callbacks change it only in place
     * (clear/addAll) and then call notifyDataSetChanged, so the adapter is expected to read from
     * this same list object.
     */
    private List<MessageBean.DataBean> mList = new ArrayList<>();
    private MessageAdapter adapter;
    private ListView actualListView;
    /**
     * Last page requested, 0 before any. getdata increments it before sending, so the first
     * request asks for page 1.
     */
    private int pagenum = 0;
    private TextView tv_default;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // Must come after setContentView, because the views must exist when xUtils binds them to
        // the @OnClick handler below, which wires up both back controls.
        ViewUtils.inject(this);
        initview();
        getdata();
    }

    private void initview() {
        tv_default = (TextView) findViewById(R.id.tv_default);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.message_list);
        mPullRefreshListView.getRefreshableView().setDividerHeight(1);
        // BOTH enables pull-down (reload page 1) and pull-up (next page). The labels below are set
        // only on the end (footer) loading layout, as getLoadingLayoutProxy(false, true) selects.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
        mPullRefreshListView.setOnRefreshListener(onRefreshListener);
        actualListView = mPullRefreshListView.getRefreshableView();
        adapter = new MessageAdapter(mList, this);
        actualListView.setAdapter(adapter);
        registerForContextMenu(actualListView);
        //条目监听
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MessageActivity.this, MessageListActivity.class);
                // position counts the list's header row, so position-1 is the index into mList;
                // e.g. the first message row arrives as position 1 and reads mList.get(0).
                intent.putExtra("uidsender", mList.get(position-1).getUid());
                intent.putExtra("nickname", mList.get(position-1).getNickname());
                startActivity(intent);
            }
        });
    }
        /**
         * Both back controls close the screen; ViewUtils.inject in onCreate binds them.
         */
        @OnClick({R.id.rl_back,R.id.iv_back})
        public void Click(View view){
            switch (view.getId()){
                case R.id.rl_back:
                    finish();
                    break;
                case R.id.iv_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
        PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Reset so that getdata's increment asks for page 1, which makes the success
                // callback clear and replace the list instead of appending.
                pagenum = 0;
                getdata();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                getdata();

            }
        };

        private void getdata() {
            RequestParams params = new RequestParams();
            // Incremented before the request and undone in onFailure. Trace: start 0 becomes 1; a
            // pull-up makes 2; a pull-down sets 0 and then 1.
            pagenum++;//每次加1
            params.addBodyParameter("pagenum", pagenum + "");
            params.addBodyParameter("uid", UserInfoVo.DataBean.getInstance().getUid());
            Log.i("RegisterActivity", "消息列表==" + UserInfoVo.DataBean.getInstance().getUid() + "========http://203.0.113.10/Home/Member/mymessagelists");
            QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.MESSAGE_LIST, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    Log.i("RegisterActivity", "消息列表result==" + result);
                    MessageBean messageBean = GsonUtils.changeGsonToBean(result, MessageBean.class);
                    // "1" is the success code. Any other code leaves the list as it is and shows
                    // the empty-state text instead.
                    if (messageBean.getCode().equals("1")) {
                        // Page 1 replaces the rows so a pull-down reload does not duplicate them;
                        // later pages are appended below.
                        if (pagenum == 1) {
                            mList.clear();
                            mList.addAll(messageBean.getData());
                        } else {
                            mList.addAll(messageBean.getData());
                        }

                        adapter.notifyDataSetChanged();
                        tv_default.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(MessageActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                       tv_default.setVisibility(View.VISIBLE);
                    }
                    // Called on both branches so the pull-to-refresh header or footer stops its
                    // loading state; without it the list would stay refreshing.
                    mPullRefreshListView.onRefreshComplete();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Rolls back the increment so the next pull retries the same page; e.g. a
                    // failed page 3 leaves pagenum at 2.
                    pagenum--;
                    mPullRefreshListView.onRefreshComplete();
                    Toast.makeText(MessageActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }
