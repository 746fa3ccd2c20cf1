// Stand-in for the document-scanner library's progress ring (not served here): a plain view in its
// colour that records whether it animates and how often its progress restarted.
package com.microblink.blinkid.fragment.overlay.reticle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ProgressView extends View {
    public boolean animating;
    public int restarts;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(int color) {
        setBackgroundColor(color);
    }

    public void setAnimationEnabled(boolean enabled) {
        animating = enabled;
    }

    /** Restarts the progress from zero. */
    public void g() {
        restarts++;
    }
}
