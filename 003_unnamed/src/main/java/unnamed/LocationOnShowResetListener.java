/*
 * Each time the owning window is shown, centres it on its parent window and clears its
 * pending-reposition flag. Hiding it does nothing.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class LocationOnShowResetListener extends ComponentAdapter {
   final ClosableWindow owner;

   LocationOnShowResetListener(ClosableWindow owner) {
      this.owner = owner;
   }

   @Override
   public void componentShown(ComponentEvent e) {
      this.owner.setLocationRelativeTo(this.owner.parentWindow);
      // The flag is cleared only after the window has been placed.
      this.owner.repositionPending = false;
   }

   @Override
   public void componentHidden(ComponentEvent e) {
   }
}
