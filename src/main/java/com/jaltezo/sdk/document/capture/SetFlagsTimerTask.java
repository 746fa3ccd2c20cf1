package com.jaltezo.sdk.document.capture;

import java.util.TimerTask;

public final class SetFlagsTimerTask extends TimerTask {
   public final DocumentProcessor owner;

   public SetFlagsTimerTask(DocumentProcessor owner) {
      this.owner = owner;
   }

   /**
    * Runs on the Timer thread and sets both the paused flag and the timeout flag together.
    */
   @Override
   public void run() {
      DocumentProcessor owner = this.owner;
      owner.textPaused = true;
      owner.timedOutCapture = true;
   }
}
