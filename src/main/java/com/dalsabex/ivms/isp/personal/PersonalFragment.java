/*
 * Drives the personal tab: a login header, a draft count badge, a horizontal strip of recent
 * viewing history for the current city, and rows that open history, drafts, settings or login.
 * onCreateView wires the views, registers the fragment with the draft listener manager and a city
 * listener, and draws the first badge and history strip. onResume and onHiddenChanged redraw
 * these, and onDestroy unregisters both listeners. Draft events recolor the badge red for unread
 * or gray for read, while DraftPreferences holds the read state.
 */
package com.dalsabex.ivms.isp.personal;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.database.HistoryDatabaseHelper;
import com.dalsabex.ivms.isp.database.dao.DraftDao;
import com.dalsabex.ivms.isp.home.CityManager;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.dalsabex.ivms.isp.http.bean.CityItem;
import com.dalsabex.ivms.isp.login.WebLoginActivity;
import com.dalsabex.ivms.isp.trafficreport.DraftListActivity;
import com.dalsabex.ivms.isp.trafficreport.DraftListenerManager;
import com.dalsabex.ivms.isp.trafficreport.DraftPreferences;
import com.dalsabex.ivms.isp.util.ThreadManager;
import com.dalsabex.ivms.isp.video.realplay.RealPlayActivity;
import com.hikvision.ivms.isp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PersonalFragment extends Fragment implements View.OnClickListener,
                                                          DraftListenerManager.DraftListener {
    private TextView                         currentUserText;
    private View                             loginTipView;
    private View                             historyLayout;
    private View                             draftLayoutParent;
    private TextView                         draftCountView;
    private LinearLayout                     historyContentLayout;
    /**
     * Created and registered at most once, however often the view is recreated, and unregistered
     * in onDestroy.
     */
    private CityManager.CityChooseListener   cityChooseListener;

    /**
     * CityChangeListener calls this. The badge redraw is posted through ThreadManager onto the UI
     * thread, because Android views may only be touched there.
     */
    final void refresh() {
        ThreadManager.getIns().runOnUiThread(new DraftTagRunnable(this));
    }

    /**
     * Opens the draft list with the caller's intent, then records drafts as read and tells the
     * draft listener manager that the list was entered.
     */
    private void openDraftList(Intent intent) {
        intent.setClass(getActivity(), DraftListActivity.class);
        startActivity(intent);
        DraftPreferences.getInstance().setDraftRead(true);
        DraftListenerManager.getIns().notifyEnterDraftList();
    }

    /**
     * The player receives the chosen video as the "data" extra.
     */
    void playVideo(CameraVideo video) {
        Intent intent = new Intent();
        intent.putExtra("data", video);
        intent.setClass(getContext(), RealPlayActivity.class);
        startActivity(intent);
    }

    /**
     * Shows the DraftDao count on a red background when unread is true and on gray otherwise. No
     * drafts hide the badge, and a count of 99 or more shows "99+". For example, 5 drafts with
     * unread true show "5" on red. It returns early while the view does not exist yet.
     */
    private void updateDraftBadge(boolean unread) {
        if (null == draftCountView) {
            return;
        }

        int draftCount = DraftDao.getCount();
        if (draftCount <= 0) {
            draftCountView.setVisibility(View.GONE);
        } else if (draftCount >= 99) {
            draftCountView.setText("99+");
            draftCountView.setBackgroundResource(unread ? R.drawable.bg_circle_red
                    : R.drawable.bg_circle_gray);
            draftCountView.setVisibility(View.VISIBLE);
        } else {
            draftCountView.setText(String.valueOf(draftCount));
            draftCountView.setBackgroundResource(unread ? R.drawable.bg_circle_red
                    : R.drawable.bg_circle_gray);
            draftCountView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws the recent-history strip for the current city, and hides it when there is no city or
     * no row.
     */
    private void refreshHistory() {
        CityItem city = CityManager.getInstance().getCurrentCity();
        if (city == null) {
            historyContentLayout.removeAllViews();
            historyLayout.setVisibility(View.GONE);
            return;
        }

        HistoryDatabaseHelper historyDbHelper = new HistoryDatabaseHelper(getContext(),
                ISPMobileApp.getIns().getUserName());
        // Passes the city id and 20 as the limit for the strip's rows.
        Cursor cursor = historyDbHelper.queryByLimit(city.getId(), 20);
        if (cursor.getCount() == 0) {
            historyContentLayout.removeAllViews();
            historyLayout.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);

            LayoutInflater inflater = LayoutInflater.from(getContext());
            int childIndex = 0;
            // Existing child views are reused by index and only missing ones are inflated.
            // childIndex advances only for rows that parse to a video, so bad rows leave no gap.
            while (cursor.moveToNext()) {
                String historyString = cursor.getString(1);

                try {
                    CameraVideo item = JSON.parseObject(historyString,
                            CameraVideo.class);
                    if (item == null) {
                        continue;
                    }

                    View childView = historyContentLayout.getChildAt(childIndex++);
                    if (childView == null) {
                        childView = inflater.inflate(
                                R.layout.history_horizontal_item,
                                historyContentLayout, false);

                        historyContentLayout.addView(childView);
                    }
                    ImageView imageView = (ImageView) childView.findViewById(R.id.history_item_image);
                    TextView cameraNameView = (TextView) childView.findViewById(R.id.history_item_name);

                    ImageLoader.getInstance().displayImage(item.getForntCoverUrl(),
                            imageView);
                    cameraNameView.setText(item.getCameraName());

                    // Each bind sets a new listener, so a reused view always plays the video it
                    // now shows.
                    childView.setOnClickListener(new HistoryItemClickListener(this, item));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // drop leftover child views from an earlier, longer list
            if (childIndex < historyContentLayout.getChildCount()) {
                historyContentLayout.removeViews(childIndex,
                        historyContentLayout.getChildCount() - childIndex);
            }
        }

        cursor.close();
        historyDbHelper.close();
    }

    private void openLogin() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), WebLoginActivity.class);
        startActivity(intent);
    }

    public void initDraftTag() {
        updateDraftBadge(!DraftPreferences.getInstance().isDraftRead());
    }

    /**
     * Routes the four entry rows. The info row opens login only when signed out and otherwise does
     * nothing, and the shared intent is used only by the branches that start an activity.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent = new Intent();
        switch (id) {
            case R.id.personal_info_layout:
                if (!ISPMobileApp.getIns().getIsLogin()) {
                    openLogin();
                }
                break;
            case R.id.personal_history_layout:
                intent.setClass(getActivity(), HistoryActivityNew.class);
                startActivity(intent);
                break;
            case R.id.personal_draft_layout:
                openDraftList(intent);
                break;
            case R.id.personal_setting_layout:
                intent.setClass(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * Order matters for the badge: draftCountView is looked up before initDraftTag, which
     * otherwise would return without drawing.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_personal_new, container, false);

        // Registered on every view creation and released in onDestroy.
        DraftListenerManager.getIns().register(this);

        currentUserText = (TextView) root.findViewById(R.id.personal_current_user_tv);
        loginTipView = root.findViewById(R.id.personal_login_tip_tv);

        root.findViewById(R.id.personal_history_layout).setOnClickListener(this);
        root.findViewById(R.id.personal_draft_layout).setOnClickListener(this);
        root.findViewById(R.id.personal_setting_layout).setOnClickListener(this);
        root.findViewById(R.id.personal_info_layout).setOnClickListener(this);
        draftCountView = (TextView) root.findViewById(R.id.tv_draft_count);
        initDraftTag();
        draftLayoutParent = root.findViewById(R.id.personal_draft_layout_parent);
        historyLayout = root.findViewById(R.id.history_horizontal_layout);
        historyContentLayout = (LinearLayout) root.findViewById(R.id.personal_history_content_layout);
        refreshHistory();

        // The null guard keeps a recreated view from registering a second city listener.
        if (cityChooseListener == null) {
            cityChooseListener = new CityChangeListener(this);
            CityManager.getInstance().registerCityChooseListener(cityChooseListener);
        }

        return root;
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations from onCreateView, so neither manager keeps calling a
        // destroyed fragment.
        DraftListenerManager.getIns().unregister(this);

        CityManager.getInstance().unregisterCityChooseListener(cityChooseListener);
        super.onDestroy();
    }

    @Override
    public void onDraftUpdated() {
        // nothing to do

    }

    /**
     * Deleting drafts redraws the count on a gray background.
     */
    @Override
    public void onDraftsDeleted() {
        updateDraftBadge(false);
    }

    /**
     * Entering the draft list only grays the badge and leaves the shown count as it was.
     */
    @Override
    public void onEnterDraftList() {
        draftCountView.setBackgroundResource(R.drawable.bg_circle_gray);

    }

    /**
     * Showing a hidden fragment does not call onResume, so history is reloaded here when the
     * fragment becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshHistory();
        }
    }

    /**
     * A new draft redraws the count on red to mark it as unread.
     */
    @Override
    public void onNewDraftAdded() {
        updateDraftBadge(true);
    }

    /**
     * Login state decides the header text, the login tip and whether the draft row shows. The
     * badge is redrawn only when logged in, while history always reloads.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (ISPMobileApp.getIns().getIsLogin()) {
            currentUserText.setText(ISPMobileApp.getIns().getUserName());
            loginTipView.setVisibility(View.GONE);
            draftLayoutParent.setVisibility(View.VISIBLE);
            initDraftTag();
        } else {
            currentUserText.setText(R.string.login_or_register);
            loginTipView.setVisibility(View.VISIBLE);
            draftLayoutParent.setVisibility(View.GONE);
        }
        refreshHistory();
    }
}
