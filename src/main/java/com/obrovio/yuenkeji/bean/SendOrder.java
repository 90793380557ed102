/*
 * Reply to a gift order: a code and a DataBean. The DataBean pairs the sender's new balance and
 * the host's income with the same sender and gift fields that GiftVo has. The names and types
 * match GiftVo, including giftAccount as an int, so a GiftVo can be filled with one setter per
 * getter. zhubomoney takes the place of hostIncome.
 */
package com.obrovio.yuenkeji.bean;

/**
 * 送礼下单的返回：送礼者余额、主播收入和礼物信息
 */
public class SendOrder {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The balance after the order, as a string; callers that keep a cached balance need to
         * replace it with this value.
         */
        private String user_account_uticket;//送礼者剩余钻石
        private String zhubomoney;//主播收入
        private String uid;
        private String nickName;
        private String avatorUrl;
        private String grade;
        private String giftId;
        private String giftName;
        private String giftUrl;
        private String giftPrice;
        /**
         * An int field, so it reads 0 if it is never set.
         */
        private int giftAccount;

        public String getUser_account_uticket() {
            return user_account_uticket;
        }

        public String getZhubomoney() {
            return zhubomoney;
        }

        public String getUid() {
            return uid;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAvatorUrl() {
            return avatorUrl;
        }

        public String getGrade() {
            return grade;
        }

        public String getGiftId() {
            return giftId;
        }

        public String getGiftName() {
            return giftName;
        }

        public String getGiftUrl() {
            return giftUrl;
        }

        public String getGiftPrice() {
            return giftPrice;
        }

        public int getGiftAccount() {
            return giftAccount;
        }
    }
}
