/*
 * Main screen after login, with Hot, New and Focus sub-tabs in a top bar over a content area, plus
 * bottom Home, Go live and My tabs. Every click goes through Click, which either opens another
 * screen or calls showHome or showFragment. showHome stores the chosen sub-tab in homeTab, so
 * going back to Home restores it. Each page is one fragment kept in the fragment manager under its
 * class name and afterwards only hidden or shown, with current holding the visible one. startLive
 * fills the shared CurLiveInfo and the user's status, then opens LiveActivity as host.
 */
package com.obrovio.yuenkeji.yeke;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrovio.yuenkeji.bean.UserInfoVo;
import com.obrovio.yuenkeji.fragment.FocusFragment;
import com.obrovio.yuenkeji.fragment.HotFragment;
import com.obrovio.yuenkeji.fragment.MyFragment;
import com.obrovio.yuenkeji.fragment.NewFragment;
import com.obrovio.yuenkeji.utils.PrefUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.qcloud.suixinbo.model.CurLiveInfo;

/**
 * 登录后的主界面：首页(热门/最新/关注)、开播、我的
 */
public class StartActivity extends AppCompatActivity {

    //退出登录时由设置界面关闭
    public static StartActivity instance;

    @ViewInject(R.id.rl_start_top)
    private RelativeLayout rlTop;
    @ViewInject(R.id.tv_tab_hot)
    private TextView tvHot;
    @ViewInject(R.id.tv_tab_new)
    private TextView tvNew;
    @ViewInject(R.id.tv_tab_focus)
    private TextView tvFocus;
    @ViewInject(R.id.tv_tab_home)
    private TextView tvHome;
    @ViewInject(R.id.tv_tab_my)
    private TextView tvMy;

    //首页当前选中的子页：热门、最新、关注
    private int homeTab = R.id.tv_tab_hot;
    /**
     * The fragment now shown. showFragment hides it before showing the next one, and it stays null
     * until the first showFragment call from onCreate.
     */
    private Fragment current;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on every creation, so it points at the newest instance; nothing in this class clears
        // it.
        instance = this;
        setContentView(R.layout.activity_start);
        // Injection must come before showHome, which reads rlTop and the tab views filled in here.
        ViewUtils.inject(this);
        // homeTab starts at the Hot tab, so the first screen is Home with Hot selected.
        showHome(homeTab);
    }

    @OnClick({R.id.tv_search, R.id.tv_message, R.id.tv_tab_hot, R.id.tv_tab_new, R.id.tv_tab_focus,
            R.id.tv_tab_home, R.id.tv_start_live, R.id.tv_tab_my})
    public void Click(View view) {
        switch (view.getId()) {
            case R.id.tv_search://搜索
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.tv_message://消息
                startActivity(new Intent(this, MessageActivity.class));
                break;
            case R.id.tv_tab_hot:
            case R.id.tv_tab_new:
            case R.id.tv_tab_focus:
                // Each of the three sub-tabs passes its own view id, which showHome also stores as
                // the remembered tab.
                showHome(view.getId());
                break;
            case R.id.tv_tab_home://首页
                showHome(homeTab);
                break;
            case R.id.tv_start_live://开播
                startLive();
                break;
            case R.id.tv_tab_my://我的
                // My hides the top bar with the sub-tabs and deselects Home. It leaves homeTab
                // unchanged, so the Home tab can return to the last sub-tab.
                rlTop.setVisibility(View.GONE);
                setSelected(tvHome, false);
                setSelected(tvMy, true);
                showFragment(MyFragment.class);
                break;
        }
    }

    /**
     * 显示首页的某个子页
     */
    private void showHome(int tab) {
        homeTab = tab;
        rlTop.setVisibility(View.VISIBLE);
        setSelected(tvHome, true);
        setSelected(tvMy, false);
        // Exactly one of the three sub-tabs is colored as selected. Any id other than New or Focus
        // falls through to the Hot fragment below.
        setSelected(tvHot, tab == R.id.tv_tab_hot);
        setSelected(tvNew, tab == R.id.tv_tab_new);
        setSelected(tvFocus, tab == R.id.tv_tab_focus);
        if (tab == R.id.tv_tab_new) {
            showFragment(NewFragment.class);
        } else if (tab == R.id.tv_tab_focus) {
            showFragment(FocusFragment.class);
        } else {
            showFragment(HotFragment.class);
        }
    }

    /**
     * 每个子页只建一次，切换时隐藏/显示，页面和它未完成的请求都还挂在界面上
     */
    private void showFragment(Class<? extends Fragment> cls) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Hiding rather than removing keeps the old fragment alive, with its view and any work it
        // started.
        if (current != null) {
            ft.hide(current);
        }
        // The class name is also the tag, so each fragment class has at most one instance. For
        // example, switching Hot, New, Hot adds Hot, adds New, then shows the existing Hot.
        current = fm.findFragmentByTag(cls.getName());
        if (current == null) {
            current = Fragment.instantiate(this, cls.getName());
            ft.add(R.id.fl_start_content, current, cls.getName());
        } else {
            ft.show(current);
        }
        ft.commit();
    }

    private void setSelected(TextView tab, boolean selected) {
        // Selection only changes the text color; nothing else marks the tab.
        tab.setTextColor(ContextCompat.getColor(this, selected ? R.color.act_tab_on : R.color.act_tab_off));
    }

    /**
     * 以主播身份进入自己的直播间：房间号就是自己的uid
     */
    private void startLive() {
        UserInfoVo.DataBean user = UserInfoVo.DataBean.getInstance();
        // Status "1" is the value EnterLiveHelper and LiveHelper check to treat this user as the
        // host.
        user.setStatus("1");
        CurLiveInfo.setHostID(user.getUid());
        CurLiveInfo.setHostName(user.getNickname());
        CurLiveInfo.setHostAvator(user.getFace());
        // The room number is the uid parsed as an int, so uid "123" gives room 123. A uid that is
        // not a plain int throws NumberFormatException here, before LiveActivity opens.
        CurLiveInfo.setRoomNum(Integer.parseInt(user.getUid()));
        CurLiveInfo.setMembers(0);
        // A missing preference gives an empty address here and "0" for hostmoney below.
        CurLiveInfo.setAddress(PrefUtils.getString(this, "address", ""));
        Intent intent = new Intent(this, LiveActivity.class);
        intent.putExtra("id_status", 1);// 是否是主播，1:主播，0:观众
        intent.putExtra("avatorurl", user.getFace());
        intent.putExtra("hostmoney", PrefUtils.getString(this, "user_income_ushield", "0"));
        startActivity(intent);
    }
}
