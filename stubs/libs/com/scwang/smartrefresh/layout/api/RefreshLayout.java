/**
 * Stand-in for SmartRefreshLayout 1.0.x's RefreshLayout interface: the refresh-control calls the
 * app makes on a pull-to-refresh container.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setEnableLoadmore(boolean enable);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener);

    boolean isRefreshing();

    RefreshLayout finishRefresh();
}
