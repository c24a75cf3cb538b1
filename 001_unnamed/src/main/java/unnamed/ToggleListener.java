package unnamed;

import javax.swing.AbstractButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listener class for elements that toggle the child elements of another container.
 */
class ToggleListener implements ChangeListener {

   final MainFrame3 owner;

   ToggleListener(MainFrame3 owner) {
      this.owner = owner;
   }

   @Override
   public void stateChanged(ChangeEvent e) {
      boolean checked;
      checked = ((AbstractButton) e.getSource()).getModel()
                                                     .isSelected();
      owner.setContainerEnabled(owner.matrixPanel, checked);
   }

}
