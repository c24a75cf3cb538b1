package unnamed;

import geometry.Point22;
import geometry2.Vector2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.jogamp.vecmath.Tuple2d;

// a point marked on an image, in image pixels; it is drawn over the image and can be picked, hovered and selected
public class PositionMarker {
	private static final Color NORMAL_COLOR = Color.RED;
	private static final Color HOVERED_COLOR = Color.ORANGE;
	private static final Color SELECTED_COLOR = Color.YELLOW;

	private BufferedImage image;
	private Point22 position;
	private boolean selected;
	private boolean hovered;

	public PositionMarker(BufferedImage image) {
		this.image = image;
	}

	public void setImage(BufferedImage image) {
		this.image = image;
	}

	// the size of the marked image, in pixels
	public Dimension getSize() {
		// With no image the size is 0×0 instead of failing.
		return image == null ? new Dimension(0, 0) : new Dimension(image.getWidth(), image.getHeight());
	}

	public Point22 getPosition() {
		return position;
	}

	public void setPosition(Tuple2d position) {
		// Null clears the position, so the marker neither draws nor hits.
		this.position = position == null ? null : new Point22(position);
	}

	public void setPosition(Vector2 position) {
		this.position = position == null ? null : new Point22(position.getXValue(), position.getYValue());
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isHovered() {
		return hovered;
	}

	public void setHovered(boolean hovered) {
		this.hovered = hovered;
	}

	// paint: draws the marker as a cross in a circle of the given radius, at its position mapped by the transform;
	// otherwise tells whether the probe (image pixels) lies within the given distance of the marker
	public boolean render(boolean paint, Vector2 probe, Graphics2D g, float size, AffineTransform transform) {
		if (position == null) {
			return false;
		}
		// The hit test works in image pixels and ignores the transform; marker (10,10), probe
		// (13,14), size 5 gives distance 5, a hit.
		if (!paint) {
			if (probe == null) {
				return false;
			}
			double dx = probe.getXValue() - position.x;
			double dy = probe.getYValue() - position.y;
			return Math.sqrt(dx * dx + dy * dy) <= size;
		}
		// True is returned only when something was drawn.
		if (g == null) {
			return false;
		}
		Point2D.Double at = new Point2D.Double(position.x, position.y);
		// Only the centre is transformed, so circle and cross keep their size on screen at any
		// zoom.
		if (transform != null) {
			transform.transform(at, at);
		}
		// The caller's colour is put back after drawing.
		Color old = g.getColor();
		// Selected outranks hovered and also draws a 2-pixel line.
		g.setColor(selected ? SELECTED_COLOR : hovered ? HOVERED_COLOR : NORMAL_COLOR);
		g.setStroke(new BasicStroke(selected ? 2f : 1f));
		g.draw(new Ellipse2D.Double(at.x - size, at.y - size, 2 * size, 2 * size));
		g.draw(new Line2D.Double(at.x - size, at.y, at.x + size, at.y));
		g.draw(new Line2D.Double(at.x, at.y - size, at.x, at.y + size));
		g.setColor(old);
		return true;
	}
}
