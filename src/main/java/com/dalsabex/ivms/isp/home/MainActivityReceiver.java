/*
 * Routes broadcast actions to MainActivity. It handles tab visibility, the unread-message label
 * and status-bar text, the draft tags after login, and hiding newTagView after logout. Actions not
 * listed are ignored.
 */
package com.dalsabex.ivms.isp.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class MainActivityReceiver extends BroadcastReceiver {
    final MainActivity mainActivity;

    MainActivityReceiver(MainActivity a) {
        super();
        this.mainActivity = a;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // When the extra is absent, the bottom menu is shown.
        if("action.main.tab".equals(action)) {
            this.mainActivity.setBottomMenuVisiable(
                    intent.getBooleanExtra("main_tab_visibility", true)
            );
        } else if("action.msg.readed".equals(action)) {
            this.mainActivity.updateUnreadLabel(false);
        } else if("action.msg.unread".equals(action)) {
            /*
             * update bottom menu unread tag */
            this.mainActivity.updateUnreadLabel(true);

            /*
             * update status bar message*/
            String message = intent.getStringExtra("notify_msg_text");
            // The message is null if the broadcast carries no notify_msg_text extra.
            this.mainActivity.showStatusBarMsg(message);
        } else if("action.login.success".equals(action)) {
            /*
             * update bottom menu draft tag */
            this.mainActivity.updateDraftTag();

            /*
             * clear personal center draft tag*/
            this.mainActivity.personalFragment.initDraftTag();
        } else if("action.logout.success".equals(action)) {
            this.mainActivity.newTagView.setVisibility(View.GONE);
        }
    }
}
