/*
 * Shows a paged, pull-to-refresh list of live rooms. It gets them by POSTing the signed-in user's
 * uid and a page number to UrlUtils.FOCUS_LIST, and it opens a chosen room in LiveActivity as a
 * viewer. The page counter pagenum is shared state: getdata raises it before each request, a
 * pull-down resets it to 0 so the next request fetches page 1 and replaces the list, a pull-up
 * asks for the next page to append, and a failed request lowers it back. Tapping a row enters at
 * once when its money is "0"; otherwise the user first confirms the charge.
 */
package com.obrovio.yuenkeji.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.QavsdkApplication;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrovio.yuenkeji.adpter.HotAdapter;
import com.obrovio.yuenkeji.bean.LiveInfoVo;
import com.obrovio.yuenkeji.bean.UserInfoVo;
import com.obrovio.yuenkeji.yeke.LiveActivity;
import com.obrovio.yuenkeji.yeke.R;
import com.obrovio.yuenkeji.utils.UrlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.qcloud.suixinbo.model.CurLiveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class FocusFragment extends Fragment {
    /**
     * The inflated root. initView finds its child views through this field, so the field must be
     * assigned before initView runs.
     */
    private View view;
    private HotAdapter mAdapter;
    private ListView mListView;
    /**
     * The rows on screen. The network callback clears this same object or appends to it, then
     * notifies mAdapter, and the field is never reassigned.
     */
    private List<LiveInfoVo.LiveInfoBean> mList = new ArrayList<LiveInfoVo.LiveInfoBean>();
    private LiveInfoVo liveinfovo;
    private TextView tvShow;
    /**
     * Number of the last page requested, not yet confirmed by a response. 0 means nothing has been
     * requested, so the first getdata sends 1.
     */
    private int pagenum = 0;
    private PullToRefreshListView mPullRefreshListView;
    PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Reset to 0 because getdata raises the counter before sending. This request then
            // carries pagenum 1, and its success replaces mList instead of appending to it.
            pagenum = 0;
            getdata();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            getdata();
        }
    };

    public FocusFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_focus, container, false);
        ViewUtils.inject(this, view);
        // initView must run before getdata, because the response callback uses tvShow, mAdapter
        // and mPullRefreshListView, which initView assigns.
        initView(inflater);
        getdata();
        return view;
    }

    private void initView(LayoutInflater inflater) {
        tvShow= (TextView) view.findViewById(R.id.tv_default);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.FocusFragment_listview);
        //添加分割线
        mPullRefreshListView.getRefreshableView().setDividerHeight(1);
        //添加刷新模式
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // getLoadingLayoutProxy(false, true) selects only the end, pull-up loading layout. These
        // three labels therefore change the footer and leave the pull-down header with the library
        // defaults.
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
        // 刷新监听
        mPullRefreshListView.setOnRefreshListener(onRefreshListener);
        // The inner ListView. The adapter and the click listener are attached to it, not to the
        // pull-to-refresh wrapper.
        mListView = mPullRefreshListView.getRefreshableView();
        mAdapter = new HotAdapter(mList, getActivity());
        mListView.setAdapter(mAdapter);
        registerForContextMenu(mListView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Every position is reduced by one because the pull-to-refresh library puts its
                // loading header in the first row of the inner ListView. Tapping the first room
                // gives position 1, which maps to mList index 0.
                Log.i("RegisterActivity", "点击了" + mList.get(position - 1).getUid() + "111111" + UserInfoVo.DataBean.getInstance().getUid());
                // Only a money value of exactly "0" enters without asking. Any other string, "0.0"
                // included, shows the charge confirmation dialog.
                if (mList.get(position - 1).getMoney().equals("0")) {
                    // When the row's uid equals the signed-in user's uid, the user is not sent
                    // into that room and a toast is shown instead.
                    if(mList.get(position - 1).getUid().equals(UserInfoVo.DataBean.getInstance().getUid())){
                        Toast.makeText(getActivity(), "房间不存在", Toast.LENGTH_SHORT).show();
                    }else{
                        Intent intent = new Intent(getActivity(), LiveActivity.class);
                        intent.putExtra("id_status", 0);// 是否是主播，1:主播，0:观众
                        UserInfoVo.DataBean.getInstance().setStatus("0");
                        // The host's details go into CurLiveInfo's static setters before
                        // startActivity. The room number is the host uid parsed as an int, so a
                        // non-numeric uid or numbers value throws NumberFormatException here, and
                        // no activity starts.
                        CurLiveInfo.setHostID(mList.get(position - 1).getUid());
                        CurLiveInfo.setHostName(mList.get(position - 1).getNickname());
                        CurLiveInfo.setHostAvator(mList.get(position - 1).getFace());
                        CurLiveInfo.setRoomNum(Integer.parseInt(mList.get(position - 1).getUid()));
                        CurLiveInfo.setMembers(Integer.parseInt(mList.get(position - 1).getNumbers()));
                        CurLiveInfo.setAddress(mList.get(position - 1).getAddress());
                        intent.putExtra("avatorurl", mList.get(position - 1).getFace());
                        intent.putExtra("hostmoney", mList.get(position - 1).getUser_income_ushield());
                        intent.putExtra("deduct_money", mList.get(position - 1).getMoney());
                        startActivity(intent);
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("房间要收取" + mList.get(position - 1).getMoney() + "钻石，确定要进入？")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The row is read again when the user confirms, using the
                                    // position captured as final by this listener.
                                    LiveInfoVo.LiveInfoBean liveroomvo = mList.get(position-1);
                                    if (liveroomvo.getUid().equals(UserInfoVo.DataBean.getInstance().getUid())) {
                                        Toast.makeText(getActivity(), "直播结束", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Intent intent = new Intent(getActivity(), LiveActivity.class);
                                        intent.putExtra("id_status", 0);// 是否是主播，1:主播，0:观众
                                        UserInfoVo.DataBean.getInstance().setStatus("0");
                                        CurLiveInfo.setHostID(liveroomvo.getUid());
                                        CurLiveInfo.setHostName(liveroomvo.getNickname());
                                        CurLiveInfo.setHostAvator(liveroomvo.getFace());
                                        CurLiveInfo.setRoomNum(Integer.parseInt(liveroomvo.getUid()));
                                        CurLiveInfo.setMembers(Integer.parseInt(liveroomvo.getNumbers()) + 1);
                                        CurLiveInfo.setAddress(liveroomvo.getAddress());
                                        intent.putExtra("avatorurl", mList.get(position - 1).getFace());
                                        intent.putExtra("hostmoney", mList.get(position - 1).getUser_income_ushield());
                                        intent.putExtra("deduct_money", mList.get(position - 1).getMoney());
                                        startActivity(intent);
                                    }
                                }
                            }).show();
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void getdata() {
        RequestParams params = new RequestParams();
        // Raised before sending, so pagenum names the page in flight. onFailure undoes the change
        // so that a retry asks for the same page.
        pagenum = pagenum + 1;
        params.addBodyParameter("pagenum", "" + pagenum);
        // String concatenation turns a null uid into the text "null" rather than leaving the
        // parameter out.
        params.addBodyParameter("uid", ""+UserInfoVo.DataBean.getInstance().getUid());
        Log.i("RegisterActivity", "pagenum==" + pagenum + "========http://203.0.113.10/Home/Member/zhibolistfocus");
        // The xUtils send call is asynchronous, so the callback methods run after getdata has
        // already returned.
        QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.FOCUS_LIST, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i("RegisterActivity", "result==" + result);
                Gson gson = new Gson();
                liveinfovo = gson.fromJson(result, LiveInfoVo.class);
                // Only code "1" counts as success. Any other code leaves mList untouched, even for
                // page 1, so older rows stay visible.
                if (liveinfovo.getCode().equals("1")) {
                    // Page 1 replaces the list and later pages append to it. For example, the
                    // first load sends 1 and fills the list, a pull-up sends 2 and appends, and a
                    // pull-down resets the counter and sends 1 again, which clears the list before
                    // adding.
                    if (pagenum == 1) {
                        mList.clear();
                        mList.addAll(liveinfovo.getData());
                    } else {
                        mList.addAll(liveinfovo.getData());
                    }
                    mAdapter.notifyDataSetChanged();
                    tvShow.setVisibility(View.GONE);
                }else{
                    // The placeholder appears only when nothing has been loaded, so an
                    // unsuccessful later page keeps the existing rows on screen.
                    tvShow.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                }
                // Called on both the success and the failure path so the pull indicator stops.
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Undoes the increment made in getdata. After a failed pull-up from page 2 to 3,
                // pagenum returns to 2, and the next pull-up asks for 3 again.
                pagenum--;
                mPullRefreshListView.onRefreshComplete();
                Toast.makeText(QavsdkApplication.getContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
