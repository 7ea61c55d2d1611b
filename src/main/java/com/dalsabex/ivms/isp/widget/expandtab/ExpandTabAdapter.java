/*
 * Binds a list of strings to filter-menu rows, each with an optional leading icon and a highlight
 * for the selected entry. The data comes either from a List kept by reference or from a copied
 * array, and getView, getCount and the selection methods check dataList first and fall back to
 * dataArray. Every bound row carries its position as a tag and shares one ExpandTabClickListener.
 * That listener reads the tag, calls setSelectedPosition to move the highlight, then forwards the
 * click to the OnItemClickListener set through setOnItemClickListener.
 */
package com.dalsabex.ivms.isp.widget.expandtab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsabex.ivms.isp.util2.StringUtil;
import com.hikvision.ivms.isp.R;

import java.util.List;

/**
 * adapter
 */
public class ExpandTabAdapter extends ArrayAdapter<String> {
    private Context context;
    private List<String> dataList;
    /**
     * Package-visible so ExpandTabClickListener can forward clicks; while it is null, a click only
     * moves the highlight.
     */
    OnItemClickListener clickCallback;
    private View.OnClickListener itemClickListener;
    private int[] customIcons;
    private int[] defaultIcons;
    /**
     * Package-visible and written directly by ExpandTabClickListener; -1 means nothing has been
     * chosen yet.
     */
    int selectedPosition = -1;
    /**
     * getView highlights by comparing row text with this string, not by position, so every row
     * whose text equals it is drawn as selected.
     */
    private String selectedText = "";
    /**
     * Loaded once from the resource id given to the constructor, while normalBackground keeps only
     * the id and is resolved on every bind.
     */
    private Drawable selectedBackground;
    private int normalBackground;
    private String[] dataArray;
    private boolean iconsEnabled = true;
    private boolean iconsSuppressed = false;

    /**
     * @param context
     * @param objects 数据
     * @param images 图标
     * @param selected 选中的背景色
     * @param normal 默认的背景色
     */
    public ExpandTabAdapter(Context context, List<String> objects, int[] images, int selected, int normal, Boolean iconsSuppressed, Boolean iconsEnabled) {
        // 依赖ArrayAdapter
        super(context, R.layout.filter_bar_text_view, objects);
        this.context = context;
        // Only dataList is set here, so dataArray stays null and the List branch is taken
        // everywhere; the caller's list is held by reference, so changes to it appear after a
        // notify.
        this.dataList = objects;
        // A null or empty icon array both mean no custom icons; cloning keeps later changes to the
        // caller's array out of the adapter.
        this.customIcons = (images != null ? images.clone() : null);
        this.selectedBackground = this.context.getResources().getDrawable(selected);
        this.normalBackground = normal;
        this.iconsSuppressed = iconsSuppressed;
        // A null iconsEnabled keeps the field's default of true.
        if (iconsEnabled != null) {
            this.iconsEnabled = iconsEnabled;
        }
        // Must run after the icon fields are assigned, because initDefaultIcons reads them.
        init();
    }

    public ExpandTabAdapter(Context context, String[] objects, int[] images, int selected, int normal, Boolean iconsSuppressed, Boolean iconsEnabled) {
        // 依赖ArrayAdapter
        super(context, R.layout.filter_bar_text_view, objects);
        this.context = context;
        // The array is copied, and dataList stays null, so the array branch is used throughout.
        this.dataArray = objects.clone();
        this.customIcons = (images != null ? images.clone() : null);
        this.selectedBackground = this.context.getResources().getDrawable(selected);
        this.normalBackground = normal;
        this.iconsSuppressed = iconsSuppressed;
        if (iconsEnabled != null) {
            this.iconsEnabled = iconsEnabled;
        }
        init();
    }
    
    private void init() {
        initDefaultIcons();
        itemClickListener = new ExpandTabClickListener(this);
    }
        
    /**
     * Fills the ten default letter backgrounds only when icons are shown and no custom icons were
     * given; otherwise defaultIcons stays null and getView skips the letter branch.
     */
    private void initDefaultIcons() {
        if (iconsSuppressed || !iconsEnabled) {
            return;
        }
        if (customIcons == null || customIcons.length == 0) {
            int count = 10;
            int index = 0;
            defaultIcons = new int[count];
            defaultIcons[index++] = R.drawable.expendview_item_text_icon_00;
            defaultIcons[index++] = R.drawable.expendview_item_text_icon_01;
            defaultIcons[index++] = R.drawable.expendview_item_text_icon_02;
            defaultIcons[index++] = R.drawable.expendview_item_text_icon_03;
            defaultIcons[index++] = R.drawable.expendview_item_text_icon_04;
            defaultIcons[index++] = R.drawable.expendview_item_text_icon_05;
            defaultIcons[index++] = R.drawable.expendview_item_text_icon_06;
            defaultIcons[index++] = R.drawable.expendview_item_text_icon_07;
            defaultIcons[index++] = R.drawable.expendview_item_text_icon_08;
            defaultIcons[index++] = R.drawable.expendview_item_text_icon_09;
        }
    }

    /**
     * Returns the stored position when it is below the size of whichever source is present,
     * otherwise -1; setSelectedPositionNoNotify can store a value past that size.
     */
    public int getSelectedPosition() {
        if (dataArray != null && selectedPosition < dataArray.length) {
            return selectedPosition;
        } else if (dataList != null && selectedPosition < dataList.size()) {
            return selectedPosition;
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.choose_item, parent, false);
        }
        // Re-tagged on every bind because convertView may be a recycled row from another position,
        // and ExpandTabClickListener reads this tag to find the row.
        view.setTag(position);
        ImageView iconImage = (ImageView) view.findViewById(R.id.item_icon);
        TextView iconText = (TextView) view.findViewById(R.id.item_text_icon);
        TextView iconTextView = (TextView) view.findViewById(R.id.item_text);
        // A position past the end leaves the text empty, which also rules out the letter icon
        // below.
        String text = "";
        if (dataList != null) {
            if (position < dataList.size()) {
                text = dataList.get(position);
            }
        } else if (dataArray != null) {
            if (position < dataArray.length) {
                text = dataArray[position];
            }
        }
        iconTextView.setText(text);
        
        // icon
        if (iconsSuppressed || !iconsEnabled) {
            iconText.setVisibility(View.GONE);
            iconImage.setVisibility(View.GONE);
        } else if (customIcons != null && customIcons.length > 0) {
            iconText.setVisibility(View.GONE);
            iconImage.setVisibility(View.VISIBLE);
            // Custom icons cycle by position: with 3 icons, row 4 uses customIcons[1].
            iconImage.setImageResource(customIcons[position%customIcons.length]);
        } else if (!TextUtils.isEmpty(text) && defaultIcons != null && defaultIcons.length > 0) {
            iconText.setVisibility(View.VISIBLE);
            iconImage.setVisibility(View.GONE);
            // The letter icon shows the text's first character on one of the ten backgrounds,
            // cycling so row 13 uses background 3.
            iconText.setBackgroundResource(defaultIcons[position%defaultIcons.length]);
            String textTmp = text.substring(0, 1);
            // When StringUtil.isAllWord accepts the character, it is padded with one space on each
            // side.
            if (StringUtil.isAllWord(textTmp)) {
                textTmp = " " + textTmp + " ";
            }
            iconText.setText(textTmp);
        } else {
            iconText.setVisibility(View.GONE);
            iconImage.setVisibility(View.GONE);
        }
        // selected icon
        if(selectedText != null && selectedText.equals(text)) {
            view.setBackgroundDrawable(selectedBackground);
            iconTextView.setTextColor(context.getResources().getColor(R.color.expendview_text_pressed));
        } else {
            view.setBackgroundDrawable(context.getResources().getDrawable(normalBackground));
            iconTextView.setTextColor(context.getResources().getColor(R.color.expendview_text_normal));
        }
        // setPadding takes pixels, so this left inset does not scale with screen density.
        view.setPadding(20, 0, 0, 0);
        view.setOnClickListener(itemClickListener);
        return view;
    }
    
    /**
     * Item 回调事件
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    
    /**
     * @param clickCallback the clickCallback to set
     */
    public void setOnItemClickListener(OnItemClickListener clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * set selected item
     * @param position 
     */
    public void setSelectedPosition(int position) {
        // Out-of-range positions are ignored and leave both selection fields unchanged; a valid
        // one triggers a notify so the old and new rows are redrawn.
        if (dataList != null && position < dataList.size()) {
            selectedPosition = position;
            selectedText = dataList.get(position);
            notifyDataSetChanged();
        } else if (dataArray != null && position < dataArray.length) {
            selectedPosition = position;
            selectedText = dataArray[position];
            notifyDataSetChanged();
        }
    }
    
    /**
     * Updates the selection without notifying observers, so it suits a call before the adapter is
     * attached, as AreaFilterView makes; selectedPosition is stored even when out of range, but
     * selectedText changes only for a valid position.
     */
    public void setSelectedPositionNoNotify(int position) {
        selectedPosition = position;
        if (dataList != null && position < dataList.size()) {
            selectedText = dataList.get(position);
        } else if (dataArray != null && position < dataArray.length) {
            selectedText = dataArray[position];
        }
    }
    
    /**
     * Counts the data getView shows: dataList first, else dataArray, which updateData replaces.
     */
    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : (dataArray != null ? dataArray.length : 0);
    }

    /**
     * Replaces the array with a copy and refreshes; an adapter built from a List keeps reading
     * dataList in getCount and getView.
     */
    public void updateData(String[] dataArray) {
        this.dataArray = dataArray.clone();
        notifyDataSetChanged();
    }

}
