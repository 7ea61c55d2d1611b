/*
 * Appends a page of messages to the activity's list, skipping each one whose id is already in the
 * shared id cache, and then refreshes the adapter once.
 */
package com.dalsabex.ivms.isp.message;

import com.dalsabex.ivms.isp.http.bean.TrafficMessage;

import java.util.List;

class AppendActivityMessagesTask implements Runnable {

    final MessageListActivity activity;
    final List                messages;

    AppendActivityMessagesTask(MessageListActivity activity, List messages){
        this.activity = activity;
        this.messages = messages;
    }

    public void run() {
        TrafficMessage trafficMessage = null;
        for (int i = 0; i < messages.size(); i++) {
            trafficMessage = (TrafficMessage) messages.get(i);
            // The cache lookup also catches repeats within the batch. With ids 5 and 6 cached, a
            // batch of 6, 7, 7 appends only one 7.
            final TrafficMessage temp = this.activity.messageCache.get(trafficMessage.id);
            if (temp == null) {
                this.activity.messageCache.put(trafficMessage.id, trafficMessage);
                this.activity.msgList.add(trafficMessage);
            }
        }
        this.activity.msgAdapter.notifyDataSetChanged();
    }

}
