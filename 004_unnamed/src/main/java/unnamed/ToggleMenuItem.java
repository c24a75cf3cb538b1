package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;

/** A checkbox menu item which forces the menu stay while toggling. */
final class ToggleMenuItem extends JCheckBoxMenuItem {
	/** The associated model. */
	final EntryBuilder model;
	/**
	 * CTor.
	 * @param model the model to display and toggle
	 */
	ToggleMenuItem(EntryBuilder model) {
		super();
		this.model = model;
		refresh();
	}
	/** Refresh the UI. */
	private void refresh() {
		setText(model.getText());
		setSelected(model.isSelected());
	}
	@Override
	protected void processMouseEvent(MouseEvent e) {
		int[] flags = Platform2.getFlags();
		if (e.getID() == MouseEvent.MOUSE_PRESSED && e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON1) {
			boolean newState = !model.isSelected();
			if (model.selectionHandler != null) {
				model.selectionHandler.accept(newState);
			}
			refresh();
			if (flags != null) {
				return;
			}
		}
		if (e.getID() != MouseEvent.MOUSE_RELEASED) {
			super.processMouseEvent(e);
		}
	}
}
