/*
 * Holds its owner and responds to the component being shown with a handler that does nothing.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ShownListener extends ComponentAdapter {
   final Owner owner;

   ShownListener(Owner owner) {
      this.owner = owner;
   }

   @Override
   public void componentShown(ComponentEvent e) {
   }
}
