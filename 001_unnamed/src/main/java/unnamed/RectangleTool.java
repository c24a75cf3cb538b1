package unnamed;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A rectangle annotation spanned between two opposite corners.
 */
public class RectangleTool extends PointOverlay {

	public RectangleTool(AnnotationDialog model) {
		super(model);
	}

	@Override
	public Option getOption() {
		return Option.RECTANGLES;
	}

	/**
	 * setFrameFromDiagonal orders the corners, so dragging in any direction still gives a
	 * non-negative width and height.
	 */
	@Override
	protected Shape createShape(Point2D from, Point2D to) {
		Rectangle2D rect = new Rectangle2D.Double();
		rect.setFrameFromDiagonal(from, to);
		return rect;
	}
}
