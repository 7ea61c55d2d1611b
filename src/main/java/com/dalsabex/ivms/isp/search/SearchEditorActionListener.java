/*
 * Starts a search in SearchActivity when the keyboard's search action fires. It returns false on
 * every path, so the action is never reported as handled.
 */
package com.dalsabex.ivms.isp.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchActivity activity;

    SearchEditorActionListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.onSearchClicked();
            return false;
        }
        return false;
    }
}
