/*
 * Runnable that selects all text in the key field taken, at construction, from whichever listener
 * created it.
 */
package unnamed;

import javax.swing.JTextField;

class SelectAllTask implements Runnable {
	final JTextField field;

	SelectAllTask(KeyFieldPlaceholderListener owner) {
		this.field = KeyFieldPlaceholderListener.getPanel(owner).keyField;
	}

	SelectAllTask(PlaceholderFocusListener owner) {
		this.field = owner.keyField;
	}

	@Override
	public void run() {
		field.selectAll();
	}
}
