package unnamed;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

/**
 * An ellipse annotation inscribed in the rectangle spanned between two opposite corners.
 */
public class CircleOverlay extends PointOverlay {

	public CircleOverlay(AnnotationDialog model) {
		super(model);
	}

	@Override
	public Option getOption() {
		return Option.CIRCLES;
	}

	@Override
	protected Shape createShape(Point2D from, Point2D to) {
		Ellipse2D ellipse = new Ellipse2D.Double();
		// The corners may come in any order because the frame is normalised, so dragging up or to
		// the left works too.
		ellipse.setFrameFromDiagonal(from, to);
		return ellipse;
	}
}
