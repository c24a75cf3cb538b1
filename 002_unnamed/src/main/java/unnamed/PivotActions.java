package unnamed;

import javax.swing.JToggleButton;

// the pivot row's button of a data source's export menu (the twin of 003 PivotBindings.PIVOT_BUTTON)
public enum PivotActions {
	PIVOTS;

	// a toggle button keyed by the constant's name; what a click does to the source is not shown, so it carries no action (GUESS)
	public ButtonFactory createButton(DataSource source) {
		// The Messages key is the constant's name, so renaming PIVOTS changes the message it looks
		// up.
		return new ButtonFactory(Messages.EMPTY, new Messages(name()), null, null, null, Boolean.FALSE, JToggleButton.class);
	}
}
