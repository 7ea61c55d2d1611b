/*
 * Shows each ViolationRecord as one row of seven ViolationTagView fields. By their view ids these
 * are plate type, address, behavior, time, handle tag, payment tag and collection agency.
 */
package com.dalsabex.ivms.isp.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dalsabex.ivms.isp.http.bean.ViolationRecord;
import com.dalsabex.ivms.isp.util2.ViewUtil;
import com.hikvision.ivms.isp.R;

public class ViolationRecordAdapter extends ArrayAdapter<ViolationRecord> {

	private LayoutInflater inflater;

	public ViolationRecordAdapter(Context context, int resource) {
		super(context, resource);
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused when possible. Every field is set on each call, so a recycled row never
		// shows the previous record's values.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.violation_list_item, null);
		}
		ViolationRecord record = getItem(position);
		// 找到所有的自定义控件并且赋值
		ViolationTagView plateTypeView = ViewUtil.get(convertView,
				R.id.plate_type_view);
		ViolationTagView addrView = ViewUtil.get(convertView,
				R.id.violation_addr_view);
		ViolationTagView behaviorView = ViewUtil.get(convertView,
				R.id.violation_behavior_view);
		ViolationTagView timeView = ViewUtil.get(convertView,
				R.id.violation_time_view);
		// All seven views are looked up on each call through ViewUtil.get.
		ViolationTagView handleTagView = ViewUtil.get(convertView,
				R.id.handle_tag_view);
		ViolationTagView paymentTagView = ViewUtil.get(convertView,
				R.id.payment_tag_view);
		ViolationTagView collectionAgencyView = ViewUtil.get(convertView,
				R.id.collection_agency_view);
		// 以下进行控件赋值
		plateTypeView.setValue(record.getHpzl());
		addrView.setValue(record.getWfdd());
		behaviorView.setValue(record.getWfxw());
		timeView.setValue(record.getWfsj());
		handleTagView.setValue(record.getClbj());
		paymentTagView.setValue(record.getJkbj());
		collectionAgencyView.setValue(record.getCjjg());
		return convertView;
	}

}
