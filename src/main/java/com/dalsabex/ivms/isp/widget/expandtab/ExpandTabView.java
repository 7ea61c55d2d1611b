/*
 * Shows a horizontal row of toggle tabs and, for a checked tab, that tab's filter view in a
 * full-size drop-down PopupWindow below this view. setValue rebuilds the tabs and wraps each
 * filter view in a dimmed panel. togglePopup reads selectedButton and selectedPosition to show the
 * matching panel or to close the popup. Every dismissal, including one made by onPressBack,
 * reaches onDismiss, which unchecks the tab and notifies the listener.
 */
package com.dalsabex.ivms.isp.widget.expandtab;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.hikvision.ivms.isp.R;

import java.util.ArrayList;

/**
 * 顶部筛选标签栏: 每个标签对应一个筛选视图, 点击标签在其下方弹出该视图
 */
public class ExpandTabView extends LinearLayout implements PopupWindow.OnDismissListener
{
    /**
     * 标签点击与弹出视图收起回调
     */
    public interface ExpandTabListener
    {
        void onClick(View selectedView, int position);

        void onDismiss();
    }

    /** 标签按钮所在的横排, 标签在偶数位, 分隔线在奇数位 */
    private LinearLayout tabBar;
    /** 每个标签的弹出内容, 筛选视图外包一层点击即收起的背景 */
    private ArrayList<RelativeLayout> panels = new ArrayList<RelativeLayout>();

    /**
     * The tab that togglePopup acts on; it and selectedPosition must both be set before
     * togglePopup runs.
     */
    ToggleButton selectedButton;
    int selectedPosition;
    ExpandTabListener buttonClickListener;
    /**
     * Created on the first show and then reused for every panel.
     */
    PopupWindow popupWindow;
    /** false 时点击标签只回调, 不弹出 */
    boolean multiLevelMode = true;

    public ExpandTabView(Context context)
    {
        super(context);
        init(context);
    }

    public ExpandTabView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        setOrientation(LinearLayout.VERTICAL);
        tabBar = new LinearLayout(context);
        tabBar.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.expand_tab_height)));
    }

    /**
     * 设置标签标题及对应的筛选视图, 两者按位置对应
     */
    public void setValue(ArrayList<String> titles, ArrayList<View> views)
    {
        // Closes any open popup first, because the panel it shows is about to be dropped.
        onPressBack();
        tabBar.removeAllViews();
        panels.clear();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < titles.size(); i++)
        {
            if (i > 0)
            {
                View separator = new View(getContext());
                separator.setBackgroundResource(R.color.expendview_separator);
                // Separators are one pixel wide and sit only between tabs, so tab i ends up at
                // child 2i of tabBar.
                tabBar.addView(separator, new LayoutParams(1, LayoutParams.MATCH_PARENT));
            }
            View item = inflater.inflate(R.layout.expand_tab_item, tabBar, false);
            ToggleButton tButton = (ToggleButton) item.findViewById(R.id.toggle_button);
            // The tag holds the tab's index.
            tButton.setTag(i);
            item.setOnClickListener(new ToggleClickListener(this));
            // Zero width with weight 1 shares the bar's width equally among the tabs.
            tabBar.addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
            setTitle(titles.get(i), i);

            // Panels are added in order only while views lasts, so panels.get(i) belongs to tab i,
            // and tabs beyond the end of views get no panel.
            if (views != null && i < views.size())
            {
                View view = views.get(i);
                // 同一筛选视图可能被再次设置, 先从原来的容器中移出
                if (view.getParent() instanceof ViewGroup)
                {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                RelativeLayout panel = new RelativeLayout(getContext());
                panel.setBackgroundResource(R.color.expendview_dim);
                panel.addView(view, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                panel.setOnClickListener(new ExpandTabBackListener(this));
                panels.add(panel);
            }
        }
    }

    /**
     * 设置第 position 个标签的标题
     */
    public void setTitle(String title, int position)
    {
        // With three tabs the children are tab, separator, tab, separator, tab, so position 2 is
        // child 4; a position past the end finds null and nothing changes.
        View item = tabBar.getChildAt(position * 2);
        if (item == null)
        {
            return;
        }
        ToggleButton tButton = (ToggleButton) item.findViewById(R.id.toggle_button);
        // Giving the on and off states the same text keeps the title fixed when the toggle changes
        // state.
        tButton.setTextOn(title);
        tButton.setTextOff(title);
        tButton.setText(title);
    }

    public void setCanExpand(boolean canExpand)
    {
        multiLevelMode = canExpand;
    }

    public void setOnButtonClickListener(ExpandTabListener listener)
    {
        buttonClickListener = listener;
    }

    /**
     * 选中的标签为选中状态时弹出其筛选视图, 否则收起
     */
    void togglePopup()
    {
        // The size check skips tabs that were given no filter view; for them the branch below only
        // closes an open popup.
        if (selectedButton != null && selectedButton.isChecked() && selectedPosition < panels.size())
        {
            if (popupWindow == null)
            {
                popupWindow = new PopupWindow(getContext());
                popupWindow.setWidth(LayoutParams.MATCH_PARENT);
                popupWindow.setHeight(LayoutParams.MATCH_PARENT);
                popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                popupWindow.setAnimationStyle(R.style.push_top);
            }
            selectedButton.setTextColor(getResources().getColor(R.color.expendview_text_pressed));
            popupWindow.setOnDismissListener(this);
            popupWindow.setContentView(panels.get(selectedPosition));
            // The popup is anchored to this whole view, so it opens just under the tab bar.
            popupWindow.showAsDropDown(this);
        }
        else if (popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
        }
    }

    /**
     * 收起弹出的筛选视图
     * 
     * @return 有弹出视图被收起时返回 true
     */
    public boolean onPressBack()
    {
        if (popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onDismiss()
    {
        if (selectedButton != null)
        {
            // The tab is unchecked and its text colour restored whatever closed the popup.
            selectedButton.setChecked(false);
            selectedButton.setTextColor(getResources().getColor(R.color.expendview_text_normal));
        }
        if (buttonClickListener != null)
        {
            buttonClickListener.onDismiss();
        }
    }
}
