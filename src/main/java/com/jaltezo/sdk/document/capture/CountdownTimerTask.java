/*
 * On each run, lowers the processor's text-line threshold by one and sets its text-not-found flag
 * back to false.
 */
package com.jaltezo.sdk.document.capture;

import java.util.TimerTask;

public final class CountdownTimerTask extends TimerTask {
   public final DocumentProcessor owner;

   public CountdownTimerTask(DocumentProcessor owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      DocumentProcessor owner = this.owner;
      owner.setTextLineThreshold(owner.getTextLineThreshold() - 1);
      owner.setTextNotFoundFlag(false);
   }
}
