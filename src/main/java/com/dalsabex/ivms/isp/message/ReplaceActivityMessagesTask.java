/*
 * Replaces the activity's whole message list with a new first page. It recycles the shared video
 * player, clears the list and id cache, refills both from the given messages and refreshes the
 * adapter.
 */
package com.dalsabex.ivms.isp.message;

import com.dalsabex.ivms.isp.http.bean.TrafficMessage;

import java.util.List;

class ReplaceActivityMessagesTask implements Runnable {

    final MessageListActivity activity;
    final List                messages;

    ReplaceActivityMessagesTask(MessageListActivity activity, List messages){
        this.activity = activity;
        this.messages = messages;
    }

    @Override
    public void run() {
        VideoPlayer.recylePlayer();
        this.activity.messageCache.clear();
        this.activity.msgList.clear();
        // A null list leaves the screen empty. Every message is added even if ids repeat, and the
        // cache then holds the last message for each id.
        if (messages != null) {
            this.activity.msgList.addAll(messages);
            TrafficMessage trafficMessage = null;
            for (int i = 0; i < messages.size(); i++) {
                trafficMessage = (TrafficMessage) messages.get(i);
                this.activity.messageCache.put(trafficMessage.id, trafficMessage);
            }
        }

        this.activity.msgAdapter.notifyDataSetChanged();
    }

}
