/*
 * Binds live-room rows in a ListView using the item_live layout and keeps each row's ViewHolder in
 * the view's tag for reuse. Text fields come straight from the LiveInfoBean strings. Images load
 * through the static BitmapUtils in QavsdkApplication, so that Application's onCreate must have
 * run before the first getView.
 */
package com.obrovio.yuenkeji.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.QavsdkApplication;
import com.obrovio.yuenkeji.bean.LiveInfoVo;
import com.obrovio.yuenkeji.view.RoundImageView;
import com.obrovio.yuenkeji.yeke.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 直播列表（热门、最新、关注）的条目：主播头像、昵称、地址、观看人数、封面，收费房间显示收费钻石
 */
public class HotAdapter extends MyAppAdapter<LiveInfoVo.LiveInfoBean> {

    public HotAdapter(List<LiveInfoVo.LiveInfoBean> list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflating and injecting happen only for a fresh row; a recycled row already carries its
        // holder in its tag, which saves repeated findViewById work.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        LiveInfoVo.LiveInfoBean item = mList.get(position);
        viewHolder.tvNickName.setText(item.getNickname());
        viewHolder.tvAddress.setText(item.getAddress());
        // The count is shown exactly as received with a suffix appended. For example, "12" becomes
        // "12人在看".
        viewHolder.tvNumbers.setText(item.getNumbers() + "人在看");
        // This is a plain string comparison, so only the exact text "0" hides the charge label.
        // Any other value shows it; for example, "5" becomes "收费5钻石". Both branches set visibility
        // because a recycled row may still be hidden or shown from the item it displayed before.
        if (item.getMoney().equals("0")) {
            viewHolder.tvMoney.setVisibility(View.GONE);
        } else {
            viewHolder.tvMoney.setVisibility(View.VISIBLE);
            viewHolder.tvMoney.setText("收费" + item.getMoney() + "钻石");
        }
        QavsdkApplication.bitmapUtils.display(viewHolder.imgAvator, item.getFace());
        QavsdkApplication.bitmapUtils.display(viewHolder.imgCover, item.getFace());
        return convertView;
    }

    public static class ViewHolder {
        @ViewInject(R.id.item_live_avator)
        private RoundImageView imgAvator;
        @ViewInject(R.id.item_live_name)
        private TextView tvNickName;
        @ViewInject(R.id.item_live_address)
        private TextView tvAddress;
        @ViewInject(R.id.item_live_numbers)
        private TextView tvNumbers;
        @ViewInject(R.id.item_live_cover)
        private ImageView imgCover;
        @ViewInject(R.id.item_live_money)
        private TextView tvMoney;

        public ViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }
}
