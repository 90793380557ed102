/*
 * Shows search results as ranked user rows with avatar, name, signature, gender and level icons,
 * plus a follow button. A tap on the button reads the row's isfans flag at that moment: "0" posts
 * a follow request and any other value posts an unfollow request. A reply with code "1" flips
 * isfans in the list entry and calls notifyDataSetChanged, so the button icon is redrawn from the
 * model. A failed request only shows a toast.
 */
package com.obrovio.yuenkeji.adpter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.QavsdkApplication;
import com.google.gson.Gson;
import com.obrovio.yuenkeji.bean.BaseBeen;
import com.obrovio.yuenkeji.bean.SearchBean;
import com.obrovio.yuenkeji.bean.UserInfoVo;
import com.obrovio.yuenkeji.utils.ImageLoaderHelper;
import com.obrovio.yuenkeji.utils.UrlUtils;
import com.obrovio.yuenkeji.yeke.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.tencent.qcloud.suixinbo.utils.Constants;

import java.util.List;

public class SearchListAdapter extends MyAppAdapter<SearchBean.Data> {
	
	private Context context;

	@ResInject(id = R.mipmap.img_avator, type = ResType.Drawable)
	private Drawable drawable;
	
	public SearchListAdapter(List<SearchBean.Data> list, Context context) {
		super(list, context);
		this.context = context;
		// Sets up the helper that loads the round avatars in getView.
		ImageLoaderHelper.init(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are looked up once per inflated row and kept in the row's tag, and recycled rows
		// reuse them.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.search_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.search_layout_ranknumbg = (RelativeLayout) convertView.findViewById(R.id.search_layout_ranknumbg);
			viewHolder.search_tv_ranknum = (TextView) convertView.findViewById(R.id.search_tv_ranknum);
			viewHolder.search_img_userportrait = (ImageView) convertView.findViewById(R.id.search_img_userportrait);
			viewHolder.search_img_follow = (ImageView) convertView.findViewById(R.id.search_img_follow);
			viewHolder.search_tv_username = (TextView) convertView.findViewById(R.id.search_tv_username);
			viewHolder.search_tv_usersign = (TextView) convertView.findViewById(R.id.search_tv_usersign);
			viewHolder.search_img_usersex = (ImageView) convertView.findViewById(R.id.search_img_usersex);
			viewHolder.search_img_userlv = (ImageView) convertView.findViewById(R.id.search_img_userlv);


			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Rebuilt for every bind so a recycled row acts on its current position
		viewHolder.clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("RegisterActivity","onClick=========");
				if (mList.get(position).isfans.equals("0")){
					postfollow(position, v);
				}else{
					postunfollow(position,v);
				}

			}
		};
		viewHolder.search_img_follow.setOnClickListener(viewHolder.clickListener);
		// The rank is the list order counted from one, so position 0 shows 1.
		viewHolder.search_tv_ranknum.setText((position+1)+"");
		viewHolder.search_tv_username.setText(mList.get(position).nickname);
		viewHolder.search_tv_usersign.setText(mList.get(position).user_signature);

		// Grade is a number in text counted from one, and the pre-decrement turns it into an
		// index, so grade "3" picks rank_str[2].
		int i = Integer.parseInt(mList.get(position).grade);
		viewHolder.search_img_userlv.setBackgroundResource(Constants.rank_str[--i]);

		// Only user_gender "1" gets the man icon, and any other value gets the other icon.
		if (mList.get(position).user_gender.equals("1")) {
			viewHolder.search_img_usersex.setBackgroundResource(R.mipmap.img_man);
		} else {
			viewHolder.search_img_usersex.setBackgroundResource(R.mipmap.img_sex);
		}

		// The icon uses the same isfans rule as the click handler, so the redraw after a
		// successful request shows the new state.
		if (mList.get(position).isfans.equals("0")) {
			viewHolder.search_img_follow.setBackgroundResource(R.mipmap.img_follow);
		} else {
			viewHolder.search_img_follow.setBackgroundResource(R.mipmap.img_followed);
		}

		ImageLoaderHelper.loadround(mList.get(position).face, viewHolder.search_img_userportrait);

		 
		return convertView;
	}

	/**
	 * This sends a follow request with the current user as uidone and the row's user as uidtwo. On
	 * success it updates the model and redraws the list, so each row shows its own user's state.
	 */
	private void postfollow(final int pos, final View v) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uidone", UserInfoVo.DataBean.getInstance().getUid());

		params.addBodyParameter("uidtwo", mList.get(pos).uid);

		Log.i("RegisterActivity", "post==" + params.toString() + "========http://203.0.113.10/Home/Member/concern");
		QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.MYFOLLOW_FOLLOW, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Log.i("RegisterActivity", "result==" + result);
						Gson gson = new Gson();
						BaseBeen been = gson.fromJson(result, BaseBeen.class);
						// Only code "1" counts as success. Any other code leaves isfans and the
						// icon unchanged and shows no message.
						if (been.code.equals("1")) {
							mList.get(pos).isfans = "1";
							notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						// isfans is not touched here, so the button keeps its icon and the next
						// tap sends the same request again.
						Toast.makeText(context,R.string.internet_error,Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void postunfollow(final int pos,final View v) {
		RequestParams params = new RequestParams();
		// Uses the same body as postfollow, with the current user as uidone and the row's user as
		// uidtwo, but sends it to the remove-follow URL.
		params.addBodyParameter("uidone", UserInfoVo.DataBean.getInstance().getUid());

		params.addBodyParameter("uidtwo", mList.get(pos).uid);
		Log.i("RegisterActivity", "post==" + params.toString() + "========http://203.0.113.10/Home/Member/cancelconcern");

		QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.MYFOLLOW_REMOVEFOLLOW,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Log.i("RegisterActivity", "result==" + result);
						Gson gson = new Gson();
						BaseBeen been = gson.fromJson(result, BaseBeen.class);
						if (been.code.equals("1")) {
							// Marks the row as not followed, so the redraw shows the follow icon
							// and the next tap follows again.
							mList.get(pos).isfans = "0";
							notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						Toast.makeText(context,R.string.internet_error,Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	/**
	 * Plain holder whose view fields are found by id in getView, unlike the annotation-filled
	 * holder in RecordAdapter.
	 */
	public static class ViewHolder {
		private  ImageView search_img_userportrait;
		private  ImageView search_img_usersex;
		private  ImageView search_img_userlv;
		private  ImageView search_img_follow;
		private  TextView search_tv_username;
		private  TextView search_tv_usersign;
		private  RelativeLayout search_layout_ranknumbg;
		private  TextView search_tv_ranknum;
		private View.OnClickListener clickListener;

	}
}
