/*
 * Income response holding a DataBean with the balance, the withdrawable amount and a hint. All
 * three are strings ready for display, and there is no code field.
 */
package com.obrovio.yuenkeji.bean;

/**
 * 账户收益：余额、可提现金额和提示
 */
public class IncomeBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String yue;//余额
        private String maxmoney;//可提现金额
        private String tishi;//提示

        public String getYue() {
            return yue;
        }

        public String getMaxmoney() {
            return maxmoney;
        }

        public String getTishi() {
            return tishi;
        }
    }
}
