package com.obrovio.yuenkeji;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrovio.billing.BillingService;
import com.obrovio.yuenkeji.bean.UserInfoVo;
import com.obrovio.yuenkeji.utils.PrefUtils;
import com.obrovio.yuenkeji.yeke.ContributeActivity;
import com.obrovio.yuenkeji.yeke.EditorActivity;
import com.obrovio.yuenkeji.yeke.GetMoneyActivity;
import com.obrovio.yuenkeji.yeke.IncomeActivity;
import com.obrovio.yuenkeji.yeke.LevelActivity;
import com.obrovio.yuenkeji.yeke.LoginActivity;
import com.obrovio.yuenkeji.yeke.MyFansActivity;
import com.obrovio.yuenkeji.yeke.MyFollowActivity;
import com.obrovio.yuenkeji.yeke.PayActivity;
import com.obrovio.yuenkeji.yeke.R;
import com.obrovio.yuenkeji.yeke.RecordActivity;
import com.obrovio.yuenkeji.yeke.RenZhengActivity;
import com.obrovio.yuenkeji.yeke.SafeActivity;
import com.obrovio.yuenkeji.yeke.SettingActivity;
import com.obrovio.yuenkeji.yeke.StartActivity;
import com.tencent.qcloud.suixinbo.utils.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.concurrent.Callable;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 16, 18, 19, 20: my page, level, income and withdrawal, recharge. */
public class MyPageTest extends AppTestBase {

    @Test
    public void myPageShowsAndCachesTheUsersDataAndEachRowOpensItsScreen() throws Exception {
        StartActivity main = login();
        String me = UserInfoVo.DataBean.getInstance().getUid();
        String other = newUser();
        server.credit(me, 35);
        gift(me, other);
        gift(other, me);
        post("/Home/Member/concern", "uidone", other, "uidtwo", me);
        post("/Home/Member/concern", "uidone", me, "uidtwo", other);
        openMyPage(main, me);
        assertEquals("用户" + me, text(main, R.id.tv_id));
        assertEquals("1", text(main, R.id.tv_fans_number));
        assertEquals("1", text(main, R.id.tv_attention_number));
        assertEquals("3级", text(main, R.id.tv_lv_number));
        assertEquals(Constants.rank_str[2],
                shadowOf(((ImageView) main.findViewById(R.id.img_levels)).getDrawable()).getCreatedFromResId());
        assertEquals("50", text(main, R.id.tv_contributions_number));
        assertEquals("50", text(main, R.id.tv_income_number));
        assertEquals("35", text(main, R.id.tv_money_number));
        assertEquals("送出50", text(main, R.id.tvSends));
        assertEquals("用户" + me, pref("nickname"));
        assertEquals("3", pref("grade"));
        assertEquals("35", pref("user_account_uticket"));

        int[] rows = {R.id.rl_fans, R.id.rl_attention, R.id.img_editor, R.id.rl_contribution, R.id.rl_levels,
                R.id.rl_incomes, R.id.rl_money, R.id.rl_register, R.id.rl_settings};
        Class<?>[] screens = {MyFansActivity.class, MyFollowActivity.class, EditorActivity.class, ContributeActivity.class,
                LevelActivity.class, IncomeActivity.class, PayActivity.class, RenZhengActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            next(main, screens[i].asSubclass(Activity.class));
        }
    }

    @Test
    public void levelScreenShowsTheCachedGrade() throws Exception {
        StartActivity main = login();
        String me = UserInfoVo.DataBean.getInstance().getUid();
        gift(me, newUser());
        openMyPage(main, me);
        click(main, R.id.rl_levels);
        assertEquals("LV.3", text(next(main, LevelActivity.class), R.id.tv_my_level));
    }

    @Test
    public void incomeShowsTheWithdrawableAmountAndAGoodWithdrawalAppearsInTheRecords() throws Exception {
        IncomeActivity income = openIncome(true);
        assertEquals("50", text(income, R.id.income_number));
        assertEquals("5", text(income, R.id.tvmoney));
        assertEquals("每10U盾可提现1元，提现申请将在3个工作日内处理", text(income, R.id.tv_notice));
        click(income, R.id.rl_record);
        final ListView empty = (ListView) next(income, RecordActivity.class).findViewById(R.id.listview);
        waitForToast("暂无提现记录");
        assertEquals(0, empty.getAdapter().getCount());

        click(income, R.id.btn_get);
        final GetMoneyActivity get = next(income, GetMoneyActivity.class);
        fill(get, "6222020000000000", "工商银行", "张三", "5");
        click(get, R.id.btn_get_sure);
        waitForToast("正在申请中");
        assertTrue(get.isFinishing());
        assertEquals("0", server.userOf(UserInfoVo.DataBean.getInstance().getUid()).get("user_account_ushield"));

        click(income, R.id.rl_record);
        final ListView records = (ListView) next(income, RecordActivity.class).findViewById(R.id.listview);
        waitFor("the record", new Callable<Boolean>() {
            public Boolean call() {
                return records.getAdapter().getCount() == 1;
            }
        });
        View row = records.getAdapter().getView(0, null, records);
        assertEquals("5", ((TextView) row.findViewById(R.id.tv_total)).getText().toString());
        assertEquals("提现申请中（工商银行）", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
    }

    @Test
    public void withdrawalRefusesEachEmptyFieldAndTooLargeAnAmount() throws Exception {
        IncomeActivity income = openIncome(true);
        click(income, R.id.btn_get);
        GetMoneyActivity get = next(income, GetMoneyActivity.class);
        String[] values = {"6222020000000000", "工商银行", "张三", "6"};
        String[] refusals = {"卡号不能为空", "银行名不能为空", "持卡人不能为空", "提取金额不能为空", "提取金额不能大于可提现金额"};
        for (int i = 0; i < refusals.length; i++) {
            fill(get, Arrays.copyOf(values, i));
            click(get, R.id.btn_get_sure);
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        type(get, R.id.edt_money, "99999999999");
        click(get, R.id.btn_get_sure);
        assertEquals(refusals[4], ShadowToast.getTextOfLatestToast());
        assertEquals("50", server.userOf(UserInfoVo.DataBean.getInstance().getUid()).get("user_account_ushield"));
    }

    @Test
    public void withdrawalWithoutABoundPhoneSendsTheUserToAccountSafety() throws Exception {
        IncomeActivity income = openIncome(false);
        click(income, R.id.btn_get);
        assertEquals("暂未绑定手机号", ShadowToast.getTextOfLatestToast());
        assertEquals("安全等级：低", text(next(income, SafeActivity.class), R.id.tv_level));
    }

    @Test
    public void rechargeShowsTheBalanceAndPackagesAndOnlyAPaidAnswerAddsDiamonds() throws Exception {
        StartActivity main = login();
        String me = UserInfoVo.DataBean.getInstance().getUid();
        server.credit(me, 35);
        openMyPage(main, me);
        click(main, R.id.rl_money);
        PayActivity pay = next(main, PayActivity.class);
        assertEquals("35", text(pay, R.id.tv_pay_total));
        final ListView packages = (ListView) pay.findViewById(R.id.lv_pay);
        waitFor("the packages", new Callable<Boolean>() {
            public Boolean call() {
                return packages.getAdapter().getCount() > 0;
            }
        });
        View first = packages.getAdapter().getView(0, null, packages);
        assertEquals("60钻石", ((TextView) first.findViewById(R.id.tv_pay_uticket)).getText().toString());
        assertEquals("¥6", ((TextView) first.findViewById(R.id.tv_pay_fee)).getText().toString());

        packages.performItemClick(first, 0, 0);
        waitForToast("支付未完成");
        assertEquals("35", text(pay, R.id.tv_pay_total));
        assertEquals("35", server.userOf(me).get("user_account_uticket"));

        BillingService.setAnswerPaid(true);
        try {
            packages.performItemClick(first, 0, 0);
            waitForToast("充值成功");
            assertEquals("95", text(pay, R.id.tv_pay_total));
        } finally {
            BillingService.setAnswerPaid(false);
        }
    }

    /** Logs in (by phone, or by QQ for a user with no phone bound), receives a 50 U盾 gift, opens income. */
    private IncomeActivity openIncome(boolean byPhone) throws Exception {
        StartActivity main = byPhone ? login() : qqLogin();
        String me = UserInfoVo.DataBean.getInstance().getUid();
        gift(newUser(), me);
        openMyPage(main, me);
        click(main, R.id.rl_incomes);
        final IncomeActivity income = next(main, IncomeActivity.class);
        waitFor("the income", new Callable<Boolean>() {
            public Boolean call() {
                return text(income, R.id.tvmoney).length() > 0;
            }
        });
        return income;
    }

    private StartActivity qqLogin() {
        ShareSDK.setAccount(QQ.NAME, "qq" + newPhone(), "QQ用户", "", "m");
        final LoginActivity login = start(LoginActivity.class);
        click(login, R.id.img_qq_login);
        waitFor("the main screen", new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        ShareSDK.clearAccounts();
        return next(login, StartActivity.class);
    }

    private static void openMyPage(final StartActivity main, final String uid) {
        click(main, R.id.tv_tab_my);
        waitFor("my page", new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.upa_id) != null && text(main, R.id.upa_id).equals("ID:" + uid);
            }
        });
    }

    private static void fill(Activity get, String... values) {
        int[] ids = {R.id.edt_cardnum, R.id.edt_bankname, R.id.edt_cardholder, R.id.edt_money};
        for (int i = 0; i < ids.length; i++) {
            type(get, ids[i], i < values.length ? values[i] : "");
        }
    }

    /** Another user, registered through the server as the app would. */
    private static String newUser() throws Exception {
        String phone = newPhone();
        post("/Home/Public/SMScode", "user_phone", phone, "type", "1");
        return post("/Home/User/login", "identifier", phone, "verify", server.lastCode(phone), "type", "1")
                .getJSONObject("data").getString("uid");
    }

    /** The sender (given 50 diamonds) sends the host a 50-diamond gift in the host's live room. */
    private static void gift(String from, String host) throws Exception {
        server.credit(from, 50);
        post("/Home/member/roominfo", "uid", host);
        assertEquals("1", post("/Home/Order/add", "uid", from, "roomid", host, "goodsid", "5").getString("code"));
        post("/Home/member/closeroom", "uid", host);
    }

    private static JSONObject post(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        return post(path, body.toString());
    }

    private static String pref(String key) {
        return PrefUtils.getString(RuntimeEnvironment.getApplication(), key, null);
    }
}
