package com.jaltezo.sdk.config;

import android.graphics.drawable.Drawable;

import com.jaltezo.common.log.LogKt;

import c5.e_2;
import d5.i_2;
import k4.a_2;
import m4.q_2;

/** Listener for prefetching resources */
public final class PrefetchListener implements e_2 {
    @Override
    public boolean onLoadFailed(q_2 e, Object model, i_2 target, boolean isFirstResource) {
        // Failure is only logged; both callbacks return false.
        LogKt.TraceLog("PrefetchResource", "onLoadFailed() " + e);
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, i_2 target, a_2 dataSource, boolean isFirstResource) {
        // Throws ClassCastException if the loaded resource is not a Drawable.
        Drawable drawable = (Drawable) resource;
        return false;
    }
}
