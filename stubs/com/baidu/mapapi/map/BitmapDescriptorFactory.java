// Stand-in for Baidu's BitmapDescriptorFactory: icons from a drawable resource (through SDKInitializer's context) or a copy of a bitmap.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(BitmapFactory.decodeResource(SDKInitializer.getContext().getResources(), resId));
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap.copy(Bitmap.Config.ARGB_8888, false));
    }
}
