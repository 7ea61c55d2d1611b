/*
 * Binds each row from the Draft at its position and serves as the single click listener for all
 * rows' resend controls: binding tags each control with its position, and onClick reads the tag to
 * pass that position and Draft to the listener given at construction.
 */
package com.dalsabex.ivms.isp.trafficreport;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalsabex.ivms.isp.data.Draft;
import com.dalsabex.ivms.isp.util2.ViewUtil;
import com.hikvision.ivms.isp.R;

/**
 * Rows of saved drafts: text, place and time, with a resend control that reports its row to the
 * resend listener.
 */
class DraftAdapter extends ArrayAdapter<Draft> implements View.OnClickListener {

	private final DraftResendListener resendListener;

	DraftAdapter(Context context, int resource, DraftResendListener resendListener) {
		super(context, resource);
		this.resendListener = resendListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// attachToRoot false gives the row the list's layout params while leaving attaching to
			// the ListView.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.draft_list_item, parent, false);
		}
		Draft draft = getItem(position);
		((TextView) ViewUtil.get(convertView, R.id.draft_text)).setText(draft.getTextDesc());
		((TextView) ViewUtil.get(convertView, R.id.draft_address)).setText(draft.getAddress());
		((TextView) ViewUtil.get(convertView, R.id.draft_time)).setText(
				DateFormat.format("yyyy-MM-dd HH:mm", draft.getCreatedTime()));
		View resendView = ViewUtil.get(convertView, R.id.draft_resend_btn);
		// Retagged on every bind, so a recycled row reports its current position.
		resendView.setTag(R.id.draft_resend_btn, position);
		resendView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag(R.id.draft_resend_btn);
		// The draft is looked up at click time.
		resendListener.onResend(position, getItem(position));
	}

}
