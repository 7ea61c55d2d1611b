/*
 * Dismisses the DialogPlus dialog when its okBtn view is clicked; clicks on any other view are
 * ignored.
 */
package com.dalsabex.ivms.isp.home;

import android.view.View;

import com.orhanobut.dialogplus.OnClickListener;
import com.hikvision.ivms.isp.R;

class CityListDialogClickListener implements OnClickListener {
    final CityListActivity cityListActivity;

    CityListDialogClickListener(CityListActivity a) {
        this.cityListActivity = a;
    }

    @Override
    public void onClick(com.orhanobut.dialogplus.DialogPlus customDialog, View view) {
        switch(view.getId()) {
            case R.id.okBtn:
                customDialog.dismiss();
                break;
        }
    }
}
