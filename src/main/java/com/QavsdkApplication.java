/*
 * Holds the app-wide singletons. They are created once in onCreate, so each static field stays
 * null until Android has created and started this Application object.
 */
package com;

import android.app.Application;
import android.content.Context;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;

/**
 * 应用入口：保存全局Context，初始化网络请求和图片加载工具
 */
public class QavsdkApplication extends Application {

    private static Context context;
    //全局网络请求
    public static HttpUtils httpUtils;
    //全局图片加载
    public static BitmapUtils bitmapUtils;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is stored instead of an Activity's, so this static field can
        // outlive every screen. BitmapUtils is built from it on the next lines, which is why this
        // assignment comes first.
        context = getApplicationContext();
        httpUtils = new HttpUtils();
        bitmapUtils = new BitmapUtils(context);
    }

    public static Context getContext() {
        return context;
    }
}
