/*
 * Mutable gift event that is filled field by field through setters and read back through getters.
 * Sender details and gift details travel in one object, so a single instance is enough to show who
 * sent which gift and how many. giftAccount is the only numeric field; the price and hostIncome
 * are strings like every other value.
 */
package com.obrovio.yuenkeji.bean;

/**
 * 直播间里送出的礼物，以 json 作为群自定义消息发送，收到后由 GiftShowManager 展示
 */
public class GiftVo {

    private String uid;//送礼者uid
    private String nickName;//送礼者昵称
    private String avatorUrl;//送礼者头像
    private String grade;//送礼者等级
    private String giftId;
    private String giftName;
    private String giftUrl;
    private String giftPrice;
    /**
     * An int field, so it reads 0 if it is never set.
     */
    private int giftAccount;//礼物个数
    /**
     * Kept as a string, like the income values elsewhere; SendOrder carries a matching value named
     * zhubomoney.
     */
    private String hostIncome;//主播收到礼物后的收入

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatorUrl() {
        return avatorUrl;
    }

    public void setAvatorUrl(String avatorUrl) {
        this.avatorUrl = avatorUrl;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public String getGiftPrice() {
        return giftPrice;
    }

    public void setGiftPrice(String giftPrice) {
        this.giftPrice = giftPrice;
    }

    public int getGiftAccount() {
        return giftAccount;
    }

    public void setGiftAccount(int giftAccount) {
        this.giftAccount = giftAccount;
    }

    public String getHostIncome() {
        return hostIncome;
    }

    public void setHostIncome(String hostIncome) {
        this.hostIncome = hostIncome;
    }
}
