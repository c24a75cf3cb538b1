/*
 * Enables the option combo and apply button of a MainFrame4 while the clicked radio button is
 * selected, and disables them when it is not; a control that is null is skipped.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

class EnableSyncListener implements ActionListener {
   final MainFrame4 owner;

   EnableSyncListener(MainFrame4 outer) {
      this.owner = outer;
   }

   public void actionPerformed(ActionEvent event) {
      boolean selected = ((JRadioButton)event.getSource()).isSelected();
      if (this.owner.optionCombo != null) {
         this.owner.optionCombo.setEnabled(selected);
      }

      if (this.owner.applyButton != null) {
         this.owner.applyButton.setEnabled(selected);
      }
   }
}
