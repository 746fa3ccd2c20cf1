package com.jaltezo.sdk.document.capture;

import java.util.TimerTask;

public final class UnlockTimerTask extends TimerTask {
   public final DocumentProcessor owner;

   public UnlockTimerTask(DocumentProcessor owner) {
      this.owner = owner;
   }

   /**
    * A confidence above 100 also requests a manual capture. In every case, capture is unlocked and
    * warm-up ends.
    */
   @Override
   public void run() {
      DocumentProcessor owner = this.owner;
      if (owner.objectDetector.confidence > 100.0) {
         owner.manualCaptureRequested = true;
      }

      owner.captureReady = true;
      owner.warmingUp = false;
   }
}
