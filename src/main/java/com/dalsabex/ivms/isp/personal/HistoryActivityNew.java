/*
 * Lists the viewing history for the current city and lets the user open a camera or delete
 * entries. initView queries HistoryDatabaseHelper only to learn whether any rows exist, then
 * attaches HistoryAdapter to a pinned-header list. The selected state of the edit button marks
 * edit mode. Entering or leaving edit mode toggles the select-all bar, the delete bar and the
 * adapter's editable flag, and item taps and select-all clicks keep the delete button's label and
 * enabled state in step with the selection. Deletion goes through a DialogPlus confirmation
 * handled by DeleteConfirmListener. Outside edit mode, tapping an item opens RealPlayActivity.
 */
package com.dalsabex.ivms.isp.personal;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.dialogplus.ViewHolder;
import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.base.BaseActivity;
import com.dalsabex.ivms.isp.database.HistoryDatabaseHelper;
import com.dalsabex.ivms.isp.home.CityManager;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.dalsabex.ivms.isp.http.bean.CityItem;
import com.dalsabex.ivms.isp.video.realplay.RealPlayActivity;
import com.dalsabex.ivms.isp.widget.pinnedheaderlistview.PinnedHeaderListView;
import com.hikvision.ivms.isp.R;

public class HistoryActivityNew extends BaseActivity implements AdapterView.OnItemClickListener {

	private PinnedHeaderListView listView;
	HistoryAdapter historyAdapter;
	private ImageButton editButton;

	private View selectAllLayout;
	ImageView selectAllCheckBox;

	private View deleteLayout;
	Button deleteButton;

	/**
	 * Delete confirmation, built on first use by showDeleteDialog and reused after that.
	 */
	com.orhanobut.dialogplus.DialogPlus deleteDialog;

	/**
	 * Visible rows are updated through their check views, which are already bound. Every adapter
	 * item's checked flag is also set, so rows that are off screen match the new state.
	 */
	private void setAllItemsChecked(boolean checked) {
		// 已经显示的
		int count = listView.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = listView.getChildAt(i);
			ImageView imageView = (ImageView) view.findViewById(R.id.history_item_cb);
			if (imageView != null) {
				imageView.setSelected(checked);
			}
		}
		// 没有显示的
		int size = historyAdapter.getCount();
		for (int i = 0; i < size; i++) {
			CameraVideo camera = (CameraVideo) historyAdapter.getItem(i);
			if (camera != null) {
				camera.setChecked(checked);
			}
		}
	}

	/**
	 * Reads history for the current city from a HistoryDatabaseHelper opened with the app's user
	 * name. The cursor only decides whether there is any data, and both the cursor and the helper
	 * are closed before returning. The edit-mode views, the adapter and the list are looked up
	 * only when at least one row exists; otherwise the edit button is hidden, which keeps the
	 * other methods from being reached.
	 */
	private void initView() {
		findViewById(R.id.top_title_btn_back).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.top_title_tv)).setText(R.string.personal_history);
		editButton = (ImageButton) findViewById(R.id.top_title_btn_list_edit);

		CityManager cityManager = CityManager.getInstance();
		final CityItem item = cityManager.getCurrentCity();
		if (null != item) {
			HistoryDatabaseHelper helper = new HistoryDatabaseHelper(this.getApplicationContext(), ISPMobileApp.getIns()
					.getUserName());
			Cursor cursor = helper.queryByCity(item.getId());
			if (null != cursor && cursor.getCount() > 0) {
				editButton.setVisibility(View.VISIBLE);
				selectAllLayout = findViewById(R.id.selectAllLayout);
				selectAllCheckBox = (ImageView) findViewById(R.id.chkBox);

				deleteLayout = findViewById(R.id.delete_btn_layout);
				deleteButton = (Button) findViewById(R.id.deleteBtn);

				historyAdapter = new HistoryAdapter(this);
				listView = (PinnedHeaderListView) findViewById(R.id.history_listview);

				listView.setAdapter(historyAdapter);
				listView.setOnItemClickListener(this);
			} else {
				showNoData();
			}
			if (null != cursor) {
				cursor.close();
			}
			helper.close();
		} else {
			showNoData();
		}

	}

	/**
	 * Needs editButton to be assigned already, which initView does before calling it.
	 */
	final void showNoData() {
		editButton.setVisibility(View.GONE);
		findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
	}

	/**
	 * Edit mode starts with nothing selected; the delete bar slides in from the bottom and the
	 * adapter switches its rows to checkable.
	 */
	private void enterEditMode() {
		final Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
		editButton.setSelected(true);
		selectAllLayout.setVisibility(View.VISIBLE);
		selectAllCheckBox.setSelected(false);
		deleteLayout.setAnimation(animation);
		deleteLayout.setVisibility(View.VISIBLE);
		historyAdapter.setEditable(true);
	}

	/**
	 * Reverses enterEditMode and also unchecks every item and resets the delete button to its
	 * disabled plain label, so the next edit session starts empty.
	 */
	final void exitEditMode() {
		final Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
		editButton.setSelected(false);
		selectAllLayout.setVisibility(View.GONE);
		selectAllCheckBox.setSelected(false);
		deleteLayout.setAnimation(animation);
		deleteLayout.setVisibility(View.GONE);
		historyAdapter.setEditable(false);

		setAllItemsChecked(false);
		deleteButton.setText(R.string.delete);
		deleteButton.setEnabled(false);
		deleteButton.setTextColor(getResources().getColor(R.color.text_normal));

	}

	private void showDeleteDialog() {
		// The dialog is created once and reused; DeleteConfirmListener handles its buttons.
		if (null == deleteDialog) {
			final View transView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_layout, null);
			final ViewHolder holder = new ViewHolder(transView);
			deleteDialog = com.orhanobut.dialogplus.DialogPlus.newDialog(this).setContentHolder(holder)
					.setBackgroundColorResourceId(android.R.color.transparent).setGravity(Gravity.CENTER)
					.setOnClickListener(new DeleteConfirmListener(this)).create();

			final TextView title = (TextView) transView.findViewById(R.id.dialot_title);
			title.setText(R.string.history_delete_alert);
		}

		// Keeps repeated taps from showing the dialog a second time.
		if (!deleteDialog.isShowing()) {
			deleteDialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_title_btn_list_edit:
			// The edit button's selected flag records whether edit mode is on.
			if (editButton.isSelected()) {
				exitEditMode();
			} else {
				enterEditMode();
			}
			break;
		case R.id.selectAllLayout:
		case R.id.chkBox:
			// The flag is toggled first and the new state is then applied to every item and to the
			// delete button. When all items are selected, the label shows getItemTotalCount, for
			// example 8 for eight items.
			selectAllCheckBox.setSelected(!selectAllCheckBox.isSelected());
			setAllItemsChecked(selectAllCheckBox.isSelected());
			if (selectAllCheckBox.isSelected()) {
				deleteButton.setText(getString(R.string.delete_with_number, historyAdapter.getItemTotalCount()));
				deleteButton.setEnabled(true);
				deleteButton.setTextColor(getResources().getColor(R.color.white));
			} else {
				deleteButton.setText(R.string.delete);
				deleteButton.setEnabled(false);
				deleteButton.setTextColor(getResources().getColor(R.color.text_normal));
			}
			break;
		case R.id.cancelBtn:
			exitEditMode();
			break;
		case R.id.deleteBtn:
			showDeleteDialog();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_new);
		applyStatusBarHeight(findViewById(R.id.linear_bar));
		initView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// In edit mode a tap toggles the row's check view and the adapter's state, and the
		// selected count then drives the UI. With 5 items: 0 selected disables delete and clears
		// select-all, 3 selected shows 3 with select-all off, and 5 selected also turns select-all
		// on.
		if (historyAdapter.isEditable()) {
			final ImageView checkBox = (ImageView) view.findViewById(R.id.history_item_cb);
			if (checkBox != null) {
				checkBox.setSelected(!checkBox.isSelected());
				historyAdapter.changeSelectedState(position);

				final int selectedCount = historyAdapter.getSelectedCount();
				if (selectedCount == 0) {
					deleteButton.setText(R.string.delete);
					deleteButton.setEnabled(false);
					deleteButton.setTextColor(getResources().getColor(R.color.text_normal));
					selectAllCheckBox.setSelected(false);
				} else {
					deleteButton.setText(getString(R.string.delete_with_number, selectedCount));
					deleteButton.setEnabled(true);
					deleteButton.setTextColor(getResources().getColor(R.color.white));

					if (selectedCount == historyAdapter.getItemTotalCount()) {
						selectAllCheckBox.setSelected(true);
					} else {
						selectAllCheckBox.setSelected(false);
					}

				}
			}

		} else {
			// Outside edit mode the tapped CameraVideo is passed under "data" to RealPlayActivity.
			final CameraVideo camera = (CameraVideo) parent.getAdapter().getItem(position);
			if (camera != null) {
				final Intent intent = new Intent();
				intent.putExtra("data", camera);
				intent.setClass(this, RealPlayActivity.class);
				startActivity(intent);
			}
		}
	}

}
