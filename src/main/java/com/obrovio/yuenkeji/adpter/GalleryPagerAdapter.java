/*
 * Lets a ViewPager page through a fixed list of prebuilt RecyclerViews. Each page's key object is
 * the RecyclerView itself, so isViewFromObject is a plain identity check. destroyItem only
 * detaches the view from the pager and leaves it in the list, so the same instance is added again
 * when its page returns.
 */
package com.obrovio.yuenkeji.adpter;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 礼物分页：每页是一个显示8个礼物的 RecyclerView
 */
public class GalleryPagerAdapter extends PagerAdapter {

    private List<RecyclerView> mViews;

    public GalleryPagerAdapter(List<RecyclerView> views) {
        // The list is stored by reference, not copied; pages added to it later appear only after
        // the pager is notified of the change.
        this.mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RecyclerView view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
