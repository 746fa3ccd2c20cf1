// Stand-in for the document-scanner library's inner reticle, the progress mark inside the frame
// (not served here): it behaves as the progress stand-in does.
package com.microblink.blinkid.fragment.overlay.reticle;

import android.content.Context;
import android.util.AttributeSet;

public class InnerReticleView extends ProgressView {
    public InnerReticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
