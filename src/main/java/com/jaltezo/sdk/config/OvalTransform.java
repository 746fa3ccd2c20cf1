package com.jaltezo.sdk.config;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;

import com.jaltezo.sdk.utils.bitmap.BitmapEncoder;

import kotlin.text.Charsets;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import kotlin.jvm.internal.Intrinsics;

// A custom image transformation that creates an oval-shaped bitmap
public final class OvalTransform extends BitmapTransformation {
    // Width of the final oval shape
    public float ovalWidth = 1.0F;

    public static final byte[] idBytes;

    // Height of the final oval shape
    public float ovalHeight = 1.0F;

    // Ratio determining how far from the top the oval should be positioned
    public float topOffsetRatio = 0.13F;

    static {
        Charset charset = Charsets.UTF_8;
        byte[] bytes = "com.jaltezo.common.ui.OvalTransform".getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        // Static ID for the transformation
        idBytes = bytes;
    }


    // Override equals method to compare OvalTransform objects based on their width and height
    @Override
    public boolean equals(Object other) {
        if (other instanceof OvalTransform) {
            return this.ovalWidth == ((OvalTransform) other).ovalWidth && this.ovalHeight == ((OvalTransform) other).ovalHeight;
        }
        return false;
    }

    // Override hash code method to generate a hash for each OvalTransform object based on its width and height
    @Override
    public int hashCode() {
        return Util.hashCode(378257473, Util.hashCode(this.ovalWidth, Util.hashCode(this.ovalHeight)));
    }

    /**
     * Transform the input bitmap into an oval-shaped bitmap.
     *
     * This method is called by Glide when loading an image with this transformation.
     *
     * @param pool         - The pool of bitmaps to use for transformation
     * @param source       - The bitmap to transform
     * @param outWidth     - The desired width of the output bitmap
     * @param outHeight    - The desired height of the output bitmap
     * @return             - The transformed oval bitmap
     */
    @Override
    public Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        Intrinsics.checkNotNullParameter(pool, "pool");
        Intrinsics.checkNotNullParameter(source, "source");

        // Source dimensions
        int originalWidth = source.getWidth();
        int originalHeight = source.getHeight();

        // Calculate optimal dimensions for the oval while maintaining aspect ratio
        float availableHeight = originalHeight * 0.45f;
        float availableWidth = originalWidth * 0.73f;
        float aspectRatio = 0.77f;
        float currentRatio = availableWidth / availableHeight;

        // Example, 1000x1000 source: 730 / 450 = 1.62, not below 0.77, so height 450 and width
        // 346.5. A 500x2000 source gives 365 / 900 = 0.41, so width 365 and height 474. The size is
        // kept in locals, so images transformed at once by one instance do not share it.
        float ovalWidth;
        float ovalHeight;
        if (currentRatio < aspectRatio) {
            ovalWidth = availableWidth;
            ovalHeight = availableWidth / aspectRatio;
        } else {
            ovalHeight = availableHeight;
            ovalWidth = availableHeight * aspectRatio;
        }

        // Calculate position of the oval rectangle, centered horizontally
        float left = (source.getWidth() - ovalWidth) / 2;
        // The oval sits 13% of the height from the top rather than centred; the square example
        // gives 326.75, 130, 673.25, 580.
        float top = originalHeight * this.topOffsetRatio;
        float right = left + ovalWidth;
        float bottom = top + ovalHeight;
        RectF ovalRect = new RectF(left, top, right, bottom);

        // Create and setup the output bitmap
        Bitmap resultBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

        // Create source and destination rectangles for image drawing
        Rect srcRect = new Rect(0, 0, source.getWidth(), source.getHeight());
        Paint imagePaint = new Paint();
        imagePaint.setColor(Color.WHITE);
        imagePaint.setAntiAlias(true);
        imagePaint.setFilterBitmap(true);
        Paint strokePaint = new Paint();
        strokePaint.setColor(Color.parseColor("#D8D8DC"));
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(5);
        strokePaint.setStyle(Paint.Style.STROKE);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawOval(ovalRect, imagePaint);
        // SRC_IN keeps source pixels only where the oval is already opaque, so the oval must be
        // drawn before this mode is set.
        imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Source and output share a size, so the whole source is drawn unscaled.
        canvas.drawBitmap(source, null, srcRect, imagePaint);
        // The border, 5 px wide on the oval's edge.
        canvas.drawOval(ovalRect, strokePaint);


        // Crop of the oval area; the result is not used
        Bitmap.createBitmap(resultBitmap, (int) left, (int) top, (int) ovalWidth, (int) ovalHeight);

        // Adds 5 px per side, the stroke width; roundOut floors left and top and ceils right and
        // bottom, giving 321, 125, 679, 585 in the example.
        RectF exRect = new RectF(ovalRect.left - 5, ovalRect.top - 5,
                ovalRect.right + 5, ovalRect.bottom + 5);

        Rect rect = new Rect();
        exRect.roundOut(rect);

        // Crop the bitmap to the oval rectangle expanded by the stroke margin
        return BitmapEncoder.BitmapTransform.cropBitmap(resultBitmap, rect, 0.0f, 0.0f);
    }

    // Update disk cache key with transformation parameters for cache invalidation
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        Intrinsics.checkNotNullParameter(messageDigest, "messageDigest");

        // transform leaves the fields at 1.0, so the key, equals and hashCode stay the same for every
        // instance and after use.
        ArrayList cacheKeyParts = new ArrayList();
        cacheKeyParts.add(idBytes);
        // ByteBuffer writes big-endian: 4 bytes per float, 2 for the char, fed to the digest in
        // this order.
        cacheKeyParts.add(ByteBuffer.allocate(4).putFloat(ovalWidth).array());
        cacheKeyParts.add(ByteBuffer.allocate(4).putFloat(ovalHeight).array());
        cacheKeyParts.add(ByteBuffer.allocate(2).putChar('f').array());
        int size = cacheKeyParts.size();

        for (int i = 0; i < size; ++i) {
            messageDigest.update((byte[]) cacheKeyParts.get(i));
        }
    }
}
