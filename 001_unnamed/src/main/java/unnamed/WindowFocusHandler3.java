/*
 * Keeps a ButtonFrame attached to its store only while its window has focus: gaining focus
 * attaches the frame and losing focus detaches it.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class WindowFocusHandler3 implements WindowFocusListener {
   final ButtonFrame owner;

   WindowFocusHandler3(ButtonFrame outer) {
      this.owner = outer;
   }

   public void windowLostFocus(WindowEvent event) {
      this.owner.store.detach(this.owner);
   }

   public void windowGainedFocus(WindowEvent event) {
      this.owner.store.attach(this.owner);
   }
}
