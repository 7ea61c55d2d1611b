/*
 * Feeds a pinned-header list with the signed-in user's viewing history for the current city,
 * grouped into today, yesterday and earlier sections. reloadSections reads the history database,
 * splits rows by creation time and stores each non-empty group keyed by its title string resource
 * id. The section lookups, item views and headers all read those two shared collections. Selection
 * lives on each CameraVideo's checked flag, which the position-based methods change, and
 * deleteSelected removes checked rows from the database before rebuilding the sections and
 * redrawing.
 */
package com.dalsabex.ivms.isp.personal;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.database.HistoryDatabaseHelper;
import com.dalsabex.ivms.isp.home.CityManager;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.dalsabex.ivms.isp.http.bean.CityItem;
import com.dalsabex.ivms.isp.util2.ViewUtil;
import com.dalsabex.ivms.isp.widget.pinnedheaderlistview.PinnedHeaderAdapter;
import com.hikvision.ivms.isp.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HistoryAdapter extends PinnedHeaderAdapter {
    private Activity                mContext;
    private LayoutInflater          mInflater;
    /**
     * When true, every item row shows its selection checkbox; setEditable changes it and redraws.
     */
    private boolean                 editable = false;
    /**
     * The string resource ids of the non-empty groups, in today, yesterday, early order; a section
     * index is an index into this list. It stays null if no city was set when the adapter was
     * built.
     */
    private ArrayList<Integer>      sectionTitles;
    /**
     * Videos per section, keyed by the same string resource ids that sectionTitles holds.
     */
    private SparseArray<ArrayList<CameraVideo>> sectionVideos;

    public HistoryAdapter(Activity activity) {
        mContext = activity;
        mInflater = activity.getLayoutInflater();

        reloadSections();
    }

    /**
     * Rebuilds both section collections from the database. With no current city it only empties
     * the existing collections, or leaves them null if they never existed, so every getter then
     * reports no sections.
     */
    private void reloadSections() {
        if (sectionVideos != null) {
            sectionVideos.clear();
        }

        if (sectionTitles != null) {
            sectionTitles.clear();
        }

        CityItem city = CityManager.getInstance().getCurrentCity();
        if (null == city) {
            return;
        }

        sectionVideos = new SparseArray<ArrayList<CameraVideo>>();
        sectionTitles = new ArrayList<Integer>();

        // The helper is opened with the signed-in user name, so the rows read here belong to that
        // user.
        HistoryDatabaseHelper historyDbHelper =
                new HistoryDatabaseHelper(mContext.getApplicationContext(),
                        ISPMobileApp.getIns().getUserName());

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Zeroing hour, minute, second and millisecond turns the current time into local midnight,
        // the lower bound for today's rows; for example 15:30 becomes 00:00 of the same day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long todayStartTime = calendar.getTimeInMillis();
        // The start of yesterday is one calendar day before today's midnight.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        long yesterdayStartTime = calendar.getTimeInMillis();

        // Column 1 holds the video as JSON and column 2 its creation time in milliseconds. The
        // three passes below share one cursor and rely on rows coming newest first, because each
        // pass stops at the first row older than its bound.
        Cursor cursor = historyDbHelper.queryByCity(city.getId());
        if (cursor != null) {
            ArrayList<CameraVideo> todayVideos = new ArrayList<CameraVideo>();
            while (cursor.moveToNext()) {
                String historyString = cursor.getString(1);
                long createTime = cursor.getLong(2);
                if (createTime < todayStartTime) {
                    // Stepping back leaves the cursor just before the row that ended this pass, so
                    // the next pass's moveToNext reads it again instead of skipping it. Trace with
                    // rows at 10:00 today, 18:00 yesterday and three days ago: pass one keeps
                    // 10:00 and backs off 18:00, pass two keeps 18:00 and backs off the oldest,
                    // and pass three keeps the oldest.
                    cursor.moveToPrevious();
                    break;
                }

                try {
                    CameraVideo item = JSON.parseObject(historyString,
                            CameraVideo.class);
                    if (item != null) {
                        todayVideos.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            ArrayList<CameraVideo> yesterdayVideos = new ArrayList<CameraVideo>();
            while (cursor.moveToNext()) {
                String historyString = cursor.getString(1);
                long createTime = cursor.getLong(2);
                if (createTime < yesterdayStartTime) {
                    cursor.moveToPrevious();
                    break;
                }

                try {
                    CameraVideo item = JSON.parseObject(historyString,
                            CameraVideo.class);
                    if (item != null) {
                        yesterdayVideos.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            ArrayList<CameraVideo> earlyVideos = new ArrayList<CameraVideo>();
            // Every remaining row belongs to the earlier group, which has no lower time bound.
            while (cursor.moveToNext()) {
                String historyString = cursor.getString(1);
                try {
                    CameraVideo item = JSON.parseObject(historyString,
                            CameraVideo.class);
                    if (item != null) {
                        earlyVideos.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Only non-empty groups become sections, so section indexes shift: with no rows from
            // yesterday, index 1 is the earlier group.
            if (!todayVideos.isEmpty()) {
                sectionTitles.add(R.string.history_today);
                // The title resource id doubles as the SparseArray key, which ties sectionTitles
                // to sectionVideos.
                sectionVideos.append(R.string.history_today, todayVideos);
            }

            if (!yesterdayVideos.isEmpty()) {
                sectionTitles.add(R.string.history_yesterday);
                sectionVideos.append(R.string.history_yesterday, yesterdayVideos);
            }

            if (!earlyVideos.isEmpty()) {
                sectionTitles.add(R.string.history_early);
                sectionVideos.append(R.string.history_early, earlyVideos);
            }

            cursor.close();
            historyDbHelper.close();
        }
    }

    /**
     * Deletes the history rows of each given camera id through a fresh helper for the signed-in
     * user; a null or empty list does nothing.
     */
    private void deleteVideos(List<Integer> cameraIds) {
        if (cameraIds == null || cameraIds.size() <= 0) {
            return;
        }

        HistoryDatabaseHelper historyDbHelper =
                new HistoryDatabaseHelper(mContext.getApplicationContext(),
                        ISPMobileApp.getIns().getUserName());
        for (Integer cameraId : cameraIds) {
            historyDbHelper.delete(cameraId);
        }
        historyDbHelper.close();
    }

    /**
     * The base adapter turns the flat list position into a section and an in-section index. That
     * video's checked flag is then flipped, and a position with no video is ignored.
     */
    public void changeSelectedState(int position) {
        int section = getSectionForPosition(position);
        int internalPosition = getPositionInSectionForPosition(position);
        CameraVideo video = (CameraVideo) getItem(section, internalPosition);

        if (video != null) {
            video.setChecked(!video.checked);
        }
    }

    /**
     * Collects and removes every checked video, deletes those camera ids from the database, then
     * rebuilds all sections from it. The list afterwards therefore reflects the database.
     */
    public void deleteSelected() {
        List<Integer> cameraIds = new ArrayList<Integer>();
        // Walking from the last position down means each in-memory removal only shifts positions
        // already visited.
        for (int i = getCount() - 1; i >= 0; i--) {
            CameraVideo cameraVideo = (CameraVideo) getItem(i);
            if (cameraVideo != null && cameraVideo.isChecked()) {
                cameraIds.add(cameraVideo.getCameraId());

                removeItem(i, cameraVideo);
            }
        }

        deleteVideos(cameraIds);

        reloadSections();
        notifyDataSetChanged();
    }

    /**
     * Returns 0 for a negative or out-of-range section and when sections were never loaded.
     */
    @Override
    public int getCountForSection(int section) {
        if (section < 0
                || sectionTitles == null
                || sectionVideos == null
                || sectionTitles.size() <= section) {
            return 0;
        }

        ArrayList<CameraVideo> sectionVideo = sectionVideos
                .get(sectionTitles.get(section));
        return sectionVideo == null ? 0 : sectionVideo.size();
    }

    /**
     * Returns the video at the given section and in-section index, or null when either index is
     * negative or out of range.
     */
    @Override
    public Object getItem(int section, int position) {
        if (section < 0 || position < 0) {
            return null;
        }

        if (sectionTitles != null
                && sectionVideos != null
                && sectionTitles.size() > section) {
            ArrayList<CameraVideo> sectionVideo = sectionVideos
                    .get(sectionTitles.get(section));
            if (sectionVideo != null && sectionVideo.size() > position) {
                return sectionVideo.get(position);
            }
        }

        return null;
    }

    /**
     * Does the same lookup as getItem but returns the video's id, or 0 when there is no video.
     */
    @Override
    public long getItemId(int section, int position) {
        if (section < 0 || position < 0) {
            return 0;
        }

        if (sectionTitles != null
                && sectionVideos != null
                && sectionTitles.size() > section) {
            ArrayList<CameraVideo> sectionVideo = sectionVideos
                    .get(sectionTitles.get(section));
            if (sectionVideo != null && sectionVideo.size() > position) {
                CameraVideo video = sectionVideo.get(position);
                if (video != null) {
                    return video.getId();
                }
            }
        }

        return 0;
    }

    /**
     * Treats the flat count as one header row per section plus the video rows; for example,
     * sections of 3 and 2 videos give a flat count of 7 and a result of 5.
     */
    public int getItemTotalCount() {
        return getCount() - getSectionCount();
    }

    /**
     * Builds one video row, reusing convertView when one is given, and returns null for a position
     * with no video.
     */
    @Override
    public View getItemView(int section, int position, View convertView,
                            ViewGroup parent) {
        if (section < 0 || position < 0) {
            return null;
        }

        CameraVideo item = (CameraVideo) getItem(section, position);
        if (null == item) {
            return null;
        }

        View view;
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_history, null);
            AutoUtils.auto(view);
        } else {
            view = convertView;
        }

        View divider = ViewUtil.get(view, R.id.divider_line);
        // The divider only separates rows inside a section, so the first row under each header has
        // none.
        if (position == 0) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

        ImageView cb = (ImageView) ViewUtil.get(view, R.id.history_item_cb);
        // The checkbox state comes from the video's checked flag, so a recycled view shows the
        // right selection.
        if (editable) {
            cb.setVisibility(View.VISIBLE);
            cb.setSelected(item.isChecked());
        } else {
            cb.setVisibility(View.GONE);
        }

        ImageView image = (ImageView) ViewUtil.get(view, R.id.history_item_image);
        ImageLoader.getInstance().displayImage(item.getForntCoverUrl(), image);

        TextView cameraName = (TextView) ViewUtil.get(view, R.id.history_item_address);
        cameraName.setText(item.getCameraName());

        return view;
    }

    @Override
    public int getSectionCount() {
        return sectionTitles == null ? 0 : sectionTitles.size();
    }

    /**
     * Fills a section header with the title and left-hand icon that match the section's resource
     * id, and returns null for an out-of-range section.
     */
    @Override
    public View getSectionHeaderView(int section, View convertView,
                                     ViewGroup parent) {
        if (section < 0 || section >= getSectionCount()) {
            return null;
        }

        int title = sectionTitles.get(section);
        View headerView = convertView;
        if (null == convertView) {
            headerView = mInflater.inflate(R.layout.item_history_header, null);
            AutoUtils.auto(headerView);
        }

        TextView headerText = (TextView) ViewUtil.get(headerView, R.id.history_item_date_tag);
        Drawable topDrawable = null;
        switch (title) {
            case R.string.history_today:
                headerText.setText(R.string.history_today);
                topDrawable = headerView.getResources().getDrawable(R.drawable.ico_history_today);
                break;
            case R.string.history_yesterday:
                headerText.setText(R.string.history_yesterday);
                topDrawable = headerView.getResources().getDrawable(R.drawable.ico_history_yesterday);
                break;
            // Every id other than today or yesterday gets the earlier title and icon;
            // reloadSections only adds one other id, the early one.
            default:
                headerText.setText(R.string.history_early);
                topDrawable = headerView.getResources().getDrawable(R.drawable.ico_history_early);
                break;
        }
        // setCompoundDrawables draws a drawable at its own bounds, so the bounds are set to its
        // minimum size first; the icon goes in the left slot.
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        headerText.setCompoundDrawables(topDrawable, null, null, null);

        return headerView;
    }

    /**
     * Scans every flat position and counts the videos whose checked flag is set.
     */
    public int getSelectedCount() {
        int selected = 0;
        int count = getCount();
        for (int i = 0; i < count; i++) {
            CameraVideo cameraVideo = (CameraVideo) getItem(i);
            if (cameraVideo != null && cameraVideo.isChecked()) {
                selected++;
            }
        }

        return selected;
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Works like changeSelectedState but sets the given state instead of flipping it.
     */
    public void onItemCheckedChanged(int position, boolean checked) {
        int section = getSectionForPosition(position);
        int internalPosition = getPositionInSectionForPosition(position);
        CameraVideo video = (CameraVideo) getItem(section, internalPosition);

        if (video != null) {
            video.setChecked(checked);
        }
    }

    /**
     * Removes the video from the in-memory list of the section that holds the flat index. If
     * sections were never loaded, the NullPointerException is logged and nothing changes.
     */
    public void removeItem(int index, CameraVideo video) {
        try {
            int section = getSectionForPosition(index);
            sectionVideos.get(sectionTitles.get(section)).remove(video);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws right away so the checkboxes appear or vanish with the mode.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }
}
