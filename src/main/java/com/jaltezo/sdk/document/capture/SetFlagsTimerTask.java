package com.jaltezo.sdk.document.capture;

import java.util.TimerTask;

public final class SetFlagsTimerTask extends TimerTask {
   public final DocumentProcessor owner;

   public SetFlagsTimerTask(DocumentProcessor owner) {
      this.owner = owner;
   }

   /**
    * Runs on the Timer thread when a text read times out: late reads are dropped (masked) and the
    * capture falls back to the frame at hand.
    */
   @Override
   public void run() {
      DocumentProcessor owner = this.owner;
      owner.setMaskedCapture(true);
      owner.setFallbackCapture(true);
   }
}
