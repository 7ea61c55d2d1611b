/*
 * Keeps the draft read flag in a private shared-preferences file, through one instance created at
 * class load with the application context.
 */
package com.dalsabex.ivms.isp.trafficreport;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalsabex.ivms.isp.ISPMobileApp;

public class DraftPreferences {
	
	private static final String DRAFT_CONF_FILE = "draft_conf";
	private static final String KEY_IS_DRAFT_READ = "is_draft_read";
	
	private static DraftPreferences instance;
	private SharedPreferences prefs;
	
	static {
		instance = new DraftPreferences();
	}
	
	private DraftPreferences() {
		prefs = ISPMobileApp.getIns().getSharedPreferences(DRAFT_CONF_FILE, Context.MODE_PRIVATE);
	}
	
	public static DraftPreferences getInstance() {
		return instance;
	}
	
	public boolean isDraftRead() {
		// Defaults to true, so when nothing is stored yet, drafts count as read.
		return prefs.getBoolean(KEY_IS_DRAFT_READ, true);
	}
	
	public void setDraftRead(boolean isRead) {
		// commit writes synchronously and blocks the calling thread until the write ends.
		prefs.edit().putBoolean(KEY_IS_DRAFT_READ, isRead).commit();
	}

}
