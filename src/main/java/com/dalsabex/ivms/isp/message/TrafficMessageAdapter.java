/*
 * Binds TrafficMessage rows in three layouts chosen by getItemViewType: plain (0), large picture
 * (1) and large picture with video (2). getView inflates a layout only when no view is given to
 * reuse. ListView reuses views per type, so a reused view already has the right layout. It then
 * fills the cover, title, summary, shortened time, category label and view count. setMsgList swaps
 * the backing list without calling notifyDataSetChanged itself.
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

public class TrafficMessageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<TrafficMessage> messages;

	public TrafficMessageAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Before the first setMsgList the list is null and the adapter reports no rows.
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return messages.get(position).id;
	}

	/**
	 * Release style 2 selects the large layout. It becomes the video type only when the cover type
	 * is 3 and a media URL is present; for example, style 2 with cover type 3 and an empty URL
	 * gives type 1. Every other style gives 0. Results must stay below getViewTypeCount (3).
	 */
	@Override
	public int getItemViewType(int position) {
		TrafficMessage msg = messages.get(position);
		int type = 0;
		if (msg.getReleaseStyle() == 2) {
			// 大图展示消息
			if (msg.getForntCoverType() == 3 && !TextUtils.isEmpty(msg.getForntCoverMediaUrl())) {
				type = 2;
			} else {
				type = 1;
			}
		} else {
			type = 0;
		}
		return type;
	}

	public List<TrafficMessage> getMsgList() {
		return messages;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TrafficMessage msg = messages.get(position);
		int type = getItemViewType(position);
		if (convertView == null) {
			convertView = createItemView(parent, type);
		}

		ImageView coverImage = (ImageView) ViewUtil.get(convertView, R.id.message_cover);
		ImageView playButton = (ImageView) ViewUtil.get(convertView, R.id.message_cover_play_btn);
		TextView title = (TextView) ViewUtil.get(convertView, R.id.message_title);
		TextView summary = (TextView) ViewUtil.get(convertView, R.id.message_summary);
		TextView postTime = (TextView) ViewUtil.get(convertView, R.id.message_post_time);
		TextView category = (TextView) ViewUtil.get(convertView, R.id.message_type);
		TextView viewCount = (TextView) ViewUtil.get(convertView, R.id.message_view_count);
		ImageLoader.getInstance().displayImage(msg.forntCoverUrl, coverImage);
		title.setText(msg.title);
		summary.setText(msg.summary);
		
		// A time longer than 10 characters keeps only its first 11, so a 19-character value shows
		// characters 0 to 10. Shorter or empty values are shown as they are.
		if (!TextUtils.isEmpty(msg.getReleaseTime()) && msg.getReleaseTime().length() > 10) {
			postTime.setText(msg.getReleaseTime().substring(0, 11));
		} else {
		postTime.setText(msg.getReleaseTime());
		}
		category.setText(msg.typeName);
		// The category label takes no space when the message has no type name.
		if (TextUtils.isEmpty(msg.typeName)) {
			category.setVisibility(View.GONE);
		} else {
			category.setVisibility(View.VISIBLE);
		}
		viewCount.setText(context.getString(R.string.view_count_text, msg.attentionRate));

		// In the video layout the play button appears only if the video view exists, and that view
		// gets the media URL. The other layouts show the button for cover type 3 without binding
		// any video.
		if (type == 2) {
			MsgVideoView video = (MsgVideoView) ViewUtil.get(convertView, R.id.message_video_layout);
			if (video == null) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
				video.setPlayUrl(msg.getForntCoverMediaUrl());
			}
		} else {
			if (msg.getForntCoverType() == 3) {
				playButton.setVisibility(View.VISIBLE);
			} else {
				playButton.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Any unknown type falls back to the plain layout. attachToRoot is false because the ListView
	 * adds the row itself.
	 */
	private View createItemView(ViewGroup parent, int type) {
		View convertView = null;
		switch (type) {
		case 1:
			// 大图展示消息
			convertView = inflater.inflate(R.layout.msg_list_item_big, parent, false);
			break;
		case 2:
			// 大图展示消息,带视频
			convertView = inflater.inflate(R.layout.msg_list_video_item, parent, false);
			break;
		case 0:
			// 普通消息
			convertView = inflater.inflate(R.layout.msg_list_item, parent, false);
			break;
		default:
			// 普通消息
			convertView = inflater.inflate(R.layout.msg_list_item, parent, false);
			break;
		}
		return convertView;
	}

	/**
	 * Matches the three values getItemViewType can return, 0 to 2.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * VideoPlayer.recylePlayer runs before the swap; callers still have to notify the adapter of
	 * the change.
	 */
	public void setMsgList(List<TrafficMessage> messages) {
		VideoPlayer.recylePlayer();
		this.messages = messages;
	}

}
