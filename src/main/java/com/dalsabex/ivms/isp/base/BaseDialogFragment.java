/*
 * Base dialog fragment that applies the app's dialog theme when it is created and forwards each
 * dismissal to one optional listener set by the caller.
 */
package com.dalsabex.ivms.isp.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.hikvision.ivms.isp.R;

/** <em>对话框片段 基类</em> */
public class BaseDialogFragment extends DialogFragment
{
    private DialogInterface.OnDismissListener dismissListener;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 设置style
        setStyle(STYLE_NORMAL, R.style.dialog_theme);
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // super.onDismiss runs first, so the fragment's own dismiss handling is finished before
        // the external listener sees the event.
        super.onDismiss(dialog);

        if (null != dismissListener)
        {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Only one listener is kept; setting a new one replaces the old one, and passing null stops
     * forwarding.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener)
    {
        this.dismissListener = dismissListener;
    }
}
