/*
 * Handles the two buttons of the clear-cache confirmation dialog. Cancel only dismisses, while OK
 * clears the app cache and shows the recomputed size in the settings screen. It then dismisses the
 * dialog and confirms with a toast.
 */
package com.dalsabex.ivms.isp.personal;

import android.view.View;

import com.dalsabex.ivms.isp.util.CacheUtil;
import com.dalsabex.ivms.isp.util2.ToastUtil;
import com.hikvision.ivms.isp.R;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;

class ClearCacheConfirmListener implements OnClickListener {
    final SettingActivity activity;

    ClearCacheConfirmListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogPlus dialog, View view) {
        switch (view.getId()) {


            case R.id.cancelBtn:
                dialog.dismiss();
                break;

            case R.id.okBtn:
                CacheUtil.clearAllCache(activity);
                try {
                    String imageCache = CacheUtil.getTotalCacheSize(activity);
                       activity.cacheSizeText.setText(imageCache);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dialog.dismiss();
                ToastUtil.show(R.string.setting_clean_cache_complete);
                break;

        }
    }
}
