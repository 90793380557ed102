/*
 * RecyclerView adapter that binds one avatar per member using the item_menber layout and passes
 * taps to an optional listener. Every click reads the listener field at tap time, so the listener
 * can be set before or after rows are bound.
 */
package com.obrovio.yuenkeji.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrovio.yuenkeji.bean.MenberListBean;
import com.obrovio.yuenkeji.utils.ImageLoaderHelper;
import com.obrovio.yuenkeji.yeke.R;

import java.util.List;

/**
 * 直播间顶部的观众头像列表（横向 RecyclerView）
 */
public class SimplAdapter extends RecyclerView.Adapter<MyHolder> {

    private Context mContext;
    private List<MenberListBean.DataBean> mList;
    /**
     * Stays null until setOnItemClickListener is called; taps before that do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public SimplAdapter(Context context, List<MenberListBean.DataBean> list) {
        this.mContext = context;
        this.mList = list;
        ImageLoaderHelper.init(context);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_menber, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        ImageLoaderHelper.loadround(mList.get(position).getFace(), holder.img);
        // A new click listener is attached on every bind and replaces the one left from the row's
        // previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // getLayoutPosition is read when the tap happens instead of using the position
                    // captured at bind time, so the reported index still matches if rows were
                    // inserted or removed after binding.
                    mOnItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
