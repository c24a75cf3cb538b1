/*
 * Sends every document event (insert, remove or attribute change) to the owning MainFrame3 through
 * refreshWorkState, so the owner recomputes its state after any edit.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangeListener implements DocumentListener {

   final MainFrame3 owner;

   DocumentChangeListener(MainFrame3 owner) {
      this.owner = owner;
   }

   @Override
   public void changedUpdate(DocumentEvent e) {
      notifyOwner();
   }

   @Override
   public void removeUpdate(DocumentEvent e) {
      notifyOwner();
   }

   @Override
   public void insertUpdate(DocumentEvent e) {
      notifyOwner();
   }

   public void notifyOwner() {
      owner.refreshWorkState();
   }

}
