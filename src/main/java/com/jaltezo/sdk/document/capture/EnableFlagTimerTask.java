/*
 * When run, sets the processor's force-capture flag to true and changes nothing else.
 */
package com.jaltezo.sdk.document.capture;

import java.util.TimerTask;

public final class EnableFlagTimerTask extends TimerTask {
   public final DocumentProcessor owner;

   public EnableFlagTimerTask(DocumentProcessor owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      this.owner.setForceCapture(true);
   }
}
