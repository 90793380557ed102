/*
 * Renders one row per contribution record, in list order. Each row shows the amount in diamonds,
 * the nickname, a gender icon, a level badge, a 1-based rank and a rounded avatar loaded through
 * the shared bitmap loader. Rows are recycled through a tagged ViewHolder whose fields are filled
 * by annotation injection. The list and the context come from MyAppAdapter.
 */
package com.obrovio.yuenkeji.adpter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.QavsdkApplication;
import com.obrovio.yuenkeji.bean.ContributionBean;
import com.obrovio.yuenkeji.view.RoundImageView;
import com.obrovio.yuenkeji.yeke.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.qcloud.suixinbo.utils.Constants;

import java.util.List;

public class ContributionAdapter extends MyAppAdapter<ContributionBean.DataBean> {

    /**
     * Filled only when ViewUtils.inject(this, convertView) runs in getView. It then serves as both
     * the loading and the failed placeholder for avatars.
     */
    @ResInject(id = R.mipmap.img_avator, type = ResType.Drawable)
    private Drawable drawable;

    public ContributionAdapter(List<ContributionBean.DataBean> list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contritution, parent,false);
            ViewUtils.inject(this, convertView);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvContent.setText("贡献了"+mList.get(position).getSendtickets()+" 钻石");
        viewHolder.tvNickName.setText(mList.get(position).getNickname());
        // Gender "0" picks img_sex, and any other value, "1" included, picks img_man.
        if (mList.get(position).getUser_gender().equals("0")){
            viewHolder.imgSex.setImageResource(R.mipmap.img_sex);
        }else {
            viewHolder.imgSex.setImageResource(R.mipmap.img_man);
        }

        // Grade is 1-based and rank_str is 0-based, so grade "3" reads rank_str[2].
        viewHolder.imgLevel.setImageResource(Constants.rank_str[Integer.parseInt(mList.get(position).getGrade())-1]);
        // The rank comes from the row's position, not from the record: position 0 shows "1",
        // position 4 shows "5".
        viewHolder.tvTop.setText(position+1+"");

        // A new config is built for each bound row so that an avatar which fails to load, or is
        // still loading, shows the default avatar drawable.
        BitmapDisplayConfig config=new BitmapDisplayConfig();
        config.setLoadFailedDrawable(drawable);
        config.setLoadingDrawable(drawable);
        viewHolder.imgAvator.setType(RoundImageView.TYPE_ROUND);
        viewHolder.imgAvator.setBorderRadius(60);
        QavsdkApplication.bitmapUtils.display(viewHolder.imgAvator,mList.get(position).getFace(),config);

        return convertView;
    }

    /**
     * Each field is bound by its ViewInject id when the holder is built. tvTop, which shows the
     * rank, is bound to the myfans_image_follow id.
     */
    public static class ViewHolder {
        @ViewInject(R.id.myfans_image_portrait)
        private RoundImageView imgAvator;
        @ViewInject(R.id.myfans_tv_name)
        private TextView tvNickName;
        @ViewInject(R.id.myfans_tv_content)
        private TextView tvContent;
        @ViewInject(R.id.myfans_image_sex)
        private ImageView imgSex;
        @ViewInject(R.id.myfans_image_level)
        private ImageView imgLevel;
        @ViewInject(R.id.myfans_image_follow)
        private TextView tvTop;

        public ViewHolder (View view){
            ViewUtils.inject(this, view);
        }
    }

}
