/*
 * Robolectric tests of MessageFragment, hosted in a bare FragmentActivity, and of
 * MessageListActivity, against the server's data for city 1101, 北京市. They check paging by pull-up
 * and reset by pull-down, and requeries by the category and area filters. They also check that a
 * row opens MsgWebActivity with its message, that showing a hidden fragment after a city is chosen
 * brings the filter bar, that a type button opens the list of that type, and that an unreachable
 * server gives the network error toast. Results are read from the fragment's messages and the
 * activity's msgList once waitUntil sees them change.
 */
package com.dalsabex.ivms.isp.message;

import static com.dalsabex.ivms.isp.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.dalsabex.ivms.isp.TestSupport;
import com.dalsabex.ivms.isp.home.CityManager;
import com.dalsabex.ivms.isp.http.IspHttpClient;
import com.dalsabex.ivms.isp.http.bean.TrafficMessage;
import com.hikvision.ivms.isp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ispserver.IspStubServer;

/** The messages tab and the list of one type against the stub server's first city (12 messages, pages of 8). */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    private FragmentActivity host;
    private MessageFragment fragment;

    @Before
    public void setUp() throws Exception {
        TestSupport.useCity("1101", "北京市");
    }

    private void showFragment() throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new MessageFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // Waits for the first page, so every test that calls this starts with data loaded.
        waitUntil(() -> fragment.messages.size() > 0);
    }

    private void pick(ListView filterList, int position) {
        // Builds the filter list's row view for the position and clicks it, as a tap on that row
        // would.
        filterList.getAdapter().getView(position, null, filterList).performClick();
    }

    @Test
    public void messagesLoadPageByPage() throws Exception {
        showFragment();
        // The first page holds 8 messages.
        assertEquals(8, fragment.messages.size());
        // Pulling up loads the second page; 12 in all means it held the remaining 4.
        fragment.onPullUpToRefresh(null);
        waitUntil(() -> fragment.messages.size() == 12);
        // the short second page left nothing more: a further pull says so and keeps the list
        fragment.onPullUpToRefresh(null);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(host.getString(R.string.search_msg_pull_no_more_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(12, fragment.messages.size());
        // Pulling down reloads from the first page and drops back to 8.
        fragment.onPullDownToRefresh(null);
        waitUntil(() -> fragment.messages.size() == 8);
    }

    @Test
    public void filtersRequeryAndRowsOpenTheirPage() throws Exception {
        showFragment();
        // category 3 of the list is 交通事故 (type 2): the city has two
        pick((ListView) fragment.categoryFilter.findViewById(R.id.listView), 2);
        waitUntil(() -> fragment.messages.size() == 2);
        for (TrafficMessage m : fragment.messages) {
            // Every message left after the category filter is of type 2.
            assertEquals(2, m.type);
        }
        // then the area 朝阳区 in the sticky bar, after 全部, 东城区, 西城区: one of the two
        pick((ListView) fragment.subAreaFilter.findViewById(R.id.listView), 3);
        waitUntil(() -> fragment.messages.size() == 1);
        // The one message left after the area filter has the region code 110105, the code that 朝阳区
        // selects here.
        assertEquals("110105", fragment.messages.get(0).region);

        fragment.listView.performItemClick(null, 3, 0); // after the loading, header and tab-bar rows
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(MsgWebActivity.class.getName(), page.getComponent().getClassName());
        // The opened page carries the clicked message, compared by id.
        assertEquals(fragment.messages.get(0).id, ((TrafficMessage) page.getParcelableExtra("data")).id);
    }

    @Test
    public void aCityChosenWhileTheTabWasHiddenBringsTheFilterBar() throws Exception {
        ReflectionHelpers.setField(CityManager.getInstance(), "currentCity", null); // as before any city is chosen
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new MessageFragment();
        // The fragment is added already hidden, so it first builds with no city chosen.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).hide(fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // The city is chosen while the tab is hidden, and only then is the tab shown.
        TestSupport.city("1101", "北京市");
        host.getSupportFragmentManager().beginTransaction().show(fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        assertEquals(3, fragment.listView.getHeaderViewsCount()); // loading, header and tab-bar rows
        // The fragment's headerExpandTab must be the very view the adapter uses as its filter bar.
        assertEquals(fragment.headerExpandTab, fragment.adapter.getFilterBarView());
    }

    @Test
    public void typeButtonOpensTheListOfThatType() throws Exception {
        showFragment();
        fragment.adapter.getHeaderView().findViewById(R.id.btn_msg_type_weather_warn).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The weather warning button passes type 5 to the list; the default 0 would mean the extra
        // is missing.
        assertEquals(5, intent.getIntExtra("selected_msg_type", 0));

        // The list activity is built from the exact intent the button started.
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class, intent).setup().get();
        waitUntil(() -> list.msgList.size() > 0);
        // It loads only the city's 2 messages of type 5.
        assertEquals(2, list.msgList.size());
        for (TrafficMessage m : list.msgList) {
            assertEquals(5, m.type);
        }
    }

    @Test
    public void failureToasts() throws Exception {
        showFragment();
        // A server started on a free port and stopped at once leaves a URL where nothing answers,
        // so the next refresh fails to connect.
        IspStubServer gone = IspStubServer.start(0);
        gone.stop();
        IspHttpClient.instance().setHttpUrl(gone.url());
        fragment.onPullDownToRefresh(null);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(host.getString(R.string.net_error_text), ShadowToast.getTextOfLatestToast());
    }
}
