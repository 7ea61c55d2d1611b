/*
 * Click handler that passes a click on its view to the expand-tab view's onPressBack.
 */
package com.dalsabex.ivms.isp.widget.expandtab;

import android.view.View;
import android.view.View.OnClickListener;

class ExpandTabBackListener implements OnClickListener
{
    final ExpandTabView expandTabView;

    ExpandTabBackListener(ExpandTabView expandTabView)
    {
        this.expandTabView = expandTabView;
    }

    @Override
    public void onClick(View v)
    {
        expandTabView.onPressBack();
    }
}
