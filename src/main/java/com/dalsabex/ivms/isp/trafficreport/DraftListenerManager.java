/*
 * Single process-wide registry, created at class load, that fans draft events out to registered
 * listeners. Listeners sit in a copy-on-write list, so each notify loop walks a snapshot, and a
 * listener may unregister itself during a callback without breaking the loop.
 */
package com.dalsabex.ivms.isp.trafficreport;

import java.util.concurrent.CopyOnWriteArrayList;

public class DraftListenerManager {
	
	private static DraftListenerManager instance;
	
	private CopyOnWriteArrayList<DraftListener> listeners;

	static {
		instance = new DraftListenerManager();
	}
	
	private DraftListenerManager() {
		listeners = new CopyOnWriteArrayList<DraftListener>();
	}
	
	public static DraftListenerManager getIns() {
		return instance;
	}
	
	/**
	 * Marks drafts unread before notifying, so a listener that reads DraftPreferences in its
	 * callback already sees the new state.
	 */
	public void notifyDraftAdded() {
		DraftPreferences.getInstance().setDraftRead(false);
		if (listeners != null && !listeners.isEmpty()) {
			for (DraftListener listener : listeners) {
				listener.onNewDraftAdded();
			}
		}
	}
	
	public void notifyDraftUpdated() {
		if (listeners != null && !listeners.isEmpty()) {
			for (DraftListener listener : listeners) {
				listener.onDraftUpdated();
			}
		}
	}
	
	public void notifyDraftsDeleted() {
		if (listeners != null && !listeners.isEmpty()) {
			for (DraftListener listener : listeners) {
				listener.onDraftsDeleted();
			}
		}
	}
	
	public void notifyEnterDraftList() {
		if (listeners != null && !listeners.isEmpty()) {
			for (DraftListener listener : listeners) {
				listener.onEnterDraftList();
			}
		}
	}

	/**
	 * Returns false without adding when an equal listener is already registered.
	 */
	public boolean register(DraftListener listener) {
		if (listeners.contains(listener)) {
			return false;
		}
		return listeners.add(listener);
	}

	public boolean unregister(DraftListener listener) {
		return listeners.remove(listener);
	}
	
	public static interface DraftListener {
		
		void onNewDraftAdded();
		
		void onDraftsDeleted();
		
		void onDraftUpdated();
		
		void onEnterDraftList();
		
	}

}
