/*
 * Live room list response; each LiveInfoBean is one row as HotAdapter renders it.
 */
package com.obrovio.yuenkeji.bean;

import java.util.List;

/**
 * 直播列表（热门、最新、关注）
 */
public class LiveInfoVo {

    private String code;
    private List<LiveInfoBean> data;

    public String getCode() {
        return code;
    }

    public List<LiveInfoBean> getData() {
        return data;
    }

    public static class LiveInfoBean {

        /**
         * Because this uid also identifies the room, one value serves both to open the room and to
         * reach the host's profile.
         */
        private String uid;//主播uid，也是房间号
        private String nickname;
        private String face;
        private String address;
        private String numbers;//观看人数
        /**
         * HotAdapter checks this with equals("0"), so a free room must send exactly the string
         * "0"; any other text shows a charge.
         */
        private String money;//进入房间收取的钻石，0为免费
        private String user_income_ushield;//主播收入

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getFace() {
            return face;
        }

        public String getAddress() {
            return address;
        }

        public String getNumbers() {
            return numbers;
        }

        public String getMoney() {
            return money;
        }

        public String getUser_income_ushield() {
            return user_income_ushield;
        }
    }
}
