/*
 * Attached to the sticky bar. When that bar reports a dismissal, it re-runs updateTabVisibility so
 * the sticky bar hides again if the list is still near the top.
 */
package com.dalsabex.ivms.isp.message;

import android.view.View;

import com.dalsabex.ivms.isp.widget.expandtab.ExpandTabView;

/**
 * 当粘性标签栏收起时,更新标签栏的可见性
 */
class TabDismissListener implements ExpandTabView.ExpandTabListener {
    final MessageFragment fragment;

    TabDismissListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View selectedView, int position) {
    }

    @Override
    public void onDismiss() {
        fragment.updateTabVisibility(fragment.listView);
    }
}
