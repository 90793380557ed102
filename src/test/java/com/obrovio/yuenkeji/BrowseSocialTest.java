package com.obrovio.yuenkeji;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrovio.yuenkeji.bean.LiveInfoVo;
import com.obrovio.yuenkeji.bean.UserInfoVo;
import com.obrovio.yuenkeji.utils.PrefUtils;
import com.obrovio.yuenkeji.yeke.ContributeActivity;
import com.obrovio.yuenkeji.yeke.LiveActivity;
import com.obrovio.yuenkeji.yeke.LoginActivity;
import com.obrovio.yuenkeji.yeke.MessageActivity;
import com.obrovio.yuenkeji.yeke.MessageListActivity;
import com.obrovio.yuenkeji.yeke.MyFansActivity;
import com.obrovio.yuenkeji.yeke.MyFollowActivity;
import com.obrovio.yuenkeji.yeke.PersonSelfActivity;
import com.obrovio.yuenkeji.yeke.R;
import com.obrovio.yuenkeji.yeke.SearchActivity;
import com.obrovio.yuenkeji.yeke.StartActivity;
import com.obrovio.yuenkeji.yeke.SystemActivity;
import com.tencent.qcloud.suixinbo.model.CurLiveInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8-15: the live lists, search, fans and follows, person pages, contribution ranking and messages. */
public class BrowseSocialTest extends AppTestBase {

    // ------------------------------------------------------------------ helpers

    /** Another user logs in on this device: the saved login of the one before is forgotten first. */
    private StartActivity loginAs(String phone) {
        PrefUtils.setString(RuntimeEnvironment.getApplication(), "upaId", null);
        return login(phone);
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /** What the app saved on this device for the user logged in now, as on that user's own phone. */
    private static Map<String, ?> device() {
        return new HashMap<>(prefs().getAll());
    }

    /** The user whose device this was opens the app again: the saved login opens the main screen. */
    private StartActivity reopen(Map<String, ?> device) {
        SharedPreferences.Editor e = prefs().edit().clear();
        for (Map.Entry<String, ?> x : device.entrySet()) {
            e.putString(x.getKey(), (String) x.getValue());
        }
        e.commit();
        final LoginActivity login = start(LoginActivity.class);
        waitFor("the saved login", new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        return next(login, StartActivity.class);
    }

    private static String me() {
        return UserInfoVo.DataBean.getInstance().getUid();
    }

    private static String nickname(String uid) {
        return "用户" + uid;
    }

    /** The logged-in user goes live from the main screen; returns once the server lists the room. */
    private String goLive(StartActivity s) {
        final String uid = me();
        click(s, R.id.tv_start_live);
        next(s, LiveActivity.class);
        waitFor("the room listed", new Callable<Boolean>() {
            public Boolean call() {
                return server.isLive(uid);
            }
        });
        return uid;
    }

    private String newHost() {
        return goLive(loginAs(newPhone()));
    }

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void waitForText(final View root, final int id, final String text) {
        waitFor(text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(root, id));
            }
        });
    }

    private static int resOf(View v, boolean background) {
        return shadowOf(background ? v.getBackground() : ((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    /** Opens a person page as the app does, once it has loaded. */
    private PersonSelfActivity person(String uid) {
        final PersonSelfActivity p = start(PersonSelfActivity.class, new Intent().putExtra("uidsender", uid));
        waitForText(p.getWindow().getDecorView(), R.id.tv_upaid, uid);
        return p;
    }

    /** The logged-in user follows uid from uid's person page. */
    private void follow(final String uid) {
        click(person(uid), R.id.rl_focus);
        final String self = me();
        waitFor("the follow", new Callable<Boolean>() {
            public Boolean call() {
                return server.isFollowing(self, uid);
            }
        });
    }

    private static ListView list(Activity a, int ptrId) {
        return ((PullToRefreshListView) a.findViewById(ptrId)).getRefreshableView();
    }

    /** The row at a list position, scrolled into view. */
    private static View row(ListView list, int position) {
        list.setSelection(position);
        idle(100);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
        idle(0);
    }

    /** List position of a host's room, or -1. */
    private static int roomOf(ListView list, String host) {
        for (int i = 0; i < list.getCount(); i++) {
            Object o = list.getItemAtPosition(i);
            if (o instanceof LiveInfoVo.LiveInfoBean && host.equals(((LiveInfoVo.LiveInfoBean) o).getUid())) {
                return i;
            }
        }
        return -1;
    }

    private static int dataRows(ListView list) {
        return list.getAdapter().getCount() - ((android.widget.HeaderViewListAdapter) list.getAdapter()).getHeadersCount()
                - ((android.widget.HeaderViewListAdapter) list.getAdapter()).getFootersCount();
    }

    private static void waitForRows(final ListView list, final int n) {
        waitFor(n + " rows", new Callable<Boolean>() {
            public Boolean call() {
                return dataRows(list) == n;
            }
        });
    }

    /** Drags the list down from its top, or up at its end, as a finger does. */
    private static void pull(PullToRefreshListView ptr, boolean down) {
        ListView list = ptr.getRefreshableView();
        list.setSelection(down ? 0 : list.getCount() - 2);
        idle(100);
        long t = SystemClock.uptimeMillis();
        float x = ptr.getWidth() / 2f, from = down ? 10 : ptr.getHeight() - 10, to = down ? ptr.getHeight() - 10 : 10;
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, to, 0));
        assertTrue("pulled", ptr.isRefreshing());
    }

    /** Asserts the room tap started the room as audience for that host. */
    private static void assertEntersRoom(Activity from, String host) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("id_status", -1));
        assertEquals(host, CurLiveInfo.getHostID());
        assertEquals(Integer.parseInt(host), CurLiveInfo.getRoomNum());
    }

    // ------------------------------------------------------------------ 8-10: live lists

    @Test
    public void hotListShowsBannersWithDotsAndOpensBannerAndRoom() {
        String host = newHost();
        StartActivity s = loginAs(newPhone());
        final ListView list = list(s, R.id.HotFragment_listview);
        final ViewPager pager = (ViewPager) s.findViewById(R.id.viewpager);
        final LinearLayout dots = (LinearLayout) s.findViewById(R.id.ll_point_group);
        waitFor("banners and rooms", new Callable<Boolean>() {
            public Boolean call() {
                return dots.getChildCount() == 3 && dataRows(list) > 0;
            }
        });
        assertTrue(dots.getChildAt(0).isEnabled());
        assertFalse(dots.getChildAt(1).isEnabled());
        idle(3000); // the carousel moves on by itself
        assertEquals(1, pager.getCurrentItem());
        assertFalse(dots.getChildAt(0).isEnabled());
        assertTrue(dots.getChildAt(1).isEnabled());
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getWidth()) {
                pager.getChildAt(i).performClick();
            }
        }
        SystemActivity banner = next(s, SystemActivity.class);
        assertEquals("充值优惠", text(banner.getWindow().getDecorView(), R.id.tv_titles));
        assertEquals("充值大额套餐可获赠额外钻石，详见充值页面。", text(banner.getWindow().getDecorView(), R.id.tv_content));

        int pos = roomOf(list, host);
        View room = row(list, pos);
        assertEquals(nickname(host), text(room, R.id.item_live_name));
        assertEquals("0人在看", text(room, R.id.item_live_numbers));
        tap(list, pos);
        assertEntersRoom(s, host);
    }

    @Test
    public void newListShowsTheNewestRoomFirstAndOpensIt() {
        final String host = newHost();
        StartActivity s = loginAs(newPhone());
        click(s, R.id.tv_tab_new);
        final ListView list = list(s, R.id.NewFragment_listview);
        waitFor("the room", new Callable<Boolean>() {
            public Boolean call() {
                return roomOf(list, host) == 1;
            }
        });
        assertEquals(nickname(host), text(row(list, 1), R.id.item_live_name));
        tap(list, 1);
        assertEntersRoom(s, host);
    }

    @Test
    public void focusListShowsOnlyFollowedRoomsOrItsHint() {
        String host = newHost();
        StartActivity s = loginAs(newPhone());
        click(s, R.id.tv_tab_focus);
        final View hint = s.findViewById(R.id.tv_default);
        waitFor("the empty hint", new Callable<Boolean>() {
            public Boolean call() {
                return hint.getVisibility() == View.VISIBLE;
            }
        });
        ListView list = list(s, R.id.FocusFragment_listview);
        assertEquals(0, dataRows(list));

        follow(host);
        pull((PullToRefreshListView) s.findViewById(R.id.FocusFragment_listview), true);
        waitForRows(list, 1);
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals(1, roomOf(list, host));
        tap(list, 1);
        assertEntersRoom(s, host);
    }

    /** Pull up appends the next page and pull down reloads page 1: the focus list, my follows and my fans. */
    @Test
    public void listsPageOnPullUpAndReloadOnPullDown() {
        loginAs(newPhone());
        String viewer = me();
        Map<String, ?> viewersPhone = device();
        List<String> hosts = new ArrayList<>(); // newest first
        for (int i = 0; i < 11; i++) {
            StartActivity h = loginAs(newPhone());
            follow(viewer);
            hosts.add(0, goLive(h));
        }
        StartActivity s = reopen(viewersPhone);
        for (int i = hosts.size() - 1; i >= 0; i--) {
            follow(hosts.get(i));
        }
        String oldest = hosts.get(10);

        click(s, R.id.tv_tab_focus);
        PullToRefreshListView ptr = (PullToRefreshListView) s.findViewById(R.id.FocusFragment_listview);
        ListView focus = ptr.getRefreshableView();
        waitForRows(focus, 10);
        assertEquals(-1, roomOf(focus, oldest));
        pull(ptr, false);
        waitForRows(focus, 11);
        assertEquals(11, roomOf(focus, oldest));
        pull(ptr, true);
        waitForRows(focus, 10);

        click(s, R.id.tv_tab_my);
        click(s, R.id.rl_attention);
        MyFollowActivity follows = next(s, MyFollowActivity.class);
        ptr = (PullToRefreshListView) follows.findViewById(R.id.myfollow_refashlist_content);
        waitForRows(ptr.getRefreshableView(), 10);
        pull(ptr, false);
        waitForRows(ptr.getRefreshableView(), 11);
        tap(ptr.getRefreshableView(), 11);
        assertEquals(oldest, shadowOf(follows).getNextStartedActivity().getStringExtra("uidsender"));

        click(s, R.id.rl_fans);
        MyFansActivity fans = next(s, MyFansActivity.class);
        ptr = (PullToRefreshListView) fans.findViewById(R.id.myfollow_refashlist_content);
        waitForRows(ptr.getRefreshableView(), 10);
        pull(ptr, false);
        waitForRows(ptr.getRefreshableView(), 11);
        tap(ptr.getRefreshableView(), 11);
        assertEquals(oldest, shadowOf(fans).getNextStartedActivity().getStringExtra("uidsender"));
        pull(ptr, true);
        waitForRows(ptr.getRefreshableView(), 10);
    }
}
