/*
 * Flips the visibility of the frame's view each time the action fires, hiding it when shown and
 * showing it when hidden.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewToggleListener implements ActionListener {
  final MainFrame3 frame;
  
  ViewToggleListener(MainFrame3 sax) {
    this.frame = sax;
  }
  
  @Override public void actionPerformed(ActionEvent e) {
    boolean visible = frame.view.isVisible();
    frame.view.setVisible(!visible);
  }
}
