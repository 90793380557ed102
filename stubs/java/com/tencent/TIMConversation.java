// Stand-in for Tencent's live video/IM SDK (a video cloud and a camera: not rebuilt). In-process only.
package com.tencent;

/** A group conversation. A message sent here reaches every listener of the group in this process, the sender's own too. */
public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /** The group id. */
    public String getPeer() {
        return peer;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        TIMManager manager = TIMManager.getInstance();
        String self = manager.getLoginUser();
        if (self == null) {
            cb.onError(6014, "not logged in");
            return;
        }
        if (!TIMGroupManager.getInstance().isMember(peer, self)) {
            cb.onError(10007, "not a member of group " + peer);
            return;
        }
        if (msg.getElementCount() == 0) {
            cb.onError(6001, "empty message");
            return;
        }
        msg.stamp(manager.getSelfProfile(), this);
        manager.deliver(msg);
        cb.onSuccess(msg);
    }
}
