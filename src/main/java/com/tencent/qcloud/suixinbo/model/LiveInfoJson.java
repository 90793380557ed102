/*
 * Copies the static CurLiveInfo fields into one instance, with the numeric room number and member
 * count stored as strings.
 */
package com.tencent.qcloud.suixinbo.model;

/**
 * 一场直播的信息，退出房间时从 CurLiveInfo 取下交给界面
 */
public class LiveInfoJson {
    private String uid;
    private String nickname;
    private String face;
    private String roomnum;
    private String groupid;
    private String address;
    private String numbers;

    public static LiveInfoJson fromCurLiveInfo() {
        LiveInfoJson info = new LiveInfoJson();
        info.uid = CurLiveInfo.getHostID();
        info.nickname = CurLiveInfo.getHostName();
        info.face = CurLiveInfo.getHostAvator();
        // Concatenating with an empty string turns the int into text, e.g. room 1234 becomes
        // "1234"; a room never set becomes "0".
        info.roomnum = "" + CurLiveInfo.getRoomNum();
        info.groupid = CurLiveInfo.getChatRoomId();
        info.address = CurLiveInfo.getAddress();
        info.numbers = "" + CurLiveInfo.getMembers();
        return info;
    }
}
