package com.jaltezo.sdk.document.capture;

import java.util.TimerTask;

public final class UnlockTimerTask extends TimerTask {
   public final DocumentProcessor owner;

   public UnlockTimerTask(DocumentProcessor owner) {
      this.owner = owner;
   }

   /**
    * A detection time averaging above 100 ms also requests a manual capture. In every case, capture is unlocked and
    * warm-up ends.
    */
   @Override
   public void run() {
      DocumentProcessor owner = this.owner;
      if (owner.getObjectDetector().averageMs > 100.0) {
         owner.setForceCapture(true);
      }

      owner.setStartCountdown(true);
      owner.setWarmingUp(false);
   }
}
