package com.garvabex.parents.base.adapter.lvadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** ListView row holder: kept in the row's tag; view lookup and setters as the RecyclerView holder has them. */
public class ViewHolder extends com.garvabex.parents.base.adapter.recycleadaper.ViewHolder {
    protected int mPosition;
    private final int mLayoutId;

    public ViewHolder(Context context, View itemView, ViewGroup parent, int layoutId, int position) {
        super(itemView);
        mLayoutId = layoutId;
        mPosition = position;
        itemView.setTag(this);
    }

    /** Reuses convertView when it was built from the same layout, else inflates a new row. */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView != null && convertView.getTag() instanceof ViewHolder
                && ((ViewHolder) convertView.getTag()).mLayoutId == layoutId) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.mPosition = position;
            return holder;
        }
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView, parent, layoutId, position);
    }
}
