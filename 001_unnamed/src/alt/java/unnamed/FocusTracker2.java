/*
 * Keeps the owner's keyNavEnabled flag in step with window focus: it is set true when the window
 * gains focus and false when it loses it.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class FocusTracker2 implements WindowFocusListener {
   final MainFrame2 owner;

   FocusTracker2(MainFrame2 owner) {
      this.owner = owner;
   }

   @Override
   public void windowGainedFocus(WindowEvent event) {
      this.owner.keyNavEnabled = true;
   }

   @Override
   public void windowLostFocus(WindowEvent event) {
      this.owner.keyNavEnabled = false;
   }

}
