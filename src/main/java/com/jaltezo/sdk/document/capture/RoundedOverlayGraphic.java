/*
 * Dims the whole camera view and leaves a rounded, outlined window for the document. On the first
 * draw it sizes the frame: a box 95.8% of the canvas width by 63.5% of its height is fitted to the
 * aspect ratio, centred horizontally, and placed 13.1% down plus half the box height the frame
 * leaves unused. Each draw renders the dim layer, the stroke and the cleared interior into an
 * offscreen bitmap, then copies that bitmap onto the canvas.
 */
package com.jaltezo.sdk.document.capture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.jaltezo.sdk.journey.common.camera.JalteZoSDKGraphicOverlay;

public final class RoundedOverlayGraphic extends JalteZoSDKGraphicOverlay.Graphic {
   /**
    * Frame width divided by frame height; it decides whether the box width or the box height
    * limits the frame.
    */
   public final float aspectRatio;
   public Paint strokePaint;
   public Paint bitmapPaint;
   public RectF frameRect;
   public Paint dimPaint;
   public Paint clearPaint;
   public final float cornerRadiusX;
   public final float cornerRadius;
   /**
    * When false, draw returns without drawing anything.
    */
   public boolean drawEnabled;
   /**
    * The frame geometry is cached across draws, with zero meaning not yet computed, so a canvas
    * size change after the first draw does not resize the frame.
    */
   public float boxHeight;
   public float boxWidth;
   public float frameX;
   public float frameY;
   public float frameWidth;
   public float frameHeight;

   /**
    * Builds a path with quadratic-curve corners. Both corner radii come from cornerRadius and are
    * clamped to at least zero and at most half the rectangle's width or height. Example: a 100 by
    * 30 rectangle with radius 20 keeps rx 20 but has the vertical radius cut to 15, leaving
    * straight runs of 60 and 0.
    */
   public final void drawRoundedRect(Canvas canvas, RectF rectRoundCorner, Paint paint) {
      float left = rectRoundCorner.left;
      float top = rectRoundCorner.top;
      float right = rectRoundCorner.right;
      float bottom = rectRoundCorner.bottom;
      float radius = this.cornerRadius;
      Path path = new Path();
      float rx;
      if (radius < 0.0F) {
         rx = 0.0F;
      } else {
         rx = radius;
      }

      if (radius < 0.0F) {
         radius = 0.0F;
      }

      float viewWidth = right - left;
      float viewHeight = bottom - top;
      float two = 2;
      float halfWidth = viewWidth / two;
      if (rx > halfWidth) {
         rx = halfWidth;
      }

      float halfHeight = viewHeight / two;
      if (radius > halfHeight) {
         radius = halfHeight;
      }

      float lineWidth = viewWidth - two * rx;
      float lineHeight = viewHeight - two * radius;

      // Trace the outline counter-clockwise from the right edge, rounding each corner
      path.moveTo(right, top + radius);
      float negRadius = -radius;
      float negRx = -rx;
      path.rQuadTo(0.0F, negRadius, negRx, negRadius);
      path.rLineTo(-lineWidth, 0.0F);
      path.rQuadTo(negRx, 0.0F, negRx, radius);
      path.rLineTo(0.0F, lineHeight);
      path.rQuadTo(0.0F, radius, rx, radius);
      path.rLineTo(lineWidth, 0.0F);
      path.rQuadTo(rx, 0.0F, rx, negRadius);
      path.rLineTo(0.0F, -lineHeight);
      path.close();
      canvas.drawPath(path, paint);
   }

   @Override
   public void draw(Canvas canvas) {
      if (this.drawEnabled && canvas != null) {
         // Example: a 1000 by 2000 canvas with aspect ratio 1.5 gives a 958 by 1270 box. Since
         // 958/1270 ≈ 0.754 is below 1.5, the frame takes the full box width: 958 by about 638.7.
         if (this.boxHeight == 0.0F) {
            this.boxHeight = canvas.getHeight() * 0.635F;
            this.boxWidth = canvas.getWidth() * 0.958F;
            if (this.boxWidth / this.boxHeight < this.aspectRatio) {
               this.frameWidth = this.boxWidth;
               this.frameHeight = this.boxWidth / this.aspectRatio;
            } else {
               this.frameHeight = this.boxHeight;
               this.frameWidth = this.boxHeight * this.aspectRatio;
            }
         }

         if (this.frameX == 0.0F) {
            // Continuing the example, frameX = (1000 − 958) / 2 = 21.
            this.frameX = (canvas.getWidth() - this.frameWidth) / 2;
         }

         if (this.frameY == 0.0F) {
            // The offset centres the frame vertically in the box. In the example it is (1270 −
            // 638.7) / 2 ≈ 315.7, so frameY ≈ 262 + 315.7 = 577.7.
            float offset = (this.boxHeight - this.frameHeight) / 2;
            this.frameY = canvas.getHeight() * 0.131F + offset;
         }

         // Built once from the cached values and reused by every later draw.
         if (this.frameRect == null) {
            this.frameRect = new RectF(this.frameX, this.frameY, this.frameWidth + this.frameX, this.frameHeight + this.frameY);
         }

         // Dim the whole view, outline the frame, then cut out the frame's inside
         Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
         Canvas overlayCanvas = new Canvas(bitmap);
         Rect rect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
         overlayCanvas.drawRect(rect, this.dimPaint);
         // The stroke is centred on the path and drawn before the clear pass, so the clear erases
         // its inner half and only the outer half of the 10-pixel line stays visible.
         this.drawRoundedRect(overlayCanvas, this.frameRect, this.strokePaint);
         // Clearing acts on the offscreen ARGB_8888 bitmap, which has an alpha channel, so the
         // interior becomes fully transparent and the canvas contents show through when the bitmap
         // is drawn.
         this.drawRoundedRect(overlayCanvas, this.frameRect, this.clearPaint);
         canvas.drawBitmap(bitmap, 0.0F, 0.0F, this.bitmapPaint);
         this.drawDebugElements(canvas);
      }
   }

   /**
    * Sets up the paints: dimPaint is a black fill at alpha 150 of 255, strokePaint draws
    * anti-aliased 10-pixel strokes in the given colour, clearPaint uses PorterDuff CLEAR, and
    * bitmapPaint keeps the defaults.
    */
   public RoundedOverlayGraphic(JalteZoSDKGraphicOverlay overlay, float aspectRatio, int strokeColor) {
      super(overlay);
      this.aspectRatio = aspectRatio;
      this.bitmapPaint = new Paint();
      this.drawEnabled = true;
      this.cornerRadiusX = 10.0F;
      this.cornerRadius = 20.0F;
      (this.dimPaint = new Paint()).setColor(Color.BLACK);
      if (this.dimPaint != null) {
         this.dimPaint.setAlpha(150);
      }
      if (this.dimPaint != null) {
         this.dimPaint.setStyle(Paint.Style.FILL);
      }
      (this.strokePaint = new Paint()).setColor(strokeColor);
      if (this.strokePaint != null) {
         this.strokePaint.setAntiAlias(true);
      }
      if (this.strokePaint != null) {
         this.strokePaint.setStrokeWidth(10.0F);
      }
      if (this.strokePaint != null) {
         this.strokePaint.setStyle(Paint.Style.STROKE);
      }
      (this.clearPaint = new Paint()).setColor(Color.TRANSPARENT);
      if (this.clearPaint != null) {
         this.clearPaint.setAntiAlias(true);
      }
      if (this.clearPaint != null) {
         this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
      }
   }
}
