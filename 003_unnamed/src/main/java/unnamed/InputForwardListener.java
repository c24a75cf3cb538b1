/*
 * Passes the text of the frame's input field to its view's handleInput each time the action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InputForwardListener implements ActionListener {
  final MainFrame3 frame;
  
  InputForwardListener(MainFrame3 frame) {
    this.frame = frame;
  }
  
  @Override public void actionPerformed(ActionEvent e) {
    frame.view.handleInput(frame.input.getText());
  }
}
