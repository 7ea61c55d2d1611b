/*
 * Drives the violation query screen under Robolectric. Each test picks a plate type and a prefix
 * through the list dialogs the pickers open, types the plate and frame numbers, and taps query. It
 * then checks either the toast that bad input gives or the intent it started, which it feeds into
 * ViolationResultActivity to check the title and rows. The pick helper reads whichever dialog was
 * shown last, so picks must run one after another, and each fill call ends with a query tap.
 */
package com.dalsabex.ivms.isp.search;

import static com.dalsabex.ivms.isp.TestSupport.useCity;
import static com.dalsabex.ivms.isp.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.ivms.isp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViolationQueryActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test starts from the city that useCity sets with code
        // 1101 and name 北京市.
        useCity("1101", "北京市");
    }

    private static void fill(ViolationQueryActivity activity, String plate, String frame) {
        ((EditText) activity.findViewById(R.id.et_plate)).setText(plate);
        ((EditText) activity.findViewById(R.id.et_frame_number)).setText(frame);
        // Each fill call ends in a query attempt, so the validation test gets one toast per call.
        activity.findViewById(R.id.query_btn).performClick();
    }

    /** Taps the row of the list dialog that the picker opened. */
    private static void pick(ViolationQueryActivity activity, int pickerId, int position) {
        activity.findViewById(pickerId).performClick();
        // Takes whichever dialog was shown last, so this must come straight after the picker click
        // that opened it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Expects the dialog's content frame to hold the ListView as its first child; any other
        // dialog layout makes this cast fail.
        ListView list = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // Both the position and the id are the enum ordinal, so the dialog rows must be listed in
        // enum order.
        list.performItemClick(null, position, position);
    }

    @Test
    public void queryShowsTheRecordsOfThePlate() throws Exception {
        ViolationQueryActivity activity = Robolectric.buildActivity(ViolationQueryActivity.class).setup().get();
        pick(activity, R.id.et_area, PlateType.TYPE_02.ordinal());
        pick(activity, R.id.plate_prefix_text, PlatePrefix.PREFIX_01.ordinal());
        fill(activity, "A12345", "123456");
        // The query answers asynchronously, so this polls until a start is queued; peek leaves it
        // queued for the get on the next line.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent results = shadowOf(activity).getNextStartedActivity();
        // The picked prefix 京 is joined in front of the typed A12345 to make the full plate.
        assertEquals("京A12345", results.getStringExtra("violation_plate_num"));

        // The captured intent is handed to a fresh result screen, just as the query screen would
        // have started it.
        ViolationResultActivity resultActivity = Robolectric.buildActivity(ViolationResultActivity.class, results).setup().get();
        assertEquals("京A12345的违章记录", ((TextView) resultActivity.findViewById(R.id.top_title_tv)).getText().toString());
        ListView list = (ListView) resultActivity.findViewById(R.id.result_listview);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The place cell pairs a key label and a value label, read from its tv_key and tv_value
        // children.
        ViolationTagView place = (ViolationTagView) row.findViewById(R.id.violation_addr_view);
        assertEquals("长安街东单路口", ((TextView) place.findViewById(R.id.tv_value)).getText().toString());
        assertEquals("违章地点", ((TextView) place.findViewById(R.id.tv_key)).getText().toString());
    }

    @Test
    public void plateAndFrameNumbersAreCheckedBeforeAnyQuery() {
        ViolationQueryActivity activity = Robolectric.buildActivity(ViolationQueryActivity.class).setup().get();
        // Each row holds a plate, a frame number and the expected toast: empty plate, 5-character
        // plate, empty frame, then 5-digit frame.
        String[][] cases = {
                {"", "123456", "请输入车牌号码"},
                {"A1234", "123456", "车牌号码应为6位"},
                {"A12345", "", "请输入车架号后6位"},
                {"A12345", "12345", "车架号应为6位"},
        };
        for (String[] c : cases) {
            fill(activity, c[0], c[1]);
            // Only the latest toast is read, so each case must raise its own toast for this check
            // to mean anything.
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the four invalid inputs may start the result screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noRecordShowsTheEmptyViewAndTheLastPlateChoiceComesBack() throws Exception {
        ViolationQueryActivity activity = Robolectric.buildActivity(ViolationQueryActivity.class).setup().get();
        pick(activity, R.id.et_area, PlateType.TYPE_01.ordinal());
        pick(activity, R.id.plate_prefix_text, PlatePrefix.PREFIX_11.ordinal());
        // The picked prefix shows on the prefix control at once, before any query.
        assertEquals("浙", ((TextView) activity.findViewById(R.id.plate_prefix_text)).getText().toString());
        // Plate 浙B99999 with frame 654321 has no records, so the result screen shows its empty
        // layout in place of the list.
        fill(activity, "B99999", "654321");
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        ViolationResultActivity resultActivity = Robolectric.buildActivity(ViolationResultActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, resultActivity.findViewById(R.id.violation_info_empty_layout).getVisibility());
        assertEquals(View.GONE, resultActivity.findViewById(R.id.result_listview).getVisibility());

        // Leaves the screen, then a fresh one is built to check that the last picked plate type
        // and prefix come back.
        activity.onBackPressed();
        ViolationQueryActivity again = Robolectric.buildActivity(ViolationQueryActivity.class).setup().get();
        assertEquals("大型汽车", ((TextView) again.findViewById(R.id.et_area)).getText().toString());
        assertEquals("浙", ((TextView) again.findViewById(R.id.plate_prefix_text)).getText().toString());
    }
}
