/*
 * Holds a RecyclerView row's ImageView with id img, looked up once when the holder is created.
 */
package com.obrovio.yuenkeji.adpter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.obrovio.yuenkeji.yeke.R;

class MyHolder extends RecyclerView.ViewHolder {
	ImageView img;
	public MyHolder(View itemView) {
		super(itemView);
		img= (ImageView)itemView.findViewById(R.id.img);
	}
}
