package unnamed;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

// a circle (an ellipse) over the screenshot, in the box of two clicked corners; in between it follows the mouse
public class CircleAnnotation extends TwoPointAnnotation
{
	public CircleAnnotation(ScreenshotDialog dialog)
	{
		super(dialog);
	}

	/**
	 * setFrameFromDiagonal orders the corners itself, so the two points may come in either order.
	 */
	@Override
	protected Shape toScreen(Point2D a, Point2D b, float width)
	{
		Ellipse2D ellipse = new Ellipse2D.Double();
		ellipse.setFrameFromDiagonal(a, b);
		return ellipse;
	}

	@Override
	public ObjectType getObjectType()
	{
		return ObjectType.CIRCLES;
	}
}
