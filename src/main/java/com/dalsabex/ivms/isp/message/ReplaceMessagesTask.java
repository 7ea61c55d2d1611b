/*
 * Swaps the fragment's shown messages for a new batch. It stops any playing video first, then
 * rebuilds the id cache that AppendMessagesTask checks against.
 */
package com.dalsabex.ivms.isp.message;

import com.dalsabex.ivms.isp.http.bean.TrafficMessage;

import java.util.List;

class ReplaceMessagesTask implements Runnable {

    final MessageFragment owner;
    final List           messages;

    ReplaceMessagesTask(MessageFragment owner, List messages){
        this.owner = owner;
        this.messages = messages;
    }

    @Override
    public void run() {
        VideoPlayer.recylePlayer();
        this.owner.messageCache.clear();
        this.owner.messages.clear();
        // Null means no messages, so the list stays empty after the clear.
        if (messages != null) {
            this.owner.messages.addAll(messages);
            TrafficMessage trafficMessage = null;
            for (int i = 0; i < messages.size(); i++) {
                trafficMessage = (TrafficMessage) messages.get(i);
                this.owner.messageCache.put(trafficMessage.id, trafficMessage);
            }
        }

        this.owner.adapter.notifyDataSetChanged();
    }

}
