/*
 * Keeps a target's window lined up with another component. Whenever the watched component moves or
 * is resized, the target's window is realigned to the target's current bounds, but only if that
 * window exists and is visible.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ComponentSyncListener extends ComponentAdapter {
   final AlwaysOnTopFrame owner;
   private final AppContext5 target;

   ComponentSyncListener(AlwaysOnTopFrame owner, AppContext5 target) {
      this.owner = owner;
      this.target = target;
   }

   @Override
   public void componentMoved(ComponentEvent e) {
      // A missing or hidden window is skipped. It is only realigned on a later move or resize
      // while it is visible.
      if (this.target.getWindow() != null && this.target.getWindow().isVisible()) {
         this.target.getWindow().realign(this.target.getBounds());
      }

   }

   @Override
   public void componentResized(ComponentEvent e) {
      if (this.target.getWindow() != null && this.target.getWindow().isVisible()) {
         this.target.getWindow().realign(this.target.getBounds());
      }

   }
}
