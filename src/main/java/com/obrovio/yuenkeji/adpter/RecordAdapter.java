/*
 * List adapter for record rows that shows each record's money as the total, its title as the
 * state, and its time, using the inherited mList and mContext. Rows are inflated once and then
 * reused, with a ViewHolder whose annotated fields are filled by ViewUtils.
 */
package com.obrovio.yuenkeji.adpter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrovio.yuenkeji.bean.RecordBean;
import com.obrovio.yuenkeji.yeke.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class RecordAdapter extends MyAppAdapter<RecordBean.DataBean> {


    public RecordAdapter(List<RecordBean.DataBean> list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to reuse, so one is inflated and its holder is
        // stored in the tag for later reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_record, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Appending "" turns each value into text, so a null value shows as "null".
        viewHolder.tv_total.setText(mList.get(position).getMoney()+"");
        viewHolder.tv_state.setText(mList.get(position).getTitle()+"");
        viewHolder.tv_time.setText(mList.get(position).getTime()+"");

        // Logs every record on each bind, so a list of n rows writes n lines each time getView
        // runs.
        for (int i=0;i<mList.size();i++){
            Log.i("RegisterActivity",mList.get(i).getTime()+"--"+
                    mList.get(i).getTitle()+"--"+ mList.get(i).getMoney());
        }


        return convertView;
    }

    public static class ViewHolder {
        @ViewInject(R.id.tv_total)
         private TextView tv_total;
        @ViewInject(R.id.tv_state)
         private TextView tv_state;
        @ViewInject(R.id.tv_time)
         private TextView tv_time;

        public ViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }
}
