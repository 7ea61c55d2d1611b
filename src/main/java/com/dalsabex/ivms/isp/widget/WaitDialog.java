/*
 * A waiting dialog with an optional message line and a translucent status bar. show, cancel and
 * dismiss do nothing when the context is null or its activity is finishing, and they print rather
 * than throw any exception from the base class. The message can be set before or after creation:
 * it is kept in waitText, applied in onCreate, and pushed straight to the view once the view
 * exists.
 */
package com.dalsabex.ivms.isp.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalsabex.ivms.isp.util.StatusBarTintHelper;
import com.hikvision.ivms.isp.R;

public class WaitDialog extends Dialog
{

    /**
     * Treated as an Activity before each show, cancel and dismiss.
     */
    private Context context = null;
    private TextView waitTextView = null;
    /**
     * The message is kept here for onCreate when it is set before the view exists.
     */
    private String waitText = null;

    public WaitDialog(Context context, int theme)
    {
        super(context, theme);
        this.context = context;
    }

    public void cancel()
    {
        if (null == context || ((Activity) context).isFinishing())
        {
            return;
        }

        try
        {
            super.cancel();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void dismiss()
    {
        if (null == context || ((Activity) context).isFinishing())
        {
            return;
        }

        try
        {
            super.dismiss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window flags are set before the content view is attached.
        this.setTranslucentStatus();
        this.setContentView(R.layout.wait_dialog);
        this.waitTextView = (TextView) this.findViewById(R.id.wait_tv);
        // Null or empty text hides the line with INVISIBLE, so it still takes its layout space.
        if (null != waitText && !waitText.isEmpty())
        {
            this.waitTextView.setVisibility(android.view.View.VISIBLE);
            this.waitTextView.setText(waitText);
        }
        else
        {
            waitTextView.setVisibility(android.view.View.INVISIBLE);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus()
    {
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat on, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            Window win = this.getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();

            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

            winParams.flags |= bits;

            win.setAttributes(winParams);
        }

        // The status bar tint is set up only for an Activity context.
        if (null != context && (context instanceof Activity))
        {
            StatusBarTintHelper bar = new StatusBarTintHelper((Activity) context);
            bar.setStatusBarTintEnabled(true);
            bar.setStatusBarTintResource(android.graphics.Color.TRANSPARENT);
        }
    }

    public void setWaitText(int textId)
    {
        final String WaitText = context.getResources().getString(textId);
        this.waitText = WaitText;
        // Before onCreate the view is null and the text is only stored.
        if (null != this.waitTextView)
        {
            if (null != WaitText && !WaitText.isEmpty())
            {
                this.waitTextView.setVisibility(android.view.View.VISIBLE);
                this.waitTextView.setText(WaitText);
            }
            else
            {
                waitTextView.setVisibility(android.view.View.INVISIBLE);
            }
        }
    }

    public void setWaitText(String WaitText)
    {
        this.waitText = WaitText;
        if (null != this.waitTextView)
        {
            if (null != this.waitText && !this.waitText.isEmpty())
            {
                this.waitTextView.setVisibility(android.view.View.VISIBLE);
                this.waitTextView.setText(WaitText);
            }
            else
            {
                waitTextView.setVisibility(android.view.View.INVISIBLE);
            }
        }
    }

    public void show()
    {
        if (null == context || ((Activity) context).isFinishing())
        {
            return;
        }

        try
        {
            super.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
