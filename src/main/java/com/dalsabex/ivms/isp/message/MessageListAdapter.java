/*
 * Binds a list of traffic messages to three row layouts: a normal row, a big row and a video row.
 * getItemViewType picks the layout from each message's release style and cover type. getView
 * inflates that layout only when no recycled row is passed, then fills in the title, summary,
 * time, type and view count. setMsgList recycles the shared video player before taking the new
 * list. The filter bar and header views are only stored for callers.
 */
package com.dalsabex.ivms.isp.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalsabex.ivms.isp.http.bean.TrafficMessage;
import com.dalsabex.ivms.isp.util2.ViewUtil;
import com.dalsabex.ivms.isp.widget.MsgVideoView;
import com.hikvision.ivms.isp.R;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {

    private Context             context;
    private LayoutInflater      inflater;
    private List<TrafficMessage> messages;
    private View                filterBarView;
    private View                headerView;

    public MessageListAdapter(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Maps a view type from getItemViewType to its layout, and any unknown type falls back to the
     * normal row. Inflating with attachToRoot false lets the ListView attach the row itself.
     */
    private View createItemView(ViewGroup parent, int itemType) {

        View view = null;
        switch (itemType) {
        case 0:
            view = this.inflater.inflate(R.layout.msg_list_item, parent, false);
            break;
        case 1:
            view = this.inflater.inflate(R.layout.msg_list_item_big, parent, false);
            break;
        case 2:
            view = this.inflater.inflate(R.layout.msg_list_video_item, parent, false);
            break;
        default:
            view = this.inflater.inflate(R.layout.msg_list_item, parent, false);
            break;
        }

        return view;

    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty, but getItem, getItemId and getView assume the
        // list is set and the position is in range.
        return this.messages == null ? 0 : this.messages.size();
    }

    public View getFilterBarView() {
        return filterBarView;
    }

    public View getHeaderView() {
        return headerView;
    }

    @Override
    public Object getItem(int position) {
        return this.messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return this.messages.get(position).id;
    }

    // 0: normal item, 1: big item, 2: video item
    @Override
    public int getItemViewType(int position) {
        // Example: release style 2 with cover type 3 and a non-empty media url gives 2. Style 2
        // with any other cover gives 1. Any other style gives 0, whatever the cover.
        TrafficMessage trafficMessage = this.messages.get(position);

        int itemViewType = 0;
        int releaseStyle = trafficMessage.getReleaseStyle();
        if (releaseStyle == 2) {
            itemViewType = 1;
            int forntCoverType = trafficMessage.getForntCoverType();// 3: video
            if (forntCoverType == 3 && !TextUtils.isEmpty(trafficMessage.getForntCoverMediaUrl())) {
                itemViewType = 2;
            }
        }

        return itemViewType;

    }

    public List<TrafficMessage> getMsgList() {
        return messages;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final int itemViewType = this.getItemViewType(position);
        // A recycled row is reused as it is. The ListView passes only rows of the same view type,
        // so getItemViewType must agree with the layout chosen in createItemView.
        if (convertView == null) {
            convertView = this.createItemView(parent, itemViewType);
        }

        TrafficMessage trafficMessage = this.messages.get(position);

        ImageView coverImageView = ViewUtil.get(convertView, R.id.message_cover);
        ImageView coverPlayButton = ViewUtil.get(convertView, R.id.message_cover_play_btn);
        TextView title = ViewUtil.get(convertView, R.id.message_title);
        TextView summary = ViewUtil.get(convertView, R.id.message_summary);
        TextView postTime = ViewUtil.get(convertView, R.id.message_post_time);
        TextView type = ViewUtil.get(convertView, R.id.message_type);
        TextView viewCount = ViewUtil.get(convertView, R.id.message_view_count);

        ImageLoader.getInstance().displayImage(trafficMessage.forntCoverUrl, coverImageView);
        title.setText(trafficMessage.title);
        summary.setText(trafficMessage.summary);
        // A release time longer than 10 characters is cut to its first 11 characters, so a
        // 19-character value shows 11. Null, empty or shorter values are shown whole.
        if (!TextUtils.isEmpty(trafficMessage.getReleaseTime())
        		&& trafficMessage.getReleaseTime().length() > 10) {
			postTime.setText(trafficMessage.getReleaseTime().substring(0, 11));
		} else {
			postTime.setText(trafficMessage.getReleaseTime());
		}

        type.setText(trafficMessage.typeName);
        // The type label is hidden when there is no type name. The else branch shows it again
        // because rows are recycled.
        if (TextUtils.isEmpty(trafficMessage.typeName)) {
            type.setVisibility(View.GONE);
        } else {
            type.setVisibility(View.VISIBLE);
        }
        
        viewCount.setText(this.context.getString(R.string.view_count_text, trafficMessage.attentionRate));

        // Video rows hand the media url to the embedded video view, and the play button is hidden
        // if the layout has no such view. Other rows show the play button whenever the cover type
        // is 3.
        if (itemViewType == 2) {
            MsgVideoView videoView = (MsgVideoView) ViewUtil.get(convertView, R.id.message_video_layout);
            if (videoView == null) {
                coverPlayButton.setVisibility(View.GONE);
            } else {
                coverPlayButton.setVisibility(View.VISIBLE);
                videoView.setPlayUrl(trafficMessage.getForntCoverMediaUrl());
            }

        } else {
            if (trafficMessage.getForntCoverType() == 3) { // 3: video
                coverPlayButton.setVisibility(View.VISIBLE);
            } else {
                coverPlayButton.setVisibility(View.GONE);
            }
        }

        return convertView;

    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, which is 0 to 2.
        return 3;
    }

    public void setFilterBarView(View filterBarView) {
        this.filterBarView = filterBarView;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setMsgList(List<TrafficMessage> messages) {

        // The shared player is recycled before the lists are swapped, so a video bound to an old
        // row stops. The adapter is not notified here, so the caller has to call
        // notifyDataSetChanged.
        VideoPlayer.recylePlayer();

        this.messages = messages;

    }
}
