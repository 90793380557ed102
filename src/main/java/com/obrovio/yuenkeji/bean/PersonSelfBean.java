/*
 * Personal home page response: a code and one DataBean holding profile text, counts, the follow
 * flag and a list of top contributors. Every scalar value is a string. Each contributor entry
 * carries only a face value, so showing the list means loading one image per entry.
 */
package com.obrovio.yuenkeji.bean;

import java.util.List;

/**
 * 个人主页
 */
public class PersonSelfBean {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Getters only; no value is computed or checked here, so age, counts and grade reach the
     * screen exactly as received.
     */
    public static class DataBean {

        private String uid;
        private String nickname;
        private String face;
        private String user_gender;
        private String user_signature;
        private String user_age;
        private String user_occupation;
        private String user_fans;
        private String user_focus;
        private String grade;
        private String send;//送出的钻石
        private String isfans;//我是否已关注对方 0未关注 1已关注
        /**
         * A field that is never set stays null, so check for null before reading the list's size.
         */
        private List<ContributionthreeBean> contributionthree;//贡献榜前三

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

        public String getUser_signature() {
            return user_signature;
        }

        public String getUser_age() {
            return user_age;
        }

        public String getUser_occupation() {
            return user_occupation;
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

        public String getSend() {
            return send;
        }

        public String getIsfans() {
            return isfans;
        }

        public List<ContributionthreeBean> getContributionthree() {
            return contributionthree;
        }

        /**
         * Holds only one contributor's face. No uid is kept, so this data alone cannot lead to
         * that contributor's profile.
         */
        public static class ContributionthreeBean {

            private String face;

            public String getFace() {
                return face;
            }
        }
    }
}
