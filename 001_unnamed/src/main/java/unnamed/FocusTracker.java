/*
 * Keeps the owning ToolbarDialog's keyNavigation field true while its window has focus and false
 * once it loses focus.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class FocusTracker implements WindowFocusListener {
  final ToolbarDialog owner;

  FocusTracker(ToolbarDialog owner) {
    this.owner = owner;
  }

  @Override
  public void windowGainedFocus(WindowEvent e) {
    owner.keyNavigation = true;
  }

  @Override
  public void windowLostFocus(WindowEvent e) {
    owner.keyNavigation = false;
  }
}
