package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

// the mouse listener of a frame's entry table (route entries, keyframes, records): the table's clicks go to the frame
// that lists them, which is itself the MouseListener that handles them
class FrameTableMouseListener implements MouseListener {

	/**
	 * Every event is passed to owner unchanged, so owner must not be null or each event throws
	 * NullPointerException.
	 */
	final MouseListener owner;

	FrameTableMouseListener(MouseListener owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		owner.mouseClicked(e);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		owner.mousePressed(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		owner.mouseReleased(e);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		owner.mouseEntered(e);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		owner.mouseExited(e);
	}
}
