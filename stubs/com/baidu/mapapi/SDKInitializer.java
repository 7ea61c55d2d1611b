// Stand-in for the Baidu map SDK's SDKInitializer: keeps the application context for the other stand-ins (icons, location).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
