/*
 * Fans list response with public fields that callers can read or assign directly; only uid also
 * has a getter.
 */
package com.obrovio.yuenkeji.bean;

import java.util.ArrayList;

/**
 * 我的粉丝列表
 */
public class MyFansBean {
    public String code;
    public ArrayList<Data> data;

    public static class Data {
        public String uid;
        public String face;
        public String nickname;
        public String user_signature;
        public String grade;
        public String user_gender;
        public String isfans;//我是否已关注对方 0未关注 1已关注

        public String getUid() {
            return uid;
        }
    }
}
