package com.garvabex.parents.base.adapter.lvadapter;

/** One row type of a {@link MultiItemTypeAdapter}: its layout, which items it takes, how it binds them. */
public interface ItemViewDelegate<T> {
    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
