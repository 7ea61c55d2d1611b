/*
 * Handler tied to a caller-chosen Looper that holds its owner only through a WeakReference, so
 * getOwner returns null once the owner has been collected.
 */
package com.dalsabex.ivms.isp.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public class WeakHandler<T> extends Handler {

    private WeakReference<T> ownerRef;

    public WeakHandler(Looper looper, T owner) {
        super(looper);
        this.ownerRef = new WeakReference<T>(owner);
    }

    public T getOwner() {
        return ownerRef.get();
    }

}
