/*
 * Opens the web detail screen for the tapped message, passing the message itself under the extra
 * key "data".
 */
package com.dalsabex.ivms.isp.message;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dalsabex.ivms.isp.http.bean.TrafficMessage;

class MessageListItemClickListener implements AdapterView.OnItemClickListener {

    final MessageListActivity activity;

    MessageListItemClickListener(MessageListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Reading the item through parent.getAdapter() keeps the position correct when the list
        // wraps its adapter, for example to add header rows.
        TrafficMessage trafficMessage = (TrafficMessage) parent.getAdapter().getItem(position);
        Intent intent = new Intent();
        intent.putExtra("data", trafficMessage);
        intent.setClass(this.activity, MsgWebActivity.class);
        this.activity.startActivity(intent);

    }

}
