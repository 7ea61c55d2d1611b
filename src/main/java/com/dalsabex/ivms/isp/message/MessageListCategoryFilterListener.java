/*
 * Handles a pick in the category drop-down. It closes the drop-down and retitles the category tab.
 * On a new pick, it stores the category's value as the message type filter and requests the first
 * page again.
 */
package com.dalsabex.ivms.isp.message;

import android.view.View;

import com.dalsabex.ivms.isp.http.bean.TrafficMessage;

class MessageListCategoryFilterListener implements com.dalsabex.ivms.isp.widget.expandtab.OnValueSelectedListener {

    final MessageListActivity activity;

    MessageListCategoryFilterListener(MessageListActivity activity){
        this.activity = activity;
    }

    @Override
    public void getValue(int location, String value) {
        this.activity.expandTabView.onPressBack();
        final int position = this.activity.indexOfFilterView(this.activity.typeFilterView);
        // Index 0 shows the fixed default title, and any other index shows the picked text.
        if (location == 0) {
            this.activity.expandTabView.setTitle("分类", position);
        } else {
            this.activity.expandTabView.setTitle(value, position);
        }
        // location indexes msgTypes directly, so the drop-down entries must be in the same order
        // as that list.
        if (location != this.activity.selectedTypeIndex) {
            TrafficMessage.Category category = this.activity.msgTypes.get(location);
            this.activity.msgType = category.getValue();
            this.activity.selectedTypeIndex = location;
            this.activity.loadingProgress.setVisibility(View.VISIBLE);
            this.activity.requestTrafficMsg(1);
        }
    }

}
