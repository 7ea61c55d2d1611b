/*
 * Empties the route dialog's name field whenever its window is shown.
 */
package com.dalsabex.ivms.isp.widget;

import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;

/**
 * 输入框显示时清空文本框
 *
 */
class ClearTextOnShowListener implements OnShowListener
{
    final CreateRouteDialog dialog;

    ClearTextOnShowListener(CreateRouteDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface)
    {
        // inputEdit is assigned in the dialog's onCreateView, and null text clears the field.
        dialog.inputEdit.setText(null);
    }
}
