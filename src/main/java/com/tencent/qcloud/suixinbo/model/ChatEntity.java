/*
 * Holds one row of the live-room message list: sender name, message text (kept in the field named
 * context) and a type code; the accessors only get and set.
 */
package com.tencent.qcloud.suixinbo.model;

/**
 * 直播间消息列表的一条
 * type: 0 文字消息，1 有人来了，2 有人离开，11 系统公告
 */
public class ChatEntity {
    private String senderName;
    private String context;
    private int type;

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
