/*
 * Shows short toasts through the application instance, so callers need no activity and a toast can
 * outlive the screen that raised it.
 */
package com.dalsabex.ivms.isp.util2;

import android.widget.Toast;

import com.dalsabex.ivms.isp.ISPMobileApp;

/** <em>Toast 提示</em> */
public final class ToastUtil
{
    public static void show(int strResId)
    {
        Toast.makeText(ISPMobileApp.getIns(), strResId, Toast.LENGTH_SHORT).show();
    }

    public static void show(String str)
    {
        Toast.makeText(ISPMobileApp.getIns(), str, Toast.LENGTH_SHORT).show();
    }
}
