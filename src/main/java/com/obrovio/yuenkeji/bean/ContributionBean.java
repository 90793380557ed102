/*
 * Contribution ranking response: a status code and a list of contributors, each with identity
 * fields and the amount they sent. No sorting happens here, so entries stay in the order they were
 * received.
 */
package com.obrovio.yuenkeji.bean;

import java.util.List;

/**
 * 贡献排行榜
 */
public class ContributionBean {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String uid;
        private String nickname;
        private String face;
        private String user_gender;
        private String grade;
        /**
         * Kept as a string. Parse it before comparing amounts, because string order puts "9" above
         * "10".
         */
        private String sendtickets;//贡献的钻石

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

        public String getGrade() {
            return grade;
        }

        public String getSendtickets() {
            return sendtickets;
        }
    }
}
