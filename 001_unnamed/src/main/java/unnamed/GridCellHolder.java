package unnamed;

import javax.swing.JButton;

// one cell of a button grid: its text, tooltip, icon paths and name, and the button it shows
class GridCellHolder {
	final ButtonGrid owner;
	final String[] names = new String[5];
	/**
	 * Starts null; it is set only once this cell's button is made.
	 */
	JButton button;

	GridCellHolder(ButtonGrid owner) {
		this.owner = owner;
	}
}
