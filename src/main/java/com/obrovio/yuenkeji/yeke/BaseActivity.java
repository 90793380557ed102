/*
 * Template for activities: onCreate calls setView and then initView. Subclasses therefore set
 * their layout before any view lookup happens.
 */
package com.obrovio.yuenkeji.yeke;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 界面基类：子类在setView里设置布局，在initView里初始化控件
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView();
        initView();
    }

    /**
     * 设置布局
     */
    public abstract void setView();

    /**
     * 初始化控件
     */
    public abstract void initView();
}
