package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;

/**
 * An annotation drawn over the screenshot of an {@link AnnotationDialog}, kept in page coordinates.
 */
public abstract class OverlayItem implements CanvasItem {

	protected final AnnotationDialog model;
	protected Color strokeColor;
	protected Color fillColor;
	protected int strokeWidth;

	protected OverlayItem(AnnotationDialog model) {
		this.model = model;
		this.strokeColor = model.getStrokeColor();
		this.fillColor = model.getFillColor();
		this.strokeWidth = model.getStrokeWidth();
	}

	public abstract Option getOption();

	/**
	 * Outline in page coordinates, or null while nothing is drawn yet.
	 */
	protected abstract Shape getShape();

	/**
	 * Paints the annotation on a graphics already set to page coordinates.
	 */
	protected abstract void paint(Graphics2D g);

	public boolean isAlive() {
		return getShape() != null;
	}

	public boolean isEnabled() {
		return isAlive();
	}

	/**
	 * Whether the mouse is over the annotation.
	 */
	public boolean isActive() {
		Shape shape = getShape();
		Rectangle2D area = model.getMouseArea();
		if (shape == null || area == null)
			return false;
		// The mouse area is in screen coordinates and the shape is in page coordinates, so the
		// area is mapped back through the inverse transform before testing. Under a rotation its
		// bounds grow, which makes the hit area larger than the rectangle.
		if (model.transform != null) {
			try {
				area = model.transform.createInverse().createTransformedShape(area).getBounds2D();
			} catch (NoninvertibleTransformException e) {
				// A transform with zero scale has no inverse, so nothing counts as under the
				// mouse.
				return false;
			}
		}
		return shape.intersects(area);
	}

	/**
	 * Shows the style of the annotation in the dialog controls.
	 */
	public void select() {
		// A null colour leaves the dialog's colour as it is; the stroke width is always copied.
		if (strokeColor != null)
			model.setStrokeColor(strokeColor);
		if (fillColor != null)
			model.setFillColor(fillColor);
		model.setStrokeWidth(strokeWidth);
	}

	/**
	 * Takes the style currently set in the dialog controls.
	 */
	public void update() {
		strokeColor = model.getStrokeColor();
		fillColor = model.getFillColor();
		strokeWidth = model.getStrokeWidth();
	}

	public Color getStrokeColor() {
		return strokeColor;
	}

	@Override
	public ToolType getToolType() {
		// Enum.valueOf throws IllegalArgumentException when ToolType has no constant named like
		// the Option.
		return ToolType.valueOf(getOption().name());
	}

	@Override
	public boolean isHovered() {
		return isEnabled();
	}

	@Override
	public boolean isComplete() {
		return isAlive();
	}

	@Override
	public void activate() {
		select();
	}

	@Override
	public void refresh() {
		update();
	}

	public int getCursorType() {
		return Cursor.CROSSHAIR_CURSOR;
	}

	public void draw(Graphics g, AffineTransform transform, boolean active) {
		// Works on a copy, so the transform, hints and stroke set here never reach the caller's
		// graphics; the finally block disposes of it even when paint throws.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			if (transform != null)
				g2.transform(transform);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			paint(g2);
			Shape shape = getShape();
			// This is drawn after paint so the dashed box lies on top. The stroke is set after the
			// transform, so its 1-unit width and 4-unit dashes scale with the page.
			if (active && shape != null) {
				g2.setColor(Color.GRAY);
				g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 4f, 4f }, 0f));
				g2.draw(shape.getBounds2D());
			}
		} finally {
			g2.dispose();
		}
	}
}
