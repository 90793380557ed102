/*
 * Scales view sizes from a 320-wide design to the real screen width by rewriting or creating the
 * view's layout params.
 */
package com.tencent.qcloud.suixinbo.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 按 320 宽的设计稿缩放控件尺寸。
 * 宽或高小于 0 时按原样作为布局常量（-1 MATCH_PARENT，-2 WRAP_CONTENT）使用。
 */
public class Util_ui {

    private static final int DESIGN_WIDTH = 320;

    /** 控件在 LinearLayout 中（或尚无布局参数时用 LinearLayout 的参数） */
    public static void adapterLinearView(View view, int width, int height, int screenWidth) {
        // Existing params keep their type and margins; only width and height are replaced, so the
        // LinearLayout type is used just for a view with no params yet.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(scale(width, screenWidth), scale(height, screenWidth));
        } else {
            lp.width = scale(width, screenWidth);
            lp.height = scale(height, screenWidth);
        }
        // Setting the params back makes the view apply them, even when the same object was changed
        // in place.
        view.setLayoutParams(lp);
    }

    /** 控件在 RelativeLayout 中（或尚无布局参数时用 RelativeLayout 的参数） */
    public static void adapterRelativeView(View view, int width, int height, int screenWidth) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(scale(width, screenWidth), scale(height, screenWidth));
        } else {
            lp.width = scale(width, screenWidth);
            lp.height = scale(height, screenWidth);
        }
        view.setLayoutParams(lp);
    }

    private static int scale(int size, int screenWidth) {
        if (size < 0) {
            return size;
        }
        // Multiplying before dividing keeps integer precision: a width of 100 on a 1080-wide
        // screen gives 100 * 1080 / 320 = 337, the 337.5 cut down.
        return size * screenWidth / DESIGN_WIDTH;
    }
}
