/*
 * Walks the two steps of a password reset. VerifyCodeActivity checks the phone number before
 * starting ResetPassWordActivity with that number in the data extra. ResetPassWordActivity checks
 * the new password against its rules before resetting and sending the user to WebLoginActivity.
 * The second step is built directly from an intent carrying the number, so it runs without the
 * first. Replies arrive asynchronously, so both tests poll with waitUntil rather than idling once.
 */
package com.dalsabex.ivms.isp.password;

import static com.dalsabex.ivms.isp.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dalsabex.ivms.isp.login.WebLoginActivity;
import com.hikvision.ivms.isp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Password reset: the phone number, then code and new password, through the Ezviz stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ResetPassWordActivityTest {

    /**
     * Replaces a field's text; the activities react to text changes, as the next button's enabled
     * state shows.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void phoneIsCheckedThenACodeIsAsked() throws Exception {
        final VerifyCodeActivity activity = Robolectric.buildActivity(VerifyCodeActivity.class).setup().get();
        // The next button stays disabled while the phone field is empty.
        assertFalse(activity.nextButton.isEnabled());
        // Ten digits are enough to enable the button but fail the number check on click: a toast
        // is shown and no activity is started.
        type(activity, R.id.tel_no_et, "1380000000");
        assertTrue(activity.nextButton.isEnabled());
        activity.nextButton.performClick();
        assertEquals(activity.getString(R.string.register_error_phone_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        type(activity, R.id.tel_no_et, "13800000000");
        activity.nextButton.performClick();
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
        // after it can still read it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent reset = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResetPassWordActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals("13800000000", reset.getStringExtra("data"));
    }

    @Test
    public void passwordRulesThenReset() throws Exception {
        Intent start = new Intent().putExtra("data", "13800000000");
        final ResetPassWordActivity activity = Robolectric.buildActivity(ResetPassWordActivity.class, start).setup().get();
        type(activity, R.id.verify_code_et, "123456");
        // Each pair is a password and the name of the string its toast must show: digits only,
        // letters only, 5 characters, and 17 characters, which reports the same length error.
        // Together with the accepted abc123, this means the allowed length includes 6 but not 5 or
        // 17.
        String[][] rules = { { "12345678", "register_error_password_number" },
                { "abcdefgh", "register_error_password_word" }, { "abc12", "register_error_password_short" },
                { "abcdefgh123456789", "register_error_password_short" } };
        for (String[] rule : rules) {
            type(activity, R.id.reset_pwd_edit, rule[0]);
            activity.completeButton.performClick();
            // Looks the string id up by name so the table can hold plain names; the password is
            // the assertion message, so a failure shows which rule broke.
            int message = activity.getResources().getIdentifier(rule[1], "string", activity.getPackageName());
            assertEquals(rule[0], activity.getString(message), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        type(activity, R.id.reset_pwd_edit, "abc123");
        activity.completeButton.performClick();
        // The activity finishes only after the reset reply arrives, so the test polls for it
        // before reading the toast and the started intent.
        waitUntil(() -> activity.isFinishing());
        assertEquals(activity.getString(R.string.reset_pwd_success), ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebLoginActivity.class.getName(), login.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK is expected on the login intent, so the login page replaces the
        // whole task rather than stacking on the reset screens.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
