/*
 * Keeps a change listener registered on a color selection model only while the watched component
 * has an ancestor: it is added when the component gains an ancestor and removed when it loses one.
 */
package unnamed;

import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeListener;

class ChangeListenerBridge implements AncestorListener {
   private final ColorSelectionModel selectionModel;
   private final ChangeListener listener;

   ChangeListenerBridge(ColorSelectionModel selectionModel, ChangeListener listener) {
      this.selectionModel = selectionModel;
      this.listener = listener;
   }

   @Override
   public void ancestorAdded(AncestorEvent event) {
      this.selectionModel.addChangeListener(this.listener);
   }

   @Override
   public void ancestorRemoved(AncestorEvent event) {
      this.selectionModel.removeChangeListener(this.listener);
   }

   /**
    * Moves need no action, because registration depends only on being added or removed.
    */
   @Override
   public void ancestorMoved(AncestorEvent event) {
   }
}
