/*
 * On click, removes the image view's background and hides both the image and the overlay view.
 */
package com.dalsabex.ivms.isp.video.realplay;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;

class FullscreenCloseListener implements View.OnClickListener {

    final RealPlayActivity activity;
    final View overlayView;
    final ImageView imageView;

    FullscreenCloseListener(RealPlayActivity activity, ImageView imageView, View overlayView) {
        this.activity = activity;
        this.imageView = imageView;
        this.overlayView = overlayView;
    }

    @SuppressWarnings("deprecation")
    public void onClick(View view) {
        // View.setBackground exists only from API 16, so older releases fall back to the
        // deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT > 15) {
            imageView.setBackground(null);
        } else {
            imageView.setBackgroundDrawable(null);
        }

        imageView.setVisibility(View.GONE);
        overlayView.setVisibility(View.GONE);
    }

}
