package com.dalsabex.ivms.isp.search;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.config.SysUploadCfgDto;
import com.dalsabex.ivms.isp.home.CityManager;
import com.dalsabex.ivms.isp.http.IspHttpClient;
import com.dalsabex.ivms.isp.http.bean.CityItem;
import com.dalsabex.ivms.isp.task.SysConfigTask;

import java.time.Duration;
import java.util.concurrent.Callable;

import ispserver.IspStubServer;

/** The stub server as the app's server, a server city made current, and waiting on the main looper. */
public final class SearchTestSupport {

    public static IspStubServer startServer() throws Exception {
        IspStubServer server = IspStubServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(ISPMobileApp.getIns()).edit()
                .putString(IspHttpClient.PREF_SERVER_URL, server.url()).commit();
        IspHttpClient.instance().setHttpUrl(null);
        return server;
    }

    /** Makes the server's city current and loads its config and city URL, as choosing it in the city list does. */
    public static void useCity(String id, String name) throws Exception {
        CityItem city = new CityItem();
        city.setId(id);
        city.setCityName(name);
        CityManager.getInstance().setCurrentCity(city);
        final boolean[] done = {false};
        new SysConfigTask(new SysConfigTask.SysConfigCallback() {
            public void onGetCitySysConfigPreExecute() {
            }

            public void onGetCitySysConfigPostExecute(SysUploadCfgDto config) {
                done[0] = true;
            }
        }).execute(id);
        waitFor(() -> done[0]);
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }
}
