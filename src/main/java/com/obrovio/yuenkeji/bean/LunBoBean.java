/*
 * Carousel response: a code plus a list of slides, each with an image path, a title and content,
 * all strings. Slides are kept in list order.
 */
package com.obrovio.yuenkeji.bean;

import java.util.List;

/**
 * 首页轮播广告
 */
public class LunBoBean {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String path;//图片地址
        private String title;
        private String content;

        public String getPath() {
            return path;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
