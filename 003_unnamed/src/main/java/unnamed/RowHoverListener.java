/*
 * Tracks which table row the pointer is over. fireRowHover is called only when the pointer reaches
 * a different row, including -1 when it is over no row.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RowHoverListener extends MouseAdapter {
   final RowTable owner;

   RowHoverListener(RowTable owner) {
      this.owner = owner;
   }

   @Override
   public void mouseMoved(MouseEvent e) {
      int row = this.owner.rowAtPoint(e.getPoint());
      if (this.owner.hoveredRow.get() != row) {
         this.owner.hoveredRow.set(row);
         this.owner.fireRowHover(this.owner.hoveredRow.get(), e);
      }

      super.mouseMoved(e);
   }
}
