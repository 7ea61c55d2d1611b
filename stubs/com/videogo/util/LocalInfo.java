// Stand-in for Ezviz videogo's LocalInfo: the app-wide context and its shared preferences. The screen
// facts the player screens hand in have no reader here (the stand-in player draws nothing): dropped.
package com.videogo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

public final class LocalInfo {
    private static LocalInfo instance;
    private final Context context;
    private final SharedPreferences preferences;

    private LocalInfo(Context context) {
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences("videoGo", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new LocalInfo(context);
    }

    public static LocalInfo getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public SharedPreferences getSharePreferences() {
        return preferences;
    }

    public void setAccessToken(String accessToken) {
        preferences.edit().putString("access_token", accessToken).apply();
    }

    /** The device's Android id. */
    public String getHardwareCode() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void setScreenWidthHeight(int width, int height) {
    }

    public void setNavigationBarHeight(int height) {
    }
}
