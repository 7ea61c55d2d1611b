/*
 * Tests MainActivity's tab bar, title bar and broadcast handling, building a fresh activity
 * against the stub server before each test. Tab clicks are followed by idle, so fragment
 * transactions run before the fragments are inspected. The real-time tab shows the map fragment
 * and hides the title, while the other tabs checked show their title and hide the map. Further
 * tests cover a city change that must not duplicate the message fragment, upload while logged out,
 * the unread and bottom-bar broadcasts from ISPMobileApp, and the double back press that exits.
 */
package com.dalsabex.ivms.isp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.TestSupport;
import com.dalsabex.ivms.isp.customroute.RouteListFragment;
import com.dalsabex.ivms.isp.http.bean.CityItem;
import com.dalsabex.ivms.isp.login.WebLoginActivity;
import com.dalsabex.ivms.isp.message.MessageFragment;
import com.hikvision.ivms.isp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.pointAtServer();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void tabsSwitchFragmentTitleAndHighlight() {
        main.findViewById(R.id.tab_custom_routine).performClick();
        TestSupport.idle();
        TextView title = (TextView) main.findViewById(R.id.top_title_tv);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(main.getString(R.string.tab_custom_routine), title.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.top_title_btn_upload).getVisibility());
        // Only the chosen tab's icon is selected, and the map fragment is hidden rather than
        // removed.
        assertTrue(main.findViewById(R.id.tab_iv_custom_routine).isSelected());
        assertFalse(main.findViewById(R.id.tab_iv_real_time).isSelected());
        assertTrue(main.mapfragment.isHidden());
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RouteListFragment) {
                assertFalse(f.isHidden());
            }
        }

        // The title changes without idling, so it is set within the click; the personal tab's
        // label takes the blue highlight color.
        main.findViewById(R.id.tab_personal).performClick();
        assertEquals(main.getString(R.string.tab_personal), title.getText().toString());
        assertEquals(main.getResources().getColor(R.color.dialog_title_bar_blue),
                ((TextView) main.findViewById(R.id.tab_tv_personal)).getCurrentTextColor());

        main.findViewById(R.id.tab_real_time).performClick();
        TestSupport.idle();
        // On the real-time tab the title text gives way to the upload and search buttons.
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.top_title_btn_upload).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.top_title_btn_search).getVisibility());
        assertFalse(main.mapfragment.isHidden());
    }

    @Test
    public void aCityChosenAfterTheMessageTabOpenedLeavesOneMessageTab() {
        // The message tab is opened first, so its fragment exists before the city changes.
        main.findViewById(R.id.tab_message).performClick();
        main.findViewById(R.id.tab_real_time).performClick();
        TestSupport.idle();
        CityItem other = new CityItem();
        // A nanoTime-based id makes the city new on every run.
        other.setId("t" + System.nanoTime());
        other.setCityName("北京市");
        // This notifies CityManager's receivers, MainActivity among them, of the new city; idle
        // lets the activity react before the tab is reopened.
        CityManager.getInstance().notifyCityChooseReceiver(other);
        TestSupport.idle();
        main.findViewById(R.id.tab_message).performClick();
        TestSupport.idle();
        // After the tab is reopened exactly one MessageFragment may be added; one left from before
        // the city change would make it two.
        int shown = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment && f.isAdded()) {
                shown++;
            }
        }
        assertEquals(1, shown);
    }

    @Test
    public void uploadWhenLoggedOutAsksToLogIn() {
        // No token is set in this class, so upload opens the login tips dialog; OK must start
        // WebLoginActivity and dismiss the dialog.
        main.findViewById(R.id.top_title_btn_upload).performClick();
        View content = ShadowDialog.getLatestDialog().findViewById(R.id.dialot_title);
        assertEquals(main.getString(R.string.login_tips_dialog), ((TextView) content).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebLoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unreadBroadcastShowsBadgeAndReadHidesIt() {
        View badge = main.findViewById(R.id.tab_unread_number_message);
        // The unread broadcast shows the badge and a toast once idle delivers it; the read
        // broadcast makes the badge INVISIBLE, not GONE.
        ISPMobileApp.getIns().sendMsgUnRead("路况");
        TestSupport.idle();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(main.getString(R.string.new_msg_recieved), ShadowToast.getTextOfLatestToast());

        ISPMobileApp.getIns().sendMsgReaded();
        TestSupport.idle();
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }

    @Test
    public void bottomBarHidesAndShowsOnBroadcast() {
        // hideMainTab and showMainTab broadcast, and idle delivers each one before the bar is
        // checked.
        ISPMobileApp.getIns().hideMainTab();
        TestSupport.idle();
        assertEquals(View.GONE, main.findViewById(R.id.main_tab_layout).getVisibility());
        ISPMobileApp.getIns().showMainTab();
        TestSupport.idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_tab_layout).getVisibility());
    }

    @Test
    public void secondBackPressExits() {
        // The first back press only toasts; the second finishes the activity and kills the
        // process, which ShadowProcess records instead of ending the test run.
        main.onBackPressed();
        assertEquals("再次按返回键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
