/*
 * Audience list response. SimplAdapter draws one avatar per DataBean from its face value, in list
 * order, and its click listener reports the row's index in that list.
 */
package com.obrovio.yuenkeji.bean;

import java.util.List;

/**
 * 直播间观众列表
 */
public class MenberListBean {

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

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getFace() {
            return face;
        }
    }
}
