/*
 * On every key release, switches the owner to its custom radio button if it is not already
 * selected, then refreshes the owner.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class CheckSelectListener extends KeyAdapter {
	final PathField2 owner;

	CheckSelectListener(PathField2 owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if(!owner.customRadio.isSelected()) {
			owner.customRadio.setSelected(true);
		}
		owner.refresh();
	}
}
