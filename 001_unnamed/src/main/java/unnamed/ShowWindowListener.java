/*
 * Each action makes the owning frame's extended dialog visible; this listener never hides it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowWindowListener implements ActionListener {
   final MainFrame4 owner;

   ShowWindowListener(MainFrame4 outer) {
      this.owner = outer;
   }

   public void actionPerformed(ActionEvent event) {
      this.owner.extendedDialog.setVisible(true);
   }
}
