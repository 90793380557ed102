/*
 * Reads and writes single string values in the private SharedPreferences file named by PREF_NAME.
 * Each call looks the file up again through the given context.
 */
package com.obrovio.yuenkeji.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地缓存（SharedPreferences 文件 config）
 */
public class PrefUtils {

    private static final String PREF_NAME = "config";

    public static String getString(Context ctx, String key, String defValue) {
        SharedPreferences sp = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    /**
     * 保存字符串，value 为 null 时删除该项
     */
    public static void setString(Context ctx, String key, String value) {
        SharedPreferences sp = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously before returning, so the value is already stored when this
        // method ends.
        sp.edit().putString(key, value).commit();
    }
}
