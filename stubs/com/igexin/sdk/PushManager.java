// Stand-in for the Getui push SDK's PushManager: there is no push service here, so initialising
// registers nothing and no message arrives.
package com.igexin.sdk;

import android.content.Context;

public final class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }
}
