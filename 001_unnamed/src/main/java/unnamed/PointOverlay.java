package unnamed;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Point2D;

/**
 * An annotation spanned between two clicked points; the mouse drags its second point until it is placed.
 */
public abstract class PointOverlay extends OverlayItem {

	protected Point2D start;
	protected Point2D end;
	private boolean placed;

	protected PointOverlay(AnnotationDialog model) {
		super(model);
	}

	protected abstract Shape createShape(Point2D from, Point2D to);

	/**
	 * The first call places the first point, the second one completes the annotation
	 * and lets the dialog start the next one of the same kind.
	 */
	public void place(Point2D p) {
		// Once placed, further clicks are ignored.
		if (placed)
			return;
		if (start == null) {
			start = p;
			// After the first click both ends are the same point until the mouse moves.
			end = p;
			return;
		}
		end = p;
		placed = true;
		model.selectTool(getOption());
	}

	public void track(Point2D p) {
		// Moves the end only between the first click and placement.
		if (start != null && !placed)
			end = p;
	}

	@Override
	public boolean isAlive() {
		// Alive only once both points are placed.
		return placed;
	}

	@Override
	protected Shape getShape() {
		return start == null ? null : createShape(start, end);
	}

	@Override
	protected void paint(Graphics2D g) {
		Shape shape = getShape();
		if (shape == null)
			return;
		// Filled only when the option uses a fill colour and one is set.
		if (getOption().usesFillColor() && fillColor != null) {
			g.setColor(fillColor);
			g.fill(shape);
		}
		if (strokeColor != null) {
			g.setColor(strokeColor);
			// Width at least 1, with round caps and joins.
			g.setStroke(new BasicStroke(Math.max(1, strokeWidth), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			g.draw(shape);
		}
	}
}
