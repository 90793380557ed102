/*
 * Response to a profile edit: a status code and a single values string holding the new value. The
 * response does not say which field was edited.
 */
package com.obrovio.yuenkeji.bean;

/**
 * 修改个人信息的返回，values 为修改后的值
 */
public class ChangeProfileBean {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String values;

        public String getValues() {
            return values;
        }
    }
}
