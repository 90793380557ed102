/*
 * Robolectric tests that drive the account screens end to end against a test server: each test
 * opens the login screen, types into fields, clicks, and waits for toasts, log lines or finishing
 * activities. It then checks what the server recorded, what PrefUtils saved and which user
 * TIMManager reports as logged in. Each test takes fresh phone numbers from newPhone. The private
 * helpers open the login screen the way a later start would, log in through the QQ or WeChat
 * button, and reach the settings screen through the my tab.
 */
package com.obrovio.yuenkeji;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obrovio.yuenkeji.utils.PrefUtils;
import com.obrovio.yuenkeji.yeke.BindPhoneActivity;
import com.obrovio.yuenkeji.yeke.GuidActivity;
import com.obrovio.yuenkeji.yeke.LoginActivity;
import com.obrovio.yuenkeji.yeke.R;
import com.obrovio.yuenkeji.yeke.RegisterActivity;
import com.obrovio.yuenkeji.yeke.SafeActivity;
import com.obrovio.yuenkeji.yeke.SettingActivity;
import com.obrovio.yuenkeji.yeke.StartActivity;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.sharesdk.framework.ShareSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2-7: phone, saved, QQ and WeChat login; register; bind a phone; log out (job 1: LauncherTest). */
public class AccountTest extends AppTestBase {

    @Test
    public void phoneLoginSavesTheUserLogsIntoImAndOpensTheMainScreen() {
        final String phone = newPhone();
        final LoginActivity login = openLogin();
        type(login, R.id.login_account, phone);
        click(login, R.id.smslogin);
        waitForToast("验证码已发送");
        // The SMS code is read back from what the server recorded for this phone, so the test
        // never guesses it.
        type(login, R.id.login_smssig, server.lastCode(phone));
        click(login, R.id.btn_login);
        // Login finishes asynchronously, so the test polls until the login screen is finishing
        // before looking at toasts and prefs.
        waitFor("the main screen", finishing(login));
        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
        next(login, StartActivity.class);
        String uid = PrefUtils.getString(login, "upaId", null);
        assertEquals(server.uidOfPhone(phone), uid);
        assertEquals(phone, PrefUtils.getString(login, "identifier", null));
        assertNotNull(PrefUtils.getString(login, "usersing", null));
        // IM is logged in with the saved uid, not with the phone stored as identifier.
        assertEquals(uid, TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void phoneLoginRefusesEmptyOrMalformedPhoneEmptyAndWrongCode() throws Exception {
        String phone = newPhone();
        LoginActivity login = openLogin();
        click(login, R.id.smslogin);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        // Replacing the first digit with 2 makes a number the screen must refuse as malformed
        // before any code is sent, which the server check below confirms.
        type(login, R.id.login_account, "2" + phone.substring(1));
        click(login, R.id.smslogin);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCode("2" + phone.substring(1)));

        type(login, R.id.login_account, phone);
        click(login, R.id.smslogin);
        waitForToast("验证码已发送");
        click(login, R.id.btn_login);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // "0" is a wrong code; the server's answer shows up only in the log, hence
        // waitForLoginAnswer.
        type(login, R.id.login_smssig, "0");
        click(login, R.id.btn_login);
        waitForLoginAnswer("验证码错误");
        // The next login request gets an HTML body with status 200; the screen is expected to log
        // that raw body and save nothing.
        answerNext("/Home/User/login", 200, "<html>502 Bad Gateway</html>");
        type(login, R.id.login_smssig, server.lastCode(phone));
        click(login, R.id.btn_login);
        waitForLoginAnswer("<html>502 Bad Gateway");
        // After all these refusals the screen stays open, opens nothing, creates no server account
        // and saves no upaId.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(server.uidOfPhone(phone));
        assertNull(PrefUtils.getString(login, "upaId", null));
    }

    @Test
    public void savedLoginSkipsTheFormAndOpensTheMainScreen() {
        // login() leaves a saved login behind; only the IM session is dropped below, so the prefs
        // survive as on a real restart.
        String uid = PrefUtils.getString(login(), "upaId", null);
        // a later start is a new process: no IM session left
        TIMManager.getInstance().logout(new TIMCallBack() {
            public void onError(int code, String desc) {
            }

            public void onSuccess() {
            }
        });
        final LoginActivity again = openLogin();
        // The form is absent because the saved-login path skips it and logs in straight away.
        assertNull(again.findViewById(R.id.login_account));
        waitFor("the main screen", finishing(again));
        next(again, StartActivity.class);
        assertEquals(uid, TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void qqAndWechatAccountsLogInAsType11And12() {
        String usid = "openid" + newPhone();
        // Clearing the fake accounts first means only the ones set here can be used.
        ShareSDK.clearAccounts();
        ShareSDK.setAccount("QQ", usid, "QQ小红", server.url() + "/qq.png", "f");
        // The QQ account's "f" is expected to be saved as gender "0", while this missing gender is
        // expected to be saved as "1".
        ShareSDK.setAccount("Wechat", usid, "微信小明", server.url() + "/wx.png", null); // gender not set

        StartActivity start = thirdPartyLogin(R.id.img_qq_login);
        String qqUid = PrefUtils.getString(start, "upaId", null);
        // The server records a QQ account as 11 and a WeChat account as 12, followed by the
        // openid.
        assertEquals("11:" + usid, server.accountOf(qqUid));
        assertEquals("QQ小红", PrefUtils.getString(start, "nickname", null));
        assertEquals("0", PrefUtils.getString(start, "gender", null));
        assertEquals(qqUid, TIMManager.getInstance().getLoginUser());

        // another phone: nothing saved on it yet
        start.getSharedPreferences("config", 0).edit().clear().commit();
        start = thirdPartyLogin(R.id.img_wechat_login);
        String wxUid = PrefUtils.getString(start, "upaId", null);
        assertEquals("12:" + usid, server.accountOf(wxUid));
        assertEquals("微信小明", PrefUtils.getString(start, "nickname", null));
        assertEquals("1", PrefUtils.getString(start, "gender", null));
    }

    @Test
    public void thirdPartyLoginWithoutAccountStaysOnTheLoginScreen() {
        ShareSDK.clearAccounts();
        LoginActivity login = openLogin();
        click(login, R.id.img_qq_login);
        // With no accounts set, neither button may leave the screen, start anything or save a
        // login.
        click(login, R.id.img_wechat_login);
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(PrefUtils.getString(login, "upaId", null));
    }

    @Test
    public void registerFromTheLoginScreenThenLogInWithTheNewAccount() {
        final String phone = newPhone();
        LoginActivity login = openLogin();
        click(login, R.id.btn_reg);
        final RegisterActivity reg = next(login, RegisterActivity.class);
        type(reg, R.id.edt_phone, phone);
        click(reg, R.id.btn_certain);
        waitForToast("验证码已发送");
        type(reg, R.id.edt_yzm, server.lastCode(phone));
        click(reg, R.id.btn_register);
        waitForToast("注册成功");
        assertTrue(reg.isFinishing());
        String uid = server.uidOfPhone(phone);
        assertNotNull(uid);

        click(login, R.id.btn_reg);
        RegisterActivity twice = next(login, RegisterActivity.class);
        type(twice, R.id.edt_phone, phone);
        // Registering the same phone again, here with an arbitrary code, must be refused and keep
        // the screen open.
        type(twice, R.id.edt_yzm, "1234");
        click(twice, R.id.btn_register);
        waitForToast("手机号已注册");
        assertFalse(twice.isFinishing());

        // back on the login screen it came from: log in by phone
        ShadowToast.reset();
        type(login, R.id.login_account, phone);
        click(login, R.id.smslogin);
        waitForToast("验证码已发送");
        type(login, R.id.login_smssig, server.lastCode(phone));
        click(login, R.id.btn_login);
        waitFor("the main screen", finishing(login));
        next(login, StartActivity.class);
        assertEquals(uid, PrefUtils.getString(login, "upaId", null));
    }

    @Test
    public void bindPhoneFromSafeScreenRaisesTheLevel() {
        ShareSDK.clearAccounts();
        // An account with an empty avatar and only a QQ login, so the safe screen starts at the
        // low level.
        ShareSDK.setAccount("QQ", "openid" + newPhone(), "QQ用户", "", "m");
        StartActivity start = thirdPartyLogin(R.id.img_qq_login);
        String uid = PrefUtils.getString(start, "upaId", null);
        SettingActivity setting = openSettings(start);
        click(setting, R.id.rl_conunt_safe);
        Intent intent = shadowOf(setting).getNextStartedActivity();
        assertEquals(SafeActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the recorded intent through a controller, so the test can pause and resume it
        // around the bind step.
        ActivityController<SafeActivity> safeC = Robolectric.buildActivity(SafeActivity.class, intent).setup();
        SafeActivity safe = safeC.get();
        assertEquals("安全等级：低", ((TextView) safe.findViewById(R.id.tv_level)).getText().toString());
        assertEquals(View.VISIBLE, safe.findViewById(R.id.rl_bind).getVisibility());

        click(safe, R.id.rl_bind);
        // Paused as it would be while BindPhoneActivity covers it; the level is expected to
        // refresh on resume.
        safeC.pause();
        final String phone = newPhone();
        BindPhoneActivity bind = next(safe, BindPhoneActivity.class);
        type(bind, R.id.edt_phone, phone);
        click(bind, R.id.btn_certain);
        // The bind screen's progress is checked on the server, since the code request shows no
        // toast awaited here.
        waitFor("an SMS code", new Callable<Boolean>() {
            public Boolean call() {
                return server.lastCode(phone) != null;
            }
        });
        type(bind, R.id.edt_yzm, server.lastCode(phone));
        click(bind, R.id.btn_bind);
        waitForToast("绑定成功");
        assertTrue(bind.isFinishing());
        // The bound phone now maps to the QQ account's uid on the server.
        assertEquals(uid, server.uidOfPhone(phone));

        safeC.resume();
        assertEquals("安全等级：高", ((TextView) safe.findViewById(R.id.tv_level)).getText().toString());
        assertEquals(View.GONE, safe.findViewById(R.id.rl_bind).getVisibility());
        // Destroyed by hand because the test created it outside next().
        safeC.pause().stop().destroy();
    }

    @Test
    public void logoutShowsTheLoginFormAndForgetsTheSavedLogin() {
        StartActivity start = login();
        SettingActivity setting = openSettings(start);
        click(setting, R.id.btn_exit);
        waitForToast("退出成功");
        assertTrue(setting.isFinishing());
        // Logging out finishes both settings and the main screen behind it.
        assertTrue(start.isFinishing());
        assertNotNull(next(setting, LoginActivity.class).findViewById(R.id.login_account));
        assertNull(PrefUtils.getString(setting, "upaId", null));
        assertNull(TIMManager.getInstance().getLoginUser());

        // A later start still shows the form, proving the saved login was forgotten and not just
        // bypassed once.
        LoginActivity later = openLogin();
        assertNotNull(later.findViewById(R.id.login_account));
        assertFalse(later.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** Waits until the login screen has logged a login answer that holds these words. */
    private static void waitForLoginAnswer(final String words) {
        waitFor("the login answer " + words, new Callable<Boolean>() {
            public Boolean call() {
                // The answer is looked for among log lines tagged RegisterActivity that carry the
                // fixed marker text plus the expected words.
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RegisterActivity")) {
                    if (item.msg.contains("登陆成功===11111") && item.msg.contains(words)) return true;
                }
                return false;
            }
        });
    }

    /** Opens the login screen as the app does on a start after the first (the first shows the guide). */
    private LoginActivity openLogin() {
        GuidActivity guide = start(GuidActivity.class);
        // A guide that stays open means this was the first start in the run, so it is started
        // again to take the path that goes straight to login.
        if (!guide.isFinishing()) {
            guide = start(GuidActivity.class);
        }
        return next(guide, LoginActivity.class);
    }

    /** Clicks a QQ / WeChat button on a new login screen; returns the main screen it opens. */
    private StartActivity thirdPartyLogin(int button) {
        LoginActivity login = openLogin();
        click(login, button);
        // Third-party login is asynchronous, so the helper waits for the login screen to finish
        // before taking the main screen.
        waitFor("the main screen", finishing(login));
        return next(login, StartActivity.class);
    }

    /** 我的 tab, then its settings row. */
    private SettingActivity openSettings(StartActivity start) {
        click(start, R.id.tv_tab_my);
        final TextView id = (TextView) start.findViewById(R.id.upa_id);
        waitFor("the profile", new Callable<Boolean>() {
            public Boolean call() {
                // The ID text gains its "ID:" prefix once the profile has loaded, and the settings
                // row is clicked only after that.
                return id.getText().toString().startsWith("ID:");
            }
        });
        click(start, R.id.rl_settings);
        return next(start, SettingActivity.class);
    }
}
