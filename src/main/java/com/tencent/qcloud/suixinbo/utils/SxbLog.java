/*
 * Passes tag and message straight to android.util.Log at the matching level, so live-layer logging
 * goes through one class.
 */
package com.tencent.qcloud.suixinbo.utils;

import android.util.Log;

/**
 * 直播层的日志
 */
public class SxbLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
