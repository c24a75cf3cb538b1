/*
 * Marks every mouse press as consumed, so handlers that check isConsumed can ignore it.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ConsumeClickListener extends MouseAdapter {

	final TableContext owner;
	ConsumeClickListener(final TableContext owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		e.consume();
	}

}
