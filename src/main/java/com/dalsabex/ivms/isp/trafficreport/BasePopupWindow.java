/*
 * Base for popups built on a given content view. The constructors store the view and any items,
 * pass extra params to the subclass and make touches outside the window dismiss the popup. They
 * then call initViews, initEvents and init in that order.
 */
package com.dalsabex.ivms.isp.trafficreport;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

abstract class BasePopupWindow<T> extends PopupWindow {
	
	protected View contentView;
	protected List<T> items;

	public BasePopupWindow(View contentView, int w, int h, boolean focusable) {
		this(contentView, w, h, focusable, null);
	}
	
	public BasePopupWindow(View contentView, int w, int h, boolean focusable, List<T> items) {
		// Passes an empty params array, so initParams is skipped for this form.
		this(contentView, w, h, focusable, items, new Object[]{});
	}
	
	public BasePopupWindow(View contentView, int w, int h, boolean focusable, List<T> items, Object... params) {
		super(contentView, w, h, focusable);
		this.contentView = contentView;
		if (items != null) {
			this.items = items;
		}
		// initParams and the three init hooks run inside this constructor, before any subclass
		// field initializer, so they cannot rely on subclass fields set elsewhere.
		if (params != null && params.length > 0) {
			initParams(params);
		}
		// background
		setBackgroundDrawable(new BitmapDrawable(contentView.getContext().getResources(), (Bitmap) null));
		// touch
		setTouchable(true);
		setOutsideTouchable(true);
		setTouchInterceptor(new PopupTouchListener(this));
		
		initViews();
		initEvents();
		init();
	}
	
	protected abstract void initParams(Object... params);

	public abstract void initViews();

	public abstract void initEvents();

	public abstract void init();

	public View findViewById(int id) {
		return contentView.findViewById(id);
	}
}
