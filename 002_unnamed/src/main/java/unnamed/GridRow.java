package unnamed;

import javax.swing.JButton;

class GridRow {
	final GridPanel owner;
	/**
	 * Five cell texts per row, each null until set.
	 */
	final String[] cells = new String[5];
	JButton button;

	GridRow(GridPanel owner) {
		this.owner = owner;
	}
}
