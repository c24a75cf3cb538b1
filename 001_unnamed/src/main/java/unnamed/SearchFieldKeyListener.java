/*
 * Drives a column search field: it clears placeholder text as typing starts, trims pasted text,
 * and runs the search on Enter.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SearchFieldKeyListener extends KeyAdapter {
	final ColumnChooser owner;

	SearchFieldKeyListener(ColumnChooser owner) {
		this.owner = owner;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Clearing on press, before the character is inserted, keeps the placeholder text out of
		// the typed query.
		if(owner.searchField.getText().equals(owner.placeholder)) {
			owner.searchField.setText("");
		}
		if(owner.host != null) owner.host.notifyTyped();
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if(e.getKeyCode() != KeyEvent.VK_ESCAPE) {
			// Ctrl+V trims surrounding whitespace once the paste has landed in the field.
			if(e.isControlDown() && e.getKeyCode() == KeyEvent.VK_V) {
				owner.searchField.setText(owner.searchField.getText().trim());
			}
		}
		if(e.getKeyCode() == KeyEvent.VK_ENTER) {
			owner.search();
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}
}
