/*
 * Feeds an image grid from ImageItems. An item with a path is loaded from its file through
 * ImageLoader, and one without a path is drawn as an add cell with a plus icon, background and
 * padding. getAllImageItems returns only the items that have a path.
 */
package com.dalsabex.ivms.isp.trafficreport;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.util2.ViewUtil;
import com.hikvision.ivms.isp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ImageGridAdapter extends ArrayAdapter {
	
	private static final String TAG = ImageGridAdapter.class.getSimpleName();
	
	private int layoutRes;
	private DisplayImageOptions displayOption;
	private LayoutInflater inflater;
	
	public ImageGridAdapter(Context context, int resource) {
		super(context, resource);
		layoutRes = resource;
		displayOption = ISPMobileApp.getIns().getSquareDisplayOption();
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * The type argument is not used; every cell comes from the same layout.
	 */
	private View createItemView(ViewGroup parent, int type) {
		return inflater.inflate(layoutRes, parent, false);
	}
	
	private void bindImageView(int position, View itemView) {
		if (layoutRes == R.layout.report_grid_item) {
			final ImageView imageView = ViewUtil.get(itemView, R.id.report_grid_image);
			final ImageItem item = (ImageItem) getItem(position);
			final String path = item.getImagePath();
			if (path != null) {
				ImageLoader.getInstance().displayImage("file://" + path, imageView, displayOption);
			} else {
				imageView.setImageResource(R.drawable.ic_plus);
				imageView.setBackgroundResource(R.drawable.grid_item_bg_shape);
				// setPadding takes raw pixels, so this inset does not scale with screen density.
				imageView.setPadding(20, 20, 20, 20);
			}
		}
	}
	
	public ArrayList<ImageItem> getAllImageItems() {
		final int count = this.getCount();
		final ArrayList<ImageItem> srcList = new ArrayList<ImageItem>(count);
		ImageItem item = null;
		for (int i=0;i<count;i++) {
			item = (ImageItem) this.getItem(i);
			if (!TextUtils.isEmpty(item.getImagePath())) {
				srcList.add(item);
			}
		}
		return srcList;
	}
	
	@Override
	public int getItemViewType(int position) {
		// the last cell is the "add image" cell
		final int plusIndex = getCount() - 1;
		return position < plusIndex ? 1 : 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Builds a fresh view on every call and ignores convertView, so the plus cell's background
		// and padding never carry over into an image cell.
		convertView = createItemView(parent, getItemViewType(position));
		bindImageView(position, convertView);
		return convertView;
	}
	
}
