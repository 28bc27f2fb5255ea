/**
 * Stand-in for SmartRefreshLayout 1.0.x's OnLoadmoreListener: the load-more callback type (the
 * app disables load-more everywhere, so this stand-in never fires it).
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
