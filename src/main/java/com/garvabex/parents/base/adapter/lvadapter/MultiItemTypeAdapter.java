/*
 * Lets one ListView show rows of several layouts. Delegates are registered in order with
 * addItemViewDelegate. For each position, delegateIndex picks the first delegate that accepts the
 * item. That index is both the view type and the delegate whose layout and binding getView uses.
 */
package com.garvabex.parents.base.adapter.lvadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** ListView adapter whose rows are built by the first registered delegate that accepts the item. */
public class MultiItemTypeAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    /**
     * Registration order settles overlaps: an item accepted by two delegates always goes to the
     * earlier one.
     */
    private final List<ItemViewDelegate<T>> mDelegates = new ArrayList<>();

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        mDelegates.add(delegate);
        return this;
    }

    /** Replaces the rows with datas, keeping the list object the adapter was built with (a new one if it had none). */
    public void setData(List<T> datas) {
        // Passing the adapter's own list returns at once; clearing it first would empty the source
        // before the copy.
        if (datas == mDatas) return;
        if (mDatas == null) mDatas = new ArrayList<>();
        mDatas.clear();
        if (datas != null) mDatas.addAll(datas);
    }

    private int delegateIndex(int position) {
        T item = mDatas.get(position);
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.get(i).isForViewType(item, position)) return i;
        }
        // An item that no delegate accepts makes getItemViewType and getView throw.
        throw new IllegalArgumentException("No ItemViewDelegate matches position " + position);
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs at least one type, so with no delegates the count is still 1.
        return Math.max(1, mDelegates.size());
    }

    @Override
    public int getItemViewType(int position) {
        // With delegates [header, row] and an item that only row accepts, the type is 1, which
        // stays below getViewTypeCount.
        return delegateIndex(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewDelegate<T> delegate = mDelegates.get(delegateIndex(position));
        // A recycled row is reused only if it was built from this delegate's layout.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, delegate.getItemViewLayoutId(), position);
        delegate.convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when rows before it are added or removed.
        return position;
    }
}
