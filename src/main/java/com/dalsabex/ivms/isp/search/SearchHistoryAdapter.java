/*
 * Keeps at most three distinct search keywords, newest first when they are added one at a time,
 * and renders each one as its keyword text. Both add methods skip duplicates through contains,
 * which depends on SearchHistory.equals.
 */
package com.dalsabex.ivms.isp.search;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsabex.ivms.isp.data.SearchHistory;
import com.dalsabex.ivms.isp.util2.ViewUtil;
import com.hikvision.ivms.isp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史纪录
 */
public class SearchHistoryAdapter extends BaseAdapter {
	// 历史搜索
	private ArrayList<SearchHistory> histories;
	private LayoutInflater inflater;

	public SearchHistoryAdapter(Activity activity) {
		super();
		this.inflater = activity.getLayoutInflater();
		// The 3 here is only an initial capacity; the limit of three entries is enforced in add.
		histories = new ArrayList<SearchHistory>(3);
	}

	/**
	 * 往搜索历史纪录中添加一条<br>
	 * 具体规则如下:<br>
	 * 1.没有重复的搜索关键字,已有的关键字不会再次加入<br>
	 * 2.如果搜索历史中已经有3个关键词了,那么再有新的关键词加入的时候,最后面的一个就会被去掉---
	 * 
	 * @param history
	 */
	public void add(SearchHistory history) {
		if (history == null) {
			return;
		}
		// A new entry goes to the front and the oldest entry is dropped. With [b, c, d], adding a
		// gives [a, b, c, d], and the removal leaves [a, b, c]. A duplicate changes nothing and
		// triggers no refresh.
		if (!contains(history)) {
			histories.add(0, history);
			if (histories.size() > 3) {
				histories.remove(3);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * 往搜索历史纪录中一次添加一组,一组最多3条
	 * 
	 * @param histories
	 */
	public void add(List<SearchHistory> histories) {
		if (histories == null || histories.isEmpty()) {
			return;
		}
		// A group of more than three entries is rejected outright rather than truncated.
		if (histories.size() > 3) {
			throw new IllegalArgumentException("The size of history list is over 3,please check!");
		}

		// Appends in list order after any existing entries and stops accepting once three are
		// held. For example, existing [a, b] plus [c, a, d] gives [a, b, c]. The refresh below
		// runs even if nothing was added.
		for (SearchHistory history : histories) {
			if (this.histories.size() < 3 && !contains(history)) {
				this.histories.add(history);
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * 清空所有搜索历史
	 */
	public void clear() {
		histories.clear();
		notifyDataSetChanged();
	}

	/**
	 * Compares with List.contains, so the result depends on SearchHistory.equals.
	 */
	public boolean contains(SearchHistory history) {
		return histories.contains(history);
	}

	@Override
	public int getCount() {
		return histories.size();
	}

	@Override
	public Object getItem(int position) {
		return histories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_history_item, null);
		}
		TextView titleView = ViewUtil.get(convertView, R.id.itemTitle);
		SearchHistory history = (SearchHistory) getItem(position);
		titleView.setText(history.getKeyword());
		return convertView;
	}
}
