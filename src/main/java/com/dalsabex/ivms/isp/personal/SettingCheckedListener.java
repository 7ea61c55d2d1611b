/*
 * Listens for checked-state changes on a compound button for a SettingActivity; the callback body
 * is empty, so a toggle triggers nothing here.
 */
package com.dalsabex.ivms.isp.personal;

import android.widget.CompoundButton;

class SettingCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    SettingCheckedListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
}
