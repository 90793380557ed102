// Stand-in for Tencent's live video/IM SDK (a video cloud and a camera: not rebuilt). In-process only.
package com.tencent;

/** The logged-in user's own profile, carried by each message that user sends. */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    public void setNickName(String nickName, TIMCallBack cb) {
        TIMManager manager = TIMManager.getInstance();
        if (manager.getLoginUser() == null) {
            cb.onError(6014, "not logged in");
            return;
        }
        manager.setSelfNickName(nickName);
        cb.onSuccess();
    }

    public void setFaceUrl(String faceUrl, TIMCallBack cb) {
        TIMManager manager = TIMManager.getInstance();
        if (manager.getLoginUser() == null) {
            cb.onError(6014, "not logged in");
            return;
        }
        manager.setSelfFaceUrl(faceUrl);
        cb.onSuccess();
    }
}
