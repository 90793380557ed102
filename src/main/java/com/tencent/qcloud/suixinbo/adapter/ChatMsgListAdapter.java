/*
 * Adapter for the live-room chat list that turns each ChatEntity into one colored line of text.
 * The line holds the sender name plus a type-dependent separator in the name color, followed by
 * the content in a color chosen by message type. It keeps the ListView so that every
 * notifyDataSetChanged also scrolls to the last row. Rows reuse a ViewHolder stored in the view
 * tag.
 */
package com.tencent.qcloud.suixinbo.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obrovio.yuenkeji.adpter.MyAppAdapter;
import com.obrovio.yuenkeji.yeke.R;
import com.tencent.qcloud.suixinbo.model.ChatEntity;

import java.util.List;

/**
 * 直播间消息列表：名字一种颜色，内容按类型（文字、进出房间、系统公告）着色；有新消息时滚到最后
 */
public class ChatMsgListAdapter extends MyAppAdapter<ChatEntity> {
    private ListView mListView;
    private int mMaxTextWidth;

    /**
     * @param width 屏幕宽，一条消息最宽占四分之三
     */
    public ChatMsgListAdapter(Context context, ListView listView, List<ChatEntity> list, int width) {
        super(list, context);
        mListView = listView;
        // Integer math: a width of 1080 gives 810, and 1001 gives 750.
        mMaxTextWidth = width * 3 / 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.live_chat_item, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.live_chat_text);
            // Max width is set once, when the row is inflated, since recycled rows keep it.
            holder.text.setMaxWidth(mMaxTextWidth);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChatEntity entity = mList.get(position);
        // A null name or null content becomes an empty string, so append never receives null.
        String name = entity.getSenderName() == null ? "" : entity.getSenderName();
        String content = entity.getContext() == null ? "" : entity.getContext();
        int contentColor;
        String separator;
        // Type 0 gets ": ", types 1 and 2 get a space, and any other type gets no separator, so a
        // notice shows name and content run together.
        switch (entity.getType()) {
            case 0://文字
                contentColor = R.color.live_chat_text;
                separator = ": ";
                break;
            case 1://来了
            case 2://离开了
                contentColor = R.color.live_chat_member;
                separator = " ";
                break;
            default://系统公告
                contentColor = R.color.live_chat_notice;
                separator = "";
                break;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(name).append(separator);
        // Example: name "u1", type 0 and content "hi" build "u1: hi". The name color covers
        // indexes 0 to 4 ("u1: ") and the content color covers 4 to 6.
        sb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_name)), 0, sb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start = sb.length();
        sb.append(content);
        sb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(contentColor)), start, sb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.text.setText(sb);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Every refresh jumps to the last row, so the newest message stays in view even after the
        // user scrolls up.
        mListView.setSelection(getCount() - 1);
    }

    static class ViewHolder {
        TextView text;
    }
}
