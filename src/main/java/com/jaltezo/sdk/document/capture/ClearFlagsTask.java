package com.jaltezo.sdk.document.capture;

import java.util.TimerTask;

/**
 * ClearFlagsTask
 * This class is used to clear the processor's flags when the timer fires.
 */
public final class ClearFlagsTask extends TimerTask {

    public final DocumentProcessor controller;

    public ClearFlagsTask(DocumentProcessor controller) {
        this.controller = controller;
    }

    /**
     * Clears the flags
     */
    @Override
    public void run() {
        // Runs on the Timer's own thread, not the main thread; both flags are rewritten each time
        // it fires.
        controller.setActiveDetection(true);
        controller.setTrackerResetFlag(false);
    }
}
