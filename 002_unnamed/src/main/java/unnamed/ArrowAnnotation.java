package unnamed;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

// an arrow over the screenshot: the first click sets its tail, the second its head; in between it follows the mouse
public class ArrowAnnotation extends TwoPointAnnotation
{
	public ArrowAnnotation(ScreenshotDialog dialog)
	{
		super(dialog);
	}

	// the shaft, and the head: two barbs at 30 degrees from the shaft
	@Override
	protected Shape toScreen(Point2D a, Point2D b, float width)
	{
		double angle = Math.atan2(b.getY() - a.getY(), b.getX() - a.getX());
		// The barbs are four stroke widths long, but at least 10; a width of 3 gives 12.
		double length = Math.max(10, 4 * width);
		Path2D arrow = new Path2D.Double();
		arrow.append(new Line2D.Double(a, b), false);
		// The barbs point back from the head, 30 degrees either side of the shaft.
		arrow.moveTo(b.getX() - length * Math.cos(angle - Math.PI / 6), b.getY() - length * Math.sin(angle - Math.PI / 6));
		arrow.lineTo(b.getX(), b.getY());
		arrow.lineTo(b.getX() - length * Math.cos(angle + Math.PI / 6), b.getY() - length * Math.sin(angle + Math.PI / 6));
		return arrow;
	}

	@Override
	protected BasicStroke stroke(float width)
	{
		return new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
	}

	@Override
	public ObjectType getObjectType()
	{
		return ObjectType.ARROWS;
	}

	@Override
	public boolean isHit()
	{
		Rectangle2D r = hitRegion();
		// Only the shaft, between the transformed start and end points, is tested; without a hit
		// region nothing is hit.
		return r != null && new Line2D.Double(transform.transform(start, null), transform.transform(end, null)).intersects(r);
	}
}
