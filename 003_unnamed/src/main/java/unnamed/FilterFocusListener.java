package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Shows the placeholder in an empty field while it is unfocused, and highlights the field while it
 * has the focus.
 */
class FilterFocusListener extends FocusAdapter {
	final FilterPanel owner;

	FilterFocusListener (FilterPanel owner) {
		this.owner = owner;
	}

	public void focusGained (FocusEvent e) {
		// The background from before the highlight goes into highlightColor, so focusLost can put
		// it back.
		owner.highlightColor = owner.textField.getBackground();
		owner.textField.setBackground(Colors.HIGHLIGHT);

		// The placeholder is cleared on entry so that typed text does not join it.
		if (owner.textField.getText().equals(owner.placeholder)) {
			owner.textField.setText("");
		}

		if (owner.owner != null) {
			owner.owner.onFocusGained();
		}
	}

	public void focusLost (FocusEvent e) {
		// If there's text, just leave it as-is.
		if (owner.textField.getText().equals("")) {
			owner.textField.setText(owner.placeholder);
		}

		owner.textField.setBackground(owner.highlightColor);
		if (owner.owner != null) {
			owner.owner.onFocusLost();
		}
	}
}
