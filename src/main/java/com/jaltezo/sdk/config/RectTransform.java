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

// A custom Glide transformation that converts a rectangular image into a rounded rectangular crop
public final class RectTransform extends BitmapTransformation {
    public final static byte[] idBytes;

    // Dimensions of the cropped rectangle
    public float cropWidth;

    // Dimensions of the cropped rectangle
    public float cropHeight;

    // Position offset for the cropped rectangle
    public float offsetX;

    // Position offset for the cropped rectangle
    public float offsetY;

    // Available rectangular area dimensions
    public float areaHeight;
    // Available rectangular area dimensions
    public float areaWidth;
    // Desired aspect ratio for the final crop
    public float aspectRatio;


    static {
        Charset charset = Charsets.UTF_8;
        byte[] bytes = "com.jaltezo.common.ui.RectTransform".getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        // Generate a static ID for caching purposes
        idBytes = bytes;
    }

    /**
     * Constructor
     *
     * @param aspectRatio - Desired aspect ratio for the crop (width/height)
     */
    public RectTransform(float aspectRatio) {
        super();

        this.cropWidth = 1.0f;
        this.cropHeight = 1.0f;
        this.offsetX = 1.0f;
        this.offsetY = 1.0f;
        this.areaHeight = 1.0f;
        this.areaWidth = 1.0f;
        this.aspectRatio = aspectRatio;
    }

    /**
     * Transforms the input bitmap into a rounded rectangular form.
     * The process involves:
     * 1. Reading the bitmap dimensions
     * 2. Calculating optimal crop dimensions within specified bounds
     * 3. Creating a new bitmap with the specified crop
     *
     * @param pool        - The pool from which the {@link Bitmap} is obtained
     * @param source      - The {@link Bitmap} to transform
     * @param outWidth    - The ideal width of the transformed {@link Bitmap}
     * @param outHeight   - The ideal height of the transformed {@link Bitmap}
     *
     * @return - The transformed {@link Bitmap}
     */
    @Override
    public Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        Intrinsics.checkNotNullParameter(pool, "pool");
        Intrinsics.checkNotNullParameter(source, "source");

        // Add padding to crop rectangle
        float padding = 0 * 2f;

        // Source dimensions
        int originalWidth = source.getWidth();
        int originalHeight = source.getHeight();

        // Subtracting zero leaves the height unchanged, and padding is zero too, so cropRect is
        // exactly the offset plus the crop size.
        originalHeight = originalHeight - (0 * 2);

        // Calculate available area dimensions
        this.areaHeight = originalHeight * 0.635f;
        // Example, 1000x2000 source, aspectRatio 1.5: area 958 x 1270, ratio 0.75 is below 1.5, so
        // crop 958 x 638.67.
        this.areaWidth = originalWidth * 0.958f;

        // Calculate optimal crop dimensions
        if ((this.areaWidth / this.areaHeight) < this.aspectRatio) {
            this.cropWidth = this.areaWidth;
            this.cropHeight = this.cropWidth / this.aspectRatio;
        } else {
            // aspectRatio must be positive: with zero this branch gives cropWidth 0, and the
            // zero-width Bitmap.createBitmap below throws IllegalArgumentException.
            this.cropHeight = this.areaHeight;
            this.cropWidth = this.cropHeight * this.aspectRatio;
        }

        // Calculate cropped bitmap position
        this.offsetX = (originalWidth - this.cropWidth) / 2;
        // Centred horizontally; vertically centred inside the area, which starts 13.1% down.
        // Example: offsetX 21, offsetY 315.67 + 262 = 577.67; the int casts below truncate this to
        // 21..979 by 577..1215.
        this.offsetY = (this.areaHeight - this.cropHeight) / 2 + 0 + (originalHeight * 0.131f);

        // Create rectangle for cropped bitmap

        RectF cropRect = new RectF(this.offsetX + padding, this.offsetY + padding, this.offsetX + this.cropWidth - padding, this.offsetY + this.cropHeight - padding);

        // Create a new bitmap for cropped image
        Bitmap resultBitmap = Bitmap.createBitmap(source.getWidth(), originalHeight, Bitmap.Config.ARGB_8888);

        // Create source rectangle for drawing

        Rect srcRect = new Rect(0, 0, source.getWidth(), originalHeight);

        // Setup paint for drawing
        Paint paint = new Paint();
        // Opaque white; under SRC_IN only its alpha matters.
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        // Create canvas and draw rounded rectangle
        Canvas canvas = new Canvas(resultBitmap);
        // 25 px corner radius in source pixels; this shape must be drawn before SRC_IN is set, or
        // the source has nothing to be kept inside.
        canvas.drawRoundRect(cropRect, 25f, 25f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // Draw the original bitmap with crop
        canvas.drawBitmap(source, null, srcRect, paint);

        // Crop of the rounded rectangle area; the result is not used
        Bitmap.createBitmap(resultBitmap, (int) cropRect.left, (int) cropRect.top, (int) this.cropWidth, (int) this.cropHeight);

        // Transform the bitmap using the crop rectangle
        return BitmapEncoder.BitmapTransform.cropBitmap(resultBitmap, new Rect((int) cropRect.left + 0, (int) cropRect.top + 0, (int) cropRect.left + (int) this.cropWidth - 0, (int) cropRect.top + (int) this.cropHeight - 0), 0.0f, 0.0f);
    }

    // Implements the equals method to determine if two objects are equal
    @Override
    public boolean equals(Object other) {
        if (other instanceof RectTransform) {
            // The aspect ratio is what a request asks for; the crop size is only written by transform.
            return this.aspectRatio == ((RectTransform) other).aspectRatio;
        }
        return false;
    }

    // Returns a hash code value for the object
    @Override
    public int hashCode() {
        return Util.hashCode(727566063, Util.hashCode(this.aspectRatio));
    }

    // Updates the disk cache key based on the requested aspect ratio
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        Intrinsics.checkNotNullParameter(messageDigest, "messageDigest");

        ArrayList<byte[]> cacheKeyBytes = new ArrayList<>();
        cacheKeyBytes.add(idBytes);
        // Big-endian bytes of the aspect ratio; idBytes first keeps keys apart from other transforms
        // with the same values.
        cacheKeyBytes.add(ByteBuffer.allocate(4).putFloat(aspectRatio).array());
        cacheKeyBytes.add(ByteBuffer.allocate(2).putChar('f').array());

        // Feed each byte array into the digest
        for (byte[] byteArray : cacheKeyBytes) {
            messageDigest.update(byteArray);
        }
    }
}
