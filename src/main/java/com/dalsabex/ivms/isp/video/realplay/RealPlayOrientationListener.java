/*
 * Turns sensor readings from OrientationEventListener into a requested screen orientation for
 * RealPlayActivity. It splits the circle into four 90-degree sectors and reads and writes the
 * activity's isLandscape, isManualRotate, portraitSensed and landscapeSensed flags. While
 * isManualRotate is set, a reading is applied only once the device has physically reached a
 * matching posture. Applying a reading clears that flag, so later readings follow the sensor
 * freely.
 */
package com.dalsabex.ivms.isp.video.realplay;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

class RealPlayOrientationListener extends OrientationEventListener {

    final RealPlayActivity activity;

    @Override
    public void onOrientationChanged(int orientation) {
        // Sensor rotation is ignored while the popup dialog is shown
        if (activity.shareDialog == null || !activity.shareDialog.isShowing()) {
            // Sector boundaries: 0 to 45 and above 315 request portrait, 46 to 135 reverse
            // landscape, 136 to 225 reverse portrait, and 226 to 315 landscape.
            // ORIENTATION_UNKNOWN (-1), reported when the device lies flat, matches no sector and
            // changes nothing.
            if ((orientation >= 0) && (orientation <= 45) || (orientation > 315)) {
                if (activity.isManualRotate) {
                    // After a manual switch to landscape, portrait readings are ignored until a
                    // landscape reading has been sensed. For example, a reading of 10 degrees with
                    // isLandscape true and landscapeSensed false returns here.
                    if ((activity.isLandscape) && (!activity.landscapeSensed)) {
                        return;
                    }
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    activity.portraitSensed = true;
                    activity.isManualRotate = false;
                    activity.isLandscape = false;
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    activity.isLandscape = false;
                    activity.isManualRotate = false;
                }
            } else if ((orientation > 45) && (orientation <= 135)) {
                if (activity.isManualRotate) {
                    // A manual rotation made in portrait waits for portraitSensed before a
                    // landscape reading is applied; with neither flag set, the reading is dropped
                    // and isManualRotate stays set.
                    if ((activity.isLandscape) || (activity.portraitSensed)) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        activity.landscapeSensed = true;
                        activity.isManualRotate = false;
                        activity.isLandscape = true;
                    }
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    activity.isLandscape = true;
                    activity.isManualRotate = false;
                }
            } else if ((orientation > 135) && (orientation <= 225)) {
                if (activity.isManualRotate) {
                    if ((activity.isLandscape) && (!activity.landscapeSensed)) {
                        return;
                    }
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    activity.portraitSensed = true;
                    activity.isManualRotate = false;
                    activity.isLandscape = false;
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    activity.isLandscape = false;
                    activity.isManualRotate = false;
                }
            } else if ((orientation > 225) && (orientation <= 315)) {
                if (activity.isManualRotate) {
                    if ((activity.isLandscape) || (activity.portraitSensed)) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        activity.landscapeSensed = true;
                        activity.isManualRotate = false;
                        activity.isLandscape = true;
                    }
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    activity.isLandscape = true;
                    activity.isManualRotate = false;
                }
            }
        }
    }

    RealPlayOrientationListener(RealPlayActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }
}
