package unnamed;

import java.awt.geom.Path2D;

// the diamond drawn for a task without priority, spanning (0, 0) to (width, height)
class MarkerShape extends Path2D.Float
{
	private static final long serialVersionUID = 1L;

	MarkerShape(ScheduledTask task, float width, float height)
	{
		// The vertices are the box's edge midpoints: top, right, bottom, then left.
		moveTo(0.5f * width, 0f);
		lineTo(width, 0.5f * height);
		lineTo(0.5f * width, height);
		lineTo(0f, 0.5f * height);
		closePath();
	}
}
