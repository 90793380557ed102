/*
 * Validates mobile phone numbers with one regular expression.
 */
package com.obrovio.yuenkeji.utils;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * 验证手机号：11位，1开头，第二位3-9
     */
    public static boolean isMobileNO(String mobiles) {
        // An empty string returns false, and a null argument throws.
        return Pattern.matches("^1[3-9]\\d{9}$", mobiles);
    }
}
