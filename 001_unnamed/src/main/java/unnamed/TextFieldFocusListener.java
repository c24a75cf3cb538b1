/*
 * Gives a search field placeholder text and a focus highlight, and notifies an optional host.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class TextFieldFocusListener extends FocusAdapter {
	final ColumnChooser owner;

	TextFieldFocusListener(ColumnChooser owner) {
		this.owner = owner;
	}

	@Override
	public void focusGained(FocusEvent evt) {
		// The original colour is saved in the owner's fieldColor before highlighting and restored
		// on focus loss.
		this.owner.fieldColor = this.owner.searchField.getBackground();
		this.owner.searchField.setBackground(Colors.focusBackground);

		// Placeholder text is cleared on entry and restored on exit if the field is empty, so an
		// unfocused field never stays blank.
		if (this.owner.searchField.getText().equals(this.owner.placeholder))
			this.owner.searchField.setText("");

		if (this.owner.host != null)
			this.owner.host.onFocusGained();
	}

	@Override
	public void focusLost(FocusEvent evt) {
		if (this.owner.searchField.getText().isEmpty())
			this.owner.searchField.setText(this.owner.placeholder);

		this.owner.searchField.setBackground(this.owner.fieldColor);

		if (this.owner.host != null)
			this.owner.host.onFocusLost();
	}
}
