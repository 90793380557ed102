/*
 * Binds the conversation-list rows from MessageBean.DataBean items, one row per other user, and
 * reuses rows through a ViewHolder kept in the view's tag. The constructor initialises
 * ImageLoaderHelper so that loadround can already be used in the first getView call.
 */
package com.obrovio.yuenkeji.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrovio.yuenkeji.bean.MessageBean;
import com.obrovio.yuenkeji.utils.ImageLoaderHelper;
import com.obrovio.yuenkeji.yeke.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 私信会话列表：对方头像、昵称、最近一条私信和时间
 */
public class MessageAdapter extends MyAppAdapter<MessageBean.DataBean> {

    public MessageAdapter(List<MessageBean.DataBean> list, Context context) {
        super(list, context);
        ImageLoaderHelper.init(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A holder is built only for a freshly inflated row; ViewUtils.inject then fills its
        // fields from the @ViewInject ids in item_message.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // All four views are rewritten on every bind, so a recycled row never shows stale text or
        // a stale avatar.
        MessageBean.DataBean item = mList.get(position);
        viewHolder.tvNickName.setText(item.getNickname());
        viewHolder.tvContent.setText(item.getContent());
        viewHolder.tvTime.setText(item.getTime());
        ImageLoaderHelper.loadround(item.getFace(), viewHolder.imgAvator);
        return convertView;
    }

    public static class ViewHolder {
        @ViewInject(R.id.item_message_avator)
        private ImageView imgAvator;
        @ViewInject(R.id.item_message_name)
        private TextView tvNickName;
        @ViewInject(R.id.item_message_content)
        private TextView tvContent;
        @ViewInject(R.id.item_message_time)
        private TextView tvTime;

        public ViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }
}
