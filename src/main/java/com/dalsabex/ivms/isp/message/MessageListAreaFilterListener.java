/*
 * Handles a pick in the area drop-down. It closes the drop-down and retitles the area tab. When
 * the pick differs from the current one, it reloads the first page of messages filtered by the
 * chosen area's code.
 */
package com.dalsabex.ivms.isp.message;

import android.view.View;

import com.dalsabex.ivms.isp.config.AreaDto;

class MessageListAreaFilterListener implements com.dalsabex.ivms.isp.widget.expandtab.OnValueSelectedListener {

    final MessageListActivity activity;

    MessageListAreaFilterListener(MessageListActivity activity){
        this.activity = activity;
    }

    @Override
    public void getValue(int location, String value) {

        activity.expandTabView.onPressBack();
        int position = this.activity.indexOfFilterView(this.activity.areaFilterView);
        // Index 0 restores the fixed default tab title instead of showing the picked value.
        if (location == 0) {
            this.activity.expandTabView.setTitle("区域", position);
        } else {
            this.activity.expandTabView.setTitle(value, position);
        }

        // Picking the already selected index again skips the reload, and location must be a valid
        // index into areaList.
        if (location != this.activity.selectedAreaIndex) {
            AreaDto areaDto = this.activity.areaList.get(location);
            this.activity.keyword = areaDto.code;
            this.activity.selectedAreaIndex = location;
            this.activity.loadingProgress.setVisibility(View.VISIBLE);
            this.activity.requestTrafficMsg(1);
        }

    }

}
