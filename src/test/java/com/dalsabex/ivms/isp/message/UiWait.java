package com.dalsabex.ivms.isp.message;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Runs the main looper, its clock going on, until a condition holds: answers and background tasks come from other threads. */
public final class UiWait {
    private UiWait() {
    }

    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }
}
