/*
 * Moves a LoadingFrame to follow the mouse while dragging, subtracting LoadingFrame.dragOrigin
 * from the screen position so the grabbed point stays under the cursor.
 */
package unnamed;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class WindowDragListener implements MouseMotionListener
{
	final LoadingFrame window;
	
	WindowDragListener(LoadingFrame window)
	{
		this.window = window;
	}
	
	@Override
	public void mouseMoved(MouseEvent e)
	{
	}
	
	@Override
	public void mouseDragged(MouseEvent me)
	{
		  // Get the mouse position on screen
		  Point point = me.getLocationOnScreen();
		  
		  // Move the window
		  window.setLocation(point.x - LoadingFrame.dragOrigin.x, point.y - LoadingFrame.dragOrigin.y);
	}
}
