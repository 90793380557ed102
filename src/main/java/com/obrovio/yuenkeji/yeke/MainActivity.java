/*
 * Gives BaseActivity the main layout and adds no further view setup.
 */
package com.obrovio.yuenkeji.yeke;

public class MainActivity extends BaseActivity {

    @Override
    public void setView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initView() {
    }

}
