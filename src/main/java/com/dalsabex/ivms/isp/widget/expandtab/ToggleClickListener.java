/*
 * Click handler for the tab buttons of an expand-tab view. In plain mode it records the clicked
 * button and its position and reports the click. In multi-level mode it also unchecks the previous
 * tab, toggles the clicked one, opens or closes the popup, and reports only when the tab ends up
 * checked.
 */
package com.dalsabex.ivms.isp.widget.expandtab;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ToggleButton;

import com.hikvision.ivms.isp.R;

class ToggleClickListener implements OnClickListener
{
    final ExpandTabView expandTabView;

    ToggleClickListener(ExpandTabView expandTabView)
    {
        this.expandTabView = expandTabView;
    }

    @Override
    public void onClick(View v)
    {
        // The clicked view or one of its children must hold the toggle; otherwise the click is
        // ignored.
        ToggleButton tButton = (ToggleButton) v.findViewById(R.id.toggle_button);
        if (tButton == null)
        {
            return;
        }

        // 非多级选择模式时，直接回调点击事件
        if (!expandTabView.multiLevelMode)
        {
            expandTabView.selectedButton = tButton;
            // The button's tag must be an Integer position.
            expandTabView.selectedPosition = (Integer) expandTabView.selectedButton.getTag();

            if (expandTabView.buttonClickListener != null)
            {
                expandTabView.buttonClickListener.onClick(v, expandTabView.selectedPosition);
            }
        }
        else
        {
            if (null != expandTabView.selectedButton 
                    && null != tButton 
                    && expandTabView.selectedButton != tButton)
            {
                // 针对二级菜单控制
                expandTabView.selectedButton.setChecked(false);
                expandTabView.selectedButton
                        .setTextColor(expandTabView.getResources().getColor(
                                R.color.expendview_text_normal));
                if (null != expandTabView.popupWindow)
                {
                    // The dismiss listener is cleared first, so closing the old popup here runs no
                    // dismiss callback.
                    expandTabView.popupWindow.setOnDismissListener(null);
                    expandTabView.popupWindow.dismiss();
                }
            }
            tButton.setChecked(!(tButton.isChecked()));// 设为取反

            expandTabView.selectedButton = tButton;
            expandTabView.selectedPosition = (Integer) expandTabView.selectedButton.getTag();
            // The selection fields are updated before togglePopup is called.
            expandTabView.togglePopup();

            if (null != expandTabView.buttonClickListener && tButton.isChecked())
            {
                expandTabView.buttonClickListener.onClick(v, expandTabView.selectedPosition);
            }
        }
    }
}
