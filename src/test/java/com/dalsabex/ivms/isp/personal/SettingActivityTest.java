/*
 * Checks SettingActivity's cache row and clearing, the auto-download option, the about page's
 * update check and logout. Confirmations go through the okBtn of the latest dialog. State is read
 * from the ISPMobileApp instance that all these screens share. Each action is checked both on
 * screen and in app state, toasts or broadcasts.
 */
package com.dalsabex.ivms.isp.personal;

import static com.dalsabex.ivms.isp.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.TestSupport;
import com.hikvision.ivms.isp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Settings: cache size and clearing, the update option, the about page and logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void cacheIsMeasuredAndCleared() throws Exception {
        // Writes 2048 bytes into the cache directory, so the size row has something to report,
        // expected in KB.
        FileOutputStream out = new FileOutputStream(new File(ISPMobileApp.getIns().getCacheDir(), "img.cache"));
        out.write(new byte[2048]);
        out.close();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(text(activity, R.id.app_cache_tv).endsWith("KB"));
        activity.findViewById(R.id.setting_clean_cache_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        // After clearing is confirmed, the size row reads 0B and a completion toast is shown.
        assertEquals("0B", text(activity, R.id.app_cache_tv));
        assertEquals(activity.getString(R.string.setting_clean_cache_complete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateOptionIsKeptAndAboutChecksForUpdates() {
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        // The row's click only records an intent under Robolectric, so that intent is used to
        // build UpdateOptActivity by hand.
        settings.get().findViewById(R.id.setting_auto_download_layout).performClick();
        Intent opt = shadowOf(settings.get()).getNextStartedActivity();
        UpdateOptActivity option = Robolectric.buildActivity(UpdateOptActivity.class, opt).setup().get();
        option.findViewById(R.id.setting_update_off_layout).performClick();
        // Choosing the off option stores 3 as the app's auto-update option.
        assertEquals(3, ISPMobileApp.getIns().getAutoUpdateOpt());
        // Pausing and resuming the settings screen is expected to refresh the row, so it shows the
        // off label chosen on the other screen.
        settings.pause().resume();
        assertEquals(settings.get().getString(R.string.setting_update_off), text(settings.get(), R.id.download_opt_tv));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version line is the personal_about_version string formatted with 1.0.
        assertEquals(about.getString(R.string.personal_about_version, "1.0"), text(about, R.id.app_version));
        about.findViewById(R.id.checkBtn).performClick();
        // Idling lets the update check reply before the toast is read; upgrade_none is the toast
        // when no update is found.
        TestSupport.idle();
        assertEquals(about.getString(R.string.upgrade_none), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutClearsTheLoginAndTellsTheApp() throws Exception {
        ISPMobileApp app = ISPMobileApp.getIns();
        app.setLoginAccessToken("token");
        app.setLoginTokenTime();
        app.setUserName("user");
        assertTrue(app.getIsLogin());
        final SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.setting_logout_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        // The screen finishes only once logout has been carried out, so the test polls for it
        // before checking the login state.
        waitUntil(() -> activity.isFinishing());
        assertFalse(app.getIsLogin());
        // Scans every broadcast the app sent for action.logout.success; the |= keeps the flag true
        // once one match is found.
        boolean told = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            told |= "action.logout.success".equals(sent.getAction());
        }
        assertTrue(told);
    }
}
