package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// Remembers where in the undecorated window a drag starts; WindowDragListener moves the window from there.
class WindowDragStart extends MouseAdapter
{
	final LoadingFrame window;

	WindowDragStart(LoadingFrame window)
	{
		this.window = window;
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		// Static field: one drag origin shared by every LoadingFrame, not kept per window.
		LoadingFrame.dragOrigin = e.getPoint();
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		// Cleared on release so no origin outlives the drag.
		LoadingFrame.dragOrigin = null;
	}
}
