/*
 * Shows one private-message thread as a list whose rows use one of two layouts. The layout depends
 * on whether a message's uid equals the logged-in user's uid from the UserInfoVo.DataBean
 * singleton. ListView keeps a separate pool of recycled rows for each view type, so
 * getViewTypeCount and getItemViewType must agree. With that, a recycled convertView always
 * already has the layout that matches its position. The constructor initialises ImageLoaderHelper
 * before any row is drawn, so getView can load avatars straight away.
 */
package com.obrovio.yuenkeji.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrovio.yuenkeji.bean.MessageListBean;
import com.obrovio.yuenkeji.bean.UserInfoVo;
import com.obrovio.yuenkeji.utils.ImageLoaderHelper;
import com.obrovio.yuenkeji.yeke.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 私信详情：自己发的消息在右边，对方发的在左边
 */
public class ChatMsgViewAdapter extends MyAppAdapter<MessageListBean.DataBean> {

    private static final int TYPE_COME = 0;//对方发来的
    private static final int TYPE_TO = 1;//自己发出的

    public ChatMsgViewAdapter(Context context, List<MessageListBean.DataBean> list) {
        super(list, context);
        ImageLoaderHelper.init(context);
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, here TYPE_COME and
        // TYPE_TO. ListView sizes its recycle pools from this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The singleton's uid comes from UserInfoVo.DataBean.getCache, so the split into sides
        // depends on that cache having been loaded. For example, a message whose uid matches the
        // cached uid returns TYPE_TO and goes on the right.
        if (mList.get(position).getUid().equals(UserInfoVo.DataBean.getInstance().getUid())) {
            return TYPE_TO;
        }
        return TYPE_COME;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The layout is chosen only when a row is inflated. A reused row keeps its first layout,
        // which is still correct because ListView only passes back a view of the same type as the
        // position.
        if (convertView == null) {
            int layout = getItemViewType(position) == TYPE_TO ? R.layout.item_chat_msg_right : R.layout.item_chat_msg_left;
            convertView = LayoutInflater.from(mContext).inflate(layout, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Text and avatar are set on every call, fresh or recycled, so no value from a previous
        // message stays on the reused row.
        MessageListBean.DataBean item = mList.get(position);
        viewHolder.tvContent.setText(item.getContent());
        viewHolder.tvTime.setText(item.getTime());
        ImageLoaderHelper.loadround(item.getFace(), viewHolder.imgAvator);
        return convertView;
    }

    public static class ViewHolder {
        @ViewInject(R.id.chat_msg_avator)
        private ImageView imgAvator;
        @ViewInject(R.id.chat_msg_content)
        private TextView tvContent;
        @ViewInject(R.id.chat_msg_time)
        private TextView tvTime;

        public ViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }
}
