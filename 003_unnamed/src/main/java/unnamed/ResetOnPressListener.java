/*
 * On a mouse press, resets the owning view, but only when its state is non-null.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ResetOnPressListener extends MouseAdapter {

	final ResettableView owner;
	ResetOnPressListener(ResettableView parent) {
		this.owner = parent;
	}


	@Override
	public void mousePressed(MouseEvent e) {
		if(owner.state != null) {
			owner.reset();
		}
	}

}
