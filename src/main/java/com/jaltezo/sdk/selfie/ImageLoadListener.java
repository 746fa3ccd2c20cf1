/*
 * Glide listener that publishes a preview bitmap to the journey view model whatever the load
 * outcome, then reports the outcome to an optional callback. On failure the bitmap given at
 * construction is published. On success the loaded BitmapDrawable's bitmap is published, or the
 * constructor bitmap if the drawable is of another type. Both methods return false, so Glide still
 * goes on to handle the result as usual.
 */
package com.jaltezo.sdk.selfie;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ImageLoadListener implements RequestListener<Drawable> {
    public ImageLoadListener(SelfieCaptureFragment holder, Bitmap bitmap, Function1<? super Boolean, Unit> callback) {
        this.holder = holder;
        this.bitmap = bitmap;
        this.callback = (Function1<Boolean, Unit>) callback;
    }

    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        this.holder.getJourneyViewModel().previewBitmap.setValue(this.bitmap);
        if (this.callback != null) {
            this.callback.invoke(false);
        }
        return false;
    }

    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = resource;
        // A null resource publishes nothing, but the callback is still told true.
        if (drawable != null) {
            SelfieCaptureFragment fragment = this.holder;
            Bitmap bm = this.bitmap;
            if (drawable instanceof BitmapDrawable) {
                MutableLiveData<Bitmap> preview = fragment.getJourneyViewModel().previewBitmap;
                Bitmap source = ((BitmapDrawable) drawable).getBitmap();
                // If the drawable holds no bitmap, null is published as the preview.
                preview.setValue(source != null ? Bitmap.createBitmap(source) : null);
            } else {
                fragment.getJourneyViewModel().previewBitmap.setValue(bm);
            }
        }

        if (this.callback != null) {
            this.callback.invoke(true);
        }
        return false;
    }

    public final SelfieCaptureFragment holder;
    public final Function1<Boolean, Unit> callback;
    public final Bitmap bitmap;
}
