package com.obrovio.yuenkeji.yeke;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

public class GuidActivity extends FragmentActivity {
    private ViewPager mPager;// 页卡内容
    int fl;
    private SharedPreferences pre;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pre = getSharedPreferences("login", MODE_PRIVATE);
        fl = pre.getInt("stat", 2);
        //判断是否是第一次登陆
        if (fl == 1) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            setContentView(R.layout.activity_guid);
            pre.edit().putInt("stat", 1).commit();
            mPager = (ViewPager) findViewById(R.id.pager);
        }
    }
}
