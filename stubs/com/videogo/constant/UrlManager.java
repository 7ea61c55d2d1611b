// Stand-in for the Ezviz SDK's UrlManager: the SDK sets up its own server addresses here; the stand-in has none.
package com.videogo.constant;

import android.content.Context;

public class UrlManager {
    public static void init(Context context) {
    }
}
