// Stand-in for ShareSDK (sign-in and sharing service, not rebuilt): a sign-in / sharing platform. showUser signs in
// with the account a test gave ShareSDK.setAccount (else reports an error); share always succeeds. Listeners are
// called on the main thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;

    /** signed-in accounts by platform name, shared by every instance of a platform */
    private static final Map<String, PlatformDb> sessions = new HashMap<>();

    private PlatformActionListener listener;

    public Platform(Context context) {
    }

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The flag is ignored here; in ShareSDK, disabling SSO makes sign-in go through a web page
     * instead of the installed client app.
     */
    public void SSOSetting(boolean disabled) {
        // no client app to hand the sign-in to: nothing to choose
    }

    public boolean isValid() {
        synchronized (Platform.class) {
            return sessions.containsKey(getName());
        }
    }

    public PlatformDb getDb() {
        synchronized (Platform.class) {
            PlatformDb db = sessions.get(getName());
            return db != null ? db : new PlatformDb(null, null, null, null);
        }
    }

    public void removeAccount() {
        synchronized (Platform.class) {
            sessions.remove(getName());
        }
    }

    static synchronized void clearSessions() {
        sessions.clear();
    }

    /**
     * The account argument is ignored, and no service is asked: the user data comes only from
     * ShareSDK.setAccount for this platform name.
     */
    public void showUser(String account) {
        final PlatformDb db = ShareSDK.getAccount(getName());
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (db == null) {
                    listener.onError(Platform.this, ACTION_USER_INFOR,
                            new Throwable("no account for " + getName()));
                    return;
                }
                synchronized (Platform.class) {
                    sessions.put(getName(), db);
                }
                HashMap<String, Object> res = new HashMap<>();
                res.put("userId", db.getUserId());
                res.put("nickname", db.getUserName());
                res.put("icon", db.getUserIcon());
                res.put("gender", db.getUserGender());
                listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
            }
        });
    }

    /**
     * The params are ignored and nothing is sent; completion is always reported, unlike ShareSDK,
     * which passes the content to the platform.
     */
    public void share(ShareParams params) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_SHARE, null);
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static class ShareParams {
        private String title;
        private String text;
        private String imageUrl;
        private String url;
        private String titleUrl;
        private int shareType;

        public void setTitle(String title) { this.title = title; }
        public void setText(String text) { this.text = text; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        public void setUrl(String url) { this.url = url; }
        public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
        public void setShareType(int shareType) { this.shareType = shareType; }
    }
}
