/*
 * Mirrors a check box's state onto six controls of the owning options panel: ticking it shows and
 * enables them all, clearing it hides and disables them together.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class CheckBoxVisibilityListener implements ActionListener {
	final OptionsPanel owner;
	
	CheckBoxVisibilityListener(final OptionsPanel owner) {
		this.owner = owner;
	}
	
	@Override
    public void actionPerformed(final ActionEvent actionEvent) {
		// The cast expects this listener to be registered only on a JCheckBox; any other event
		// source throws ClassCastException.
		final boolean n = ((JCheckBox)actionEvent.getSource()).isSelected();
		this.owner.warningLabel.setVisible(n);
		this.owner.warningLabel.setEnabled(n);
		this.owner.primaryChoiceCombo.setVisible(n);
		this.owner.primaryChoiceCombo.setEnabled(n);
		this.owner.detailButton.setVisible(n);
		this.owner.detailButton.setEnabled(n);
		this.owner.infoLabel.setVisible(n);
		this.owner.infoLabel.setEnabled(n);
		this.owner.secondaryChoiceCombo.setVisible(n);
		this.owner.secondaryChoiceCombo.setEnabled(n);
		this.owner.clearButton.setVisible(n);
		this.owner.clearButton.setEnabled(n);
	}
}
