/*
 * Keeps the current room in static fields, so every caller in the process shares one copy and
 * entering another room overwrites the previous values. LiveInfoJson.fromCurLiveInfo and
 * Constants.showShareSingle read these fields, so the room must be set before either is called.
 */
package com.tencent.qcloud.suixinbo.model;

/**
 * 当前所在直播间的信息。房间号即主播的 uid，聊天室（群）id 为房间号的字符串，进房间时设置。
 */
public class CurLiveInfo {
    private static String hostID;
    private static String hostName;
    private static String hostAvator;
    /**
     * Kept as an int; LiveInfoJson and the share text turn it into text, and an unset room reads
     * as 0.
     */
    private static int roomNum;
    private static int members;
    private static String address;
    private static String chatRoomId;
    /**
     * Starts at 0 explicitly; the other int fields also default to 0 and the strings to null until
     * set.
     */
    private static int currentRequestCount = 0;

    public static String getHostID() {
        return hostID;
    }

    public static void setHostID(String hostID) {
        CurLiveInfo.hostID = hostID;
    }

    public static String getHostName() {
        return hostName;
    }

    public static void setHostName(String hostName) {
        CurLiveInfo.hostName = hostName;
    }

    public static String getHostAvator() {
        return hostAvator;
    }

    public static void setHostAvator(String hostAvator) {
        CurLiveInfo.hostAvator = hostAvator;
    }

    public static int getRoomNum() {
        return roomNum;
    }

    public static void setRoomNum(int roomNum) {
        CurLiveInfo.roomNum = roomNum;
    }

    public static int getMembers() {
        return members;
    }

    public static void setMembers(int members) {
        CurLiveInfo.members = members;
    }

    public static String getAddress() {
        return address;
    }

    public static void setAddress(String address) {
        CurLiveInfo.address = address;
    }

    public static String getChatRoomId() {
        return chatRoomId;
    }

    public static void setChatRoomId(String chatRoomId) {
        CurLiveInfo.chatRoomId = chatRoomId;
    }

    public static int getCurrentRequestCount() {
        return currentRequestCount;
    }

    public static void setCurrentRequestCount(int currentRequestCount) {
        CurLiveInfo.currentRequestCount = currentRequestCount;
    }
}
