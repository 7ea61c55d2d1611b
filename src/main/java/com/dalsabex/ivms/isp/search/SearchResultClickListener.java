/*
 * Forwards the tapped row position to SearchActivity.onHistoryClicked, so the row order must match
 * the list that method indexes.
 */
package com.dalsabex.ivms.isp.search;

import android.view.View;
import android.widget.AdapterView;

class SearchResultClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    SearchResultClickListener(SearchActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onHistoryClicked(position);
    }
}
