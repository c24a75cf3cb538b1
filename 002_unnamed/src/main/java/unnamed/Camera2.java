package unnamed;

import geometry.Point23;
import geometry.PointPair;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

/**
 * A marker on a page image: the image it stands on and the point it marks there, in image pixels.
 */
public class Camera2 {
	private BufferedImage image;
	private Point23 point;
	private boolean selected;
	private boolean highlighted;

	public Camera2(BufferedImage image) {
		this.image = image;
	}

	public void setPoint(Point23 point) {
		this.point = point;
	}

	public Point23 getPoint() {
		return point;
	}

	public void setCenter(Point2 center) {
		this.point = new Point23(center);
	}

	// the size of the marked image; an image-less marker has none
	public Dimension getSize() {
		// A new Dimension is made on each call.
		return image == null ? null : new Dimension(image.getWidth(), image.getHeight());
	}

	public PointPair getPosition() {
		return point == null ? null : new PointPair(point);
	}

	public void setImage(BufferedImage image) {
		this.image = image;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	// paints the marker (a circle of the size round its point as the transform places it; filled when selected, a second
	// ring when highlighted), or, when not painting, tells whether the position lies on it
	public boolean paintOrHit(boolean paint, Point23 position, Graphics2D g, float size, AffineTransform transform) {
		// A marker without a point is neither painted nor hit.
		if (point == null)
			return false;
		// Without a transform the point is used as it is, in image pixels.
		Point2D at = transform != null ? transform.transform(new Point2D.Float(point.x, point.y), null)
				: new Point2D.Float(point.x, point.y);
		if (!paint)
			return position != null && at.distance(position.x, position.y) <= size;
		// The circle has radius size round the point. For example, size 5 at (10, 10) gives the
		// box (5, 5) to (15, 15).
		Ellipse2D circle = new Ellipse2D.Double(at.getX() - size, at.getY() - size, 2 * size, 2 * size);
		if (selected)
			g.fill(circle);
		else
			g.draw(circle);
		if (highlighted)
			g.draw(new Ellipse2D.Double(at.getX() - size - 2, at.getY() - size - 2, 2 * size + 4, 2 * size + 4));
		// Painting answers true whenever the marker has a point.
		return true;
	}
}
