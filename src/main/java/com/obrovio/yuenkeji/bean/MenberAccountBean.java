/*
 * Balance response whose only value is user_account_uticket, kept as a string that callers parse
 * before any arithmetic.
 */
package com.obrovio.yuenkeji.bean;

/**
 * 用户钻石余额
 */
public class MenberAccountBean {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String user_account_uticket;

        public String getUser_account_uticket() {
            return user_account_uticket;
        }
    }
}
