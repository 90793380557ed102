/*
 * Runs the settings screen, which sends taps to the account security, feedback and about screens,
 * clears the image caches or logs out. Logout shows a progress dialog and asks LoginHelper for an
 * IM logout. The helper answers through the LogoutView callbacks, and both callbacks dismiss the
 * dialog. On success the app opens LoginActivity and finishes both this screen and
 * StartActivity.instance. The helper is created in onCreate and told to clean up in onDestroy.
 */
package com.obrovio.yuenkeji.yeke;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.qcloud.suixinbo.helper.LoginHelper;
import com.tencent.qcloud.suixinbo.viewinface.LogoutView;

public class SettingActivity extends AppCompatActivity implements LogoutView {

    /**
     * Built with the application context and this activity as its LogoutView, so logout results
     * come back through logoutSucc and logoutFail.
     */
    private LoginHelper mLoginHeloper;
    private ProgressDialog dialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        ViewUtils.inject(this);
    }
    @Override
    public void onDestroy() {
        // mLoginHeloper is always set in onCreate, so it is non-null here; the helper is cleaned
        // up before the superclass teardown.
        mLoginHeloper.onDestory();
        super.onDestroy();
    }
    public void initView(){
        mLoginHeloper = new LoginHelper(getApplicationContext(), this);
        dialog=new ProgressDialog(this);
        dialog.setMessage("正在退出...");
    }
    @OnClick({R.id.rl_back,R.id.rl_clear,R.id.rl_about_us,R.id.rl_callback,R.id.btn_exit,R.id.iv_back,R.id.rl_conunt_safe})
    public void Click(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_conunt_safe:
                Intent intent=new Intent(this, SafeActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_clear:
                // Both the memory cache and the disk cache of Universal Image Loader are cleared,
                // so images are fetched again when next shown.
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();
                Toast.makeText(this,"已经清除缓存",Toast.LENGTH_SHORT).show();
                break;
            case R.id.rl_callback:
                Intent intent2=new Intent(this, DrawBackActivity.class);
                startActivity(intent2);
                break;
            case R.id.rl_about_us:
                Intent intent3=new Intent(this, AboutUsActivity.class);
                startActivity(intent3);
                break;
            case R.id.btn_exit:
                // The dialog is shown before the request starts and stays up until one of the two
                // callbacks dismisses it.
                dialog.show();
                logout();
                break;

        }
    }
    private void logout() {
        mLoginHeloper.imLogout();
    }

    @Override
    public void logoutSucc() {
        dialog.dismiss();
        Toast.makeText(getApplicationContext(),"退出成功",Toast.LENGTH_SHORT).show();
        Intent intent=new Intent(this,LoginActivity.class);
        startActivity(intent);
        finish();
        // Finishing the StartActivity instance through its static field removes it from the back
        // stack, so pressing back on the login screen does not return to it.
        StartActivity.instance.finish();
    }

    @Override
    public void logoutFail() {
        dialog.dismiss();
    }
}
