/*
 * When a drawable finishes loading, copies its bitmap into the shared view model's preview
 * LiveData and reports readiness through an optional callback. Both callbacks return false, so
 * Glide still delivers the resource or the error to its target as usual.
 */
package com.jaltezo.sdk.document.capture;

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

public final class GlideImageLoadListener implements RequestListener<Drawable> {
   public final DocumentFragment fragment;
   /**
    * May be null, in which case readiness is not reported.
    */
   public final Function1<Boolean, Unit> onReady;

   @Override
   public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
      return false;
   }

   @Override
   public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
      Drawable drawable = resource;
      if (drawable != null) {
         DocumentFragment fragment = this.fragment;
         Function1<Boolean, Unit> onReady = this.onReady;
         // Drawables other than BitmapDrawable are ignored: no preview is set and onReady is not
         // called.
         if (drawable instanceof BitmapDrawable) {
            MutableLiveData<Bitmap> previewBitmap = fragment.getSharedViewModel().previewBitmap;
            Bitmap it = ((BitmapDrawable) drawable).getBitmap();
            // Keep a copy so the preview does not share Glide's bitmap
            Bitmap copy;
            if (it != null) {
               copy = Bitmap.createBitmap(it);
            } else {
               copy = null;
            }
            // A BitmapDrawable without a bitmap sets the preview to null, and onReady is still
            // called with true.
            previewBitmap.setValue(copy);
            if (onReady != null) {
               onReady.invoke(Boolean.TRUE);
            }
         }
      }

      return false;
   }

   public GlideImageLoadListener(DocumentFragment fragment, Function1<? super Boolean, Unit> onReady) {
      this.fragment = fragment;
      this.onReady = (Function1<Boolean, Unit>) onReady;
   }
}
