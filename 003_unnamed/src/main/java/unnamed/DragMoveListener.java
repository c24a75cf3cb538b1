/*
 * Moves a window so it follows the mouse during a drag, keeping the grab offset stored in
 * AboutFrame.dragPoint.
 */
package unnamed;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class DragMoveListener implements MouseMotionListener {

	final Window frame;
    DragMoveListener ( Window frame )
	{
		this.frame = frame;
	}
	@Override
	public void mouseMoved(MouseEvent arg0) {
		return;
	}

	@Override
	public void mouseDragged(MouseEvent arg0) {
		Point p = arg0.getLocationOnScreen();
		frame.setLocation(p.x - AboutFrame.dragPoint.x, 
				p.y - AboutFrame.dragPoint.y );
	}

}
