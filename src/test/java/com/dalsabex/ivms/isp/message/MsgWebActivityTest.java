/*
 * Drives a message's web page, the web-core preload service and the inline video player under
 * Robolectric. Both web tests first clear QbSdk's static coreInited flag, so the page or the
 * service must initialise the core during the test. The page test then idles the main looper
 * before reading what the wrapped platform WebView loaded. The video test registers media info for
 * its URL before playing, so the shadow player can prepare that source.
 */
package com.dalsabex.ivms.isp.message;

import static com.dalsabex.ivms.isp.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalsabex.ivms.isp.FirstLoadingX5Service;
import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.TestSupport;
import com.dalsabex.ivms.isp.http.bean.TrafficMessage;
import com.dalsabex.ivms.isp.widget.MsgVideoView;
import com.hikvision.ivms.isp.R;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** A message's page, its inline video and the web core preload. */
@RunWith(RobolectricTestRunner.class)
public class MsgWebActivityTest {

    /**
     * Writes false into QbSdk's private static coreInited through reflection, so each test starts
     * with an uninitialised core whatever ran before it.
     */
    private static void resetWebCore() {
        ReflectionHelpers.setStaticField(QbSdk.class, "coreInited", false);
    }

    @Test
    public void pageWaitsForTheCoreThenLoadsTheMessageUrl() throws Exception {
        // Without this reset the page could find the core already marked ready, and its wait for
        // the core would not be exercised.
        resetWebCore();
        TrafficMessage message = new TrafficMessage();
        message.url = "http://127.0.0.1/msg/3";
        message.summary = "朝阳路口事故";
        Intent intent = new Intent(ISPMobileApp.getIns(), MsgWebActivity.class).putExtra("data", message);
        MsgWebActivity activity = Robolectric.buildActivity(MsgWebActivity.class, intent).setup().get();
        // Idling lets the page's wait for the core finish and the queued load of message.url run
        // before the loaded URL is read.
        TestSupport.idle();
        // The test reads the platform WebView as the first child of the QbSdk WebView; its shadow
        // records the last loaded URL and the installed WebViewClient.
        android.webkit.WebView page = (android.webkit.WebView) ((WebView) activity.findViewById(R.id.webview)).getChildAt(0);
        assertEquals(message.url, shadowOf(page).getLastLoadedUrl());

        // a phone link goes to the dialer, not into the page
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:12122"));
        // getNextStartedActivity removes the intent from the queue, so later checks see only later
        // starts.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:12122", dial.getDataString());

        activity.findViewById(R.id.top_title_btn_share).performClick();
        // No such messaging app is installed under Robolectric, so clicking the friend-share
        // button is expected to show the wechat_not_installed toast instead of sharing.
        ShadowDialog.getLatestDialog().findViewById(R.id.wechat_share_to_friend_btn).performClick();
        assertEquals(activity.getString(R.string.wechat_not_installed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void preloadServiceInitialisesTheWebCore() throws Exception {
        resetWebCore();
        // create() runs only the service's onCreate; idling then lets work queued on the main
        // looper finish before the core flag is read.
        Robolectric.buildService(FirstLoadingX5Service.class).create();
        TestSupport.idle();
        assertTrue(QbSdk.isTbsCoreInited());
    }

    @Test
    public void inlineVideoPlaysItsUrlWithTheSeekBar() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final MsgVideoView video = new MsgVideoView(activity);
        activity.setContentView(video);
        String url = "http://127.0.0.1/video/1.mp4";
        // MediaInfo takes the duration in milliseconds (60000) and the preparation delay in
        // milliseconds (10) that the shadow player uses for this URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 10));
        video.setPlayUrl(url);
        // The click is expected to swap the cover for the surface at once, but the seek bar only
        // becomes visible after the player has prepared, so the test polls for it before checking
        // that the progress bar is gone.
        video.playButton.performClick();
        assertEquals(View.GONE, video.coverImage.getVisibility());
        assertEquals(View.VISIBLE, video.surfaceView.getVisibility());
        waitUntil(() -> video.seekBar.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, video.progressBar.getVisibility());

        // leaving the list stops it: the cover comes back
        VideoPlayer.recylePlayer();
        waitUntil(() -> video.coverImage.getVisibility() == View.VISIBLE);
    }
}
