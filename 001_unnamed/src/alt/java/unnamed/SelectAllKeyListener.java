/*
 * When Ctrl+A is released, selects every row of the owner table's item model through the current
 * application context, passing along the parent editor.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SelectAllKeyListener extends KeyAdapter {
	final Editor2 owner;
	private final Editor2 parent;

	SelectAllKeyListener(Editor2 owner, Editor2 parent) {
		this.owner = owner;
		this.parent = parent;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if(e.isControlDown() && e.getKeyCode() == KeyEvent.VK_A) {
			ItemTableModel model = (ItemTableModel) owner.table.getModel();
			AppContext2.current().selectRows(model.getRows(), true, parent);
		}
	}
}
