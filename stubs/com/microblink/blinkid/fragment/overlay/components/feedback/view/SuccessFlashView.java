// Stand-in for the document-scanner library's success flash (not served here): a plain view that
// fills with its colour while flashing and is cleared again.
package com.microblink.blinkid.fragment.overlay.components.feedback.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class SuccessFlashView extends View {
    public int color;
    public boolean flashing;

    public SuccessFlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(int color) {
        this.color = color;
    }

    /** Clears the flash. */
    public void a() {
        flashing = false;
        setBackgroundColor(Color.TRANSPARENT);
    }

    /** Flashes: the view fills with its colour. */
    public void b() {
        flashing = true;
        setBackgroundColor(color);
    }
}
