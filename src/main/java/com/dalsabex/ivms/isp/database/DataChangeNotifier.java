/*
 * Process-wide singleton that keeps a list of data change listeners and calls each one when
 * notifyDataChanged runs. Any caller can use it to fan one change signal out to every registered
 * listener.
 */
package com.dalsabex.ivms.isp.database;

import java.util.concurrent.CopyOnWriteArrayList;

/** <em>数据 变化 通知 器</em> */
public final class DataChangeNotifier {
    private static DataChangeNotifier instance = new DataChangeNotifier();

    /**
     * Copy-on-write, so notifyDataChanged iterates a snapshot, and a listener may register or
     * unregister during a callback without disturbing the loop.
     */
    private CopyOnWriteArrayList<DataChangeListener> listeners = new CopyOnWriteArrayList<DataChangeListener>();

    private DataChangeNotifier() {

    }

    public static DataChangeNotifier getIns() {
        return instance;
    }

    public void notifyDataChanged() {
        if (listeners != null && !listeners.isEmpty()) {
            for (DataChangeListener listener : listeners) {
                listener.onDataChanged();
            }
        }
    }

    /**
     * Refuses duplicates and returns false, so one listener is called at most once per
     * notification.
     */
    public boolean register(DataChangeListener dataChangeListener) {
        if (listeners.contains(dataChangeListener)) {
            return false;
        }

        return listeners.add(dataChangeListener);
    }

    public boolean unregister(DataChangeListener dataChangeListener) {
        return listeners.remove(dataChangeListener);
    }

    /** <em>数据 变化 监听 器</em> */
    public interface DataChangeListener {
        void onDataChanged();
    }
}
