/*
 * Opens MsgWebActivity for a tapped row and passes the message as the "data" extra. The row is
 * looked up through parent.getAdapter(), which for a ListView with header views is the wrapping
 * adapter, so position counts the header rows.
 */
package com.dalsabex.ivms.isp.message;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dalsabex.ivms.isp.http.bean.TrafficMessage;

class MessageItemClickListener implements AdapterView.OnItemClickListener {

	final MessageFragment fragment;

	MessageItemClickListener(MessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TrafficMessage message = (TrafficMessage) parent.getAdapter().getItem(position);
		Intent intent = new Intent();
		intent.putExtra("data", message);
		intent.setClass(fragment.getActivity(), MsgWebActivity.class);
		fragment.startActivity(intent);
	}
}
