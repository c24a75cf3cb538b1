package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

// Rectangle tool class.
public class RectangleShapeTool extends TwoPointTool {

	/**
	 * Source and target of the style and the cursor area. Null is skipped by captureStyle and
	 * restoreStyle, but hitTest needs it non-null.
	 */
	private Editor style;

	// default colors
	private Color fillColor = new Color(0, 0, 0, 3);
	private Color strokeColor = Colors.DEFAULT;

	private Point2D cursor = null;
	private int width;
	private Point2D[] corners = new Point2D[2];

	public RectangleShapeTool(Editor style) {
		this.style = style;
	}

	@Override
	public void setCursor(Point2D cursor) {
		this.cursor = cursor;
	}

	@Override
	public void captureStyle() {
		if (style != null) {
			this.fillColor = style.getFillColor();
			this.strokeColor = style.getStrokeColor();
			this.width = style.getThickness();
		}
	}

	@Override
	public void restoreStyle() {
		if (style != null) {
			style.setStrokeColor(strokeColor);
			style.setFillColor(fillColor);
			style.setThickness(width);
		}
	}

	@Override
	public void draw(Graphics g, AffineTransform transform, boolean handles) {

		if (startPoint == null) {
			return;
		}

		Point2D cursor = this.cursor;

		// The width is in model units and is scaled by the transform's x scale, since corners are
		// in transformed space. Width 2 at scale 1.5 gives a 3.0 stroke.
		BasicStroke boundsStroke = new BasicStroke((float) (width * transform.getScaleX()));

		// Corners are recomputed on every draw, so the rectangle follows the cursor until an end
		// point is set.
		if (updateCorners(cursor, transform)) {

			// Truncated to whole units: corners at x 10.0 and 15.7 give width 5.
			int width = (int) (corners[1].getX() - corners[0].getX());
			int height = (int) (corners[1].getY() - corners[0].getY());

			Rectangle2D.Double rectangle = new Rectangle2D.Double(corners[0].getX(), corners[0].getY(), width, height);

			ShapePainter.paintShape((Graphics2D) g, rectangle, strokeColor, boundsStroke, fillColor, true, true, null);

			// Handles appear only once the end point is fixed.
			if (handles && hasEndPoint()) {
				paintHandles((Graphics2D) g, transform, false);
			}
		}
	}

	@Override
	public boolean paintHandles(Graphics2D g, AffineTransform transform, boolean check) {

		if (g == null) {
			return false;
		}

		AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
		HandleStyle properties = new HandleStyle(Color.GREEN, Color.BLACK, null, new BasicStroke(1), composite, null, null);

		float size1 = 15f;

		AppContext2.Point2 topLeft = new AppContext2.Point2((float) corners[0].getX(), (float) corners[0].getY());
		AppContext2.Point2 topRight = new AppContext2.Point2((float) corners[1].getX(), (float) corners[0].getY());
		AppContext2.Point2 bottomRight = new AppContext2.Point2((float) corners[1].getX(), (float) corners[1].getY());
		AppContext2.Point2 bottomLeft = new AppContext2.Point2((float) corners[0].getX(), (float) corners[1].getY());

		if (check) {

			if (!ShapePainter.paintHandle(true, null, g, topLeft, properties, size1, transform)) {
				if (!ShapePainter.paintHandle(true, null, g, topRight, properties, size1, transform)) {
					if (!ShapePainter.paintHandle(true, null, g, bottomRight, properties, size1, transform)) {
						return ShapePainter.paintHandle(true, null, g, bottomLeft, properties, size1, transform);
					} else {
						return true;
					}
				} else {
					return true;
				}
			} else {
				return true;
			}
		}

		ShapePainter.paintHandle(true, null, g, topLeft, properties, size1, transform);
		ShapePainter.paintHandle(true, null, g, topRight, properties, size1, transform);
		ShapePainter.paintHandle(true, null, g, bottomRight, properties, size1, transform);
		ShapePainter.paintHandle(true, null, g, bottomLeft, properties, size1, transform);

		return false;
	}

	private boolean updateCorners(Point2D cursor, AffineTransform transform) {

		if (startPoint != null) {

			Point2D start = transform.transform(startPoint, null);
			Point2D end;

			if (endPoint == null) {
				// Until an end point exists, the cursor stands in for it, so the cursor must then
				// be non-null.
				end = transform.transform(cursor, null);
			} else {
				end = transform.transform(endPoint, null);
			}

			// Min and max keep corners[0] top-left and corners[1] bottom-right, whichever way the
			// drag went.
			corners[0] = new Point2D.Double(Math.min(start.getX(), end.getX()), Math.min(start.getY(), end.getY()));
			corners[1] = new Point2D.Double(Math.max(start.getX(), end.getX()), Math.max(start.getY(), end.getY()));

			return true;
		}

		return false;
	}

	@Override
	public boolean hasEndPoint() {
		return endPoint != null;
	}

	@Override
	public FeatureFlags getType() {
		return FeatureFlags.RECTANGLES;
	}

	@Override
	public boolean hitTest() {

		// Corners exist only after draw has run updateCorners.
		if (corners[0] == null || corners[1] == null) {
			return false;
		}

		Rectangle2D hitArea = style.getCursorArea();

		if (hitArea == null) {
			return false;
		}

		int width = (int) (corners[1].getX() - corners[0].getX());
		int height = (int) (corners[1].getY() - corners[0].getY());
		Rectangle2D.Double rectangle = new Rectangle2D.Double(corners[0].getX(), corners[0].getY(), width, height);
		// A hit only when the cursor area overlaps the rectangle without lying wholly inside it.
		// An area within the interior is no hit.
		if (rectangle.intersects(hitArea)) {
			if (!rectangle.contains(hitArea)) {
				return true;
			}
		}

		return false;
	}
}
