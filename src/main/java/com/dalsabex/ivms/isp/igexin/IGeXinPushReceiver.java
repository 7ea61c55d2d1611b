package com.dalsabex.ivms.isp.igexin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalsabex.ivms.isp.androidpn.PushNotifier;

/**
 * Handles push broadcasts by reading an int "action" from the intent extras. For action 10001 it
 * decodes the byte payload to text and parses it as JSON into a PushMessage. It then puts that
 * message into an Intent under "notify_msg_data" and passes it to PushNotifier.showNotification.
 * Action 10002 only logs the client id, and other actions are ignored.
 */
public class IGeXinPushReceiver extends BroadcastReceiver {

	public static StringBuilder logBuilder = new StringBuilder();

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("IGeXinPushReceiver", "onReceive() action=" + bundle.getInt("action"));
		switch (bundle.getInt("action")) {

		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");
			if (payload != null) {
				// Decodes the bytes with the platform default charset, which is UTF-8 on Android.
				String data = new String(payload);
				if (!TextUtils.isEmpty(data)) {
					try {
						// fastjson builds the message through PushMessage's public no-arg
						// constructor and setters. If it returns null, no notification is shown.
						PushMessage message = JSONObject.parseObject(data, PushMessage.class);
						if (message != null) {
							Intent receiverIntent = new Intent();
							// PushMessage is Parcelable, so it can travel as an Intent extra.
							receiverIntent.putExtra("notify_msg_data", message);
							PushNotifier.showNotification(context, receiverIntent);
						}
					} catch (JSONException e) {
						// A malformed payload is printed and swallowed, so the broadcast ends
						// without a notification.
						e.printStackTrace();
					}
				}
				// Runs whether parsing worked or not, so every non-null payload is logged,
				// including an empty one.
				Log.d("IGeXinPushReceiver", "receiver payload : " + data);
			}
			break;

		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			Log.d("IGeXinPushReceiver", "receiver clientid : " + cid);
			break;

		default:
			break;
		}
	}
}
