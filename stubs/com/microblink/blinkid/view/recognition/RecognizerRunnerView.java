// Stand-in for the document-scanner library's camera view (not served here): a plain FrameLayout
// with no camera and no recognition. It only takes the overlay views laid over the camera preview.
package com.microblink.blinkid.view.recognition;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class RecognizerRunnerView extends FrameLayout {
    public RecognizerRunnerView(Context context) {
        super(context);
    }

    /** Lays {@code view} over the camera preview; {@code rotatable} (turns with the device) is ignored here. */
    public void K(View view, boolean rotatable) {
        addView(view);
    }
}
