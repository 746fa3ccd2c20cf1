/*
 * Keeps a list of Graphic objects and paints each one over a camera preview whenever the view
 * draws. The list is shared by add, remove, clear and onDraw, so each of them touches it only
 * while holding one private lock. remove and clear ask for a redraw, but add does not, so a newly
 * added graphic appears only after a later invalidation such as Graphic.postInvalidate. onMeasure
 * stores the measured size in parentWidth and parentHeight, which also have public getters and
 * setters.
 */
package com.jaltezo.sdk.journey.common.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * A view which renders a series of custom graphics to be overlaid on top of an associated preview
 * (i.e., the camera preview). The creator can add graphics objects, update the objects, and remove
 * them, triggering the appropriate drawing and invalidation within the view.
 */
public final class JalteZoSDKGraphicOverlay extends View {

    /**
     * A private monitor, so outside code cannot hold it or contend on it.
     */
    private final Object lock;

    private List<Graphic> graphics;

    private int parentWidth;

    private int parentHeight;

    public JalteZoSDKGraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        lock = new Object();
        graphics = new ArrayList<>();
    }

    public final void add(Graphic graphic) {
        Intrinsics.checkNotNullParameter(graphic, "graphic");
        synchronized (lock) {
            graphics.add(graphic);
        }
    }

    public final void clear() {
        synchronized (lock) {
            graphics.clear();
        }
        // postInvalidate may be called from any thread, and it runs after the lock is released.
        postInvalidate();
    }

    public final int getParentHeight() {
        return parentHeight;
    }

    public final int getParentWidth() {
        return parentWidth;
    }

    public final int graphicsCount() {
        return graphics.size();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        synchronized (lock) {
            // Graphics are drawn in insertion order, so a later one paints over earlier ones. Each
            // draw runs under the lock, so a slow draw holds up add and remove.
            for (Graphic graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size part of each spec is kept, whatever its mode; an EXACTLY or an AT_MOST
        // spec of 1080 both give 1080.
        parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        parentHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void remove(Graphic graphic) {
        Intrinsics.checkNotNullParameter(graphic, "graphic");
        synchronized (lock) {
            // Removes only the first element equal to the graphic. An absent graphic changes
            // nothing but still triggers a redraw.
            graphics.remove(graphic);
        }
        postInvalidate();
    }

    public final void setParentHeight(int parentHeight) {
        this.parentHeight = parentHeight;
    }

    public final void setParentWidth(int parentWidth) {
        this.parentWidth = parentWidth;
    }

    /**
     * Base class for a custom graphics object to be rendered within the graphic overlay. Subclass
     * this and implement the {@link Graphic#draw(Canvas)} method to define the graphics element.
     * Add instances to the overlay using {@link JalteZoSDKGraphicOverlay#add(Graphic)}.
     */
    public static abstract class Graphic {

        private final JalteZoSDKGraphicOverlay overlay;

        private List<String> debugTextLines;

        private Bitmap debugPreviewBitmap;

        private TextPaint debugTextPaint;

        public Graphic(JalteZoSDKGraphicOverlay overlay) {
            Intrinsics.checkNotNullParameter(overlay, "overlay");
            this.overlay = overlay;
            // Creates exactly three slots, each starting empty; updateDebugTextLines replaces them
            // but never adds more.
            this.debugTextLines = CollectionsKt.mutableListOf(new String[]{"", "", ""});
            this.debugTextPaint = new TextPaint();
            debugTextPaint.setColor(Color.WHITE);
            TextPaint textPaint = debugTextPaint;
            if (textPaint == null) {
                return;
            }
            // The size is in pixels, for the debug text paint.
            textPaint.setTextSize(40.0f);
        }

        public final Context applicationContext() {
            Context applicationContext = overlay.getContext().getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
            return applicationContext;
        }

        public abstract void draw(Canvas canvas);

        public final void drawDebugElements(Canvas canvas) {
            Intrinsics.checkNotNullParameter(canvas, "canvas");
        }

        public final Bitmap getDebugPreviewBitmap() {
            return debugPreviewBitmap;
        }

        /**
         * Lets a subclass repaint the whole overlay after changing its own state, since add does
         * not request a redraw.
         */
        public final void postInvalidate() {
            overlay.postInvalidate();
        }

        public final void setDebugPreviewBitmap(Bitmap bitmap) {
            this.debugPreviewBitmap = bitmap;
        }

        public final void updateDebugPreviewImage(Bitmap bitmap) {
            this.debugPreviewBitmap = bitmap;
        }

        public final void updateDebugTextLines(int index, String lineValue) {
            Intrinsics.checkNotNullParameter(lineValue, "lineValue");
            // Only existing slots are replaced. Index 3 or more is ignored with no redraw, while a
            // negative index passes this check and makes set throw.
            if (index >= debugTextLines.size()) {
                return;
            }
            debugTextLines.set(index, lineValue);
            postInvalidate();
        }

    }

}
