/*
 * Gift catalogue response holding GiftInfo entries. Unlike many responses here it has no code
 * field, only data.
 */
package com.obrovio.yuenkeji.bean;

import java.util.List;

/**
 * 礼物列表
 */
public class GiftBean {

    private List<GiftInfo> data;

    public List<GiftInfo> getData() {
        return data;
    }

    public static class GiftInfo {

        private String id;
        private String body;//礼物名称
        private String giftimg;//礼物图片
        /**
         * The price is a string, so it must be parsed before it can be compared with a balance
         * such as MenberAccountBean's user_account_uticket.
         */
        private String uticket;//价格（钻石）
        private String jyvalue;//经验值

        public String getId() {
            return id;
        }

        public String getBody() {
            return body;
        }

        public String getGiftimg() {
            return giftimg;
        }

        public String getUticket() {
            return uticket;
        }

        public String getJyvalue() {
            return jyvalue;
        }
    }
}
