/*
 * Callbacks the live-room logic uses to update the room screen: video views, invite dialogs and
 * views, chat and gift text, likes, members joining and leaving, the signal that quitting may
 * proceed, and stream push results.
 */
package com.tencent.qcloud.suixinbo.viewinface;

import com.tencent.av.TIMAvManager;

/**
 * 直播间界面回调
 */
public interface LiveView {
    /** 显示某成员的画面，isHost 为自己（本地画面） */
    void showVideoView(boolean isHost, String id);

    void showInviteDialog();

    /** 群文字消息 */
    void refreshText(String text, String fromName);

    /** 群自定义消息（礼物） */
    void refreshCuctomText(String userAction, String content);

    void refreshThumbUp();

    void refreshUI(String id);

    boolean showInviteView(String id);

    void cancelInviteView(String id);

    void cancelMemberView(String id);

    /** 有人进了房间 */
    void memberJoin(String id, String name);

    /** 有人离开了房间 */
    void memberQuit(String id, String name);

    /** 退出前的消息已发出，可以退出房间了 */
    void readyToQuit();

    void hideInviteDialog();

    void pushStreamSucc(TIMAvManager.StreamRes streamRes);

    void stopStreamSucc();
}
