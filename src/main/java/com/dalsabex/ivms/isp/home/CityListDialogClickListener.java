package com.dalsabex.ivms.isp.home;

import android.view.View;

import com.c.a.t;
import com.hikvision.ivms.isp.R;

class CityListDialogClickListener implements t {
    final CityListActivity cityListActivity;

    CityListDialogClickListener(CityListActivity a) {
        this.cityListActivity = a;
    }

    @Override
    public void onClick(com.c.a.a_2 customDialog, View view) {
        switch(view.getId()) {
            case R.id.okBtn:
                customDialog.dismiss();
                break;
        }
    }
}
