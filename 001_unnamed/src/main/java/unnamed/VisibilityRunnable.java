package unnamed;

// Shows the progress panel of the frame while an export reports progress.
class VisibilityRunnable implements Runnable {
   final MainFrame2 owner;

   VisibilityRunnable(MainFrame2 owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      // The check keeps repeated progress reports from calling setVisible again.
      if (!this.owner.listeners.isVisible()) {
         this.owner.listeners.setVisible(true);
      }
   }

}
