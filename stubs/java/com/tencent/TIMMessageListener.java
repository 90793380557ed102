// Stand-in for Tencent's live video/IM SDK (a video cloud and a camera: not rebuilt). In-process only.
package com.tencent;

import java.util.List;

/** Receives the group messages of the groups the logged-in user is a member of. */
public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
