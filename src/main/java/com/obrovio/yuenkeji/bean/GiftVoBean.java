/*
 * Holds a response made of code and msg strings and a list of DataBean entries, each a flat set of
 * String fields (total_fee, giftid, uticket, discount_uticket, total_uticket, type, pdw) read and
 * written only through getter and setter pairs.
 */
package com.obrovio.yuenkeji.bean;

import java.util.List;

public class GiftVoBean {

    private String code;
    private String msg;
    /**
     * Stays null until setData is called or a parser fills it, so code that iterates it needs it
     * to be set first.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested class, so a DataBean can be created on its own without an enclosing
     * GiftVoBean; every value, total_fee and the uticket fields included, is a String and must be
     * parsed before any arithmetic.
     */
    public static class DataBean {

        private String total_fee;
        private String giftid;
        private String uticket;
        private String discount_uticket;
        private String total_uticket;
        private String type;
        private String pdw;

        public String getTotal_fee() {
            return total_fee;
        }

        public void setTotal_fee(String total_fee) {
            this.total_fee = total_fee;
        }

        public String getGiftid() {
            return giftid;
        }

        public void setGiftid(String giftid) {
            this.giftid = giftid;
        }

        public String getUticket() {
            return uticket;
        }

        public void setUticket(String uticket) {
            this.uticket = uticket;
        }

        public String getDiscount_uticket() {
            return discount_uticket;
        }

        public void setDiscount_uticket(String discount_uticket) {
            this.discount_uticket = discount_uticket;
        }

        public String getTotal_uticket() {
            return total_uticket;
        }

        public void setTotal_uticket(String total_uticket) {
            this.total_uticket = total_uticket;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPdw() {
            return pdw;
        }

        public void setPdw(String pdw) {
            this.pdw = pdw;
        }
    }
}
