/*
 * Registers the BaseDialog with its preferences while the window has focus and unregisters it when
 * focus is lost.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class WindowFocusHandler implements WindowFocusListener {
    final BaseDialog owner;
    WindowFocusHandler(BaseDialog owner){this.owner=owner;}
    public void windowLostFocus(WindowEvent e) {owner.preferences.removeListener(owner);}
    public void windowGainedFocus(WindowEvent e) {owner.preferences.addListener(owner);}
}
