/*
 * Holds a response's code and msg as public String fields, with no behaviour of its own.
 */
package com.obrovio.yuenkeji.bean;

/**
 * @functional 获取基本请求信息
 */

public class BaseBeen {

    public String code;
    public String msg;
}
