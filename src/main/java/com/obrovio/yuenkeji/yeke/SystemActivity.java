/*
 * Shows a single message from the message centre: the title and content passed as "title" and
 * "content" string extras are put into two injected TextViews. Either back view closes the screen.
 */
package com.obrovio.yuenkeji.yeke;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/*
*
* 消息中心
*
*
* *
* */
public class SystemActivity extends AppCompatActivity{
    @ViewInject(R.id.tv_content)
    private TextView tv_content;
    @ViewInject(R.id.tv_titles)
    private TextView tv_titles;//通知标题
    private  String content;
    private  String title;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system);
        // This must come after setContentView and before the setText calls, because it fills
        // tv_content and tv_titles from the layout.
        ViewUtils.inject(this);
        Intent intent=getIntent();
        // getStringExtra returns null when the extra was not put on the intent.
        content=intent.getStringExtra("content");
        title=intent.getStringExtra("title");
        tv_content.setText(content);
        tv_titles.setText(title);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @OnClick({R.id.rl_back,R.id.iv_back})
    public void Click(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
