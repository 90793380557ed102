/*
 * Adapter for a gift grid in which only one gift can be checked. Each cell shows the gift image,
 * its uticket and jyvalue text, and a check mark read from itemStatus. setData must run before the
 * first getView, because it builds itemStatus with every gift in mList unchecked and copies the
 * given gifts into list. refreshItemStatus checks one gift, unchecks the rest, refills mList from
 * list and redraws.
 */
package com.obrovio.yuenkeji.adpter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.QavsdkApplication;
import com.obrovio.yuenkeji.bean.GiftBean;
import com.obrovio.yuenkeji.yeke.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftAdapter extends BaseAdapter {

    protected List<GiftBean.GiftInfo> mList;
    protected List<GiftBean.GiftInfo> list=new ArrayList<>();
    protected Context mContext;
    /**
     * HashMap lookups go through the gift's equals and hashCode, and getView unboxes the result,
     * so every gift shown needs an entry.
     */
    private Map<GiftBean.GiftInfo, Boolean> itemStatus;

    @ResInject(id = R.mipmap.pictures_no, type = ResType.Drawable)
    private Drawable drawable;

    public GiftAdapter(List<GiftBean.GiftInfo> list,  Context context) {
        // The caller's list is kept as it is, so the clear and refill in refreshItemStatus change
        // the caller's list too.
        this.mList = list;
        mContext = context;

    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftAdapter.ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gift, parent, false);
            // Fills the injected placeholder drawable that is used for loading and failed gift
            // images.
            ViewUtils.inject(this, convertView);
            viewHolder = new GiftAdapter.ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GiftAdapter.ViewHolder) convertView.getTag();
        }

        Log.i("RegisterActivity", "lilili" + mList.size());
        viewHolder.tvCharge.setText(mList.get(position).getUticket());
        viewHolder.tvExp.setText(mList.get(position).getJyvalue());
        // The checked state comes from the map, not from the view, so a recycled cell shows the
        // state of its current gift.
        if(itemStatus.get(mList.get(position))){
            viewHolder.img.setBackgroundResource(R.drawable.img_cb_checked);
        } else {
            viewHolder.img.setBackgroundResource(R.drawable.img_cb_unchecked);
        }

        BitmapDisplayConfig config=new BitmapDisplayConfig();
        config.setLoadFailedDrawable(drawable);
        config.setLoadingDrawable(drawable);
        QavsdkApplication.bitmapUtils.display(viewHolder.imageView,mList.get(position).getGiftimg(),config);

        return convertView;
    }

    public void setData(List<GiftBean.GiftInfo> lists){
        // The map is rebuilt from scratch on each call, while lists is appended to list, so
        // repeated calls make list grow.
        itemStatus = new HashMap<>();
        for(int i=0;i<mList.size();i++){
            itemStatus.put(mList.get(i), false);
        }
       list.addAll(lists);
    }

    public void refreshItemStatus(GiftBean.GiftInfo gift){
        Log.i("RegisterActivity", list.size() + "lplplp");
            // Acts only when the gift is unchecked. Tapping the checked gift again keeps it
            // selected and skips the redraw.
            if(!itemStatus.get(gift)){
                itemStatus.put(gift, true);
                for(int j=0;j<mList.size();j++){
                    // The comparison is by reference, so only the object passed in stays true.
                    if(gift!=mList.get(j)){
                        itemStatus.put(mList.get(j), false);
                    }
                }
                // After this, mList holds exactly the gifts collected in list by setData, in the
                // same order.
                mList.clear();
                for(int k=0;k<list.size();k++){
                    mList.add(list.get(k));
                }
                Log.i("RegisterActivity", mList.size() + "lmlmlm");
                notifyDataSetChanged();
            }
    }

    public static class ViewHolder {

        @ViewInject(R.id.item_gift)
        private ImageView imageView;
        @ViewInject(R.id.tv_charge)
        private TextView tvCharge;
        @ViewInject(R.id.tv_exp)
        private TextView tvExp;
        @ViewInject(R.id.img_flag)
        private ImageView img;

        public ViewHolder (View view){
            ViewUtils.inject(this, view);
        }

    }
}
