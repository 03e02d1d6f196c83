/*
 * Replacement for the scwang SmartRefreshLayout library (not served): called when the user pulls
 * the content down to refresh it (or autoRefresh starts a refresh).
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
