/*
 * Checks app start-up under Robolectric: the app object's config and city data, GuideActivity as
 * the launcher entry, and the two ways out of the guide into MainActivity with the map tab
 * showing. Each test follows started intents by hand, building the next activity from the intent
 * that the previous one queued.
 */
package com.dalsabex.ivms.isp.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.TestSupport;
import com.dalsabex.ivms.isp.data.CityGeo;
import com.dalsabex.ivms.isp.home.MainActivity;
import com.dalsabex.ivms.isp.map.MapFragment;
import com.hikvision.ivms.isp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Before
    public void setUp() throws Exception {
        // Points the app at the test server before each test; the returned server is not used
        // here.
        TestSupport.pointAtServer();
    }

    @Test
    public void launcherShowsGuideAndCloseOpensMainWithMapTab() {
        ISPMobileApp app = ISPMobileApp.getIns();
        // set-up: config strings read, city database copied from the asset
        assertEquals(app.getString(R.string.ys_app_key), ISPMobileApp.getYsAppKey());
        // The lookup takes the full name 北京市, but the record it returns has the short cityName 北京
        // and zoom level 12.
        CityGeo beijing = app.getCityCenter("北京市");
        assertEquals("北京", beijing.cityName);
        assertEquals(12, beijing.zoom);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher entry is the guide, not MainActivity.
        assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        // The guide has three pages, so item 2 is the last page, which the drag test relies on.
        assertEquals(3, pager.getAdapter().getCount());

        guide.findViewById(R.id.close_btn).performClick();
        // Close both finishes the guide and queues MainActivity with ACTION_MAIN.
        assertTrue(guide.isFinishing());
        Intent next = Shadows.shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, next.getAction());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // After setup the container holds the map fragment, the real-time tab is selected, the
        // title is hidden and the search button is shown.
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(shown instanceof MapFragment);
        assertTrue(main.findViewById(R.id.tab_iv_real_time).isSelected());
        assertEquals(View.GONE, main.findViewById(R.id.top_title_tv).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.top_title_btn_search).getVisibility());
        // A non-null view shows that the fragment was fully created during setup.
        assertNotNull(shown.getView());
    }

    @Test
    public void draggingPastTheLastPageOpensMain() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        // Jumps without animation, so the pager lands straight on the last page.
        pager.setCurrentItem(2, false);
        // settling onto the last page does not leave the guide
        guide.onPageScrollStateChanged(ViewPager.SCROLL_STATE_SETTLING);
        guide.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        assertNull(Shadows.shadowOf(guide).getNextStartedActivity());
        // a drag released without settling does
        guide.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
        guide.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        // Only a drag that ends in IDLE with no SETTLING between, on the last page, starts
        // MainActivity.
        assertEquals(MainActivity.class.getName(),
                Shadows.shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }
}
