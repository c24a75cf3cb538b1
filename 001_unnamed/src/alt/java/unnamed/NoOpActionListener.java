/*
 * An action listener tied to a MainFrame4 that ignores every event it receives.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoOpActionListener implements ActionListener {
   final MainFrame4 owner;

   NoOpActionListener(MainFrame4 outer) {
      this.owner = outer;
   }

   public void actionPerformed(ActionEvent event) {
   }
}
