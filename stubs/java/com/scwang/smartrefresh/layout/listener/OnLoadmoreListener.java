// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout), which no registry serves.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public interface OnLoadmoreListener {
    /** The content reached its end: load the next page, then call finishLoadmore(). */
    void onLoadmore(SmartRefreshLayout refreshLayout);
}
