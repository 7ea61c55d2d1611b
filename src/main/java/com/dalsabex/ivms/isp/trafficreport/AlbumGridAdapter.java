package com.dalsabex.ivms.isp.trafficreport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.util2.ViewUtil;
import com.hikvision.ivms.isp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

class AlbumGridAdapter extends ArrayAdapter {
	
	private LayoutInflater inflater;
	private int layoutRes;
	private DisplayImageOptions displayOption;
	
	private GridView gridView;
	
	public AlbumGridAdapter(Context context, int resource) {
		super(context, resource);
		this.layoutRes = resource;
		this.inflater = LayoutInflater.from(context);
		this.displayOption = ISPMobileApp.getIns().getSquareDisplayOption();
	}
	
	/**
	 * Entries must match the layout: ImageItem for album_grid_item and ImageFolder for
	 * list_dir_item. With any other layout the view is returned unbound.
	 */
	private void bindItemView(int position, View itemView) {
		if (layoutRes == R.layout.album_grid_item) {
			final ImageView imageView = ViewUtil.get(itemView, R.id.grid_image);
			final ImageView selectTag = ViewUtil.get(itemView, R.id.select_tag);
			final ImageItem item = (ImageItem) getItem(position);
			final String imagePath = item.getImagePath();
			final boolean isSelected = item.isSelected();
			// A null path marks the take-photo cell, which shows no selection tag.
			selectTag.setVisibility(imagePath == null ? View.GONE : View.VISIBLE);
			selectTag.setImageResource(isSelected ? R.drawable.pictures_selected : R.drawable.picture_unselected);
			// Clears a picture left by a recycled view so it does not flash while the new one
			// loads.
			imageView.setImageDrawable(null);
			if (imagePath == null) {
				imageView.setImageResource(R.drawable.ic_take_photo);
			} else {
				ImageLoader.getInstance().displayImage("file://" + imagePath, imageView, displayOption);
			}
		} else if (layoutRes == R.layout.list_dir_item) {
			final TextView dirNameView = ViewUtil.get(itemView, R.id.id_dir_item_name);
			final TextView dirCountView = ViewUtil.get(itemView, R.id.id_dir_item_count);
			final ImageView dirImgView = ViewUtil.get(itemView, R.id.id_dir_item_image);
			final ImageView folderSelectTag = ViewUtil.get(itemView, R.id.folder_select_tag);
			final ImageFolder item = (ImageFolder) getItem(position);
			dirNameView.setText(item.getName() == null ? itemView.getContext().getString(R.string.all_images) : item.getName());
			dirCountView.setText(item.getCount()+"张");
			ImageLoader.getInstance().displayImage("file://" + item.getFirstImagePath(), dirImgView, displayOption);
			// Only the entry equal to the current folder shows the tag, and setCurrentFolder does
			// not refresh rows on its own.
			final boolean show = item.equals(currentFolder);
			folderSelectTag.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * Redraws one tag instead of the whole adapter. Grid children are only the visible cells, so
	 * position 12 with first visible position 9 maps to child 3. With no grid set, the new state
	 * shows at the next getView.
	 */
	private void refreshItemSelection(int position, ImageItem imageItem) {
		if (gridView == null) {
			return;
		}
		final int firstVisiblePosition = gridView.getFirstVisiblePosition();
		final View item = gridView.getChildAt(position - firstVisiblePosition);
		final ImageView selectTag = ViewUtil.get(item, R.id.select_tag);
		selectTag.setImageResource(imageItem.isSelected() ? R.drawable.pictures_selected : R.drawable.picture_unselected);
	}
	
	/**
	 * The flag lives on the stored item, so getSelectedItems and getSelectedItemCount see the
	 * change at once. Entries of other types are ignored.
	 */
	public void changeSelectionState(int position) {
		final Object object = getItem(position);
		if (object instanceof ImageItem) {
			final ImageItem imageItem = (ImageItem) object;
			imageItem.setSelected(!imageItem.isSelected());
			refreshItemSelection(position, imageItem);
		}
	}
	
	public int getSelectedItemCount() {
		final int count = getCount();
		int selectedCount = 0;
		Object object = null;
		for (int i=0;i<count;i++) {
			object = getItem(i);
			if (!(object instanceof ImageItem)) {
				continue;
			}
			final ImageItem item = (ImageItem) object;
			if (item.isSelected()) {
				selectedCount++;
			}
		}
		return selectedCount;
	}

	/**
	 * Returns the selected items in adapter order, as the same ImageItem objects the adapter
	 * holds.
	 */
	public ArrayList<ImageItem> getSelectedItems() {
		final int count = getCount();
		final ArrayList<ImageItem> list = new ArrayList<ImageItem>();
		ImageItem item = null;
		for (int i=0;i<count;i++) {
			item = (ImageItem) this.getItem(i);
			if (item.isSelected()) {
				list.add(item);
			}
		}
		return list;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(layoutRes, null);
		}
		bindItemView(position, convertView);
		return convertView;
	}
	
	public boolean isImageItemSelected(int position) {
		final Object object = getItem(position);
		if (object instanceof ImageItem) {
			final ImageItem item = (ImageItem) object;
			return item.isSelected();
		}
		return false;
	}
	
	public void setCurrentFolder(ImageFolder folder) {
		this.currentFolder = folder;
	}
	
	public void setCurrentGridView(GridView grid) {
		this.gridView = grid;
	}
	
	private ImageFolder currentFolder;
	
}
