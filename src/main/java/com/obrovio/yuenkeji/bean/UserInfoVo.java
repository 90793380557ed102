/*
 * Login response whose DataBean also serves as the state of the current user across the process.
 * getInstance lazily creates one empty DataBean and getCache fills it from preferences. Other code
 * reads it, for example ChatMsgViewAdapter compares message senders with getUid. Until getCache
 * runs, every getter except getStatus returns null. status is local only: getCache never touches
 * it, and only setStatus changes it.
 */
package com.obrovio.yuenkeji.bean;

import android.content.Context;

import com.obrovio.yuenkeji.utils.PrefUtils;

/**
 * 登录返回的用户信息；DataBean 同时是当前登录用户的单例，
 * 由 getCache 从 LoginActivity / MyFragment 写入的本地缓存中读取。
 */
public class UserInfoVo {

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
         * The shared instance. Only getInstance assigns it, so a DataBean parsed from a login
         * reply is a separate object and never replaces this one.
         */
        private static DataBean instance;

        private String uid;
        private String user_sig;
        private String user_phone;
        private String face;
        private String nickname;
        private String user_gender;
        private String user_signature;
        private String emotion_state;
        private String user_age;
        private String grade;
        private String binding;
        private String certify_state;
        private String user_account_uticket;
        private String user_income_ushield;
        /** 直播间身份，本地状态：1 主播，0 观众（默认） */
        private String status = "0";

        /**
         * synchronized so that two threads making the first call at the same moment cannot each
         * create an instance. The lock is taken on every call, not just the first.
         */
        public static synchronized DataBean getInstance() {
            if (instance == null) {
                instance = new DataBean();
            }
            return instance;
        }

        /**
         * 从本地缓存中读取当前用户信息
         */
        public void getCache(Context context) {
            // Each field is read from its own preference key with null as the default. Every field
            // is reassigned on each call, so values from an earlier call are replaced, not merged.
            // Key names differ from field names; for example, uid is read from "upaId", user_phone
            // from "identifier" and face from "avator". Code that writes this cache must use these
            // same keys.
            uid = PrefUtils.getString(context, "upaId", null);
            user_sig = PrefUtils.getString(context, "usersing", null);
            user_phone = PrefUtils.getString(context, "identifier", null);
            face = PrefUtils.getString(context, "avator", null);
            nickname = PrefUtils.getString(context, "nickname", null);
            user_gender = PrefUtils.getString(context, "gender", null);
            user_signature = PrefUtils.getString(context, "signature", null);
            emotion_state = PrefUtils.getString(context, "emotion", null);
            user_age = PrefUtils.getString(context, "age", null);
            grade = PrefUtils.getString(context, "grade", null);
            binding = PrefUtils.getString(context, "binding", null);
            certify_state = PrefUtils.getString(context, "certify_state", null);
            user_account_uticket = PrefUtils.getString(context, "user_account_uticket", null);
            // status is not among the cached keys, so reloading the cache keeps the current room
            // role unchanged.
            user_income_ushield = PrefUtils.getString(context, "user_income_ushield", null);
        }

        public String getUid() {
            return uid;
        }

        public String getUser_sig() {
            return user_sig;
        }

        public String getUser_phone() {
            return user_phone;
        }

        public String getFace() {
            return face;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUser_gender() {
            return user_gender;
        }

        public String getUser_signature() {
            return user_signature;
        }

        public String getEmotion_state() {
            return emotion_state;
        }

        public String getUser_age() {
            return user_age;
        }

        public String getGrade() {
            return grade;
        }

        public String getBinding() {
            return binding;
        }

        public String getCertify_state() {
            return certify_state;
        }

        public String getUser_account_uticket() {
            return user_account_uticket;
        }

        public String getUser_income_ushield() {
            return user_income_ushield;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
