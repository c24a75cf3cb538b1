package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class FilterPanelKeyListener extends KeyAdapter {

	final FilterPanel owner;
	FilterPanelKeyListener(final FilterPanel p) {
		this.owner = p;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Clearing on key press, before the typed character lands, keeps the placeholder out of
		// the new text.
		if (owner.textField.getText().equals(owner.placeholder)) {
			owner.textField.setText("");
		}
		if (owner.owner != null) {
			// Runs on every key press, arrows and modifiers included.
			owner.owner.refresh();
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {

	}

	@Override
	public void keyReleased(KeyEvent e) {
		// After a Ctrl+V paste, the field's outer blanks are trimmed.
		if (e.getKeyCode() != KeyEvent.VK_ESCAPE && e.isControlDown() && e.getKeyCode() == KeyEvent.VK_V) {
			owner.textField.setText(owner.textField.getText().trim());
		}
		// The search is committed when Enter is released, not when it is pressed.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			owner.commitSearch();
		}
	}

}
