/*
 * Lists three view modes, each pairing a fixed display label with the drawable resource id of its
 * selector icon, read through getName and getDrawableId.
 */
package com.dalsabex.ivms.isp.customroute;

import com.hikvision.ivms.isp.R;

public enum ViewMode {
	LIST("列表模式", R.drawable.ic_list_mode_selector),
	VIDEO("视频模式", R.drawable.ic_video_mode_selector),
	MAP("地图模式", R.drawable.ic_map_mode_selector);
	
	private String label;
	private int iconResId;
	
	ViewMode(final String label, final int resid) {
		this.label = label;
		iconResId = resid;
	}
	
	public int getDrawableId() {
		return iconResId;
	}

	public String getName() {
		return label;
	}
}
