/*
 * Shows the province-choice screen: it loads its layout, pads the top bar for the status bar, sets
 * the title and reveals the back button, with no selection logic of its own.
 */
package com.dalsabex.ivms.isp.search;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalsabex.ivms.isp.base.BaseActivity;
import com.hikvision.ivms.isp.R;

/**
 * 省份列表
 *
 */
public class ProvinceListActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province_list);
        applyStatusBarHeight(findViewById(R.id.linear_bar));
        this.<TextView>findViewById(R.id.top_title_tv).setText(R.string.choose_province);
        /*
		 * 显示返回按钮
		 */
        findViewById(R.id.top_title_btn_back).setVisibility(View.VISIBLE);
    }
}
