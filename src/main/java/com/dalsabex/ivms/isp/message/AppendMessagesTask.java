/*
 * Merges another batch of messages into the fragment's list, adding a message only if its id is
 * not yet in the fragment's cache, and then redraws the list once.
 */
package com.dalsabex.ivms.isp.message;

import com.dalsabex.ivms.isp.http.bean.TrafficMessage;

import java.util.List;

class AppendMessagesTask implements Runnable {

    final MessageFragment owner;
    final List           messages;

    AppendMessagesTask(MessageFragment owner, List messages){
        this.owner = owner;
        this.messages = messages;
    }

    public void run() {

        TrafficMessage trafficMessage = null;
        for (int i = 0; i < messages.size(); i++) {
            trafficMessage = (TrafficMessage) messages.get(i);
            final TrafficMessage temp = this.owner.messageCache.get(trafficMessage.id);
            if (temp == null) {
                this.owner.messageCache.put(trafficMessage.id, trafficMessage);
                // The cache and the list are updated together, so later batches see this id as
                // already present.
                this.owner.messages.add(trafficMessage);
            }
        }

        this.owner.adapter.notifyDataSetChanged();

    }

}
