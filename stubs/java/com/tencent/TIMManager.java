// Stand-in for Tencent's live video/IM SDK (a video cloud and a camera: not rebuilt). In-process only:
// logging in succeeds locally for any non-empty identifier (the signature is not checked), and a group
// message reaches the message listeners of this process while the logged-in user is in that group,
// the sender's own messages included. Listeners are called on the main thread.
package com.tencent;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** IM entry point: login, logout, message listeners and conversations. */
public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<TIMMessageListener>();
    private volatile String loginUser;
    private volatile String selfNickName;
    private volatile String selfFaceUrl;

    public static TIMManager getInstance() {
        return instance;
    }

    public void login(String identifier, String userSig, TIMCallBack cb) {
        if (TextUtils.isEmpty(identifier)) {
            cb.onError(6011, "empty identifier");
            return;
        }
        if (!identifier.equals(loginUser)) {
            selfNickName = null;
            selfFaceUrl = null;
        }
        loginUser = identifier;
        cb.onSuccess();
    }

    public void logout(TIMCallBack cb) {
        loginUser = null;
        selfNickName = null;
        selfFaceUrl = null;
        cb.onSuccess();
    }

    /** The identifier logged in, or null. */
    public String getLoginUser() {
        return loginUser;
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    /**
     * Test hook: makes another member, {@code senderId} named {@code senderNickName}, send {@code msg}
     * to group {@code groupId}. It reaches this process's listeners as any group message does (when the
     * logged-in user is in that group).
     */
    public static void simulateGroupMessage(String groupId, String senderId, String senderNickName, TIMMessage msg) {
        TIMGroupManager.getInstance().addMember(groupId, senderId);
        msg.stamp(new TIMUserProfile(senderId, senderNickName, null),
                new TIMConversation(TIMConversationType.Group, groupId));
        instance.deliver(msg);
    }

    /** Test hook: another member sends a text to the group. */
    public static void simulateGroupText(String groupId, String senderId, String senderNickName, String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        simulateGroupMessage(groupId, senderId, senderNickName, msg);
    }

    /** Test hook: another member sends a custom message (its bytes are {@code data} in UTF-8) to the group. */
    public static void simulateGroupCustom(String groupId, String senderId, String senderNickName, String data) {
        TIMCustomElem elem = new TIMCustomElem();
        try {
            elem.setData(data.getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        simulateGroupMessage(groupId, senderId, senderNickName, msg);
    }

    TIMUserProfile getSelfProfile() {
        return new TIMUserProfile(loginUser, selfNickName, selfFaceUrl);
    }

    void setSelfNickName(String nickName) {
        selfNickName = nickName;
    }

    void setSelfFaceUrl(String faceUrl) {
        selfFaceUrl = faceUrl;
    }

    void deliver(final TIMMessage msg) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                String self = loginUser;
                String groupId = msg.getConversation().getPeer();
                if (self == null || !TIMGroupManager.getInstance().isMember(groupId, self)) {
                    return;
                }
                List<TIMMessage> msgs = new ArrayList<TIMMessage>();
                msgs.add(msg);
                for (TIMMessageListener l : listeners) {
                    l.onNewMessages(msgs);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
