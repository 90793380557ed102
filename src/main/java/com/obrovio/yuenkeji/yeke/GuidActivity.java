/*
 * Shows a three-page image guide on first launch and goes straight to LoginActivity on later
 * launches. The flag is the stat int in the private login preferences: a missing value is read as
 * 2 and means first launch. It is set to 1 as soon as the guide appears, so a guide left early is
 * not shown again. The last page adds a button that opens login and closes the guide.
 */
package com.obrovio.yuenkeji.yeke;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
            // commit writes the flag synchronously before the pages are built.
            pre.edit().putInt("stat", 1).commit();
            mPager = (ViewPager) findViewById(R.id.pager);
            final int[] pages = {R.mipmap.guide_1, R.mipmap.guide_2, R.mipmap.guide_3};
            mPager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return pages.length;
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                // Pages are built on demand, and each page is returned as its own key;
                // isViewFromObject compares by identity and destroyItem removes that same view.
                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    ImageView image = new ImageView(GuidActivity.this);
                    image.setImageResource(pages[position]);
                    View page = image;
                    if (position == pages.length - 1) {//最后一页进入登录
                        page = getLayoutInflater().inflate(R.layout.item_guide, container, false);
                        ((ViewGroup) page).addView(image, 0);
                        page.findViewById(R.id.btn_experience).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(GuidActivity.this, LoginActivity.class));
                                finish();
                            }
                        });
                    }
                    container.addView(page);
                    return page;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }
            });
        }
    }
}
