/*
 * A Glide request listener for prefetch loads. It logs each failure under the PrefetchResource tag
 * and takes no other action.
 */
package com.jaltezo.sdk.config;

import android.graphics.drawable.Drawable;

import com.jaltezo.common.log.LogKt;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/** Listener for prefetching resources */
public final class PrefetchListener implements RequestListener {
    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        LogKt.TraceLog("PrefetchResource", "onLoadFailed() " + e);
        // Returning false lets Glide go on with its default failure handling for the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable) resource;
        // Returning false leaves the resource for Glide to deliver to the target.
        return false;
    }
}
