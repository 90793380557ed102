/*
 * Tests the live lists, search, fans and follows, person pages, the contribution ranking and
 * messages, acting as several users in turn on one emulated device. Users are created by logging
 * in with fresh phone numbers. Because every user shares the app's "config" preferences, device
 * snapshots one user's saved values and reopen restores them to switch back. Rooms come from
 * goLive, and follows come from the focus toggle on a person page. Many checks wait on the backend
 * replacement's state, such as isLive and isFollowing, as well as on the screen. Some tests queue
 * answerNext responses so that one request fails or returns odd data, and then check that the app
 * recovers.
 */
package com.obrovio.yuenkeji;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8-15: the live lists, search, fans and follows, person pages, contribution ranking and messages. */
public class BrowseSocialTest extends AppTestBase {

    /** Another user logs in on this device: the saved login of the one before is forgotten first. */
    private StartActivity loginAs(String phone) {
        // Only the upaId key is reset; other values saved by the previous user stay until the new
        // login writes its own.
        PrefUtils.setString(RuntimeEnvironment.getApplication(), "upaId", null);
        return login(phone);
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /** What the app saved on this device for the user logged in now, as on that user's own phone. */
    private static Map<String, ?> device() {
        // A copy is taken, so later logins on this device do not change the snapshot.
        return new HashMap<>(prefs().getAll());
    }

    /** The user whose device this was opens the app again: the saved login opens the main screen. */
    private StartActivity reopen(Map<String, ?> device) {
        // Every saved value is cast to String, so a preference of any other type would raise
        // ClassCastException. commit writes synchronously, before the login screen reads the
        // values.
        SharedPreferences.Editor e = prefs().edit().clear();
        for (Map.Entry<String, ?> x : device.entrySet()) {
            e.putString(x.getKey(), (String) x.getValue());
        }
        e.commit();
        LoginActivity login = start(LoginActivity.class);
        // Nothing is typed here: the login screen has to finish on its own from the restored
        // values within waitFor's 10 s.
        waitFor("the saved login", () -> login.isFinishing());
        return next(login, StartActivity.class);
    }

    private static String me() {
        return UserInfoVo.DataBean.getInstance().getUid();
    }

    private static String nickname(String uid) {
        // The nickname the tests expect the backend replacement to give a user; uid 42, for
        // example, gives "用户42".
        return "用户" + uid;
    }

    /** The logged-in user goes live from the main screen; returns once the server lists the room. */
    private String goLive(StartActivity s) {
        // The uid is read before LiveActivity starts, and the lambda captures this local copy
        // rather than calling me() later.
        String uid = me();
        click(s, R.id.tv_start_live);
        next(s, LiveActivity.class);
        waitFor("the room listed", () -> server.isLive(uid));
        return uid;
    }

    private String newHost() {
        // The host's LiveActivity stays open in started until tearDown, so the room stays listed
        // while the test goes on as another user.
        return goLive(loginAs(newPhone()));
    }

    private static void idle(int ms) {
        // idleFor moves the looper's clock forward and runs whatever comes due; idle(0) runs only
        // what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int resOf(View v, boolean background) {
        // With true the view's background is read; with false the view must be an ImageView and
        // its drawable is read. The result is the resource id the drawable was created from, which
        // the tests compare with R.mipmap ids.
        return shadowOf(background ? v.getBackground() : ((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    /** Waits for a person page to show that user. */
    private static PersonSelfActivity person(PersonSelfActivity p, String uid) {
        // Polls the page's tv_upaid until it shows uid, that is, until the page's data has loaded.
        waitFor(uid, () -> uid.equals(text(p.getWindow().getDecorView(), R.id.tv_upaid)));
        return p;
    }

    /** The logged-in user follows uid from uid's person page. */
    private void follow(String uid) {
        // The focus button toggles, so this helper works only while the logged-in user does not
        // already follow uid; otherwise the wait below times out.
        click(person(start(PersonSelfActivity.class, new Intent().putExtra("uidsender", uid)), uid), R.id.rl_focus);
        // self is captured for the lambda, as in goLive.
        String self = me();
        waitFor("the follow", () -> server.isFollowing(self, uid));
    }

    private static ListView list(Activity a, int ptrId) {
        return ((PullToRefreshListView) a.findViewById(ptrId)).getRefreshableView();
    }

    /** The row at a list position, scrolled into view. */
    private static View row(ListView list, int position) {
        list.setSelection(position);
        idle(100);
        // After setSelection and a layout, the row's child index is its position minus the first
        // visible position; position 11 with 9 first visible is child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void tap(ListView list, int position) {
        // performItemClick calls the list's item-click listener with the laid-out row, and idle(0)
        // runs anything that listener posts.
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
        idle(0);
    }

    /** List position of a host's room, or -1. */
    private static int roomOf(ListView list, String host) {
        // Positions count header rows too. Items that are not LiveInfoBean, such as headers and
        // footers, are skipped, and the first match wins.
        for (int i = 0; i < list.getCount(); i++) {
            Object o = list.getItemAtPosition(i);
            if (o instanceof LiveInfoVo.LiveInfoBean && host.equals(((LiveInfoVo.LiveInfoBean) o).getUid())) {
                return i;
            }
        }
        return -1;
    }

    private static int dataRows(ListView list) {
        HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
        // The cast holds only while the list has a header or a footer, because ListView wraps its
        // adapter in HeaderViewListAdapter only then. For example, a count of 13 with one header
        // and two footers gives 10 data rows.
        return a.getCount() - a.getHeadersCount() - a.getFootersCount();
    }

    /** A pull whose request (to that path) fails on the network, then the same pull again. */
    private static void pullAfterAFailedPull(PullToRefreshListView ptr, boolean down, String path) throws Exception {
        // The 503 with an empty body fails the first pull. That answer is consumed, so the second
        // pull's request reaches the backend replacement.
        answerNext(path, 503, "");
        pull(ptr, down);
        waitForToast("网络连接失败，请稍后再试");
        pull(ptr, down);
    }

    private static void waitForRows(ListView list, int n) {
        // The count must equal n exactly, so a list that goes past n does not end the wait.
        waitFor(n + " rows", () -> dataRows(list) == n);
    }

    /** The list position of the first data row. */
    private static int first(ListView list) {
        // With one header, the first data row is at position 1, which is why other tests tap and
        // read position 1.
        return ((HeaderViewListAdapter) list.getAdapter()).getHeadersCount();
    }

    private static Object field(Object o, String name) {
        try {
            // getDeclaredField searches only the object's own class, not its superclasses, so the
            // field must be declared on that exact class.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static RecyclerView recycler(View v) {
        // Depth-first search that returns the first RecyclerView found in child order, or null
        // when there is none.
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = recycler(((ViewGroup) v).getChildAt(i));
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    /**
     * The logged-in user enters the host's room from the new list and gives the gift at that place of the gift
     * dialog; returns the room once the new balance shows.
     */
    private LiveActivity give(StartActivity s, String host, int gift) {
        click(s, R.id.tv_tab_new);
        ListView list = list(s, R.id.NewFragment_listview);
        // Position 0 is the header, so a result above 0 means the host's room has loaded.
        waitFor("the room", () -> roomOf(list, host) > 0);
        tap(list, roomOf(list, host));
        LiveActivity room = next(s, LiveActivity.class);
        // The private fields results and moneyResult are read by reflection, and the gift button
        // is pressed only once both have loaded.
        waitFor("the gifts and the balance", () -> field(room, "results") != null && (Integer) field(room, "moneyResult") > 0);
        click(room, R.id.img_live_gift);
        // The latest dialog after the click is the gift dialog. The idle lets its RecyclerView lay
        // out, since findViewHolderForAdapterPosition finds only laid-out positions.
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle(100);
        RecyclerView gifts = recycler(dialog.getWindow().getDecorView());
        gifts.findViewHolderForAdapterPosition(gift).itemView.performClick();
        TextView balance = (TextView) dialog.findViewById(R.id.tv_account_menber);
        String before = balance.getText().toString();
        dialog.findViewById(R.id.tv_send).performClick();
        // The wait ends on any change of the balance text, so a send that leaves the balance
        // unchanged times out.
        waitFor("the new balance", () -> !before.equals(balance.getText().toString()));
        return room;
    }

    /** Asserts the room tap started the room as audience for that host. */
    private static void assertEntersRoom(Activity from, String host) {
        // This pops the intent the room tap started. id_status 0 and CurLiveInfo's host id are
        // what the tests take as entering as audience.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("id_status", -1));
        assertEquals(host, CurLiveInfo.getHostID());
    }

    /** The main screen stays up when the hot list's answer is no JSON and the banner list is empty. */
    @Test
    public void hotListBearsAnAnswerThatIsNoJsonAndNoBanners() throws Exception {
        // Both canned answers are queued before the login, so they serve the first hot-list and
        // banner requests the main screen makes.
        answerNext("/Home/Member/zhibolisthot", 200, "<html>502 Bad Gateway</html>");
        answerNext("/Home/Member/advertisement", 200, "{\"code\":\"1\",\"data\":[]}");
        StartActivity s = loginAs(newPhone());
        ViewPager pager = (ViewPager) s.findViewById(R.id.viewpager);
        // The pager getting an adapter marks the banner answer as handled; after layout the pager
        // must have no pages.
        waitFor("the empty banner list", () -> pager.getAdapter() != null);
        idle(100);
        assertEquals(0, pager.getChildCount());
        PullToRefreshListView ptr = (PullToRefreshListView) s.findViewById(R.id.HotFragment_listview);
        pull(ptr, true);
        // The pull passes once its refresh indicator stops, whatever the request returned.
        waitFor("the list reloaded", () -> !ptr.isRefreshing());
    }

    @Test
    public void hotListShowsBannersWithDotsAndOpensBannerAndRoom() {
        // The host goes live before the viewer logs in, so the room is there when the main screen
        // loads.
        String host = newHost();
        StartActivity s = loginAs(newPhone());
        ListView list = list(s, R.id.HotFragment_listview);
        ViewPager pager = (ViewPager) s.findViewById(R.id.viewpager);
        LinearLayout dots = (LinearLayout) s.findViewById(R.id.ll_point_group);
        // Three dots for the banners, with the first dot enabled, marks the first page as current.
        waitFor("banners and rooms", () -> dots.getChildCount() == 3 && dataRows(list) > 0);
        assertTrue(dots.getChildAt(0).isEnabled());
        assertFalse(dots.getChildAt(1).isEnabled());
        idle(3000); // the carousel moves on by itself
        assertEquals(1, pager.getCurrentItem());
        assertFalse(dots.getChildAt(0).isEnabled());
        assertTrue(dots.getChildAt(1).isEnabled());
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pager children are not kept in page order, so the private position field of each
            // child's LayoutParams finds the page on screen.
            if ((Integer) field(pager.getChildAt(i).getLayoutParams(), "position") == pager.getCurrentItem()) {
                pager.getChildAt(i).performClick();
            }
        }
        SystemActivity banner = next(s, SystemActivity.class);
        // The opened SystemActivity must show the title and content of the banner that was tapped.
        assertEquals("充值优惠", text(banner.getWindow().getDecorView(), R.id.tv_titles));
        assertEquals("充值大额套餐可获赠额外钻石，详见充值页面。", text(banner.getWindow().getDecorView(), R.id.tv_content));

        int pos = roomOf(list, host);
        View room = row(list, pos);
        assertEquals(nickname(host), text(room, R.id.item_live_name));
        // The viewer count text is compared literally; nobody has entered the room yet.
        assertEquals("0人在看", text(room, R.id.item_live_numbers));
        tap(list, pos);
        assertEntersRoom(s, host);
    }

    @Test
    public void newListShowsTheNewestRoomFirstAndOpensIt() {
        String host = newHost();
        StartActivity s = loginAs(newPhone());
        click(s, R.id.tv_tab_new);
        ListView list = list(s, R.id.NewFragment_listview);
        // Position 1 is the first data row after the header, so the newest room has to come first.
        waitFor("the room", () -> roomOf(list, host) == 1);
        assertEquals(nickname(host), text(row(list, 1), R.id.item_live_name));
        tap(list, 1);
        assertEntersRoom(s, host);
    }

    @Test
    public void focusListShowsOnlyFollowedRoomsOrItsHint() {
        String host = newHost();
        StartActivity s = loginAs(newPhone());
        click(s, R.id.tv_tab_focus);
        View hint = s.findViewById(R.id.tv_default);
        // Before any follow, the focus list shows its hint and has no data rows.
        waitFor("the empty hint", () -> hint.getVisibility() == View.VISIBLE);
        ListView list = list(s, R.id.FocusFragment_listview);
        assertEquals(0, dataRows(list));

        follow(host);
        // A pull-down reload is needed, because the focus list does not refresh on its own after
        // the follow.
        pull((PullToRefreshListView) s.findViewById(R.id.FocusFragment_listview), true);
        waitForRows(list, 1);
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals(1, roomOf(list, host));
        tap(list, 1);
        assertEntersRoom(s, host);
    }

    /** Pull up appends the next page and pull down reloads page 1: the focus list, my follows and my fans. */
    @Test
    public void listsPageOnPullUpAndReloadOnPullDown() throws Exception {
        loginAs(newPhone());
        // The viewer's uid and saved values are taken before other logins overwrite the shared
        // preferences.
        String viewer = me();
        Map<String, ?> viewersPhone = device();
        List<String> hosts = new ArrayList<>(); // newest first
        // Each of the 11 hosts follows the viewer and then goes live, so the viewer gets 11 fans.
        // Adding at the front keeps the newest host at index 0, and index 10 holds the oldest.
        for (int i = 0; i < 11; i++) {
            StartActivity h = loginAs(newPhone());
            follow(viewer);
            hosts.add(0, goLive(h));
        }
        StartActivity s = reopen(viewersPhone);
        // The viewer follows from the oldest host to the newest, so the oldest is followed first.
        for (int i = hosts.size() - 1; i >= 0; i--) {
            follow(hosts.get(i));
        }
        String oldest = hosts.get(10);

        click(s, R.id.tv_tab_focus);
        PullToRefreshListView ptr = (PullToRefreshListView) s.findViewById(R.id.FocusFragment_listview);
        ListView focus = ptr.getRefreshableView();
        // The first page holds 10 rows and leaves out the oldest room; the pull-up appends it at
        // position 11, after the header and 10 rows.
        waitForRows(focus, 10);
        assertEquals(-1, roomOf(focus, oldest));
        pull(ptr, false);
        waitForRows(focus, 11);
        assertEquals(11, roomOf(focus, oldest));
        // A pull-down goes back to page 1, so the list drops back to 10 rows.
        pull(ptr, true);
        waitForRows(focus, 10);

        click(s, R.id.tv_tab_new);
        ptr = (PullToRefreshListView) s.findViewById(R.id.NewFragment_listview);
        ListView fresh = ptr.getRefreshableView();
        waitForRows(fresh, 10);
        // The next-page request fails once. The retry must load that same page, putting the oldest
        // room at position 11.
        pullAfterAFailedPull(ptr, false, "/Home/Member/zhibolistnew");
        waitFor("the page that failed, on the next pull", () -> roomOf(fresh, oldest) == 11);

        click(s, R.id.tv_tab_my);
        // The tab and button clicks go to the main screen s, which stays usable while
        // MyFollowActivity is open.
        click(s, R.id.rl_attention);
        MyFollowActivity follows = next(s, MyFollowActivity.class);
        ptr = (PullToRefreshListView) follows.findViewById(R.id.myfollow_refashlist_content);
        waitForRows(ptr.getRefreshableView(), 10);
        pull(ptr, false);
        waitForRows(ptr.getRefreshableView(), 11);
        tap(ptr.getRefreshableView(), 11);
        // Position 11 in the follows list has to be the oldest host, the one followed first.
        assertEquals(oldest, shadowOf(follows).getNextStartedActivity().getStringExtra("uidsender"));

        click(s, R.id.rl_fans);
        MyFansActivity fans = next(s, MyFansActivity.class);
        ptr = (PullToRefreshListView) fans.findViewById(R.id.myfollow_refashlist_content);
        waitForRows(ptr.getRefreshableView(), 10);
        pull(ptr, false);
        waitForRows(ptr.getRefreshableView(), 11);
        tap(ptr.getRefreshableView(), 11);
        // Every host followed the viewer, oldest first, so the oldest host is the last fan, at
        // position 11.
        assertEquals(oldest, shadowOf(fans).getNextStartedActivity().getStringExtra("uidsender"));
        pull(ptr, true);
        waitForRows(ptr.getRefreshableView(), 10);
    }

    @Test
    public void searchRefusesAnEmptyQueryAndFollowsFromAResult() {
        loginAs(newPhone());
        String other = me();
        StartActivity s = loginAs(newPhone());
        String self = me();
        click(s, R.id.tv_search);
        SearchActivity search = next(s, SearchActivity.class);
        click(search, R.id.iv_search);
        // The empty-query toast is checked without waiting, so it has to appear during the click
        // itself.
        assertEquals("搜索不能为空", ShadowToast.getTextOfLatestToast());
        type(search, R.id.tv_title, "没有这个人");
        click(search, R.id.iv_search);
        waitForToast("暂无数据");
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_default).getVisibility());

        type(search, R.id.tv_title, other);
        click(search, R.id.iv_search);
        ListView list = list(search, R.id.searchact_refashlist_content);
        waitForRows(list, 1);
        assertEquals(View.GONE, search.findViewById(R.id.tv_default).getVisibility());
        View r = row(list, first(list));
        assertEquals("1", text(r, R.id.search_tv_ranknum));
        assertEquals(nickname(other), text(r, R.id.search_tv_username));
        // Expected for a user whose gender was never set, in contrast to the test below, which
        // sets it to 0.
        assertEquals(R.mipmap.img_man, resOf(r.findViewById(R.id.search_img_usersex), true));
        assertEquals(R.mipmap.rank_1, resOf(r.findViewById(R.id.search_img_userlv), true));
        View toggle = r.findViewById(R.id.search_img_follow);
        assertEquals(R.mipmap.img_follow, resOf(toggle, true));
        toggle.performClick();
        // Each toggle waits for both the server's follow state and the button's icon.
        waitFor("followed", () -> server.isFollowing(self, other) && resOf(toggle, true) == R.mipmap.img_followed);
        toggle.performClick();
        waitFor("unfollowed", () -> !server.isFollowing(self, other) && resOf(toggle, true) == R.mipmap.img_follow);

        // Clearing toasts here stops the earlier identical no-data toast from satisfying the next
        // wait.
        ShadowToast.reset();
        type(search, R.id.tv_title, "没有这个人");
        click(search, R.id.iv_search);
        waitForToast("暂无数据");
        // A query with no matches must also clear the rows of the previous result.
        assertEquals("the last query's match is gone", 0, dataRows(list));
    }

    @Test
    public void fansAndFollowsToggleFollowAndOpenTheRowsPersonPage() throws Exception {
        loginAs(newPhone());
        String a = me();
        Map<String, ?> aPhone = device();
        StartActivity s = loginAs(newPhone());
        String b = me();
        // b follows a, then both genders are set to 0 by posting straight to the backend
        // replacement.
        follow(a);
        for (String uid : new String[]{a, b}) {
            post("/Home/Member/modifyselfinfo", "uid=" + uid + "&type=user_gender&value=0");
        }

        click(s, R.id.tv_tab_my);
        click(s, R.id.rl_attention);
        MyFollowActivity follows = next(s, MyFollowActivity.class);
        ListView list = list(follows, R.id.myfollow_refashlist_content);
        waitForRows(list, 1);
        assertEquals(nickname(a), text(row(list, 1), R.id.myfollow_tv_name));
        assertEquals(R.mipmap.img_sex, resOf(row(list, 1).findViewById(R.id.myfollow_image_sex), true));
        View unfollow = row(list, 1).findViewById(R.id.myfollow_image_follow);
        assertEquals(R.mipmap.img_followed, resOf(unfollow, true));
        unfollow.performClick();
        // The same button unfollows and then follows again; its icon switches along with the
        // server's state.
        waitFor("unfollowed", () -> !server.isFollowing(b, a) && resOf(unfollow, true) == R.mipmap.img_follow);
        unfollow.performClick();
        waitFor("followed again", () -> server.isFollowing(b, a));
        tap(list, 1);
        person(next(follows, PersonSelfActivity.class), a);

        // Switches back to a's saved values, so a sees b among their fans.
        StartActivity sa = reopen(aPhone);
        click(sa, R.id.tv_tab_my);
        click(sa, R.id.rl_fans);
        MyFansActivity fans = next(sa, MyFansActivity.class);
        list = list(fans, R.id.myfollow_refashlist_content);
        waitForRows(list, 1);
        assertEquals(nickname(b), text(row(list, 1), R.id.myfans_tv_name));
        assertEquals(R.mipmap.img_sex, resOf(row(list, 1).findViewById(R.id.myfans_image_sex), true));
        View followBack = row(list, 1).findViewById(R.id.myfans_image_follow);
        // a does not follow b yet, so the fans row offers the follow icon.
        assertEquals(R.mipmap.img_follow, resOf(followBack, true));
        followBack.performClick();
        waitFor("followed back", () -> server.isFollowing(a, b) && resOf(followBack, true) == R.mipmap.img_followed);
        tap(list, 1);
        View page = person(next(fans, PersonSelfActivity.class), b).getWindow().getDecorView();
        // b follows exactly one user, a, so b's page shows 1.
        assertEquals("1", text(page, R.id.tv_attention_number));
    }

    /** Jobs 13 and 14: the host's page (from the room's host card) and its contribution ranking. */
    @Test
    public void personPageAndContributionRanking() throws Exception {
        String host = newHost();
        String[] senders = new String[3];
        // Each index is a place in the gift dialog; senders 0, 1 and 2 give the gift at index 0, 3
        // and 1.
        int[] gifts = {0, 3, 1}; // 1, 20 and 5 diamonds
        LiveActivity room = null;
        for (int i = 0; i < 3; i++) {
            StartActivity s = loginAs(newPhone());
            senders[i] = me();
            // Each sender is credited 100 before giving, enough for any of the three gifts.
            server.credit(me(), 100);
            if (i == 0) {
                // Only the first sender's request gets this canned code-0 answer; that give still
                // has to change the balance.
                answerNext("/Home/User/onehasticket", 200, "{\"code\":\"0\",\"msg\":\"稍后再试\"}");
            }
            room = give(s, host, gifts[i]);
        }
        // self is the last sender, who is still logged in.
        String self = me();
        answerNext("/Home/Member/Membermain", 503, "");
        PersonSelfActivity unloaded = start(PersonSelfActivity.class, new Intent().putExtra("uidsender", host));
        waitForToast("网络获取失败");
        // With the page's data not loaded, pressing focus must leave its label unchanged.
        click(unloaded, R.id.rl_focus);
        assertEquals("关注", text(unloaded.getWindow().getDecorView(), R.id.tv_focus));
        // The room is the last sender's. Tapping the host avatar opens a dialog whose rl_main
        // leads to the host's page.
        room.findViewById(R.id.img_host_avator).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_main).performClick();
        PersonSelfActivity p = person(next(room, PersonSelfActivity.class), host);
        View page = p.getWindow().getDecorView();
        assertEquals(nickname(host), text(page, R.id.tv_id));
        assertEquals("0", text(page, R.id.tv_fans_number));
        assertEquals(R.mipmap.img_man, resOf(page.findViewById(R.id.sex), false));
        assertEquals(R.mipmap.rank_1, resOf(page.findViewById(R.id.img_levels), false));
        for (int id : new int[]{R.id.img1, R.id.img2, R.id.img3}) {
            assertEquals(View.VISIBLE, page.findViewById(id).getVisibility());
        }
        assertEquals("关注", text(page, R.id.tv_focus));
        click(p, R.id.rl_focus);
        // The label flips as soon as the click runs; the server's follow state is awaited
        // separately.
        assertEquals("已关注", text(page, R.id.tv_focus));
        waitFor("followed", () -> server.isFollowing(self, host));
        click(p, R.id.rl_focus);
        assertEquals("关注", text(page, R.id.tv_focus));
        waitFor("unfollowed", () -> !server.isFollowing(self, host));
        click(p, R.id.rl_message);
        MessageListActivity chat = next(p, MessageListActivity.class);
        assertEquals(nickname(host), text(chat.getWindow().getDecorView(), R.id.tv_title));

        click(p, R.id.rl_upa);
        ContributeActivity ranking = next(p, ContributeActivity.class);
        ListView list = list(ranking, R.id.listview);
        waitForRows(list, 3);
        // The ranking sorts by amount, highest first: sender 1 with 20, sender 2 with 5, sender 0
        // with 1.
        String[][] expected = {{senders[1], "20"}, {senders[2], "5"}, {senders[0], "1"}};
        for (int i = 0; i < 3; i++) {
            View r = row(list, i + 1);
            // The rank number sits in the view whose id is myfans_image_follow.
            assertEquals(String.valueOf(i + 1), text(r, R.id.myfans_image_follow));
            assertEquals(nickname(expected[i][0]), text(r, R.id.myfans_tv_name));
            assertEquals("贡献了" + expected[i][1] + " 钻石", text(r, R.id.myfans_tv_content));
        }
        // Position 2 is the second data row, sender 2's.
        tap(list, 2);
        person(next(ranking, PersonSelfActivity.class), senders[2]);
    }

    private static void say(MessageListActivity chat, String words) {
        ListView list = list(chat, R.id.message_detail);
        // The row count is taken before sending, and exactly one more row must appear.
        int before = dataRows(list);
        type(chat, R.id.message_list_et_sendmessage, words);
        click(chat, R.id.message_list_btn_send);
        waitFor("the message shown", () -> dataRows(list) == before + 1);
    }

    @Test
    public void messagesListConversationsAndAChatShowsItsHistoryAndSends() throws Exception {
        StartActivity sa = loginAs(newPhone());
        String a = me();
        Map<String, ?> aPhone = device();
        click(sa, R.id.tv_message);
        MessageActivity none = next(sa, MessageActivity.class);
        // a has no conversations yet, so the inbox shows its toast and its hint.
        waitForToast("暂无数据");
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv_default).getVisibility());

        loginAs(newPhone());
        String b = me();
        PersonSelfActivity p = person(start(PersonSelfActivity.class, new Intent().putExtra("uidsender", a)), a);
        click(p, R.id.rl_message);
        MessageListActivity chat = next(p, MessageListActivity.class);
        say(chat, "你好");
        say(chat, "在吗");

        sa = reopen(aPhone);
        click(sa, R.id.tv_message);
        MessageActivity inbox = next(sa, MessageActivity.class);
        ListView list = list(inbox, R.id.message_list);
        waitForRows(list, 1);
        assertEquals(nickname(b), text(row(list, 1), R.id.item_message_name));
        // The inbox row shows b's latest message.
        assertEquals("在吗", text(row(list, 1), R.id.item_message_content));
        tap(list, 1);
        chat = next(inbox, MessageListActivity.class);
        assertEquals(nickname(b), text(chat.getWindow().getDecorView(), R.id.tv_title));
        list = list(chat, R.id.message_detail);
        waitForRows(list, 2);
        assertEquals("你好", text(row(list, first(list)), R.id.chat_msg_content));
        assertEquals("在吗", text(row(list, first(list) + 1), R.id.chat_msg_content));

        click(chat, R.id.message_list_btn_send);
        // An empty send is refused during the click itself, with no wait.
        assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());
        say(chat, "收到");
        assertEquals("收到", text(row(list, first(list) + 2), R.id.chat_msg_content));
        // After a successful send the input field is cleared.
        assertEquals("", text(chat.getWindow().getDecorView(), R.id.message_list_et_sendmessage));

        for (int i = 0; i < 8; i++) {
            // Eight more messages from b to a are posted straight to the backend replacement,
            // which brings the conversation to 11 messages.
            post("/Home/Member/messageself", "uidone=" + b + "&uidtwo=" + a + "&content=" + i);
        }
        chat = start(MessageListActivity.class, new Intent().putExtra("uidsender", b));
        PullToRefreshListView ptr = (PullToRefreshListView) chat.findViewById(R.id.message_detail);
        ListView history = ptr.getRefreshableView();
        // Only the 10 newest messages load at first, so the first one is not in the list.
        waitForRows(history, 10);
        pullAfterAFailedPull(ptr, true, "/Home/Member/onemessagedetail");
        // After the failed pull and its retry, the older page adds the one missing message, and
        // the first message returns to the top.
        waitForRows(history, 11);
        assertEquals("你好", text(row(history, first(history)), R.id.chat_msg_content));
    }
}
