// Stand-in for Tencent's live video/IM SDK (a video cloud and a camera: not rebuilt). In-process only.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

/** A message: a list of elements, stamped with its sender and conversation when sent. */
public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<TIMElem>();
    private String sender;
    private TIMUserProfile senderProfile;
    private TIMConversation conversation;

    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elems.add(elem);
        return 0;
    }

    public long getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    public String getSender() {
        return sender;
    }

    public TIMUserProfile getSenderProfile() {
        return senderProfile;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /** True when the logged-in user sent it. */
    public boolean isSelf() {
        return sender != null && sender.equals(TIMManager.getInstance().getLoginUser());
    }

    void stamp(TIMUserProfile profile, TIMConversation conv) {
        this.sender = profile.getIdentifier();
        this.senderProfile = profile;
        this.conversation = conv;
    }
}
