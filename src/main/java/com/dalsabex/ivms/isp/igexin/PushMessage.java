/*
 * A push message bean with an id, an opt string and a nested content record holding text, title
 * and url. Both classes implement Parcelable, so they can be placed in Intents. Each writeToParcel
 * writes its fields in a fixed order, and the matching protected Parcel constructor must read them
 * back in that same order. The CREATOR fields hand reading to separate creator classes, which call
 * those constructors.
 */
package com.dalsabex.ivms.isp.igexin;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推送消息Bean
 *
 */
public class PushMessage implements Parcelable {
	private ContentEntity content;
	private String id;
	private String opt;

	/**
	 * Public no-arg constructor used by fastjson, as in IGeXinPushReceiver, before it fills the
	 * fields through the setters.
	 */
	public PushMessage() {
	}

	public ContentEntity getContent() {
		return content;
	}

	public void setContent(ContentEntity content) {
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOpt() {
		return opt;
	}

	public void setOpt(String opt) {
		this.opt = opt;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeParcelable records the nested class name before its fields and accepts a null
		// content. That lets a message without content travel too.
		dest.writeParcelable(this.content, flags);
		dest.writeString(this.id);
		dest.writeString(this.opt);
	}

	/**
	 * Must read in write order: content, then id, then opt. Swapping two reads would put each
	 * string into the wrong field.
	 */
	protected PushMessage(Parcel in) {
		// Uses the entity's class loader so the class name written by writeParcelable can be
		// resolved back to ContentEntity.
		this.content = in.readParcelable(ContentEntity.class.getClassLoader());
		this.id = in.readString();
		this.opt = in.readString();
	}

	/**
	 * Android finds this public static field by the exact name CREATOR when it unparcels a
	 * PushMessage.
	 */
	public static final Parcelable.Creator<PushMessage> CREATOR = new PushMessageCreator();

	public static class ContentEntity implements Parcelable {
		private String text;
		private String title;
		private String url;

		public ContentEntity() {
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.text);
			dest.writeString(this.title);
			dest.writeString(this.url);
		}

		/**
		 * Reads text, title and url in the same order that writeToParcel wrote them.
		 */
		protected ContentEntity(Parcel in) {
			this.text = in.readString();
			this.title = in.readString();
			this.url = in.readString();
		}

		public static final Parcelable.Creator<ContentEntity> CREATOR = new ContentEntityCreator();
	}
}
