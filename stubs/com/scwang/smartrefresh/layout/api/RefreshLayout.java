// Stand-in for SmartRefreshLayout's RefreshLayout interface (com.scwang.smartrefresh, not served): the layout handed to its listeners.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
