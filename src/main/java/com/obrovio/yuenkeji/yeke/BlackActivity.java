/*
 * Shows the blacklist screen by inflating its layout, with no further logic.
 */
package com.obrovio.yuenkeji.yeke;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

/**
 * 黑名单界面
 */
public class BlackActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black);
    }
}
