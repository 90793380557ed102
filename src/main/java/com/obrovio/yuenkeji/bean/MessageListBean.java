/*
 * Message thread response. ChatMsgViewAdapter puts each DataBean on the right when its uid equals
 * the logged-in user's uid and on the left otherwise.
 */
package com.obrovio.yuenkeji.bean;

import java.util.List;

/**
 * 与一个用户的私信详情
 */
public class MessageListBean {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String uid;//发送者uid
        private String face;//发送者头像
        private String content;
        /**
         * Shown unchanged under each message by ChatMsgViewAdapter.
         */
        private String time;

        public String getUid() {
            return uid;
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
