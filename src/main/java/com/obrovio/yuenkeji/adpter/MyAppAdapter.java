/*
 * Base class for the ListView adapters here. It keeps the data list and the context, which
 * subclasses read as mList and mContext, and answers getCount, getItem and getItemId from the
 * list. Subclasses only add getView.
 */
package com.obrovio.yuenkeji.adpter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：持有数据和上下文，子类只需实现 getView
 */
public abstract class MyAppAdapter<T> extends BaseAdapter {

    protected List<T> mList;
    protected Context mContext;

    public MyAppAdapter(List<T> list, Context context) {
        // Java assignment keeps a reference to the caller's list, not a copy, so changes to that
        // list show up here once the adapter is notified.
        this.mList = list;
        this.mContext = context;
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
        // The id is simply the position, so an item's id changes whenever items before it are
        // inserted or removed.
        return position;
    }
}
