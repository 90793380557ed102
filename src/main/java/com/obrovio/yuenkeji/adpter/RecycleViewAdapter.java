/*
 * Binds gift entries to RecyclerView rows that show each gift's image, exp value and charge, with
 * a checkbox-style flag marking one selected gift. The selection lives in itemStatus, keyed by the
 * gift objects. setData must run before the first bind to build that map, and refreshItemStatus
 * then moves the selection. The adapter does not redraw by itself after a change, and row taps go
 * to the OnItemClickListener with the row's current position.
 */
package com.obrovio.yuenkeji.adpter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.QavsdkApplication;
import com.obrovio.yuenkeji.bean.GiftBean;
import com.obrovio.yuenkeji.yeke.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.tencent.qcloud.suixinbo.utils.Util_ui;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecycleViewAdapter extends RecyclerView.Adapter<MyViewHolder> {
	private LayoutInflater mInflater;
	private Context mContext;
	protected List<GiftBean.GiftInfo> mDatas;
	private OnItemClickListener mOnItemClickListener;
	int screen_w;
	/**
	 * Placeholder for loading and failed gift images, filled by ViewUtils.inject in
	 * onCreateViewHolder.
	 */
	@ResInject(id = R.mipmap.pictures_no, type = ResType.Drawable)
	private Drawable drawable;
	public interface OnItemClickListener
	{
		void onItemClick(View view, int position);
	}
	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener)
	{
		this.mOnItemClickListener = mOnItemClickListener;
	}
	private Map<GiftBean.GiftInfo, Boolean> itemStatus;
	public RecycleViewAdapter(Context context, List<GiftBean.GiftInfo> datas, int screen_w)
	{
		mContext = context;
		mDatas = datas;
		this.screen_w=screen_w;
		mInflater = LayoutInflater.from(context);
	}
 

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.item_gift,
				parent, false);
		ViewUtils.inject(this, view);
		return new MyViewHolder(view);
	}
	 
	@Override
	public void onBindViewHolder(final MyViewHolder holder, int position) {

		// Unboxes the stored Boolean, so the gift must already have an entry from setData or
		// refreshItemStatus.
		if (itemStatus.get(mDatas.get(position))) {
			holder.img.setBackgroundResource(R.drawable.img_cb_checked);
		} else {
			holder.img.setBackgroundResource(R.drawable.img_cb_unchecked);
		}
		Util_ui.adapterRelativeView(holder.tv_charge,-1,20,screen_w);
		Util_ui.adapterRelativeView(holder.tv_exp,-1,20,screen_w);
		Util_ui.adapterRelativeView(holder.item_gift,45,45,screen_w);
		Log.i("RecycleViewAdapter","mDatas.size():"+mDatas.size());
		holder.tv_exp.setText(mDatas.get(position).getJyvalue());//exp
		holder.tv_charge.setText(mDatas.get(position).getUticket());
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setLoadFailedDrawable(drawable);
		config.setLoadingDrawable(drawable);
		QavsdkApplication.bitmapUtils.display(holder.item_gift,
				mDatas.get(position).getGiftimg(),config);
		// The listener is attached only if it was set before this row was bound. Rows bound
		// earlier get no click handler until they are bound again.
		if (mOnItemClickListener != null)
		{
			holder.itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Read at click time so the callback gets the row's position now, not the
					// position it had when it was bound.
					int pos = holder.getLayoutPosition();
					mOnItemClickListener.onItemClick(holder.itemView, pos);
				}
			});
		}
	}

	/**
	 * Example: with gifts A, B and C and A selected, refreshItemStatus(B) sets B true, then sets A
	 * and C false. Calling it for an already selected gift changes nothing. Gifts are matched by
	 * object identity, and nothing is redrawn here.
	 */
	public void refreshItemStatus(GiftBean.GiftInfo gift) {
		// 置true本身还是true,其他置成false
		if (itemStatus.get(gift)) {
			// do nothing
		} else {
			// 置true
			itemStatus.put(gift, true);
			// 遍历除这个实体外的全部设为false
			for (int j = 0; j < mDatas.size(); ++j) {
				if (gift != mDatas.get(j)) {
					itemStatus.put(mDatas.get(j), false);
				}
			}
		}
	}

 

	@Override
	public int getItemCount()
	{
		return mDatas.size();
	}

	// 初始化全部选中状态为false
	public void setData () {
		itemStatus = new HashMap<GiftBean.GiftInfo, Boolean>();

		for (int i = 0; i < mDatas.size(); ++i) {
			itemStatus.put(mDatas.get(i), false);
		}
	}
}
