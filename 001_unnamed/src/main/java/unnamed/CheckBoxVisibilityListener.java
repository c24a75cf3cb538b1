/*
 * Ties six controls of a MainFrame4 to one check box: on each click, the status label, field
 * combo, detail button, hint label, value combo and remove button become visible and enabled when
 * the box is ticked, and hidden and disabled when it is cleared.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class CheckBoxVisibilityListener implements ActionListener {
   final MainFrame4 owner;

   CheckBoxVisibilityListener(MainFrame4 outer) {
      this.owner = outer;
   }

   public void actionPerformed(ActionEvent event) {
      // The event source must be a JCheckBox, or this cast fails.
      boolean selected = ((JCheckBox)event.getSource()).isSelected();
      this.owner.statusLabel.setVisible(selected);
      this.owner.statusLabel.setEnabled(selected);
      this.owner.fieldCombo.setVisible(selected);
      this.owner.fieldCombo.setEnabled(selected);
      this.owner.detailButton.setVisible(selected);
      this.owner.detailButton.setEnabled(selected);
      this.owner.hintLabel.setVisible(selected);
      this.owner.hintLabel.setEnabled(selected);
      this.owner.valueCombo.setVisible(selected);
      this.owner.valueCombo.setEnabled(selected);
      this.owner.removeButton.setVisible(selected);
      this.owner.removeButton.setEnabled(selected);
   }
}
