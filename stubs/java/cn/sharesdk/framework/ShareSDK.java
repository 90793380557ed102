// Stand-in for ShareSDK (sign-in and sharing service, not rebuilt): entry point and platform lookup. There is no
// service behind it: the accounts its platforms sign in with are given only by a test's own call to setAccount.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    private static final Map<String, PlatformDb> accounts = new HashMap<>();

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
        // nothing to set up: no service behind the stand-in
    }

    public static void stopSDK(Context context) {
        // nothing to release
    }

    public static Platform getPlatform(String name) {
        if (QQ.NAME.equals(name)) return new QQ(null);
        if (QZone.NAME.equals(name)) return new QZone(null);
        if (Wechat.NAME.equals(name)) return new Wechat(null);
        if (WechatMoments.NAME.equals(name)) return new WechatMoments(null);
        return null;
    }

    /** Test hook: the account the platform named platformName signs in with (gender "m" or "f"). */
    public static synchronized void setAccount(String platformName, String userId, String userName,
                                               String userIcon, String gender) {
        accounts.put(platformName, new PlatformDb(userId, userName, userIcon, gender));
    }

    /** Test hook: forgets every account given by setAccount and every signed-in platform. */
    public static synchronized void clearAccounts() {
        accounts.clear();
        Platform.clearSessions();
    }

    static synchronized PlatformDb getAccount(String platformName) {
        return accounts.get(platformName);
    }
}
