/*
 * Shows a pull-to-refresh list of live rooms, with an image carousel that advances on its own as a
 * list header, and opens a room in LiveActivity when a row is tapped. onCreateView builds the
 * views in initView, which also starts the carousel request, and then getData loads the first
 * page. Pull gestures go through onRefreshListener to getdata, which pages through the same
 * endpoint using the shared pagenum. Both loaders fill mList, which HotAdapter displays, and the
 * click handler reads mList using a fixed header offset. The carousel request fills lunboList,
 * builds one indicator dot per item and starts handler, which moves the pager every three seconds.
 */
package com.obrovio.yuenkeji.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.QavsdkApplication;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrovio.yuenkeji.adpter.HotAdapter;
import com.obrovio.yuenkeji.adpter.LunBoAdapter;
import com.obrovio.yuenkeji.bean.LiveInfoVo;
import com.obrovio.yuenkeji.bean.LunBoBean;
import com.obrovio.yuenkeji.bean.UserInfoVo;
import com.obrovio.yuenkeji.utils.DensityUtils;
import com.obrovio.yuenkeji.utils.GsonUtils;
import com.obrovio.yuenkeji.utils.UrlUtils;
import com.obrovio.yuenkeji.yeke.LiveActivity;
import com.obrovio.yuenkeji.yeke.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.qcloud.suixinbo.model.CurLiveInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HotFragment extends Fragment {


    private PullToRefreshListView mPullRefreshListView;
    private View view;
    private HotAdapter mAdapter;
    private LiveInfoVo liveinfovo;
    /**
     * Backing list for mAdapter; getData replaces this reference with the server's list, while
     * getdata clears or appends in place, so the adapter must always be bound to the current
     * instance.
     */
    private List<LiveInfoVo.LiveInfoBean> mList = new ArrayList<>();
    /**
     * Page most recently requested; getData sets it to 1, and getdata increments it before sending
     * and decrements it on failure so that a retry asks for the same page again.
     */
    private int pagenum = 0;
    private List<LunBoBean.DataBean> lunboList;
    private ListView mListView;
    private ViewPager mViewPager;
    private LunBoAdapter lunboAdapter;
    private LinearLayout llPointGroup;
    /**
     * Index of the indicator dot that is currently enabled, so onPageSelected can disable it
     * before enabling the new one.
     */
    private int lastPosition;
    private int mPointWidth;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_hot, container, false);
        ViewUtils.inject(this, view);
        // initView must run before getData, because getData's callback uses mListView and
        // mAdapter, which initView creates.
        initView(inflater);
        getData();
        return view;
    }


    /**
     * Each message 88 moves the carousel one page forward and schedules the next one 3000 ms
     * later; once the last page is reached nothing is re-posted, so auto-advance stops there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mViewPager.getCurrentItem() < lunboAdapter.getCount() - 1) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                handler.sendEmptyMessageDelayed(88, 3000);

            }


        }
    };

    /**
     * Sets up the refreshable list, its adapter and click handling, and then attaches the carousel
     * header whose data GetLunBoData loads asynchronously.
     */
    private void initView(LayoutInflater inflater) {
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.HotFragment_listview);
        mPullRefreshListView.getRefreshableView().setDividerHeight(1);
        // Mode.BOTH enables both pull-down (reload) and pull-up (next page), which map to the two
        // callbacks in onRefreshListener.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);// 允许上下啦加载更多
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));// 拉动
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));// 加载中
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));// 松开加载更多
        mPullRefreshListView.setOnRefreshListener(onRefreshListener);
        mListView = mPullRefreshListView.getRefreshableView();
        mAdapter = new HotAdapter(mList, getActivity());
        mListView.setAdapter(mAdapter);
        registerForContextMenu(mListView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // The offset of 2 maps the ListView position to an mList index by skipping the
                // rows ahead of the data, one of which is the headView added below; tapping the
                // first data row gives position 2 and index 0.
                Log.i("RegisterActivity", "点击了" + mList.get(position - 2).getUid() + "111111" + UserInfoVo.DataBean.getInstance().getUid());


                // A money value of "0" means the room is entered directly; any other value first
                // asks the user to confirm the charge.
                if (mList.get(position - 2).getMoney().equals("0")) {
                    // Tapping a room whose uid matches the logged-in user's uid only shows a toast
                    // and does not open it.
                    if (mList.get(position - 2).getUid().equals(UserInfoVo.DataBean.getInstance().getUid())) {
                        Toast.makeText(getActivity(), "房间不存在", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(getActivity(), LiveActivity.class);
                        intent.putExtra("id_status", 0);
                        UserInfoVo.DataBean.getInstance().setStatus("0");
                        // CurLiveInfo is static state that LiveActivity reads; Integer.parseInt
                        // throws NumberFormatException if the uid or member count is not numeric.
                        CurLiveInfo.setHostID(mList.get(position - 2).getUid());
                        CurLiveInfo.setHostName(mList.get(position - 2).getNickname());
                        CurLiveInfo.setHostAvator(mList.get(position - 2).getFace());
                        CurLiveInfo.setRoomNum(Integer.parseInt(mList.get(position - 2).getUid()));
                        CurLiveInfo.setMembers(Integer.parseInt(mList.get(position - 2).getNumbers()));
                        CurLiveInfo.setAddress(mList.get(position - 2).getAddress());
                        intent.putExtra("avatorurl", mList.get(position - 2).getFace());
                        intent.putExtra("hostmoney", mList.get(position - 2).getUser_income_ushield());
                        intent.putExtra("deduct_money", mList.get(position - 2).getMoney());
                        startActivity(intent);
                    }
                } else {

                    // For a paid room the amount is shown in a dialog, and the room opens only
                    // from the positive button.
                    AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
                    b.setMessage("房间要收取" + mList.get(position - 2).getMoney() + "钻石，确定要进入？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final LiveInfoVo.LiveInfoBean item = mList.get(position - 2);
                            if (item.getUid().equals(UserInfoVo.DataBean.getInstance().getUid())) {
                                Toast.makeText(getActivity(), "直播结束", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(getActivity(), LiveActivity.class);
                                intent.putExtra("id_status", 0);
                                UserInfoVo.DataBean.getInstance().setStatus("0");
                                CurLiveInfo.setHostID(item.getUid());
                                CurLiveInfo.setHostName(item.getNickname());
                                CurLiveInfo.setHostAvator(item.getFace());
                                CurLiveInfo.setRoomNum(Integer.parseInt(item.getUid()));
                                // Unlike the free path, this one counts the joining user by adding
                                // 1 to the member count; for example, "5" becomes 6.
                                CurLiveInfo.setMembers(Integer.parseInt(item.getNumbers()) + 1);
                                CurLiveInfo.setAddress(item.getAddress());
                                intent.putExtra("avatorurl", mList.get(position - 2).getFace());
                                intent.putExtra("hostmoney", mList.get(position - 2).getUser_income_ushield());
                                intent.putExtra("deduct_money", mList.get(position - 2).getMoney());
                                startActivity(intent);
                            }

                        }
                    }).show();

                }

            }
        });

        // The carousel header is inflated without a parent, so it is given AbsListView layout
        // params before being added as a list header.
        View headView = inflater.inflate(R.layout.home_fragment_head, null);
        mViewPager = (ViewPager) headView.findViewById(R.id.viewpager);
        llPointGroup = (LinearLayout) headView.findViewById(R.id.ll_point_group);
        GetLunBoData();
        final AbsListView.LayoutParams params = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headView.setLayoutParams(params);
        mListView.addHeaderView(headView);


    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // handler re-posts itself, so pending messages are dropped here to stop it from driving
        // mViewPager after the view is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Loads page 1 on first display; the code is read with JSONObject first so that a "0" response
     * can clear the list without going through Gson.
     */
    public void getData() {
        RequestParams params = new RequestParams();
        pagenum = 1;
        params.addBodyParameter("pagenum", pagenum + "");
        QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.GET_LIVELIST, params, new RequestCallBack<String>() {


            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i("RegisterActivity", "获取用户列表的信息" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");

                    // A code of "0" is treated as no data: a toast is shown and the list is
                    // emptied.
                    if (code.equals("0")) {
                        Toast.makeText(QavsdkApplication.getContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                liveinfovo = GsonUtils.changeGsonToBean(result, LiveInfoVo.class);
                // A new adapter is bound because mList now refers to a different list object than
                // the one the old adapter held.
                mList = liveinfovo.getData();
                mAdapter = new HotAdapter(mList, getActivity());
                mListView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    /**
     * Adds one 10 dp indicator dot per carousel item to llPointGroup, enabling only the first;
     * onPageSelected relies on these children existing at the same indices.
     */
    private void MakeDot() {


        for (int i = 0; i < lunboList.size(); i++) {
            View point = new View(QavsdkApplication.getContext());
            point.setBackgroundResource(R.drawable.shape_select);
            if (i == 0) {
                point.setEnabled(true);
            } else {
                point.setEnabled(false);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    DensityUtils.dp2px(getContext(), 10), DensityUtils.dp2px(getContext(), 10));
            // Every dot after the first gets a 10 dp left margin, so three items give dots at 0,
            // 20 and 40 dp.
            if (i > 0 && i < lunboList.size()) {
                params.leftMargin = DensityUtils.dp2px(getContext(), 10);
            }
            point.setLayoutParams(params);

            llPointGroup.addView(point);


        }


    }


    /**
     * Pull-down resets pagenum to 0 so that getdata's increment requests page 1 and replaces the
     * list; pull-up requests the following page and appends it.
     */
    PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            pagenum = 0;
            getdata();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            getdata();
        }
    };

    /**
     * Shared loader for both pull directions; it always ends the refresh animation, whether the
     * request succeeds or fails.
     */
    private void getdata() {
        RequestParams params = new RequestParams();
        pagenum++;
        params.addBodyParameter("pagenum", pagenum + "");

        Log.i("RegisterActivity", "pagenum==" + pagenum + "========http://203.0.113.10/Home/Member/zhibolisthot");
        QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.GET_LIVELIST, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String result = responseInfo.result;
                Log.i("RegisterActivity", "result==" + result);


                Gson gson = new Gson();

                liveinfovo = gson.fromJson(result, LiveInfoVo.class);
                // The list changes only on code "1"; on any other code the current rows stay as
                // they are.
                if (liveinfovo.getCode().equals("1")) {
                    // Page 1 replaces the contents and later pages append; for example, pages 1
                    // then 2 give the rows of page 1 followed by those of page 2.
                    if (pagenum == 1) {
                        mList.clear();
                        mList.addAll(liveinfovo.getData());
                    } else {

                        mList.addAll(liveinfovo.getData());
                    }
                    mAdapter.notifyDataSetChanged();
                }
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Undoes the increment so the next pull asks for the same page that just failed.
                pagenum--;
                mPullRefreshListView.onRefreshComplete();
                Toast.makeText(QavsdkApplication.getContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();

            }
        });
    }

    /***
     * 获取轮播的数据
     */
    public void GetLunBoData(){

        // Loads the carousel items; the response may arrive after the fragment is detached, which
        // the getActivity check handles.
        QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.GET, UrlUtils.GET_LUNBO, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (getActivity() == null) {
                    return;
                }
                final LunBoBean lunbodata = GsonUtils.changeGsonToBean(responseInfo.result, LunBoBean.class);
                String code = lunbodata.getCode();
                // Any code other than "0" counts as data; on "0" the pager gets no adapter, no
                // dots and no auto-advance.
                if ( !code.equals( "0")) {

                    lunboList = lunbodata.getData();



                    lunboAdapter = new LunBoAdapter(lunboList, getActivity());
                    MakeDot();

                    mViewPager.setAdapter(lunboAdapter);
                    // Starts the auto-advance loop only after the adapter is set, since
                    // handleMessage reads lunboAdapter.getCount().
                    handler.sendEmptyMessageDelayed(88, 3000);

                    mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int i, float v, int i2) {

                        }

                        @Override
                        public void onPageSelected(int i) {
                            // The page index is reduced modulo the item count to pick a dot; with
                            // 3 items, page 4 selects dot 1.
                            int position = i % lunboList.size();

                            // Moving the enabled state from the previous dot to the new one keeps
                            // exactly one dot highlighted.
                            llPointGroup.getChildAt(lastPosition).setEnabled(false);
                            llPointGroup.getChildAt(position).setEnabled(true);

                            lastPosition = position;

                        }

                        @Override
                        public void onPageScrollStateChanged(int arg0) {

                        }
                    });
                }

            }
            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

}
