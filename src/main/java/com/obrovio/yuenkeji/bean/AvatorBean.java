/*
 * Response holder for one user's profile card: a code plus a DataBean. It has only getters, so
 * nothing in this class changes a value after it is filled.
 */
package com.obrovio.yuenkeji.bean;

/**
 * 直播间里查看的用户资料卡
 */
public class AvatorBean {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Every field is a String, including counts, grade and diamond amounts, so any arithmetic
     * needs parsing first. A field that is never set stays null.
     */
    public static class DataBean {

        private String uid;
        private String nickname;
        private String face;
        private String user_gender;
        private String user_address;
        private String user_signature;
        /**
         * Follower and following counts arrive as text, for example "120", and are shown or parsed
         * by the caller.
         */
        private String user_fans;
        private String user_focus;
        private String grade;
        private String selfmoney;//钻石
        private String send;//送出
        private String isfans;//我是否已关注对方 0未关注 1已关注

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getFace() {
            return face;
        }

        public String getUser_gender() {
            return user_gender;
        }

        public String getUser_address() {
            return user_address;
        }

        public String getUser_signature() {
            return user_signature;
        }

        public String getUser_fans() {
            return user_fans;
        }

        public String getUser_focus() {
            return user_focus;
        }

        public String getGrade() {
            return grade;
        }

        public String getSelfmoney() {
            return selfmoney;
        }

        public String getSend() {
            return send;
        }

        public String getIsfans() {
            return isfans;
        }
    }
}
