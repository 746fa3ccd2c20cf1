/*
 * Darkens the whole camera view except for an oval window outlined by a coloured ring. The oval's
 * size and place are worked out from the canvas on the first draw and kept in fields. Each draw
 * paints a semi-transparent black layer, the ring and a cleared oval into a new bitmap, then
 * copies that bitmap onto the canvas.
 */
package com.jaltezo.sdk.selfie;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.jaltezo.sdk.journey.common.camera.JalteZoSDKGraphicOverlay;

import kotlin.jvm.internal.Intrinsics;

public final class CircleOverlayGraphic extends JalteZoSDKGraphicOverlay.Graphic {
    /**
     * previewRatio is the oval's width-to-height ratio and color is the ring's starting colour.
     * The shade is black at alpha 190 of 255, and the ring is a 10-pixel stroke.
     */
    public CircleOverlayGraphic(JalteZoSDKGraphicOverlay overlay, float previewRatio, int color) {
        super(overlay);
        this.aspectRatio = previewRatio;
        this.topRatio = 0.131F;
        this.bitmapPaint = new Paint();
        this.drawEnabled = true;
        this.shadePaint = new Paint();
        Paint paint = this.shadePaint;
        Intrinsics.checkNotNull(paint);
        paint.setColor(Color.BLACK);
        paint = this.shadePaint;
        Intrinsics.checkNotNull(paint);
        paint.setAlpha(190);
        paint = this.shadePaint;
        Intrinsics.checkNotNull(paint);
        paint.setStyle(Paint.Style.FILL);
        this.ringPaint = new Paint();
        paint = this.ringPaint;
        Intrinsics.checkNotNull(paint);
        paint.setColor(color);
        paint = this.ringPaint;
        Intrinsics.checkNotNull(paint);
        paint.setAntiAlias(true);
        paint = this.ringPaint;
        Intrinsics.checkNotNull(paint);
        paint.setStrokeWidth(10.0F);
        paint = this.ringPaint;
        Intrinsics.checkNotNull(paint);
        paint.setStyle(Paint.Style.STROKE);
        this.clearPaint = new Paint();
        paint = this.clearPaint;
        Intrinsics.checkNotNull(paint);
        paint.setColor(Color.TRANSPARENT);
        paint = this.ringPaint;
        Intrinsics.checkNotNull(paint);
        paint.setAntiAlias(true);
        paint = this.clearPaint;
        Intrinsics.checkNotNull(paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public final void setRingColor(int color) {
        Paint paint = this.ringPaint;
        Intrinsics.checkNotNull(paint);
        paint.setColor(color);
        this.postInvalidate();
    }

    public void draw(Canvas canvas) {
        if (this.drawEnabled && canvas != null) {
            // Each geometry value is computed only while its field is still zero or null, so the
            // first canvas drawn on fixes it for later draws.
            if (this.ovalHeight == 0.0F) {
                this.ovalHeight = canvas.getHeight() * 0.45F;
                this.ovalWidth = canvas.getWidth() * 0.73F;
                // The oval fits a box of 73% of the width by 45% of the height while keeping
                // aspectRatio. For example, a 1000x2000 canvas with ratio 0.75 gives a 730x900
                // box; 730/900 is above 0.75, so the oval is 900 high and 675 wide.
                if (this.ovalWidth / this.ovalHeight < this.aspectRatio) {
                    this.ovalDrawWidth = this.ovalWidth;
                    this.ovalDrawHeight = this.ovalDrawWidth / this.aspectRatio;
                } else {
                    this.ovalDrawHeight = this.ovalHeight;
                    this.ovalDrawWidth = this.ovalHeight * this.aspectRatio;
                }
            }

            if (this.ovalLeft == 0.0F) {
                // Centred across the width: (1000 - 675) / 2 = 162.5 in the example, with the top
                // at 13.1% of the height, 262.
                this.ovalLeft = (canvas.getWidth() - this.ovalDrawWidth) / 2.0F;
            }

            if (this.ovalTop == 0.0F) {
                this.ovalTop = canvas.getHeight() * this.topRatio;
            }

            if (this.ovalRect == null) {
                float left = this.ovalLeft;
                float top = this.ovalTop;
                // The right edge mirrors the left, so the rectangle is ovalDrawWidth wide: 162.5
                // to 837.5 across and 262 to 1162 down in the example.
                float right = canvas.getWidth() - this.ovalLeft;
                float bottom = this.ovalTop + this.ovalDrawHeight;
                this.ovalRect = new RectF(left, top, right, bottom);
            }

            // The separate bitmap keeps the CLEAR pass from erasing what is already on the overlay
            // canvas, so only the shade layer gets the hole.
            Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(bitmap);
            Rect fullRect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            Paint shade = this.shadePaint;
            Intrinsics.checkNotNull(shade);
            tempCanvas.drawRect(fullRect, shade);
            RectF oval = this.ovalRect;
            Intrinsics.checkNotNull(oval);
            Paint paint = this.ringPaint;
            Intrinsics.checkNotNull(paint);
            tempCanvas.drawArc(oval, 0.0F, 360.0F, true, paint);
            oval = this.ovalRect;
            Intrinsics.checkNotNull(oval);
            paint = this.clearPaint;
            Intrinsics.checkNotNull(paint);
            // The clear pass fills the oval, erasing the shade inside it and the inner half of the
            // 10-pixel ring stroke, so about 5 pixels of ring show around the window.
            tempCanvas.drawArc(oval, 0.0F, 360.0F, true, paint);
            canvas.drawBitmap(bitmap, 0.0F, 0.0F, this.bitmapPaint);
            this.drawDebugElements(canvas);
        }

    }

    public float topRatio;
    public float ovalLeft;
    public float ovalTop;
    public float ovalWidth;
    public float ovalHeight;
    public float ovalDrawWidth;
    public float ovalDrawHeight;
    public RectF ovalRect;
    public final float aspectRatio;
    public Paint bitmapPaint;
    public boolean drawEnabled;
    public Paint shadePaint;
    public Paint ringPaint;
    public Paint clearPaint;
}
