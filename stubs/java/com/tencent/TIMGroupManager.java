// Stand-in for Tencent's live video/IM SDK (a video cloud and a camera: not rebuilt). In-process only.
package com.tencent;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Chat room groups, kept in this process: group id -> member ids. */
public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();
    private final Map<String, Set<String>> groups = new HashMap<String, Set<String>>();

    public static TIMGroupManager getInstance() {
        return instance;
    }

    /** Creates (or takes over) the chat room with the given id; the creator becomes its first member. */
    public void createAVChatroomGroup(String groupId, String name, TIMValueCallBack<String> cb) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self == null) {
            cb.onError(6014, "not logged in");
            return;
        }
        synchronized (groups) {
            Set<String> members = new LinkedHashSet<String>();
            members.add(self);
            groups.put(groupId, members);
        }
        cb.onSuccess(groupId);
    }

    /** Joins the chat room; a room nobody created in this process is opened locally. */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self == null) {
            cb.onError(6014, "not logged in");
            return;
        }
        addMember(groupId, self);
        cb.onSuccess();
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        String self = TIMManager.getInstance().getLoginUser();
        if (self == null) {
            cb.onError(6014, "not logged in");
            return;
        }
        synchronized (groups) {
            Set<String> members = groups.get(groupId);
            if (members == null || !members.remove(self)) {
                cb.onError(10007, "not a member of group " + groupId);
                return;
            }
        }
        cb.onSuccess();
    }

    public void deleteGroup(String groupId, TIMCallBack cb) {
        if (TIMManager.getInstance().getLoginUser() == null) {
            cb.onError(6014, "not logged in");
            return;
        }
        synchronized (groups) {
            if (groups.remove(groupId) == null) {
                cb.onError(10010, "no group " + groupId);
                return;
            }
        }
        cb.onSuccess();
    }

    boolean isMember(String groupId, String id) {
        synchronized (groups) {
            Set<String> members = groups.get(groupId);
            return members != null && members.contains(id);
        }
    }

    void addMember(String groupId, String id) {
        synchronized (groups) {
            Set<String> members = groups.get(groupId);
            if (members == null) {
                members = new LinkedHashSet<String>();
                groups.put(groupId, members);
            }
            members.add(id);
        }
    }
}
