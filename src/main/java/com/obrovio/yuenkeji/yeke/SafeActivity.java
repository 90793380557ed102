/*
 * Shows the account security screen with the saved avatar drawn round, and on every resume reads
 * the "binding" preference to pick between two states. While the value is still the default "0",
 * the bind row and the hint text are shown with the low security level label. Any other value
 * hides both and shows the high level label. Tapping the bind row opens BindPhoneActivity, and
 * either back view closes the screen.
 */
package com.obrovio.yuenkeji.yeke;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrovio.yuenkeji.utils.ImageLoaderHelper;
import com.obrovio.yuenkeji.utils.PrefUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SafeActivity extends AppCompatActivity{
    private ImageView imgAvator;
    private RelativeLayout rl_bind;//绑定
    private TextView tv_level,tv;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe);
        // Injection wires the @OnClick handler below; the views themselves are looked up by hand
        // in initView.
        ViewUtils.inject(this);
        initView();
        // The helper is initialised before loadround in the same call path; the avatar URL comes
        // from the "avator" preference, with null as the default when none was saved.
        ImageLoaderHelper.init(this);
        ImageLoaderHelper.loadround(PrefUtils.getString(this, "avator", null), imgAvator);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is read in onResume rather than onCreate, so coming back from BindPhoneActivity
        // re-checks the flag and updates the screen. A missing key yields "0" and counts as
        // unbound.
        String bingdingphone=PrefUtils.getString(SafeActivity.this,"binding","0");
        if (bingdingphone.equals("0")){
            rl_bind.setVisibility(View.VISIBLE);
            tv.setVisibility(View.VISIBLE);
            tv_level.setText("安全等级：低");
        }else {
            rl_bind.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
            tv_level.setText("安全等级：高");
        }
    }

    private void initView() {
        imgAvator = (ImageView) findViewById(R.id.img_avators);
        rl_bind= (RelativeLayout) findViewById(R.id.rl_bind);
        tv_level= (TextView) findViewById(R.id.tv_level);
        tv= (TextView) findViewById(R.id.tv);
    }

    @OnClick({R.id.rl_back,R.id.rl_bind,R.id.iv_back})
    public void Click(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_bind:
                // No result is requested; the state change is picked up by onResume when this
                // screen returns to the front.
                Intent intent=new Intent(this,BindPhoneActivity.class);
                startActivity(intent);
                break;


        }
    }
}
