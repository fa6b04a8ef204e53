// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout), which no registry serves.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public interface OnRefreshListener {
    /** The content was pulled down: load it again, then call finishRefresh(). */
    void onRefresh(SmartRefreshLayout refreshLayout);
}
