/*
 * Turns a left-button release in the owner's table into an action on the selected row. The row is
 * looked up in the owner's campaign list, and then the selected column decides what happens: the
 * loaded column loads or opens the row, and the active column makes it the session selection. Both
 * actions finish by clearing the owner's selection.
 */
package unnamed;

import annotations.NotNull;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

class LoadRowMouseListener extends MouseAdapter {
   final ObjectPanel owner;

   public LoadRowMouseListener(ObjectPanel owner) {
      this.owner = owner;
   }

   @Override
   public void mouseReleased(MouseEvent e) {
      Checks[] guards = Catalog2.guards();
      // Button 1 is the primary button. Releases of other buttons, or releases before the table
      // exists, do nothing.
      if (e.getButton() == 1 && this.owner.table != null) {
         AppContext4 row = this.rowAt(this.owner.table.getSelectedRow());
         if (row == null) {
            return;
         }

         if (this.isColumn(PropertyId.IS_LOADED)) {
            this.loadRow(row);
            if (guards == null) {
               return;
            }
         }

         if (this.isColumn(PropertyId.IS_ACTIVE)) {
            this.activateRow(row);
         }

      }
   }

   private void loadRow(@NotNull AppContext4 row) {
      Checks[] guards = Catalog2.guards();
      // A row that is already loaded is opened in the camera view. Otherwise it is loaded.
      if ((Boolean)row.get(PropertyId.IS_LOADED)) {
         Services.getActions().openCamera(row, true, BackgroundTask.current());
         if (guards != null) {
            Services.getActions().loadCamera(row, BackgroundTask.current(), 0, true);
         }
      } else {
         Services.getActions().loadCamera(row, BackgroundTask.current(), 0, true);
      }

      this.owner.select((Selection2)null);
   }

   private AppContext4 rowAt(int index) {
      Checks[] guards = Catalog2.guards();
      // JTable reports -1 when no row is selected, so a negative index gives null. A state value
      // that is not a List also gives null.
      if (index < 0) {
         return null;
      } else {
         if (this.owner.getState().get(ListKey.CAMPAIGN_LIST) instanceof List list && guards == null) {
            return (AppContext4)list.get(index);
         }

         return null;
      }
   }

   private void activateRow(AppContext4 row) {
      Checks[] guards = Catalog2.guards();
      // Only loaded rows can be activated. If the row is already the active one, the actions'
      // current item is selected instead. Otherwise the row itself becomes the selection.
      if ((Boolean)row.get(PropertyId.IS_LOADED)) {
         Session2 session = Session2.get();
         if (Session2.active() == row) {
            session.select(Services.getActions().getCurrent());
            if (guards != null) {
               session.select((Config2)row);
            }
         } else {
            session.select((Config2)row);
         }

         this.owner.select((Selection2)null);
      }
   }

   private boolean isColumn(PropertyId key) {
      // The names are compared with ==, so they match only when both are the same String instance.
      // An interned constant is one example.
      return this.owner.table != null && key != null && this.owner.table.getColumnName(this.owner.table.getSelectedColumn()) == key.name();
   }
}
