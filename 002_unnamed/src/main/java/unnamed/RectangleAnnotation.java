package unnamed;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

// a rectangle over the screenshot between two clicked corners; in between it follows the mouse
public class RectangleAnnotation extends TwoPointAnnotation
{
	/**
	 * The corners may be clicked in any order; setFrameFromDiagonal takes the smaller x and y as
	 * the origin.
	 */
	public RectangleAnnotation(ScreenshotDialog dialog)
	{
		super(dialog);
	}

	@Override
	protected Shape toScreen(Point2D a, Point2D b, float width)
	{
		Rectangle2D rect = new Rectangle2D.Double();
		rect.setFrameFromDiagonal(a, b);
		return rect;
	}

	@Override
	public ObjectType getObjectType()
	{
		return ObjectType.RECTANGLES;
	}
}
