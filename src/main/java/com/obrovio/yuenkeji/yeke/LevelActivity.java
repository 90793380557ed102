/*
 * Shows the user's level as text such as "LV.3" on a button, read from the "grade" preference that
 * is stored at login, and closes on either back control.
 */
package com.obrovio.yuenkeji.yeke;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.obrovio.yuenkeji.utils.PrefUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/** 等级说明界面 */
public class LevelActivity extends AppCompatActivity {

    private Button tv_my_level;
    private int level;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);
        ViewUtils.inject(this);
        tv_my_level = (Button) findViewById(R.id.tv_my_level);
        // A missing preference falls back to "0", which shows "LV.0"; the value is parsed to an
        // int, so a stored "05" is shown as "LV.5".
        level = Integer.parseInt(PrefUtils.getString(this, "grade", "0"));
        tv_my_level.setText("LV." + level);
    }

    @OnClick({R.id.rl_back, R.id.iv_back})
    public void Click(View view) {
        switch (view.getId()) {
            case R.id.rl_back: // 返回
                finish();
                break;
            case R.id.iv_back: // 返回
                finish();
                break;
        }
    }

}
