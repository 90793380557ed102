/*
 * Conversation list response; MessageAdapter renders each DataBean as one row with face, nickname,
 * content and time.
 */
package com.obrovio.yuenkeji.bean;

import java.util.List;

/**
 * 私信会话列表，每条是与一个用户的最近一条私信
 */
public class MessageBean {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String uid;//对方uid
        private String nickname;
        private String face;
        private String content;//最近一条私信
        /**
         * A display string that MessageAdapter shows unchanged, so any formatting has to be in the
         * data already.
         */
        private String time;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getFace() {
            return face;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }
    }
}
