/*
 * Caches the views of one gift row for RecycleViewAdapter: the charge and exp texts, the gift
 * image, and a flag image whose background shows whether the gift is selected.
 */
package com.obrovio.yuenkeji.adpter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrovio.yuenkeji.yeke.R;

class MyViewHolder extends RecyclerView.ViewHolder {
	TextView tv_charge;
	TextView tv_exp;
	ImageView img,item_gift;

	public MyViewHolder(View itemView) {
		super(itemView);
		tv_charge = (TextView) itemView.findViewById(R.id.tv_charge);
		tv_exp = (TextView) itemView.findViewById(R.id.tv_exp);
		img=(ImageView)itemView.findViewById(R.id.img_flag);
		item_gift=(ImageView)itemView.findViewById(R.id.item_gift);
	}
}
