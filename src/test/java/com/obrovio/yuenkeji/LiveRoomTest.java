/*
 * Drives the live-room screens against a test server. The app is logged in through its own UI,
 * while other users, rooms, credits and group events are created directly with server posts and
 * simulated group messages. Each test then polls the UI with waitFor and waitForText until it
 * shows that state, and checks the server side through the private query helpers (balance,
 * watching, inHotList, user). Main-looper work is run by hand with idle and settle because
 * responses arrive asynchronously. Rooms opened with hostRoom are closed at the end of the first
 * two tests so they do not leak into later lists.
 */
package com.obrovio.yuenkeji;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrovio.yuenkeji.bean.LiveInfoVo;
import com.obrovio.yuenkeji.bean.UserInfoVo;
import com.obrovio.yuenkeji.utils.PrefUtils;
import com.obrovio.yuenkeji.yeke.ContributeActivity;
import com.obrovio.yuenkeji.yeke.LiveActivity;
import com.obrovio.yuenkeji.yeke.MessageListActivity;
import com.obrovio.yuenkeji.yeke.PersonSelfActivity;
import com.obrovio.yuenkeji.yeke.R;
import com.obrovio.yuenkeji.yeke.StartActivity;
import com.tencent.TIMManager;
import com.tencent.av.sdk.AVVideoCtrl;
import com.tencent.qcloud.suixinbo.avcontrollers.QavsdkControl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 23-25: entering a live room from the lists, being in it as audience, and hosting one. */
public class LiveRoomTest extends AppTestBase {

    /** Job 23: free room at once, paid room after a confirm (fee taken once per visit), own room refused. */
    @Test
    public void entersFreeAndPaidRoomsFromTheListsButNotItsOwn() throws Exception {
        // One free room and one room charging 5 diamonds, both hosted by fresh users.
        String free = hostRoom(0), paid = hostRoom(5);
        StartActivity start = login();
        String me = UserInfoVo.DataBean.getInstance().getUid();
        // With 7 diamonds, one paid entry (7 - 5 = 2) succeeds, and a second entry later fails
        // because 2 < 5.
        server.credit(me, 7);

        // Puts the logged-in user's own room in the hot list, so that tapping it can be shown to
        // be refused with a toast and no activity started.
        post("/Home/member/roominfo", "uid=" + me);
        pull((PullToRefreshListView) start.findViewById(R.id.HotFragment_listview), true);
        clickRoom(start, R.id.HotFragment_listview, me);
        waitForToast("房间不存在");
        assertNull(shadowOf(start).getNextStartedActivity());
        // Closed again so the user's own room does not appear in later lists.
        post("/Home/member/closeroom", "uid=" + me);

        clickRoom(start, R.id.HotFragment_listview, free);
        LiveActivity live = next(start, LiveActivity.class);
        waitForText(live, R.id.member_counts, "1");
        assertTrue(watching(free, me));
        // Entering the free room leaves the balance untouched.
        assertEquals(7, balance(me));
        click(live, R.id.img_live_dissmiss);
        waitFor("the room to close", finishing(live));

        click(start, R.id.tv_tab_new);
        clickRoom(start, R.id.NewFragment_listview, paid);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("房间要收取5钻石，确定要进入？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Declining the fee dialog must dismiss it without starting the live screen.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(ask.isShowing());
        assertNull(shadowOf(start).getNextStartedActivity());
        clickRoom(start, R.id.NewFragment_listview, paid);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        live = next(start, LiveActivity.class);
        // Polled because the fee is charged asynchronously after the confirm; 7 - 5 = 2.
        waitFor("the fee", balanceIs(me, 2));
        String other = newUser();
        post("/Home/Member/watchlive", "uid=" + other + "&roomnum=" + paid);
        // Another member joining triggers a member-count refresh; the balance check that follows
        // proves the refresh does not charge the fee again.
        TIMManager.simulateGroupCustom(paid, other, "Other", "{\"userAction\":1,\"actionParam\":\"\"}");
        waitForText(live, R.id.member_counts, "2");
        // Gives any stray charge request time to reach the server before the balance is read.
        settle();
        assertEquals("the fee is taken once a visit", 2, balance(me));
        // Opens the host card in the paid room, visited right after the free one, to catch a
        // nickname left over from the earlier room.
        click(live, R.id.img_host_avator);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_message).performClick();
        assertEquals("the chat is titled with this room's host, not the free room's",
                user(paid, paid).getString("nickname"), started(live, MessageListActivity.class).getStringExtra("nickname"));
        click(live, R.id.img_live_dissmiss);
        waitFor("the room to close", finishing(live));

        clickRoom(start, R.id.NewFragment_listview, paid);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        live = next(start, LiveActivity.class);
        // Only 2 diamonds remain against a fee of 5, so the live screen opens, shows the
        // low-balance toast and finishes, and the server never records the user as a viewer.
        waitForToast("余额不足，请先充值");
        assertTrue(live.isFinishing());
        assertEquals(2, balance(me));
        assertFalse(watching(paid, me));
        close(free, paid);
    }

    /** Job 24: chat, members coming and going, gifts, user card, ranking, share and leaving, as audience. */
    @Test
    public void audienceChatsSendsGiftsAndLeaves() throws Exception {
        String host = hostRoom(0), hostName = user(host, host).getString("nickname");
        StartActivity start = login();
        String me = UserInfoVo.DataBean.getInstance().getUid(), myName = UserInfoVo.DataBean.getInstance().getNickname();
        server.credit(me, 12);
        clickRoom(start, R.id.HotFragment_listview, host);
        LiveActivity live = next(start, LiveActivity.class);
        waitForText(live, R.id.member_counts, "1");
        List<String> lines = lines(live);
        // The first chat line is the fixed notice and the second is the user's own arrival.
        assertTrue(lines.get(0).startsWith("直播消息:我们提倡绿色直播"));
        assertEquals(myName + " 来了", lines.get(1));

        click(live, R.id.message_input);
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.live_input_edit)).setText("hello all");
        input.findViewById(R.id.live_input_send).performClick();
        idle();
        assertFalse(input.isShowing());
        assertEquals(myName + ": hello all", last(live));
        // A simulated group text from the host must appear the same way as the user's own message.
        TIMManager.simulateGroupText(host, host, hostName, "welcome");
        idle();
        assertEquals(hostName + ": welcome", last(live));

        String other = newUser(), otherName = user(other, other).getString("nickname");
        // The other user follows the host, which is why that user's card later shows 1 followed
        // and 0 fans.
        post("/Home/Member/concern", "uidone=" + other + "&uidtwo=" + host);
        post("/Home/Member/watchlive", "uid=" + other + "&roomnum=" + host);
        // userAction 1 announces a member joining; the test posts the server-side watch first so
        // the refreshed viewer list holds two entries.
        TIMManager.simulateGroupCustom(host, other, otherName, "{\"userAction\":1,\"actionParam\":\"\"}");
        waitForText(live, R.id.member_counts, "2");
        assertEquals(otherName + " 来了", last(live));
        RecyclerView viewerList = (RecyclerView) live.findViewById(R.id.recycle);
        assertEquals(2, viewerList.getAdapter().getItemCount());
        // Row 1 is the newly joined viewer; row 0 is the logged-in user.
        item(viewerList, 1).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        waitForText(card, R.id.tv_id, otherName);
        assertEquals("0", text(card, R.id.tv_fans_number));
        assertEquals("1", text(card, R.id.tv_attention_number));
        card.findViewById(R.id.img_dialog_dismiss).performClick();
        post("/Home/Member/cancelwatch", "uid=" + other + "&roomnum=" + host);
        // userAction 2 announces leaving; the count drops back to 1 and a leave line is added.
        TIMManager.simulateGroupCustom(host, other, otherName, "{\"userAction\":2,\"actionParam\":\"\"}");
        waitForText(live, R.id.member_counts, "1");
        assertEquals(otherName + " 离开了", last(live));

        click(live, R.id.img_live_gift);
        Dialog gifts = ShadowDialog.getLatestDialog();
        ViewPager pager = (ViewPager) gifts.findViewById(R.id.hpnews_viewpager_igadvertisement);
        // The dialog is laid out by hand so the pager creates its pages and the indicator dots
        // exist before they are counted.
        layout(gifts.getWindow().getDecorView());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) gifts.findViewById(R.id.hpnews_viewpager_group)).getChildCount());
        assertEquals("12", text(gifts, R.id.tv_account_menber));
        RecyclerView page = (RecyclerView) pager.getChildAt(0);
        // The first page holds 8 gifts, and there are 2 pages in all.
        assertEquals(8, page.getAdapter().getItemCount());
        item(page, 0).performClick();
        // Tapping item 2 after item 0 must move the single selection, leaving 0 unchecked and 2
        // checked.
        item(page, 2).performClick();
        layout(gifts.getWindow().getDecorView());
        assertEquals(R.drawable.img_cb_unchecked, shadowOf(item(page, 0).findViewById(R.id.img_flag).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.img_cb_checked, shadowOf(item(page, 2).findViewById(R.id.img_flag).getBackground()).getCreatedFromResId());
        gifts.findViewById(R.id.tv_send).performClick();
        // Sending the gift at position 2 costs 10 diamonds: the balance goes from 12 to 2 and the
        // host's shown income from 0 to 10. That position maps to gift id 3, as the name check
        // below shows.
        waitForText(gifts, R.id.tv_account_menber, "2");
        assertEquals(2, balance(me));
        waitForText(live, R.id.tv_hostmoney, "10");
        ViewGroup shown = (ViewGroup) live.findViewById(R.id.gift_con);
        assertEquals(1, shown.getChildCount());
        assertEquals(myName, ((TextView) shown.getChildAt(0).findViewById(R.id.gift_show_name)).getText().toString());
        assertEquals("送出" + giftName(3), ((TextView) shown.getChildAt(0).findViewById(R.id.gift_show_giftname)).getText().toString());
        // The gift at position 1 costs more than the remaining 2 diamonds, so sending it shows the
        // recharge dialog and leaves the balance unchanged.
        item(page, 1).performClick();
        gifts.findViewById(R.id.tv_send).performClick();
        Dialog recharge = ShadowDialog.getLatestDialog();
        assertTrue(recharge.isShowing() && recharge.findViewById(R.id.btn_oks) != null);
        settle();
        assertEquals(2, balance(me));
        recharge.findViewById(R.id.btn_cancels).performClick();
        gifts.dismiss();

        click(live, R.id.img_host_avator);
        card = ShadowDialog.getLatestDialog();
        waitForText(card, R.id.tv_id, hostName);
        assertEquals("关注", text(card, R.id.tv_focus));
        // Following the host must flip the button text and set isfans when the host is read from
        // the user's side.
        card.findViewById(R.id.rl_focus).performClick();
        waitForToast("关注成功");
        assertEquals("已关注", text(card, R.id.tv_focus));
        assertEquals("1", user(host, me).getString("isfans"));
        // Each card action and the contribution button start an activity carrying the host's uid;
        // started consumes those intents in order.
        card.findViewById(R.id.rl_message).performClick();
        assertEquals(host, started(live, MessageListActivity.class).getStringExtra("uidsender"));
        card.findViewById(R.id.rl_main).performClick();
        assertEquals(host, started(live, PersonSelfActivity.class).getStringExtra("uidsender"));
        click(live, R.id.U_money);
        assertEquals(host, started(live, ContributeActivity.class).getStringExtra("uidsender"));

        click(live, R.id.img_live_share);
        // Item 2 of the share chooser; only the sharing toast is checked.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        assertEquals("正在分享...", ShadowToast.getTextOfLatestToast());

        click(live, R.id.img_live_dissmiss);
        waitFor("the room to close", finishing(live));
        // Leaving is reported to the server after the screen finishes, so the viewer list is
        // polled until the user is gone.
        waitFor("the server to hear of it", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !watching(host, me);
            }
        });
        close(host);
    }

    /** Job 25: hosting from the main screen: countdown, room on the server, beauty, camera, share, end. */
    @Test
    public void hostStartsAndEndsALive() throws Exception {
        final StartActivity start = login();
        final String me = UserInfoVo.DataBean.getInstance().getUid();
        server.credit(me, 7);
        // Opening the "my" tab loads and caches the balance, so the test waits for the cached "7"
        // before starting a live.
        click(start, R.id.tv_tab_my);
        waitFor("the balance cached", new Callable<Boolean>() {
            public Boolean call() {
                return "7".equals(PrefUtils.getString(start, "user_account_uticket", null));
            }
        });
        click(start, R.id.tv_start_live);
        LiveActivity live = next(start, LiveActivity.class);
        // The host view shows 0 income even though the host holds 7 diamonds.
        assertEquals("the host sees its income, not its balance", "0", ((TextView) live.findViewById(R.id.tv_hostmoney)).getText().toString());
        final TextView countdown = (TextView) live.findViewById(R.id.tv_aniation);
        final List<String> seen = new ArrayList<>();
        waitFor("the countdown", new Callable<Boolean>() {
            public Boolean call() {
                String t = countdown.getText().toString();
                // Records each distinct countdown text once, since the poll may see the same value
                // many times.
                if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(t)) {
                    seen.add(t);
                }
                return countdown.getVisibility() == View.GONE;
            }
        });
        // ticks once a second from the start (real time), so the first ones may be past before this looks
        List<String> ticks = Arrays.asList("3", "2", "1", "开始");
        // The countdown may already be partly over when polling starts. For example, if only "1"
        // and the final tick were seen, seen.size() is 2 and subList(2, 4) gives the last two
        // ticks, so any missed ticks must be the earliest ones.
        assertEquals(ticks.subList(4 - seen.size(), 4), seen);
        waitFor("the room in the hot list", inHotList(me, true));
        waitFor("a heartbeat", new Callable<Boolean>() {
            public Boolean call() {
                return server.heartbeats(me) > 0;
            }
        });
        // After the countdown the room must be in the hot list, a heartbeat must have reached the
        // server, and the camera and mic must be on.
        AVVideoCtrl video = QavsdkControl.getInstance().getAVContext().getVideoCtrl();
        assertTrue(video.isCameraEnabled());
        assertTrue(QavsdkControl.getInstance().getAVContext().getAudioCtrl().isMicEnabled());

        click(live, R.id.img_houst_beauty);
        assertEquals(View.VISIBLE, live.findViewById(R.id.qav_beauty_setting).getVisibility());
        ((SeekBar) live.findViewById(R.id.qav_beauty_progress)).setProgress(50);
        // A seek bar at 50 must produce a beauty parameter of 4.5.
        assertEquals(4.5f, video.getBeautyParam(), 0.01f);
        click(live, R.id.qav_beauty_setting_finish);
        assertEquals(View.GONE, live.findViewById(R.id.qav_beauty_setting).getVisibility());
        // The camera switch must move from the default camera to the back camera.
        click(live, R.id.img_houst_camere);
        assertEquals(AVVideoCtrl.BACK_CAMERA, video.getCameraId());
        click(live, R.id.img_houst_live_share);
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals("正在分享...", ShadowToast.getTextOfLatestToast());

        String viewer = newUser();
        post("/Home/Member/watchlive", "uid=" + viewer + "&roomnum=" + me);
        TIMManager.simulateGroupCustom(me, viewer, "V", "{\"userAction\":1,\"actionParam\":\"\"}");
        waitForText(live, R.id.member_counts, "1");
        server.credit(viewer, 20);
        // The gift is ordered on the server for a viewer with 20 diamonds. The reply is then sent
        // to the room as userAction 257, with hostIncome copied from the order's zhubomoney so the
        // host's income display can read it.
        JSONObject gift = post("/Home/Order/add", "uid=" + viewer + "&goodsid=4&uticket=20&roomid=" + me + "&msg=").getJSONObject("data");
        gift.put("hostIncome", gift.getString("zhubomoney"));
        TIMManager.simulateGroupCustom(me, viewer, "V", new JSONObject().put("userAction", 257).put("actionParam", gift.toString()).toString());
        waitForText(live, R.id.tv_hostmoney, "20");

        // Back needs both the down and up events to reach the screen; cancelling the dialog that
        // appears must keep the live running.
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        idle();
        assertFalse(live.isFinishing());
        click(live, R.id.img_hout_dissmiss);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Confirming the end removes the room from the hot list and turns the camera off. The
        // final detail dialog shows 1 viewer, 20 income and a duration under one hour.
        waitFor("the room to close on the server", inHotList(me, false));
        assertFalse(video.isCameraEnabled());
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail.isShowing());
        assertEquals("1", text(detail, R.id.tv_members));
        assertEquals("20", text(detail, R.id.tv_admires));
        assertTrue(text(detail, R.id.tv_time).matches("00:00:\\d\\d"));
        // The toast record is reset so the next check sees only the toast raised by the detail
        // dialog's share button.
        ShadowToast.reset();
        detail.findViewById(R.id.img_wechat).performClick();
        assertEquals("正在分享...", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.btn_cancel).performClick();
        assertFalse(detail.isShowing());
        assertTrue(live.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** A user signed up on another phone (straight at the server); returns the uid. */
    private static String newUser() throws Exception {
        // Signs up a fresh phone number by asking for a code and logging in with the code the test
        // server reports for it.
        String phone = newPhone();
        post("/Home/Public/SMScode", "user_phone=" + phone + "&type=1");
        return post("/Home/User/login", "identifier=86-" + phone + "&verify=" + server.lastCode(phone) + "&type=1")
                .getJSONObject("data").getString("uid");
    }

    /** Another user live on another phone; the app has no way to set an entry fee, so it is set here. */
    private static String hostRoom(int money) throws Exception {
        String host = newUser();
        // The money parameter sets the entry fee in diamonds; 0 makes the room free.
        post("/Home/member/roominfo", "uid=" + host + "&money=" + money);
        return host;
    }

    private static void close(String... hosts) throws Exception {
        for (String h : hosts) {
            post("/Home/member/closeroom", "uid=" + h);
        }
    }

    private static JSONObject user(String uid, String viewer) throws Exception {
        // Returns the profile of uid as seen by viewer, so fields such as isfans describe the
        // viewer's relation to uid.
        return post("/Home/Member/onedetails", "uidone=" + uid + "&uidtwo=" + viewer).getJSONObject("data");
    }

    private static int balance(String uid) throws Exception {
        // Reads the current diamond balance from the server; the value is sent as a string and
        // parsed, so a non-numeric value throws.
        return Integer.parseInt(post("/Home/User/onehasticket", "uid=" + uid).getJSONObject("data").getString("user_account_uticket"));
    }

    private static Callable<Boolean> balanceIs(final String uid, final int diamonds) {
        return new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return balance(uid) == diamonds;
            }
        };
    }

    private static boolean watching(String host, String uid) throws Exception {
        // Matches the exact "uid":"<uid>" text in the room's reply rather than parsing it, so it
        // is true only while that uid is listed there.
        return post("/Home/Member/oneroominfos", "roomnum=" + host).toString().contains("\"uid\":\"" + uid + "\"");
    }

    private static Callable<Boolean> inHotList(final String host, final boolean there) {
        return new Callable<Boolean>() {
            public Boolean call() throws Exception {
                JSONObject answer = post("/Home/Member/zhibolisthot", "pagenum=1");
                // optJSONArray yields null when data is missing or not an array, which is treated
                // as an empty list.
                JSONArray rooms = answer.optJSONArray("data");
                boolean found = false;
                for (int i = 0; rooms != null && i < rooms.length(); i++) {
                    found |= host.equals(rooms.getJSONObject(i).getString("uid"));
                }
                // The result is true when presence matches there, so the same poll waits for a
                // room to appear or to disappear.
                return found == there;
            }
        };
    }

    private static String giftName(int id) throws Exception {
        JSONArray all = post("/Home/Goods/index", "").getJSONArray("data");
        for (int i = 0; i < all.length(); i++) {
            // Ids are compared as strings; if none matches, null is returned.
            if (all.getJSONObject(i).getString("id").equals("" + id)) {
                return all.getJSONObject(i).getString("body");
            }
        }
        return null;
    }

    /** Taps the host's row in a room list on the main screen, once the list shows it. */
    private static void clickRoom(StartActivity start, int listId, final String host) {
        // The refreshable ListView's adapter may include header rows, so row returns an index
        // counted in that adapter's positions, the same ones performItemClick expects.
        final ListView list = ((PullToRefreshListView) start.findViewById(listId)).getRefreshableView();
        waitFor("room " + host + " in the list", new Callable<Boolean>() {
            public Boolean call() {
                return row(list, host) >= 0;
            }
        });
        // The view argument is null; the row is chosen by position only.
        list.performItemClick(null, row(list, host), 0);
        idle();
    }

    private static int row(ListView list, String host) {
        Adapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object item = a.getItem(i);
            // Non-bean items such as headers are skipped; the first row whose host uid matches
            // wins, and -1 means none.
            if (item instanceof LiveInfoVo.LiveInfoBean && host.equals(((LiveInfoVo.LiveInfoBean) item).getUid())) {
                return i;
            }
        }
        return -1;
    }

    /** The chat lines as shown. */
    private static List<String> lines(LiveActivity live) {
        ListView list = (ListView) live.findViewById(R.id.im_msg_listview);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh through getView with no recycled view, so every message is
            // read, not only those on screen.
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.live_chat_text)).getText().toString());
        }
        return out;
    }

    private static String last(LiveActivity live) {
        List<String> l = lines(live);
        // Throws if the chat is empty.
        return l.get(l.size() - 1);
    }

    private static View item(RecyclerView list, int position) {
        // View holders exist only after layout, so without this findViewHolderForAdapterPosition
        // would return null and the next line would throw.
        layout(list.getRootView());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void layout(View root) {
        idle();
        // Runs pending main-looper work first, then measures and lays the tree out at a fixed 1080
        // x 1920 so the RecyclerViews and pagers create their children.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static String text(Object in, int id) {
        // Any argument that is not a Dialog is cast to Activity; the view found must be a
        // TextView.
        View v = in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((android.app.Activity) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static void waitForText(final Object in, final int id, final String expected) {
        waitFor(expected + " shown", new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(text(in, id));
            }
        });
    }

    private static Intent started(LiveActivity live, Class<?> cls) {
        // Consumes the next intent the screen started and fails unless it targets cls; callers
        // that expect several activities call this once for each, in order.
        Intent intent = shadowOf(live).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets requests already sent finish. */
    private static void settle() throws InterruptedException {
        // Ten rounds of a 30 ms sleep followed by a looper run give about 300 ms for replies from
        // other threads to arrive and be handled.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            idle();
        }
    }
}
