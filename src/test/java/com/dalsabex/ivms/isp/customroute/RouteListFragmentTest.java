/*
 * Tests the custom-route tab of MainActivity. Each test points at the stub server, builds
 * MainActivity and then switches to a fresh city, so the route list starts from its three
 * defaults. Helpers open the tab and find its RouteListFragment, render a row through the adapter
 * to read its name, and drive the name dialog: click a button, find the added DialogFragment, type
 * and confirm. The tests cover create, rename and delete in edit mode, the duplicate-name and
 * single-selection rules, and the logged-out layout whose button starts WebLoginActivity.
 */
package com.dalsabex.ivms.isp.customroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.TestSupport;
import com.dalsabex.ivms.isp.home.MainActivity;
import com.dalsabex.ivms.isp.login.WebLoginActivity;
import com.hikvision.ivms.isp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RouteListFragmentTest {
    private MainActivity main;
    private RouteListFragment fragment;

    @Before
    public void setUp() throws Exception {
        TestSupport.pointAtServer();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.newCity(); // its routes start as the defaults
    }

    private void openRoutesTab() {
        main.findViewById(R.id.tab_custom_routine).performClick();
        // idle runs the pending fragment transaction before the list is searched; fragment stays
        // as it was if no RouteListFragment is found.
        TestSupport.idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RouteListFragment) {
                fragment = (RouteListFragment) f;
            }
        }
    }

    private ListView routes() {
        return (ListView) fragment.getView().findViewById(R.id.routeListView);
    }

    private String routeName(int position) {
        ListView list = routes();
        // getView with a null convertView inflates a new row, so the name can be read even when
        // the ListView has not laid that row out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.route_name)).getText().toString();
    }

    /** Taps a button of the fragment, types the name into the dialog it opens and confirms. */
    private void enterName(int buttonId, String name) {
        fragment.getView().findViewById(buttonId).performClick();
        TestSupport.idle();
        // The last added DialogFragment in the manager's list is used; if none opened, dialog
        // stays null and the next line throws.
        DialogFragment dialog = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded()) {
                dialog = (DialogFragment) f;
            }
        }
        ((EditText) dialog.getView().findViewById(R.id.routeNameEdit)).setText(name);
        // This createBtn is looked up in the dialog's view, not the fragment's button with the
        // same id that opened it.
        dialog.getView().findViewById(R.id.createBtn).performClick();
        TestSupport.idle();
    }

    private void logIn() {
        // A token plus its time are set before the tab opens; without a token the tab shows the
        // login layout instead, as loggedOutTheTabAsksToLogIn checks.
        ISPMobileApp.getIns().setLoginAccessToken("token");
        ISPMobileApp.getIns().setLoginTokenTime();
    }

    @Test
    public void routesTabListsTheDefaultsAndCreatesRenamesAndDeletes() {
        logIn();
        openRoutesTab();
        // Three default routes, 回家 first, each with no cameras yet.
        assertEquals(3, routes().getAdapter().getCount());
        assertEquals("回家", routeName(0));
        View row = routes().getAdapter().getView(0, null, routes());
        assertEquals("0个摄像头", ((TextView) row.findViewById(R.id.text_cammera_count)).getText().toString());

        enterName(R.id.createBtn, "通勤");
        assertEquals(4, routes().getAdapter().getCount());
        // A new route is appended, so it is the fourth row at index 3.
        assertEquals("通勤", routeName(3));

        View edit = main.findViewById(R.id.top_title_btn_list_edit);
        edit.performClick();
        // In edit mode a row tap selects the route; with exactly that one selected, the rename
        // dialog changes it and a modified toast follows.
        routes().performItemClick(null, 3, 3);
        enterName(R.id.renameBtn, "上学");
        assertEquals("上学", routeName(3));
        assertEquals(main.getString(R.string.modified_tip), ShadowToast.getTextOfLatestToast());

        edit.performClick();
        // Selecting rows 0 and 1 and deleting them leaves two routes, with 看风景 moved up to index
        // 0.
        routes().performItemClick(null, 0, 0);
        routes().performItemClick(null, 1, 1);
        fragment.getView().findViewById(R.id.deleteBtn).performClick();
        assertEquals(2, routes().getAdapter().getCount());
        assertEquals("看风景", routeName(0));
        // The first back press closes edit mode and returns true; the second finds nothing to
        // close and returns false.
        assertTrue(fragment.onBackPressed());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.editLayout).getVisibility());
        assertFalse(fragment.onBackPressed());
    }

    @Test
    public void aDuplicateNameIsRefusedAndOnlyOneRouteCanBeRenamed() {
        logIn();
        openRoutesTab();
        // 上班 already names a route, so creating it is refused with the duplicate_route toast and
        // the count stays at 3.
        enterName(R.id.createBtn, "上班");
        assertEquals(main.getString(R.string.duplicate_route), ShadowToast.getTextOfLatestToast());
        assertEquals(3, routes().getAdapter().getCount());

        main.findViewById(R.id.top_title_btn_list_edit).performClick();
        fragment.getView().findViewById(R.id.selectAllLayout).performClick();
        // Select-all picks all three routes; rename is disabled unless exactly one route is
        // selected, while delete stays enabled.
        assertFalse(fragment.getView().findViewById(R.id.renameBtn).isEnabled());
        assertTrue(fragment.getView().findViewById(R.id.deleteBtn).isEnabled());
        // with every route deleted, select-all shows unchecked
        fragment.getView().findViewById(R.id.deleteBtn).performClick();
        assertEquals(0, routes().getAdapter().getCount());
        // Deleting every route leaves an empty list, and select-all must then show as not
        // selected.
        assertFalse(fragment.getView().findViewById(R.id.selectAllLayout).isSelected());
    }

    @Test
    public void loggedOutTheTabAsksToLogIn() {
        ISPMobileApp.getIns().setLoginAccessToken(null);
        openRoutesTab();
        // Without a token the login prompt replaces the route layout, and its button starts
        // WebLoginActivity.
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.login_or_register_layout).getVisibility());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.custom_route_layout).getVisibility());
        fragment.getView().findViewById(R.id.login_or_register_btn).performClick();
        assertEquals(WebLoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
