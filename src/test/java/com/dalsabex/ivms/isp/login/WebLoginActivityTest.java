/*
 * Robolectric tests of the login paths. They cover the OAuth web page completed by a redirect URL
 * that carries an access token, the six-day expiry of a stored login, the account-and-password
 * page with its field checks, and binding a WeChat identity to an account. Each test starts logged
 * out through the @Before method. Results are read through ISPMobileApp getters, the broadcasts
 * recorded on the app's shadow, and the next activity each screen starts. Steps that finish later
 * are awaited with waitUntil rather than asserted at once.
 */
package com.dalsabex.ivms.isp.login;

import static com.dalsabex.ivms.isp.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.data.WxAccessToken;
import com.dalsabex.ivms.isp.database.UserDbHelper;
import com.dalsabex.ivms.isp.home.MainActivity;
import com.dalsabex.ivms.isp.password.VerifyCodeActivity;
import com.hikvision.ivms.isp.R;
import com.videogo.openapi.EzvizAPI;
import com.videogo.util.LocalInfo;
import com.videogo.util.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The OAuth page login, its expiry, and the account login page. */
@RunWith(RobolectricTestRunner.class)
public class WebLoginActivityTest {
    private ISPMobileApp app;

    @Before
    public void loggedOut() {
        app = ISPMobileApp.getIns();
        // Clearing the token makes each test start logged out, whatever the app instance held
        // before.
        app.setLoginAccessToken(null);
    }

    /**
     * Scans every broadcast recorded on the app's shadow, not only the last, because a login sends
     * more than one and their order is not asserted.
     */
    private boolean broadcast(String action) {
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(sent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void redirectTokenLogsIn() throws Exception {
        final WebLoginActivity activity = Robolectric.buildActivity(WebLoginActivity.class).setup().get();
        WebView page = (WebView) activity.findViewById(R.id.webView1);
        String authorize = shadowOf(page).getLastLoadedUrl();
        // The page must first load the authorize endpoint under the open web URL. The loaded URL
        // is the assertion message, so a mismatch shows what was actually loaded.
        assertTrue(authorize, authorize.startsWith(EzvizAPI.getInstance().getOpenWebUrl() + "/oauth/authorize?"));
        assertFalse(activity.isFinishing());

        // Handing the client a success redirect with access_token=at-42 must be intercepted
        // (returns true). The token, the login state and the login broadcast are then checked at
        // once, with no waiting.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                EzvizAPI.getInstance().getOpenWebUrl() + "/oauth/authorize/success?access_token=at-42&expires_in=604800"));
        assertEquals("at-42", app.getLoginAccessToken());
        assertTrue(app.getIsLogin());
        assertTrue(broadcast("action.login.success"));
        // Finishing and the OAUTH_SUCCESS broadcast come later, so only the finish is waited for
        // before the broadcast is checked.
        waitUntil(() -> activity.isFinishing());
        assertTrue(broadcast("com.videogo.action.OAUTH_SUCCESS_ACTION"));
    }

    @Test
    public void loginExpiresAfterSixDays() {
        app.setLoginAccessToken("old");
        // Backdates the access time by 6*24*3600*1000 + 1000 = 518,401,000 ms, one second past six
        // days.
        LocalInfo.getInstance().getSharePreferences().edit()
                .putLong("access_time", System.currentTimeMillis() - 6L * 24 * 3600 * 1000 - 1000).commit();
        assertFalse(app.getIsLogin());
        // An expired login still shows the page, so the activity stays open.
        assertFalse(Robolectric.buildActivity(WebLoginActivity.class).setup().get().isFinishing());

        // Refreshing the token time while the old token is still set makes the login valid again.
        app.setLoginTokenTime();
        assertTrue(app.getIsLogin());
        // already logged in: the page is not shown, the app is told at once
        assertTrue(Robolectric.buildActivity(WebLoginActivity.class).setup().get().isFinishing());
        assertTrue(broadcast("com.videogo.action.OAUTH_SUCCESS_ACTION"));
    }

    @Test
    public void accountLoginChecksItsFieldsAndRemembersTheDigest() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText user = (EditText) activity.findViewById(R.id.username_et);
        EditText password = (EditText) activity.findViewById(R.id.password_et);
        // Fields are emptied one at a time so each click meets exactly one check: the username
        // first, then the password once a username is present.
        user.setText("");
        activity.findViewById(R.id.login_btn).performClick();
        assertEquals(activity.getString(R.string.register_error_username_empty), ShadowToast.getTextOfLatestToast());
        user.setText("13800000000");
        password.setText("");
        activity.findViewById(R.id.login_btn).performClick();
        assertEquals(activity.getString(R.string.register_error_password_empty), ShadowToast.getTextOfLatestToast());

        password.setText("abc123");
        ((CheckBox) activity.findViewById(R.id.login_remember_psw_cb)).setChecked(true);
        // With remember checked, the app keeps the username and the MD5 digest of the password,
        // not the plain text.
        activity.findViewById(R.id.login_btn).performClick();
        waitUntil(() -> activity.isFinishing());
        assertEquals("13800000000", app.getUserName());
        assertEquals(MD5Util.md5Crypto("abc123"), app.getUserPsw());

        // Even after finishing, the activity's shadow records the VerifyCodeActivity started by
        // the forgotten-password link.
        activity.findViewById(R.id.forgetPsw_tv).performClick();
        assertEquals(VerifyCodeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weChatBindKeepsTheAccountForTheNextLogin() throws Exception {
        WxAccessToken token = new WxAccessToken();
        token.unionid = "union-7";
        token.openid = "open-7";
        token.access_token = "wx-token";
        // The unionid union-7 on this token is the key the saved database row is looked up by
        // below.
        app.setWxAccessToken(token);
        final BindWxActivity bind = Robolectric.buildActivity(BindWxActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.username_et)).setText("13900000000");
        ((EditText) bind.findViewById(R.id.password_et)).setText("abc123");
        bind.findViewById(R.id.complete_btn).performClick();
        // The bind completes later, so the test waits for the activity to finish before checking
        // that MainActivity was started.
        waitUntil(() -> bind.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());

        // the kept password is the one digest that the login page sends for the typed password
        Cursor row = new UserDbHelper(app).queryByUnionid("union-7");
        // Columns 1 and 2 of the row hold the bound username and the password digest.
        assertTrue(row.moveToFirst());
        assertEquals("13900000000", row.getString(1));
        assertEquals(MD5Util.md5Crypto("abc123"), row.getString(2));
        assertEquals(row.getString(2), app.getUserPsw());
        row.close();
    }
}
