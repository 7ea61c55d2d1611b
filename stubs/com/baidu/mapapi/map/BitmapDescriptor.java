// Stand-in for Baidu's BitmapDescriptor: the bitmap of a map icon.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    volatile Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void recycle() {
        Bitmap b = bitmap;
        bitmap = null;
        if (b != null) {
            b.recycle();
        }
    }
}
