// Stand-in for the document-scanner library's reticle (not served here): a plain view that draws
// the scanning frame as a rectangle in the colour of its current type.
package com.microblink.blinkid.fragment.overlay.reticle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ReticleView extends View {
    public static final int DEFAULT = 0, ACCENT = 1, ERROR = 2;

    public int[] colors = new int[3];
    public int type = DEFAULT;
    private final Paint frame = new Paint();
    private final Paint stroke = new Paint();

    public ReticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(8);
        stroke.setStyle(Paint.Style.STROKE);
    }

    /** The frame's colours for the DEFAULT, ACCENT and ERROR types. */
    public void e(int color, int accent, int error) {
        colors = new int[] {color, accent, error};
        invalidate();
    }

    /** The thin outline around the frame. */
    public void d(int color, float width) {
        stroke.setColor(color);
        stroke.setStrokeWidth(width);
        invalidate();
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public int getColor() {
        return colors[type];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        frame.setColor(getColor());
        canvas.drawRect(8, 8, getWidth() - 8, getHeight() - 8, frame);
        canvas.drawRect(0, 0, getWidth(), getHeight(), stroke);
    }
}
