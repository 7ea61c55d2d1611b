/*
 * Hands a tap on the scrolling header bar to the sticky bar. It scrolls row 2 to the top, forces
 * the sticky bar visible and clicks the sticky bar's matching tab.
 */
package com.dalsabex.ivms.isp.message;

import android.view.View;
import android.widget.LinearLayout;

import com.dalsabex.ivms.isp.widget.expandtab.ExpandTabView;

class TabItemClickListener implements ExpandTabView.ExpandTabListener {
	final MessageFragment fragment;

	TabItemClickListener(MessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View selectedView, int position) {
		fragment.listView.smoothScrollToPositionFromTop(2, 0);
		fragment.stickyExpandTab.setVisibility(View.VISIBLE);
		View child = fragment.stickyExpandTab.getChildAt(0);
		if (child instanceof LinearLayout) {
			LinearLayout layout = (LinearLayout) child;
			// Tab position p maps to child 2p of the sticky bar's first LinearLayout, so the
			// category tab (1) is child 2. The bounds check skips the click when that child is
			// missing.
			int index = position * 2;
			if (index < layout.getChildCount()) {
				layout.getChildAt(index).performClick();
			}
		}
	}

	@Override
	public void onDismiss() {
	}
}
