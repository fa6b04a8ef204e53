// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout), which no registry serves.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    /** The content was pulled down; call setRefreshing(false) when done. */
    void onRefresh();
}
