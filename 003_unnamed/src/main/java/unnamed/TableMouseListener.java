/*
 * Handles mouse input on the item browser. A double click applies the selected item and then
 * reports the selection change. A popup-trigger release selects the item under the pointer and
 * opens the context menu.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableMouseListener extends MouseAdapter {
   final ItemBrowserDialog owner;

   TableMouseListener(ItemBrowserDialog owner) {
      this.owner = owner;
   }

   @Override
   public void mouseClicked(MouseEvent e) {
      if (e.getClickCount() == 2) {
         this.owner.applySelected();
         this.owner.onSelectionChanged();
      }
   }

   @Override
   public void mouseReleased(MouseEvent e) {
      if (e.isPopupTrigger()) {
         e.consume();
         // For an empty list locationToIndex gives -1, and setSelectedIndex(-1) clears the
         // selection.
         int index = this.owner.itemList.locationToIndex(e.getPoint());
         this.owner.itemList.setSelectedIndex(index);
         this.owner.showContextMenu(e);
      }
   }
}
