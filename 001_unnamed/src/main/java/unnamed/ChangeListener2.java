/*
 * Forwards every document change, whether an insert, a removal or an attribute change, to the
 * owning ImportDialog4 so that it reloads its entries.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class ChangeListener2 implements DocumentListener {
   ChangeListener2(ImportDialog4 owner) {
      this.owner = owner;
   }

   @Override
   public void changedUpdate(DocumentEvent e) {
      this.owner.reloadEntries();
   }

   @Override
   public void insertUpdate(DocumentEvent e) {
      this.owner.reloadEntries();
   }

   @Override
   public void removeUpdate(DocumentEvent e) {
      this.owner.reloadEntries();
   }

   final ImportDialog4 owner;
}
