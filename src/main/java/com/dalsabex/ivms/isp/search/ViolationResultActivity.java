/*
 * Shows the violation records and plate number passed in by ViolationQueryActivity, or an
 * empty-state layout when no records came. The plate number also fills the title through a format
 * string.
 */
package com.dalsabex.ivms.isp.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsabex.ivms.isp.base.BaseActivity;
import com.dalsabex.ivms.isp.http.bean.ViolationRecord;
import com.hikvision.ivms.isp.R;

import java.util.List;

public class ViolationResultActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_violation_query_result);
        applyStatusBarHeight(findViewById(R.id.linear_bar));
        TextView titleTextView = ((TextView) findViewById(R.id.top_title_tv));
        findViewById(R.id.top_title_btn_back).setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        // These keys must match those written in ViolationQueryActivity.openResultActivity.
        List<ViolationRecord> violationInfos = intent.getParcelableArrayListExtra("violation_records");
        String plateNumberText = intent.getStringExtra("violation_plate_num");
        TextView plateNumView = (TextView) findViewById(R.id.tv_plate_num);
        plateNumView.setText(plateNumberText);
        titleTextView.setText(getString(R.string.violation_query_result_title, plateNumberText));
        ListView listView = (ListView) findViewById(R.id.result_listview);
        // A null list and an empty list are treated alike: the plate number and the list are
        // hidden and the empty layout is shown instead.
        if (violationInfos != null && !violationInfos.isEmpty()) {
            ViolationRecordAdapter adapter = new ViolationRecordAdapter(this, 0);
            adapter.addAll(violationInfos);
            listView.setAdapter(adapter);
        } else {
            plateNumView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            findViewById(R.id.violation_info_empty_layout).setVisibility(View.VISIBLE);
        }
    }
}
