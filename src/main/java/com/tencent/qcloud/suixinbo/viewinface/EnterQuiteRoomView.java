package com.tencent.qcloud.suixinbo.viewinface;

import com.tencent.qcloud.suixinbo.model.LiveInfoJson;

/**
 * 进出直播间回调
 */
public interface EnterQuiteRoomView {
    /**
     * @param id_status 1 主播创建房间，0 观众加入房间
     * @param succ      是否成功
     */
    void enterRoomComplete(int id_status, boolean succ);

    void quiteRoomComplete(int id_status, boolean succ, LiveInfoJson liveinfo);

    /** 成员离开了音视频房间 */
    void memberQuiteLive(String[] users);

    /** 成员进入了音视频房间 */
    void memberJoinLive(String[] users);

    /** 进房间时已在房间里的成员 */
    void alreadyInLive(String[] users);
}
