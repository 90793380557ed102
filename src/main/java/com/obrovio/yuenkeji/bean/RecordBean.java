/*
 * Withdrawal record response: a code, a msg string and a list of entries, each with an amount, a
 * title and a time as strings for direct display.
 */
package com.obrovio.yuenkeji.bean;

import java.util.List;

/**
 * 提现记录
 */
public class RecordBean {

    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String money;
        private String title;
        private String time;

        public String getMoney() {
            return money;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }
    }
}
