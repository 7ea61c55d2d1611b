/*
 * When run, it redraws a PersonalFragment's draft badge; the fragment's refresh posts it to the UI
 * thread.
 */
package com.dalsabex.ivms.isp.personal;

class DraftTagRunnable implements Runnable {
    final PersonalFragment fragment;

    DraftTagRunnable(PersonalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.initDraftTag();
    }
}
