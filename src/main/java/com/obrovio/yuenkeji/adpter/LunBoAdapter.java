/*
 * Feeds a ViewPager carousel in which each page is a new ImageView stretched to fill, showing one
 * entry's image from its path in mlist, with a shared placeholder while it loads or if loading
 * fails. Positions wrap onto mlist, so the pages repeat in a cycle. Tapping a page opens
 * SystemActivity with that entry's content and title.
 */
package com.obrovio.yuenkeji.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.QavsdkApplication;
import com.obrovio.yuenkeji.bean.LunBoBean;
import com.obrovio.yuenkeji.yeke.R;
import com.obrovio.yuenkeji.yeke.SystemActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;

import java.util.List;

public class LunBoAdapter extends PagerAdapter {
	private List<LunBoBean.DataBean> mlist;
	private Context mContext;

	/**
	 * Filled by ViewUtils.inject in instantiateItem and used as both the loading image and the
	 * load-failed image.
	 */
	@ResInject(id = R.drawable.pictures_no, type = ResType.Drawable)
	private Drawable drawable;

	public LunBoAdapter(List<LunBoBean.DataBean> list, Context context) {
		mlist = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		// The count is effectively endless so the pager can keep scrolling, and instantiateItem
		// maps each position back into mlist by modulo; an empty list has no pages.
		return mlist.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		ViewUtils.inject(this, imageView);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Wraps the pager position onto the list: with 3 entries, position 7 gives 7 % 3 = 1.
		// Java's % keeps the sign of the dividend, so a negative remainder is moved back into
		// range.
		int finalPosition = position % mlist.size();
		if (finalPosition < 0) {
			finalPosition += mlist.size();
		}
		final int finalPosition1 = finalPosition;
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SystemActivity.class);
				// Concatenating with "" sends the text "null" rather than a null extra when a
				// field is null.
				intent.putExtra("content",
						"" + mlist.get(finalPosition1).getContent());
				intent.putExtra("title",
						"" + mlist.get(finalPosition1).getTitle());
				mContext.startActivity(intent);
			}
		});
		LunBoBean.DataBean lunBoInfo = mlist.get(finalPosition);

		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setLoadFailedDrawable(drawable);
		config.setLoadingDrawable(drawable);
		QavsdkApplication.bitmapUtils.display(imageView, lunBoInfo.getPath(),
				config);

		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (mlist.size() != 0) {
			container.removeView((View) object);
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
		// changed list contents show up.
		return POSITION_NONE;
	}

}
