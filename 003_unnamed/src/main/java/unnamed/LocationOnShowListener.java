/*
 * Centres the owning dialog on its parent window each time the dialog is shown. Hiding it does
 * nothing.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class LocationOnShowListener extends ComponentAdapter {
   final InfoDialog owner;

   LocationOnShowListener(InfoDialog owner) {
      this.owner = owner;
   }

   @Override
   public void componentShown(ComponentEvent e) {
      this.owner.setLocationRelativeTo(this.owner.parentWindow);
   }

   @Override
   public void componentHidden(ComponentEvent e) {
   }
}
