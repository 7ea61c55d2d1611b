/*
 * Shows a pushed notification text in a pop-up activity that ignores the back key. The text
 * arrives in the NOTIFICATION_MESSAGE extra, and the view button sends that same extra on to
 * MainActivity before closing.
 */
package com.dalsabex.ivms.isp.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalsabex.ivms.isp.base.BaseActivity;
import com.dalsabex.ivms.isp.home.MainActivity;
import com.hikvision.ivms.isp.R;

public class MessageDialog extends BaseActivity {
	private String message;
	private TextView contentText;

	@Override
	public void onBackPressed() {
		// 弹窗不响应返回键
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancelBtn:
			finish();
			break;
		case R.id.viewBtn:
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("NOTIFICATION_MESSAGE", message);
			startActivity(intent);
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_alert_layout);
		findViewById(R.id.viewBtn).setOnClickListener(this);
		contentText = (TextView) findViewById(R.id.msg_alert_content);
		Intent intent = getIntent();
		// The message is read once here and kept in a field so that onClick can forward the same
		// text without reading the intent again.
		if (null != intent) {
			message = intent.getStringExtra("NOTIFICATION_MESSAGE");
			contentText.setText(message);
		}
	}

}
