/*
 * Serves as the search entry screen for the current city. Typed keywords go into a history list
 * that lives in the adapter and is stored through SearchHistoryDao, and each search then opens
 * results. Shortcut buttons open the hot-road or park-lot list, passing the tapped button id as
 * the mode, and open the violation query only when the city config enables it. When the screen is
 * started with a custom route, the shortcut grid is hidden. A search then goes to the map together
 * with that route and closes this screen instead of opening the result list.
 */
package com.dalsabex.ivms.isp.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalsabex.ivms.isp.base.BaseActivity;
import com.dalsabex.ivms.isp.config.SysUploadCfgDto;
import com.dalsabex.ivms.isp.data.CustomRoute;
import com.dalsabex.ivms.isp.data.SearchHistory;
import com.dalsabex.ivms.isp.database.dao.SearchHistoryDao;
import com.dalsabex.ivms.isp.home.CityManager;
import com.dalsabex.ivms.isp.map.MapActivity;
import com.dalsabex.ivms.isp.widget.ClearableEditText;
import com.hikvision.ivms.isp.R;

import java.util.List;

/**
 * Search 全局查询
 *
 */
public class SearchActivity extends BaseActivity {

  private ImageButton searchButton;
  private Button clearButton;
  private ListView historyListView;
  private SearchHistoryAdapter historyAdapter;
  private ClearableEditText searchEdit;
  private RelativeLayout historyLayout;
  /**
   * 自定义路线
   */
  private CustomRoute customRoute;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.search_layout);
    applyStatusBarHeight(findViewById(R.id.linear_bar));
    findViewById(R.id.top_title_btn_back).setVisibility(View.VISIBLE);
    findViewById(R.id.top_title_tv).setVisibility(View.GONE);
    searchEdit = findViewById(R.id.search_edit);
    searchEdit.setVisibility(View.VISIBLE);
    /*
     * 设置输入法回车搜索事件处理
     */
    searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
    findViewById(R.id.hot_road_btn).setOnClickListener(this);
    findViewById(R.id.parking_slot_btn).setOnClickListener(this);
    SysUploadCfgDto config = CityManager.getInstance().getCurrentCitySysConfigByKey();
    // The violation button is wired only when the config exists and allows illegal-traffic
    // queries; otherwise it is hidden.
    if (config != null && config.getHasTrafIllegalQuery()) {
      findViewById(R.id.violation_query_btn).setOnClickListener(this);
    } else {
      findViewById(R.id.violation_query_btn).setVisibility(View.GONE);
    }
    searchButton = findViewById(R.id.top_title_btn_search);
    searchButton.setVisibility(View.VISIBLE);
    searchButton.setOnClickListener(this);
    clearButton = findViewById(R.id.clearBtn);
    clearButton.setOnClickListener(this);
    historyListView = findViewById(R.id.historyListview);
    historyAdapter = new SearchHistoryAdapter(this);
    historyListView.setAdapter(historyAdapter);
    historyListView.setOnItemClickListener(new SearchResultClickListener(this));
    historyLayout = findViewById(R.id.history_layout);
    RelativeLayout gridLayout = findViewById(R.id.comm_category_layout);

    /**
     * 自定义路线
     */
    customRoute = getIntent().getParcelableExtra("custom_route");
    if (null != customRoute) {
      gridLayout.setVisibility(View.GONE);
    }
    loadHistory();
  }


  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.hot_road_btn:
      case R.id.parking_slot_btn:
        // Both shortcuts open the same activity; the button id itself tells that screen which mode
        // to use.
        openHotRoads(v.getId());
        break;
      case R.id.top_title_btn_search:
        onSearchClicked();
        break;
      case R.id.violation_query_btn:
        openViolationQuery();
        break;
      case R.id.clearBtn:
        clearHistory();
        break;
    }
  }

  private void openViolationQuery() {
    Intent violationIntent = new Intent(this, ViolationQueryActivity.class);
    startActivity(violationIntent);
  }

  final void onSearchClicked() {
    // A blank keyword is still searched but is never added to the history.
    String keyword = searchEdit.getText().toString().trim();
    if (!TextUtils.isEmpty(keyword)) {
      addHistory(keyword);
    }
    search(keyword);
  }

  private void clearHistory() {
    // Clears both the on-screen list and the stored records, then hides the history area.
    historyAdapter.clear();
    SearchHistoryDao.deleteAll();
    clearButton.setVisibility(View.GONE);
    historyLayout.setVisibility(View.GONE);
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  void onHistoryClicked(int position) {
    // Replays the stored keyword without adding it to the history again.
    SearchHistory history = (SearchHistory) (historyAdapter.getItem(position));
    search(history.getKeyword());
  }

  private void saveHistory(SearchHistory history) {
    SearchHistoryDao.add(history);
  }

  private void addHistory(String key) {
    SearchHistory history = new SearchHistory();
    history.setKeyword(key);
    // Duplicates are skipped through the adapter's contains check, so an equal keyword is neither
    // shown twice nor saved again.
    if (!historyAdapter.contains(history)) {
      historyAdapter.add(history);
      saveHistory(history);
      clearButton.setVisibility(View.VISIBLE);
      historyLayout.setVisibility(View.VISIBLE);
    }
  }

  private void openHotRoads(int resId) {
    Intent intent = new Intent(this, HotRoadsParkLotsActivity.class);
    intent.putExtra("clicked_btn_id", resId);
    startActivity(intent);
  }

  private void search(String keyword) {
    // With a custom route the map screen takes over and this activity finishes, so pressing back
    // does not return here.
    if (null != customRoute) {
      Intent intent = new Intent(this, MapActivity.class);
      intent.putExtra("keyword", keyword);
      intent.putExtra("custom_route", customRoute);
      startActivity(intent);
      finish();
    } else {
      Intent intent = new Intent(this, SearchResultActivity.class);
      intent.putExtra("keyword", keyword);
      startActivity(intent);
    }
  }

  private void loadHistory() {
    List<SearchHistory> history = SearchHistoryDao.getHistoryList();
    historyAdapter.add(history);
    // The clear button and history area are shown only when stored history exists.
    int visibility = history.isEmpty() ? View.GONE : View.VISIBLE;
    clearButton.setVisibility(visibility);
    historyLayout.setVisibility(visibility);
  }
}
