/*
 * Shows every SortType value in a dimmed list dialog anchored to the top of the screen, and
 * reports the tapped value to a SortTypeListener. onCreateView creates the SortTypeAdapter and
 * wires SortTypeItemClickListener. A click returns through onSortTypeSelected, which notifies the
 * listener and then dismisses the dialog.
 */
package com.dalsabex.ivms.isp.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsabex.ivms.isp.base.BaseDialogFragment;
import com.dalsabex.ivms.isp.util2.SortType;
import com.dalsabex.ivms.isp.util2.ViewUtil;
import com.hikvision.ivms.isp.R;

public class SortTypeDialogFragment extends BaseDialogFragment {

	private SortTypeAdapter adapter;
	private ListView listView;
	private SortTypeListener listener;

	/**
	 * The index is the list position, which matches the order of SortType.values() because the
	 * adapter lists the values in that order. With no listener set, the dialog still closes.
	 */
	protected void onSortTypeSelected(int index) {
		SortType type = (SortType) adapter.getItem(index);
		if (listener != null) {
			listener.onNewSortType(type);
		}
		dismiss();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.push_top);
		LayoutParams lp = window.getAttributes();
		Bundle arguments = getArguments();
		int y = 0;
		// With no arguments Bundle the window sits at the very top at full width. Otherwise its
		// top edge is "y" pixels down and its width is "width", each 0 if its key is absent.
		int width = LayoutParams.MATCH_PARENT;
		if (arguments != null) {
			y = arguments.getInt("y");
			width = arguments.getInt("width");
		}
		lp.y = y;
		lp.width = width;
		lp.gravity = Gravity.TOP;
		lp.height = LayoutParams.WRAP_CONTENT;
		// dimAmount applies only because FLAG_DIM_BEHIND is set; 0.6 is on a 0-to-1 darkness
		// scale.
		window.addFlags(LayoutParams.FLAG_DIM_BEHIND);
		lp.dimAmount = 0.6f;
		window.setAttributes((android.view.WindowManager.LayoutParams) lp);

		// Closing by back press or an outside touch does not notify the listener.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.single_list_dialog_layout, null);
		listView = (ListView) view.findViewById(R.id.leftList);
		adapter = new SortTypeAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SortTypeItemClickListener(this));
		return view;
	}

	public void setListener(SortTypeListener listener) {
		this.listener = listener;
	}

	public static final class SortTypeAdapter extends BaseAdapter {

		/**
		 * Rows follow the declaration order of SortType, so adding an enum constant adds a row.
		 */
		private static final SortType[] sortTypes = SortType.values();

		private LayoutInflater inflater;
		private ColorStateList textColors;

		public SortTypeAdapter(Activity activity) {
			inflater = activity.getLayoutInflater();
			textColors = activity.getResources().getColorStateList(R.color.text_color_sel);
		}

		@Override
		public int getCount() {
			return sortTypes.length;
		}

		@Override
		public Object getItem(int position) {
			return sortTypes[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row has its color and text set again on every call.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.sort_type_item, null);
			}
			TextView textView = ViewUtil.get(convertView, R.id.type_text);
			textView.setTextColor(textColors);
			SortType type = sortTypes[position];
			textView.setText(type.desc());
			return convertView;
		}

	}

}
